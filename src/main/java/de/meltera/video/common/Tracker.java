package de.meltera.video.common;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import de.meltera.video.api.AppState;
import de.meltera.video.util.NuggAdListener;

/**
 * Webtracking-Integration fuer Google Tag Manager, IVW und Nugg.ad.
 */
public class Tracker
{
    private Context context;
    private String screenName;
    private String pageName;

    /**
     * null means not yet read. The first check caches the preference for the life of this Tracker,
     * so later changes made through another instance are not seen.
     */
    private Boolean gtmActivated = null;
    private Boolean ivwActivated = null;
    private Boolean nuggAdActivated = null;

    private Boolean streamRunning = null;

    public Tracker(Context c, String sN, String pN)
    {
        configure(c, sN, pN);
    }

    /**
     * Konfiguriere Tracking-Werte fuer diese Instanz
     *
     * @param c  Context
     * @param sN Screenname fuer GTM
     * @param pN Pagename fuer IVW
     */
    public void configure(Context c, String sN, String pN)
    {
        context = c;
        screenName = sN;
        pageName = pN;
    }

    /**
     * Starte GTM und IVW pageView-Tracking
     *
     * @param noTracking Kein IVW senden?
     */
    public void trackPageView(boolean noTracking)
    {
        // GTM and IVW are gated separately. noTracking suppresses only IVW.
        if (context != null && screenName != null && !screenName.equals("") && isGtmActivated())
        {
            com.google.android.gms.tagmanager.TagManager.getInstance(context).getDataLayer()
                    .pushEvent("screenView", com.google.android.gms.tagmanager.DataLayer.mapOf("screenName", screenName));
            DebugHelper.getInstance().showDebugToast(context, "screenName: " + screenName);
            Log.d("TrackingGTM", "PageStart screenName: " + screenName);
        }
        if (pageName != null && !pageName.equals("") && isIvwActivated() && !noTracking)
        {
            de.infonline.a.d.a(de.infonline.a.b.ViewAppeared, pageName, null);
            Log.d("TrackingIVW", "PageStart ViewAppeared: " + pageName);
        }
    }

    /**
     * Starte GTM Streamtracking. Setze auch streamRunning auf true
     *
     * @param c        Context
     * @param sN       Screenname fuer GTM
     * @param asset    Nicht benutzt
     * @param duration GTM-Label
     */
    public void trackStreamStart(Context c, String sN, String asset, String duration)
    {
        // streamRunning is set before the checks, so it changes even when no event is sent.
        this.streamRunning = true;
        if (c != null && sN != null && !sN.equals("") && duration != null && !duration.equals("") &&
                isGtmActivated())
        {
            com.google.android.gms.tagmanager.TagManager.getInstance(c).getDataLayer().pushEvent("ga_event",
                    com.google.android.gms.tagmanager.DataLayer.mapOf("screenName", sN, "eventCategory", "Video", "eventAction",
                    "Video Started", "eventLabel", duration));
            Log.d("TrackingGTM", "StreamStart screenName: " + sN + " eventCategory: Video eventAction: Video " +
                    "Started eventLabel: " + duration);
        }
    }

    /**
     * Starte GTM Streaminit-Tracking. Setze auch streamRunning auf true
     *
     * @param c        Context
     * @param sN       Screenname fuer GTM
     * @param asset    Nicht benutzt
     * @param duration GTM-Label
     */
    public void trackStreamInit(Context c, String sN, String asset, String duration)
    {
        this.streamRunning = true;
        if (c != null && sN != null && !sN.equals("") && duration != null && !duration.equals("") &&
                isGtmActivated())
        {
            com.google.android.gms.tagmanager.TagManager.getInstance(c).getDataLayer().pushEvent("ga_event",
                    com.google.android.gms.tagmanager.DataLayer.mapOf("screenName", sN, "eventCategory", "Video", "eventAction",
                    "initialisierung", "eventLabel", duration));
            Log.d("TrackingGTM", "StreamInit screenName: " + sN + " eventCategory: Video eventAction: " +
                    "initialisierung eventLabel: " + duration);
        }
    }

