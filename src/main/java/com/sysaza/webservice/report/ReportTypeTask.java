/*
 * Posts the "getReportType" event to the contact endpoint and parses the reply as a list of
 * KeyValueEntity. Return code 1 gives that list to onSuccess. Any other code goes to onFailure
 * with the code and description, and transport errors go to onError.
 */
package com.sysaza.webservice.report;

import com.google.gson.reflect.TypeToken;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.ResponseEntity;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;
import com.sysaza.webservice.task.base.KeyValueEntity;

import java.lang.reflect.Type;
import java.util.List;

public class ReportTypeTask extends FormPostRequest<ResponseEntity<List<KeyValueEntity>>> {

	private Callback listener;
	
	public ReportTypeTask(Callback listener) {
		this.listener = listener;
		addField("event", "getReportType");
		setIgnoreCache(false);
	}


    @Override
    public String getUrl() {
        return WebServiceHostCenter.buildApiUrl("/file/contact.php");
    }
    
    @Override
    public Type getResponseType() {
        // The anonymous TypeToken keeps both generic levels, ResponseEntity and
        // List<KeyValueEntity>, so each list element is parsed as a KeyValueEntity.
        return new TypeToken<ResponseEntity<List<KeyValueEntity>>>() {}.getType();
    }

    @Override
    public void onError(ErrorType errorType) {
    	listener.onError(errorType);
    }

    @Override
    public void onSuccess(ResponseEntity<List<KeyValueEntity>> entity) {
        // Only return code 1 forwards the data. For example, code 0 produces onFailure(0,
        // sysDesc).
        if (entity.getReturnCode() == 1) {
        	listener.onSuccess(entity.getData());
        } else {
        	listener.onFailure(entity.getReturnCode(), entity.getSysDesc());
        }
    }



	public interface Callback {
		void onFailure(int status, String message);

		void onSuccess(List<KeyValueEntity> keyvalues);

		void onError(ErrorType errorType);
	}
}
