/*
 * Builds and runs an Android form for recording a scrapped piece of equipment, using a title bar
 * whose right-hand text acts as the save button. init builds the layout, initMenu takes the six
 * field widgets from a ZBWZBFInfoLayout, and regEvent wires their clicks to onClick. On save,
 * doRKTask first calls the server method "getparentId"; only on a usable reply does it start
 * doInsertTask with a row built by GetBean, which calls "wfinsert". Both tasks share the field
 * references and a single loading dialog. Those fields are set only by init, so init must run
 * before any click handling.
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
import com.quarador.android.widget.LDateTimeDialog;
import com.quarador.android.widget.LoadingDialogView;
import com.quarador.mhjy.module.common.CommonTitleView;
import com.quarador.mhjy.module.xxgl.util.EditLayout;
import com.quarador.mhjy.module.xxgl.util.EquipmentType;

import java.util.UUID;

/**
 * 新增装备报废表
 */

public class AddZBWZBFView extends LFView implements View.OnClickListener {
    /**
     * Used to create views, dialogs and toasts; if it is null, init returns at once and getView
     * stays null.
     */
    private Context mContext = null;
    private LinearLayout bodyView = null;
    private LinearLayout backLayout = null;
    private LinearLayout bodyLayout = null;
    /**
     * Multiplies dp sizes into pixels, e.g. 6 * 2.0 gives 12 px of padding on a density-2 screen.
     */
    private float mDensity = 1f;
    private TextView rightText = null;
    /**
     * Reused twice in init: first for the full-size root, then for the body, which matches the
     * width and wraps its height.
     */
    private LinearLayout.LayoutParams params = null;

    /**
     * Owns the actual input widgets; the EditLayout references below point into it and stay null
     * until initMenu runs.
     */
    private ZBWZBFInfoLayout zbwzbfInfoLayout = null;
    //装备类型
    private EditLayout editTextLayout_zblx = null;

    //装备名称
    private EditLayout editTextLayout_zbmc = null;

    //装备数量
    private EditLayout editTextLayout_zbsl = null;

    //安装日期
    private EditLayout editTextLayout_azrq = null;

    //功能用途
    private EditLayout editTextLayout_gnyt = null;

    //报废原因
    private EditLayout editTextLayout_bfyy = null;

    /**
     * Shown in each task's onPreExecute and cancelled in its onPostExecute, so it spans both
     * server calls of one save.
     */
    private LoadingDialogView loadingDialog;

    public AddZBWZBFView(Context context) {
        super(context);
        this.mContext = context;
        // Only the context and dialog are set here; the view tree is built later in init.
        loadingDialog = new LoadingDialogView(mContext);
    }

    @Override
    public void refresh() {
    }

