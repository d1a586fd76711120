/*
 * Requests the user's cash application data by form-posting event=getApplyCash to the applyCash
 * endpoint, then reports the outcome to an ApplyCashListener. Transport failures go to
 * onNetworkError. A return code of 1 hands the decoded ApplyCashDataEntity to onApplyCash, and any
 * other code goes to onApplyCashServerError with the code and the server description.
 */
package com.sysaza.webservice.task.like;

import com.google.gson.reflect.TypeToken;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.ResponseEntity;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;
import com.sysaza.webservice.task.like.entity.ApplyCashDataEntity;

import java.lang.reflect.Type;

public class ApplyCashTask extends FormPostRequest<ResponseEntity<ApplyCashDataEntity>> {

    private ApplyCashListener listener;

    public ApplyCashTask(ApplyCashListener listener) {
        this.listener = listener;
        addField("event", "getApplyCash");
        setIgnoreCache(false);
    }
    
    @Override
    public String getUrl() {
        return WebServiceHostCenter.buildApiUrl("/file/applyCash.php");
    }

    @Override
    public Type getResponseType() {
        // The anonymous TypeToken subclass keeps the full generic type, so Gson decodes the data
        // as ApplyCashDataEntity rather than as a raw map.
        return new TypeToken<ResponseEntity<ApplyCashDataEntity>>() {
        }.getType();
    }

    @Override
    public void onError(ErrorType errorType) {
        listener.onNetworkError(errorType);
    }

    @Override
    public void onSuccess(ResponseEntity<ApplyCashDataEntity> response) {
        switch (response.getReturnCode()) {
        case 1:
            listener.onApplyCash(response.getData());
            break;

        default:
            listener.onApplyCashServerError(response.getReturnCode(), response.getSysDesc());
            break;
        }
    }

    public interface ApplyCashListener {
        public void onNetworkError(ErrorType errorType);

        public void onApplyCashServerError(int code, String message);
        
        public void onApplyCash(ApplyCashDataEntity apply);
    }

}
