/*
 * A single shared instance runs an Amazon in-app purchase in two round trips. startBilling checks
 * the preconditions and asks the backend to start the purchase. onResponse then either reports the
 * purchase as paid, or stores the returned payload and launches the store purchase.
 * onPurchaseResponse sends the receipt and that payload back to the backend and marks the receipt
 * fulfilled; the backend's answer comes back through onResponse again. The activity and
 * pendingPayload fields are shared by these callbacks, so each new attempt overwrites what the
 * last one left. loadSkuDetails is a separate path that fetches product details and saves them.
 */
package de.meltera.video.amazon;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;

import de.meltera.video.R;
import de.meltera.video.api.ApiClient;
import de.meltera.video.api.AppInfo;
import de.meltera.video.api.AppState;
import de.meltera.video.api.LoadingDialog;
import de.meltera.video.api.model.ApiRequest;
import de.meltera.video.api.model.BaseResponse;
import de.meltera.video.api.model.ContentItem;
import de.meltera.video.api.model.Purchase;
import de.meltera.video.api.model.PurchaseResponse;
import de.meltera.video.api.model.SkuDetailsMap;
import de.meltera.video.common.DialogCallback;
import de.meltera.video.common.NavUtils;
import de.meltera.video.common.SessionStore;
import de.meltera.video.util.SkuDetails;

import java.io.InputStream;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedList;

/**
 * Amazon Appstore counterpart of BillingManager, on the Amazon IAP SDK: the same checks (billing
 * switched on, logged in, a SKU), the backend starts the purchase (do_billing_start), the store's
 * purchase runs with the SKU, and a fulfilled receipt is confirmed with the backend
 * (do_billing_pay). Store results and errors are logged to the backend.
 */
public class AmazonBillingManager implements PurchasingListener, ApiClient.ApiListener {

    /**
     * Store name written into every purchase record and into AppInfo.manufacturer.
     */
    private static final String STORE_AMAZON = "amazon";

    /**
     * Created on the first getInstance call and then kept, so the listener registration and
     * pending state live as long as the class.
     */
    private static AmazonBillingManager instance = null;

    /**
     * The activity from the latest register or startBilling call. Store and backend callbacks show
     * dialogs on it, and it is null until one of those calls.
     */
    private Activity activity;
    /**
     * Guards registerListener, so the SDK receives this listener only once even though register
     * runs on every load and every purchase.
     */
    private boolean registered = false;
    /**
     * Set from the backend's start reply and read by onPurchaseResponse for do_billing_pay. A
     * newer start reply overwrites it, and it stays null if no start reply came.
     */
    private String pendingPayload;

    private AmazonBillingManager() {
    }

    public static AmazonBillingManager getInstance() {
        if (instance == null) {
            instance = new AmazonBillingManager();
        }
        return instance;
    }

    /**
     * The activity is replaced on every call, but the listener is registered with the application
     * context, and only the first time.
     */
    private void register(Activity activity) {
        this.activity = activity;
        if (!registered) {
            PurchasingService.registerListener(activity.getApplicationContext(), this);
            registered = true;
        }
    }

    /**
     * Asks the store for the products' details; onProductDataResponse saves them.
     */
    public void loadSkuDetails(Activity activity, LinkedList<String> skus) {
        // Billing off, or a null or empty list, returns without asking the store. No product reply
        // follows, and nothing is saved.
        if (!AppState.getBillingEnabled() || skus == null || skus.isEmpty()) {
            return;
        }
        register(activity);
        // getProductData takes a set, so any duplicate SKUs collapse here.
        PurchasingService.getProductData(new HashSet<String>(skus));
    }

    /**
     * Each failed check shows its own dialog and dismisses the loading dialog before returning. On
     * success the loading dialog is dismissed right after the backend call is made, not when the
     * reply arrives.
     */
    public void startBilling(Activity activity, ContentItem purchaseItem) {
        // Set before any check, so even a rejected attempt marks the store as Amazon.
        AppInfo.manufacturer = STORE_AMAZON;
        this.activity = activity;

        LoadingDialog.showWithDelay(activity, 0);

        if (!AppState.getBillingEnabled()) {
            NavUtils.showErrorDialogResource(activity, R.string.billing_error_deaktiviert, null);
            LoadingDialog.dismiss();
            return;
        }

        if (!SessionStore.getInstance().hasCompleteSession()) {
            NavUtils.openLoginScreen(activity);
            LoadingDialog.dismiss();
            return;
        }

        // The null test comes first so getSku is never called on a null item; a null item and an
        // empty SKU both give error 90005.
        if (purchaseItem == null || purchaseItem.getSku().isEmpty()) {
            NavUtils.showErrorDialog(activity, activity.getString(R.string.billing_error_x, "90005"), null);
            LoadingDialog.dismiss();
            return;
        }

        // Must happen before the backend replies, because onResponse may call
        // PurchasingService.purchase, which answers through this listener.
        register(activity);

        // The record carries the current device time as formatted by NavUtils.
        Purchase purchase = new Purchase(purchaseItem.getSkType(), purchaseItem.getSku(), purchaseItem.getId(), purchaseItem.getType(), STORE_AMAZON, NavUtils.formatDateTime(Calendar.getInstance()), null);
        ApiClient.create(activity, this).startBilling(new ApiRequest(purchase));
        LoadingDialog.dismiss();
    }

    /*****************************************************************************************
     * PurchasingListener implementation (store replies)
     *****************************************************************************************/

