/*
 * Shows the personal data tab. onCreateView fills the country spinner and requests the stored
 * data. handleResponse puts a data answer into the form, and for any other successful answer it
 * confirms the save. savePersonalData checks the name fields and sends the whole form.
 * personalData holds the last loaded answer; until it arrives, the e-mail is sent as null.
 */
package de.meltera.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import de.meltera.video.api.ApiClient;
import de.meltera.video.api.model.ApiRequest;
import de.meltera.video.api.model.BaseResponse;
import de.meltera.video.api.model.DataResponse;
import de.meltera.video.api.model.RegistrationData;
import de.meltera.video.api.model.DataResponse.ResponseData;
import de.meltera.video.common.CountryProvider;
import de.meltera.video.common.MessageList;
import de.meltera.video.common.NavUtils;

/**
 * Profile tab 2006: shows the personal data and saves the changed form.
 */
public class ProfilEinstellungenFragment extends ProfilFragment {

	View rootView = null;

	/**
	 * The personal data as last loaded; the e-mail address is sent back unchanged.
	 */
	ResponseData personalData = null;

	/**
	 * Holds the country names; showPersonalData looks up the stored country here to pick the
	 * spinner position.
	 */
	ArrayAdapter<String> countryAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_meine_daten, container, false);

		// The adapter is set before any data arrives, since showPersonalData finds the spinner
		// positions through it.
		countryAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, CountryProvider.getCountries());
		countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		((Spinner) rootView.findViewById(R.id.spinnerLand)).setAdapter(countryAdapter);

		rootView.findViewById(R.id.bSpeichern).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				savePersonalData(getView());
			}
		});

		apiClient = ApiClient.create(getActivity(), this);
		apiClient.loadPersonalData(new ApiRequest(null));

		return rootView;
	}

	/**
	 * First and last name must not be empty (as in the registration); then the form is sent.
	 */
	public void savePersonalData(View view) {
		String firstname = text(view, R.id.etVorname);
		String lastname = text(view, R.id.etNachname);

		// Collects the labels of the empty fields, joined by line breaks, for one error dialog.
		MessageList message = new MessageList(getActivity(), "\n");
		// Only an exactly empty text fails; a name made of spaces passes the check.
		if (firstname.equals("")) {
			((EditText) view.findViewById(R.id.etVorname)).setError(getText(R.string.vorname_leer));
			message.addResourceMessage(R.string.vorname);
		} else {
			((EditText) view.findViewById(R.id.etVorname)).setError(null);
		}
		if (lastname.equals("")) {
			((EditText) view.findViewById(R.id.etNachname)).setError(getText(R.string.nachname_leer));
			message.addResourceMessage(R.string.nachname);
		} else {
			((EditText) view.findViewById(R.id.etNachname)).setError(null);
		}

		// For example, with both names empty the dialog shows the check text, then the first-name
		// and last-name labels on separate lines.
		if (message.hasMessages()) {
			NavUtils.showErrorDialog(getActivity(), NavUtils.resolveText(getActivity(), R.string.bitte_felder_pruefen) + "\n" + message.toString(), null);
		} else {
			// getSelectedItem is null when the spinner has no items, and then no country is sent.
			Object land = ((Spinner) view.findViewById(R.id.spinnerLand)).getSelectedItem();
			String email = personalData != null ? personalData.getEmail() : null;
			// The checkbox is always sent as true or false, never as null.
			Boolean robinson = ((CheckBox) view.findViewById(R.id.cbRobinson)).isChecked();
			apiClient = ApiClient.create(getActivity(), this);
			// The e-mail comes from the loaded data, not from the e-mail field, so edits to that
			// field are not sent.
			apiClient.savePersonalData(new ApiRequest(new RegistrationData(email, null, text(view, R.id.etAnrede), firstname, lastname, null, null,
					text(view, R.id.etStrasse), null, text(view, R.id.etPlz), text(view, R.id.etOrt), land != null ? land.toString() : null,
					text(view, R.id.etTelefon), robinson, null, null, null)));
		}
	}

	/**
	 * An EditText's text is never null, so an empty field gives an empty string.
	 */
	private static String text(View view, int id) {
		return ((EditText) view.findViewById(id)).getText().toString();
	}

	private void showPersonalData(View view, ResponseData data) {
		((EditText) view.findViewById(R.id.etEmail)).setText(data.getEmail());
		((EditText) view.findViewById(R.id.etAnrede)).setText(data.getAnrede());
		((EditText) view.findViewById(R.id.etVorname)).setText(data.getFirstName());
		((EditText) view.findViewById(R.id.etNachname)).setText(data.getLastName());
		((EditText) view.findViewById(R.id.etStrasse)).setText(data.getStreet());
		((EditText) view.findViewById(R.id.etPlz)).setText(data.getZip());
		((EditText) view.findViewById(R.id.etOrt)).setText(data.getCity());
		((EditText) view.findViewById(R.id.etTelefon)).setText(data.getPhone());
		((CheckBox) view.findViewById(R.id.cbRobinson)).setChecked(Boolean.TRUE.equals(data.getRobinson()));
		// getPosition returns -1 for a country that is not in the list, such as null or an unknown
		// name, and the spinner then keeps its current selection.
		int position = countryAdapter.getPosition(data.getCountry());
		if (position != -1) {
			((Spinner) view.findViewById(R.id.spinnerLand)).setSelection(position);
		}
	}

	@Override
	public void handleResponse(BaseResponse newModel) {
		try {
			if (getActivity() != null) {
				if (newModel.isOk()) {
					if (newModel instanceof DataResponse) {
						personalData = ((DataResponse) newModel).getResponse();
						// A successful data answer without a body leaves the form as it is.
						if (personalData != null) {
							showPersonalData(getView(), personalData);
						}
					} else {
						// Any successful answer that is not a data answer is taken as the save
						// confirmation.
						NavUtils.showInfoDialogResource(getActivity(), R.string.daten_gespeichert, null);
					}
				} else if ("LOGIN_NEEDED".equals(newModel.getErrorCode())) {
					NavUtils.openLoginScreen(getActivity());
				} else {
					NavUtils.showErrorDialog(getActivity(), newModel.getErrorText(), null);
				}
			}
		} catch (Exception ex) {
			// Exceptions are only printed, so a failure here shows the user no message.
			ex.printStackTrace();
		}
	}
}
