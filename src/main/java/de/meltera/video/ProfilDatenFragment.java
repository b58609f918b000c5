/*
 * Shows the watchlist tab and removes checked entries. onCreateView requests the list, and each
 * answer comes back through handleResponse. A page-blocks answer is rendered, while any other
 * successful answer counts as a finished removal and triggers a reload. The type 2001 block of the
 * last answer is kept in watchlist, and removeSelected reads the checked state from its items.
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
import de.meltera.video.api.model.ContentItem;
import de.meltera.video.api.model.PageBlock;
import de.meltera.video.api.model.PageBlocksResponse;
import de.meltera.video.api.model.StreamTaskRequest;
import de.meltera.video.common.NavUtils;
import de.meltera.video.view.ContentViewBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile tab 2001: the watchlist. Lists its entries (ContentViewBuilder's item list with the
 * WatchlistAdapter rows) and removes the checked ones.
 */
public class ProfilDatenFragment extends ProfilFragment {

	View rootView = null;

	/**
	 * The watchlist block of the last answer; its items carry the checked state of the rows.
	 */
	PageBlock watchlist = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.item_list, container, false);

		// Nothing is removed locally; the list only changes after the server answers and the list
		// is loaded again.
		rootView.findViewById(R.id.bEntfernen).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeSelected();
			}
		});

		// The client reports back to this fragment, so the answer arrives in handleResponse.
		apiClient = ApiClient.create(getActivity(), this);
		apiClient.loadWatchlist(new ApiRequest(null));

		return rootView;
	}

	/**
	 * Sends the ids of the checked entries for removal; with none checked only a dialog is shown.
	 */
	public void removeSelected() {
		List<String> ids = new ArrayList<String>();
		if (watchlist != null) {
			for (ContentItem item : watchlist.getElements().values()) {
				if (item.isSelected()) {
					ids.add(item.getId());
				}
			}
		}
		if (ids.isEmpty()) {
			NavUtils.showErrorDialogResource(getActivity(), R.string.merkzettel_nichts_ausgewaehlt, null);
		} else {
			// A new client is created for each request, replacing the one used for loading.
			apiClient = ApiClient.create(getActivity(), this);
			apiClient.saveWatchlist(new ApiRequest(new StreamTaskRequest("delete", ids)));
		}
	}

	@Override
	public void handleResponse(BaseResponse newModel) {
		try {
			if (getActivity() != null) {
				if (newModel.isOk()) {
					if (newModel instanceof PageBlocksResponse) {
						LayoutInflater inflater = (LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View rootView = getView();
						PageBlocksResponse response = (PageBlocksResponse) newModel;
						// Reset first, so an answer without a type 2001 block leaves no stale list
						// behind; with several such blocks, the last one wins.
						watchlist = null;
						for (PageBlock block : response.getBlocks().values()) {
							if (block.getTypeId() == 2001) {
								watchlist = block;
							}
						}
						// The empty hint shows when there is no watchlist block or the block has
						// no elements.
						rootView.findViewById(R.id.tvLeer).setVisibility(watchlist == null || watchlist.getElements().isEmpty() ? View.VISIBLE : View.GONE);
						// Kept in contentBuilder so that BaseFragment.onPause can stop its timer.
						contentBuilder = new ContentViewBuilder(getActivity(), this, newModel, inflater, null, (ViewGroup) rootView.getParent(), rootView);
						contentBuilder.render();
						contentRendered = true;
					} else {
						// removal done: load the list again
						apiClient = ApiClient.create(getActivity(), this);
						apiClient.loadWatchlist(new ApiRequest(null));
					}
				} else if ("LOGIN_NEEDED".equals(newModel.getErrorCode())) {
					NavUtils.openLoginScreen(getActivity());
				} else {
					NavUtils.showErrorDialog(getActivity(), newModel.getErrorText(), null);
				}
			}
		} catch (Exception ex) {
			// Any exception during handling is only printed, so a failed render leaves the screen
			// as it was.
			ex.printStackTrace();
		}
	}
}
