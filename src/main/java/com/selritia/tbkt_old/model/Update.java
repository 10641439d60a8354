/*
 * Carries an update notice: an integer version to compare, a forced flag, a message and a download
 * address, plus the version name.
 */
package com.selritia.tbkt_old.model;

/**
 * 版本更新信息
 */
public class Update extends ModelBase {

	private static final long serialVersionUID = 1L;

	private String versionName;
	private int version;
	/**
	 * Read through isForce; a parsed reply without this field leaves it false.
	 */
	private boolean force;
	private String msg;
	private String downUrl;

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public boolean isForce() {
		return force;
	}

	public void setForce(boolean force) {
		this.force = force;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

}
