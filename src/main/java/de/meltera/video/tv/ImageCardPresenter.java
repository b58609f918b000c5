/*
 * Builds leanback ImageCardView cards for ContentItem objects and loads each card's main image
 * with Picasso. onCreateViewHolder creates the card and a CardViewHolder, which owns one
 * CardImageTarget. onBindViewHolder stores the item on the holder, resets the image, starts the
 * load and then sets texts and badge. The static appContext is set at each view creation and read
 * by the holder and the target, so a card must be created before anything binds or loads.
 */
package de.meltera.video.tv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import de.meltera.video.R;
import de.meltera.video.api.model.ContentItem;
import de.meltera.video.common.NavUtils;
import de.meltera.video.common.SessionStore;
import de.meltera.video.util.ScaleTransformation;

import java.net.URI;

public class ImageCardPresenter extends Presenter {
	/**
	 * Shared by every presenter, holder and target; holds the context of the last parent passed to
	 * createCardViewHolder.
	 */
	private static Context appContext;


	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent) {
		return createCardViewHolder(parent);
	}

	public CardViewHolder createCardViewHolder(ViewGroup parent) {
		appContext = parent.getContext();
		ImageCardView imageCardView = new ImageCardView(appContext);
		imageCardView.setFocusable(true);
		imageCardView.setFocusableInTouchMode(true);
		imageCardView.setBackgroundColor(appContext.getResources().getColor(R.color.SPORT1_BACKGROUND));
		return new CardViewHolder(imageCardView);
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, Object item) {
		// setElement must run before loadImage, which reads the element's size and type id. The
		// first loadImage(null) queues the bundled placeholder drawable. The second call, with the
		// item's URI, is issued last into the same target.
		ContentItem element = (ContentItem) item;

		((CardViewHolder) viewHolder).setElement(element);
		((CardViewHolder) viewHolder).loadImage(null);
		((CardViewHolder) viewHolder).cardView.setMainImageDimensions(element.getImageWidth(), element.getImageHeight());
		((CardViewHolder) viewHolder).cardView.setMainImage(appContext.getResources().getDrawable(R.drawable.no_image_sport1tv));
		((CardViewHolder) viewHolder).loadImage(element.getUri(appContext));
		// For type id 2012 the texts come from SessionStore: with a complete session the card
		// reads Logout with the profile name and the active badge, otherwise Login with empty
		// content text and the inactive badge. Every other type clears the badge, which a reused
		// holder may still show, and shows name and date.
		if (element.getTypeId() == 2012) {
			if (SessionStore.getInstance().hasCompleteSession()) {
				((CardViewHolder) viewHolder).cardView.setTitleText("Logout");
				((CardViewHolder) viewHolder).cardView.setContentText(SessionStore.getInstance().getProfileName());
				((CardViewHolder) viewHolder).cardView.setBadgeImage(appContext.getResources().getDrawable(R.drawable.profile_active));
			} else {
				((CardViewHolder) viewHolder).cardView.setContentText("");
				((CardViewHolder) viewHolder).cardView.setTitleText("Login");
				((CardViewHolder) viewHolder).cardView.setBadgeImage(appContext.getResources().getDrawable(R.drawable.profile_inactive));
			}
		} else {
			((CardViewHolder) viewHolder).cardView.setBadgeImage(null);
			((CardViewHolder) viewHolder).cardView.setTitleText(element.getName());
			((CardViewHolder) viewHolder).cardView.setContentText(element.getDate());
		}
	}

	@Override
	public void onUnbindViewHolder(ViewHolder viewHolder) {
		// Nothing to do here
	}

	@Override
	public void onViewAttachedToWindow(Presenter.ViewHolder holder) {

	}

	/**
	 * Holds one card together with the Picasso target bound to it; the constructor reads the
	 * placeholder through appContext, so appContext must already be set.
	 */
	public static class CardViewHolder extends Presenter.ViewHolder {
		private ImageCardView cardView;
		private Drawable placeholder;
		private CardImageTarget imageTarget;
		private ContentItem element;
		


		public CardViewHolder(View view) {
			super(view);
			cardView = (ImageCardView) view;
			imageTarget = new CardImageTarget(cardView);
			placeholder = appContext.getResources().getDrawable(R.drawable.no_image_sport1tv);
		}
		public void setElement (ContentItem element) {
			this.element = element;
		}
		
		/**
		 * Converts the item's image size with NavUtils.dpToPx. The source is the bundled
		 * placeholder drawable when imageUri is null, else the URI string. The same placeholder is
		 * shown while loading and on error. Type id 2006 is scaled by ScaleTransformation and not
		 * resized. Every other type is resized to the pixel box with centerInside, which keeps the
		 * aspect ratio: for example, a 1000x500 image in a 400x400 box becomes 400x200.
		 */
		protected void loadImage(URI imageUri) {
			int width = NavUtils.dpToPx(appContext, element.getImageWidth());
			int height = NavUtils.dpToPx(appContext, element.getImageHeight());
			Picasso pic = Picasso.get();
			RequestCreator pr;
			if (imageUri == null) {
				pr = pic.load(R.drawable.no_image_sport1tv);
			} else {
				pr = pic.load(imageUri.toString());
			}
			pr.placeholder(placeholder);
			pr.error(placeholder);
			if (element.getTypeId() == 2006) {
				pr.transform(new ScaleTransformation(0.25d));// Scale image to quarter of original
			} else {
				pr.resize(width, height);
				pr.centerInside();
			}
			pr.into(imageTarget);
		}

		public ImageCardView getCardView() {
			return cardView;
		}
	}

	/**
	 * Wraps the decoded bitmap in a BitmapDrawable built with appContext resources and sets it as
	 * the card's main image. On failure it sets the error drawable, which is the holder's
	 * placeholder.
	 */
	public static class CardImageTarget implements Target {

		private ImageCardView cardView;
		
		public CardImageTarget(ImageCardView cardView) {
			this.cardView = cardView;
		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom arg1) {
			BitmapDrawable drawable = new BitmapDrawable(appContext.getResources(), bitmap);
			cardView.setMainImage(drawable);
		}

		@Override
		public void onBitmapFailed(Exception e, Drawable errorDrawable) {
			e.printStackTrace();
			cardView.setMainImage(errorDrawable);
		}

		@Override
		public void onPrepareLoad(Drawable arg0) {}
		
	}

}
