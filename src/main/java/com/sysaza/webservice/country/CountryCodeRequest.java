/*
 * Fetches the country code table from the countryCode endpoint and hands it to a
 * CountryCodeCallback. The constructor adds no form fields. Return code 1 passes getData() to
 * onCountryCodes, other codes go to onServerError with sysDesc, and transport failures go to
 * onRequestError.
 */
package com.sysaza.webservice.country;

import com.google.gson.reflect.TypeToken;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.ResponseEntity;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;
import com.sysaza.webservice.task.country.entity.CountryCodeResponseEntity;

import java.lang.reflect.Type;

public class CountryCodeRequest extends FormPostRequest<ResponseEntity<CountryCodeResponseEntity>> {


    /**
     * Must be non-null, because each of the three outcomes is reported through it without a check.
     */
    private CountryCodeCallback callback;

    public CountryCodeRequest(CountryCodeCallback callback) {
        this.callback = callback;
        setIgnoreCache(false);
    }

    @Override
    public String getUrl() {
        return WebServiceHostCenter.buildApiUrl("/file/countryCode.php");  //countryCode
    }

    @Override
    public Type getResponseType() {
        return new TypeToken<ResponseEntity<CountryCodeResponseEntity>>() {
        }.getType();
    }

    @Override
    public void onError(ErrorType error) {
        callback.onRequestError(error);
    }

    @Override
    public void onSuccess(ResponseEntity<CountryCodeResponseEntity> response) {
        // getData() is passed on without a null check, so onCountryCodes must cope with a success
        // response that has no data.
        if (response.getReturnCode() == 1) {
            callback.onCountryCodes(response.getData());
        } else {
            callback.onServerError(response.getReturnCode(), response.getSysDesc());
        }
    }


    public interface CountryCodeCallback {

        void onServerError(int code, String msg);

        void onRequestError(ErrorType errorType);

        void onCountryCodes(CountryCodeResponseEntity entity);
    }
}
