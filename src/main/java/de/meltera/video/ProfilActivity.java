/*
 * Shows the logged-in user's profile as swipeable pages. onCreate closes the activity when
 * AppState.getShowAds() is false. It sends users without a complete session to LoginActivity.
 * Otherwise it asks ApiClient for the profile menu. onResponse then builds a ProfilPagerAdapter
 * from the returned blocks, attaches it to the ViewPager and styles the tab strip. The adapter
 * turns each block's type id into a fragment, and selectPageById can jump to a page by that id
 * once a response has arrived.
 */
package de.meltera.video;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import androidx.legacy.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import de.meltera.video.api.ApiClient;
import de.meltera.video.api.AppState;
import de.meltera.video.api.model.BaseResponse;
import de.meltera.video.api.model.PageBlock;
import de.meltera.video.api.model.PageBlocksResponse;
import de.meltera.video.common.NavUtils;
import de.meltera.video.common.SessionStore;

import java.util.LinkedHashMap;

/**
 * ProfilActivity.
 */
public class ProfilActivity extends BasicActivity implements ProfilFragment.ProfilCallback {

    /**
     * Null until onCreate; if it is already set there, the existing client is pointed at this
     * activity again instead of being replaced.
     */
    private ApiClient profileLoader;

    /**
     * ViewPager.
     */
    ViewPager viewPager;

    /**
     * AdapterReference.
     */
    ProfilPagerAdapter pagerAdapter;

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.profil, menu);

        // Every menu item is forced into the action bar, and the login item is hidden whenever the
        // session store reports a complete session.
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);

            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }

            if (SessionStore.getInstance().hasCompleteSession()) {
                if (item.getItemId() == R.id.action_login) {
                    item.setVisible(false);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        boolean result = false;

        // The login item opens LoginActivity only without a complete session, but still returns
        // true so the selection counts as handled; every other item is left to the superclass.
        switch (item.getItemId()) {

        case R.id.action_login:

            if (!SessionStore.getInstance().hasCompleteSession()) {
                // Only show login if user is not logged in.
                NavUtils.startActivity(this, LoginActivity.class);
            }

            result = true;
            break;

        default:
            result = super.onOptionsItemSelected(item);
        }

        return result;

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profil);

        // Three outcomes: close when ads are off, redirect to login when the session is
        // incomplete, or load the profile menu.
        if (!AppState.getShowAds()) {
            finish();
        } else if (!SessionStore.getInstance().hasCompleteSession()) {
            // Login is started before finish, so the user lands on the login screen and this
            // activity does not stay behind it.
            NavUtils.startActivity(this, LoginActivity.class);
            finish();
        } else {
            if (profileLoader == null) {
                profileLoader = ApiClient.create(this, this);
            } else {
                profileLoader.setContextAndListener(this, this);
            }

            // This activity is passed as listener, so the result arrives later in onResponse, not
            // as a return value here.
            profileLoader.loadProfileMenu();

        }
    }

    /**
     * 
     * @see ApiClient.ApiListener#onResponse(de.meltera.video.api.model.BaseResponse)
     */
    @Override
    public void onResponse(final BaseResponse baseResponse) {

        try {

            // An ok response is cast to PageBlocksResponse; a failing cast or a missing view is
            // caught below and only logged, which leaves the pager without an adapter.
            if (baseResponse.isOk()) {

                PageBlocksResponse pageBlocksResponse = (PageBlocksResponse) baseResponse;

                // A new adapter is built on every ok response; selectPageById reads its pages, so
                // it works only after this has run.
                pagerAdapter = new ProfilPagerAdapter(getFragmentManager(), pageBlocksResponse.getBlocks());

                // Set up the ViewPager with the sections adapter.
                viewPager = (ViewPager) findViewById(R.id.profil_pager);
                viewPager.setAdapter(pagerAdapter);

                // apply special styles
                PagerTabStrip pagerTabStrip = (PagerTabStrip) findViewById(R.id.pager_tab_strip);
                NavUtils.styleTabStrip(this, pagerTabStrip, null);

            } else {
                NavUtils.showErrorDialog(this, baseResponse.getErrorText(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Place holder fragment.
     *
     */
    public static class PlaceholderFragment extends Fragment {

        /**
         * Returns a new instance of this fragment.
         * 
         * @return {@link PlaceholderFragment}
         */
        public static PlaceholderFragment newInstance() {
            PlaceholderFragment fragment = new PlaceholderFragment();
            return fragment;
        }

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
            final View rootView = inflater.inflate(R.layout.fragment_placeholder_profil, container, false);
            return rootView;
        }
    }

    /**
     * Adapter for profile swipe pages.
     *
     */
    public class ProfilPagerAdapter extends FragmentPagerAdapter {

        /**
         * Looked up by page position through get(position), so the keys are expected to run from 0
         * to size - 1.
         */
        private LinkedHashMap<Integer, PageBlock> pages;

        /**
         * Creates new instance of {@link ProfilPagerAdapter}
         * 
         * @param fm
         *            FragmentManager
         * @param pages
         *            LinkedHashMap<Integer, PageBlock>
         */
        public ProfilPagerAdapter(final FragmentManager fm, final LinkedHashMap<Integer, PageBlock> pages) {
            super(fm);
            this.pages = pages;
        }

        /**
         * Example: a block with type id 2004 yields a KontoauszugFragment, and an id with no case,
         * such as 2003, yields a PlaceholderFragment; null comes back only when the map or the
         * block at this position is missing.
         */
        @Override
        public Fragment getItem(final int position) {

            if (pages != null) {

                PageBlock pageBlock = pages.get(position);

                if (pageBlock != null) {
                    switch (pageBlock.getTypeId()) {
                    case 2001:
                        return new ProfilDatenFragment();
                    case 2002:
                        return new GutscheinFragment();
                    case 2004:
                        return new KontoauszugFragment();
                    case 2005:
                        return new AbobuchungenFragment();
                    case 2006:
                        return new ProfilEinstellungenFragment();
                    case 2007:
                        return new StreamUndAboFragment();
                    default:
                        return PlaceholderFragment.newInstance();
                    }
                }
            }
            return null;
        }

        @Override
        public int getCount() {
            // A null map means zero pages rather than an error.
            return pages != null ? pages.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            if (pages != null) {

                PageBlock pageBlock = pages.get(position);

                if (pageBlock != null) {
                    return pageBlock.getName();
                }
            }
            // Positions without a block get an empty tab title.
            return "";
        }
    }

    /**
     * Scans positions in order and selects the first block whose type id matches, so with
     * duplicate ids the earliest page wins; with no match the current page stays as it is.
     */
    public void selectPageById(final int id) {

        // select the page with the given type id
        for (int i = 0; i < pagerAdapter.pages.size(); i++) {

            PageBlock page = pagerAdapter.pages.get(i);

            if (page.getTypeId() == id) {
                viewPager.setCurrentItem(i);
                break;
            }
        }
    }

}
