/*
 * Keeps one shared progress dialog with a reference count, so nested show and dismiss calls from
 * separate flows display a single dialog. init must run before any show or dismiss, because
 * getInstance does not create the instance.
 */
package de.meltera.video.api;

import android.app.ProgressDialog;
import android.content.Context;

import de.meltera.video.R;

public class LoadingDialog {

	private static LoadingDialog instance;
	private ProgressDialog progressDialog;
	private int showCount = 0;
	
	private LoadingDialog() {
		
	}
	
	public static void init() {
		if(instance==null) {
			instance = new LoadingDialog();
		}
	}
	
	public static LoadingDialog getInstance() {
		return instance;
	}
	
	public static void show(Context activity) {
		getInstance().showInternal(activity, 0);
	}
	
	public static void showWithDelay(Context activity, long millis) {
		getInstance().showInternal(activity, millis);
	}
	
	public static void dismiss() {
		getInstance().dismissInternal();
	}
	
	private void showInternal(Context activity, long millis) {
		if(progressDialog == null) {
			// Only the first show creates the dialog, so the delays passed to later shows are
			// ignored.
			progressDialog = de.meltera.video.api.model.LoadingDialog.showDelayed(activity, null, activity.getText(R.string.bitte_warten), true, false, null, millis);
		}
		showCount++;
	}
	
	/**
	 * Each dismiss lowers the count, and the dialog closes at zero or below; for example, two
	 * shows and one dismiss leave it open. An extra dismiss resets the count to 0.
	 */
	private void dismissInternal() {
		showCount--;
		if(showCount<=0) {
			try {
				progressDialog.dismiss();
			} catch(Exception e) { }
			try {
				progressDialog.cancel();
			} catch(Exception e) { }
			progressDialog = null;
			showCount = 0;
		}
	}
}
