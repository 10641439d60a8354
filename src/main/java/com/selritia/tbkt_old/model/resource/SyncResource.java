/*
 * Holds one shared resource with its listing and detail fields. These are the names, course, grade
 * and knowledge names, creator, and the paths for the preview, PDF and a transformed copy. There
 * are also type and teacher-course names, who pushed it and when, a page count or duration, browse
 * and good-comment counts, and two flags for the viewer.
 */
package com.selritia.tbkt_old.model.resource;

import com.selritia.tbkt_old.model.ModelBase;

/**
 * 同步资源 (PDF or video)
 */
public class SyncResource extends ModelBase {

	private static final long serialVersionUID = 1L;

	/**
	 * The grid passes this id as the "id" extra when it opens the detail screen.
	 */
	private String id;
	private String name;
	private String courseName;
	private String gradeName;
	/**
	 * An array, so one resource can name several knowledge points; it stays null when a reply
	 * omits it.
	 */
	private String[] knowledgeName;
	private String createUserName;
	/**
	 * The grid adapter loads this into the cell image at a fifth of the screen size.
	 */
	private String previewPath;
	private String pdfPath;
	private String transformPath;
	private String resourceTypeName;
	private String teacherCourseName;
	private String pusherName;
	/**
	 * A long, 0 when a reply omits it.
	 */
	private long pushTime;
	/**
	 * One int for both kinds, by its name pages for one and duration for the other; no unit is
	 * fixed here.
	 */
	private int pagesOrDuration;
	/**
	 * Shown in the grid cell after the 阅读： label, so 12 shows as 阅读：12.
	 */
	private int browseNum;
	private int goodCommentNum;
	/**
	 * Both flags default to false and change only through their setters or parsing.
	 */
	private boolean hasCollection;
	private boolean hasGoodComment;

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

	public String[] getKnowledgeName() {
		return knowledgeName;
	}

	public void setKnowledgeName(String[] knowledgeName) {
		this.knowledgeName = knowledgeName;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	public String getPreviewPath() {
		return previewPath;
	}

	public void setPreviewPath(String previewPath) {
		this.previewPath = previewPath;
	}

	public String getPdfPath() {
		return pdfPath;
	}

	public void setPdfPath(String pdfPath) {
		this.pdfPath = pdfPath;
	}

	public String getTransformPath() {
		return transformPath;
	}

	public void setTransformPath(String transformPath) {
		this.transformPath = transformPath;
	}

	public String getResourceTypeName() {
		return resourceTypeName;
	}

	public void setResourceTypeName(String resourceTypeName) {
		this.resourceTypeName = resourceTypeName;
	}

	public String getTeacherCourseName() {
		return teacherCourseName;
	}

	public void setTeacherCourseName(String teacherCourseName) {
		this.teacherCourseName = teacherCourseName;
	}

	public String getPusherName() {
		return pusherName;
	}

	public void setPusherName(String pusherName) {
		this.pusherName = pusherName;
	}

	public long getPushTime() {
		return pushTime;
	}

	public void setPushTime(long pushTime) {
		this.pushTime = pushTime;
	}

	public int getPagesOrDuration() {
		return pagesOrDuration;
	}

	public void setPagesOrDuration(int pagesOrDuration) {
		this.pagesOrDuration = pagesOrDuration;
	}

	public int getBrowseNum() {
		return browseNum;
	}

	public void setBrowseNum(int browseNum) {
		this.browseNum = browseNum;
	}

	public int getGoodCommentNum() {
		return goodCommentNum;
	}

	public void setGoodCommentNum(int goodCommentNum) {
		this.goodCommentNum = goodCommentNum;
	}

	public boolean isHasCollection() {
		return hasCollection;
	}

	public void setHasCollection(boolean hasCollection) {
		this.hasCollection = hasCollection;
	}

	public boolean isHasGoodComment() {
		return hasGoodComment;
	}

	public void setHasGoodComment(boolean hasGoodComment) {
		this.hasGoodComment = hasGoodComment;
	}

}
