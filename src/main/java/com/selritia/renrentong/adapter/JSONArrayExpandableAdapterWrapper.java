/*
 * Expandable adapter backed by two JSON arrays: the group array holds one element per group, and
 * the child array holds, at the same index, an array of that group's children.
 */
package com.selritia.renrentong.adapter;

import org.androidannotations.annotations.EBean;
import org.json.JSONArray;
import org.json.JSONException;

@EBean
public class JSONArrayExpandableAdapterWrapper 
				extends BaseExpandableAdapterWrapper<JSONArray, JSONArray> {
	@Override
	public int getGroupCount() {
		return groupList.length();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		try {
			return childList.getJSONArray(groupPosition).length();
		} 
		catch (JSONException exception) {
			throw new RuntimeException(exception);
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		try {
			return groupList.get(groupPosition);
		} 
		catch (JSONException exception) {
			throw new RuntimeException(exception);
		}
	}	

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		try {
			return childList.getJSONArray(groupPosition).get(childPosition);
		} 
		catch (JSONException exception) {
			throw new RuntimeException(exception);
		}
	}
}
