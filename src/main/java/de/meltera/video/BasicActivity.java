/*
 * Base activity that the app's screens extend: it sets the shared layout and action bar, ties
 * page-view tracking to onStart, runs a ContentViewBuilder's slide timer only while resumed, and
 * handles the profile menu item and up navigation. Subclasses assign contentView and contentLoader
 * and override reload and onResponse, and the lifecycle callbacks here read those fields. When
 * state is saved, the loader's last response is stored under "lastRestResponse".
 */
package de.meltera.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewConfiguration;

import de.meltera.video.api.ApiClient;
import de.meltera.video.api.AppState;
import de.meltera.video.api.SavedResponse;
import de.meltera.video.api.model.BaseResponse;
import de.meltera.video.common.NavUtils;
import de.meltera.video.common.Tracker;
import de.meltera.video.view.ContentViewBuilder;

import java.io.InputStream;
import java.lang.reflect.Field;

/**
 * Basic activity for all actvities
 *
 *
 */
public class BasicActivity extends MyIOLActivity implements ApiClient.ApiListener {

    Intent intent = null;
    ApiClient contentLoader = null;
    String contentType = "";
    String contentId = "";
    Tracker contentPresenter = null;
    protected ContentViewBuilder contentView;
    MenuItem profileMenuItem = null;
    /**
     * Set from a child activity's result and passed to the next page-view call in onStart, then
     * reset, so it covers only one start.
     */
    boolean autoFinished = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic);
        // NavUtils.finishIfRequested is also called in onResume, so its check runs both on
        // creation and each time the activity returns to the foreground.
        NavUtils.finishIfRequested(this);
        getWindow().setWindowAnimations(0); // no transition animations
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is used without a null check, so the theme must provide an action
        // bar.
        actionBar.setDisplayHomeAsUpEnabled(true);
        intent = getIntent();
        if (contentType == null) {
            contentType = "";
        }
        if (contentId == null) {
            contentId = "";
        }
        // A fallback Tracker is created only when a type or id is set.
        if (!contentType.isEmpty() || !contentId.isEmpty()) {
            contentPresenter = new Tracker(this, contentType, contentId);
        }

        try {
            // Remove Menu Button
            ViewConfiguration config = ViewConfiguration.get(this);
            // ViewConfiguration.hasPermanentMenuKey reads this private field, so forcing it to
            // false makes the framework treat the device as having no hardware menu key and show
            // menu items in the action bar overflow. Any reflection failure is swallowed and
            // creation continues.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        de.infonline.a.d.h();
        // At most one page view is counted per start: the content view's tracker takes precedence
        // over contentPresenter, and nothing is tracked if neither exists.
        if (contentView != null) {
            contentView.getTracker().trackPageView(autoFinished);
        } else if (contentPresenter != null) {
            contentPresenter.trackPageView(autoFinished);
        }
        autoFinished = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reset first so that a result with another request code, a failure code or no data counts
        // as a plain return.
        autoFinished = false;
        if (requestCode == 13579 && resultCode == RESULT_OK && data != null) {
            try {
                Bundle bundle = data.getExtras();
                autoFinished = bundle.getBoolean("ACTIVITY_RESULT_AUTOMATICALLY_FINISHED", false);
                // A child can ask for a reload, but the base reload does nothing, so this takes
                // effect only in subclasses that override it.
                if (bundle.getBoolean("ACTIVITY_RESULT_RELOAD", false)) {
                    reload(null);
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void reload(Bundle savedInstanceState) {
        // for overwrite
    }

    @Override
    protected void onStop() {
        de.infonline.a.d.i();
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // With ads off, the profile item is hidden and profileMenuItem is not assigned here;
        // onResume still passes the field to NavUtils.updateProfileMenuIcon.
        if (!AppState.getShowAds()) {
            NavUtils.hideMenuItem(menu, R.id.action_profil);
        } else {
            profileMenuItem = menu.findItem(R.id.action_profil);
            NavUtils.updateProfileMenuIcon(profileMenuItem);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        boolean ret = true;
        // The up arrow behaves like the back button, and unknown items go to the superclass, whose
        // result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_profil:
                NavUtils.openProfileOrLogin(this);
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    protected void onResume() {
        super.onResume();
        NavUtils.updateProfileMenuIcon(profileMenuItem);
        if (contentView != null) {
            // The slide timer runs only between onResume and onPause, which stops it.
            contentView.startSlideTimer();
        }
        NavUtils.finishIfRequested(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (contentView != null) {
            contentView.stopTimer();
        }
    }

    @Override
    public void onResponse(BaseResponse response) {
        // overwrite this method in child classes
    }

    @Override
    public void onStreamLoaded(InputStream inputStream, String url) { }

    @Override
    public void onConnectionError() {
        NavUtils.showErrorDialogResource(this, R.string.server_nicht_erreichbar, null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Failures while reading or storing the last response are printed and do not interrupt
        // state saving.
        if (contentLoader != null) {
            try {
                SavedResponse lastRestResponse = contentLoader.getLastResponse();
                if (lastRestResponse != null) {
                    outState.putSerializable("lastRestResponse", lastRestResponse);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
