/*
 * Adds no fields; the course grid reads only its inherited name.
 */
package com.selritia.tbkt_old.model.category;

/**
 * 课程
 */
public class Course extends CategoryModel {

	private static final long serialVersionUID = 1L;
}
