/*
 * Shows a content page on the TV. onCreate reads the "content" and "title" intent extras and asks
 * a new ApiClient to load content for that content type. onCreateView inflates the layout and puts
 * the title into its TitleView. onResponse then renders any returned page blocks into the layout's
 * LinearLayout through ContentViewBuilder, and adds tracking settings for one content type. The
 * loader is a static field that is cleared again in onDestroy.
 */
package de.meltera.video.tv;

import android.app.Fragment;
import android.os.Bundle;
import androidx.leanback.widget.TitleView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.meltera.video.R;
import de.meltera.video.api.ApiClient;
import de.meltera.video.api.model.ApiRequest;
import de.meltera.video.api.model.BaseResponse;
import de.meltera.video.api.model.PageBlocksResponse;
import de.meltera.video.api.model.TypedText;
import de.meltera.video.view.ContentViewBuilder;

import java.io.InputStream;

//
// Ein Fragment, das Inhaltsseiten auf dem TV darstellt. Es lädt die Daten 
// von der API und zeigt sie im Layout an.
//
public class ContentFragment extends Fragment implements ApiClient.ApiListener {
    /**
     * Static, so one value is shared by all instances; each onCreate overwrites it and each
     * onDestroy sets it to null.
     */
    private static ApiClient loader;
    private String contentType;
    private String title;
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("ContentFragment", "onCreate");
        super.onCreate(savedInstanceState);

        // Hole alle notwendigen Daten von der API
        loader = ApiClient.create(getActivity(), this);
        contentType = getActivity().getIntent().getStringExtra("content");
        title = getActivity().getIntent().getStringExtra("title");
        // savedInstanceState is passed through unchanged, and the request carries the content type
        // as a TypedText named "content_type".
        loader.loadContent(savedInstanceState, new ApiRequest(new TypedText("content_type", contentType)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because onResponse looks up the layoutContent container in it, so a
        // response is rendered only into a view created here.
        rootView = inflater.inflate(R.layout.fragment_content_tv, container, false);
        TitleView titleView = (TitleView) rootView.findViewById(R.id.browse_title_group);
        titleView.setTitle(title);
        return rootView;
    }

    @Override
    public void onResponse(BaseResponse response) {
        if (response instanceof PageBlocksResponse) {
            // Die Inhaltsblöcke werden in das Layout eingefügt.
            LayoutInflater inflater = getActivity().getLayoutInflater();
            LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.layoutContent); 
            ContentViewBuilder blocksView = new ContentViewBuilder(getActivity(), null, response, inflater, layout, null, null);
            blocksView.render();
            
            // Speziell für die Datenschutzseite
            if (contentType.equals("APP_CONTENT_DATENSCHUTZ")) {
                blocksView.renderTrackingSettings();
            }
        }
    }

    /**
     * Streamed data is not used by this fragment.
     */
    @Override
    public void onStreamLoaded(InputStream inputStream, String contentType) {
    }

    /**
     * Connection errors are ignored here, so the page just stays without content blocks.
     */
    @Override
    public void onConnectionError() {
    }

    @Override
    public void onDestroy() {
        loader = null;
        super.onDestroy();
    }

}
