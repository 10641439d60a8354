/*
 * Plain getter and setter pairs over fields parsed from a reply. Nothing here relates the two
 * counts or compares answerSubmit with answer; the code that reads them does that.
 */
package com.selritia.tbkt_old.model.exercise;

import com.selritia.tbkt_old.model.ModelBase;

/**
 * 测试的一道题: 题目、答案、解析、提交的答案和答错人数
 */
public class ExamDetail extends ModelBase {

	private static final long serialVersionUID = 1L;

	private String originalQuestion;
	private String originalAnalysis;
	private String answer;
	/**
	 * Kept apart from answer; both strings are stored as given, with no comparison between them
	 * here.
	 */
	private String answerSubmit;
	private int wrongUserCount;
	/**
	 * Defaults to 0 when a reply leaves it out, as wrongUserCount does.
	 */
	private int examUserCount;

	public String getOriginalQuestion() {
		return originalQuestion;
	}

	public void setOriginalQuestion(String originalQuestion) {
		this.originalQuestion = originalQuestion;
	}

	public String getOriginalAnalysis() {
		return originalAnalysis;
	}

	public void setOriginalAnalysis(String originalAnalysis) {
		this.originalAnalysis = originalAnalysis;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getAnswerSubmit() {
		return answerSubmit;
	}

	public void setAnswerSubmit(String answerSubmit) {
		this.answerSubmit = answerSubmit;
	}

	public int getWrongUserCount() {
		return wrongUserCount;
	}

	public void setWrongUserCount(int wrongUserCount) {
		this.wrongUserCount = wrongUserCount;
	}

	public int getExamUserCount() {
		return examUserCount;
	}

	public void setExamUserCount(int examUserCount) {
		this.examUserCount = examUserCount;
	}

}
