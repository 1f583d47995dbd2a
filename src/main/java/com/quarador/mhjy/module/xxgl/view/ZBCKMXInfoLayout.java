/*
 * Builds a vertical form of six labelled EditLayout rows between two 10dp spacers, all created
 * once in the constructor through initView. The isCliableEdit flag, fixed at construction, decides
 * whether the last four rows take focus on touch; the first two rows never do. Callers read and
 * fill values through the getters, which hand back the same row instances the form displays. If
 * the context is null or any step throws, building stops and the rows not yet created stay null.
 */
package com.quarador.mhjy.module.xxgl.view;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quarador.mhjy.module.xxgl.util.EditLayout;

public class ZBCKMXInfoLayout extends LinearLayout {
    /**
     * Display density used to turn dp into pixels; it stays 1.0 when the context is null, though
     * nothing is built then.
     */
    private float        mDensity                = 1.0F;
    /**
     * Read only during initView, so changing it later has no effect on rows already built; the
     * one-argument constructor sets it to true.
     */
    private boolean      isCliableEdit           = true;

    /**
     * Each row field stays null until initView assigns it, and remains null if the context is null
     * or an earlier step throws.
     */
    private EditLayout   editTextLayout_zblx     = null;                               // 装备类型
    private EditLayout   editTextLayout_cksj     = null;                               // 出库时间
    private EditLayout   editTextLayout_cksl     = null;                               // 出库数量
    private EditLayout   editTextLayout_zbclhry  = null;                               // 装备车辆或人员
    private EditLayout   editTextLayout_zbxn     = null;                               // 装备性能
    private EditLayout   editTextLayout_bz       = null;                               // 备注

    public ZBCKMXInfoLayout(Context context) {
        this(context, true);
    }

    public ZBCKMXInfoLayout(Context context, boolean _isCliableEdit) {
        super(context);
        isCliableEdit = _isCliableEdit;
        initView(context);
    }

    private void initView(Context context) {
        // A null context leaves an empty layout, and every getter then returns null.
        if (context == null) return;
        try {
            // At density 1.5 the 10dp spacers below become (int)(10 * 1.5) = 15px; the cast drops
            // any fraction.
            mDensity = context.getResources().getDisplayMetrics().density;
            LayoutParams _LayoutParams = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            _LayoutParams.setMargins(0, 0, 0, 0);
            setLayoutParams(_LayoutParams);
            setGravity(Gravity.CENTER);
            setOrientation(LinearLayout.VERTICAL);
            // 头
            LinearLayout _title = new LinearLayout(context);
            LayoutParams _LayoutParams_title = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int) (10 * mDensity));
            _title.setLayoutParams(_LayoutParams_title);
            addView(_title);
            // Rows appear top to bottom in the order they are added to this container, which
            // itself sits between the head and tail spacers of the outer layout.
            LinearLayout _EditInfo = new LinearLayout(context);
            LayoutParams _LayoutParams_EditInfo = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            _EditInfo.setLayoutParams(_LayoutParams_EditInfo);
            _EditInfo.setOrientation(LinearLayout.VERTICAL);
            addView(_EditInfo);
            // 装备类型
            editTextLayout_zblx = new EditLayout(context, true);
            if (editTextLayout_zblx != null) {
                editTextLayout_zblx.setLeftTextString("装备类型");
                editTextLayout_zblx.setXinHaoVisibility(View.VISIBLE);
                editTextLayout_zblx.getEditText().setFocusableInTouchMode(false);
                _EditInfo.addView(editTextLayout_zblx);
            }
            // 出库时间
            editTextLayout_cksj = new EditLayout(context, true);
            if (editTextLayout_cksj != null) {
                editTextLayout_cksj.setLeftTextString("出库时间");
                editTextLayout_cksj.setXinHaoVisibility(View.VISIBLE);
                editTextLayout_cksj.getEditText().setFocusableInTouchMode(false);
                _EditInfo.addView(editTextLayout_cksj);
            }
            // 出库数量
            editTextLayout_cksl = new EditLayout(context, false);
            if (editTextLayout_cksl != null) {
                editTextLayout_cksl.setLeftTextString("出库数量");
                editTextLayout_cksl.setXinHaoVisibility(View.VISIBLE);
                // Only this row and the three after it follow isCliableEdit; with false they do
                // not take focus on touch.
                editTextLayout_cksl.getEditText().setFocusableInTouchMode(isCliableEdit);
                // TYPE_CLASS_NUMBER with no flags asks the keyboard for plain digits, so signs and
                // decimal points are not offered.
                editTextLayout_cksl.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
                _EditInfo.addView(editTextLayout_cksl);
            }
            // 装备车辆或人员
            editTextLayout_zbclhry = new EditLayout(context, false);
            if (editTextLayout_zbclhry != null) {
                editTextLayout_zbclhry.setLeftTextString("装备车辆或人员");
                editTextLayout_zbclhry.setXinHaoVisibility(View.VISIBLE);
                editTextLayout_zbclhry.getEditText().setFocusableInTouchMode(isCliableEdit);
                _EditInfo.addView(editTextLayout_zbclhry);
            }
            // 装备性能
            editTextLayout_zbxn = new EditLayout(context, false);
            if (editTextLayout_zbxn != null) {
                editTextLayout_zbxn.setLeftTextString("装备性能");
                // INVISIBLE hides the indicator but, unlike GONE, still reserves its space in the
                // row.
                editTextLayout_zbxn.setXinHaoVisibility(View.INVISIBLE);
                editTextLayout_zbxn.getEditText().setFocusableInTouchMode(isCliableEdit);
                _EditInfo.addView(editTextLayout_zbxn);
            }
            // 备注
            editTextLayout_bz = new EditLayout(context, false);
            if (editTextLayout_bz != null) {
                editTextLayout_bz.setLeftTextString("备注");
                editTextLayout_bz.setXinHaoVisibility(View.INVISIBLE);
                editTextLayout_bz.getEditText().setFocusableInTouchMode(isCliableEdit);
                _EditInfo.addView(editTextLayout_bz);
            }
            // 尾部
            LinearLayout _end = new LinearLayout(context);
            // Matches the 10dp head spacer, so the rows get equal space above and below.
            LayoutParams _LayoutParams_end = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int) (10 * mDensity));
            _end.setLayoutParams(_LayoutParams_end);
            addView(_end);

        } catch (Exception _e) {
            // The exception is only printed; the form stays partly built and its remaining fields
            // stay null.
            _e.printStackTrace();
        }
    }

    // 装备类型
    public EditLayout getEditTextLayout_zblx() {
        return editTextLayout_zblx;
    }

    // 出库时间
    public EditLayout getEditTextLayout_cksj() {
        return editTextLayout_cksj;
    }

    // 出库数量
    public EditLayout getEditTextLayout_cksl() {
        return editTextLayout_cksl;
    }

    // 装备车辆或人员
    public EditLayout getEditTextLayout_zbclhry() {
        return editTextLayout_zbclhry;
    }

    // 装备性能
    public EditLayout getEditTextLayout_zbxn() {
        return editTextLayout_zbxn;
    }

    // 备注
    public EditLayout getEditTextLayout_bz() {
        return editTextLayout_bz;
    }
}
