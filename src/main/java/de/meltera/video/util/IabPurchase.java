/*
 * Holds the fields of one store purchase under snake_case JSON names for Gson; the fields are
 * package-private and filled in by the Purchase subclass, which parses the store's purchase JSON.
 */
package de.meltera.video.util;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The store's record of one purchase, as it goes to the backend (inside api.model.Purchase).
 */
public class IabPurchase implements Serializable {

    @SerializedName("item_type")
    String itemType;

    @SerializedName("order_id")
    String orderId;

    @SerializedName("package_name")
    String packageName;

    @SerializedName("sku")
    String sku;

    @SerializedName("purchase_time")
    long purchaseTime;

    @SerializedName("purchase_state")
    int purchaseState;

    @SerializedName("developer_payload")
    String developerPayload;

    @SerializedName("token")
    String token;

    /**
     * The unparsed purchase JSON, the same string whose signature IabHelper checks.
     */
    @SerializedName("original_json")
    String originalJson;

    @SerializedName("signature")
    String signature;

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + originalJson;
    }
}
