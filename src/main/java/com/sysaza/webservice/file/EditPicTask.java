/*
 * Uploads a JPEG file to the picture endpoint under the "edit" event as a multipart POST. It uses
 * the same URL and response shape as UploadPicTask and DeletePicTask; only the event value and the
 * payload differ. Return code 1 delivers the reply's string list to onEditPicSuccess, and other
 * codes go to onEditPicFailure.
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

public class EditPicTask extends MultipartPostRequest<ResponseEntity<List<String>>> {

    private Callback listener;

    public EditPicTask(Callback listener, File file) {
        this.listener = listener;
        addField("event", "edit");
        // The file is attached as the "pic" part and declared as image/jpeg, regardless of its
        // name or content.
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
        listener.onEditPicError(errorType);
    }


    @Override
    public void onSuccess(ResponseEntity<List<String>> entity) {
        // Only return code 1 counts as success, and the data list is passed on exactly as getData
        // returns it.
        if (entity.getReturnCode() == 1) {
            listener.onEditPicSuccess(entity.getData());
        } else {
            listener.onEditPicFailure(entity.getReturnCode(), entity.getSysDesc());
        }
    }

    public interface Callback {
        void onEditPicFailure(int status, String message);

        void onEditPicError(ErrorType errorType);

        void onEditPicSuccess(List<String> result);
    }
}
