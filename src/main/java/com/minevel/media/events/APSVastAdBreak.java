/*
 * Turns ad break configuration and VAST responses into video ad units and banner overlays for the
 * media player. The static builders (parseAdBreaksDictionary, generateAdBreaks, copyAdBreak) make
 * one APSVastAdBreak per configured break from a shared template, and configureFromDictionary then
 * applies that break's own settings. As an APSMediaEvent, onPreload fetches and parses each
 * source, following wrapper chains, into a pod of selected ads and a buffet of the other ads.
 * onTrigger reads the ads and buffet lists that onPreload stores, so preload has to complete
 * first; it then inserts media units into the player's playlist, or adds overlays for nonlinear
 * breaks. Parcel support writes and reads every field in one fixed order.
 */
package com.minevel.media.events;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.minevel.media.APSMediaBuilder;
import com.minevel.media.APSMediaBuilder.APSResolvMultipleAdsConflictsBy;
import com.minevel.media.APSMediaBuilder.APSWebviewDismissedAction;
import com.minevel.media.APSMediaPlayer;
import com.minevel.media.APSMediaTrackableObject;
import com.minevel.media.APSMediaTrackingEvents;
import com.minevel.media.events.APSMediaOverlay.APSMediaOverlayPosition;
import com.minevel.media.events.APSMediaUnit.APSMediaControlsDisplay;
import com.minevel.overlaycontrollers.APSMediaPlayerSkipOverlayController;
import com.minevel.utilities.GetImageAsync;
import com.minevel.utilities.VPUtilities;
import com.minevel.vast.APSVASTAdNode;
import com.minevel.vast.APSVASTCreativeNode;
import com.minevel.vast.APSVASTIconNode;
import com.minevel.vast.APSVASTInLineNode;
import com.minevel.vast.APSVASTLinearNode;
import com.minevel.vast.APSVASTMediaFileNode;
import com.minevel.vast.APSVASTNonLinearAdsNode;
import com.minevel.vast.APSVASTNonLinearNode;
import com.minevel.vast.APSVASTRootNode;
import com.minevel.vast.APSVASTRootNode.APSAdPodFallback;
import com.minevel.vast.APSVASTWrapperNode;
import com.minevel.vast.APSVASTXMLNode;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutionException;

import org.jdom2.JDOMException;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import static com.minevel.media.APSMediaBuilder.APSResolvMultipleAdsConflictsBy.*;
import static com.minevel.media.APSMediaBuilder.APSWebviewDismissedAction.*;
import static com.minevel.media.events.APSMediaEvent.APSMediaEventState.*;
import static com.minevel.media.events.APSMediaOverlay.APSMediaOverlayPosition.*;
import static com.minevel.media.events.APSMediaUnit.APSMediaControlsDisplay.*;
import static com.minevel.media.events.APSVastAdBreak.APSVASTConfigurationOptions.*;
import static com.minevel.overlaycontrollers.APSMediaPlayerSkipOverlayController.APSSkipOverlayProgressPosition.*;
import static com.minevel.vast.APSVASTRootNode.APSAdPodFallback.*;

/**
 * Holds both settings (the public fields, read when units and overlays are built) and runtime
 * state (the fetched pod and buffet). The public fields are not checked when they are assigned.
 */
public class APSVastAdBreak extends APSMediaEvent{

    /**
     * Values stored under aps_meta_type in each linear unit's metadata by onTrigger, naming the
     * kind of break that produced the unit; the trailing dot is part of the value.
     */
    public static final String APSVastMidrollUnit = "midrolls.";
    public static final String APSVastPostrollUnit = "postrolls.";
    public static final String APSVastPrerollUnit = "prerolls.";

    /**
     * Metadata keys written on every generated unit or overlay: the item's position within the
     * break, the break's offset and the number of items in the break.
     */
    public static final String kAPSMetadataCurrentAdBreakIndex = "aps_vast_adbreak_index";
    public static final String kAPSMetadataCurrentAdBreakOffset = "aps_vast_adbreak_offset";
    public static final String kAPSMetadataTotalAdBreakAds = "aps_vast_adbreak_total";

    /**
     * Top-level keys recognised by parseAdBreaksDictionary; any other key in the configuration is
     * ignored.
     */
    private static final String PRECONTENT = "preContent";
    private static final String MIDCONTENT = "midContent";
    private static final String POSTCONTENT = "postContent";
    private static final String NONLINEARS = "nonLinears";

    /**
     * Ad sources in load order. String entries are VAST URLs and APSVASTRootNode entries are
     * parsed documents; an entry's list position becomes the source index of every ad it yields.
     */
    protected ArrayList<Object> sources;

    /**
     * Kind of break: the three content positions yield linear video units, APSVASTNonLinear yields
     * banner overlays. Ordinals are written to parcels, so reordering the constants changes what
     * restored breaks decode to.
     */
    public enum APSVASTConfigurationOptions {
        APSVASTPreContent,
        APSVASTPostContent,
        APSVASTMidContent,
        APSVASTNonLinear
    }

    /**
     * The pod (ads chosen for the break) and the buffet (the other inline ads in the same
     * responses). Both stay null until onPreload succeeds or a parcel restores them. Buffet units
     * are not inserted into the playlist; they are stored on each pod unit's buffet field.
     */
    private ArrayList<APSVASTInLineNode> ads = null;
    private ArrayList<APSVASTInLineNode> buffet = null;

    /**
     * Set by generateAdBreaks; a break built with the plain constructor has null here, and
     * onTrigger then takes the overlay path.
     */
    public APSVASTConfigurationOptions type;

    /**
     * Configured pairs copied into every linear unit's metadata in onTrigger before the break's
     * own keys, so a configured key with the same name as a break key is overwritten.
     */
    public HashMap<String, Object> metadata;

    /**
     * Action for when a user taps on a clickthrough of a videoad
     */

    public APSMediaBuilder.APSWebviewDismissedAction afterVideoAdTapped = APSMediaBuilder.APSWebviewDismissedAction.APSDoNothingOnWebviewDismiss;

    /**
     * Action for when a user taps on a clickthrough of a banner
     */

    public APSMediaBuilder.APSWebviewDismissedAction afterBannerTapped = APSMediaBuilder.APSWebviewDismissedAction.APSDoNothingOnWebviewDismiss;

    /**
     * Mime types preffered to disambiguate between more than one mediafile
     */

    public ArrayList<String> prefferedVideoMimeTypes = new ArrayList<String>(Arrays.asList(
        "video/mp4",
        "mobile/mp4",
        "mobile/m3u8",
        "application/x-mpegURL",
        "application/vnd.apple.mpegURL",
        "vnd.apple.mpegURL",
        "video/mpeg",
        "video/mp4",
        "video/m3u8"
    ));

    /**
     * Controls display for video ads
     */

    public APSMediaUnit.APSMediaControlsDisplay controlsDisplayForAds;

    /**
     * Controls parameters for video ads
     */

    public HashMap<String, Object> controlsParametersForAds;

    /**
     * Height for icons, defaults to 10%
     */

    public float defaultIconHeightPercentage;

    // countdown properties
    public boolean showCountdown;
    /**
     * Placement of the remaining-time text overlay added to each ad unit when showCountdown is
     * true; width and height are strings such as "64%" or "30" handed to the overlay unchanged.
     */
    public APSMediaOverlay.APSMediaOverlayPosition countdownPosition;
    public APSMediaOverlay.APSMediaOverlayPosition nextMediaCountdownPosition;
    public String countdownWidth;
    public String countdownHeight;
    public String countdownText;
    public String countdownFont;
    public String countdownSize;
    public String countdownColor;

    // skip button properties
    public APSMediaOverlay.APSMediaOverlayPosition skipButtonPosition;
    /**
     * Skip delay used when a linear has no skipoffset attribute; -1 means no skip button. A
     * skipoffset attribute replaces this value even when it is set, including with -1 if the
     * attribute can't be parsed.
     */
    public int defaultSkipOffset;
    public int skipButtonBorderRadius;
    /**
     * Optional skip button styling; a null value leaves the matching key out of the skip overlay's
     * parameters.
     */
    public String skipButtonText;
    public String skipButtonTextColor;
    public String skipButtonBorderColor;
    public String skipButtonBackgroundColor;
    public String skipButtonWidth;
    public String skipButtonHeight;
    /**
     * Accepted from configuration as either a string or a number.
     */
    public int skipButtonPadding;

    // progress circle properties
    public String skipButtonProgressCircleColor;
    /**
     * The progress circle text color is written to the skip overlay under the same textColor key
     * as skipButtonTextColor and after it, so it wins when both are set.
     */
    public String skipButtonProgressCircleTextColor;
    public String skipButtonProgressCircleTrackColor;
    /**
     * Mapped from "left" or "right"; any other configured string hides the progress indicator.
     */
    public APSMediaPlayerSkipOverlayController.APSSkipOverlayProgressPosition skipButtonProgressPosition;

    /**
     * Policy used to resolve multiple ads scenarios:
     * By dropping or by selecting one at random or the first one
     */

    public APSMediaBuilder.APSResolvMultipleAdsConflictsBy multipleAdsConflictsPolicy;

    /**
     * Passed to APSVASTRootNode.getAdsWithFallback to decide which ads form the pod; every other
     * ad in the same document goes to the buffet.
     */
    public APSVASTRootNode.APSAdPodFallback adPodFallbackStrategy;

    // banner properties
    public APSMediaOverlay.APSMediaOverlayPosition bannerPosition;
    /**
     * Close button settings copied into each banner overlay's parameters when the ad is closable;
     * the size and offsets are integers passed through unchanged.
     */
    public boolean showBannerCloseButton;
    /**
     * Downloaded synchronously by configureFromDictionary; copyAdBreak shares the same Bitmap
     * object instead of duplicating it.
     */
    public Bitmap bannerCloseButtonImage;
    public String bannerCloseButtonBackgroundColor;
    public String bannerCloseButtonXColor;
    public String bannerCloseButtonProgressColor;
    public String bannerCloseButtonTrackColor;
    /**
     * Alpha values are fractions between 0 and 1, sent to the overlay as initialAlpha and
     * finalAlpha.
     */
    public float bannerCloseButtonInitialAlpha;
    public float bannerCloseButtonFinalAlpha;
    public int bannerCloseButtonSize;
    public int bannerCloseButtonOffsetX;
    public int bannerCloseButtonOffsetY;

    /**
     * Start points looked up by setPointsForOverlayForAdBreak for "#n" offsets (1-based) and for
     * "start".
     */
    public ArrayList<String> defaultAdBreakPositions;
    /**
     * Banner length used when a nonlinear has no usable minSuggestedDuration; the overlay's end
     * point becomes "+" followed by this value, e.g. "+10".
     */
    public int defaultBannerAdBreakDuration;
    /**
     * Bounding box for banners: larger nonlinears are eligible only when scalable, and the 320x50
     * default gives a target aspect ratio of 320 / 50 = 6.4.
     */
    public int bannerMaxSizeWidth;
    public int bannerMaxSizeHeight;

    // general options
    public boolean debugMode;
    /**
     * Fade-in times copied onto each icon and banner overlay.
     */
    public float iconFadeInDuration;
    public float bannerFadeInDuration;
    /**
     * When true every banner overlay takes the full box size instead of the smaller of its own
     * size and the box.
     */
    public boolean stretchBannersToMaxSize;
    /**
     * When false onPreload passes a null wrapper chain, so adsForRootWithWrappers never fetches a
     * wrapper's next URL.
     */
    public boolean followWrappers;
    /**
     * When false and more than one pod ad is found, multipleAdsConflictsPolicy cuts the pod to one
     * ad or drops the break.
     */
    public boolean allowMultipleAds;
    /**
     * Delay before a banner's close button activates; set from banners.skipOffset and then
     * overridden by closeButton.activationOffset when both are given.
     */
    public int bannerSkipOffset;
    /**
     * Start point string from a midroll or nonlinear entry; onTrigger also stores it on each
     * overlay as the break offset.
     */
    public String adOffset;
    /**
     * True when a midroll or nonlinear entry had no offset.
     */
    public boolean isDynamicAdBreak;
    /**
     * When set, written into the process-wide http.agent system property before each VAST request,
     * so the value stays in effect for the rest of the process.
     */
    public String userAgent;

    /**
     * Defaults: no skip button unless the VAST supplies skipoffset, countdown bottom-left, skip
     * button bottom-right, banners at the bottom within 320x50 lasting 10, first-ad conflict
     * policy and the select-all pod fallback. allowMultipleAds and debugMode keep Java's false
     * default.
     */
    public APSVastAdBreak() {
        this.sources = new ArrayList<>();

        this.ads = null;
        this.buffet = null;

        this.afterVideoAdTapped = APSDoNothingOnWebviewDismiss;
        this.afterBannerTapped = APSDoNothingOnWebviewDismiss;

        this.prefferedVideoMimeTypes = new ArrayList<String>(Arrays.asList(
                "video/mp4",
                "mobile/mp4",
                "mobile/m3u8",
                "application/x-mpegURL",
                "application/vnd.apple.mpegURL",
                "vnd.apple.mpegURL",
                "video/mpeg",
                "video/mp4",
                "video/m3u8"
        ));

        // skipButtonBorderRadius is assigned again further down; the later value of 10 is what a
        // new break holds.
        this.skipButtonBorderRadius = -1;
        this.userAgent = null;

        this.controlsDisplayForAds = APSMediaControlsDisplayNone;
        this.defaultIconHeightPercentage = 10.0f;

        this.countdownPosition = kAPSMediaOverlayPositionBottomLeft;
        this.showCountdown = true;

        this.skipButtonPosition = kAPSMediaOverlayPositionBottomRight;
        this.defaultSkipOffset = -1;
        this.skipButtonProgressPosition = kAPSSkipOverlayProgressPositionRight;
        this.skipButtonPadding = 5;
        this.skipButtonBorderRadius = 10;
        this.skipButtonWidth = "75";
        this.skipButtonHeight = "30";

        this.countdownWidth = "64%";
        this.countdownHeight = "30";

        this.defaultBannerAdBreakDuration = 10;

        this.bannerMaxSizeWidth = 320;
        this.bannerMaxSizeHeight = 50;

        this.iconFadeInDuration = 0.5f;
        this.bannerFadeInDuration = 0.5f;
        this.showCountdown = true;
        this.stretchBannersToMaxSize = false;

        this.multipleAdsConflictsPolicy = APSResolvMultipleAdsConflictsBySelectingFirst;

        this.adPodFallbackStrategy = APSAdPodFallbackSelectAll;
        this.bannerSkipOffset = 3;
        this.bannerPosition = kAPSMediaOverlayPositionBottom;
        this.showBannerCloseButton = true;
        this.bannerCloseButtonInitialAlpha = 0.5f;
        this.bannerCloseButtonFinalAlpha = 0.7f;
        this.bannerCloseButtonSize = 20;
        this.bannerCloseButtonOffsetX = 0;
        this.bannerCloseButtonOffsetY = 0;

        this.followWrappers = true;
    }

