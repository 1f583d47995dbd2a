/*
 * Builds one white list row in its constructor: a 5dp-inset body split into a left part, which
 * holds a position number and a fixed-size line image, and a right column of five label-value
 * lines for 装备类型, 出库数量, 出库时间, 装备车辆或人员 and 装备管理员. Labels are grey and fixed. The value TextViews
 * start empty, apart from the position placeholder "1", and callers fill them through the getters.
 * Font sizes come from the UIManager singleton and the image from FrameworkManager by asset name.
 * A null context or any thrown exception stops the build, leaving later fields null.
 */
package com.quarador.mhjy.module.xxgl.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

public class ZBCKMXListItemView extends LinearLayout {
    /**
     * Kept so initView can build children; when it is null, initView returns before even the white
     * background and layout params are set, so the view stays empty.
     */
    private Context    context         = null;

    /**
     * Value views that callers fill; the labels are local variables and cannot be reached after
     * construction.
     */
    private TextView   textView_position = null;    // 操作位置
    private TextView   textView_type  = null;    // 装备类型
    private TextView   textView_cksl = null;    // 出库数量
    private TextView   textView_cksj   = null;    // 出库时间
    private TextView   textView_zbclry = null;    // 装备车辆或人员
    private TextView   textView_zbgly = null;   // 装备管理员

