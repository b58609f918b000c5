/*
 * Takes an email and password, checks them locally, and sends a login request through ApiClient,
 * with this activity as the listener that gets the reply in onResponse. A reply counts as success
 * only when it is OK and its user id matches the one in SessionStore; then a reload result is set
 * and the screen closes, otherwise the server's error text is shown.
 */
package de.meltera.video;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import de.meltera.video.api.ApiClient;
import de.meltera.video.api.AppState;
import de.meltera.video.api.model.ApiRequest;
import de.meltera.video.api.model.BaseResponse;
import de.meltera.video.api.model.LoginRequest;
import de.meltera.video.common.NavUtils;
import de.meltera.video.common.SessionStore;

public class LoginActivity extends BasicActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
    	// Both fields are assigned before super.onCreate, so they already hold the login values
    	// when the base class's onCreate runs.
    	contentType = AppState.getText("login");
    	contentId = AppState.getLocalizedText("login");
    	
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        
        // The screen closes right away when AppState.getShowAds() returns false.
        if(!AppState.getShowAds()){
        	finish();
        }
    }

    public void onClickRegistrierung(View view){
    	NavUtils.openRegistrationScreen(this);
    	finish();
    }
    
    public void onClickPasswortVergessen(View view){
    	NavUtils.openPasswordResetScreen(this);
    	finish();
    }
    
    public void onClickLogin(View view){
    	String email = ((EditText) findViewById(R.id.etEmail)).getText().toString();
        String passwort = ((EditText) findViewById(R.id.etPasswort)).getText().toString();

        // Checks run in order: empty email, email format, empty password. Only the first failure
        // shows a dialog, and the request is sent only when all three pass.
        if (email.equals("")) {
			NavUtils.showErrorDialogResource(this, R.string.sie_muessen_email_angeben,null);
		}else if (!NavUtils.isValidEmail(email)) {
			NavUtils.showErrorDialogResource(this, R.string.email_adresse_ist_ungueltig,null);
		}else if (passwort.equals("")) {
			NavUtils.showErrorDialogResource(this, R.string.sie_muessen_passwort_angeben,null);
		}else{
			ApiRequest request = new ApiRequest(new LoginRequest(email, passwort));
			ApiClient apiClient = ApiClient.create(this,this);
	        apiClient.login(request);
		}
    }

    
    @Override
    public void onResponse(BaseResponse response) {
    	try{
        // Any exception in this check, for example from a null user data object, is only printed,
        // and no dialog appears.
        if (response.isOk() && response.getUserData().getUserId().equals(SessionStore.getInstance().getUserId())) {
        	NavUtils.setResultReload(this);
        	finish();
        }else{
        	NavUtils.showErrorDialog(this,response.getErrorText(),null);
        }
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
}