    /**
     * Clones the configuration of a template break so each configured break can be adjusted
     * without touching the template. The source, MIME type and default position lists are new
     * lists holding the same elements, while controlsParametersForAds and bannerCloseButtonImage
     * are shared references. The pod, buffet, metadata, generatedUnits and isDynamicAdBreak are
     * not copied, so the copy keeps the constructor's values for them.
     */
    public static APSVastAdBreak copyAdBreak(APSVastAdBreak adbreak) {

        APSVastAdBreak str = new APSVastAdBreak();

        // Replaces the constructor's empty list; URL strings and node objects are shared, not
        // duplicated.
        str.sources = new ArrayList<>();
        str.sources.addAll(adbreak.sources);

        str.type = adbreak.type;
        str.adOffset = adbreak.adOffset;

        str.afterVideoAdTapped = adbreak.afterVideoAdTapped;
        str.afterBannerTapped = adbreak.afterBannerTapped;

        // A null list on the template becomes an empty list on the copy, never null.
        str.prefferedVideoMimeTypes = new ArrayList<>();

        if (adbreak.prefferedVideoMimeTypes != null) {
            str.prefferedVideoMimeTypes.addAll(adbreak.prefferedVideoMimeTypes);
        }

        str.controlsDisplayForAds = adbreak.controlsDisplayForAds;
        str.controlsParametersForAds = adbreak.controlsParametersForAds;

        str.multipleAdsConflictsPolicy = adbreak.multipleAdsConflictsPolicy;

        str.countdownPosition = adbreak.countdownPosition;
        str.skipButtonPosition = adbreak.skipButtonPosition;
        str.nextMediaCountdownPosition = adbreak.nextMediaCountdownPosition;

        str.countdownWidth = adbreak.countdownWidth;
        str.countdownHeight = adbreak.countdownHeight;

        str.countdownText = adbreak.countdownText;
        str.countdownFont = adbreak.countdownFont;
        str.countdownSize = adbreak.countdownSize;
        str.countdownColor = adbreak.countdownColor;

        str.defaultSkipOffset = adbreak.defaultSkipOffset;
        str.skipButtonBorderRadius = adbreak.skipButtonBorderRadius;
        str.skipButtonText = adbreak.skipButtonText;
        str.skipButtonTextColor = adbreak.skipButtonTextColor;
        str.skipButtonBorderColor = adbreak.skipButtonBorderColor;
        str.skipButtonBackgroundColor = adbreak.skipButtonBackgroundColor;
        str.skipButtonWidth = adbreak.skipButtonWidth;
        str.skipButtonHeight = adbreak.skipButtonHeight;

        str.skipButtonProgressCircleColor = adbreak.skipButtonProgressCircleColor;
        str.skipButtonProgressCircleTextColor = adbreak.skipButtonProgressCircleTextColor;
        str.skipButtonProgressCircleTrackColor = adbreak.skipButtonProgressCircleTrackColor;
        str.skipButtonProgressPosition = adbreak.skipButtonProgressPosition;

        str.adPodFallbackStrategy = adbreak.adPodFallbackStrategy;

        // Same rule as the MIME types: a null list becomes an empty one.
        str.defaultAdBreakPositions = new ArrayList<>();

        if (adbreak.defaultAdBreakPositions != null) {
            str.defaultAdBreakPositions.addAll(adbreak.defaultAdBreakPositions);
        }

        str.defaultBannerAdBreakDuration = adbreak.defaultBannerAdBreakDuration;
        str.bannerMaxSizeWidth = adbreak.bannerMaxSizeWidth;
        str.bannerMaxSizeHeight = adbreak.bannerMaxSizeHeight;

        str.defaultIconHeightPercentage = adbreak.defaultIconHeightPercentage;
        str.iconFadeInDuration = adbreak.iconFadeInDuration;
        str.bannerFadeInDuration = adbreak.bannerFadeInDuration;
        str.showCountdown = adbreak.showCountdown;
        str.stretchBannersToMaxSize = adbreak.stretchBannersToMaxSize;
        str.bannerSkipOffset = adbreak.bannerSkipOffset;
        str.skipButtonPadding = adbreak.skipButtonPadding;

        str.bannerPosition = adbreak.bannerPosition;
        str.showBannerCloseButton = adbreak.showBannerCloseButton;
        str.bannerCloseButtonImage = adbreak.bannerCloseButtonImage;
        str.bannerCloseButtonBackgroundColor = adbreak.bannerCloseButtonBackgroundColor;
        str.bannerCloseButtonXColor = adbreak.bannerCloseButtonXColor;
        str.bannerCloseButtonInitialAlpha = adbreak.bannerCloseButtonInitialAlpha;
        str.bannerCloseButtonFinalAlpha = adbreak.bannerCloseButtonFinalAlpha;
        str.bannerCloseButtonSize = adbreak.bannerCloseButtonSize;
        str.bannerCloseButtonOffsetX = adbreak.bannerCloseButtonOffsetX;
        str.bannerCloseButtonOffsetY = adbreak.bannerCloseButtonOffsetY;
        str.bannerCloseButtonProgressColor = adbreak.bannerCloseButtonProgressColor;
        str.bannerCloseButtonTrackColor = adbreak.bannerCloseButtonTrackColor;

        str.followWrappers = adbreak.followWrappers;
        str.allowMultipleAds = adbreak.allowMultipleAds;
        str.userAgent = adbreak.userAgent;

        str.debugMode = adbreak.debugMode;

        return str;
    };

    /**
     * Expands a configuration map into ad breaks, one per entry under preContent, midContent,
     * postContent and nonLinears, each built from the template adbreak. Results are grouped by key
     * in the map's iteration order, which for Gson's LinkedTreeMap is the order the keys appeared
     * in the JSON. Each recognised value must be a list of JSON objects.
     */
    public static ArrayList<APSVastAdBreak> parseAdBreaksDictionary(LinkedTreeMap<String, Object> config, APSVastAdBreak adbreak)
    {
        ArrayList<APSVastAdBreak> list = new ArrayList<>();

        for (Map.Entry<String,Object> entry : config.entrySet()) {
            switch (entry.getKey()) {
                case PRECONTENT:
                    list.addAll(generateAdBreaks((ArrayList<LinkedTreeMap<String, Object>>) entry.getValue(), APSVASTPreContent, adbreak));
                    break;
                case MIDCONTENT:
                    list.addAll(generateAdBreaks((ArrayList<LinkedTreeMap<String, Object>>) entry.getValue(), APSVASTMidContent, adbreak));
                    break;
                case POSTCONTENT:
                    list.addAll(generateAdBreaks((ArrayList<LinkedTreeMap<String, Object>>) entry.getValue(), APSVASTPostContent, adbreak));
                    break;
                case NONLINEARS:
                    list.addAll(generateAdBreaks((ArrayList<LinkedTreeMap<String, Object>>) entry.getValue(), APSVASTNonLinear, adbreak));
                    break;
            }
        }

        return list;
    }

    /**
     * Builds one break per config object: copy the template, attach metadata and urls, set the
     * type, then apply the object's own overrides through configureFromDictionary. The template is
     * never modified.
     */
    public static ArrayList<APSVastAdBreak> generateAdBreaks(ArrayList<LinkedTreeMap<String, Object>> adbreaks, APSVASTConfigurationOptions type, APSVastAdBreak adbreak)
    {
        ArrayList<APSVastAdBreak> list = new ArrayList<>();

        for (Object config: adbreaks) {

            APSVastAdBreak configured = copyAdBreak(adbreak);
            LinkedTreeMap<String, Object> cfig = (LinkedTreeMap<String,Object>)config;

            // metadata is optional; without it the break's metadata stays null and onTrigger
            // writes only its own keys.
            if (cfig.get("metadata") != null) {
                // Copied into a new HashMap so later edits to the break's metadata do not reach
                // the parsed JSON tree.
                configured.metadata = new HashMap<>((LinkedTreeMap<String, Object>)cfig.get("metadata"));
            }

            // Every entry must carry a urls list; a missing one makes addAll throw.
            configured.sources.addAll((ArrayList<String>)cfig.get("urls"));
            configured.type = type;

            // Pre- and postroll entries ignore offset; for the others a missing offset marks the
            // break dynamic and leaves adOffset null.
            if (type != APSVASTPreContent && type != APSVASTPostContent) {
                String offset = (String)cfig.get("offset");
                configured.isDynamicAdBreak = offset == null;
                configured.adOffset = offset;
            }

            // Forced true for every generated break; configureFromDictionary reads no key for
            // either flag, so onPreload's conflict policy does not cut a generated break's pod
            // unless the flag is changed afterwards.
            configured.allowMultipleAds = true;
            configured.followWrappers = true;

            // Runs last so the entry's own keys override the values copied from the template.
            configured.configureFromDictionary(cfig);

            list.add(configured);
        }

        return list;
    }

    /**
     * APSMediaEvent overrides
     *
     */

    @Override
    public void onPreload()
    {
        // Breaks that already hold ads, such as one restored from a parcel with a non-empty pod,
        // report preloaded again without fetching; non-null but empty lists fall through to a full
        // reload.
        if (this.ads != null && this.buffet != null) {
            if (this.ads.size() > 0 || this.buffet.size() > 0) {
                updateState(APSMediaEventStatePreloaded);
                return;
            }
        }

        // A null source list fails at once without sending any error tracking URL.
        if (this.sources == null)
        {
            APSMediaPlayer.getInstance().log("AdBreak configured with null sources.");
            updateState(APSMediaEventStateFailed);
        } else {

            // Pod and buffet are gathered across all sources in source order; a source that yields
            // nothing is passed over silently.
            ArrayList<APSVASTInLineNode> pod = new ArrayList<>();
            ArrayList<APSVASTInLineNode> buffet = new ArrayList<>();
            ArrayList<APSVASTWrapperNode> wrappers = null;

            int sourceIdx = 0;

            for (Object source: this.sources) {

                // A fresh empty chain per source, so wrappers from one source are never merged
                // into another source's ads; when following is off the chain stays null.
                if (this.followWrappers) {
                    wrappers = new ArrayList<>();
                }

                // Blocks the calling thread until the download and any wrapper downloads finish,
                // because adsForURLWithWrappers waits on its task with get().
                if (source instanceof String) {
                    APSMediaPlayer.getInstance().log("Loading VAST from URL: " + (String)source);
                    HashMap<String, ArrayList<APSVASTInLineNode>> result = adsForURLWithWrappers((String)source, wrappers, sourceIdx);

                    // result is null when the response parsed to a root with no children or with a
                    // head element, and an empty map when the URL was malformed or the download
                    // failed; both add nothing.
                    if (result != null) {
                        if (result.get("pod") != null) {
                            pod.addAll(result.get("pod"));
                        }

                        if (result.get("buffet") != null) {
                            buffet.addAll(result.get("buffet"));
                        }
                    }

                } else if (source instanceof APSVASTRootNode) {
                    // Parsed documents skip the download, and their ads get a null source URL.
                    HashMap<String, ArrayList<APSVASTInLineNode>> results = adsForRootWithWrappers((APSVASTRootNode)source, wrappers, sourceIdx, null);

                    if (results.get("pod") != null) {
                        pod.addAll(results.get("pod"));
                    }

                    if (results.get("buffet") != null) {
                        buffet.addAll(results.get("buffet"));
                    }
                }

                // Incremented for every entry, including ones of other types, so indexes always
                // match positions in sources.
                sourceIdx++;
            }

            // Success depends on the pod alone: if every source gave an empty pod the break fails,
            // whatever the buffet holds.
            if (pod.size() > 0) {

                APSMediaPlayer.getInstance().log("Retrieved "+pod.size()+" ads");

                // With allowMultipleAds false and more than one pod ad: Dropping sends error 1003
                // through the break's error URLs and returns before the ads are stored;
                // SelectingFirst keeps the first ad; SelectingRandom keeps one at a uniform random
                // index, e.g. three ads give nextInt(3), a value from 0 to 2.
                if (!this.allowMultipleAds) {
                    if (pod.size() > 1) {
                        switch (this.multipleAdsConflictsPolicy) {
                            case APSResolvMultipleAdsConflictsByDropping:
                                trackErrorWithCode(1003, "adbreak does not allow multiple ads");
                                return;
                            case APSResolvMultipleAdsConflictsBySelectingFirst:
                                pod = new ArrayList<>(Collections.singletonList(pod.get(0)));
                                break;
                            case APSResolvMultipleAdsConflictsBySelectingRandom:
                                pod = new ArrayList<>(Collections.singletonList(pod.get(new Random().nextInt(pod.size()))));
                                break;
                        }

                    }
                }

                APSMediaPlayer.getInstance().log("Ads after applying multiple ads policy: "+pod.size());
                // The buffet is stored as gathered; ads removed from the pod by the conflict
                // policy are not moved into it.
                this.ads = pod;
                this.buffet = buffet;

                // If onUnload ran while the blocking downloads were in progress the state is
                // already unloaded, and onUnload runs again instead of marking the break
                // preloaded.
                if (getState() == APSMediaEventStateUnloaded) {
                    APSMediaPlayer.getInstance().log("AdBreak was unloaded before preloaded finished.");
                    onUnload();
                } else {
                    updateState(APSMediaEventStatePreloaded);
                }

            } else {

                // No pod ads from any source: the break fails without sending an error tracking
                // URL.
                updateState(APSMediaEventStateFailed);
            }
        }
    }

