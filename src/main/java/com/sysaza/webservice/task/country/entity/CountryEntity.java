/*
 * Gson-filled country record with seven string fields read from JSON keys of the same names.
 * Getters expose the code, name, dial code and emoji.
 */
package com.sysaza.webservice.task.country.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CountryEntity implements Serializable {
    @SerializedName("code")
    private String code;

    @SerializedName("countryCode")
    private String countryCode;

    @SerializedName("countryName")
    private String countryName;

    @SerializedName("dialCode")
    private String dialCode;

    @SerializedName("emoji")
    private String emoji;

    @SerializedName("unicode")
    private String unicode;

    @SerializedName("unicodeUTF")
    private String unicodeUTF;

    /**
     * "code" and "countryCode" are separate JSON keys, and this returns only the "code" value.
     */
    public String getCode() {
        return code;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getDialCode() {
        return dialCode;
    }

    public String getEmoji() {
        return emoji;
    }
}
