/*
 * Sets up app-wide services at startup and handles crashes. The constructor installs crashHandler
 * as the default uncaught-exception handler and keeps the previous one. onCreate then runs
 * initServices, which starts AppInfo, Tag Manager, analytics, AppState, SessionStore, DebugHelper,
 * LoadingDialog and BillingManager in turn. On a crash, reportError logs a report, and in debug
 * mode also dumps logcat to a file, before scheduling ErrorActivity and ending the process.
 */
package de.meltera.video;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import androidx.multidex.MultiDexApplication;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;

import de.meltera.video.api.AppInfo;
import de.meltera.video.api.AppState;
import de.meltera.video.api.BillingManager;
import de.meltera.video.api.LoadingDialog;
import de.meltera.video.api.TagManagerHolder;
import de.meltera.video.common.DebugHelper;
import de.meltera.video.common.NavUtils;
import de.meltera.video.common.SessionStore;
import de.meltera.video.common.Tracker;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class MyApplication extends MultiDexApplication {
	/**
	 * Set to this in onCreate; the Tag Manager callback uses it as the context for its toast.
	 */
	public MyApplication app;

	/**
	 * Runs on whichever thread threw, and reads defaultCrashHandler at crash time, after the
	 * constructor has filled it.
	 */
	private Thread.UncaughtExceptionHandler crashHandler = new Thread.UncaughtExceptionHandler() {
		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			
			reportError(ex,getApplicationContext());

			// re-throw critical exception further to the os (important)
			defaultCrashHandler.uncaughtException(thread, ex);
		}
	};
	private Thread.UncaughtExceptionHandler defaultCrashHandler;

	/**
	 * Runs before onCreate, so crashes during service setup already reach crashHandler.
	 */
	public MyApplication() {
		// setup handler for uncaught exception
		defaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		app = this;

		initServices();
		
	}
	
	private void initServices() {
        
		// AppInfo goes first because initTagManager and initAnalytics read its container and ad
		// unit fields.
		AppInfo.init(getApplicationContext());
		
        initTagManager();
        
        initAnalytics();
       
        AppState.init(this);
        
        SessionStore.init(this);
        
        DebugHelper.init(this);
        
        LoadingDialog.init();
        
        BillingManager.reset();
        
        // Crashlytics is started only when DebugHelper reports debug mode off.
        if(!DebugHelper.isDebugEnabled())
            Fabric.with(this, new Crashlytics());
    }
	
	
	
	public void initAnalytics(){
		
		de.infonline.a.d.a( this, AppInfo.adUnitId, DebugHelper.isDebugEnabled() );
						
		Tracker tracker = new Tracker(this,"","");
		tracker.setIvwActivated(tracker.isIvwActivated());
	}
	
	/**
	 * Loads the container asynchronously. setResultCallback waits up to 2 seconds, and if loading
	 * has not finished by then, the callback gets a failed status.
	 */
	public void initTagManager(){
	    // load the GTM container
	    TagManager.getInstance(this).
	        loadContainerPreferNonDefault(AppInfo.gtmContainerId,
	            AppInfo.gtmContainerRes)
	    .setResultCallback(new ResultCallback<ContainerHolder>() {
	        @Override
	        public void onResult(ContainerHolder containerHolder) {

	            // The holder is stored before the status check, so TagManagerHolder gets it even
	            // when loading failed.
	            TagManagerHolder.setTagManager(containerHolder);
	            containerHolder.getContainer();
	            
	            
	            if (!containerHolder.getStatus().isSuccess()) {
	                Log.e("GTM", "failure loading container");
	                NavUtils.showToastResource(app,R.string.load_error);
	            } else {
	                TagManagerHolder.setTagManager(containerHolder);
	            }
	        }
	    }, 2, TimeUnit.SECONDS);
	}
	
	
	/**
	 * Crash errors
	 */
	public void reportError(Throwable ex, Context context){
		// Builds one text report from the exception and its stack, a single level of cause, then
		// device and firmware fields, with each section closed by a dashed line.
		try{

			StackTraceElement[] infos = ex.getStackTrace();

			StringBuffer report = new StringBuffer(ex.toString());

			report.append("\n\n");
			report.append("--------- Stack trace ---------\n\n");
			for (int i = 0; i < infos.length; i++) {
				report.append("    ");
				report.append(infos[i].toString());
				report.append("\n");
			}

			report.append("-------------------------------\n\n");
			report.append("--------- Cause ---------\n\n");

			Throwable cause = ex.getCause();
			if (cause != null) {
				report.append(cause.toString());
				report.append("\n\n");
				infos = cause.getStackTrace();
				for (int i = 0; i < infos.length; i++) {
					report.append("    ");
					report.append(infos[i].toString());
					report.append("\n");
				}
			}

			report.append("-------------------------------\n\n");
			report.append("--------- Device ---------\n\n");
			report.append("Brand: ");
			report.append(Build.BRAND);
			report.append("\n");
			report.append("Device: ");
			report.append(Build.DEVICE);
			report.append("\n");
			report.append("Model: ");
			report.append(Build.MODEL);
			report.append("\n");
			report.append("Id: ");
			report.append(Build.ID);
			report.append("\n");
			report.append("Product: ");
			report.append(Build.PRODUCT);
			report.append("\n");
			
			report.append("-------------------------------\n\n");
			report.append("--------- Firmware ---------\n\n");
			report.append("SDK: ");
			report.append(Build.VERSION.SDK);
			report.append("\n");
			report.append("Release: ");
			report.append(Build.VERSION.RELEASE);
			report.append("\n");
			report.append("Incremental: ");
			report.append(Build.VERSION.INCREMENTAL);
			report.append("\n");
			
			report.append("-------------------------------\n\n");
			
			Log.e("errorReport", report.toString());

			if(DebugHelper.isDebugEnabled()){
				
				// In debug mode, a logcat process writes to files/logcat/<timestamp>.log. The -r
				// 1024 option rotates the file at 1024 KB, and files older than 14 days in that
				// folder are then deleted.
				File outputDir = new File(context.getFilesDir(),"logcat");
				outputDir.mkdirs();
				
				File outputFile = new File(outputDir,NavUtils.formatDate(Calendar.getInstance(),"yyyy-MM-dd_HHmmss")+".log");

				
				String cmd = "logcat -v time -r 1024 -f "+outputFile.getPath()+" de.imagearts.adms:D";
				Runtime.getRuntime().exec(cmd);
				
				NavUtils.deleteFilesOlderThanDays(14, new File(context.getFilesDir(),"logcat"));
			}
			
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		finally{
			// Runs whether or not building the report succeeded: a one-shot PendingIntent for
			// ErrorActivity goes to AlarmManager, and then System.exit(2) ends the process.
			Intent intent = new Intent (getBaseContext(), ErrorActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            // The ErrorActivity alarm fires 15 s after the crash, measured in elapsed realtime.
            PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 837192, intent, PendingIntent.FLAG_ONE_SHOT);
            AlarmManager mgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 15000, pendingIntent);
			System.exit(2);

		}
	}
}
