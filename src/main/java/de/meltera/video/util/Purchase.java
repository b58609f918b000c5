/*
 * Parses the store's purchase JSON with opt getters, so absent fields become empty strings or
 * zero, while text that is not a JSON object throws JSONException; the raw text and signature are
 * kept unchanged.
 */
package de.meltera.video.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it: parsed from its purchase data JSON and signature.
 */
public class Purchase extends IabPurchase {

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        this.orderId = o.optString("orderId");
        this.packageName = o.optString("packageName");
        this.sku = o.optString("productId");
        this.purchaseTime = o.optLong("purchaseTime");
        this.purchaseState = o.optInt("purchaseState");
        this.developerPayload = o.optString("developerPayload");
        // Uses "token" when present, else "purchaseToken", else an empty string.
        this.token = o.optString("token", o.optString("purchaseToken"));
        this.signature = signature;
    }
}
