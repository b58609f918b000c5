/*
 * Stand-in for pl.droidsonroids.gif.GifDrawable (android-gif-drawable). The served library decodes
 * with a native library that cannot load on this JVM host; this decodes the image with the
 * framework's own decoder (first frame of a GIF). Only the constructor the app calls.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable {

    public GifDrawable(byte[] bytes) throws IOException {
        super(Resources.getSystem(), decode(bytes));
    }

    private static Bitmap decode(byte[] bytes) throws IOException {
        Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            throw new IOException("not a decodable image");
        }
        return bitmap;
    }
}
