/*
 * List adapter for account rows held in an insertion-ordered map keyed by integer. For each
 * position it fetches the item by that key and inflates a fresh layout chosen by the type id. It
 * then fills in date, price and name and wires the icon either to an info dialog or to a PDF load
 * through the API client, with the fragment as listener. No row view is reused.
 */
package de.meltera.video.view;

import android.app.Fragment;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.meltera.video.R;
import de.meltera.video.api.ApiClient;
import de.meltera.video.api.model.ApiRequest;
import de.meltera.video.api.model.ContentItem;
import de.meltera.video.api.model.TargetRequest;
import de.meltera.video.common.DialogCallback;
import de.meltera.video.common.NavUtils;

import java.util.LinkedHashMap;

/**
 * Rows depend on the item's type id. 3001 and 3005 use the balance layout, and 3002–3004 and 3006
 * use the item layout. Other types get an empty row.
 */
public class AccountAdapter extends BaseAdapter {
    /**
     * Scratch references rebound on each getView call. The click listeners capture the final item
     * instead, so later rows do not change what earlier rows do.
     */
    TextView dateView;
    TextView descriptionView;
    TextView nameView;
    ImageView iconView;

    private LayoutInflater inflater;
    private LinkedHashMap<Integer, ContentItem> items;
    private Context context;
    private Fragment fragment;

    public AccountAdapter(Context context, Fragment fragment, LinkedHashMap<Integer, ContentItem> items) {
        this.context = context;
        this.fragment = fragment;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int pos) {
        // Looks the position up as a map key, so rows resolve only when the keys run from 0 to
        // size-1. A missing key yields null.
        return items.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ContentItem item = (ContentItem) getItem(position);

        switch(item.getTypeId()) {
            case 3001:
            case 3005:
                // convertView is always replaced by a new inflation, so a recycled row never
                // carries state from another item.
                convertView = inflater.inflate(R.layout.konto_saldo_und_kontostand, parent, false);

                descriptionView = (TextView) convertView.findViewById(R.id.tvDescription);
                nameView = (TextView) convertView.findViewById(R.id.tvName);

                // In both layouts the description field shows the item's price.
                if (descriptionView != null)
                    descriptionView.setText(item.getPrice());
                if (nameView != null)
                    nameView.setText(item.getName());
                break;
            case 3002:
            case 3003:
            case 3004:
            case 3006:
                convertView = inflater.inflate(R.layout.konto_item, parent, false);

                convertView.setTag(item.getId());
                dateView = (TextView) convertView.findViewById(R.id.tvDate);
                descriptionView = (TextView) convertView.findViewById(R.id.tvDescription);
                nameView = (TextView) convertView.findViewById(R.id.tvName);
                iconView = (ImageView) convertView.findViewById(R.id.ivImage);

                // An id that is null, or whose string form is empty or "0", means there is no
                // document. The icon then only offers the description, if there is one.
                if (item.getId() == null || item.getId().toString().equals("") || item.getId().toString().equals("0") ) {
                    if( !item.getDescription().equals("") ){
                        iconView.setImageDrawable(context.getResources().getDrawable(android.R.drawable.ic_dialog_info));
                        iconView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NavUtils.showInfoDialog(context, item.getDescription(), (DialogCallback) null);
                            }
                        });
                    }else {
                        // INVISIBLE keeps the icon's space in the layout.
                        iconView.setVisibility(View.INVISIBLE);
                    }

                } else {
                    iconView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Type 3006 requests the abo target, and 3002 to 3004 all request
                            // rechnung.
                            String targetType = item.getTypeId() == 3006 ? "abo" : "rechnung";
                            ApiRequest req = new ApiRequest(new TargetRequest(targetType, item.getId().toString()));
                            // The fragment is cast on each click, so it must implement
                            // ApiClient.ApiListener or the click throws ClassCastException. A new
                            // client is created for each click.
                            ApiClient.create(context, (ApiClient.ApiListener)fragment).loadInvoicePdf(req);
                        }
                    });
                }

                if (dateView != null)
                    dateView.setText(item.getDate());
                if (descriptionView != null)
                    descriptionView.setText(item.getPrice());
                if (nameView != null)
                    nameView.setText(item.getName());
                break;
            // Unknown types get a fresh empty view, never a null or recycled row.
            default:
                convertView = new View(context);
                break;
        }

        return convertView;
    }
}
