/*
 * Carries one department's fields as plain private values with matching getters and setters and no
 * logic of its own. Strings start null, ints 0 and booleans false until set.
 */
package com.selritia.tbkt_old.model.department;

import com.selritia.tbkt_old.model.ModelBase;

public class DepartmentInfo extends ModelBase  {

	private static final long serialVersionUID = 1L;
	
	private String departmentId;		//	部门ID
	/**
	 * name, organizationId and parentId are stored as given, null included, with no format or
	 * existence check.
	 */
	private String name;
	private String organizationId;
	private String parentId;
	/**
	 * Plain ints with no range checks; any value, negative included, is accepted.
	 */
	private int depth ;				//	层次
	private int typeId;				//	类型
	private int years;				//	届
	private int orderBy;				//	排序
	private String adderId;			//	添加人
	/**
	 * Kept as an unparsed string, so no date format is checked or enforced here.
	 */
	private String addTime;			//	添加时间
	/**
	 * Nothing in this class gives this flag a meaning; it is only stored and returned.
	 */
	private boolean release;
	private String departmentNo;		//	部门编码
	
	private String description;		//	描述
	/**
	 * Defaults to false, so an object whose flag was never set reads as a failed operation.
	 */
	private boolean successed;		//	操作是否成功
	
	public String getDepartmentId() {
		return departmentId;
	}
	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getOrganizationId() {
		return organizationId;
	}
	public void setOrganizationId(String organizationId) {
		this.organizationId = organizationId;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public int getDepth() {
		return depth;
	}
	public void setDepth(int depth) {
		this.depth = depth;
	}
	public int getTypeId() {
		return typeId;
	}
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
	public int getYears() {
		return years;
	}
	public void setYears(int years) {
		this.years = years;
	}
	public int getOrderBy() {
		return orderBy;
	}
	public void setOrderBy(int orderBy) {
		this.orderBy = orderBy;
	}
	public String getAdderId() {
		return adderId;
	}
	public void setAdderId(String adderId) {
		this.adderId = adderId;
	}
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public boolean isRelease() {
		return release;
	}
	public void setRelease(boolean release) {
		this.release = release;
	}
	public String getDepartmentNo() {
		return departmentNo;
	}
	public void setDepartmentNo(String departmentNo) {
		this.departmentNo = departmentNo;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public boolean isSuccessed() {
		return successed;
	}
	public void setSuccessed(boolean successed) {
		this.successed = successed;
	}


}
