/*
 * A plain holder whose three fields are all set by its only constructor and can be changed
 * afterwards through the setters; it also carries the ModelBase result, error and data fields.
 */
package com.selritia.tbkt_old.model;

/**
 * 答题记录菜单的一行
 */
public class Simulation extends ModelBase {

	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String content;

	public Simulation(int id, String title, String content) {
		this.id = id;
		this.title = title;
		this.content = content;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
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

}
