/*
 * Shows a paged, pull-to-refresh list of the rows of table bafc_xfclb whose wxxfzmc matches the
 * current user's position name, newest first, and opens the add/edit form for new or tapped rows.
 * init builds the title bar and list, registers listeners and loads page 1. Pull gestures and the
 * closing of the edit form then call loadData, which runs the query on a worker thread and posts
 * the rows back as message 101 to handleMessage on the handler's thread. mPageNum, mBeans and
 * isLoading are shared across those steps: isLoading allows one fetch at a time, a refresh clears
 * mBeans, and a page load appends to it.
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
import android.widget.TextView;
import android.widget.Toast;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.LEAP.Base.Objects.EntityBeanSet;
import com.quarador.LEAP.Base.Objects.SearchParameters;
import com.quarador.android.FormParameter;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.GlobalEventCode;
import com.quarador.android.ILSMsgListener;
import com.quarador.android.LFView;
import com.quarador.android.listview_library_refrush.ILoadingLayout;
import com.quarador.android.listview_library_refrush.PullToRefreshBase;
import com.quarador.android.listview_library_refrush.PullToRefreshListView;
import com.quarador.android.util.IntenetUtil;
import com.quarador.android.widget.LoadingDialogView;
import com.quarador.mhjy.module.common.CommonTitleView;
import com.quarador.mhjy.module.xxgl.adapter.CLGLAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆列表
 */
public class CLGLViewList extends LFView implements View.OnClickListener,ILSMsgListener,AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, Handler.Callback {

    private Context mContext = null;

    private LinearLayout bodyView = null;

    private LinearLayout backLayout = null;
    private LinearLayout bodyLayout = null;

    /**
     * Screen density read in init and used to turn dp sizes into pixels, e.g. 6 dp of padding
     * becomes 18 px at density 3.0.
     */
    private float mDensity = 1.0f;
    private TextView rightText = null;
    private PullToRefreshListView mListView = null;
    private LinearLayout.LayoutParams params = null;

    /**
     * Load kinds passed to loadData: TYPE_REFRESH empties mBeans before fetching, while
     * TYPE_DOWNLOAD appends and steps mPageNum back by one when its fetch is skipped or fails.
     */
    public final int TYPE_REFRESH = 100;
    public int TYPE_DOWNLOAD = 200;

    /**
     * The page number starts at 1. Pull-down sets it back to 1 and pull-up adds one. That
     * increment is undone when the page is not fetched.
     */
    private int mPageNum = 1;//页
    private int mPageSize = 10;//条数
    /**
     * Built with this view as its callback, so the worker thread's result reaches handleMessage on
     * the thread that constructed this view.
     */
    private Handler mHandler = null;

    private boolean isConnected = true;
    /**
     * True from the start of a fetch until handleMessage receives message 101, or until the
     * offline check ends it; while true, further loadData calls return at once.
     */
    private boolean isLoading = false;

    /**
     * Rows handed to the adapter, built up across pages; a refresh clears it before the new page 1
     * arrives.
     */
    private List<EntityBean> mBeans = null;
    private CLGLAdapter adapter = null;
    private int formLevel;

    /**
     * Shown before each network fetch and cancelled in handleMessage.
     */
    private LoadingDialogView loadingDialog;

    /**
     * The handler and the empty row list are created here, before init, because loadData and
     * handleMessage use them without null checks.
     */
    public CLGLViewList(Context context) {
        super(context);
        this.mContext = context;
        this.formLevel = getFormLevel();
        loadingDialog = new LoadingDialogView(mContext);
        mHandler = new Handler(this);
        mBeans = new ArrayList<EntityBean>();
    }

    @Override
    public View getView() {
        // Null until init has built the layout.
        return bodyView;
    }

    @Override
    public FormParameter getFormParameter() {
        return null;
    }

