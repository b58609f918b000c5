package ad.nugg.android;

import ad.nugg.android.task.PredictionRequestTask;

import android.content.Context;
import android.util.Log;

/**
 * Entry point of the nugg.ad SDK: requests the ad-targeting prediction for a content and reports
 * it to the listener (on the task's background thread).
 */
public class a_2 {

    private final PredictionRequestTask.PredictionCallback listener;

    public a_2(PredictionRequestTask.PredictionCallback listener) {
        this.listener = listener;
    }

    /**
     * @param content the content's nugg.ad config key
     * @param style   the content's nugg.ad style (ad presentation; not part of the request)
     */
    public void a(Context context, String content, String style) {
        Log.d("AdSdk", "Prediction for " + content + " (style " + style + ")");
        new PredictionRequestTask(context, content, listener).execute();
    }
}
