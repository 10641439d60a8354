/*
 * Shows the user's saved exercise collections in a list, where each row opens a detail screen and
 * a delete icon removes the entry after confirmation. onCreate sets the layout, then runs initUI
 * and initData. loadData fetches the list through ExerciseCollectionService and appends it into
 * the shared pageData, which the PageDataAdapter renders. A delete sends the row's parentId to the
 * service, and on success drops matching rows from pageData and notifies the adapter. refresh
 * clears the list and reloads it, except on its first call.
 */
package com.selritia.tbkt_old.activity.practice;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selritia.common.util.Logger;
import com.selritia.tbkt_old.R;
import com.selritia.tbkt_old.activity.ListActivityBase;
import com.selritia.tbkt_old.dataservice.collection.ExerciseCollectionService;
import com.selritia.tbkt_old.model.PageData;
import com.selritia.tbkt_old.model.collection.ExerciseCollection;
import com.selritia.tbkt_old.util.DataViewBinder;
import com.selritia.tbkt_old.util.PageDataAdapter;
import com.selritia.tbkt_old.util.Util;
import com.selritia.tbkt_old.util.http.request.Param;
import com.selritia.tbkt_old.widget.ActionBar;

import java.util.ArrayList;

public class CollectionActivity extends ListActivityBase<ExerciseCollection>
		implements Refreshable {
	private final String TAG = "<CollectionActivity>";
	/**
	 * Makes refresh ignore its first call; every call to refresh sets it to false.
	 */
	private boolean isFirst = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collectactivity_main);
		// initActionBar, initAdapter and the response callbacks all use activity, so it is set
		// before initUI and initData run.
		activity = this;
		initUI();
		initData();
	}
	
	@Override
	public void onClick(View v) {
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		// Reloads here come from refresh() and errorReload(), which both go through initData.
		disableRefresh();
	}
	
	@Override
	public void initActionBar() {
		actionBar=new ActionBar(activity, false);
		// The shared action bar include is hidden, so this screen shows no global title bar.
		findViewById(R.id.include_global_actionbar).setVisibility(View.GONE);
	}
	
	@Override
	public void initAdapter() {
		adapter = new PageDataAdapter<ExerciseCollection>(activity, pageData,
				new DataViewBinder<ExerciseCollection>() {

					@Override
					public View getView(final ExerciseCollection data,
							View convertView, ViewGroup parent) {
						// The inflater is fetched lazily from the system service the first time a
						// row is built.
						if (CollectionActivity.this.inflater == null) {
							CollectionActivity.this.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						}
						// A fresh view is inflated for every row and convertView is ignored, so
						// each row's listeners close over that row's own data.
						View view = CollectionActivity.this.inflater.inflate(R.layout.collection_listitem,
										null);
						TextView txt_papertag=(TextView) view.findViewById(R.id.txt_papertag);
						TextView txt_title=(TextView) view.findViewById(R.id.txt_title);
						TextView txt_content=(TextView) view.findViewById(R.id.txt_content);
						TextView txt_name=(TextView) view.findViewById(R.id.txt_name);
						TextView txt_time=(TextView) view.findViewById(R.id.txt_time);
						ImageView img_delete=(ImageView) view.findViewById(R.id.img_delete);
						String papertag=data.getPaperTagName();
						// A non-empty tag is shown, and three known tag names get their own colour
						// while others keep the layout's colour. A null or empty tag hides the
						// label.
						if (papertag!=null&&!papertag.equals("")) {
							txt_papertag.setText(papertag);
							if (papertag.equals("基础练习")) {
								txt_papertag.setTextColor(Color.parseColor("#8acee3"));
							}else if (papertag.equals("专题练习")) {
								txt_papertag.setTextColor(Color.parseColor("#a4cf51"));
							}else if (papertag.equals("综合测试")) {
								txt_papertag.setTextColor(Color.parseColor("#e3a27f"));
							}
						}else {
							txt_papertag.setVisibility(View.GONE);
						}
						txt_title.setText(data.getPaperName());
						txt_content.setText(data.getGradeName()+" "+data.getCourseName());
						txt_name.setText(data.getPaperCreateUserName());
						txt_time.setText(Util.longToStrng(data.getCreateTime()));
						view.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Bundle bundle=new Bundle();
								// The detail screen receives parentId under the key "id", the same
								// id that deletion uses.
								bundle.putString("id", data.getParentId());
								Util.startActivity(activity,
										ProblemDetailActivity.class, bundle);
							}
						});
						
						img_delete.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Deletion only happens if the confirm dialog runs its Runnable.
								setDeleteResoucesDialog(data.getParentId());
							}
						});
						
						return view;
					}
				});

		setListAdapter(adapter);
	}
	
	@Override
	public void initData() {
		super.initData();
		
	}
	
	/**
	 * Posts parentId to the delete endpoint and reads the JSON reply. A result of 0 counts as
	 * success and the "data" field is shown as a toast. Any other result shows the
	 * network-abnormal toast and leaves the list untouched.
	 */
	private void deleteCollection(final String id) {
		ArrayList<Param> params = new ArrayList<Param>();
		params.add(new Param("parentId", id));

		ExerciseCollectionService.beginGetDeleteById(params,
				new ResponseHandler() {
					@Override
					public void onSuccess(String arg0) {
						Logger.info("AAA", "---->arg0:" + arg0);
						JSONObject jo=JSONObject.parseObject(arg0);
						String ar=jo.getString("data");
						int result = jo.getIntValue("result");
						if (result == 0) {
							// Drops rows with the deleted parentId from the local list, so the
							// view updates without a reload.
							for (int i = 0; i < pageData.getList().size(); i++) {
                                 if (pageData.getList().get(i).getParentId().equals(id)) {
									pageData.getList().remove(i);
								}
							}
							adapter.notifyDataSetChanged();
							Util.showToast(activity, ar);
						}else {
							Util.showToast(activity, R.string.network_abnormal);
						}
					}
				});
	}
	
	private void setDeleteResoucesDialog(final String id) {
		// The confirm dialog is attached to the parent activity, and the Runnable is its confirm
		// action.
		Util.showDialogDelete(activity.getParent(), new Runnable() {

			@Override
			public void run() {
				deleteCollection(id);

			}
		}, null);
	}
	
	@Override
	public void loadData() {
		// The progress dialog opens here and is dismissed at the start of onSuccess. No paging or
		// filter params are sent.
		Util.showDialogProgress(this.getParent());
		ArrayList<Param> params = new ArrayList<Param>();
		ExerciseCollectionService.beginGetListData(params, new ResponseHandler() {

			@Override
			public void onSuccess(String arg0) {
				Util.dismissDialogProgress();
				Logger.info("AAA", "arg0:" + arg0);
				PageData<ExerciseCollection> pd = ExerciseCollectionService
						.getExerciseCollectionDataFormString(arg0);
				// A null or empty page leaves the current list as it is and shows the no-data
				// toast.
				if (pd != null && pd.getList() != null
						&& pd.getList().size() > 0) {
					// Results are appended, not swapped in, so a reload needs pageData cleared
					// first; refresh does this.
					pageData.getList().addAll(pd.getList());
					adapter.notifyDataSetChanged();
				} else {
					Util.showToast(activity, R.string.no_data);
				}
			}
		});
	}
	
	@Override
	public void errorReload() {
		// A retry simply re-runs initData.
		initData();	
		}
	
	@Override
	public void refresh() {
		// The first call only flips isFirst. From the second call on, the list is cleared, the
		// adapter is notified so the old rows vanish, and initData reloads.
		if (!isFirst) {
			pageData.getList().clear();
			adapter.notifyDataSetChanged();
			initData();
		}
		isFirst = false;
	}

}
