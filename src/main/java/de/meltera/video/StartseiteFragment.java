/*
 * Shows the start page in a pull-to-refresh layout and controls a livestream button that sits in
 * the host activity's layout, not in this fragment's view. onCreateView points the static
 * ApiClient at the current activity and this fragment, then asks it for the start page; the loader
 * answers through onResponse, which renders the page with a ContentViewBuilder or shows an error
 * dialog. The rendered builder is kept so onResume and onPause can start and stop its slide timer
 * and the livestream click can reach its tracker. The button is shown only when setProgramList
 * supplies a list with at least one favorite. The loader's last response is saved into the state
 * bundle so a recreated fragment can pass it back on the next load.
 */
package de.meltera.video;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.InputStream;

import de.meltera.video.api.ApiClient;
import de.meltera.video.api.SavedResponse;
import de.meltera.video.api.model.BaseResponse;
import de.meltera.video.api.model.FavoritesResponse;
import de.meltera.video.common.DialogCallback;
import de.meltera.video.common.NavUtils;
import de.meltera.video.navigation.LivestreamDialog;
import de.meltera.video.view.ContentViewBuilder;

public class StartseiteFragment extends Fragment implements ApiClient.ApiListener
{

    private SwipeRefreshLayout swipeRefresh;
    private LivestreamDialog navigator = null;
    private FragmentListener fragmentListener;
    private LivestreamListener livestreamListener;
    /**
     * Static, so it outlives a single fragment view; every use first re-points its context and
     * listener at the current activity and this fragment, and onDestroy sets it back to null so
     * the next instance creates a new client.
     */
    private static ApiClient pageLoader = null;
    private View rootView;

    private ContentViewBuilder contentView;

    /**
     * Supplied through setProgramList and read only to decide whether the livestream button is
     * visible.
     */
    private FavoritesResponse programList;

