/*
 * Declares one no-argument refresh() method; RecordActivity implements it with an empty body.
 */
package com.selritia.tbkt_old.activity.practice;

/**
 * 刷新接口
 */
public interface Refreshable{
	public void refresh();
}
