/*
 * Serializable model holding app version details: an integer appVer, a URL appUrl, an
 * updateHistory text and a version string. Each field has a plain getter and setter with no
 * checks.
 */
package com.selritia.tbkt_old.model.version;

import com.selritia.tbkt_old.model.ModelBase;

import java.io.Serializable;

public class Version extends ModelBase implements Serializable {

	/**
	 * The fixed serialVersionUID keeps stored instances readable while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	public int getAppVer() {
		return appVer;
	}
	public void setAppVer(int appVer) {
		this.appVer = appVer;
	}
	public String getAppUrl() {
		return appUrl;
	}
	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}
	public String getUpdateHistory() {
		return updateHistory;
	}
	public void setUpdateHistory(String updateHistory) {
		this.updateHistory = updateHistory;
	}
	private int appVer;
	private String appUrl;
	private String updateHistory;
	
	private String version;
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	
}
