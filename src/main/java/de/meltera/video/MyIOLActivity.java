package de.meltera.video;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Activity um die IOL Integration zu erledigen.
 *
 */
public class MyIOLActivity extends AppCompatActivity {

    /**
     * Start is reported after super.onStart and stop before super.onStop, so the session brackets
     * the visible lifetime.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // inform the IOL session about the activity start
        de.infonline.a.d.h();
    }

    @Override
    protected void onStop() {
        // inform the IOL session about the activity stop
        de.infonline.a.d.i();
        super.onStop();
    }
}
