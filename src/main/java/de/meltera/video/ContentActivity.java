/*
 * Shows one content page chosen by the content_type and content_id extras: it requests the page
 * blocks, renders them with ContentViewBuilder on success and otherwise shows an error dialog with
 * a finish listener. Assigning contentView lets the inherited timer and tracking logic act on the
 * rendered page.
 */
package de.meltera.video;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import de.meltera.video.api.ApiClient;
import de.meltera.video.api.model.ApiRequest;
import de.meltera.video.api.model.BaseResponse;
import de.meltera.video.api.model.PageBlocksResponse;
import de.meltera.video.api.model.TypedText;
import de.meltera.video.common.NavUtils;
import de.meltera.video.view.ContentViewBuilder;

public class ContentActivity extends BasicActivity {

    String requestedContentType = null;
    String requestedContentId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // The content type must be present, because it is dereferenced without a null check below.
            requestedContentType = intent.getStringExtra("content_type");
            requestedContentId = intent.getStringExtra("content_id");
        } catch (Exception e) {
            // if params wrong -> close
            finish();
            return;
        }

        // The feedback type keeps the layout set by BasicActivity, while every other type switches
        // to activity_content.
        if (!requestedContentType.equals("APP_CONTENT_FEEDBACK")) {
            setContentView(R.layout.activity_content);
        }

        contentLoader = ApiClient.create(this, this);
        ApiRequest request = new ApiRequest(new TypedText("content_type", requestedContentType, requestedContentId));
        // savedInstanceState is passed to loadContent together with the request.
        contentLoader.loadContent(savedInstanceState, request);
    }

    @Override
    public void onResponse(BaseResponse response) {
        // Responses of any other type are ignored without a message.
        if (response instanceof PageBlocksResponse) {
            try {
                if (response.isOk()) {
                    LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
                    LinearLayout contentLayout = (LinearLayout) findViewById(R.id.layoutContent);
                    contentView = new ContentViewBuilder(this, null, response, layoutInflater, contentLayout, null, null);
                    contentView.render();
                    // The privacy type adds tracking settings after the normal blocks are
                    // rendered.
                    if (requestedContentType.equals("APP_CONTENT_DATENSCHUTZ")) {
                        contentView.renderTrackingSettings();
                    }
                } else {
                    NavUtils.showErrorDialog(this, response.getErrorText(), NavUtils.createFinishListener(this));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                NavUtils.showErrorDialogResource(this, R.string.server_nicht_erreichbar,
                        NavUtils.createFinishListener(this));
            }
        }
    }

    @Override
    public void onConnectionError() {
        NavUtils.showErrorDialogResource(this, R.string.server_nicht_erreichbar, NavUtils.createFinishListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Every key press first goes to NavUtils.checkSecretKeySequence and is then handled
        // normally, so default key behaviour such as back is kept.
        NavUtils.checkSecretKeySequence(this, keyCode, keyEvent);
        return super.onKeyDown(keyCode, keyEvent);
    }
}
