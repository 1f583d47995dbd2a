/*
 * Builds a form screen for recording one outbound equipment detail and saves it in two
 * asynchronous steps. init lays out a title bar with a save text and a body holding a
 * ZBCKMXInfoLayout; its edit fields are then cached and wired to onClick by regEvent. Tapping the
 * type field opens a single-choice list, and tapping the cksj field opens a date dialog; both
 * write the choice back into the field. On save, isRequiredFilled gates a doCKTask that fetches
 * pid, parentid and kc. Only when those pass does it start a doInsertTask with a bean from
 * GetBean, which on success broadcasts a FormClose message and closes the form.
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
 * Acts as click listener for its own back layout, save text and two edit fields; onClick tells
 * them apart by reference identity.
 */
public class AddZBCKMXView extends LFView implements View.OnClickListener {

    /**
     * Context given to the constructor; init returns without building any view when it is null,
     * and getView then returns null.
     */
    private Context mContext = null;

    private LinearLayout bodyView = null;
    private LinearLayout backLayout = null;
    private LinearLayout bodyLayout = null;
    /**
     * Scale used to turn dp sizes into pixels; it stays 1.0 until init reads the display metrics.
     */
    private float mDensity = 1.0f;

    private TextView rightText = null;

    /**
     * Reused for both the root and the body layout params; each new object is handed to its view
     * at once, so reassigning this field later leaves the earlier view's params unchanged.
     */
    private LinearLayout.LayoutParams params = null;

    private ZBCKMXInfoLayout zbckmxInfoLayout = null;
    /**
     * These six point at fields owned by zbckmxInfoLayout and stay null until initMenu runs;
     * regEvent, onClick, GetBean and isRequiredFilled all dereference them.
     */
    private EditLayout editTextLayout_zblx = null;
    private EditLayout editTextLayout_cksj = null;
    private EditLayout editTextLayout_cksl = null;
    private EditLayout editTextLayout_zbclhry = null;
    private EditLayout editTextLayout_zbxn = null;
    private EditLayout editTextLayout_bz = null;

    /**
     * Shared by doCKTask and doInsertTask: each shows it before its background work and cancels it
     * afterwards, so one save shows the dialog twice in a row.
     */
    private LoadingDialogView loadingDialog;

    public AddZBCKMXView(Context context) {
        super(context);
        mContext = context;
        loadingDialog = new LoadingDialogView(mContext);
    }

    @Override
    public View getView() {
        return bodyView;
    }

