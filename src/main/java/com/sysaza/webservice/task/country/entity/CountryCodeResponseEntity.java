/*
 * Gson target for a response with a "country" array of CountryEntity and a "city" object whose
 * keys each map to a list of CityEntity. Both are exposed through plain getters.
 */
package com.sysaza.webservice.task.country.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class CountryCodeResponseEntity implements Serializable {
    @SerializedName("city")
    private Map<String, List<CityEntity>> cityMap;

    @SerializedName("country")
    private List<CountryEntity> countryList;

    public Map<String, List<CityEntity>> getCityMap() {
        return cityMap;
    }

    public List<CountryEntity> getCountryList() {
        return countryList;
    }
}
