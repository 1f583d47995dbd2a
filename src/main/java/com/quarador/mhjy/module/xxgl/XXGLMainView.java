/*
 * Builds a menu screen and opens a follow-up form for whichever entry is tapped. init creates a
 * full-size vertical root holding a title bar and a white body, initMenu fills the body with four
 * XXGLItemView rows separated by thin lines, and regEvent makes this object the click listener for
 * the back area and every row. onClick tells the rows apart by object identity and shows the
 * matching form through FrameworkManager one level above this form's own level, which setParameter
 * reads from the "FormLevel" entry. init must run before getView returns anything but null,
 * because the root view is only created there.
 */
package com.quarador.mhjy.module.xxgl;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.FormParameter;
import com.quarador.android.FrameworkManager;
import com.quarador.android.LFView;
import com.quarador.mhjy.module.common.CommonTitleView;
import com.quarador.mhjy.module.xxdj.WSJYDWInfoView;
import com.quarador.mhjy.module.xxgl.view.CLGLViewList;
import com.quarador.mhjy.module.xxgl.view.XXGLItemView;
import com.quarador.mhjy.module.xxgl.view.YHGLViewList;
import com.quarador.mhjy.module.xxgl.view.ZBGLMainView;

public class XXGLMainView extends LFView implements View.OnClickListener {
    private Context mContext = null;
    /**
     * Root of the whole screen and the value getView hands out; it stays null until init succeeds.
     */
    private LinearLayout bodyView = null;

    // 返回
    private LinearLayout backLayout = null;

    private LinearLayout bodyLayout = null; // 主体布局

    /**
     * These row fields are compared by identity in onClick, so each one must hold the exact view
     * that was added to the body and given the listener.
     */
    private XXGLItemView zbglItem = null; // 装备管理
    private XXGLItemView clglItem = null; // 车辆管理
    private XXGLItemView zhglItem = null; // 账号管理

    // 救援队伍信息登记表
    private XXGLItemView jydwxxdjbItem = null;

    /**
     * Display density used to turn dp values into pixels; it stays 1.0 until init reads the real
     * value, so at density 2.0 the 20 dp row indent becomes 40 px.
     */
    private float mDensity = 1.0f;

    /**
     * Only stores the context; no views exist until init is called.
     */
    public XXGLMainView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * A missing "FormLevel" entry gives level 0, and a null bean leaves the level unchanged; the
     * child forms opened in onClick sit at this level plus one.
     */
    public void setParameter(EntityBean bean) {
        if (bean != null) {
            setFormLevel(bean.getInt("FormLevel", 0));
        }
    }

    public View getView() {
        return bodyView;
    }

