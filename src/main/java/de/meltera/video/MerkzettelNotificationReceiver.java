/*
 * Turns a broadcast carrying a serialized ContentItem under the extra "entry" into a system
 * notification. onReceive keeps the context and intent, and on API 16 and later showNotification
 * reads the item, downloads its image on a background thread and posts a notification whose tap
 * action comes from createContentIntent.
 */
package de.meltera.video;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import de.meltera.video.api.model.ContentItem;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MerkzettelNotificationReceiver extends BroadcastReceiver {

	Context context;
	Intent intent;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Kept in fields because showNotification and its worker thread read them after onReceive
		// has returned.
		this.context = context;
		this.intent = intent;
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			showNotification();
		}
	}
	
	@TargetApi(16)
	protected void showNotification() {
		
		Log.d("MZReceiver","init");
		final ContentItem entry = (ContentItem) intent.getSerializableExtra("entry");
		
		if(entry != null){
		
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
	        		
	        		Bitmap image200 = null;
	        		HttpURLConnection connection = null;
	        		// If the download throws an IOException, image200 stays null and the
	        		// notification is still posted, only without a large icon. The inner finally
	        		// closes the stream and the outer one disconnects.
	        		try{
		        		URL url = new URL(entry.getImageUrl());
		        		connection = (HttpURLConnection) url.openConnection();
		        		connection.setDoInput(true);
		        		connection.connect();
		        		InputStream input = connection.getInputStream();
		        		try {
		        			image200 = BitmapFactory.decodeStream(input);
		        		} finally {
		        			input.close();
		        		}
	        		} catch (IOException e) {
	        			e.printStackTrace();
	        		} finally {
	        			if (connection != null) {
	        				connection.disconnect();
	        			}
	        		}
		        		
	        			
	        			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	        			
	        			PendingIntent pIntent = createContentIntent(entry);
	        	        
	        	        // build notification
	        	        Notification n  = new Notification.Builder(context)
	        	                .setContentTitle(entry.getName())
	        	                .setContentText(entry.getDisplayDate())
	        	                .setSmallIcon(R.drawable.notification_icon)
	        	                .setLargeIcon(image200)
	        	                .setContentIntent(pIntent)
	        	                .setAutoCancel(true)
	        	                .build(); 
	        	         
	        	       
	        	        // Math.round(Math.random()*10000000) gives an id from 0 to 10000000, so a
	        	        // new notification usually gets its own slot instead of replacing an
	        	        // earlier one.
	        	        notificationManager.notify((int) Math.round(Math.random()*10000000), n); 
	        			
	        			
				}
				});
			thread.start();
		}
	}

	private PendingIntent createContentIntent(ContentItem entry) {
		
		// PageActivity gets sendung_type and sendung_id but no page_type, so it opens in its
		// broadcast-detail mode.
		Intent playIntent = new Intent(context, PageActivity.class);
		playIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		playIntent.putExtra("sendung_type", entry.getType());
        playIntent.putExtra("sendung_id", entry.getId());
        
        // PendingIntents with the same request code and an equal intent count as one, and extras
        // are not compared. The random code keeps FLAG_UPDATE_CURRENT from overwriting the extras
        // behind an earlier notification's tap.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) Math.round(Math.random()*10000000), playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        return pendingIntent;
	}
}
