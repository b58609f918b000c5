/*
 * A RecyclerView adapter for a strip of content tiles, one per ContentItem, stored in an
 * insertion-ordered map keyed by position. Each item's type id doubles as its view type.
 * createHolder inflates the matching layout once per holder, and bindHolder and bindView fill and
 * resize it on every (re)bind. With bigLayout set, tiles and images take the big dimension values.
 * A click dispatches on the type id to the detail screen, a target page or a debug toast.
 */
package de.meltera.video.view;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.meltera.video.R;
import de.meltera.video.api.model.ContentItem;
import de.meltera.video.common.DebugHelper;
import de.meltera.video.common.NavUtils;

import java.util.LinkedHashMap;

public class VideobandAdapter extends RecyclerView.Adapter{

	private LayoutInflater inflater;
	private Context context;
	private LinkedHashMap<Integer, ContentItem> items;
	/**
	 * bindView unboxes this Boolean directly, so it must not be null.
	 */
	private Boolean bigLayout;

	// picasso instance
	Picasso picasso;
	RequestCreator imageRequest;

	public VideobandAdapter(Context c, LinkedHashMap<Integer, ContentItem> items, Boolean bigLayout) {
		context = c;
		// LayoutInflater erzeugen
		inflater = LayoutInflater.from(context);
		this.items = items;
		this.bigLayout = bigLayout;

		// picasso instance
		picasso = Picasso.get();
		picasso.setIndicatorsEnabled(DebugHelper.isDebugEnabled());
	}


	@Override
	public int getItemViewType(int position) {
		// Because the view type is the type id, RecyclerView only recycles a holder for items with
		// the same type id, and createHolder receives that id.
		return items.get(position).getTypeId();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	/**
	 * The second argument is the view type from getItemViewType, not a list position. 2001, 2002
	 * and 2004 share the stream layout, 2003 uses the advertising layout, 2006 the button layout,
	 * and any other id the empty one.
	 */
	public VideobandHolder createHolder(ViewGroup container, int position) {
		FrameLayout videobandConentView;
		switch (position){

			case 2001 :
			case 2002 :
			case 2004 :
				videobandConentView = (FrameLayout) inflater.inflate(R.layout.videoband_item_stream, container, false);
				break;

			case 2003 :
				videobandConentView = (FrameLayout) inflater.inflate(R.layout.videoband_item_advertising, container, false);
				break;

			case 2006 :
				videobandConentView = (FrameLayout) inflater.inflate(R.layout.videoband_item_button, container, false);
				break;

			default :
				videobandConentView = (FrameLayout) inflater.inflate(R.layout.videoband_item_none, container, false);
				break;
		}
		// The holder casts its root to FrameLayout, so each of these layouts needs a FrameLayout
		// root.
		return new VideobandHolder(videobandConentView);
	}


	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		// The position is used directly as the map key, so the keys must be 0 to getItemCount()-1.
		bindHolder(holder, items.get(position));
	}


	public void bindHolder(RecyclerView.ViewHolder holder, Object item) {
		ContentItem currentItem = (ContentItem)item;

		((VideobandHolder) holder).setItem(currentItem);
		bindView(((VideobandHolder) holder).layout, currentItem,null);
	}


	/**
	 * The holder keeps the tile's root layout and the item most recently bound to it.
	 */
	static class VideobandHolder extends RecyclerView.ViewHolder {
		private FrameLayout layout;
		private ContentItem item;

		public VideobandHolder(View v){
			super(v);

			layout = (FrameLayout) v;

		}

		public void setItem(ContentItem item) {
			this.item = item;
		}
	}


	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemCount() {
		return ((items!=null) ? items.size() : 0);
	}

	/**
	 * bindView overwrites these shared fields on every bind; they only refer to the tile bound
	 * last.
	 */
	ImageView playView;
	TextView nameView;
	TextView categoryView;
	ImageView imageView;
	TextView timeView;

