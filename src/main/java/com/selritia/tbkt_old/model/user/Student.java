package com.selritia.tbkt_old.model.user;

import com.selritia.tbkt_old.model.ModelBase;

/**
 * 学生实体类
 */
public class Student extends ModelBase {
	/**
	 * Defaults to false. Unlike the other fields, it has no matching setter-style Javadoc and is
	 * declared ahead of them.
	 */
	private boolean isChecked = false;
	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	/**
	 * The String fields start as "" and the numbers as 0. The setters store whatever they are
	 * given, including null, so a set can undo the empty-string default.
	 */
	private long UserId = 0;

	private String SyncUserId = "";

	private String Name = "";

	private String PositionName = "";

	private int UserType = 0;

	private String ImageUrl = "";

	private String Mobile = "";

	/**
	 * @return the userId
	 */
	public long getUserId() {
		return UserId;
	}

	/**
	 * @param userId
	 *            the userId to set
	 */
	public void setUserId(long userId) {
		UserId = userId;
	}

	/**
	 * @return the syncUserId
	 */
	public String getSyncUserId() {
		return SyncUserId;
	}

	/**
	 * @param syncUserId
	 *            the syncUserId to set
	 */
	public void setSyncUserId(String syncUserId) {
		SyncUserId = syncUserId;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return Name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		Name = name;
	}

	/**
	 * @return the positionName
	 */
	public String getPositionName() {
		return PositionName;
	}

	/**
	 * @param positionName
	 *            the positionName to set
	 */
	public void setPositionName(String positionName) {
		PositionName = positionName;
	}

	/**
	 * @return the userType
	 */
	public int getUserType() {
		return UserType;
	}

	/**
	 * @param userType
	 *            the userType to set
	 */
	public void setUserType(int userType) {
		UserType = userType;
	}

	/**
	 * @return the imageUrl
	 */
	public String getImageUrl() {
		return ImageUrl;
	}

	/**
	 * @param imageUrl
	 *            the imageUrl to set
	 */
	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	/**
	 * @return the mobile
	 */
	public String getMobile() {
		return Mobile;
	}

	/**
	 * @param mobile
	 *            the mobile to set
	 */
	public void setMobile(String mobile) {
		Mobile = mobile;
	}
}