    /**
     * Starte GTM Streamprogress-Tracking
     *
     * @param c             Context
     * @param eventCategory GTM-Kategorie
     * @param eventAction   GTM-Aktion
     * @param eventLabel    GTM-Label
     * @param eventValue    GTM-Wert
     */
    public void trackStreamProgress(Context c, String eventCategory, String eventAction,
                                    String eventLabel, String eventValue)
    {
        this.streamRunning = true;
        // Unlike the other stream events, this uses the configured screenName, not a parameter. c
        // is used only for sending.
        if (c != null && screenName != null && !screenName.equals("") && eventLabel != null && !eventLabel.equals
                ("") && isGtmActivated())
        {
            com.google.android.gms.tagmanager.TagManager.getInstance(c).getDataLayer().pushEvent("ga_event",
                    com.google.android.gms.tagmanager.DataLayer.mapOf("screenName", screenName, "eventCategory", eventCategory,
                    "eventAction", eventAction, "eventValue", eventValue, "eventLabel", eventLabel));
            Log.d("TrackingGTM", "StreamProgress screenName: " + screenName + ", eventCategory: " + eventCategory +
                    ", eventAction: " + eventAction + ", eventLabel: " + eventLabel + ", eventValue: " + eventValue);
        }
    }

    /**
     * Starte IVW Streamtracking
     *
     * @param c        Nicht benutzt
     * @param sN       Nicht benutzt
     * @param asset    IVW-Ziel. Wird um "_start" erganzt
     * @param duration IVW-Kommentar
     */
    public void trackVideoStartIvw(Context c, String sN, String asset, String duration)
    {
        // String concatenation never yields null. A null asset becomes "null_start", so only the
        // IVW setting decides whether this is sent.
        String ivwAsset = asset + "_start";
        if (ivwAsset != null && !ivwAsset.equals("") && isIvwActivated())
        {
            de.infonline.a.d.a(de.infonline.a.b.VideoPlay, ivwAsset, duration);
            Log.d("TrackingIVW", "StreamStart VideoPlay: " + ivwAsset + " / " + duration);
        }
    }

    /**
     * Starte GTM Video-Finish-Tracking. Setze auch streamRunning auf false
     *
     * @param c        Context
     * @param sN       Screenname fuer GTM
     * @param asset    Nicht benutzt
     * @param duration GTM-Label
     */
    public void trackStreamFinished(Context c, String sN, String asset, String duration)
    {
        this.streamRunning = false;
        if (c != null && sN != null && !sN.equals("") && duration != null && !duration.equals("") && isGtmActivated())
        {
            com.google.android.gms.tagmanager.TagManager.getInstance(c).getDataLayer().pushEvent("ga_event",
                    com.google.android.gms.tagmanager.DataLayer.mapOf("screenName", sN, "eventCategory", "Video", "eventAction",
                    "Video Finished", "eventLabel", duration));
            Log.d("TrackingGTM", "StreamFinished screenName: " + sN + " eventCategory: Video eventAction: Video " +
                    "Finished eventLabel: " + duration);
        }
    }

    /**
     * Starte IVW-Tracking fuer Video-Stop
     *
     * @param c        Nicht benutzt
     * @param sN       Nicht benutzt
     * @param asset    IVW-Ziel. Wird um "_stop" erganzt
     * @param duration IVW-Kommentar
     */
    public void trackVideoStop(Context c, String sN, String asset, String duration)
    {
        String ivwAsset = asset + "_stop";
        if (ivwAsset != null && !ivwAsset.equals("") && isIvwActivated())
        {
            de.infonline.a.d.a(de.infonline.a.b.VideoStop, ivwAsset, duration);
            Log.d("TrackingIVW", "VideoStop: " + ivwAsset + " / " + duration);
        }
    }

    /**
     * Starte IVW-Tracking fuer Video-Start
     *
     * @param c        Nicht benutzt
     * @param sN       Nicht benutzt
     * @param asset    IVW-Ziel. Wird um "_start" erganzt
     * @param duration IVW-Kommentar
     */
    public void trackVideoPlay(Context c, String sN, String asset, String duration)
    {
        // Sends the same IVW event and suffix as trackVideoStartIvw. Only the log text differs.
        String ivwAsset = asset + "_start";
        if (ivwAsset != null && !ivwAsset.equals("") && isIvwActivated())
        {
            de.infonline.a.d.a(de.infonline.a.b.VideoPlay, ivwAsset, duration);
            Log.d("TrackingIVW", "VideoPlay: " + ivwAsset + " / " + duration);
        }
    }

    //region Tracking Einstellungen

