/*
 * Builds and runs an Android fire-incident feedback form inside the framework's form system. init
 * lays out a title bar, a scrolling form and a submit bar, then regEvent wires clicks, radio
 * groups, a text watcher and the framework message listeners. The record given through
 * setParameter or setBean is shown by refresh via setEditData, which also captures jid, the target
 * coordinates and the view tag that decides which rows appear. User choices collect in mBean, and
 * each added team gets its own bean in map. Results from the team list form, the route-plan
 * activity and the QR scanner arrive through onLSMsg, and submission passes getInfo's checks
 * before doUpdateDataTask calls the remote formhfk service off the UI thread.
 */
package com.quarador.mhjy.module.jqxx.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.LEAP.Base.Objects.UserInfo;
import com.quarador.android.FormParameter;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.GlobalEventCode;
import com.quarador.android.ILFMsgListener;
import com.quarador.android.ILSMsgListener;
import com.quarador.android.LFView;
import com.quarador.android.UIManager;
import com.quarador.android.bafc.map.routeplan.RoutePlanActivity;
import com.quarador.android.util.Util;
import com.quarador.android.widget.LoadingDialogView;
import com.quarador.mhjy.module.common.CommonTitleView;
import com.quarador.mhjy.module.common.view.CommonDialogView;
import com.quarador.mhjy.module.common.view.RadioButtonLayout;
import com.quarador.mhjy.module.jqxx.datepicker.ConvertUtils;
import com.quarador.mhjy.module.jqxx.datepicker.TimePicker;
import com.quarador.mhjy.module.jqxx.util.CommonLinewarpLayout;
import com.quarador.mhjy.module.jqxx.util.EditLayout;
import com.quarador.mhjy.module.jqxx.util.WSJYDWEditTextLayout;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Description：警情反馈
 */
