/*
 * One score row: student, school, two topic scores and a total, all strings defaulting to empty.
 */
package cn.mellerex.renren.bean;

public class Score {
	
	public Score() {
		super();
	}

	public String name="";
	public String topic_1="";
	public String topic_2="";
	public String total="";
	public String studentName="";
	public String schoolName="";
	public String schoolCode="";
}