    /**
     * Liegt GTM aktiviert vor?
     *
     * @return Aktiviert
     */
    public boolean isGtmActivated()
    {
        // The settings are read through the configured context, not the one passed to the track
        // methods. Without it, nothing is sent even when a caller passes a context.
        if (context == null)
        {
            return false;
        }
        if (gtmActivated == null)
        {
            // When the key has never been written, the setting defaults to true.
            gtmActivated = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("TrackingGTMActivated", true);
        }
        return gtmActivated;
    }

    /**
     * Liegt IVW aktiviert vor?
     *
     * @return Aktiviert
     */
    public boolean isIvwActivated()
    {
        if (context == null)
        {
            return false;
        }
        if (ivwActivated == null)
        {
            ivwActivated = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("TrackingIVWActivated", true);
        }
        return ivwActivated;
    }

    /**
     * Liegt Nugg.ad aktiviert vor?
     *
     * @return Aktiviert
     */
    public boolean isNuggAdActivated()
    {
        if (context == null)
        {
            return false;
        }
        if (nuggAdActivated == null)
        {
            nuggAdActivated = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("TrackingNuggAdActivated", true);
        }
        return nuggAdActivated;
    }

    /**
     * Setze, ob GTM gesendet werden soll
     *
     * @param shouldTrack gesetzt?
     */
    public void setGtmActivated(boolean shouldTrack)
    {
        // Without a context the setting is neither stored nor cached.
        if (context != null)
        {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("TrackingGTMActivated", shouldTrack).apply();
            gtmActivated = shouldTrack;
        }
    }

    /**
     * Setze, ob IVW gesendet werden soll
     *
     * @param shouldTrack gesetzt?
     */
    public void setIvwActivated(boolean shouldTrack)
    {
        if (context != null)
        {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("TrackingIVWActivated", shouldTrack).apply();
            ivwActivated = shouldTrack;
            // Only the IVW switch also calls into its library, in both directions, in addition to
            // storing the flag.
            if (shouldTrack)
            {
                de.infonline.a.d.j();
            }
            else
            {
                de.infonline.a.d.k();
            }
        }
    }

    /**
     * Setze, ob Nugg.ad gesendet werden soll
     *
     * @param shouldTrack gesetzt?
     */
    public void setNuggAdActivated(boolean shouldTrack)
    {
        if (context != null)
        {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("TrackingNuggAdActivated", shouldTrack).apply();
            nuggAdActivated = shouldTrack;
        }
    }

    //endregion

    /**
     * Sende GTM Event-Tracking-Events
     *
     * @param c             Context
     * @param sN            Screenname
     * @param eventCategory Kategorie
     * @param eventAction   Aktion
     * @param eventLabel    Label
     */
    public void trackEvent(Context c, String sN, String eventCategory, String eventAction,
                           String eventLabel)
    {
        if (c != null)
        {
            // sN is only null-checked, so an empty screen name is still sent. The other three
            // fields must be non-empty.
            if (sN != null && eventCategory != null && !eventCategory.equals("") && eventAction != null && !eventAction.equals("") && eventLabel != null && !eventLabel.equals("") && isGtmActivated())
            {
                com.google.android.gms.tagmanager.TagManager.getInstance(c).getDataLayer().pushEvent("ga_event", com.google.android.gms.tagmanager.DataLayer.mapOf("screenName", sN, "eventCategory", eventCategory, "eventAction", eventAction, "eventLabel", eventLabel));
                Log.d("TrackingGTM", "EventTracking screenName: " + sN + " eventCategory: " + eventCategory + " eventAction: " + eventAction + " eventLabel: " + eventLabel);
            }
        }
    }

    /**
     * Initialisiere den Nugg.ad-Service
     *
     * @param context    context
     * @param nuggContent nugg_ad_content
     * @param fallback   nugg_ad_fallback
     * @param style      nugg_ad_style
     */
    public void requestNuggAd(Context context, String nuggContent, String fallback, String style)
    {
        Log.d("requestNuggAd", "nugg_ad_content: " + nuggContent + ", nugg_ad_fallback: " + fallback + ", nugg_ad_style: " + style);
        // The fallback is URI-encoded and stored, and the nugg.ad URL is cleared, even when Nugg.ad
        // is disabled.
        AppState.getInstance().setNuggAdFallbackUrl(Uri.encode(fallback));
        AppState.getInstance().setNuggAdUrl(null);

        // The setting is read with the configured context field, not the context parameter.
        if (isNuggAdActivated())
        {
            new ad.nugg.android.a_2(new NuggAdListener()).a(context, nuggContent, style);
        }
    }
}
