/*
 * Shows a vertical, pull-to-refresh list of bafc_zbwzbf records created by the current user,
 * newest first and ten per page, and lets the user edit or delete them. loadData starts a worker
 * thread that searches through Global.call("beanToSearch"). The thread posts the result array to
 * this view's Handler, which appends it to the shared mBeans list and passes that list to
 * ZBWZBFAdapter. A tap opens a reused edit dialog whose save sends "wfupdate", and a long press
 * asks to confirm a "wfdelete"; a successful update or delete reloads page 1. mPageNum and
 * isLoading are shared between pulls, loadData and handleMessage, which advance, roll back and
 * reset them.
 */
package com.quarador.mhjy.module.xxgl.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.LEAP.Base.Objects.EntityBeanSet;
import com.quarador.LEAP.Base.Objects.SearchParameters;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.GlobalEventCode;
import com.quarador.android.ILSMsgListener;
import com.quarador.android.listview_library_refrush.ILoadingLayout;
import com.quarador.android.listview_library_refrush.PullToRefreshBase;
import com.quarador.android.listview_library_refrush.PullToRefreshListView;
import com.quarador.android.util.IntenetUtil;
import com.quarador.android.util.Util;
import com.quarador.android.widget.LDateTimeDialog;
import com.quarador.android.widget.LoadingDialogView;
import com.quarador.mhjy.module.xxgl.adapter.ZBWZBFAdapter;
import com.quarador.mhjy.module.xxgl.util.EditLayout;
import com.quarador.mhjy.module.xxgl.util.EquipmentType;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own refresh, click, long-click, framework-message and Handler callback, so every
 * event lands on this one instance; regEvent attaches the list and framework listeners.
 */
public class ZBWZBFViewList extends LinearLayout implements PullToRefreshBase.OnRefreshListener2<ListView>, Handler.Callback, AdapterView.OnItemClickListener, ILSMsgListener, AdapterView.OnItemLongClickListener {

	private Context mContext = null;
	private PullToRefreshListView mListView = null;
	
	/**
	 * TYPE_REFRESH clears and reloads from page 1, while TYPE_DOWNLOAD appends the next page; both
	 * kinds report back with Handler code TYPE_REFRESH + 1, that is 101.
	 */
	public final int TYPE_REFRESH = 100;
	public int TYPE_DOWNLOAD = 200;
	
	/**
	 * One-based page sent to the search; pull-up raises it before loading, and loadData lowers it
	 * again when the load cannot start or the search returns no result set.
	 */
	private int mPageNum = 1; // 下载页数
	private int mPageSize = 10; // 每页显示最大值
	private Handler mHandler = null;
	private boolean isConnected = true;
	
	/**
	 * Set in loadData before the worker starts and cleared in handleMessage or on the offline
	 * path, so a second load is refused while one is in flight.
	 */
	private boolean isLoading = false;
	
	/**
	 * The worker thread clears this list on refresh, the UI thread appends to it, and the adapter
	 * is handed the same list.
	 */
	private List<EntityBean> mBeans = null;
	private ZBWZBFAdapter adapter = null;
	private AlertDialog dialog = null;
	private LoadingDialogView loadingDialog;
	
	/**
	 * Id of the record last opened in the edit dialog; the save listener reads it at click time.
	 */
	private String id = null;
	
	private AlertDialog deletDialog = null; 
	
	private EditLayout editTextLayout_zblx = null;
	private EditLayout editTextLayout_zbmc = null;
	private EditLayout editTextLayout_zbsl = null;
	private EditLayout editTextLayout_azrq = null;
	private EditLayout editTextLayout_gnyt = null;
	private EditLayout editTextLayout_bfyy = null;
	private TextView rightText = null;
	private int formLevel;
	/**
	 * initView ends by calling loadData, which uses mHandler and mBeans, so both must be created
	 * before initView runs.
	 */
	public ZBWZBFViewList(Context context,int formLevel) {
		super(context);
		this.mContext = context;
		this.formLevel = formLevel;
		this.loadingDialog = new LoadingDialogView(mContext);
		this.mHandler = new Handler(this);
		this.mBeans = new ArrayList<EntityBean>();
		initView();
	}
	
