/*
 * Serializable record describing a school, one class in it, its location and its host, with every
 * field a public String; only caller and school_name also have getters and setters.
 */
package cn.mellerex.renren.bean;

import java.io.Serializable;

public class School implements Serializable{

	private static final long serialVersionUID = 1L;

	public String school_id;// 学校id
	public String school_name;// 学校名称
	public String class_id;//班级id
	public String class_name;//班级名称
	public String area;// 地区
	public String type;// 类型
	public String property;// 性质
	public String caller;
	public String web;
	/**
	 * Coordinates are kept as text, so callers parse them before any numeric use.
	 */
	public String xpoint;// x坐标
	public String ypoint;// y坐标
	public String host;// 域名
	public String lev;
	public String province_code;// 省份编码
	public String news_id;//消息ID
	public String video_id;//视频ID
	

	public String getCaller() {
		return caller;
	}

	public void setCaller(String caller) {
		this.caller = caller;
	}

	public String getSchool_name() {
		return school_name;
	}

	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}
	
}
