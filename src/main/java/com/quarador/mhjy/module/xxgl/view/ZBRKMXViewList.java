/*
 * Shows a paged, pull-to-refresh list of bafc_mhjyjczbmx rows whose creator is the current user's
 * flag, newest createtime first. A pull down reloads page 1 and a pull up appends the next page.
 * loadData runs the search on a worker thread and posts the result to handleMessage through
 * mHandler. mBeans, mPageNum and isLoading are shared between the two threads. Tapping a row opens
 * a reusable edit dialog that saves through wfupdate, and a long press asks before deleting
 * through wfdelete; after either call succeeds, page 1 is reloaded.
 */
package com.quarador.mhjy.module.xxgl.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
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
import com.quarador.android.listview_library_refrush.PullToRefreshListView;
import com.quarador.android.util.IntenetUtil;
import com.quarador.android.util.Util;
import com.quarador.android.widget.LDateTimeDialog;
import com.quarador.android.widget.LoadingDialogView;
import com.quarador.mhjy.module.xxgl.adapter.ZBRKMXAdapter;
import com.quarador.mhjy.module.xxgl.util.EditLayout;
import com.quarador.mhjy.module.xxgl.util.EquipmentType;

import java.util.ArrayList;
import java.util.List;

/**
 * The view is its own listener for refresh, item clicks, long clicks, handler messages and
 * framework messages, so every callback reads and writes the same fields below.
 */
