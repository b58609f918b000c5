package de.meltera.stubs.amazon;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Stand-in for the Amazon App Tester, the store side of the Amazon IAP SDK in sandbox mode (a
 * debuggable app on a device whose property debug.amazon.sandboxmode is "debug"). The SDK starts
 * the service com.amazon.sdktestclient/.command.CommandBroker with the action of the request
 * (com.amazon.testclient.iap.appUserId, .itemData, .purchase, .purchaseUpdates, .purchaseFulfilled)
 * and a JSON "...Input" extra; the answer is a broadcast com.amazon.inapp.purchasing.NOTIFY to the
 * app's com.amazon.device.iap.ResponseReceiver with "responseType" and a JSON "...Output" extra.
 * Like the App Tester it knows the products of its amazon.sdktester.json (beside this file, or the
 * file named by the system property amazon.sdktester.json). It answers unpaid: a test user, the
 * products asked for (unknown SKUs unavailable), a purchase FAILED (INVALID_SKU for an unknown
 * SKU), no purchases. Tests hand it the SDK's started service intents (Robolectric starts none).
 */
public class AppTesterService extends Service {

    public static final String PACKAGE = "com.amazon.sdktestclient";
    public static final String COMPONENT = "com.amazon.sdktestclient.command.CommandBroker";
    static final String ACTION = "com.amazon.testclient.iap.";
    static final String USER_ID = "AppTesterUser";
    static final String MARKETPLACE = "DE";
    static final String CURRENCY = "EUR";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            answer(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void answer(Intent request) throws Exception {
        String type = request.getAction().substring(ACTION.length());
        if (type.equals("purchaseFulfilled")) {
            return; // nothing was bought, nothing to fulfil
        }
        JSONObject input = new JSONObject(request.getStringExtra(type.equals("appUserId") ? "userInput" : type + "Input"));
        JSONObject products = products();
        JSONObject output = new JSONObject().put("requestId", input.getString("requestId"));
        String outputName = type + "Output";
        if (type.equals("appUserId")) {
            outputName = "userOutput";
            output.put("status", "SUCCESSFUL").put("userId", USER_ID).put("marketplace", MARKETPLACE);
        } else if (type.equals("itemData")) {
            JSONObject items = new JSONObject();
            JSONArray unavailable = new JSONArray();
            JSONArray skus = input.getJSONArray("skus");
            for (int i = 0; i < skus.length(); i++) {
                JSONObject p = products.optJSONObject(skus.getString(i));
                if (p == null) {
                    unavailable.put(skus.getString(i));
                } else {
                    items.put(skus.getString(i), new JSONObject().put("itemType", p.getString("itemType"))
                            .put("priceJson", new JSONObject().put("currency", CURRENCY).put("value", p.getString("price")))
                            .put("title", p.optString("title")).put("description", p.optString("description"))
                            .put("smallIconUrl", p.optString("smallIconUrl")));
                }
            }
            output.put("status", "SUCCESSFUL").put("items", items).put("unavailableSkus", unavailable);
        } else if (type.equals("purchase")) {
            // The tester's user never completes a purchase here: the store answers it as failed.
            output.put("purchaseStatus", products.has(input.getString("sku")) ? "FAILED" : "INVALID_SKU")
                    .put("userId", USER_ID).put("marketplace", MARKETPLACE);
        } else if (type.equals("purchaseUpdates")) {
            output.put("status", "SUCCESSFUL").put("userId", USER_ID).put("marketplace", MARKETPLACE)
                    .put("receipts", new JSONArray()).put("isMore", false).put("offset", input.optString("offset"));
        } else {
            return;
        }
        Intent response = new Intent("com.amazon.inapp.purchasing.NOTIFY");
        response.setPackage(input.getString("packageName"));
        Bundle extras = new Bundle(request.getExtras());
        extras.putString("responseType", request.getAction());
        extras.putString(outputName, output.toString());
        response.putExtras(extras);
        sendBroadcast(response);
    }

    /** The tester's product list: SKU -> itemType, price, title, description, smallIconUrl. */
    private static JSONObject products() throws Exception {
        String file = System.getProperty("amazon.sdktester.json");
        try (InputStream in = file != null ? new FileInputStream(file) : AppTesterService.class.getResourceAsStream("amazon.sdktester.json");
             Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(s.hasNext() ? s.next() : "{}");
        }
    }
}
