/*
 * Chooses the content layout or the details layout from the "sendung_type" extra. The play/pause
 * media key goes to a TVVideoDetailsFragment if one is shown. Activity results are passed on to
 * the BillingManager singleton, and that singleton is destroyed when the activity is destroyed.
 */
package de.meltera.video.tv;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import de.meltera.video.R;
import de.meltera.video.api.BillingManager;
import de.meltera.video.common.NavUtils;

//
// Shows either the content layout or the details layout, depending on
// the type passed in the intent.
//
public class TVDetailsActivity extends TVBasicActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // DetailsActivity wird nicht nur für TV-Sendungen verwendet,
        // sondern auch für Inhaltsseiten.
        String sendungType = getIntent().getStringExtra("sendung_type");
        // Only the exact value "content" selects the content layout; a missing or different extra
        // gives the details layout.
        if (sendungType != null && sendungType.equals("content")) {
            setContentView(R.layout.activity_tvcontent);
        } else {
            setContentView(R.layout.activity_tvdetails);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // If no TVVideoDetailsFragment is found, this case falls through into default, so
            // play/pause still reaches checkSecretKeySequence.
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
                Fragment detailsFragment = getFragmentManager().findFragmentById(R.id.details_fragment);  
                if (detailsFragment != null && detailsFragment instanceof TVVideoDetailsFragment) {
                    ((TVVideoDetailsFragment) detailsFragment).togglePlayback();
                    return true;
                }
            }
            default:
                NavUtils.checkSecretKeySequence(this, keyCode, event);
        }
        // Reached for every key except a play/pause that the details fragment handled.
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after the base handling, for every request code.
        BillingManager.getInstance().handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BillingManager.getInstance().destroy();
    }

}
