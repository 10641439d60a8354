/*
 * Adds no fields: a curriculum-standard point is a CategoryModel id and name.
 */
package com.selritia.tbkt_old.model.category;

/**
 * 课标知识点
 */
public class CSKnowledge extends CategoryModel {

	private static final long serialVersionUID = 1L;
}
