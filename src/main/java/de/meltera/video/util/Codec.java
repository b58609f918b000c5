package de.meltera.video.util;

import android.util.Base64;

/**
 * Text-encoding step of the server's token format: the token data arrives Base64-encoded.
 */
public class Codec {

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
