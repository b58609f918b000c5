/*
 * A purchase record that Gson maps through the annotated keys. One constructor wraps an
 * IabPurchase, an IabResult and SkuDetails together with a payload. The other sets the descriptive
 * fields (sku type, sku, id, type, gateway, start) directly. The getters turn missing strings into
 * "", isPayed reads the "is_payed" flag, and the receipt and user-id setters add account data
 * after construction.
 */
package de.meltera.video.api.model;

import de.meltera.video.common.NavUtils;
import de.meltera.video.util.IabPurchase;
import de.meltera.video.util.IabResult;
import de.meltera.video.util.SkuDetails;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Purchase implements Serializable {
    @SerializedName("id")
    private String itemId = null;

    @SerializedName("type")
    private String type = null;

    @SerializedName("gateway")
    private String gateway = null;

    @SerializedName("startdt")
    private String startDt = null;

    @SerializedName("sktype")
    private String skType = null;

    @SerializedName("sku")
    private String sku = null;

    /**
     * Has no default, so Gson leaves it null when the key is absent, and isPayed reads that as
     * unpaid.
     */
    @SerializedName("is_payed")
    private String payed;

    @SerializedName("payload")
    private String payload = null;

    @SerializedName("purchase")
    private IabPurchase purchase;

    @SerializedName("iab_result")
    private IabResult iabResult;

    @SerializedName("skudetails")
    private SkuDetails skuDetails;

    @SerializedName("amazonUserId")
    private String amazonUserId;

    @SerializedName("amazonReceiptId")
    private String amazonReceiptId;

    public Purchase(String payload, IabPurchase purchase, IabResult iabResult, SkuDetails skuDetails) {
        this.payload = payload;
        this.purchase = purchase;
        this.iabResult = iabResult;
        this.skuDetails = skuDetails;
    }

    public Purchase(String skType, String sku, String id, String type, String gateway, String startDt, SkuDetails skuDetails) {
        this.skType = skType;
        this.sku = sku;
        this.itemId = id;
        this.type = type;
        this.gateway = gateway;
        this.startDt = startDt;
        this.skuDetails = skuDetails;
    }

    public String getSku() {
        return sku == null ? "" : sku;
    }

    public String getSkType() {
        return skType == null ? "" : skType;
    }

    public String getPayload() {
        return payload == null ? "" : payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    /**
     * Only the exact string "1" counts: "0", "true" or null all give false.
     */
    public boolean isPayed() {
        return payed != null && payed.equals("1");
    }

    /**
     * Passes the null-safe sku type, so NavUtils.toBillingType receives "" rather than null.
     */
    public String getFormattedSku() {
        return NavUtils.toBillingType(getSkType());
    }

    /**
     * When skuDetails is absent it prints as NULL. The other null fields print as "null" through
     * string concatenation.
     */
    @Override
    public String toString() {
        return "MyBilling {" +
                "skType = '" + skType + '\'' +
                ", sku = '" + sku + '\'' +
                ", id = '" + itemId + '\'' +
                ", type = '" + type + '\'' +
                ", gateway = '" + gateway + '\'' +
                ", startDt = '" + startDt + '\'' +
                ", payload = '" + payload + '\'' +
                ", purchase = '" + purchase + '\'' +
                ", skuDetails = " + (skuDetails != null ? "'" + skuDetails.toString() + "'" : "NULL") + '\'' +
                ", amazonReceiptId = '" + amazonReceiptId + '\'' +
                ", amazonUserId = '" + amazonUserId +
                '}';
    }

    public void setAmazonReceiptId(String amazonReceiptId) {
        this.amazonReceiptId = amazonReceiptId;
    }

    public void setAmazonUserId(String amazonUserId) {
        this.amazonUserId = amazonUserId;
    }
}
