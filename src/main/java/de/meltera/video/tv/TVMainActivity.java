/*
 * Shows the main TV layout and, in each onCreate, starts RecommendationsService and calls
 * NavUtils.warnIfTestServer. onStart and onStop wrap the de.infonline.a.d calls around the base
 * class's own lifecycle handling.
 */
package de.meltera.video.tv;

import android.content.Intent;
import android.os.Bundle;

import de.meltera.video.R;
import de.meltera.video.common.NavUtils;

public class TVMainActivity extends TVBasicActivity {

    @Override
    protected void onStart() {
        super.onStart();
        de.infonline.a.d.h();
    }

    @Override
    protected void onStop() {
        de.infonline.a.d.i();
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tvmain);
        startService(new Intent(this, RecommendationsService.class));
        NavUtils.warnIfTestServer(this);
    }

}
