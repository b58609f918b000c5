package de.meltera.video.tv;

import android.app.Activity;
import android.os.Bundle;

import de.meltera.video.common.NavUtils;

//
// Die Basis-Klasse für die TV Activities. Sie meldet Start und Stopp 
// an das IOM-Tracking und öffnet bei Bedarf die Suche.
//
public class TVBasicActivity extends Activity {

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the call in onStop. It runs after super.onStart, and its counterpart runs
        // before super.onStop.
        de.infonline.a.d.h();
    }

    @Override
    protected void onStop() {
        de.infonline.a.d.i();
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // Bei 'Suche anfordern' wird unsere TVSearchActivity beauftragt
    @Override
    public boolean onSearchRequested() {
        // Returning true marks the request as handled, so only TVSearchActivity is started.
        NavUtils.startActivity(this, TVSearchActivity.class);
        return true;
    }
}
