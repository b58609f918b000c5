/*
 * Picasso transformation that shrinks an image around its centre. It draws onto a transparent
 * bitmap of the source size, so the output keeps the source dimensions and gains empty margins.
 */
package de.meltera.video.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

public class ScaleTransformation implements Transformation {

    private final double scale;

    public ScaleTransformation(double scale) {
        // Clamped to 0..1, so 1.5 becomes 1 and -0.2 becomes 0. Scale 0 gives an empty destination
        // and a fully transparent result.
        this.scale = Math.max(0d, Math.min(1d, scale));
    }

    @Override
    public Bitmap transform(Bitmap src) {
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Fraction of each dimension left as margin on each side. For scale 0.5 on a 200x100
        // source, left is 0.25 and the destination is (50, 25, 150, 75).
        double left = (1d - scale) / 2d;

        canvas.drawColor(Color.TRANSPARENT);

        Paint paint = new Paint();
        paint.setAntiAlias(false);

        canvas.drawBitmap(src,
                new Rect(0, 0, src.getWidth(), src.getHeight()),
                new RectF(
                        Math.round(src.getWidth() * left),
                        Math.round(src.getHeight() * left),
                        Math.round(src.getWidth() - (src.getWidth() * left)),
                        Math.round(src.getHeight() - (left * src.getHeight()))
                ),
                paint
        );

        // Picasso expects the input to be recycled when a different bitmap is returned, and result
        // here is always newly created.
        if (src != result) {
            src.recycle();
        }

        return result;
    }

    @Override
    public String key() {
        // The key includes scale, so instances with different scale values report different keys.
        return "scale(" + scale + ")";
    }
}
