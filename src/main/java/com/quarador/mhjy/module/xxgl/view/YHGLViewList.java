/*
 * Shows a form with two tabs of account rows, selected by a bar of two buttons under a title bar.
 * init must run before anything else: it builds the views, registers this object for clicks and
 * framework messages, and loads the tab driven by loadViewSURE. Each load builds a SQL string and
 * runs doLoadDataTask, which sends it through Global.call off the UI thread and shows the rows in
 * a new AccountAdapter. Tab clicks and two kinds of message (a closed AddAccountView form, a
 * refresh from AccountAdapter) recolour the buttons, set CurO and reload. CurO is written into the
 * loadViewSURE query as the mtype column.
 */
package com.quarador.mhjy.module.xxgl.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.LEAP.Base.Objects.EntityBeanSet;
import com.quarador.android.FormParameter;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.GlobalEventCode;
import com.quarador.android.ILSMsgListener;
import com.quarador.android.LFView;
import com.quarador.android.UIManager;
import com.quarador.android.widget.LoadingDialogView;
import com.quarador.mhjy.module.common.CommonTitleView;
import com.quarador.mhjy.module.xxgl.adapter.AccountAdapter;

public class YHGLViewList extends LFView implements OnClickListener,ILSMsgListener {
	private Context mContext = null;
	private LinearLayout bodyView = null;
	private LinearLayout backLayout = null;
	private LinearLayout bodyLayout = null;
	private float mDensity = 1.0F;
	private TextView rightText = null;
	/**
	 * Shared by init and initMenu for several views, though some blocks declare a local of the
	 * same name instead.
	 */
	private LayoutParams params = null;
	private TextView textview_no = null;
	private TextView textview_yes = null;
	private ListView listView;
	/**
	 * Set to 1 before loadViewNO and to 0 before loadViewSURE. Only the loadViewSURE query reads
	 * it, as a literal such as "0 as mtype".
	 */
	private int CurO = 0;
	private AccountAdapter adapter = null;
	private LoadingDialogView loadingDialog;
	public YHGLViewList(Context context) {
		super(context);
		this.mContext = context;
		// Created in the constructor, so doLoadDataTask can show and cancel it on every load.
		loadingDialog = new LoadingDialogView(mContext);
	}

	/**
	 * Returns null until init has run.
	 */
	@Override
	public View getView() {
		return bodyView;
	}

	@Override
	public FormParameter getFormParameter() {
		return null;
	}

