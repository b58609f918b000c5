/*
 * Collects static helpers that the app's screens call for navigation, dialogs, device detection,
 * sharing, billing lookups and small persistence tasks. Navigation entries arrive as numeric type
 * codes. They come either through navigate and navigateWithManager or as ContentItem type ids from
 * TV rows, and switch statements send each one to the matching activity, page, player or fragment.
 * Device detection chooses between phone and TV screens and caches its answers in static fields
 * for the life of the process. Several helpers share static state: the audio focus listener, the
 * SKU cache, and the timestamp and counters behind the hidden debug tap and key sequences.
 * Watchlist and SKU details are stored as Gson JSON strings in the default shared preferences.
 */
package de.meltera.video.common;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import androidx.legacy.app.FragmentStatePagerAdapter;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.minevel.media.APSMediaPlayer;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.plus.PlusShare;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import de.meltera.video.CheckDeviceActivity;
import de.meltera.video.ContentActivity;
import de.meltera.video.LivetickerActivity;
import de.meltera.video.LoginActivity;
import de.meltera.video.OverlayActivity;
import de.meltera.video.PageActivity;
import de.meltera.video.PasswortVergessenActivity;
import de.meltera.video.PlayerActivity;
import de.meltera.video.ProfilActivity;
import de.meltera.video.R;
import de.meltera.video.RegistrierungActivity;
import de.meltera.video.SendungDetailActivity;
import de.meltera.video.SpielerListeActivity;
import de.meltera.video.SpielplanActivity;
import de.meltera.video.StartseiteActivity;
import de.meltera.video.StartseiteFragment;
import de.meltera.video.TurnierbaumActivity;
import de.meltera.video.WochenEPGActivity;
import de.meltera.video.amazon.AmazonBillingManager;
import de.meltera.video.api.ApiClient;
import de.meltera.video.api.AppInfo;
import de.meltera.video.api.AppState;
import de.meltera.video.api.BillingManager;
import de.meltera.video.api.LoadingDialog;
import de.meltera.video.api.model.AdminLogEvent;
import de.meltera.video.api.model.ApiRequest;
import de.meltera.video.api.model.ContentItem;
import de.meltera.video.api.model.NavigationItem;
import de.meltera.video.api.model.PageBlock;
import de.meltera.video.api.model.PageBlocksResponse;
import de.meltera.video.api.model.SkuDetailsMap;
import de.meltera.video.tv.ImageCardPresenter;
import de.meltera.video.tv.TVDetailsActivity;
import de.meltera.video.tv.TVMainActivity;
import de.meltera.video.tv.TVPlayerActivity;
import de.meltera.video.util.SkuDetails;
import de.meltera.video.view.ContentViewBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class NavUtils {

    /**
     * Created lazily by initAudioFocus on the first requestAudioFocus call, then reused together
     * with audioFocusListener.
     */
    private static AudioManager audioManager;
    private static AudioManager.OnAudioFocusChangeListener audioFocusListener;
    /**
     * Sliding window holding at most the last five key codes seen by checkSecretKeySequence. It is
     * replaced with a fresh list whenever more than 2000 ms pass between keys.
     */
    private static ArrayList<Integer> keySequence;
    /**
     * Time of the last debug tap or key press. Both enableDebugTapCounter and
     * checkSecretKeySequence read and write it, so activity on either one keeps the other's 2000
     * ms window open.
     */
    private static Calendar lastKeyTime;
    /**
     * In-memory SKU cache that findSkuDetail fills from shared preferences on first use. While it
     * is non-null, later lookups read it and do not reload the stored JSON.
     */
    public static SkuDetailsMap skuDetailsList;
    /**
     * Null until isTablet runs once; after that the first computed answer is returned for every
     * later call, whatever context is passed.
     */
    private static Boolean tabletCache = null;
    /**
     * Consecutive taps counted by enableDebugTapCounter; reset to zero when a tap comes more than
     * 2000 ms after the previous tap or key.
     */
    private static int clickCount = 0;
    /**
     * Same caching rule as tabletCache, applied to isTvDevice.
     */
    private static Boolean leanbackCache = null;
    /**
     * Only stored and returned through the accessor pair below; no other method here reads it.
     */
    private static int currentMode = 0;

    public static int getCurrentMode() {
        return currentMode;
    }

    public static void setCurrentMode(int currentMode) {
        NavUtils.currentMode = currentMode;
    }

    /**
     * Goes through startIntent, so the same flag rules apply to a plain class start.
     */
    public static void startActivity(Context context, Class<?> activity) {
        Intent intent = new Intent(context, activity);
        startIntent(context, intent);
    }

    /**
     * NO_ANIMATION suppresses the transition for every start. A context that is not an Activity
     * has no task to launch into, and the platform requires FLAG_ACTIVITY_NEW_TASK in that case,
     * so the flag is added only there.
     */
    public static void startIntent(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Builds the intent and hands it to startIntentForResult; the request code comes back in the
     * calling activity's onActivityResult.
     */
    public static void startActivityForResult(Context context, Class<?> activity, int requestCode) {
        Intent intent = new Intent(context, activity);
        startIntentForResult(context, intent, requestCode);
    }

    public static void startIntentForResult(Context context, Intent intent, int requestCode) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Replaces whatever fragment sits in the container and commits asynchronously. A null manager
     * or a null fragment makes the call a no-op.
     */
    public static void replaceFragment(FragmentManager fragmentManager, int containerViewId, Fragment fragment) {
        if (fragmentManager != null && fragment != null) {
            fragmentManager.beginTransaction()
                    .replace(containerViewId, fragment)
                    .commit();
        }
    }

    /**
     * resourceId must be non-null, because getString needs an int and unboxing null throws.
     */
    public static void showToastResource(Context context, Integer resourceId) {
        showToast(context, context.getString(resourceId));
    }

    public static void showToast(Context context, String text) {
        Toast t = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // Looks up the toast's own message TextView to color the text red. This relies on
        // makeText's default layout containing android.R.id.message.
        TextView v = (TextView) t.getView().findViewById(android.R.id.message);
        v.setTextColor(Color.RED);
        t.show();
    }

   /**
    * The hint to check the internet connection is added only for the server-unreachable text, and
    * only when isNetworkAvailable reports no connection. A null resource id leaves text null,
    * which showErrorDialog replaces with the unknown-error string.
    */
   public static void showErrorDialogResource(Context context, final Integer resourceId, DialogCallback listener) {
        String text = null;
        if (resourceId != null) {
            text = context.getString(resourceId);
            if (resourceId == R.string.server_nicht_erreichbar) {
                if (!isNetworkAvailable(context)) {
                    text += "\n" + context.getString(R.string.internetverbindung_ueberpruefen);
                }
            }
        }
        showErrorDialog(context, text, listener);
    }

    public static void showErrorDialog(final Context context, String message, DialogCallback listener) {
        // Null or empty messages take the else branch, so an error dialog is never shown blank.
        if (message != null && !message.equals("")) {
        } else {
            message = resolveText(context, R.string.unbekannter_fehler);
        }
        // Error dialogs use kind 2 with only an OK button; info dialogs use kind 1, and confirm
        // dialogs use kind 3 with OK and Cancel.
        new MessageDialog(context, message, 2, R.string.button_ok, null, listener);
    }

  public static void showInfoDialogResource(Context context, Integer resourceId, final DialogCallback listener) {
        if (resourceId != null) {
            showInfoDialog(context, context.getString(resourceId), listener);
        } else {
            showInfoDialog(context, null, listener);
        }
    }

    /**
     * Unlike showErrorDialog, a null or empty message shows nothing at all, and the listener is
     * not invoked.
     */
    public static void showInfoDialog(final Context context, String message, DialogCallback listener) {
        if (message != null && !message.equals("")) {
            new MessageDialog(context, message, 1, R.string.button_ok, null, listener);
        }
    }

  public static void showConfirmDialogResource(Context context, Integer resourceId, DialogCallback listener) {
        if (resourceId != null) {
            showConfirmDialog(context, context.getString(resourceId), listener);
        } else {
            showConfirmDialog(context, null, listener);
        }
    }

    /**
     * Same empty-message rule as showInfoDialog, but this dialog offers both OK and Cancel
     * buttons.
     */
    public static void showConfirmDialog(final Context context, String message, DialogCallback listener) {
        if (message != null && !message.equals("")) {
            new MessageDialog(context, message, 3, R.string.button_ok, R.string.button_cancel, listener);
        }
    }

    /**
     * Returns null for a null or non-Activity context, so callers get a dialog without a finish
     * action. The callback finishes the activity only for the positive button; other buttons leave
     * it open.
     */
    public static DialogCallback createFinishListener(final Context context) {
        if (context != null && context instanceof Activity) {
            return new DialogCallback() {
                @Override
                public void onButtonClicked(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        try {
                            ((Activity) context).finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
        }
        return null;
    }

  /**
   * Fire-and-forget: sendAsync does not wait, and any exception while building or sending is
   * printed and dropped. When isError is true the event name becomes "ERROR_ADMIN_LOG", otherwise
   * "ADMIN_LOG".
   */
  public static void logAdminEvent(Context context, String message, Boolean isError) {
        try {
            ApiClient apiClient = ApiClient.create(context, null);
            AdminLogEvent adminLog = new AdminLogEvent((isError ? "ERROR_" : "") + "ADMIN_LOG", message, isError);
            apiClient.sendAsync(new ApiRequest(adminLog));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

  /**
   * Converts the resource text to a plain String, dropping any styling spans that getText would
   * carry; a null id gives null.
   */
  public static String resolveText(Context context, Integer resourceId) {
        if (resourceId != null) {
            CharSequence sequence = context.getText(resourceId);
            return sequence.toString();
        }
        else return null;
    }

    /**
     * Null is rejected up front because Pattern.matcher throws on a null input.
     */
    public final static boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

  /**
   * The loading dialog is shown on the calling thread before the worker starts. The worker writes
   * the stream to internal storage and opens it only when writing succeeded. It dismisses the
   * dialog in both cases, so the dialog also closes after a failed write.
   */
  public static void downloadPdfInBackground(final Context context,final InputStream stream,final String fileName) {
        LoadingDialog.show(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = writeStreamToFile(stream, fileName, context);
                if (file != null) {
                    openPdf(context, file);
                }
                LoadingDialog.dismiss();
            }
        }).start();
    }

  /**
   * The authority built here must match a FileProvider declared in the manifest, otherwise
   * getUriForFile throws IllegalArgumentException. The read grant lets the external viewer open
   * the content URI.
   */
  public static void openPdf(Context context, File file) {
        Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".MySp1FileProvider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            //user does not have a pdf viewer installed
            final Context toastContext = context;
            // openPdf can run on the worker thread started by downloadPdfInBackground, and a toast
            // needs a looper thread, so the message is posted to the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    NavUtils.showToast(toastContext, "No PDF reader");
                }
            });
        }
    }

  /**
   * Writes into a "files" subfolder of the app's internal files directory, truncating any file of
   * the same name. The method consumes the caller's input stream and closes it in every outcome,
   * including errors. It returns null on any read or write error, and downloadPdfInBackground uses
   * that null to skip opening.
   */
  public static File writeStreamToFile(InputStream stream, String fileName, Context context) {
        File outputDirectory = new File(context.getFilesDir(), "files");
        outputDirectory.mkdirs();
        File file = new File(outputDirectory, fileName);
        // Copies in 64 KiB chunks. Each write uses only the bytes that read returned, because the
        // last chunk is usually shorter than the buffer.
        byte[] b = new byte[65536];

        OutputStream output = null;
        try {
            output = new FileOutputStream(file);

            int read = 0;
            while ((read = stream.read(b)) != -1) {
                output.write(b, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Produces a 24-hour timestamp in the device's default time zone and locale.
     */
    public static String formatDateTime(Calendar calendar) {
        return formatDate(calendar, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * A new formatter is created per call, because SimpleDateFormat instances are not thread-safe
     * and must not be shared without care.
     */
    public static String formatDate(Calendar calendar, String strFormat) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(strFormat);
        String dateFormatted = simpleDateFormat.format(calendar.getTime());
        return dateFormatted;
    }


    /**
     * Löscht alle Dateien im übergebenen Verzeichnis, die älter als N Tage sind
     */
    public static void deleteFilesOlderThanDays(int days, File directory) {
        if (directory.exists()) {
            File[] listFiles = directory.listFiles();
            // The 24L makes the product long. For 30 days the cutoff span is 2,592,000,000 ms,
            // which int arithmetic would overflow into a negative value.
            long purgeTime = System.currentTimeMillis() - (days * 24L * 60 * 60 * 1000);
            for (File listFile : listFiles) {
                // Compares the last-modified time, so a recently touched file survives regardless
                // of its age. Only direct entries are checked; subdirectories are not walked, and
                // a directory that cannot be deleted is only logged.
                if (listFile.lastModified() < purgeTime) {
                    if (!listFile.delete()) {
                        Log.e("T.java", "deleteFilesOlderThanNdays: Datei konnte nicht gelöscht werden: " + listFile.toString());
                    }
                }
            }
        } else {
            Log.w("T.java", "deleteFilesOlderThanNdays: Verzeichnis nicht vorhanden: " + directory.getPath());
        }
    }

    /**
     * Teilt den Inhalt über eine bestimmte App (Facebook, Twitter, WhatsApp, Google+) oder ersatzweise über den Browser
     */
  public static void shareContent(int typeCode, Context context, String imageUrl, String content) {
        // komplett stays true while no direct target has been chosen; below, it decides whether to
        // fall back to a URL.
        boolean komplett = true;
        String target = null;

        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        if(content != null) {
           shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, content);
        }

        // The link passed as imageUrl is sent as the share text, and the optional content goes
        // only into the subject.
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, imageUrl);

        // Codes 3001, 3002 and 3004 each map to an app package prefix. Code 3003 has no prefix and
        // is handled separately below.
        if (typeCode == 3001) target = "com.facebook.katana";    // Facebook
        else if (typeCode == 3002) target = "com.twitter.android";       // Twitter
        else if (typeCode == 3004) target = "com.whatsapp";

        if(target != null) {
           // zu eine speziellen App
           for (ResolveInfo resInfo : context.getPackageManager().queryIntentActivities(shareIntent, 0)) {
               if (resInfo.activityInfo.packageName.toLowerCase().startsWith(target)) {
                   shareIntent.setPackage(resInfo.activityInfo.packageName);
                   komplett = false;
                   break;
               }
           }
        }

        // Code 3003 replaces the send intent entirely with one built by PlusShare, carrying
        // content as text and imageUrl as the content URL.
        if (komplett && typeCode == 3003) {
            // Google+
            shareIntent = new PlusShare.Builder(context)
                    .setType("text/plain")
                    .setText(content)
                    .setContentUrl(Uri.parse(imageUrl))
                    .getIntent();
            komplett = false;
        }

        // Reached when no matching app was found, so a web or scheme URL is built instead. For
        // 3002 with content "Hi there" and link "a.b/c", the intent views the base URL with
        // "text=Hi%20there&url=a.b%2Fc". Any code without a URL pattern shows the not-shareable
        // dialog and returns.
        if(komplett) {
            String url = null;
            if (typeCode == 3001) url = "https://www.facebook.com/sharer/sharer.php?u=";
            else if (typeCode == 3002) url = "http://twitter.com/share?text="+Uri.encode(content)+"&url=";
            else if (typeCode == 3004) url = "whatsapp://send?text="+Uri.encode(content)+"&url=";
            if (url == null) {
                new MessageDialog(context, R.string.inhalt_nicht_teilbar, 2, R.string.button_ok, null, null);
                return;
            }
            url += Uri.encode(imageUrl);
            shareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        // setFlags replaces any earlier flags; NEW_TASK lets this start work from a non-Activity
        // context.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(shareIntent);
    }

  /**
   * Hashes the secure Android ID behind a fixed prefix, so the same ID always yields the same
   * 32-character hex string.
   */
  public static String getDeviceHash(Context context) {
        String id = "#MD51337#" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return md5(id);
    }

 public static final String md5(final String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            // getBytes without a charset uses the platform default encoding.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF stops sign extension, so byte -1 becomes "ff" instead of
                // "ffffffff". Byte 10 becomes "a", which the loop below pads to "0a", so every
                // byte gives exactly two digits.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e){
            e.printStackTrace();
        }
        // Reached only when the MD5 algorithm is unavailable; callers then get an empty string,
        // not null.
        return "";
    }

    /**
     * Uses a fresh Gson with default settings, which leaves null fields out of the output.
     */
    public static String toJson(Object record) {
        Gson gson = new Gson();
        return gson.toJson(record);
    }

    /**
     * All arguments must be present and non-empty, otherwise nothing starts. TV devices get the TV
     * player and other devices the phone player; both receive the same type and id extras.
     */
    public static void startPlayer(Context context, String type, String sendungHash) {
        if (context != null && type != null && !type.isEmpty() && sendungHash != null && !sendungHash.isEmpty()) {
            Intent intent = null;
            if (NavUtils.isTvDevice(context))
                intent = new Intent(context, TVPlayerActivity.class);
            else
                intent = new Intent(context, PlayerActivity.class);

            intent.putExtra("sendung_type", type);
            intent.putExtra("sendung_id", sendungHash);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            // An Activity caller starts for a result with request code 13579, which the other
            // helpers here also use. Any other context starts without a result.
            if (context != null && context instanceof Activity)
                ((Activity) context).startActivityForResult(intent, 13579);
            else
                context.startActivity(intent);
        }
    }

    /**
     * The title argument is passed as the content id extra, and the result comes back under code
     * 13579.
     */
    private static void startContentActivity(Context context, String type, String title) {
        if (context != null && type != null && !type.isEmpty()) {
            Intent intent = new Intent(context, ContentActivity.class);
            intent.putExtra("content_type", type);
            intent.putExtra("content_id", title);
            startIntentForResult(context, intent, 13579);
        }
    }

    /**
     * On TV the whole item is passed as an extra. On other devices only a non-empty id and type
     * lead to openSendung, which repeats those checks.
     */
    public static void openSendungDetail(Context context, ContentItem navItem) {
        if (context != null) {
            if (isTvDevice(context)) {
                Intent intent = new Intent(context, TVDetailsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("MY_VIEW_ELEMENT", navItem);
                context.startActivity(intent);
            } else {
                if (!navItem.getId().isEmpty() && !navItem.getType().isEmpty())
                openSendung(context, navItem.getName(), navItem.getDescription(), navItem.getType(), navItem.getId(), navItem.getPlaylistId(), navItem.getImageUrl());
            }
        }
    }

  /**
   * On TV the fields are rebuilt into a new ContentItem for the details screen; playlistId is not
   * copied into it. On other devices the detail activity is opened with CLEAR_TOP, so an existing
   * instance in the task is reused and the activities above it are closed.
   */
  public static void openSendung(Context context, String name, String description, String type, String id, String playlistId, String imageUrl) {
        if (context != null && id != null && type != null && !id.isEmpty() && !type.isEmpty()) {
            if (isTvDevice(context)) {
                ContentItem navItem = new ContentItem();
                navItem.setName(name);
                navItem.setDescription(description);
                navItem.setType(type);
                navItem.setId(id);
                navItem.setImageUrl(imageUrl);
                openTvDetails(context, navItem);
            } else {
                Intent intent = new Intent(context, SendungDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("sendung_type", type);
                intent.putExtra("sendung_id", id);
                if(playlistId != null)
                    intent.putExtra("sendung_playlistid", playlistId);

                context.startActivity(intent);
            }
        }
    }

    public static void openTvDetails(Context context, ContentItem navItem) {
        if (context != null) {
            Intent intent = new Intent(context, TVDetailsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("MY_VIEW_ELEMENT", navItem);
            context.startActivity(intent);
        }
    }

    /**
     * The card's main image is the shared element named "hero", and the details screen must use
     * the same transition name for the animation to link them. Without a view holder the activity
     * starts with no transition options. The view holder's view must be an ImageCardView, or the
     * cast fails.
     */
    public static void openTvDetailsWithTransition(Activity activity, Presenter.ViewHolder itemViewHolder, ContentItem contentItem) {
        if (activity != null) {
            Intent intent = new Intent(activity, TVDetailsActivity.class);
            intent.putExtra("MY_VIEW_ELEMENT", contentItem);
            Bundle options = null;
            if (itemViewHolder != null) {
                options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                        ((ImageCardView) itemViewHolder.view).getMainImageView(),
                        "hero").toBundle();
            }
            ActivityCompat.startActivity(activity, intent, options);
        }
    }


    /**
     * Passes the item's target type and name rather than the item itself, marked with the sendung
     * type "content".
     */
    public static void openTvContentDetails(Activity activity, Presenter.ViewHolder itemViewHolder, ContentItem contentItem) {
        if (activity != null) {

            Intent intent = new Intent(activity, TVDetailsActivity.class);
            intent.putExtra("sendung_type", "content");
            intent.putExtra("content", contentItem.getTargetType());
            intent.putExtra("title", contentItem.getName());

            activity.startActivity(intent);
        }
    }

    /**
     * The parameter travels as the page id and may be null; only pagename has to be non-empty.
     */
    public static void openPage(Context context, String pagename, String parameter) {
        if (context != null && !pagename.isEmpty()) {
            Intent intent = new Intent(context, PageActivity.class);
            intent.putExtra("page_type", pagename);
            intent.putExtra("page_id", parameter);
            startIntent(context, intent);
        }
    }

    /**
     * Visibility and enabled state are changed together, so the item is both shown and clickable.
     */
    public static void showMenuItem(Menu menu, int id) {
        if (menu != null) {
            MenuItem menuItem = menu.findItem(id);
            if (menuItem != null) {
                menuItem.setVisible(true);
                menuItem.setEnabled(true);
            }
        }
    }

    public static void hideMenuItem(Menu menu, int id) {
        if (menu != null) {
            MenuItem menuItem = menu.findItem(id);
            if (menuItem != null) {
                menuItem.setVisible(false);
                menuItem.setEnabled(false);
            }
        }
    }

 /**
  * Passes no fragment manager, so the start-page code 10001 does nothing on this path.
  */
 public static void navigate(Context context, String typeCode, String targetUrl, String sortDirection, String sortIndex, String targetId, String targetType, String name) {
        navigateWithManager(context, null, 0, typeCode, targetUrl, sortDirection, sortIndex, targetId, targetType, name);
    }

  /**
   * Wraps the raw fields into a NavigationItem, which supplies the numeric type code that
   * handleNavigationAction switches on.
   */
  public static void navigateWithManager(Context context, FragmentManager fragmentManager, int containerViewId, String typeCode, String targetUrl, String sortDirection, String sortIndex, String targetId, String targetType, String name) {
        NavigationItem navItem = new NavigationItem(typeCode, targetUrl, sortDirection, sortIndex, targetId, targetType, name);
        // handle navigation action enums
        handleNavigationAction(context, fragmentManager, containerViewId, navItem);
    }

    /**
     * Dispatches on the item's numeric type code. Codes 10002, 10008 and 10037 are accepted with
     * no action, and 10000 is a silent no-op. Any unlisted code shows a debug toast and then falls
     * through into the 10000 case. A null context does nothing.
     */
    public static void handleNavigationAction(final Context context, FragmentManager fragmentManager, int containerViewId, NavigationItem navItem) {
        if (context != null) {
            int typeCode = navItem.getTypeCode();
            switch (typeCode) {
                // Needs the fragment manager passed in through navigateWithManager; without one
                // the start page is not shown.
                case 10001:
                    if (fragmentManager != null)
                        replaceFragment(fragmentManager, containerViewId, StartseiteFragment.newInstance());
                    break;
                case 10007:
                    startActivity(context, WochenEPGActivity.class);
                    break;
                case 10002:
                case 10008:
                case 10037:
                    break;
                // Stream entries start the player with the fixed type "STREAM" and the item's
                // stream id.
                case 10005:
                    startPlayer(context, "STREAM", navItem.getStreamId());
                    break;
                case 10003:
                case 10004:
                case 10006:
                case 10009:
                case 10010:
                case 10034:
                    openPage(context, navItem.getTargetType(), navItem.getTargetId());
                    break;
                case 10011:
                case 10012:
                case 10013:
                case 10014:
                case 10015:
                case 10016:
                case 10033:
                    startContentActivity(context, navItem.getType(), navItem.getTargetId());
                    break;
                case 10101:
                case 10102:
                    // Opens the detail screen with an empty description, playlist and image; the
                    // target type and target id serve as type and id.
                    openSendung(context, navItem.getName(), "", navItem.getTargetType(), navItem.getTargetId(), "", "");
                    break;
                case 19999:
                    if (AppState.getTracking()) {
                    }
                    break;
                case 10020:
                case 10021:
                    openProfileOrLogin(context);
                    break;
                // Opens the device check screen with a LOGOUT flag instead of clearing the session
                // here.
                case 10022:
                    Intent intent = new Intent(context, CheckDeviceActivity.class);
                    intent.putExtra("LOGOUT", true);
                    startIntent(context, intent);
                    break;
                case 10030:
                case 10031:
                case 10032:
                case 10035:
                case 10036:
                    // Only 10030, 10031, 10032 and 10035 create an intent; the chosen screen
                    // receives ids parsed from the resource string.
                    Intent sportsIntent = null;
                    if (typeCode == 10030)
                        sportsIntent = new Intent(context, SpielplanActivity.class);
                    else if (typeCode == 10031)
                        sportsIntent = new Intent(context, LivetickerActivity.class);
                    else if (typeCode == 10032)
                        sportsIntent = new Intent(context, SpielerListeActivity.class);
                    else if (typeCode == 10035)
                        sportsIntent = new Intent(context, TurnierbaumActivity.class);

                    // Ressource: Zeichenkette mit Doppelpunkt als Trenner (Sport:Wettbewerb:Saison:Match)
                    // 10036 has no screen of its own: nothing is opened.
                    if (sportsIntent != null && !navItem.getResource().isEmpty()) {
                        // Each part maps by position to the sport, competition, season and match
                        // ids. For "3:12:0:5" the loop sets sport_id 3 and competition_id 12, then
                        // stops at the zero, so season and match stay unset. For "3:x" it stops
                        // after sport_id at the failed parse.
                        String[] partArray = navItem.getResource().split(":");
                        for (int i = 0; i < partArray.length; i++) {
                            try {
                                int id = Integer.parseInt(partArray[i].trim());
                                if (id != 0) {
                                    switch (i) {
                                        case 0:
                                            sportsIntent.putExtra("sport_id", id);
                                            break;
                                        case 1:
                                            sportsIntent.putExtra("competition_id", id);
                                            break;
                                        case 2:
                                            sportsIntent.putExtra("season_id", id);
                                            break;
                                        case 3:
                                            // The live ticker screen receives sport, competition
                                            // and season, but never a match id.
                                            if (typeCode != 10031)
                                                sportsIntent.putExtra("match_id", id);
                                            break;
                                    }
                                } else
                                    break; // stop by 0 (fachlich falsch)
                            } catch (NumberFormatException e) {
                                break; // stop by false conversion (fachlich falsch)
                            }
                        }
                        // Started only when the resource string was non-empty; an empty resource
                        // opens nothing, even for a known screen.
                        startIntent(context, sportsIntent);
                    }
                    break;
                default:
                    DebugHelper.getInstance().showDebugToast(context, "Navigationspunkt unbekannt.");
                case 10000:
                    break;
            }
        }
    }

 /**
  * Does nothing unless AppState.getShowAds() returns true. Then a complete session leads to the
  * profile screen, and anything else to login.
  */
 public static void openProfileOrLogin(Context context) {
        if (context != null && AppState.getShowAds()) {
            if (SessionStore.getInstance().hasCompleteSession())
                startActivityForResult(context, ProfilActivity.class, 13579);
            else startActivityForResult(context, LoginActivity.class, 13579);
        }
    }

    /**
     * Runs only while AppState is not marked initialized, so the overlay appears at most once
     * while that flag stays true. The flag is set only when the context is an Activity, just
     * before starting. A non-Activity context leaves it unset and starts nothing.
     */
    public static void openOverlay(Context context, ContentItem item) {
        if (!AppState.isInitialized() && context != null) {
            Intent intent = new Intent(context, OverlayActivity.class);
            intent.putExtra("image_url", item.getImageUrl());
            intent.putExtra("url", item.getUrl());
            if(context instanceof Activity) {
                AppState.setInitialized(true);
                ((Activity) context).startActivityForResult(intent, 13579);
                ((Activity) context).overridePendingTransition(R.anim.enter_overlay, R.anim.stay);
            }
        }
    }

    public static void openLoginScreen(Context context) {
        if (context != null) {
            startActivityForResult(context, LoginActivity.class, 13579);
        }
    }

    /**
     * A null or empty first line hides the title instead of showing an empty one. The subtitle is
     * set only for non-empty text, so an earlier subtitle stays when secondLine is null or empty.
     */
    public static void setActionBarTitle(Activity activity, String firstLine, String secondLine) {
        if (firstLine == null) firstLine = "";
        if (activity != null && activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (firstLine == null || firstLine.equals("")) {
                actionBar.setDisplayShowTitleEnabled(false);
            } else {
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(firstLine);
            }
            if (secondLine != null && !secondLine.equals(""))
                actionBar.setSubtitle(secondLine);
        }
    }

    public static String getActionBarTitle(Activity activity) {
        if(activity != null && activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            return (String)actionBar.getTitle();
        }
        return null;
    }

    /**
     * Beendet die übergebene Activity, wenn benötigt.
     */
   public static void finishIfRequested(Activity activity) {
        // AppState's loaded flag decides; while it is false the activity stays open.
        if (AppState.getInstance().isLoaded()) {
            // die Acitivity muss beendet werden
            Log.d("finish Activity", activity.getClass().getSimpleName());
            activity.finish();
        }
    }

    /**
     * getAdvertisingIdInfo blocks and must not be called on the main thread, so it runs on a new
     * thread. Any failure stores null as the advertising info.
     */
    public static void fetchAdvertisingId(final Application application) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    AppState.setAdvertisingInfo(AdvertisingIdClient.getAdvertisingIdInfo(application));
                } catch (Exception e) {
                    e.printStackTrace();
                    AppState.setAdvertisingInfo(null);
                }
            }
        }).start();
    }

  public static void applyDefaultFont(Context context, TextView textView) {
        if (textView != null) {
            // The font file name comes from the default_font string resource under assets/fonts,
            // and a new Typeface is created on every call.
            Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/" + context.getString(R.string.default_font));
            textView.setTypeface(font);
        }
    }

  /**
   * A large or xlarge screen layout counts as a tablet only when the system density is one of the
   * listed buckets; any other density reports false. The first result is cached in tabletCache.
   */
  public static boolean isTablet(Context context) {
        if (null == tabletCache) {
            int screenSize = context.getResources().getConfiguration().screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK;
            boolean isTablet = screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE
                    || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE;
            if (isTablet) {
                DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
                if (metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT
                        || metrics.densityDpi == DisplayMetrics.DENSITY_HIGH
                        || metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM
                        || metrics.densityDpi == DisplayMetrics.DENSITY_TV
                        || metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
                    tabletCache = true;
                } else {
                    tabletCache = false;
                }
            } else {
                tabletCache = false;
            }
        }
        return tabletCache;
    }

    /**
     * Worked example for 90061 seconds: that is 1 day, and the remainder of 3661 gives 1 hour. The
     * 61 seconds past the hour give 1 minute, and 1 second remains, so the result is "Start in 1
     * Tag, 01:01:01". More than one day adds the plural suffix, and zero days omits the day part.
     */
    public static String formatCountdown(long seconds) {
        String gewonnen = "Start in ";
        int secondsLeft = (int) seconds % 60;

        int days = (int) Math.floor(seconds / 86400);
        if (days > 0) {
            gewonnen += days + " Tag";
            if (days > 1) gewonnen += "en";
            gewonnen += ", ";
        }
        int hoursLeft = (int) Math.floor((seconds % 86400) / 3600);
        int minutesLeft = (int) Math.floor((seconds % 3600) / 60);
        gewonnen += String.format("%02d", hoursLeft)
                + ":" + String.format("%02d", minutesLeft)
                + ":" + String.format("%02d", secondsLeft);
        return gewonnen;
    }

    /**
     * Landscape means strictly wider than tall in pixels; a square display counts as not
     * landscape.
     */
    public static boolean isLandscape(Context context) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;
        return width > height;
    }

    public static boolean hasTouchscreen(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
    }

    /**
     * True only on API 17 or later and when at least one of the three checks passes. The first
     * result is cached in leanbackCache, so later mode changes are not seen.
     */
    public static boolean isTvDevice(Context context) {
        if (leanbackCache == null)
            leanbackCache = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
                    ((hasLeanbackFeature(context) || isAmazonFireTv() || isAndroidTvDevice(context)));
        return leanbackCache;
    }

  public static boolean hasLeanbackFeature(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
    }

    /**
     * Requires the exact manufacturer string "Amazon" and a model starting with "AFT", ignoring
     * case.
     */
    public static boolean isAmazonFireTv() {
        return Build.MANUFACTURER.equals("Amazon") && Build.MODEL.substring(0, 3)
                .equalsIgnoreCase("AFT");
    }

    public static boolean isNexusPlayer() {
        return Build.MANUFACTURER.equals("Asus") && Build.MODEL.equalsIgnoreCase("Nexus Player");
    }

    /**
     * All three conditions must hold: television UI mode, a display wider than tall, and no
     * touchscreen feature.
     */
    public static boolean isAndroidTvDevice(Context context) {
        return ((UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE))
                .getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION &&
                isLandscape(context) &&
                !hasTouchscreen(context);
    }

  public static boolean isProductionApi() {
        return "https://media.example/".equals("https://media.example/");
    }

    public static void warnIfTestServer(Context context) {
        // The toast appears only when debug is off and isProductionApi returns false.
        if (!DebugHelper.isDebugEnabled() && !isProductionApi()) {
            showToast(context, "Achtung: Testserver API aktiviert! Diese App-Version darf nicht Live gestellt werden (https://media.example/)");
        }
    }

  /**
   * Swaps a "sp1_" prefix for AppInfo.appPrefix; with appPrefix "xy_", "sp1_123" becomes "xy_123".
   * IDs that already start with appPrefix, or that lack "sp1_", come back unchanged. trackingId
   * must not be null.
   */
  public static String normalizeTrackingId(String trackingId) {
        if (trackingId.startsWith("sp1_") && !trackingId.startsWith(AppInfo.appPrefix)) {
            String id = trackingId.substring("sp1_".length(), trackingId.length());

            // Prefix anpassen
            id = AppInfo.appPrefix + id;
            return id;
        }
        return trackingId;
    }

    /**
     * Replaces the view's click listener. Taps less than 2000 ms apart keep counting, and the
     * fourteenth tap and each later one in the same run open the debug info. Every tap also shows
     * a debug toast with the current count.
     */
    public static void enableDebugTapCounter(final Context context, TextView textView) {
        if (textView != null) {
            textView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (v != null && v instanceof TextView && context != null) {
                        if (lastKeyTime == null || Calendar.getInstance().getTimeInMillis() - lastKeyTime.getTimeInMillis() > 2000) {
                            clickCount = 0;
                        }
                        lastKeyTime = Calendar.getInstance();
                        clickCount++;
                        if (clickCount > 13) {
                            showDebugInfo(context);
                        }
                        DebugHelper.getInstance().showDebugToast(context, "click " + clickCount);
                    }
                }
            });
        }
    }

    public static void checkSecretKeySequence(Context context, int keyCode, KeyEvent event) {
        // The window restarts after 2000 ms without a key. lastKeyTime is shared with the tap
        // counter, so a recent tap also keeps this window open.
        if (keySequence == null || lastKeyTime == null || Calendar.getInstance().getTimeInMillis() - lastKeyTime.getTimeInMillis() > 2000) {
            keySequence = new ArrayList<>();
        }
        lastKeyTime = Calendar.getInstance();
        keySequence.add(keyCode);
        // Keeps only the last five codes, so the pattern can end at any point in a longer run of
        // presses.
        while (keySequence.size() > 5)
            keySequence.remove(0);

        if (keySequence.size() == 5) {
            // The sequence is three play/pause presses followed by right, then left. The check
            // runs on every key once five are stored.
            if (keySequence.get(0) == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE &&
                    keySequence.get(1) == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE &&
                    keySequence.get(2) == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE &&
                    keySequence.get(3) == KeyEvent.KEYCODE_DPAD_RIGHT &&
                    keySequence.get(4) == KeyEvent.KEYCODE_DPAD_LEFT) {
                showDebugInfo(context);
            }
        }
    }

    /**
     * Builds a plain multi-line report from AppInfo and the session store; the session token is
     * added only when debug mode is enabled. Any exception suppresses the dialog silently.
     */
    public static void showDebugInfo(Context context) {
        try {
            String text = "You found the hidden candy!" + "\n";
            text += "|>()<|" + "\n\n";
            text += "APP Version: " + AppInfo.versionName + " (" + AppInfo.versionCode + ")\n";
            text += "API Version: 1.2.5\n";
            text += "API URL: https://media.example/\n";
            text += "APP System: " + AppInfo.deviceType + "\n";
            text += "GTM Container ID: " + AppInfo.gtmContainerId + "\n";
            text += "Chromecast App ID: " + AppInfo.trackingId + "\n";
            text += "IVW Prefix: " + AppInfo.appPrefix + "\n";
            text += "IVW Offer ID: " + AppInfo.adUnitId + "\n";
            text += "Application ID: " + getAppPackageName(context) + "\n";

            text += "User ID: " + SessionStore.getInstance().getUserId() + "\n";
            if (DebugHelper.isDebugEnabled())
                text += "Session ID: " + SessionStore.getInstance().getSessionToken() + "\n";

            // Goes through showInfoDialog, which receives non-empty text here and no callback.
            showInfoDialog(context, text, null);
        } catch (Exception e) {
        }
    }

    /**
     * Returns "na" when the package lookup throws.
     */
    public static String getAppPackageName(Context context) {
        String appName = "na";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getPackageInfo(context.getPackageName(), 0).applicationInfo;
            appName = ai.packageName;
        } catch (Exception e) {
        }
        return appName;
    }

    public static boolean isDartsApp(Context context) {
        return getAppPackageName(context).equals("de.meltera.darts");
    }

    /**
     * Only ContentItem entries react; other row items and unlisted type ids are ignored. Most
     * listed ids open TV details with the shared image transition. Id 2008 opens the content
     * details screen, and 2012 toggles between logout and login.
     */
    public static void onItemClicked(Activity activity, Fragment fragment, Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        if (item instanceof ContentItem) {
            ContentItem contentItem = (ContentItem) item;
            switch (contentItem.getTypeId()) {
                case 2001:
                case 2002:
                case 2009:
                    openTvDetailsWithTransition(activity, itemViewHolder, contentItem);
                    break;
                case 2006:
                case 2007:
                case 2011:
                    openTvDetailsWithTransition(activity, itemViewHolder, contentItem);
                    break;
                case 2008:
                    openTvContentDetails(activity, itemViewHolder, contentItem);
                    break;
                case 2012:
                    // zuerst prüfen, ob man angemeldet ist
                    if (SessionStore.getInstance().hasCompleteSession()) {
                        // ausloggen und Element auf login ändern
                        ImageCardPresenter.CardViewHolder cardViewHolder = (ImageCardPresenter.CardViewHolder) itemViewHolder;
                        // With a complete session the click logs out. The card is rewritten as a
                        // login card before the session is reset, so the row changes without
                        // reloading. The cast requires that the row uses ImageCardPresenter.
                        cardViewHolder.getCardView().setTitleText("Login");
                        cardViewHolder.getCardView().setContentText("");
                        cardViewHolder.getCardView().setBadgeImage(activity.getResources().getDrawable(R.drawable.profile_inactive));

                        SessionStore.getInstance().reset();
                    } else {
                        // Login-Screen öffnen
                        ContentViewBuilder viewBuilder = new ContentViewBuilder(activity, fragment, null, null, null, null, null);
                        viewBuilder.showLoginDialog();
                    }
                    break;
            }
        }
    }

    /**
     * Builds leanback rows from page blocks. Blocks are looked up by integer keys 0 to size-1, so
     * the map must use consecutive indices as keys. Only card types 2001, 2002, 2006 to 2009, 2011
     * and 2012 become cards; other items are dropped.
     */
    public static void populateRows(ArrayObjectAdapter rowsAdapter, PageBlocksResponse response) {
        boolean addCategory = true;
        ImageCardPresenter cardPresenter = new ImageCardPresenter();

        LinkedHashMap<Integer, PageBlock> blocks = response.getBlocks();
        for (int i = 0; i < blocks.size(); i++) {
            PageBlock block = blocks.get(i);
            ArrayObjectAdapter listRowAdapter = null;

            switch (block.getTypeId()) {
                case 1002:
                case 1011:
                    // A page of exactly two blocks, a 1009 block followed by a 1002 block with
                    // more than 20 elements, is split into rows of at most ten cards. Only the
                    // first of those rows gets a header. For 25 accepted cards that gives rows of
                    // 10, 10 and 5.
                    if (blocks.size() == 2 &&
                            blocks.get(0).getTypeId() == 1009 &&
                            blocks.get(1).getTypeId() == 1002 &&
                            blocks.get(1).getElements().size() > 20) {
                        ArrayObjectAdapter page = new ArrayObjectAdapter(cardPresenter);

                        if (page != null && block.getElements() != null) {
                            for (int j = 0; j < block.getElements().size(); j++) {
                                ContentItem contentItem = block.getElement(j);

                                switch (contentItem.getTypeId()) {
                                    case 2001:
                                    case 2002:
                                    case 2006:
                                    case 2007:
                                    case 2008:
                                    case 2009:
                                    case 2011:
                                    case 2012:
                                        page.add(contentItem);
                                        break;
                                }

                                // wenn 10 Elemente erreicht oder das Ende der Liste
                                if (page.size() >= 10 || j == (block.getElements().size() - 1)) {
                                    HeaderItem header = null;
                                    if (addCategory) {
                                        header = new HeaderItem(i, block.getName());
                                        addCategory = false;
                                    }
                                    rowsAdapter.add(new ListRow(header, page));
                                    page = new ArrayObjectAdapter(cardPresenter);
                                }
                            }
                        }
                        // Returns right after the split block, so no further blocks are processed
                        // on this path.
                        return;
                    }
                    // ohne Aufteilung wie eine normale Zeile behandeln
                case 1008:
                    // Blocks 1002 and 1011 that are not split reach this point through the
                    // fall-through and get a plain row adapter, like 1008. Every other block type
                    // leaves the adapter null and is skipped.
                    listRowAdapter = new ArrayObjectAdapter(cardPresenter);
                    break;
            }

            // A row is added only when at least one card survived the type filter. The exception
            // is a block with id "Suche", which is shown even when empty; its header id is the
            // block index.
            if (listRowAdapter != null && block.getElements() != null) {
                // ContentItems zum Block hinzufügen
                for (int j = 0; j < block.getElements().size(); j++) {
                    ContentItem contentItem = block.getElement(j);
                    switch (contentItem.getTypeId()) {
                        case 2001:
                        case 2002:
                        case 2006:
                        case 2007:
                        case 2008:
                        case 2009:
                        case 2011:
                        case 2012:
                            listRowAdapter.add(contentItem);
                            break;
                    }

                }
                // block hinzufügen
                if(listRowAdapter.size() > 0 || block.getId().equals("Suche")) {
                    HeaderItem header = new HeaderItem(i, block.getName());
                    rowsAdapter.add(new ListRow(header, listRowAdapter));
                }
            }
        }
    }

   /**
    * On TV the darts app gets no redirect at all, while other TV apps go to the leanback main
    * screen. Non-TV devices go to the start page.
    */
   public static void redirectToHome(Context context) {
        if (isTvDevice(context)) {
            if (!NavUtils.isDartsApp(context)) {
                Log.d("T", "redirect to Leanback");
                startActivity(context, TVMainActivity.class);
            }
        } else
            startActivity(context, StartseiteActivity.class);
    }


    /**
     * Sends an email via an app chosen by the user
     */

  public static void sendEmail(Context context, String emailTo, String subject, String message, String toastText) {
        // The user picks the sending app from a chooser whose title is the toastText argument.
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailTo});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);

        context.startActivity(Intent.createChooser(emailIntent, toastText));
    }

    /**
     * requests audiofocus
     */
    public static void requestAudioFocus(Context context) {
        // Initializes lazily so the listener exists before focus is requested; every request uses
        // the same listener object.
        if (audioManager == null)
            initAudioFocus(context);
        audioManager.requestAudioFocus(audioFocusListener, AudioManager.USE_DEFAULT_STREAM_TYPE, AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Init the audiofocus Listener
     */
    public static void initAudioFocus(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

            @Override
            public void onAudioFocusChange(int focusChange) {
                // Only permanent focus loss pauses the shared player; transient losses and focus
                // gains are ignored. Errors thrown by the player are printed and dropped.
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_LOSS:
                        try {
                            APSMediaPlayer.getInstance().pause();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
    }

    /**
     * Stored as one JSON array string under "Merkzettel", replacing the previous list; apply
     * writes asynchronously.
     */
    public static void saveWatchlist(Context context, List<String> watchlistItems) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            prefs.edit().putString("Merkzettel", new Gson().toJson(watchlistItems)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing or blank preference gives an empty list, and so does any parse error. Gson parses
     * into a raw ArrayList here, so a JSON array of strings comes back with String elements.
     */
    public static List<String> loadWatchlist(Context context) {
        ArrayList<String> watch = new ArrayList<>();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            String today = prefs.getString("Merkzettel", null);
            if (today == null || today.equals(""))
                return watch;
            else
                return new Gson().fromJson(today, watch.getClass());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return watch;
    }

    /**
     * Same storage pattern as the watchlist, under the key "SkuDetailsList".
     */
    public static void saveSkuDetails(Context context, SkuDetailsMap skuDetails) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            prefs.edit().putString("SkuDetailsList", new Gson().toJson(skuDetails)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new empty map when nothing is stored or when parsing throws.
     */
    public static SkuDetailsMap loadSkuDetails(Context context) {
        SkuDetailsMap skuDetailsList = new SkuDetailsMap();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            String skuJSONList = prefs.getString("SkuDetailsList", null);
            if (skuJSONList == null || skuJSONList.equals(""))
                return skuDetailsList;
            else
                return new Gson().fromJson(skuJSONList, SkuDetailsMap.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return skuDetailsList;
    }

    /**
     * Rounds to the nearest pixel: 16 dp at density 2.0 gives 32 px, and 15 dp at density 1.5
     * gives 22.5, which rounds to 23.
     */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round((float) dp * density);
    }

    /**
     * Applies the full underline, the white indicator and the default font to the tab text views
     * that exist at call time.
     */
    public static void styleTabStrip(Context context, PagerTabStrip pagerTabStrip, FragmentStatePagerAdapter fragmentStatePagerAdapter) {
        if (pagerTabStrip != null) {
            pagerTabStrip.setDrawFullUnderline(true);
            pagerTabStrip.setTabIndicatorColor(Color.WHITE);
            for (int i = 0; i < pagerTabStrip.getChildCount(); ++i) {
                View nextChild = pagerTabStrip.getChildAt(i);
                if (nextChild instanceof TextView) {
                    TextView textViewToConvert = (TextView) nextChild;
                    applyDefaultFont(context, textViewToConvert);
                }
            }
        }
    }

    /**
     * The installer package decides first; without a known installer the device checks apply.
     * Everything else defaults to "GOOGLE", so the result is always either "AMAZON" or "GOOGLE".
     */
    public static String getInstallerStore(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());

        if(null != installer) {
            if ( installer.startsWith("com.amazon") ) return "AMAZON";
            else if ( "com.android.vending".equals(installer) ) return "GOOGLE";
        }
        // Fallback über die Geräteerkennung
        if ( NavUtils.isNexusPlayer() ) return "GOOGLE";
        else if ( NavUtils.isAmazonFireTv()) return "AMAZON";
        else if ( Build.MANUFACTURER.equalsIgnoreCase("amazon")) return "AMAZON";
        else return "GOOGLE";
    }

    /**
     * A network that is still connecting counts as available. No active network, a missing manager
     * or any exception gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean isAvailable = false;
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = manager != null ? manager.getActiveNetworkInfo() : null;
            if (activeNetwork != null)
                isAvailable = activeNetwork.isConnectedOrConnecting();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return isAvailable;
    }

    /**
     * Both result helpers report RESULT_OK and differ only in the boolean extra that the caller
     * checks.
     */
    public static void setResultAutomaticallyFinished(Activity activity) {
        if (activity != null) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("ACTIVITY_RESULT_AUTOMATICALLY_FINISHED", true);
            activity.setResult(Activity.RESULT_OK, resultIntent);
        }
    }

    public static void setResultReload(Activity activity) {
        if (activity != null) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("ACTIVITY_RESULT_RELOAD", true);
            activity.setResult(Activity.RESULT_OK, resultIntent);
        }
    }

    /**
     * Loads the stored SKU map into the static cache on the first call. A missing product or any
     * error gives null.
     */
    public static SkuDetails findSkuDetail(Context context, String productId) {
        SkuDetails sku = null;
        try {
            if (skuDetailsList == null) skuDetailsList = NavUtils.loadSkuDetails(context);
            sku = skuDetailsList.getSkuDetails(productId);

        } catch (Exception e) { e.getStackTrace();}
        return sku;
    }
    /**
     * Returns the product's price string, not a name. An unknown product gives "" because the
     * resulting exception is caught.
     */
    public static String getSkuName(Context context, String productId) {
        String name = "";
        try {
            SkuDetails sku = NavUtils.findSkuDetail(context, productId);
            name = sku.getPrice();
        } catch (Exception e) {e.getStackTrace();}
        return name;
    }
    /**
     * productIds is a semicolon-separated list, so "a;b" becomes [a, b]. The installer store picks
     * which billing manager loads the details.
     */
    public static void queryBillingItems(Activity activity, String productIds) {
        if (productIds != null && !productIds.isEmpty()) {
            try {
                LinkedList<String> product_ids = new LinkedList<String>(Arrays.asList(productIds.split(";")));
                if (NavUtils.getInstallerStore(activity).equals("AMAZON"))
                    AmazonBillingManager.getInstance().loadSkuDetails(activity, product_ids);
                else if (NavUtils.getInstallerStore(activity).equals("GOOGLE"))
                    BillingManager.getInstance().loadSkuDetails(activity, product_ids);

            } catch (Exception ex) {
                ex.getStackTrace();
            }
        }
    }

    /**
     * Wandelt den Angebotstyp in den Billing-Typ um (stream/paket: inapp, abo: subs)
     */
    public static String toBillingType(final String type) {
        String tmp = "";
        // Null and unrecognised types give the empty string.
        if (type == null)return tmp;
        if (type.equals("stream"))
            tmp = "inapp";
        else if (type.equals("paket"))
            tmp = "inapp";
        else if (type.equals("abo"))
            tmp = "subs";
        return tmp;
    }


    /**
     * An interruption ends the sleep early without any error reaching the caller.
     */
    public static void sleep(int timeout) {
        try {
            Thread.sleep(timeout);
        } catch (Exception e) {
        }
    }
    /**
     * Null, empty or unparsable URLs are ignored; otherwise a view intent is started in a new
     * task.
     */
    public static void openUrl(Activity context, String url) {
        if(url == null || url.isEmpty())
            return;
        Uri uri = null;
        try {
            uri = Uri.parse(url);
        } catch (Exception ex) {
            return;
        }
        startViewIntent(context, uri);
    }

    public static void startViewIntent(Activity context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

 /**
  * The Google billing path also passes the item's SK type, which the other path does not receive.
  */
 public static void startPurchase( Activity activity, ContentItem navItem) {
        if (NavUtils.getInstallerStore(activity).equals("AMAZON")) {
            AmazonBillingManager.getInstance().startBilling(activity, navItem);
        } else if (NavUtils.getInstallerStore(activity).equals("GOOGLE")) {
            BillingManager.getInstance().startBilling(activity, navItem, navItem.getSkType());
        } else
            showErrorDialogResource(activity, R.string.billing_error_no_billing_provider, null);
    }

    /**
     * REORDER_TO_FRONT brings an existing login activity forward instead of stacking a second one.
     * The password and registration helpers below use the same flags.
     */
    public static void openLoginActivity(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            activity.startActivity(intent);
        }
    }

    public static void openPasswordResetScreen(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, PasswortVergessenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            activity.startActivity(intent);
        }
    }

    public static void openRegistrationScreen(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, RegistrierungActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            activity.startActivity(intent);
        }
    }

    /**
     * Forces the item into the action bar and picks the active or inactive profile icon from the
     * session state at call time. It must be called again after a login or logout to stay current.
     */
    public static void updateProfileMenuIcon(MenuItem menuItem) {
        if(menuItem != null) {
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            if(SessionStore.getInstance().hasCompleteSession())
                menuItem.setIcon(R.drawable.profile_active);
            else
                menuItem.setIcon(R.drawable.profile_inactive);
        }
    }

    /**
     * Multiplies in long arithmetic; negative minutes move the date back, so -30 gives half an
     * hour earlier.
     */
    public static Date addMinutes(int min, Date date) {
        long t = date.getTime() + (min * 60000L);
        return new Date(t);
    }


    /**
     * Lädt ein Bild von einer url in ein GifImageView (GIFs animiert)
     */
    public static void loadImageInto(final Activity activity, String gifUrl, final GifImageView gifImage) {
        // Returns at once without loading when any argument is null or the URL is empty.
        if (gifUrl == null || gifUrl.isEmpty() || activity == null || gifImage == null)
            return;
        try {
            // A ".gif" ending, checked case-insensitively, takes the OkHttp path so the animation
            // is kept; every other URL is loaded by Picasso.
            if (gifUrl.toLowerCase().endsWith(".gif")) {
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder().url(gifUrl).build();
                // The download runs asynchronously, and a failed request leaves the view
                // unchanged.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        try {
                            // The bytes are decoded into the drawable on the callback thread; only
                            // setting it on the view is posted to the UI thread. When the activity
                            // is finishing, the body is closed without decoding.
                            if (activity != null && !activity.isFinishing()) {
                                final ResponseBody responseBody = response.body();
                                final GifDrawable gifDrawable = new GifDrawable(responseBody.bytes());
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        gifImage.setImageDrawable(gifDrawable);
                                    }
                                });
                            } else {
                                response.body().close();
                            }
                        } catch (Exception ex) {ex.printStackTrace();}
                    }
                });
            } else {
                com.squareup.picasso.Picasso.get().load(gifUrl).into(gifImage);
            }
        } catch (Exception ex) {ex.printStackTrace();}
    }


}
