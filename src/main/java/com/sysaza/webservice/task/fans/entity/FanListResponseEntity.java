/*
 * Extends the shared ResponseEntity, whose data is a list of SimpleProfileEntity profiles. It adds
 * an invite count, an invite code and an integer invite flag, which Gson reads from the response.
 */
package com.sysaza.webservice.task.fans.entity;

import com.google.gson.annotations.SerializedName;
import com.sysaza.webservice.ResponseEntity;
import com.sysaza.webservice.task.like.entity.SimpleProfileEntity;

import java.io.Serializable;
import java.util.List;

public class FanListResponseEntity extends ResponseEntity<List<SimpleProfileEntity>> implements Serializable {
    @SerializedName("inviteCnt")
    private int inviteCnt;

    @SerializedName("inviteCode")
    private String inviteCode;

    @SerializedName("inviteEnable")
    private int inviteEnable;
}
