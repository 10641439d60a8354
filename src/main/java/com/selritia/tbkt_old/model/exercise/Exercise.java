/*
 * Carries one question together with the paper-level data that come with it: paper name, time
 * limit, exam id and a start time. Beside these sit the question text, its answer and a
 * paper-detail id, all set and read through accessor pairs.
 */
package com.selritia.tbkt_old.model.exercise;

import com.selritia.tbkt_old.model.ModelBase;

/**
 * 试卷的一道题; limitTime is the paper's time limit in seconds
 */
public class Exercise extends ModelBase {

	private static final long serialVersionUID = 1L;

	private String paperName;
	private int limitTime;
	private String examId;
	/**
	 * Milliseconds, while limitTime is in seconds, so mixing the two needs a factor of 1000; for
	 * example, a limit of 1800 s is 1800000 ms.
	 */
	private long startMilliSecond;
	private String originalQuestion;
	private String answer;
	private String paperDetailId;

	public String getPaperName() {
		return paperName;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}

	public int getLimitTime() {
		return limitTime;
	}

	public void setLimitTime(int limitTime) {
		this.limitTime = limitTime;
	}

	public String getExamId() {
		return examId;
	}

	public void setExamId(String examId) {
		this.examId = examId;
	}

	public long getStartMilliSecond() {
		return startMilliSecond;
	}

	public void setStartMilliSecond(long startMilliSecond) {
		this.startMilliSecond = startMilliSecond;
	}

	public String getOriginalQuestion() {
		return originalQuestion;
	}

	public void setOriginalQuestion(String originalQuestion) {
		this.originalQuestion = originalQuestion;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getPaperDetailId() {
		return paperDetailId;
	}

	public void setPaperDetailId(String paperDetailId) {
		this.paperDetailId = paperDetailId;
	}

}
