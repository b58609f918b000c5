/*
 * Turns a PageBlocksResponse into Android views for the hosting activity or fragment. render()
 * walks the response's blocks in insertion order and dispatches each by its numeric type id to a
 * render method, which inflates a layout, fills it from the block's ContentItems and places it
 * through addToContainer into the left column, the right column or the single container. Some list
 * blocks fill ListViews that are already in rootView instead of adding views. One shared Timer
 * runs whatever Runnable slideTask holds, which is either the slider's auto-advance or the article
 * countdown, and starting one cancels the other. The video block replaces the whole activity
 * content with the shared media player, and its tracking listener uses the roll flags and counters
 * together with progressMarkers to report ad, stream and progress events.
 */
package de.meltera.video.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.minevel.media.APSMediaBuilder;
import com.minevel.media.APSMediaPlayer;
import com.minevel.media.APSMediaTrackingEvents;
import com.minevel.utilities.APSMediaPlayerActionDelegate;
import com.minevel.utilities.APSMediaPlayerTrackingEventListener;
import com.minevel.utilities.VPUtilities;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.norrotec.cast.APSMediaRouteButtonOverlayController;
import com.norrotec.cast.GoogleCastRenderer;
import com.norrotec.cast.NorrotecCastConfiguration;
import com.norrotec.cast.NorrotecCastManager;
import com.viewpagerindicator.CirclePageIndicator;

import de.meltera.mobile.contentapi.beans.sportsapi.MatchModel;
import de.meltera.mobile.contentapi.constants.ImageSize;
import de.meltera.mobile.contentapi.constants.MatchType;
import de.meltera.video.LivetickerActivity;
import de.meltera.video.MerkzettelNotificationReceiver;
import de.meltera.video.PlayerActivity;
import de.meltera.video.R;
import de.meltera.video.api.ApiClient;
import de.meltera.video.api.AppInfo;
import de.meltera.video.api.AppState;
import de.meltera.video.api.model.ApiRequest;
import de.meltera.video.api.model.BaseResponse;
import de.meltera.video.api.model.ContentItem;
import de.meltera.video.api.model.LoginRequest;
import de.meltera.video.api.model.PageBlock;
import de.meltera.video.api.model.PageBlocksResponse;
import de.meltera.video.common.DebugHelper;
import de.meltera.video.common.NavUtils;
import de.meltera.video.common.Tracker;
import de.meltera.video.tv.TVPlayerActivity;
import de.meltera.video.util.ProgressMarker;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pl.droidsonroids.gif.GifImageView;

/**
 * Builds views from page blocks and behaviors.
 */
public class ContentViewBuilder {

    /**
     * render() casts this to PageBlocksResponse, so it must be of that type by the time render is
     * called.
     */
    private BaseResponse contentSource;

    private Activity activity;
    private Fragment fragment;

    private Tracker tracker;
    private String authToken;

    /**
     * The only Timer the builder owns. startSlideTimer cancels it and puts a fresh one here, so
     * the one created in the constructor is replaced on the first start.
     */
    private Timer timer = null;
    /**
     * Task posted to the UI thread on every timer tick. renderSlider and renderArticle both
     * overwrite it, so the block rendered last decides what the shared timer runs.
     */
    private Runnable slideTask = null;
    /**
     * Milliseconds before the first tick and between later ticks. Each renderer sets both values
     * before it calls startSlideTimer, which reads them only at that moment.
     */
    private int timerDelay = 0;
    private int timerPeriod = 0;

    /**
     * Guards for the pre-roll START and COMPLETE events. Started is set on the first counted START
     * and cleared again on COMPLETE, so a repeated START for the same roll is not reported twice.
     */
    private boolean preRollStarted = false;
    private boolean preRollFinished = false;

    /**
     * Unlike the pre-roll and post-roll flags, these are only reset by startVideoPlayer. Within
     * one playback, only the first mid-roll start and the first mid-roll finish are reported.
     */
    private boolean midRollStarted = false;
    private boolean midRollFinished = false;

    private boolean postRollStarted = false;
    private boolean postRollFinished = false;

    /**
     * Count is the number put into the PreRoll label and Played counts reported starts. With the
     * start values 1 and 0, the first pre-roll reports PreRoll1_started and then
     * PreRoll1_finished. The finish raises the count to 2, so the next pre-roll reports
     * PreRoll2_started.
     */
    private int preRollCount = 1;
    private int preRollPlayed = 0;

    /**
     * Same scheme as the pre-roll pair, used for the PostRoll labels in playback mode 2.
     */
    private int postRollCount = 1;
    private int postRollPlayed = 0;

    /**
     * Static, and reassigned by every constructor from the activity's default preferences.
     * renderSendungList reads its displaySmallList switch from it.
     */
    private static SharedPreferences prefs;

    private LayoutInflater inflater;
    private ViewGroup parentView;
    private View rootView;
    private LinearLayout container;

    /**
     * Both are looked up only when a container is given. render clears these two instead of the
     * container when both exist, and addToContainer prefers them over the container.
     */
    private LinearLayout leftColumn;
    private LinearLayout rightColumn;

    /**
     * Optional drop-shadow frame of the right column. bringShadowToFront raises it so it draws
     * over the column views.
     */
    private FrameLayout shadowFrame;

    // Picasso
    Picasso picasso;
    /**
     * Reused by every image load, so it only ever holds the most recent Picasso request.
     */
    RequestCreator imageRequest;

    /**
     * Epoch time in seconds at which the article countdown reaches zero. The countdown task reads
     * it on every tick.
     */
    private long countdownEnd;

    /**
     * Quarter-way playback thresholds that trackProgress checks against the item duration. Each
     * marker reports at most once, because its tracked flag is only ever set to true in this code.
     */
    private LinkedList<ProgressMarker> progressMarkers;

    /**
     * The column and shadow lookups run only when container is non-null; otherwise all three
     * fields stay null. The Tracker made here starts with an empty screen name and tracking code,
     * and renderSendungHeader configures it later.
     */
    public ContentViewBuilder(Activity activity, Fragment fragment, BaseResponse contentSource, LayoutInflater inflater, LinearLayout container, ViewGroup parentView, View rootView) {
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        this.activity = activity;
        this.fragment = fragment;

        this.contentSource = contentSource;
        this.inflater = inflater;
        this.container = container;
        this.parentView = parentView;
        this.rootView = rootView;

        if (container != null) {
            this.leftColumn = (LinearLayout) container.findViewById(R.id.layoutColLeft);
            this.rightColumn = (LinearLayout) container.findViewById(R.id.layoutColRight);

            this.shadowFrame = (FrameLayout) container.findViewById(R.id.dropShadowRightFrame);
            // Runs after the columns are found so the shadow is drawn above views already in the
            // container.
            bringShadowToFront();
        }

        timer = new Timer();
        picasso = Picasso.get();
        // Picasso's colored source indicators on images are shown only while debug mode is on.
        picasso.setIndicatorsEnabled(DebugHelper.isDebugEnabled());

        setTracker(new Tracker(activity, "", ""));

        progressMarkers = new LinkedList<>();
        // Thresholds are fractions of the duration. For a 120-second item they fall at 30, 60, 90
        // and 120 seconds of playback time.
        progressMarkers.add(new ProgressMarker(0.25f, "25%", false));
        progressMarkers.add(new ProgressMarker(0.50f, "50%", false));
        progressMarkers.add(new ProgressMarker(0.75f, "75%", false));
        progressMarkers.add(new ProgressMarker(1.00f, "100%", false));
    }

    /**
     * Returns early without touching any view when the activity is gone or finishing, so nothing
     * is built for a screen that is closing.
     */
    public void render() {
        if (activity == null || activity.isFinishing())
            return;

        // Clearing first means a second render call replaces the earlier views instead of
        // appending a duplicate copy after them.
        PageBlocksResponse response = (PageBlocksResponse) contentSource;
        if (container != null) {
            if (leftColumn != null && rightColumn != null) {
                leftColumn.removeAllViews();
                rightColumn.removeAllViews();
            } else {
                container.removeAllViews();
            }
        }

        LinkedHashMap<Integer, PageBlock> page_blocks = response.getBlocks();
        // With no blocks the views are still cleared, which leaves an empty page.
        if (page_blocks.size() > 0) {
            for (PageBlock block : page_blocks.values()) {

                // Set up found blocks

                switch (block.getTypeId()) {
                    // Type ids not listed in this switch are skipped without a view. This id picks
                    // the layout by orientation: portrait gets the auto-advancing slider and
                    // landscape gets the same elements as a big video band.
                    case 1001:
                        if(!NavUtils.isLandscape(activity)) {
                            renderSlider(block);
                        } else {
                            renderVideoBand(block, true);
                        }
                        break;

                    case 1002:
                        renderVideoBand(block, false);
                        break;

                    case 1003:
                        renderArticle(block);
                        break;

                    case 1004:
                        // On TV devices this block is skipped entirely and adds nothing.
                        if(!NavUtils.isTvDevice(activity)) {
                            renderSocialBar(block);
                        }
                        break;

                    case 1005:
                        // Does not add to the container; it swaps the activity's whole content
                        // view for the player.
                        startVideoPlayer(block);
                        break;

                    case 1007:
                        renderTextContent(block);
                        break;

                    case 2001:
                        renderItemList(block);
                        break;

                    case 2004:
                    // Both ids are rendered by the same account-list method.
                    case 2005:
                        renderKontoList(block);
                        break;

                    case 1008:
                        renderSendungList(block);
                        break;

                    case 1012:
                        renderBanner(block);
                        break;

                    case 1014:
                        renderPaket(block);
                        break;

                    case 1015:
                        renderPaketContent(block);
                        break;

                    case 1009:
                        renderSendungHeader(block);
                        break;

                    case 1013:
                        // Opens an overlay for the block's first element instead of building a
                        // view.
                        openDetail(block);
                        break;

                    case 2011:
                        // This id and the next fill ListViews that already exist in rootView, so
                        // they need a rootView that contains those lists.
                        renderStreamsList(block);
                        break;

                    case 2012:
                        renderAboList(block);
                        break;
                }
            }
        }
    }