public class ZBRKMXViewList extends LinearLayout implements
		PullToRefreshBase.OnRefreshListener2<ListView>, Handler.Callback,
		AdapterView.OnItemClickListener, ILSMsgListener,
		AdapterView.OnItemLongClickListener {
	private Context mContext = null;
	private PullToRefreshListView mListView = null;
	/**
	 * The worker reports every finished query with what = TYPE_REFRESH + 1 (101), whatever the
	 * load type, and handleMessage checks only that code.
	 */
	public final int TYPE_REFRESH = 100;
	public int TYPE_DOWNLOAD = 200;
	/**
	 * A 1-based page index sent to the search. A pull up increments it before loading, and
	 * loadData or its worker decrements it when a next-page load fails, e.g. 2 → 3 → 2 when there
	 * is no network.
	 */
	private int mPageNum = 1;
	private int mPageSize = 10;
	private Handler mHandler = null;
	private boolean isConnected = true;
	/**
	 * Set by loadData and cleared in handleMessage or on the no-network path. While it is true,
	 * further loadData calls and pull ups return at once.
	 */
	private boolean isLoading = false;
	/**
	 * Rows handed to the adapter. A refresh clears it in the worker thread and a next-page load
	 * appends to it.
	 */
	private List<EntityBean> mBeans = null;
	private ZBRKMXAdapter adapter = null;
	private int mDeletePosition = 0;
	private AlertDialog dialog = null;
	/**
	 * Key of the row last opened by setBuilderDialog, read when its save button builds the update.
	 */
	private String id = null;
	private AlertDialog deletDialog = null;
	private EditLayout editTextLayout_zblx = null;
	private EditLayout editTextLayout_rksl = null;
	private EditLayout editTextLayout_rksj = null;
	private EditLayout editTextLayout_zbgly = null;
	private EditLayout editTextLayout_zbxn = null;
	private EditLayout editTextLayout_sxsj = null;
	private TextView rightText = null;
	private int formLevel;
	private LoadingDialogView loadingDialog;

	@SuppressWarnings("static-access")
	public ZBRKMXViewList(Context context, int formLevel) {
		super(context);
		this.mContext = context;
		this.formLevel = formLevel;
		loadingDialog = new LoadingDialogView(mContext);
		// Bound to the looper of the constructing thread, so handleMessage runs there and not on
		// the query thread.
		mHandler = new Handler(this);
		mBeans = new ArrayList<EntityBean>();
		initView();

	}

	private void initView() {
		try {
			if (mContext == null || mContext == null)
				return;
			float density = mContext.getResources().getDisplayMetrics().density;
			LayoutParams linear = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			this.setLayoutParams(linear);
			this.setOrientation(LinearLayout.VERTICAL);
			this.setBackgroundColor(Color.parseColor("#ffffff"));
			this.setClickable(false);
			mListView = new PullToRefreshListView(mContext);
			if (mListView != null) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				mListView.setLayoutParams(params);
				mListView.setBackgroundColor(Color.parseColor("#ffffff"));
				this.addView(mListView);
				// BOTH enables pull down to reload and pull up for the next page. The start proxy
				// labels the header and the end proxy labels the footer.
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
				ILoadingLayout startLabels = mListView.getLoadingLayoutProxy(
						true, false);
				startLabels.setPullLabel("下拉刷新…");
				startLabels.setReleaseLabel("放开以刷新…");
				startLabels.setRefreshingLabel("正在载入…");
				ILoadingLayout endLabels = mListView.getLoadingLayoutProxy(
						false, true);
				endLabels.setPullLabel("上拉加载…");
				endLabels.setReleaseLabel("放开以加载…");
				endLabels.setRefreshingLabel("正在载入更多…");
			}
			// List callbacks and the framework listener are registered before the first page load
			// that follows.
			regEvent(true);
			adapter = new ZBRKMXAdapter(mContext);
			mListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			loadData(TYPE_REFRESH);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void regEvent(boolean isReg) {
		if (mListView != null) {
			mListView.setOnRefreshListener(isReg ? this : null);
			mListView.setOnItemClickListener(isReg ? this : null);
			mListView.getRefreshableView().setOnItemLongClickListener(
					isReg ? this : null);
		}
		if (isReg) {
			FrameworkManager.getInstance().addILSMsgListener(this);
		} else {
			FrameworkManager.getInstance().removeILSMsgListener(this);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// regEvent(true) in initView has already added this view. Here it is removed and added
		// again on each attach, and onDetachedFromWindow removes it, so a detached view stops
		// reloading on FormClose events.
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
		String label = DateUtils.formatDateTime(mContext,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于 : "
				+ label);

		// loadData resets this too; setting it here keeps it at 1 even when loadData returns early
		// because a load is already running.
		mPageNum = 1;
		loadData(TYPE_REFRESH);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(mContext,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于 : "
				+ label);

		// Checked before the increment, so an ignored pull up does not skip a page.
		if (isLoading)
			return;
		mPageNum++;
		loadData(TYPE_DOWNLOAD);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Posted from the worker's finally block. obj is null when the call threw or returned no
		// set: the adapter is then refreshed with the unchanged list and no toast appears. An
		// empty array shows the no-data toast, and null entries are skipped.
		if (msg.what == TYPE_REFRESH + 1) { // 刷新
			isLoading = false;
			try {
				if (msg.obj != null) {
					EntityBean[] beans = (EntityBean[]) msg.obj;
					if (beans != null && beans.length > 0) {
						for (EntityBean item : beans) {
							if (item != null)
								mBeans.add(item);
						}
					} else {
						Toast.makeText(mContext, "暂无数据", Toast.LENGTH_SHORT)
								.show();
					}
				}
				// Runs for refreshes and next pages alike; after a refresh the worker has already
				// cleared mBeans, so it holds just this page.
				adapter.updateListView(mBeans);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Stops the header or footer indicator even if the cast or the adapter update
				// throws.
				mListView.onRefreshComplete();
			}
		}
		return false;
	}

	/**
	 * TYPE_REFRESH starts again from page 1 and empties mBeans before querying, so the page
	 * replaces the list. TYPE_DOWNLOAD keeps it, so the page is appended.
	 */
	private void loadData(final int Type) {

		// Only one query runs at a time; a call made while loading is dropped, not queued.
		if (isLoading)
			return;

		isLoading = true;
		// A state of 0 is handled as offline: the flag is released, a next-page increment is
		// undone and the indicator is stopped before returning.
		int netType = IntenetUtil.getNetworkState(mContext);
		if (netType == 0) {
			isConnected = false;
			isLoading = false;
			if (Type == TYPE_DOWNLOAD) {
				mPageNum--;
			}
			mListView.onRefreshComplete();
			Toast.makeText(mContext, "无法连接网络", Toast.LENGTH_LONG).show();
			return;
		}
		if (Type == TYPE_REFRESH) {
			mPageNum = 1;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				EntityBeanSet beanSet = null;
				EntityBean[] beans = null;
				try {
					// Because the list is cleared here, before the query, a refresh whose call
					// then fails ends with handleMessage showing an empty list.
					if (Type == TYPE_REFRESH && mBeans != null) {
						mBeans.clear();
					}
					// escape quotes so the user flag cannot break out of the SQL literal
					String sql = "select * from bafc_mhjyjczbmx where creator = '"
							+ String.valueOf(Global.getInstance().getUserflag())
									.replace("'", "''") + "'";
					SearchParameters search = new SearchParameters(
							"bafc_mhjyjczbmx");
					// mPageSize and mPageNum select the page; with size 10, a pull up from page 2
					// asks for page 3.
					search.setPageSize(mPageSize);
					search.setToCount(false);
					search.setPageNum(mPageNum);

					String sql_order = " order by createtime desc";
					search.setOrder(sql_order);
					Log.e("--sql查询语句：", sql);
					// Blocking remote call on this worker thread. The sql text carries the creator
					// filter and search carries the table, paging and ordering.
					beanSet = Global.getInstance().call(
							"beanToSearch", EntityBeanSet.class, search, sql);
					if (beanSet != null) {
						beans = beanSet.getResult();
					} else {
						if (Type == TYPE_DOWNLOAD) {
							// Paging is rolled back when the call returns null or throws. An empty
							// page leaves mPageNum advanced.
							mPageNum--;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (Type == TYPE_DOWNLOAD) {
						mPageNum--;
					}
				} finally {
					// A message is posted on every path, and that message is what clears
					// isLoading. beans stays null after an exception or a null set.
					if (mHandler != null) {
						Message message = new Message();
						message.what = TYPE_REFRESH + 1;
						message.obj = beans;
						mHandler.sendMessage(message);
					}
				}

			}
		}).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		EntityBean bean = (EntityBean) parent.getItemAtPosition(position);
		setBuilderDialog(bean);

	}

	public void setBuilderDialog(final EntityBean bean) {
		try {
			// Kept in a field so the save listener installed below always updates the row opened
			// last.
			id = bean.getString("id");
			// The info dialog and its field references are built once and reused; later calls only
			// refill the fields.
			if (dialog == null) {
				final ZBRKMXInfoLayout infoLayout = new ZBRKMXInfoLayout(
						mContext, true);
				infoLayout.getCommonTitleView().setVisibility(View.VISIBLE);
				editTextLayout_zblx = infoLayout.getEditTextLayout_zblx();
				editTextLayout_rksl = infoLayout.getEditTextLayout_rksl();
				editTextLayout_rksj = infoLayout.getEditTextLayout_rksj();
				editTextLayout_zbgly = infoLayout.getEditTextLayout_zbgly();
				editTextLayout_zbxn = infoLayout.getEditTextLayout_zbxn();
				editTextLayout_sxsj = infoLayout.getEditTextLayout_sxsj();

				LinearLayout backLayout = infoLayout.getBackLayout();
				rightText = infoLayout.getRightText();
				editTextLayout_zblx.getEditText().setOnClickListener(
						new View.OnClickListener() {

							public void onClick(View v) {
								showItems(
										mContext,
										EquipmentType.getIntance()
												.getCharSequenceArray(),
										"装备类型", -1,
										editTextLayout_zblx.getEditText());
							}
						});
				editTextLayout_rksj.getEditText().setOnClickListener(
						new View.OnClickListener() {

							public void onClick(View v) {
								ShowDateDialog(editTextLayout_rksj
										.getEditText());
							}
						});
				editTextLayout_sxsj.getEditText().setOnClickListener(
						new View.OnClickListener() {

							public void onClick(View v) {
								ShowDateDialog(editTextLayout_sxsj
										.getEditText());
							}
						});
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setView(infoLayout);
				dialog = builder.create();
				// Must come before show(). The layout supplies its own title view, made visible
				// above.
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
					// The type is stored as an id and shown as its display value; saving converts
					// it back with getKey.
					editTextLayout_zblx.getEditText().setText(
							EquipmentType.getIntance().getValueFromID(
									bean.getString("zblx")));
					editTextLayout_rksj.getEditText().setText(
							bean.getString("rksj", ""));
					editTextLayout_rksl.getEditText().setText(
							bean.getString("rksl", ""));
					editTextLayout_zbgly.getEditText().setText(
							bean.getString("zbglr", ""));
					editTextLayout_zbxn.getEditText().setText(
							bean.getString("zbxn", ""));
					editTextLayout_sxsj.getEditText().setText(
							bean.getString("sxsj", ""));
					// A new listener is set on each open. It reads id and the edit fields when
					// save is tapped, not values captured now.
					rightText.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							// Saving requires isRequiredFilled() to return true, which happens when at
							// least one field group holds text.
							if (isRequiredFilled()) {
								if (id != null) {
									final EntityBean bean_ = new EntityBean(
											"bafc_mhjyjczbmx");
									bean_.set(
											"id",
											id);
									// An empty type field is saved as an empty string; otherwise
									// the display text is mapped back to its key.
									bean_.set(
											"zblx",
											editTextLayout_zblx.getEditText()
													.getText().toString() == null
													|| "".equals(editTextLayout_zblx
															.getEditText()
															.getText()
															.toString()) ? ""
													: EquipmentType
															.getIntance()
															.getKey(editTextLayout_zblx
																	.getEditText()
																	.getText()
																	.toString()));
									bean_.set(
											"rksj",
											editTextLayout_rksj.getEditText()
													.getText().toString());
									bean_.set(
											"rksl",
											editTextLayout_rksl.getEditText()
													.getText().toString());
									bean_.set(
											"zbglr",
											editTextLayout_zbgly.getEditText()
													.getText().toString());
									bean_.set(
											"zbxn",
											editTextLayout_zbxn.getEditText()
													.getText().toString());
									bean_.set(
											"sxsj",
											editTextLayout_sxsj.getEditText()
													.getText().toString());
									// The save also stamps the current user's full name and flag
									// and the current time in yyyy-MM-dd HH:mm:ss form.
									bean_.set("wxxfzmc", Global
											.getInstance().getUserInfo().getFullName());
									bean_.set("creator", Global
											.getInstance().getUserflag());
									bean_.set("updatetime", Util
											.getCurTime(mContext,
													"yyyy-MM-dd HH:mm:ss"));

									// The task dismisses this dialog whether the update succeeds
									// or fails, and reloads page 1 only on success.
									new doUpdateTask(bean_, dialog)
											.execute(new String[0]);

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

	/**
	 * True when zblx has text, together with rksj, rksl or sxsj, as in AddZBRKMXView.
	 */
	private boolean isRequiredFilled() {
		// The parentheses group the three alternatives, so zblx is always required; the ternary
		// only yields the boolean.
		return editTextLayout_zblx.getEditText().getText().toString().length() > 0
				&& (editTextLayout_rksj.getEditText().getText().toString()
						.length() > 0
				|| editTextLayout_rksl.getEditText().getText().toString()
						.length() > 0
				|| editTextLayout_sxsj.getEditText().getText().toString()
						.length() > 0) ? true : false;
	}

	@Override
	public Object onLSMsg(int msgId, Object... params) {
		// Reloads page 1 when either of the two named add views reports that it closed. Other
		// events and form names are ignored, and null is returned in every case.
		if (msgId == GlobalEventCode.FormClose) {
			if (params != null) {
				if (params.length > 0
						&& "com.quarador.mhjy.module.xxgl.view.AddZBRKMXView"
								.equals(params[0])) {
					loadData(TYPE_REFRESH);
				} else if (params.length > 0
						&& "com.quarador.mhjy.module.xxgl.view.AddZBCKMXView"
								.equals(params[0])) {
					loadData(TYPE_REFRESH);
				}
			}
		}
		return null;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long rowId) {
		try {
			// Only the id is copied into a fresh bean, so the delete request carries just the key.
			// Returning true consumes the long press, so onItemClick does not also open the edit
			// dialog.
			EntityBean bean = (EntityBean) parent.getItemAtPosition(position);
			final String ID = bean.getString("id");
			bean = new EntityBean("bafc_mhjyjczbmx");
			bean.set("id", ID);
			showDeleteDialog(bean);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	private void showDeleteDialog(final EntityBean deletebean) {
		// rebuilt for each request so the confirm button deletes the current item
		if (deletDialog == null || !deletDialog.isShowing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("删除入库装备");
			builder.setMessage("是否删除");
			builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface di, int which) {
					di.dismiss();
				}
			});
			// The negative button carries the confirm label and runs the delete; the positive one
			// only dismisses.
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface di, int which) {
					deleteAction(deletebean);
				}
			});
			deletDialog = builder.create();
		}
		if (deletDialog != null && !deletDialog.isShowing()) {
			deletDialog.show();
		}
	}

	private void deleteAction(EntityBean bean) {
		// deletDialog is passed so the task can dismiss it when the call finishes.
		new doDeleteTask(bean, deletDialog).execute(new String[0]);
	}

	public void showItems(Context context, final CharSequence[] items,
			String dialog_title, int checkedItem, final EditText editText) {
		try {
			// Nothing is shown for a null context or for a null or empty item list.
			if (context == null || items == null || items.length <= 0)
				return;
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(dialog_title);
			// A checkedItem of -1 shows no preselected entry. Picking one copies its text into
			// editText and closes the list.
			builder.setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					try {
						editText.setText(items[item]);
						dialog.cancel();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The finish callback writes the chosen time string straight into editText; cancelling only
	 * dismisses.
	 */
	public void ShowDateDialog(final EditText editText) {
		final LDateTimeDialog lDateTimeDialog = new LDateTimeDialog(mContext,
				2, 1, 20);
		lDateTimeDialog.removeButton(2);
		lDateTimeDialog.addButton(1, "取消");
		lDateTimeDialog.addButton(2, "设置");
		lDateTimeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface di) {
				di.dismiss();
			}
		});
		lDateTimeDialog
				.setOnLDateTimeDialogFinishListener(new LDateTimeDialog.OnLDateTimeDialogFinishListener() {
					public void onLDateTimeDialogFinish(String time) {
						editText.setText(time);
					}
				});
		lDateTimeDialog.show();
	}

	/**
	 * Runs wfdelete off the UI thread, with a loading dialog shown in onPreExecute and cancelled
	 * in onPostExecute.
	 */
	public class doDeleteTask extends AsyncTask<String, Void, Boolean> {
		private EntityBean bean = null;
		private AlertDialog deletedialog = null;

		public doDeleteTask(EntityBean bean, AlertDialog deletedialog) {
			this.bean = bean;
			this.deletedialog = deletedialog;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog.showDialog("处理中...");
		}

		@Override
		protected Boolean doInBackground(String... params) {
			return Global.getInstance().call("wfdelete",
					Boolean.class, bean);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			loadingDialog.cancelDialog();
			// A null result counts as failure. The confirm dialog is dismissed on both paths.
			if (result != null && result) {
				Util.showToast(mContext, "删除成功！");
				// The reload starts again from page 1.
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
	 * Same flow as doDeleteTask but with wfupdate; dialog is the shared info dialog from
	 * setBuilderDialog.
	 */
	public class doUpdateTask extends AsyncTask<String, Void, Boolean> {
		private EntityBean bean = null;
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
			return Global.getInstance().call("wfupdate",
					Boolean.class, bean);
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
				// The reload runs after the dismiss; if a query is already running, loadData drops
				// this call.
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
