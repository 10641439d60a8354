/*
 * Holds one collected-paper entry as parsed fields: its own id, a parent id, the paper's name and
 * tag name, grade, course, the creator's name and a creation time.
 */
package com.selritia.tbkt_old.model.collection;

import com.selritia.tbkt_old.model.ModelBase;

/**
 * 试卷收藏
 */
public class ExerciseCollection extends ModelBase {

	private static final long serialVersionUID = 1L;

	private String id;
	private String parentId;
	private String paperName;
	/**
	 * Only the tag name is kept here, unlike Paper, which keeps paperTagId instead.
	 */
	private String paperTagName;
	private String gradeName;
	private String courseName;
	/**
	 * The creator is stored by name only; no user id is kept.
	 */
	private String paperCreateUserName;
	/**
	 * A plain long number, not a date object; it stays 0 when a reply omits it.
	 */
	private long createTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getPaperName() {
		return paperName;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}

	public String getPaperTagName() {
		return paperTagName;
	}

	public void setPaperTagName(String paperTagName) {
		this.paperTagName = paperTagName;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getPaperCreateUserName() {
		return paperCreateUserName;
	}

	public void setPaperCreateUserName(String paperCreateUserName) {
		this.paperCreateUserName = paperCreateUserName;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

}
