/*
 * Adds a new picture by posting a JPEG file under the "add" event to the picture endpoint as
 * multipart data. The constructor builds the body, and getUrl and getResponseType direct sending
 * and parsing. onSuccess then separates return code 1 from all other codes before calling the
 * listener.
 */
package com.sysaza.webservice.file;

import com.google.gson.reflect.TypeToken;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.ResponseEntity;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.MultipartPostRequest;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

public class UploadPicTask extends MultipartPostRequest<ResponseEntity<List<String>>> {

    private Callback listener;

    public UploadPicTask(File file, Callback listener) {
        this.listener = listener;
        addField("event", "add");
        // The part is declared as image/jpeg whatever the file's actual format, and that is the
        // content type the server receives.
        addFileField("pic", file, "image/jpeg");
        setIgnoreCache(false);
    }

    @Override
    public String getUrl() {
        return WebServiceHostCenter.buildApiUrl("/file/picSet.php");
    }

    @Override
    public Type getResponseType() {
        return new TypeToken<ResponseEntity<List<String>>>() {
        }.getType();
    }

    @Override
    public void onError(ErrorType errorType) {
        listener.onUploadPicError(errorType);
    }

    @Override
    public void onSuccess(ResponseEntity<List<String>> entity) {
        if (entity.getReturnCode() == 1) {
            // On code 1, the reply's list of strings goes unchanged to onUploadPicSuccess. Any
            // other code goes to onUploadPicFailure with the code and sysDesc.
            listener.onUploadPicSuccess(entity.getData());
        } else {
            listener.onUploadPicFailure(entity.getReturnCode(), entity.getSysDesc());
        }
    }

    public interface Callback {
        void onUploadPicError(ErrorType errorType);

        void onUploadPicSuccess(List<String> result);

        void onUploadPicFailure(int status, String message);
    }
}
