/*
 * Holds a paper's list and detail fields: id and name; course, grade and publisher names; the ids
 * of its tag, publisher and knowledge point; a creation time, a total and a collected flag.
 */
package com.selritia.tbkt_old.model.exercise;

import com.selritia.tbkt_old.model.ModelBase;

/**
 * 试卷
 */
public class Paper extends ModelBase {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	/**
	 * Shown with gradeName on the second line of the search result list.
	 */
	private String courseName;
	private String gradeName;
	/**
	 * The publisher has both a name and an id; course and grade keep only names, while tag and
	 * knowledge point keep only ids.
	 */
	private String publishName;
	private String paperTagId;
	private String publishId;
	private String knowledgeId;
	private long createTime;
	/**
	 * A String, not a number; it is stored and returned exactly as sent.
	 */
	private String total;
	/**
	 * False unless a reply or setIsCollection sets it.
	 */
	private boolean isCollection;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public String getPublishName() {
		return publishName;
	}

	public void setPublishName(String publishName) {
		this.publishName = publishName;
	}

	public String getPaperTagId() {
		return paperTagId;
	}

	public void setPaperTagId(String paperTagId) {
		this.paperTagId = paperTagId;
	}

	public String getPublishId() {
		return publishId;
	}

	public void setPublishId(String publishId) {
		this.publishId = publishId;
	}

	public String getKnowledgeId() {
		return knowledgeId;
	}

	public void setKnowledgeId(String knowledgeId) {
		this.knowledgeId = knowledgeId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public boolean isIsCollection() {
		return isCollection;
	}

	public void setIsCollection(boolean isCollection) {
		this.isCollection = isCollection;
	}

}
