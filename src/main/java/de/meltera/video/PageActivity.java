/*
 * Shows either a content page or a broadcast detail, chosen by intent extras, loads it through
 * ApiClient and renders the reply with ContentViewBuilder. onCreate picks pageMode and calls
 * reload, which sends the matching request. onResponse draws a PageBlocksResponse and decides
 * whether the small/large list toggle shows in the options menu. The list style lives in the
 * shared "displaySmallList" preference, and changing it reloads the page.
 */
package de.meltera.video;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.squareup.picasso.Picasso;

import de.meltera.video.api.ApiClient;
import de.meltera.video.api.BillingManager;
import de.meltera.video.api.model.ApiRequest;
import de.meltera.video.api.model.BaseResponse;
import de.meltera.video.api.model.PageBlocksResponse;
import de.meltera.video.api.model.Playlist;
import de.meltera.video.api.model.TargetRequest;
import de.meltera.video.common.DebugHelper;
import de.meltera.video.common.NavUtils;
import de.meltera.video.view.ContentViewBuilder;

public class PageActivity extends BasicActivity implements ApiClient.ApiListener{
    
	String pageId;
    String pageType;
    
    String sendungId=null;
    String sendungType=null;
    String playlistId=null;
    
    /**
     * Set once in onCreate and read by reload to pick the request; a value of 0 makes onCreate
     * finish.
     */
    int pageMode=0; 	// 0 - unknown
    					// 1 - page
    					// 2 - sendung
    
