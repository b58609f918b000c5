package de.meltera.video.util;

import ad.nugg.android.task.PredictionRequestTask;

import android.net.Uri;
import android.util.Log;

import org.json.JSONObject;

import de.meltera.video.api.AppState;

/**
 * Receives the nugg.ad result: the tokenized targeting URL becomes the player config's
 * %IA_NUGGVARS_IA% value (URI-encoded like the fallback); without it the fallback stays.
 */
public class NuggAdListener implements PredictionRequestTask.PredictionCallback {

    @Override
    public void onUrlReady(String url) {
        Log.d("NuggAd", "url: " + url);
        AppState.getInstance().setNuggAdUrl(Uri.encode(url));
    }

    @Override
    public void onPredictionReceived(JSONObject predictions) {
        Log.d("NuggAd", "predictions: " + predictions);
    }

    @Override
    public void onFailure(Exception e) {
        Log.d("NuggAd", "failed: " + e);
    }
}
