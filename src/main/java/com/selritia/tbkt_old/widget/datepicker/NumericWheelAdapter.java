/*
 * Wheel adapter over the consecutive integers from minValue to maxValue inclusive.
 */
package com.selritia.tbkt_old.widget.datepicker;

/**
 * 从 min 到 max 的数字
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public String getItem(int index) {
		// Out-of-range indexes give null; for 1 to 12, index 0 gives "1" and index 12 gives null.
		return index >= 0 && index < getItemsCount() ? Integer.toString(minValue + index) : null;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public int getMaximumLength() {
		// Counts the minus sign, so a range of -10 to 5 gives 3.
		return Math.max(Integer.toString(maxValue).length(), Integer.toString(minValue).length());
	}
}
