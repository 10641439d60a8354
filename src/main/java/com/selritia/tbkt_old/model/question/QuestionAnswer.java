/*
 * Holds one answer with its content, author name, time and images, a like count, and whether the
 * viewer has liked it. Equality and hashing go by id alone.
 */
package com.selritia.tbkt_old.model.question;

import com.selritia.tbkt_old.model.ModelBase;
import java.util.ArrayList;

/**
 * 问题的回答
 */
public class QuestionAnswer extends ModelBase {

	private static final long serialVersionUID = 1L;

	private String id;
	private String content;
	private String createUserName;
	private long createTime;
	private ArrayList<String> images;
	/**
	 * The like count is kept apart from hasZaned; changing one does not change the other.
	 */
	private int zanNum;
	private boolean hasZaned;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public ArrayList<String> getImages() {
		return images;
	}

	public void setImages(ArrayList<String> images) {
		this.images = images;
	}

	public int getZanNum() {
		return zanNum;
	}

	public void setZanNum(int zanNum) {
		this.zanNum = zanNum;
	}

	public boolean isHasZaned() {
		return hasZaned;
	}

	public void setHasZaned(boolean hasZaned) {
		this.hasZaned = hasZaned;
	}

	/** One answer whatever list it came in: the same id (the detail screen takes the user's own answers out of all answers). */
	@Override
	public boolean equals(Object o) {
		// Content, counts and flags play no part, so an answer whose like count changed still
		// equals its older copy. With a null id, equals returns false for any argument, the same
		// object included.
		return o instanceof QuestionAnswer && id != null && id.equals(((QuestionAnswer) o).id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
