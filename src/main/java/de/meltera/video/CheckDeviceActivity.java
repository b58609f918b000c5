/*
 * Starts the settings request as soon as it is created and, on any failure, shows the
 * server-unreachable dialog with a finish listener instead of leaving the splash screen.
 */
package de.meltera.video;

import android.app.ActionBar;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import de.meltera.video.api.ApiClient;
import de.meltera.video.api.AppState;
import de.meltera.video.api.model.BaseResponse;
import de.meltera.video.api.model.SettingsResponse;
import de.meltera.video.common.NavUtils;
import de.meltera.video.common.SessionStore;
import de.meltera.video.util.FullscreenController;

import java.io.InputStream;

/**
 * Splash entry: it loads the settings on start and goes home only after the settings response is
 * applied.
 */
public class CheckDeviceActivity extends Activity implements ApiClient.ApiListener {

	private FullscreenController screenHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splashscreen);

		// Darts builds are locked to portrait before anything else is set up.
		if(NavUtils.isDartsApp(getApplicationContext())){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		View contentView = findViewById(R.id.fullscreen_content);
		if (contentView != null) {
			screenHelper = FullscreenController.create(this, contentView, 6);
			screenHelper.enterFullscreen();
			screenHelper.exitFullscreen();
		}

		// getActionBar returns null when the theme has no action bar, hence the check.
		ActionBar supportActionBar = getActionBar();
		if (supportActionBar != null) {
			supportActionBar.hide();
		}

		// A logout from the drawer comes back here with LOGOUT: the session ends before the settings reload.
		if (getIntent().getBooleanExtra("LOGOUT", false))
			SessionStore.getInstance().reset();

		// The loader is not kept in a field; its result comes back through onResponse or
		// onConnectionError on this activity.
		ApiClient contentLoader = ApiClient.create(this, this);
		contentLoader.loadSettings();
	}

	@Override
	public void onResponse(BaseResponse response) {
		try {
			if (response instanceof SettingsResponse) {
				SettingsResponse r = (SettingsResponse) response;
				SettingsResponse.SettingsData data = r.getSettings();
				// Home opens only when settings are present and applyConfig returns true, and
				// finish then takes the splash off the back stack. Null data, a false result,
				// another response type or an exception all fall through to the error dialog.
				if (data != null && AppState.applyConfig(data, this)) {
					NavUtils.redirectToHome(this);
					finish();
					return;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		NavUtils.showErrorDialogResource(this, R.string.server_nicht_erreichbar, NavUtils.createFinishListener(this));
	}

	@Override
	public void onStreamLoaded(InputStream inputStream, String url) {
	}

	@Override
	public void onConnectionError() {
		NavUtils.showErrorDialogResource(this, R.string.server_nicht_erreichbar, NavUtils.createFinishListener(this));
	}

}
