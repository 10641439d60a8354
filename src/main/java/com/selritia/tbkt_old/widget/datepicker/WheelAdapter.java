package com.selritia.tbkt_old.widget.datepicker;

/**
 * Wheel adapter 适配器接口
 */
public interface WheelAdapter {

	/**
	 * @return 返回适配器的最大长度值
	 */
	public int getMaximumLength();

	/**
	 * 获取适配器的条目数
	 *
	 * @return 条目的数量
	 */
	public int getItemsCount();

	/**
	 * 为条目提供文本显示
	 *
	 * @param index
	 *            条目的下标
	 * @return 特定条目的文本
	 */
	public String getItem(int index);
}
