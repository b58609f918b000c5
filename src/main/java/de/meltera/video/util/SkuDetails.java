/*
 * Holds one store product's details, either parsed from a JSON string or passed in field by field,
 * and keeps the raw JSON alongside. Gson annotations fix the serialized names, and Serializable
 * lets instances go through Java serialization.
 */
package de.meltera.video.util;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails implements Serializable {
    
    @SerializedName("item_type")
    String itemType;
    
    @SerializedName("json")
    String json;

    /**
     * Serialized as sku, although the JSON constructor reads it from the productId key.
     */
    @SerializedName("sku")
    String productId;
    
    @SerializedName("type")
    String type;
    
    @SerializedName("price")
    String price;
    
    @SerializedName("price_amount_micros")
    String priceAmountMicros;
    
    @SerializedName("price_currency_code")
    String priceCurrencyCode;
    
    @SerializedName("title")
    String title;
    
    @SerializedName("description")
    String description;

    public SkuDetails(String itemType, String json) throws JSONException {
        this.itemType = itemType;
        this.json = json;
        
        // Throws JSONException when json is not a valid JSON object, so the caller gets no partly
        // filled instance.
        JSONObject o = new JSONObject(this.json);

        // optString gives an empty string for a missing key, so these fields are never null on
        // this path.
        this.productId = o.optString("productId");
        this.type = o.optString("type");
        this.price = o.optString("price");
        this.priceAmountMicros = o.optString("price_amount_micros");
        this.priceCurrencyCode = o.optString("price_currency_code");
        this.title = o.optString("title");
        this.description = o.optString("description");
    }
    

	/**
	 * Takes every value as given without parsing json, so the fields and json need not agree.
	 */
	public SkuDetails(String itemType, String productId, String type, String price, String priceAmountMicros,
			String priceCurrencyCode, String title, String description, String json) {
		this.itemType = itemType;
		this.productId = productId;
		this.type = type;
		this.price = price;
		this.priceAmountMicros = priceAmountMicros;
		this.priceCurrencyCode = priceCurrencyCode;
		this.title = title;
		this.description = description;
		this.json = json;
	}
	
	public String getProductId() {
	    return productId;
	}
	
	public String getPrice() {
		return price;
	}

    @Override
    public String toString() {
        // Prints only the raw JSON, not the parsed fields.
        return "SkuDetails:" +json;
    }
}
