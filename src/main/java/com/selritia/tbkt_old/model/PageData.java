package com.selritia.tbkt_old.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of a list: its rows and the total number of rows.
 */
public class PageData<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty, so a page with no rows gives an empty list unless setList passes null.
	 */
	private ArrayList<T> list = new ArrayList<T>();
	private int totalNum;

	public ArrayList<T> getList() {
		return list;
	}

	public void setList(ArrayList<T> list) {
		this.list = list;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}
}
