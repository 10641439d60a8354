/*
 * Binds CategoryModel items to filter cells. A selected cell gets white text on a background
 * drawable, and an unselected one gets grey text on white. Selection lives on each model's
 * isSelected flag, which changeState limits to at most one item; since the models belong to the
 * caller's list, the caller sees these flags too. In show-point mode a cell also shows a sign icon
 * when CustomChoise returns a publish id for that item's id.
 */
package com.selritia.tbkt_old.widget.filterview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.model.category.CategoryModel;
import com.selritia.tbkt_old.model.category.CustomChoise;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 筛选项适配器
 */
public class RRTPointAdapter extends BaseAdapter {

	/** 是否为多选 */
	private boolean multiChoose;
	private Context mContext;
	private ArrayList<CategoryModel> mList;

	/** 判断是否被选中 */
	private boolean isChoose;

	/**
	 * Holds one flag per item, each set to false, and is rebuilt by setList. getChooseItem returns
	 * the index of the first true flag, or -1.
	 */
	private Vector<Boolean> mImage_bs = new Vector<Boolean>();
	
	private boolean isShowPoint;

	public RRTPointAdapter(Context context, ArrayList<CategoryModel> list,boolean showpoint) {
		this.mContext = context;
		mList = list;

		for (int i = 0; i < mList.size(); i++) {
			mImage_bs.add(false);
		}
		isShowPoint = showpoint;

	}

	/** 多选点击 */
	public void setIsMult(boolean isMulti) {
		multiChoose = isMulti;
	}

	private int lastPosition = -1;

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are inflated once and then reused through the holder kept in the view's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.filterview_item, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.filterview_tv_name);
			
			holder.sign = (ImageView) convertView
					.findViewById(R.id.filterview_iv_sign);
			holder.rl_item = (RelativeLayout) convertView
					.findViewById(R.id.filterview_rl_item);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CategoryModel c = (CategoryModel) getItem(position);
		
		holder.name.setText(c.getName());
		// 选中或未选中的字体颜色处理
		if (c.isSelected) {
			holder.name.setTextColor(Color.parseColor("#ffffff"));
			holder.rl_item.setBackgroundResource(R.drawable.filterview_item_bg);
		} else {
			holder.name.setTextColor(Color.parseColor("#666666"));
			holder.rl_item.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		
		//若有值则显示精选
		holder.sign.setVisibility(View.GONE);
		if(isShowPoint && !TextUtils.isEmpty(CustomChoise.getPublishIdByCourseId(mContext, c.getId()))){
			holder.sign.setVisibility(View.VISIBLE);
		}

		return convertView;
	}
	
	public class ViewHolder 
	{
		/** 年级、科目 */
		public TextView name;
		/** 小图标 */
		public ImageView sign;
		/** 整个布局 */
		public RelativeLayout rl_item;
	}


	public void setList(ArrayList<CategoryModel> list) {
		mList = list;
		// Resets the flags and isChoose to match the new list before redrawing.
		mImage_bs.clear();
		isChoose = false;
		for (int i = 0; i < mList.size(); i++) {
			mImage_bs.add(false);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Clears every flag and then sets one, so changeState(2) on four items leaves only item 2
	 * selected. Passing -1 leaves no item selected.
	 */
	public void changeState(int position) {
		
		for(CategoryModel c : mList){
			c.isSelected = false;
		}
		
		if(position != -1){
			mList.get(position).isSelected = true;
		}
		
		this.notifyDataSetChanged();
	}
	

	/** 是否被选中 */
	public boolean isChoose() {
		return isChoose;
	}

	public int getChooseItem() {
		for (int i = 0; i < mImage_bs.size(); i++) {
			if (true == mImage_bs.get(i)) {
				return i;
			}
		}
		return -1;
	}
}