    @Override
    public void init() {
        try {
            if (mContext == null)
                return;

            mDensity = mContext.getResources().getDisplayMetrics().density;

            bodyView = new LinearLayout(mContext);
            if (bodyView != null) {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT);
                bodyView.setLayoutParams(params);
                bodyView.setOrientation(LinearLayout.VERTICAL);
                bodyView.setBackgroundColor(Color.parseColor("#ffffff"));

                CommonTitleView commonTitleView = new CommonTitleView(mContext);
                commonTitleView.setTitleText("装备出库明细表");
                commonTitleView.getBackText().setVisibility(View.GONE);
                commonTitleView.getTitleRightImage().setVisibility(View.GONE);
                commonTitleView.setBackgroundColor(Color.parseColor("#393A3F"));
               // The right-side layout is made visible so that the save text set below can be seen
               // and tapped.
               commonTitleView.getRightLayout().setVisibility(View.VISIBLE);
                rightText = commonTitleView.getRightText();
                rightText.setText("保存");

                backLayout = commonTitleView.getBackLayout();
                if (backLayout != null)
                {
                    // Horizontal padding of 6 dp; at density 2.0 this is (int)(6 * 2.0) = 12 px on
                    // each side.
                    backLayout.setPadding((int) (6 * mDensity), 0, (int) (6 * mDensity), 0);
                }

                bodyView.addView(commonTitleView);

                bodyLayout = new LinearLayout(mContext);
                if (bodyLayout != null) {
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);

                    bodyLayout.setLayoutParams(params);
                    bodyLayout.setBackgroundColor(Color.WHITE);
                    bodyLayout.setPadding((int) (5 * mDensity),0, (int) (5 * mDensity), 0);
                    bodyLayout.setOrientation(LinearLayout.VERTICAL);

                    bodyView.addView(bodyLayout);

                    // initMenu must run before regEvent below, because regEvent reads the edit
                    // fields that initMenu assigns.
                    initMenu();
                }

                regEvent(true);
            }
        } catch (Exception e) {
            // A failure during layout is only printed, and the view is left as far as it got.
            e.printStackTrace();
        }
    }

    private void initMenu() {
        if (bodyLayout != null) {

            zbckmxInfoLayout = new ZBCKMXInfoLayout(mContext, true);
            if (zbckmxInfoLayout != null) {
                bodyLayout.addView(zbckmxInfoLayout);

                editTextLayout_zblx = zbckmxInfoLayout.getEditTextLayout_zblx();
                editTextLayout_cksj = zbckmxInfoLayout.getEditTextLayout_cksj();
                editTextLayout_cksl = zbckmxInfoLayout.getEditTextLayout_cksl();
                editTextLayout_zbclhry = zbckmxInfoLayout.getEditTextLayout_zbclhry();
                editTextLayout_zbxn = zbckmxInfoLayout.getEditTextLayout_zbxn();
                editTextLayout_bz = zbckmxInfoLayout.getEditTextLayout_bz();
            }
        }
    }

    private void regEvent(boolean reg) {
        if (backLayout != null) {
            backLayout.setOnClickListener(reg ? this : null);
        }
        if(rightText!=null)
        {
            rightText.setOnClickListener(reg?this:null);
        }
        // Requires initMenu to have assigned editTextLayout_zblx and editTextLayout_cksj; only
        // their inner EditTexts are checked for null.
        if(editTextLayout_zblx.getEditText()!=null)
        {
            editTextLayout_zblx.getEditText().setOnClickListener(reg?this:null);
        }
        if(editTextLayout_cksj.getEditText()!=null)
        {
            editTextLayout_cksj.getEditText().setOnClickListener(reg?this:null);
        }
    }

    @Override
    public FormParameter getFormParameter() {
        // No parameters are handed back to the framework for this form.
        return null;
    }

    @Override
    public void refresh()
    {

    }

    @Override
    public void refreshByTime()
    {

    }

    @Override
    public void onClick(View v) {
        // Each branch matches one of the views bound in regEvent; taps on any other view do
        // nothing.
        if (v == backLayout) {
            closeForm();
        }
        else if (v == rightText) {
            if(isRequiredFilled()) {
                // Starts the two-step save with ctrltype "update"; the type is sent as its display
                // label, and doCKTask converts it to a key on its worker thread.
                new doCKTask(Global.getInstance().getUserflag(), editTextLayout_zblx.getEditText().getText().toString(), editTextLayout_cksl.getEditText().getText().toString(), "update").execute();
            } else {
                Util.showToast(mContext,"还有必填项未填!");
            }
        }
        else if (v == editTextLayout_zblx.getEditText()) {
            // Passing -1 as the checked position opens the list with no item preselected; the
            // chosen label is written into the field as plain text.
            showItems(mContext, EquipmentType.getIntance().getCharSequenceArray(), "装备类型", -1, editTextLayout_zblx.getEditText());
        }
        else if (v == editTextLayout_cksj.getEditText()) {
            ShowDateDialog(editTextLayout_cksj.getEditText());
        }
    }

    public String getUUID() {
        try {
            // The UUID text is 36 characters with four hyphens; removing them leaves a
            // 32-character hex id.
            String str = "" + UUID.randomUUID();
            str = str.replaceAll("-", "");

            return str;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fixed fallback returned only when the block above throws.
        return "99999999";
    }

    /**
     * Reads every edit field at call time, so the inserted values are those on screen when
     * doCKTask finishes, not when save was tapped; pid and parentid come from the getparentId
     * result.
     */
    private EntityBean GetBean(String pid,String parentid)
    {
        EntityBean item = new EntityBean("bafc_mhjyjczbckmx");

        item.set("id", getUUID());
        item.set("pid", pid);
        item.set("parentid", parentid);
        // The type field holds a display label. It is stored as the key that EquipmentType maps it
        // to, and an empty field is stored as an empty string without any lookup.
        item.set("zblx", editTextLayout_zblx.getEditText().getText().toString()!=null&&!"".equals(editTextLayout_zblx.getEditText().getText().toString()) ? EquipmentType.getIntance().getKey(editTextLayout_zblx.getEditText().getText().toString()) : "");
        item.set("cksj", editTextLayout_cksj.getEditText().getText().toString());
        item.set("cksl", editTextLayout_cksl.getEditText().getText().toString());
        item.set("zbclhry", editTextLayout_zbclhry.getEditText().getText().toString());
        item.set("zbxn", editTextLayout_zbxn.getEditText().getText().toString());
        item.set("bz", editTextLayout_bz.getEditText().getText().toString());
        // Each record is stamped with the current user's full name and user flag taken from
        // Global.
        item.set("wxxfzmc", Global.getInstance().getUserInfo().getFullName());
        item.set("creator",Global.getInstance().getUserflag());

        return item;
    }

    /**
     * Second step of a save: inserts the prepared bean through the wfinsert call.
     */
    public class doInsertTask extends AsyncTask<String,Void,Boolean>
    {
        private EntityBean bean;

        public doInsertTask(EntityBean bean)
        {
            this.bean = bean;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            loadingDialog.showDialog("处理中...");
        }

        @Override
        protected Boolean doInBackground(String... params)
        {
            // Runs on the AsyncTask worker thread; onPostExecute treats a null result the same as
            // false.
            return Global.getInstance().call("wfinsert", Boolean.class,bean);
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);
            loadingDialog.cancelDialog();

            // A null or false result shows the failure toast and keeps the form open, with its
            // fields intact, for another try.
            if(result!=null&&result)
            {
                Util.showToast(mContext,"出库成功!");
                // 通知其他界面刷新
                FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.FormClose, new String[]{"com.quarador.mhjy.module.xxgl.view.AddZBCKMXView", });
                // The form closes only after the FormClose message, which carries this class's
                // full name as its argument, has been sent.
                closeForm();
            } else {
                Util.showToast(mContext,"出库失败!");
            }

        }
    }

    // 先取得父记录和库存，再插入出库明细
    public class doCKTask extends AsyncTask<String,Void,EntityBean>
    {
        /**
         * Values captured when save is tapped: codeid is the type label, num the quantity text,
         * and ctrltype a mode string passed on unchanged.
         */
        private String userflag;
        private String codeid;
        private String num;
        private String ctrltype;

        public doCKTask(String userflag,String codeid,String num,String ctrltype)
        {
            this.userflag = userflag;
            this.codeid = codeid;
            this.num = num;
            this.ctrltype = ctrltype;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            loadingDialog.showDialog("处理中...");
        }

        @Override
        protected EntityBean doInBackground(String... params)
        {
            // Label-to-key conversion happens here, off the UI thread; a null or empty label is
            // sent as an empty string.
            String keycodeid =  (codeid!=null&&!"".equals(codeid))?EquipmentType.getIntance().getKey(codeid):"";
            // Arguments go in the order userflag, type key, quantity, ctrltype, and the result
            // bean is read back in onPostExecute.
            return Global.getInstance().call("getparentId", EntityBean.class,userflag,keycodeid,num,ctrltype);
        }

        @Override
        protected void onPostExecute(EntityBean result)
        {
            super.onPostExecute(result);
            loadingDialog.cancelDialog();

            if(result!=null)
            {
                String pid = result.getString("pid");
                String parentid = result.getString("parentid");
                String kc = result.getString("kc");

                // The insert goes ahead only when pid and parentid are both present and kc is not
                // the string "-1". For example, kc "5" with both ids leads to an insert, while kc
                // "-1" shows the failure toast; a null kc also passes this test.
                if(pid!=null
                        &&parentid!=null
                        &&!"-1".equals(kc))
                {
                    // Started from the UI thread, so GetBean reads the edit fields there before
                    // the insert task runs.
                    new doInsertTask(GetBean(pid,parentid)).execute();
                } else {
                    Util.showToast(mContext,"出库失败");
                }

            } else {
                Util.showToast(mContext,"出库失败");
            }
        }
    }

    /**
    * @Description: 显示日期dialog
    * @Param: [editText] 
    * @return: void
    */
    public void ShowDateDialog(final EditText editText)
    {
        final LDateTimeDialog timedialog = new LDateTimeDialog(mContext, 2, 1, 20);
        timedialog.removeButton(2);
        timedialog.addButton(1, "取消");
        timedialog.addButton(2, "设置");

        timedialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });

        // The picked datetime string replaces the field's text; cancelling leaves the field
        // unchanged because the cancel listener only dismisses the dialog.
        timedialog.setOnLDateTimeDialogFinishListener(new LDateTimeDialog.OnLDateTimeDialogFinishListener() {
            @Override
            public void onLDateTimeDialogFinish(String datetime)
            {
                editText.setText(datetime);
            }
        });

        timedialog.show();
    }

    /**
     * Shows nothing when context is null or items is null or empty; otherwise opens a
     * single-choice dialog whose tap writes item[which] into editText.
     */
    public void showItems(Context context,CharSequence[] items,String title,int check_position,EditText editText)
    {
        try
        {
            if(context==null||items==null||items.length<=0)
                return;

            // Final copies let the anonymous listener capture the array and the target field.
            final CharSequence[] item = items;
            final EditText edit = editText;
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setSingleChoiceItems(item, check_position, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    try
                    {
                        edit.setText(item[which]);
                        // The dialog closes on the first tap, so one tap both chooses and
                        // confirms.
                        dialog.cancel();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
            builder.create().show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // 返回 true 表示必填项已填写
    private boolean isRequiredFilled()
    {
        // True when type is filled, together with time, cksl or zbclhry.
        if(editTextLayout_zblx.getEditText().getText().toString().length()>0&&(editTextLayout_cksj.getEditText().getText().toString().length()>0
                ||editTextLayout_cksl.getEditText().getText().toString().length()>0
                ||editTextLayout_zbclhry.getEditText().getText().toString().length()>0))
        {
            // Example: zblx set and only cksl = "3" gives true, while an empty zblx gives false
            // whatever the other fields hold.
            return true;
        }
        return false;
    }

}
