/*
 * Shows a pull-to-refresh list of bafc_mhjyjczb records whose wxxfzmc equals the signed-in user's
 * full name. Data is fetched one page at a time. Pulling down resets to page 1 and clears the
 * collected rows; pulling up asks for the next page and appends to it. Each query runs on a new
 * thread. The result is posted through mHandler to the constructing thread, where handleMessage
 * adds it to mBeans and hands the whole list to the adapter. isLoading blocks overlapping loads,
 * and mPageNum is moved back whenever a next-page load is refused, fails or comes back empty. A
 * framework FormClose message naming AddZBCKMXView triggers a reload from page 1.
 */
package com.quarador.mhjy.module.xxgl.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.quarador.android.widget.LoadingDialogView;
import com.quarador.mhjy.module.xxgl.adapter.ZBYLAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 装备一览列表
 */
public class ZBYLViewList extends LinearLayout implements PullToRefreshBase.OnRefreshListener2<ListView>, Handler.Callback,
		AdapterView.OnItemClickListener, ILSMsgListener {

	private Context mContext = null;
	private PullToRefreshListView mListView = null;
	/**
	 * Also used as the Handler message code for "no data or failed". Message code 101 carries
	 * results.
	 */
	public final int TYPE_REFRESH = 100; // 刷新
	public int TYPE_DOWNLOAD = 200; // 下载
	/**
	 * One-based page to request. It is raised before a next-page load and lowered again if that
	 * page brings nothing, so the next pull asks for the same page.
	 */
	private int mPageNum = 1;
	private int mPageSize = 10;
	private Handler mHandler = null;
	private boolean isConnected = true;
	/**
	 * Set on the calling thread in loadData. It is cleared in handleMessage, or right away on the
	 * no-network path.
	 */
	private boolean isLoading = false;
	/**
	 * Rows from every page loaded since the last refresh. A refresh clears it on the worker thread
	 * before querying.
	 */
	private List<EntityBean> mBeans = null;
	private ZBYLAdapter adapter = null; // 装备一览列表
	private LoadingDialogView loadingDialog; // 自定义loading
	private int formLevel = 0;

	/**
	 * mHandler and mBeans must exist before initView, because initView calls loadData, which uses
	 * both. Handler(this) binds to the constructing thread's Looper.
	 */
	public ZBYLViewList(Context context, int formLevel) {
		super(context);
		this.mContext = context;
		this.formLevel = formLevel;
		loadingDialog = new LoadingDialogView(mContext);
		mHandler = new Handler(this);
		mBeans = new ArrayList<>();
		initView();
	}

	private void initView() {

		try {

			if (mContext == null) {
				return;
			}

			LinearLayout.LayoutParams lp = null;
			float scale = mContext.getResources().getDisplayMetrics().density;

			this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			this.setOrientation(LinearLayout.VERTICAL);
			this.setBackgroundColor(Color.parseColor("#ffffff"));
			this.setClickable(false);

			mListView = new PullToRefreshListView(mContext);
			if (mListView != null) {
				lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				mListView.setLayoutParams(lp);
				mListView.setBackgroundColor(Color.parseColor("#ffffff"));
				this.addView(mListView);
				// BOTH enables the pull-down gesture (head labels) and the pull-up gesture (foot
				// labels) set below.
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
				ILoadingLayout startLabels = mListView.getLoadingLayoutProxy(true, false);
				startLabels.setPullLabel("下拉刷新…");
				startLabels.setReleaseLabel("放开以刷新…");
				startLabels.setRefreshingLabel("正在载入…");

				ILoadingLayout endLabels = mListView.getLoadingLayoutProxy(false, true);
				endLabels.setPullLabel("上拉加载…");
				endLabels.setReleaseLabel("放开以加载…");
				endLabels.setRefreshingLabel("正在载入更多…");
			}
			// Hooks the refresh and item-click listeners and adds this view to FrameworkManager's
			// message listeners.
			regEvent(true);

			adapter = new ZBYLAdapter(mContext);
			mListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			// 刷新数据
			loadData(TYPE_REFRESH);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * true attaches the list listeners and the framework listener; false detaches all of them.
	 */
	private void regEvent(boolean action) {
		if (null != mListView) {
			mListView.setOnRefreshListener(action ? this : null);
			mListView.setOnItemClickListener(action ? this : null);
		}

		if (action) {
			FrameworkManager.getInstance().addILSMsgListener(this);
		} else {
			FrameworkManager.getInstance().removeILSMsgListener(this);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing before adding keeps the registration made in regEvent from being added twice
		// when the view is attached.
		FrameworkManager.getInstance().removeILSMsgListener(this);
		FrameworkManager.getInstance().addILSMsgListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Unregistering on detach stops FormClose reloads for a view that is off screen.
		FrameworkManager.getInstance().removeILSMsgListener(this);
		super.onDetachedFromWindow();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于 : " + label);
		// A pull-down always restarts from page 1. The TYPE_REFRESH load clears mBeans before
		// querying.
		mPageNum = 1;
		loadData(TYPE_REFRESH);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于 : " + label);
		// Raised before loading. loadData moves it back if the load is skipped, fails or returns
		// no rows.
		mPageNum++;
		loadData(TYPE_DOWNLOAD);
	}

	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {
		// No data, a null result or an exception: clear the busy flag, show the toast, stop the
		// pull indicator and hide the dialog.
		case TYPE_REFRESH:
			isLoading = false;
			Util.showToast(mContext, "暂无数据");
			mListView.onRefreshComplete();
			loadingDialog.cancelDialog();
			break;
		// Results: non-null beans are appended to mBeans. An empty or null array shows the "no
		// data" toast, and the adapter still receives the existing list.
		case 101: // 查询结果
			isLoading = false;
			try {
				if (msg.obj != null) {
					EntityBean[] beans = (EntityBean[]) msg.obj;
					if (beans != null && beans.length > 0) {
						for (EntityBean entityBean : beans) {
							if (entityBean == null) {
								continue;
							}
							mBeans.add(entityBean);
						}
					} else {
						Util.showToast(mContext, "暂无数据");
					}
				}
				// The whole collected list is passed each time, so page 2 rows appear below the
				// page 1 rows.
				adapter.updateListView(mBeans);
				loadingDialog.cancelDialog();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs even if the cast or the adapter update throws, so the pull indicator and
				// dialog always stop.
				mListView.onRefreshComplete();
				loadingDialog.cancelDialog();
			}
			break;
		default:
			break;
		}
		// Returning false also lets the Handler's own handleMessage run.
		return false;
	}

	/**
	 * 加载数据
	 * 
	 * @param type
	 */
	private void loadData(final int type) {
		// A load is already running. A pull-up that raised mPageNum from 3 to 4 is set back to 3
		// here, so the next pull asks for page 4 again.
		if (isLoading) {
			if (type == TYPE_DOWNLOAD) {
				mPageNum--;
			}
			return;
		}
		isLoading = true;
		// A network state of 0 counts as offline. The load ends here with a toast, a page rollback
		// and a stopped indicator.
		if (IntenetUtil.getNetworkState(mContext) == 0) {
			isConnected = false;
			isLoading = false;
			Toast.makeText(mContext, "无法连接网络", Toast.LENGTH_LONG).show();
			if (type == TYPE_DOWNLOAD) {
				mPageNum--;
			}
			mListView.onRefreshComplete();
			return;
		}
		loadingDialog.showDialog("加载中...");
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					if (type == TYPE_REFRESH && mBeans != null) {
						mBeans.clear();
					}
					// The WHERE clause matches wxxfzmc against the user's full name. Quotes are
					// doubled, so O'Neil becomes 'O''Neil'. A null name becomes the quoted text
					// 'null'.
					String sqlPrefix = "select * from bafc_mhjyjczb where";
					String fullName = Global.getInstance().getUserInfo().getFullName();
					if (fullName != null) {
						// 转义单引号，防止SQL注入
						fullName = fullName.replace("'", "''");
					}
					String wxxfzmc = "'" + fullName + "'";
					String sql = sqlPrefix + " wxxfzmc = " + wxxfzmc + "";
					// Page size, page number and order are passed through SearchParameters rather
					// than written into the SQL. setToCount(false) passes false to the count
					// setting.
					SearchParameters sp = new SearchParameters("bafc_mhjyjczb");
					sp.setPageSize(mPageSize);
					sp.setToCount(false);
					sp.setPageNum(mPageNum);
					sp.setOrder(" order by createtime desc");
					Log.e("--sql查询语句：", sql);
					// Runs the remote "beanToSearch" call with the parameters and SQL. A null set
					// is treated as a failure in the else branch.
					EntityBeanSet beanSet = Global.getInstance().call("beanToSearch",
							EntityBeanSet.class, sp, sql);
					if (beanSet != null) {
						EntityBean[] beans = beanSet.getResult();
						// An empty next page rolls back mPageNum, but the 101 message is still
						// sent, so handleMessage shows the "no data" toast.
						if (type == TYPE_DOWNLOAD && (beans == null || beans.length == 0)) {
							mPageNum--;
						}
						if (mHandler != null) {
							Message msg = new Message();
							msg.what = 101;
							msg.obj = beans;
							mHandler.sendMessage(msg);
						}
					} else {
						if (type == TYPE_DOWNLOAD) {
							mPageNum--;
						}
						if (mHandler != null) {
							Message msg = new Message();
							msg.what = TYPE_REFRESH;
							msg.obj = null;
							mHandler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					// Any exception in the query gets the same rollback and the same TYPE_REFRESH
					// failure message as a null result.
					e.printStackTrace();
					if (type == TYPE_DOWNLOAD) {
						mPageNum--;
					}
					if (mHandler != null) {
						mHandler.sendEmptyMessage(TYPE_REFRESH);
					}
				}
			}
		}).start();
	}

	/**
	 * 列表点击...
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	/**
	 * Reloads from page 1 only for FormClose when the first argument equals that class name
	 * string. It returns null for every message.
	 */
	@Override
	public Object onLSMsg(int msgid, Object... objs) {
		if (msgid == GlobalEventCode.FormClose) {
			if (objs != null && objs.length > 0) {
				if ("com.quarador.mhjy.module.xxgl.view.AddZBCKMXView".equals(objs[0])) {
					mPageNum = 1;
					loadData(TYPE_REFRESH);
				}
			}
		}
		return null;
	}

}
