/*
 * Declares one method that turns a string into any result object.
 */
package com.prilanix;

/**
 * 数据处理
 *
 */
public interface ParseHandler {
	public Object handle(String str);
}
