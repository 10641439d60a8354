/*
 * Holds a user's id, name, type code as a string, a grade id and a checked flag, plus a static
 * table from type codes to their integer values.
 */
package com.selritia.tbkt_old.model.user;

import com.selritia.tbkt_old.model.ModelBase;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户; userTypes maps the server's user type to the role: 10 administrator, 40 teacher, 50 student, 60 parent
 */
public class UserInfo extends ModelBase {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String name;
	/**
	 * Kept as a string so it can be looked up in userTypes directly.
	 */
	private String userType;
	private String greadId;
	private boolean checked;

	/**
	 * Looking up a code not in the table, such as "30", gives null, so unboxing the result needs a
	 * check first.
	 */
	public static Map<String, Integer> userTypes = new HashMap<String, Integer>();
	static {
		userTypes.put("10", 10);
		userTypes.put("40", 40);
		userTypes.put("50", 50);
		userTypes.put("60", 60);
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getGreadId() {
		return greadId;
	}

	public void setGreadId(String greadId) {
		this.greadId = greadId;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
