/*
 * Holds one collected resource: the collection record's own id and time, plus details of the
 * resource itself such as name, creator, type, preview path and several counters. It is a bare
 * bean with getters and setters and no checks. Unset strings and dates are null and unset counters
 * are 0.
 */
package com.selritia.tbkt_old.model.collection;

import com.selritia.tbkt_old.model.ModelBase;

import java.util.Date;

public class ResourceCollection extends ModelBase {
	private String id; // 收藏ID
	private String resourceName; // 资源名称
	private Date createTime; // 收藏时间
	private Date resourceCreateTime; // 资源创建时间
	private String resourceCreateUserName; // 资源创建者
	private int resourceRecommendNum; // 资源推荐数
	private int resourcePushNum; // 资源推送数
	private int resourceGoodCommentNum; // 资源评价数
	private String resourceTypeName; // 资源类型名称
	private String otherId; // 资源ID
	/**
	 * Passed through untouched; this class neither builds nor checks the path.
	 */
	private String previewPath;
	private String resourceTypeId;
	private String teacherCourseName;
	
	/**
	 * The browse count is kept as text, unlike the int counters, so any numeric use needs the
	 * caller to parse it.
	 */
	public String getResourceBrowseNum() {
		return resourceBrowseNum;
	}
	public void setResourceBrowseNum(String resourceBrowseNum) {
		this.resourceBrowseNum = resourceBrowseNum;
	}
	/**
	 * Declared below its accessors, which Java allows, since fields are resolved regardless of
	 * their position in the class.
	 */
	private String resourceBrowseNum; // 资源浏览数
	
	public String getOtherId() {
		return otherId;
	}
	public void setOtherId(String otherId) {
		this.otherId = otherId;
	}
	/**
	 * Returns the stored Date itself rather than a copy, so changing it through the result alters
	 * this object; the Date setters likewise keep the caller's instance.
	 */
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public String getResourceName() {
		return resourceName;
	}
	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}
	public Date getResourceCreateTime() {
		return resourceCreateTime;
	}
	public void setResourceCreateTime(Date resourceCreateTime) {
		this.resourceCreateTime = resourceCreateTime;
	}
	public String getResourceCreateUserName() {
		return resourceCreateUserName;
	}
	public void setResourceCreateUserName(String resourceCreateUserName) {
		this.resourceCreateUserName = resourceCreateUserName;
	}
	public int getResourceRecommendNum() {
		return resourceRecommendNum;
	}
	public void setResourceRecommendNum(int resourceRecommendNum) {
		this.resourceRecommendNum = resourceRecommendNum;
	}
	public int getResourcePushNum() {
		return resourcePushNum;
	}
	public void setResourcePushNum(int resourcePushNum) {
		this.resourcePushNum = resourcePushNum;
	}
	public int getResourceGoodCommentNum() {
		return resourceGoodCommentNum;
	}
	public void setResourceGoodCommentNum(int resourceGoodCommentNum) {
		this.resourceGoodCommentNum = resourceGoodCommentNum;
	}
	public String getResourceTypeId() {
		return resourceTypeId;
	}
	public void setResourceTypeId(String resourceTypeId) {
		this.resourceTypeId = resourceTypeId;
	}
	public String getResourceTypeName() {
		return resourceTypeName;
	}
	public void setResourceTypeName(String resourceTypeName) {
		this.resourceTypeName = resourceTypeName;
	}
	public String getPreviewPath() {
		return previewPath;
	}
	public void setPreviewPath(String previewPath) {
		this.previewPath = previewPath;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTeacherCourseName() {
		return teacherCourseName;
	}
	public void setTeacherCourseName(String teacherCourseName) {
		this.teacherCourseName = teacherCourseName;
	}


}