    /**
     * SUPERAUFMACHER / SLIDER
     */
    private void renderSlider(final PageBlock block) {
        // Both layouts are inflated with attachToRoot false so that addToContainer decides where
        // they go. The slider is added before its indicator, which places the indicator below the
        // pager.
        FrameLayout rlSlider = (FrameLayout) inflater.inflate(R.layout.superaufmacher, parentView, false);
        LinearLayout llSliderIndicator = (LinearLayout) inflater.inflate(R.layout.superaufmacher_indicator, parentView, false);

        final SuperaufmacherViewPager pager = (SuperaufmacherViewPager) rlSlider.findViewById(R.id.superaufmacher);
        pager.setViewHelper(this);

        // Swaps ViewPager's private scroller for a DurationScroller set to 500 ms, which makes
        // both automatic and swiped page changes animate over that time. Any reflection failure,
        // such as a missing field or denied access, is swallowed and the default scroller stays in
        // place.
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");

            mScroller.setAccessible(true);
            DurationScroller durationScroller = new DurationScroller(pager.getContext());
            durationScroller.setDuration(500);
            mScroller.set(pager, durationScroller);
        } catch (Exception e) {}

        CirclePageIndicator indicator = (CirclePageIndicator) llSliderIndicator.findViewById(R.id.superaufmacher_indicator);
        indicator.setStrokeColor(activity.getResources().getColor(R.color.SPORT1_BACKGROUND_SIMPLE_GREY));

        LinkedHashMap<Integer, ContentItem> items = block.getElements();

        // The adapter is set before the indicator is bound to the pager further down, so the
        // indicator sees the real page count.
        final HighlightPagerAdapter adapter = new HighlightPagerAdapter(activity, items);
        pager.setAdapter(adapter);

        // Advances one page and wraps with the modulo. With 4 pages while on page 3, (3 + 1) % 4 =
        // 0 goes back to the first page. The count check keeps the modulo from dividing by zero
        // when the block has no elements.
        slideTask = new Runnable() {
            public void run() {
                if (pager != null && adapter.getCount() > 0) {
                    int nextIdx = (pager.getCurrentItem() + 1) % adapter.getCount();
                    pager.setCurrentItem(nextIdx, true);
                }
            }
        };
        // First advance after 7 seconds, then every 5 seconds. This replaces any countdown that an
        // article block had running.
        timerDelay = 7000;
        timerPeriod = 5000;
        startSlideTimer();

        indicator.setViewPager(pager);
        indicator.setSnap(true);

