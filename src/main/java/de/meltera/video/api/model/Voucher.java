/*
 * Single-field payload that Gson writes as {"gutschein":"..."}. The code is set only through the
 * constructor.
 */
package de.meltera.video.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Voucher implements Serializable {
    @SerializedName("gutschein")
    private String voucher = null;

    public Voucher(String voucher) {
        this.voucher = voucher;
    }
}
