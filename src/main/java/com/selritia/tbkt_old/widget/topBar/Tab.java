/*
 * One top-bar tab: an id string and the text shown on its button.
 */
package com.selritia.tbkt_old.widget.topBar;

/**
 * 顶部选项卡的一项
 */
public class Tab {
	public String id;
	public String name;

	public Tab(String id, String name) {
		this.id = id;
		this.name = name;
	}
}