    private SwipeRefreshLayout swipeRefresh;
    Picasso picasso;
    /**
     * Static, so each onCreate replaces it with the default preferences seen by the newest
     * instance.
     */
    private static SharedPreferences preferences;
    private Menu menu;
    /**
     * Becomes true only after a rendered response contains a block of type 1008; updateMenuItems
     * reads it.
     */
    private boolean listToggleEnabled;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page);
        
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        if(swipeRefresh != null){
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The spinner is hidden right after the request starts, not when the response
                    // arrives.
                    reload(null);
                    
                    // hide refresh icon
                    swipeRefresh.setRefreshing(false);
                }
            });
            swipeRefresh.setColorSchemeResources(R.color.SPORT1_ORANGE);
        }
        listToggleEnabled = false;
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        picasso = Picasso.get();
        picasso.setIndicatorsEnabled(DebugHelper.isDebugEnabled());
        try{
            Intent intent = this.intent;
            pageType = intent.getStringExtra("page_type");
            pageId = intent.getStringExtra("page_id");
            sendungId = intent.getStringExtra("sendung_id");
            sendungType = intent.getStringExtra("sendung_type");
            playlistId = intent.getStringExtra("sendung_playlistid");
            
            // page_type wins when both kinds of extras are present: pageMode is 1 even if
            // sendung_type is also given.
            if(pageType != null){
                pageMode = 1;
                DebugHelper.getInstance().showDebugToast(this,"type: "+pageType+"\nid: "+pageId);
                
            }else if(sendungType != null){
                pageMode = 2;
                DebugHelper.getInstance().showDebugToast(this,"type: "+sendungType+"\nid: "+sendungId);
            }
            
            // page unknown
            if(pageMode == 0){
                finish();
                return;
            }
            
        }catch(Exception e){
            finish();
            return;
        }
        reload(savedInstanceState);

    }
    
    @Override
    public void reload(Bundle savedInstanceState){
    	
    	// Each call builds a new ApiClient and stores it in contentLoader; with pageMode 0,
    	// nothing is sent.
    	if(pageMode == 1){
			contentLoader = ApiClient.create(this,this);
			contentLoader.loadPage(savedInstanceState, new ApiRequest(new TargetRequest(pageType, pageId)));
			
		}else if(pageMode == 2){
			contentLoader = ApiClient.create(this,this);
			// playlistId may be null, as with intents from MerkzettelNotificationReceiver, which
			// set no sendung_playlistid.
			contentLoader.loadBroadcastDetail(savedInstanceState,new ApiRequest(new Playlist(sendungType,sendungId,playlistId)));
		}
    }
    
    @Override
    public void onResponse(BaseResponse response) {
    	// Responses of any other type are ignored.
    	if(response instanceof PageBlocksResponse){
			try{
		        
		        LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        LinearLayout layout = (LinearLayout) findViewById(R.id.layoutContent);
				
				// Ok
				if(response.isOk()){
					
					// hide sidebar on certain pages
					LinearLayout twoColLayout = (LinearLayout) layout.findViewById(R.id.layoutTwoCols);
					// The sidebar is hidden when the response reports no enabled block; the
					// two-column layout is shown either way for an OK reply.
					if(!((PageBlocksResponse)response).hasEnabledBlock()){
						ScrollView sideBar = (ScrollView) layout.findViewById(R.id.layoutColLeftScrollView);
						if(sideBar != null)
							sideBar.setVisibility(View.GONE);
					}
					
					if(twoColLayout != null)
						twoColLayout.setVisibility(View.VISIBLE);

					contentView = new ContentViewBuilder(this,null,response,inflater,layout,null,null);
					contentView.render();

                    // The menu may or may not exist yet, so updateMenuItems runs here and in
                    // onCreateOptionsMenu, and whichever runs second applies the flag.
                    listToggleEnabled = ((PageBlocksResponse)response).containsBlockType(1008);
                    updateMenuItems();
					
				}
				// Not Ok
				else{
					NavUtils.showErrorDialog(this, response.getErrorText(), NavUtils.createFinishListener(this));
				}
        
			}catch(Exception e){
				// Any exception while rendering, such as a missing view, leads to the
				// server-unreachable dialog.
				e.printStackTrace();
				NavUtils.showErrorDialogResource(this,R.string.server_nicht_erreichbar, NavUtils.createFinishListener(this));
			}
    	}
    }

    @Override
	public void onConnectionError() {
    	NavUtils.showErrorDialogResource(this,R.string.server_nicht_erreichbar, NavUtils.createFinishListener(this));
	}
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.stream_list_selector, menu);

		MenuItem menuItem = menu.findItem(R.id.action_profil);
		menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        // With no stored value the small list is assumed, the same default true used in
        // onOptionsItemSelected.
        if(preferences.getBoolean("displaySmallList", true)){
            MenuItem item = menu.findItem(R.id.action_kleine_liste);
            item.setChecked(true);
        }else{
            MenuItem item = menu.findItem(R.id.action_grosse_liste);
            item.setChecked(true);
        }
        this.menu = menu;

        updateMenuItems();
        return true;
    }

    private void updateMenuItems(){
        if(menu != null){
            if(listToggleEnabled) {
                NavUtils.showMenuItem(menu, R.id.action_kleine_liste);
                NavUtils.showMenuItem(menu, R.id.action_grosse_liste);
            }
            else {
                NavUtils.hideMenuItem(menu, R.id.action_kleine_liste);
                NavUtils.hideMenuItem(menu, R.id.action_grosse_liste);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean callSuper = false;
        // reload is true only when the choice changes the stored value. Example: with
        // displaySmallList true, picking the large list reads true, stores false and reloads.
        // Picking the small list reads !true = false and leaves the page as it is.
        Boolean reload = false;
        // Set the item as checked to be highlighted
        item.setChecked(true);

        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_grosse_liste:
                reload = preferences.getBoolean("displaySmallList", true);
                preferences.edit().putBoolean("displaySmallList", false).apply();
                break;
            case R.id.action_kleine_liste:
                reload = !preferences.getBoolean("displaySmallList", true);
                preferences.edit().putBoolean("displaySmallList", true).apply();
                break;
            default:
                callSuper = true;
        }

        // After a reload, the method returns false without calling super. Otherwise it returns
        // super's result, which also replaces the true set in the default case.
        if(reload){
            reload(null);
        }
        else{
            callSuper = super.onOptionsItemSelected(item);
        }

        return callSuper;
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    	super.onActivityResult(requestCode, resultCode, data);
    	
    	BillingManager manager = BillingManager.getInstance();
    	
    	// Every result goes to the BillingManager singleton after the base class has handled it.
    	manager.handleActivityResult(requestCode, resultCode, data);
    }
    
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		BillingManager manager = BillingManager.getInstance();
		// The shared BillingManager instance is destroyed whenever any PageActivity is destroyed.
		manager.destroy();
	}	
}
