/*
 * A leanback search screen that waits for a one-second pause in typing before searching. Each text
 * change or submit clears the results, stores the query, bumps a generation counter and
 * reschedules the delayed search. runSearch fetches the results on a worker thread and fills the
 * adapter on the main thread, but only if no newer query has arrived in the meantime. Clicking a
 * result opens its details screen with a transition.
 */
package de.meltera.video.tv;

import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import android.text.TextUtils;

import de.meltera.video.R;
import de.meltera.video.api.ApiClient;
import de.meltera.video.api.model.ApiRequest;
import de.meltera.video.api.model.ContentItem;
import de.meltera.video.api.model.Name;
import de.meltera.video.api.model.PageBlocksResponse;
import de.meltera.video.common.NavUtils;

public class SearchFragment extends androidx.leanback.app.SearchFragment implements
        androidx.leanback.app.SearchFragment.SearchResultProvider {

    //
    // Eine Verzögerung, so dass nicht bei jeder Taste eine 
    // Suche ausgeführt wird
    //
    private Handler handler = new Handler();
    /**
     * search() posts this with a 1000 ms delay and removes it on every new query, so only a
     * one-second pause in typing reaches runSearch.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            runSearch();
        }
    };

    private ArrayObjectAdapter resultsAdapter;
    /**
     * Read when the search starts, so the latest query at that moment is searched.
     */
    private String query;
    /**
     * Incremented for each query change. runSearch captures it, and a response whose captured
     * value no longer matches is dropped. For example, "ab" starts with generation 3; if "abc" (4)
     * is typed before the response arrives, the results for "ab" are not shown.
     */
    private int searchGeneration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Adapter für die Suchergebnisse
        resultsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        setBadgeDrawable(getActivity().getResources().getDrawable(R.drawable.ic_sp1_launcher));
        setTitle(getString(R.string.app_name));

        // Callbacks dieser Klasse setzen und auf Klicks reagieren
        setSearchResultProvider(this);
        setOnItemViewClickedListener(new ResultItemClickListener());
    }

    //
    // Klick auf ein Ergebnis: das Element wird geöffnet
    //
    private final class ResultItemClickListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object clickedItem, RowPresenter.ViewHolder rowViewHolder,
                Row clickedRow) {
            handleItemClick(itemViewHolder, clickedItem, rowViewHolder, clickedRow);
        }

        public void handleItemClick(Presenter.ViewHolder itemViewHolder, Object clickedItem, RowPresenter.ViewHolder rowViewHolder,
                Row clickedRow) {
            // The cast expects every result item to be a ContentItem.
            ContentItem contentItem = (ContentItem) clickedItem;
            NavUtils.openTvDetailsWithTransition(getActivity(), null, contentItem);
        }
    }

    @Override
    public ObjectAdapter getResultsAdapter() {
        return resultsAdapter;
    }

    @Override
    public boolean onQueryTextChange(String newQuery) {
        // The old results disappear right away, even though the new search waits a second before
        // it runs.
        resultsAdapter.clear();
        search(newQuery);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        resultsAdapter.clear();
        search(query);
        return true;
    }

    private void search(String query) {
        this.query = query;
        searchGeneration++;
        // Each call cancels the pending search. For example, keys typed at 0, 400 and 900 ms lead
        // to a single search at 1900 ms for the last text.
        handler.removeCallbacks(searchRunnable); // User tippt immernoch, wir verzögern
        // An empty query or the literal "nil" cancels the pending search and schedules nothing,
        // which leaves the list empty.
        if (!(TextUtils.isEmpty(query)) && (!(query.equals("nil")))) {
            handler.postDelayed(searchRunnable, 1000);
        }
    }

    private void runSearch() {
        Thread theThread;
        // Copied into final locals on the main thread, so the worker searches the query that was
        // current when the search started.
        final String searchQuery = query;
        final int generation = searchGeneration;
        // The fetch happens off the main thread. The adapter is filled on the main thread.
        theThread = new Thread(new Runnable() {
            @Override
            public void run() {
                final PageBlocksResponse response = ApiClient.fetchSearchResult(new ApiRequest(new Name(searchQuery)));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the handler's thread, the same thread where search() increments
                        // searchGeneration, so the comparison sees its latest value.
                        if (generation == searchGeneration) {
                            NavUtils.populateRows(resultsAdapter, response);
                        }
                    }
                });
            }
        });
        theThread.start();
    }
}
