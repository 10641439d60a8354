/*
 * Adds no fields; the grade grid reads only its inherited name.
 */
package com.selritia.tbkt_old.model.category;

/**
 * 年级
 */
public class Grade extends CategoryModel {

	private static final long serialVersionUID = 1L;
}
