/*
 * Adapter that lists the elements of a watchlist page block and inflates a fresh row per position
 * for the supported types. Each row loads its image through the shared Picasso instance and opens
 * the detail screen on image tap for items with a real id. Depending on the block's type id, it
 * either hides the selection controls or binds the checkbox to the item's selected flag.
 */
package de.meltera.video.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.meltera.video.R;
import de.meltera.video.api.model.ContentItem;
import de.meltera.video.api.model.PageBlock;
import de.meltera.video.common.DebugHelper;
import de.meltera.video.common.NavUtils;

/**
 * Rows for types 2001, 2002 and 2010. Other types get an empty row.
 */
public class WatchlistAdapter extends BaseAdapter {
    /**
     * Scratch references rebound for each row. The listeners capture the final item, not these
     * fields.
     */
    TextView dateView;
    TextView categoryView;
    TextView nameView;
    TextView amountView;
    ImageView iconView;
    ImageView imageView;
    CheckBox selectedBox;

    /**
     * Its element list backs the rows, and its type id decides whether selection controls are
     * shown.
     */
    private PageBlock watchlist;
    private LayoutInflater inflater;
    private RequestCreator requestCreator;
    private Context context;
    private Picasso picasso;
    private Fragment fragment;

    public WatchlistAdapter(Activity context, Fragment fragment, PageBlock watchlist) {
        this.context = context;
        this.fragment = fragment;
        inflater = LayoutInflater.from(this.context);
        this.watchlist = watchlist;

        // Picasso.get returns the process-wide instance, so the debug indicator setting also
        // applies to every other user of it.
        this.picasso = Picasso.get();
        this.picasso.setIndicatorsEnabled(DebugHelper.isDebugEnabled());
    }

    @Override
    public int getCount() {
        if (watchlist != null && watchlist.getElements() != null)
            return watchlist.getElements().size();
        else
            return 0;
    }

    @Override
    public Object getItem(int pos) {
        // Assumes a non-null block and element list. getCount returns 0 otherwise, so no rows are
        // requested.
        return watchlist.getElements().get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ContentItem item = (ContentItem) getItem(position);

        switch (item.getTypeId()) {
            case 2001:
            case 2002:
            case 2010:
                convertView = inflater.inflate(R.layout.small_list_merkzettel_item, parent, false);

                convertView.setTag(item.getId());
                dateView = (TextView) convertView.findViewById(R.id.tvDate);
                categoryView = (TextView) convertView.findViewById(R.id.tvCategory);
                nameView = (TextView) convertView.findViewById(R.id.tvName);
                amountView = (TextView) convertView.findViewById(R.id.tvBetrag);
                iconView = (ImageView) convertView.findViewById(R.id.ivImageIcon);
                imageView = (ImageView) convertView.findViewById(R.id.ivImage);
                selectedBox = (CheckBox) convertView.findViewById(R.id.cBSelected);


                if (imageView != null) {
                    // An empty URL skips loading and leaves the layout's default image.
                    if (!item.getImageUrl().equals("")) {
                        requestCreator = picasso.load(item.getImageUrl());
                        // fit waits for imageView's measured size and scales the image to it, and
                        // the placeholder shows in the meantime.
                        requestCreator.placeholder(R.drawable.no_image_sport1tv).fit().into(imageView);
                    }
                }

                // Items of type 2010, and items whose id is null, empty or "0", get no click
                // handler, so tapping their image does nothing.
                if (item.getId() != null && !item.getId().equals("") && !item.getId().equals("0") && item.getTypeId() != 2010) {
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (watchlist.getTypeId() == 2001) {
                            }

                            Log.d("PAGE_CLICK", item.getType() + " " + item.getId());
                            // Opens the detail screen for the captured item rather than the
                            // position, so later data changes do not redirect the tap.
                            NavUtils.openSendungDetail(context, item);
                        }
                    });
                }

                if (dateView != null)
                    dateView.setText(item.getDate());
                if (categoryView != null)
                    categoryView.setText(item.getCategory());
                if (nameView != null)
                    nameView.setText(item.getName());
                if (amountView != null)
                    amountView.setText(item.getPrice());

                // Blocks of type 2011 and 2012 show no icon or checkbox. Every other block type
                // shows the checkbox.
                if (watchlist.getTypeId() == 2011 || watchlist.getTypeId() == 2012) {
                    iconView.setVisibility(View.GONE);
                    selectedBox.setVisibility(View.GONE);
                } else {
                    // The checked state is set before the listener is attached, so this initial
                    // value is not written back to the item.
                    selectedBox.setChecked(item.isSelected());
                    selectedBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Writes straight to the item, so the choice survives row recreation,
                            // since each new row reads isSelected.
                            item.setSelected(isChecked);
                        }
                    });
                }

                break;
            default:
                convertView = new View(context);
                break;
        }

        return convertView;
    }
}