	public void bindView(View v, final ContentItem item, ViewGroup parent) {
		// The tag is the item for most types; the default case later replaces it with the id.
		v.setTag(item);
		switch (item.getTypeId()){

			case 2001 :
			case 2002 :
			case 2004 :

				playView = (ImageView) v.findViewById(R.id.ivPlay);
				nameView = (TextView) v.findViewById(R.id.tvName);
				categoryView = (TextView) v.findViewById(R.id.tvCategory);
				imageView = (ImageView) v.findViewById(R.id.ivImage);

				timeView = (TextView) v.findViewById(R.id.tvTime);


				// Visibility is set in both branches because a recycled tile may still carry the
				// state of the item it showed before.
				if (timeView != null && item.getDate() != null && !item.getDate().equals("")){
					timeView.setVisibility(View.VISIBLE);
					timeView.setText(item.getDate());
				} else if (timeView != null) {
					timeView.setVisibility(View.GONE);
				}

				// A 2004 tile has no play icon or category. Since holders are only reused for the
				// same type id, these hidden views never reach a 2001 or 2002 item. Both views
				// must exist in the layout, as they are not null-checked.
				if (item.getTypeId() == 2004){
					playView.setVisibility(View.GONE);
					categoryView.setVisibility(View.GONE);
				}

				// The big variant resizes the tile root and the image to the big dimension values,
				// truncated from pixel floats to int.
				if (bigLayout){
					RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)v.getLayoutParams();
					layoutParams.height = (int) context.getResources().getDimension(R.dimen.videoband_image_height_big);
					layoutParams.width = (int) context.getResources().getDimension(R.dimen.videoband_image_width_big);

					v.setLayoutParams(layoutParams);
					if (nameView != null) {
						imageView.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.videoband_image_height_big);
						imageView.getLayoutParams().width = (int) context.getResources().getDimension(R.dimen.videoband_image_width_big);
					}
					if (playView != null) {
						// The play icon becomes 40 dp in pixels: at density 2.0 that is 80 px, at
						// 3.0 it is 120 px.
						playView.getLayoutParams().height =  (int) (40 * context.getResources().getDisplayMetrics().density);
						playView.getLayoutParams().width = (int) (40 * context.getResources().getDisplayMetrics().density);
					}
					nameView.setSingleLine(false);
				}

				if (nameView != null) nameView.setText(item.getName());
				if (categoryView != null) categoryView.setText(item.getCategory());
				// getImageUrl must not be null. An empty URL shows the placeholder.
				if (imageView != null && !item.getImageUrl().equals("")){
					imageRequest = picasso.load(item.getImageUrl());
					imageRequest.placeholder(R.drawable.no_image_sport1tv).fit().tag("Videoband Image").into(imageView);
				} else if (imageView != null) {
					// Any pending load for this recycled ImageView is cancelled first, so an
					// earlier item's picture cannot arrive later and overwrite the placeholder.
					picasso.cancelRequest(imageView);
					imageView.setImageResource(R.drawable.no_image_sport1tv);
				}
				break;



			case 2003 :
				imageView = (ImageView) v.findViewById(R.id.ivImage);

				// Advertising tiles get the same big resizing as stream tiles, but there is no
				// play icon or name to adjust.
				if (bigLayout){
					RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)v.getLayoutParams();
					layoutParams.height = (int) context.getResources().getDimension(R.dimen.videoband_image_height_big);
					layoutParams.width = (int) context.getResources().getDimension(R.dimen.videoband_image_width_big);
					v.setLayoutParams(layoutParams);

					if (imageView != null) {
						imageView.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.videoband_image_height_big);
						imageView.getLayoutParams().width = (int) context.getResources().getDimension(R.dimen.videoband_image_width_big);
					}
				}

				if (imageView != null && !item.getImageUrl().equals("")) {
					imageRequest = picasso.load(item.getImageUrl());
					imageRequest.placeholder(R.drawable.no_image_sport1tv).fit().tag("Videoband Image").into(imageView);
				} else if (imageView != null) {
					picasso.cancelRequest(imageView);
					imageView.setImageResource(R.drawable.no_image_sport1tv);
				}
				break;

			case 2006 :
				nameView = (TextView) v.findViewById(R.id.btnName);
				if (nameView != null) nameView.setText(item.getName());
				imageView = (ImageView) v.findViewById(R.id.ivImage);
				if (imageView != null){
					// The button's icon shows only when there is a URL, with no placeholder or
					// fit; visibility is set both ways for recycled buttons.
					if (!item.getImageUrl().equals("")){
						imageView.setVisibility(View.VISIBLE);
						imageRequest = picasso.load(item.getImageUrl());
						imageRequest.tag("Videoband Image").into(imageView);
					} else {
						imageView.setVisibility(View.GONE);
					}
				}
				break;

			default :

				// ToDO verbessern!
				if (bigLayout){
					RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)v.getLayoutParams();
					layoutParams.height = (int) context.getResources().getDimension(R.dimen.videoband_image_height_big);
					layoutParams.width = (int) context.getResources().getDimension(R.dimen.videoband_image_width_big);
					v.setLayoutParams(layoutParams);
				}

				// This replaces the item tag set at the top with the bare id.
				v.setTag(item.getId());
				break;
		}

		// OnClick Listener
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					Log.d("VIDEOBAND_CLICK", item.getType()+" "+item.getId());
				// 2001 and 2002 open the detail screen. 2004 and 2006 navigate by target type and
				// target id. Any other id, including 2003, only produces the debug toast naming
				// the type.
				switch (item.getTypeId()){

					case 2001 :
						case 2002 :
						NavUtils.openSendungDetail(context, item);
						break;

					case 2006:
					case 2004:
						NavUtils.openPage(context,item.getTargetType(),item.getTargetId());
						break;

					default:
						DebugHelper.getInstance().showDebugToast(context, "Typ nicht unterstützt: "+item.getType());
				}

			}
		});
	}

}
