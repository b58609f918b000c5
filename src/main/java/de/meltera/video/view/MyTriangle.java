/*
 * View that fills a triangle pointing left, right, down or up across its bounds. Color and
 * direction come from custom attributes or from the setters, and each setter invalidates so the
 * next draw uses the new value. The triangle is painted before the normal View drawing.
 */
package de.meltera.video.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import de.meltera.video.R;

public class MyTriangle extends View {
    /**
     * -1 means no triangle. As an ARGB int, -1 is also opaque white, so that color switches
     * drawing off.
     */
    int color = -1;
    String direction = "up";

    /**
     * Without attributes the color stays -1, so nothing is drawn until setColor is called.
     */
    public MyTriangle(Context context) {
        super(context);
    }

    public MyTriangle(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public MyTriangle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        if(attrs != null && !isInEditMode()) {
            TypedArray myAttrs = getContext().obtainStyledAttributes(attrs, R.styleable.MyTriangle);

            // triangleColor is a color resource, defaulting to orange.
            color = getResources().getColor(myAttrs.getResourceId(R.styleable.MyTriangle_triangleColor, R.color.SPORT1_ORANGE));
            // getString returns null when the attribute is absent, hence the fallback below.
            direction = myAttrs.getString(R.styleable.MyTriangle_triangleDirection);

            if(direction == null)
                direction = "up";

            myAttrs.recycle();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Vertices come from the current size. A 40x21 view pointing down uses (0,0), (40,0) and
        // (20,21), and halves round down, so with height 21 a left or right tip sits at y 10.
        if(color != -1) {
            int width = getWidth();
            int height = getHeight();

            Point a;
            Point b;
            Point c;

            // direction is never null here, because readAttributes and setDirection both replace
            // null with up. Any other unknown string also falls to the up case.
            if(direction.equals("left")) {
                a = new Point(width, 0);
                b = new Point(width, height);
                c = new Point(0, height / 2);
            } else if(direction.equals("down")) {
                a = new Point(0, 0);
                b = new Point(width, 0);
                c = new Point(width / 2, height);
            } else if(direction.equals("right")) {
                a = new Point(0, 0);
                b = new Point(width, height / 2);
                c = new Point(0, height);
            } else {
                a = new Point(0, height);
                b = new Point(width / 2, 0);
                c = new Point(width, height);
            }

            Path path = new Path();
            path.moveTo(a.x, a.y);
            path.lineTo(b.x, b.y);
            path.lineTo(c.x, c.y);
            path.lineTo(a.x, a.y);

            Paint paint = new Paint();
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);

            canvas.drawPath(path, paint);
        }
        // Runs after the triangle is painted, so a background drawn by View lands on top of it. An
        // opaque background hides the triangle.
        super.draw(canvas);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setDirection(String direction) {
        this.direction = direction;
        if(this.direction == null)
            this.direction = "up";
        invalidate();
    }
}
