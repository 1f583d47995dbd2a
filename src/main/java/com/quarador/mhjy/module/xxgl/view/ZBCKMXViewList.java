/*
 * A pull-to-refresh list of equipment outbound records that loads rows page by page from the
 * "bafc_mhjyjczbckmx" table, newest first. Each load runs on a worker thread and posts a message
 * with what 101 back to this view's Handler. The handler appends the rows to mBeans and passes the
 * whole list to the adapter. A pull-down or a framework form-close event reloads from page 1 and
 * clears the list, while a pull-up advances mPageNum and appends. isLoading blocks overlapping
 * requests, and mPageNum is stepped back whenever a load-more request is dropped or fails.
 */
package com.quarador.mhjy.module.xxgl.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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
import com.quarador.android.widget.LoadingDialogView;
import com.quarador.mhjy.module.xxgl.adapter.ZBCKMXAdapter;
import com.quarador.mhjy.module.xxgl.util.EditLayout;
import com.quarador.mhjy.module.xxgl.util.EquipmentType;

import java.util.ArrayList;
import java.util.List;

/**
 * 装备出库明细表
 *
 * */
public class ZBCKMXViewList extends LinearLayout implements PullToRefreshBase.OnRefreshListener2<ListView>, Handler.Callback, AdapterView.OnItemClickListener ,ILSMsgListener {

    /**
     * Used to build views and toasts and to check the network state.
     */
    private Context mContext = null;
    private PullToRefreshListView mListView = null;
    /**
     * Passed to loadData: TYPE_REFRESH clears mBeans before querying, and TYPE_DOWNLOAD appends
     * and lets loadData undo the page advance made in onPullUpToRefresh.
     */
    public final int TYPE_REFRESH = 100;//刷新
    public int TYPE_DOWNLOAD = 200;//加载更多

    /**
     * 1-based page sent to SearchParameters; it is changed by the pull handlers, onLSMsg and the
     * rollback paths in loadData.
     */
    private int mPageNum = 1;//页数
    private int mPageSize = 10;//每页显示条数
    /**
     * Built with this as its callback, so worker results reach handleMessage on the thread whose
     * Looper was current when the view was constructed.
     */
    private Handler mHandler = null;
    
    private boolean isConnected = true;//是否有网络连接
    /**
     * True from the start of a request until message 101 is handled, or until the no-network
     * branch in loadData returns.
     */
    private boolean isLoading = false;//是否加载中
    
    /**
     * Holds rows from every page loaded since the last refresh; the adapter always receives this
     * whole list, not just the newest page.
     */
    private List<EntityBean> mBeans = null;

    private ZBCKMXAdapter adapter = null;
    private int formLevel = 0;
    private LoadingDialogView loadingDialog = null;

