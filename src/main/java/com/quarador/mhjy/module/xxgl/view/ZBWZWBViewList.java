/*
 * Shows the current user's equipment repair records from the bafc_zbwzwb table as a paged
 * pull-to-refresh list, and lets the user edit or delete a record. Pulling down or creating the
 * view loads page 1 and replaces the list. Pulling up loads the next page and appends it. A worker
 * thread runs the query and posts the rows to a Handler, which fills mBeans and the adapter on the
 * thread that built the view. A tap opens a reused edit dialog whose save runs doUpdateTask. A
 * long press confirms and runs doDeleteTask. Both tasks reload page 1 on success.
 */
package com.quarador.mhjy.module.xxgl.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.LEAP.Base.Objects.EntityBeanSet;
import com.quarador.LEAP.Base.Objects.SearchParameters;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.GlobalEventCode;
import com.quarador.android.ILSMsgListener;
import com.quarador.android.listview_library_refrush.ILoadingLayout;
import com.quarador.android.listview_library_refrush.PullToRefreshBase;
import com.quarador.android.listview_library_refrush.PullToRefreshBase.Mode;
import com.quarador.android.listview_library_refrush.PullToRefreshBase.OnRefreshListener2;
import com.quarador.android.listview_library_refrush.PullToRefreshListView;
import com.quarador.android.util.IntenetUtil;
import com.quarador.android.util.Util;
import com.quarador.android.widget.LoadingDialogView;
import com.quarador.mhjy.module.xxgl.adapter.ZBWZWBAdapter;
import com.quarador.mhjy.module.xxgl.util.EditLayout;
import com.quarador.mhjy.module.xxgl.util.EquipmentType;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for refresh gestures, item taps, long presses, framework messages and
 * Handler callbacks, so every event is routed through the methods below.
 */
public class ZBWZWBViewList extends LinearLayout implements OnRefreshListener2<ListView>, Callback, OnItemClickListener, ILSMsgListener, OnItemLongClickListener {

	private Context mContext = null;
	private PullToRefreshListView mListView = null;
	/**
	 * Passed to loadData to restart from page 1. The Handler message code for finished loads is
	 * this value plus one, 101.
	 */
	public final int TYPE_REFRESH = 100;
	/**
	 * Passed to loadData to append the page already set in mPageNum.
	 */
	public int TYPE_DOWNLOAD = 200;
	/**
	 * One-based page index sent with each query. Pull-up increments it first, and every failed or
	 * skipped append path decrements it again.
	 */
	private int mPageNum = 1;
	private int mPageSize = 10;
	private Handler mHandler = null;
	private boolean isConnected = true;
	/**
	 * Set while a query is in flight so that a second pull cannot start an overlapping query. It
	 * is cleared only in handleMessage or on the offline path.
	 */
	private boolean isLoading = false;
	/**
	 * Rows shown by the adapter. A refresh clears it on the worker thread, and each Handler result
	 * appends to it.
	 */
	private List<EntityBean> mBeans = null;
	private ZBWZWBAdapter adapter = null;
	private AlertDialog dialog = null;
	private LoadingDialogView loadingDialog;
	/**
	 * Id of the record last opened in the edit dialog. The save listener reads this field at click
	 * time.
	 */
	private String id = null;
	private AlertDialog deletDialog = null;
	private EditLayout editTextLayout_clbh_zbmc = null;
	private EditLayout editTextLayout_zbxx= null;
	private EditLayout editTextLayout_zblx= null;
	private EditLayout editTextLayout_gzyy= null;
	private EditLayout editTextLayout_sccj= null;
	private EditLayout editTextLayout_sqry= null;
	private EditLayout editTextLayout_bz = null;
	private TextView rightText = null;
	
	private int formLevel;

	/**
	 * The Handler must exist before initView, because initView calls loadData and that posts to
	 * mHandler. The Handler is bound to the looper of the constructing thread, so build this view
	 * on the UI thread.
	 */
	public ZBWZWBViewList(Context context, int formLevel) {
		super(context);
		this.mContext = context;
		loadingDialog = new LoadingDialogView(mContext);
		this.formLevel=formLevel;
		mHandler = new Handler(this);
		mBeans = new ArrayList<EntityBean>();
		initView();
	}