	@Override
	public void init() {
		try {
			// Leaving here keeps bodyView null, so getView returns null.
			if (mContext == null) {
				return;
			}
			mDensity = mContext.getResources().getDisplayMetrics().density;
			bodyView = new LinearLayout(mContext);
			if (bodyView != null) {
				LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				bodyView.setLayoutParams(params);
				bodyView.setOrientation(LinearLayout.VERTICAL);
				bodyView.setBackgroundColor(Color.parseColor("#DCDCDC"));

				CommonTitleView titleView = new CommonTitleView(mContext);
				titleView.setTitleText("用户管理");
				// The back text and right image are hidden, but backLayout still gets padding and
				// a click listener, so it can still close the form.
				titleView.getBackText().setVisibility(View.GONE);
				titleView.getTitleRightImage().setVisibility(View.GONE);
				titleView.setBackgroundColor(Color.parseColor("#393A3F"));
				titleView.getRightLayout().setVisibility(View.VISIBLE);
				rightText = titleView.getRightText();
				rightText.setText("新增");
				backLayout = titleView.getBackLayout();
				if (backLayout != null) {
					backLayout.setPadding((int) (mDensity * 6),
							0, (int) (mDensity * 6), 0);
				}
				bodyView.addView(titleView);
				bodyLayout = new LinearLayout(mContext);
				if (bodyLayout != null) {
					params = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
					bodyLayout.setLayoutParams(params);
					bodyLayout.setBackgroundColor(Color.WHITE);
					bodyLayout.setPadding(0, 0, 0, 0);
					bodyLayout.setOrientation(LinearLayout.VERTICAL);
					bodyView.addView(bodyLayout);
					// initMenu creates the tab buttons and listView, so it must run before
					// regEvent and the setAdapter call below, or the setAdapter call throws.
					this.initMenu();
				}
			}
			this.regEvent(true);
			// Starts the list with no data, so it is empty until the first query returns.
			adapter = new AccountAdapter(mContext, null);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			// The first load is the SURE tab, which matches textview_yes being drawn red in
			// initMenu.
			loadViewSURE();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//初始化列表
	private void initMenu(){
		if (bodyLayout != null) {
			LinearLayout BarLayout= new LinearLayout(mContext);
			params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			BarLayout.setLayoutParams(params);
			BarLayout.setPadding(0, (int) (mDensity * 10),
					0, (int) (mDensity * 10));
			BarLayout.setOrientation(LinearLayout.HORIZONTAL);
			BarLayout.setGravity(Gravity.CENTER);
			BarLayout.setBackgroundColor(Color.WHITE);
				
			textview_yes = new TextView(mContext);
			if (textview_yes != null) {
				LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// Only the first button has a left margin. The second follows it directly, and the
				// bar centres the pair.
				params.leftMargin=(int)(20*mDensity);
				textview_yes.setLayoutParams(params);
				textview_yes.setPadding((int)(20*mDensity), (int)(10*mDensity), (int)(20*mDensity), (int)(10*mDensity));
				textview_yes.setGravity(Gravity.CENTER);
				textview_yes.setText("已审核");
				GradientDrawable drawable = new GradientDrawable();
			    // textview_yes starts red and textview_no starts grey, which marks the SURE tab as
			    // selected at start.
			    drawable.setColor(Color.parseColor("#EA100f"));
			    drawable.setCornerRadius((int)(5*mDensity));
				drawable.setStroke((int)(1.0f*mDensity), Color.parseColor("#ffffff"));
				textview_yes.setBackground(drawable);
				textview_yes.setTextColor(Color.WHITE);
				textview_yes.setTextSize(UIManager.getInstance().FontSize15);
				BarLayout.addView(textview_yes);
			}
			
			textview_no = new TextView(mContext);
			if (textview_no != null) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				textview_no.setLayoutParams(params);
				textview_no.setPadding((int)(20*mDensity), (int)(10*mDensity), (int)(20*mDensity), (int)(10*mDensity));
				textview_no.setGravity(Gravity.CENTER);
				textview_no.setText("待审核");
				GradientDrawable drawable = new GradientDrawable();
			    drawable.setColor(Color.parseColor("#999999"));
			    drawable.setCornerRadius((int)(5*mDensity));
				drawable.setStroke((int)(1.0f*mDensity), Color.parseColor("#ffffff"));
				textview_no.setBackground(drawable);
				textview_no.setTextColor(Color.WHITE);
				textview_no.setTextSize(UIManager.getInstance().FontSize15);
				BarLayout.addView(textview_no);
			}
			
			bodyLayout.addView(BarLayout);
			listView = new ListView(mContext);
			if (listView != null) {
				LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				listView.setLayoutParams(params);
				listView.setBackgroundColor(Color.parseColor("#f2f2f2"));
			    listView.setCacheColorHint(Color.parseColor("#000000"));
			    // Calling setDivider(null) afterwards also resets the divider height to 0, so rows
			    // are drawn with no dividers.
			    listView.setDividerHeight(1);//设置分割线
			    listView.setDivider(null);
				bodyLayout.addView(listView);
			}
			 
		}
	}


	/**
	 * True attaches this object as click listener on the four views and as message listener, and
	 * false detaches both.
	 */
	private void regEvent(boolean isadd) {
		if (backLayout != null) {
			backLayout.setOnClickListener(isadd ? this : null);
		}
		if (rightText != null) {
			rightText.setOnClickListener(isadd ? this : null);
		}
		if (textview_no != null) {
			textview_no.setOnClickListener(isadd ? this : null);
		}
		if (textview_yes != null) {
			textview_yes.setOnClickListener(isadd ? this : null);
		}
		if (isadd) {
			addILSMsgListener(this);
		} else {
			removeILSMsgListener(this);
		}
	}
	
	/**
	 * First draws both buttons grey with one shared drawable, then gives the selected button its
	 * own red drawable. A num of 0 marks textview_no; any other value marks textview_yes.
	 */
	private void setBackgroud(int num) {
		try {
			GradientDrawable nodrawable = new GradientDrawable();
			nodrawable.setColor(Color.parseColor("#999999"));
			nodrawable.setCornerRadius((int)(5*mDensity));
		    nodrawable.setStroke((int)(1.0f*mDensity), Color.parseColor("#ffffff"));
		    textview_no.setBackground(nodrawable);
		    textview_yes.setBackground(nodrawable);
			
			if(num == 0){
				GradientDrawable drawable = new GradientDrawable();
				drawable.setColor(Color.parseColor("#EA100f"));
				drawable.setCornerRadius((int)(5*mDensity));
				drawable.setStroke((int)(1.0f*mDensity), Color.parseColor("#ffffff"));
				textview_no.setBackground(drawable);
			}else{
				textview_yes.setBackgroundColor(Color.RED);
				GradientDrawable drawable = new GradientDrawable();
				drawable.setColor(Color.parseColor("#EA100f"));
				drawable.setCornerRadius((int)(5*mDensity));
				drawable.setStroke((int)(1.0f*mDensity), Color.parseColor("#ffffff"));
				textview_yes.setBackground(drawable);
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View view) {
		if (view == backLayout) {
			// Clicking the back area closes this form.
			closeForm();
		} else if (view == rightText) {
			AddAccountView addView = new AddAccountView(mContext);
			// The add form opens one level above this one. When it closes, onLSMsg switches to the
			// NO tab.
			FrameworkManager.getInstance().showForm(mContext, addView,this.getFormLevel() + 1);
		}else if(view == textview_no){
			this.setBackgroud(0);
			// The NO tab uses CurO 1, even though its own query does not read it.
			CurO = 1;
			loadViewNO();
		}else if(view == textview_yes){
			this.setBackgroud(1);
			CurO = 0;
			loadViewSURE();
		}
	}
	

	@Override
	public void refresh() {
		
	}

	@Override
	public void refreshByTime() {
		
	}

	@Override
	public Object onLSMsg(int code, Object... objects) {
		if (code == GlobalEventCode.FormClose && objects != null) {
			if(objects.length > 0){
				// The first argument is compared as a fully qualified class name string, so only
				// the closing of AddAccountView triggers a reload.
				if("com.quarador.mhjy.module.xxgl.view.AddAccountView".equals(objects[0])){
					this.setBackgroud(0);
					CurO = 1;
					loadViewNO();
				}
			}
		}else if(code == GlobalEventCode.Refresh){
			if (objects != null) {
				if(objects.length > 0){
					if("com.quarador.mhjy.module.xxgl.adapter.AccountAdapter".equals(objects[0])){
						this.setBackgroud(1);
						CurO = 0;	
						loadViewSURE();
					}
				}
			}
		}
		// Always returns null, whichever message arrives.
		return null;
	}
	
	// Doubles single quotes so a value can sit inside a quoted SQL literal
	private static String escapeSql(String value) {
		// Example: a'b becomes a''b, so the quote stays inside the literal. Null passes through
		// unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	private void loadViewSURE(){
		try {
			// Escaped once and then used in both halves of the union.
			String fullName = escapeSql(Global.getInstance().getUserInfo().getFullName());
			// The first half lists this user's apply rows with istype '2' and istrue '1' or '2'.
			// The second half adds users with the same fullname who appear in leappositionusermap
			// and have no istype '2' apply row with istrue '0' or '1', and reports them with fixed
			// istrue '1' and istype '1'. Both halves add CurO as mtype.
			String sql = "select userflag,fullname,istrue, istype , "+CurO+" as mtype from bafc_mhjy_userapply where istype='2' and istrue in ('1','2') and fullname = '"
					+fullName+"' union all select userflag , fullname, '1' as istrue, '1' as istype ,"+CurO+" as mtype from "
					+ "leapusertable where fullname = '"+fullName+"' and  id in (select userid from leappositionusermap)  and userflag not in "
					+ " ( select userflag from bafc_mhjy_userapply where istype='2' and istrue in ( '0', '1') )";
			// The current adapter gets null before the query starts. The results arrive later in
			// onPostExecute on a new adapter.
			adapter.updateListView(null);
			new doLoadDataTask(sql).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void loadViewNO(){
		try {
			String sql = "";
			// A user whose userflag equals this fixed value sees every apply row, newest first.
			// Others see only their own rows with istrue '0'. A null userflag throws here and is
			// caught, so nothing loads.
			if(Global.getInstance().getUserflag().equals("测试中队")){
		       sql = "select * from bafc_mhjy_userapply order by createtime desc";
			}else{
			   sql = "select * from bafc_mhjy_userapply where fullname = '"+escapeSql(Global
					.getInstance().getUserInfo().getFullName())+"' and istrue = '0' order by createtime desc";
			}
			adapter.updateListView(null);
			new doLoadDataTask(sql).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	 /*
     *第一步参数为Params，指的是你excute传进来的值得类型
     *第二步参数是Progress 进度的类型
     *第三步参数是返回值result了  Type类型 请求数据返回值的类型
     * */
	public class doLoadDataTask extends AsyncTask<String, Void, EntityBeanSet> {
		/**
		 * The query is fixed when the task is built. execute is called with no arguments, so
		 * doInBackground does not read its params.
		 */
		private String sql = "";
		public doLoadDataTask(String sql){
			this.sql = sql;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the background call starts.
			loadingDialog.showDialog("加载中...");
		}

		@Override
		protected EntityBeanSet doInBackground(String... params) {
			// Runs on a worker thread and passes the SQL to the framework call "forsqlbean",
			// expecting an EntityBeanSet back.
			return Global
					.getInstance().call("forsqlbean", EntityBeanSet.class, sql);

		}

		@Override
		protected void onPostExecute(EntityBeanSet entityBeanSet) {
			super.onPostExecute(entityBeanSet);
			// The dialog is closed before any result check, so it goes away whatever the outcome.
			loadingDialog.cancelDialog();
			if (entityBeanSet != null) {
				EntityBean[] entityBeans = entityBeanSet.getResult();
                // An empty or null result array shows no message and leaves the list as it was
                // after the earlier null update. Only a null set gives the toast.
                if(entityBeans!=null && entityBeans.length>0){		
    				// The new adapter replaces the field, so later loads and updateListView calls
    				// go to it.
    				adapter = new AccountAdapter(mContext, null);
    				listView.setAdapter(adapter);
    				adapter.updateListView(entityBeans);
				}
			} else {
				Toast.makeText(mContext, "未查到数据", Toast.LENGTH_SHORT).show();
			}

		}
	}
}
