/*
 * Account details exposed through getters only. Nothing here sets the private fields, so they stay
 * null until something outside the class fills them.
 */
package cn.mellerex.renren.bean;

/**
 * 用户信息, read from the account_info reply
 */
public class UserInfo {
	private String user_account;
	private String nick_name;
	private String user_name;
	private String mobile_phone;
	private String qq;

	public String getUser_account() {
		return user_account;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getMobile_phone() {
		return mobile_phone;
	}

	public String getQq() {
		return qq;
	}
}
