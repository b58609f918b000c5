/*
 * Gson model for a reply whose "response" object carries a user's personal data, read through the
 * null-safe getters of the nested ResponseData.
 */
package de.meltera.video.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DataResponse extends BaseResponse implements Serializable {
    /**
     * The personal data of the logged-in user (get_profil_meine_daten), under the same keys as
     * RegistrationData. Getters map a missing value to an empty string.
     */
    public static class ResponseData implements Serializable {
        @SerializedName("email")
        private String email;
        @SerializedName("anrede")
        private String anrede;
        /**
         * The JSON keys are German ("vorname", "nachname", "strasse", ...) while the fields have
         * English names, so keep each annotation when renaming a field.
         */
        @SerializedName("vorname")
        private String firstName;
        @SerializedName("nachname")
        private String lastName;
        @SerializedName("strasse")
        private String street;
        @SerializedName("plz")
        private String zip;
        @SerializedName("ort")
        private String city;
        @SerializedName("land")
        private String country;
        @SerializedName("telefon")
        private String phone;
        /**
         * This is a Boolean box rather than a primitive, so an absent key stays null instead of
         * silently becoming false during decoding.
         */
        @SerializedName("robinson")
        private Boolean robinson;

        public String getEmail() { return email == null ? "" : email; }
        public String getAnrede() { return anrede == null ? "" : anrede; }
        public String getFirstName() { return firstName == null ? "" : firstName; }
        public String getLastName() { return lastName == null ? "" : lastName; }
        public String getStreet() { return street == null ? "" : street; }
        public String getZip() { return zip == null ? "" : zip; }
        public String getCity() { return city == null ? "" : city; }
        public String getCountry() { return country == null ? "" : country; }
        public String getPhone() { return phone == null ? "" : phone; }
        /**
         * The null check guards the auto-unboxing. An absent key and an explicit false both come
         * out as false.
         */
        public Boolean getRobinson() { return robinson != null && robinson; }
    }

    /**
     * Stays null when the reply has no "response" key, so callers must check it before reading
     * fields.
     */
    @SerializedName("response")
    private ResponseData response = null;

    public ResponseData getResponse() {
        return this.response;
    }
}
