/*
 * Registration form. It validates the inputs on the device and sends them as RegistrationData
 * through ApiClient.register. onResponse shows either an info dialog or the server's error text.
 * The screen closes at once when AppState.getShowAds() is false. When AppState.getVerifyEnabled()
 * is true, the first and last name fields are hidden and not required. Other buttons open the
 * terms or privacy content, the login screen or the password reset screen.
 */
package de.meltera.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import de.meltera.video.api.ApiClient;
import de.meltera.video.api.AppState;
import de.meltera.video.api.model.ApiRequest;
import de.meltera.video.api.model.BaseResponse;
import de.meltera.video.api.model.RegistrationData;
import de.meltera.video.common.CountryProvider;
import de.meltera.video.common.DialogCallback;
import de.meltera.video.common.MessageList;
import de.meltera.video.common.NavUtils;

public class RegistrierungActivity extends BasicActivity implements ApiClient.ApiListener {

    /**
     * @see BasicActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both inherited fields are assigned before super.onCreate, so they already hold their
        // values while the superclass's onCreate runs.
        contentType = AppState.getText("registrierung");
        contentId = AppState.getLocalizedText("registrierung");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_registrierung_conversion_funnel);

        if (!AppState.getShowAds()) {
            finish();
        } else {
            // Null check lets layouts without a country spinner still load; the spinner lists
            // CountryProvider.getCountries() in order.
            Spinner spinner = (Spinner) findViewById(R.id.spinnerLand);
            if (spinner != null) {
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_item,
                        CountryProvider.getCountries());
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(dataAdapter);
            }

            // The same flag skips the empty-name checks in onClickRegistrierung, so the hidden
            // fields can never block registration.
            if (AppState.getVerifyEnabled()) {
                findViewById(R.id.etVorname).setVisibility(View.GONE);
                findViewById(R.id.etNachname).setVisibility(View.GONE);
                findViewById(R.id.layout_vorname).setVisibility(View.GONE);
                findViewById(R.id.layout_nachname).setVisibility(View.GONE);
            }

        }

    }

    /**
     * On click show nutzungsbedingungen.
     *
     * @param view
     *            View
     */
    public void onClickShowNutzungsbedingungen(final View view) {

        // Reuses the inherited intent field; the content_type extra selects which content
        // ContentActivity is asked to show.
        intent = new Intent(this, ContentActivity.class);
        intent.putExtra("content_type", "APP_CONTENT_NUTZUNGSBEDINGUNGEN");
        NavUtils.startIntent(this, intent);

    }

    /**
     * On click show datenschutz.
     *
     * @param view
     *            View
     */
    public void onClickShowDatenschutz(final View view) {

        intent = new Intent(this, ContentActivity.class);
        intent.putExtra("content_type", "APP_CONTENT_DATENSCHUTZ");
        NavUtils.startIntent(this, intent);
    }

    /**
     * On click login.
     *
     * @param view
     *            View
     */
    public void onClickLogin(final View view) {
        // Finishing here keeps the registration screen out of the back stack once the user
        // switches to login.
        NavUtils.openLoginActivity(this);
        finish();
    }

    /**
     * On click password vergessen.
     *
     * @param view
     *            View
     */
    public void onClickPasswortVergessen(final View view) {
        NavUtils.openPasswordResetScreen(RegistrierungActivity.this);
        finish();
    }

