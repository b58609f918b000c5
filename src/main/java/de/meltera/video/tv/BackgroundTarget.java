/*
 * Hands the result of a Picasso image load to a leanback BackgroundManager. A loaded bitmap
 * becomes the window background, and a failed load shows the error drawable instead. Equality and
 * hash follow the wrapped manager.
 */
package de.meltera.video.tv;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import androidx.leanback.app.BackgroundManager;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class BackgroundTarget implements Target {
	BackgroundManager backgroundManager;
	
	public BackgroundTarget(BackgroundManager manager) {
		backgroundManager = manager;
	}
	
	@Override
	public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadFrom) {
		backgroundManager.setBitmap(bitmap);
	}

	@Override
	public void onBitmapFailed(Exception e, Drawable errorDrawable) {
		e.printStackTrace();
		// errorDrawable is whatever the request set with error(); the fragment's loadImage sets
		// its default background there.
		backgroundManager.setDrawable(errorDrawable);
	}

	@Override
	public void onPrepareLoad(Drawable drawable) {}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		BackgroundTarget that = (BackgroundTarget) o;
		return backgroundManager.equals(that.backgroundManager);
	}

	@Override
	public int hashCode() {
		return backgroundManager.hashCode();
	}
}
