/*
 * Builds a form, with a title bar and field rows from ZBWZWBInfoLayout, for entering a record and
 * saving it in one server call. init() creates the views, fills the edit-layout references through
 * initMenu() and then calls regEvent(true), so init() must run before any click is handled. On
 * save, isRequiredFilled gates GetBean. doInsertTask then sends the bean to "wfinsert" and, on a
 * true result, posts a FormClose message and closes the form.
 */
package com.quarador.mhjy.module.xxgl.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.FormParameter;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.GlobalEventCode;
import com.quarador.android.LFView;
import com.quarador.android.util.Util;
import com.quarador.android.widget.LoadingDialogView;
import com.quarador.mhjy.module.common.CommonTitleView;
import com.quarador.mhjy.module.xxgl.util.EditLayout;
import com.quarador.mhjy.module.xxgl.util.EquipmentType;

import java.util.UUID;

/**
 * One onClick serves the back layout, the title's right text and the zblx edit text, told apart by
 * comparing object references.
 */
public class AddZBWZWBView extends LFView implements View.OnClickListener {
    /**
     * If this is null, init() returns early and getView() returns null.
     */
    private Context mContext = null;
    private LinearLayout bodyView = null;
    private LinearLayout backLayout = null;
    private LinearLayout bodyLayout = null;
    /**
     * Multiplies the fixed paddings to give pixels. For example, at density 3.0 the body padding
     * is 5.0 * 3.0 = 15 px on each side.
     */
    private float mDensity = 1.0f;

    private TextView rightText = null;

    private LinearLayout.LayoutParams params = null;

    /**
     * Set only in initMenu(). The edit-layout fields below are copied from it and are null until
     * then.
     */
    private ZBWZWBInfoLayout zbwzwbInfoLayout = null;
    private EditLayout editTextLayout_clbh_zbmc = null;
    private EditLayout editTextLayout_zbxx = null;
    private EditLayout editTextLayout_zblx = null;
    private EditLayout editTextLayout_gzyy = null;
    private EditLayout editTextLayout_sccj = null;
    private EditLayout editTextLayout_sqry = null;
    private EditLayout editTextLayout_bz = null;


    /**
     * Shown in onPreExecute and cancelled in onPostExecute of the insert task.
     */
    private LoadingDialogView loadingDialog;

    public AddZBWZWBView(Context context) {
        super(context);
        mContext = context;
        loadingDialog = new LoadingDialogView(mContext);

    }

    @Override
    public View getView() {
        // Returns null before init() has run or when no context was given.
        return bodyView;
    }

    @Override
    public void init() {
        try {
            if (mContext == null)
                return;

            //获取屏幕的密度
            mDensity = mContext.getResources().getDisplayMetrics().density;

            bodyView = new LinearLayout(mContext);

            if (bodyView != null) {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                bodyView.setLayoutParams(params);

                bodyView.setOrientation(LinearLayout.VERTICAL);

                bodyView.setBackgroundColor(Color.parseColor("#ffffff"));

                CommonTitleView commonTitleView = new CommonTitleView(mContext);
                commonTitleView.setTitleText("装备物资维保表");
                commonTitleView.getBackText().setVisibility(View.GONE);
                commonTitleView.getTitleRightImage().setVisibility(View.GONE);
                commonTitleView.setBackgroundColor(Color.parseColor("#393A3F"));
                commonTitleView.getRightLayout().setVisibility(View.VISIBLE);
                rightText = commonTitleView.getRightText();
                rightText.setText("保存");
                backLayout = commonTitleView.getBackLayout();
                if (backLayout != null) {
                    backLayout.setPadding((int) (6.0f * mDensity), 0, (int) (6.0f * mDensity), 0);
                }
                bodyView.addView(commonTitleView);


                bodyLayout = new LinearLayout(mContext);

                if (bodyLayout != null) {
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    bodyLayout.setLayoutParams(params);

                    bodyLayout.setBackgroundColor(Color.WHITE);
                    // Horizontal padding only; vertical padding is zero.
                    bodyLayout.setPadding((int) (5.0f * mDensity), 0, (int) (5.0f * mDensity), 0);
                    bodyLayout.setOrientation(LinearLayout.VERTICAL);

                    bodyView.addView(bodyLayout);


                    // initMenu() must come before regEvent(true) because regEvent reads
                    // editTextLayout_zblx.
                    initMenu();
                }

                regEvent(true);


            }
        } catch (Exception e) {
            // Any exception while building is only printed, which can leave the view partly built.
            e.printStackTrace();
        }
    }

    private void initMenu() {
        if (bodyLayout != null) {

            zbwzwbInfoLayout = new ZBWZWBInfoLayout(mContext, true);


            if (zbwzwbInfoLayout != null) {


                // The info layout owns the field widgets; this view keeps references only.
                bodyLayout.addView(zbwzwbInfoLayout);

                editTextLayout_clbh_zbmc = zbwzwbInfoLayout.getEditTextLayout_clbh_zbmc();
                editTextLayout_zbxx = zbwzwbInfoLayout.getEditTextLayout_zbxx();
                editTextLayout_zblx = zbwzwbInfoLayout.getEditTextLayout_zblx();
                editTextLayout_gzyy = zbwzwbInfoLayout.getEditTextLayout_gzyy();
                editTextLayout_sccj = zbwzwbInfoLayout.getEditTextLayout_sccj();
                editTextLayout_sqry = zbwzwbInfoLayout.getEditTextLayout_sqry();
                editTextLayout_bz = zbwzwbInfoLayout.getEditTextLayout_bz();

            }
        }
    }

