package cn.mellerex.renren.bean;

/**
 * 标签: one choice of a subject, grade or school search condition
 */
public class Tag {
	public String id;
	public String name;
	public String code;
	public int type;
	/**
	 * Flipped by SearchAdapter on tap; the choice is held here, not in the view.
	 */
	public boolean isSelected;
}
