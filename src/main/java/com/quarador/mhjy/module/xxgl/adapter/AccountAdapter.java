/*
 * Feeds an EntityBean array of account records to a list as YHGLListItemView rows, showing the
 * userflag, an optional remark and a status line built from the istype and istrue values. Rows
 * whose mtype is "0" get a logout text; tapping it opens a reason picker, the chosen reason goes
 * into a new request bean, and ShowZXView asks for confirmation before doInsertTask sends that
 * bean with the "wfinsert" call on a background thread. The single progress dialog made in the
 * constructor is shown around that call, and a successful insert broadcasts a Refresh event naming
 * this adapter class.
 */
package com.quarador.mhjy.module.xxgl.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.GlobalEventCode;
import com.quarador.android.util.Util;
import com.quarador.mhjy.module.xxgl.view.YHGLListItemView;

public class AccountAdapter extends BaseAdapter {
    private Context mContext = null;
    /**
     * May be null, in which case the list shows zero rows.
     */
    private EntityBean[] entityBeans = null;
    public ViewHolder holder = null;
    /**
     * One progress dialog shared by every doInsertTask this adapter starts.
     */
    private Dialog dialog;

    public AccountAdapter(Context mContext, EntityBean[] entityBeans) {
        this.mContext = mContext;
        this.entityBeans = entityBeans;
        dialog = getPBar(this.mContext, true, "正在处理");
    }