	/**
	 * Builds the list and its labels, hooks the listeners, sets the adapter and starts the first
	 * load. Any exception is only printed, which leaves the view empty.
	 */
	private void initView() {
		try {
			if (mContext == null) {
				return;
			}

			Resources res = mContext.getResources();
			DisplayMetrics dm = res.getDisplayMetrics();

			float density = dm.density;

			setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			setOrientation(VERTICAL);
			setBackgroundColor(Color.parseColor("#ffffff"));
			setClickable(false);

			mListView = new PullToRefreshListView(mContext);
			if (mListView != null) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				mListView.setLayoutParams(lp);
				mListView.setBackgroundColor(Color.parseColor("#ffffff"));
				this.addView(mListView);

				// BOTH enables the pull-down gesture (refresh) and the pull-up gesture (next
				// page).
				mListView.setMode(Mode.BOTH);

				ILoadingLayout startLabels = mListView.getLoadingLayoutProxy(true, false);
				startLabels.setPullLabel("下拉刷新…");// 刚下拉时，显示的提示
				startLabels.setReleaseLabel("放开以刷新…");// 下拉达到一定距离时，显示的提示
				startLabels.setRefreshingLabel("正在载入…");// 刷新时

				ILoadingLayout endLabels = mListView.getLoadingLayoutProxy(false, true);// 底部
				endLabels.setPullLabel("上拉加载…");// 刚上拉时，显示的提示
				endLabels.setReleaseLabel("放开以加载…");// 上拉达到一定距离时，显示的提示
				endLabels.setRefreshingLabel("正在载入更多…");// 刷新时
			}

			// Listeners are registered before the first loadData so that refresh callbacks and
			// framework messages are delivered from the start.
			regEvent(true);

			adapter = new ZBWZWBAdapter(mContext);
			mListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();

			loadData(TYPE_REFRESH);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	private void regEvent(boolean isRegist) {
		if (mListView != null) {
			mListView.setOnRefreshListener(isRegist ? this : null);
			mListView.setOnItemClickListener(isRegist ? this : null);
			mListView.getRefreshableView().setOnItemLongClickListener(isRegist ? this : null);
		}

		if (isRegist) {
			FrameworkManager.getInstance().addILSMsgListener(this);
		} else {
			FrameworkManager.getInstance().removeILSMsgListener(this);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing before adding means repeated attaches, after the add already done in regEvent,
		// try not to leave a second registration.
		FrameworkManager.getInstance().removeILSMsgListener(this);
		FrameworkManager.getInstance().addILSMsgListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		FrameworkManager.getInstance().removeILSMsgListener(this);
		super.onDetachedFromWindow();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// 设置刚下拉时显示的最后刷新时间
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于 : " + label);
		// loadData also resets the page on TYPE_REFRESH, but the reset here keeps the field right
		// even when loadData returns early because a load is running.
		mPageNum = 1;
		loadData(TYPE_REFRESH);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// 设置刚上拉时显示的最后刷新时间
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于 : " + label);
		// The page is advanced before loading. For example, from page 1 it becomes 2, and loadData
		// lowers it back to 1 if the load is skipped or fails.
		++mPageNum;
		loadData(TYPE_DOWNLOAD);
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == TYPE_REFRESH + 1) {
			isLoading = false;
			try {
				if (msg.obj != null) {
					EntityBean[] beans = (EntityBean[]) msg.obj;
					if (beans != null && beans.length > 0) {
						for (EntityBean bean : beans) {
							if (bean != null) {
								mBeans.add(bean);
							}
						}
					} else {
						Toast.makeText(mContext, "暂无数据", Toast.LENGTH_SHORT).show();
					}
				}
				adapter.updateListView(mBeans);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mListView.onRefreshComplete();
			}
		}
		return false;
	}

	/**
	 * The method sets or resets the page, then queries on a new thread. Every path that gets past
	 * the isLoading guard ends by sending code 101, so handleMessage always clears isLoading and
	 * stops the refresh animation.
	 */
	private void loadData(final int Type) {
		if (isLoading) {
			if (Type == TYPE_DOWNLOAD) {
				--mPageNum;
			}
			return;
		}
		isLoading = true;
		if (Type == TYPE_REFRESH) {
			mPageNum = 1;
		}
		// A network state of 0 means offline. The empty message with a null obj lets handleMessage
		// finish the pull gesture without changing the list.
		if (IntenetUtil.getNetworkState(mContext) == 0) {
			isConnected = false;
			isLoading = false;
			Toast.makeText(mContext, "无法连接网络", Toast.LENGTH_LONG).show();
			if (Type == TYPE_DOWNLOAD) {
				--mPageNum;
			}
			mHandler.sendEmptyMessage(TYPE_REFRESH + 1);
			return;
		}

		Thread getThread = new Thread(new Runnable() {
			@Override
			public void run() {
				EntityBean[] beans = null;
				try {
					// The clear happens on the worker thread just before the query, so on a
					// refresh the old rows are dropped even if the query then fails.
					if (Type == TYPE_REFRESH) {
						if (mBeans != null) {
							mBeans.clear();
						}
					}
					// The query keeps only rows whose creator equals the current user flag. The
					// search parameters add paging, newest createtime first, and no total count.
					String sql = "select * from bafc_zbwzwb where creator = '"+Global.getInstance().getUserflag()+"'";
					
					SearchParameters params = new SearchParameters("bafc_zbwzwb");
					params.setPageSize(mPageSize);
					params.setToCount(false);
					params.setPageNum(mPageNum);
					params.setOrder(" order by createtime desc");
					Log.e("--sql查询语句：", sql);
					EntityBeanSet result = Global.getInstance().call("beanToSearch", EntityBeanSet.class, params, sql);
					if (result != null) {
						beans = result.getResult();
					} else {
						if (Type == TYPE_DOWNLOAD) {
							--mPageNum;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (Type == TYPE_DOWNLOAD) {
						--mPageNum;
					}
				} finally {
					// The message is sent in finally, so a result, a null result and an exception
					// all reach handleMessage. The result arrives with beans still null in the
					// last two cases.
					if (mHandler != null) {
						Message msg = new Message();
						msg.what = TYPE_REFRESH + 1;
						msg.obj = beans;
						mHandler.sendMessage(msg);
					}
				}
			}
		});
		getThread.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		EntityBean bean = (EntityBean) parent.getItemAtPosition(position);
		setBuilderDialog(bean);
	}

	@Override
	public Object onLSMsg(int msgid, Object... params) {
		switch (msgid) {
		case GlobalEventCode.FormClose://刷新列表
			if(params != null && params.length>0){
				if("com.quarador.mhjy.module.xxgl.view.AddZBWZWBView".equals(params[0])){
					loadData(TYPE_REFRESH);
				}
			}
			break;

		default:
			break;
		}
		return null;
	}
	
	
	/**
	 * Passes when the number/name field is non-empty and at least one of info, type, reason, maker
	 * or applicant is non-empty. The remark field is not checked. For example, a number with only
	 * a reason passes, and a reason without a number fails.
	 */
	private boolean isRequiredFilled() {
		if (editTextLayout_clbh_zbmc.getEditText().getText().toString().length() > 0 && (editTextLayout_zbxx.getEditText().getText().toString().length() > 0||editTextLayout_zblx.getEditText().getText().toString().length() > 0||editTextLayout_gzyy.getEditText().getText().toString().length() > 0||editTextLayout_sccj.getEditText().getText().toString().length() > 0||editTextLayout_sqry.getEditText().getText().toString().length() > 0)){
			return true;
		}
		
		return false;
	};
	
	//显示类别列表
	
	public void showItems(Context context, final CharSequence[] items, String title, int itemIndex,final EditText editText) {
		try {
			if (context != null && items != null && items.length > 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(title);
				builder.setSingleChoiceItems(items, itemIndex, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							editText.setText(items[which]);
							dialog.cancel();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				builder.create().show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@SuppressWarnings("deprecation")
	public void setBuilderDialog(final EntityBean bean) {
		try {
			id = bean.getString("id");

			if (dialog == null) {
				ZBWZWBInfoLayout layout = new ZBWZWBInfoLayout(mContext, true);
				layout.getCommonTitleView().setVisibility(VISIBLE);
				editTextLayout_clbh_zbmc = layout.getEditTextLayout_clbh_zbmc();
				editTextLayout_zbxx=layout.getEditTextLayout_zbxx();
				editTextLayout_zblx=layout.getEditTextLayout_zblx();
				editTextLayout_gzyy=layout.getEditTextLayout_gzyy();
				editTextLayout_sccj=layout.getEditTextLayout_sccj();
				editTextLayout_sqry=layout.getEditTextLayout_sqry();
				editTextLayout_bz=layout.getEditTextLayout_bz();
				
				LinearLayout backLayout = layout.getBackLayout();
				rightText = layout.getRightText();
				editTextLayout_zblx.getEditText().setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The type field is filled only from the picker list, so its text can be
						// mapped back to a key when saving.
						showItems(mContext, EquipmentType.getIntance().getCharSequenceArray(), "装备类型", -1, editTextLayout_zblx.getEditText());
					}
				});

				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setView(layout);
                dialog = builder.create();
                // The title feature must be requested before the dialog is first shown, which is
                // why it comes right after create.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				backLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});
			}

			if (dialog != null) {
				if (bean != null) {
					// The stored type id is shown as its display name. The save listener turns the
					// name back into a key with getKey, or saves "" when the field is empty.
					editTextLayout_zblx.getEditText().setText(EquipmentType.getIntance().getValueFromID(bean.getString("zblx")));
					editTextLayout_clbh_zbmc.getEditText().setText(bean.getString("clbh", ""));
					editTextLayout_zbxx.getEditText().setText(bean.getString("zbxx", ""));
					editTextLayout_gzyy.getEditText().setText(bean.getString("gzyy", ""));
					editTextLayout_sccj.getEditText().setText(bean.getString("sccj", ""));
					editTextLayout_sqry.getEditText().setText(bean.getString("sqry", ""));
					editTextLayout_bz.getEditText().setText(bean.getString("bz", ""));

					rightText.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (isRequiredFilled()) {
								if (id != null) {
									EntityBean infos = new EntityBean("bafc_zbwzwb");
									infos.set("id", id);
									infos.set("zblx", editTextLayout_zblx.getEditText().getText().toString() !=null &&!"".equals(editTextLayout_zblx.getEditText().getText().toString())?EquipmentType.getIntance().getKey(editTextLayout_zblx.getEditText().getText().toString()):"");//装备类型
									infos.set("clbh", editTextLayout_clbh_zbmc.getEditText().getText().toString());
									infos.set("zbxx", editTextLayout_zbxx.getEditText().getText().toString());
									infos.set("gzyy", editTextLayout_gzyy.getEditText().getText().toString());
									infos.set("sccj", editTextLayout_sccj.getEditText().getText().toString());
									infos.set("sqry", editTextLayout_sqry.getEditText().getText().toString());
									infos.set("bz", editTextLayout_bz.getEditText().getText().toString());
									// Besides the edited fields, a save also stamps the current
									// user's full name, the user flag as creator and the current
									// time as update time.
									infos.set("wxxfzmc",Global.getInstance().getUserInfo().getFullName());
									infos.set("creator", Global.getInstance().getUserflag());
									infos.set("updatetime",Util.getCurTime(mContext, "yyyy-MM-dd HH:mm:ss"));//修改时间
									new doUpdateTask(infos, dialog).execute();
								}
							} else {
								Util.showToast(mContext, "还有必填项未填!");
							}
						}
					});
				}
				dialog.show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			EntityBean bean = (EntityBean) parent.getItemAtPosition(position);
			String beanid = bean.getString("id");
			EntityBean deletebean = new EntityBean("bafc_zbwzwb");
			deletebean.set("id", beanid);
			showDeleteDialog(deletebean);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
	@SuppressWarnings("deprecation")
	private void showDeleteDialog(final EntityBean deletebean) {
		if (deletDialog == null || !deletDialog.isShowing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("删除入库装备");
			builder.setMessage("是否删除");
			builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					deleteAction(deletebean);
				}
			});
			deletDialog = builder.create();
		}
		if (deletDialog != null && !deletDialog.isShowing()) {
			deletDialog.show();
		}
	}

	private void deleteAction(EntityBean deletebean) {
		// Passes the shared confirm dialog so the task can dismiss it when the call ends.
		new doDeleteTask(deletebean, deletDialog).execute();
	}
	
	/**
	 * 删除的异步请求
	 * 
	 */
	public class doDeleteTask extends AsyncTask<String, Void, Boolean> {
		private EntityBean bean;
		private AlertDialog deletedialog;

		public doDeleteTask(EntityBean bean, AlertDialog dialog) {
			this.bean = bean;
			this.deletedialog = dialog;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog.showDialog("处理中...");
		}

		@Override
		protected Boolean doInBackground(String... params) {
			return Global.getInstance().call("wfdelete", Boolean.class, bean);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			loadingDialog.cancelDialog();
			if (result != null && result) {
				Util.showToast(mContext, "删除成功！");
				loadData(TYPE_REFRESH);
				if (deletedialog != null) {
					deletedialog.dismiss();
				}
			} else {
				Util.showToast(mContext, "删除失败！");
				if (deletedialog != null) {
					deletedialog.dismiss();
				}
			}
		}
	}
	
	/**
	 * 更新的异步请求
	 * 
	 */
	public class doUpdateTask extends AsyncTask<String, Void, Boolean> {
		private EntityBean bean;
		private AlertDialog dialog;

		public doUpdateTask(EntityBean bean, AlertDialog dialog) {
			this.bean = bean;
			this.dialog = dialog;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog.showDialog("处理中...");
		}

		@Override
		protected Boolean doInBackground(String... params) {
			return Global.getInstance().call("wfupdate", Boolean.class, bean);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			loadingDialog.cancelDialog();
			if (result != null && result) {
				Toast.makeText(mContext, "修改成功", Toast.LENGTH_LONG).show();
				if (dialog != null) {
					dialog.dismiss();
				}
				loadData(TYPE_REFRESH);
			} else {
				Toast.makeText(mContext, "修改失败", Toast.LENGTH_LONG).show();
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		}
	}

}
