/*
 * Shows a full-screen, portrait-only image loaded from the "image_url" extra. Tapping the image
 * opens the "url" extra and closes the overlay, while the close button only closes it. The
 * activity finishes at once if either extra is missing or empty.
 */
package de.meltera.video;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import de.meltera.video.common.NavUtils;

import pl.droidsonroids.gif.GifImageView;

public class OverlayActivity extends BasicActivity {

    private Activity activity;
    private String imageUrl, clickUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overlay);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        View contentView = findViewById(R.id.fullscreen_content);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // Any exception while reading the extras ends the activity before any listener is
        // attached.
        try {
            Intent intent = this.intent;
            imageUrl = intent.getStringExtra("image_url");
            clickUrl = intent.getStringExtra("url");
        }
        catch (Exception e) {
            finish();
            return;
        }

        if (imageUrl == null || imageUrl.isEmpty() || clickUrl == null || clickUrl.isEmpty()) {
            finish();
            return;
        }

        // Kept for the two click listeners, which call finish on it.
        activity = this;

        // Both controls are looked up inside fullscreen_content, not in the whole window.
        ImageView bttnClose = (ImageView) contentView.findViewById(R.id.bttnClose);
        GifImageView background = (GifImageView) contentView.findViewById(R.id.ivOverlayBackground);

        NavUtils.loadImageInto(this, imageUrl, background);

        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null && v != null) {
                    if(clickUrl != null && !clickUrl.isEmpty()) {
                        NavUtils.openUrl(activity, clickUrl);
                    }
                    activity.finish();
                }
            }
        });
        bttnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null && v != null) {
                    activity.finish();
                }
            }
        });

    }
}
