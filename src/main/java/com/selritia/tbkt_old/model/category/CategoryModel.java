/*
 * Base for the category models: an id and name with a public selection flag, plus a helper that
 * parses a paged category reply into a PageData of CategoryModel.
 */
package com.selritia.tbkt_old.model.category;

import com.alibaba.fastjson.TypeReference;
import com.selritia.tbkt_old.model.ModelBase;
import com.selritia.tbkt_old.model.PageData;
import com.selritia.tbkt_old.util.http.FastJsonUtil;
import com.selritia.tbkt_old.util.http.response.ResponsePageData;

/**
 * 年级、课程、出版社等分类; isSelected marks the one picked in a FilterView row
 */
public class CategoryModel extends ModelBase {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	public boolean isSelected;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 返回分页数据; null when the reply holds no page
	 */
	public static PageData<CategoryModel> getCategoryModelDataFormString(String ret) {
		// The anonymous TypeReference keeps the generic type, so the page rows come back as
		// CategoryModel objects rather than raw maps.
		ResponsePageData<CategoryModel> m = FastJsonUtil.parseObject(ret, new TypeReference<ResponsePageData<CategoryModel>>(){});
		return (m != null ? m.getPageData() : null);
	}

}
