package com.selritia.tbkt_old.model.category;

import com.selritia.tbkt_old.model.ModelBase;

/**
 * 章节; isSelect marks a chapter picked for a paper
 */
public class Chapter extends ModelBase {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private boolean isLeaf;
	public boolean isSelect;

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

	public boolean isIsLeaf() {
		return isLeaf;
	}

	public void setIsLeaf(boolean isLeaf) {
		this.isLeaf = isLeaf;
	}

}
