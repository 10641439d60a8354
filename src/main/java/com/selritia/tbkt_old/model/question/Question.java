/*
 * Holds a question with its title, content, author name, creation time, comment count and image
 * list. It also holds the single best answer as a nested QuestionAnswer.
 */
package com.selritia.tbkt_old.model.question;

import com.selritia.tbkt_old.model.ModelBase;
import java.util.ArrayList;

/**
 * 问题
 */
public class Question extends ModelBase {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String content;
	private String createUserName;
	private long createTime;
	private int commentNum;
	/**
	 * Held as given; it stays null, not empty, when a reply has no images, unlike PageData's list,
	 * which starts empty.
	 */
	private ArrayList<String> images;
	/**
	 * Null when there is no best answer; since answers compare by id, it equals the same answer
	 * found in a full answer list.
	 */
	private QuestionAnswer bestAnswer;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public ArrayList<String> getImages() {
		return images;
	}

	public void setImages(ArrayList<String> images) {
		this.images = images;
	}

	public QuestionAnswer getBestAnswer() {
		return bestAnswer;
	}

	public void setBestAnswer(QuestionAnswer bestAnswer) {
		this.bestAnswer = bestAnswer;
	}

}
