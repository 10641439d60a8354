/*
 * Base list adapter that builds item views by reflection from a configurable view class and
 * records every view it hands out, so callers can renumber or invalidate those views when the
 * backing list changes. getView reuses a view and rebuilds its content only when the view's stored
 * position differs from the requested one. The position-editing methods keep stored positions in
 * step with inserts, moves and removals, and -1 marks a view that must be rebuilt next time.
 * setItemLayoutClass has to be called before the first getView that gets no recycled view.
 */
package com.selritia.renrentong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selritia.renrentong.view.layout.AdapterViewItem;

import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Set;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public abstract class BaseAdapterWrapper<T> extends BaseAdapter {
	@RootContext protected Context context;
	private  Class<? extends AdapterViewItem> itemLayoutClass;
	protected T list;
	private Set<AdapterViewItem> adapterViewItems = new HashSet<AdapterViewItem>();
	
	protected BaseAdapterWrapper() {}
	
	@Override
	public long getItemId(int position) {
		// Ids are the item's hashCode, so equal items share an id.
		return getItem(position).hashCode();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			AdapterViewItem adapterViewItem = 
					(AdapterViewItem)(convertView != null ? 
							convertView :
							itemLayoutClass.getMethod("build", Context.class).invoke(null, context));
			// A recycled view already showing this position skips the rebuild; -1 never matches a
			// real position, so cleared views are always rebuilt.
			if (adapterViewItem.getPosition() != position) {
				adapterViewItem.setPosition(position);
				adapterViewItem.build(this, getItem(position));
			}
			adapterViewItems.add(adapterViewItem);
			return adapterViewItem;
		} 
		catch (InvocationTargetException | NoSuchMethodException
				| IllegalAccessException exception) {
			throw new RuntimeException(exception);
		}
	}
	
	public void setItemLayoutClass(Class<? extends AdapterViewItem> itemLayoutClass) {
		this.itemLayoutClass = itemLayoutClass;
	}
	
	public T getList() { 
		return list; 
	}
	
	public void setList(T list) { 
		this.list = list;
		clearPositions();
	}
	
	public void clearPosition(int position) {
		for (AdapterViewItem adapterViewItem : adapterViewItems)
			if (adapterViewItem.getPosition() == position) {
				adapterViewItem.setPosition(-1);
				break;
			}
	}
	
	public void clearPositions() {
		for (AdapterViewItem adapterViewItem : adapterViewItems)
			adapterViewItem.setPosition(-1);
	}
	
	public void increasePositions(int number) {
		increasePositions(0, number);
	}
	
	public void increasePositions(int from, int number) {		
		if ((from < 0) || ((from + number) > getCount()))
			throw new RuntimeException("初始位置参数非法");
					
		for (AdapterViewItem adapterViewItem : adapterViewItems) {
			int position = adapterViewItem.getPosition();
			// Example with from 3 and number -2: views at 3 and 4 move to 1 and 2, and views at 1
			// and 2 are cleared to -1.
			if (position >= from)
				adapterViewItem.setPosition(Math.max(position + number, -1));
			else if (position >= Math.max(0, from + number))
				adapterViewItem.setPosition(-1);
		}
	}
	
	public void movePosition(int from, int to, boolean withClearing) {
		if ((from < 0) || (from >= getCount()) || (to < 0) || (to >= getCount()))
			throw new RuntimeException("初始位置或目标位置参数非法");
		
		for (AdapterViewItem adapterViewItem : adapterViewItems) {
			int position = adapterViewItem.getPosition();
			
			// Example from 1 to 4: the view at 1 goes to 4 (or -1 when clearing), and views at
			// 2..4 move down to 1..3.
			if (position == from)
				adapterViewItem.setPosition(withClearing ? -1 : to);
			else if ((position > from) && (position <= to) || ((position < from) && (position >= to)))
				adapterViewItem.setPosition(position + (from < to ? -1 : 1));
		}
	}
	
	public void removePosition(int position) {
		// Moving to the last slot with clearing shifts every later view down one and invalidates
		// the removed one.
		movePosition(position, getCount() - 1, true);
	}
}
