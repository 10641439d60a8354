/*
 * Holds the outcome of a login as plain fields with getters and setters and no other logic. Every
 * field starts at a failure-looking default: 0, false or an empty string. So an object nobody has
 * filled in reads as an unsuccessful result with blank identifiers rather than nulls. Setters
 * store whatever they are given, null included, so those defaults only hold until a setter
 * overwrites them.
 */
package com.selritia.tbkt_old.model;

import java.io.Serializable;

/**
 * 类说明: 登录结果
 */
public class Login extends ModelBase implements Serializable {

	/**
	 * Starts at 0; this class gives no meaning to any particular code.
	 */
	private int ResultState = 0;

	private boolean Success = false;

	/**
	 * Empty rather than null by default, so string fields can be compared without a null check
	 * until a setter stores null.
	 */
	private String SessionId = "";
	private String Token = "";
	private String PlatformKey = "";
	private boolean NeedValidateCode = false;
	private boolean CheckFunctionCanUsed = false;
	private boolean IsShowAd = false;
	private boolean HasPhotoActivity = false;
	private String PlatformId = "";

	public int getResultState() {
		return ResultState;
	}
	public void setResultState(int resultState) {
		ResultState = resultState;
	}
	public boolean isSuccess() {
		return Success;
	}
	public void setSuccess(boolean success) {
		Success = success;
	}
	public String getSessionId() {
		return SessionId;
	}
	public void setSessionId(String sessionId) {
		SessionId = sessionId;
	}
	public String getToken() {
		return Token;
	}
	public void setToken(String token) {
		Token = token;
	}
	public String getPlatformKey() {
		return PlatformKey;
	}
	public void setPlatformKey(String platformKey) {
		PlatformKey = platformKey;
	}
	public boolean isNeedValidateCode() {
		return NeedValidateCode;
	}
	public void setNeedValidateCode(boolean needValidateCode) {
		NeedValidateCode = needValidateCode;
	}
	public boolean isCheckFunctionCanUsed() {
		return CheckFunctionCanUsed;
	}
	public void setCheckFunctionCanUsed(boolean checkFunctionCanUsed) {
		CheckFunctionCanUsed = checkFunctionCanUsed;
	}
	public boolean isIsShowAd() {
		return IsShowAd;
	}
	public void setIsShowAd(boolean isShowAd) {
		IsShowAd = isShowAd;
	}
	public boolean isHasPhotoActivity() {
		return HasPhotoActivity;
	}
	public void setHasPhotoActivity(boolean hasPhotoActivity) {
		HasPhotoActivity = hasPhotoActivity;
	}
	public String getPlatformId() {
		return PlatformId;
	}
	public void setPlatformId(String platformId) {
		PlatformId = platformId;
	}

}
