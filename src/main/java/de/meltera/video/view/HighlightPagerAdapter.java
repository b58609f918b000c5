/*
 * A ViewPager adapter for highlight slides, one page per ContentItem, looked up by its position in
 * an insertion-ordered map. instantiateItem inflates a stream card for type ids 2001 and 2002,
 * fills in name, category, image and time, and opens the detail screen on click. Any other type
 * gets the empty layout. The returned page view doubles as the pager's key object, which is why
 * isViewFromObject compares identity and destroyItem removes that same view.
 */
package de.meltera.video.view;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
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

public class HighlightPagerAdapter extends PagerAdapter {

	private Context context;
	private LayoutInflater inflater;
	private LinkedHashMap<Integer, ContentItem> items;

	// picasso instance
	Picasso picasso;
	RequestCreator imageRequest;

	public HighlightPagerAdapter(Context c, LinkedHashMap<Integer, ContentItem> items) {
		context = c;
		inflater = LayoutInflater.from(context);
		this.items = items;

		// picasso instance
		picasso = Picasso.get();
		// Picasso's coloured source indicators on images are switched on only while DebugHelper
		// reports debug mode.
		picasso.setIndicatorsEnabled(DebugHelper.isDebugEnabled());
	}

	/**
	 * @see android.support.v4.view.PagerAdapter#getCount()
	 */
	public int getCount() {
		return ((items!=null) ? items.size() : 0);
	}


	/**
	 * @see android.support.v4.view.PagerAdapter#isViewFromObject(android.view.View, java.lang.Object)
	 */
	public boolean isViewFromObject(View v, Object o) {
		// instantiateItem returns the page view itself as the key, so a plain reference comparison
		// is enough.
		return v == o;
	}

	// hold items
	ContentItem currentItem;

	/**
	 * These fields are overwritten by each instantiateItem call and only describe the page built
	 * last.
	 */
	FrameLayout itemView;
	TextView nameView;
	TextView categoryView;
	ImageView imageView;
	TextView timeView;

	public Object instantiateItem(ViewGroup container, int position) {


		currentItem = items.get(position);
		// Type ids 2001 and 2002 get a full clickable card; every other id gets the empty layout,
		// with no content and no click handler.
		switch (currentItem.getTypeId()){

			case 2001 :
			case 2002 :
				itemView = (FrameLayout) inflater.inflate(R.layout.superaufmacher_item_stream, container, false);
				itemView.setTag(currentItem);

				nameView = (TextView) itemView.findViewById(R.id.tvName);
				categoryView = (TextView) itemView.findViewById(R.id.tvCategory);
				imageView = (ImageView) itemView.findViewById(R.id.ivImage);
				timeView = (TextView) itemView.findViewById(R.id.tvTime);

				if (nameView != null) nameView.setText(currentItem.getName());
				if (categoryView != null) categoryView.setText(currentItem.getCategory());
				// No request is made for an empty URL. Otherwise the placeholder shows while the
				// image loads at high priority, resized to fit the view.
				if (imageView != null && !currentItem.getImageUrl().equals("")){
					imageRequest = picasso.load(currentItem.getImageUrl());
					imageRequest.placeholder(R.drawable.no_image_sport1tv).priority(Picasso.Priority.HIGH).fit().into(imageView);
				}
				// The time label is made visible only for a non-empty date; otherwise it keeps the
				// visibility set in the layout.
				if (timeView != null && currentItem.getDate() != null && !currentItem.getDate().equals("")) {
					timeView.setVisibility(View.VISIBLE);
					timeView.setText(currentItem.getDate());
				}

				// OnClick Listener
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The item is read from the clicked view's tag, not from currentItem,
						// because currentItem already points at whichever page was built last. A
						// failed cast leaves the tag null, so the click does nothing.
						ContentItem tag = null;
						try {
							tag = (ContentItem) v.getTag();
						} catch (Exception e){}
						if (tag != null) {
							Log.d("SUPERA_CLICK", tag.getType()+" "+tag.getId());
							NavUtils.openSendungDetail(context, tag);
						}

					}
				});
				break;

			default :
				itemView = (FrameLayout) inflater.inflate(R.layout.videoband_item_none, container, false);
				// Unlike stream cards, these pages are tagged with the id alone, not the
				// ContentItem.
				itemView.setTag(currentItem.getId());
				break;
		}

		// The page is inserted at index 0 of the container; the pager tracks it by the returned
		// object, not by child order.
		container.addView(itemView, 0);
		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		// object is the FrameLayout that instantiateItem returned for this position.
		container.removeView((FrameLayout) object);
	}

}
