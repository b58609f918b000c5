/*
 * Runs the start screen: it applies launch extras (logout, deep-link URI), shows the start
 * fragment, and loads navigation and settings through a static ApiClient that reports back to
 * onResponse. A successful navigation response populates the drawer, is passed to the start
 * fragment and opens a privacy bottom sheet. A settings response, requested only on first launch
 * in onStart, is applied to AppState. onDestroy clears the static client and any pending popup
 * callbacks, and the next onCreate creates a new one.
 */
package de.meltera.video;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import de.meltera.video.api.ApiClient;
import de.meltera.video.api.AppInfo;
import de.meltera.video.api.AppState;
import de.meltera.video.api.SavedResponse;
import de.meltera.video.api.model.BaseResponse;
import de.meltera.video.api.model.FavoritesResponse;
import de.meltera.video.api.model.NavigationItem;
import de.meltera.video.api.model.SettingsResponse;
import de.meltera.video.common.DebugHelper;
import de.meltera.video.common.NavUtils;
import de.meltera.video.common.SessionStore;
import de.meltera.video.navigation.LivestreamDialog;
import de.meltera.video.navigation.StartseiteNavigationDrawerFragment;

import java.io.InputStream;
import java.util.LinkedHashMap;

public class StartseiteActivity extends MyIOLActivity
		implements
			ApiClient.ApiListener,
			StartseiteFragment.FragmentListener,
			StartseiteFragment.LivestreamListener,
			StartseiteNavigationDrawerFragment.NavigationDrawerCallbacks {

	/**
	 * Static, so it outlives single instances. It is re-pointed at the current activity on reuse
	 * and set to null in onDestroy.
	 */
	private static ApiClient restController;

	/**
	 * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
	 */
	private StartseiteNavigationDrawerFragment navigationDrawerFragment;

	/**
	 * Used to store the last screen title.
	 */
	private CharSequence navigationTitle;

	private DrawerLayout drawerLayout;

	/**
	 * Set only after a successful navigation response. Until then onLivestreamRequested does
	 * nothing.
	 */
	private FavoritesResponse navigationData;

	/**
	 * Reported by isContentShown. It is reset on every activity result and set again only for
	 * request 13579 with RESULT_OK and the auto-finished extra.
	 */
	boolean autoFinished = false;

	/**
	 * A single handler owned by the activity, so onDestroy can drop the delayed popup dismissal in
	 * one call.
	 */
	private final Handler privacyHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startseite);
		NavUtils.finishIfRequested(this);
		NavUtils.warnIfTestServer(this);
		Intent intent = getIntent();
		try {
			// Any exception while reading the extra is swallowed, so a bad intent cannot stop
			// startup.
			if (intent.getBooleanExtra("LOGOUT", false))
				SessionStore.getInstance().reset();
		} catch (Exception ignored) {}


		// check if content is requested via an URI
		try {
			Uri data = intent.getData();
			// check if scheme exists
			if (
					data != null && data.getScheme() != null &&
							data.getScheme().equals(getString(R.string.app_uri_scheme))
					) {
				// because the scheme is set, we have access to the content  URI of the redirection
				AppState.setContentSection(data.toString());
			}
		} catch (Exception ignored) {}

		// A failure here is only printed, and startup continues.
		try {
			de.a.a.b_2.a(this, AppInfo.SDK_KEY, DebugHelper.isDebugEnabled());
		} catch (Exception e) {
			e.printStackTrace();
		}

		getWindow().setWindowAnimations(0);

		navigationDrawerFragment = (StartseiteNavigationDrawerFragment) getFragmentManager()
				.findFragmentById(R.id.startseite_navigation_drawer);
		navigationTitle = getTitle();

		// If the screen is being created from a saved instance state, we don't
		// have to start up again
		if (savedInstanceState == null) {
			// Only on a fresh start. After recreation the fragment manager brings back the
			// existing fragment, and replacing it would throw that state away.
			NavUtils.replaceFragment(
					getFragmentManager(),
					R.id.startseite_fragment_container,
					StartseiteFragment.newInstance());
		}

		// Get a Rest-Connection and load the content
		if (restController == null)
			restController = ApiClient.create(this, this);
		else
			restController.setContextAndListener(this, this);

		// Passes the saved state along. onSaveInstanceState stores the client's last response
		// under "lastRestResponse" in that bundle.
		restController.loadNavigation(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Settings are loaded only on first launch, after AppState is initialised with the
		// application. The client is created or re-pointed here too, because onStart may run
		// before or without a usable client.
		if (AppState.isFirstLaunch()) {
			AppState.init(this.getApplication());
			if (restController == null)
				restController = ApiClient.create(this, this);
			else
				restController.setContextAndListener(this, this);
			restController.loadSettings();
		}

		de.infonline.a.d.h();
	}

	@Override
	protected void onStop() {
		de.infonline.a.d.i();
		de.a.a.b_2.b();
		super.onStop();
	}

	@Override
	public void onDrawerItemSelected(NavigationItem navigationItem) {
		NavUtils.handleNavigationAction(this, getFragmentManager(),
				R.id.startseite_fragment_container, navigationItem);
	}

	/**
	 * Darts builds keep the standard title but blank it. Other builds hide the title and fill the
	 * whole bar with the custom actionbar layout.
	 */
	public void setupActionBar() {
		ActionBar actionBar = getSupportActionBar();

		if (NavUtils.isDartsApp(this)) {
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle("");
		}
		else {
    		/* Enable custom title */
			LayoutInflater inflator = this
					.getLayoutInflater();
			View v = inflator.inflate(R.layout.actionbar, null);

			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setCustomView(v, new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT));
			actionBar.setDisplayShowCustomEnabled(true);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// While the drawer is open the menu is left to the superclass, so the drawer's own items
		// are not mixed with this screen's.
		if (!navigationDrawerFragment.isDrawerOpen()) {
			// Only show items in the action bar relevant to this screen if the drawer is not showing.
			// Otherwise, let the drawer decide what to show in the action bar.
			getMenuInflater().inflate(R.menu.startseite, menu);

			// no more overflow
			for (int i = 0; i < menu.size(); i++) {
				MenuItem item = menu.getItem(i);
				if (item != null) {
					// Forces every item into the bar, so nothing lands in the overflow menu.
					item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				}
			}
			setupActionBar();

			return true;
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean isContentShown() {
		return autoFinished;
	}

	@Override
	public void onResponse(BaseResponse response) {
		// The inflater fetched below is not used. Any exception inside this block shows the
		// navigation error dialog, which finishes the activity.
		if (response instanceof FavoritesResponse) {
			try {
				LayoutInflater inflater = (LayoutInflater) this.getApplicationContext()
						.getSystemService(this.LAYOUT_INFLATER_SERVICE);

				if (response.isOk()) {
					navigationData = (FavoritesResponse) response;
					navigationData.reload(this);

					drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
					// Set up the drawer.
					navigationDrawerFragment.setUp(
							R.id.startseite_navigation_drawer,
							drawerLayout,
							navigationData);

					Fragment f = getFragmentManager()
							.findFragmentById(R.id.startseite_fragment_container);
					// The program list is handed over only if the container currently holds the
					// start fragment.
					if (f != null && f instanceof StartseiteFragment)
						((StartseiteFragment) f).setProgramList(navigationData);

					// Called on every successful navigation response, so each reload shows the
					// sheet again.
					showPrivacyPopup();

				} else {
					// Server-reported error: the dialog's listener finishes the activity.
					NavUtils.showErrorDialog(
							this, response.getErrorText(),
							NavUtils.createFinishListener(this));
				}
			} catch (Exception e) {
				e.printStackTrace();
				NavUtils.showErrorDialogResource(
						this,
						Integer.valueOf(R.string.navigation_konnte_nicht_geladen_werden),
						NavUtils.createFinishListener(this));
			}
			try {
				de.a.a.b_2.a();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (response instanceof SettingsResponse) {
			// A null settings object is ignored, and a failure while applying it is only printed.
			try {
				SettingsResponse.SettingsData data =
						((SettingsResponse)response).getSettings();
				if (data != null)
					AppState.applyConfig(data, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void showPrivacyPopup() {
		// Cancelable, so a back press or a tap outside closes it as well as the OK button.
		final Dialog myPopUpView = new BottomSheetDialog(this);
		myPopUpView.setCancelable(true);
		myPopUpView.setContentView(R.layout.datenschutz_popup);
		myPopUpView.show();

		View ok = myPopUpView.findViewById(R.id.btnOk);

		TextView text = (TextView) myPopUpView.findViewById(R.id.tvDatenschutz);
		// The string resource is rendered as HTML. The whole text view is the tap target for
		// opening the privacy content.
		text.setText(Html.fromHtml(NavUtils.resolveText(getApplicationContext(), Integer.valueOf(R.string.datenschutz_snackbar))));

		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), ContentActivity.class);

				//set content type to datenschutz
				intent.putExtra("content_type", "APP_CONTENT_DATENSCHUTZ");

				NavUtils.startIntent(getApplicationContext(), intent);
			}
		});

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myPopUpView.dismiss();
			}
		});

		final Handler handler = privacyHandler;
		// Auto-dismiss after 10000 ms, that is 10 seconds.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs even if the user already closed the sheet; the posted callback is removed
				// only when the screen is destroyed.
				myPopUpView.dismiss();
			}
		}, 10000);

	}

	@Override
	public void onStreamLoaded(InputStream stream, String mimeType) {
	}

	@Override
	public void onConnectionError() {
		// A connection failure is always fatal for this screen: the dialog finishes the activity.
		NavUtils.showErrorDialogResource(
				this,
				Integer.valueOf(R.string.server_nicht_erreichbar),
				NavUtils.createFinishListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();

		NavUtils.finishIfRequested(this);
	}

	@Override
	protected void onDestroy() {
		privacyHandler.removeCallbacksAndMessages(null);
		// Clearing the static client forces a new one in the next onCreate, so it never keeps a
		// reference to a destroyed activity.
		restController = null;
		super.onDestroy();
	}

	@Override
	public void onLivestreamRequested() {
		if (navigationData != null) {
			LinkedHashMap<Integer, NavigationItem> streams = navigationData
					.getAllFavorites();

			// Exactly one favorite starts the player directly with the "STREAM" type. Any other
			// count, including zero, opens the selection dialog.
			if (streams.size() == 1)
				NavUtils
						.startPlayer(
								this,
								"STREAM",
								streams.get(0).getStreamId());
			else
				LivestreamDialog.show(this, streams);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		autoFinished = false;
		if (requestCode ==
				13579 &&
					resultCode == RESULT_OK && data != null) {
			try {
				if (data.getExtras().getBoolean("ACTIVITY_RESULT_AUTOMATICALLY_FINISHED", false)) {
					autoFinished = true;
				}
			} catch (Exception ignored) {
				ignored.getStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving is best-effort: nothing is stored without a client or a last response, and
		// exceptions are printed.
		if (restController != null) {
			try {
				SavedResponse lastRestResponse = restController.getLastResponse();
				// Nothing is saved when there is no last response.
				if (lastRestResponse != null)
					outState.putSerializable("lastRestResponse", lastRestResponse);
			} catch (Exception ignored) {
				ignored.printStackTrace();
			}
		}
	}

}