	private void initView(){
		try {
			if(mContext != null){
				float scale = mContext.getResources().getDisplayMetrics().density;
				this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				this.setOrientation(LinearLayout.VERTICAL);
				this.setBackgroundColor(Color.parseColor("#ffffff"));
				this.setClickable(false);
				
				mListView = new PullToRefreshListView(mContext);
				if(mListView != null){
					LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					mListView.setLayoutParams(params);
					mListView.setBackgroundColor(Color.parseColor("#ffffff"));
					this.addView(mListView);
					
					// BOTH enables pull-down and pull-up; proxy (true, false) sets only the header
					// labels and proxy (false, true) only the footer labels.
					mListView.setMode(PullToRefreshBase.Mode.BOTH);
					ILoadingLayout startLabels = mListView.getLoadingLayoutProxy(true, false);
					startLabels.setPullLabel("下拉刷新…");// 刚下拉时，显示的提示
					startLabels.setReleaseLabel("放开以刷新…");// 下拉达到一定距离时，显示的提示
					startLabels.setRefreshingLabel("正在载入…");// 刷新时
					
					ILoadingLayout endLabels = mListView.getLoadingLayoutProxy(false, true);
					endLabels.setPullLabel("上拉加载…");// 刚上拉时，显示的提示
					endLabels.setReleaseLabel("放开以加载…");// 上拉达到一定距离时，显示的提示
					endLabels.setRefreshingLabel("正在载入更多…");// 加载时
				}
			
				// Listeners are attached before the first load so its completion and later pulls
				// reach this view.
				regEvent(true);
				adapter = new ZBWZBFAdapter(mContext);
				mListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				
				// First load of page 1 when the view is built.
				loadData(TYPE_REFRESH);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private void regEvent(boolean isReg){
		if(mListView != null){
			mListView.setOnRefreshListener(isReg?ZBWZBFViewList.this:null);
			mListView.setOnItemClickListener(isReg?ZBWZBFViewList.this:null);
			mListView.getRefreshableView().setOnItemLongClickListener(isReg?ZBWZBFViewList.this:null);
		}
		
		if(isReg)
		{
			FrameworkManager.getInstance().addILSMsgListener(this);
		}else
		{
			FrameworkManager.getInstance().removeILSMsgListener(this);
		}
		
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removes any earlier registration, such as the one made by regEvent, before adding this
		// view again on each attach.
		FrameworkManager.getInstance().removeILSMsgListener(this);
		FrameworkManager.getInstance().addILSMsgListener(this);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		FrameworkManager.getInstance().removeILSMsgListener(this);
		super.onDetachedFromWindow();
	}
	/**
	 * 下拉刷新时调用
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于 : " + label);
		// Reset here so the page shown after refresh is page 1; loadData also resets it for
		// refreshes started elsewhere.
		mPageNum = 1;
		loadData(TYPE_REFRESH);
	}
	
	/**
	 * 上拉时调用
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于 : " + label);
		// Advanced before loading; for example page 3 becomes 4, and returns to 3 if loadData
		// finds a load running or no network.
		mPageNum++;
		loadData(TYPE_DOWNLOAD);
	}
	
	/**
	 * 返回消息的Handler
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg) {
		// Only code 101 is handled; returning false lets the Handler's own handleMessage run as
		// well, as Android does for a callback that returns false.
		if(msg.what == TYPE_REFRESH + 1){
			isLoading = false;
			try {
				// A null obj (search failed or threw) appends nothing, but the adapter is still
				// refreshed and the spinner stopped; an empty array shows the no-data toast.
				if(msg.obj != null){
					EntityBean[] beans = (EntityBean[]) msg.obj;
					if(beans != null && beans.length > 0){
						for (EntityBean bean : beans) {
							if(bean != null){
								mBeans.add(bean);
							}
						}
					}else{
						Toast.makeText(mContext, "暂无数据", Toast.LENGTH_SHORT).show();
					}
				}
				adapter.updateListView(mBeans);
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				// Runs even if the cast or adapter throws, so the pull indicator never stays
				// spinning after a posted result.
				mListView.onRefreshComplete();
			}
		}
		return false;
	}
	
	/**
	 * 获取信息
	 */
	private void loadData(final int Type){
		//如果正在加载则停止后续加载
		if(isLoading){
			// A refused pull-up undoes its page increment, and the indicator is stopped because
			// this pull gets no Handler message.
			if(Type == TYPE_DOWNLOAD){
				mPageNum--;
			}
			mListView.onRefreshComplete();
			return;
		}
		isLoading = true;
		
		//判断网络是否连接
		if(IntenetUtil.getNetworkState(mContext) == 0){
			// No worker will run, so isLoading is cleared here rather than in handleMessage.
			isConnected = false;
			isLoading = false;
			Toast.makeText(mContext, "无法连接网络", Toast.LENGTH_LONG).show();
			if(Type == TYPE_DOWNLOAD){
				mPageNum--;
			}
			mListView.onRefreshComplete();
			return;
		}
		
		// Refreshes started by onLSMsg or the task callbacks do not go through
		// onPullDownToRefresh, so page 1 is set here too.
		if(Type == TYPE_REFRESH){
			mPageNum = 1;
		}
		new Thread(new Runnable() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				EntityBean[] beans = null;
				try {
					// Old rows are cleared only once the worker starts, and fresh rows are
					// appended later in handleMessage.
					if(Type == TYPE_REFRESH){
						if(mBeans != null){
							mBeans.clear();
						}
					}
					// Filters rows to creator equal to the current user flag; the parameters below
					// add a page of mPageSize rows at mPageNum, ordered by createtime descending.
					String sql = "select * from bafc_zbwzbf where creator = '"+Global.getInstance().getUserflag()+"'";
					SearchParameters params = new SearchParameters("bafc_zbwzbf");
					params.setPageSize(mPageSize);
					params.setToCount(false);
					params.setPageNum(mPageNum);
					params.setOrder(" order by createtime desc");
					Log.e("--sql查询语句：",sql);
					// Only a null result set counts as a failed page for rollback; a set with no
					// rows leaves mPageNum advanced.
					EntityBeanSet beanSet = Global.getInstance().call("beanToSearch", EntityBeanSet.class, params, sql);
					if(beanSet != null){
						beans = beanSet.getResult();
	                }else if(Type == TYPE_DOWNLOAD){
	                    mPageNum--;
	                }
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					// The message is posted from finally, even after an exception with beans still
					// null, so handleMessage always clears isLoading.
					if(mHandler != null){
						Message msg = new Message();
						msg.what = TYPE_REFRESH + 1;
						msg.obj = beans;
						mHandler.sendMessage(msg);
					}
				}
			}
		}).start();
	}

	/**
	 * 列表点击方法
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens the edit dialog for the record at the tapped position.
		EntityBean bean = (EntityBean) parent.getItemAtPosition(position);
		setBuilderDialog(bean);
	}
	
	/**
	 * Type must be filled, plus at least one of name, count or date; gnyt and bfyy are optional.
	 * For example, type plus date only gives true, and an empty type gives false.
	 */
	private boolean isRequiredFilled(){
		if(editTextLayout_zblx.getEditText().getText().toString().length() > 0 
				&& (editTextLayout_zbmc.getEditText().getText().toString().length() > 0 ||
				
				editTextLayout_zbsl.getEditText().getText().toString().length() > 0 ||
				editTextLayout_azrq.getEditText().getText().toString().length() > 0)){
			return true;
		}
		return false;
	}
	
	/**
	 * Shows a single-choice list; picking an entry writes it into editText and closes the list.
	 * Nothing is shown for a null context or empty items, and -1 preselects nothing.
	 */
	public void showItems(
			final Context context, 
			final CharSequence[] items, 
			String title,
			int checkedItem,
			final EditText editText) {
		try {
			if (context != null && items != null && items.length > 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(title);
				builder.setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							editText.setText(items[which]);
							dialog.cancel();
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				});
				builder.create().show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the string returned by the date-time dialog unchanged into editText; cancelling only
	 * dismisses.
	 */
	public void ShowDateDialog(final EditText editText)
    {
        LDateTimeDialog dialog = new LDateTimeDialog(mContext, 2, 1, 20);
        dialog.removeButton(2);
        dialog.addButton(1, "取消");
        dialog.addButton(2, "设置");
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                dialog.dismiss();
            }
        });
        dialog.setOnLDateTimeDialogFinishListener(new LDateTimeDialog.OnLDateTimeDialogFinishListener()
        {
            @Override
            public void onLDateTimeDialogFinish(String s)
            {
                editText.setText(s);
            }
        });
        dialog.show();
    }
	/**
	 * A null bean throws at getString, the catch swallows it, and no dialog appears.
	 */
	public void setBuilderDialog(EntityBean bean){
		try {
			id = bean.getString("id");
			// The dialog and its form are built only on the first tap; the field references
			// captured here are reused by isRequiredFilled and by every later save.
			if(dialog == null){
				ZBWZBFInfoLayout layout = new ZBWZBFInfoLayout(mContext,true);
				layout.getCommonTitleView().setVisibility(View.VISIBLE);

				editTextLayout_zblx = layout.getEditTextLayout_zblx();
				editTextLayout_zbmc = layout.getEditTextLayout_zbmc();
				editTextLayout_zbsl = layout.getEditTextLayout_zbsl();
				editTextLayout_azrq= layout.getEditTextLayout_azrq();
				editTextLayout_gnyt= layout.getEditTextLayout_gnyt();
				editTextLayout_bfyy= layout.getEditTextLayout_bfyy();
				
				final LinearLayout backLayout = layout.getBackLayout();
				rightText = layout.getRightText();
				
				// The type field opens a picker instead of taking typed text, and the date field
				// opens the date dialog.
				editTextLayout_zblx.getEditText().setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						showItems(mContext, EquipmentType.getIntance().getCharSequenceArray(), "装备类型", -1, editTextLayout_zblx.getEditText());						
					}
					
				});
				
				editTextLayout_azrq.getEditText().setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						ShowDateDialog(editTextLayout_azrq.getEditText());						
					}
					
				});
				
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setView(layout);
				dialog = builder.create();
				// Done right after create, since Android requires window features to be requested
				// before the dialog is first shown.
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				
				backLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (dialog != null && dialog.isShowing()){
							dialog.dismiss();
						}
					}
				});
			}
			
			if(dialog != null){
				if(bean != null){
					
					// The record stores the type as a key; it is shown as its display value here
					// and turned back into the key with getKey on save.
					editTextLayout_zblx.getEditText().setText(EquipmentType.getIntance().getValueFromID(bean.getString("zblx")));
					editTextLayout_zbmc.getEditText().setText(bean.getString("zbmc", ""));
					editTextLayout_zbsl.getEditText().setText(bean.getString("zbsl", ""));
					editTextLayout_azrq.getEditText().setText(bean.getString("azrq", ""));
					editTextLayout_gnyt.getEditText().setText(bean.getString("gnyt", ""));
					editTextLayout_bfyy.getEditText().setText(bean.getString("bfyy", ""));
					
					// The listener is replaced on every open; it reads the id field at click time,
					// so it saves the most recently tapped record.
					rightText.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(isRequiredFilled()){
								if (id != null){
									EntityBean bean = new EntityBean("bafc_zbwzbf");
									bean.set("id",id);
									// An empty type field is saved as "" instead of being looked
									// up.
									bean.set("zblx",(editTextLayout_zblx.getEditText().getText().toString()!=null && !"".equals(editTextLayout_zblx.getEditText().getText().toString()))?
											EquipmentType.getIntance().getKey(editTextLayout_zblx.getEditText().getText().toString()):"");
									bean.set("zbmc", editTextLayout_zbmc.getEditText().getText().toString());
									bean.set("zbsl", editTextLayout_zbsl.getEditText().getText().toString());
									bean.set("azrq", editTextLayout_azrq.getEditText().getText().toString());	
									bean.set("gnyt", editTextLayout_gnyt.getEditText().getText().toString());
									bean.set("bfyy", editTextLayout_bfyy.getEditText().getText().toString());
									// Each save also stamps the current user's full name and flag
									// and the current time.
									bean.set("wxxfzmc", Global.getInstance().getUserInfo().getFullName());
									bean.set("creator", Global.getInstance().getUserflag());
									bean.set("updatetime", Util.getCurTime(mContext, "yyyy-MM-dd HH:mm:ss"));
									// The task gets the shared edit dialog so it can close it when
									// the call finishes.
									new doUpdateTask(bean,dialog).execute();
								}
							}else{
								Util.showToast(mContext, "还有必填项未填!");
							}
						}
					});
				}
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public Object onLSMsg(int msgType, Object... msgArgs) {
		// Reloads only on FormClose whose first argument is the add form's class name; any other
		// message is ignored and null is returned.
		if(msgType == GlobalEventCode.FormClose && msgArgs != null && msgArgs.length > 0){
			if("com.quarador.mhjy.module.xxgl.view.AddZBWZBFView".equals(msgArgs[0])){
				loadData(TYPE_REFRESH);
			}
		}
		return null;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		try {
			// The delete request carries only the table name and the record id.
			EntityBean bean = (EntityBean) parent.getItemAtPosition(position);
			String mid = bean.getString("id");
			EntityBean deletebean = new EntityBean("bafc_zbwzbf");
			deletebean.set("id", mid);
			showDeleteDialog(deletebean);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returning true consumes the long press, so Android does not also fire onItemClick for
		// the same touch.
		return true;
	}
	
	/**
	 * 当长按时弹出删除对话框
	 */
	private void showDeleteDialog(final EntityBean deletebean){
		
		// A new dialog is built whenever none is showing, so its confirm listener captures the
		// latest deletebean; while one is showing, nothing happens.
		if(deletDialog == null || !deletDialog.isShowing()){
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("删除入库装备");
			builder.setMessage("是否删除");
			// The positive button carries the cancel label and only dismisses, while the negative
			// button carries the confirm label and starts the delete.
			builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					deleteAction(deletebean);
				}
			});
			deletDialog = builder.create();
		}
		
		if(deletDialog != null && !deletDialog.isShowing()){
			deletDialog.show();
		}
	}
	
	private void deleteAction(final EntityBean bean){
		
		new doDeleteTask(bean,deletDialog).execute();
		
	}
	
	/**
	 * Shows the loading dialog, runs "wfdelete" in the background, then hides it; only TRUE counts
	 * as success and reloads page 1, and null counts as failure. The confirm dialog is dismissed
	 * either way.
	 */
	public class doDeleteTask extends AsyncTask<String, Void, Boolean>{

		private EntityBean bean;
		private AlertDialog deletedialog;
		
		public doDeleteTask(EntityBean bean, AlertDialog deletedialog){
			this.bean = bean;
			this.deletedialog = deletedialog;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog.showDialog("处理中...");
		}
		@Override
		protected Boolean doInBackground(String... params) {
			return Global.getInstance().call("wfdelete", Boolean.class, bean);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			loadingDialog.cancelDialog();
			if(result != null && result){
				Util.showToast(mContext, "删除成功！");
				loadData(TYPE_REFRESH);
				if(deletedialog != null){
					deletedialog.dismiss();
				}
			}else{
				Util.showToast(mContext, "删除失败！");
				if(deletedialog != null){
					deletedialog.dismiss();
				}
			}
		}
	}
	
	/**
	 * Same flow as doDeleteTask, using "wfupdate"; the edit dialog is dismissed after success or
	 * failure, and only success reloads page 1.
	 */
	public class doUpdateTask extends AsyncTask<String, Void, Boolean> {
		
		private EntityBean bean;
		private AlertDialog dialog;
		
		public doUpdateTask(EntityBean bean,AlertDialog dialog){
			this.bean = bean;
			this.dialog = dialog;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog.showDialog("处理中...");
		}

		@Override
		protected Boolean doInBackground(String... params) {
			return Global.getInstance().call("wfupdate", Boolean.class, bean);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			loadingDialog.cancelDialog();
			if (result != null && result) {
				Toast.makeText(mContext, "修改成功", Toast.LENGTH_LONG).show();
				if(dialog != null){
					dialog.dismiss();
				}
				loadData(TYPE_REFRESH);
			} else {
				Toast.makeText(mContext, "修改失败", Toast.LENGTH_LONG).show();
				if(dialog != null){
					dialog.dismiss();
				}
			}
		}
	}
}
