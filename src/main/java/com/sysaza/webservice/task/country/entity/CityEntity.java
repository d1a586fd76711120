/*
 * Holds one city as an id and a display name, which Gson fills from the "cityId" and "cityName"
 * JSON keys and two getters expose.
 */
package com.sysaza.webservice.task.country.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CityEntity implements Serializable {
    @SerializedName("cityId")
    private String cityId;

    @SerializedName("cityName")
    private String cityName;

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }
}
