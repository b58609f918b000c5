/*
 * Schedules a restart at the splash screen and closes itself: an elapsed-realtime alarm that wakes
 * the device fires 15000 ms later and starts CheckDeviceActivity in a new task with the activities
 * above it cleared. FLAG_ONE_SHOT lets the pending intent be sent only once.
 */
package de.meltera.video;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

public class ErrorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// restart app
		Intent intent = new Intent(getBaseContext(), CheckDeviceActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		int id = 837192;
		PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), id, intent, PendingIntent.FLAG_ONE_SHOT);
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 15000L, pendingIntent);
		finish();
	}

}
