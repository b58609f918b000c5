/*
 * Runs the in-app purchase flow on top of IabHelper and the app's ApiClient, as a singleton that
 * keeps the current helper and activity between asynchronous callbacks. startBilling checks
 * config, session and key, sets up the helper, queries inventory and asks the server to register
 * the purchase. The server's PurchaseResponse comes back through onResponse, which either confirms
 * a paid license or launches the store purchase flow. The purchase result is consumed for "inapp"
 * items and then reported with payBilling, whose response again lands in onResponse.
 * loadSkuDetails runs its own helper, separate from this flow, to save store details.
 */
package de.meltera.video.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import de.meltera.video.R;
import de.meltera.video.api.model.ApiRequest;
import de.meltera.video.api.model.BaseResponse;
import de.meltera.video.api.model.ContentItem;
import de.meltera.video.api.model.PurchaseResponse;
import de.meltera.video.api.model.SkuDetailsMap;
import de.meltera.video.common.DebugHelper;
import de.meltera.video.common.DialogCallback;
import de.meltera.video.common.NavUtils;
import de.meltera.video.common.SessionStore;
import de.meltera.video.util.IabHelper;
import de.meltera.video.util.IabResult;
import de.meltera.video.util.Inventory;
import de.meltera.video.util.Purchase;
import de.meltera.video.util.SkuDetails;

import java.io.InputStream;
import java.util.Calendar;
import java.util.LinkedList;

public class BillingManager implements ApiClient.ApiListener {

    /**
     * Store name sent with each purchase record. startBilling also writes it into
     * AppInfo.manufacturer.
     */
    private static String STORE_GOOGLE = "google";

    /**
     * Set by startBilling and cleared by destroy. The callbacks treat null as disposed and stop.
     */
    private IabHelper helper;

    private static BillingManager instance = null;

    /**
     * Static, so the key set through setPublicKey is shared by all callers. AppState.applyConfig
     * supplies it after decrypting the billing key from the settings.
     */
    private static String publicKey = null;

    /**
     * Activity from the latest startBilling. onResponse, the purchase and consume listeners and
     * the subs branch of handlePurchase use it for dialogs and ApiClient, even when they are
     * handed another Context.
     */
    private Activity activity;

    private BillingManager() {

    }

    public static BillingManager getInstance() {
        if(instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    public static void reset() {
        instance = BillingManager.getInstance();
    }

    public void startBilling(Activity activity, final ContentItem purchaseItem, final String skType) {
        // Overwrites the installer-store value that AppInfo.init set, for the rest of the process.
        AppInfo.manufacturer = STORE_GOOGLE;
        this.activity = activity;

        // LoadingDialog counts show calls, so each early return below must call dismiss to balance
        // this show.
        LoadingDialog.showWithDelay(activity, 0);

        if (!AppState.getBillingEnabled()) {
            NavUtils.showErrorDialogResource(activity, R.string.billing_error_deaktiviert, null);
            LoadingDialog.dismiss();
            return;
        }

        // Without a complete session, the user is sent to the login screen and this call ends.
        // Billing has to be started again afterwards.
        if (!SessionStore.getInstance().hasCompleteSession()) {
            NavUtils.openLoginScreen(activity);
            LoadingDialog.dismiss();
            return;
        }

        if (AppState.getDebugMode()) {
            NavUtils.logAdminEvent(activity, "skipSignatureTest ist an!", true);
        }

        // A null item or an empty SKU ends the flow, with "90005" filled into the error message.
        if(purchaseItem == null || purchaseItem.getSku().isEmpty()) {
            NavUtils.showErrorDialog(activity, activity.getString(R.string.billing_error_x, "90005"), null);
            LoadingDialog.dismiss();
            return;
        }

        String base64EncodedPublicKey = getPublicKey();
        // Rejects any key shorter than 100 characters. getPublicKey returns "" when no key was
        // set, so billing started before applyConfig fails here with 90001.
        if(base64EncodedPublicKey == null || base64EncodedPublicKey.length() < 100) {
            showErrorMessage(activity, true, activity.getString(R.string.billing_error_x, "90001"), "base64EncodedPublicKey: "+base64EncodedPublicKey);
            LoadingDialog.dismiss();
            return;
        }

        // Create the helper, passing it our context and the public key to verify signatures with
        Log.d("Billing", "Creating IAB helper.");
        helper = new IabHelper(activity, base64EncodedPublicKey);

        // enable debug logging
        if(DebugHelper.isDebugEnabled()) {
            helper.enableDebugLogging(true);
        }

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d("Billing", "Starting setup.");
        helper.startSetup(new IabHelper.SetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                Log.d("Billing", "Setup finished.");

                trackResult(activity, "onIabSetupFinished", result, null, null, null);

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    handleError(activity, true, result, null, null, "onIabSetupFinished Fehler");
                    LoadingDialog.dismiss();
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (helper == null) {
                    LoadingDialog.dismiss();
                    return;
                }

                // Case: abo, but abo is not supported on this device
                if (skType.equals("abo") && !helper.isSubscriptionsSupported()) {
                    showError(activity, false, R.string.billing_error_abo_kauf_nicht_moeglich, null);
                    LoadingDialog.dismiss();
                    return;
                }

                Log.d("Billing", "Setup successful. Querying inventory.");
                // Inventory results go to createInventoryListener, which carries the same item and
                // skType.
                helper.queryInventoryAsync(createInventoryListener(activity, purchaseItem, skType));
            }
        });
    }

