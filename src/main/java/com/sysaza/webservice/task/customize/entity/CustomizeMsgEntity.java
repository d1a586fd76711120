/*
 * Holds a message text and its id. Only the text can be changed after construction, because msgId
 * has no setter.
 */
package com.sysaza.webservice.task.customize.entity;

import java.io.Serializable;

public class CustomizeMsgEntity implements Serializable {
    private String msg;
    private String msgId;

    public String getMsg() {
        return msg;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
