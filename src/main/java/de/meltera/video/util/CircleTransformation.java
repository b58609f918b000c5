/*
 * Crops the source to its largest centred square and paints that square through a clamping shader
 * as an anti-aliased circle onto a new bitmap of the same size.
 */
package de.meltera.video.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that crops an image to a centred circle (player photos).
 */
public class CircleTransformation implements Transformation {

    public CircleTransformation(Context context) {
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // The offsets centre the square. For example, a 300×200 image gives size 200, x 50 and y
        // 0.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        // Keeps the source's config and falls back to ARGB_8888 when getConfig returns null.
        Bitmap result = Bitmap.createBitmap(size, size, source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888);

        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);

        float r = size / 2f;
        new Canvas(result).drawCircle(r, r, r, paint);

        // When the crop covers the whole source, createBitmap can return the source itself, so the
        // crop is recycled only when it is a separate bitmap.
        if (squared != source) {
            squared.recycle();
        }
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        // A fixed key, since every instance gives the same result.
        return "circle";
    }
}
