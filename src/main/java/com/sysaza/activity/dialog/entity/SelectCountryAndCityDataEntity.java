/*
 * Serializable holder that pairs one selected city with one selected country; both fields start
 * null and are read and written only through the plain accessors below.
 */
package com.sysaza.activity.dialog.entity;

import com.sysaza.webservice.task.country.entity.CityEntity;
import com.sysaza.webservice.task.country.entity.CountryEntity;

import java.io.Serializable;

public class SelectCountryAndCityDataEntity implements Serializable {

    /**
     * The setters do not check for null, and nothing checks that the city belongs to the country,
     * so callers must set both fields consistently themselves.
     */
    private CityEntity cityEntity;
    private CountryEntity countryEntity;

    // Getters and setters ---------------------------------------------------------------------------------------------------------------------------------------


    public CityEntity getCityEntity() {
        return cityEntity;
    }

    public CountryEntity getCountryEntity() {
        return countryEntity;
    }

    public void setCityEntity( CityEntity cityEntity ) {
        this.cityEntity = cityEntity;
    }

    public void setCountryEntity( CountryEntity countryEntity ) {
        this.countryEntity = countryEntity;
    }
}