    /**
     * Saves store details for the given SKUs through NavUtils.saveSkuDetails, using a local helper
     * and leaving the shared helper field untouched. It returns silently when billing is off, the
     * list is empty or the key is too short. An exception at any stage saves an empty
     * SkuDetailsMap instead.
     */
    public void loadSkuDetails(final Activity activity, final LinkedList<String> skus) {
        try {
            if (!AppState.getBillingEnabled()) {
                return;
            }

            if(skus == null || skus.isEmpty() || skus.size() <= 0) {
                return;
            }

            String base64EncodedPublicKey = getPublicKey();
            if(base64EncodedPublicKey == null || base64EncodedPublicKey.length() < 100) {
                return;
            }

            // Create the helper, passing it our context and the public key to verify signatures with
            final IabHelper iabHelper = new IabHelper(activity, base64EncodedPublicKey);

            // Start setup. This is asynchronous and the specified listener
            // will be called once setup completes.
            iabHelper.startSetup(new IabHelper.SetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                        return;
                    }

                    if (iabHelper == null) {
                        return;
                    }

                    try {
                        iabHelper.queryInventoryAsync(true, skus, new IabHelper.QueryInventoryListener() {
                            @Override
                            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                                try {
                                    SkuDetailsMap skuDetailsMap = new SkuDetailsMap();
                                    // Only SKUs that are non-empty and have details in the
                                    // inventory enter the map. For example, for ["a", "", "b"]
                                    // with details only for "a", the saved map holds just "a".
                                    for (int i = 0; i < skus.size(); i++) {
                                        String sku = skus.get(i);
                                        if(sku != null && !sku.isEmpty()) {
                                            SkuDetails skuDetails = inventory.getSkuDetails(sku);
                                            if (skuDetails != null) {
                                                Log.d("SkuDetails", skuDetails.toString());
                                                skuDetailsMap.putSkuDetails(sku, skuDetails);
                                            }
                                        }
                                    }
                                    NavUtils.saveSkuDetails(activity, skuDetailsMap);

                                    if (iabHelper != null) {
                                        iabHelper.dispose();
                                    }
                                }
                                catch (Exception e) {
                                    NavUtils.saveSkuDetails(activity, new SkuDetailsMap());
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    catch (Exception e) {
                        NavUtils.saveSkuDetails(activity, new SkuDetailsMap());
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (Exception e) {
            NavUtils.saveSkuDetails(activity, new SkuDetailsMap());
            e.printStackTrace();
        }
    }

    /**
     * Builds the handler for the inventory result. If the SKU is already owned, that purchase goes
     * to handlePurchase. Otherwise a new purchase record, with the current time and the store
     * details, is sent through ApiClient.startBilling, and the answer arrives in onResponse.
     */
    public IabHelper.QueryInventoryListener createInventoryListener(final Activity activity, final ContentItem purchaseItem, final String skType) {
        return new IabHelper.QueryInventoryListener() {
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

                Log.d("Billing", "Query inventory finished.");

                trackResult(activity, "onQueryInventoryFinished", result, inventory, null, null);

                // Have we been disposed of in the meantime?
                if (helper == null) {
                    LoadingDialog.dismiss();
                    return;
                }

                if (result.isFailure()) {
                    handleError(activity, true, result, inventory, null, "onQueryInventoryFinished Fehler");
                    LoadingDialog.dismiss();
                    return;
                }

                Log.d("Billing", "Query inventory was successful.");

				/*
				 * Check for items we own. If we do, then trigger an provisioning with existing transaction data.
				 */

                Purchase gasPurchase = inventory.getPurchase(purchaseItem.getSku());
                // A "subs" purchase shows the subscription-exists message, and any other type
                // shows code 90002. In both cases an admin event logs the session and purchase
                // JSON, and the purchase still goes to handlePurchase to be consumed or reported.
                if (gasPurchase != null) {
                    if(gasPurchase.getItemType().equals("subs")) {
                        showError(activity, false, R.string.billing_error_abo_vorhanden, null);
                    }
                    else {
                        showErrorMessage(activity, false, activity.getString(R.string.billing_kauf_error_x, "90002"), null);
                    }
                    trackErrorResult(activity, "onQueryInventoryFinished", result, inventory, gasPurchase, "Unverbrauchter Artikel vorhanden!");
                    NavUtils.logAdminEvent(activity, "Achtung! Unverbrauchter Artikel vorhanden!\n\nSessionData: " + NavUtils.toJson(SessionStore.getInstance()) + "\n\nPurchase:" + NavUtils.toJson(gasPurchase), true);
                    handlePurchase(activity, gasPurchase);
                    return;
                }

                // Do provisioning flow
                Log.d("Billing", "Inventory query finished.");

                // Store details are looked up by SKU and the item's billing type, then travel
                // inside the purchase record sent to the server.
                SkuDetails skuDetails = helper.getSkuDetails(purchaseItem.getSku(), purchaseItem.getBillingType());

                de.meltera.video.api.model.Purchase purchase = new de.meltera.video.api.model.Purchase(skType, purchaseItem.getSku(), purchaseItem.getId(), purchaseItem.getType(), STORE_GOOGLE, NavUtils.formatDateTime(Calendar.getInstance()), skuDetails);

                ApiRequest request = new ApiRequest(purchase);
                ApiClient apiClient = ApiClient.create(activity, BillingManager.this);
                apiClient.startBilling(request);
                // The dialog is dismissed before the server answers. onResponse shows it again
                // when a purchase response arrives.
                LoadingDialog.dismiss();
            }
        };
    }

    /**
     * Listener for the store purchase flow that onResponse launches. It reshows the loading dialog
     * on the activity field and hands a successful purchase to handlePurchase.
     */
    public IabHelper.PurchaseFinishedListener createPurchaseListener(final Context context) {
        return new IabHelper.PurchaseFinishedListener() {
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                LoadingDialog.showWithDelay(activity, 0);

                Log.d("Billing", "Purchase finished: " + result + ", purchase: " + purchase);

                trackResult(context, "onIabPurchaseFinished", result, null, purchase, null);

                // if we were disposed of in the meantime, quit.
                if (helper == null) {
                    LoadingDialog.dismiss();
                    return;
                }

                if (result.isFailure()) {
                    handleError(context, true, result, null, purchase, "onIabPurchaseFinished Fehler");
                    LoadingDialog.dismiss();
                    return;
                }

                Log.d("Billing", "Purchase successful.");
                handlePurchase(context, purchase);
            }
        };
    }

    /**
     * Routes by item type. "inapp" purchases are consumed first and reported from the consume
     * listener. "subs" purchases are reported directly through payBilling. Any other type shows
     * error 90004. The payBilling response arrives in onResponse, where a paid purchase restarts
     * the activity.
     */
    protected void handlePurchase(Context context, Purchase purchase) {
        if(purchase.getItemType().equals("inapp")) {
            helper.consumeAsync(purchase, createConsumeListener(context, purchase));
        }
        else if(purchase.getItemType().equals("subs")) {
            SkuDetails skuDetails = helper.getSkuDetails(purchase);
            // The IabResult argument is null here because no consume step ran, unlike the inapp
            // path, which passes the consume result.
            ApiRequest request = new ApiRequest(new de.meltera.video.api.model.Purchase(purchase.getSku(), purchase, null, skuDetails));
            ApiClient apiClient = ApiClient.create(activity, BillingManager.this);
            apiClient.payBilling(request);
            LoadingDialog.dismiss();
        }
        else {
            showErrorMessage(context, true, context.getString(R.string.billing_kauf_error_x, "90004"), "Purchase:"+NavUtils.toJson(purchase));
            LoadingDialog.dismiss();
        }
    }

    public IabHelper.ConsumeFinishedListener createConsumeListener(final Context context, final Purchase purchase) {
        return new IabHelper.ConsumeFinishedListener() {
            public void onConsumeFinished(Purchase purchase, IabResult result) {
                Log.d("Billing", "Consumption finished. Purchase: " + purchase + ", result: " + result);

                trackResult(context, "onConsumeFinished", result, null, purchase, null);

                // if we were disposed of in the meantime, quit.
                if (helper == null) {
                    LoadingDialog.dismiss();
                    return;
                }

                if (result.isSuccess()) {
                    Log.d("Billing", "Consumption successful. Provisioning.");

                    SkuDetails skuDetails = helper.getSkuDetails(purchase);
                    ApiRequest request = new ApiRequest(new de.meltera.video.api.model.Purchase(purchase.getSku(), purchase, result, skuDetails));
                    ApiClient apiClient = ApiClient.create(activity, BillingManager.this);
                    apiClient.payBilling(request);
                    LoadingDialog.dismiss();

                    Log.d("Billing", "End consumption flow.");
                }
                else {
                    handleError(context, true, result, null, purchase, "onConsumeFinished Fehler");
                    LoadingDialog.dismiss();
                }
            }
        };
    }
    
    /**
     * Reports each billing step to the server only while AppState.getHasSubscription is true,
     * using an ApiClient created with a null listener.
     */
    public void trackResult(final Context context, final String purchaseStep, final IabResult result, final Inventory inventory, final Purchase purchase, final String errorMsg) {
		if(AppState.getHasSubscription()) {
			final ApiClient apiClient = ApiClient.create(context, null);
			apiClient.sendResult(purchaseStep, result, inventory, purchase, errorMsg);
		}
	}

    /**
     * Works like trackResult but sends through sendError, and only while AppState.getHasPremium is
     * true.
     */
    public void trackErrorResult(final Context context, final String purchaseStep, final IabResult result, final Inventory inventory, final Purchase purchase, final String errorMsg) {
        if(AppState.getHasPremium()) {
            final ApiClient apiClient = ApiClient.create(context, null);
            apiClient.sendError(purchaseStep, result, inventory, purchase, errorMsg);
        }
    }
    
    // needs to be called before doing any operations (like startBilling)
    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }
    
    /**
     * Returns "" rather than null, so the length checks in startBilling and loadSkuDetails reject
     * a missing key.
     */
    public String getPublicKey() {
        if(publicKey == null) {
            return "";
        }
        return publicKey;
    }
    
    /**
     * Builds the user message from the response code. -1005 has its own text, and any other code
     * is filled in; for example, code 7 gives the billing_kauf_error_x text with 7. With
     * showDialog true, the error is also reported through trackErrorResult. The dialog is shown
     * either way.
     */
    private void handleError(Context context, boolean showDialog, IabResult result, Inventory inventory, Purchase purchase, String msg) {
        Log.d("Billing", "Error: " + result.getMessage());

        String errorMsg = null;
        switch(result.getResponse()) {
        case -1005: // purchase cancelled
            errorMsg = context.getString(R.string.billing_kauf_abbruch);
            break;
        default:
            errorMsg = context.getString(R.string.billing_kauf_error_x, result.getResponse());
            break;
        }

        if(showDialog) {
            trackErrorResult(context, "billingErrorDialog", result, inventory, purchase, msg);
        }

		NavUtils.showErrorDialog(context, errorMsg, null);
    }

    /**
     * A null resource id passes a null message on to showErrorMessage.
     */
    public void showError(Context context, boolean showDialog, Integer errorStringResource, String msg) {
        String errorMsg = null;
        if(errorStringResource != null) {
            errorMsg = context.getString(errorStringResource);
        }

        showErrorMessage(context, showDialog, errorMsg, msg);
    }

    /**
     * showDialog controls only the report to the server; the error dialog always appears. The
     * report joins errorMsg and msg with CRLF, so a null msg shows up as the text "null".
     */
    public void showErrorMessage(Context context, boolean showDialog, String errorMsg, String msg) {
        if(showDialog) {
            trackErrorResult(context, "billingErrorDialog", null, null, null, errorMsg+"\r\n"+msg);
        }
        NavUtils.showErrorDialog(context, errorMsg, null);
    }
    
    /**
     * Nulling the helper makes pending listeners return early once they reach their helper null
     * check.
     */
    public void destroy() {
        Log.d("Billing", "Destroying helper.");
        if (helper != null) {
            helper.dispose();
            helper = null;
        }
    }
    
    /**
     * Returns false when no helper exists. Otherwise the helper decides whether to handle the
     * result. Activity results reach the helper only through this method.
     */
    public Boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (helper == null) {
            return false;
        }

        // Pass on the activity result to the helper for handling
        return helper.handleActivityResult(requestCode, resultCode, data);
    }

    /*****************************************************************************************
     * ApiListener implementation
     *****************************************************************************************/

    @Override
    public void onStreamLoaded(InputStream stream, String contentId) {
    }

    /**
     * Handles the server answers to startBilling and payBilling. A paid purchase shows a
     * confirmation and restarts the activity when the button is pressed. An unpaid purchase with a
     * payload launches the store purchase flow with that payload and the formatted SKU type. An
     * empty payload or an empty type is reported as an error.
     */
    @Override
    public void onResponse(BaseResponse result) {
        try {
            if (result.isOk()) {
                if (result instanceof PurchaseResponse) {
                    LoadingDialog.show(activity);

                    de.meltera.video.api.model.Purchase purchase = ((PurchaseResponse) result).getPurchase();

                    if (purchase.isPayed()) {
                        Log.d("Billing", "Lizenz freigeschaltet.");

                        // restart the activity once the dialog is confirmed
                        NavUtils.showInfoDialogResource(activity, R.string.billing_okay, new DialogCallback() {
                            @Override
                            public void onButtonClicked(DialogInterface dialog, int button) {
                                activity.finish();
                                activity.overridePendingTransition(0, 0);
                                // Finishing and then starting the same intent with no transition
                                // reloads the screen in place.
                                activity.startActivity(activity.getIntent());
                            }
                        });
                    } else {
                        if (purchase.getPayload().isEmpty()) {
                            showError(activity, true, R.string.billing_error, "Payload leer."+result.toJson());
                            LoadingDialog.dismiss();
                        } else {
                            Log.d("Billing", "Launching purchase flow. skType: "+purchase.getSkType());
                            String skType = purchase.getFormattedSku();
                            LoadingDialog.dismiss();

                            if(skType == null || skType.isEmpty()) {
                                showErrorMessage(activity, true, activity.getString(R.string.billing_start_error_x, "90003"), "Ungültiger Typ (weder stream, noch paket, noch abo).");
                            }
                            else {
                                // The server's payload goes into the store flow. The resulting
                                // purchase comes back through createPurchaseListener and
                                // handlePurchase.
                                helper.launchPurchaseFlow(activity, purchase.getSku(), skType, 50005, createPurchaseListener(activity), purchase.getPayload());
                            }
                        }
                    }
                } else if (activity != null) {
                    NavUtils.showErrorDialogResource(activity, R.string.unbekannter_fehler, null);
                    LoadingDialog.dismiss();
                }
            } else if (activity != null) {
                NavUtils.showErrorDialog(activity, result.getErrorText(), null);
            }
        } catch (Exception e) {
            // Any exception thrown while handling the response ends in the server-unreachable
            // dialog.
            e.printStackTrace();
            if (activity != null) {
                NavUtils.showErrorDialogResource(activity, R.string.server_nicht_erreichbar, null);
            }
        }
    }

    @Override
    public void onConnectionError() {
        if (activity != null) {
            NavUtils.showErrorDialogResource(activity, R.string.server_nicht_erreichbar, null);
        }
    }
}
