package com.selritia.tbkt_old.util;

import android.view.View;
import android.view.ViewGroup;

import com.selritia.tbkt_old.model.ModelBase;

/**
 * 数据View生成器
 */
public interface DataViewBinder<T extends ModelBase> {

	/**
	 * 利用数据生成View视图
	 * 
	 * @param data
	 * @param view
	 * @param parent
	 * @return
	 */
	public View getView(T data, View view, ViewGroup parent);
}