        addToContainer(block, rlSlider);
        addToContainer(block, llSliderIndicator);
    }

    /**
     * VIDEOBAND
     */
    private void renderVideoBand(PageBlock block, Boolean video_list_big) {
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.videoband, parentView, false);
        TextView header = (TextView) layout.findViewById(R.id.videoband_title);

        // In debug mode the element count is appended, so a block named X with 12 elements shows
        // as "X (12)".
        header.setText(block.getName() + (DebugHelper.isDebugEnabled() ? (" (" + block.getElements().size() + ")") : ""));
        if(NavUtils.isDartsApp(activity)) {
            // In the darts app the cast assumes the layout's title view is a MyTextView; the
            // header then uses the bold font and orange color.
            MyTextView mHeader = ((MyTextView)header);
            mHeader.setFont(activity.getString(R.string.default_font_bold));
            header.setTextColor(activity.getResources().getColor(R.color.SPORT1_ORANGE));
        }

        RelativeLayout header_parent = (RelativeLayout) layout.findViewById(R.id.videoband_header);
        RecyclerView list = (RecyclerView) layout.findViewById(R.id.videoband_list);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        // Change size on portrait layout
        if (video_list_big) {
            // Hide header text
            header_parent.setVisibility(View.GONE);

            // In the big variant the header is hidden and the list group's height is set from the
            // big image dimension. getDimension returns pixels, which are truncated to an int
            // here.
            RelativeLayout group_list = (RelativeLayout) layout.findViewById(R.id.group_list);
            LinearLayout.LayoutParams groupParams = (LinearLayout.LayoutParams) group_list.getLayoutParams();
            groupParams.height = (int) activity.getResources().getDimension(R.dimen.videoband_image_height_big);
            group_list.setLayoutParams(groupParams);
        } else {
            // Only display target link icon + click on header, if real target is available
            if (!block.getTargetId().equals("") && !block.getTargetType().equals("")
                    && (block.getTargetTypeId() == 10009
                    || block.getTargetTypeId() == 10010
                    || block.getTargetTypeId() == 10003
                    || block.getTargetTypeId() == 10004
                    || block.getTargetTypeId() == 10006)) {

                // The header only becomes clickable when the target id and type are non-empty and
                // the target type id is one of the five listed. The block is stored in the view's
                // tag, and the listener reads it back from there. Calling equals on the getters
                // requires both to be non-null.
                header_parent.setTag(block);
                header_parent.setFocusable(true);
                header_parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any exception thrown during navigation is swallowed, so a bad target
                        // does nothing instead of crashing the click.
                        try {
                            PageBlock block = (PageBlock) v.getTag();
                            if (block != null) {
                                Log.d("VIDEOBAND_TITLE_CLICK", block.getTargetTypeId() + " " + block.getTargetId());
                                NavUtils.openPage(activity, block.getTargetType(), block.getTargetId());
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            } else {
                // Without a usable target, the arrow icon is hidden if the layout has one, and no
                // click listener is set.
                ImageView header_target = (ImageView) layout.findViewById(R.id.videoband_header_image);
                if (header_target != null) {
                    header_target.setVisibility(View.GONE);
                }
            }
        }

        LinkedHashMap<Integer, ContentItem> items = block.getElements();
        final VideobandAdapter adapter = new VideobandAdapter(activity, items, video_list_big);

        // Image requests carrying the "Videoband Image" tag are paused while the list is settling
        // after a fling. They resume when it is idle or being dragged, so images do not load
        // during fast scrolls. Only requests made with that exact tag are affected.
        list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                Picasso picasso = Picasso.get();
                picasso.setIndicatorsEnabled(DebugHelper.isDebugEnabled());
                if (newState != RecyclerView.SCROLL_STATE_IDLE && newState != RecyclerView.SCROLL_STATE_DRAGGING) {
                    picasso.pauseTag("Videoband Image");
                } else {
                    picasso.resumeTag("Videoband Image");
                }
            }
        });

        list.setAdapter(adapter);

        addToContainer(block, layout);
    }

    /**
     * ARTICLE
     */
    private void renderArticle(final PageBlock block) {
        // The block name becomes the action bar title before the article view is built.
        NavUtils.setActionBarTitle(activity, block.getName(), null);
        LinearLayout llArticle = (LinearLayout) inflater.inflate(R.layout.article, parentView, false);
        FrameLayout flImage = (FrameLayout) llArticle.findViewById(R.id.flSendungImage);
        ImageView ivImage = (ImageView) llArticle.findViewById(R.id.ivImage);
        TextView tvName = (TextView) llArticle.findViewById(R.id.tvName);
        TextView tvCategory = (TextView) llArticle.findViewById(R.id.tvCategory);
        TextView tvDate = (TextView) llArticle.findViewById(R.id.tvDate);
        TextView tvDescription = (TextView) llArticle.findViewById(R.id.tvDescription);
        TextView tvTime = (TextView) llArticle.findViewById(R.id.tvTime);
        final TextView tvCountdown = (TextView) llArticle.findViewById(R.id.tvCountdown);
        Button bKaufen = (Button) llArticle.findViewById(R.id.bKaufen);
        ImageView divider2 = (ImageView) llArticle.findViewById(R.id.divider2);

        // The buy button and its divider are hidden by default and only shown further down when
        // the item asks for a buy button.
        bKaufen.setVisibility(View.GONE);
        divider2.setVisibility(View.GONE);

        // get(0) looks up the element stored under key 0. If there is no such key the item is null
        // and the article adds no view at all.
        final ContentItem item = block.getElements().get(0);
        if (item != null) {
            tvName.setText(item.getName());
            tvDate.setText(item.getDate());
            tvDescription.setText(Html.fromHtml(item.getDescription()));
            tvCategory.setText(item.getCategory());

            //
            // Nuggad integration
            //
            getTracker().requestNuggAd(activity, item.getNuggAdContent(), item.getNuggAdFallback(), item.getNuggAdStyle());

            //
            // Countdown
            //
            if (tvCountdown != null) {
                // The countdown text starts empty, so it stays blank when the item has no
                // countdown.
                tvCountdown.setText("");
                if (item.getCountdown() > 0) {
                    // The end time is the current time in seconds plus the item's countdown. With
                    // the clock at 1,000,000 and a countdown of 3600, the end is 1,003,600, so a
                    // tick 10 seconds later shows 3590 remaining.
                    countdownEnd = (System.currentTimeMillis() / 1000) + item.getCountdown();
                    tvCountdown.setVisibility(View.VISIBLE);

                    slideTask = new Runnable() {
                        @Override
                        public void run() {
                            long counterNew = countdownEnd - (System.currentTimeMillis() / 1000);
                            Integer countdownPrevColor = null;
                            try {
                                countdownPrevColor = (Integer) tvCountdown.getTag();
                            } catch (Exception e) { }

                            if (counterNew > 0) {
                                // The text turns orange once two hours (7200 seconds) or less
                                // remain. The view's tag is read as the last color applied, and
                                // when it already holds the orange id the recolor is skipped.
                                if ((countdownPrevColor == null || countdownPrevColor != R.color.SPORT1_ORANGE) && counterNew <= 7200) {
                                    Integer actColor = R.color.SPORT1_ORANGE;

                                    if (tvCountdown != null)
                                        tvCountdown.setTextColor(activity.getResources().getColor(actColor));
                                }

                                if(tvCountdown != null)
                                    tvCountdown.setText(NavUtils.formatCountdown(counterNew));
                            } else {
                                if (tvCountdown != null)
                                    tvCountdown.setText("");
                                // At zero the text is cleared and the shared timer is cancelled,
                                // which also stops a slider if one was using it.
                                stopTimer();
                            }
                        }
                    };
                    // Starts at once and ticks every second. Because slideTask is shared, this
                    // replaces a slider's auto-advance.
                    timerDelay = 0;
                    timerPeriod = 1000;
                    startSlideTimer();
                }
            }

            // Setup buy button
            if(item.isShowBuyButton()) {
                setupBuyButton(bKaufen, item);
                divider2.setVisibility(View.VISIBLE);
            }

            // getImageUrl must be non-null. An empty URL skips loading, and fit() scales a loaded
            // image to the view's bounds while the placeholder shows during the load.
            if (!item.getImageUrl().equals("")) {
                imageRequest = picasso.load(item.getImageUrl());
                imageRequest.placeholder(R.drawable.no_image_sport1tv).fit().into(ivImage);
            }

            // The item sits in the frame's tag so the click starts the player with that item's
            // type and id.
            flImage.setTag(item);
            flImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContentItem item = (ContentItem) v.getTag();
                    if (item != null) {
                        NavUtils.startPlayer(activity, item.getType(), item.getId());
                    }
                }
            });

            addToContainer(block, llArticle);
        }
    }

    /**
     * Setup available buy button based on configuration within backend
     * @param bKaufen A button object to take over config
     * @param item The content item holding the needed product information
     */
    private void setupBuyButton(Button bKaufen, final ContentItem item) {
        // Does nothing when the button or the item is null. The label is the name NavUtils finds
        // for the SKU, falling back to the item's price when that name is null or empty, and is
        // then formatted into the article_kaufen string.
        if(bKaufen != null && item != null) {
            String sku = item.getSku();
            String skType = item.getSkType();

            String buttonText = NavUtils.getSkuName(activity, sku);
            if(buttonText == null || buttonText.isEmpty()) {
                buttonText = item.getPrice();
            }

            bKaufen.setBackgroundColor(activity.getResources().getColor(R.color.SPORT1_ORANGE));
            // A click hands the whole item to NavUtils to start the purchase.
            bKaufen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NavUtils.startPurchase(activity, item);
                }
            });
            bKaufen.setVisibility(View.VISIBLE);
            bKaufen.setText(activity.getString(R.string.article_kaufen, buttonText));
        }
    }

    /**
     * SENDUNGSLISTE
     */
    private void renderSendungList(PageBlock block) {
        // Every item and its divider go into this vertical wrapper, and the wrapper is added as
        // one view after the loop.
        LinearLayout llSendungListWrapper = new LinearLayout(activity);
        llSendungListWrapper.setOrientation(LinearLayout.VERTICAL);

        LinkedHashMap<Integer, ContentItem> items = block.getElements();

        // The shadow is added before the wrapper, so it appears above the list.
        FrameLayout flShadow = (FrameLayout) inflater.inflate(R.layout.drop_shadow_up_frame, parentView, false);
        addToContainer(block, flShadow);

        // Looks up keys 0 through size - 1, so it relies on 0-based consecutive keys. A missing
        // key gives null, and that position is skipped.
        for (int i = 0; i < items.size(); i++) {
            ContentItem item = items.get(i);
            if (item != null) {

                // 10 dp converted to pixels, for example 20 px at a density of 2.0; the cast
                // truncates any fraction.
                float paddingPx = 10 * container.getResources().getDisplayMetrics().density;
                FrameLayout flDivider;
                FrameLayout flSendung;

                // Small rows are the default when the preference is unset. They get a plain
                // divider and horizontal padding only, while large rows get a 15 dp shadow divider
                // and top padding as well.
                if (prefs.getBoolean("displaySmallList", true)) {
                    flDivider = (FrameLayout) inflater.inflate(R.layout.divider, parentView, false);

                    flSendung = (FrameLayout) inflater.inflate(R.layout.sendung_list_small_item, parentView, false);
                    flSendung.setPadding((int)paddingPx, 0, (int)paddingPx, 0);
                } else {

                    flDivider = (FrameLayout) inflater.inflate(R.layout.drop_shadow_up_frame, parentView, false);
                    float dividerPx = 15 * container.getResources().getDisplayMetrics().density;
                    flDivider.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)dividerPx));

                    flSendung = (FrameLayout) inflater.inflate(R.layout.sendung_list_large_item, parentView, false);
                    flSendung.setPadding((int)paddingPx, (int)paddingPx, (int)paddingPx, 0);
                }

                ImageView ivImage = (ImageView) flSendung.findViewById(R.id.ivImage);
                TextView tvName = (TextView) flSendung.findViewById(R.id.tvName);
                TextView tvCategory = (TextView) flSendung.findViewById(R.id.tvCategory);
                TextView tvDate = (TextView) flSendung.findViewById(R.id.tvDate);
                // Some row layouts have no tvDate view. In that case tvTime is used and made
                // visible, and when neither exists the date is left out.
                if(tvDate == null) {
                    tvDate = (TextView) flSendung.findViewById(R.id.tvTime);
                    if (tvDate != null)
                        ((TextView) flSendung.findViewById(R.id.tvTime)).setVisibility(View.VISIBLE);
                }

                tvName.setText(item.getName());
                tvCategory.setText(item.getCategory());
                if(tvDate != null) {
                    tvDate.setText(item.getDate());
                }

                if (!item.getImageUrl().equals("")) {
                    imageRequest = picasso.load(item.getImageUrl());
                    imageRequest.placeholder(R.drawable.no_image_sport1tv).fit().into(ivImage);
                }

                flSendung.setTag(item);

                flSendung.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ContentItem item = null;
                        try {
                            item = (ContentItem) v.getTag();
                        } catch (Exception e) {
                        }
                        if (item != null) {
                            Log.d("PAGE_CLICK", item.getType() + " " + item.getId());
                            NavUtils.openSendungDetail(activity, item);
                        }
                    }
                });

                // Each row is followed by its divider, so the last row has one too.
                llSendungListWrapper.addView(flSendung);
                llSendungListWrapper.addView(flDivider);
            }
        }

        addToContainer(block, llSendungListWrapper);
    }

    /**
     * SENDUNGSDETAIL
     */
    private void renderSendungHeader(PageBlock block) {
        // Besides the title, this configures the tracker with the block's screen name and tracking
        // code, sends a page view, and stores the screen name as the auth token that trackProgress
        // later passes on.
        NavUtils.setActionBarTitle(activity, block.getName(), null);
        setAuthToken(block.getScreenName());
        getTracker().configure(activity, block.getScreenName(), block.getTrackingCode());
        getTracker().trackPageView(false);

        LinkedHashMap<Integer, ContentItem> items = block.getElements();
        if (items != null && items.size() > 0) {
            LinearLayout llSendungHeader = (LinearLayout) inflater.inflate(R.layout.sendung_list_header, parentView, false);

            ImageView ivPlay = (ImageView) llSendungHeader.findViewById(R.id.ivPlay);

            ImageView ivImage = (ImageView) llSendungHeader.findViewById(R.id.ivImage);
            TextView tvName = (TextView) llSendungHeader.findViewById(R.id.tvName);
            TextView tvCategory = (TextView) llSendungHeader.findViewById(R.id.tvCategory);
            TextView tvDescription = (TextView) llSendungHeader.findViewById(R.id.tvDescription);

            TextView tvHeaderCategory = (TextView) llSendungHeader.findViewById(R.id.tvHeaderCategory);

            // Only the element under key 0 is shown. If it is missing, nothing is added even
            // though the layout was inflated.
            ContentItem item = items.get(0);
            if (item != null) {
                // The play icon is hidden in this header.
                ivPlay.setVisibility(View.GONE);
                if (tvName != null)
                    tvName.setText(item.getName());


                if (tvHeaderCategory != null && tvHeaderCategory != null) {
                    // The category is shown once in the header with the category_head prefix, and
                    // the body category text is cleared just below.
                    tvHeaderCategory.setText(activity.getText(R.string.category_head) + " " + item.getCategory());
                }

                if (tvCategory != null)
                    tvCategory.setText("");

                if (tvDescription != null)
                    tvDescription.setText(item.getDescription());

                if (!item.getImageUrl().equals("")) {
                    imageRequest = picasso.load(item.getImageUrl());
                    imageRequest.placeholder(R.drawable.no_image_sport1tv).fit().into(ivImage);
                }

                addToContainer(block, llSendungHeader);
            }
        }
    }

    /**
     * PAKET CONTENT
     */
    private void renderPaketContent(PageBlock block) {
        LinkedHashMap<Integer, ContentItem> items = block.getElements();

        // Nothing is rendered for a null or empty element map.
        if (items != null && items.size() > 0) {
            final LinearLayout llPaketContent = (LinearLayout) inflater.inflate(R.layout.paket_content, parentView, false);

            TextView tvContentToggle = (TextView) llPaketContent.findViewById(R.id.tvContentToggle);
            tvContentToggle.setText(block.getName());

            // The item list starts collapsed and only the toggle row is visible.
            llPaketContent.findViewById(R.id.llPaketContentList).setVisibility(View.GONE);

            // get(i) is used without a null check, so every key from 0 to size - 1 must be present
            // here.
            for (int i = 0; i < items.size(); i++) {
                ContentItem item = items.get(i);
                FrameLayout fl = (FrameLayout) inflater.inflate(R.layout.paket_liga_item, parentView, false);
                TextView tvCategory = (TextView) fl.findViewById(R.id.tvCategory);
                TextView tvName = (TextView) fl.findViewById(R.id.tvName);
                ImageView ivImage = (ImageView) fl.findViewById(R.id.ivImage);

                tvCategory.setText(item.getCategory());
                tvName.setText(item.getName());

                // Unlike other blocks this load has no placeholder, and the image view is removed
                // when the URL is empty.
                if (!item.getImageUrl().equals("")) {
                    imageRequest = picasso.load(item.getImageUrl());
                    imageRequest.into(ivImage);
                } else {
                    ivImage.setVisibility(View.GONE);
                }

                ((LinearLayout) llPaketContent.findViewById(R.id.llPaketContentList)).addView(fl);
            }

            final ImageView ivToggle = (ImageView) llPaketContent.findViewById(R.id.ivToggle);
            ivToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The expanded state lives in the icon's tag under R.id.activated. "toggled"
                    // means expanded, and a missing tag counts as collapsed, so the first click
                    // expands the list and swaps to the collapse icon.
                    if (ivToggle.getTag(R.id.activated) != null && ivToggle.getTag(R.id.activated).equals("toggled")) {
                        ivToggle.setTag(R.id.activated, "untoggled");
                        ivToggle.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_expand));

                        llPaketContent.findViewById(R.id.llPaketContentList).setVisibility(View.GONE);
                    } else {
                        ivToggle.setTag(R.id.activated, "toggled");
                        ivToggle.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_action_collapse));

                        llPaketContent.findViewById(R.id.llPaketContentList).setVisibility(View.VISIBLE);
                    }
                }
            });

            addToContainer(block, llPaketContent);
        }
    }

    /**
     * PAKET
     */
    private void renderPaket(PageBlock block) {
        LinkedHashMap<Integer, ContentItem> items = block.getElements();

        if (items != null && items.size() > 0) {
            // Only the element under key 0 is shown, and its buy button appears only when the item
            // asks for it.
            ContentItem item = items.get(0);
            LinearLayout llPaket = (LinearLayout) inflater.inflate(R.layout.paket, parentView, false);
            ((TextView) llPaket.findViewById(R.id.tvPaketName)).setText(item.getName());
            ((TextView) llPaket.findViewById(R.id.tvPaketDescription)).setText(item.getDescription());

            ImageView ivPaketImage = (ImageView) llPaket.findViewById(R.id.ivPaketImage);

            Button bKaufen = (Button) llPaket.findViewById(R.id.bKaufen);
            bKaufen.setVisibility(View.GONE);
            if(item.isShowBuyButton()) {
                setupBuyButton(bKaufen, item);
            }

            if (!item.getImageUrl().equals("")) {
                imageRequest = picasso.load(item.getImageUrl());
                imageRequest.into(ivPaketImage);
            } else {
                ivPaketImage.setVisibility(View.GONE);
            }

            addToContainer(block, llPaket);
        }
    }

    /**
     * AUTO_CHOOSE
     */
    private void openDetail(PageBlock block) {
        LinkedHashMap<Integer, ContentItem> items = block.getElements();

        if (items != null && items.size() > 0) {
            // Nothing happens for a null or empty element map.
            NavUtils.openOverlay(activity, items.get(0));
        }
    }

    /**
     * BANNER
     */
    private void renderBanner(PageBlock block) {
        LinkedHashMap<Integer, ContentItem> items = block.getElements();

        if (items != null && items.size() > 0) {
            // Only the element under key 0 is used. The banner layout is still added when its
            // image URL is empty; only the image view is hidden.
            LinearLayout llBanner = (LinearLayout) inflater.inflate(R.layout.banner, parentView, false);
            final GifImageView ivBanner = (GifImageView) llBanner.findViewById(R.id.ivBanner);
            final ContentItem item = items.get(0);

            if (item != null) {
                if (item.getImageUrl().isEmpty()) {
                    ivBanner.setVisibility(View.GONE);
                } else {
                    // A click opens the item's URL when it is non-empty. Otherwise it navigates
                    // using the item's type, id, target and stream fields.
                    NavUtils.loadImageInto(activity, item.getImageUrl(), ivBanner);
                    ivBanner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (activity != null) {
                                if (!item.getUrl().isEmpty()) {
                                    NavUtils.openUrl(activity, item.getUrl());
                                } else {
                                    NavUtils.navigate(activity, item.getType(), item.getName(), item.getId(), item.getTargetId(), item.getTargetType(), item.getStreamId(), item.getResource());
                                }
                            }
                        }
                    });
                }

                addToContainer(block, llBanner);
            }
        }
    }

    /**
     * ABOUT
     */
    private void renderTextContent(PageBlock block) {
        // Inflates through the activity's own inflater instead of the inflater field.
        final LinearLayout llContent = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.content, parentView, false);
        final TextView tvContent = (TextView) llContent.findViewById(R.id.tvContent);
        final LinearLayout rlContent = (LinearLayout) llContent.findViewById(R.id.llContent);

        ContentItem item = block.getElements().get(0);

        // For this element type the action bar shows the app version and the content text gets the
        // debug tap counter; the content is then rendered normally below.
        if (item != null && item.getTypeId() == 5003) {
            NavUtils.setActionBarTitle(activity, "App Version: " + AppInfo.versionName, null);
            NavUtils.enableDebugTapCounter(activity, tvContent);
        }

        if (item != null) {
            if (item.getTypeId() == 5001) {
                // Only http, https or scheme-relative URLs on the three accepted hosts load inside
                // the WebView, with JavaScript enabled. A plain WebViewClient keeps links that are
                // followed inside the view.
                if (isSport1Url(item.getUrl())) {
                    tvContent.setVisibility(View.GONE);

                    final WebView webView = (WebView) llContent.findViewById(R.id.wvContent);
                    webView.setVisibility(View.VISIBLE);
                    webView.loadUrl(item.getUrl());

                    webView.getSettings().setLoadsImagesAutomatically(true);
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

                    webView.setWebViewClient(new WebViewClient());

                } else {
                    // Open other pages outside of the app
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl()));
                    // Any other URL is handed to the system as a VIEW intent in a new task. This
                    // activity then finishes, and nothing is added to the container.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (activity != null) {
                        activity.startActivity(intent);
                        activity.finish();
                    }
                    return;
                }
            } else if (item.getTypeId() == 5002) {
                // The element's content is a template; each %NAME% placeholder is replaced with a
                // device or app value. Each replacement sits in its own try, so a failing lookup
                // puts "---" there instead.
                String feedabckContent = item.getContent();
                String deviceName = "---";
                String multitasking = "---";
                String bundleName = "---";
                String bundleIdentifier = "---";
                String appVersion = "---";
                String localization = "---";
                String systemName = "---";
                String systemVersion = "--";

                // DEVICE_NAME
                try {
                    deviceName = Build.MODEL;
                    feedabckContent = feedabckContent.replace("%DEVICE_NAME%", deviceName);
                } catch (Exception e) {
                    feedabckContent = feedabckContent.replace("%DEVICE_NAME%", "---");
                }

                // SYSTEM_NAME
                try {
                    // The JVM os.version property is what fills the %SYSTEM_NAME% placeholder.
                    systemName = System.getProperty("os.version");
                    feedabckContent = feedabckContent.replace("%SYSTEM_NAME%", systemName);
                } catch (Exception e) {
                    feedabckContent = feedabckContent.replace("%SYSTEM_NAME%", "---");
                }

                // SYSTEM_VERSION
                try {
                    systemVersion = Build.VERSION.RELEASE;
                    feedabckContent = feedabckContent.replace("%SYSTEM_VERSION%", systemVersion);
                } catch (Exception e) {
                    feedabckContent = feedabckContent.replace("%SYSTEM_VERSION%", "---");
                }

                // LOCALIZATION
                try {
                    localization = activity.getResources().getConfiguration().locale.getLanguage();
                    feedabckContent = feedabckContent.replace("%LOCALIZATION%", localization);
                } catch (Exception e) {
                    feedabckContent = feedabckContent.replace("%LOCALIZATION%", "---");
                }

                // BUNDLEIDENTIFIER
                try {
                    bundleIdentifier = activity.getPackageName();
                    feedabckContent = feedabckContent.replace("%BUNDLEIDENTIFIER%", bundleIdentifier);
                } catch (Exception e) {
                    feedabckContent = feedabckContent.replace("%BUNDLEIDENTIFIER%", "---");
                }

                // APP_VERSION
                try {
                    appVersion = AppInfo.versionName;
                    feedabckContent = feedabckContent.replace("%APP_VERSION%", appVersion);
                } catch (Exception e) {
                    feedabckContent = feedabckContent.replace("%APP_VERSION%", "---");
                }

                // MULTITASKING
                feedabckContent = feedabckContent.replace("%MULTITASKING%", multitasking);

                // BUNDLENAME
                feedabckContent = feedabckContent.replace("%BUNDLENAME%", bundleName);

                //
                // Send Feedback
                //
                NavUtils.sendEmail(activity, item.getCategory(), item.getName(), feedabckContent, "Feedback geben...");
                // After handing the email to NavUtils, the activity records an automatic finish
                // and closes, so this block never adds a view.
                if (activity != null) {
                    NavUtils.setResultAutomaticallyFinished(activity);
                    activity.finish();
                }

                return;
            }

            // Without a touchscreen, links in the text are made non-clickable.
            if (!NavUtils.hasTouchscreen(activity)) {
                tvContent.setLinksClickable(false);
            }

            // TV devices get 50 dp of padding on the left, right and bottom.
            if (NavUtils.isTvDevice(activity)) {
                int padding = NavUtils.dpToPx(activity, 50);
                rlContent.setPadding(padding, 0, padding, padding);
            }

            // The content is parsed as HTML, so its markup is shown formatted instead of as raw
            // tags.
            tvContent.setText(Html.fromHtml(item.getContent()));
            addToContainer(block, llContent);
        }
    }

    /**
     * Checks whether the given URL points to one of the sport1.de hosts
     * (http, https or scheme-relative).
     */
    private static boolean isSport1Url(String url) {
        // A null URL is rejected. A missing scheme is accepted only for scheme-relative
        // "//host/path" URLs, and other schemes such as ftp or mailto return false. The host must
        // equal one of the three names ignoring case, so a subdomain that is not listed is
        // rejected.
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (scheme == null) {
            if (!url.startsWith("//")) {
                return false;
            }
        } else if (!scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https")) {
            return false;
        }
        String host = uri.getHost();
        return "m.meltera.de".equalsIgnoreCase(host)
                || "meltera.de".equalsIgnoreCase(host)
                || "www.meltera.de".equalsIgnoreCase(host);
    }

    /**
     * tracking setup
     */
    public void renderTrackingSettings() {
        // Each switch starts from the tracker's current flag and writes changes straight back
        // through its setter. The null block makes addToContainer use the right column when there
        // is one, and otherwise the container.
        LinearLayout llTracking = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.tracking, parentView, false);

        Switch swIVW = (Switch) llTracking.findViewById(R.id.swIVW);
        swIVW.setChecked(tracker.isIvwActivated());
        swIVW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                tracker.setIvwActivated(isChecked);
            }
        });

        Switch swGTM = (Switch) llTracking.findViewById(R.id.swGTM);
        swGTM.setChecked(tracker.isGtmActivated());
        swGTM.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                tracker.setGtmActivated(isChecked);
            }
        });

        Switch swNuggAd = (Switch) llTracking.findViewById(R.id.swNuggAd);
        swNuggAd.setChecked(tracker.isNuggAdActivated());
        swNuggAd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                tracker.setNuggAdActivated(isChecked);
            }
        });

        addToContainer(null, llTracking);
    }

    /**
     * VIDEO_PLAYER
     */
    private void startVideoPlayer(final PageBlock block) {
        // Reset stream tracking
        preRollStarted = false;
        // The roll flags and counters are reset for each new video, so numbering starts again at
        // PreRoll1 and PostRoll1. The progress markers are not reset here.
        preRollFinished = false;
        midRollStarted = false;
        midRollFinished = false;
        postRollStarted = false;
        postRollFinished = false;
        preRollCount = 1;
        preRollPlayed = 0;
        postRollCount = 1;
        postRollPlayed = 0;

        final ContentItem item = block.getElements().get(0);
        try {
            if (item != null) {
                // Any earlier playback on the shared player instance is finished before the new
                // item is configured.
                APSMediaPlayer.getInstance().finish();

                String urlContent = item.getContent();
                // The item's content is decrypted into the player configuration, and the
                // placeholder is filled with the ad URL from AppState. A null result skips the
                // replacement and goes to configureFromData as it is.
                String plain = ApiClient.decryptToken(urlContent);

                if (plain != null) {
                    plain = plain.replace("%IA_NUGGVARS_IA%", AppState.getInstance().getEffectiveNuggAdUrl());
                }

                // Playback mode 0 means before the main stream. The listener below sets 1 when the
                // main stream starts and 2 when it completes, and these values choose between
                // pre-, mid- and post-roll.
                NavUtils.setCurrentMode(0);

                APSMediaBuilder builder = new APSMediaBuilder();
                builder.configureFromData(plain);

                APSMediaPlayer.getInstance().init(activity, false);
                RelativeLayout relativeLayout = new RelativeLayout(activity);

                if(DebugHelper.isDebugEnabled()) {
                    // Opaque red in debug mode and opaque black otherwise, written as ARGB values.
                    relativeLayout.setBackgroundColor(0xffff0000);
                } else {
                    relativeLayout.setBackgroundColor(0xff000000);
                }

                // A View can only have one parent, so the player view is removed from the layout
                // of an earlier playback before it is added here. The cast assumes that parent was
                // a RelativeLayout.
                if(APSMediaPlayer.getInstance().viewController().getParent() != null) {
                    ((RelativeLayout)APSMediaPlayer.getInstance().viewController().getParent()).removeAllViews();
                }

                relativeLayout.addView(APSMediaPlayer.getInstance().viewController());

                // Replaces everything the activity showed with the player container.
                activity.setContentView(relativeLayout);

                NavUtils.setActionBarTitle(activity, item.getName(), null);
                APSMediaPlayer.getInstance().setSize(VPUtilities.getWidth(), VPUtilities.getHeight());
                // The activity must implement APSMediaPlayerActionDelegate. Otherwise the cast
                // throws, the outer catch prints the stack trace, and playback is not started.
                APSMediaPlayer.getInstance().actionDelegate = ((APSMediaPlayerActionDelegate) activity);

                // Register Cast Manager
                if(AppState.getPushEnabled() && com.google.android.gms.common.GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(activity) == 0 && !(activity instanceof TVPlayerActivity)) {
                    // Create intent to be sent by the player controller (if clicked)
                    Intent intent = new Intent(activity, PlayerActivity.class);
                    // Cast runs only when push is enabled, Play services report success (0), and
                    // the activity is not the TV player. SINGLE_TOP lets a running PlayerActivity
                    // that is on top receive the intent instead of stacking a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("sendung_id", item.getId());
                    intent.putExtra("sendung_type", item.getType());
                    // Request code 0; the extras name the item to reopen from the cast
                    // notification and replace those of an earlier item.
                    PendingIntent notificationIntent =  PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    // The cast notification uses localized play, pause and disconnect texts, the
                    // item name as its title, and the pending intent above as its main action.
                    NorrotecCastConfiguration castConfiguration = new NorrotecCastConfiguration.Builder()
                            .setCastNotificationPlayText(NavUtils.resolveText(activity, R.string.play))
                            .setCastNotificationPauseText(NavUtils.resolveText(activity, R.string.pause))
                            .setCastNotificationDisconnectText(NavUtils.resolveText(activity, R.string.disconnect))
                            .setCastNotificationSmallIcon(R.drawable.cast_ic_notification_on)
                            .setCastNotificationLargeIcon(R.drawable.ic_sp1_launcher)
                            .setCastNotificationTitle(item.getName())
                            .setCastNotificationMainIntent(notificationIntent)
                            .build();

                    NorrotecCastManager.getInstance().init(activity, AppInfo.trackingId, castConfiguration);

                    // The renderer and the route button overlay are registered in the player's
                    // renderer and overlay-controller groups under their identifiers.
                    APSMediaPlayer.getInstance().registerClassInGroup(GoogleCastRenderer.class, "com.minevel.mp.renderers", GoogleCastRenderer.rendererIdentifier);
                    APSMediaPlayer.getInstance().registerClassInGroup(APSMediaRouteButtonOverlayController.class, "com.minevel.mp.controllers.overlay", "media-route-button");
                }

                // Every exception in this listener is swallowed, so a tracking failure never
                // reaches the player. CLOCK_TICK and FORWARD feed trackProgress, while the other
                // events drive roll, stream and pause tracking.
                APSMediaPlayer.getInstance().addTrackingEventListener(new APSMediaPlayerTrackingEventListener() {
                    @Override
                    public void onTrackingEventReceived(APSMediaTrackingEvents.MediaEventType eventType, Bundle data) {
                        try {
                            // Only START and COMPLETE are logged here; the block below logs every
                            // event with all non-null entries of its bundle.
                            if (eventType != APSMediaTrackingEvents.MediaEventType.CLOCK_TICK) {
                                if (eventType == APSMediaTrackingEvents.MediaEventType.START || eventType == APSMediaTrackingEvents.MediaEventType.COMPLETE) {
                                    String dataString = "\n--------\n" + eventType + "\n";
                                    for (String key : data.keySet()) {
                                        if (data.get(key) != null)
                                            dataString += key + ": " + data.get(key).toString() + "\n";
                                    }
                                    Log.d("VeesoMediaEvent", dataString);
                                }
                            }

                            if (activity != null) {

                                String dataString = "\n--------\n" + eventType + "\n";
                                for (String key : data.keySet()) {
                                    if (data.get(key) != null)
                                        dataString += key + ": " + data.get(key).toString() + "\n";
                                }
                                Log.d("VeesoMediaEvent", dataString);

                                if (eventType == APSMediaTrackingEvents.MediaEventType.CLOCK_TICK || eventType == APSMediaTrackingEvents.MediaEventType.FORWARD) {
                                    // A forward seek passes override false, so thresholds that
                                    // were jumped over are marked without being reported. For
                                    // example, seeking to 80 of 100 seconds marks 25, 50 and 75
                                    // percent silently, and only 100 percent is reported later.
                                    boolean forward = eventType == APSMediaTrackingEvents.MediaEventType.FORWARD;
                                    double position = APSMediaPlayer.getInstance().currentPlaybackTime();

                                    trackProgress(position, item, !forward);
                                } else {
                                    // The TV player refreshes its playback state for every event
                                    // that is not a progress event.
                                    if (activity instanceof TVPlayerActivity) {
                                        ((TVPlayerActivity) activity).updatePlaybackState();
                                    }

                                    if (eventType == APSMediaTrackingEvents.MediaEventType.START) {
                                        // A START with a non-empty urls entry counts as a roll,
                                        // and the current mode picks pre (0), mid (1) or post (2).
                                        // The Started flags keep a repeated START for the same
                                        // roll from being reported again.
                                        if (data.get("urls") != null && !data.get("urls").toString().equals("")) {
                                            if (NavUtils.getCurrentMode() == 0 && !preRollStarted) {
                                                preRollFinished = false;
                                                if (preRollPlayed == preRollCount) {
                                                    preRollCount++;
                                                }

                                                Log.d("Playlist", "Start: Pre-Roll");
                                                getTracker().trackEvent(activity, block.getScreenName(), "Video", "PreRoll" + preRollCount + "_started", item.getCategoryAndName());
                                                preRollPlayed++;
                                                preRollStarted = true;
                                            } else {
                                                if (NavUtils.getCurrentMode() == 1 && !midRollStarted) {
                                                    Log.d("Playlist", "Start: Mid-Roll");
                                                    getTracker().trackEvent(activity, block.getScreenName(), "Video", "MidRoll_start", item.getCategoryAndName());
                                                    midRollStarted = true;
                                                } else {
                                                    if (NavUtils.getCurrentMode() == 2 && !postRollStarted) {
                                                        postRollFinished = false;
                                                        if (postRollPlayed == postRollCount) {
                                                            postRollCount++;
                                                        }
                                                        Log.d("Playlist", "Start: Post-Roll");
                                                        getTracker().trackEvent(activity, block.getScreenName(), "Video", "PostRoll" + postRollCount + "_started", item.getCategoryAndName());
                                                        postRollPlayed++;
                                                        postRollStarted = true;
                                                    }
                                                }
                                            }
                                        } else {
                                            // A START without urls is the main stream: the mode
                                            // moves to 1, so later rolls count as mid-rolls, and
                                            // the stream start is tracked.
                                            Log.d("Playlist", "Start: Main Stream");
                                            NavUtils.setCurrentMode(1);
                                            getTracker().trackStreamStart(activity, block.getScreenName(), item.getTrackingCode(), item.getCategoryAndName());


                                            if (activity instanceof TVPlayerActivity) {
                                                // On the TV player, seeking is enabled and the
                                                // player released 100 ms after the main stream
                                                // starts, on the thread's Handler.
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ((TVPlayerActivity) activity).setSeekEnabled(true);
                                                        ((TVPlayerActivity) activity).releasePlayer();
                                                    }
                                                }, 100);
                                            }
                                        }
                                    } else if (eventType == APSMediaTrackingEvents.MediaEventType.COMPLETE) {
                                        if (data.get("urls") != null && !data.get("urls").toString().equals("")) {
                                            // COMPLETE mirrors START. The finish is reported once,
                                            // the Started flag is cleared, and the count goes up
                                            // so the next roll gets the next number.
                                            if (NavUtils.getCurrentMode() == 0 && !preRollFinished) {
                                                preRollStarted = false;
                                                Log.d("Playlist", "End: Pre-Roll");
                                                getTracker().trackEvent(activity, block.getScreenName(), "Video", "PreRoll" + preRollCount + "_finished", item.getCategoryAndName());
                                                preRollCount++;
                                                preRollFinished = true;
                                            } else {
                                                if (NavUtils.getCurrentMode() == 1 && !midRollFinished) {
                                                    Log.d("Playlist", "End: Mid-Roll");
                                                    getTracker().trackEvent(activity, block.getScreenName(), "Video", "MidRoll_finished", item.getCategoryAndName());
                                                    midRollFinished = true;
                                                } else {
                                                    if (NavUtils.getCurrentMode() == 2 && !postRollFinished) {
                                                        postRollStarted = false;
                                                        Log.d("Playlist", "End: Post-Roll");
                                                        getTracker().trackEvent(activity, block.getScreenName(), "Video", "PostRoll" + postRollCount + "_finished", item.getCategoryAndName());
                                                        postRollCount++;
                                                        postRollFinished = true;
                                                    }
                                                }
                                            }
                                        } else {
                                            // The end of the main stream moves the mode to 2, so
                                            // later rolls are counted as post-rolls, and seeking
                                            // is turned off on the TV player.
                                            Log.d("Playlist", "End: Main Stream");
                                            NavUtils.setCurrentMode(2);

                                            if (activity instanceof TVPlayerActivity) {
                                                ((TVPlayerActivity) activity).setSeekEnabled(false);
                                            }

                                            getTracker().trackStreamFinished(activity, block.getScreenName(), item.getTrackingCode(), item.getCategoryAndName());
                                        }

                                    } else if (eventType == APSMediaTrackingEvents.MediaEventType.USER_PAUSE) {
                                        // A user pause and unpause are reported as video stop and
                                        // play.
                                        getTracker().trackVideoStop(activity, block.getScreenName(), item.getTrackingCode(), item.getCategoryAndName());
                                    } else if (eventType == APSMediaTrackingEvents.MediaEventType.USER_UNPAUSE) {
                                        getTracker().trackVideoPlay(activity, block.getScreenName(), item.getTrackingCode(), item.getCategoryAndName());
                                    } else if (eventType == APSMediaTrackingEvents.MediaEventType.PLAYLIST_FINISHED) {
                                        if (activity != null) {
                                            // When the playlist ends, the activity records an
                                            // automatic finish and then leaves through the back
                                            // action.
                                            NavUtils.setResultAutomaticallyFinished(activity);
                                            activity.onBackPressed();
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });

                // Audio focus is requested before the media units start playing.
                NavUtils.requestAudioFocus(activity);
                APSMediaPlayer.getInstance().playMediaUnits(builder.mediaUnits());

                // The start-related tracking calls go out after playback is requested.
                getTracker().trackVideoStartIvw(activity, block.getScreenName(), item.getTrackingCode(), item.getCategoryAndName());
                getTracker().trackStreamInit(activity, block.getScreenName(), item.getTrackingCode(), item.getCategoryAndName());

                // Asks the activity to rebuild its options menu for the player screen.
                activity.invalidateOptionsMenu();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * KONTO_LIST
     */
    private void renderKontoList(PageBlock block) {
        // Fills the konto_list that already exists in rootView instead of adding to the container.
        ListView konto_list = (ListView) rootView.findViewById(R.id.konto_list);

        LinkedHashMap<Integer, ContentItem> items = block.getElements();

        AccountAdapter adapter = new AccountAdapter(activity, fragment, items);

        konto_list.setHeaderDividersEnabled(true);
        konto_list.setFooterDividersEnabled(true);
        konto_list.setAdapter(adapter);
    }

    /**
     * EPG_LIST
     */
    public void renderEpgList(final PageBlock block) {
        ListView epg_list = (ListView) rootView.findViewById(R.id.epg_list);
        // A click opens the detail only when the row's tag holds an item with a non-empty id.
        epg_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContentItem item = null;
                try {
                    item = (ContentItem) view.getTag();
                } catch (Exception e) {
                }
                if (item != null) {
                    if (item.getId() != null && !item.getId().equals("")) {
                        Log.d("EPG_CLICK", item.getType() + " " + item.getId());
                        NavUtils.openSendungDetail(activity, item);
                    }
                }
            }
        });

        LinkedHashMap<Integer, ContentItem> items = block.getElements();
        EpgWeekAdapter adapter = new EpgWeekAdapter(activity, fragment, items);

        epg_list.setHeaderDividersEnabled(true);
        epg_list.setFooterDividersEnabled(true);
        epg_list.setAdapter(adapter);

        // Scroll to current item
        for (int i = 0; i < items.size(); i++) {
            ContentItem item = items.get(i);
            if (item.isActive()) {
                epg_list.setSelection(i);

                final int selected = i;
                final ListView finalList = epg_list;
                epg_list.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int offset = 0;
                        // The row height is estimated as measured height over row count, and the
                        // offset puts that row in the middle. With a 1000 px list of 20 rows, the
                        // row height is 50 and the offset (1000 - 50) / 2 = 475.
                        int itemHeight = finalList.getMeasuredHeight() / finalList.getCount();
                        offset = (finalList.getHeight() - itemHeight)/2;

                        finalList.smoothScrollToPositionFromTop(selected, offset, 300);
                    }
                }, 100);
                break;
            }
        }
    }

    /**
     * STREAMS_LIST
     */
    private void renderStreamsList(PageBlock block) {
        LinkedHashMap<Integer, ContentItem> items = block.getElements();
        // With no elements the list is left alone and the tvLizenzierteStreams text is shown
        // instead.
        if (items.size() > 0) {
            ListView streams_list = (ListView) rootView.findViewById(R.id.streams_list);

            WatchlistAdapter adapter = new WatchlistAdapter(activity, fragment, block);

            streams_list.setHeaderDividersEnabled(true);
            streams_list.setFooterDividersEnabled(true);
            streams_list.setAdapter(adapter);
        } else {
            rootView.findViewById(R.id.tvLizenzierteStreams).setVisibility(View.VISIBLE);
        }
    }

    /**
     * ABO_LIST
     */
    private void renderAboList(PageBlock block) {
        LinkedHashMap<Integer, ContentItem> items = block.getElements();
        // The abo section stays hidden unless the block has elements.
        if (items.size() > 0) {

            rootView.findViewById(R.id.llAboList).setVisibility(View.VISIBLE);
            ListView abos_list = (ListView) rootView.findViewById(R.id.abos_list);

            WatchlistAdapter adapter = new WatchlistAdapter(activity, fragment, block);

            abos_list.setHeaderDividersEnabled(true);
            abos_list.setFooterDividersEnabled(true);
            abos_list.setAdapter(adapter);
        }
    }

    /**
     * ITEM_LIST
     */
    private void renderItemList(PageBlock block) {
        final ListView item_list = (ListView) rootView.findViewById(R.id.item_list);

        // Multiple choice mode lets several rows be checked at once.
        item_list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        WatchlistAdapter adapter = new WatchlistAdapter(activity, fragment, block);

        item_list.setHeaderDividersEnabled(true);
        item_list.setFooterDividersEnabled(true);
        item_list.setAdapter(adapter);
    }

    /**
     * SOCIAL_BAR
     */
    private void renderSocialBar(PageBlock block) {
        LinkedHashMap<Integer, ContentItem> items = block.getElements();

        // The icon row and a full-width spacer frame are added before the icons are inflated into
        // the row.
        FrameLayout flHideShadow = new FrameLayout(activity);
        LinearLayout llSocialIconWrapper = new LinearLayout(activity);

        flHideShadow.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        llSocialIconWrapper.setGravity(Gravity.CENTER);

        addToContainer(block, llSocialIconWrapper);
        addToContainer(block, flHideShadow);

        // Loaded once for the whole bar. Every click listener edits this same list and saves it
        // back afterwards.
        final List watchlist = NavUtils.loadWatchlist(activity);

        for (int i = 0; i < items.size(); i++) {
            FrameLayout flSocialIcon = (FrameLayout) inflater.inflate(R.layout.social_bar_item, parentView, false);
            llSocialIconWrapper.addView(flSocialIcon);

            final ContentItem item = items.get(i);
            final ImageView ivSocial = (ImageView) flSocialIcon.findViewById(R.id.ivSocial);

            switch (item.getTypeId()) {
                case 4001:
                    // The id and type come from the activity's launch intent. Without an id the
                    // icon stays without image or listener, while the type must be non-null once
                    // an id is present.
                    final String sendungId = activity.getIntent().getStringExtra("sendung_id");
                    final String sendungType = activity.getIntent().getStringExtra("sendung_type");

                    if(sendungId == null || sendungId.equals("")) {
                        break;
                    }

                    // Watchlist entries are the prefix plus the id, for example type STREAM with
                    // id 42 becomes "s42". Other types leave the prefix null, so the item is never
                    // found in the list.
                    String prefix = null;
                    if (sendungType.equals("KSTREAM")) {
                        prefix = "k";
                    } else if (sendungType.equals("STREAM")) {
                        prefix = "s";
                    }

                    if (watchlist != null && prefix != null && watchlist.contains(prefix + sendungId)) {
                        item.setInWatchlist("1");
                    }

                    if (item.isInWatchlist()) {
                        ivSocial.setImageResource(R.drawable.social_gemerkt);
                    } else {
                        ivSocial.setImageResource(R.drawable.social_merken);
                    }

                    // Final copy of the prefix so the click listener can capture it.
                    final String prefixOuter = prefix;
                    ivSocial.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A click toggles the entry: when marked, it is removed by position
                            // and the icon reverts; otherwise it is added, the icon changes, and a
                            // ContentItem carrying the name, image, type and id is broadcast to
                            // MerkzettelNotificationReceiver.
                            if (item.isInWatchlist()) {
                                if (watchlist != null) {
                                    int position = watchlist.indexOf(prefixOuter + sendungId);
                                    if (position >= 0) {
                                        watchlist.remove(position);
                                    }
                                }
                                item.setInWatchlist("0");
                                ivSocial.setImageResource(R.drawable.social_merken);
                            } else {
                                if (watchlist != null) {
                                    watchlist.add(prefixOuter + sendungId);
                                }
                                item.setInWatchlist("1");
                                ivSocial.setImageResource(R.drawable.social_gemerkt);

                                // The reminder notification of the marked broadcast.
                                ContentItem entry = new ContentItem();
                                entry.setName(item.getName());
                                entry.setImageUrl(item.getImageUrl());
                                entry.setType(sendungType);
                                entry.setId(sendungId);
                                activity.sendBroadcast(new Intent(activity, MerkzettelNotificationReceiver.class).putExtra("entry", entry));
                            }

                            // The list is saved after either branch and logged as JSON.
                            NavUtils.saveWatchlist(activity, watchlist);
                            Log.d("Merkzettel", new Gson().toJson(watchlist));
                        }
                    });
                    break;
                case 4002:
                    // Each share icon sets its drawable and, only when the item URL is non-null,
                    // shares that URL and name with its own code.
                    ivSocial.setImageResource(R.drawable.social_fb);
                    if(item.getUrl() != null) {
                        ivSocial.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NavUtils.shareContent(3001, activity, item.getUrl(), item.getName());
                            }
                        });
                    }
                    break;

                case 4003:
                    ivSocial.setImageResource(R.drawable.social_twitter);
                    if(item.getUrl() != null) {
                        ivSocial.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NavUtils.shareContent(3002, activity, item.getUrl(), item.getName());
                            }
                        });
                    }
                    break;

                case 4004:
                    ivSocial.setImageResource(R.drawable.social_g_plus);
                    if(item.getUrl() != null) {
                        ivSocial.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NavUtils.shareContent(3003, activity, item.getUrl(), item.getName());
                            }
                        });
                    }
                    break;

                case 4006:
                    ivSocial.setImageResource(R.drawable.social_whatsapp);
                    if(item.getUrl() != null) {
                        ivSocial.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NavUtils.shareContent(3004, activity, item.getUrl(), item.getName());
                            }
                        });
                    }
                    break;

                default:
                    // Element types without a case hide their icon slot.
                    flSocialIcon.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * MATCHLIST
     */
    public View createMatchView(final MatchModel item, boolean showDate, int i, final int competition_id, final int season_id, boolean plainList, SimpleDateFormat sdf) {
        // Inflated with a null parent, so the row is returned unattached and layout params from
        // the layout's root element are not applied. The match is stored in the row's tag.
        View row = inflater.inflate(R.layout.spielplan_item, null);
        row.setTag(item);

        ImageView ivCountryPlayer1 = (ImageView) row.findViewById(R.id.ivCountryPlayer1);
        ImageView ivCountryPlayer2 = (ImageView) row.findViewById(R.id.ivCountryPlayer2);
        ImageView ivWonPlayer1 = (ImageView) row.findViewById(R.id.ivWonPlayer1);
        ImageView ivWonPlayer2 = (ImageView) row.findViewById(R.id.ivWonPlayer2);
        TextView tvScorePlayer1 = (TextView) row.findViewById(R.id.tvScorePlayer1);
        TextView tvScorePlayer2 = (TextView) row.findViewById(R.id.tvScorePlayer2);
        TextView tvNamePlayer1 = (TextView) row.findViewById(R.id.tvNamePlayer1);
        TextView tvNamePlayer2 = (TextView) row.findViewById(R.id.tvNamePlayer2);
        TextView tvRoundandTime = (TextView) row.findViewById(R.id.tvRoundandTime);
        RelativeLayout rlPlayer1 = (RelativeLayout) row.findViewById(R.id.rlPlayer1);
        RelativeLayout rlPlayer2 = (RelativeLayout) row.findViewById(R.id.rlPlayer2);
        ImageView ivDividerSpieler = (ImageView) row.findViewById(R.id.ivDividerSpieler);
        ImageView ivDividerEnd = (ImageView) row.findViewById(R.id.ivDividerEnd);
        ImageView ivDividerEndDate = (ImageView) row.findViewById(R.id.ivDividerEndDate);

        if (item != null && item.home != null && item.home.name != null)
            tvNamePlayer1.setText(item.home.name);
        if (item != null && item.away != null && item.away.name != null)
            tvNamePlayer2.setText(item.away.name);

        String roundName = "";
        if (plainList) {
            // Plain lists alternate row colors: even indexes get the brighter grey and odd ones
            // white.
            if (i % 2 == 0) {
                row.setBackgroundColor(activity.getResources().getColor(R.color.SPORT1_GREY_BRIGHTER));
            } else {
                row.setBackgroundColor(activity.getResources().getColor(R.color.white));
            }
        } else {
            // In grouped lists, the player and divider paddings are adjusted and the round name is
            // shown before the time.
            rlPlayer1.setPadding(0, rlPlayer1.getPaddingTop(), rlPlayer1.getPaddingRight(), rlPlayer1.getPaddingBottom());
            rlPlayer2.setPadding(0, rlPlayer2.getPaddingTop(), rlPlayer2.getPaddingRight(), rlPlayer2.getPaddingBottom());
            ivDividerSpieler.setPadding(NavUtils.dpToPx(activity, 45), 0, NavUtils.dpToPx(activity, 15), 0);
            ivDividerEnd.setPadding(ivDividerEnd.getPaddingLeft(), ivDividerEnd.getPaddingTop(), NavUtils.dpToPx(activity, 15), ivDividerEnd.getPaddingBottom());
            ivDividerEndDate.setPadding(ivDividerEndDate.getPaddingLeft(), ivDividerEndDate.getPaddingTop(), NavUtils.dpToPx(activity, 15), ivDividerEndDate.getPaddingBottom());

            if (item.round != null && item.round.name != null) {
                roundName = item.round.name;
            }
        }

        // A non-empty round name gets a separator, so "Final" with time "20:00" shows "Final -
        // 20:00".
        if (!roundName.equals(""))
            roundName += " - ";

        String time = "";
        // A parsed match date is shifted by the minutes stored under "spielplan" in AppState and
        // then formatted with sdf. Otherwise the raw matchDate string is shown, or nothing.
        if (item.getMatchDateTime() != null) {
            time = sdf.format(NavUtils.addMinutes(AppState.getIntValue("spielplan"), item.getMatchDateTime()));
        } else if(item.matchDate != null && !item.matchDate.equals("")) {
            time = item.matchDate;
        }

        tvRoundandTime.setText(roundName + time);

        tvScorePlayer1.setText("");
        tvScorePlayer2.setText("");

        MatchType matchType = item.getMatchType();
        if (matchType == MatchType.PAST_MATCH_TYPE || matchType == MatchType.LIVE_MATCH_TYPE) {
            // Handle score
            String score = item.getLastScore();
            // Past and live matches split the last score on ":", so "3:1" shows 3 and 1. A score
            // with any other number of parts leaves both score texts blank.
            String[] scoreArr = score.split(":");

            if (scoreArr.length == 2) {
                String score1 = scoreArr[0];
                String score2 = scoreArr[1];

                // Middle Column (Score now) - Player 1
                tvScorePlayer1.setText(score1);

                // Right Column (last Score ) - Player 2
                tvScorePlayer2.setText(score2);
            }
        }

        // Winner
        if (item != null && item.home != null && item.away != null) {
            if (item.getWinnerTeam() != null) {
                // The winner's name and score are set in the bold font and marked with the won
                // arrow. The casts assume both views are MyTextView.
                if (item.getWinnerTeam().id == item.home.id) {
                    ((MyTextView) tvNamePlayer1).setFont(activity.getString(R.string.default_font_bold));
                    ((MyTextView) tvScorePlayer1).setFont(activity.getString(R.string.default_font_bold));
                    ivWonPlayer1.setBackgroundResource(R.drawable.player_won_arrow);
                } else if (item.getWinnerTeam().id == item.away.id) {
                    ((MyTextView) tvNamePlayer2).setFont(activity.getString(R.string.default_font_bold));
                    ((MyTextView) tvScorePlayer2).setFont(activity.getString(R.string.default_font_bold));
                    ivWonPlayer2.setBackgroundResource(R.drawable.player_won_arrow);
                }
            }
        }

        // Date
        if (showDate) {
            // The date box is shown only when the caller asks for it.
            row.findViewById(R.id.rlDateBox).setVisibility(View.VISIBLE);
        }

        if (item != null && item.home != null && item.home.country != null) {
            // Country images load at the 150 square size, fitted to the view and tagged per
            // player.
            imageRequest = picasso.load(item.home.country.getSquaredLogo(ImageSize.SQUARE_150));
            imageRequest.fit().tag("Player1 Country Image").into(ivCountryPlayer1);
        }

        if (item != null && item.away != null && item.away.country != null) {
            imageRequest = picasso.load(item.away.country.getSquaredLogo(ImageSize.SQUARE_150));
            imageRequest.fit().tag("Player2 Country Image").into(ivCountryPlayer2);
        }

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click opens the live ticker for this match, competition and season without a
                // transition animation.
                Intent intent = new Intent(activity, LivetickerActivity.class);
                intent.putExtra("competition_id", competition_id);
                intent.putExtra("season_id", season_id);
                intent.putExtra("match_id", item.id);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                activity.startActivity(intent);
            }
        });

        return row;
    }

    /**
     * Add child view to container on left resp. right column
     */
    private void addToContainer(PageBlock block, View addView) {
        // A visible block goes to the left column when there is one. A hidden or null block goes
        // to the right column when there is one. Everything else falls through to the container,
        // which must then be non-null.
        if (block != null && block.isVisible()) {
            if (leftColumn != null) {
                leftColumn.addView(addView);
                return;
            }
        } else if (rightColumn != null) {
            rightColumn.addView(addView);
            return;
        }

        container.addView(addView);
    }

    /**
     * Bring drop shadow of right column to front
     */
    private void bringShadowToFront() {
        if (shadowFrame != null) {
            shadowFrame.bringToFront();
        }
    }

    public void startSlideTimer() {
        // Does nothing when no task is set. A cancelled Timer cannot be scheduled again, so a new
        // one is created. The TimerTask runs on the timer's background thread and hands slideTask
        // to the UI thread, reading the field on each tick.
        if (slideTask != null) {
            stopTimer();

            timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    activity.runOnUiThread(slideTask);
                }
            }, timerDelay, timerPeriod);
        }
    }

    public void stopTimer() {
        // Calls after the first one find the field null and do nothing.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public Tracker getTracker() {
        // Made on demand, so callers get a tracker even if none was set.
        if (tracker == null) {
            tracker = new Tracker(activity, "", "");
        }

        return tracker;
    }

    private void setTracker(Tracker tracker) {
        this.tracker = tracker;
    }

    public void setAuthToken(String token) {
        this.authToken = token;
    }

    public String getAuthToken() {
        // Returns an empty string rather than null when no token was set.
        return this.authToken == null ? "" : this.authToken;
    }

    public void showLoginDialog() {
        // The dialog can be closed with back or the cancel button.
        final Dialog dialog = new Dialog(activity);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_login_tv);

        final EditText etEmail = (EditText) dialog.findViewById(R.id.etEmail);
        final EditText etPasswort = (EditText) dialog.findViewById(R.id.etPasswort);

        Button bLogin = (Button) dialog.findViewById(R.id.bLogin);
        final Button bAbbrechen = (Button) dialog.findViewById(R.id.bAbbrechen);

        bAbbrechen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // When either button gets focus, the soft keyboard is hidden. This needs the dialog to
        // have a focused view, since getCurrentFocus is dereferenced directly.
        bLogin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(dialog.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
            }
        });

        bAbbrechen.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(dialog.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
            }
        });

        bLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = etEmail.getText().toString();
                String passwort = etPasswort.getText().toString();

                // Checks run in order: empty email, invalid email format, then empty password. The
                // first failure shows its error and leaves the dialog open.
                if (email.equals("")) {
                    // E-Mail darf nicht leer sein.
                    NavUtils.showErrorDialogResource(activity, R.string.sie_muessen_email_angeben, null);
                } else if (!NavUtils.isValidEmail(email)) {
                    // E-Mail Adresse ist ungültig.
                    NavUtils.showErrorDialogResource(activity, R.string.email_adresse_ist_ungueltig, null);
                } else if (passwort.equals("")) {
                    // Passwort darf nicht leer sein.
                    NavUtils.showErrorDialogResource(activity, R.string.sie_muessen_passwort_angeben, null);
                } else {
                    // The login result goes to the fragment when it implements ApiListener.
                    // Otherwise the activity is cast to ApiListener, so it must implement it. The
                    // dialog is dismissed as soon as the request is sent.
                    ApiRequest request = new ApiRequest(new LoginRequest(email, passwort));

                    (fragment != null && fragment instanceof ApiClient.ApiListener
                            ? ApiClient.create(activity, (ApiClient.ApiListener) fragment)
                            : ApiClient.create(activity, (ApiClient.ApiListener) activity)).login(request);

                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    /**
     * Reports each playback progress marker once it has been reached.
     */
    private void trackProgress(double sec, ContentItem item, boolean override) {
        // The tracking URL is decrypted on every call, including every clock tick, and the current
        // auth token is read once per call.
        String url = ApiClient.decryptToken(item.getTrackingUrl());
        String authToken = this.authToken;

        if(item.isTrackingEnabled()) {
            for(int i = 0; i < this.progressMarkers.size(); i++) {
                // If already called, go on
                if(this.progressMarkers.get(i).isTracked())
                    continue;

                float duration = item.getDuration();
                // A marker fires when the position reaches duration times its threshold. With
                // duration 120, a first tick at 61 s fires both 25 % and 50 % in one call. A
                // duration of 0 makes every marker fire on the first check.
                if (sec >= (duration * this.progressMarkers.get(i).getThreshold())) {
                    String marker = this.progressMarkers.get(i).getLabel();

                    if(override) {
                        getTracker().trackStreamProgress(activity, "VideoDauer", marker, url, authToken);
                    }
                    // The marker is marked as tracked even when override is false, so a skipped
                    // threshold is never reported later.
                    this.progressMarkers.get(i).setTracked(true);
                }
            }
        }
    }
}
