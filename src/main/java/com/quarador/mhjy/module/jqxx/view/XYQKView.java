/*
 * Shows how teams responded to one incident, keyed by the "jid" value of a bean passed in through
 * setBean. It lists the counts of notified, unresponsive and responded teams, the responsible
 * team's arrival time, and the other teams that have arrived. init builds the whole view tree
 * once, and refresh must come after it, because setEditData writes into text views that init
 * creates. setEditData starts a worker thread that runs up to three queries through Global.call
 * and posts each result as message 101, 102 or 103. It then always posts 104, and handleMessage
 * fills the layouts on the handler's thread. Pull-to-refresh reruns the same queries, and
 * OnDestroy detaches listeners and nulls the handler, so worker results that arrive later are
 * dropped.
 */
package com.quarador.mhjy.module.jqxx.view;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.LEAP.Base.Objects.EntityBeanSet;
import com.quarador.android.FormParameter;
import com.quarador.android.Global;
import com.quarador.android.LFView;
import com.quarador.android.UIManager;
import com.quarador.android.listview_library_refrush.ILoadingLayout;
import com.quarador.android.listview_library_refrush.PullToRefreshBase;
import com.quarador.android.listview_library_refrush.PullToRefreshBase.OnRefreshListener;
import com.quarador.android.listview_library_refrush.PullToRefreshScrollView;
import com.quarador.android.widget.LoadingDialogView;
import com.quarador.mhjy.module.common.CommonTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener (back button), refresh listener (pull-down) and Handler callback
 * (worker results), so regEvent only has to pass this or null.
 */
public class XYQKView extends LFView implements OnClickListener, OnRefreshListener, Handler.Callback {
    private Context mContext = null;
    private LinearLayout bodyView = null;// 最根部布局
    private LinearLayout backLayout = null;// 返回布局
    private LinearLayout bodyLayout = null;// 主体布局
    /**
     * Screen density, read in init, used to turn dp sizes into pixels: with density 2.0, a 10 dp
     * margin becomes 20 px.
     */
    private float mDensity = 1.0F;
    private LayoutParams params = null;
    private PullToRefreshScrollView pullToRefreshScrollView = null;
    private LItemLayoutView lItemLayoutView_tzdw = null;//通知单位
    private TextView textView_tzdw = null;
    private TextView textView_content_tzdw = null;
    private TextView textView_sz_tzdw = null;
    private LItemLayoutView lItemLayoutView_noxydw = null;//未响应单位
    private TextView textView_noxydw = null;
    private TextView textView_content_noxydw = null;
    private TextView textView_sz_noxydw = null;
    private LItemLayoutView lItemLayoutView_xydw = null;//响应单位
    private TextView textView_xydw = null;
    private TextView textView_content_xydw = null;
    private TextView textView_sz_xydw = null;
    private TextView textView_zrdw = null;//责任队伍
    private TextView textView_ddys = null;//到达用时
    private View view7 = null;//分隔线

    private View view8 = null;//分隔线

    /**
     * respose1 holds the two-column grid of teams that have not responded (filled on message 101);
     * respose2 holds one row per responded team (filled on message 102).
     */
    private LinearLayout linearLayout_respose1 = null;
    private LinearLayout linearLayout_respose2 = null;

    /**
     * Rows for teams other than the responsible one, filled by setArrive_layout from the
     * getArrivedTeam result.
     */
    private LinearLayout linearLayout_arrive = null;

    /**
     * Source bean set by setBean and read on every refresh; setEditData skips its field updates
     * while it is null.
     */
    private EntityBean getbean;
    /**
     * Roles whose response type is "3", rebuilt on each message 102 and handed as a copy to
     * doGetTeamTimeTask.
     */
    private List<String> mResponeTeam = new ArrayList<String>();
    /**
     * Incident key from the bean. An empty value means no query is ever started, and a pull-down
     * then only posts 104 to end the spinner.
     */
    private String jid = "";
    /**
     * Name of the responsible team, shown in textView_zrdw. It drives the third query and is
     * excluded from the other-arrived-teams list.
     */
    private String wxxfz;
    /**
     * Number of notification rows from the last message 101; it replaces the count first copied
     * from the bean.
     */
    private int dwscount = 0;
    /**
     * Bound to the looper of the thread that constructs this view, so handleMessage runs there and
     * not on the worker thread. It is nulled in OnDestroy, and every post checks for null first.
     */
    private Handler mHandler = null;

