/*
 * Single-field model that Gson writes as {"name":"..."}. The value is set only through the
 * constructor.
 */
package de.meltera.video.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Name implements Serializable {
    @SerializedName("name")
    private String name = null;

    public Name(String name) {
        this.name = name;
    }
}
