/*
 * Loads the whole list of custom messages from the customMessage endpoint with event get, and
 * hands it to a CustomizeListCallback. There is no paging or timestamp: one call yields whatever
 * list the server returns. Return code 1 passes getData() straight to onListLoaded, other codes go
 * to onListServerError with sysDesc, and transport failures go to onListRequestError.
 */
package com.sysaza.webservice.customize;

import com.google.gson.reflect.TypeToken;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.ResponseEntity;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;
import com.sysaza.webservice.task.customize.entity.CustomizeMsgEntity;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 获取自定义消息请求类
 */
public class CustomizeListRequest extends FormPostRequest<ResponseEntity<List<CustomizeMsgEntity>>> {

    private CustomizeListCallback callback;

    public CustomizeListRequest(CustomizeListCallback callback) {
        this.callback = callback;
        addField("event", "get");
        setIgnoreCache(false);
    }

    @Override
    public String getUrl() {
        return WebServiceHostCenter.buildApiUrl("/file/customMessage.php");
    }

    @Override
    public Type getResponseType() {
        return new TypeToken<ResponseEntity<List<CustomizeMsgEntity>>>() {
        }.getType();
    }

    @Override
    public void onError(ErrorType error) {
        callback.onListRequestError(error);
    }

    @Override
    public void onSuccess(ResponseEntity<List<CustomizeMsgEntity>> response) {
        if (response.getReturnCode() == 1) {
            // Unlike the fans and search requests, this has no null or empty check, so
            // onListLoaded must handle both a null and an empty list.
            callback.onListLoaded(response.getData());
        } else {
            callback.onListServerError(response.getReturnCode(), response.getSysDesc());
        }
    }

    public interface CustomizeListCallback {

        void onListLoaded(List<CustomizeMsgEntity> list);

        void onListServerError(int errcode, String errmsg);

        void onListRequestError(ErrorType error);
    }
}
