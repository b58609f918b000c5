package de.meltera.video;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import de.meltera.video.api.ApiClient;
import de.meltera.video.api.model.ApiRequest;
import de.meltera.video.api.model.BaseResponse;
import de.meltera.video.api.model.PeriodRequest;
import de.meltera.video.common.NavUtils;
import de.meltera.video.view.ContentViewBuilder;

import java.io.InputStream;

public class KontoauszugFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_kontoauszug, container, false);

		final Spinner spinner = (Spinner) rootView.findViewById(R.id.spinnerZeitraum);

		final String[] values = getResources().getStringArray(R.array.zeitraum_spinner_values);

		// Create an ArrayAdapter using the string array and a default spinner layout
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.zeitraum_spinner, android.R.layout.simple_spinner_item);

		// Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Apply the adapter to the spinner
		spinner.setAdapter(adapter);

		// The "10 Tage" entry is located by label. If it is absent, the spinner keeps its first
		// item.
		int zeitraum = adapter.getPosition("10 Tage");
		if (zeitraum != -1) {
			// set selectio on "10 Tage"
			spinner.setSelection(zeitraum);
		}

		// set item select listener
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// start loading with value of currently selected item
				String selectedPeriod = values[spinner.getSelectedItemPosition()];
				// This uses loadAccountStatement with the "kontoauszug" key. The booking list uses a
				// different call and key.
				apiClient.loadAccountStatement(new ApiRequest(new PeriodRequest(selectedPeriod, "kontoauszug")));
			}

			public void onNothingSelected(AdapterView<?> adapter) {
			}

		});

		// make sure there is a ApiClient instance
		if (apiClient == null) {
			apiClient = ApiClient.create(getActivity(), this);
		} else {
			apiClient.setContext(getActivity());
		}

		return rootView;
	}

	@Override
	public void handleResponse(BaseResponse newModel) {
		try {
			// test that fragment view is attached to activity
			if (getActivity() != null) {
				// get layout inflater from context
				LayoutInflater inflater = (LayoutInflater) this.getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// get current fragment root view
				View rootView = getView();
				// get parent layout of root view
				ViewGroup mainView = (ViewGroup) rootView.getParent();

				// check if request succeeded
				if (newModel.isOk()) {
					// init content view builder
					contentBuilder = new ContentViewBuilder(getActivity(), this, newModel, inflater, null, mainView, rootView);
					// render page into contentview
					contentBuilder.render();

					contentRendered = true;
				} else if ("LOGIN_NEEDED".equals(newModel.getErrorCode())) {
					// navigate to login
					NavUtils.openLoginScreen(getActivity());
				} else {
					NavUtils.showErrorDialog(getActivity(), newModel.getErrorText(), null);
				}
			}
		} catch (Exception ex) {
			// Errors are logged and shown in a dialog.
			ex.printStackTrace();
			if (getActivity() != null) {
				NavUtils.showErrorDialog(getActivity(), null, null);
			}
		}
	}

	@Override
	public void handleStream(InputStream is, String fileName) {
		try {
			if (getActivity() != null) {
				// A null or empty file name yields an empty error dialog instead of a download.
				if (fileName != null && !fileName.equals("")) {
					NavUtils.downloadPdfInBackground(getActivity(), is, fileName);
				} else {
					closeStream(is);
					NavUtils.showErrorDialog(getActivity(), "", null);
				}
			} else {
				closeStream(is);
			}
		} catch (Exception ex) {
			closeStream(is);
			ex.printStackTrace();
		}
	}
}
