/*
 * Shows the TV search screen by inflating activity_tvsearch once the base activity's setup has
 * run.
 */
package de.meltera.video.tv;

import android.os.Bundle;

import de.meltera.video.R;

//
// Hosts the TV search (tv.SearchFragment).
//
public class TVSearchActivity extends TVBasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tvsearch);
    }
}
