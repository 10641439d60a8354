/*
 * Data holder for a course: display fields, image URIs and its chapter list. Most fields are
 * public and read directly; getters exist for id, name and class count.
 */
package cn.mellerex.renren.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 课程 (a course or a video with its chapters)
 */
public class Course implements Serializable {
	/**
	 * A fixed serial version keeps the serialized form readable across builds that only add
	 * fields.
	 */
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public int classCnt;
	public String intro;
	public String gradeName;
	public String subject;
	public String teacher;
	public long updateTime;
	public String iconUri;
	public String large_iconUri;
	public String desc;
	public float rating;
	public boolean need_order;
	public boolean isEdu;
	public ArrayList<Chapter> chapters;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getClassCnt() {
		return classCnt;
	}
}