    @Override
    public void onTrigger()
    {
        // Only the three content types build media units; APSVASTNonLinear and a null type build
        // overlays.
        if (this.type == APSVASTPreContent || this.type == APSVASTPostContent || this.type == APSVASTMidContent)
        {
            // Buffet units are built first, with no buffet of their own, and that list is then
            // stored on every pod unit, so the order of the two calls matters. Both passes send
            // error 403 for creatives with no usable media file.
            ArrayList<APSMediaUnit> units = this.unitsForLinearsInInlineNodesWithBuffet(this.ads, this.unitsForLinearsInInlineNodesWithBuffet(this.buffet,null));

            if (units != null && units.size() > 0) {
                // Break start tracking goes on the first unit and break end tracking on the last.
                this.setAdBreakTrackingForArray(units);

                for (APSMediaUnit unit: units) {

                    if (this.metadata != null) {
                        unit.metadata.putAll(this.metadata);
                    }

                    // Units are numbered from 1: the second of three units gets index 2 and total
                    // 3.
                    unit.metadata.put(kAPSMetadataCurrentAdBreakIndex, units.indexOf(unit) + 1);
                    unit.metadata.put(kAPSMetadataTotalAdBreakAds, units.size());

                    if (this.type == APSVASTPreContent) {
                        unit.metadata.put("aps_meta_type", APSVastPrerollUnit);
                        // Offsets: 0 for prerolls, the player's current playback time for midrolls
                        // and Integer.MAX_VALUE for postrolls.
                        unit.metadata.put(kAPSMetadataCurrentAdBreakOffset, 0);

                    } else if (this.type == APSVASTMidContent) {
                        unit.metadata.put("aps_meta_type", APSVastMidrollUnit);
                        unit.metadata.put(kAPSMetadataCurrentAdBreakOffset, APSMediaPlayer.getInstance().currentPlaybackTime());
                    } else if (this.type == APSVASTPostContent) {
                        unit.metadata.put("aps_meta_type", APSVastPostrollUnit);
                        unit.metadata.put(kAPSMetadataCurrentAdBreakOffset, Integer.MAX_VALUE);
                    }

                    // Back-reference that onUnload uses to find and remove this break's units.
                    unit.sourceAdBreak = this;
                }

                APSMediaPlayer.getInstance().log("Inserting "+units.size()+" units");

                // A midroll interrupts the current content unit: the unit must exist, its passed
                // overlays and events are pruned, and it is queued again after the ads.
                if (this.type == APSVASTMidContent) {
                    APSMediaUnit currentUnit = APSMediaPlayer.getInstance().currentUnit();

                    // With no current unit there is nothing to queue after the ads, so the break
                    // fails and inserts nothing.
                    if (currentUnit == null) {
                        updateState(APSMediaEventStateFailed);
                        return;
                    }

                    // The content unit, queued again after the ads, gets autoplay on.
                    currentUnit.shouldAutoplay = true;
                    ArrayList<APSMediaOverlay> overlays = currentUnit._overlays;

                    if (overlays != null) {
                        Iterator<APSMediaOverlay> iter = overlays.iterator();

                        while(iter.hasNext()) {
                            APSMediaOverlay overlay = iter.next();
                            // Drops overlays whose start point is at or before this break's start,
                            // as those points have already been passed; any media-route-button
                            // overlay is kept whatever its start.
                            if (overlay.startPoint() <= this.startPoint() && !(overlay.type.equals("media-route-button"))) {
                                iter.remove();
                            }
                        }
                    }

                    ArrayList<APSMediaEvent> events = currentUnit._events;

                    if (events != null) {
                        Iterator<APSMediaEvent> iter = events.iterator();

                        while(iter.hasNext()) {
                            APSMediaEvent event = iter.next();
                            // The same pruning for the unit's events, including any event that
                            // starts at exactly this break's point.
                            if (event.startPoint() <= this.startPoint()) {
                                iter.remove();
                            }
                        }
                    }

                    // Ads first, then the content unit, e.g. [ad1, ad2, content].
                    ArrayList<APSMediaUnit> adUnits = new ArrayList<>(units);
                    adUnits.add(currentUnit);

                    // canReplay decides between replacing the current playlist entry with this
                    // list and inserting the list.
                    if (currentUnit.canReplay) {
                        APSMediaPlayer.getInstance().replaceCurrentUnitWithUnits(adUnits);
                    } else {
                        APSMediaPlayer.getInstance().insertMediaUnits(adUnits);
                    }

                } else {
                    // Pre- and postrolls are inserted as built, with no content unit appended.
                    APSMediaPlayer.getInstance().insertMediaUnits(units);
                }
            } else {
                APSMediaPlayer.getInstance().log("AdBreak does not contain any valid units");
                this.trackErrorWithCode(1006, "AdBreak does not contain any valid units");
                this.updateState(APSMediaEvent.APSMediaEventState.APSMediaEventStateFailed);
            }
        }
        else
        {
            // Banners come only from the pod; buffet ads are not used on this path.
            ArrayList<APSMediaOverlay> overlays = overlaysForNonlinearsInInlineNodes(this.ads);

            if (overlays != null && overlays.size() > 0) {

                for (APSMediaOverlay overlay: overlays) {

                    // Overlays whose AdParameters named no position take the break's
                    // bannerPosition.
                    if (overlay.position == APSMediaOverlay.APSMediaOverlayPosition.kAPSMediaOverlayPositionUnspecified) {
                        overlay.position = this.bannerPosition;
                    }

                    // Each banner takes this break's repeatAfter and start point, so all of them
                    // appear at the point where the break fires.
                    overlay.repeatAfter = this.repeatAfter;

                    overlay.setStartPoint(String.valueOf(this.startPoint()));
                }
                APSMediaPlayer.getInstance().log("Inserting "+overlays.size()+" overlay(s)");
                setAdBreakTrackingForArray(overlays);

                for (APSMediaOverlay overlay : overlays) {
                    // Overlays are numbered from 0, unlike linear units which start at 1; the
                    // offset is the configured adOffset string, which may be null for a dynamic
                    // break.
                    overlay.metadata.put(kAPSMetadataCurrentAdBreakIndex, overlays.indexOf(overlay));
                    overlay.metadata.put(kAPSMetadataTotalAdBreakAds, overlays.size());
                    overlay.metadata.put(kAPSMetadataCurrentAdBreakOffset, this.adOffset);
                    overlay.metadata.put("aps_meta_type", "overlays.");
                }

                // Overlays are added directly to the player; they are not playlist units, so
                // onUnload does not remove them.
                APSMediaPlayer.getInstance().addOverlays(overlays);

            } else {
                APSMediaPlayer.getInstance().log("AdBreak does not contain any valid units");
                this.trackErrorWithCode(1006, "AdBreak does not contain any valid units");

                updateState(APSMediaEventStateFailed);
            }
        };

        // An unload that arrived during trigger wins: onUnload removes any units this break just
        // inserted.
        if (getState() == APSMediaEventStateUnloaded) {
            APSMediaPlayer.getInstance().log("AdBreak was unloaded before trigger finished.");
            onUnload();
        } else if (this.type != APSVASTNonLinear) {
            APSMediaPlayer.getInstance().step();
        }
    }

    /**
     * No per-update work; all of the break's effect happens in onPreload and onTrigger.
     */
    @Override
    public void onUpdate()
    {
    }

    /**
     * Units found in the playlist by onUnload; this class only adds to the list and writes it to
     * parcels.
     */
    private ArrayList<APSMediaUnit> generatedUnits;

    @Override
    public void onUnload()
    {
        // remove all generated units from playlist

        ArrayList<APSMediaEvent> playlist = new ArrayList<>(APSMediaPlayer.getInstance().getPlaylist());
        // onUnload walks a copy of the playlist so the removal call can't disturb the iteration;
        // every unit whose sourceAdBreak is this break is recorded in generatedUnits and queued
        // for removal.
        ArrayList<APSMediaEvent> sourcesRemoving = new ArrayList<>();

        for (APSMediaEvent evt: playlist) {
            if (evt instanceof APSMediaUnit && ((APSMediaUnit)evt).sourceAdBreak == this) {
                if (this.generatedUnits == null) {
                    this.generatedUnits = new ArrayList<>();
                }

                this.generatedUnits.add((APSMediaUnit)evt);
                sourcesRemoving.add(evt);
            }
        }

        // One removal call for all matching units; an empty list is passed when none were found.
        APSMediaPlayer.getInstance().removeMediaUnits(sourcesRemoving);
    }

