package de.meltera.video.view;

import android.content.Context;
import android.widget.Scroller;

/**
 * This is a normal Scroller except you can set the duration of the scrolling
 * independent of the distance.
 */
public class DurationScroller extends Scroller {

	/**
	 * In milliseconds. Every scroll takes this long regardless of distance, so short and long
	 * scrolls both last 5 seconds by default.
	 */
	private int duration = 5000;

	public DurationScroller(Context context) {
		super(context);
	}

	/**
	 * Set the duration of scrolling
	 *
	 * @param time
	 *            The duration of the scrolling. Default is 5000
	 */
	public void setDuration(int time) {
		// Read at the next startScroll, so a scroll already running keeps its old duration.
		duration = time;
	}

	/**
	 * Start scrolling with the certain distance and the configured duration
	 *
	 * @param startX
	 *            starting X index
	 * @param startY
	 *            starting Y index
	 * @param dx
	 *            X distance
	 * @param dy
	 *            Y distance
	 */
	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, duration);
	}

	/**
	 * Start scrolling with the certain distance and the configured duration
	 *
	 * @param startX
	 *            starting X index
	 * @param startY
	 *            starting Y index
	 * @param dx
	 *            X distance
	 * @param dy
	 *            Y distance
	 * @param duration
	 *            ignored, the configured duration is used instead
	 */
	@Override
	public void startScroll(int startX, int startY, int dx, int dy,
			int duration) {
		// The caller's duration is dropped, so every scroll uses the configured value.
		super.startScroll(startX, startY, dx, dy, this.duration);
	}
}
