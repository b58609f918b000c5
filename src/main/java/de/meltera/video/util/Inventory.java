/*
 * Two maps keyed by SKU, filled by IabHelper through the package-private mutators. Adding an entry
 * with an existing product id or SKU replaces the earlier one, and lookups of unknown SKUs return
 * null.
 */
package de.meltera.video.util;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The owned purchases and the product details a store query returned, by SKU.
 */
public class Inventory implements Serializable {

    @SerializedName("sku_map")
    Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();

    @SerializedName("purchase_map")
    Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    void addSkuDetails(SkuDetails details) {
        skuMap.put(details.getProductId(), details);
    }

    void addPurchase(Purchase purchase) {
        purchaseMap.put(purchase.getSku(), purchase);
    }

    void erasePurchase(String sku) {
        purchaseMap.remove(sku);
    }
}
