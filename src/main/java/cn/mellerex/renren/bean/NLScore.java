/*
 * Score summary for one course, with its detail rows as InfoDetail pairs in a list that starts
 * empty.
 */
package cn.mellerex.renren.bean;

import java.util.ArrayList;

public class NLScore {
	
	public NLScore() {
		super();
	}

	public String courseName="";
	public String totalScore="";
	public String avgPercent="";
	public ArrayList<InfoDetail> infoDetail=new ArrayList<InfoDetail>();
}