    /**
     * Applies optional per-break settings from a parsed JSON map; absent keys keep their current
     * values. Gson stores JSON numbers in these maps as Double, hence the (double) and Number
     * casts. Keys read with a String cast or Integer.parseInt (skipButton.defaultOffset,
     * closeButton.offsetX and offsetY) must be JSON strings or the call throws. Always returns
     * true.
     */
    public boolean configureFromDictionary(Map<String, Object> config)
    {
        if (config.get("afterBannerTapped") != null) {
            String afterCfg = (String)config.get("afterBannerTapped");

            // Unknown strings leave afterBannerTapped unchanged.
            switch (afterCfg) {
                case ("doNothing"):
                    this.afterBannerTapped = APSDoNothingOnWebviewDismiss;
                    break;
                case ("closeOverlay"):
                    this.afterBannerTapped = APSHideOverlayOnWebviewDismiss;
                    break;
                case ("skipUnit"):
                    this.afterBannerTapped = APSSkipUnitOnWebviewDismiss;
                    break;
            }
        }

        // Only doNothing and skipUnit are accepted for video ads; closeOverlay or anything else
        // leaves the value unchanged.
        if (config.get("afterVideoAdTapped") != null) {

            String afterCfg = (String)config.get("afterVideoAdTapped");

            if (afterCfg.equals("doNothing")) {
                this.afterVideoAdTapped = APSDoNothingOnWebviewDismiss;
            } else if (afterCfg.equals("skipUnit")) {
                this.afterVideoAdTapped = APSSkipUnitOnWebviewDismiss;
            }
        }

        if (config.get("videoMimeTypes") != null) {
            // Replaces the whole preference list; its order is the order in which MIME types are
            // tried when a media file is chosen.
            this.prefferedVideoMimeTypes = (ArrayList<String>)config.get("videoMimeTypes");
        }

        // Nested objects must be JSON objects, which Gson yields as LinkedTreeMap; another shape
        // fails the cast.
        LinkedTreeMap<String, Object> controls = (LinkedTreeMap<String,Object>)config.get("controls");

        if (controls != null) {

            String controlpload = (String)controls.get("position");

            if (controlpload != null) {
                // Any position other than top or bottom turns ad controls off.
                switch (controlpload) {
                    case "top":
                        this.controlsDisplayForAds = APSMediaControlsDisplayTop;
                        break;
                    case "bottom":
                        this.controlsDisplayForAds = APSMediaControlsDisplayBottom;
                        break;
                    default:
                        this.controlsDisplayForAds = APSMediaControlsDisplayNone;
                }
            }

            // Controls parameters are always rebuilt, from an empty map when controls is absent,
            // so every call to this method replaces the parameters copied from the template.
            this.controlsParametersForAds = APSMediaBuilder.controlsParametersFromDictionary(new HashMap<>(controls));
        }
        else
        {
            this.controlsParametersForAds = APSMediaBuilder.controlsParametersFromDictionary(new HashMap<>());
        }

        if (config.get("defaultAdBreakPositions") != null) {
            this.defaultAdBreakPositions = (ArrayList<String>)config.get("defaultAdBreakPositions");
        }

        String fallbackConfig = (String)config.get("adPodFallback");

        if (fallbackConfig != null) {
            // "all" maps to SelectAll and "first" to SelectFirst; any other string, e.g. "none",
            // maps to Drop.
            this.adPodFallbackStrategy = fallbackConfig.equals("all") ? APSAdPodFallbackSelectAll : (fallbackConfig.equals("first") ? APSAdPodFallbackSelectFirst : APSAdPodFallbackDrop);
        }

        String multipleAdPolicyConfig = (String)config.get("multiAdConflictPolicy");

        if (multipleAdPolicyConfig != null) {
            // "first" and "random" select a single ad; any other string, e.g. "drop", resolves
            // conflicts by dropping.
            this.multipleAdsConflictsPolicy = multipleAdPolicyConfig.equals("first") ? APSResolvMultipleAdsConflictsBySelectingFirst : (multipleAdPolicyConfig.equals("random") ? APSResolvMultipleAdsConflictsBySelectingRandom : APSResolvMultipleAdsConflictsByDropping);
        }

        // Stored for adsForURLWithWrappers, which puts it into http.agent before each request.
        if ((String)config.get("requestUserAgent") != null) {
            this.userAgent = (String)config.get("requestUserAgent");
        }

        LinkedTreeMap<String, Object> icons = (LinkedTreeMap<String, Object>)config.get("icons");

        if (icons != null) {

            if (icons.get("height") != null) {
                // Any JSON number is accepted; the value becomes each icon's height, e.g. 10 gives
                // "10.00%".
                this.defaultIconHeightPercentage = ((Number) icons.get("height")).floatValue();
            }

            if (icons.get("fadeIn") != null) {
                // fadeIn must be a JSON number: (double) unboxes Gson's Double before narrowing to
                // float.
                this.iconFadeInDuration = (float) (double) icons.get("fadeIn");
            }
        }

        LinkedTreeMap<String, Object> skipButton = (LinkedTreeMap<String, Object>)config.get("skipButton");

        if (skipButton != null) {

            if (skipButton.get("position") != null) {
                // Position strings are mapped by APSMediaBuilder.positionFromString; the same
                // mapping is used for countdown and banner positions.
                this.skipButtonPosition = APSMediaBuilder.positionFromString((String)skipButton.get("position"));
            }
            if (skipButton.get("defaultOffset") != null) {
                // defaultOffset must be a JSON string such as "5"; a JSON number fails the String
                // cast.
                this.defaultSkipOffset = Integer.valueOf((String)skipButton.get("defaultOffset"));
            }
            if (skipButton.get("text") != null) {
                this.skipButtonText = ((String)skipButton.get("text"));
            }
            if (skipButton.get("textColor") != null) {
                this.skipButtonTextColor = (String)skipButton.get("textColor");
            }

            if (skipButton.get("padding") != null) {
                // padding accepts a string ("8") or a number (8.0 becomes 8); values of other
                // types are ignored.
                if ((skipButton.get("padding")) instanceof String) {
                    this.skipButtonPadding = Integer.parseInt((String)skipButton.get("padding"));
                } else if ((skipButton.get("padding")) instanceof Double) {
                    this.skipButtonPadding = (int)(double) skipButton.get("padding");
                }
            }

            if (skipButton.get("width") != null) {
                this.skipButtonWidth = (String)skipButton.get("width");
            }
            if (skipButton.get("height") != null) {
                this.skipButtonHeight = (String)skipButton.get("height");
            }

            if (skipButton.get("backgroundColor") != null) {
                this.skipButtonBackgroundColor = (String)skipButton.get("backgroundColor");
            }

            LinkedTreeMap<String, Object> border = (LinkedTreeMap<String, Object>)skipButton.get("border");

            if (border != null) {
                if (border.get("color") != null) {
                    this.skipButtonBorderColor = (String)border.get("color");
                }
                if (border.get("radius") != null) {

                    // Same two forms as padding: "12" or 12.0 both give 12.
                    if ((border.get("radius")) instanceof String) {
                        this.skipButtonBorderRadius = Integer.parseInt((String)border.get("radius"));
                    } else if ((border.get("radius")) instanceof Double) {
                        this.skipButtonBorderRadius = (int)(double) border.get("radius");
                    }
                }
            }

            LinkedTreeMap<String, Object> progress = (LinkedTreeMap<String, Object>)skipButton.get("progress");

            if (progress != null) {

                String progPos = (String)progress.get("position");

                if (progPos != null) {
                    // "left" and "right" map directly; any other value, e.g. "none", hides the
                    // progress indicator.
                    this.skipButtonProgressPosition = progPos.equals("left") ? kAPSSkipOverlayProgressPositionLeft : (progPos.equals("right") ? kAPSSkipOverlayProgressPositionRight : kAPSSkipOverlayProgressPositionHidden);
                }

                if (progress.get("circleColor") != null) {
                    this.skipButtonProgressCircleColor = (String)progress.get("circleColor");
                }
                if (progress.get("trackColor") != null) {
                    this.skipButtonProgressCircleTrackColor = (String)progress.get("trackColor");
                }
                if (progress.get("textColor") != null) {
                    this.skipButtonProgressCircleTextColor = (String)progress.get("textColor");
                }
            }
        }

        LinkedTreeMap<String, Object> countdown = (LinkedTreeMap<String, Object>)config.get("countdown");

        if (countdown != null) {

            if (countdown.get("show") != null) {
                // show must be a JSON boolean; a string such as "true" fails the cast.
                this.showCountdown = (boolean)countdown.get("show");
            }
            if (countdown.get("position") != null) {
                this.countdownPosition = APSMediaBuilder.positionFromString((String)countdown.get("position"));
            }
            if (countdown.get("text") != null) {
                this.countdownText = (String)countdown.get("text");
            }
            if (countdown.get("width") != null) {
                this.countdownWidth = (String)countdown.get("width");
            }
            if (countdown.get("height") != null) {
                this.countdownHeight = (String)countdown.get("height");
            }
            if (countdown.get("font") != null) {
                this.countdownFont = (String)countdown.get("font");
            }
            if (countdown.get("size") != null) {
                this.countdownSize = (String)countdown.get("size");
            }
            if (countdown.get("color") != null) {
                this.countdownColor = (String)countdown.get("color");
            }
        }

        LinkedTreeMap<String, Object> banner = (LinkedTreeMap<String, Object>)config.get("banners");

        if (banner != null) {

            // Both dimensions are required; one alone is ignored, so width and height always
            // change together.
            if (banner.get("maxWidth") != null && banner.get("maxHeight") != null) {
                this.bannerMaxSizeWidth = ((Number) banner.get("maxWidth")).intValue();
                this.bannerMaxSizeHeight = ((Number) banner.get("maxHeight")).intValue();
            }

            if (banner.get("stretchToMax") != null) {
                this.stretchBannersToMaxSize = (boolean) banner.get("stretchToMax");
            }

            if (banner.get("position") != null) {
                this.bannerPosition = APSMediaBuilder.positionFromString((String) banner.get("position"));
            }

            if (banner.get("fadeIn") != null) {
                this.bannerFadeInDuration = (float) (double) banner.get("fadeIn");
            }

            if (banner.get("defaultDuration") != null) {
                // JSON numbers are truncated to int, e.g. 12.7 gives 12.
                this.defaultBannerAdBreakDuration = ((Number) banner.get("defaultDuration")).intValue();
            }

            if (banner.get("skipOffset") != null) {
                this.bannerSkipOffset = ((Number) banner.get("skipOffset")).intValue();
            }

//          close button properties

            LinkedTreeMap<String, Object> closeButton = (LinkedTreeMap<String, Object>)banner.get("closeButton");

            // Close button settings are only read inside the banners object.
            if (closeButton != null) {

                if (closeButton.get("image") != null) {
                    try {
                        // Downloads the image on an AsyncTask and waits for it with get(),
                        // blocking the caller; an exception or a null bitmap keeps the previous
                        // image.
                        Bitmap img = new GetImageAsync().execute((String) closeButton.get("image")).get();

                        if (img != null) {
                            this.bannerCloseButtonImage = img;
                        }
                    } catch (Exception e) {}
                }
                if (closeButton.get("size") != null) {
                    this.bannerCloseButtonSize = ((Number) closeButton.get("size")).intValue();
                }

                if (closeButton.get("backgroundColor") != null) {
                    this.bannerCloseButtonBackgroundColor = (String)closeButton.get("backgroundColor");
                }

                if (closeButton.get("xColor") != null) {
                    this.bannerCloseButtonXColor = (String)closeButton.get("xColor");
                }

                if (closeButton.get("progressColor") != null) {
                    this.bannerCloseButtonProgressColor = (String)closeButton.get("progressColor");
                }

                if (closeButton.get("trackColor") != null) {
                    this.bannerCloseButtonTrackColor = (String)closeButton.get("trackColor");
                }

                if (closeButton.get("offsetX") != null && closeButton.get("offsetY") != null) {
                    // Both offsets must be present and be JSON strings such as "4"; a JSON number
                    // fails the String cast.
                    this.bannerCloseButtonOffsetX = Integer.parseInt((String)closeButton.get("offsetX"));
                    this.bannerCloseButtonOffsetY = Integer.parseInt((String)closeButton.get("offsetY"));
                }

                if (closeButton.get("initialAlpha") != null) {
                    this.bannerCloseButtonInitialAlpha = (float)(double)closeButton.get("initialAlpha");
                }

                if (closeButton.get("finalAlpha") != null) {
                    this.bannerCloseButtonFinalAlpha = (float) (double)closeButton.get("finalAlpha");
                }

                if (closeButton.get("show") != null) {
                    this.showBannerCloseButton = (boolean)closeButton.get("show");
                }

                if (closeButton.get("activationOffset") != null) {
                    // Read after banners.skipOffset, so activationOffset wins when both are given.
                    this.bannerSkipOffset = ((Number) closeButton.get("activationOffset")).intValue();
                }
            }
        }

        return true;
    }

    /**
     * Fetches one VAST URL and parses the response. Placeholders are replaced first, the request
     * blocks until the body arrives, and parsing goes through adsForDatawithWrappers. A null or
     * malformed URL or a failed download returns an empty map, which onPreload treats as no ads
     * and adsForRootWithWrappers treats as an unavailable wrapped tag.
     */
    public HashMap<String, ArrayList<APSVASTInLineNode>> adsForURLWithWrappers(String urlSource, ArrayList<APSVASTWrapperNode> wrappers, int sourceIndex)
    {
        if (urlSource == null) {
            return new HashMap<>();
        }

        // System.setProperty is process-wide, so the last break to fetch sets the agent for all
        // later requests.
        if (this.userAgent != null) {
            System.setProperty("http.agent", this.userAgent);
        }

        // Cache busters get a random int reduced modulo 100000000, e.g. 1234567890 becomes
        // 34567890; the two tokens use separate draws, so they differ.
        String url = urlSource.replace("[CACHEBUSTING]", String.valueOf(new Random().nextInt() % 100000000));
        url = url.replace("[CACHEBUSTER]", String.valueOf(new Random().nextInt() % 100000000));
        // %RANDOM% and [timestamp] get Unix time in whole seconds, e.g. 1700000000123 ms gives
        // 1700000000.
        url = url.replace("%RANDOM%", String.valueOf(System.currentTimeMillis() / 1000));
        url = url.replace("[timestamp]", String.valueOf(System.currentTimeMillis() / 1000));

        String str = APSMediaPlayer.getInstance().advertisingIdentifier;
        // %PPID% gets the player's advertising identifier, or the seconds timestamp when none is
        // set.
        url = url.replace("%PPID%", str != null ? str : String.valueOf(System.currentTimeMillis() / 1000));
        // Runs after all placeholders are filled, so any '^' inserted by them is encoded as %5E
        // too.
        url = url.replace("^","%5E");

        APSMediaPlayer.getInstance().log("Replaced VAST url placeholders with: "+url);

        URL src = null;
        try {
            src = new URL(url);
        } catch (MalformedURLException e) {
            return new HashMap<>();
        }

        String data = null;

        try
        {
            // Waits for the download task's result; interruption or a failure inside the task
            // returns an empty map.
            data = new APSMediaBuilder.getDataAsync().execute(src).get();
        }
        catch (InterruptedException | ExecutionException e)
        {
            return new HashMap<>();
        };

        return adsForDatawithWrappers(data, wrappers, sourceIndex, url);
    };

    /**
     * Parses a VAST XML string with JDOM. Returns an empty map when parsing fails, null when the
     * root has no children or contains a head element, and otherwise the pod and buffet map from
     * adsForRootWithWrappers.
     */
    public HashMap<String, ArrayList<APSVASTInLineNode>> adsForDatawithWrappers(String data, ArrayList<APSVASTWrapperNode> wrappers, int sourceIndex, String urlSource)
    {
        HashMap<String, ArrayList<APSVASTInLineNode>> annotations = null;
        Document doc = null;

        try {
            SAXBuilder builder = new SAXBuilder();
            // Every external entity or DTD reference resolves to empty text, so parsing never
            // reads the files or URLs such references name.
            builder.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            doc = builder.build(new StringReader(data));
        } catch (JDOMException | IOException e) {
        }

        // Parse errors are not reported; they only lead to the empty map.
        if (doc == null) {
            annotations = new HashMap<>();
        } else {

            Element docRoot = doc.getRootElement();

            if (docRoot == null) {
                annotations = new HashMap<>();
            } else {

                APSVASTRootNode root = new APSVASTRootNode();
                root.initWithTBXMLElement(docRoot);

                // A head child marks a response that is not VAST, such as an HTML page; null tells
                // callers to add nothing without firing a wrapper error.
                if (root.childrenNames().size() == 0 || root.firstChildNamed("head") != null) {
                    annotations = null;
                } else {
                    annotations = adsForRootWithWrappers(root, wrappers, sourceIndex, urlSource);
                }
            }
        }

        return annotations;
    }