    /**
     * The whole row is built here, so the getters can be used as soon as the constructor returns.
     */
    public ZBCKMXListItemView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        try {
            if (context == null) return;
            // At density 3.0 the 5dp margins below become 15px.
            float density = context.getResources().getDisplayMetrics().density;
            // 内容
            LayoutParams _LayoutParams = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Full width so the row spans its parent; the height wraps the body plus the body's
            // 5dp top and bottom margins.
            setLayoutParams(_LayoutParams);
            setOrientation(LinearLayout.HORIZONTAL);
            setBackgroundColor(Color.WHITE);
            // The row is marked not clickable, so it does not treat taps as clicks itself.
            setClickable(false);

            // 整个
            LinearLayout _body = new LinearLayout(context);
            LayoutParams _LayoutParamsBody = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Insets all content 5dp from the row's edges on every side.
            _LayoutParamsBody.setMargins((int) (5 * density), (int) (5 * density), (int) (5 * density), (int) (5 * density));
            _body.setLayoutParams(_LayoutParamsBody);
            _body.setOrientation(LinearLayout.HORIZONTAL);
            addView(_body);

            // 左边 位置
            LinearLayout _layoutLeft = new LinearLayout(context);
            LayoutParams _LayoutParams_layoutLeft = new LayoutParams(LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Centred vertically in the horizontal body, so when the right column is taller, the
            // number and image sit at its middle.
            _LayoutParams_layoutLeft.gravity = Gravity.CENTER;
            _layoutLeft.setLayoutParams(_LayoutParams_layoutLeft);
            _layoutLeft.setOrientation(LinearLayout.HORIZONTAL);
            // 操作位置
            textView_position = new TextView(context);
            if (textView_position != null) {
                LayoutParams _LayoutParams_Msg = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                _LayoutParams_Msg.weight = 1;
                _LayoutParams_Msg.gravity = Gravity.CENTER;
                // The number gets 5dp on both sides, which also separates it from the line image
                // that follows.
                _LayoutParams_Msg.setMargins((int) (5 * density), 0, (int) (5 * density), 0); // 左上右下，类推
                textView_position.setLayoutParams(_LayoutParams_Msg);
                textView_position.setGravity(Gravity.LEFT);
                // FontSize18 makes the position number larger than the FontSize14 used by every
                // label and value on the right.
                textView_position.setTextSize(UIManager.getInstance().FontSize18);
                textView_position.setTextColor(Color.BLACK);
                // Placeholder shown until a caller sets the real position through
                // getTextView_position.
                textView_position.setText("1");
                _layoutLeft.addView(textView_position);
            }
            // 添加竖线
            ImageView _seleclIcon = new ImageView(context);
            // 30dp wide by 60dp tall; at density 2.0 that is 60 by 120 px, which also sets the
            // minimum height of the left part.
            LayoutParams _LayoutParamsSelect = new LayoutParams((int) (30 * density),(int) (60 *density));
            _LayoutParamsSelect.gravity = Gravity.CENTER;
            _seleclIcon.setLayoutParams(_LayoutParamsSelect);
            _seleclIcon.setVisibility(View.VISIBLE);
            // The drawable is fetched by file name through the FrameworkManager singleton.
            _seleclIcon.setImageDrawable(FrameworkManager.getInstance().getDrawable(context, "module_xxgl_list_line.png", 0, 0));
            _layoutLeft.addView(_seleclIcon);
            // The left part joins the body before the right column, so it takes the left side.
            _body.addView(_layoutLeft);

            // 右边
            LinearLayout _layoutRigth = new LinearLayout(context);
            // Width 0 with weight 1 gives the right column all body width left over after the left
            // part.
            LayoutParams _LayoutParams_layoutRigth = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            _LayoutParams_layoutRigth.weight = 1;
            _layoutRigth.setLayoutParams(_LayoutParams_layoutRigth);
            _layoutRigth.setOrientation(LinearLayout.VERTICAL);
            // Has no children, so its height is zero and only its 5dp top margin adds space;
            // together with the type line's own 5dp top margin, that leaves 10dp above the first
            // line.
            LinearLayout _rightMsg1 = new LinearLayout(context);
            LayoutParams _LayoutParams_rightMsg1 = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            _LayoutParams_rightMsg1.topMargin = (int) (5 * density);
            _rightMsg1.setLayoutParams(_LayoutParams_rightMsg1);
            _rightMsg1.setOrientation(LinearLayout.HORIZONTAL);
            _layoutRigth.addView(_rightMsg1); // 添加空行

            // 装备类型
            LinearLayout _typeLinearLayout = new LinearLayout(context);
            // Each line is a horizontal row: a grey label sized to its text, then a black value
            // taking the rest of the width.
            LayoutParams _LayoutParams_typeLinearLayout = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            _LayoutParams_typeLinearLayout.topMargin = (int) (5 * density);
            _typeLinearLayout.setLayoutParams(_LayoutParams_typeLinearLayout);
            _typeLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            // 类型文字
            TextView _textViewMsg1 = new TextView(context);
            // The label wraps its text, so longer labels push their values further right and leave
            // them less width.
            LayoutParams _LayoutParams_Msg1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            _LayoutParams_Msg1.gravity = Gravity.CENTER;
            _LayoutParams_Msg1.setMargins((int) (5 * density), 0, (int) (5 * density), 0); // 左上右下，类推
            _textViewMsg1.setLayoutParams(_LayoutParams_Msg1);
            _textViewMsg1.setGravity(Gravity.LEFT);
            _textViewMsg1.setText("装备类型: ");
            _textViewMsg1.setTextSize(UIManager.getInstance().FontSize14);
            _textViewMsg1.setTextColor(Color.GRAY);
            _typeLinearLayout.addView(_textViewMsg1);
            // 类型值
            textView_type = new TextView(context);
            if (textView_type != null) {
                // Width 0 and weight 1 bound the value to the width left after the label, which
                // lets END ellipsizing cut long text with an ellipsis instead of running past the
                // row.
                LayoutParams _LayoutParams_Msg2 = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                _LayoutParams_Msg2.weight = 1;
                _LayoutParams_Msg2.gravity = Gravity.CENTER;
                _LayoutParams_Msg2.setMargins((int) (5 * density), 0, (int) (5 * density), 0); // 左上右下，类推
                textView_type.setLayoutParams(_LayoutParams_Msg2);
                textView_type.setGravity(Gravity.LEFT);
                textView_type.setTextSize(UIManager.getInstance().FontSize14);
                textView_type.setTextColor(Color.BLACK);
                textView_type.setMaxLines(1);
                textView_type.setEllipsize(TextUtils.TruncateAt.END);
                _typeLinearLayout.addView(textView_type);
            }
            // This line joins the column only after its children are in place, while the later
            // lines are added first and filled afterwards; either way, a line's position depends
            // only on when it is added.
            _layoutRigth.addView(_typeLinearLayout);   // 添加 类型 行

            // 出库数量
            LinearLayout _cksLinearLayout = new LinearLayout(context);
            LayoutParams _LayoutParams_cksLinearLayout = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            _LayoutParams_cksLinearLayout.topMargin = (int) (5 * density);
            _cksLinearLayout.setLayoutParams(_LayoutParams_cksLinearLayout);
            _cksLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Added before its children, but still the second line; the lines show as 装备类型, 出库数量,
            // 出库时间, 装备车辆或人员, 装备管理员, which differs from the field declaration order.
            _layoutRigth.addView(_cksLinearLayout); // 添加 出库数量 行

            // 出库数量 文字
            TextView _textViewMsg5 = new TextView(context);
            LayoutParams _LayoutParams_Msg5 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            _LayoutParams_Msg5.gravity = Gravity.CENTER;
            _LayoutParams_Msg5.setMargins((int) (5 * density), 0, (int) (5 * density), 0); // 左上右下，类推
            _textViewMsg5.setLayoutParams(_LayoutParams_Msg5);
            _textViewMsg5.setGravity(Gravity.LEFT);
            _textViewMsg5.setText("出库数量: ");
            _textViewMsg5.setTextSize(UIManager.getInstance().FontSize14);
            _textViewMsg5.setTextColor(Color.GRAY);
            _cksLinearLayout.addView(_textViewMsg5);
            // 出库数量 值
            textView_cksl = new TextView(context);
            if (textView_cksl != null) {
                // Values from here on keep only a 2dp right margin and no left margin, so the gap
                // after the label is the label's 5dp, against 5 + 5 = 10dp on the type line.
                LayoutParams _LayoutParams_Msg3 = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                _LayoutParams_Msg3.gravity = Gravity.CENTER;
                _LayoutParams_Msg3.rightMargin = (int) (2 * density);
                textView_cksl.setLayoutParams(_LayoutParams_Msg3);
                textView_cksl.setGravity(Gravity.LEFT);
                textView_cksl.setTextSize(UIManager.getInstance().FontSize14);
                textView_cksl.setTextColor(Color.BLACK);
                // Single line plus END ellipsize, so a long quantity shows as one line ending in
                // an ellipsis.
                textView_cksl.setSingleLine(true);
                textView_cksl.setMaxLines(1);
                textView_cksl.setEllipsize(TextUtils.TruncateAt.END);
                _cksLinearLayout.addView(textView_cksl);
            }

            // 出库时间
            LinearLayout _CksjLinearLayout = new LinearLayout(context);// 水平布局
            LayoutParams _LayoutParams_CksjLinearLayout = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            _LayoutParams_CksjLinearLayout.topMargin = (int) (5 * density);
            _CksjLinearLayout.setLayoutParams(_LayoutParams_CksjLinearLayout);
            _CksjLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            _layoutRigth.addView(_CksjLinearLayout); // 添加 出库时间 行
            // 出库时间 文字
            TextView _textViewMsg4 = new TextView(context);
            LayoutParams _LayoutParams_Msg4 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            _LayoutParams_Msg4.gravity = Gravity.CENTER;
            _LayoutParams_Msg4.setMargins((int) (5 * density), 0, (int) (5 * density), 0); // 左上右下，类推
            _textViewMsg4.setLayoutParams(_LayoutParams_Msg4);
            _textViewMsg4.setGravity(Gravity.LEFT);
            _textViewMsg4.setText("出库时间: ");
            _textViewMsg4.setTextSize(UIManager.getInstance().FontSize14);
            _textViewMsg4.setTextColor(Color.GRAY);
            _CksjLinearLayout.addView(_textViewMsg4);
            // 出库时间 值
            textView_cksj = new TextView(context);
            if (textView_cksj != null) {
                // Reassigns the variable that held the 出库数量 label's params; the label keeps its
                // own object, so this new instance affects only the time value.
                _LayoutParams_Msg5 = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                _LayoutParams_Msg5.gravity = Gravity.CENTER;
                _LayoutParams_Msg5.rightMargin = (int) (2 * density);
                textView_cksj.setLayoutParams(_LayoutParams_Msg5);
                textView_cksj.setGravity(Gravity.LEFT);
                textView_cksj.setTextSize(UIManager.getInstance().FontSize14);
                textView_cksj.setTextColor(Color.BLACK);
                textView_cksj.setSingleLine(true);
                textView_cksj.setMaxLines(1);
                textView_cksj.setEllipsize(TextUtils.TruncateAt.END);
                _CksjLinearLayout.addView(textView_cksj);
            }
            // 装备车辆或人员
            LinearLayout _ZbclryLinearLayout = new LinearLayout(context);// 水平布局
            LayoutParams _LayoutParams_ZbclryLinearLayout = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            _LayoutParams_ZbclryLinearLayout.topMargin = (int) (5 * density);
            _ZbclryLinearLayout.setLayoutParams(_LayoutParams_ZbclryLinearLayout);
            _ZbclryLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            _layoutRigth.addView(_ZbclryLinearLayout); // 添加 装备车辆或人员 行
            // 装备车辆或人员 文字
            TextView _textViewMsg6 = new TextView(context);
            LayoutParams _LayoutParams_Msg6 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            _LayoutParams_Msg6.gravity = Gravity.CENTER;
            _LayoutParams_Msg6.setMargins((int) (5 * density), 0, (int) (5 * density), 0); // 左上右下，类推
            _textViewMsg6.setLayoutParams(_LayoutParams_Msg6);
            _textViewMsg6.setGravity(Gravity.LEFT);
            // The longest label of the five, so its value gets the least width and is the most
            // likely to be ellipsized.
            _textViewMsg6.setText("装备车辆或人员: ");
            _textViewMsg6.setTextSize(UIManager.getInstance().FontSize14);
            _textViewMsg6.setTextColor(Color.GRAY);
            _ZbclryLinearLayout.addView(_textViewMsg6);
            // 装备车辆或人员 值
            textView_zbclry = new TextView(context);
            if (textView_zbclry != null) {
                LayoutParams _LayoutParams_Msg7 = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                _LayoutParams_Msg7.gravity = Gravity.CENTER;
                _LayoutParams_Msg7.rightMargin = (int) (2 * density);
                textView_zbclry.setLayoutParams(_LayoutParams_Msg7);
                textView_zbclry.setGravity(Gravity.LEFT);
                textView_zbclry.setTextSize(UIManager.getInstance().FontSize14);
                textView_zbclry.setTextColor(Color.BLACK);
                textView_zbclry.setSingleLine(true);
                textView_zbclry.setMaxLines(1);
                textView_zbclry.setEllipsize(TextUtils.TruncateAt.END);

                _ZbclryLinearLayout.addView(textView_zbclry);
            }

            // 装备管理员
            LinearLayout _ZbglyLinearLayout = new LinearLayout(context); // 水平布局
            LayoutParams _LayoutParams_ZbglyLinearLayout = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            _LayoutParams_ZbglyLinearLayout.topMargin = (int) (5 * density);
            _ZbglyLinearLayout.setLayoutParams(_LayoutParams_ZbglyLinearLayout);
            _ZbglyLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            _layoutRigth.addView(_ZbglyLinearLayout); // 添加 装备管理员 行
            // 装备管理员 文字
            TextView _textViewMsg8 = new TextView(context);
            LayoutParams _LayoutParams_Msg8 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            _LayoutParams_Msg8.gravity = Gravity.CENTER;
            _LayoutParams_Msg8.setMargins((int) (5 * density), 0, (int) (5 * density), 0); // 左上右下，类推
            _textViewMsg8.setLayoutParams(_LayoutParams_Msg8);
            _textViewMsg8.setGravity(Gravity.LEFT);
            _textViewMsg8.setText("装备管理员: ");
            _textViewMsg8.setTextSize(UIManager.getInstance().FontSize14);
            _textViewMsg8.setTextColor(Color.GRAY);
            _ZbglyLinearLayout.addView(_textViewMsg8);
            // 装备管理员 值
            textView_zbgly = new TextView(context);
            if (textView_zbgly != null) {
                LayoutParams _LayoutParams_Msg9 = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                _LayoutParams_Msg9.gravity = Gravity.CENTER;
                _LayoutParams_Msg9.rightMargin = (int) (2 * density);
                textView_zbgly.setLayoutParams(_LayoutParams_Msg9);
                textView_zbgly.setGravity(Gravity.LEFT);
                textView_zbgly.setTextSize(UIManager.getInstance().FontSize14);
                textView_zbgly.setTextColor(Color.BLACK);
                // Unlike the other values, the manager value may wrap to two lines before END
                // ellipsizing cuts it, so this line can be taller than the rest.
                textView_zbgly.setSingleLine(false);
                textView_zbgly.setMaxLines(2);
                textView_zbgly.setEllipsize(TextUtils.TruncateAt.END);
                _ZbglyLinearLayout.addView(textView_zbgly);
            }

            // The right column is added last, after all its lines are built, which places it to
            // the right of the left part.
            _body.addView(_layoutRigth);
        } catch (Exception _e) {
            // The exception is only printed; any field assigned after the failing step stays null,
            // and so does its getter's result.
            _e.printStackTrace();
        }
    }

    /**
     * Getters return the live views, not copies, so setting text on them changes what this row
     * displays.
     */
    public TextView getTextView_position() {
        return textView_position;
    }

    // 装备类型
    public TextView getTextView_type() {
        return textView_type;
    }

    // 出库数量
    public TextView getTextView_cksl() {
        return textView_cksl;
    }

    // 出库时间
    public TextView getTextView_cksj() {
        return textView_cksj;
    }

    // 装备车辆或人员
    public TextView getTextView_zbclry() {
        return textView_zbclry;
    }

    // 装备管理员
    public TextView getTextView_zbgly() {
        return textView_zbgly;
    }
}