    /**
     * 初始化
     */
    @Override
    public void init() {
        // Builds a vertical layout with the title bar above the list, wires the listeners,
        // attaches the adapter and starts the first load; an exception is only printed and leaves
        // the view partly built.
        try {
            if (mContext == null) {
                return;
            }
            mDensity = mContext.getResources().getDisplayMetrics().density;

            bodyView = new LinearLayout(mContext);
            if (bodyView != null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                bodyView.setLayoutParams(params);
                bodyView.setOrientation(LinearLayout.VERTICAL);
                bodyView.setBackgroundColor(Color.parseColor("#ffffff"));

                CommonTitleView title = new CommonTitleView(mContext);
                title.setTitleText("车辆管理");
                // 隐藏返回按钮左侧字
                title.getBackText().setVisibility(View.GONE);
                // 隐藏标题右侧图片
                title.getTitleRightImage().setVisibility(View.GONE);
                title.setBackgroundColor(Color.parseColor("#393A3F"));
                // The right area is made visible so that the "新增" text can serve as the add button
                // handled in onClick.
                title.getRightLayout().setVisibility(View.VISIBLE);
                rightText = title.getRightText();
                rightText.setText("新增");
                backLayout = title.getBackLayout();
                if (backLayout != null) {
                    backLayout.setPadding((int) (6 * mDensity), 0, (int) (6 * mDensity), 0);
                }
                bodyView.addView(title);

                bodyLayout = new LinearLayout(mContext);
                if (bodyLayout != null) {
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    bodyLayout.setLayoutParams(params1);
                    bodyLayout.setBackgroundColor(Color.WHITE);
                    bodyLayout.setPadding(0, 0, 0, 0);
                    bodyLayout.setOrientation(LinearLayout.VERTICAL);
                    bodyView.addView(bodyLayout);

                    // 正文box
                    initMenu();
                }
            }

            // Called after initMenu so that mListView already exists and receives its refresh and
            // item-click listeners.
            regEvent(true);
            adapter = new CLGLAdapter(mContext);
            mListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // Loads page 1, because mPageNum still holds its start value.
            loadData(TYPE_REFRESH);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates the pull-to-refresh list inside bodyLayout; Mode.BOTH turns on both pull-down and
     * pull-up, which lead to onPullDownToRefresh and onPullUpToRefresh.
     */
    private void initMenu(){

        if (bodyLayout != null) {

            mListView = new PullToRefreshListView(mContext);
            if (mListView != null) {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                if (params != null) {
                    mListView.setLayoutParams(params);
                    mListView.setBackgroundColor(Color.parseColor("#ffffff"));
                    bodyLayout.addView(mListView);
                }
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                // (true, false) addresses only the header shown on pull-down, and (false, true)
                // below addresses only the footer for pull-up, so each gets its own labels.
                ILoadingLayout proxy = mListView.getLoadingLayoutProxy(true, false);
                proxy.setPullLabel("下拉刷新…");
                proxy.setReleaseLabel("放开以刷新…");
                proxy.setRefreshingLabel("正在载入…");

                ILoadingLayout proxy2 = mListView.getLoadingLayoutProxy(false, true);
                proxy2.setPullLabel("上拉加载…");
                proxy2.setReleaseLabel("放开以加载…");
                proxy2.setRefreshingLabel("正在载入更多…");

            }
        }

    }
    /**
     * With flag true, attaches this view as listener for the back area, the add text, list
     * refresh, item taps and framework messages; with false it detaches them all. This class only
     * ever calls it with true.
     */
    private void regEvent(boolean flag) {

        if (backLayout != null) {
            backLayout.setOnClickListener(flag ? this : null);
        }
        if (rightText != null) {
            rightText.setOnClickListener(flag ? this : null);
        }
        if(mListView != null){
            mListView.setOnRefreshListener(flag ? this : null);
            mListView.setOnItemClickListener(flag ? this : null);

        }
        if (flag) {
            addILSMsgListener(this);
        } else {
            removeILSMsgListener(this);
        }
    }

    /**
     * 事件点击
     * @param v
     */
    @Override
    public void onClick(View v) {

        // Back closes this form; the add text opens the edit form one level above this one without
        // setting a bean, unlike onItemClick.
        if(v == backLayout){
            closeForm();
        }else if(v == rightText){
            AddCLGLXXView mAddCLGLXXView = new AddCLGLXXView(mContext);
            FrameworkManager.getInstance().showForm(mContext, mAddCLGLXXView, getFormLevel() + 1);
        }

    }

    /**
     * Acts only on a FormClose message whose first parameter is the edit form's class name: it
     * shows the refresh indicator, resets to page 1 and reloads, so changes made in that form
     * appear. Every other message is ignored, and null is returned.
     */
    @Override
    public Object onLSMsg(int Msg, Object... para) {

        // -10: 窗体关闭消息
        if(Msg == GlobalEventCode.FormClose){
            if(para != null && para.length > 0){
                if("com.quarador.mhjy.module.xxgl.view.AddCLGLXXView".equals(para[0])){
                    mListView.setRefreshing();
                    mPageNum = 1;
                    loadData(TYPE_REFRESH);
                }

            }
        }
        return null;
    }

    /**
     * 下拉刷新数据
     *
     * @param refreshView Refresh参数
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Stamps the header with the current date and time, then reloads from page 1 and replaces
        // the list.
        String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于 : " + label);
        mPageNum = 1;
        loadData(TYPE_REFRESH);
    }

    /**
     * 上拉分页
     * @param refreshView
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        //刷新时显示时间
        String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于 : " + label);
        // Asks for the next page, e.g. page 3 after two pages of 10. This is rolled back if the
        // page is not fetched.
        mPageNum = mPageNum+1;
        loadData(TYPE_DOWNLOAD);
    }

    /**
     * 详情
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        try{
            // The tapped row is passed to the edit form through setmBean; a failed cast or lookup
            // is caught and only printed.
            EntityBean beans = (EntityBean) parent.getItemAtPosition(position);
            AddCLGLXXView mAddCLGLXXView = new AddCLGLXXView(mContext);
            mAddCLGLXXView.setmBean(beans);
            FrameworkManager.getInstance().showForm(mContext, mAddCLGLXXView, getFormLevel() + 1);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 加载数据
     */
    private void loadData(final int type) {
        // A call made while a fetch is running is dropped. For TYPE_DOWNLOAD the pull-up's
        // increment is undone, e.g. page 3 goes back to 2, so the next pull-up asks for page 3
        // again.
        if (isLoading) {
            if (type == TYPE_DOWNLOAD) {
                mPageNum -= 1;
            }
            return;
        }
        isLoading = true;
        /**
         * 判断网络是否已连接
         * */
        int state = IntenetUtil.getNetworkState(mContext);
        // A state of 0 is treated as offline: the loading flag is cleared, a pull-up's page is
        // rolled back, the pull indicator is stopped and a toast is shown, and no thread is
        // started.
        if (state == 0) {
            isConnected = false;
            isLoading = false;
            if (type == TYPE_DOWNLOAD) {
                mPageNum -= 1;
            }
            mListView.onRefreshComplete();
            Toast.makeText(mContext, "无法连接网络", Toast.LENGTH_LONG).show();
            return;
        }

        loadingDialog.showDialog("加载中...");

        // The query runs off the UI thread; the finally block always posts message 101, so
        // handleMessage clears isLoading and stops the indicators even after a failure.
        new Thread(new Runnable() {
            @Override
            public void run() {
                EntityBeanSet set = null;
                EntityBean[] result = null;
                try {

                    // On refresh the shared list is emptied before the query, so the new page 1
                    // replaces the old rows instead of adding to them.
                    if (type == TYPE_REFRESH) {
                        if (mBeans != null) {
                            mBeans.clear();
                        }
                    }

                    // Single quotes in the position name are doubled so the value stays inside the
                    // SQL string literal, e.g. a'b becomes a''b.
                    String sql = "select * from bafc_xfclb where wxxfzmc = '"
                            + String.valueOf(Global.getInstance().getUserInfo().getPositionCNName()).replace("'", "''") + "'";

                    SearchParameters parameters = new SearchParameters("bafc_xfclb");
                    parameters.setPageSize(mPageSize);
                    parameters.setToCount(false);

                    // mPageNum is read here on the worker thread, after any rollback done in
                    // loadData.
                    parameters.setPageNum(mPageNum);

                    parameters.setOrder(" order by createtime desc");

                    Log.e("--sql查询语句：",sql);
                    // A null set counts as a failed page and rolls a pull-up back, just like an
                    // exception.
                    set = Global.getInstance().call("beanToSearch", EntityBeanSet.class, parameters, sql);

                    if (set != null) {
                        result = set.getResult();
                    } else {
                        if (type == TYPE_DOWNLOAD) {
                            mPageNum -= 1;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (type == TYPE_DOWNLOAD) {
                        mPageNum -= 1;
                    }
                } finally {
                    if (mHandler != null) {
                        // Sent with a null result when the query failed, so handleMessage still
                        // runs and releases isLoading.
                        Message message = new Message();
                        message.what = 101;
                        message.obj = result;
                        mHandler.sendMessage(message);
                    }
                }
            }
        }).start();
    }

    /**
     * Handles the worker's result on the handler's thread. It clears isLoading, appends the
     * non-null rows to mBeans and pushes the whole list to the adapter. An empty array shows a
     * no-data toast, while a null result adds nothing and shows no toast. The pull indicator and
     * dialog are stopped in finally even if the update throws.
     */
    @Override
    public boolean handleMessage(Message msg) {

        if (msg.what == 101) {
            isLoading = false;
            try {
                if (msg.obj != null) {
                    EntityBean[] result = (EntityBean[]) msg.obj;
                    if (result != null && result.length > 0) {
                        for (EntityBean bean : result) {
                            if (bean != null) {
                                mBeans.add(bean);
                            }
                        }
                    } else {
                        // Shown when a page comes back empty, whether on a first load with no rows
                        // or on a pull-up past the last page.
                        Toast.makeText(mContext, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                }

                // Passes the whole accumulated list every time, not only the page just received.
                adapter.updateListView(mBeans);
                loadingDialog.cancelDialog();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mListView.onRefreshComplete();
                loadingDialog.cancelDialog();
            }
        }

        return false;
    }



    /**
     * Left empty: this list reloads only through pulls and the FormClose message.
     */
    @Override
    public void refreshByTime() {

    }

    @Override
    public void refresh() {

    }
}
