/*
 * Builds a form, with a title bar and field rows from ZBWZLYGHJLInfoLayout, for entering a record
 * and saving it in two chained server calls. init() creates the views and then calls
 * regEvent(true). The edit-layout fields are filled in initMenu(), so init() must run before any
 * click can be handled. On save, doRKTask calls "getparentId" with the zblx key and the lysl text.
 * If the reply holds usable pid and parentid values, doInsertTask sends the bean from GetBean to
 * "wfinsert". The form then posts a FormClose message and closes. Both tasks share one loading
 * dialog.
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
 * One onClick serves every registered view. It tells the title's back layout, the title's right
 * text and the picker edit texts apart by comparing object references.
 */
public class AddZBWZLYGHJLView extends LFView implements View.OnClickListener {
    /**
     * If this is null, init() returns before building anything, so getView() keeps returning null.
     */
    private Context mContext = null;
    private LinearLayout bodyView = null;
    private LinearLayout backLayout = null;
    private LinearLayout bodyLayout = null;
    /**
     * Multiplies the fixed padding values to give pixels. It stays 1.0 until init() reads the
     * display metrics. For example, at density 2.0 the back layout padding is 6.0 * 2.0 = 12 px on
     * each side.
     */
    private float mDensity = 1.0f;

    private TextView rightText = null;

    /**
     * A new LayoutParams object is assigned here for bodyView and again for bodyLayout, so each
     * view keeps its own instance.
     */
    private LinearLayout.LayoutParams params = null;

    /**
     * Set only in initMenu(). The field references below are copied from this layout and stay null
     * until then, while regEvent and onClick dereference them.
     */
    private ZBWZLYGHJLInfoLayout zbwzlyghjlInfoLayout = null;
    private EditLayout editTextLayout_zblx = null;
    private EditLayout editTextLayout_lysj = null;
    private EditLayout editTextLayout_lysl = null;
    private EditLayout editTextLayout_lyry = null;
    private EditLayout editTextLayout_yjghsj = null;
    private EditLayout editTextLayout_ghry = null;
    private EditLayout editTextLayout_ghsl = null;
    private EditLayout editTextLayout_sjghsj = null;
    private EditLayout editTextLayout_bz = null;


    /**
     * Shared by both tasks. During a save, doRKTask cancels it in onPostExecute, and doInsertTask
     * then shows it again for the second call.
     */
    private LoadingDialogView loadingDialog;

