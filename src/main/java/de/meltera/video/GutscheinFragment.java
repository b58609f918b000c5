package de.meltera.video;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import de.meltera.video.api.ApiClient;
import de.meltera.video.api.model.ApiRequest;
import de.meltera.video.api.model.BaseResponse;
import de.meltera.video.api.model.Voucher;
import de.meltera.video.common.MessageList;
import de.meltera.video.common.NavUtils;

public class GutscheinFragment extends BaseFragment {

	View rootView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_gutschein, container, false);

		// button for sending voucher
		rootView.findViewById(R.id.bEinloesen).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getView() returns the view inflated above once it is attached. A detached
				// fragment gets null and fails in redeemVoucher.
				redeemVoucher(getView());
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

	/**
	 * called when user presses the redeem button. validates the entered code
	 * and sends it to the api
	 * 
	 * @param view
	 *            view containing the voucher code field
	 */
	public void redeemVoucher(View view) {
		String gutscheinCode = ((EditText) view.findViewById(R.id.etGutscheincode)).getText().toString();

		// collect message list
		MessageList message = new MessageList(getActivity(), "\n");
		// Only the exact empty string is rejected, so whitespace-only codes are sent.
		if (gutscheinCode.equals("")) {
			((EditText) view.findViewById(R.id.etGutscheincode)).setError("Gutscheincode ist leer.");
			message.addMessage("Gutschein-Code");
		} else {
			((EditText) view.findViewById(R.id.etGutscheincode)).setError(null);
		}

		// On success a new client is always created, bound to the current activity and this
		// fragment.
		if (message.hasMessages()) {
			// The dialog shows the resolved heading, a newline, then the collected field names
			// joined by newlines.
			NavUtils.showErrorDialog(getActivity(), NavUtils.resolveText(getActivity(), R.string.bitte_felder_pruefen) + "\n" + message.toString(), null);
		} else {
			// init api client wirth current context
			apiClient = ApiClient.create(getActivity(), this);
			// start call to api
			apiClient.redeemVoucher(new ApiRequest(new Voucher(gutscheinCode)));
		}
	}

	@Override
	public void handleResponse(BaseResponse newModel) {
		try {
			// test that fragment view is attached to activity
			if (getActivity() != null) {
				// get layout inflater from context
				LayoutInflater inflater = (LayoutInflater) this.getActivity().getApplicationContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// get current fragment root view
				View rootView = getView();
				// get parent layout of root view
				ViewGroup mainView = (ViewGroup) rootView.getParent();

				// check if request succeeded
				if (newModel.isOk()) {
					// The field is cleared only after a successful redemption. The host must then
					// be a ProfilActivity for the tab switch. Any other host throws, and the catch
					// only logs it.
					EditText pText = (EditText) rootView.findViewById(R.id.etGutscheincode);
					pText.setText("");
					// inform user and switch the profile tab
					NavUtils.showInfoDialogResource(getActivity(), R.string.gutschein_eingeloest, null);
					((ProfilActivity) getActivity()).selectPageById(2004);
				} else if ("LOGIN_NEEDED".equals(newModel.getErrorCode())) {
					// navigate to login
					NavUtils.openLoginScreen(getActivity());
				} else {
					NavUtils.showErrorDialog(getActivity(), newModel.getErrorText(), null);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
