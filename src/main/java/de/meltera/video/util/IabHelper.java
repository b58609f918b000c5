/*
 * Wraps the store's in-app billing service in a bind-then-use lifecycle: startSetup binds and
 * checks version 3 support, and only once it succeeds do query, purchase and consume calls get
 * past checkSetupDone. Inventory and consume requests run blocking service calls on a worker
 * thread, then post the listener call to the main-thread handler, which drops it if dispose has
 * run. launchPurchaseFlow stores request code, listener and item type, which handleActivityResult
 * uses once when the activity forwards its result. The cached inventory is replaced by each
 * successful full query and edited by consumption and on-demand SKU detail lookups.
 */
package de.meltera.video.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the store's in-app billing service (API 3): setup, subscription support, inventory and
 * SKU details query, purchase flow, consumption. Asynchronous operations run on a worker thread
 * and report to their listener on the main thread. Purchases whose signature does not verify with
 * the app's public key are not accepted.
 */
public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    /**
     * Helper-side codes count down from -1000, apart from the store's codes 0 to 8 listed in
     * getResponseDesc, which finds them at index IABHELPER_ERROR_BASE - code; for example -1007
     * gives index 7, "-1007:Missing token".
     */
    public static final int IABHELPER_ERROR_BASE = -1000;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;
    public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;
    public static final int IABHELPER_INVALID_CONSUMPTION = -1010;

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    private static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    private static final String STORE_PACKAGE = "com.android.vending";

    public interface SetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface PurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface ConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private Context context;
    private final String signatureBase64;
    /**
     * Created on the main looper, so listener calls posted from the worker threads run on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IInAppBillingService service;
    private ServiceConnection serviceConnection;
    private boolean debugLog = false;
    private boolean setupDone = false;
    private boolean disposed = false;
    private boolean subscriptionsSupported = false;
    /**
     * Cache shared by the worker threads and callers of getSkuDetails; queryInventory swaps in a
     * new instance, while consumeAsync and getSkuDetails modify the current one.
     */
    private Inventory inventory = new Inventory();

    /**
     * Pending purchase state: set by launchPurchaseFlow just before the buy intent starts and read
     * by handleActivityResult, where a non-null purchaseListener marks a flow as outstanding.
     */
    private int requestCode;
    private String purchasingItemType;
    private PurchaseFinishedListener purchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        // Falls back to the given context when it has no application context; dispose later sets
        // this to null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.signatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    /**
     * On binding failure the listener is called synchronously from here; otherwise it is called
     * from onServiceConnected, which Android runs on the main thread. Calling this again after a
     * successful setup throws.
     */
    public void startSetup(final SetupFinishedListener listener) {
        if (setupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A connection that arrives after dispose is ignored, and the listener is not
                // called.
                if (disposed) {
                    return;
                }
                service = IInAppBillingService.Stub.asInterface(binder);
                if (service == null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
                    return;
                }
                String packageName = context.getPackageName();
                try {
                    // The first argument is billing API version 3; without in-app support, setup
                    // fails, setupDone stays false and the store's code goes to the listener.
                    int response = service.isBillingSupported(3, packageName, ITEM_TYPE_INAPP);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        listener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
                        return;
                    }
                    // Subscription support is optional: a non-OK answer only leaves
                    // subscriptionsSupported false, which makes queryInventory skip subscriptions
                    // and launchPurchaseFlow refuse them.
                    subscriptionsSupported = service.isBillingSupported(3, packageName, ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
                    // Set before the listener is called so the listener can start queries
                    // immediately.
                    setupDone = true;
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
                    return;
                }
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        };
        Intent intent = new Intent(BIND_ACTION);
        intent.setPackage(STORE_PACKAGE);
        boolean bound = false;
        // Binding is only attempted when some service in the store package answers the bind
        // action; otherwise bound stays false and setup reports billing unavailable.
        if (!context.getPackageManager().queryIntentServices(intent, 0).isEmpty()) {
            bound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
        if (!bound) {
            // Cleared so dispose does not try to unbind a connection that was never bound.
            serviceConnection = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    /**
     * Unbinds if a connection exists and marks the helper disposed, so results already posted to
     * the handler are dropped. Afterwards setupDone is false, so later calls that need setup
     * throw.
     */
    public void dispose() {
        logDebug("Disposing.");
        setupDone = false;
        if (serviceConnection != null && context != null) {
            context.unbindService(serviceConnection);
        }
        disposed = true;
        context = null;
        serviceConnection = null;
        service = null;
        purchaseListener = null;
    }

    public boolean isSubscriptionsSupported() {
        return subscriptionsSupported;
    }

    /**
     * Answers from the cached inventory first; only on a miss, when set up and with a non-empty
     * SKU and type, does it make a blocking service call on the caller's thread, merge the result
     * into the cache and read it back. Errors are logged and give null, as does a SKU the store
     * returns no details for.
     */
    public SkuDetails getSkuDetails(String sku, String itemType) {
        SkuDetails details = inventory.getSkuDetails(sku);
        if (details == null && setupDone && !TextUtils.isEmpty(sku) && !TextUtils.isEmpty(itemType)) {
            try {
                List<String> skus = new ArrayList<String>();
                skus.add(sku);
                querySkuDetails(itemType, inventory, skus);
                details = inventory.getSkuDetails(sku);
            } catch (RemoteException | JSONException e) {
                logDebug("SKU details failed: " + e);
            }
        }
        return details;
    }

    /**
     * Looks up details for the purchase's SKU and item type; a null purchase gives null.
     */
    public SkuDetails getSkuDetails(Purchase purchase) {
        return purchase == null ? null : getSkuDetails(purchase.getSku(), purchase.getItemType());
    }

    /**
     * Queries owned items together with their SKU details and no extra SKUs.
     */
    public void queryInventoryAsync(QueryInventoryListener listener) {
        queryInventoryAsync(true, null, listener);
    }

    /**
     * Throws on the calling thread unless setup succeeded. When any step fails, the listener
     * receives a null inventory with the failing result, and it is skipped if dispose ran before
     * the posted call executes.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus, final QueryInventoryListener listener) {
        checkSetupDone("queryInventory");
        new Thread(new Runnable() {
            public void run() {
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inv = null;
                try {
                    inv = queryInventory(querySkuDetails, moreSkus);
                } catch (IabException e) {
                    result = e.result;
                }
                final IabResult finalResult = result;
                final Inventory finalInventory = inv;
                handler.post(new Runnable() {
                    public void run() {
                        if (!disposed) {
                            listener.onQueryInventoryFinished(finalResult, finalInventory);
                        }
                    }
                });
            }
        }, "iab-query").start();
    }

    /**
     * Runs owned in-app items, in-app details, then owned subscriptions and their details if
     * supported, stopping at the first non-OK code. Results accumulate in a fresh Inventory that
     * replaces the cache only after every step succeeds, so a failure leaves the previous cache in
     * place. RemoteException maps to -1001 and JSONException to -1002.
     */
    private Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
        Inventory inv = new Inventory();
        try {
            int r = queryPurchases(inv, ITEM_TYPE_INAPP);
            if (r != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(r, "Error refreshing inventory (querying owned items).");
            }
            if (querySkuDetails) {
                r = querySkuDetails(ITEM_TYPE_INAPP, inv, moreSkus);
                if (r != BILLING_RESPONSE_RESULT_OK) {
                    throw new IabException(r, "Error refreshing inventory (querying prices of items).");
                }
            }
            if (subscriptionsSupported) {
                r = queryPurchases(inv, ITEM_TYPE_SUBS);
                if (r != BILLING_RESPONSE_RESULT_OK) {
                    throw new IabException(r, "Error refreshing inventory (querying owned subscriptions).");
                }
                if (querySkuDetails) {
                    r = querySkuDetails(ITEM_TYPE_SUBS, inv, moreSkus);
                    if (r != BILLING_RESPONSE_RESULT_OK) {
                        throw new IabException(r, "Error refreshing inventory (querying prices of subscriptions).");
                    }
                }
            }
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
        } catch (JSONException e) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
        }
        inventory = inv;
        return inv;
    }

    /**
     * Pages through owned items: each call passes the previous page's continuation token, starting
     * with null, and the loop ends when the store returns a missing or empty token. A store error
     * on any page returns that code, and purchases already added from earlier pages stay in inv.
     */
    private int queryPurchases(Inventory inv, String itemType) throws JSONException, RemoteException {
        String continueToken = null;
        do {
            Bundle owned = service.getPurchases(3, context.getPackageName(), itemType, continueToken);
            int response = getResponseCode(owned);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return response;
            }
            // Purchase data and signatures are parallel lists, paired by index below.
            ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            if (data == null || signatures == null) {
                return IABHELPER_BAD_RESPONSE;
            }
            for (int i = 0; i < data.size(); i++) {
                // A purchase whose signature fails verification is left out of the inventory
                // rather than failing the whole query.
                if (verifyPurchase(data.get(i), signatures.get(i))) {
                    inv.addPurchase(new Purchase(itemType, data.get(i), signatures.get(i)));
                } else {
                    logDebug("Purchase signature verification failed, not adding item: " + data.get(i));
                }
            }
            continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continueToken));
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Asks for details of every owned purchase of this type plus moreSkus, without duplicates or
     * empty entries; for example, owned in-app "a" with moreSkus ["a", "", "b"] requests ["a",
     * "b"]. With nothing to request, it returns OK without a service call.
     */
    private int querySkuDetails(String itemType, Inventory inv, List<String> moreSkus) throws RemoteException, JSONException {
        ArrayList<String> skus = new ArrayList<String>();
        for (Purchase purchase : inv.purchaseMap.values()) {
            if (itemType.equals(purchase.getItemType()) && !skus.contains(purchase.getSku())) {
                skus.add(purchase.getSku());
            }
        }
        if (moreSkus != null) {
            for (String sku : moreSkus) {
                if (!TextUtils.isEmpty(sku) && !skus.contains(sku)) {
                    skus.add(sku);
                }
            }
        }
        if (skus.isEmpty()) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", skus);
        Bundle details = service.getSkuDetails(3, context.getPackageName(), itemType, query);
        // A reply without DETAILS_LIST is an error: the store's code if it gave one, otherwise
        // -1002, since a missing code reads as OK.
        if (!details.containsKey("DETAILS_LIST")) {
            int response = getResponseCode(details);
            return response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE;
        }
        for (String json : details.getStringArrayList("DETAILS_LIST")) {
            // Details are keyed by product id, so repeated queries overwrite earlier entries.
            inv.addSkuDetails(new SkuDetails(itemType, json));
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Unsupported subscriptions, a failing buy intent, a failed send and a remote error are each
     * reported synchronously to the listener with a null purchase. Request code, listener and item
     * type are stored only after the buy intent is obtained, so that handleActivityResult
     * recognises the result; the caller's activity has to forward its onActivityResult there.
     */
    public void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode,
                                   PurchaseFinishedListener listener, String extraData) {
        checkSetupDone("launchPurchaseFlow");
        if (ITEM_TYPE_SUBS.equals(itemType) && !subscriptionsSupported) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE, "Subscriptions are not available."), null);
            return;
        }
        try {
            Bundle buyIntentBundle = service.getBuyIntent(3, context.getPackageName(), sku, itemType, extraData);
            int response = getResponseCode(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            this.requestCode = requestCode;
            purchaseListener = listener;
            purchasingItemType = itemType;
            // Starts the store's purchase screen; its result returns to the activity under
            // requestCode.
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Returns true when the result belonged to the purchase flow started here (then the purchase
     * listener has been called).
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with another request code, or with no purchase pending, is left to the caller.
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        PurchaseFinishedListener listener = purchaseListener;
        // Cleared before calling out, so each launched flow delivers at most one result.
        purchaseListener = null;
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // A missing RESPONSE_CODE extra reads as OK, so the outcome then depends on resultCode
        // alone.
        int responseCode = getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        // RESULT_OK with store code OK yields a parsed, verified purchase; RESULT_OK with any
        // other code passes that code on; RESULT_CANCELED gives -1005; any other result code gives
        // -1006.
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null || dataSignature == null) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature"), null);
                return true;
            }
            Purchase purchase;
            try {
                // The item type comes from launchPurchaseFlow, since only the data and signature
                // extras are read from the intent.
                purchase = new Purchase(purchasingItemType, purchaseData, dataSignature);
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
                return true;
            }
            if (!verifyPurchase(purchaseData, dataSignature)) {
                // On a bad signature the parsed purchase is still handed over, but with -1003, so
                // callers have to check the result before using it.
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku()), purchase);
                return true;
            }
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(responseCode, "Problem purchashing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        }
        return true;
    }

    /**
     * Validation and the blocking consume call run on a worker thread: only in-app items with a
     * non-empty token are sent to the store, while others get -1010 or -1007. A successful consume
     * also removes the SKU from the cached inventory. The listener runs on the main thread unless
     * the helper was disposed.
     */
    public void consumeAsync(final Purchase purchase, final ConsumeFinishedListener listener) {
        checkSetupDone("consume");
        new Thread(new Runnable() {
            public void run() {
                IabResult result;
                if (!ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
                    result = new IabResult(IABHELPER_INVALID_CONSUMPTION, "Items of type '" + purchase.getItemType() + "' can't be consumed.");
                } else if (TextUtils.isEmpty(purchase.getToken())) {
                    result = new IabResult(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + purchase.getSku());
                } else {
                    try {
                        int response = service.consumePurchase(3, context.getPackageName(), purchase.getToken());
                        if (response == BILLING_RESPONSE_RESULT_OK) {
                            inventory.erasePurchase(purchase.getSku());
                            result = new IabResult(response, "Successful consume of sku " + purchase.getSku());
                        } else {
                            result = new IabResult(response, "Error consuming sku " + purchase.getSku());
                        }
                    } catch (RemoteException e) {
                        result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + purchase);
                    }
                }
                final IabResult finalResult = result;
                handler.post(new Runnable() {
                    public void run() {
                        if (!disposed) {
                            listener.onConsumeFinished(purchase, finalResult);
                        }
                    }
                });
            }
        }, "iab-consume").start();
    }

    /**
     * Both tables are split on "/" into "code:text" strings. Store codes 0 to 8 index the first
     * table directly. Codes at or below -1000 index the second at -1000 - code, so -1003 gives
     * index 3, while -1011 gives index 11, past its 11 entries, and yields "-1011:Unknown IAB
     * Helper Error". Anything else, such as 9 or -5, becomes "9:Unknown" or "-5:Unknown".
     */
    public static String getResponseDesc(int code) {
        String[] store = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/"
                + "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
        String[] helper = ("0:OK/-1001:Remote exception during initialization/-1002:Bad response received/"
                + "-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/"
                + "-1006:Unknown purchase response/-1007:Missing token/-1008:Unknown error/"
                + "-1009:Subscriptions not available/-1010:Invalid consumption attempt").split("/");
        if (code <= IABHELPER_ERROR_BASE) {
            int index = IABHELPER_ERROR_BASE - code;
            return index < helper.length ? helper[index] : code + ":Unknown IAB Helper Error";
        }
        return code >= 0 && code < store.length ? store[code] : code + ":Unknown";
    }

    /**
     * Reads RESPONSE_CODE as an Integer or a Long, narrowing a Long to int; a missing bundle or
     * key counts as OK, and any other type as -1002.
     */
    private static int getResponseCode(Bundle bundle) {
        Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
        if (code == null) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        if (code instanceof Integer) {
            return (Integer) code;
        }
        if (code instanceof Long) {
            return (int) ((Long) code).longValue();
        }
        return IABHELPER_BAD_RESPONSE;
    }

    /** The purchase data must be signed (SHA1withRSA) with the key the app was given. */
    private boolean verifyPurchase(String signedData, String signature) {
        // An empty data string, signature or configured key makes every check fail.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature) || TextUtils.isEmpty(signatureBase64)) {
            return false;
        }
        try {
            // The key is decoded on every call from Base64 into an X.509 public key spec.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(signatureBase64, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // The signature covers the UTF-8 bytes of the exact purchase JSON string, so the
            // string has to reach this method unchanged.
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            logDebug("Signature check failed: " + e);
            return false;
        }
    }

    private void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    private void logDebug(String msg) {
        if (debugLog) {
            Log.d("IabHelper", msg);
        }
    }

    /**
     * Carries an IabResult out of queryInventory; IabResult appends the code's description to the
     * message.
     */
    private static class IabException extends Exception {
        final IabResult result;

        IabException(int response, String message) {
            super(message);
            result = new IabResult(response, message);
        }
    }
}
