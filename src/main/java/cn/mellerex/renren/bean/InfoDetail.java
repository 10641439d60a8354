/*
 * One name-value pair of strings, both defaulting to empty.
 */
package cn.mellerex.renren.bean;

public class InfoDetail {
	
	public InfoDetail() {
		super();
	}
	public String name = "";
	public String value = "";
}
