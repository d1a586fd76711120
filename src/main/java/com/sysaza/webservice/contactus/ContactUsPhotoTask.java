/*
 * Uploads one JPEG image as a multipart POST to the picture endpoint under the "contact" event and
 * reports the result through Callback. The constructor builds the whole body, and getUrl and
 * getResponseType tell the request base class where to send it and how to parse the reply. The
 * parsed reply then reaches onSuccess, and transport problems reach onError; both forward to the
 * listener.
 */
package com.sysaza.webservice.contactus;

import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.MultipartPostRequest;
import com.sysaza.webservice.task.setting.entity.ContactUsAddPhotoResponseEntity;

import java.lang.reflect.Type;

public class ContactUsPhotoTask extends MultipartPostRequest<ContactUsAddPhotoResponseEntity> {

    private final Callback listener;

    public ContactUsPhotoTask(Callback listener, String photoName, byte[] photoData) {
        this.listener = listener;
        addField("event", "contact");
        // The byte array is sent as the "pic" part under photoName and is labelled image/jpeg
        // whatever the bytes hold.
        addBytesField("pic", photoName, photoData, "image/jpeg");
        setIgnoreCache(false);
    }

    @Override
    public String getUrl() {
        return WebServiceHostCenter.buildApiUrl("/file/picSet.php");
    }

    @Override
    public Type getResponseType() {
        return ContactUsAddPhotoResponseEntity.class;
    }

    @Override
    public void onError(ErrorType errorType) {
        listener.onError(errorType);
    }

    @Override
    public void onSuccess(ContactUsAddPhotoResponseEntity entity) {
        // Only return code 1 yields the photo URL. Any other code, such as 0 or 2, goes to
        // onFailure with that code and the server's sysDesc.
        if (entity.getReturnCode() == 1) {
            listener.onSuccess(entity.getPhotoUrl());
        } else {
            listener.onFailure(entity.getReturnCode(), entity.getSysDesc());
        }
    }

    public interface Callback {
        void onError(ErrorType errorType);

        void onSuccess(String photoUrl);

        void onFailure(int status, String message);
    }
}
