/*
 * Holds an exam's name, id and search time range; examId defaults to -1.
 */
package cn.mellerex.renren.bean;

public class ExamInfo {
	public String name="";
	public int examId=-1;
	public String searchTimeBegin="";
	public String searchTimeEnd="";
}