    /**
     * On click registrierung.
     *
     * @param view
     *            View
     */
    public void onClickRegistrierung(final View view) {

        // Values are read at click time; the casts require these ids to exist as EditText views in
        // the layout.
        final String email = ((EditText) findViewById(R.id.etEmail)).getText().toString();

        final String password = ((EditText) findViewById(R.id.etPasswort)).getText().toString();

        final String firstname = ((EditText) findViewById(R.id.etVorname)).getText().toString();

        final String lastname = ((EditText) findViewById(R.id.etNachname)).getText().toString();

        // These RegistrationData fields are always sent as null from this screen.
        final String anrede = null;

        final String abo = null;

        final String webToken = null;

        final String strasse = null;

        final String postfach = null;

        final String ort = null;

        final String plz = null;

        final String land = null;

        // Checkbox states are sent as given; the enabled state of the checkbox is sent separately
        // alongside its checked state.
        final Boolean Robinson = ((CheckBox) findViewById(R.id.cbRobinson)).isChecked();

        final Boolean nutzungsbedingungen = ((CheckBox) findViewById(R.id.cbNutzungsbedingungen)).isChecked();

        final Boolean datenschutzerklaerung = ((CheckBox) findViewById(R.id.cbDatenschutzerklaerung)).isChecked();

        Boolean robinsonEnabled = findViewById(R.id.cbRobinson).isEnabled();

        // Collects one label per failing field, joined with newlines; each check either sets an
        // inline error and adds a label, or clears the error so old markers vanish on a new
        // attempt.
        final MessageList errrorMessageList = new MessageList(this, "\n");

        // validate form input
        if (email.equals("")) {

            ((EditText) findViewById(R.id.etEmail)).setError(getApplicationContext().getText(R.string.sie_muessen_email_angeben));
            // An empty address and an invalid one both add the same email label, so the email
            // field contributes at most one entry.
            errrorMessageList.addResourceMessage(R.string.email_addresse);

        } else if (!NavUtils.isValidEmail(email)) {

            ((EditText) findViewById(R.id.etEmail)).setError(getApplicationContext().getText(R.string.email_adresse_ist_ungueltig));
            errrorMessageList.addResourceMessage(R.string.email_addresse);

        } else {

            ((EditText) findViewById(R.id.etEmail)).setError(null);
        }

        // The password is only checked for being empty; no length or format rule applies here.
        if (password.equals("")) {

            ((EditText) findViewById(R.id.etPasswort)).setError(getApplicationContext().getText(R.string.sie_muessen_passwort_angeben));
            errrorMessageList.addResourceMessage(R.string.passwort);

        } else {
            ((EditText) findViewById(R.id.etPasswort)).setError(null);
        }

        // Example: with verification enabled and an empty first name, the error is cleared and
        // nothing is added, so the request can still go out.
        if (firstname.equals("") && !AppState.getVerifyEnabled()) {

            ((EditText) findViewById(R.id.etVorname)).setError(getText(R.string.vorname_leer).toString());
            errrorMessageList.addResourceMessage(R.string.vorname);

        } else {
        	
            ((EditText) findViewById(R.id.etVorname)).setError(null);
        }

        if (lastname.equals("") && !AppState.getVerifyEnabled()) {

            ((EditText) findViewById(R.id.etNachname)).setError(getText(R.string.nachname_leer).toString());
            errrorMessageList.addResourceMessage(R.string.nachname);

        } else {
        	
            ((EditText) findViewById(R.id.etNachname)).setError(null);
        }

        // Checkbox errors use fixed strings, while the dialog list uses resource labels.
        if (!nutzungsbedingungen) {

            ((CheckBox) findViewById(R.id.cbNutzungsbedingungen)).setError("Du musst den Nutzungsbedingungen zustimmen.");
            errrorMessageList.addResourceMessage(R.string.nutzungsbedingungen);

        } else {
        	
            ((CheckBox) findViewById(R.id.cbNutzungsbedingungen)).setError(null);
        }

        if (!datenschutzerklaerung) {
        	
            ((CheckBox) findViewById(R.id.cbDatenschutzerklaerung)).setError("Du musst der Datenschutzerkl\u00e4rung zustimmen");
            errrorMessageList.addResourceMessage(R.string.datenschutzerklaerung);
            
        } else {
        	
            ((CheckBox) findViewById(R.id.cbDatenschutzerklaerung)).setError(null);
        }

        // if we cannot send the request return
        if (errrorMessageList.hasMessages()) {
            // show dialog with combined error messages
            NavUtils.showErrorDialog(this, NavUtils.resolveText(this, R.string.bitte_felder_pruefen) + "\n" + errrorMessageList.toString(), null);
            // No request is sent while any label exists; for example, an empty password plus an
            // unchecked privacy box gives a dialog listing two labels.
            return;
        }

        // A fresh client is created per submit, with this activity as listener, so the result
        // comes back in onResponse.
        final ApiClient profileLoader = ApiClient.create(this, this);

        // Arguments are positional; the single null between land and Robinson is one more field
        // the request leaves empty.
        final ApiRequest apiRequest = new ApiRequest(new RegistrationData(email, password, anrede, firstname, lastname, webToken, abo, strasse, postfach, plz, ort, land, null, Robinson, nutzungsbedingungen, datenschutzerklaerung, robinsonEnabled));

        profileLoader.register(apiRequest);

    }

    /**
     * @see ApiClient.ApiListener#onResponse(BaseResponse)
     */
    @Override
    public void onResponse(final BaseResponse baseResponse) {

        try {

            // On success, the callback from NavUtils.createFinishListener is attached to the
            // confirmation dialog; any exception while handling the response is only logged.
            if (baseResponse.isOk()) {
                DialogCallback dialogCallback = null;
                dialogCallback = NavUtils.createFinishListener(this);
                NavUtils.showInfoDialogResource(this, R.string.email_versandt_registrierung_bestaetigung, dialogCallback);
            } else {
                NavUtils.showErrorDialog(this, baseResponse.getErrorText(), null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
