/*
 * Posts a form with no fields to the init info endpoint and parses the reply as
 * ResponseEntity<InitEntity>. Return code 1 gives the InitEntity data to onSuccess. Other codes go
 * to onInitFailure with the code and description, and transport errors go to onInitError.
 */
package com.sysaza.webservice.init;

import com.google.gson.reflect.TypeToken;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.ResponseEntity;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;
import com.sysaza.webservice.task.init.entity.InitEntity;

import java.lang.reflect.Type;

public class InitTask extends FormPostRequest<ResponseEntity<InitEntity>> {
    private final Callback listener;

    public InitTask(Callback listener) {
        this.listener = listener;
        // No addField call is made here, so this class adds nothing to the body and the endpoint
        // alone selects the reply.
        setIgnoreCache(false);
    }

    @Override
    public String getUrl() {
        return WebServiceHostCenter.buildApiUrl("/init/info.php");
    }

    @Override
    public Type getResponseType() {
        return new TypeToken<ResponseEntity<InitEntity>>() {
        }.getType();
    }

    @Override
    public void onError(ErrorType errorType) {
        listener.onInitError(errorType);
    }

    @Override
    public void onSuccess(ResponseEntity<InitEntity> entity) {
        // A reply with code 1 goes to onSuccess even when it carries no data; the listener then
        // receives whatever getData returns.
        if (entity.getReturnCode() == 1) {
            listener.onSuccess(entity.getData());
        } else {
            listener.onInitFailure(entity.getReturnCode(), entity.getSysDesc());
        }
    }

    public interface Callback {
        void onSuccess(InitEntity initdata);

        void onInitFailure(int status, String message);

        void onInitError(ErrorType errorType);
    }
}
