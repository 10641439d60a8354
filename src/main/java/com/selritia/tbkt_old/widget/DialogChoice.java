/*
 * Builds a selection dialog around a list of id/text items and writes the chosen texts,
 * comma-joined, into the TextView passed in. The constructor creates the dialog and list at once,
 * and the adapter reads itemDataList on every bind, so data can be set after construction. Radio
 * mode commits a selection on tap and hides the buttons. Multi-choice mode marks rows first and
 * commits only on confirm. The HashSet itemSelected holds the committed choice, and show copies it
 * back into each item's check flag so the rows match it.
 */
package com.selritia.tbkt_old.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selritia.tbkt_old.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class DialogChoice { 
	private Activity activity;
	private boolean isRadio = true;
	private ViewHolder viewHolder = new ViewHolder();
	private ArrayList<ItemData> itemDataList = new ArrayList<ItemData>();
	/**
	 * ItemData does not override equals or hashCode, so this set matches items by object identity;
	 * items from a newly supplied list never match earlier selections.
	 */
	private HashSet<ItemData> itemSelected = new HashSet<ItemData>();
	private TextView txt;
	/**
	 * Position of the default item; it stays 0 unless setDefaultIndex accepts a value.
	 */
	private int index = 0;
	private OnResultListener mOnResultListener;
	
	public DialogChoice(Activity activity,TextView txt, boolean isRadio) {
		this.activity=activity;
		this.txt=txt;
		this.isRadio=isRadio;
		initDialog();
	}
	
	/**
	 * Replaces the list reference without clearing itemSelected, so old selected objects stay in
	 * the set but match nothing in the new list.
	 */
	public void setData(ArrayList<ItemData> list){
		this.itemDataList=list;
	}
	
	/**
	 * Appends rather than replaces, and does nothing unless resources holds exactly two keys:
	 * resources[0] names the id entry and resources[1] the text entry of each map.
	 */
	public void setData(List<? extends Map<String, String>> list,String[] resources){
		if(resources.length==2){
			String id = resources[0];
			String text = resources[1];
			for (int i = 0; i < list.size(); i++) {
				Map<String, String>map = list.get(i);
				itemDataList.add(new ItemData(map.get(id), map.get(text)));
			}
		}
	}
	
	/**
	 * Out-of-range indexes are ignored. The item is added without clearing earlier selections, so
	 * in radio mode the data and default index should be set before any selection is made.
	 */
	public void setDefaultIndex(int index){
		if(index>=0 && index<itemDataList.size()){
			this.index=index;
			ItemData itemData = itemDataList.get(index);
			itemSelected.add(itemData);
			txt.setText(itemData.text);
		}
	}
	
	/**
	 * Returns the item at index, which is 0 by default, so this throws IndexOutOfBoundsException
	 * when the list is empty.
	 */
	public ItemData getDefaultValue(){
		return itemDataList.get(index);
	}
	
	public void show(){
		if(viewHolder.dialog!=null){
			for (ItemData item : itemDataList) {
				item.check = itemSelected.contains(item);
			}
			viewHolder.dialog.show();
		}
	}
	
	/**
	 * Runs from the constructor, so isRadio must already be assigned; the button wiring depends on
	 * it.
	 */
	private void initDialog() {
		viewHolder.dialog = new Dialog(activity,R.style.base_dialog);
		viewHolder.dialog.setContentView(R.layout.global_dialog_choice_listview);
		viewHolder.dialog.setCanceledOnTouchOutside(true);
		viewHolder.txt_title = (TextView) viewHolder.dialog.findViewById(R.id.txt_title);
		viewHolder.llayout_btns = (LinearLayout) viewHolder.dialog.findViewById(R.id.llayout_btns);
		viewHolder.btn_cancel = (Button) viewHolder.dialog.findViewById(R.id.btn_cancel);
		viewHolder.btn_config = (Button) viewHolder.dialog.findViewById(R.id.btn_config);

		viewHolder.txt_title.setText("请选择");
		if(isRadio){
			viewHolder.llayout_btns.setVisibility(View.GONE);
		}else{
			// The confirm button rebuilds itemSelected from the row flags before calling the
			// listener. The listener receives the live set, not a copy.
			viewHolder.btn_config.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getCheckboxItem();
					if(mOnResultListener!=null){
						mOnResultListener.doResult(itemSelected);
					}
					viewHolder.dialog.dismiss();
				}
			});
			viewHolder.btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewHolder.dialog.dismiss();
				}
			});
		}
		initListView();
	}

	private void initListView() {
		ListView listview = (ListView) viewHolder.dialog.findViewById(R.id.listview);
		final RepeatAdapter adapter = new RepeatAdapter();
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ItemData item = itemDataList.get(position);
				final Holder holder = (Holder) view.getTag();
				if (holder.radbtn_check.getVisibility()!=View.INVISIBLE) {
					if(isRadio){
						// Tapping the item that is already selected closes the dialog without
						// calling the listener again.
						if(itemSelected.contains(item)){
							viewHolder.dialog.dismiss();
						}else{
							item.check=true;
							// addSelectedItem clears every flag and the set in radio mode before
							// adding, so at most one item stays selected; the rebind below redraws
							// rows from the set.
							addSelectedItem(item);
							adapter.notifyDataSetChanged();
							holder.radbtn_check.setChecked(item.check);
							if(mOnResultListener!=null){
								mOnResultListener.doResult(itemSelected);
							}
							viewHolder.dialog.dismiss();
						}
					}else{
						// Multi-choice toggles only the row flag and colour; itemSelected is
						// rebuilt from these flags when the confirm button runs getCheckboxItem,
						// so cancelling leaves the old selection set, and show resets the flags from it.
						item.check=!item.check;
						if (item.check) {
							holder.radbtn_check.setChecked(true);
							view.setBackgroundColor(Color.parseColor("#DEE0E0"));
						} else {
							holder.radbtn_check.setChecked(false);
							view.setBackgroundColor(Color.parseColor("#ffffff"));
						}
					}
				}
			}
		});
	}

	/**
	 * Joins the texts of the selected items with commas and drops the last comma, e.g. "A","B"
	 * gives "A,B". The order follows HashSet iteration, not list order. An empty set gives "".
	 */
	private String getText() {
		StringBuffer str = new StringBuffer();
		for (ItemData item : itemSelected) {
			str.append(item.text).append(",");
		}
		if (str.length() > 0) {
			str.deleteCharAt(str.length() - 1);
		}
		return str.toString();
	}

	/**
	 * Resets every row flag, the committed set and the target text together.
	 */
	private void clearValue() {
		if (itemDataList != null) {
			for (ItemData item : itemDataList) {
				item.check = false;
			}
		}
		itemSelected.clear();
		if (txt != null) {
			txt.setText("");
		}
	}

	/**
	 * txt is refreshed after each addition, so during getCheckboxItem it shows the growing list
	 * and ends with every checked item.
	 */
	private void addSelectedItem(ItemData item) {
		if (isRadio) {
			clearValue();
		}
		itemSelected.add(item);
		txt.setText(getText());
	}

	/**
	 * In multi-choice mode addSelectedItem does not clear, so each checked item is added in turn.
	 */
	private void getCheckboxItem() {
		itemSelected.clear();
		for (ItemData item : itemDataList) {
			if (item.check) {
				addSelectedItem(item);
			}
		}
		// When nothing is checked, addSelectedItem never runs and the text would keep its old
		// value, so it is cleared here.
		if (itemSelected.size() < 1 && txt != null) {
			txt.setText("");
		}
	}
	
	public void setOnResultListener(OnResultListener mOnResultListener){
		this.mOnResultListener=mOnResultListener;
	}

	private class RepeatAdapter extends BaseAdapter {
		private LayoutInflater inflater = activity.getLayoutInflater();

		@Override
		public int getCount() {
			return itemDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions double as ids because items carry only string ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.global_dialog_choice_listview_item, null);
				holder = new Holder();
				holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
				holder.radbtn_check = (RadioButton) convertView.findViewById(R.id.radbtn_check);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			ItemData item = itemDataList.get(position);
			// The same RadioButton shows a dot in radio mode and a check mark in multi-choice
			// mode.
			if (isRadio) {
				holder.radbtn_check.setButtonDrawable(R.drawable.global_selector_radbtn_point);
			} else {
				holder.radbtn_check.setButtonDrawable(R.drawable.global_selector_radbtn_checkmark);
			}
			// In radio mode itemSelected is the source of truth for drawing and the check flag is
			// overwritten from it on every bind; in multi-choice mode the row flag is kept, so
			// toggles not yet confirmed survive a rebind.
			if (isRadio ? itemSelected.contains(item) : item.check) {
				item.check=true;
				convertView.setBackgroundColor(Color.parseColor("#DEE0E0"));
			} else {
				item.check=false;
				convertView.setBackgroundColor(Color.parseColor("#ffffff"));
			}
			holder.txt_name.setText(item.text);
			holder.txt_name.setTextColor(Color.BLACK);
			holder.radbtn_check.setChecked(item.check);
			holder.radbtn_check.setVisibility(View.VISIBLE);
			return convertView;
		}
		
	}

	/**
	 * This is a non-static inner class, so callers outside this class create items through an
	 * instance, as dialogChoice.new ItemData(id, text).
	 */
	public class ItemData {
		public String id;
		public String text;
		public boolean check = false;

		public ItemData(String id, String text) {
			super();
			this.text = text;
			this.id = id;
		}
	}
	
	private static class Holder {
		public TextView txt_name;
		public RadioButton radbtn_check;
	}
	
	private static class ViewHolder {
		public Dialog dialog;
		public TextView txt_title;
		public Button btn_cancel;
		public Button btn_config;
		public LinearLayout llayout_btns;
	}
	
	public interface OnResultListener{
		public void doResult(HashSet<ItemData> itemSelected);
	}
}