    /**
     * The order of steps matters: density is read first because every padding uses it, bodyLayout
     * must exist before initMenu adds rows to it, and regEvent runs last so the row fields are
     * already set. Any exception is printed and swallowed, which can leave a partly built screen.
     */
    public void init() {
        try {
            if (mContext == null)
                return;
            mDensity = mContext.getResources().getDisplayMetrics().density;
            bodyView = new LinearLayout(mContext);
            if (bodyView != null) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                bodyView.setLayoutParams(lp);
                bodyView.setOrientation(LinearLayout.VERTICAL);
                bodyView.setBackgroundColor(Color.parseColor("#DCDCDC"));

                CommonTitleView titleView = new CommonTitleView(mContext);
                titleView.setTitleText("信息管理");
                // The back text, right image and right layout are hidden, so only the back layout
                // remains to act as the close button.
                titleView.getBackText().setVisibility(View.GONE);
                titleView.getTitleRightImage().setVisibility(View.GONE);
                titleView.setBackgroundColor(Color.parseColor("#393A3F"));
                titleView.getRightLayout().setVisibility(View.GONE);
                backLayout = titleView.getBackLayout();
                if (backLayout != null) {
                    // Gives the back area 6 dp of horizontal padding, for example 18 px on a
                    // density 3.0 screen.
                    backLayout.setPadding((int) (6 * mDensity), 0, (int) (6 * mDensity), 0);
                }
                bodyView.addView(titleView);

                bodyLayout = new LinearLayout(mContext);
                if (bodyLayout != null) {
                    // The body wraps its content, so the gray root background shows below the last
                    // row.
                    lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    bodyLayout.setLayoutParams(lp);
                    bodyLayout.setBackgroundColor(Color.WHITE);
                    bodyLayout.setPadding((int) (5 * mDensity), 0, (int) (5 * mDensity), 0);
                    bodyLayout.setOrientation(LinearLayout.VERTICAL);
                    bodyView.addView(bodyLayout);
                    initMenu();
                }
                regEvent(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows appear in the order they are added: the registration-form row first, then the zbglItem,
     * clglItem and zhglItem rows. Each divider is (int) mDensity pixels high, so it is 1 px at
     * density 1.5 and 3 px at density 3.0. All four rows use the same left icon.
     */
    private void initMenu() {
        try {
            jydwxxdjbItem = new XXGLItemView(mContext);
            if (jydwxxdjbItem != null) {
                jydwxxdjbItem.setPadding((int) (20 * mDensity), (int) (10 * mDensity), (int) (5 * mDensity), (int) (10 * mDensity));
                jydwxxdjbItem.setContentText("救援队伍信息登记表");
                jydwxxdjbItem.setRightTextVisibility(View.GONE);
                jydwxxdjbItem.setLeftImgDrawable(FrameworkManager.getInstance().getDrawable(mContext, "module_xxgl_location.png", 0, 0));
                bodyLayout.addView(jydwxxdjbItem);
            }

            View lineView = new View(mContext);
            lineView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) mDensity));
            lineView.setBackgroundColor(Color.parseColor("#DCDCDC"));
            bodyLayout.addView(lineView);

            zbglItem = new XXGLItemView(mContext);
            if (zbglItem != null) {
                zbglItem.setPadding((int) (20 * mDensity), (int) (10 * mDensity), (int) (5 * mDensity), (int) (10 * mDensity));
                zbglItem.setContentText("装备管理");
                zbglItem.setRightTextVisibility(View.GONE);
                zbglItem.setLeftImgDrawable(FrameworkManager.getInstance().getDrawable(mContext, "module_xxgl_location.png", 0, 0));
                bodyLayout.addView(zbglItem);
            }

            lineView = new View(mContext);
            lineView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) mDensity));
            lineView.setBackgroundColor(Color.parseColor("#DCDCDC"));
            bodyLayout.addView(lineView);

            clglItem = new XXGLItemView(mContext);
            if (clglItem != null) {
                clglItem.setPadding((int) (20 * mDensity), (int) (10 * mDensity), (int) (5 * mDensity), (int) (10 * mDensity));
                clglItem.setContentText("车辆管理");
                clglItem.setRightTextVisibility(View.GONE);
                clglItem.setLeftImgDrawable(FrameworkManager.getInstance().getDrawable(mContext, "module_xxgl_location.png", 0, 0));
                bodyLayout.addView(clglItem);
            }

            lineView = new View(mContext);
            lineView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) mDensity));
            lineView.setBackgroundColor(Color.parseColor("#DCDCDC"));
            bodyLayout.addView(lineView);

            zhglItem = new XXGLItemView(mContext);
            if (zhglItem != null) {
                zhglItem.setPadding((int) (20 * mDensity), (int) (10 * mDensity), (int) (5 * mDensity), (int) (10 * mDensity));
                zhglItem.setContentText("帐号管理");
                zhglItem.setRightTextVisibility(View.GONE);
                zhglItem.setLeftImgDrawable(FrameworkManager.getInstance().getDrawable(mContext, "module_xxgl_location.png", 0, 0));
                bodyLayout.addView(zhglItem);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passing true makes this view the listener for each row that exists; passing false removes
     * the listener.
     */
    private void regMenuEvent(boolean enable) {
        if (zbglItem != null) {
            zbglItem.setOnClickListener(enable ? this : null);
        }
        if (clglItem != null) {
            clglItem.setOnClickListener(enable ? this : null);
        }
        if (zhglItem != null) {
            zhglItem.setOnClickListener(enable ? this : null);
        }

        if (jydwxxdjbItem != null) {
            jydwxxdjbItem.setOnClickListener(enable ? this : null);
        }
    }

    /**
     * Attaches or detaches the back-area listener according to enable and then registers the menu
     * rows.
     */
    private void regEvent(boolean enable) {
        if (backLayout != null) {
            backLayout.setOnClickListener(enable ? this : null);
        }
        regMenuEvent(true);
    }

    @Override
    public void onClick(View view) {
        if (view == backLayout) {
            closeForm();
        } else if (view == zbglItem) {
            ZBGLMainView form = new ZBGLMainView(mContext);
            FrameworkManager.getInstance().showForm(mContext, form, getFormLevel() + 1);
        } else if (view == clglItem) {
            CLGLViewList form = new CLGLViewList(mContext);
            FrameworkManager.getInstance().showForm(mContext, form, getFormLevel() + 1);
        } else if (view == zhglItem) {
            YHGLViewList form = new YHGLViewList(mContext);
            FrameworkManager.getInstance().showForm(mContext, form, getFormLevel() + 1);
        } else if (view == jydwxxdjbItem) {
            WSJYDWInfoView wsjydwInfoView = new WSJYDWInfoView(mContext);
            FrameworkManager.getInstance().showForm(mContext, wsjydwInfoView, getFormLevel() + 1);
        }
    }

    public FormParameter getFormParameter() {
        return null;
    }

    public void refresh() {

    }

    public void refreshByTime() {

    }
}