    public static StartseiteFragment newInstance()
    {
        return new StartseiteFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Not retained, so on a configuration change the fragment is rebuilt and earlier data can
        // only come back through the saved bundle.
        setRetainInstance(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        rootView = inflater.inflate(R.layout.fragment_startseite, container, false);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // A refresh reuses the same create-or-reattach step as onCreateView, so the
                // callback goes to the fragment and activity that are showing now.
                if (pageLoader == null)
                    pageLoader = ApiClient.create(getActivity(), StartseiteFragment.this);
                else
                    pageLoader.setContextAndListener(getActivity(), StartseiteFragment.this);

                // A null bundle offers the loader no saved response, so the refresh does not start
                // from the state handed to onCreateView.
                pageLoader.loadStartPage(null);
                // The spinner is stopped right after the request is issued, not when onResponse
                // arrives.
                swipeRefresh.setRefreshing(false);
            }
        });

        swipeRefresh.setColorSchemeResources(R.color.SPORT1_ORANGE);

        // try to load cached response
        if (pageLoader == null)
            pageLoader = ApiClient.create(getActivity(), StartseiteFragment.this);
        else // attach to the activity that is now showing
            pageLoader.setContextAndListener(getActivity(), StartseiteFragment.this);

        // The bundle may hold the "lastRestResponse" entry written in onSaveInstanceState, so the
        // loader gets the previous response back after recreation.
        pageLoader.loadStartPage(savedInstanceState);

        return rootView;
    }

    @Override
    public void onStreamLoaded(InputStream inputStream, String mimeType)
    {
    }

    @Override
    public void onResponse(BaseResponse response)
    {
        try {
            // A response that arrives while the fragment is detached is dropped; any exception
            // while rendering is printed and swallowed, which leaves the content area unchanged.
            if (getActivity() != null)
            {
                LayoutInflater inflater = (LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                ViewGroup viewGroup = (ViewGroup) rootView.getParent();
                LinearLayout contentLayout = (LinearLayout) rootView.findViewById(R.id.layoutContent);

                if (response.isOk())
                {
                    // Kept in a field because onResume, onPause, onStart and the livestream click
                    // all work on the last rendered builder.
                    contentView = new ContentViewBuilder(getActivity(), this, response, inflater, contentLayout, viewGroup, rootView);
                    contentView.render();
                }
                else
                {
                    // The dialog is given no callback, so nothing follows when it is closed.
                    NavUtils.showErrorDialog(getActivity(), response.getErrorText(), (DialogCallback) null);
                }
            }
        }  catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    public  void onConnectionError()
    {
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Hide livestream button at the beginning
        hideLivestreamButton();

        if (NavUtils.isTvDevice(getActivity().getApplicationContext()))
        {
            // On TV devices the button stays hidden and gets no click handler.
            hideLivestreamButton();
        }
        else
        {
            // The button is looked up in the activity's layout because it is not part of rootView.
            ImageView bttnLivestream = (ImageView) getActivity().findViewById(R.id.bttnLivestream);
            bttnLivestream.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // livestreamListener is null after onDetach, so a click then does nothing;
                    // before the request, a tracking event is sent only once a page has been
                    // rendered.
                    if (livestreamListener != null)
                    {
                        if (contentView != null) {
                            contentView.getTracker().trackEvent(getActivity(), contentView.getAuthToken(), "TVStream", "click", contentView.getAuthToken());
                        }
                        livestreamListener.onLivestreamRequested();
                    }
                }
            });
            // Brings the button back if a program list with favorites was set before this start.
            updateLivestreamButton();
        }

        if (contentView != null && fragmentListener != null)
        {
            // When the activity reports that no content is shown, the tracker is configured with
            // all null values.
            if(!fragmentListener.isContentShown()) { contentView.getTracker().configure(null, null, null); }
        }
    }

    /**
     * Handle interface to the main activity
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            // The host activity must implement both listener interfaces; if it does not, attaching
            // fails with a ClassCastException that carries a readable message.
            fragmentListener = (FragmentListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }

        try
        {
            livestreamListener = (LivestreamListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement OnLivestreamDialogListener");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Clearing both references keeps the click handler from calling into an activity that is
        // no longer attached.
        fragmentListener = null;
        livestreamListener = null;
    }

    public void hideLivestreamButton()
    {
        // This needs an attached activity; if the button is not in the activity's layout, nothing
        // happens.
        ImageView bttnLivestream = (ImageView) getActivity().findViewById(R.id.bttnLivestream);
        if (bttnLivestream != null)
        {
            bttnLivestream.setVisibility(View.GONE);
        }
    }

    public void showLivestreamButton()
    {
        ImageView bttnLivestream = (ImageView) getActivity().findViewById(R.id.bttnLivestream);

        if (bttnLivestream != null)
        {
            bttnLivestream.setVisibility(View.VISIBLE);
        }
    }

    public void setProgramList(FavoritesResponse programList)
    {
        this.programList = programList;
        // Visibility is recomputed at once, so a new list shows or hides the button without
        // waiting for onStart.
        updateLivestreamButton();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (contentView != null)
        {
            // The slide timer runs only between onResume and onPause.
            contentView.startSlideTimer();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (contentView != null)
        {
            contentView.stopTimer();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        pageLoader = null;
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The entry is written only when the loader holds a response; errors are printed so that
        // saving state never fails.
        if (pageLoader != null)
        {
            try {
                SavedResponse lastRestResponse = pageLoader.getLastResponse();
                if (lastRestResponse != null) outState.putSerializable("lastRestResponse", lastRestResponse);
            }
            catch (Exception e) { e.printStackTrace(); }
        }
    }

    /**
     * If there are livestreams available, show button, otherwise hide button
     *
     */
    private void updateLivestreamButton()
    {
        try {
            // Example: a list with 0 favorites hides the button and one with 3 shows it; if
            // getAllFavorites throws, for instance a NullPointerException on a null list, the
            // catch also hides it.
            if (programList != null && programList.getAllFavorites().size() > 0)
            {
                showLivestreamButton();
            }
            else
            {
                hideLivestreamButton();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            hideLivestreamButton();
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface FragmentListener
    {
        /**
         * Read in onStart to decide whether the tracker is reconfigured.
         */
        public boolean isContentShown();
    }

    public interface LivestreamListener
    {
        /**
         * Called when the user taps the livestream button while a page is loaded or not.
         */
        void onLivestreamRequested();
    }
}
