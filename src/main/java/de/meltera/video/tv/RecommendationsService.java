/*
 * On TV devices, fetches recommendation cards from the API on a new background thread and posts up
 * to three of them as notifications. A lock on the class serialises runs, and inside it a loop
 * tries the fetch up to three times, sleeping ten seconds after any attempt that did not finish.
 * Each notification carries a PendingIntent that opens TVPlayerActivity with TVDetailsActivity's
 * parent stack behind it. updateAttempts is public and static and is reset at the start of every
 * run.
 */
package de.meltera.video.tv;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.squareup.picasso.Picasso;

import de.meltera.video.R;
import de.meltera.video.api.ApiClient;
import de.meltera.video.api.model.ApiRequest;
import de.meltera.video.api.model.ContentItem;
import de.meltera.video.api.model.PageBlock;
import de.meltera.video.api.model.PageBlocksResponse;
import de.meltera.video.common.NavUtils;

import java.util.LinkedHashMap;

/**
 * Loads the recommendation cards from the API and posts them as
 * Android notifications.
 *
 * Every time the service is called, it attempts to update the recommendations feed
 * up to three times, with a pause after each failed attempt.
 *
 */
public class RecommendationsService extends IntentService {
    /**
     * Counts the attempts of the run in progress; it is reset to 0 inside the lock, so every run
     * gets three tries.
     */
    public static int updateAttempts = 0;

    public RecommendationsService() {
        super("RecommendationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // On devices that are not TVs, the intent is dropped without any work.
        if (!NavUtils.isTvDevice(this)) {
            return;
        }
        // onHandleIntent returns right after starting this thread; the synchronized block below
        // keeps two runs from overlapping.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (RecommendationsService.class) {
                try {
                    boolean finished = false;
                    updateAttempts = 0;
                    // An ApiClient is created with a null context and a null listener before the
                    // static fetch below is used.
                    ApiClient.create((Context) null, (ApiClient.ApiListener) null);
                    // Ends after an attempt that processes a block, or after the third attempt.
                    // For example, two null responses followed by a valid one leave updateAttempts
                    // at 3 and finished true.
                    while (!finished && updateAttempts < 3) {
                        updateAttempts++;
                        Log.d("RecommendationsService", "Updating recommendation cards | num trials: " + updateAttempts);
                        PageBlocksResponse response = ApiClient.fetchTvRecommendations(new ApiRequest(null));
                        if (response != null) {
                            // Only the first block is used. An empty block list makes get(0)
                            // throw, and the catch below then ends the run without another
                            // attempt.
                            PageBlock blocksLayout = response.getBlocks().get(0);
                            if (null != blocksLayout) {
                                LinkedHashMap layout = blocksLayout.getElements();
                                Log.d("RecommendationsService", "number recommendation cards: " + layout.size());
                                // If the first block's type id is not 1001, the run ends at once,
                                // with no notifications and no retry.
                                if (blocksLayout.getTypeId() != 1001) {
                                    return;
                                }
                                NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                                        .getSystemService(Context.NOTIFICATION_SERVICE);

                                if (null != layout) {
                                    // Notification ids are the element positions 0 to 2, so each
                                    // run replaces the notifications that earlier runs posted
                                    // under the same ids. With two elements, only ids 0 and 1 are
                                    // posted.
                                    for (int notificationId = 0; notificationId < Math.min(3, layout.size()); notificationId++) {
                                        // The raw map is read with the Integer keys 0, 1 and 2, so
                                        // this lookup expects the elements to be keyed by
                                        // position.
                                        ContentItem item = (ContentItem) layout.get(notificationId);

                                        // Only items with type id 2002 or 2001 get a notification;
                                        // for other items their id is skipped.
                                        if (item.getTypeId() == 2002
                                                || item.getTypeId() == 2001) {

                                            PendingIntent mPending = buildContentIntent(item);
                                            Bundle notifications = new Bundle();
                                            notifications.putString("background_image_url", item.getImageUrl());

                                            // Picasso's get() loads the bitmap synchronously on
                                            // this thread. The item's width and height are
                                            // converted from dp to pixels first.
                                            Bitmap bitmap = Picasso.get().load(item.getImageUrl())
                                                    .resize(NavUtils.dpToPx(getApplicationContext(), item.getImageWidth()),
                                                            NavUtils.dpToPx(getApplicationContext(),item.getImageHeight()))
                                                    .get();

                                            Notification notification = null;
                                            // The notification is built only on API level 21 and
                                            // up.
                                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                                notification = new Notification.Builder(
                                                        RecommendationsService.this.getApplicationContext()).setContentTitle(item.getName())
                                                        .setContentText(item.getDisplayDate())
                                                        .setLargeIcon(bitmap)
                                                        .setSmallIcon(R.drawable.notification_icon)
                                                        .setColor(getApplicationContext().getResources().getColor(R.color.SPORT1_ORANGE))
                                                        .setContentIntent(mPending)
                                                        .build();
                                            }

                                            notificationManager.notify(notificationId, notification);
                                        }
                                    }
                                }
                                // Set whenever a block was processed, even if none of its items
                                // produced a notification.
                                finished = true;
                            }
                        } else {
                            Log.e("RecommendationsService", "Cannot load recommendation cards");
                        }
                        // The sleep follows every unfinished attempt, including the third, before
                        // the loop ends.
                        if (!finished) {
                            NavUtils.sleep(10000);
                        }
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                    // Any exception ends the whole run; no further attempt is made.
                    Log.e("RecommendationsService", "Error during load recommendation cards", e);
                }
                }
            }
        });

        thread.start();
    }

    /**
     * Builds the tap action for one card: an intent to TVPlayerActivity with the item's type and
     * id as extras, placed under TVDetailsActivity's parent stack. Below API level 16 it returns
     * null.
     */
    private PendingIntent buildContentIntent(ContentItem item) {
        // Build intent for this content
        Intent mainIntent = new Intent(this, TVPlayerActivity.class);
        mainIntent.addFlags(android.content.Intent.FLAG_ACTIVITY_NO_ANIMATION);
        mainIntent.putExtra("sendung_type", item.getType());
        mainIntent.putExtra("sendung_id", item.getId());

        PendingIntent mPending = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addParentStack(TVDetailsActivity.class);
            stackBuilder.addNextIntent(mainIntent);
            // Using the item id as the action makes the intents of different items distinct for
            // PendingIntent matching, which ignores extras. Without it, request code 0 with
            // FLAG_UPDATE_CURRENT would make all cards share one PendingIntent.
            mainIntent.setAction(item.getId());
            mPending = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return mPending;
    }
}
