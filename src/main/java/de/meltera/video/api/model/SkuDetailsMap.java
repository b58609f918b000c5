/*
 * Ordered map from SKU string to SkuDetails, serialised under "skudetailslist".
 */
package de.meltera.video.api.model;

import com.google.gson.annotations.SerializedName;

import de.meltera.video.util.SkuDetails;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class SkuDetailsMap implements Serializable {
    @SerializedName("skudetailslist")
    private LinkedHashMap<String, SkuDetails> skuDetails = null;

    public SkuDetailsMap() {
        skuDetails = new LinkedHashMap<String, SkuDetails>();
    }

    /**
     * Returns null for an SKU that has no entry.
     */
    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }

    /**
     * Recreates the map if it is null, then replaces any earlier details stored under the same
     * SKU.
     */
    public void putSkuDetails(String sku, SkuDetails details) {
        if(this.skuDetails == null) {
            this.skuDetails = new LinkedHashMap<String, SkuDetails>();
        }

        this.skuDetails.put(sku, details);
    }
}
