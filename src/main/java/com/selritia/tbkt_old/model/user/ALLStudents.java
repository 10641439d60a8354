package com.selritia.tbkt_old.model.user;

import com.selritia.tbkt_old.model.ModelBase;

import java.util.List;

/**
 * 学生实体集合
 */
public class ALLStudents extends ModelBase {
	/**
	 * 序列化版本标识
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Starts null, so getList returns null until setList runs. setList stores the list it is given
	 * rather than a copy.
	 */
	private List<Student> List;



	/**
	 * @return the list
	 */
	public List<Student> getList() {
		return List;
	}


	/**
	 * @param list the list to set
	 */
	public void setList(List<Student> list) {
		List = list;
	}
	
}
