package de.meltera.video;

import android.app.Fragment;

import de.meltera.video.api.ApiClient;
import de.meltera.video.api.model.BaseResponse;
import de.meltera.video.common.NavUtils;
import de.meltera.video.view.ContentViewBuilder;

import java.io.IOException;
import java.io.InputStream;

/**
 * Base of the app's content fragments: it is the listener of its own ApiClient and hands the
 * answers to handleResponse / handleStream, which the fragments override.
 */
public class BaseFragment extends Fragment implements ApiClient.ApiListener {

    /**
     * Marks an activity that hosts fragments of this kind.
     */
    public interface Listener {
    }

    protected ApiClient apiClient;

    protected ContentViewBuilder contentBuilder;

    protected boolean contentRendered = false;

    @Override
    public void onResponse(BaseResponse response) {
        handleResponse(response);
    }

    @Override
    public void onStreamLoaded(InputStream inputStream, String name) {
        handleStream(inputStream, name);
    }

    /**
     * Closes a stream that handleStream does not hand on; a failure to close is only logged.
     */
    protected void closeStream(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConnectionError() {
        if (getActivity() != null) {
            NavUtils.showErrorDialogResource(getActivity(), R.string.server_nicht_erreichbar, null);
        }
    }

    public void handleResponse(BaseResponse response) {
    }

    public void handleStream(InputStream inputStream, String name) {
    }

    @Override
    public void onPause() {
        super.onPause();
        if (contentBuilder != null) {
            contentBuilder.stopTimer();
        }
    }
}
