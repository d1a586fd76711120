/*
 * Read-only pair of a country code and a mobile number, filled by Gson from the matching JSON keys
 * and exposed only through getters.
 */
package com.sysaza.webservice.task.login.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MobileCodeEntity implements Serializable{
    @SerializedName("countryCode")
    private String countryCode;
    @SerializedName("mobile")
    private String mobile;

    public String getCountryCode() {
        return countryCode;
    }

    public String getMobile() {
        return mobile;
    }
}