public class JQFKView extends LFView
        implements View.OnClickListener, ILSMsgListener, ILFMsgListener {
    /**
     * Context used for every view, dialog and toast. onClick casts it to Activity when opening the
     * time picker, so opening the picker needs an Activity context.
     */
    private Context mContext = null;
    /**
     * 主体容器视图
     */
    private LinearLayout bodyView = null;
    /**
     * Back area taken from the title bar. A tap on it closes the form, and regEvent attaches the
     * listener to it when it is non-null.
     */
    private LinearLayout backLayout = null;

    /**
     * 内容主体布局
     */
    private LinearLayout bodyLayout = null;
    /**
     * 屏幕密度
     */
    private float mDensity = 1;

    /**
     * LinearLayout 统一参数
     */
    private LinearLayout.LayoutParams params = null;


    //*********************************以下是底部上报信息按钮************************************************//

    private TextView textView_submit = null;


    //************************************以下是 案件编号  ***************************************************//
    private LItemLayoutView lItemLayoutView_ajbh = null;
    /**
     * 案件编号
     */
    private TextView textView_ajbh = null;
    /**
     * 案件编号的内容
     */
    private TextView textView_content_ajbh = null;
    /**
     * 案件编号右箭头
     */
    private TextView textView_sz_ajbh = null;

    //************************************以下是 报警时间  ***************************************************//
    private LItemLayoutView lItemLayoutView_bjsj = null;
    /**
     * 报警时间
     */
    private TextView textView_bjsj = null;
    /**
     * 报警时间的内容
     */
    private TextView textView_content_bjsj = null;
    /**
     * 报警时间右箭头
     */
    private TextView textView_sz_bjsj = null;


    //************************************以下是  主管中队 ***************************************************//

    private LItemLayoutView lItemLayoutView_zgzd = null;
    /**
     * 主管中队
     */
    private TextView textView_zgzd = null;
    /**
     * 主管中队的内容
     */
    private TextView textView_content_zgzd = null;
    /**
     * 主管中队右箭头
     */
    private TextView textView_sz_zgzd = null;


    //************************************以下是 案发地址   ***************************************************//
    private LItemLayoutView lItemLayoutView_afdz = null;
    /**
     * 案发地址
     */
    private TextView textView_afdz = null;
    /**
     * 案发地址的内容
     */
    private TextView textView_content_afdz = null;
    /**
     * 案发地址右箭头
     */
    private TextView textView_sz_afdz = null;

    /**
     * Yes/No group for whether the alarm is a false one. Its listener sets FakeFire and the tfire
     * field, and hides or shows the whole extinguishing section.
     */
    private RadioButtonLayout radioButtonLayout_syhj = null;

    /**
     * Three-option group. The choice is stored as mhtype 0, 1 or 2 in mBean and copied into
     * mhType, following the order in which the buttons are added.
     */
    private RadioButtonLayout radioButtonLayout_mhlx = null;

    /**
     * Yes/No group for casualties. Its listener writes mhhurt as the string "0" or "1", not as an
     * int like tfire and mhtype.
     */
    private RadioButtonLayout radioButtonLayout_ywrysw = null;

    /**
     * Row that shows the corrected coordinates returned from the route-plan activity. A tap on its
     * text or on its add icon calls routePlan.
     */
    private EditLayout editLayout_updategisp = null;

    /**
     * Holds the added team names joined by the full-width comma "，". onLSMsg checks this text for
     * duplicates, and setNameLayout rebuilds the chip list from it.
     */
    private EditLayout editLayout_mhdw = null;

    /**
     * Wrapping container of clickable name chips that setNameLayout creates, one chip per name in
     * editLayout_mhdw.
     */
    private CommonLinewarpLayout commonLinewarpLayout = null;

    /**
     * Read-only duration row. The TimePicker callback fills it as hour时minute分 and stores the same
     * string in mBean under mhsj.
     */
    private EditLayout editLayout_mhys = null;

    /**
     * Numeric count field. getInfo sends its text as mhrs without checking it.
     */
    private EditLayout editLayout_mhrs = null;

    /**
     * Free-text vehicle field. getInfo sends its text as carinfo.
     */
    private EditLayout editLayout_clqk = null;

    /**
     * Cause field. It is required and sent as qhyy when FakeFire is 1; otherwise qhyy is sent
     * empty.
     */
    private EditLayout editLayout_qhyy = null;

    /**
     * 火警发生环境
     */
    private EditText editText_hjfshj = null;

    /**
     * 情况描述
     */
    private EditText editText_qkms = null;

    /**
     * Container for the building-code row, the room-code row and their dividers. It starts GONE,
     * the indoor choice in showSelectDialog shows it and the outdoor choice hides it.
     */
    private LinearLayout linearLayout_hjfs = null;
    /***
     * 二维码
     */
    private EditLayout editLayout_jzbm = null;
    /**
     * Room-code row. Its resource label mirrors the building code as it is typed or scanned. On
     * submit, fwbm becomes the building code followed by this row's text.
     */
    private EditLayout editLayout_fwbm = null;

    /**
     * Fire-environment selector row. Its EditText opens the indoor/outdoor dialog, and getInfo
     * requires it to be filled when FakeFire is 1 and viewtag is BAMHJYMenuPresenter.
     */
    private WSJYDWEditTextLayout textLayout5 = null;

    /**
     * 灭火类型
     */
    private int mhType = -1;

    /**
     * 是否属于假火警
     */
    private int FakeFire = -1;

    /**
     * Divider lines are kept as fields so the fake-fire listener can hide them together with the
     * rows they separate. view9 and view10 sit inside linearLayout_hjfs, and view11 follows the
     * fire-environment row.
     */
    private View view2 = null;
    private View view3 = null;
    private View view4 = null;
    private View view5 = null;
    private View view6 = null;
    private View view7 = null;
    private View view8 = null;
    private View view9 = null;
    private View view10 = null;
    private View view11 = null;
    //********************************************************//

    private LoadingDialogView loadingDialog;

    //灭火人员信息
    private Map map = null;

    /**
     * Feedback record filled in step by step by the listeners and by getInfo, then handed to
     * doUpdateDataTask. It is created once per view, so values from earlier choices stay until
     * they are overwritten.
     */
    private EntityBean mBean = new EntityBean();

    /**
     * Incoming record, set by setBean or setParameter, that refresh displays.
     */
    private EntityBean getbean;

    /**
     * Target x coordinate. setEditData reads it from gisp_x, a route-plan result replaces it, and
     * getInfo sends it when it is positive.
     */
    private double endx = 0;

    /**
     * Target y coordinate. It follows the same path as endx; route-plan results put y in args[1]
     * and x in args[2].
     */
    private double endy = 0;

    /**
     * Success dialog that is created on first use by showQRDDUpdateSuccessDialog, reused after
     * that, and released in OnDestroy.
     */
    private Dialog qrddsuccessDialog = null;

    private ImageView rightImg = null;
    /**
     * tag and viewtag both come from the incoming viewtag field. tag decides whether close notices
     * are sent; viewtag decides which rows show and what getInfo requires.
     */
    private String tag = null;
    private String viewtag = null;

    /**
     * Incident id read in setEditData. It is passed to the team list form, the route plan and each
     * team bean, and is set on the submitted record.
     */
    private String jid;

    /**
     * Id of the submitted record. setNameLayout copies its current value into new team beans, and
     * getInfo makes a new id and then sets every team bean's sid to it before upload.
     */
    private String _id = "";

    /**
     * Prepares only the context, the loading dialog and an empty team map. The layout is built
     * later by init.
     */
    public JQFKView(Context context) {
        super(context);
        this.mContext = context;
        loadingDialog = new LoadingDialogView(mContext);
        map = new HashMap();

    }

    /**
     * Stores the record to display. Nothing changes on screen until refresh runs.
     */
    public void setBean(EntityBean bean) {
        getbean = bean;

    }

    /**
     * Fills the form from getbean. It has to run after init, because setEditData writes into rows
     * that init creates.
     */
    @Override
    public void refresh() {
        if (getbean != null) {
            setEditData(getbean);
        }

    }

    /**
     * Returns null until init has built bodyView.
     */
    @Override
    public View getView() {
        return bodyView;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void init() {
        // Any exception raised while building the layout is printed and swallowed, so init can
        // return with the layout only partly built and the listeners not registered.
        try {
            if (mContext == null) {
                return;
            }
            /**
             * 获取屏幕密度
             */
            mDensity = mContext.getResources().getDisplayMetrics().density;

            //**********************************************以下是主体框架******************************************//

            /**
             * 设置主体容器
             */
            bodyView = new LinearLayout(mContext);

            if (bodyView == null) {
                return;
            }

            /**
             *  主体容器的布局参数
             */
            params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );

            /**
             * 设置容器布局参数
             */
            bodyView.setLayoutParams(params);
            /**
             * 设置排列方式，默认竖向
             */
            bodyView.setOrientation(LinearLayout.VERTICAL);
            /**
             * 设置容器背景颜色
             */
            bodyView.setBackgroundColor(Color.parseColor("#ffffff"));


            /**
             * 第一个大布局，里面包含返回按钮
             */
            CommonTitleView topTile = new CommonTitleView(mContext);
            /**
             * 设置标题
             */
            topTile.setTitleText("警情反馈");

            /**
             * 隐藏返回文字
             */
            topTile.getBackText().setVisibility(View.GONE);

            // The right image is removed with GONE, while the right layout is set INVISIBLE and so
            // still takes up its space in the title bar.
            topTile.getTitleRightImage().setVisibility(View.GONE);
            /**
             * 设置背景颜色
             */
            topTile.setBackgroundColor(Color.parseColor("#393A3F"));

            topTile.getRightLayout().setVisibility(View.INVISIBLE);

            /**
             * 设置topTile 里面的back布局
             */

            backLayout = topTile.getBackLayout();

            if (backLayout != null) {
                // mDensity converts dp to pixels here and throughout the file: at density 3.0, 6dp
                // becomes 18 px on each side.
                backLayout.setPadding((int) (mDensity * 6), 0, (int) (mDensity * 6), 0);
            }

            /**
             * 添加
             */
            bodyView.addView(topTile);

            //*******************************   以下是主体内容布局  *****************************************************//


            bodyLayout = new LinearLayout(mContext);

            if (bodyLayout != null) {
                // Height 0 with weight 1 gives the body all the height left between the title and
                // the submit bar, so the bar stays on screen below the scrolling form.
                params = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, 0
                );
                params.weight = 1.0f;
                bodyLayout.setLayoutParams(params);
                bodyLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                bodyLayout.setOrientation(LinearLayout.VERTICAL);
                bodyView.addView(bodyLayout);

            }
            // initMenu needs bodyLayout already attached and mDensity already set. The submit bar
            // is added to bodyView after this call, so it ends up last, below the body.
            initMenu();

            ////////////////////////////////////  以下是底部上报信息的按钮   /////////////////////////////////////////

            LinearLayout linearLayout_submit = new LinearLayout(mContext);
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (params != null) {
                params.setMargins((int) (mDensity * 10), (int) (mDensity * 10), (int) (mDensity * 10), (int) (mDensity * 10));
                linearLayout_submit.setLayoutParams(params);
            }
            linearLayout_submit.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout_submit.setBackgroundColor(Color.parseColor("#EA100f"));

            // Rounded red background with 8dp corners and a matching stroke. It replaces the plain
            // background color set just before it.
            GradientDrawable drawable1 = new GradientDrawable();
            //设置背景色
            drawable1.setColor(Color.parseColor("#EA100f"));
            //设置边框的圆角
            drawable1.setCornerRadius((int) (mDensity * 8));
            //设置边框
            drawable1.setStroke((int) (mDensity * 1), Color.parseColor("#EA100f"));

            linearLayout_submit.setBackground(drawable1);

            bodyView.addView(linearLayout_submit);

            textView_submit = new TextView(mContext);

            if(textView_submit != null){

                params = new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.MATCH_PARENT
                );

                // Zero width with weight 1 makes the label fill the bar horizontally, so the whole
                // bar width responds to the click.
                params.weight = 1.0f;

                textView_submit.setLayoutParams(params);

                textView_submit.setGravity(Gravity.CENTER);

                // Minimum 40dp height plus 10dp padding keeps the button comfortably tappable at
                // any text size.
                textView_submit.setMinimumHeight((int) (mDensity * 40));

                textView_submit.setPadding((int) (mDensity * 10), (int) (mDensity * 10), (int) (mDensity * 10), (int) (mDensity * 10));

                textView_submit.setTextColor(Color.WHITE);

                textView_submit.setText("上报信息");

                textView_submit.setTextSize(UIManager.getInstance().FontSize15);

                linearLayout_submit.addView(textView_submit);

            }


            /**
             * 注册事件
             */
            regEvent(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Description：初始化组件
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initMenu() {
        // Every row below is created only when bodyLayout exists. If it is missing, the fields
        // stay null and regEvent will fail on them.
        if (bodyLayout != null) {
            // A ScrollView takes a single child, so every row is added to mContainLayout, which is
            // the scroll view's only child.
            ScrollView scrollView = new ScrollView(mContext);
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            if (params != null) {
                scrollView.setLayoutParams(params);
                bodyLayout.addView(scrollView);
            }


            LinearLayout mContainLayout = new LinearLayout(mContext);
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            if (params != null) {
                mContainLayout.setLayoutParams(params);
                mContainLayout.setOrientation(LinearLayout.VERTICAL);
                scrollView.addView(mContainLayout);
            }


            //************************************以下是  案件编号   ***************************************************//
            lItemLayoutView_ajbh = new LItemLayoutView(mContext);

            // The four header rows only display values. setEditData fills them, and their
            // right-hand arrows are set INVISIBLE so they keep their space.
            if (lItemLayoutView_ajbh != null) {
                mContainLayout.addView(lItemLayoutView_ajbh);
                /**
                 * 设置"案件编号："
                 */
                lItemLayoutView_ajbh.setTextView_nameStr("案件编号:");

                textView_ajbh = lItemLayoutView_ajbh.getTextView_name();

                textView_content_ajbh = lItemLayoutView_ajbh.getTextView_content();

                textView_sz_ajbh = lItemLayoutView_ajbh.getTextView_sz();

                /**
                 * 设置为不可见
                 */
                textView_sz_ajbh.setVisibility(View.INVISIBLE);

            }

            //************************************以下是  报警时间  ***************************************************//
            lItemLayoutView_bjsj = new LItemLayoutView(mContext);

            if (lItemLayoutView_bjsj != null) {
                mContainLayout.addView(lItemLayoutView_bjsj);
                /**
                 * 设置"报警时间："
                 */
                lItemLayoutView_bjsj.setTextView_nameStr("报警时间:");

                textView_bjsj = lItemLayoutView_bjsj.getTextView_name();

                textView_content_bjsj = lItemLayoutView_bjsj.getTextView_content();

                textView_sz_bjsj = lItemLayoutView_bjsj.getTextView_sz();

                /**
                 * 设置为不可见
                 */
                textView_sz_bjsj.setVisibility(View.INVISIBLE);

            }
            //************************************以下是  主管中队  ***************************************************//
            lItemLayoutView_zgzd = new LItemLayoutView(mContext);

            if (lItemLayoutView_zgzd != null) {
                mContainLayout.addView(lItemLayoutView_zgzd);
                /**
                 * 设置"主管中队："
                 */
                lItemLayoutView_zgzd.setTextView_nameStr("主管中队:");

                textView_zgzd = lItemLayoutView_zgzd.getTextView_name();

                textView_content_zgzd = lItemLayoutView_zgzd.getTextView_content();

                textView_sz_zgzd = lItemLayoutView_zgzd.getTextView_sz();

                /**
                 * 设置为不可见
                 */
                textView_sz_zgzd.setVisibility(View.INVISIBLE);

            }
            //************************************以下是  案发地址   ***************************************************//
            lItemLayoutView_afdz = new LItemLayoutView(mContext);

            if (lItemLayoutView_afdz != null) {
                mContainLayout.addView(lItemLayoutView_afdz);
                /**
                 * 设置"案发地址："
                 */
                lItemLayoutView_afdz.setTextView_nameStr("案发地址:");

                textView_afdz = lItemLayoutView_afdz.getTextView_name();

                textView_content_afdz = lItemLayoutView_afdz.getTextView_content();

                textView_sz_afdz = lItemLayoutView_afdz.getTextView_sz();

                /**
                 * 设置为不可见
                 */
                textView_sz_afdz.setVisibility(View.INVISIBLE);

            }
            textLayout5 = new WSJYDWEditTextLayout(mContext);

            if (textLayout5 != null) {

                textLayout5.setLeftTextString("火警发生环境");

                textLayout5.setLeftTextColor(Color.parseColor("#8B8B8B"));

                textLayout5.setEditTextCanEdit(3);

                textLayout5.getEditText().setHint("请选择火警发生环境");

                textLayout5.getEditText().setHintTextColor(Color.GRAY);

                textLayout5.setPadding(0,(int) (mDensity * 10), 0, (int) (mDensity * 10));

                textLayout5.getRightImg().setLayoutParams(new LinearLayout.LayoutParams(
                        (int)(8*mDensity),(int)(16*mDensity)));

                Drawable rightDrawable = FrameworkManager.getInstance().
                        getDrawable(mContext, "mhjy_jqxx_arrow_right.png", 0, 0);

                if (rightDrawable != null) {

                    textLayout5.getRightImg().setImageDrawable(rightDrawable);

                }

                // The inner EditText is kept in editText_hjfshj so onClick can recognise taps on
                // it and open the indoor/outdoor dialog.
                editText_hjfshj = textLayout5.getEditText();

                mContainLayout.addView(textLayout5);

            }

             // Divider after the fire-environment row. setEditData shows or hides it together with
             // textLayout5.
             view11 = new View(mContext);

            if (view11 != null) {
                params = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, (int) (1 * mDensity));
                if (params != null) {
                    params.topMargin = (int) (10 * mDensity);
                    params.bottomMargin = (int) (10 * mDensity);
                    view11.setLayoutParams(params);
                    view11.setBackgroundColor(Color.parseColor("#dfdfdf"));

                    mContainLayout.addView(view11);
                }
            }
            // Hidden until the user chooses indoor in showSelectDialog. For the
            // LGMHJYMenuPresenter tag, setEditData and getInfo also set it GONE.
            linearLayout_hjfs = new LinearLayout(mContext);

            if (linearLayout_hjfs != null) {
                params = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
                );
                if (params != null) {
                    linearLayout_hjfs.setLayoutParams(params);
                    linearLayout_hjfs.setOrientation(LinearLayout.VERTICAL);
                    linearLayout_hjfs.setVisibility(View.GONE);
                    mContainLayout.addView(linearLayout_hjfs);
                }
                editLayout_jzbm = new EditLayout(mContext, false);

                if (editLayout_jzbm != null) {

                    editLayout_jzbm.setLeftTextString("建筑编码");

                    editLayout_jzbm.setLeftTextColor(Color.GRAY);

                    editLayout_jzbm.getRightImg().setVisibility(View.VISIBLE);

                    editLayout_jzbm.setXinHaoVisibility(View.VISIBLE);

                    editLayout_jzbm.getEditText().setHint("请输入建筑编码...");

                    // The key listener lets the user type only digits and the letters t and T in
                    // the building code.
                    editLayout_jzbm.getEditText().setKeyListener(DigitsKeyListener.getInstance("0123456789tT"));

                    editLayout_jzbm.getEditText().setHintTextColor(Color.parseColor("#3c3c3c"));

                    Drawable drawable = FrameworkManager.getInstance().getDrawable(
                            mContext, "mhjy_jqxx_erma.png", 0, 0
                    );

                    if (drawable != null) {
                        // The right icon of this row starts a QR scan in onClick. The result comes
                        // back through onLSMsg as ZxingResult.
                        editLayout_jzbm.getRightImg().setImageDrawable(drawable);
                    }
                    linearLayout_hjfs.addView(editLayout_jzbm);

                }

                view9 = new View(mContext);

                if (view9 != null) {
                    params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (1 * mDensity));
                    if (params != null) {
                        params.topMargin = (int) (10 * mDensity);
                        params.bottomMargin = (int) (10 * mDensity);
                        view9.setLayoutParams(params);
                        view9.setBackgroundColor(Color.parseColor("#dfdfdf"));
                        linearLayout_hjfs.addView(view9);
                    }
                }

                editLayout_fwbm = new EditLayout(mContext, false);

                if (editLayout_fwbm != null) {

                    editLayout_fwbm.setLeftTextString("房屋编码");

                    editLayout_fwbm.setLeftTextColor(Color.GRAY);

                    editLayout_fwbm.getRightImg().setVisibility(View.GONE);

                    editLayout_fwbm.setXinHaoVisibility(View.GONE);

                    // Shows the resource label, which the text watcher registered in regEvent
                    // keeps equal to the building code. The full room code then reads as the
                    // building code followed by what is typed here.
                    editLayout_fwbm.setResourceVisibility(View.VISIBLE);

                    editLayout_fwbm.getEditText().setHint("请输入6位房屋编码");

                    editLayout_fwbm.getEditText().setHintTextColor(Color.parseColor("#3c3c3c"));

                    linearLayout_hjfs.addView(editLayout_fwbm);

                }

                view10 = new View(mContext);

                if (view10 != null) {

                    params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (1 * mDensity));

                    if (params != null) {

                        params.topMargin = (int) (10 * mDensity);

                        params.bottomMargin = (int) (10 * mDensity);

                        view10.setLayoutParams(params);

                        view10.setBackgroundColor(Color.parseColor("#dfdfdf"));

                        linearLayout_hjfs.addView(view10);
                    }
                }

            }


            // Focusable-in-touch-mode is turned off, so the first tap on the text goes to the
            // click listener that starts route planning instead of opening the keyboard.
            editLayout_updategisp = new EditLayout(mContext, true);

            if (editLayout_updategisp != null) {

                editLayout_updategisp.setLeftTextString("火警坐标报错");

                editLayout_updategisp.setLeftTextColor(Color.GRAY);

                editLayout_updategisp.getEditText().setFocusableInTouchMode(false);

                editLayout_updategisp.setXinHaoVisibility(View.GONE);

                mContainLayout.addView(editLayout_updategisp);

                Drawable drawable = FrameworkManager.getInstance().getDrawable(
                        mContext, "mhjy_jqxx_add.png", 0, 0
                );

                if (drawable != null) {

                    editLayout_updategisp.getRightImg().setImageDrawable(drawable);

                }

            }

            View view1 = new View(mContext);
            params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (1 * mDensity));
            if (params != null) {
                params.topMargin = (int) (10 * mDensity);
                params.bottomMargin = (int) (10 * mDensity);
                view1.setLayoutParams(params);
                mContainLayout.addView(view1);
                view1.setBackgroundColor(Color.parseColor("#dfdfdf"));
            }

            //是否属于假火警
            radioButtonLayout_syhj = new RadioButtonLayout(mContext);

            if (radioButtonLayout_syhj != null) {

                params = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                params.setMargins(
                        (int) (15 * mDensity),
                        (int) (10 * mDensity),
                        (int) (10 * mDensity),
                        (int) (10 * mDensity)
                );
                radioButtonLayout_syhj.setLayoutParams(params);

                radioButtonLayout_syhj.setLeftText("是否属于假火警:");

                radioButtonLayout_syhj.setBackgroundColor(Color.WHITE);

                radioButtonLayout_syhj.setRadioLayoutGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

                radioButtonLayout_syhj.setRadioLayoutOrientation(LinearLayout.HORIZONTAL);

                radioButtonLayout_syhj.addRadioButton("是", false,
                        (int) (3 * mDensity),
                        (int) (3 * mDensity),
                        (int) (3 * mDensity)
                );
                radioButtonLayout_syhj.addRadioButton("否", false,
                        (int) (3 * mDensity),
                        (int) (3 * mDensity),
                        (int) (3 * mDensity)
                );
                mContainLayout.addView(radioButtonLayout_syhj);
            }

            // This divider is a local named view2 that shadows the field. The fake-fire listener
            // hides the field view2 created after the fire-type group, not this one.
            View view2 = new View(mContext);
            params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (1 * mDensity));
            if (params != null) {
                params.topMargin = (int) (10 * mDensity);
                params.bottomMargin = (int) (10 * mDensity);
                view2.setLayoutParams(params);
                mContainLayout.addView(view2);
                view2.setBackgroundColor(Color.parseColor("#dfdfdf"));
            }

            editLayout_qhyy = new EditLayout(mContext, false);

            if (editLayout_qhyy != null) {

                editLayout_qhyy.setLeftTextString("起火原因");

                mContainLayout.addView(editLayout_qhyy);

                editLayout_qhyy.setLeftTextColor(Color.GRAY);

                editLayout_qhyy.getRightImg().setVisibility(View.GONE);

                editLayout_qhyy.getEditText().setHint("请输入起火原因...");

                editLayout_qhyy.getEditText().setHintTextColor(Color.parseColor("#3c3c3c"));

            }

            view8 = new View(mContext);

            if (view8 != null) {
                params = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, (int) (1 * mDensity));
                if (params != null) {
                    params.topMargin = (int) (10 * mDensity);
                    params.bottomMargin = (int) (10 * mDensity);
                    view8.setLayoutParams(params);

                    mContainLayout.addView(view8);

                    view8.setBackgroundColor(Color.parseColor("#dfdfdf"));
                }
            }

            //灭火类型
            radioButtonLayout_mhlx = new RadioButtonLayout(mContext);

            if (radioButtonLayout_mhlx != null) {

                params = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                params.setMargins(
                        (int) (15 * mDensity),
                        (int) (10 * mDensity),
                        (int) (10 * mDensity),
                        (int) (10 * mDensity)
                );
                radioButtonLayout_mhlx.setLayoutParams(params);

                radioButtonLayout_mhlx.setLeftText("灭火类型:");

                radioButtonLayout_mhlx.setBackgroundColor(Color.WHITE);

                radioButtonLayout_mhlx.setRadioLayoutGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

                radioButtonLayout_mhlx.addRadioButton("自主灭火", false,
                        (int) (3 * mDensity),
                        (int) (3 * mDensity),
                        (int) (3 * mDensity)
                );
                radioButtonLayout_mhlx.addRadioButton("其他队伍扑灭", false,
                        (int) (3 * mDensity),
                        (int) (3 * mDensity),
                        (int) (3 * mDensity)
                );
                radioButtonLayout_mhlx.addRadioButton("到达现场已灭", false,
                        (int) (3 * mDensity),
                        (int) (3 * mDensity),
                        (int) (3 * mDensity)
                );
                mContainLayout.addView(radioButtonLayout_mhlx);
            }

            // The field view2 sits between the fire-type group and the casualty group, and the
            // fake-fire listener hides and shows it.
            this.view2 = new View(mContext);

            if (this.view2 != null) {
                params = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, (int) (1 * mDensity));
                if (params != null) {
                    params.topMargin = (int) (10 * mDensity);
                    params.bottomMargin = (int) (10 * mDensity);
                    this.view2.setLayoutParams(params);

                    mContainLayout.addView(this.view2);

                    this.view2.setBackgroundColor(Color.parseColor("#dfdfdf"));
                }
            }
            //有无人员伤亡
            radioButtonLayout_ywrysw = new RadioButtonLayout(mContext);

            if (radioButtonLayout_ywrysw != null) {

                params = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                params.setMargins(
                        (int) (15 * mDensity),
                        (int) (10 * mDensity),
                        (int) (10 * mDensity),
                        (int) (10 * mDensity)
                );
                radioButtonLayout_ywrysw.setLayoutParams(params);

                radioButtonLayout_ywrysw.setLeftText("有无人员伤亡:");

                radioButtonLayout_ywrysw.setBackgroundColor(Color.WHITE);

                radioButtonLayout_ywrysw.setRadioLayoutOrientation(LinearLayout.HORIZONTAL);

                radioButtonLayout_ywrysw.setRadioLayoutGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

                radioButtonLayout_ywrysw.addRadioButton("无", false,
                        (int) (3 * mDensity),
                        (int) (3 * mDensity),
                        (int) (3 * mDensity)
                );
                radioButtonLayout_ywrysw.addRadioButton("有", false,
                        (int) (3 * mDensity),
                        (int) (3 * mDensity),
                        (int) (3 * mDensity)
                );
                mContainLayout.addView(radioButtonLayout_ywrysw);
            }


            view3 = new View(mContext);

            if (view3 != null) {
                params = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, (int) (1 * mDensity));
                if (params != null) {
                    params.topMargin = (int) (10 * mDensity);
                    params.bottomMargin = (int) (10 * mDensity);
                    view3.setLayoutParams(params);

                    mContainLayout.addView(view3);

                    view3.setBackgroundColor(Color.parseColor("#dfdfdf"));
                }
            }


            // Names are not typed here. The add icon opens the team list form, and the chosen
            // names arrive through onLSMsg.
            editLayout_mhdw = new EditLayout(mContext, true);

            if (editLayout_mhdw != null) {

                editLayout_mhdw.setLeftTextString("灭火队伍");

                editLayout_mhdw.setLeftTextColor(Color.GRAY);

                editLayout_mhdw.getEditText().setFocusableInTouchMode(false);

                mContainLayout.addView(editLayout_mhdw);

                Drawable drawable = FrameworkManager.getInstance().getDrawable(
                        mContext, "mhjy_jqxx_add.png", 0, 0
                );

                if (drawable != null) {
                    editLayout_mhdw.getRightImg().setImageDrawable(drawable);
                }

            }

            commonLinewarpLayout = new CommonLinewarpLayout(mContext);

            if (commonLinewarpLayout != null) {
                params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                if (params != null) {
                    params.setMargins((int) (10 * mDensity), (int) (10 * mDensity), (int) (10 * mDensity), (int) (10 * mDensity));
                    commonLinewarpLayout.setLayoutParams(params);
                    commonLinewarpLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                    mContainLayout.addView(commonLinewarpLayout);
                }

            }

            view4 = new View(mContext);

            if (view4 != null) {

                params = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, (int) (1 * mDensity));
                if (params != null) {
                    params.topMargin = (int) (10 * mDensity);
                    params.bottomMargin = (int) (10 * mDensity);
                    view4.setLayoutParams(params);

                    mContainLayout.addView(view4);

                    view4.setBackgroundColor(Color.parseColor("#dfdfdf"));
                }
            }

            // Read-only row. Its clock icon opens the TimePicker, and its text is required on
            // submit when FakeFire is 1.
            editLayout_mhys = new EditLayout(mContext, true);

            if (editLayout_mhys != null) {

                editLayout_mhys.setLeftTextString("灭火用时");

                mContainLayout.addView(editLayout_mhys);

                editLayout_mhys.getEditText().setFocusableInTouchMode(false);

                editLayout_mhys.setLeftTextColor(Color.GRAY);

                Drawable drawable = FrameworkManager.getInstance().getDrawable(
                        mContext, "mhjy_jqxx_time1.png", 0, 0
                );

                if (drawable != null) {
                    editLayout_mhys.getRightImg().setImageDrawable(drawable);
                }


            }

            view5 = new View(mContext);

            if (view5 != null) {

                params = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, (int) (1 * mDensity));

                if (params != null) {

                    params.topMargin = (int) (10 * mDensity);

                    params.bottomMargin = (int) (10 * mDensity);

                    view5.setLayoutParams(params);

                    mContainLayout.addView(view5);

                    view5.setBackgroundColor(Color.parseColor("#dfdfdf"));

                }
            }

            editLayout_mhrs = new EditLayout(mContext, false);

            if (editLayout_mhrs != null) {

                editLayout_mhrs.setLeftTextString("灭火人数");

                mContainLayout.addView(editLayout_mhrs);

                editLayout_mhrs.setLeftTextColor(Color.GRAY);

                // Numeric keyboard only. The value is sent as text, and an empty field is still
                // sent.
                editLayout_mhrs.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);

                editLayout_mhrs.getRightImg().setVisibility(View.GONE);

                editLayout_mhrs.setXinHaoVisibility(View.INVISIBLE);


            }

            view6 = new View(mContext);

            if (view6 != null) {
                params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (1 * mDensity));
                if (params != null) {
                    params.topMargin = (int) (10 * mDensity);
                    params.bottomMargin = (int) (10 * mDensity);
                    view6.setLayoutParams(params);

                    mContainLayout.addView(view6);

                    view6.setBackgroundColor(Color.parseColor("#dfdfdf"));

                }
            }


            editLayout_clqk = new EditLayout(mContext, false);

            if (editLayout_clqk != null) {
                editLayout_clqk.setLeftTextString("车辆情况");
                mContainLayout.addView(editLayout_clqk);
                editLayout_clqk.setLeftTextColor(Color.GRAY);
                editLayout_clqk.getRightImg().setVisibility(View.GONE);
                editLayout_clqk.getEditText().setHint("请输入车辆类型与数量...");
                editLayout_clqk.getEditText().setHintTextColor(Color.parseColor("#3c3c3c"));
                editLayout_clqk.setXinHaoVisibility(View.INVISIBLE);

            }

            view7 = new View(mContext);

            if (view7 != null) {

                params = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, (int) (1 * mDensity));

                if (params != null) {

                    params.topMargin = (int) (10 * mDensity);

                    params.bottomMargin = (int) (10 * mDensity);

                    view7.setLayoutParams(params);

                    mContainLayout.addView(view7);

                    view7.setBackgroundColor(Color.parseColor("#dfdfdf"));

                }

            }
            // Plain label above the description box. Unlike the other rows, it has no field and no
            // listener.
            TextView textView_qkms = new TextView(mContext);

            params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            params.setMargins((int) (10 * mDensity), 0, 0, 0);

            params.gravity = Gravity.LEFT;

            textView_qkms.setLayoutParams(params);

            textView_qkms.setTextSize(UIManager.getInstance().FontSize15);

            textView_qkms.setTextColor(Color.GRAY);

            textView_qkms.setText("情况描述:");

            textView_qkms.setGravity(Gravity.LEFT);

            mContainLayout.addView(textView_qkms);

            editText_qkms = new EditText(mContext);

            if (editText_qkms != null) {
                params = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.setMargins(
                        (int) (10 * mDensity),
                        (int) (10 * mDensity),
                        (int) (10 * mDensity),
                        (int) (10 * mDensity)
                );
                editText_qkms.setLayoutParams(params);

                // Gives the description box a minimum height of 100dp, so it reads as a multi-line
                // area even when empty.
                editText_qkms.setMinimumHeight((int) (100 * mDensity));

                // Clears the default EditText underline before a bordered white drawable is set as
                // the real background.
                editText_qkms.setBackground(null);

                editText_qkms.setGravity(Gravity.LEFT);

                editText_qkms.setHint("请输入你的描述...");

                editText_qkms.setHintTextColor(Color.parseColor("#3c3c3c"));

                GradientDrawable drawable = new GradientDrawable();
                //设置背景色
                drawable.setColor(Color.WHITE);
                //设置边框的圆角
                drawable.setCornerRadius((int) (2 * mDensity));
                //设置边框
                drawable.setStroke((int) (2 * mDensity), Color.parseColor("#f2f2f2"));

                editText_qkms.setBackground(drawable);

                editText_qkms.setPadding(0, 0, 0, 0);

                editText_qkms.setTextColor(Color.parseColor("#353535"));

                editText_qkms.setTextSize(UIManager.getInstance().FontSize15);

                mContainLayout.addView(editText_qkms);

            }
        }
    }


    /**
     * Description：注册事件
     */
    private void regEvent(boolean reg) {
        /**
         * 返回按钮注册事件
         */
        if (backLayout != null) {
            // Passing reg false removes these click listeners and the message listeners. The radio
            // and text-watcher registrations further down do not depend on reg.
            backLayout.setOnClickListener(reg ? this : null);
        }
        /**
         * 灭火队伍添加按钮注册事件
         */
        if (editLayout_mhdw.getRightImg() != null) {
            // These calls on editLayout_mhdw, editLayout_updategisp, editLayout_mhys and
            // editLayout_jzbm call the layout object directly, so those layouts must have been
            // built by initMenu first.
            editLayout_mhdw.getRightImg().setOnClickListener(reg ? this : null);
        }
        /**
         * 火警发生环境点击 弹框选择 室内还是室外
         */
        if (editText_hjfshj != null) {
            editText_hjfshj.setOnClickListener(reg ? this : null);
        }
        /**
         *  坐标上错误报 添加按钮事件
         */
        if (editLayout_updategisp.getRightImg() != null) {
            editLayout_updategisp.getRightImg().setOnClickListener(reg ? this : null);
        }
        /**
         * 坐标上错误报的 点击  进入路径规划
         */
        if (editLayout_updategisp.getEditText() != null) {

            editLayout_updategisp.getEditText().setOnClickListener(reg ? this : null);

        }
        /**
         * 灭火用时注册点击事件
         */
        if (editLayout_mhys.getRightImg() != null) {
            editLayout_mhys.getRightImg().setOnClickListener(reg ? this : null);
        }
        /**
         * 上报信息按钮
         */
        if (textView_submit != null) {
            textView_submit.setOnClickListener(reg ? this : null);
        }

        /**
         * 火警发生状态   如果选择的室内，则显示二维码 建筑编码图片
         */
        if (editLayout_jzbm.getRightImg() != null){

            editLayout_jzbm.getRightImg().setOnClickListener(reg ? this : null);

        }
        //**********************************注册全局事件************************************************//
        /**
         * 注册全局事件
         */
        if (reg) {
            // Message listeners receive FormClose, route-plan and scan results through onLSMsg and
            // onLFMsg.
            addILSMsgListener(this);
        } else {
            removeILSMsgListener(this);
        }

        if (reg) {
            addILFMsgListener(this);
        } else {
            removeILFMsgListener(this);
        }
        if (radioButtonLayout_syhj != null) {
            // Choosing 是 stores tfire 0 and hides every extinguishing row and divider; choosing 否
            // stores tfire 1 and shows them again. Hidden fields keep their text, and getInfo
            // still sends mhrs and carinfo from them.
            radioButtonLayout_syhj.setOnCheckedListener(new RadioButtonLayout.OnCheckedListener() {
                @Override
                public void onChecked(RadioButton radioButton) {
                    if ("是".equals(radioButton.getText().toString())) {
                        mBean.set("tfire", 0);
                        FakeFire = 0;

                        radioButtonLayout_mhlx.setVisibility(View.GONE);
                        radioButtonLayout_ywrysw.setVisibility(View.GONE);
                        editLayout_mhdw.setVisibility(View.GONE);
                        commonLinewarpLayout.setVisibility(View.GONE);
                        editLayout_mhys.setVisibility(View.GONE);
                        editLayout_mhrs.setVisibility(View.GONE);
                        editLayout_clqk.setVisibility(View.GONE);
                        editLayout_qhyy.setVisibility(View.GONE);
                        // This view2 is the field, meaning the divider after the fire-type group,
                        // because the local in initMenu no longer exists here.
                        view2.setVisibility(View.GONE);
                        view3.setVisibility(View.GONE);
                        view4.setVisibility(View.GONE);
                        view5.setVisibility(View.GONE);
                        view6.setVisibility(View.GONE);
                        view7.setVisibility(View.GONE);
                        view8.setVisibility(View.GONE);


                    } else if ("否".equals(radioButton.getText().toString())) {
                        mBean.set("tfire", 1);
                        FakeFire = 1;

                        radioButtonLayout_mhlx.setVisibility(View.VISIBLE);
                        radioButtonLayout_ywrysw.setVisibility(View.VISIBLE);
                        editLayout_mhdw.setVisibility(View.VISIBLE);
                        commonLinewarpLayout.setVisibility(View.VISIBLE);
                        editLayout_mhys.setVisibility(View.VISIBLE);
                        editLayout_mhrs.setVisibility(View.VISIBLE);
                        editLayout_clqk.setVisibility(View.VISIBLE);
                        editLayout_qhyy.setVisibility(View.VISIBLE);
                        view2.setVisibility(View.VISIBLE);
                        view3.setVisibility(View.VISIBLE);
                        view4.setVisibility(View.VISIBLE);
                        view5.setVisibility(View.VISIBLE);
                        view6.setVisibility(View.VISIBLE);
                        view7.setVisibility(View.VISIBLE);
                        view8.setVisibility(View.VISIBLE);

                    }
                }
            });
        }


        if (radioButtonLayout_mhlx != null) {
            radioButtonLayout_mhlx.setOnCheckedListener(new RadioButtonLayout.
                    OnCheckedListener() {
                @Override
                public void onChecked(RadioButton radioButton) {
                    if ("自主灭火".equals(radioButton.getText().toString())) {
                        // Values follow button order: 自主灭火 0, 其他队伍扑灭 1, 到达现场已灭 2. With mhType 2,
                        // getInfo accepts an empty team list.
                        mBean.set("mhtype", 0);
                        mhType = 0;

                    } else if ("其他队伍扑灭".equals(radioButton.getText().toString())) {
                        mBean.set("mhtype", 1);
                        mhType = 1;

                    } else if ("到达现场已灭".equals(radioButton.getText().toString())) {
                        mBean.set("mhtype", 2);
                        mhType = 2;


                    }
                }
            });
        }


        if (radioButtonLayout_ywrysw != null) {
            radioButtonLayout_ywrysw.setOnCheckedListener(new RadioButtonLayout.
                    OnCheckedListener() {
                @Override
                public void onChecked(RadioButton radioButton) {
                    // Reacts only when the button becomes checked, so the value reflects the
                    // current choice.
                    if (radioButton.isChecked()) {
                        if ("无".equals(radioButton.getText().toString())) {
                            mBean.set("mhhurt", "0");
                        } else if ("有".equals(radioButton.getText().toString())) {
                            mBean.set("mhhurt", "1");
                        }
                    }

                }
            });
        }


        if (editLayout_jzbm != null) {
            // Every edit of the building code is copied into the room-code row's resource label,
            // keeping the displayed prefix in step with the typed code.
            editLayout_jzbm.getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    if (editLayout_fwbm != null) {
                        editLayout_fwbm.getTextView_resource().
                                setText(charSequence.toString());
                    }

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }


    }

    /**
     * Header values fall back to an empty string when missing. jid, ajxq and the coordinates are
     * read without defaults.
     */
    private void setEditData(EntityBean bean) {

        if (bean != null) {

            jid = bean.getString("jid");

            /**
             *案件编号：
             */
            lItemLayoutView_ajbh.getTextView_content().setText(bean.getString(
                    "ajbh", ""));

            /**
             * 报警时间
             */
            lItemLayoutView_bjsj.getTextView_content().setText(bean.getString(
                    "bjsj", ""));

            /**
             * 主管中队
             */
            lItemLayoutView_zgzd.getTextView_content().setText(bean.getString(
                    "zgzd", ""));


            /**
             * 去掉案发地址中的状态前缀
             */
            String ajxq = bean.getString("ajxq");

            if (ajxq != null) {
                // Strips the leading status markers from the address, for example "[未响应] X"
                // becomes "X". Each marker is removed together with its trailing space.
                ajxq = ajxq.replace("[未响应] ", "").replace("[已到达] ", "");
                ajxq = ajxq.replace("[不属于本辖区] ", "");
            }

            // The incoming coordinates are the starting point that routePlan sends to the activity
            // and that getInfo sends back when positive.
            endx = bean.getDouble("gisp_x");

            endy = bean.getDouble("gisp_y");

            /**
             * 案发地址：
             */
            lItemLayoutView_afdz.getTextView_content().setText(ajxq);

            // The same incoming value fills both tag and viewtag. An empty value leaves every row
            // at its default visibility from initMenu.
            tag = bean.getString("viewtag", "");

            viewtag = bean.getString("viewtag", "");

            if (viewtag != null && !viewtag.equals("")) {

                // BAMHJYMenuPresenter shows the fire-environment row and its divider.
                // LGMHJYMenuPresenter hides them along with the code rows. Other values change
                // nothing.
                if ("BAMHJYMenuPresenter".equals(viewtag)) {

                    textLayout5.setVisibility(View.VISIBLE);

                    view11.setVisibility(View.VISIBLE);

                } else if ("LGMHJYMenuPresenter".equals(viewtag)) {
                    textLayout5.setVisibility(View.GONE);
                    linearLayout_hjfs.setVisibility(View.GONE);
                    view11.setVisibility(View.GONE);
                }

            }


        }

    }

    @Override
    public void onClick(View view) {
        try {
            if (view == backLayout) {
                // tag holds the incoming viewtag. This notice fires only for the
                // BAMHJYMenuPresenter variant.
                if (tag != null && !tag.equals("") &&
                        "BAMHJYMenuPresenter".equals(tag)) {
                    FrameworkManager.getInstance().LSMsgCall(
                            GlobalEventCode.FormClose, new String[]{"com.quarador.mhjy.module.jqxx.view.JQFKView.str"}
                    );
                }
                // The form closes on every back tap, after the optional notice is sent.
                closeForm();
            } else if (view == editLayout_mhdw.getRightImg()) {

                // Opens the team list one level above this form and passes the incident id. The
                // chosen team returns as a FormClose message whose first argument names
                // DWTableListView.
                DWTableListView dwTableListView = new DWTableListView(mContext);

                EntityBean entityBean = new EntityBean();

                entityBean.set("jid", jid);

                dwTableListView.setGetBean(entityBean);

                FrameworkManager.getInstance().showForm(mContext, dwTableListView, getFormLevel() + 1);

            } else if (view == editLayout_mhys.getRightImg()) {


                // The Activity cast fails if the form was created with a non-Activity context.
                TimePicker picker = new TimePicker((Activity)mContext, 3);

                picker.setUseWeight(false);
                picker.setCycleDisable(false);
                picker.setRangeStart(0, 0);//00:00
                picker.setRangeEnd(23,59);//23:59
                picker.setTopLineVisible(false);
                picker.setTextPadding(ConvertUtils.toPx(mContext, 15));
                picker.setOnTimePickListener(new TimePicker.OnTimePickListener() {
                    @Override
                    public void onTimePicked(String hour, String minute) {
                        // The picker's strings are joined as they arrive: hour "01" and minute
                        // "30" give "01时30分", which is shown and stored in mhsj.
                        editLayout_mhys.getEditText().setText(hour+"时"+minute+"分");
                        mBean.set("mhsj",hour+"时"+minute+"分");
                    }
                });
                picker.show();



            } else if (view == textView_submit) {

                // getInfo validates and either shows a toast and returns, or starts the upload.
                getInfo();

            } else if (view == editLayout_updategisp.getRightImg()) {

                // The icon and the text both lead to the same route-plan screen.
                routePlan();

            } else if (view == editLayout_updategisp.getEditText()) {

                routePlan();

            } else if (view == editText_hjfshj) {

                // Index 0 pre-selects 室内 in the list, but hjfshj is written only when the user
                // taps an item.
                showSelectDialog(mContext, new String[]{"室内", "室外"}, "火警发生环境",
                        0,
                        editText_hjfshj,
                        linearLayout_hjfs,
                        mBean);


            } else if (view == editLayout_jzbm.getRightImg()) {
                // Shows a notice and requests a scan through the framework. The scanned text
                // arrives later in onLSMsg as ZxingResult.
                Util.showToast(mContext,"二维码扫描操作");
                FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.ZxingRequest, new String[]{"QuaradorAndroidWidgetZxing"});
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 选择是 否属于室外还是室内
     */
    public void showSelectDialog(Context context, final CharSequence[] items, String title, int selectindex,
                                 final EditText editText, final LinearLayout linearLayout_hjfs, final EntityBean mBean) {
        // Returns without showing anything for a null context or null or empty items. Choosing 室内
        // writes hjfshj "1" and shows the code rows, 室外 writes "2" and hides them, and any other
        // label writes an empty value.
        try {


            if (context == null || items == null || items.length <= 0) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            builder.setTitle(title);

            builder.setSingleChoiceItems(items, selectindex, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(final DialogInterface dialog, int which) {

                    if (editText != null) {
                        editText.setText(items[which]);
                        if ("室内".equals(items[which])) {
                            mBean.set("hjfshj", "1");
                            linearLayout_hjfs.setVisibility(View.VISIBLE);

                        } else if ("室外".equals(items[which])) {

                            mBean.set("hjfshj", "2");

                            linearLayout_hjfs.setVisibility(View.GONE);

                        }else {

                            mBean.set("hjfshj", "");

                        }

                    }

                    // The dialog closes as soon as an item is picked, so a single tap both selects
                    // and confirms.
                    dialog.dismiss();

                }
            });

            builder.create().show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 路径规划
     */
    private void routePlan() {
        // Passes the current endx and endy, jid and a JQFKView tag to the activity. Its answer
        // comes back through onLSMsg under the key ending in RoutePlanActivity.JQFKView.
        if (mContext != null) {

            Intent intent = new Intent();

            intent.setClass(mContext, RoutePlanActivity.class);

            Bundle bundle = new Bundle();

            bundle.putDouble("endX", endx);

            bundle.putDouble("endY", endy);

            bundle.putString("jid", jid);

            bundle.putBoolean("updategisp", false);

            bundle.putBoolean("isshow", true);

            bundle.putString("tag", "JQFKView");

            intent.putExtras(bundle);

            mContext.startActivity(intent);

        }
    }


    @Override
    public Object onLSMsg(int msgType, Object... args) {
        /**
         *  接收两个值，一是tag 标签 一个是返回的实体bean
         */
        if (msgType == GlobalEventCode.FormClose && args != null) {

            // args[1] must be the chosen team's EntityBean. Its jname is appended to the existing
            // comma-joined list unless that name is already there.
            if (args.length > 0 && "com.quarador.mhjy.module.jqxx.view.DWTableListView".equals(args[0])) {

                //得到回传过来的 队伍名称
                String dwName = ((EntityBean) args[1]).getString("jname");

                //获取当前页面是否已经上传的队伍名称
                String mhdwStr = editLayout_mhdw.getEditText().getText().toString();

                // Splitting "A，B" gives A and B. Empty text gives one empty part, which matches no
                // non-empty team name.
                String[] wsAry = mhdwStr.split("，");

                for (String str : wsAry
                        ) {
                    //再次添加时，排除相同的队伍
                    if (dwName.equals(str)) {
                        Toast.makeText(mContext, "重复添加队伍", Toast.LENGTH_SHORT).show();
                        // A duplicate name leaves the list unchanged and returns an empty string
                        // instead of null.
                        return "";
                    }
                }

                // The first team is stored alone; later ones are appended after "，", for example
                // "A" plus B gives "A，B".
                if (mhdwStr.length() != 0) {
                    dwName = mhdwStr + "，" + dwName;
                }

                //设置名称
                editLayout_mhdw.getEditText().setText(dwName);
                //设置视图样式
                setNameLayout(dwName);

            } else if (args.length > 0 && "com.quarador.android.bafc.map.routeplan.RoutePlanActivity.JQFKView".equals(args[0])) {

                try {

                    // The success dialog is shown before the new values are parsed, so it still
                    // appears if a cast below throws.
                    showQRDDUpdateSuccessDialog();
                    // args[1] holds y and args[2] holds x. The row then shows them on two lines as
                    // "x:…" and "y:…".
                    endy = (Double) args[1];
                    endx = (Double) args[2];
                    editLayout_updategisp.getEditText().setText("x:" + endx + "\n" + "y:" + endy);

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

        }

        // A scan shorter than 6 characters is rejected, and a wrong six-character prefix is
        // rejected. With the prefix "440306", a 25-character result is cut to its first 19
        // characters and written into both code fields, while a 10-character result changes
        // nothing.
        if (msgType == GlobalEventCode.ZxingResult) {
            if (args[0].toString() != null) {

                Util.showToast(mContext, "建筑编码=" + args[0].toString() + "\n扫码类型=" + args[1].toString());

                if (args[0].toString().length() >= 6) {
                    String s1 = "440306";
                    String s2 = args[0].toString().substring(0, 6);
                    if (s1.
                            equals(s2)) {

                        if (args[0].toString().length() >= 19) {
                            String s = args[0].toString().substring(0, 19);

                            editLayout_jzbm.getEditText().setText(s);

                            editLayout_fwbm.getTextView_resource().setText(s);

                        }


                    } else {
                        Util.showToast(mContext, "这不是宝安区的建筑编码,请确定当前建筑是宝安区范围");

                    }
                } else {
                    Util.showToast(mContext, "无效的建筑编码,请确定有效性");

                }
            } else {
                Util.showToast(mContext, "无效的建筑编码,请确定有效性");

            }
        }


        // Every handled or unhandled message returns null, except the duplicate-team case.
        return null;
    }

    //上报坐标成功提示框
    private void showQRDDUpdateSuccessAlertDialog() {
        // Plain AlertDialog form of the coordinate-success notice, with one button that cancels
        // the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("提示信息");
        builder.setMessage("上报坐标成功");
        builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    dialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.create().show();
    }

    //上报坐标成功自定义Dialog
    private void showQRDDUpdateSuccessDialog() {
        // The Dialog is created once. If it is already showing, it is cancelled before new content
        // is set and it is shown again.
        if (qrddsuccessDialog == null) {
            qrddsuccessDialog = new Dialog(mContext);
            qrddsuccessDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        if (qrddsuccessDialog.isShowing()) {
            qrddsuccessDialog.cancel();
        }
        // New content is built on every call, so the close icon and the 好的 button both dismiss the
        // shared dialog instance.
        CommonDialogView dialogView = new CommonDialogView(mContext);
        TextView textView = new TextView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.setMargins((int) (10 * mDensity), (int) (10 * mDensity), (int) (10 * mDensity), (int) (10 * mDensity));
        textView.setLayoutParams(params);

        textView.setTextColor(Color.BLACK);
        textView.setTextSize(UIManager.getInstance().FontSize14);
        textView.setText("上报坐标成功");
        textView.setGravity(Gravity.CENTER);
        dialogView.addBodyView(textView);

        dialogView.getCloseIv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qrddsuccessDialog.dismiss();
            }
        });
        dialogView.getNoText().setVisibility(View.GONE);
        dialogView.getYesText().setText("好的");
        dialogView.getYesText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qrddsuccessDialog.dismiss();
            }
        });
        qrddsuccessDialog.setContentView(dialogView);
        qrddsuccessDialog.setCanceledOnTouchOutside(true);
        qrddsuccessDialog.show();
    }

    /**
     * Clears the chips and rebuilds both the chips and map from a "，"-joined string, setting
     * mhcount to the number of parts. For "A，B，C", mhcount is "3" and map gets three beans with
     * new ids.
     */
    private void setNameLayout(String dwName) {
        try {
            //添加，移除之前，先清除原先layout
            commonLinewarpLayout.removeAllViews();

            if (dwName == null || dwName.equals("")) {
                // An empty or null string leaves no chips and returns early, so map and mhcount
                // keep their previous contents.
                return;
            } else {
                //分隔民警
                final String[] mhryAry = dwName.split("，");
                final int size = mhryAry.length;
                map = new HashMap();
                mBean.set("mhcount", size + "");
                for (int i = 0; i < size; i++) {
                    final String minjing = mhryAry[i];
                    // An empty part, for example from "A，，B", stops the loop, so names after it
                    // get no chip and no bean.
                    if (minjing.length() == 0) {
                        return;
                    }

                    TextView textView = new TextView(mContext);
                    textView.setTextSize(16);
                    textView.setTextColor(Color.parseColor("#333333"));
                    textView.setBackgroundColor(Color.parseColor("#dfdfdf"));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
                    );
                    params.setMargins((int) (6 * mDensity), (int) (6 * mDensity), (int) (6 * mDensity), (int) (6 * mDensity));
                    textView.setLayoutParams(params);
                    textView.setPadding((int) (6 * mDensity), (int) (6 * mDensity), (int) (6 * mDensity), (int) (6 * mDensity));
                    textView.setText(minjing);
                    commonLinewarpLayout.addView(textView);

                    EntityBean entityBean = new EntityBean();

                    entityBean.setbeanname("bafc_mhry");

                    // Each rebuild gives every bean a new id and copies the current _id as sid.
                    // getInfo overwrites sid before upload.
                    entityBean.set("id", com.quarador.mhjy.module.common.util.Util.getUUID());

                    entityBean.set("sid", _id);
                    entityBean.set("jid", jid);
                    entityBean.set("name", minjing);

                    map.put(minjing, entityBean);
                    final int index = i;
                    textView.setOnClickListener(new View.OnClickListener() {
                        @RequiresApi(api = Build.VERSION_CODES.N)
                        @Override
                        public void onClick(View v) {
                            String nameStr = "";
                            // Tapping a chip builds the list without its own index: tapping B in
                            // "A，B，C" gives "A，C，", and the trailing comma is then removed.
                            for (int j = 0; j < size; j++) {
                                if (j != index) {
                                    nameStr = nameStr + mhryAry[j] + "，";
                                }
                            }
                            if (nameStr.length() > 0) {
                                // "，" is a single character, so removing one character from the
                                // end strips exactly the trailing separator.
                                nameStr = nameStr.substring(0, nameStr.length() - 1);
                            }
                            //重新添加
                            setNameLayout(nameStr);
                            // setNameLayout runs before the field is updated. The rebuilt map
                            // already lacks the tapped name, so the remove below finds nothing
                            // more to drop.
                            editLayout_mhdw.getEditText().setText(nameStr);
                            if (!map.isEmpty()) {
                                map.remove(minjing);
                            }

                        }
                    });

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 警情反馈信息上报
     */
    private void getInfo() {

        try {
            // Checks run in a fixed order and stop at the first failure. When FakeFire is 0, only
            // the fire-environment code checks further down apply.
            if (FakeFire == -1) {
                Toast.makeText(mContext, "是否属于假火警", Toast.LENGTH_SHORT).show();
                return;
            }

            if (FakeFire == 1) {
                if (editLayout_qhyy.getEditText().getText().length() == 0) {
                    Toast.makeText(mContext, "起火原因不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mBean.getString("mhtype") == null || mBean.
                        getString("mhtype").equals("")) {
                    Toast.makeText(mContext, "灭火类型不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Teams are required unless mhType is 2. For example, mhType 0 with an empty map
                // is rejected.
                if ((mhType != 2 && (map == null || map.isEmpty()))) {
                    Toast.makeText(mContext, "灭火人员不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (editLayout_mhys.getEditText().getText().length() == 0) {
                    Toast.makeText(mContext, "灭火用时不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }


                if (viewtag != null && !viewtag.equals("")) {
                    if ("BAMHJYMenuPresenter".equals(viewtag)) {

                        if (editText_hjfshj.getText().length() == 0) {
                            Toast.makeText(mContext, "火警发生环境不能为空,请选择!", Toast.LENGTH_SHORT).show();
                            return;
                        }

                    } else if ("LGMHJYMenuPresenter".equals(viewtag)) {
                        // For the LGMHJYMenuPresenter tag, the fire-environment rows are hidden
                        // again and no environment value is required.
                        textLayout5.setVisibility(View.GONE);
                        linearLayout_hjfs.setVisibility(View.GONE);
                    }
                }


            }

            // The five field values are read into locals. Each is null when its view was never
            // built, and getInfo checks qkms for null before storing them.
            String qkms = null;

            if (editText_qkms != null) {
                qkms = editText_qkms.getText().toString();
            }

            String mhrs = null;

            if (editLayout_mhrs != null) {
                mhrs = editLayout_mhrs.getEditText().getText().toString();
            }

            String qhyy = null;

            if (editLayout_qhyy != null) {
                qhyy = editLayout_qhyy.getEditText().getText().toString();
            }
            String carinfo = null;

            if (editLayout_clqk != null) {
                carinfo = editLayout_clqk.getEditText().getText().toString();
            }

            String updategisp = null;

            if (editLayout_updategisp != null) {
                updategisp = editLayout_updategisp.getEditText().getText().toString();
            }

            // The current user supplies userflag and fullname for the record.
            UserInfo user = Global.getInstance().getUserInfo();

            mBean.setbeanname("bafc_mhfk");

            // Each submit attempt generates a new id, so a retry after a failure sends a different
            // record id.
            _id = com.quarador.mhjy.module.common.util.Util.getUUID();
            mBean.set("id", _id);
            // The main fields are stored only when the description box exists. qhyy is blanked
            // when the alarm is marked false.
            if (qkms != null) {
                mBean.set("jid", jid);
                mBean.set("mhqk", qkms);
                mBean.set("mhrs", mhrs);

                if (FakeFire == 1) {
                    mBean.set("qhyy", qhyy);
                } else {
                    mBean.set("qhyy", "");
                }

                mBean.set("carinfo", carinfo);
                mBean.set("userflag", user.getUserflag());
                mBean.set("fullname", user.getFullName());
            }

            // The indoor choice requires a building code: a blank code fails, a code of 6 or more
            // characters needs the fixed prefix 440306, and the trimmed length must be exactly 19.
            // A 19-character code with that prefix passes; an 18-character code gets the 19-digit
            // toast.
            if (mBean.get("hjfshj") != null) {

                if ("1".equals(mBean.getString("hjfshj"))) {

                    if (editLayout_jzbm != null) {

                        if (editLayout_jzbm.getEditText().getText().toString().trim().length() == 0) {
                            Toast.makeText(mContext, "请输入建筑编码!", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (editLayout_jzbm.getEditText().getText().toString().trim().length() >= 6
                                    && !("440306".equals(editLayout_jzbm.getEditText().getText().toString().trim()
                                    .substring(0, 6)))) {
                                Util.showToast(mContext, "这不是宝安区的建筑编码,请确定当前建筑是宝安区范围");
                                return;
                            } else if (editLayout_jzbm.getEditText().getText().toString().
                                    trim().length() != 19) {
                                Toast.makeText(mContext, "请输入19位的建筑编码!", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            mBean.set("jzbm", editLayout_jzbm.getEditText().getText().toString());
                            if (editLayout_fwbm != null && editLayout_jzbm.getEditText().getText().toString().length() > 0) {
                                // fwbm is the untrimmed building code followed by the room-code
                                // text, for example a 19-character code plus "000101" gives a
                                // 25-character value.
                                mBean.set("fwbm", editLayout_jzbm.getEditText().getText().toString() +
                                        (editLayout_fwbm.getEditText().getText().toString()));
                            }
                        }

                    }

                } else if ("2".equals(mBean.get("hjfshj"))) {
                    // The outdoor choice sends empty building and room codes.
                    mBean.set("jzbm", "");
                    mBean.set("fwbm", "");
                }
            }

            if (mBean.get("javaclass") != null) {
                // The javaclass field is removed from mBean whenever it is present, so it is never
                // uploaded with the record.
                mBean.remove("javaclass");
            }

            if (updategisp != null) {

                // "#.000000" gives six decimals: 113.9 becomes "113.900000". Zero or negative
                // coordinates are not written.
                if (endx > 0) {
                    DecimalFormat df = new DecimalFormat("#.000000");
                    df.format(endx);
                    mBean.set("gisp_x", df.format(endx));
                }

                if (endy > 0) {
                    DecimalFormat df = new DecimalFormat("#.000000");
                    df.format(endy);
                    mBean.set("gisp_y", df.format(endy));
                }

            }

            EntityBean[] entityBeanAry = null;

            // Team beans are copied from map into an array in iteration order, and each bean's sid
            // is set to the new record id.
            if (map != null && !map.isEmpty()) {
                entityBeanAry = new EntityBean[map.size()];

                Iterator iterator = map.entrySet().iterator();

                int count = 0;

                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    entityBeanAry[count] = (EntityBean) entry.getValue();
                    entityBeanAry[count].set("sid", _id);
                    if (count < map.size()) {
                        count++;
                    }
                }
            }

            // The upload runs on a background thread, and the result handling below runs on the UI
            // thread.
            new doUpdateDataTask(mBean, entityBeanAry).execute();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Description：上传数据
     */
    public class doUpdateDataTask extends AsyncTask<String, Void, Boolean> {
        /**
         * The task holds its own references to the main record and the team beans, which getInfo
         * built just before starting it.
         */
        private EntityBean bean;
        private EntityBean[] beanAry;

        public doUpdateDataTask(EntityBean bean, EntityBean[] beanAry) {
            this.bean = bean;
            this.beanAry = beanAry;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog blocks the form until onPostExecute cancels it.
            loadingDialog.showDialog("加载中...");
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // The service is called with only the record when there are no team beans, and with
            // the record plus the array otherwise.
            Boolean isSuccess = false;
            if (beanAry == null) {
                isSuccess = Global.getInstance().call(
                        "formhfk",
                        Boolean.class, bean
                );
            } else {
                isSuccess = Global.getInstance().call(
                        "formhfk",
                        Boolean.class, bean, beanAry
                );
            }
            return isSuccess;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            loadingDialog.cancelDialog();
            // A null result closes the loading dialog with no message. true broadcasts FormClose
            // naming this view and closes the form; false asks the user to refill.
            if (success != null) {
                if (success) {
                    Util.showToast(mContext, "上传成功");
                    //实时刷新
                    FrameworkManager.getInstance().
                            LSMsgCall(GlobalEventCode.FormClose, new String[]{"com.quarador.mhjy.module.jqxx.view.JQFKView"});
                    closeForm();
                } else {
                    Util.showToast(mContext, "失败，请重新填写信息");
                }
            }

        }
    }

    @Override
    public Object onLFMsg(int msgType, Object... args) {
        // When the framework reports FormClose and tag is BAMHJYMenuPresenter, the same ".str"
        // notice as the back button is sent.
        if (GlobalEventCode.FormClose == msgType && tag != null && !tag.equals("") &&
                "BAMHJYMenuPresenter".equals(tag)) {
            FrameworkManager.getInstance().LSMsgCall(
                    GlobalEventCode.FormClose, new String[]{"com.quarador.mhjy.module.jqxx.view.JQFKView.str"}
            );
        }
        return null;
    }


    @Override
    public FormParameter getFormParameter() {
        // Returns no form parameters, which is how getFormParameter behaves for this view.
        return null;
    }

    @Override
    public void setParameter(EntityBean bean) {
        // FormLevel defaults to 0. The team list is opened at getFormLevel() + 1, so it stacks
        // above this form.
        if (bean != null) {
            setFormLevel(bean.getInt("FormLevel", 0));
            this.getbean = bean;
        }
    }

    @Override
    public void refreshByTime() {

    }

    @Override
    public void OnDestroy() {
        // Drops the reference to the shared success dialog so that a later call to
        // showQRDDUpdateSuccessDialog creates a new one.
        super.OnDestroy();
        qrddsuccessDialog = null;
    }
}
