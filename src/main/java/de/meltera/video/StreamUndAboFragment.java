/*
 * Loads and renders the stream-and-subscription page as a set of page blocks. onCreateView creates
 * its own ApiClient with this fragment as listener and starts the request. onResponse handles only
 * a PageBlocksResponse: it keeps the block map, renders the page through the inherited
 * contentBuilder, or on failure sends the user to the login screen or shows an error dialog.
 */
package de.meltera.video;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.meltera.video.api.ApiClient;
import de.meltera.video.api.model.ApiRequest;
import de.meltera.video.api.model.BaseResponse;
import de.meltera.video.api.model.PageBlock;
import de.meltera.video.api.model.PageBlocksResponse;
import de.meltera.video.common.DialogCallback;
import de.meltera.video.common.NavUtils;
import de.meltera.video.view.ContentViewBuilder;

import java.util.LinkedHashMap;

public class StreamUndAboFragment extends BaseFragment
{
    private ApiClient dataManager;
    private View contentView;
    private LinkedHashMap<Integer,PageBlock> pageMap;

    public StreamUndAboFragment()  { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A new client is created each time the view is created; it is not shared with other
        // fragments.
        this.dataManager = ApiClient.create(this.getActivity(), this);
        contentView = inflater.inflate(R.layout.fragment_stream_und_abo, container, false);
        ApiRequest myRequest = new ApiRequest(null);
        dataManager.loadStreamAndSubscription(myRequest);
        return contentView;
    }

    @Override
    public void onResponse(BaseResponse response)
    {
        try
        {
            // Other response types are ignored, and so is any response that arrives after the
            // fragment is detached.
            if (getActivity() != null && response instanceof PageBlocksResponse) {

                LayoutInflater inflater = (LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // The field now holds the view the fragment is actually showing, so the builder
                // works on the attached hierarchy.
                contentView = getView();
                ViewGroup viewGroup = (ViewGroup) contentView.getParent();
                // The block map is stored before the isOk check, so it is also kept from a failed
                // response.
                pageMap = ((PageBlocksResponse) response).getBlocks();

                if (response.isOk())
                {
                    // contentBuilder is a field inherited from BaseFragment; no content layout is
                    // passed here, unlike on the start page.
                    contentBuilder = new ContentViewBuilder(getActivity(), this, response, inflater, null, viewGroup, contentView);
                    contentBuilder.render();
                }
                else
                {
                    // The constant comes first in the comparison, so a null error code falls
                    // through to the error dialog instead of throwing.
                    if ("LOGIN_NEEDED".equals(response.getErrorCode()))
                    {
                        NavUtils.openLoginScreen(getActivity());
                    }
                    else
                    {
                        NavUtils.showErrorDialog(getActivity(), response.getErrorText(), (DialogCallback) null);
                    }
                }
            }
        }
        catch (Exception e) { e.printStackTrace(); }
    }

}
