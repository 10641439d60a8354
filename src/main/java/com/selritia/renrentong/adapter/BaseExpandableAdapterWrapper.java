/*
 * Expandable-list adapter base that builds group and child views by reflection from configurable
 * view classes and records every group and child view it returns, so stored positions can be
 * shifted or invalidated when the group or child data changes. Group views keep a position plus an
 * expanded flag, and child views keep a group position and a child position; -1 in either marks a
 * view to rebuild. Each group renumbering also renumbers the children of that group, while child
 * edits touch only one group. The ListAdapter methods expose the groups alone as a flat list.
 */
package com.selritia.renrentong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ListAdapter;

import com.selritia.renrentong.view.layout.AdapterViewItem;
import com.selritia.renrentong.view.layout.ChildAdapterViewItem;
import com.selritia.renrentong.view.layout.GroupAdapterViewItem;

import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Set;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public abstract class BaseExpandableAdapterWrapper<G, C> extends BaseExpandableListAdapter 
													                               implements ListAdapter {
	@RootContext protected Context context;
	private Class<? extends GroupAdapterViewItem> groupLayoutClass;
	private Class<? extends AdapterViewItem> childLayoutClass;
	protected G groupList;
	protected C childList;
	private Set<GroupAdapterViewItem> groupAdapterViewItems = new HashSet<GroupAdapterViewItem>();
	private Set<ChildAdapterViewItem> childAdapterViewItems = new HashSet<ChildAdapterViewItem>();
	
	protected BaseExpandableAdapterWrapper() {}
	
	@Override
	public long getGroupId(int groupPosition) {
		// Group and child ids come from hashCode, which hasStableIds declares stable; equal
		// elements share an id.
		return getGroup(groupPosition).hashCode();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return getChild(groupPosition, childPosition).hashCode();
	}
	
	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		try {
			// Without a recycled view, the static build(Context) on the configured class creates
			// one; reflection failures surface as RuntimeException.
			GroupAdapterViewItem groupAdapterViewItem = 
					(GroupAdapterViewItem)(convertView != null ? 
							convertView : 
							groupLayoutClass.getMethod("build", Context.class).invoke(null, context));
			// A new position rebuilds the content with the current expansion; the same position
			// with only a changed expansion updates the flag and notifies the view instead of
			// rebuilding.
			if (groupAdapterViewItem.getPosition() != groupPosition) {
				groupAdapterViewItem.setPosition(groupPosition);
				groupAdapterViewItem.setExpanded(isExpanded);
				groupAdapterViewItem.build(this, getGroup(groupPosition));			
			}
			else if (groupAdapterViewItem.isExpanded() != isExpanded) {
				groupAdapterViewItem.setExpanded(isExpanded);
				groupAdapterViewItem.notifyExpanseChanged();
			}
			groupAdapterViewItems.add(groupAdapterViewItem);
			return groupAdapterViewItem;
		} 
		catch (InvocationTargetException | NoSuchMethodException
				| IllegalAccessException exception) {
			throw new RuntimeException(exception);
		}
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		try {
			ChildAdapterViewItem childAdapterViewItem = 
					(ChildAdapterViewItem)(convertView != null ? 
							convertView : 
							childLayoutClass.getMethod("build", Context.class).invoke(null, context));
			// Both coordinates must match to skip the rebuild, since the same child index occurs
			// in every group.
			if ((childAdapterViewItem.getGroupPosition() != groupPosition) || 
					childAdapterViewItem.getPosition() != childPosition) {
				childAdapterViewItem.setGroupPosition(groupPosition);
				childAdapterViewItem.setPosition(childPosition);
				childAdapterViewItem.build(this, getChild(groupPosition, childPosition));
			}
			childAdapterViewItems.add(childAdapterViewItem);
			return childAdapterViewItem;
		} 
		catch (InvocationTargetException | NoSuchMethodException
				| IllegalAccessException exception) {
			throw new RuntimeException(exception);
		}
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
	public void setGroupLayoutClass(Class<? extends GroupAdapterViewItem> groupLayoutClass) {
		this.groupLayoutClass = groupLayoutClass;
	}
	
	public void setChildLayoutClass(Class<? extends ChildAdapterViewItem> childLayoutClass) {
		this.childLayoutClass = childLayoutClass;
	}
	
	public G getGroupList() { 
		return groupList; 
	}

	public void setGroupList(G groupList) { 
		this.groupList = groupList;
		// clearGroupPositions also invalidates every child view, so the children of the new groups
		// are rebuilt as well.
		clearGroupPositions();
	}
	
	public C getChildList() { 
		return childList; 
	}

	public void setChildList(C childList) { 
		this.childList = childList;
		// Only child views are invalidated; group views keep their content.
		clearChildPositions();
	}
	
	public void clearGroupPosition(int groupPosition) {
		for (GroupAdapterViewItem groupAdapterViewItem : groupAdapterViewItems)
			if (groupAdapterViewItem.getPosition() == groupPosition) {
				groupAdapterViewItem.setPosition(-1);
				break;
			}
		
		// Children of that group are invalidated even when no group view held the position.
		clearChildPositions(groupPosition);
	}
	
	public void clearGroupPositions() {
		for (GroupAdapterViewItem groupAdapterViewItem : groupAdapterViewItems)
			groupAdapterViewItem.setPosition(-1);
		
		for (ChildAdapterViewItem childAdapterViewItem : childAdapterViewItems) {
			childAdapterViewItem.setGroupPosition(-1);
			childAdapterViewItem.setPosition(-1);
		}
	}
	
	public void clearChildPosition(int groupPosition, int childPosition) {
		for (ChildAdapterViewItem childAdapterViewItem : childAdapterViewItems)
			if ((childAdapterViewItem.getGroupPosition() == groupPosition) && 
				(childAdapterViewItem.getPosition() == childPosition)) {
				// Only the first match is cleared; its group position is reset too, so it cannot
				// match this group later.
				childAdapterViewItem.setGroupPosition(-1);
				childAdapterViewItem.setPosition(-1);
				break;
			}
	}
	
	public void clearChildPositions(int groupPosition) {
		for (ChildAdapterViewItem childAdapterViewItem : childAdapterViewItems)
			if (childAdapterViewItem.getGroupPosition() == groupPosition) {
				childAdapterViewItem.setGroupPosition(-1);
				childAdapterViewItem.setPosition(-1);
			}
	}
	
	public void clearChildPositions() {
		for (ChildAdapterViewItem childAdapterViewItem : childAdapterViewItems) {
			childAdapterViewItem.setGroupPosition(-1);
			childAdapterViewItem.setPosition(-1);
		}
	}
	
	public void increaseGroupPositions(int number) {
		increaseGroupPositions(0, number);
	}
	
	public void increaseGroupPositions(int from, int number) {		
		// Example with from 2 and number 3: group views at 2 or later move up by 3, and children
		// of those groups follow with their child positions unchanged.
		if ((from < 0) || ((from + number) > getGroupCount()))
			throw new RuntimeException("初始位置参数非法");
		
		for (GroupAdapterViewItem groupAdapterViewItem : groupAdapterViewItems) {
			int groupPosition = groupAdapterViewItem.getPosition();
			if (groupPosition >= from)
				groupAdapterViewItem.setPosition(Math.max(groupPosition + number, -1));
			else if (groupPosition >= Math.max(0, from + number))
				groupAdapterViewItem.setPosition(-1);
		}
		
		for (ChildAdapterViewItem childAdapterViewItem : childAdapterViewItems) {
			int groupPosition = childAdapterViewItem.getGroupPosition();
			if (groupPosition >= from)					
				childAdapterViewItem.setGroupPosition(Math.max(groupPosition + number, -1));
			else if (groupPosition >= Math.max(0, from + number)) {
				childAdapterViewItem.setGroupPosition(-1);
				childAdapterViewItem.setPosition(-1);
			}
		}
	}
	
	public void increaseChildPosition(int groupPosition, int number) {
		increaseChildPosition(groupPosition, 0, number);
	}
	
	public void increaseChildPosition(int groupPosition, int from, int number) {		
		// The range check uses this group's child count, so from + number must not exceed it.
		if ((from < 0) || ((from + number) > getChildrenCount(groupPosition)))
			throw new RuntimeException("初始位置参数非法");
				
		for (ChildAdapterViewItem childAdapterViewItem : childAdapterViewItems) {
			// Children of other groups are left untouched.
			if (childAdapterViewItem.getGroupPosition() != groupPosition)
				continue;
			
			int childPosition = childAdapterViewItem.getPosition();
			if (childPosition >= from)					
				childAdapterViewItem.setPosition(Math.max(childPosition + number, -1));
			else if (childPosition >= Math.max(0, from + number)) {
				childAdapterViewItem.setGroupPosition(-1);
				childAdapterViewItem.setPosition(-1);
			}
		}
	}

	/**
	 * Example from 0 to 2: the group at 0 goes to 2, and groups at 1 and 2 move to 0 and 1;
	 * children keep their child positions.
	 */
	public void moveGroupPosition(int from, int to, boolean withClearing) {
		if ((from < 0) || (from >= getGroupCount()) || (to < 0) || (to >= getGroupCount()))
			throw new RuntimeException("初始位置或目标位置参数非法");
		
		// Children are renumbered in their own loop, by the same rule applied to their group
		// position; a cleared group clears its children too.
		for (GroupAdapterViewItem groupAdapterViewItem : groupAdapterViewItems) {
			int groupPosition = groupAdapterViewItem.getPosition();
			
			if (groupPosition == from)
				groupAdapterViewItem.setPosition(withClearing ? -1 : to);
			else if ((groupPosition > from) && (groupPosition <= to) || 
					((groupPosition < from) && (groupPosition >= to)))
				groupAdapterViewItem.setPosition(groupPosition + (from < to ? -1 : 1));
		}
		
		for (ChildAdapterViewItem childAdapterViewItem : childAdapterViewItems) {
			int groupPosition = childAdapterViewItem.getGroupPosition();
			
			if (groupPosition == from) {
				childAdapterViewItem.setGroupPosition(withClearing ? -1 : to);
				if (withClearing)
					childAdapterViewItem.setPosition(-1);
			}
			else if ((groupPosition > from) && (groupPosition <= to) || 
					((groupPosition < from) && (groupPosition >= to)))
				childAdapterViewItem.setGroupPosition(groupPosition + (from < to ? -1 : 1));
		}
	}

	public void moveChildPosition(int groupPosition, int from, int to, boolean withClearing) {
		if ((from < 0) || (from >= getChildrenCount(groupPosition)) || (to < 0) || 
				(to >= getChildrenCount(groupPosition)))
			throw new RuntimeException("初始位置或目标位置参数非法");
			
		for (ChildAdapterViewItem childAdapterViewItem : childAdapterViewItems) {
			if (childAdapterViewItem.getGroupPosition() != groupPosition)
				continue;
			
			int childPosition = childAdapterViewItem.getPosition();
			
			// A cleared child also loses its group position, so it matches no group until it is
			// rebuilt.
			if (childPosition == from) {
				if (withClearing)
					childAdapterViewItem.setGroupPosition(-1);
				childAdapterViewItem.setPosition(withClearing ? -1 : to);
			}
			else if ((childPosition > from) && (childPosition <= to) || ((childPosition < from) && (childPosition >= to)))					
				childAdapterViewItem.setPosition(childPosition + (from < to ? -1 : 1));
		}
	}
	
	public void moveChildPosition(int fromGroupPosition, int fromChildPosition, 
			                      int toGroupPosition, int toChildPosition) {
		// Within one group this is a plain move without clearing.
		if (fromGroupPosition == toGroupPosition)
			moveChildPosition(fromGroupPosition, fromChildPosition, toChildPosition, false);
		else {
			for (ChildAdapterViewItem childAdapterViewItem : childAdapterViewItems)
				if ((childAdapterViewItem.getGroupPosition() == fromGroupPosition) && 
					(childAdapterViewItem.getPosition() == fromChildPosition)) {
					// The gap in the target group is opened before the view is relocated, so the
					// view, still tagged with the source group, is not shifted itself; the check
					// requires toChildPosition + 1 to be within the target group's child count.
					increaseChildPosition(toGroupPosition, toChildPosition, 1);
					childAdapterViewItem.setGroupPosition(toGroupPosition);
					childAdapterViewItem.setPosition(toChildPosition);
					// Closing the source gap shifts later children of that group down one; the
					// moved view already carries the target group, so it is not cleared. Only the
					// first view found at the source is moved.
					removeChildPosition(fromGroupPosition, fromChildPosition);
					return;
				}
			
			// Reached when no recorded view sits at the source coordinates; nothing has been
			// changed by then.
			throw new RuntimeException("无法找到元素");
		}
	}

	public void removeGroupPosition(int groupPosition) {
		// Removal is a move to the last group with clearing: later groups and their children shift
		// down one, and the removed group and its children are invalidated.
		moveGroupPosition(groupPosition, getGroupCount() - 1, true);
	}
	
	public void removeChildPosition(int groupPosition, int childPosition) {
		// Later children of the same group shift down one, and the removed child loses both
		// coordinates.
		moveChildPosition(groupPosition, childPosition, getChildrenCount(groupPosition) - 1, true);
	}
	
	/**
	 * The ListAdapter methods answer with the group counterparts, so the groups alone act as list
	 * items.
	 */
	@Override
	public int getCount() {
		return this.getGroupCount();
	}
	
	@Override
	public Object getItem(int position) {
		return getGroup(position);
	}
	
	@Override
	public long getItemId(int position) {
		return getGroupId(position);
	}
	
	@Override
	public boolean isEnabled(int position) {
		return true;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Group views drawn through this path are always told they are collapsed.
		return getGroupView(position, false, convertView, parent);
	}

	@Override
	public int getItemViewType(int position) {
		return getGroupType(position);
	}
	
	@Override
	public int getViewTypeCount() {
		return getGroupTypeCount();
	}
}
