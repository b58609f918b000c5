/*
 * Collects the fields of the registration and personal-data forms and serialises them with Gson.
 * The constructor copies each argument into the field of the same position, and no getters exist,
 * so an instance only carries data to the backend.
 */
package de.meltera.video.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Body of the registration (do_registrierung) and of saving the personal data
 * (do_profil_meine_daten). Fields left null are not sent.
 */
public class RegistrationData implements Serializable {
    @SerializedName("email")
    private String email;
    @SerializedName("password")
    private String password;
    @SerializedName("anrede")
    private String anrede;
    @SerializedName("vorname")
    private String firstName;
    @SerializedName("nachname")
    private String lastName;
    @SerializedName("webtoken")
    private String webToken;
    @SerializedName("abo")
    private String abo;
    @SerializedName("strasse")
    private String street;
    @SerializedName("postfach")
    private String postBox;
    @SerializedName("plz")
    private String zip;
    @SerializedName("ort")
    private String city;
    @SerializedName("land")
    private String country;
    @SerializedName("telefon")
    private String phone;
    /**
     * The flags are boxed Booleans, so each can be true, false or null; null is what keeps a flag
     * out of the request.
     */
    @SerializedName("robinson")
    private Boolean robinson;
    @SerializedName("nutzungsbedingungen")
    private Boolean termsAccepted;
    @SerializedName("datenschutzerklaerung")
    private Boolean privacyAccepted;
    @SerializedName("robinson_enabled")
    private Boolean robinsonEnabled;

    /**
     * The arguments follow the field order exactly. With seventeen parameters, most of them
     * strings, two swapped arguments still compile, so every caller must keep this order.
     */
    public RegistrationData(String email, String password, String anrede, String firstName, String lastName,
                            String webToken, String abo, String street, String postBox, String zip, String city,
                            String country, String phone, Boolean robinson, Boolean termsAccepted,
                            Boolean privacyAccepted, Boolean robinsonEnabled) {
        // The values are stored exactly as passed, with no checks or trimming; empty strings are
        // sent as they are.
        this.email = email;
        this.password = password;
        this.anrede = anrede;
        this.firstName = firstName;
        this.lastName = lastName;
        this.webToken = webToken;
        this.abo = abo;
        this.street = street;
        this.postBox = postBox;
        this.zip = zip;
        this.city = city;
        this.country = country;
        this.phone = phone;
        this.robinson = robinson;
        this.termsAccepted = termsAccepted;
        this.privacyAccepted = privacyAccepted;
        this.robinsonEnabled = robinsonEnabled;
    }
}
