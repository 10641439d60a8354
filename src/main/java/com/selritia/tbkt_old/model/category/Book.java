/*
 * Adds no fields; a textbook is just a CategoryModel id and name.
 */
package com.selritia.tbkt_old.model.category;

/**
 * 课本
 */
public class Book extends CategoryModel {

	private static final long serialVersionUID = 1L;
}