    @Override
    public void refreshByTime() {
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

    @Override
    public void init() {
        try {
            if (mContext == null)
                return;

            mDensity = mContext.getResources().getDisplayMetrics().density;
            bodyView = new LinearLayout(mContext);
            if (bodyView != null) {
                // -1, -1 are MATCH_PARENT for both width and height.
                params = new LinearLayout.LayoutParams(-1, -1);
                bodyView.setLayoutParams(params);
                bodyView.setOrientation(LinearLayout.VERTICAL);
                bodyView.setBackgroundColor(Color.parseColor("#ffffff"));

                CommonTitleView titleLayout = new CommonTitleView(mContext);
                titleLayout.setTitleText("装备物资报废表");
                // Back text and right image are hidden, and the right layout is shown so its text
                // can serve as the save control.
                titleLayout.getBackText().setVisibility(View.GONE);
                titleLayout.getTitleRightImage().setVisibility(View.GONE);
                titleLayout.setBackgroundColor(Color.parseColor("#393A3F"));
                titleLayout.getRightLayout().setVisibility(View.VISIBLE);

                rightText = titleLayout.getRightText();
                // onClick recognises the save action by comparing the clicked view with this
                // reference.
                rightText.setText("保存");

                backLayout = titleLayout.getBackLayout();
                if (backLayout != null)
                    backLayout.setPadding((int) (6 * mDensity), 0, (int) (6 * mDensity), 0);

                bodyView.addView(titleLayout);
                bodyLayout = new LinearLayout(mContext);
                if (bodyLayout != null) {
                    params = new LinearLayout.LayoutParams(-1, -2);
                    bodyLayout.setLayoutParams(params);
                    bodyLayout.setBackgroundColor(Color.WHITE);
                    bodyLayout.setPadding((int) (5 * mDensity), 0, (int) (5 * mDensity), 0);
                    bodyLayout.setOrientation(LinearLayout.VERTICAL);
                    bodyView.addView(bodyLayout);
                    // Must run before regEvent below, which reads the type and date field
                    // references that this call fills in.
                    initMenu();
                }

                regEvent(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initMenu() {
        if (bodyLayout != null) {
            zbwzbfInfoLayout = new ZBWZBFInfoLayout(mContext, true);
            if (zbwzbfInfoLayout != null) {
                bodyLayout.addView(zbwzbfInfoLayout);
                editTextLayout_zblx = zbwzbfInfoLayout.getEditTextLayout_zblx();//装备类型

                editTextLayout_zbmc = zbwzbfInfoLayout.getEditTextLayout_zbmc();//装备名称

                editTextLayout_zbsl = zbwzbfInfoLayout.getEditTextLayout_zbsl();//装备数量

                editTextLayout_azrq = zbwzbfInfoLayout.getEditTextLayout_azrq();//安装日期

                editTextLayout_gnyt = zbwzbfInfoLayout.getEditTextLayout_gnyt();//功能用途

                editTextLayout_bfyy = zbwzbfInfoLayout.getEditTextLayout_bfyy();//报废原因
            }
        }
    }

    private void regEvent(boolean isOn) {
        if (backLayout != null) {
            backLayout.setOnClickListener(isOn ? this : null);
        }
        if (rightText != null) {
            rightText.setOnClickListener(isOn ? this : null);
        }

        // The type and date fields are filled by picker dialogs opened from onClick rather than by
        // free typing.
        if (editTextLayout_zblx.getEditText() != null) {
            editTextLayout_zblx.getEditText().setOnClickListener(isOn ? this : null);
        }
        if (editTextLayout_azrq.getEditText() != null) {
            editTextLayout_azrq.getEditText().setOnClickListener(isOn ? this : null);
        }
    }

    //单击
    @Override
    public void onClick(View v) {
        if (v == backLayout)
            closeForm();
        else if (v == rightText) {
            if (isRequiredFilled()) {
                // The raw type label and quantity text go to doRKTask with the fixed control type
                // "update"; the row is inserted only after that task succeeds.
                new doRKTask(Global.getInstance().getUserflag(), editTextLayout_zblx.getEditText().getText().toString(), editTextLayout_zbsl.getEditText().getText().toString(), "update").execute();
            } else
                Util.showToast(mContext, "还有必填项未填!");
        } else if (v == editTextLayout_zblx.getEditText()) {
            // -1 opens the list with no item preselected.
            showItems(mContext, EquipmentType.getIntance().getCharSequenceArray(), "装备类型", -1, editTextLayout_zblx.getEditText());
        } else if (v == editTextLayout_azrq.getEditText()) {
            ShowDateDialog(editTextLayout_azrq.getEditText());
        }

    }

    public String getUUID() {
        try {
            // A random UUID loses its four dashes, leaving 32 hex characters as the row id;
            // "99999999" is returned only if this throws.
            String uuid = "" + UUID.randomUUID();
            uuid = uuid.replaceAll("-", "");
            return uuid;
        } catch (Exception e) {
            e.printStackTrace();
            return "99999999";
        }
    }

    private EntityBean GetBean(String pid, String parentid) {
        EntityBean bean = new EntityBean("bafc_zbwzbf");
        bean.set("id", getUUID());
        bean.set("pid",pid);
        bean.set("parentid", parentid);
        // toString never returns null, so only the empty check matters; a blank field stores "",
        // otherwise the shown label is turned into its key through EquipmentType.
        bean.set("zblx", editTextLayout_zblx.getEditText().getText().toString() != null && !"".equals(editTextLayout_zblx.getEditText().getText().toString())? EquipmentType.getIntance().getKey(editTextLayout_zblx.getEditText().getText().toString()):"");
        bean.set("zbmc", editTextLayout_zbmc.getEditText().getText().toString());
        bean.set("zbsl", editTextLayout_zbsl.getEditText().getText().toString());
        bean.set("azrq", editTextLayout_azrq.getEditText().getText().toString());
        bean.set("gnyt", editTextLayout_gnyt.getEditText().getText().toString());
        bean.set("bfyy", editTextLayout_bfyy.getEditText().getText().toString());
        // Also records the current user's full name and user flag, so both come from Global at
        // save time rather than from the form.
        bean.set("wxxfzmc", Global.getInstance().getUserInfo().getFullName());
        bean.set("creator", Global.getInstance().getUserflag());
        return bean;
    }

    public void ShowDateDialog(final EditText edit) {
        LDateTimeDialog dialog = new LDateTimeDialog(this.mContext, 2, 1, 20);
        // Button 2 is removed and added back as "设置" after "取消" is added as button 1.
        dialog.removeButton(2);
        dialog.addButton(1, "取消");
        dialog.addButton(2, "设置");

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dialog.setOnLDateTimeDialogFinishListener(new LDateTimeDialog.OnLDateTimeDialogFinishListener() {
            @Override
            public void onLDateTimeDialogFinish(String select) {
                // The selected string is written into the field unchanged, and that text is later
                // saved as azrq.
                edit.setText(select);
            }
        });
        dialog.show();
    }

    /**
     * Does nothing when the context is null or the item array is empty. Tapping an item writes it
     * into tv and cancels the dialog, so a single tap both selects and closes.
     */
    public void showItems(final Context context, final CharSequence[] items, String title, int defaultItem, final EditText tv) {
        try {
            if (context != null) {
                if (items != null && items.length > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(title);
                    builder.setSingleChoiceItems(items, defaultItem, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                tv.setText(items[which]);
                                dialog.cancel();
                            } catch (Exception e) {
                                e.printStackTrace();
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
     * The type is required, plus at least one of name, quantity or install date; purpose and
     * reason are optional. For example, type plus only a date returns true, while an empty type
     * returns false whatever else is filled.
     */
    private boolean isRequiredFilled() {
        return editTextLayout_zblx.getEditText().getText().toString().length() > 0
                && (editTextLayout_zbmc.getEditText().getText().toString().length() > 0
                || editTextLayout_zbsl.getEditText().getText().toString().length() > 0
                || editTextLayout_azrq.getEditText().getText().toString().length() > 0);
    }


    /**
     * Second step of saving: sends the finished bean built from the form to the server.
     */
    public class doInsertTask extends AsyncTask<String, Void, Boolean> {
        private EntityBean bean = null;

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
            // The bean is passed as the single argument to the server method "wfinsert", and its
            // Boolean result is read.
            return Global.getInstance().call("wfinsert", Boolean.class, bean);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            loadingDialog.cancelDialog();
            // A null result counts as failure, just like false.
            if (result != null && result) {
                Util.showToast(mContext, "操作成功!");
                // Broadcasts FormClose with this class's full name before the form closes itself.
                FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.FormClose, new String[]{"com.quarador.mhjy.module.xxgl.view.AddZBWZBFView"});
                closeForm();
            } else {
                Util.showToast(mContext, "操作失败!");
            }
        }
    }

    /**
     * First step of saving: asks the server for the pid and parentid values that the inserted row
     * needs, using the type, quantity and control type.
     */
    public class doRKTask extends AsyncTask<String, Void, EntityBean> {
        private String userflag = null;
        private String codeid = null;
        private String num = null;
        private String ctrltype = null;

        public doRKTask(String userflag, String codeid, String num, String ctrltype) {
            this.userflag = userflag;
            this.codeid = codeid;
            this.num = num;
            this.ctrltype = ctrltype;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.showDialog("处理中...");
        }

        @Override
        protected EntityBean doInBackground(String... params) {
            // Converts the displayed type label to its key in the same way GetBean does, with ""
            // for an empty label.
            String key_codeid = (codeid != null && !"".equals(codeid)) ? EquipmentType.getIntance().getKey(codeid) : "";
            return Global.getInstance().call("getparentId", EntityBean.class, userflag, key_codeid, num, ctrltype);
        }

        @Override
        protected void onPostExecute(EntityBean result) {
            super.onPostExecute(result);
            loadingDialog.cancelDialog();
            if (result != null) {
                String pid = result.getString("pid");
                String parentid = result.getString("parentid");
                String kc = result.getString("kc");
                // Continues only if both ids are present and kc is not "-1"; for example, kc "-1"
                // leads to the failure toast even when both ids came back.
                if (pid != null && parentid != null && !"-1".equals(kc)) {
                    // The returned ids become the pid and parentid of the inserted row.
                    new doInsertTask(GetBean(pid, parentid)).execute();
                } else {
                    Util.showToast(mContext, "出库失败");
                }
            } else {
                Util.showToast(mContext, "出库失败");
            }
        }
    }

}
