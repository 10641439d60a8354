/*
 * ORMLite-mapped chapter record that is also Serializable; fields marked @DatabaseField are stored
 * with id as the primary key, while isLocal, course, attachment_id and dou_cnt live only in
 * memory.
 */
package cn.mellerex.renren.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class Chapter implements Serializable {
	private static final long serialVersionUID = 8300257711266953074L;
	public boolean isLocal;
	@DatabaseField(id = true)
	public String id; // chapter id
	@DatabaseField
	public String name;
	@DatabaseField
	public String courseId;
	/**
	 * Not persisted; only courseId is stored, so this reference is empty after loading from the
	 * table.
	 */
	public Course course;
	@DatabaseField
	public int seq;
	@DatabaseField
	public String downUrl;
	@DatabaseField
	public long size;
	@DatabaseField
	public long modifyTime;
	@DatabaseField
	public String spare1;
	@DatabaseField
	public String spare2;
	@DatabaseField
	public String product_id;
	@DatabaseField
	public Double sale_price;
	public String attachment_id;
	@DatabaseField
	public boolean fee_flag;
	@DatabaseField
	public boolean need_order = true;
	public int dou_cnt;
}