    /**
     * true attaches this view as the listener and false detaches it. Only zblx gets a picker;
     * every other field is typed directly.
     */
    private void regEvent(boolean isReg) {
        if (backLayout != null) {

            backLayout.setOnClickListener(isReg ? this : null);
        }

        if (rightText != null) {
            rightText.setOnClickListener(isReg ? this : null);
        }
        if (editTextLayout_zblx.getEditText() != null) {
            editTextLayout_zblx.getEditText().setOnClickListener(isReg ? this : null);
        }

    }

    @Override
    public void onClick(View v) {
        if (v == backLayout) {//返回
            closeForm();
        } else if (v == rightText) {//保存
            if (isRequiredFilled()) {
                // Unlike the borrow-and-return form, this save has no lookup step. The bean is
                // built from the fields at the moment of the click.
                new doInsertTask(GetBean()).execute();
            } else {
                Util.showToast(mContext, "还有必填项未填!");
            }
        } else if (v == editTextLayout_zblx.getEditText()) {//装备类型
            // A checkedItem of -1 opens the list with nothing preselected; the chosen display text
            // is written into zblx.
            showItems(mContext, EquipmentType.getIntance().getCharSequenceArray(), "装备类型", -1, editTextLayout_zblx.getEditText());
        }
    }

    public String getUUID() {
        try {
            // A random UUID string is 36 characters; removing its 4 hyphens leaves 32. "99999999"
            // is returned only if generation throws.
            String s = "" + UUID.randomUUID();
            s = s.replaceAll("-", "");
            return s;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "99999999";
    }

    /**
     * Every value is the current text of a field, apart from zblx and the user values from Global.
     * The clbh column is filled from the clbh_zbmc layout.
     */
    private EntityBean GetBean() {
        EntityBean bean = new EntityBean("bafc_zbwzwb");
        bean.set("id", getUUID());
        bean.set("clbh", editTextLayout_clbh_zbmc.getEditText().getText().toString());
        bean.set("zbxx", editTextLayout_zbxx.getEditText().getText().toString());
        // Non-empty zblx display text is mapped to its EquipmentType key; empty text is stored as
        // "".
        bean.set("zblx", editTextLayout_zblx.getEditText().getText().toString() != null && !"".equals(editTextLayout_zblx.getEditText().getText().toString()) ? EquipmentType.getIntance().getKey(editTextLayout_zblx.getEditText().getText().toString()) : "");
        bean.set("gzyy", editTextLayout_gzyy.getEditText().getText().toString());
        bean.set("sccj", editTextLayout_sccj.getEditText().getText().toString());
        bean.set("sqry", editTextLayout_sqry.getEditText().getText().toString());
        bean.set("bz", editTextLayout_bz.getEditText().getText().toString());
        // wxxfzmc and creator come from the logged-in user held by Global.
        bean.set("wxxfzmc", Global.getInstance().getUserInfo().getFullName());
        bean.set("creator", Global.getInstance().getUserflag());
        return bean;
    }

    /**
     * Does nothing when ctx is null or items is null or empty. Tapping an item writes it into
     * editText and closes the dialog with cancel().
     */
    public void showItems(final Context ctx, final CharSequence[] items, String title, int checkedItem, final EditText editText) {
        try {
            if (ctx != null) {
                if (items != null && items.length > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                    builder.setTitle(title);
                    builder.setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface d, int item) {
                            try {
                                editText.setText(items[item]);
                                d.cancel();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                    builder.create().show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when saving may proceed: clbh_zbmc is filled, together with at least one of
     * zbxx, zblx, gzyy, sccj or sqry.
     */
    private boolean isRequiredFilled() {
        // Example: clbh_zbmc typed and only sqry typed gives true. Every other field filled but
        // clbh_zbmc empty gives false.
        return editTextLayout_clbh_zbmc.getEditText().getText().toString().length() > 0 && (editTextLayout_zbxx.getEditText().getText().toString().length() > 0
                || editTextLayout_zblx.getEditText().getText().toString().length() > 0
                || editTextLayout_gzyy.getEditText().getText().toString().length() > 0
                || editTextLayout_sccj.getEditText().getText().toString().length() > 0
                || editTextLayout_sqry.getEditText().getText().toString().length() > 0);
    }

    @Override
    public FormParameter getFormParameter() {
        return null;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void refreshByTime() {

    }


    /**
     * Its input is fixed at construction and the execute() varargs are unused. It sends one bean
     * to "wfinsert".
     */
    public class doInsertTask extends AsyncTask<String, Void, Boolean> {

        private EntityBean bean;

        public doInsertTask(EntityBean bean) {
            this.bean = bean;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.showDialog("处理中...");
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // A blocking server call on the background thread. A null result counts as failure in
            // onPostExecute.
            return Global.getInstance().call("wfinsert", Boolean.class, bean);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            loadingDialog.cancelDialog();
            // A null result is treated the same as false, showing the failure toast and leaving
            // the form open.
            if (aBoolean != null && aBoolean) {
                Util.showToast(mContext, "新增成功!");
                // Posts FormClose with this class's fully qualified name, then this form closes
                // itself.
                FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.FormClose, new String[]{"com.quarador.mhjy.module.xxgl.view.AddZBWZWBView"});
                closeForm();
            } else {
                Util.showToast(mContext, "新增失败!");
            }
        }
    }
}
