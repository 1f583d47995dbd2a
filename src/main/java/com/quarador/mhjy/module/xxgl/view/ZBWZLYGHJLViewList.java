/*
 * Shows a pull-to-refresh, paged list of the current user's bafc_zbwzlyghrecord rows, where
 * tapping a row opens an edit dialog and long-pressing it offers deletion. Loading runs on a plain
 * thread that sends a message with what 101 through mHandler, and handleMessage then appends the
 * rows to mBeans and hands them to the adapter. mPageNum, mBeans and isLoading are shared by the
 * pull callbacks, the worker thread and the handler. A refresh resets to page 1 and clears the
 * list, while a pull-up moves to the next page and rolls back on failure. A successful update or
 * delete, or a FormClose event naming AddZBWZLYGHJLView, triggers a fresh page-1 load.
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
import com.quarador.mhjy.module.xxgl.adapter.ZBWZLYGHJLAdapter;
import com.quarador.mhjy.module.xxgl.util.EditLayout;
import com.quarador.mhjy.module.xxgl.util.EquipmentType;

import java.util.ArrayList;
import java.util.List;

/**
 * 装备物资领用归还记录
 * 
 * */
public class ZBWZLYGHJLViewList extends LinearLayout implements PullToRefreshBase.OnRefreshListener2<ListView>,
		Handler.Callback, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ILSMsgListener {
	private Context mContext = null;
	private PullToRefreshListView mListView = null;
	/**
	 * Load modes passed to loadData: TYPE_REFRESH restarts at page 1 and replaces the list,
	 * TYPE_DOWNLOAD appends the next page.
	 */
	public final int TYPE_REFRESH = 100;
	public int TYPE_DOWNLOAD = 200;
	/**
	 * One-based page sent to the server; a pull-up increments it first, and a cancelled, failed or
	 * empty-result pull-up decrements it back.
	 */
	private int mPageNum = 1;
	private int mPageSize = 10;
	private Handler mHandler = null;
	private boolean isConnected = true;
	/**
	 * Guards against overlapping loads; set in loadData before the thread starts and cleared in
	 * handleMessage or on the no-network path.
	 */
	private boolean isLoading = false;
	/**
	 * Rows accumulated across pages; cleared on the worker thread for a refresh and appended to on
	 * the handler's thread.
	 */
	private List<EntityBean> mBeans = null;
	private ZBWZLYGHJLAdapter adapter = null;
	/**
	 * Edit dialog built on the first tap and reused afterwards; the EditLayout fields below point
	 * into its layout.
	 */
	private AlertDialog dialog = null;
	/**
	 * Id of the record last opened in the edit dialog, read by the save click listener when it
	 * builds the update bean.
	 */
	private String id = null;
	private AlertDialog deletDialog = null;
	private EditLayout editTextLayout_zblx = null;
	private EditLayout editTextLayout_lysj = null;
	private EditLayout editTextLayout_lysl = null;
	private EditLayout editTextLayout_lyry = null;
	private EditLayout editTextLayout_yjghsj = null;
	private EditLayout editTextLayout_ghry = null;
	private EditLayout editTextLayout_ghsl = null;
	private EditLayout editTextLayout_sjghsj = null;
	private EditLayout editTextLayout_bz = null;
	private TextView rightText = null;
	private int formLevel = -1;
	private LoadingDialogView loadingDialog = null;
	/**
	 * mHandler and mBeans must exist before initView, because initView starts the first load at
	 * once; Handler(this) routes worker messages to handleMessage on the constructing thread's
	 * looper.
	 */
	public ZBWZLYGHJLViewList(Context context, int form_Level) {
		super(context);
		mContext = context;
		this.formLevel = form_Level;
		loadingDialog = new LoadingDialogView(mContext);
		mHandler = new Handler(this);
		mBeans = new ArrayList<EntityBean>();
		initView();
	}

	private void initView() {
		try {
			if (mContext == null) {
				return;
			}
			// density is computed but not used below.
			float density = mContext.getResources().getDisplayMetrics().density;
			this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			this.setOrientation(LinearLayout.VERTICAL);
			this.setBackgroundColor(Color.parseColor("#ffffff"));
			this.setClickable(false);
			mListView = new PullToRefreshListView(mContext);
			if (mListView != null) {
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				mListView.setLayoutParams(lp);
				mListView.setBackgroundColor(Color.parseColor("#ffffff"));
				addView(mListView);

				// BOTH enables the header (pull down, onPullDownToRefresh) and the footer (pull
				// up, onPullUpToRefresh).
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
				// (true, false) addresses only the header labels; the later (false, true) call
				// addresses only the footer labels.
				ILoadingLayout startLabels = mListView.getLoadingLayoutProxy(true, false);
				startLabels.setPullLabel("下拉刷新…");
				startLabels.setReleaseLabel("放开以刷新…");
				startLabels.setRefreshingLabel("正在载入…");
				ILoadingLayout endLabels = mListView.getLoadingLayoutProxy(false, true);
				endLabels.setPullLabel("上拉加载…");
				endLabels.setReleaseLabel("放开以加载…");
				endLabels.setRefreshingLabel("正在载入更多…");
			}
			regEvent(true);

			adapter = new ZBWZLYGHJLAdapter(mContext);
			mListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			// Initial load of page 1 once the listeners and adapter are in place; any exception in
			// setup is only printed.
			loadData(TYPE_REFRESH);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * true wires this view as refresh, click and long-click listener and registers it with
	 * FrameworkManager; false clears and unregisters them.
	 */
	private void regEvent(boolean regEvent) {
		if (mListView != null) {
			mListView.setOnRefreshListener(regEvent ? this : null);
			mListView.setOnItemClickListener(regEvent ? this : null);
			// The long-click listener goes on the inner ListView returned by getRefreshableView.
			mListView.getRefreshableView().setOnItemLongClickListener(regEvent ? this : null);
		}
		if (regEvent) {
			FrameworkManager.getInstance().addILSMsgListener(this);
		} else {
			FrameworkManager.getInstance().removeILSMsgListener(this);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing first keeps a repeated attach from adding this listener a second time, since
		// the constructor already registered it.
		FrameworkManager.getInstance().removeILSMsgListener(this);
		FrameworkManager.getInstance().addILSMsgListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Unregistering on detach stops FormClose events from reaching a view that is off screen.
		FrameworkManager.getInstance().removeILSMsgListener(this);
		super.onDetachedFromWindow();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Stamps the header with the current time; page is reset here and again inside loadData.
		String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于 : " + label);
		mPageNum = 1;
		loadData(TYPE_REFRESH);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于 : " + label);
		// Example: with pages 1 to 3 shown, this makes 4; if that load is cancelled, fails or
		// returns no set, mPageNum returns to 3 so the next pull-up retries page 4.
		mPageNum++;
		loadData(TYPE_DOWNLOAD);
	}

	@Override
	public boolean handleMessage(Message message) {
		// Only the what 101 message from loadData is handled; arg1 1 means the worker caught an
		// exception, and obj is the EntityBean array or null.
		if (message.what == 101) {
			isLoading = false;
			if (message.arg1 == 1) {
				Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
			}
			try {
				if (message.obj != null) {
					// Null entries are skipped; an empty array shows the no-data toast but still
					// updates the adapter, so an empty refresh leaves an empty list.
					EntityBean[] beans = (EntityBean[]) message.obj;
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
				// Runs even when obj is null, so the adapter always gets the current mBeans.
				adapter.updateListView(mBeans);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// In finally so the header or footer spinner stops even if updating the adapter
				// throws.
				mListView.onRefreshComplete();
			}
		}
		// Returning false lets the Handler fall through to its own handleMessage.
		return false;
	}

	/**
	 * Undoes a pull-up's page increment and ends the spinner; onRefreshComplete is posted so it
	 * runs after the current pull callback returns.
	 */
	private void cancelLoad(int Type) {
		if (Type == TYPE_DOWNLOAD) {
			mPageNum--;
		}
		if (mListView != null) {
			mListView.post(new Runnable() {
				@Override
				public void run() {
					mListView.onRefreshComplete();
				}
			});
		}
	}

	private void loadData(final int Type) {
		// A request made while another load runs is dropped, not queued, and its page increment is
		// rolled back.
		if (isLoading) {
			cancelLoad(Type);
			return;
		}
		isLoading = true;
		int state = IntenetUtil.getNetworkState(mContext);
		// A state of 0 is treated as no connection: the flag is cleared again and the request
		// cancelled, so no thread starts.
		if (state == 0) {
			isConnected = false;
			isLoading = false;
			Toast.makeText(mContext, "无法连接网络", Toast.LENGTH_LONG).show();
			cancelLoad(Type);
			return;
		}
		// Needed because FormClose, update and delete call loadData(TYPE_REFRESH) without going
		// through onPullDownToRefresh.
		if (Type == TYPE_REFRESH) {
			mPageNum = 1;
		}
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {

				EntityBeanSet eset = null;
				EntityBean[] bean = null;
				boolean failed = false;
				try {
					// Rows are filtered by creator equal to the current user's flag; paging and
					// the createtime-descending order come from SearchParameters.
					String sql = "select * from bafc_zbwzlyghrecord where creator = '"+Global.getInstance().getUserflag()+"'";
					SearchParameters spara = new SearchParameters("bafc_zbwzlyghrecord");
					spara.setPageSize(mPageSize);
					// No total count is requested; end of data shows only as an empty result.
					spara.setToCount(false);
					spara.setPageNum(mPageNum);
					spara.setOrder(" order by createtime desc");
					Log.e("--sql查询语句：", sql);
					eset = Global.getInstance().call("beanToSearch", EntityBeanSet.class, spara, sql);
					// The clear happens after the server call and before the handler appends, so a
					// refresh that returns no set still empties the list.
					if (Type == TYPE_REFRESH) {
						if (mBeans != null) {
							mBeans.clear();
						}
					}
					if (eset != null) {
						bean = eset.getResult();
					} else {
						// A null set on a pull-up rolls the page back so the same page is asked
						// for next time.
						if (Type == TYPE_DOWNLOAD) {
							mPageNum--;
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					failed = true;
					if (Type == TYPE_DOWNLOAD) {
						mPageNum--;
					}
				} finally {
					// Sent from finally so isLoading is reset even after an exception; bean stays
					// null in that case.
					if (mHandler != null) {
						Message msg = new Message();
						msg.what = 101;
						msg.arg1 = failed ? 1 : 0;
						msg.obj = bean;
						mHandler.sendMessage(msg);
					}
				}
			}
		});
		thread.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each list item is an EntityBean from the adapter; the edit dialog is filled from it.
		EntityBean bean = (EntityBean) parent.getItemAtPosition(position);
		setBuilderDialog(bean);
	}

	/**
	 * Single-choice picker: the chosen entry is copied into editText and the dialog closed; a
	 * checkedItem of -1 preselects nothing, and a null or empty items array shows nothing.
	 */
	public void showItems(Context mContext, final CharSequence[] items, String title, int checkedItem,
			final EditText editText) {
		try {
			if (mContext != null && items != null && items.length > 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(title);
				builder.setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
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

	/**
	 * Date picker that writes the finished date string into editText; cancelling only dismisses
	 * it.
	 */
	public void ShowDateDialog(final EditText editText) {
		LDateTimeDialog dialogs = new LDateTimeDialog(mContext, 2, 1, 20);
		// 移除“设置”
		dialogs.removeButton(2);
		// 修改“取消”按钮的文本
		dialogs.addButton(1, "取消");
		// 添加“设置”按钮
		dialogs.addButton(2, "设置");
		dialogs.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		dialogs.setOnLDateTimeDialogFinishListener(new LDateTimeDialog.OnLDateTimeDialogFinishListener() {

			@Override
			public void onLDateTimeDialogFinish(String date) {
				editText.setText(date);
			}
		});
		dialogs.show();
	}

	/**
	 * The first call builds the dialog and caches its field references, and every call refills the
	 * fields from bean, with missing keys shown as empty text.
	 */
	public void setBuilderDialog(EntityBean bean) {
		try {
			id = bean.getString("id");
			if (dialog == null) {
				ZBWZLYGHJLInfoLayout layout = new ZBWZLYGHJLInfoLayout(mContext, true);
				layout.getCommonTitleView().setVisibility(View.VISIBLE);
				editTextLayout_zblx = layout.getEditTextLayout_zblx();
				editTextLayout_lysj = layout.getEditTextLayout_lysj();
				editTextLayout_lysl = layout.getEditTextLayout_lysl();
				editTextLayout_lyry = layout.getEditTextLayout_lyry();
				editTextLayout_yjghsj = layout.getEditTextLayout_yjghsj();
				editTextLayout_ghry = layout.getEditTextLayout_ghry();
				editTextLayout_ghsl = layout.getEditTextLayout_ghsl();
				editTextLayout_sjghsj = layout.getEditTextLayout_sjghsj();
				editTextLayout_bz = layout.getEditTextLayout_bz();
				LinearLayout backLayout = layout.getBackLayout();
				rightText = layout.getRightText();
				// The zblx field opens the EquipmentType picker, and the three time fields open
				// the date dialog.
				editTextLayout_zblx.getEditText().setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ZBWZLYGHJLViewList.this.showItems(mContext, EquipmentType.getIntance()
								.getCharSequenceArray(), "装备类型", -1, editTextLayout_zblx.getEditText());
					}
				});
				editTextLayout_lysj.getEditText().setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ShowDateDialog(editTextLayout_lysj.getEditText());
					}
				});
				editTextLayout_yjghsj.getEditText().setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ShowDateDialog(editTextLayout_yjghsj.getEditText());
					}
				});
				editTextLayout_sjghsj.getEditText().setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ShowDateDialog(editTextLayout_sjghsj.getEditText());
					}
				});
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setView(layout);
				dialog = builder.create();
				// The title feature is requested before the dialog is first shown.
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				backLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (dialog != null) {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
						}
					}
				});
			}
			if (dialog != null) {
				if (bean != null) {
					// zblx is stored as an id and shown as its EquipmentType display value.
					editTextLayout_zblx.getEditText().setText(
							EquipmentType.getIntance().getValueFromID(bean.getString("zblx")));
					editTextLayout_lysj.getEditText().setText(bean.getString("lysj", ""));
					editTextLayout_lysl.getEditText().setText(bean.getString("lysl", ""));
					editTextLayout_lyry.getEditText().setText(bean.getString("lyry", ""));
					editTextLayout_yjghsj.getEditText().setText(bean.getString("yjghsj", ""));
					editTextLayout_ghry.getEditText().setText(bean.getString("ghry", ""));
					editTextLayout_ghsl.getEditText().setText(bean.getString("ghsl", ""));
					editTextLayout_sjghsj.getEditText().setText(bean.getString("sjghsj", ""));
					editTextLayout_bz.getEditText().setText(bean.getString("bz", ""));
					// The save listener is replaced on every open; it reads the shared id field,
					// so it saves the record from the latest tap.
					rightText.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (ZBWZLYGHJLViewList.this.isRequiredFilled()) {
								if (id != null) {
									final EntityBean entityBean = new EntityBean("bafc_zbwzlyghrecord");
									entityBean.set("id", id);
									// The display text is mapped back to its EquipmentType key,
									// and empty text is stored as "".
									entityBean.set(
											"zblx",
											editTextLayout_zblx.getEditText().getText().toString() == null
													|| "".equals(editTextLayout_zblx.getEditText().getText()
															.toString()) ? "" : EquipmentType.getIntance()
													.getKey(editTextLayout_zblx.getEditText().getText().toString()));
									entityBean.set("lysj", editTextLayout_lysj.getEditText().getText().toString());
									entityBean.set("lysl", editTextLayout_lysl.getEditText().getText().toString());
									entityBean.set("lyry", editTextLayout_lyry.getEditText().getText().toString());
									entityBean.set("yjghsj", editTextLayout_yjghsj.getEditText().getText().toString());
									entityBean.set("ghry", editTextLayout_ghry.getEditText().getText().toString());
									entityBean.set("ghsl", editTextLayout_ghsl.getEditText().getText().toString());
									entityBean.set("sjghsj", editTextLayout_sjghsj.getEditText().getText().toString());
									entityBean.set("bz", editTextLayout_bz.getEditText().getText().toString());
									// Every save also sets wxxfzmc, creator and updatetime from
									// the current user and clock.
									entityBean.set("wxxfzmc", Global.getInstance().getUserInfo().getFullName());
									entityBean.set("creator", Global.getInstance().getUserflag());
									entityBean.set("updatetime",
											Util.getCurTime(mContext, "yyyy-MM-dd HH:mm:ss"));
									// The edit dialog is handed to the task so it can close it
									// once the server answers.
									ZBWZLYGHJLViewList.this.new doUpdateTask(entityBean,
											dialog).execute();
								}
							} else {
								// On failed validation the dialog stays open with the entered
								// values.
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
	 * zblx must be non-empty and at least one of the other eight fields non-empty; for example
	 * zblx plus only bz gives true, while an empty zblx gives false whatever else is filled.
	 */
	private boolean isRequiredFilled() {
		return (editTextLayout_zblx.getEditText().getText().toString().length() > 0
				&& (editTextLayout_lysj.getEditText().getText().toString().length() > 0
				|| editTextLayout_lysl.getEditText().getText().toString().length() > 0
				|| editTextLayout_lyry.getEditText().getText().toString().length() > 0
				|| editTextLayout_yjghsj.getEditText().getText().toString().length() > 0
				|| editTextLayout_ghry.getEditText().getText().toString().length() > 0
				|| editTextLayout_ghsl.getEditText().getText().toString().length() > 0
				|| editTextLayout_sjghsj.getEditText().getText().toString().length() > 0 || editTextLayout_bz
				.getEditText().getText().toString().length() > 0));
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			String okey = ((EntityBean) parent.getItemAtPosition(position)).getString("id");
			EntityBean entityBean = new EntityBean("bafc_zbwzlyghrecord");
			entityBean.set("id", okey);
			showDeleteDialog(entityBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	@Override
	public Object onLSMsg(int what, Object... obj) {
		if (what == GlobalEventCode.FormClose) {
			if (obj != null && obj.length > 0) {
				if ("com.quarador.mhjy.module.xxgl.view.AddZBWZLYGHJLView"
						.equals(obj[0])) {
					loadData(TYPE_REFRESH);
				}
			}
		}
		return null;
	}
	private void showDeleteDialog(final EntityBean deletebean) {
		// The dialog is rebuilt whenever it is not showing, so its confirm button captures the
		// bean of the latest long press.
		if (deletDialog == null || !deletDialog.isShowing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("删除入库装备");
			builder.setMessage("是否删除");
			// The positive button, labelled 取消, only dismisses; the negative one, labelled 确定,
			// starts the delete.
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
		if (deletDialog != null) {
			if (!deletDialog.isShowing()) {
				deletDialog.show();
			}
		}
	}

	private void deleteAction(final EntityBean bean) {

		// deletDialog is passed so the task can close it after the server answers.
		new doDeleteTask(bean, deletDialog).execute();
	}

	/**
	 * Shows the loading dialog, calls wfdelete in the background, then hides it, reloads page 1
	 * only on a true result and dismisses the confirm dialog in both cases.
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
			return Global.getInstance().call("wfdelete", Boolean.class, bean);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			loadingDialog.cancelDialog();
			// A null result counts as failure.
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
	 * Same flow as doDeleteTask using wfupdate; its dialog field hides the outer dialog field and
	 * holds the edit dialog, dismissed in both cases.
	 */
	public class doUpdateTask extends AsyncTask<String, Void, Boolean> {

		private EntityBean bean = null;
		private AlertDialog dialog = null;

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
				// The reload runs only after a successful update, so a failed save leaves the list
				// as it was.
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
