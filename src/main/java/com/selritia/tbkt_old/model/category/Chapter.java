package com.selritia.tbkt_old.model.category;

/**
 * 章节; isSelect marks a chapter picked for a paper
 */
public class Chapter extends CategoryModel {

	private static final long serialVersionUID = 1L;

	private boolean isLeaf;
	/**
	 * This is separate from the inherited isSelected; the two mark different picks.
	 */
	public boolean isSelect;

	public boolean isIsLeaf() {
		return isLeaf;
	}

	public void setIsLeaf(boolean isLeaf) {
		this.isLeaf = isLeaf;
	}

}
