/*
 * Requests a password reset for an entered email through ApiClient.resetPassword, and this
 * activity gets the reply in onResponse. It also links to the login and registration screens and
 * closes itself when it does.
 */
package de.meltera.video;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import de.meltera.video.api.ApiClient;
import de.meltera.video.api.AppState;
import de.meltera.video.api.model.ApiRequest;
import de.meltera.video.api.model.BaseResponse;
import de.meltera.video.api.model.EmailRequest;
import de.meltera.video.common.NavUtils;

public class PasswortVergessenActivity extends BasicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        
    	// Assigned before super.onCreate, as on the login screen, and the screen closes at once
    	// when AppState.getShowAds() returns false.
    	contentType = AppState.getText("passwort_vergessen");
    	contentId = AppState.getLocalizedText("passwort_vergessen");
    	
		super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_passwort_vergessen);
        
        if(!AppState.getShowAds()){
        	finish();
        }
	}

	public void onClickLogin(View view){
		NavUtils.openLoginActivity(this);
		finish();
	}
	
	public void onClickRegistrierung(View view){
		NavUtils.openRegistrationScreen(this);
		finish();
	}
	
    public void onClickPasswortVergessen(View view){

    	String email = ((EditText) findViewById(R.id.etEmail)).getText().toString();
        // An empty email is reported before the format check, and no request is sent unless both
        // checks pass.
        if(email.equals("")){
        	NavUtils.showErrorDialogResource(this, R.string.sie_muessen_email_angeben,null);
        }else if(!NavUtils.isValidEmail(email)){
        	NavUtils.showErrorDialogResource(this, R.string.email_adresse_ist_ungueltig,null);
        }else{
			ApiRequest request = new ApiRequest(new EmailRequest(email));
			ApiClient apiClient = ApiClient.create(this,this);
			apiClient.resetPassword(request);
        }
    }
    
    @Override
    public void onResponse(BaseResponse response) {
    	try{
        if (response.isOk()) {
        	// On success, the server text from getErrorText is shown as an info dialog with the
        	// createFinishListener listener; any exception is only printed.
        	NavUtils.showInfoDialog(this, response.getErrorText(), NavUtils.createFinishListener(this));
        }else{
        	NavUtils.showErrorDialog(this, response.getErrorText(), null);
        }
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
}