    public AddZBWZLYGHJLView(Context context) {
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
                commonTitleView.setTitleText("装备物资领用归还");
                commonTitleView.getBackText().setVisibility(View.GONE);
                commonTitleView.getTitleRightImage().setVisibility(View.GONE);
                commonTitleView.setBackgroundColor(Color.parseColor("#393A3F"));
                commonTitleView.getRightLayout().setVisibility(View.VISIBLE);
                rightText = commonTitleView.getRightText();
                rightText.setText("保存");
                backLayout = commonTitleView.getBackLayout();
                if (backLayout != null) {
                    // Horizontal padding only; vertical padding is zero.
                    backLayout.setPadding((int) (6.0f * mDensity), 0, (int) (6.0f * mDensity), 0);
                }
                bodyView.addView(commonTitleView);


                bodyLayout = new LinearLayout(mContext);

                if (bodyLayout != null) {
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    bodyLayout.setLayoutParams(params);

                    bodyLayout.setBackgroundColor(Color.WHITE);
                    bodyLayout.setPadding((int) (5.0f * mDensity), 0, (int) (5.0f * mDensity), 0);
                    bodyLayout.setOrientation(LinearLayout.VERTICAL);

                    bodyView.addView(bodyLayout);


                    // initMenu() must come before regEvent(true) because regEvent reads the
                    // edit-layout fields set here.
                    initMenu();
                }

                // Registration runs after the body is built, so the picker edit texts already
                // exist when their listeners are attached.
                regEvent(true);


            }
        } catch (Exception e) {
            // Any exception while building is only printed, which can leave the view partly built.
            e.printStackTrace();
        }
    }

    private void initMenu() {
        if (bodyLayout != null) {

            zbwzlyghjlInfoLayout = new ZBWZLYGHJLInfoLayout(mContext, true);


            if (zbwzlyghjlInfoLayout != null) {


                // The info layout owns the field widgets; this view only keeps references to them.
                bodyLayout.addView(zbwzlyghjlInfoLayout);

                editTextLayout_zblx = zbwzlyghjlInfoLayout.getEditTextLayout_zblx();
                editTextLayout_lysj = zbwzlyghjlInfoLayout.getEditTextLayout_lysj();
                editTextLayout_lysl = zbwzlyghjlInfoLayout.getEditTextLayout_lysl();
                editTextLayout_lyry = zbwzlyghjlInfoLayout.getEditTextLayout_lyry();
                editTextLayout_yjghsj = zbwzlyghjlInfoLayout.getEditTextLayout_yjghsj();
                editTextLayout_ghry = zbwzlyghjlInfoLayout.getEditTextLayout_ghry();
                // ghry, ghsl and sjghsj are hidden, but GetBean still reads their current text and
                // stores it in the bean.
                editTextLayout_ghry.setVisibility(View.GONE);
                editTextLayout_ghsl = zbwzlyghjlInfoLayout.getEditTextLayout_ghsl();
                editTextLayout_ghsl.setVisibility(View.GONE);
                editTextLayout_sjghsj = zbwzlyghjlInfoLayout.getEditTextLayout_sjghsj();
                editTextLayout_sjghsj.setVisibility(View.GONE);
                editTextLayout_bz = zbwzlyghjlInfoLayout.getEditTextLayout_bz();



            }
        }
    }

    /**
     * true attaches this view as the listener and false detaches it by passing null. Only zblx,
     * lysj, sjghsj and yjghsj get click handlers; the other fields are plain text entry.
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
        if (editTextLayout_lysj.getEditText() != null) {
            editTextLayout_lysj.getEditText().setOnClickListener(isReg ? this : null);
        }
        if (editTextLayout_sjghsj.getEditText() != null) {
            editTextLayout_sjghsj.getEditText().setOnClickListener(isReg ? this : null);
        }
        if (editTextLayout_yjghsj.getEditText() != null) {
            editTextLayout_yjghsj.getEditText().setOnClickListener(isReg ? this : null);
        }

    }

    @Override
    public void onClick(View v) {
        if (v == backLayout) {//返回
            closeForm();
        } else if (v == rightText) {//保存
            if (isRequiredFilled()) {
                // The bean is not built here. GetBean runs only after the first server reply, so
                // it reads the field text as it stands when that reply arrives. The user flag, the
                // zblx display text, the lysl text and the ctrltype "update" go to the first call.
                new doRKTask(Global.getInstance().getUserflag(), editTextLayout_zblx.getEditText().getText().toString(),editTextLayout_lysl.getEditText().getText().toString(),"update").execute();
            } else {
                Util.showToast(mContext, "还有必填项未填!");
            }
        } else if (v == editTextLayout_zblx.getEditText()) {//装备类型
            // A checkedItem of -1 opens the choice list with no item preselected.
            showItems(mContext, EquipmentType.getIntance().getCharSequenceArray(), "装备类型", -1, editTextLayout_zblx.getEditText());
        } else if (v == editTextLayout_lysj.getEditText()) {
            ShowDateDialog(editTextLayout_lysj.getEditText());
        } else if (v == editTextLayout_sjghsj.getEditText()) {
            ShowDateDialog(editTextLayout_sjghsj.getEditText());
        } else if (v == editTextLayout_yjghsj.getEditText()) {
            ShowDateDialog(editTextLayout_yjghsj.getEditText());
        }
    }

    public String getUUID() {
        try {
            // A random UUID string is 36 characters; removing its 4 hyphens leaves 32. The fixed
            // "99999999" is returned only if generation throws.
            String s = "" + UUID.randomUUID();
            s = s.replaceAll("-", "");
            return s;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "99999999";
    }

    /**
     * pid and parentId come from the getparentId reply. Every other value is the current text of a
     * field, apart from zblx and the user values from Global.
     */
    private EntityBean GetBean(String pid,String parentId) {
        EntityBean bean = new EntityBean("bafc_zbwzlyghrecord");
        bean.set("id", getUUID());
        bean.set("pid",pid);
        bean.set("parentid",parentId);
        // A non-empty zblx display text is mapped to its key through EquipmentType; empty text is
        // stored as "".
        bean.set("zblx", editTextLayout_zblx.getEditText().getText().toString() != null && !"".equals(editTextLayout_zblx.getEditText().getText().toString()) ? EquipmentType.getIntance().getKey(editTextLayout_zblx.getEditText().getText().toString()) : "");
        bean.set("lysj", editTextLayout_lysj.getEditText().getText().toString());
        bean.set("lysl", editTextLayout_lysl.getEditText().getText().toString());
        bean.set("lyry", editTextLayout_lyry.getEditText().getText().toString());
        bean.set("yjghsj", editTextLayout_yjghsj.getEditText().getText().toString());
        bean.set("ghry", editTextLayout_ghry.getEditText().getText().toString());
        bean.set("ghsl", editTextLayout_ghsl.getEditText().getText().toString());
        bean.set("sjghsj", editTextLayout_sjghsj.getEditText().getText().toString());
        bean.set("bz", editTextLayout_bz.getEditText().getText().toString());
        // wxxfzmc and creator come from the logged-in user held by Global, not from the form.
        bean.set("wxxfzmc", Global.getInstance().getUserInfo().getFullName());
        bean.set("creator", Global.getInstance().getUserflag());
        return bean;
    }

    public void ShowDateDialog(final EditText mDateText) {
        // Button 2 is replaced so that slot 1 holds "取消" and slot 2 holds "设置". On finish the
        // chosen time string is written into the given edit text; a cancel only dismisses the
        // dialog and leaves the text unchanged.
        LDateTimeDialog datetime = new LDateTimeDialog(mContext, 2, 1, 20);
        datetime.removeButton(2);
        datetime.addButton(1, "取消");
        datetime.addButton(2, "设置");
        datetime.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        datetime.setOnLDateTimeDialogFinishListener(new LDateTimeDialog.OnLDateTimeDialogFinishListener() {
            @Override
            public void onLDateTimeDialogFinish(String selectTime) {
                mDateText.setText(selectTime);
            }
        });
        datetime.show();
    }

    /**
     * Does nothing when ctx is null or items is null or empty. Tapping an item writes that item
     * into editText and closes the dialog with cancel().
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
     * Returns true when saving may proceed: zblx is filled, together with at least one of lysj,
     * lysl, lyry or yjghsj.
     */
    private boolean isRequiredFilled() {
        // Example: zblx chosen and only lyry typed gives true. lysj, lysl, lyry and yjghsj all
        // filled but zblx empty gives false.
        return editTextLayout_zblx.getEditText().getText().toString().length() > 0 && (editTextLayout_lysj.getEditText().getText().toString().length() > 0
                || editTextLayout_lysl.getEditText().getText().toString().length() > 0
                || editTextLayout_lyry.getEditText().getText().toString().length() > 0
                || editTextLayout_yjghsj.getEditText().getText().toString().length() > 0);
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
     * The first save step. Its inputs are fixed at construction and the execute() varargs are
     * unused. It runs a lookup whose reply decides whether the insert happens.
     */
    public class doRKTask extends AsyncTask<String, Void, EntityBean> {

        private String userflag;
        private String codeid;//装备类型
        private String num;//领用数量
        private String ctrltype;

        public doRKTask(String userflag, String codeid,String num,String ctrltype) {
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
            // The display text is converted to its EquipmentType key, and null or empty text
            // becomes "".
            String key = codeid !=null && !"".equals(codeid) ? EquipmentType.getIntance().getKey(codeid) : "";
            // A blocking server call on the background thread. A null result is handled in
            // onPostExecute as a failure.
            return Global.getInstance().call("getparentId", EntityBean.class, userflag, key,num,ctrltype);
        }

        @Override
        protected void onPostExecute(EntityBean entityBean) {
            super.onPostExecute(entityBean);
            loadingDialog.cancelDialog();
            if (entityBean != null) {
                String pid = entityBean.getString("pid");
                String parentid = entityBean.getString("parentid");
                String kc = entityBean.getString("kc");
                // The insert goes ahead only when both pid and parentid are present and kc is not
                // the string "-1". Any other reply, like a null reply, shows the same failure
                // toast.
                if(pid!=null&&parentid!=null && !"-1".equals(kc)){
                    // GetBean runs on the UI thread here, so it reads the field widgets safely and
                    // takes their current values.
                    new doInsertTask(GetBean(pid, parentid)).execute();
                }else{
                    Util.showToast(mContext, "出库失败");
                }



            } else {
                Util.showToast(mContext, "出库失败");
            }
        }
    }

    /**
     * The second save step. It sends a prepared bean to "wfinsert" and closes the form only on a
     * true result.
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
            return Global.getInstance().call("wfinsert", Boolean.class, bean);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            loadingDialog.cancelDialog();
            // A null result is treated the same as false.
            if (aBoolean != null && aBoolean) {
                Util.showToast(mContext, "领取成功!");
                // Posts FormClose with this class's fully qualified name before this form closes
                // itself.
                FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.FormClose, new String[]{"com.quarador.mhjy.module.xxgl.view.AddZBWZLYGHJLView"});
                closeForm();
            } else {
                Util.showToast(mContext, "操作失败!");
            }
        }
    }
}