    @Override
    public void onUserDataResponse(UserDataResponse response) {
        Log.d("AmazonBilling", "UserData: " + response.getRequestStatus());
    }

    @Override
    public void onProductDataResponse(ProductDataResponse response) {
        // Created even when the request fails, so a failed reply saves an empty map.
        SkuDetailsMap skuDetailsMap = new SkuDetailsMap();
        if (response.getRequestStatus() == ProductDataResponse.RequestStatus.SUCCESSFUL) {
            for (Product product : response.getProductData().values()) {
                // Subscriptions map to "subs" and every other product type to "inapp"; the same
                // string fills both type arguments of SkuDetails.
                String type = product.getProductType() == com.amazon.device.iap.model.ProductType.SUBSCRIPTION ? "subs" : "inapp";
                skuDetailsMap.putSkuDetails(product.getSku(), new SkuDetails(type, product.getSku(), type, product.getPrice(), null, null, product.getTitle(), product.getDescription(), product.toString()));
            }
        }
        // Saving needs a context, so with no activity the fetched details are dropped.
        if (activity != null) {
            NavUtils.saveSkuDetails(activity, skuDetailsMap);
        }
    }

    @Override
    public void onPurchaseResponse(com.amazon.device.iap.model.PurchaseResponse response) {
        Log.d("AmazonBilling", "Purchase finished: " + response.getRequestStatus());
        Receipt receipt = response.getReceipt();
        // The receipt may be absent when the purchase did not succeed, so the SKU used for logging
        // falls back to null.
        String sku = receipt != null ? receipt.getSku() : null;
        switch (response.getRequestStatus()) {
            case SUCCESSFUL:
                // The raw store result is first logged through a client with no listener; only the
                // payBilling call below reports back to this object.
                ApiClient.create(activity, null).sendResult(sku, receipt, response.getUserData(), null);
                // Uses the payload stored by onResponse. If no start reply arrived in this process
                // it is null.
                Purchase purchase = new Purchase(pendingPayload, null, null, null);
                purchase.setAmazonReceiptId(receipt.getReceiptId());
                purchase.setAmazonUserId(response.getUserData().getUserId());
                ApiClient.create(activity, this).payBilling(new ApiRequest(purchase));
                // Fulfillment is reported to the store as soon as payBilling is sent, without
                // waiting for the backend's answer.
                PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
                break;
            // Error code 90002 when the store reports that the user already owns the product.
            case ALREADY_PURCHASED:
                ApiClient.create(activity, null).sendError(sku, receipt, response.getUserData(), "ALREADY_PURCHASED");
                if (activity != null) {
                    NavUtils.showErrorDialog(activity, activity.getString(R.string.billing_kauf_error_x, "90002"), null);
                }
                break;
            // For any other status, the status name itself is shown as the error code.
            default:
                ApiClient.create(activity, null).sendError(sku, receipt, response.getUserData(), String.valueOf(response.getRequestStatus()));
                if (activity != null) {
                    NavUtils.showErrorDialog(activity, activity.getString(R.string.billing_kauf_error_x, String.valueOf(response.getRequestStatus())), null);
                }
                break;
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
        // Only logged; past purchases are not restored here.
        Log.d("AmazonBilling", "Purchase updates: " + response.getRequestStatus());
    }

    /*****************************************************************************************
     * ApiListener implementation (backend replies to do_billing_start / do_billing_pay)
     *****************************************************************************************/

    /**
     * Paid: the content is unlocked and the screen restarted. Unpaid with a payload: the store's
     * purchase runs. Unpaid without payload: error.
     */
    @Override
    public void onResponse(BaseResponse result) {
        // Any exception while handling the reply, such as a reply without a purchase, ends in the
        // server-unreachable dialog.
        try {
            if (result.isOk() && result instanceof PurchaseResponse) {
                Purchase purchase = ((PurchaseResponse) result).getPurchase();
                // Replies to both do_billing_start and do_billing_pay reach this check.
                if (purchase.isPayed()) {
                    NavUtils.showInfoDialogResource(activity, R.string.billing_okay, new DialogCallback() {
                        @Override
                        public void onButtonClicked(DialogInterface dialog, int button) {
                            // Restarts the current activity with its original intent and no
                            // transition, so the screen reloads.
                            activity.finish();
                            activity.overridePendingTransition(0, 0);
                            activity.startActivity(activity.getIntent());
                        }
                    });
                } else if (purchase.getPayload().isEmpty()) {
                    // The whole reply JSON is logged with the error.
                    ApiClient.create(activity, null).sendError(purchase.getSku(), null, null, "Payload leer." + result.toJson());
                    NavUtils.showErrorDialogResource(activity, R.string.billing_error, null);
                } else {
                    // Kept so onPurchaseResponse can send it with the store receipt.
                    pendingPayload = purchase.getPayload();
                    PurchasingService.purchase(purchase.getSku());
                }
            } else if (result.isOk()) {
                NavUtils.showErrorDialogResource(activity, R.string.unbekannter_fehler, null);
            } else {
                NavUtils.showErrorDialog(activity, result.getErrorText(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            NavUtils.showErrorDialogResource(activity, R.string.server_nicht_erreichbar, null);
        }
    }

    @Override
    public void onConnectionError() {
        if (activity != null) {
            NavUtils.showErrorDialogResource(activity, R.string.server_nicht_erreichbar, null);
        }
    }

    @Override
    public void onStreamLoaded(InputStream inputStream, String name) {
    }
}
