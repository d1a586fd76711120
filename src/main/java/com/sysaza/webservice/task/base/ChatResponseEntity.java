/*
 * Gson maps one chat answer into these fields by their serialized names; the getters only read
 * them back.
 */
package com.sysaza.webservice.task.base;

import com.google.gson.annotations.SerializedName;
import com.sysaza.webservice.task.heart.entity.PPL;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Envelope of the chat answers: status, message, the body T, the profiles of the members it names
 * and the cursor of the next page (empty on the last one).
 */
public class ChatResponseEntity<T> implements Serializable {

    /**
     * The tasks treat 1 as success and send any other value to their fail callbacks.
     */
    @SerializedName("s")
    private int returnCode;

    @SerializedName("sysDesc")
    private String sysDesc;

    @SerializedName("data")
    private T data;

    /**
     * Null when the answer has no ppl object, since Gson leaves absent fields unset.
     */
    @SerializedName("ppl")
    private HashMap<String, PPL> ppl;

    /**
     * The chat list sends its cursor under "lts".
     */
    @SerializedName(value = "cursor", alternate = {"lts"})
    private String cursor;

    public int getReturnCode() {
        return returnCode;
    }

    public String getSysDesc() {
        return sysDesc;
    }

    public T getData() {
        return data;
    }

    public HashMap<String, PPL> getPpl() {
        return ppl;
    }

    /**
     * Null when the answer carries neither cursor nor lts; ChatRoomTask treats null and empty
     * alike.
     */
    public String getCursor() {
        return cursor;
    }
}
