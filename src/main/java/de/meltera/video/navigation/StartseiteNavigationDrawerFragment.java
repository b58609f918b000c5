/*
 * Hosts the left navigation drawer as an expandable list and wires it to the DrawerLayout and the
 * action bar. The host activity must implement NavigationDrawerCallbacks. setUp must be called
 * after onCreateView, because it uses expandableList and installs an adapter with real data in
 * place of the empty one made there. Group and child taps go through handleDrawerItem, which may
 * show a hint or close the drawer before passing the item to the activity; long-pressing a child
 * toggles its favourite. On TV devices the drawer is locked open and the action bar hidden;
 * elsewhere a toggle and a custom action bar are used, and the drawer opens by itself on first
 * use.
 */
package de.meltera.video.navigation;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import de.meltera.video.R;
import de.meltera.video.api.AppState;
import de.meltera.video.api.model.FavoritesResponse;
import de.meltera.video.api.model.NavigationItem;
import de.meltera.video.common.NavUtils;

/**
 * Fragment zum Anzeigen der NavigationDrawer-Elemente links.
 */
public class StartseiteNavigationDrawerFragment extends Fragment implements ExpandableListView.OnItemLongClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener
{
    /**
     * True when state was restored, which stops the drawer from opening by itself again after
     * recreation.
     */
    private boolean restored;
    /**
     * Mirrors the "navigation_drawer_learned" preference, which is set the first time the drawer
     * is opened.
     */
    private boolean drawerLearned;
    private View drawerView;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private NavigationDrawerCallbacks callbacks;
    private NavigationDrawerAdapter drawerAdapter;
    private ExpandableListView expandableList;
    private FavoritesResponse navigationData;
    private int selectedPosition = 0;
    private MenuItem profileMenuItem = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        drawerLearned = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("navigation_drawer_learned", false);
        if (savedInstanceState != null)
        {
            selectedPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
            restored = true;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // profileMenuItem stays null until onPrepareOptionsMenu has run with ads shown, and the
        // call receives it as it is.
        NavUtils.updateProfileMenuIcon(profileMenuItem);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        expandableList = (ExpandableListView) inflater.inflate(R.layout.fragment_startseite_navigation_drawer, container, false);
        // On the first call navigationData is still null, so this adapter reports zero groups
        // until setUp replaces it.
        drawerAdapter = new NavigationDrawerAdapter(getActivity(), this.navigationData);
        expandableList.setAdapter(drawerAdapter);
        return expandableList;
    }

