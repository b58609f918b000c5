package de.meltera.video.tv;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import de.meltera.video.R;

/**
 * Shows a loading indicator for a short time and then the error fragment.
 */
public class BrowseErrorActivity extends Activity {
    /**
     * Delay in ms between showing the progress wheel and revealing the error: 3000 ms.
     */
    private static int delayMillis = 3000;

    private ErrorFragment errorFragment;
    private LoadingFragment loadingFragment;
    private Handler handler;
    private Runnable showErrorTask;
    /**
     * Progress wheel size in raw pixels, not dp, passed straight to FrameLayout.LayoutParams (100
     * x 100 px).
     */
    private static int barWidth = 100;
    private static int barHeight = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * Our full-screen layout.
         */
        setContentView(R.layout.activity_tvmain);

        /**
         * Add the error fragment and a loading fragment that displays the
         * progress bar until the delay has passed.
         */
        setupFragments();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (showErrorTask != null) {
            handler.postDelayed(showErrorTask, delayMillis);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (showErrorTask != null) {
            handler.removeCallbacks(showErrorTask);
        }
    }

    /**
     * Manages the initial Fragment tasks
     */
    private void setupFragments() {
        /*
         * Insert the error fragment, in the background
         */
        errorFragment = new ErrorFragment();
        getFragmentManager().beginTransaction().replace(R.id.main_browse_fragment, errorFragment).commit();
        
        /*
         * Insert the loading fragment
         */
        loadingFragment = new LoadingFragment();
        // Added after the error fragment into the same container, so its view is drawn above the
        // error until it is removed.
        getFragmentManager().beginTransaction().add(R.id.main_browse_fragment, loadingFragment).commit();

        /**
         * After the delay, remove the loading fragment and show the error.
         */
        handler = new Handler();
        showErrorTask = new Runnable() {
            // Runs on the thread that created the Handler in onCreate, the main thread, so
            // fragment transactions are allowed here.
            @Override
            public void run() {
                showErrorTask = null;
                /**
                 * Remove the LoadingFragment
                 */
                getFragmentManager().beginTransaction().remove(loadingFragment).commit();
                
                /**
                 * Tell the ErrorFragment that we're done loading
                 */
                errorFragment.showError();
            }
        };
        
    }

    /**
     * This fragment displays a centered progress wheel. The activity removes it
     * once the delay has passed.
     */
    public static class LoadingFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ProgressBar mProgressBar = new ProgressBar(container.getContext());
            // Centering needs FrameLayout params. In any other container the wheel keeps its
            // default layout params.
            if (container instanceof FrameLayout) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(barWidth, barHeight, Gravity.CENTER);
                mProgressBar.setLayoutParams(layoutParams);
            }
            return mProgressBar;
        }
    }

}