    /**
     * Shown when getResponseAll starts and cancelled only by message 104.
     */
    private LoadingDialogView loadingDialog = null;

    /**
     * Creates only the dialog and handler; the views themselves come from init.
     */
    public XYQKView(Context context) {
        super(context);
        mContext = context;
        loadingDialog = new LoadingDialogView(mContext);
        mHandler = new Handler(this);
    }

    @Override
    public void OnDestroy() {
        super.OnDestroy();
        regEvent(false);
        pullToRefreshScrollView = null;
        loadingDialog = null;
        bodyView = null;
        mHandler = null;
    }

    /**
     * Only stores the bean; nothing is shown until refresh runs.
     */
    public void setBean(EntityBean bean) {
        this.getbean = bean;
    }

    /**
     * Re-reads the stored bean and reloads the data from scratch; any exception from setEditData
     * is only printed.
     */
    @Override
    public void refresh() {
        try {
            setEditData(getbean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getView() {
        return bodyView;
    }

    /**
     * Left empty, so this view does no timed reload.
     */
    @Override
    public void refreshByTime() {
    }

    /**
     * Returns early without building anything if there is no context. Otherwise it builds a
     * vertical root with a title bar, a body filling the rest, and the scroll content, then
     * attaches the listeners last, once the views they attach to exist.
     */
    @Override
    public void init() {
        try {
            if (mContext == null)
                return;
            // Must be read before any dp-based size below is computed.
            mDensity = mContext.getResources().getDisplayMetrics().density;
            bodyView = new LinearLayout(mContext);
            if (bodyView != null) {
                params = new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
                bodyView.setLayoutParams(params);
                bodyView.setOrientation(LinearLayout.VERTICAL);
                bodyView.setBackgroundColor(Color.parseColor("#ffffff"));

                CommonTitleView view1 = new CommonTitleView(mContext);
                view1.setTitleText("响应情况");
                view1.getBackText().setVisibility(View.GONE);
                view1.getTitleRightImage().setVisibility(View.GONE);
                view1.setBackgroundColor(Color.parseColor("#393A3F"));
                view1.getRightLayout().setVisibility(View.INVISIBLE);
                backLayout = view1.getBackLayout();
                if (backLayout != null) {
                    // Adds 6 dp of horizontal padding around the title bar's back area, which is
                    // the only click target handled in onClick.
                    backLayout.setPadding((int) (6 * mDensity), 0, (int) (6 * mDensity), 0);
                }
                bodyView.addView(view1);

                bodyLayout = new LinearLayout(mContext);
                if (bodyLayout != null) {
                    // Height 0 with weight 1 makes the body take all the root's height left below
                    // the title bar.
                    params = new LayoutParams(LayoutParams.MATCH_PARENT,
                            0);
                    params.weight = 1.0f;
                    bodyLayout.setLayoutParams(params);
                    bodyLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                    bodyLayout.setOrientation(LinearLayout.VERTICAL);
                    bodyView.addView(bodyLayout);
                    initMenu();
                }
            }
            regEvent(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends every row to one vertical layout inside the pull-to-refresh scroll view. Top to
     * bottom: notified count, unresponsive count, unresponsive grid, responsible-team header and
     * value row, divider, other-teams header, other-teams rows, thick divider, responded count,
     * responded rows. The order of the addView calls fixes this screen order.
     */
    private void initMenu() {
        if (bodyLayout != null) {
            // A field, because regEvent and the message 104 branch need it later to attach the
            // listener and end the refresh.
            pullToRefreshScrollView = new PullToRefreshScrollView(mContext);
            if (pullToRefreshScrollView != null) {
                params = new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
                if (params != null) {
                    pullToRefreshScrollView.setLayoutParams(params);
                    pullToRefreshScrollView.setOrientation(LinearLayout.VERTICAL);
                    // Sets the prompt texts for the pull-down refresh indicator, shown while
                    // pulling, on release and while loading.
                    ILoadingLayout loadingLayout = pullToRefreshScrollView.getLoadingLayoutProxy(true, false);
                    loadingLayout.setPullLabel("下拉刷新");
                    loadingLayout.setReleaseLabel("放开刷新");
                    loadingLayout.setRefreshingLabel("正在加载");
                    bodyLayout.addView(pullToRefreshScrollView);
                }

                // The scroll view gets one vertical child that holds every row.
                LinearLayout linearLayout = new LinearLayout(mContext);
                params = new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
                if (params != null) {
                    linearLayout.setLayoutParams(params);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    pullToRefreshScrollView.addView(linearLayout);
                }

                // Each count item shows its number in the side text view, which is made visible
                // here. handleMessage later writes the numbers into it.
                lItemLayoutView_tzdw = new LItemLayoutView(mContext);// 通知单位
                if (lItemLayoutView_tzdw != null) {
                    linearLayout.addView(lItemLayoutView_tzdw);
                    lItemLayoutView_tzdw.setTextView_nameStr("通知队伍数");
                    textView_tzdw = lItemLayoutView_tzdw.getTextView_name();

                    textView_content_tzdw = lItemLayoutView_tzdw
                            .getTextView_content();

                    textView_sz_tzdw = lItemLayoutView_tzdw.getTextView_sz();
                    textView_sz_tzdw.setVisibility(View.VISIBLE);
                }

                lItemLayoutView_noxydw = new LItemLayoutView(mContext);// 未响应单位
                if (lItemLayoutView_noxydw != null) {
                    linearLayout.addView(lItemLayoutView_noxydw);
                    lItemLayoutView_noxydw.setTextView_nameStr("未响应队伍数");
                    textView_noxydw = lItemLayoutView_noxydw.getTextView_name();

                    textView_content_noxydw = lItemLayoutView_noxydw
                            .getTextView_content();

                    textView_sz_noxydw = lItemLayoutView_noxydw
                            .getTextView_sz();
                    textView_sz_noxydw.setVisibility(View.VISIBLE);
                }

                // Starts empty; message 101 clears and refills it.
                linearLayout_respose1 = new LinearLayout(mContext);
                if (linearLayout_respose1 != null) {
                    params = new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    if (params != null) {
                        linearLayout_respose1.setLayoutParams(params);
                        linearLayout_respose1.setOrientation(LinearLayout.VERTICAL);
                        linearLayout_respose1.setBackgroundColor(Color.WHITE);
                        linearLayout.addView(linearLayout_respose1);
                    }
                }

                // Header row with two equal-width columns, each with weight 1 and width 0. Its
                // labels are fixed here, and the value row below uses the same layout so the
                // columns line up.
                LinearLayout linearLayout_zrdw = new LinearLayout(mContext);
                params = new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                if (params != null) {
                    params.topMargin = (int) (10 * mDensity);
                    params.bottomMargin = (int) (10 * mDensity);
                    linearLayout_zrdw.setLayoutParams(params);
                    linearLayout_zrdw.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout.addView(linearLayout_zrdw);
                }

                TextView textView_zrtext = new TextView(mContext);
                params = new LayoutParams(0,
                        LayoutParams.WRAP_CONTENT);
                params.setMargins((int) (10 * mDensity), 0, 0, 0);
                params.gravity = Gravity.CENTER;
                params.weight = 1.0f;
                textView_zrtext.setLayoutParams(params);
                textView_zrtext.setTextSize(UIManager.getInstance().FontSize13);
                textView_zrtext.setTextColor(Color.RED);
                textView_zrtext.setText("责任队伍");
                textView_zrtext.setGravity(Gravity.CENTER);
                linearLayout_zrdw.addView(textView_zrtext);

                TextView textView_ddtext = new TextView(mContext);
                params = new LayoutParams(0,
                        LayoutParams.WRAP_CONTENT);
                params.setMargins((int) (10 * mDensity), 0, 0, 0);
                params.gravity = Gravity.CENTER;
                params.weight = 1.0f;
                textView_ddtext.setLayoutParams(params);
                textView_ddtext.setTextSize(UIManager.getInstance().FontSize13);
                textView_ddtext.setTextColor(Color.RED);
                textView_ddtext.setText("到达用时");
                textView_ddtext.setGravity(Gravity.CENTER);
                linearLayout_zrdw.addView(textView_ddtext);

                // Value row: the left cell gets wxxfz from setEditData, and the right cell gets
                // the arrival time from message 103.
                LinearLayout linearLayout_ddys = new LinearLayout(mContext);
                params = new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                if (params != null) {
                    linearLayout_ddys.setLayoutParams(params);
                    linearLayout_ddys.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout.addView(linearLayout_ddys);
                }

                textView_zrdw = new TextView(mContext);
                if (textView_zrdw != null) {
                    params = new LayoutParams(0,
                            LayoutParams.WRAP_CONTENT);
                    params.setMargins((int) (10 * mDensity), 0, 0, 0);
                    params.gravity = Gravity.CENTER;
                    params.weight = 1.0f;
                    textView_zrdw.setLayoutParams(params);
                    textView_zrdw.setTextSize(UIManager.getInstance().FontSize13);
                    textView_zrdw.setTextColor(Color.GRAY);
                    textView_zrdw.setGravity(Gravity.CENTER);
                    linearLayout_ddys.addView(textView_zrdw);
                }

                textView_ddys = new TextView(mContext);
                if (textView_ddys != null) {
                    params = new LayoutParams(0,
                            LayoutParams.WRAP_CONTENT);
                    params.setMargins((int) (10 * mDensity), 0, 0, 0);
                    params.gravity = Gravity.CENTER;
                    params.weight = 1.0f;
                    textView_ddys.setLayoutParams(params);
                    textView_ddys.setTextSize(UIManager.getInstance().FontSize13);
                    textView_ddys.setTextColor(Color.GRAY);
                    textView_ddys.setGravity(Gravity.CENTER);
                    linearLayout_ddys.addView(textView_ddys);
                }

                // 1 dp grey divider with 10 dp above and below.
                view7 = new View(mContext);
                if (view7 != null) {
                    params = new LayoutParams(LayoutParams.MATCH_PARENT,
                            (int) (1 * mDensity));
                    if (params != null) {
                        params.topMargin = (int) (10 * mDensity);
                        params.bottomMargin = (int) (10 * mDensity);
                        view7.setLayoutParams(params);
                        linearLayout.addView(view7);
                        view7.setBackgroundColor(Color.parseColor("#dfdfdf"));
                    }
                }

                LinearLayout linearLayout_qtdw = new LinearLayout(mContext);
                params = new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                if (params != null) {
                    linearLayout_qtdw.setLayoutParams(params);
                    linearLayout_qtdw.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout.addView(linearLayout_qtdw);
                }

                TextView textView_qttext = new TextView(mContext);
                params = new LayoutParams(0,
                        LayoutParams.WRAP_CONTENT);
                params.setMargins((int) (10 * mDensity), 0, 0, 0);
                params.gravity = Gravity.CENTER;
                params.weight = 1.0f;
                textView_qttext.setLayoutParams(params);
                textView_qttext.setTextSize(UIManager.getInstance().FontSize13);
                textView_qttext.setTextColor(Color.RED);
                textView_qttext.setText("其他到达队伍");
                textView_qttext.setGravity(Gravity.CENTER);
                linearLayout_qtdw.addView(textView_qttext);

                TextView textView_qtddyongshi = new TextView(mContext);
                params = new LayoutParams(0,
                        LayoutParams.WRAP_CONTENT);
                params.setMargins((int) (10 * mDensity), 0, 0, 0);
                params.gravity = Gravity.CENTER;
                params.weight = 1.0f;
                textView_qtddyongshi.setLayoutParams(params);
                textView_qtddyongshi.setTextSize(UIManager.getInstance().FontSize13);
                textView_qtddyongshi.setTextColor(Color.RED);
                textView_qtddyongshi.setText("到达用时");
                textView_qtddyongshi.setGravity(Gravity.CENTER);
                linearLayout_qtdw.addView(textView_qtddyongshi);

                // Starts empty; setArrive_layout clears and refills it when doGetTeamTimeTask
                // returns rows.
                linearLayout_arrive = new LinearLayout(mContext);
                if (linearLayout_arrive != null) {
                    params = new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    if (params != null) {
                        params.topMargin = (int) (10 * mDensity);
                        linearLayout_arrive.setLayoutParams(params);
                        linearLayout_arrive.setOrientation(LinearLayout.VERTICAL);
                        linearLayout_arrive.setBackgroundColor(Color.WHITE);
                        linearLayout.addView(linearLayout_arrive);
                    }
                }

                // 5 dp grey band separating the arrival section from the responded-teams section.
                view8 = new View(mContext);
                if (view8 != null) {
                    params = new LayoutParams(LayoutParams.MATCH_PARENT,
                            (int) (5 * mDensity));
                    if (params != null) {
                        view8.setLayoutParams(params);
                        linearLayout.addView(view8);
                        view8.setBackgroundColor(Color.parseColor("#dfdfdf"));
                    }
                }

                // Its count is written from the number of rows in message 102.
                lItemLayoutView_xydw = new LItemLayoutView(mContext);// 响应单位
                if (lItemLayoutView_xydw != null) {
                    linearLayout.addView(lItemLayoutView_xydw);
                    lItemLayoutView_xydw.setTextView_nameStr("已响应队伍数");
                    textView_xydw = lItemLayoutView_xydw.getTextView_name();

                    textView_content_xydw = lItemLayoutView_xydw
                            .getTextView_content();

                    textView_sz_xydw = lItemLayoutView_xydw.getTextView_sz();
                    textView_sz_xydw.setVisibility(View.VISIBLE);
                }

                // Starts empty; message 102 clears and refills it with one row per responded team.
                linearLayout_respose2 = new LinearLayout(mContext);
                if (linearLayout_respose2 != null) {
                    params = new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    if (params != null) {
                        linearLayout_respose2.setLayoutParams(params);
                        linearLayout_respose2.setOrientation(LinearLayout.VERTICAL);
                        linearLayout_respose2.setBackgroundColor(Color.WHITE);
                        linearLayout.addView(linearLayout_respose2);
                    }
                }
            }
        }
    }

    /**
     * Passing true attaches this view as the back-click and pull-refresh listener; false detaches
     * both. Fields that are still null are skipped.
     */
    private void regEvent(boolean flag) {
        if (backLayout != null) {
            backLayout.setOnClickListener(flag ? this : null);
        }
        if (pullToRefreshScrollView != null) {
            pullToRefreshScrollView.setOnRefreshListener(flag ? this : null);
        }
    }

    /**
     * Copies jid and wxxfz from the bean, shows wxxfz and the bean's "dwscount" right away, and
     * starts the queries only when jid is not empty. The refresh state is reset at once, without
     * waiting for the worker. A null bean only resets that state.
     */
    private void setEditData(EntityBean bean) {
        try {
            if (bean != null) {
                jid = bean.getString("jid", "");
                wxxfz = bean.getString("wxxfz", "");
                textView_zrdw.setText(wxxfz);
                // Provisional count; message 101 replaces it with the number of rows actually
                // returned.
                textView_sz_tzdw.setText(bean.getString("dwscount", ""));
                if (jid.length() > 0) {
                    getResponseAll();
                }
            }
            // Runs even when a query was started; message 104 ends the refresh again once the
            // worker finishes.
            if (pullToRefreshScrollView != null) {
                pullToRefreshScrollView.setRefreshing(false);
                pullToRefreshScrollView.onRefreshComplete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the back area closes the form; other clicks are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == backLayout) {
            closeForm();
        }
    }

    /**
     * Stamps the pull indicator with the current date and time, then reloads with the jid from the
     * last setEditData.
     */
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        String label;
        try {
            label = DateUtils.formatDateTime(mContext,
                    System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                            | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                    "更新于 : " + label);
            try {
                // With no jid there is nothing to query, so 104 is posted directly to stop the
                // spinner.
                if (jid.length() > 0) {
                    getResponseAll();
                } else if (mHandler != null) {
                    mHandler.sendEmptyMessage(104);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the loading dialog, then runs the queries on a new thread so the handler's thread is
     * not blocked. Each result set is posted as its own message, so the three sections can fill in
     * at different times.
     */
    private void getResponseAll() {
        try {
            if (loadingDialog != null) {
                loadingDialog.showDialog("加载中...");
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // single quotes are doubled so values cannot break out of the SQL literals
                        String sql1 = "select respjg,type from bafc_respond where sid = '" + jid.replace("'", "''") + "' order by createtime desc";
                        // First query: every response row for the incident, newest first. The
                        // trailing "1" is passed to Global.call unchanged alongside the SQL text.
                        EntityBeanSet bean1 = Global.getInstance().call("fortypebean", EntityBeanSet.class, sql1, "1");
                        if (mHandler != null) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = 101;
                            msg.obj = bean1;
                            mHandler.sendMessage(msg);
                        }

                        // Responded teams of types 1, 2, 3 and 5. The time column takes 9
                        // characters from position 11 of the gap between each response's
                        // createtime and the earliest log entry for that role whose event contains
                        // 收到警情. Rows are sorted by that text.
                        String sql2 = "select type,jname as role,substr(f.createtime-(select min(createtime) from bafc_log l where f.sid=l.jid and  f.jname = role and  event like '%收到警情%'  ),11,9) as time " +
                                " from  bafc_respond f where sid  = '" + jid.replace("'", "''") + "' and type in( '1','2','3','5')  order by time asc";
                        EntityBeanSet bean2 = Global.getInstance().call("fortypebean", EntityBeanSet.class, sql2, "2");
                        if (mHandler != null) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = 102;
                            msg.obj = bean2;
                            mHandler.sendMessage(msg);
                        }
                        // The arrival-time query needs the responsible team's name, so with an
                        // empty wxxfz no 103 message is sent and textView_ddys keeps its old text.
                        if (wxxfz.length() > 0) {
                            String sql3 = " select jname as role,substr(f.createtime-(select min(createtime) from bafc_log l where f.sid=l.jid and  f.jname = role and  event like '%" + wxxfz.replace("'", "''") + "到达%'  )," +
                                    "11,9) as time  from  bafc_respond f where sid  = '" + jid.replace("'", "''") + "' and jname like '%" + wxxfz.replace("'", "''") + "%'  order by time asc";
                            EntityBeanSet bean3 = Global.getInstance().call("fortypebean", EntityBeanSet.class, sql3, "3");
                            if (mHandler != null) {
                                Message msg = mHandler.obtainMessage();
                                msg.what = 103;
                                msg.obj = bean3;
                                mHandler.sendMessage(msg);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Posted from finally, so the spinner and dialog are dismissed even when a
                        // query throws.
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(104);
                        }
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every branch updates views, so it has to run on the handler's thread. Returning false lets
     * Handler also run its own handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        EntityBeanSet linkBeans = null;
        EntityBean[] subBeans = null;
        switch (msg.what) {
            case 101://通知情况
                linkBeans = (EntityBeanSet) msg.obj;
                if (linkBeans != null) {
                    subBeans = linkBeans.getResult();
                    // Reset before the null check, so a result set with no rows array leaves the
                    // count at 0 without updating the text.
                    dwscount = 0;
                    if (subBeans != null) {
                        dwscount = subBeans.length;
                        textView_sz_tzdw.setText("" + dwscount);
                    }
                    EntityBean bean = null;
                    linearLayout_respose1.removeAllViews();
                    String ly = "";
                    List<EntityBean> mlist = new ArrayList<EntityBean>();
                    int count = 0;
                    // Counts as unresponsive only rows of type "0" whose respjg is not 测试中队. For
                    // example, types 0, 3, 0 with one of the 0 rows being 测试中队 give a count of 1.
                    if (subBeans != null) {
                        for (EntityBean subBean : subBeans) {
                            ly = subBean.getString("type");
                            if (ly.equals("0") && !subBean.getString("respjg").equals("测试中队")) {
                                count++;
                                mlist.add(subBean);
                            }
                        }
                    }
                    textView_sz_noxydw.setText("" + count);
                    // Lays out two teams per row. With 3 teams, i=0 fills a row with teams 0 and
                    // 1, and i becomes 2. Then i+1 equals the size, so team 2 gets a row of its
                    // own with the right cell hidden, and the loop stops.
                    for (int i = 0; i < mlist.size(); ) {
                        if (i + 1 == mlist.size()) {
                            bean = mlist.get(i);
                            ResponeOneItemView responeOneItemView = new ResponeOneItemView(mContext);
                            TextView textView_left = responeOneItemView.getTextView_left();
                            TextView textView_right = responeOneItemView.getTextView_right();
                            textView_left.setText(bean.getString("respjg"));
                            textView_right.setVisibility(View.INVISIBLE);
                            linearLayout_respose1.addView(responeOneItemView);
                            break;
                        }
                        bean = mlist.get(i);
                        EntityBean bean1 = mlist.get(i + 1);
                        ResponeOneItemView responeOneItemView = new ResponeOneItemView(mContext);
                        TextView textView_left = responeOneItemView.getTextView_left();
                        TextView textView_right = responeOneItemView.getTextView_right();
                        textView_left.setText(bean.getString("respjg"));
                        textView_right.setText(bean1.getString("respjg"));
                        linearLayout_respose1.addView(responeOneItemView);
                        i += 2;
                    }
                }
                break;
            case 102://响应情况
                linkBeans = (EntityBeanSet) msg.obj;
                // A null result skips the whole branch, keeping the previous rows and team list.
                if (linkBeans != null && linkBeans.getResult() != null) {
                    subBeans = linkBeans.getResult();
                    linearLayout_respose2.removeAllViews();
                    mResponeTeam.clear();
                    // Every returned row counts as responded, whatever its type.
                    textView_sz_xydw.setText("" + subBeans.length);
                    EntityBean bean = null;
                    for (int i = 0; i < subBeans.length; i++) {
                        bean = subBeans[i];
                        ResponeTwoItemView responeTwoItemView = new ResponeTwoItemView(mContext);
                        TextView textView_name = responeTwoItemView.getTextView_name();
                        TextView textView_xysj = responeTwoItemView.getTextView_xysj();
                        TextView textView_status = responeTwoItemView.getTextView_status();
                        textView_status.setVisibility(View.VISIBLE);
                        String role = bean.getString("role");
                        String type = bean.getString("type");
                        textView_name.setText(role);
                        // Shows 00:00:00 when the row has no time value, for example when no
                        // matching log entry existed.
                        if (bean.getString("time") != null) {
                            textView_xysj.setText("响应用时: " + bean.getString("time", ""));
                        } else {
                            textView_xysj.setText("响应用时: " + "00:00:00");
                        }
                        setStutas(textView_status, type);
                        // Only "已到达" teams go on to the arrival lookup.
                        if (type.equals("3")) {
                            mResponeTeam.add(role);
                        }
                        linearLayout_respose2.addView(responeTwoItemView);
                    }
                    // Runs after the list is complete, so the task gets every type-3 role of this
                    // result.
                    getTeamTime();
                }
                break;
            case 103://到达用时
                linkBeans = (EntityBeanSet) msg.obj;
                if (linkBeans != null) {
                    subBeans = linkBeans.getResult();
                    String time = "";
                    // The time is shown only when exactly one row matches; zero or several rows
                    // leave the previous text in place.
                    if (subBeans != null && subBeans.length == 1) {
                        EntityBean entityBean = subBeans[0];
                        time = entityBean.getString("time");
                        textView_ddys.setText(time);
                    }
                }
                break;
            // Sent last by every worker run, and directly by onRefresh when there is no jid.
            case 104://取消
                if (pullToRefreshScrollView != null) {
                    pullToRefreshScrollView.onRefreshComplete();
                }
                if (loadingDialog != null) {
                    loadingDialog.cancelDialog();
                }
                break;
        }
        return false;
    }

    /**
     * Maps response type codes 1, 2, 3 and 5 to labels. A null type or any other code leaves the
     * text unchanged.
     */
    private void setStutas(TextView textView, String type) {
        if (type != null) {
            try {
                switch (type) {
                    case "1":
                        textView.setText("响应状态:已收警");
                        break;
                    case "2":
                        textView.setText("响应状态:已出发");
                        break;
                    case "3":
                        textView.setText("响应状态:已到达");
                        break;
                    case "5":
                        textView.setText("响应状态:不属于本辖区");
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the lookup only when at least one team has arrived. The list is copied so a later
     * message 102 can clear mResponeTeam without changing a task already running.
     */
    private void getTeamTime() {
        try {
            if (mResponeTeam.size() > 0) {
                new doGetTeamTimeTask(new ArrayList<String>(mResponeTeam), jid).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the getArrivedTeam call in the background for the given roles and jid, then fills the
     * other-arrived-teams list on the UI thread. Its fields shadow the outer jid and team list on
     * purpose, so it works on the values captured when it was created.
     */
    public class doGetTeamTimeTask extends AsyncTask<String, Void, EntityBeanSet> {
        private String jid = "";
        private List<String> mResponeTeam;


        public doGetTeamTimeTask(List<String> mResponeTeam, String jid) {
            this.mResponeTeam = mResponeTeam;
            this.jid = jid;
        }

        @Override
        protected EntityBeanSet doInBackground(String... params) {
            // The execute arguments are not used; the inputs come from the constructor.
            return Global.getInstance().call("getArrivedTeam", EntityBeanSet.class, mResponeTeam, jid);
        }

        @Override
        protected void onPostExecute(EntityBeanSet entityBeanSet) {
            super.onPostExecute(entityBeanSet);
            if (entityBeanSet != null) {
                EntityBean[] subBeans = entityBeanSet.getResult();
                if (subBeans != null && subBeans.length > 0) {
                    setArrive_layout(subBeans);
                }
            }
        }
    }

    /**
     * Rebuilds the other-arrived-teams list from scratch, one row per non-null bean. Each row
     * holds the role name and its time.
     */
    private void setArrive_layout(EntityBean[] subBeans) {
        try {
            linearLayout_arrive.removeAllViews();
            String type = "";
            String role = "";
            for (EntityBean subBean : subBeans) {
                if (subBean != null) {
                    role = subBean.getString("role");
                    type = subBean.getString("type");
                    // Skips the responsible team, whose arrival time is already shown in
                    // textView_ddys.
                    if (!role.equals(wxxfz)) {
                        ResponeThreeItemView responeThreeItemView = new ResponeThreeItemView(mContext);
                        TextView textView_name = responeThreeItemView.getTextView_name();
                        TextView textView_time = responeThreeItemView.getTextView_time();
                        textView_name.setText(role);
                        setStutas(textView_time, type);
                        textView_time.setText(subBean.getString("time"));
                        linearLayout_arrive.addView(responeThreeItemView);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No form parameters are supplied; callers get null.
     */
    @Override
    public FormParameter getFormParameter() {
        return null;
    }
}