    /**
     * Splits a parsed VAST document into the pod, chosen by adPodFallbackStrategy, and the buffet
     * of all other ads, recursing into wrappers when a chain is given. The map always has both
     * keys: both null when the pod is empty, otherwise lists that may be empty. Each inline is
     * tagged with its source index, URL and ad id and merged with every wrapper in the chain,
     * outermost first.
     */
    public HashMap<String, ArrayList<APSVASTInLineNode>> adsForRootWithWrappers(APSVASTRootNode root, ArrayList<APSVASTWrapperNode> wrappers, int sourceIndex, String urlSource)
    {
        ArrayList<Object> allAds = root.allAds();
        // The pod is chosen from the document's own ads; wrapped ads are selected by their own
        // documents.
        ArrayList<Object> pod = root.getAdsWithFallback(this.adPodFallbackStrategy);

        ArrayList<Object> collection = new ArrayList<>(allAds);
        // removeAll compares with equals, so the buffet is every ad not in the pod, e.g. four ads
        // with a pod of two leave two.
        collection.removeAll(pod);

        HashMap<String, ArrayList<APSVASTInLineNode>> returnvalues = new HashMap<>();

        // An empty pod ends processing here, so buffet ads and wrappers in this document are not
        // looked at.
        if (pod.size() == 0) {
            returnvalues.put("pod",null);
            returnvalues.put("buffet",null);
        } else {

            returnvalues.put("pod", new ArrayList<APSVASTInLineNode>());
            returnvalues.put("buffet", new ArrayList<APSVASTInLineNode>());

            // Walks allAds rather than the pod to keep document order, routing each inline by pod
            // membership.
            for (APSVASTAdNode ad: (ArrayList<APSVASTAdNode>)(ArrayList)allAds) {
                if (ad.getInline() != null) {

                    APSVASTInLineNode inline = ad.getInline();
                    // Source index and URL later become the source_index and source_url metadata
                    // of each unit built from this ad.
                    inline.sourceIndex = sourceIndex;
                    inline.sourceUrl = urlSource;
                    inline.adId = ad.attributes.get("id");

                    if (inline.adId == null) {
                        // An empty string rather than null, so ad_id metadata always holds a
                        // string.
                        inline.adId = "";
                    }

                    if (wrappers != null) {
                        for (APSVASTWrapperNode wrapper: wrappers) {
                            // The chain is ordered from the first wrapper fetched to the last, and
                            // each one is merged into the inline in that order.
                            inline.aggregateWithWrapper(wrapper);
                        }
                    }

                    if (pod.contains(ad)) {
                        returnvalues.get("pod").add(inline);
                    } else {
                        returnvalues.get("buffet").add(inline);
                    }

                } else if (ad.getWrapper() != null && wrappers != null) {
                    // follow the wrapper, carrying the wrapper chain along
                    String nextURL = ad.getWrapper().nextURL();

                    // Skips a next URL that a wrapper earlier in this chain already pointed at, so
                    // a wrapper cycle ends instead of looping. Each branch gets its own copy of
                    // the chain, so sibling wrappers don't see each other.
                    if (!wrapperChainContainsURL(wrappers, nextURL)) {
                        ArrayList<APSVASTWrapperNode> nestedWrappers = new ArrayList<>(wrappers);
                        nestedWrappers.add(ad.getWrapper());
                        // Wrapped inline ads join pod or buffet according to the nested document's
                        // own split, whether or not this wrapper ad was in the pod.
                        HashMap<String, ArrayList<APSVASTInLineNode>> results = adsForURLWithWrappers(nextURL, nestedWrappers, sourceIndex);

                        if (results != null) {
                            if (results.get("pod") != null) {returnvalues.get("pod").addAll(results.get("pod"));}
                            if (results.get("buffet") != null) {returnvalues.get("buffet").addAll(results.get("buffet"));}
                        }

                        // A null or empty result means the wrapped tag could not be fetched or
                        // parsed, or was not VAST; the wrapper's error URLs are sent with code
                        // 301.
                        if (results == null || results.isEmpty()) {
                            // the wrapped tag could not be had (VAST error 301)
                            APSMediaPlayer.getInstance().trackforEvent(ad.getWrapper().errorURLsWithCode(301), "Wrapped VAST tag unavailable", APSMediaTrackingEvents.MediaEventType.ERROR, this);
                        }
                    } else {
                        APSMediaPlayer.getInstance().log("Wrapper chain already contains URL: " + nextURL);
                    }
                } else {
                    // Ads that are neither inline nor followable wrappers, including wrappers when
                    // following is off, send the ad's Error URLs only when the document root has
                    // an Error child.
                    if (root.firstChildNamed("Error") != null) {

                        APSMediaPlayer.getInstance().trackforEvent(
                            ad.urlsForChildrenNamed("Error"),
                            "No ad available",
                            APSMediaTrackingEvents.MediaEventType.ERROR,
                            this);
                    }
                }
            }
        }

        return returnvalues;
    }

