/*
 * The TV home screen, a leanback browse view. Once the activity exists, it sets up the background
 * manager and the browse styling, then binds an ApiClient and requests the TV home page. A
 * response either fills the rows and installs the listeners, confirms a login, or shows an error
 * dialog. Selecting an item stores its URI and restarts a 300 ms timer. When the timer fires, it
 * loads a blurred, screen-sized background image or falls back to the default. The timer is
 * cancelled in onDestroy.
 */
package de.meltera.video.tv;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.BrowseFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import de.meltera.video.R;
import de.meltera.video.api.ApiClient;
import de.meltera.video.api.model.BaseResponse;
import de.meltera.video.api.model.ContentItem;
import de.meltera.video.api.model.PageBlocksResponse;
import de.meltera.video.common.DialogCallback;
import de.meltera.video.common.NavUtils;
import de.meltera.video.util.BlurTransformation;

import java.io.InputStream;
import java.net.URI;
import java.util.Timer;
import java.util.TimerTask;

/*
 * Main class to show BrowseFragment with header and rows of videos
 */
public class TVMainFragment extends BrowseFragment implements ApiClient.ApiListener {
    /**
     * Replaced on each scheduleRefresh, after the old one is cancelled, so only the most recently
     * scheduled task can fire.
     */
    private Timer refreshTimer;
    /**
     * Written by the selection listener and read in the runnable that RefreshTask posts. Null
     * means the default background.
     */
    private URI pendingUri;
    private Context context;
    /**
     * Passed to NavUtils.onItemClicked as the fragment the click comes from.
     */
    private TVMainFragment self;
    private DisplayMetrics metrics;
    private Drawable defaultBackground;
    private Target backgroundTarget;
    private ApiClient loader;
    /**
     * Created with the field, so it uses the Looper of the thread that constructs the fragment.
     * RefreshTask uses it to run loadBackground there instead of on the Timer thread.
     */
    private final Handler handler = new Handler();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.i("TVMainFragment", "onCreate");
        super.onActivityCreated(savedInstanceState);

        // Für später
        context = getActivity();
        self = this;

