/*
 * Version-check reply that extends the common ResponseEntity with no data payload (Void) and adds
 * its own top-level versionStatus and url keys; only the status has a getter.
 */
package com.sysaza.webservice.task.login.entity;

import com.google.gson.annotations.SerializedName;
import com.sysaza.webservice.ResponseEntity;

import java.io.Serializable;

public class VersionControlEntity extends ResponseEntity<Void> implements Serializable{
	@SerializedName("versionStatus")
	private int versionStatus;
	@SerializedName("url")
	private String url;
	
	public int getVersionStatus() {
		return versionStatus;
	}
	
}
