/*
 * Asks /init/versionControl.php for a version status with event=VersionControl and passes only the
 * integer status to VersionControlCallback. Unlike the other tasks, the reply is parsed straight
 * into VersionControlEntity rather than a ResponseEntity wrapper. That entity itself supplies the
 * return code, message and status that onSuccess reads.
 */
package com.sysaza.webservice.task.login;

import com.google.gson.reflect.TypeToken;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.WebServiceHostCenter;
import com.sysaza.webservice.client.request.FormPostRequest;
import com.sysaza.webservice.task.login.entity.VersionControlEntity;

import java.lang.reflect.Type;

public class VersionControlTask extends FormPostRequest<VersionControlEntity> {

    private VersionControlCallback callback;

    public VersionControlTask(VersionControlCallback callback) {
        this.callback = callback;
        addField("event", "VersionControl");
        setIgnoreCache(false);
    }

    @Override
    public String getUrl() {
        return WebServiceHostCenter.buildApiUrl("/init/versionControl.php");
    }

    @Override
    public Type getResponseType() {
        return new TypeToken<VersionControlEntity>() {
        }.getType();
    }

    @Override
    public void onError(ErrorType type) {
        callback.onError(type);
    }

    @Override
    public void onSuccess(VersionControlEntity versionControlEntity) {

        // Only status 1 is success. Other statuses reach onFailure with the server
        // message.
        if (versionControlEntity.getReturnCode() == 1) {
            callback.onSuccess(versionControlEntity.getVersionStatus());
        } else {
            callback.onFailure(versionControlEntity.getReturnCode(), versionControlEntity.getSysDesc());
        }
    }

    public interface VersionControlCallback {
        /**
         * Receives getVersionStatus only when the return code is 1; what each status value means
         * is left to the caller.
         */
        void onSuccess(int status);
        void onFailure(int errorId, String msg);
        void onError(ErrorType errorType);
    }
}