        // Wir holen uns die Daten von der API!
        setupBackground();
        setupBrowse();
        // If this instance already has a loader, it is reused and pointed at the current activity
        // and this listener instead of being recreated.
        if (loader == null) {
            loader = ApiClient.create(getActivity(), this);
        } else {
            loader.setContextAndListener(getActivity(), this);
        }
        loader.loadTvHome(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshTimer != null) {
            Log.d("TVMainFragment", "onDestroy: " + refreshTimer.toString());
            // Stops any pending RefreshTask; a runnable already posted to the handler is not
            // affected.
            refreshTimer.cancel();
        }
    }

    private void setupBackground() {
        // Hintergrund vorbereiten
        BackgroundManager backgroundManager = BackgroundManager.getInstance(getActivity());
        backgroundManager.attach(getActivity().getWindow());
        // Kept in a field because Picasso holds targets only weakly.
        backgroundTarget = new BackgroundTarget(backgroundManager);
        defaultBackground = getResources().getDrawable(R.drawable.default_background);
        metrics = new DisplayMetrics();
        // The display's pixel size is later used to resize background images.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    private void setupBrowse() {
        setTitle(getString(R.string.browse_title));
        setBadgeDrawable(getResources().getDrawable(R.drawable.sport1_cornerbug));
        setHeadersState(BrowseFragment.HEADERS_ENABLED);
        setHeadersTransitionOnBackEnabled(true);
        // set fastLane (or headers) background color
        setBrandColor(getResources().getColor(R.color.SPORT1_BACKGROUND));
        // set search icon color
        setSearchAffordanceColor(getResources().getColor(R.color.SPORT1_ORANGE));

        // Hintergrund nach kurzer Verzögerung laden
        scheduleRefresh();
    }

    /**
     * Called only after a successful page-blocks response, so clicks and selections are handled
     * once rows exist.
     */
    private void setupListeners() {
        // Klick auf Such-Button - öffne Suche
        setOnSearchClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavUtils.startActivity(context, TVSearchActivity.class);
            }
        });

        // Klick und Auswahl eines Elements
        setOnItemViewClickedListener(new ItemClickListener());
        setOnItemViewSelectedListener(new ItemSelectedListener());
    }

    //
    // Lädt das Hintergrundbild für das ausgewählte Element.
    //
    protected void loadBackground(URI uri) {
        // A null or empty URI, or a true result from the NavUtils device check, falls back to the
        // default background.
        if (uri != null && !uri.toString().equals("") && !NavUtils.isAmazonFireTv()) { 
            // Scaled to the full display size in pixels and centre-cropped; if loading fails, the
            // default drawable is used instead.
            RequestCreator creator = Picasso.get().load(uri.toString()).resize(metrics.widthPixels, metrics.heightPixels).centerCrop().error(defaultBackground);
            creator.transform(new BlurTransformation(getActivity(), 50));
            creator.into(backgroundTarget);
        } else {
            resetBackground();
        }
    }

    protected void resetBackground() {
        BackgroundManager backgroundManager = BackgroundManager.getInstance(getActivity());
        backgroundManager.setDrawable(defaultBackground);
    }

    /**
     * Restarting the timer debounces selections. For example, selections at 0, 100 and 250 ms each
     * cancel the previous timer, so only the last one loads its image, at about 550 ms.
     */
    private void scheduleRefresh() {
        if (refreshTimer != null) {
            // Setze den Timer zurück
            refreshTimer.cancel();
        }
        refreshTimer = new Timer();
        refreshTimer.schedule(new RefreshTask(), 300);
    }

    @Override
    public void onResponse(BaseResponse content) {
        // Get the items from the content
        ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        try {
            // Any exception in this block, including one from populateRows, shows the
            // unreachable-server dialog whose listener finishes the activity.
            if (content.isOk()) {
                if (content instanceof PageBlocksResponse) {
                    NavUtils.populateRows(rowsAdapter, (PageBlocksResponse) content);
                    setAdapter(rowsAdapter);

                    // Setup the callbacks and on-screen display of content
                    setupListeners();
                } else {
                    // Normal login successful
                    NavUtils.showInfoDialog(getActivity(), "Erfolgreich eingeloggt", new DialogCallback() {
                        @Override
                        public void onButtonClicked(DialogInterface dialog, int which) {
                            NavUtils.startActivity(getActivity(), getActivity().getClass());
                            getActivity().finish();
                        }
                    });
                }
            } else {
                // A login error shows a dialog with no callback and keeps the screen open; any
                // other error code finishes the activity when the dialog is dismissed.
                if (content.getErrorCode().equals("ERROR_LOGIN_ERROR")) {
                    // Login error
                    NavUtils.showErrorDialog((Context) getActivity(), content.getErrorText(), (DialogCallback) null);
                } else {
                    // Other error. Exit
                    NavUtils.showErrorDialog(getActivity(), content.getErrorText(), NavUtils.createFinishListener((Context) getActivity()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            NavUtils.showErrorDialogResource(getActivity(), R.string.server_nicht_erreichbar,
                    NavUtils.createFinishListener((Context) getActivity()));
        }
    }

    @Override
    public void onStreamLoaded(InputStream inputStream, String contentType) {
    }

    @Override
    public void onConnectionError() {
        // The dialog's button opens BrowseErrorActivity without finishing this activity.
        NavUtils.showErrorDialogResource(getActivity(), R.string.server_nicht_erreichbar, new DialogCallback() {
            @Override
            public void onButtonClicked(DialogInterface dialog, int which) {
                NavUtils.startActivity(getActivity(), BrowseErrorActivity.class);
            }
        });
    }

    private class RefreshTask extends TimerTask {
        @Override
        public void run() {
            // TimerTask runs on the Timer's own thread, so the background work is posted to the
            // handler's thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadBackground(pendingUri);
                }
            });
        }
    }

    private final class ItemSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
            handleSelection(itemViewHolder, item, rowViewHolder, row);
        }

        public void handleSelection(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
            // Selections that are not ContentItems change neither the pending URI nor the timer.
            if (item instanceof ContentItem) {
                // Reset first, so items of type 2006, 2008 or 2012 get the default background
                // instead of the previous item's image.
                pendingUri = null;
                ContentItem contentItem = (ContentItem) item;
                if (contentItem.getTypeId() != 2006 && contentItem.getTypeId() != 2008
                        && contentItem.getTypeId() != 2012) {
                    pendingUri = ((ContentItem) item).getUri(getActivity());
                }
                // Der Timer lädt das Bild erst, wenn die Auswahl 300ms
                // stehen bleibt.
                scheduleRefresh();
            }
        }
    }

    private final class ItemClickListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object clickedItem, RowPresenter.ViewHolder rowViewHolder,
                Row clickedRow) {
            handleClick(itemViewHolder, clickedItem, rowViewHolder, clickedRow);
        }

        public void handleClick(Presenter.ViewHolder itemViewHolder, Object clickedItem, RowPresenter.ViewHolder rowViewHolder, Row clickedRow) {
            // All click handling, including navigation, is done by NavUtils.onItemClicked.
            NavUtils.onItemClicked(getActivity(), self, itemViewHolder, clickedItem, rowViewHolder, clickedRow);
        }
    }

}
