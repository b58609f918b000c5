package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.NetworkInfo;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

public abstract class RequestHandler {
  public static final class Result {
    private final a.t source;
    private final Bitmap bitmap;
    private final u.d loadedFrom;
    private final int exifRotation;

    /**
     * Creates an instance representing the raw data of a loaded resource.
     */
    public Result(@NonNull a.t source, @NonNull u.d loadedFrom) {
      // Raw-data results always start with an EXIF rotation of 0.
      this(null, ag.a(source, "source == null"), loadedFrom, 0);
    }

    /**
     * Creates an instance representing a loaded bitmap resource.
     */
    public Result(@NonNull Bitmap bitmap, @NonNull u.d loadedFrom) {
      this(ag.a(bitmap, "bitmap == null"), null, loadedFrom, 0);
    }

    Result(@Nullable Bitmap bitmap, @Nullable a.t source, @NonNull u.d loadedFrom,
           int exifRotation) {
      // Exactly one of bitmap and source must be non-null. Passing both or neither throws
      // AssertionError.
      if ((bitmap != null) == (source != null)) {
        throw new AssertionError();
      }
      this.bitmap = bitmap;
      this.source = source;
      this.loadedFrom = ag.a(loadedFrom, "loadedFrom == null");
      this.exifRotation = exifRotation;
    }

    /** Returns the loaded {@code Bitmap}, if this particular request was for a bitmap. */
    @Nullable public Bitmap getBitmap() {
      return bitmap;
    }

    /** Returns the loaded {@code a.t} source, if this particular request was for raw data. */
    @Nullable public a.t getSource() {
      return source;
    }

    /** Returns the indicator for where this result was loaded from. */
    @NonNull public u.d getLoadedFrom() {
      return loadedFrom;
    }

    int getExifRotation() {
      return exifRotation;
    }
  }

  /** Whether or not this {@link RequestHandler} can handle a request with the given {@link x}. */
  public abstract boolean canHandleRequest(x data);

  /**
   * Loads an image for the given {@link x}.
   *
   * @param request the data from which the image should be resolved.
   * @param networkPolicy the network policy flags for this request.
   */
  @Nullable public abstract Result load(x request, int networkPolicy)
      throws IOException;

  /**
   * By default handlers are never retried.
   */
  int getRetryCount() {
    return 0;
  }

  boolean shouldRetry(boolean airplaneMode, NetworkInfo info) {
    return false;
  }

  boolean supportsReplay() {
    return false;
  }

  /**
   * Returns null when no bounds pass, config or purgeable flag is requested, so callers must
   * accept null options.
   */
  static BitmapFactory.Options createBitmapOptions(x data) {
    final boolean justBounds = data.d();
    final boolean hasSize = data.s != null;
    BitmapFactory.Options options = null;
    if (justBounds || hasSize || data.r) {
      options = new BitmapFactory.Options();
      // A bounds-only pass fills outWidth and outHeight. calculateInSampleSize clears this flag
      // before the real decode.
      options.inJustDecodeBounds = justBounds;
      options.inInputShareable = data.r;
      options.inPurgeable = data.r;
      if (hasSize) {
        options.inPreferredConfig = data.s;
      }
    }
    return options;
  }

  /**
   * Null options never need a sample size.
   */
  static boolean requiresInSampleSize(BitmapFactory.Options options) {
    return options != null && options.inJustDecodeBounds;
  }

  static void calculateInSampleSize(int reqWidth, int reqHeight, BitmapFactory.Options options,
      x request) {
    calculateInSampleSize(reqWidth, reqHeight, options.outWidth, options.outHeight, options,
        request);
  }

  /**
   * If either dimension is over its target, the sample is the floor of size over target. With
   * 4000x3000 and a 1000x1000 target the ratios are 4 and 3. The min (3) is used, or the max (4)
   * when request.l is set. A zero target dimension leaves only the other axis to decide.
   */
  static void calculateInSampleSize(int reqWidth, int reqHeight, int width, int height,
      BitmapFactory.Options options, x request) {
    int sampleSize = 1;
    if (height > reqHeight || width > reqWidth) {
      final int widthRatio;
      final int heightRatio;
      if (reqHeight == 0) {
        sampleSize = (int) Math.floor((float) width / (float) reqWidth);
      } else if (reqWidth == 0) {
        sampleSize = (int) Math.floor((float) height / (float) reqHeight);
      } else {
        heightRatio = (int) Math.floor((float) height / (float) reqHeight);
        widthRatio = (int) Math.floor((float) width / (float) reqWidth);
        sampleSize = request.l ? Math.max(heightRatio, widthRatio) : Math.min(heightRatio,
            widthRatio);
      }
    }
    options.inSampleSize = sampleSize;
    // Cleared so the same options object can be reused for the full decode.
    options.inJustDecodeBounds = false;
  }
}
