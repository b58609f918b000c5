/*
 * Carries the outcome of one billing step as a Gson-serialisable record tagged with a type string,
 * an error flag and a message text. Each of the two constructors fills one of two separate payload
 * sets. An instance therefore holds either a store receipt and user data, or a result, inventory
 * and purchase, and the fields of the other set stay null. The class has no getters.
 */
package de.meltera.video.api.model;

import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.google.gson.annotations.SerializedName;

import de.meltera.video.util.IabResult;
import de.meltera.video.util.Inventory;
import de.meltera.video.util.Purchase;

import java.io.Serializable;

public class BillingResult implements Serializable {

    @SerializedName("type")
    private String type = null;

    @SerializedName("error")
    private boolean error = false;

    @SerializedName("text")
    private String text = null;

    @SerializedName("result")
    private IabResult result = null;

    @SerializedName("inventory")
    private Inventory inventory = null;

    @SerializedName("purchase")
    private Purchase purchase = null;

    @SerializedName("receipt")
    private Receipt receipt = null;

    @SerializedName("user_data")
    private UserData userData = null;


    /**
     * Used for the com.amazon IAP path; result, inventory and purchase stay null.
     */
    public BillingResult(String type, boolean error, Receipt receipt, UserData userData, String text) {
        this.type = type;
        this.error = error;
        this.receipt = receipt;
        this.userData = userData;
        this.text = text;
    }

    /**
     * Used for the IabResult path; receipt and userData stay null.
     */
    public BillingResult(String type, boolean error, IabResult result, Inventory inventory, Purchase purchase, String text) {
        this.type = type;
        this.error = error;
        this.result = result;
        this.inventory = inventory;
        this.purchase = purchase;
        this.text = text;
    }
}
