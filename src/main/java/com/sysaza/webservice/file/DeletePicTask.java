/*
 * Asks the picture endpoint to delete the picture at a given path by posting the "del" event with
 * that path. A reply with return code 1 passes its list of strings to onDeletePicSuccess. Other
 * codes go to onDeletePicFailure, and transport errors go to onDeletePicError.
 */
package com.sysaza.webservice.file;

import com.google.gson.reflect.TypeToken;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.ResponseEntity;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;

import java.lang.reflect.Type;
import java.util.List;

public class DeletePicTask extends FormPostRequest<ResponseEntity<List<String>>> {

    private Callback listener;

    public DeletePicTask(String picPath, Callback listener) {
        this.listener = listener;
        addField("event", "del");
        addField("path", picPath);
        setIgnoreCache(false);
    }

    @Override
    public String getUrl() {
        return WebServiceHostCenter.buildApiUrl("/file/picSet.php");
    }

    @Override
    public Type getResponseType() {
        // The TypeToken subclass keeps List<String> inside ResponseEntity so that Gson can build
        // the typed list.
        return new TypeToken<ResponseEntity<List<String>>>() {
        }.getType();
    }

    @Override
    public void onError(ErrorType errorType) {
        listener.onDeletePicError(errorType);
    }

    @Override
    public void onSuccess(ResponseEntity<List<String>> entity) {
        // For example, a reply with return code 3 reaches onDeletePicFailure(3, sysDesc) and never
        // reaches onDeletePicSuccess.
        if (entity.getReturnCode() == 1) {
            listener.onDeletePicSuccess(entity.getData());
        } else {
            listener.onDeletePicFailure(entity.getReturnCode(), entity.getSysDesc());
        }
    }

    public interface Callback {
        void onDeletePicError(ErrorType errorType);

        void onDeletePicSuccess(List<String> fileUrl);

        void onDeletePicFailure(int status, String message);
    }
}