    /**
     * 自定义 等待框
     *
     * @param mcontext
     * @param isCleanable
     * @param Message
     * @return
     */
    public ProgressDialog getPBar(Context mcontext, boolean isCleanable, String Message) {

        // Builds a spinner-style progress dialog whose back-key cancelling follows isCleanable; if
        // construction throws, null is returned and the constructor stores that null.
        try {
            ProgressDialog pBar = new ProgressDialog(mcontext);
            pBar.setMessage(Message);
            pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pBar.setCancelable(isCleanable);
            return pBar;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 更新 数组
     *
     * @param entityBeans
     */
    public void updateListView(EntityBean[] entityBeans) {
        // Replaces the backing array and asks the list to redraw.
        this.entityBeans = entityBeans;
        notifyDataSetChanged();
    }

    public void setEntityBeans(EntityBean[] entityBeans) {
        // Only swaps the array; the caller must trigger notifyDataSetChanged for the list to
        // redraw.
        this.entityBeans = entityBeans;
    }

    @Override
    public int getCount() {
        return entityBeans != null ? entityBeans.length : 0;
    }

    @Override
    public Object getItem(int position) {
        // The position is not range-checked, so an index at or past the array length throws.
        return entityBeans != null ? entityBeans[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Uses the ViewHolder pattern: a new row builds its holder and stores it as the tag, and a
     * recycled row takes the holder back from its tag. Because rows are recycled, every bind must
     * set remark and logout visibility again, or values from an earlier record would remain.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = new YHGLListItemView(mContext);
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                holder.account_name = ((YHGLListItemView) convertView).getTextView_name();
                holder.account_mtype = ((YHGLListItemView) convertView).getTextView_yeorno();
                holder.account_logout = ((YHGLListItemView) convertView).getTextView_sqzx();
                holder.account_remarks = ((YHGLListItemView) convertView).getTextView_bz();
                holder.linearLayout_bz = ((YHGLListItemView) convertView).getBzLayout();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (entityBeans != null && entityBeans.length > 0) {
                final EntityBean bean = entityBeans[position];
                holder.account_name.setText(bean.getString("userflag"));
                String remarks = bean.getString("remarks");
                // A null or empty remark hides both the remark text and its surrounding layout.
                if (null != remarks && remarks.length() > 0) {
                    holder.account_remarks.setText(remarks);
                    holder.account_remarks.setVisibility(View.VISIBLE);
                    holder.linearLayout_bz.setVisibility(View.VISIBLE);
                } else {
                    holder.account_remarks.setVisibility(View.GONE);
                    holder.linearLayout_bz.setVisibility(View.GONE);
                }
                String isok = bean.getString("istrue");
                final String type = bean.getString("mtype");
                final String istype = bean.getString("istype");
                // The prefix defaults to the "add" request text; only istype "2" switches it to
                // the cancellation text, so "1" and any other value read as an add request.
                String s = "申请新增：";

                if ("1".equals(istype)) {
                    s = "申请新增：";
                } else if ("2".equals(istype)) {
                    s = "申请注销：";
                }

                // Only records with mtype "0" can be cancelled, and the logout text is hidden when
                // the record is already a cancellation request (istype "2"). The click listener is
                // attached even when the text is hidden.
                if ("0".equals(type)) {
                    if ("2".equals(istype)) {
                        holder.account_logout.setVisibility(View.GONE);
                    } else {
                        holder.account_logout.setVisibility(View.VISIBLE);
                    }
                    // The chosen reason is stored under "sqsm" as the item's text, not as its
                    // index.
                    final String[] items = {"人员离职", "人员调动", "人员更换", "其他"};
                    holder.account_logout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setTitle("注销原因");
                            //第二个参数是默认选项，-1 表示不预先选中
                            builder.setSingleChoiceItems(items, -1,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                EntityBean e = new EntityBean();
                                                e.set("fullname", bean.getString("fullname"));
                                                e.set("userflag", bean.getString("userflag"));
                                                e.set("positionid", Global.getInstance().getUserInfo().getPositionid());
                                                e.set("sqsm", items[which]);
                                                e.set("suretime", Util.getCurTime(mContext, "yyyy-MM-dd HH:mm:ss"));

                                                ShowZXView(e);
                                                // Closing the picker as soon as a choice is made
                                                // means the dialog needs no confirm button of its
                                                // own.
                                                dialog.cancel();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                            builder.create().show();
                        }
                    });

                } else {
                    holder.account_logout.setVisibility(View.GONE);
                }
                // For example, istype "2" with istrue "1" gives the cancellation prefix followed
                // by the "passed" label from setStatus.
                String s1 = s + setStatus(isok);
                holder.account_mtype.setText(s1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * 注销弹出框
     */
    private void ShowZXView(final EntityBean bean) {
        try {
            // Confirming marks the bean as a pending request (istrue "0", which setStatus shows as
            // awaiting review) of the cancellation type (istype "2") under bean name
            // "bafc_mhjy_userapply", then starts the insert task; cancelling just closes the
            // dialog.
            AlertDialog.Builder myBuilder = new AlertDialog.Builder(mContext).setMessage("是否申请注销该用户，注销后无法登陆使用！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    bean.setbeanname("bafc_mhjy_userapply");
                    bean.set("istrue", "0");
                    bean.set("istype", "2");
                    new doInsertTask(bean).execute();
                    dialog.cancel();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog myDialog = myBuilder.create();
            myDialog.show();
        } catch (Exception e1) {
            // Failures while building the dialog are only logged.
            Log.d("AppLog", "类:" + getClass().getName() + " 方法：" + Thread.currentThread().getStackTrace()[0].getMethodName() + "  " + e1);
        }
    }

    /**
     * The bean travels through the constructor, so execute is called without parameters; like any
     * AsyncTask, each instance can be executed once.
     */
    public class doInsertTask extends AsyncTask<String, Void, Boolean> {
        private EntityBean bean;

        public doInsertTask(EntityBean bean) {
            this.bean = bean;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background call, so the spinner is visible for the
            // whole request.
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Runs on a background thread.
            return Global.getInstance().call("wfinsert", Boolean.class, bean);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A null or false result is treated as failure and only shows a toast; the list is not
            // refreshed in that case.
            super.onPostExecute(result);
            dialog.dismiss();
            if (result != null && result) {
                Util.showToast(mContext, "申请成功，请在待审核中查看！");
                // The Refresh event carries this adapter's class name so listeners can decide
                // whether to reload.
                FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.Refresh, new String[]{"com.quarador.mhjy.module.xxgl.adapter.AccountAdapter"});
            } else {
                Util.showToast(mContext, "无数据！");
            }
        }
    }

    /**
     * 转换状态
     *
     * @param status
     * @return
     */
    private String setStatus(String status) {
        try {
            if (status.equals("0")) {
                return "待审核";
            } else if (status.equals("1")) {
                return "已通过";
            } else if (status.equals("2")) {
                return "未通过";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Caches the row's text views so recycled rows skip the lookups.
     */
    class ViewHolder {
        TextView account_name;
        TextView account_mtype;
        TextView account_logout;
        TextView account_remarks;
        LinearLayout linearLayout_bz;

    }
}
