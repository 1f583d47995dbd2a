/*
 * Builds a scrolling report card from one EntityBean and fills its text from three stages of
 * database queries. Construction lays out the widgets and then calls loadData, which reads bjsj,
 * jid, wxxfz and ajxq from the bean and starts doGetData1Task with an aggregate count query. When
 * that task finishes on the UI thread, it stores the counts and starts doGetData2Task, whose
 * background step runs the remaining queries and builds the fastest, slowest, non-responding and
 * wxxfz station sentences. Its onPostExecute then calls TotextValue, which substitutes every
 * collected string into bodyText and shows the result. The m-prefixed string fields are the state
 * shared by these stages.
 */
package com.quarador.mhjy.module.jqxx.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.LEAP.Base.Objects.EntityBeanSet;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.UIManager;
import com.quarador.android.widget.LoadingDialogView;
import com.quarador.mhjy.module.common.util.TimeUtils;
import com.quarador.mhjy.module.jqxx.util.FadeInTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JQTBItemLayoutView extends LinearLayout{
	private Context context = null;
	private FadeInTextView fadeInTextView1 = null;
	private TextView textView1 = null;
	private ImageView imageView_close = null;
	
	private String mtoday = "";
	private String mdate = "";
	private String majxq = "";
	private String bjsj = "";
	private String jid = "";
	private String wxxfz = "";
	private String mtz = "";
	private String mxydw = "";
	private String mzz = "";
	private String mwx = "";
	private String mxy = "";
	private String mcd = "";
	private String mxylist = "";
	private String mlastlist = "";
	private String mwxylist = "";
	private String mzrxfz = "";
	private String bodyText =
		"${date}，${ajxq}。消防联合应急指挥系统接到该宗警情，立即通知了${tz}支救援队伍，其中现役中队${xydw}支，专职队${zz}支，微型消防站${wx}支，共有${xy}支队伍响应，${cd}支队伍出动。此次，警情分拨过程中，相关队伍在系统的响应出动情况：\n"+"　　一、响应最快为：${xylist}\n"+"　　二、响应最慢为：${lastlist}\n"+"　　三、未响应的有：${wxylist}\n"+"　　四、责任微型消防站为：${zrxfz}";
	private String bodyTextB =
			"${date}，${ajxq}。宝安区消防联合应急指挥系统接到该宗警情，立即通知了${tz}支救援队伍，其中现役中队${xydw}支，专职队${zz}支，微型消防站${wx}支，共有${xy}支队伍响应，${cd}支队伍出动。此次，警情分拨过程中，相关队伍在系统的响应出动情况：\n"+"　　一、响应最快为：${xylist}\n"+"　　二、响应最慢为：${lastlist}\n"+"　　三、未响应的有：${wxylist}\n"+"　　四、责任微型消防站为：${zrxfz}";
	private String bodyTextL = 
			"${date}，${ajxq}。龙岗区网格化快速灭火联动系统接到该宗警情，立即通知了${tz}支救援队伍，其中现役中队${xydw}支，专职队${zz}支，微型消防站${wx}支，共有${xy}支队伍响应，${cd}支队伍出动。此次，警情分拨过程中，相关队伍在系统的响应出动情况：\n"+"　　一、响应最快为：${xylist}\n"+"　　二、响应最慢为：${lastlist}\n"+"　　三、未响应的有：${wxylist}\n"+"　　四、责任微型消防站为：${zrxfz}";
	/**
	 * Source bean for the report; when it is null, loadData starts no query and both text views
	 * stay empty.
	 */
	private EntityBean data = null; 
	/**
	 * Shared by both tasks: each shows it in onPreExecute and cancels it in onPostExecute.
	 */
	private LoadingDialogView loadingDialog;
	/**
	 * context and data must be assigned before initView, because initView ends by calling
	 * loadData, which reads data.
	 */
	public JQTBItemLayoutView(Context context, EntityBean data) {
		super(context);
		this.context = context;
		this.loadingDialog = new LoadingDialogView(context);
		this.data = data;
		initView();
	}

	private void initView(){
		try{
			// With no context nothing is built, so the view fields and getters stay null.
			if(context == null)
				return;
			//相对密度
			float density = context.getResources().getDisplayMetrics().density;
			LinearLayout.LayoutParams vMainParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
					LinearLayout.LayoutParams.WRAP_CONTENT);
			int margin = (int)(5 * density);
			vMainParams.setMargins(margin, margin, margin, margin);
			this.setLayoutParams(vMainParams);
			this.setOrientation(LinearLayout.VERTICAL);
			this.setBackgroundColor(Color.parseColor("#f2f2f2"));
			this.setMinimumHeight((int)(400 * density));
			this.setClickable(false);
			// Hierarchy: this holds ScrollView vMain, which holds vRoot. vRoot holds the white
			// panel root (title and both text views) followed by the close image.
			ScrollView vMain = new ScrollView(context);
			vMain.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			this.addView(vMain);
			LinearLayout vRoot = new LinearLayout(context);
			vRoot.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			vRoot.setOrientation(LinearLayout.VERTICAL);
			vMain.addView(vRoot);
			LinearLayout root = new LinearLayout(context);
			root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			root.setOrientation(LinearLayout.VERTICAL);
			root.setBackgroundColor(Color.parseColor("#ffffff"));
			vRoot.addView(root);
			TextView title = new TextView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.topMargin = (int)(20 * density);
			lp.gravity = Gravity.CENTER;
			title.setLayoutParams(lp);
			title.setGravity(Gravity.CENTER);
			title.setTextSize(UIManager.getInstance().FontSize18);
			title.setTextColor(Color.BLACK);
			title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			title.setText("警情通报");
			root.addView(title);
			
			// Both text views get the same layout and later receive the same text; TotextValue
			// hides this one.
			fadeInTextView1 = new FadeInTextView(context);
			if(fadeInTextView1 != null)
			{
				LinearLayout.LayoutParams vParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
							LinearLayout.LayoutParams.WRAP_CONTENT);
				// 15dp side and 10dp top/bottom margins; at density 3.0 these are 45 px and 30 px.
				margin = (int)(15 * density);
				int topMargin = (int)(10 * density);
				vParams.setMargins(margin, topMargin, margin, topMargin);
				vParams.gravity = Gravity.CENTER;
				fadeInTextView1.setLayoutParams(vParams);
				fadeInTextView1.setMinimumHeight((int)(430 * density));
				fadeInTextView1.setTextColor(Color.BLACK);
				root.addView(fadeInTextView1);
			}
			textView1 = new TextView(context);
			if(textView1 != null){
				LinearLayout.LayoutParams vParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
						LinearLayout.LayoutParams.WRAP_CONTENT);
			margin = (int)(15 * density);
			int topMargin = (int)(10 * density);
			vParams.setMargins(margin, topMargin, margin, topMargin);
			vParams.gravity = Gravity.CENTER;
			textView1.setLayoutParams(vParams);
			textView1.setMinimumHeight((int)(430 * density));
			textView1.setTextColor(Color.BLACK);
			root.addView(textView1);
			}
			imageView_close = new ImageView(context);
			if(imageView_close != null)
			{
				// Fixed 25dp square centred under the white panel; no click listener is set here,
				// so callers reach the image through getImageView_close.
				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams((int)(25 * density), (int)(25 * density));
				int topM = (int)(5 * density);
				lParams.topMargin = lParams.bottomMargin = topM;
				lParams.gravity = Gravity.CENTER;
				imageView_close.setLayoutParams(lParams);
				vRoot.addView(imageView_close);
				
				Drawable drawable = FrameworkManager.getInstance().getDrawable(context, "mhjy_jqxx_close_red.png", 0, 0);
				// If the named drawable is not found, the image view stays empty but still takes
				// its 25dp space.
				if(drawable != null)
				{
					imageView_close.setImageDrawable(drawable);
				}
			}
			// Runs last, because the query chain ends by writing into fadeInTextView1 and
			// textView1, which must already exist.
			loadData();
		}
		catch(Exception e){
			// Any layout failure is printed and swallowed, so the view may be only partly built.
			e.printStackTrace();
		}
	}
	
	// escapes single quotes for use inside SQL string literals
	private static String sqlValue(String value){
		// Doubles each quote, so O'Neil becomes O''Neil; null is returned as null, which string
		// concatenation then writes as the text null.
		return value == null ? null : value.replace("'", "''");
	}
	
	private void loadData(){
		try{
			if(data != null){
				this.bjsj = data.getString("bjsj");
				this.jid = data.getString("jid");
				this.wxxfz = data.getString("wxxfz");
				// A null date from TimeUtils.string2Date makes format throw; the catch below
				// swallows it, and then no query is started.
				SimpleDateFormat formatter = new SimpleDateFormat ("yyyy年MM月dd日 HH时mm分ss秒"); 
				Date curdate =TimeUtils.string2Date(bjsj);    
				mtoday = formatter.format(curdate); 
				mdate = formatter.format(curdate); 
				String temp = data.getString("ajxq", "");
				if(temp != null){
					// Strips the three bracketed status prefixes, including their trailing space,
					// wherever they appear; for example, "[已到达] X" becomes "X".
					this.majxq =  temp.replace("[未响应] ", "").replace("[已到达] ", "").replace("[不属于本辖区] ", "");
				}
				else{
					this.majxq = temp;
				}
				// Returns one aggregate row. tz counts responses, xydw counts sj.types 1, zz types
				// 2 or 3, wx type 4, xy rows with re.type not 0, and cd re.type 2 or 3; nvl turns
				// empty sums into 0. For example, rows (types 1, type 0), (2, 1), (4, 2) give tz
				// 3, xydw 1, zz 1, wx 1, xy 2, cd 1.
				String sql = "select  count(re.id) tz,nvl(sum(decode(sj.types,1,1,0)),0) xydw,nvl(sum(decode(sj.types,2,1,3,1,0)),0) zz, "
						+ "nvl(sum(decode(sj.types,4,1,0)),0) wx ,  nvl(sum(decode(re.type,0,0,1)),0) xy, nvl(sum(decode(re.type,2,1,3,1,0)),0) cd  from "
						+ "bafc_respond re left join bafc_mhjysj sj on  re.respjg=sj.zdmc where re.respjg<>'测试中队' and sid='"
						+ sqlValue(jid) + "' ";
				// The SQL travels through the constructor, so no execute arguments are needed;
				// doInBackground ignores params.
				new doGetData1Task(sql, jid).execute(new String[]{});
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public FadeInTextView getFadeInTextView1() {
		return fadeInTextView1;
	}

	public ImageView getImageView_close() {
		return imageView_close;
	}
	
	public class doGetData1Task extends AsyncTask<String, Void, EntityBeanSet>{
		private String sql = "";
		private String jid = "";
		public doGetData1Task(String sql, String jid)
		{
			this.sql = sql;
			this.jid = jid;
		}
		@Override
	    protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog.showDialog("加载中...");
		}
		@Override
		protected EntityBeanSet doInBackground(String... params) 
		{
			// Runs the query off the UI thread; the set, or null, is handed to onPostExecute.
			return Global.getInstance().call("forsqlbean", EntityBeanSet.class, sql);
		}
		
		@Override
		protected void onPostExecute(EntityBeanSet result) {
			try {
				// The dialog is cancelled before parsing so it closes even when no row comes back;
				// in that case the chain stops here and TotextValue never runs.
				loadingDialog.cancelDialog();
				super.onPostExecute(result);
				if(result != null){
					EntityBean[] beans = result.getResult();
					if(beans != null && beans.length > 0){
						EntityBean temp = beans[0];
						if(temp != null){
							// Only the first row is read, since the aggregate query yields a
							// single row.
							mtz = temp.getString("tz");
							mxydw = temp.getString("xydw");
							mzz = temp.getString("zz");
							mwx = temp.getString("wx");
							mxy = temp.getString("xy");
							mcd = temp.getString("cd");
							//查询队伍的响应时间
							String sql = "select decode(r.type,0,'未响应',1,'收到警情',2,'已出发',3,'已到达',5,'不属于本辖区') as type, "
									+ "jname,ceil((To_date((select to_char(min(createtime),'yyyy-MM-dd hh24:mi:ss') from bafc_log where r.sid=jid and  r.jname=role  and  eventtype='101'  ) , 'yyyy-mm-dd hh24:mi:ss')"
									+ "             - To_date(to_char(r.createtime,'yyyy-MM-dd hh24:mi:ss') , 'yyyy-mm-dd hh24-mi-ss')) * 24 * 60 * 60 )  as xyys,"
									+ "ceil((To_date((select to_char(min(createtime),'yyyy-MM-dd hh24:mi:ss') from bafc_log where r.sid=jid and  r.jname=role  and  eventtype='201' ) , 'yyyy-mm-dd hh24-mi-ss')"
									+ "             - To_date(to_char(r.createtime,'yyyy-MM-dd hh24:mi:ss') , 'yyyy-mm-dd hh24-mi-ss')) * 24 * 60 * 60 )  as cdys  from bafc_respond r where    exists( select zdmc from bafc_mhjysj where types='4' and r.respjg=zdmc) and  r.respjg<>'测试中队' " 
									+ "    and r.sid='"+sqlValue(jid)+"'   and ceil((To_date((select to_char(min(createtime),'yyyy-MM-dd hh24:mi:ss') from bafc_log where r.sid=jid and  r.jname=role  and  eventtype='101'  ) , 'yyyy-mm-dd hh24-mi-ss')"
									+ "             - To_date(to_char(r.createtime,'yyyy-MM-dd hh24:mi:ss') , 'yyyy-mm-dd hh24-mi-ss')) * 24 * 60 * 60 ) >0"
									+ "    order by substr(r.createtime-(select min(createtime) from bafc_log where r.sid=jid and  r.jname=role "
									+ "   and  eventtype='101'   ),11,9) ";
							// Started from the UI thread, only after the counts above have been
							// stored.
							new doGetData2Task(sql,jid).execute(new String[]{});	
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
	}
	/**
	 * Turns a digit-only seconds string into hour/minute/second text and drops zero parts. For
	 * example, 3725 gives 1时2分5秒, 60 gives 1分, and 0 or a non-digit string gives an empty string.
	 * Callers pass only non-empty values, because an empty string passes regexMatcher and
	 * Integer.valueOf would then throw.
	 */
	public String getHMS(String time){
		int hour=0,minute=0,second=0;
		String outs="";
		if(regexMatcher(time)){
			int sec = Integer.valueOf(time);
			hour=sec/3600;
			minute=(sec/60)%60;
			second=sec%60;
		}
	   if(hour>0){
		   outs+=hour+"时";
	   }
	   if(minute>0){
		   outs+=minute+"分";
	   }
	   if(second>0)
	   {
		   outs+=second+"秒";
	   }
		return outs;
	}
	
	/**
	 * The whole string must be digits; a zero-length string also matches, and a null argument
	 * throws.
	 */
	public boolean regexMatcher(String in){  
		String regEx="[0-9]*";   
		Pattern  pat= Pattern.compile(regEx);  
		Matcher  mc=pat.matcher(in);  
		return   mc.matches();    
	}
	public class doGetData2Task extends AsyncTask<String, Void, EntityBeanSet>{
		private String sql = "";
		private String jid = "";
		public doGetData2Task(String sql, String jid)
		{
			this.sql = sql;
			this.jid = jid;
		}
		@Override
	    protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog.showDialog("获取中...");
		}
		@Override
		protected EntityBeanSet doInBackground(String... params) 
		{
			// Rows arrive in the fastest-first order set by the query built in doGetData1Task.
			EntityBeanSet result = Global.getInstance().call("forsqlbean", EntityBeanSet.class, sql);
			if(result != null){
				EntityBean[] beans = result.getResult();
				if(beans != null && beans.length > 0){
					// Only row 0 is described. If its xyys is empty, mxylist gets 无 and the loop
					// stops. Otherwise, for jname A with xyys 44 and cdys 120, it appends
					// "A，用时44秒,出动用时：2分".
					for(int i = 0;i<beans.length;i++){
						EntityBean zzprs = beans[i];
						String jname=zzprs.getString("jname");
						String xyy =zzprs.getString("xyys");
						String cdy =zzprs.getString("cdys");
						String type=zzprs.getString("type");
						if(xyy==null||"".equals(xyy)){
							mxylist+="无";
							break;
						}
						if(i==0){
							mxylist+=jname+"，用时"+getHMS(xyy)+",";
							if(cdy==null||"".equals(cdy)){
								if(type.equals("不属于本辖区")){
									mxylist+="因该站不属于责任微型消防站，未出动；";
								}
							}else{
								mxylist+="出动用时："+getHMS(cdy);
							}
						}else{
							break;
						}
					}
					// Walks backwards, skips rows without xyys, and describes only the first one
					// found, guarded by the empty check on mlastlist. With a single row, the
					// fastest and slowest entries name the same station. If no row has xyys,
					// mlastlist stays empty.
					for(int i = beans.length-1;i>=0;i--){
						EntityBean zzprs = beans[i];
						String jname=zzprs.getString("jname");
						String xyy =zzprs.getString("xyys");
						String cdy =zzprs.getString("cdys");
						String type=zzprs.getString("type");
						if(xyy==null||"".equals(xyy)){
							continue;
						}
						if(mlastlist.length()==0){
							mlastlist+=jname+"，用时"+getHMS(xyy)+",";
							if(cdy==null||"".equals(cdy)){
								if(type.equals("不属于本辖区")){
									mlastlist+="因该站不属于责任微型消防站，未出动；";
								}
							}else{
								mlastlist+="出动用时："+getHMS(cdy);
							}
						}else{
							break;
						}
					}
				}
			}
			if(!(wxxfz==null||wxxfz.equals(""))){
				// Same timing columns as the list query, plus ddys from event 301, limited to the
				// station named by wxxfz.
				String wxxSql="select jname,r.type ,ceil((To_date((select to_char(min(createtime),'yyyy-MM-dd hh24:mi:ss') from bafc_log "
						+ "where r.sid=jid and  r.jname=role  and  eventtype='101'  ) , 'yyyy-mm-dd hh24:mi:ss')     \n"  
					    + "        - To_date(to_char(r.createtime,'yyyy-MM-dd hh24:mi:ss') , 'yyyy-mm-dd hh24-mi-ss')) * 24 * 60 * 60 )  as xyys , "
					    + "ceil((To_date((select to_char(min(createtime),'yyyy-MM-dd hh24:mi:ss') from bafc_log where r.sid=jid and  "
					    + "r.jname=role  and  eventtype='201' ) , 'yyyy-mm-dd hh24-mi-ss')     \n"  
	                    + "                - To_date(to_char(r.createtime,'yyyy-MM-dd hh24:mi:ss') , 'yyyy-mm-dd hh24-mi-ss')) * 24 * 60 * 60 )  as cdys , "
					    + "ceil((To_date((select to_char(min(createtime),'yyyy-MM-dd hh24:mi:ss') from bafc_log where r.sid=jid and  "
					    + "r.jname=role  and  eventtype='301' ) , 'yyyy-mm-dd hh24-mi-ss')     \n"
	                    + "                - To_date(to_char(r.createtime,'yyyy-MM-dd hh24:mi:ss') , 'yyyy-mm-dd hh24-mi-ss')) * 24 * 60 * 60 )  as ddys "  
					    + "   from bafc_respond r where \n"
						+ " exists( select zdmc from bafc_mhjysj where types='4' and r.respjg=zdmc) and r.sid='"+sqlValue(jid)+"' "
						+ " and r.jname='"+sqlValue(wxxfz)+"'";
				 result = Global.getInstance().call("forsqlbean", EntityBeanSet.class, wxxSql);
				 if(result != null){
						EntityBean[] beans = result.getResult();
						if(beans != null && beans.length > 0){
							EntityBean zrxfz = beans[0];
							if(zrxfz!=null){
								String xyys=zrxfz.getString("xyys");
								String cdys=zrxfz.getString("cdys");
								String ddys=zrxfz.getString("ddys");
								// Builds one sentence from three parts, response, departure and
								// arrival, each switching on whether its duration is empty.
								if(xyys==null||"".equals(xyys)){
									mzrxfz+=wxxfz+"未响应";
								}else{
									mzrxfz+=wxxfz+"微型消防站,"+getHMS(xyys)+"做出响应";
								}
								if(cdys==null||"".equals(cdys)){
									mzrxfz+="但未出发，";
								}else{
									mzrxfz+="并出发，";
								}
								if(ddys==null||"".equals(ddys)){
									mzrxfz+="未到达现场。";
								}else{
									mzrxfz+=wxxfz+getHMS(ddys)+"后到达现场开始救援。";
								}
								// Records the length so the check below can tell whether the
								// vehicle query appended anything.
								int infoStart = mzrxfz.length();
								//查询车辆信息
								String sql1="select * from bafc_mhfk where jid='"+sqlValue(jid)+"' and fullname='"+sqlValue(wxxfz)+"' and  mhrs is not null "
										+ "and  carinfo is not null ";
								EntityBeanSet result1 = Global.getInstance().call("forsqlbean", EntityBeanSet.class, sql1);
								if(result1!=null){
									EntityBean[] beans1 = result1.getResult();
									if(beans1 != null && beans1.length > 0){
										EntityBean zrxfz1 = beans1[0];
										if(zrxfz1!=null){
											mzrxfz+=wxxfz+"救援信息："+zrxfz1.getString("carinfo")+"和义务消防队员"+zrxfz1.getString("mhrs")+"名";
										}else{
											mzrxfz+=wxxfz+"未录入救援车辆和救援人员信息";
										}
									}
								}	
								// Covers a null result or no rows from the vehicle query, where
								// nothing was appended after infoStart.
								if(mzrxfz!=null&&mzrxfz.length()==infoStart){
									mzrxfz+=wxxfz+"未录入救援车辆和救援人员信息";
								}
								//获取未响应的责任微型消防站
								String wxysql="select decode(r.type,0,'未响应',1,'收到警情',2,'已出发',3,'已到达',5,'不属于本辖区') as type,jname from "
								+ "bafc_respond r where exists( select zdmc from bafc_mhjysj where types='4' and r.respjg=zdmc) and "
								+ "r.type = 0   and  r.sid='" + sqlValue(jid) + "'";
							    result = Global.getInstance().call("forsqlbean", EntityBeanSet.class, wxysql);
								if(result != null){
									EntityBean[] beans11 = result.getResult();
									if(beans11 != null && beans11.length > 0){
										for(int j = 0;j<beans11.length;j++){
											EntityBean zzprs1 = beans11[j];
											String jname=zzprs1.getString("jname");
											mwxylist+=jname+",";
										}
									}else{
										mwxylist+="无,";
									}	
									if(mwxylist!=null&&!("".equals(mwxylist))){
										mwxylist=mwxylist.substring(0, mwxylist.length()-1)+"；";
									}
								}
								// Returning here keeps the shared list query after the if/else
								// from running a second time.
								return result;
							}
						}
				 }
				 // Reached when the station query returns no result, no rows, or a null first row;
				 // execution then continues to the shared list query below.
				 mzrxfz+=wxxfz+"未响应。";
			}else{
				mzrxfz+="该火警未修改坐标，无责任微型消防站";
			}
				//获取未响应的责任微型消防站
				String wxysql="select decode(r.type,0,'未响应',1,'收到警情',2,'已出发',3,'已到达',5,'不属于本辖区') as type,jname from "
				+ "bafc_respond r where exists( select zdmc from bafc_mhjysj where types='4' and r.respjg=zdmc) and "
				+ "r.type = 0   and  r.sid='" + sqlValue(jid) + "'";
			    result = Global.getInstance().call("forsqlbean", EntityBeanSet.class, wxysql);
				if(result != null){
					EntityBean[] beans11 = result.getResult();
					if(beans11 != null && beans11.length > 0){
						for(int j = 0;j<beans11.length;j++){
							EntityBean zzprs1 = beans11[j];
							String jname=zzprs1.getString("jname");
							mwxylist+=jname+",";
						}
					}else{
						mwxylist+="无,";
					}	
					if(mwxylist!=null&&!("".equals(mwxylist))){
						mwxylist=mwxylist.substring(0, mwxylist.length()-1)+"；";
					}
				}
			// The result only goes to onPostExecute, which ignores its contents and reads the
			// fields instead.
			return result;
		}
		
		@Override
		protected void onPostExecute(EntityBeanSet result) {
			try {
				super.onPostExecute(result);
				loadingDialog.cancelDialog();
				// Runs on the UI thread after every field written in doInBackground has been set.
				TotextValue();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
	}
	/**
	 * Each replace swaps every occurrence of one placeholder. A null value makes replace throw
	 * NullPointerException, and the catch then leaves both views without text.
	 */
	private void TotextValue(){
		try{
			// bodyText is overwritten, so its placeholders are consumed and a later call finds
			// none to replace.
			bodyText = bodyText.replace("${today}", mtoday);
			bodyText = bodyText.replace("${date}", mdate);
			bodyText = bodyText.replace("${ajxq}", majxq);
			bodyText = bodyText.replace("${tz}", mtz);
			bodyText = bodyText.replace("${xydw}", mxydw);
			bodyText = bodyText.replace("${zz}", mzz);
			bodyText = bodyText.replace("${wx}", mwx);
			bodyText = bodyText.replace("${xy}", mxy);
			bodyText = bodyText.replace("${cd}", mcd);
			bodyText = bodyText.replace("${xylist}", mxylist);
			bodyText = bodyText.replace("${lastlist}", mlastlist);
			bodyText = bodyText.replace("${wxylist}", mwxylist);
			bodyText = bodyText.replace("${zrxfz}", mzrxfz);

			// The animated view is hidden while textView1 shows the same text; both are prefixed
			// with two full-width spaces as a first-line indent.
			fadeInTextView1.setVisibility(View.GONE);
			fadeInTextView1.setTextString("　　"+bodyText);
			fadeInTextView1.startFadeInAnimation();
			textView1.setText("　　"+bodyText);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
