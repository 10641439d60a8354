/*
 * Holds one assignment's data as a plain bean: the paper's id, name and tag, who pushed it, the
 * grade, class and course it went to, wrong-answer count and details, three long timestamps and
 * three float score statistics. Each getter returns its field and each setter stores its argument
 * unchanged, with no validation, conversion or derived values. Keeping the fields consistent with
 * each other, for example lowest not above heighest, is left to whoever fills the object.
 */
package com.selritia.tbkt_old.model.exercise;

import com.selritia.tbkt_old.model.ModelBase;

/**
 * 作业实体类
 */
public class Exam extends ModelBase {

    /**
     * Fixed at 1; changing it makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Count-like and score-like values such as total, wrongNum and totalScore are kept as text, so
     * callers must parse them before any arithmetic; a field that was never set reads as null.
     */
    private  String paperId;
    private String paperName;
    private String paperTagName;
    private String pushId;
    private String pushUserName;
    private String id;
    private String total;
    private String gradeName;
    private String classesName;
    private String courseName;
    private String wrongNum;
    private String wrongDetail;
    private String time;
    private String totalScore;

    /**
     * These timestamps are primitives, so an unset one reads as 0 rather than null.
     */
    private long pushTime;
    private long createTime;
    private long startTime;

    /**
     * Score statistics default to 0 and are only ever set from outside; nothing here recomputes
     * them from other fields.
     */
    private float heighest;
    private float lowest;
    private float avgScore;


    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getPaperTagName() {
        return paperTagName;
    }

    public void setPaperTagName(String paperTagName) {
        this.paperTagName = paperTagName;
    }

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public long getPushTime() {
        return pushTime;
    }

    public void setPushTime(long pushTime) {
        this.pushTime = pushTime;
    }

    public String getPushUserName() {
        return pushUserName;
    }

    public void setPushUserName(String pushUserName) {
        this.pushUserName = pushUserName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getClassesName() {
        return classesName;
    }

    public void setClassesName(String classesName) {
        this.classesName = classesName;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public String getWrongNum() {
        return wrongNum;
    }

    public void setWrongNum(String wrongNum) {
        this.wrongNum = wrongNum;
    }

    public String getWrongDetail() {
        return wrongDetail;
    }

    public void setWrongDetail(String wrongDetail) {
        this.wrongDetail = wrongDetail;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
    
    public String getPaperName() {
        return paperName;
    }

    public void setPaperName(String paperName) {
        this.paperName = paperName;
    }

    public String getTime()
	{
		return time;
	}

	public void setTime(String time)
	{
		this.time = time;
	}

	public float getAvgScore()
	{
		return avgScore;
	}

	public void setAvgScore(float avgScore)
	{
		this.avgScore = avgScore;
	}

	public String getGradeName() {
        return gradeName;
    }


    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getCourseName() {
        return courseName;
    }


    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

	public float getHeighest()
	{
		return heighest;
	}

	public void setHeighest(float heighest)
	{
		this.heighest = heighest;
	}

	public float getLowest()
	{
		return lowest;
	}

	public void setLowest(float lowest)
	{
		this.lowest = lowest;
	}
    
    

}
