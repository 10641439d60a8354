/*
 * A paper category with id, name and description strings, each set and read through its own
 * accessor pair.
 */
package com.selritia.tbkt_old.model.exercise;

import com.selritia.tbkt_old.model.ModelBase;

/**
 * 试卷分类
 */
public class PaperTag extends ModelBase {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept as a String, as Paper's id is.
	 */
	private String id;
	private String name;
	private String description;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