    /**
     * Compares against each chain wrapper's nextURL with equals, so only exact string matches
     * count.
     */
    private static boolean wrapperChainContainsURL(ArrayList<APSVASTWrapperNode> wrappers, String url)
    {
        // A null URL never counts as present; adsForURLWithWrappers then returns an empty map for
        // it, which is reported as error 301.
        if (url == null) {
            return false;
        }

        for (APSVASTWrapperNode wrapper: wrappers) {
            if (url.equals(wrapper.nextURL())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Creates at most one banner overlay per NonLinearAds creative. Resource types are tried in
     * the order html, iframe, script, image; the first type with an eligible nonlinear wins, and
     * within it the nonlinear whose aspect ratio is closest to the banner box is kept. A creative
     * with no eligible nonlinear sends the inline's error URLs with code 503.
     */
    public ArrayList<APSMediaOverlay> overlaysForNonlinearsInInlineNodes(ArrayList<APSVASTInLineNode> inlines)
    {
        ArrayList<APSMediaOverlay> overlays = new ArrayList<>();

        for (APSVASTInLineNode inline: inlines) {

            for (APSVASTCreativeNode creative: (ArrayList<APSVASTCreativeNode>)(ArrayList)inline.creatives()) {
                APSVASTNonLinearAdsNode nonlinears = creative.getNonlinearAds();

                if (nonlinears != null) {
                    // Nonlinears grouped by resource type name; types missing from the map are
                    // skipped.
                    HashMap<String, ArrayList<APSVASTNonLinearNode>> sortedNonlinears = nonlinears.nonLinearsByType();

                    APSVASTNonLinearNode chosenNonlinear = null;
                    // Holds the width/height ratio of the current choice; its start value of
                    // Integer.MAX_VALUE makes the first eligible nonlinear always win.
                    float currentAspectDiff = Integer.MAX_VALUE;
                    String currentType = null;

                    ArrayList<String> typePreference = new ArrayList<>(Arrays.asList("html","iframe","script","image"));
                    // Target ratio from the banner box, e.g. 320 / 50 = 6.4.
                    float targetAspectRatio = (float) this.bannerMaxSizeWidth / this.bannerMaxSizeHeight;

                    int width = this.bannerMaxSizeWidth;
                    int height = this.bannerMaxSizeHeight;

                    // Types are walked in preference order, and currentType keeps the type where
                    // the walk stopped.
                    for (int x = 0; x < typePreference.size(); x++) {
                        currentType = typePreference.get(x);

                        ArrayList<APSVASTNonLinearNode> nonlinearsOfType = sortedNonlinears.get(currentType);

                        if (nonlinearsOfType != null) {

                            for (APSVASTNonLinearNode nonlinear: nonlinearsOfType) {

                                // width and height attributes must be integers; parseInt throws on
                                // other text.
                                if (nonlinear.attributes.get("width") != null) {
                                    width = Integer.parseInt(nonlinear.attributes.get("width"));
                                }

                                if (nonlinear.attributes.get("height") != null) {
                                    height = Integer.parseInt(nonlinear.attributes.get("height"));
                                }

                                // Eligible when marked scalable with any value but "no", or when
                                // it fits the box: 300x50 fits 320x50, while 728x90 needs
                                // scalable.
                                if ((nonlinear.attributes.get("scalable") != null && !nonlinear.attributes.get("scalable").equals("no")) ||
                                    (height <= this.bannerMaxSizeHeight && width <= this.bannerMaxSizeWidth)) {

                                    // An equal or closer ratio replaces the choice. With target
                                    // 6.4, a 300x50 (6.0, off by 0.4) beats a 234x60 (3.9, off by
                                    // 2.5); on a tie the later nonlinear wins.
                                    if (Math.abs(targetAspectRatio - (float) width/height) <= Math.abs(targetAspectRatio - currentAspectDiff)) {
                                        chosenNonlinear = nonlinear;
                                        currentAspectDiff = (float) width/height;
                                    }
                                }
                            }
                        }

                        // Stops at the first type that produced a choice, so an eligible html
                        // resource beats a better-sized image.
                        if (chosenNonlinear != null) {
                            break;
                        }
                    }

                    if (chosenNonlinear != null) {

                        // Starts unspecified so onTrigger can apply bannerPosition when
                        // AdParameters names no position.
                        APSMediaOverlay overlay = new APSMediaOverlay();
                        overlay.position = APSMediaOverlay.APSMediaOverlayPosition.kAPSMediaOverlayPositionUnspecified;

                        // Width and height are read again from the chosen nonlinear, falling back
                        // to the banner box.
                        width = this.bannerMaxSizeWidth;
                        height = this.bannerMaxSizeHeight;

                        if (chosenNonlinear.attributes.get("width") != null) {
                            width = Integer.parseInt(chosenNonlinear.attributes.get("width"));
                        }

                        if (chosenNonlinear.attributes.get("height") != null) {
                            height = Integer.parseInt(chosenNonlinear.attributes.get("height"));
                        }

                        // Size is the nonlinear's own size capped by the box, or the box itself
                        // when stretching: 728x90 with a 320x50 box gives 320x50, and 300x50 stays
                        // 300x50.
                        overlay.width = String.valueOf((int)Math.floor((double)(this.stretchBannersToMaxSize ? this.bannerMaxSizeWidth : Math.min(width, this.bannerMaxSizeWidth))));
                        overlay.height = String.valueOf((int)Math.floor((double)(this.stretchBannersToMaxSize ? this.bannerMaxSizeHeight : Math.min(height, this.bannerMaxSizeHeight))));

                        HashMap<String, Object> adParameters = null;

                        try
                        {
                            Gson gson = new Gson();
                            // AdParameters text is read as JSON for xPosition, yPosition and
                            // position, which must be JSON strings. Any exception here, such as
                            // text that is not JSON or a numeric position, ends in the catch.
                            adParameters = gson.fromJson(chosenNonlinear.firstChildNamed("AdParameters").value, HashMap.class);

                            if (adParameters != null) {
                                if (adParameters.get("xPosition") != null) {
                                    overlay.absoluteOffsetX = (String)adParameters.get("xPosition");
                                }

                                if (adParameters.get("yPosition") != null) {
                                    overlay.absoluteOffsetY = (String)adParameters.get("yPosition");
                                }

                                if (adParameters.get("position") != null) {
                                    overlay.position = APSMediaBuilder.positionFromString((String)adParameters.get("position"));
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            // An empty map still lets the close button check below treat the
                            // banner as closable.
                            adParameters = new HashMap<>();
                        }

                        HashMap<String, ArrayList<String>> trackingURLs = new HashMap<>();

                        // Tracking holds the nonlinear's own events plus the inline impressions
                        // under "impression".
                        HashMap<String, ArrayList<String>> nonlinearTrackingURLs = chosenNonlinear.trackingURLsByType();

                        if (nonlinearTrackingURLs != null) {
                            trackingURLs.putAll(nonlinearTrackingURLs);
                        }

                        ArrayList<String> impressionURLs = inline.impressionURLs();
                        if (impressionURLs != null) {
                            trackingURLs.put("impression",impressionURLs);
                        }

                        overlay.trackingURLs = trackingURLs;
                        overlay.parameters = new HashMap<>();

                        // Error URLs are filled with code 502 and stored in the overlay parameters
                        // for the chosen type.
                        ArrayList<String> errorURLs = inline.errorURLsWithCode(502);

                        // Once a nonlinear is chosen, currentType holds one of the four preference
                        // names.
                        if (currentType != null) {
                            if (currentType.equals("image")) {
                                overlay.type = "com.minevel.mp.overlays.image";
                                overlay.parameters.put("url",chosenNonlinear.imageResource());
                                overlay.parameters.put("dismissAction",this.afterBannerTapped);

                                if (chosenNonlinear.clickThrough() != null) {
                                    overlay.parameters.put("clickThrough",chosenNonlinear.clickThrough());
                                }

                                if (chosenNonlinear.clickTrackingURLs() != null) {
                                    overlay.parameters.put("clickTracking",chosenNonlinear.clickTrackingURLs());
                                }

                                if (errorURLs != null) {
                                    overlay.parameters.put("errorTracking",errorURLs);
                                }

                            } else if (Arrays.asList("html", "iframe", "script").contains(currentType)) {

                                // apiFramework is upper-cased to find an adapter, e.g. "vpaid"
                                // looks up com.minevel.mp.extensions.VPAID in the
                                // com.minevel.mp.frameworkextensions group.
                                String framework = chosenNonlinear.attributes.get("apiFramework") != null ? chosenNonlinear.attributes.get("apiFramework").toUpperCase(Locale.US) : null;

                                Object adapter = framework != null ? APSMediaPlayer.getInstance().adapterForTypeInGroup("com.minevel.mp.extensions."+framework, "com.minevel.mp.frameworkextensions") : null;

                                if (adapter != null) {

                                    try {
                                        // The adapter is called by reflection with the overlay,
                                        // nonlinear, type, error URLs and ad parameters; if the
                                        // method is missing or throws, adapter is cleared and the
                                        // generic HTML overlay is built instead.
                                        Method method = adapter.getClass().getMethod("configureOverlayfromNodeTypeErrorURLsAdParameters",
                                            APSMediaOverlay.class, APSVASTNonLinearNode.class, String.class, ArrayList.class, HashMap.class);

                                        method.invoke(adapter, overlay, chosenNonlinear, currentType, errorURLs, adParameters);

                                    } catch (Exception e) {
                                        APSMediaPlayer.getInstance().log("Framework adapter could not configure overlay: " + e);
                                        adapter = null;
                                    }

                                }

                                if (adapter == null) {

                                    overlay.type = "com.minevel.mp.overlays.html";
                                    overlay.parameters.put("dismissAction", this.afterBannerTapped);
                                    // The viewport uses the nonlinear's declared size, not the
                                    // capped overlay size.
                                    overlay.parameters.put("viewportWidth", String.valueOf(width));
                                    overlay.parameters.put("viewportHeight", String.valueOf(height));

                                    // html passes inline markup and iframe passes an iframe
                                    // resource; any other type, here script, passes the script
                                    // resource.
                                    switch (currentType) {
                                        case ("html") :
                                            overlay.parameters.put("code", chosenNonlinear.htmlResource());
                                            break;

                                        case ("iframe"):
                                            overlay.parameters.put("iframe", chosenNonlinear.iframeResource());
                                            break;

                                        default:
                                            overlay.parameters.put("script", chosenNonlinear.scriptResource());
                                    }

                                    if (errorURLs != null) {
                                        overlay.parameters.put("errorTracking",errorURLs);
                                    }
                                }
                            };
                        };

                        // A close button is set up when enabled and AdParameters does not set
                        // closable to false; closable must be a JSON boolean or the cast throws.
                        if (this.showBannerCloseButton && adParameters != null
                                && (adParameters.get("closable") == null || (boolean)adParameters.get("closable"))) {
                            overlay.parameters.put("activationOffset", this.bannerSkipOffset);

                            // Close tracking comes from the nonlinear's own close events.
                            ArrayList<String> closeTrackings = overlay.trackingURLs.get("close");

                            if (closeTrackings != null) {
                                overlay.parameters.put("tracking", closeTrackings);
                            }
                            if (this.bannerCloseButtonImage != null) {
                                overlay.parameters.put("image", this.bannerCloseButtonImage);
                            }
                            if (this.bannerCloseButtonBackgroundColor != null) {
                                overlay.parameters.put("closeBackgroundColor", this.bannerCloseButtonBackgroundColor);
                            }
                            if (this.bannerCloseButtonXColor != null) {
                                overlay.parameters.put("xColor", this.bannerCloseButtonXColor);
                            }

                            // Size, alpha values and offsets are always sent; the colors and image
                            // only when set.
                            overlay.parameters.put("size", this.bannerCloseButtonSize);

                            overlay.parameters.put("initialAlpha", this.bannerCloseButtonInitialAlpha);
                            overlay.parameters.put("finalAlpha", this.bannerCloseButtonFinalAlpha);

                            if (this.bannerCloseButtonProgressColor != null) {
                                overlay.parameters.put("progressColor", this.bannerCloseButtonProgressColor);
                            }
                            if (this.bannerCloseButtonTrackColor != null) {
                                overlay.parameters.put("trackColor", this.bannerCloseButtonTrackColor);
                            }

                            overlay.parameters.put("offsetX", this.bannerCloseButtonOffsetX);
                            overlay.parameters.put("offsetY", this.bannerCloseButtonOffsetY);
                        } else {
                            // Without a close button the overlay only receives show=true.
                            overlay.parameters.put("show", true);
                        }

                        overlay.shouldBeRemoved = true;

                        // minSuggestedDuration sets the banner length; -1 falls back to
                        // defaultBannerAdBreakDuration, e.g. 10 gives an end point of "+10".
                        int duration = chosenNonlinear.durationFromAttributeNamed("minSuggestedDuration");

                        if (duration == -1) {
                            duration = this.defaultBannerAdBreakDuration;
                        }

                        overlay.setEndPoint("+"+(duration));

                        overlay.fadeInDuration = this.bannerFadeInDuration;

                        overlays.add(overlay);

                    } else {
                        APSMediaPlayer.getInstance().trackforEvent(
                            inline.errorURLsWithCode(503),
                            "could not select nonlinear",
                            APSMediaTrackingEvents.MediaEventType.ERROR,
                            this);
                    }
                }
            }
        }

        return overlays;
    };

    /**
     * Turns inline ads into media units, one per linear creative with a usable media file, each
     * carrying click-through, countdown, icon and skip overlays plus its tracking URLs. An inline
     * flagged by a Fallback extension becomes URL-less units carrying only its impressions, and
     * its creatives are ignored. The buffet argument, which may be null, is stored on every unit
     * built from a creative.
     */
    public ArrayList<APSMediaUnit> unitsForLinearsInInlineNodesWithBuffet(ArrayList<APSVASTInLineNode> nodes, ArrayList<APSMediaUnit> buffet)
    {
        ArrayList<APSMediaUnit> units = new ArrayList<>();

        for (APSVASTInLineNode inline: nodes) {

            // Cleared by a Fallback extension with value "true", which skips this inline's
            // creatives.
            boolean creatives = true;

            int sourceIndex = inline.sourceIndex;
            String sourceUrl = inline.sourceUrl;
            String adId = inline.adId;

            // Each Extension with a Fallback child of "true" adds one placeholder unit; any other
            // Fallback value is ignored.
            if (inline.firstChildNamed("Extensions") != null) {
                for (APSVASTXMLNode extension: (ArrayList<APSVASTXMLNode>)(ArrayList)inline.firstChildNamed("Extensions").childrenNamed("Extension")) {
                    if (extension.firstChildNamed("Fallback") != null) {
                        if (extension.firstChildNamed("Fallback").value.equals("true")) {
                            creatives = false;

                            // Placeholder unit with no media URL whose launch tracking fires the
                            // inline's impression URLs.
                            APSMediaUnit skipUnit = new APSMediaUnit();
                            skipUnit.url = null;

                            HashMap<String, ArrayList<String>> tracking = new HashMap<>();

                            ArrayList<String> impressions = inline.impressionURLs();

                            if (impressions != null) {
                                tracking.put("launch", impressions);
                            }

                            skipUnit.trackingURLs = tracking;
                            skipUnit.debug = this.debugMode;

                            units.add(skipUnit);
                        }
                    }
                }
            }

            if (creatives) {
                for (APSVASTCreativeNode creative : (ArrayList<APSVASTCreativeNode>)(ArrayList) inline.creatives()) {
                    APSVASTLinearNode linear = creative.getLinear();

                    if (linear != null) {
                        // Media files grouped by MIME type, keeping document order within each
                        // type.
                        HashMap<String, ArrayList<APSVASTMediaFileNode>> mediafiles = new HashMap<>();

                        if (linear.mediaFiles() != null) {

                            for (APSVASTMediaFileNode mediafile : (ArrayList<APSVASTMediaFileNode>)(ArrayList) linear.mediaFiles()) {
                                ArrayList<APSVASTMediaFileNode> sorted = mediafiles.get(mediafile.type());

                                if (sorted == null) {
                                    sorted = new ArrayList<>();
                                }

                                sorted.add(mediafile);
                                mediafiles.put(mediafile.type(), sorted);
                            }
                        }

                        ArrayList<APSVASTMediaFileNode> preferredType = null;

                        // The first preferred type present wins; with the default list an mp4 file
                        // is chosen over an HLS playlist in the same creative.
                        for (String type : this.prefferedVideoMimeTypes) {
                            if (mediafiles.get(type) != null) {
                                preferredType = mediafiles.get(type);
                                break;
                            }
                        }

                        APSVASTMediaFileNode mediafile = null;

                        // Within the chosen type the first file in document order is used,
                        // whatever the count.
                        if (preferredType != null) {

                            if (preferredType.size() == 1) {
                                mediafile = preferredType.get(0);

                            } else if (preferredType.size() > 1) {
                                mediafile = preferredType.get(0);
                            }
                        }

                        if (mediafile != null) {
                            APSMediaUnit unit = new APSMediaUnit();

                            // Every unit gets the break's controls display and shares one controls
                            // parameter map.
                            unit.controlsDisplay = this.controlsDisplayForAds;
                            unit.controlsParameters = this.controlsParametersForAds;

                            // If sanitizeUnitUrl yields null the creative produces no unit and no
                            // error is sent.
                            unit.url = VPUtilities.sanitizeUnitUrl(mediafile.url());

                            if (unit.url != null) {
                                unit.buffet = buffet;

                                if (unit.metadata == null) {
                                    unit.metadata = new HashMap<>();
                                }

                                // Records where the ad came from: source list position, fetched
                                // URL (null for parsed documents) and ad id.
                                unit.metadata.put("source_index", sourceIndex);
                                unit.metadata.put("source_url", sourceUrl);
                                unit.metadata.put("ad_id", adId);

                                String clickThroughUrl = linear.clickThrough();

                                if (clickThroughUrl != null) {
                                    // Fullscreen button covering the ad from 0 to 100% of its run;
                                    // zIndex 0 puts it beneath the countdown (1), icons (2) and
                                    // skip button (9000).
                                    APSMediaOverlay overlay = new APSMediaOverlay();
                                    overlay.type = "button";
                                    overlay.setStartPoint("0");
                                    overlay.setEndPoint("100%");
                                    overlay.zIndex = 0;

//                                  create an invisible button to register clicktrough

                                    overlay.position = APSMediaOverlay.APSMediaOverlayPosition.kAPSMediaOverlayPositionFullscreen;

                                    overlay.parameters = new HashMap<>();
                                    overlay.parameters.put("clickThrough", clickThroughUrl);
                                    overlay.parameters.put("dismissAction", this.afterVideoAdTapped);

                                    overlay.metadata.put("skip_tracking", "true");

                                    // The click-through URL is also exposed in the unit's metadata
                                    // as ad_url.
                                    unit.metadata.put("ad_url", clickThroughUrl);

                                    ArrayList<String> clickTrackingURLs = linear.clickTrackingURLs();

                                    if (clickTrackingURLs != null) {
                                        overlay.parameters.put("clickTracking", clickTrackingURLs);
                                    }

                                    unit.addOverlay(overlay);
                                }

                                // The countdown overlay spans the whole ad; unset text, font, size
                                // and color are left out of its parameters.
                                if (this.showCountdown) {
                                    APSMediaOverlay countdown = new APSMediaOverlay();
                                    countdown.type = "com.minevel.mp.overlays.text";
                                    countdown.position = this.countdownPosition;
                                    countdown.width = this.countdownWidth;
                                    countdown.height = this.countdownHeight;
                                    countdown.zIndex = 1;

                                    countdown.setStartPoint("0");
                                    countdown.setEndPoint("100%");

                                    countdown.parameters = new HashMap<>();

                                    if (this.countdownText != null) {
                                        countdown.parameters.put("text", this.countdownText);
                                    }
                                    if (this.countdownFont != null) {
                                        countdown.parameters.put("font", this.countdownFont);
                                    }
                                    if (this.countdownSize != null) {
                                        countdown.parameters.put("size", this.countdownSize);
                                    }
                                    if (this.countdownColor != null) {
                                        countdown.parameters.put("color", this.countdownColor);
                                    }

                                    countdown.metadata.put("skip_tracking", "true");

                                    unit.addOverlay(countdown);
                                }

                                // For each key in the icons map only the first icon node is used.
                                for (String r: linear.icons().keySet()) {
                                    APSVASTIconNode iconNode = (APSVASTIconNode) ((ArrayList) linear.icons().get(r)).get(0);

                                    // Only icons with a static resource become overlays; others
                                    // are passed over.
                                    if (iconNode.staticResource() != null) {
                                        APSMediaOverlay icon = new APSMediaOverlay();
                                        icon.type = "com.minevel.mp.overlays.image";

                                        icon.parameters = new HashMap<>();
                                        icon.parameters.put("url", iconNode.staticResource());
                                        icon.parameters.put("show", true);

                                        if (iconNode.clickThrough() != null) {
                                            icon.parameters.put("clickThrough", iconNode.clickThrough());
                                        }
                                        if (iconNode.clickTrackingURLs() != null) {
                                            icon.parameters.put("clickTracking", iconNode.clickTrackingURLs());
                                        }
                                        if (iconNode.viewTrackingURLs() != null) {
                                            icon.parameters.put("viewTracking", iconNode.viewTrackingURLs());
                                        }

                                        // Width is given in icon heights: a 60x40 icon gives
                                        // "1.50h". Both attributes must be integers or parseInt
                                        // throws.
                                        float aspectRatio = (float) Integer.parseInt(iconNode.attributes.get("width")) / (float) Integer.parseInt(iconNode.attributes.get("height"));

                                        icon.width = String.format(Locale.ENGLISH, "%.2f", aspectRatio) + "h";

                                        // Height is the configured percentage, e.g. 10 gives
                                        // "10.00%".
                                        icon.height = String.format(Locale.ENGLISH, "%.2f", this.defaultIconHeightPercentage) + "%";

                                        icon.metadata.put("skip_tracking", "true");

                                        // Offset defaults to 0; the icon ends at offset plus
                                        // duration, e.g. offset 5 and duration 10 end at "15", or
                                        // at "100%" when no duration is given.
                                        int duration = iconNode.durationFromAttributeNamed("offset");
                                        if (duration == -1) {
                                            duration = 0;
                                        }
                                        icon.setStartPoint(String.valueOf(duration));

                                        int anotherDuration = iconNode.durationFromAttributeNamed("duration");
                                        icon.setEndPoint(anotherDuration == -1 ? "100%" : String.valueOf(duration + anotherDuration));

                                        boolean left = true;

                                        if (iconNode.attributes.get("xPosition") != null) {
                                            if (iconNode.attributes.get("xPosition").toLowerCase().equals("left")) {
                                                left = true;
                                            } else if (iconNode.attributes.get("xPosition").toLowerCase().equals("right")) {
                                                 left = false;
                                             }
                                             else
                                             {
                                                // A numeric xPosition becomes an offset in icon
                                                // heights: 20 with height 40 gives "0.50h", and the
                                                // icon stays left-anchored.
                                                float offset = Float.parseFloat(iconNode.attributes.get("xPosition"));
                                                float height = Float.parseFloat(iconNode.attributes.get("height"));

                                                icon.absoluteOffsetX = String.format(Locale.ENGLISH, "%.2f", offset / height) + "h";
                                            }
                                        }

                                        // top starts true, so an icon with no position attributes
                                        // sits top-left.
                                        boolean top = true;

                                        if (iconNode.attributes.get("yPosition") != null) {
                                            if (iconNode.attributes.get("yPosition").toLowerCase().equals("top")) {
                                                top = true;
                                            } else if (iconNode.attributes.get("yPosition").toLowerCase().equals("bottom")) {
                                                top = false;
                                            } else {
                                                top = true;

                                                // A numeric yPosition is scaled into the same
                                                // percentage units as the icon height: 20 with
                                                // height 40 and 10% gives 20 × 10 / 40 = "5.00%";
                                                // the icon stays top-anchored.
                                                float offset = Float.parseFloat(iconNode.attributes.get("yPosition"));
                                                float height = Float.parseFloat(iconNode.attributes.get("height"));

                                                icon.absoluteOffsetY = String.format(Locale.ENGLISH, "%.2f",(offset * this.defaultIconHeightPercentage) / height) + "%";
                                            }
                                        }

                                        icon.zIndex = 2;

                                        // The two anchors pick one of the four corner positions.
                                        if (left) {
                                            if (top) {
                                                icon.position = APSMediaOverlay.APSMediaOverlayPosition.kAPSMediaOverlayPositionTopLeft;
                                            } else {
                                                icon.position = APSMediaOverlay.APSMediaOverlayPosition.kAPSMediaOverlayPositionBottomLeft;
                                            }
                                        } else {
                                            if (top) {
                                                icon.position = APSMediaOverlay.APSMediaOverlayPosition.kAPSMediaOverlayPositionTopRight;
                                            } else {
                                                icon.position = APSMediaOverlay.APSMediaOverlayPosition.kAPSMediaOverlayPositionBottomRight;
                                            }
                                        }

                                        icon.fadeInDuration = this.iconFadeInDuration;

                                        unit.addOverlay(icon);
                                    }
                                }

                                // Unit tracking: the linear's events, the inline impressions under
                                // "impression", and error URLs filled with code 400 under "error".
                                HashMap<String, ArrayList<String>> tracking = new HashMap<>();

                                HashMap<String, ArrayList<String>> trackingEvents = linear.trackingURLsByType();

                                if (trackingEvents != null) {
                                    tracking.putAll(trackingEvents);
                                }

                                ArrayList<String> impressions = inline.impressionURLs();

                                if (impressions != null) {
                                    tracking.put("impression", impressions);
                                }

                                ArrayList<String> errorUrls = inline.errorURLsWithCode(400);

                                if (errorUrls != null) {
                                    tracking.put("error", errorUrls);
                                }

                                unit.trackingURLs = tracking;

                                // Starts from the configured default and is replaced by the
                                // linear's skipoffset when present. A time value is used directly;
                                // a percentage is applied to the Duration element, e.g. 25% of 30
                                // gives floor(7.5) = 7. A percentage without a usable Duration, or
                                // any other unparsable value, leaves -1 and no skip button.
                                int skipOffset = this.defaultSkipOffset;

                                if (linear.attributes.get("skipoffset") != null) {

                                    skipOffset = linear.durationFromAttributeNamed("skipoffset");

                                    if (skipOffset == -1) {
                                        if (linear.attributes.get("skipoffset").contains("%")) {

                                            int duration = -1;

                                            if (linear.firstChildNamed("Duration") != null) {
                                                duration = linear.firstChildNamed("Duration").duration();
                                            }

                                            if (duration != -1) {
                                                skipOffset = (int) Math.floor((Integer.parseInt(linear.attributes.get("skipoffset").replace("%", "")) / 100.0f) * duration);
                                            }
                                        }
                                    }
                                }

                                // The skip overlay spans the whole ad and receives the computed
                                // delay as defaultOffset.
                                if (skipOffset != -1) {

                                    APSMediaOverlay overlay = new APSMediaOverlay();
                                    overlay.type = "com.minevel.mp.overlays.skip";
                                    overlay.position = this.skipButtonPosition;
                                    overlay.width = this.skipButtonWidth;
                                    overlay.height = this.skipButtonHeight;

                                    overlay.setStartPoint("0");
                                    overlay.setEndPoint("100%");

                                    overlay.parameters = new HashMap<>();
                                    overlay.parameters.put("defaultOffset", skipOffset);
                                    overlay.parameters.put("position", this.skipButtonProgressPosition);
                                    overlay.parameters.put("radius", this.skipButtonBorderRadius);
                                    overlay.parameters.put("padding", this.skipButtonPadding);

                                    if (this.skipButtonText != null) {
                                        overlay.parameters.put("text", this.skipButtonText);
                                    }
                                    if (this.skipButtonTextColor != null) {
                                        overlay.parameters.put("textColor", this.skipButtonTextColor);
                                    }

                                    if (this.skipButtonProgressCircleColor != null) {
                                        overlay.parameters.put("circleColor", this.skipButtonProgressCircleColor);
                                    }
                                    if (this.skipButtonProgressCircleTextColor != null) {
                                        // Written after skipButtonTextColor under the same key, so
                                        // the progress circle text color wins when both are set.
                                        overlay.parameters.put("textColor", this.skipButtonProgressCircleTextColor);
                                    }
                                    if (this.skipButtonProgressCircleTrackColor != null) {
                                        overlay.parameters.put("trackColor", this.skipButtonProgressCircleTrackColor);
                                    }

                                    if (this.skipButtonBorderColor != null) {
                                        overlay.parameters.put("borderColor", this.skipButtonBorderColor);
                                    }
                                    if (this.skipButtonBackgroundColor != null) {
                                        overlay.parameters.put("color", this.skipButtonBackgroundColor);
                                    }

                                    overlay.metadata.put("skip_tracking", "true");

                                    // The highest zIndex in this method, above the icons,
                                    // countdown and click-through button.
                                    overlay.zIndex = 9000;

                                    unit.addOverlay(overlay);
                                }

                                unit.debug = this.debugMode;

                                units.add(unit);
                            }

                        } else {

                            // No preferred MIME type matched: error 403 is sent and this creative
                            // produces no unit.
                            APSMediaPlayer.getInstance().trackforEvent(
                                inline.errorURLsWithCode(403),
                                "Couldn't pick media file",
                                APSMediaTrackingEvents.MediaEventType.ERROR,
                                this);
                        }
                    }
                }
            }
        }

        return units;
    };

    /**
     * Sets an overlay's start point from the node's timeOffset attribute, which must be present.
     * Forms tried in order: a duration the node can parse, a percentage kept as is, "#n" mapped to
     * the n-th entry (1-based) of defaultAdBreakPositions, and "start" mapped to the first default
     * position or "0". Returns false for any other form or when n exceeds the list, e.g. "#3" with
     * two positions.
     */
    public boolean setPointsForOverlayForAdBreak(APSMediaOverlay overlay, APSVASTXMLNode node)
    {
        String offset = node.attributes.get("timeOffset");

        if (overlay.position == APSMediaOverlay.APSMediaOverlayPosition.kAPSMediaOverlayPositionUnspecified) {
            overlay.position = this.bannerPosition;
        }

        // repeatAfter comes from the node and is -1 when the node has none.
        overlay.repeatAfter = node.durationFromAttributeNamed("repeatAfter");

        int offsetPoint = node.durationFromAttributeNamed("timeOffset");

        if (offsetPoint != -1) {
            overlay.setStartPoint(String.valueOf(offsetPoint));
        } else if (offset.contains("%")) {
            overlay.setStartPoint(offset);
        } else if (offset.contains("#")) {
            int index = Integer.parseInt(offset.replace("#", ""));

            // The size check keeps get(index - 1) within the list, e.g. "#2" reads entry 1 of two.
            if (this.defaultAdBreakPositions.size() < index) {
                return false;
            }

            overlay.setStartPoint(this.defaultAdBreakPositions.get(index - 1));
        } else if (offset.equals("start")) {
            overlay.setStartPoint(this.defaultAdBreakPositions.size() > 0 ? this.defaultAdBreakPositions.get(0) : "0");
        } else {
            return false;
        }

        return true;
    }

    /**
     * Appends the break's breakStart URLs to the first element's launch tracking and its breakEnd
     * URLs to the last element's finish tracking. Elements must be APSMediaTrackableObject, and a
     * one-element list receives both. This break's own trackingURLs map must not be null.
     */
    public void setAdBreakTrackingForArray(ArrayList<?> trackable)
    {
        if (trackable != null && trackable.size() > 0) {

            if (this.trackingURLs.get("breakStart") != null) {

                // A missing map is created and stored back on the element, so the appended URLs
                // are kept.
                HashMap<String, ArrayList<String>> tracking = ((APSMediaTrackableObject)trackable.get(0)).trackingURLs;

                if (tracking == null) {
                    tracking = new HashMap<>();
                    ((APSMediaTrackableObject)trackable.get(0)).trackingURLs = tracking;
                }

                ArrayList<String> launches = tracking.get("launch");

                if (launches == null) {
                    launches = new ArrayList<>();
                }

                launches.addAll(this.trackingURLs.get("breakStart"));

                // put is needed because launches may be a new list not yet in the map.
                tracking.put("launch",launches);

            }

            // Same merge for the last element, under finish.
            if (this.trackingURLs.get("breakEnd") != null) {

                HashMap<String, ArrayList<String>> tracking = ((APSMediaTrackableObject)trackable.get(trackable.size()-1)).trackingURLs;

                if (tracking == null) {
                    tracking = new HashMap<>();
                    ((APSMediaTrackableObject)trackable.get(trackable.size()-1)).trackingURLs = tracking;
                }

                ArrayList<String> finishes = tracking.get("finish");

                if (finishes == null) {
                    finishes = new ArrayList<>();
                }

                finishes.addAll(this.trackingURLs.get("breakEnd"));
                tracking.put("finish", finishes);
            }
        }
    }

    /**
     * Sends every Tracking element with event="error" under the node's TrackingEvents, replacing
     * [ERROR_CODE] with the code, e.g. 405; each URL is sent in its own call.
     */
    public void adBreakTrackErrorWithCodeEvent(APSVASTXMLNode creative, int errorCode, String reason)
    {
        if (creative.firstChildNamed("TrackingEvents") != null) {
            ArrayList<APSVASTXMLNode> trackingEvents = (ArrayList<APSVASTXMLNode>)(ArrayList)creative.firstChildNamed("TrackingEvents").childrenNamed("Tracking");

            for (APSVASTXMLNode evt: trackingEvents) {
                if (evt.attributes.get("event") != null && evt.attributes.get("event").equals("error")) {
                    ArrayList<String> errors = new ArrayList<>(Collections.singletonList(evt.value.replace("[ERROR_CODE]", String.valueOf(errorCode))));

                    APSMediaPlayer.getInstance().trackforEvent(
                        errors, reason,
                        APSMediaTrackingEvents.MediaEventType.ERROR,
                        this);
                }
            }
        }
    }

    /**
     * Sends the break's error URLs with [ERROR_CODE] replaced. A copy is edited, so the stored
     * URLs keep the placeholder for later codes, e.g. 1003 and then 1006. With no error URLs
     * nothing is sent.
     */
    public void trackErrorWithCode(int errorCode, String reason)
    {
        if (this.trackingURLs.get("error") != null) {

            ArrayList<String> errorTrackings = new ArrayList<>(this.trackingURLs.get("error"));

            for (int i = 0; i < errorTrackings.size(); i++) {
                errorTrackings.set(i, errorTrackings.get(i).replace("[ERROR_CODE]",String.valueOf(errorCode)));
            }

            APSMediaPlayer.getInstance().trackforEvent(
                errorTrackings,
                reason,
                APSMediaTrackingEvents.MediaEventType.ERROR,
                this);
        }
    }

    /**
     * Resolves one ad source node into units and overlays without touching the break's pod or
     * buffet. A VASTData child is parsed in place, using its VAST element or else
     * VideoAdServingTemplate; each AdTagURI child is fetched; anything else records error "1000".
     * Returns "linears" and "overlays" when the pod held ads and "error" when the source had
     * neither form, or null when the conflict policy drops the ads.
     */
    public HashMap<String, ArrayList<?>> adsForSourceFollowWrappersAllowMultipleAds(APSVASTXMLNode source, boolean followWrappers, boolean allowMultipleAds, int sourceIndex)
    {
        HashMap<String, ArrayList<?>> result = null;
        HashMap<String, ArrayList<?>> adsAndNonlinears = new HashMap<>();

        if (source != null) {
            ArrayList<APSVASTWrapperNode> wrappers = null;

            if (followWrappers) {
                wrappers = new ArrayList<>();
            }

            ArrayList<APSVASTInLineNode> inlineAds = null;
            ArrayList<APSVASTInLineNode> buffet = null;
            String error = null;

            // VASTData wins when a node has both a VASTData and AdTagURI children.
            if (source.firstChildNamed("VASTData") != null) {
                APSVASTRootNode vast = new APSVASTRootNode();

                APSVASTXMLNode vastNode = source.firstChildNamed("VASTData").firstChildNamed("VAST");
                vast.initWithNode(vastNode != null ? vastNode : source.firstChildNamed("VASTData").firstChildNamed("VideoAdServingTemplate"));

                HashMap<String, ArrayList<APSVASTInLineNode>> podResult = adsForRootWithWrappers(vast, wrappers, sourceIndex, null);
                // An empty pod gives null lists here, so no linears or overlays keys are added.
                inlineAds = podResult.get("pod");
                buffet = podResult.get("buffet");

            } else if (source.firstChildNamed("AdTagURI") != null) {
                inlineAds = new ArrayList<>();
                buffet = new ArrayList<>();

                // Every AdTagURI child is fetched in turn and their results are combined, all
                // under the same source index.
                ArrayList<APSVASTXMLNode> adTags = (ArrayList<APSVASTXMLNode>)(ArrayList)source.childrenNamed("AdTagURI");

                for (APSVASTXMLNode adTag: adTags) {
                    HashMap<String, ArrayList<APSVASTInLineNode>> podResult = adsForURLWithWrappers(adTag.value, wrappers, sourceIndex);

                    if (podResult != null) {
                        if (podResult.get("pod") != null) {
                            inlineAds.addAll(podResult.get("pod"));
                        }

                        if (podResult.get("buffet") != null) {
                            buffet.addAll(podResult.get("buffet"));
                        }
                    }
                }

            } else {
                // The code is carried as the value of a placeholder inline node under the "error"
                // key.
                error = "1000";
            }

            if (error != null) {
                ArrayList<APSVASTInLineNode> err = new ArrayList<>();

                APSVASTInLineNode node = new APSVASTInLineNode();
                node.value = error;

                err.add(node);
                adsAndNonlinears.put("error",err);
            }

            if (inlineAds != null) {
                // Same conflict rules as onPreload, but driven by the allowMultipleAds argument,
                // not the field; Dropping returns null.
                if (!allowMultipleAds && inlineAds.size() > 1) {
                    switch (this.multipleAdsConflictsPolicy) {
                        case APSResolvMultipleAdsConflictsByDropping:
                            return result;
                        case APSResolvMultipleAdsConflictsBySelectingFirst:
                            inlineAds = new ArrayList<APSVASTInLineNode>(Collections.singletonList(inlineAds.get(0)));
                            break;
                        case APSResolvMultipleAdsConflictsBySelectingRandom:
                            inlineAds = new ArrayList<APSVASTInLineNode>(Collections.singletonList(inlineAds.get(new Random().nextInt(inlineAds.size()))));
                            break;
                    }
                }

                // Units and overlays are both built from the same inline list, so an ad with both
                // linear and nonlinear creatives yields both.
                ArrayList<APSMediaUnit> units = unitsForLinearsInInlineNodesWithBuffet(inlineAds, unitsForLinearsInInlineNodesWithBuffet(buffet,null));

                ArrayList<APSMediaUnit> linears = (ArrayList<APSMediaUnit>)adsAndNonlinears.get("linears");
                if (linears == null) {
                    linears = new ArrayList<>();
                }

                linears.addAll(units);

                adsAndNonlinears.put("linears", linears);

                ArrayList<APSMediaOverlay> overlays = overlaysForNonlinearsInInlineNodes(inlineAds);

                ArrayList<APSMediaOverlay> overlayList = (ArrayList<APSMediaOverlay>)adsAndNonlinears.get("overlays");

                if (overlayList == null) {
                    overlayList = new ArrayList<>();
                }

                overlayList.addAll(overlays);

                adsAndNonlinears.put("overlays", overlayList);
            }
        }

        // Also assigns result; the map is returned even when it holds no keys.
        return result = adsAndNonlinears;
    }

    /**
     * String sources are fetched as VAST URLs by onPreload.
     */
    public void addSource(String source)
    {
        this.sources.add(source);
    }

    /**
     * onPreload uses node sources only when they are APSVASTRootNode instances; others are passed
     * over but still take a source index.
     */
    public void addSource(APSVASTXMLNode source)
    {
        this.sources.add(source);
    }

    /**
     * remove uses equals and removes only the first equal entry.
     */
    public void removeSource(String source)
    {
        this.sources.remove(source);
    }

    public void removeSource(APSVASTXMLNode source)
    {
        this.sources.remove(source);
    }

    /**
     * Restores a break written by writeToParcel. Reads must follow the write order there field for
     * field, or values land in the wrong fields. sources are not part of the parcel, so a restored
     * break has an empty source list. Enum fields hold -1 for null and the ordinal otherwise.
     */
    protected APSVastAdBreak(Parcel in)
    {
        super(in);

        this.sources = new ArrayList<>();

        this.ads = null;
        this.buffet = null;

        this.afterVideoAdTapped = APSDoNothingOnWebviewDismiss;
        this.afterBannerTapped = APSDoNothingOnWebviewDismiss;

        this.prefferedVideoMimeTypes = new ArrayList<String>(Arrays.asList(
                "video/mp4",
                "mobile/mp4",
                "mobile/m3u8",
                "application/x-mpegURL",
                "application/vnd.apple.mpegURL",
                "vnd.apple.mpegURL",
                "video/mpeg",
                "video/mp4",
                "video/m3u8"
        ));

        this.skipButtonBorderRadius = -1;
        this.userAgent = null;

        this.ads = new ArrayList<>();
        // Restored lists are never null, so onPreload reuses them only when one of them holds ads.
        in.readList(this.ads, APSVASTInLineNode.class.getClassLoader());

        this.buffet = new ArrayList<>();
        in.readList(this.buffet, APSVASTInLineNode.class.getClassLoader());

        // Gets null back when writeTypedList was given a null list.
        this.generatedUnits = in.createTypedArrayList(APSMediaUnit.CREATOR);

        int tmp = in.readInt();
        // values()[ordinal] decodes the enum, so the order of constants must match between the
        // writing and reading side.
        this.type = tmp == -1 ? null : APSVASTConfigurationOptions.values()[tmp];

        this.adOffset = in.readString();
        this.metadata = (HashMap<String, Object>)(in.readSerializable());

        int i = in.readInt();
        this.afterVideoAdTapped = i == -1 ? null : APSWebviewDismissedAction.values()[i];

        int j = in.readInt();
        this.afterBannerTapped = j == -1 ? null : APSWebviewDismissedAction.values()[j];

        // Replaces the default MIME list set a few lines above with the parceled one.
        this.prefferedVideoMimeTypes = in.createStringArrayList();

        int k = in.readInt();
        this.controlsDisplayForAds = k == -1 ? null : APSMediaControlsDisplay.values()[k];
        this.controlsParametersForAds = (HashMap<String, Object>)(in.readSerializable());

        int l = in.readInt();
        this.multipleAdsConflictsPolicy = l == -1 ? null : APSResolvMultipleAdsConflictsBy.values()[l];

        int m = in.readInt();
        this.countdownPosition = m == -1 ? null : APSMediaOverlayPosition.values()[m];

        int n = in.readInt();
        this.skipButtonPosition = n == -1 ? null : APSMediaOverlayPosition.values()[n];

        int o = in.readInt();
        this.nextMediaCountdownPosition = o == -1 ? null : APSMediaOverlayPosition.values()[o];

        this.countdownWidth = in.readString();
        this.countdownHeight = in.readString();

        this.countdownText = in.readString();
        this.countdownFont = in.readString();
        this.countdownSize = in.readString();
        this.countdownColor = in.readString();

        this.defaultSkipOffset = in.readInt();
        this.skipButtonBorderRadius = in.readInt();
        this.skipButtonText = in.readString();
        this.skipButtonTextColor = in.readString();
        this.skipButtonBorderColor = in.readString();
        this.skipButtonBackgroundColor = in.readString();
        this.skipButtonWidth = in.readString();
        this.skipButtonHeight = in.readString();

        this.skipButtonProgressCircleColor = in.readString();
        this.skipButtonProgressCircleTextColor = in.readString();
        this.skipButtonProgressCircleTrackColor = in.readString();

        int p = in.readInt();
        this.skipButtonProgressPosition = p == -1 ? null : APSMediaPlayerSkipOverlayController.APSSkipOverlayProgressPosition.values()[p];

        int q = in.readInt();
        this.adPodFallbackStrategy = q == -1 ? null : APSAdPodFallback.values()[q];

        this.defaultAdBreakPositions = in.createStringArrayList();
        this.defaultBannerAdBreakDuration = in.readInt();

        this.bannerMaxSizeWidth = in.readInt();
        this.bannerMaxSizeHeight = in.readInt();

        this.defaultIconHeightPercentage = in.readFloat();
        this.iconFadeInDuration = in.readFloat();
        this.bannerFadeInDuration = in.readFloat();

        this.showCountdown = in.readByte() != 0;
        this.stretchBannersToMaxSize = in.readByte() != 0;

        this.bannerSkipOffset = in.readInt();
        this.skipButtonPadding = in.readInt();

        int r = in.readInt();
        this.bannerPosition = r != -1 ? APSMediaOverlayPosition.values()[r] : null;

        this.showBannerCloseButton = in.readByte() != 0;
        // The close button Bitmap travels as a Parcelable, so its pixel data is part of the
        // parcel.
        this.bannerCloseButtonImage = in.readParcelable(Bitmap.class.getClassLoader());
        this.bannerCloseButtonBackgroundColor = in.readString();
        this.bannerCloseButtonXColor = in.readString();

        this.bannerCloseButtonInitialAlpha = in.readFloat();
        this.bannerCloseButtonFinalAlpha = in.readFloat();
        this.bannerCloseButtonSize = in.readInt();

        this.bannerCloseButtonOffsetX = in.readInt();
        this.bannerCloseButtonOffsetY = in.readInt();

        this.bannerCloseButtonProgressColor = in.readString();
        this.bannerCloseButtonTrackColor = in.readString();

        this.allowMultipleAds = in.readByte() != 0;
        this.followWrappers = in.readByte() != 0;

        this.userAgent = in.readString();
        this.debugMode = in.readByte() != 0;

        this.isDynamicAdBreak = in.readByte() != 0;
    }

    public static final Parcelable.Creator<APSVastAdBreak> CREATOR = new Parcelable.Creator<APSVastAdBreak>() {
        @Override
        public APSVastAdBreak createFromParcel(Parcel in)
        {
            return new APSVastAdBreak(in);
        }

        @Override
        public APSVastAdBreak[] newArray(int size)
        {
            return new APSVastAdBreak[size];
        }
    };

    /**
     * Writes the parent's fields first, then this break's in the fixed order the Parcel
     * constructor reads; a new field must be written and read at the same position in both.
     * metadata and controlsParametersForAds go through writeSerializable, so their values must be
     * Serializable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);

        dest.writeList(this.ads);
        dest.writeList(this.buffet);
        // A break never unloaded has null generatedUnits; writeTypedList records that and the
        // reader gets null back.
        dest.writeTypedList(this.generatedUnits);

        // -1 stands for a null enum; the reader maps it back to null.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());

        dest.writeString(this.adOffset);
        dest.writeSerializable(this.metadata);

        dest.writeInt(this.afterVideoAdTapped == null ? -1 : this.afterVideoAdTapped.ordinal());
        dest.writeInt(this.afterBannerTapped == null ? -1 : this.afterBannerTapped.ordinal());
        dest.writeStringList(this.prefferedVideoMimeTypes);
        dest.writeInt(this.controlsDisplayForAds == null ? -1 : this.controlsDisplayForAds.ordinal());
        dest.writeSerializable(this.controlsParametersForAds);
        dest.writeInt(this.multipleAdsConflictsPolicy == null ? -1 : this.multipleAdsConflictsPolicy.ordinal());
        dest.writeInt(this.countdownPosition == null ? -1 : this.countdownPosition.ordinal());
        dest.writeInt(this.skipButtonPosition == null ? -1 : this.skipButtonPosition.ordinal());

        dest.writeInt(this.nextMediaCountdownPosition == null ? -1 : this.nextMediaCountdownPosition.ordinal());

        dest.writeString(this.countdownWidth);
        dest.writeString(this.countdownHeight);
        dest.writeString(this.countdownText);
        dest.writeString(this.countdownFont);
        dest.writeString(this.countdownSize);
        dest.writeString(this.countdownColor);

        dest.writeInt(this.defaultSkipOffset);
        dest.writeInt(this.skipButtonBorderRadius);
        dest.writeString(this.skipButtonText);
        dest.writeString(this.skipButtonTextColor);
        dest.writeString(this.skipButtonBorderColor);
        dest.writeString(this.skipButtonBackgroundColor);
        dest.writeString(this.skipButtonWidth);
        dest.writeString(this.skipButtonHeight);

        dest.writeString(this.skipButtonProgressCircleColor);
        dest.writeString(this.skipButtonProgressCircleTextColor);
        dest.writeString(this.skipButtonProgressCircleTrackColor);
        dest.writeInt(this.skipButtonProgressPosition == null ? -1 : this.skipButtonProgressPosition.ordinal());
        dest.writeInt(this.adPodFallbackStrategy == null ? -1 : this.adPodFallbackStrategy.ordinal());
        dest.writeStringList(this.defaultAdBreakPositions);
        dest.writeInt(this.defaultBannerAdBreakDuration);
        dest.writeInt(this.bannerMaxSizeWidth);
        dest.writeInt(this.bannerMaxSizeHeight);

        dest.writeFloat(this.defaultIconHeightPercentage);
        dest.writeFloat(this.iconFadeInDuration);
        dest.writeFloat(this.bannerFadeInDuration);

        dest.writeByte(this.showCountdown ? (byte)1 : 0);
        dest.writeByte(this.stretchBannersToMaxSize ? (byte)1 : 0);

        dest.writeInt(this.bannerSkipOffset);
        dest.writeInt(this.skipButtonPadding);
        dest.writeInt(this.bannerPosition != null ? this.bannerPosition.ordinal() : -1);

        dest.writeByte(this.showBannerCloseButton ? (byte)1 : 0);
        dest.writeParcelable(this.bannerCloseButtonImage, flags);
        dest.writeString(this.bannerCloseButtonBackgroundColor);
        dest.writeString(this.bannerCloseButtonXColor);

        dest.writeFloat(this.bannerCloseButtonInitialAlpha);
        dest.writeFloat(this.bannerCloseButtonFinalAlpha);
        dest.writeInt(this.bannerCloseButtonSize);

        dest.writeInt(this.bannerCloseButtonOffsetX);
        dest.writeInt(this.bannerCloseButtonOffsetY);

        dest.writeString(this.bannerCloseButtonProgressColor);
        dest.writeString(this.bannerCloseButtonTrackColor);

        dest.writeByte(this.allowMultipleAds ? (byte)1 : 0);
        dest.writeByte(this.followWrappers ? (byte)1 : 0);

        dest.writeString(this.userAgent);
        dest.writeByte(this.debugMode ? (byte)1 : 0);

        dest.writeByte(this.isDynamicAdBreak ? (byte)1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