    public boolean isDrawerOpen()
    {
        return drawerLayout != null && drawerLayout.isDrawerOpen(drawerView);
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout, FavoritesResponse navigationData)
    {
        this.drawerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        this.navigationData = navigationData;
        // Listeners and adapter are set again on every call, so calling setUp twice simply
        // replaces them.
        this.drawerAdapter = new NavigationDrawerAdapter(getActivity(), this.navigationData);
        this.expandableList.setOnGroupClickListener(this);
        this.expandableList.setOnChildClickListener(this);
        this.expandableList.setOnItemLongClickListener(this);
        this.expandableList.setAdapter(drawerAdapter);

        ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        if (NavUtils.isTvDevice(getActivity().getApplicationContext()))
        {
            // On TV the drawer is locked open with a scrim and the action bar is hidden. The
            // automatic opening below is skipped there as well.
            this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
            this.drawerLayout.setScrimColor (getResources().getColor(R.color.SPORT1_BACKGROUND_TRANSPARENT));
            supportActionBar.hide();
        }
        else
        {
            this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setHomeButtonEnabled(true);

            configureActionBar();
        }

        // Both callbacks return early when the fragment is no longer added, because getActivity
        // can then be null. invalidateOptionsMenu rebuilds the menu so that onCreateOptionsMenu
        // can add or drop the global items for the new drawer state.
        drawerToggle = new ActionBarDrawerToggle(getActivity(), this.drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        {
            @Override
            public void onDrawerClosed(View drawerView)
            {
                super.onDrawerClosed(drawerView);
                if (!StartseiteNavigationDrawerFragment.this.isAdded())
                {
                    return;
                }

                StartseiteNavigationDrawerFragment.this.getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView)
            {
                super.onDrawerOpened(drawerView);
                if (!StartseiteNavigationDrawerFragment.this.isAdded())
                {
                    return;
                }

                // Records the first opening so that the drawer is not opened automatically on
                // later starts.
                if (!StartseiteNavigationDrawerFragment.this.drawerLearned)
                {
                    StartseiteNavigationDrawerFragment.this.drawerLearned = true;
                    PreferenceManager.getDefaultSharedPreferences(StartseiteNavigationDrawerFragment.this.getActivity()).edit().putBoolean("navigation_drawer_learned", true).apply();
                }

                StartseiteNavigationDrawerFragment.this.getActivity().invalidateOptionsMenu();
            }
        };

        drawerToggle.setHomeAsUpIndicator(R.drawable.ic_drawer);

        // Opens the drawer by itself only on a fresh, unrestored start on a non-TV device, and
        // only if it has never been opened before.
        if (!drawerLearned && !restored && !NavUtils.isTvDevice(getActivity().getApplicationContext()))
        {
            this.drawerLayout.openDrawer(this.drawerView);
        }
        // syncState runs later on the UI thread, after setUp returns, so the indicator matches the
        // drawer state, including the openDrawer call above.
        this.drawerLayout.post(new Runnable()
        {
            @Override
            public void run()
            {
                drawerToggle.syncState();
            }
        });

        // setDrawerListener replaces any earlier listener, so this toggle alone receives the
        // drawer events that drive the menu and the learned flag.
        this.drawerLayout.setDrawerListener(drawerToggle);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            this.callbacks = (NavigationDrawerCallbacks) activity;
        }
        catch (ClassCastException e)
        {
            // Fails as soon as the fragment is attached when the activity lacks the callback
            // interface, rather than at the first item tap.
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        this.callbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt("selected_navigation_drawer_position", this.selectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Lets the toggle re-read its resources after a change such as rotation.
        this.drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // The global menu is inflated only while the drawer is open. The drawer callbacks
        // invalidate the menu, so this runs again on each open and close.
        if (this.drawerLayout != null && this.isDrawerOpen())
        {
            inflater.inflate(R.menu.global, menu);
            this.configureActionBar();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        // Without ads the profile entry is hidden. With ads it is kept and cached so that onResume
        // can refresh its icon.
        if (!AppState.getShowAds())
        {
            NavUtils.hideMenuItem(menu, R.id.action_profil);
        }
        else
        {
            profileMenuItem = menu.findItem(R.id.action_profil);
            NavUtils.updateProfileMenuIcon(profileMenuItem);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toggle handles the home button first, opening or closing the drawer, before the menu
        // items are checked.
        if (this.drawerToggle != null && this.drawerToggle.onOptionsItemSelected(item))
        {
            return true;
        }
        switch (item.getItemId())
        {
            case R.id.action_profil:
                NavUtils.openProfileOrLogin((Context) this.getActivity());
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void configureActionBar()
    {
        ActionBar actionBar = this.getSupportActionBar();
        if (NavUtils.isDartsApp(this.getActivity()))
        {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle("");
        }
        else
        {
            actionBar.setCustomView(this.getActivity().getLayoutInflater().inflate(R.layout.actionbar, null), new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        }
    }

    private ActionBar getSupportActionBar()
    {
        return ((AppCompatActivity) this.getActivity()).getSupportActionBar();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Converts the flat list position into a packed group and child position; type 1 is a
        // child row and type 0 is a group row.
        long packedPos = ((ExpandableListView) parent).getExpandableListPosition(position);
        int itemType = ExpandableListView.getPackedPositionType(packedPos);
        int groupPosition = ExpandableListView.getPackedPositionGroup(packedPos);
        int childPosition = ExpandableListView.getPackedPositionChild(packedPos);

        if (itemType == 1)
        {
            drawerAdapter.toggleFavorite(groupPosition, childPosition);
            // Returning true consumes the long press, so no click follows.
            return true;
        }
        else if (itemType == 0)
        {
            return false;
        }
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
    {
        try
        {
            NavigationItem item = this.navigationData.getSubItem(groupPosition, childPosition);
            handleDrawerItem(item);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Returns true even after an error, so the list treats child clicks as handled.
        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
    {
        try
        {
            NavigationItem item = this.navigationData.getItem(groupPosition);
            handleDrawerItem(item);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Returns false so that the list still expands or collapses the group after the item is
        // handled.
        return false;
    }

    public void handleDrawerItem(NavigationItem item)
    {
        if (drawerLayout != null)
        {

            // Type 10008 with zero elements shows a hint dialog and leaves the drawer open. The
            // hint text depends on whether the device has a touchscreen.
            if (item.getTypeCode() == 10008) // Hauptmenue-Eintrag "Favoriten"
            {
                if (item != null && item.getElementCount() == 0) // Favoriten-Liste leer?
                {
                    if (NavUtils.hasTouchscreen((Context) getActivity()))
                    {
                        NavUtils.showErrorDialogResource(getActivity(), R.string.keine_favoriten_vorhanden_long_touch, null);
                    }
                    else
                    {
                        NavUtils.showErrorDialogResource(getActivity(), R.string.keine_favoriten_vorhanden_long_notouch, null);
                    }
                }
            }
            else if (item.getTypeCode() != 10002)
            {
                // Any other type except 10002 closes the drawer, but only on non-TV devices, where
                // the drawer is not locked open.
                if (!NavUtils.isTvDevice(getActivity()))
                    drawerLayout.closeDrawer(drawerView);
            }
        }

        // The activity is told about every item, including an empty favourites entry, even when
        // setUp has not run yet.
        if (callbacks != null)
        {
            callbacks.onDrawerItemSelected(item);
        }
    }

    public interface NavigationDrawerCallbacks
    {
        void onDrawerItemSelected(NavigationItem item);
    }
}
