/*
 * A list adapter that shows a week of programme entries, one row per ContentItem, looked up by its
 * position in an insertion-ordered map. getCount reports the map size, and getView fetches the
 * item through getItem. getView then inflates a new row and fills it with the date, the name, a
 * Picasso-loaded picture and a format icon. It hides the menu icon for entries without an id and
 * colours the active entry orange.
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

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.meltera.video.R;
import de.meltera.video.api.model.ContentItem;

import java.util.LinkedHashMap;

public class EpgWeekAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private Fragment fragment;
	/**
	 * The keys must be the list positions 0 to getCount()-1, because getItem uses the position
	 * itself as the map key; a missing key returns null.
	 */
	private LinkedHashMap<Integer, ContentItem> items;
	private Picasso picasso; 	// picasso instance
	private RequestCreator imageRequest;

	public EpgWeekAdapter(Context c, Fragment fragment, final LinkedHashMap<Integer, ContentItem> items) {
		context = c;
		// fragment
		this.fragment = fragment;
		// LayoutInflater erzeugen
		inflater = LayoutInflater.from(context);
		this.items = items;

		// picasso instance
		picasso = Picasso.get();

	}

	/**
	 * @see android.widget.ListAdapter#getCount()
	 */
	public int getCount() {
		// A null map is treated as an empty list, so getView is never called.
		return ((items!=null) ? items.size() : 0);
	}

	/**
	 * @see android.widget.ListAdapter#getItem(int)
	 */
	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * @see android.widget.ListAdapter#getItemId(int)
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * getView shares these fields and overwrites them on every call, so they only hold the views
	 * of the row built most recently.
	 */
	TextView dateView;
	TextView nameView;
	ImageView imageView;
	ImageView formatView;
	ImageView menuView;

	public View getView(final int position, View convertView, ViewGroup parent) {

		final ContentItem item = (ContentItem) getItem(position);

		// Inflate the row view for this programme entry
		View itemView = inflater.inflate(R.layout.small_list_wochen_epg_item, parent, false);
		// The row carries its own item as its tag, so code that has only the view can get the
		// entry back.
		itemView.setTag(item);

		dateView = (TextView) itemView.findViewById(R.id.tvDate);
		nameView = (TextView) itemView.findViewById(R.id.tvName);
		imageView = (ImageView) itemView.findViewById(R.id.ivImage);
		formatView = (ImageView) itemView.findViewById(R.id.ivImageSendeFormat);

		// Entries with a null or empty id get no menu; INVISIBLE rather than GONE keeps the icon's
		// space, so the row lines up with the others.
		if (item.getId() == null || item.getId().equals("")){
			menuView = (ImageView) itemView.findViewById(R.id.ivMenu);
			menuView.setVisibility(View.INVISIBLE);
		}

		if (imageView != null){
			// getImageUrl must not be null here; an empty URL removes the picture with GONE
			// instead of showing the placeholder.
			if (!item.getImageUrl().equals("")){
				imageRequest = picasso.load(item.getImageUrl());
				imageRequest.placeholder(R.drawable.no_image_sport1tv).fit().into(imageView);
			}else{
				imageView.setVisibility(View.GONE);
			}
		}
		// Bild Sendeformat

		if (formatView != null){
			// The format icon comes from getUrl and loads without a placeholder or fit, so it
			// keeps its own size.
			if (!item.getUrl().equals("")){
				imageRequest = picasso.load(item.getUrl());
				imageRequest.into(formatView);
			}else{
				formatView.setVisibility(View.GONE);
			}
		}

		if (dateView != null) dateView.setText(item.getDate());
		if (nameView != null) nameView.setText(item.getName());

		if (item.isActive()){
			// Every row is freshly inflated, so only the active entry changes colour and the other
			// rows keep the layout's default background.
			itemView.setBackgroundColor(context.getResources().getColor(R.color.SPORT1_ORANGE));
		}
		return itemView;
	}

}