    public ZBCKMXViewList(Context context, int level) {
        super(context);
        mContext = context;
        formLevel = level;
        loadingDialog = new LoadingDialogView(mContext);

        // Must exist before initView, because initView starts the first load and its worker posts
        // to this handler.
        mHandler = new Handler(this);

        mBeans = new ArrayList<>();

        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        try {

            if (mContext == null)
                return;

            float density = mContext.getResources().getDisplayMetrics().density;

            setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            setOrientation(VERTICAL);
            setBackgroundColor(Color.parseColor("#ffffff"));
            setClickable(false);


            mListView = new PullToRefreshListView(mContext);

            if (mListView != null) {
                LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mListView.setLayoutParams(params);
                mListView.setBackgroundColor(Color.parseColor("#ffffff"));
                addView(mListView);
                // BOTH enables pulling at either end, so both onPullDownToRefresh and
                // onPullUpToRefresh can fire.
                mListView.setMode(PullToRefreshBase.Mode.BOTH);

                ILoadingLayout start = mListView.getLoadingLayoutProxy(true, false);
                start.setPullLabel("下拉刷新…");//刚下拉时，显示的提示
                start.setReleaseLabel("放开以刷新…");//下拉到一定距离时，显示的提示
                start.setRefreshingLabel("正在载入…");//刷新时，显示的提示

                ILoadingLayout endding = mListView.getLoadingLayoutProxy(false, true);
                endding.setPullLabel("上拉加载…");//刚上拉时，显示的提示
                endding.setReleaseLabel("放开以加载…");//上拉到一定距离时，显示的提示
                endding.setRefreshingLabel("正在载入更多…");//加载时，显示的提示
            }
            // The listeners are hooked before the first load starts.
            regEvent(true);

            adapter = new ZBCKMXAdapter(mContext);
            mListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            //加载数据
            loadData(TYPE_REFRESH);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册事件 回调接口
     * @param regEvent 注册/销毁
     */
    private void regEvent(boolean regEvent) {
        if (mListView != null) {
            mListView.setOnRefreshListener(regEvent ? this : null);
            mListView.setOnItemClickListener(regEvent ? this : null);
        }
        if (regEvent) {
            FrameworkManager.getInstance().addILSMsgListener(this);
        } else {
            FrameworkManager.getInstance().removeILSMsgListener(this);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于 : " + label);
        // Page 1 holds the newest rows because the query sorts by createtime descending.
        mPageNum = 1;
        loadData(TYPE_REFRESH);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于 : " + label);
        // The page is advanced before the request is made. It is stepped back when no page is
        // fetched, so the next pull-up asks for the same page again.
        mPageNum++;
        loadData(TYPE_DOWNLOAD);
    }

    @Override
    public boolean handleMessage(Message msg) {

        // Only what 101, sent from loadData's worker, is handled here.
        switch (msg.what) {
            case 101:
                //加载完成
                isLoading = false;
                try {
                    // obj is null when the query returned no set or threw. The adapter is still
                    // updated, so a failed refresh shows an empty list because the worker has
                    // already cleared mBeans.
                    if (msg.obj != null) {

                        EntityBean[] beans = (EntityBean[]) msg.obj;
                        // An empty page shows the toast and keeps mPageNum advanced. For example,
                        // a pull-up from page 3 to an empty page 4 leaves the next pull-up asking
                        // for page 5.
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
                    // The indicator is ended even if the adapter update throws, so the list never
                    // stays stuck in its refreshing state.
                    mListView.onRefreshComplete();
                }
                break;
            default:
                break;
        }

        return false;
    }

    /**
     * 加载数据
     */
    private void loadData(final int Type) {
        // A second request during a load is dropped, and a dropped pull-up is undone. For example,
        // page 2 is loading, a pull-up makes it 3, and this branch sets it back to 2.
        if (isLoading) {
            if (Type == TYPE_DOWNLOAD) {
                mPageNum--;
            }
            return;
        }

        isLoading = true;

        // A state of 0 is treated as offline; no message 101 will follow, so the loading state is
        // reset and the indicator ended here.
        if (IntenetUtil.getNetworkState(mContext) == 0) {
            isConnected = false;
            isLoading = false;
            if (Type == TYPE_DOWNLOAD) {
                mPageNum--;
            }
            mListView.onRefreshComplete();
            Toast.makeText(mContext, "无法连接网络", Toast.LENGTH_LONG).show();
            return;
        }

        // The query runs off the calling thread, and its result is delivered only through
        // mHandler.
        new Thread(new Runnable() {

            @Override
            public void run() {

                EntityBean[] beans = null;
                try {
                    // The clear happens on the worker just before querying, so on a refresh the
                    // old rows stay visible until message 101 arrives.
                    if (Type == TYPE_REFRESH) {
                        if (mBeans != null) {
                            mBeans.clear();
                        }
                    }

                    SearchParameters sp = new SearchParameters("bafc_mhjyjczbckmx");
                    sp.setPageSize(mPageSize);
                    sp.setToCount(false);
                    // mPageNum is read when the worker runs, not when loadData was called.
                    sp.setPageNum(mPageNum);
                    sp.setOrder(" order by createtime desc");//排序

                    String sql = "select * from bafc_mhjyjczbckmx ";

                    Log.e("--sql查询语句：", sql);
                    // A null set counts as a failed request: beans stays null, and a load-more
                    // request gives back its page.
                    EntityBeanSet entity_set = Global.getInstance().call("beanToSearch", EntityBeanSet.class, sp, sql);
                    if (entity_set != null) {
                        beans = entity_set.getResult();

                    } else {
                        if (Type == TYPE_DOWNLOAD) {
                            mPageNum--;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (Type == TYPE_DOWNLOAD) {
                        mPageNum--;
                    }
                } finally {
                    // The finally block sends the message after success, a null set or an
                    // exception alike, which is what clears isLoading.
                    if (mHandler != null) {
                        Message msg = new Message();
                        msg.what = 101;
                        msg.obj = beans;
                        mHandler.sendMessage(msg);
                    }
                }

            }

        }).start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The row is resolved through the list rather than by indexing mBeans, so the list's
        // adapter accounts for any header rows it adds.
        EntityBean bean = (EntityBean) parent.getItemAtPosition(position);
        setBuilderDialog(bean);
    }

    /**
     * 显示详情界面
     */
    public void setBuilderDialog(EntityBean bean) {
        try {
            ZBCKMXInfoLayout info = new ZBCKMXInfoLayout(mContext, false);
            EditLayout zblx = info.getEditTextLayout_zblx();
            EditLayout cksj = info.getEditTextLayout_cksj();
            EditLayout cksl = info.getEditTextLayout_cksl();
            EditLayout zbclhry = info.getEditTextLayout_zbclhry();
            EditLayout zbxn = info.getEditTextLayout_zbxn();
            EditLayout bz = info.getEditTextLayout_bz();

            // zblx holds an ID that EquipmentType turns into display text; the other fields fall
            // back to "" when missing.
            zblx.getEditText().setText(EquipmentType.getIntance().getValueFromID(bean.getString("zblx")));
            cksj.getEditText().setText(bean.getString("cksj", ""));
            cksl.getEditText().setText(bean.getString("cksl", ""));
            zbclhry.getEditText().setText(bean.getString("zbclhry", ""));
            zbxn.getEditText().setText(bean.getString("zbxn", ""));
            bz.getEditText().setText(bean.getString("bz", ""));

            // The dialog has no buttons and only shows the filled-in detail layout.
            new AlertDialog.Builder(mContext).setTitle("装备出库明细表").setView(info).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public Object onLSMsg(int iType, Object... iObj) {
        // Only a FormClose whose first argument is the add form's class name triggers a reload;
        // other events are ignored, and null is always returned.
        if (iType == GlobalEventCode.FormClose) {
            if (iObj != null && iObj.length > 0) {
                if ("com.quarador.mhjy.module.xxgl.view.AddZBCKMXView".equals(iObj[0])) {
                    //如果是增加/编辑装备出库表发来的信息，则进行列表刷新
                    mPageNum = 1;
                    loadData(TYPE_REFRESH);
                }
            }
        }
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // initView already registered this view, so it is removed and added again here rather than
        // only added.
        regEvent(false);
        regEvent(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unhooks the list and the framework listener while off screen; onAttachedToWindow hooks
        // them again on return.
        regEvent(false);
        super.onDetachedFromWindow();
    }
}
