package com.selritia.tbkt_old.model.category;

import com.selritia.tbkt_old.model.ModelBase;

/**
 * 课程
 */
public class Course extends ModelBase {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;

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

}
