package com.selritia.tbkt_old.model.category;

/**
 * 知识点; isSelect marks a knowledge point picked for a paper
 */
public class Knowledge extends CategoryModel {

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
