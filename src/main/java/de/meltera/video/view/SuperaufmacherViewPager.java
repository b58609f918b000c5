/*
 * Pauses the slider's automatic advance on a finger down and restarts it on lift or cancel,
 * through the ContentViewBuilder given to setViewHelper; without one, touches only scroll the
 * pager.
 */
package de.meltera.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The start page's slider pager: while the user touches it, the automatic advance of its
 * ContentViewBuilder stops; it starts again when the finger is lifted.
 */
public class SuperaufmacherViewPager extends ViewPager {

    private ContentViewBuilder viewHelper;

    public SuperaufmacherViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewHelper(ContentViewBuilder viewHelper) {
        this.viewHelper = viewHelper;
    }

    /**
     * Both touch entry points feed pauseOnTouch: interception sees gestures that land on a child
     * page, and onTouchEvent sees those the pager handles itself, so a press is noticed either
     * way.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        pauseOnTouch(event);
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        pauseOnTouch(event);
        return super.onTouchEvent(event);
    }

    private void pauseOnTouch(MotionEvent event) {
        if (viewHelper == null) {
            return;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                viewHelper.stopTimer();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                viewHelper.startSlideTimer();
                break;
        }
    }
}
