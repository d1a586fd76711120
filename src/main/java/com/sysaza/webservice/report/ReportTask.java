/*
 * Reports a member by posting the "report" event with a target id, a report-type id and a message
 * to the contact endpoint. ContactUsTask and ReportTypeTask use the same URL with other event
 * values. Because the reply type is ResponseEntity<Void>, success carries no data: code 1 calls
 * onSuccess() and other codes call onFailure.
 */
package com.sysaza.webservice.report;

import com.google.gson.reflect.TypeToken;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.ResponseEntity;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;

import java.lang.reflect.Type;

public class ReportTask extends FormPostRequest<ResponseEntity<Void>> {

    private Callback listener;

    public ReportTask(Callback listener, String memberid, String typeId, String description) {
        this.listener = listener;
        addField("event", "report");
        // The parameters are renamed on the wire: memberid is sent as targetId, typeId as
        // reportType and description as msg.
        addField("targetId", memberid);
        addField("reportType", typeId);
        addField("msg", description);
        setIgnoreCache(false);
    }

    @Override
    public String getUrl() {
        return WebServiceHostCenter.buildApiUrl("/file/contact.php");
    }

    @Override
    public Type getResponseType() {
        return new TypeToken<ResponseEntity<Void>>() {
        }.getType();
    }

    @Override
    public void onError(ErrorType errorType) {
        listener.onError(errorType);
    }

    @Override
    public void onSuccess(ResponseEntity<Void> entity) {
        if (entity.getReturnCode() == 1) {
            // Nothing from the reply is forwarded on success, so the listener learns only that the
            // server answered with code 1.
            listener.onSuccess();
        } else {
            listener.onFailure(entity.getReturnCode(), entity.getSysDesc());
        }
    }

    public interface Callback {
        void onError(ErrorType errorType);

        void onSuccess();

        void onFailure(int status, String message);
    }
}
