/*
 * Shows a pull-to-refresh list of records from the bafc_respond table whose sid equals the jid of
 * the bean passed to setGetBean. setGetBean therefore has to be called before init, which starts
 * the first load. Pulling down reloads from page 1, and pulling up asks for the next page of 10
 * with createtime descending. Each query runs on a worker thread and posts its outcome to
 * mHandler: what 101 carries the result array, and 100 means no result or a failure. handleMessage
 * then clears isLoading, appends the rows to mBeans and passes them to the adapter, and tapping a
 * row announces it with a FormClose event and closes the screen.
 */
package com.quarador.mhjy.module.jqxx.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.LEAP.Base.Objects.EntityBeanSet;
import com.quarador.LEAP.Base.Objects.SearchParameters;
import com.quarador.android.FormParameter;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.GlobalEventCode;
import com.quarador.android.LFView;
import com.quarador.android.listview_library_refrush.ILoadingLayout;
import com.quarador.android.listview_library_refrush.PullToRefreshBase;
import com.quarador.android.listview_library_refrush.PullToRefreshBase.Mode;
import com.quarador.android.listview_library_refrush.PullToRefreshBase.OnRefreshListener2;
import com.quarador.android.listview_library_refrush.PullToRefreshListView;
import com.quarador.android.util.IntenetUtil;
import com.quarador.android.util.Util;
import com.quarador.android.widget.LoadingDialogView;
import com.quarador.mhjy.module.common.CommonTitleView;
import com.quarador.mhjy.module.jqxx.adapter.DWTableAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DWTableListView extends LFView implements OnRefreshListener2<ListView>, Callback,
		OnItemClickListener, OnClickListener {
	private Context mContext = null;
	private LinearLayout bodyView = null; // 总的布局
	private LinearLayout backLayout = null; // 左侧的返回按钮

	private LinearLayout bodyLayout = null; // 主体的全部布局
	private float mDensity = 1; // 像素密度
	private LinearLayout.LayoutParams params = null; // 布局属性参数

	private PullToRefreshListView mListView = null;

	// 数据加载的类型
	public final int TYPE_REFRESH = 100;
	/**
	 * These load types are separate from the handler message codes 100 and 101, even though
	 * TYPE_REFRESH shares the value 100.
	 */
	public int TYPE_DOWNLOAD = 200;
	
	//页码
	private int mPageNum = 1;
	private int mPageSize = 10;
	private Handler mHandler = null;
	// 是否有网络连接
	private boolean isConnected = true;

	/**
	 * Set by loadData and cleared either on the main thread in handleMessage or on the offline
	 * path; while it is true, new loads are refused.
	 */
	private boolean isLoading = false;//是否正在加载

	private List<EntityBean> mBeans = null;

	private EntityBean getBean;
	private DWTableAdapter adapter = null;
	
	private LoadingDialogView loadingDialog;
	public DWTableListView(Context context) {
		super(context);
		this.mContext = context;
		loadingDialog = new LoadingDialogView(mContext);
		// The handler binds to the looper of the thread running the constructor, so handleMessage
		// runs there and may touch views.
		mHandler = new Handler(this);
		mBeans = new ArrayList<EntityBean>();
	}
	
	public void setGetBean(EntityBean getBean) {
		this.getBean = getBean;
	}
	
	@Override
	public FormParameter getFormParameter() {
		return null;
	}

	@Override
	public View getView() {
		return bodyView;
	}

	@Override
	public void init() {
		try {
			if (null == mContext) {
				return;
			}

			mDensity = mContext.getResources().getDisplayMetrics().density;
			bodyView = new LinearLayout(mContext);
			if (null != bodyView) {
				params = new LinearLayout.LayoutParams(-1, -1);
				bodyView.setLayoutParams(params);
				bodyView.setOrientation(LinearLayout.VERTICAL);
				bodyView.setBackgroundColor(Color.parseColor("#ffffff"));

				CommonTitleView view = new CommonTitleView(mContext);
				view.setTitleText("队伍列表");
				view.getBackText().setVisibility(View.GONE);
				view.getTitleRightImage().setVisibility(View.GONE);
				view.setBackgroundColor(Color.parseColor("#393A3F"));
				view.getRightLayout().setVisibility(View.INVISIBLE);
				backLayout = view.getBackLayout();
				if (null != backLayout) {
					backLayout.setPadding((int)(6 * mDensity), 0, (int)(6 * mDensity), 0);
				}

				bodyView.addView(view);

				bodyLayout = new LinearLayout(mContext);
				if (null != bodyLayout) {
					params = new LinearLayout.LayoutParams(-1, 0);
					params.weight = 1;
					bodyLayout.setLayoutParams(params);
					bodyLayout.setBackgroundColor(Color.parseColor("#ffffff"));
					bodyLayout.setOrientation(LinearLayout.VERTICAL);
					bodyView.addView(bodyLayout);

					initMenu();
				}
			}
			// Must run after initMenu has created mListView, because regEvent and setAdapter both
			// use it.
			regEvent(true);
			
			adapter = new DWTableAdapter(mContext);
			mListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			
			loadData(TYPE_REFRESH);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initMenu() {
		if (null != bodyLayout) {
			mListView = new PullToRefreshListView(mContext);
			if (null != mListView) {
				params = new LinearLayout.LayoutParams(-1, -1);
				if (null != params) {
					mListView.setLayoutParams(params);
					mListView.setBackgroundColor(Color.parseColor("#ffffff"));
					bodyLayout.addView(mListView);
				}
				// BOTH enables pull-down at the top and pull-up at the bottom, which call
				// onPullDownToRefresh and onPullUpToRefresh.
				mListView.setMode(Mode.BOTH);

				ILoadingLayout startLabels = mListView.getLoadingLayoutProxy(true,
						false);
				startLabels.setPullLabel("下拉刷新…");
				startLabels.setReleaseLabel("放开以刷新…");
				startLabels.setRefreshingLabel("正在载入…");

				ILoadingLayout endLabels = mListView.getLoadingLayoutProxy(false,
						true);
				endLabels.setPullLabel("上拉加载…");
				endLabels.setReleaseLabel("放开以加载…");
				endLabels.setRefreshingLabel("正在载入更多…");
			}
		}
	}

	@Override
	public void refresh() {

	}

	private void regEvent(boolean flag) {
		if (null != backLayout) {
			backLayout.setOnClickListener(flag ? this : null);
		}
		if (null != mListView) {
			mListView.setOnRefreshListener(flag ? this : null);
			mListView.setOnItemClickListener(flag ? this : null);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backLayout) {
			closeForm();
		}
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);  
		  
        // Update the LastUpdatedLabel  
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于 : " + label);  
		
		mPageNum = 1;
		loadData(TYPE_REFRESH);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于 : " + label);

		// The page is advanced before loading, and each failure path in loadData steps it back.
		// For example, page 3 becomes 4, and an empty result returns it to 3, so the next pull
		// asks for 4 again.
		mPageNum++;
		loadData(TYPE_DOWNLOAD);
	}

	private void loadData(final int Type){
		// A second request while one is running is dropped. A pull-up's page increment is undone,
		// and the pull animation is stopped so the list does not stay stuck refreshing.
		if(isLoading) {
			if (Type == TYPE_DOWNLOAD) {
				mPageNum--;
			}
			mListView.onRefreshComplete();
			return;
		}
		isLoading = true;
		int type = IntenetUtil.getNetworkState(mContext);
		// A network state of 0 is treated as no connection: the load ends at once with a toast,
		// and no thread is started.
		if (0 == type) {
			isConnected = false;
			isLoading = false;
			if (Type == TYPE_DOWNLOAD) {
				mPageNum--;
			}
			mListView.onRefreshComplete();
			Toast.makeText(mContext, "无法连接网络", Toast.LENGTH_LONG).show();
			return;
		}
		loadingDialog.showDialog("加载中...");

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Clearing here, on the worker thread, is what makes a refresh replace the
					// list instead of appending to it.
					if (Type == TYPE_REFRESH && null != mBeans) {
						mBeans.clear();
					}

					// 单引号转义，防止拼接进查询语句的值破坏语句
					String jid = String.valueOf(getBean.getString("jid")).replace("'", "''");
					String sql = "select jname from bafc_respond where sid = '"+ jid + "'";
					SearchParameters para = new SearchParameters(
							"bafc_respond");
					para.setPageSize(mPageSize);
					para.setToCount(false);
					para.setPageNum(mPageNum);
					para.setOrder(" order by createtime desc");
					Log.e("--sql查询语句：", sql);

					// beanToSearch receives both the paged SearchParameters and the SQL text; the
					// order clause passed asks for createtime descending.
					EntityBeanSet result = Global.getInstance()
							.call("beanToSearch", EntityBeanSet.class, para, sql);
					if (null != result) {
						EntityBean[] beans = result.getResult();
						// An empty page on pull-up means there is nothing more to load, so the
						// page number is stepped back while the empty array is still sent as 101.
						if (Type == TYPE_DOWNLOAD && (null == beans || beans.length == 0)) {
							mPageNum--;
						}
						if (null != mHandler) {
							Message message = new Message();
							message.what = 101;
							message.obj = beans;

							mHandler.sendMessage(message);
						}
					} else {
						if (Type == TYPE_DOWNLOAD) {
							mPageNum--;
						}
						if (null != mHandler) {
							Message message = new Message();
							message.what = 100;
							message.obj = null;
							
							mHandler.sendMessage(message);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (Type == TYPE_DOWNLOAD) {
						mPageNum--;
					}
					// 出错时也要结束加载状态
					if (null != mHandler) {
						// Message 100 clears isLoading and stops the pull animation; without it,
						// every later load would be refused.
						mHandler.sendEmptyMessage(100);
					}
				}
			}
		}).start();
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			isLoading = false;
			// Covers both a null result and an exception, so the user sees the same no-data toast
			// in either case.
			Util.showToast(mContext, "暂无数据");
			mListView.onRefreshComplete();
			loadingDialog.cancelDialog();
			break;
		case 101:
			isLoading = false;
			try {
				if (null != msg.obj) {
					EntityBean[] beans = (EntityBean[]) msg.obj;
					if (null != beans && beans.length > 0) {
						for (EntityBean temp : beans) {
							if (null != temp) {
								// Rows whose jname equals this fixed label are left out of the
								// list.
								if(!"测试中队".equals(temp.getString("jname"))){
									mBeans.add(temp);
								}
								
							}
						}
					}else{
						Util.showToast(mContext, "暂无数据");
					}
				}
				// The whole mBeans list goes to the adapter each time, so on pull-up the new page
				// shows below the earlier ones.
				adapter.updateListView(mBeans);
				loadingDialog.cancelDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				// The finally block stops the pull animation and dismisses the dialog even when
				// adding rows throws.
				mListView.onRefreshComplete();
				loadingDialog.cancelDialog();
			}
			break;
		}
		return false;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		EntityBean bean = (EntityBean) parent.getItemAtPosition(position);

		// Sends this class name and the chosen bean with a FormClose event before closing, so a
		// listener for that event can receive the selection.
		FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.FormClose, new Serializable[]{DWTableListView.class.getName(),bean});
		closeForm();
	}


	@Override
	public void refreshByTime() {

	}
}
