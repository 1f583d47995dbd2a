package com.quarador.mhjy.module.xxdj;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.quarador.LEAP.Base.IO.JSONSerializer;
import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.LEAP.Base.Objects.EntityBeanSet;
import com.quarador.android.FormParameter;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.GlobalEventCode;
import com.quarador.android.ILFMsgListener;
import com.quarador.android.ILSMsgListener;
import com.quarador.android.LFView;
import com.quarador.android.UIManager;
import com.quarador.android.bafc.LGpsHelper;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.widget.LFileChooser;
import com.quarador.android.widget.LoadingDialogView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.quarador.mhjy.module.common.CommonTitleView;
import com.quarador.mhjy.module.common.util.Util;
import com.quarador.mhjy.module.xxdj.table.BafcMhjysjTable;
import com.quarador.mhjy.module.xxdj.table.BafcRescueTeamLxr;
import com.quarador.mhjy.module.xxdj.view.LxrRescueTeamView;
import com.quarador.mhjy.module.xxdj.view.WSJYDWEditTextLayout;
import com.quarador.mhjy.module.xxdj.view.ZDGKTItemView;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Acts at once as click listener, location receiver, Handler callback, file-chooser listener,
 * image-loading listener and both framework message listeners, so one instance receives every
 * event of the form; regEvent attaches or detaches most of these roles in one place, and OnDestroy
 * turns them off.
 */
public class WSJYDWInfoView extends LFView implements View.OnClickListener, ILFMsgListener,LGpsHelper.LOnReceiveLocationListener,Handler.Callback,LFileChooser.OnLFileChooserListener,ImageLoadingListener,ILSMsgListener{
	private Context mContext = null;
	private LinearLayout bodyView = null;
	private LinearLayout backLayout = null;
	private LinearLayout lxrLayout = null;
	
	private WSJYDWEditTextLayout textLayout1 = null;
	private WSJYDWEditTextLayout textLayout_jzbm = null;
	private ImageView xfzImg = null;
	private ImageView xfzjzbmImg = null;
	private WSJYDWEditTextLayout textLayout2 = null;
	private WSJYDWEditTextLayout textLayout_jd = null;
	private WSJYDWEditTextLayout textLayout_wd = null;
	/**
	 * Text boxes inside the four picker rows; tapping one opens a selection dialog that writes the
	 * chosen item back into it. The rows holding edit3 and edit4 are hidden, but initData still
	 * fills both boxes.
	 */
	private EditText edit3 = null;
	private EditText edit4 = null;
	private EditText edit5 = null;
	private EditText edit6 = null;
	private WSJYDWEditTextLayout textLayout7 = null;
	private WSJYDWEditTextLayout textLayout8 = null;
	private WSJYDWEditTextLayout textLayout9 = null;
	private EditText jyclqkEdit = null;
	private EditText sjwzcbqkEdit = null;
	/**
	 * Created with this object as callback on the thread that runs the constructor; worker threads
	 * use it to reach views, since Android lets only the UI thread change them. handleMessage
	 * reads what=2 as a location fix, 4 as "show the loading dialog with obj as text" and 5 as
	 * "police-station fetch finished".
	 */
	private Handler mHandler = null;
	
	private TextView addZSRYTxt = null; 
	/**
	 * The record being edited, shared by the UI thread and worker threads. loadData may replace it
	 * wholesale, photo uploads and scans set single fields on it, and zcAction and tjAction copy
	 * the form boxes into it just before saving, so tjAction checks photo presence on this object
	 * rather than on any view.
	 */
	private BafcMhjysjTable mBeans = new BafcMhjysjTable();
	private TextView zcTxt = null;
	private TextView tjTxt = null;
	private TextView addressTxt = null;
	
	/**
	 * Single loading dialog shared by every worker; message 4 or a posted Runnable shows it, and
	 * each worker's finally block posts its dismissal.
	 */
	private LoadingDialogView dialog = null;
	/**
	 * Police-station names; null until getPCSData completes a query, after which a tap on edit4
	 * opens the picker directly instead of fetching again.
	 */
	private String[] pcsString = null;
	/**
	 * Each flag is checked before a worker thread is started and is set and cleared inside that
	 * thread, so a tap while the worker is running starts no second one.
	 */
	private boolean ispcsDataLoading = false;
	private boolean isZCLoading = false;
	
	/**
	 * Six photo slots, each a picture view that opens the chooser and a close view that clears the
	 * slot; the close view is made visible only once the slot holds an uploaded or loaded image.
	 */
	private ImageView zdqmPhotoImg = null;
	private ImageView zdqmCloseImg = null;
	private ImageView zbsPhotoImg = null;
	private ImageView zbsCloseImg = null;
	private ImageView ckPhotoImg = null;
	private ImageView ckCloseImg = null;
	private ImageView qckPhotoImg = null;
	private ImageView qckCloseImg = null;
	private ImageView bqsPhotoImg = null;
	private ImageView bqsCloseImg = null;
	private ImageView dwhzPhotoImg = null;
	private ImageView dwhzCloseImg = null;

	/**
	 * Slot chosen by the last photo tap, from 0 to 5, and -1 before any tap; the upload result
	 * handler reads this field to decide which view and bean field receive the image.
	 */
	private int photoIndex = -1;
	
	
	/**
	 * Display density used to turn dp sizes into pixels; for example with a density of 3.0,
	 * (int)(10 * mDensity) gives 30 px of padding.
	 */
	private float mDensity = 1.0f;
	/**
	 * Titles of all contact rows joined without separators by tjAction, such as "队长副队长联络员" for
	 * three rows; the submit checks look for substrings in it rather than comparing each title.
	 */
	private String isthree = "";
	
	/**
	 * Created on the first photo tap and then reused, so its settings and listener are applied
	 * only once.
	 */
	private LFileChooser _filechooser = null;
	/**
	 * Creates the two local tables, prepares the location helper and the loading dialog, and
	 * initializes the global ImageLoader with defaults; the loader must be initialized before
	 * initData calls displayImage for saved photos.
	 */
	public WSJYDWInfoView(Context context) {
		super(context);
		mContext = context;
		mHandler = new Handler(this);
		LDBHelper.createTable(mContext, BafcMhjysjTable.class);
		LDBHelper.createTable(mContext, BafcRescueTeamLxr.class);
		LGpsHelper.getInstance().init(mContext, 0, null);
		dialog = new LoadingDialogView(mContext);
		//初始化universalimageloader
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mContext));
	}
	/**
	 * Reloads the record, local first and server second; the view tree from init must already
	 * exist.
	 */
	@Override
	public void refresh() {
		loadData();
	}
	@Override
	public View getView() {
		return bodyView;
	}
	@Override
	public FormParameter getFormParameter() {
		return null;
	}
	/**
	 * Builds the whole view tree in code, top to bottom: title bar, a scrolling column of fields,
	 * contact list, text areas and photo grid, then a fixed button bar, and ends by registering
	 * the listeners. Any exception is printed and leaves the form partly built.
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public void init() {
		try {
			if(mContext == null)
				return;
			mDensity = mContext.getResources().getDisplayMetrics().density;	
			bodyView = new LinearLayout(mContext);
			if(bodyView != null){
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
				bodyView.setLayoutParams(layoutParams);
				bodyView.setOrientation(LinearLayout.VERTICAL);
				bodyView.setBackgroundColor(Color.parseColor("#EEEEEE"));
				
				CommonTitleView titleView = new CommonTitleView(mContext);
				titleView.setTitleText("救援队伍信息登记");
				TextView backText = titleView.getBackText();
				backText.setVisibility(View.GONE);
				LinearLayout rightLayout = titleView.getRightLayout();
				rightLayout.setVisibility(View.GONE);
				titleView.setBackgroundColor(Color.parseColor("#393A3F"));
				backLayout = titleView.getBackLayout();
				if(backLayout != null){
					backLayout.setPadding((int)(6 * mDensity), 0, (int)(6 * mDensity), 0);
				}
				bodyView.addView(titleView);
				
				ScrollView scrollView = new ScrollView(mContext);
				// Height 0 with weight 1 makes the scroll view take whatever height the title bar
				// and the button bar leave over, so the buttons added later to bodyView stay on
				// screen.
				LinearLayout.LayoutParams scrollViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0,1);
				scrollView.setLayoutParams(scrollViewParams);
				bodyView.addView(scrollView);
				
				LinearLayout linearLayout = new LinearLayout(mContext);
				LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				linearLayout.setLayoutParams(linearLayoutParams);
				linearLayout.setOrientation(LinearLayout.VERTICAL);
				scrollView.addView(linearLayout);
				
				
				// Station name row; its side icon opens a popup telling the user to ask technical
				// staff when the name is wrong.
				textLayout1 = new WSJYDWEditTextLayout(mContext);
				if(textLayout1 != null){
					textLayout1.setLeftTextString("消防站");
					textLayout1.setLeftTextSize(UIManager.getInstance().FontSize14);
					textLayout1.setLeftTextColor(Color.parseColor("#8B8B8B"));
					textLayout1.setEditTextCanEdit(1);
					textLayout1.setPadding(0, (int)(10*mDensity), 0, (int)(10*mDensity));
					xfzImg = textLayout1.getRightImg();
					LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams((int)(20*mDensity),(int)(20*mDensity));
					xfzImg.setLayoutParams(imgParams);
					Drawable imgDrawable = FrameworkManager.getInstance().getDrawable(mContext, "mhjy_xxdj_tip.png", 0, 0);
					xfzImg.setImageDrawable(imgDrawable);
					
					// Prefills the station name with the logged-in user's full name; loadData uses
					// that same name to look up an existing record on the server.
					textLayout1.setEditTextString(Global.getInstance().getUserInfo().getFullName());
					linearLayout.addView(textLayout1);
				}
				
				View viewLine1 = new View(mContext);
				LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)mDensity);
				viewLine1.setLayoutParams(viewParams);
				viewLine1.setBackgroundColor(Color.parseColor("#EEEEEE"));
				linearLayout.addView(viewLine1);
				
				// Building-code row; its side icon starts a QR scan whose result lands in onLSMsg.
				textLayout_jzbm = new WSJYDWEditTextLayout(mContext);
				if(textLayout_jzbm != null){
					textLayout_jzbm.setLeftTextString("消防站\n建筑编码");
					textLayout_jzbm.setLeftTextSize(UIManager.getInstance().FontSize14);
					textLayout_jzbm.setLeftTextColor(Color.parseColor("#8B8B8B"));
					textLayout_jzbm.setEditTextCanEdit(2);
					textLayout_jzbm.getEditText().setHint("请输入建筑编码");
					textLayout_jzbm.getTextView_xinhao().setVisibility(View.INVISIBLE);//隐藏必输信号
					textLayout_jzbm.getEditText().setPadding((int)(5*mDensity), (int)(5*mDensity), (int)(5*mDensity), (int)(5*mDensity));
					GradientDrawable shape = new GradientDrawable();
					shape.setColor(Color.WHITE);
					shape.setCornerRadius((int)(2 * mDensity));
					shape.setStroke((int)(2*mDensity), Color.parseColor("#f3f3f3"));
					textLayout_jzbm.getEditText().setBackground(shape);
					// Only digits and t or T can be typed here; tjAction further demands a trimmed
					// length of 19 that starts with 440306.
					textLayout_jzbm.getEditText().setKeyListener(DigitsKeyListener.getInstance("0123456789tT"));
					textLayout_jzbm.setPadding(0, (int)(10*mDensity), 0, (int)(10*mDensity));
					xfzjzbmImg = textLayout_jzbm.getRightImg();
					LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams((int)(30*mDensity),(int)(30*mDensity));
					xfzjzbmImg.setLayoutParams(imgParams);
					Drawable imgDrawable = FrameworkManager.getInstance().getDrawable(mContext, "mhjy_xxdj_erma.png", 0, 0);
					xfzjzbmImg.setImageDrawable(imgDrawable);
					
					linearLayout.addView(textLayout_jzbm);
				}
				
				View viewLine5 = new View(mContext);
				LinearLayout.LayoutParams viewParams5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)mDensity);
				viewLine5.setLayoutParams(viewParams5);
				viewLine5.setBackgroundColor(Color.parseColor("#EEEEEE"));
				linearLayout.addView(viewLine5);
				
				LinearLayout linearLayout_address = new LinearLayout(mContext);
				LinearLayout.LayoutParams linearLayoutParams_address = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				linearLayout_address.setLayoutParams(linearLayoutParams_address);
				linearLayout_address.setOrientation(LinearLayout.HORIZONTAL);
				linearLayout_address.setGravity(Gravity.CENTER_VERTICAL);
				linearLayout_address.setBackgroundColor(Color.WHITE);
				linearLayout.addView(linearLayout_address);
				
				textLayout2 = new WSJYDWEditTextLayout(mContext);
				if(textLayout2 != null){
					LinearLayout.LayoutParams textLayoutParams2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
					textLayout2.setLayoutParams(textLayoutParams2);
					textLayout2.setLeftTextString("地址");
					textLayout2.setLeftTextSize(UIManager.getInstance().FontSize14);
					textLayout2.setLeftTextColor(Color.parseColor("#8B8B8B"));
					textLayout2.setEditTextCanEdit(2);
					textLayout2.setPadding(0, (int)(10*mDensity), 0, (int)(10*mDensity));
					textLayout2.getRightImg().setVisibility(View.GONE);
					linearLayout_address.addView(textLayout2);
				}
				
				// Tapping this label starts a location request; the fix later fills the address
				// box and both coordinate boxes through handleMessage.
				addressTxt = new TextView(mContext);
				if(addressTxt != null){
					LinearLayout.LayoutParams addressTxtParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					addressTxt.setLayoutParams(addressTxtParams);
					addressTxt.setPadding((int)(3*mDensity), (int)(3*mDensity), (int)(3*mDensity), (int)(3*mDensity));
					addressTxt.setTextSize(UIManager.getInstance().FontSize12);
					addressTxt.setTextColor(Color.parseColor("#4e4e4e"));
					addressTxt.setText("点击获取坐标");
					addressTxt.setGravity(Gravity.CENTER);
					Drawable drawable = FrameworkManager.getInstance().getDrawable(mContext, "mhjy_xxdj_location.png", 0, 0);
					if(drawable != null){
						drawable.setBounds(0, 0, (int)(16*mDensity), (int)(20*mDensity));
						addressTxt.setCompoundDrawables(null, null, drawable, null);
					}
					linearLayout_address.addView(addressTxt);
				}
				
				View viewLine2 = new View(mContext);
				LinearLayout.LayoutParams viewParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)mDensity);
				viewLine2.setLayoutParams(viewParams2);
				viewLine2.setBackgroundColor(Color.parseColor("#EEEEEE"));
				linearLayout.addView(viewLine2);
				
				LinearLayout linearLayout_pos = new LinearLayout(mContext);
				LinearLayout.LayoutParams linearLayoutParams_pos = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				linearLayout_pos.setLayoutParams(linearLayoutParams_pos);
				linearLayout_pos.setOrientation(LinearLayout.HORIZONTAL);
				linearLayout_pos.setGravity(Gravity.CENTER_VERTICAL);
				linearLayout_pos.setBackgroundColor(Color.WHITE);
				linearLayout.addView(linearLayout_pos);
				
				TextView textView_pos = new TextView(mContext);
				LinearLayout.LayoutParams textView_posParams = new LinearLayout.LayoutParams((int)(85*mDensity), LinearLayout.LayoutParams.WRAP_CONTENT);
				textView_posParams.setMargins((int)(10 * mDensity), 0, 0, 0);
				textView_posParams.gravity = Gravity.CENTER;
				textView_pos.setLayoutParams(textView_posParams);
				textView_pos.setText("坐标");
				textView_pos.setTextSize(UIManager.getInstance().FontSize14);
				textView_pos.setTextColor(Color.parseColor("#8B8B8B"));
				textView_pos.setGravity(Gravity.LEFT);
				linearLayout_pos.addView(textView_pos);
				
				// Holds longitude: handleMessage writes location.getLongitude() into this X box
				// and the latitude into the Y box below.
				textLayout_jd = new WSJYDWEditTextLayout(mContext);
				if(textLayout_jd != null){
					LinearLayout.LayoutParams textLayoutParams_jd = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
					textLayout_jd.setLayoutParams(textLayoutParams_jd);
					textLayout_jd.setLeftTextString("X:");
					LinearLayout.LayoutParams textLayoutParams_name = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					textLayout_jd.getTextView_name().setLayoutParams(textLayoutParams_name);
					textLayout_jd.setLeftTextSize(UIManager.getInstance().FontSize14);
					textLayout_jd.setLeftTextColor(Color.parseColor("#8B8B8B"));
					textLayout_jd.setEditTextCanEdit(2);
					textLayout_jd.getEditText().setHint("");
					textLayout_jd.getTextView_xinhao().setVisibility(View.GONE);//隐藏必输信号
					textLayout_jd.getEditText().setPadding((int)(5*mDensity), (int)(5*mDensity), (int)(5*mDensity), (int)(5*mDensity));
					LinearLayout.LayoutParams EditLayoutParams_jd = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					textLayout_jd.getEditLayout().setLayoutParams(EditLayoutParams_jd);
					GradientDrawable shape = new GradientDrawable();
					shape.setColor(Color.WHITE);
					shape.setCornerRadius((int)(2 * mDensity));
					shape.setStroke((int)(2*mDensity), Color.parseColor("#f3f3f3"));
					LinearLayout.LayoutParams EditLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					textLayout_jd.getEditText().setLayoutParams(EditLayoutParams);
					textLayout_jd.getEditText().setBackground(shape);
					// Digits, a decimal point and t or T are accepted, so a value like 113.88 can
					// be typed.
					textLayout_jd.getEditText().setKeyListener(DigitsKeyListener.getInstance("0123456789.tT"));
					textLayout_jd.setPadding(0, (int)(10*mDensity), 0, (int)(10*mDensity));
					linearLayout_pos.addView(textLayout_jd);
				}
				
				textLayout_wd = new WSJYDWEditTextLayout(mContext);
				if(textLayout_wd != null){
					LinearLayout.LayoutParams textLayoutParams_wd = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
					textLayout_wd.setLayoutParams(textLayoutParams_wd);
					textLayout_wd.setLeftTextString("Y:");
					LinearLayout.LayoutParams textLayoutParams_name = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					textLayout_wd.getTextView_name().setLayoutParams(textLayoutParams_name);
					textLayout_wd.setLeftTextSize(UIManager.getInstance().FontSize14);
					textLayout_wd.setLeftTextColor(Color.parseColor("#8B8B8B"));
					textLayout_wd.setEditTextCanEdit(2);
					textLayout_wd.getEditText().setHint("");
					textLayout_wd.getTextView_xinhao().setVisibility(View.GONE);//隐藏必输信号
					textLayout_wd.getEditText().setPadding((int)(5*mDensity), (int)(5*mDensity), (int)(5*mDensity), (int)(5*mDensity));
					LinearLayout.LayoutParams EditLayoutParams_wd = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					textLayout_wd.getEditLayout().setLayoutParams(EditLayoutParams_wd);
					GradientDrawable shape = new GradientDrawable();
					shape.setColor(Color.WHITE);
					shape.setCornerRadius((int)(2 * mDensity));
					shape.setStroke((int)(2*mDensity), Color.parseColor("#f3f3f3"));
					LinearLayout.LayoutParams EditLayoutwdParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					textLayout_wd.getEditText().setLayoutParams(EditLayoutwdParams);
					textLayout_wd.getEditText().setBackground(shape);
					textLayout_wd.getEditText().setKeyListener(DigitsKeyListener.getInstance("0123456789.tT"));
					textLayout_wd.setPadding(0, (int)(10*mDensity), 0, (int)(10*mDensity));
					linearLayout_pos.addView(textLayout_wd);
				}
				
				View viewLine3 = new View(mContext);
				LinearLayout.LayoutParams viewParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)mDensity);
				viewLine3.setLayoutParams(viewParams3);
				viewLine3.setBackgroundColor(Color.parseColor("#EEEEEE"));
				linearLayout.addView(viewLine3);
				
				// This row starts hidden, yet edit3 still keeps a reference to its box so initData
				// can fill it.
				WSJYDWEditTextLayout textLayout3 = new WSJYDWEditTextLayout(mContext);
				textLayout3.setLeftTextString("所属街道");
				textLayout3.setLeftTextSize(UIManager.getInstance().FontSize14);
				textLayout3.setLeftTextColor(Color.parseColor("#8B8B8B"));
				
				textLayout3.setEditTextCanEdit(3);
				textLayout3.setEditTextString("点击选择");
				textLayout3.setPadding(0, (int)(10*mDensity), 0, (int)(10*mDensity));
				textLayout3.getRightImg().setLayoutParams(new LinearLayout.LayoutParams((int)(8*mDensity), (int)(16*mDensity)));
				textLayout3.getRightImg().setImageDrawable(FrameworkManager.getInstance().getDrawable(mContext, "mhjy_xxdj_arrow_right.png", 0, 0));
				edit3 = textLayout3.getEditText();
				textLayout3.setVisibility(View.GONE);
				linearLayout.addView(textLayout3);
				
				View viewLine4 = new View(mContext);
				LinearLayout.LayoutParams viewParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)mDensity);
				viewLine4.setLayoutParams(viewParams4);
				viewLine4.setBackgroundColor(Color.parseColor("#EEEEEE"));
				linearLayout.addView(viewLine4);
				
				
				WSJYDWEditTextLayout textLayout4 = new WSJYDWEditTextLayout(mContext);
				textLayout4.setLeftTextString("派出所");
				textLayout4.setLeftTextSize(UIManager.getInstance().FontSize14);
				textLayout4.setLeftTextColor(Color.parseColor("#8B8B8B"));
				textLayout4.setEditTextCanEdit(3);
				textLayout4.setEditTextString("点击选择");
				textLayout4.setPadding(0, (int)(10*mDensity), 0, (int)(10*mDensity));
				textLayout4.getRightImg().setLayoutParams(new LinearLayout.LayoutParams((int)(8*mDensity), (int)(16*mDensity)));
				textLayout4.getRightImg().setImageDrawable(FrameworkManager.getInstance().getDrawable(mContext, "mhjy_xxdj_arrow_right.png", 0, 0));
				edit4 = textLayout4.getEditText();
				textLayout4.setVisibility(View.GONE);
				linearLayout.addView(textLayout4);
				
				
				// Type picker; the display names it offers map to stored codes "1" to "6" through
				// getLXValueChange, and getLXValue maps them back when loading.
				WSJYDWEditTextLayout textLayout5 = new WSJYDWEditTextLayout(mContext);
				textLayout5.setLeftTextString("类型");
				textLayout5.setLeftTextColor(Color.parseColor("#8B8B8B"));
				textLayout5.setEditTextCanEdit(3);
				textLayout5.setEditTextString("点击选择");
				textLayout5.setPadding(0, (int)(10*mDensity), 0, (int)(10*mDensity));
				textLayout5.getRightImg().setLayoutParams(new LinearLayout.LayoutParams((int)(8*mDensity), (int)(16*mDensity)));
				textLayout5.getRightImg().setImageDrawable(FrameworkManager.getInstance().getDrawable(mContext, "mhjy_xxdj_arrow_right.png", 0, 0));
				edit5 = textLayout5.getEditText();
				linearLayout.addView(textLayout5);
				
				View viewLine6 = new View(mContext);
				LinearLayout.LayoutParams viewParams6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)mDensity);
				viewLine6.setLayoutParams(viewParams6);
				viewLine6.setBackgroundColor(Color.parseColor("#EEEEEE"));
				linearLayout.addView(viewLine6);
				
				
				WSJYDWEditTextLayout textLayout6 = new WSJYDWEditTextLayout(mContext);
				textLayout6.setLeftTextString("辖区中队");
				textLayout6.setLeftTextSize(UIManager.getInstance().FontSize14);
				textLayout6.setLeftTextColor(Color.parseColor("#8B8B8B"));
				textLayout6.setEditTextCanEdit(3);
				textLayout6.setEditTextString("点击选择");
				textLayout6.setPadding(0, (int)(10*mDensity), 0, (int)(10*mDensity));
				textLayout6.getRightImg().setLayoutParams(new LinearLayout.LayoutParams((int)(8*mDensity), (int)(16*mDensity)));
				textLayout6.getRightImg().setImageDrawable(FrameworkManager.getInstance().getDrawable(mContext, "mhjy_xxdj_arrow_right.png", 0, 0));
				edit6 = textLayout6.getEditText();
				linearLayout.addView(textLayout6);
				
				View viewLine7 = new View(mContext);
				LinearLayout.LayoutParams viewParams7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)mDensity);
				viewLine7.setLayoutParams(viewParams7);
				viewLine7.setBackgroundColor(Color.parseColor("#EEEEEE"));
				linearLayout.addView(viewLine7);
				
				
				// The squad-leader and contact-number rows start hidden; their values are still
				// copied into mBeans on save.
				textLayout7 = new WSJYDWEditTextLayout(mContext);
				if(textLayout7 != null){
					textLayout7.setLeftTextString("分管警长");
					textLayout7.setLeftTextSize(UIManager.getInstance().FontSize14);
					textLayout7.setLeftTextColor(Color.parseColor("#8B8B8B"));
					textLayout7.setEditTextCanEdit(2);
					textLayout7.getEditText().setHint("填写分管社区警长");
					textLayout7.setPadding(0, (int)(10*mDensity), 0, (int)(10*mDensity));
					textLayout7.getRightImg().setVisibility(View.GONE);
					textLayout7.setVisibility(View.GONE);
					linearLayout.addView(textLayout7);
				}
				
				
				View viewLine8 = new View(mContext);
				LinearLayout.LayoutParams viewParams8 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)mDensity);
				viewLine8.setLayoutParams(viewParams8);
				viewLine8.setBackgroundColor(Color.parseColor("#EEEEEE"));
				linearLayout.addView(viewLine8);
				
				textLayout8 = new WSJYDWEditTextLayout(mContext);
				if(textLayout8 != null){
					textLayout8.setLeftTextString("联系方式");
					textLayout8.setLeftTextSize(UIManager.getInstance().FontSize14);
					textLayout8.setLeftTextColor(Color.parseColor("#8B8B8B"));
					textLayout8.setEditTextCanEdit(2);
					textLayout8.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
					textLayout8.setPadding(0, (int)(10*mDensity), 0, (int)(10*mDensity));
					textLayout8.getRightImg().setVisibility(View.GONE);
					textLayout8.setVisibility(View.GONE);
					linearLayout.addView(textLayout8);
				}
				
				textLayout9 = new WSJYDWEditTextLayout(mContext);
				if(textLayout9 != null){
					textLayout9.setLeftTextString("站内人数");
					textLayout9.setLeftTextSize(UIManager.getInstance().FontSize14);
					textLayout9.setLeftTextColor(Color.parseColor("#8B8B8B"));
					textLayout9.setEditTextCanEdit(2);
					textLayout9.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
					textLayout9.setPadding(0, (int)(10*mDensity), 0, (int)(10*mDensity));
					textLayout9.getRightImg().setVisibility(View.GONE);
					linearLayout.addView(textLayout9);
				}
				
				// Holds only LxrRescueTeamView rows; the save, submit and close-icon code cast
				// every child to that type, so any other child view would make those steps throw.
				lxrLayout = new LinearLayout(mContext);
				if(lxrLayout != null){
					LinearLayout.LayoutParams lxrParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lxrParams.topMargin = (int)(10 * mDensity);
					lxrLayout.setLayoutParams(lxrParams);
					lxrLayout.setOrientation(LinearLayout.VERTICAL);
					lxrLayout.setBackgroundColor(Color.WHITE);
					linearLayout.addView(lxrLayout);
				}
				
				// Each tap appends an empty contact row to lxrLayout.
				addZSRYTxt = new TextView(mContext);
				if(addZSRYTxt != null){
					LinearLayout.LayoutParams addZSRYParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					addZSRYTxt.setLayoutParams(addZSRYParams);
					Drawable drawable = FrameworkManager.getInstance().getDrawable(mContext, "mhjy_xxdj_add_red.png", 0, 0);
					if(drawable != null){
						drawable.setBounds(0, 0, (int)(32* mDensity), (int)(32* mDensity));
						addZSRYTxt.setCompoundDrawables(null, drawable, null, null);
					}
					addZSRYTxt.setGravity(Gravity.CENTER);
					addZSRYTxt.setBackgroundColor(Color.WHITE);
					addZSRYTxt.setPadding((int)(10*mDensity), (int)(10*mDensity), (int)(10*mDensity), (int)(10*mDensity));
					addZSRYTxt.setText("添加值守人员");
					linearLayout.addView(addZSRYTxt);
				}
				
				
				
				// Vehicle notes box; the red star is only a mark, and tjAction is what refuses an
				// empty value.
				LinearLayout jyclqkLayout = new LinearLayout(mContext);
				LinearLayout.LayoutParams jyclqkLayoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				jyclqkLayout.setLayoutParams(jyclqkLayoutparams);
				jyclqkLayout.setBackgroundColor(Color.WHITE);
				jyclqkLayout.setOrientation(LinearLayout.VERTICAL);
				linearLayout.addView(jyclqkLayout);
				
				LinearLayout jyclqkLayout2 = new LinearLayout(mContext);
				jyclqkLayout2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				jyclqkLayout2.setOrientation(LinearLayout.HORIZONTAL);
				jyclqkLayout.addView(jyclqkLayout2);
				
				
				TextView jyclqkTxt = new TextView(mContext);
				jyclqkTxt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				jyclqkTxt.setBackgroundColor(Color.WHITE);
				jyclqkTxt.setPadding((int)(10*mDensity), (int)(10*mDensity), (int)(10*mDensity), (int)(10*mDensity));
				jyclqkTxt.setText("救援车辆情况");
				jyclqkTxt.setTextColor(Color.BLACK);
				jyclqkTxt.setTextSize(UIManager.getInstance().FontSize15);
				jyclqkLayout2.addView(jyclqkTxt);
				
				TextView jyclqkxh = new TextView(mContext);
				LinearLayout.LayoutParams jyclqkxhparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				jyclqkxhparams.gravity = Gravity.CENTER;
				jyclqkxh.setLayoutParams(jyclqkxhparams);
				jyclqkxh.setText("*");
				jyclqkxh.setTextColor(Color.RED);
				jyclqkxh.setTextSize(UIManager.getInstance().FontSize15);
				jyclqkLayout2.addView(jyclqkxh);
				
				jyclqkEdit = new EditText(mContext);
				if(jyclqkEdit != null){
					LinearLayout.LayoutParams jyclqkEditparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					jyclqkEditparams.setMargins((int)(10*mDensity), (int)(10*mDensity), (int)(10*mDensity), (int)(10*mDensity));
					jyclqkEdit.setLayoutParams(jyclqkEditparams);
					jyclqkEdit.setMinimumHeight((int)(75 * mDensity));
					GradientDrawable shapes = new GradientDrawable();
					shapes.setCornerRadius((int)(2 * mDensity));
					shapes.setColor(Color.WHITE);
					shapes.setStroke((int)(1*mDensity), Color.parseColor("#666666"));
					jyclqkEdit.setBackground(shapes);
					jyclqkEdit.setGravity(Gravity.TOP);
					jyclqkEdit.setPadding((int)(10*mDensity), (int)(10*mDensity), (int)(10*mDensity), (int)(10*mDensity));
					jyclqkLayout.addView(jyclqkEdit);
				}
				
				LinearLayout sjwzcbqkLayout = new LinearLayout(mContext);
				LinearLayout.LayoutParams sjwzcbqkLayoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				sjwzcbqkLayout.setLayoutParams(sjwzcbqkLayoutparams);
				sjwzcbqkLayout.setBackgroundColor(Color.WHITE);
				sjwzcbqkLayout.setOrientation(LinearLayout.VERTICAL);
				linearLayout.addView(sjwzcbqkLayout);
				
				LinearLayout sjwzcbqkLayout1 = new LinearLayout(mContext);
				sjwzcbqkLayout1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				sjwzcbqkLayout1.setOrientation(LinearLayout.HORIZONTAL);
				sjwzcbqkLayout.addView(sjwzcbqkLayout1);
				
				
				TextView sjwzcbqkTxt = new TextView(mContext);
				sjwzcbqkTxt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				sjwzcbqkTxt.setBackgroundColor(Color.WHITE);
				sjwzcbqkTxt.setPadding((int)(10*mDensity), (int)(10*mDensity), (int)(10*mDensity), (int)(10*mDensity));
				sjwzcbqkTxt.setText("救援物资设备情况");
				sjwzcbqkTxt.setTextColor(Color.BLACK);
				sjwzcbqkTxt.setTextSize(UIManager.getInstance().FontSize15);
				sjwzcbqkLayout1.addView(sjwzcbqkTxt);
				
				TextView sjwzcbqkxh = new TextView(mContext);
				LinearLayout.LayoutParams sjwzcbqkxhparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				sjwzcbqkxhparams.gravity = Gravity.CENTER;
				sjwzcbqkxh.setLayoutParams(sjwzcbqkxhparams);
				sjwzcbqkxh.setText("*");
				sjwzcbqkxh.setTextColor(Color.RED);
				sjwzcbqkxh.setTextSize(UIManager.getInstance().FontSize15);
				sjwzcbqkLayout1.addView(sjwzcbqkxh);
				
				sjwzcbqkEdit = new EditText(mContext);
				if(sjwzcbqkEdit != null){
					LinearLayout.LayoutParams sjwzcbqkEditparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					sjwzcbqkEditparams.setMargins((int)(10*mDensity), (int)(10*mDensity), (int)(10*mDensity), (int)(10*mDensity));
					sjwzcbqkEdit.setLayoutParams(sjwzcbqkEditparams);
					sjwzcbqkEdit.setMinimumHeight((int)(75 * mDensity));
					GradientDrawable shapes = new GradientDrawable();
					shapes.setCornerRadius((int)(2 * mDensity));
					shapes.setColor(Color.WHITE);
					shapes.setStroke((int)(1*mDensity), Color.parseColor("#666666"));
					sjwzcbqkEdit.setBackground(shapes);
					sjwzcbqkEdit.setGravity(Gravity.TOP);
					sjwzcbqkEdit.setPadding((int)(10*mDensity), (int)(10*mDensity), (int)(10*mDensity), (int)(10*mDensity));
					sjwzcbqkLayout.addView(sjwzcbqkEdit);
				}
				
				// Photo grid of three rows, each with two equal-weight slots.
				LinearLayout siteMapLayout = new LinearLayout(mContext);
				LinearLayout.LayoutParams SiteMapLayoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				siteMapLayout.setLayoutParams(SiteMapLayoutparams);
				siteMapLayout.setBackgroundColor(Color.WHITE);
				siteMapLayout.setOrientation(LinearLayout.VERTICAL);
				siteMapLayout.setPadding((int)(10*mDensity), (int)(10*mDensity), (int)(10*mDensity), (int)(10*mDensity));
				linearLayout.addView(siteMapLayout);
				
				LinearLayout siteMapLayout1 = new LinearLayout(mContext);
				siteMapLayout1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				siteMapLayout1.setOrientation(LinearLayout.HORIZONTAL);
				siteMapLayout.addView(siteMapLayout1);

				
				
				TextView siteMapTxt = new TextView(mContext);
				siteMapTxt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				siteMapTxt.setBackgroundColor(Color.WHITE);
				siteMapTxt.setPadding(0, (int)(10*mDensity), (int)(10*mDensity), (int)(10*mDensity));
				siteMapTxt.setText("站点概况图");
				siteMapTxt.setTextColor(Color.BLACK);
				siteMapTxt.setTextSize(UIManager.getInstance().FontSize15);
				siteMapLayout1.addView(siteMapTxt);
				
				TextView siteMapxh = new TextView(mContext);
				LinearLayout.LayoutParams siteMapxhparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				siteMapxhparams.gravity = Gravity.CENTER;
				siteMapxh.setLayoutParams(siteMapxhparams);
				siteMapxh.setText("*");
				siteMapxh.setTextColor(Color.RED);
				siteMapxh.setTextSize(UIManager.getInstance().FontSize15);
				siteMapLayout1.addView(siteMapxh);
				
				LinearLayout siteMapLayout2 = new LinearLayout(mContext);
				siteMapLayout2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				siteMapLayout2.setOrientation(LinearLayout.HORIZONTAL);
				siteMapLayout.addView(siteMapLayout2);
				
				ZDGKTItemView zdqmItemView = new ZDGKTItemView(mContext);
				zdqmItemView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
				zdqmItemView.getTitleTxt().setText("站点全貌");
				zdqmPhotoImg = zdqmItemView.getPhotoImg();
				zdqmCloseImg = zdqmItemView.getCloseImg();
				siteMapLayout2.addView(zdqmItemView);
				
				ZDGKTItemView zbsItemView = new ZDGKTItemView(mContext);
				zbsItemView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
				zbsItemView.getTitleTxt().setText("值班室");
				zbsPhotoImg = zbsItemView.getPhotoImg();
				zbsCloseImg = zbsItemView.getCloseImg();
				siteMapLayout2.addView(zbsItemView);
				
				LinearLayout siteMapLayout3 = new LinearLayout(mContext);
				siteMapLayout3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				siteMapLayout3.setOrientation(LinearLayout.HORIZONTAL);
				siteMapLayout.addView(siteMapLayout3);
				
				ZDGKTItemView ckItemView = new ZDGKTItemView(mContext);
				ckItemView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
				ckItemView.getTitleTxt().setText("车库");
				ckPhotoImg = ckItemView.getPhotoImg();
				ckCloseImg = ckItemView.getCloseImg();
				siteMapLayout3.addView(ckItemView);
				
				ZDGKTItemView qckItemView = new ZDGKTItemView(mContext);
				qckItemView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
				qckItemView.getTitleTxt().setText("器材库");
				qckPhotoImg = qckItemView.getPhotoImg();
				qckCloseImg = qckItemView.getCloseImg();
				siteMapLayout3.addView(qckItemView);
				
				LinearLayout siteMapLayout4 = new LinearLayout(mContext);
				siteMapLayout4.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				siteMapLayout4.setOrientation(LinearLayout.HORIZONTAL);
				siteMapLayout.addView(siteMapLayout4);
				
				
				ZDGKTItemView bqsItemView = new ZDGKTItemView(mContext);
				bqsItemView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
				bqsItemView.getTitleTxt().setText("备勤室");
				bqsPhotoImg = bqsItemView.getPhotoImg();
				bqsCloseImg = bqsItemView.getCloseImg();
				siteMapLayout4.addView(bqsItemView);
				
				ZDGKTItemView dwhzItemView = new ZDGKTItemView(mContext);
				dwhzItemView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
				dwhzItemView.getTitleTxt().setText("队伍合照");
				dwhzPhotoImg = dwhzItemView.getPhotoImg();
				dwhzCloseImg = dwhzItemView.getCloseImg();
				siteMapLayout4.addView(dwhzItemView);
				
				// Added to bodyView after the scroll view, not into it, so the draft and submit
				// buttons stay fixed below the scrolling content.
				LinearLayout btnLayout = new LinearLayout(mContext);
				btnLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				btnLayout.setBackgroundColor(Color.WHITE);
				btnLayout.setOrientation(LinearLayout.HORIZONTAL);
				bodyView.addView(btnLayout);
				
				zcTxt = new TextView(mContext);
				if(zcTxt != null){
					LinearLayout.LayoutParams zcTxtParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1);
					zcTxtParams.setMargins((int)(10*mDensity), (int)(10*mDensity), (int)(10*mDensity), (int)(10*mDensity));
					zcTxt.setLayoutParams(zcTxtParams);
					zcTxt.setText("暂存");
					zcTxt.setBackgroundColor(Color.parseColor("#ff4242"));
					zcTxt.setTextSize(UIManager.getInstance().FontSize18);
					zcTxt.setTextColor(Color.WHITE);
					zcTxt.setGravity(Gravity.CENTER);
					zcTxt.setPadding((int)(10*mDensity), (int)(10*mDensity), (int)(10*mDensity), (int)(10*mDensity));
					btnLayout.addView(zcTxt);
				}
				
				tjTxt = new TextView(mContext);
				if(tjTxt != null){
					LinearLayout.LayoutParams tjTxtParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1);
					tjTxtParams.setMargins((int)(10*mDensity), (int)(10*mDensity), (int)(10*mDensity), (int)(10*mDensity));
					tjTxt.setLayoutParams(tjTxtParams);
					tjTxt.setText("提交");
					tjTxt.setBackgroundColor(Color.parseColor("#ff4242"));
					tjTxt.setTextSize(UIManager.getInstance().FontSize18);
					tjTxt.setTextColor(Color.WHITE);
					tjTxt.setGravity(Gravity.CENTER);
					tjTxt.setPadding((int)(10*mDensity), (int)(10*mDensity), (int)(10*mDensity), (int)(10*mDensity));
					btnLayout.addView(tjTxt);
				}
			}
			// Runs after the tree is built so the listener targets exist; any view still null is
			// skipped by the checks in regEvent.
			regEvent(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * With flag true attaches this object as listener on each tappable view, the two framework
	 * message channels and the image loader; with false detaches them. The location listener is
	 * added in both modes, and OnDestroy removes it separately.
	 */
	@SuppressWarnings("deprecation")
	private void regEvent(boolean flag){
		if(backLayout != null){
			backLayout.setOnClickListener(flag ? this : null);
		}
		if(addZSRYTxt != null){
			addZSRYTxt.setOnClickListener(flag ? this : null);
		}
		if(edit3 != null){
			edit3.setOnClickListener(flag ? this : null);
		}
		if(edit4 != null){
			edit4.setOnClickListener(flag ? this : null);
		}
		if(edit5 != null){
			edit5.setOnClickListener(flag ? this : null);
		}
		if(edit6 != null){
			edit6.setOnClickListener(flag ? this : null);
		}
		if(zcTxt != null){
			zcTxt.setOnClickListener(flag ? this : null);
		}
		if(tjTxt != null){
			tjTxt.setOnClickListener(flag ? this : null);
		}
		if(addressTxt != null){
			addressTxt.setOnClickListener(flag ? this : null);
		}
		LGpsHelper.getInstance().addOnReceiveLocationListener(this);
		if(zdqmPhotoImg != null){
			zdqmPhotoImg.setOnClickListener(flag? this : null);
		}
		if(zdqmCloseImg != null){
			zdqmCloseImg.setOnClickListener(flag? this : null);
		}
		if(zbsPhotoImg != null){
			zbsPhotoImg.setOnClickListener(flag? this : null);
		}
		if(zbsCloseImg != null){
			zbsCloseImg.setOnClickListener(flag? this : null);
		}
		if(ckPhotoImg != null){
			ckPhotoImg.setOnClickListener(flag? this : null);
		}
		if(ckCloseImg != null){
			ckCloseImg.setOnClickListener(flag ? this : null);
		}
		if(qckPhotoImg != null){
			qckPhotoImg.setOnClickListener(flag ? this : null);
		}
		if(qckCloseImg != null){
			qckCloseImg.setOnClickListener(flag ? this : null);
		}
		if(bqsPhotoImg != null){
			bqsPhotoImg.setOnClickListener(flag ? this : null);
		}
		if(bqsCloseImg != null){
			bqsCloseImg.setOnClickListener(flag ? this : null);
		}
		if(dwhzPhotoImg != null){
			dwhzPhotoImg.setOnClickListener(flag ? this : null);
		}
		if(dwhzCloseImg != null){
			dwhzCloseImg.setOnClickListener(flag ? this : null);
		}
		if(xfzImg != null){
			xfzImg.setOnClickListener(flag?this : null);
		}
		if(xfzjzbmImg != null){
			xfzjzbmImg.setOnClickListener(flag?this : null);
		}
		if(flag){
			addILFMsgListener(this);	
		}else{
			removeILFMsgListener(this);
		}
		if(flag){
			addILSMsgListener(this);
		}else{
			removeILSMsgListener(this);
		}
		// Sets this object as the loader's default listener; the four callbacks below are empty,
		// so loads only affect the target ImageView.
		ImageLoader.getInstance().setDefaultLoadingListener(flag ? this: null);
	}
	/**
	 * Empty: image loading needs no extra handling in this form.
	 */
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		
	}
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		
	}
	@Override
	public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {

	}
	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}
	/**
	 * Dispatches on the identity of the tapped view; views not listed are ignored.
	 */
	@Override
	public void onClick(View v) {
		if(v == backLayout){
			closeForm();
		}else if(v == addZSRYTxt){
			if(lxrLayout != null){
				// The new row's index is the current row count, so indexes run 0, 1, 2 in
				// insertion order; setLxrCloseLayout then shows the close icon only on the newest
				// row.
				final int index = lxrLayout.getChildCount();
				final LxrRescueTeamView lxrRescueTeam = new LxrRescueTeamView(mContext,index);
				setLxrCloseListener(lxrRescueTeam);
				lxrLayout.addView(lxrRescueTeam);
				setLxrCloseLayout();
			}
		}else if(v == edit3){
			Util.showSelectDialog(mContext, StaticlValue.SSJD, "原所属街道", 0, edit3);
		}else if(v == edit4){
			// The first tap fetches the list; when the fetch ends, message 5 opens the picker, so
			// the user does not have to tap twice.
			if(pcsString != null){
				Util.showSelectDialog(mContext, pcsString, "派出所",0, edit4);
			}else{
				getPCSData();
			}
		}else if(v == edit5){
			// The order matches codes 1 to 6 in getLXValue and getLXValueChange; changing one list
			// means changing all three.
			Util.showSelectDialog(mContext, new String[]{"消防中队","区政府专职消防队","街道政府专职消防队","社区微型消防站","小型消防站","布警点"}, "消防队伍类型", 0, edit5);
		}else if(v == edit6){
			Util.showSelectDialog(mContext, StaticlValue.XQZD, "辖区现役中队", 0, edit6);
		}else if(v == zcTxt){
			zcAction();
		}else if(v == tjTxt){
			tjAction();
		}else if(v == addressTxt){
			// Re-initializes the helper each time before starting it; the fix arrives later in
			// onReceiveLocation.
			LGpsHelper.getInstance().init(mContext,0,null);
			LGpsHelper.getInstance().start();
		}else if(v == zdqmPhotoImg){
			// Slot numbers: 0 site overview (wgqmzp), 1 duty room (xfdbgszp), 2 garage (xfckzp), 3
			// equipment store (zbsnbzp), 4 standby room (bqszp), 5 team photo (dwjhz); uploadPhoto
			// uses the same mapping.
			photoIndex = 0;
			showPhotoPickView();
		}else if(v == zdqmCloseImg){
			// Clearing to an empty string makes tjAction treat the slot as missing; no server call
			// is made here.
			mBeans.setWgqmzp("");
			setOrigImage(zdqmPhotoImg, zdqmCloseImg);
		}else if(v == zbsPhotoImg){
			photoIndex = 1;
			showPhotoPickView();
		}else if(v == zbsCloseImg){
			mBeans.setXfdbgszp("");
			setOrigImage(zbsPhotoImg, zbsCloseImg);
		}else if(v == ckPhotoImg){
			photoIndex = 2;
			showPhotoPickView();
		}else if(v == ckCloseImg){
			mBeans.setXfckzp("");
			setOrigImage(ckPhotoImg, ckCloseImg);
		}else if(v == qckPhotoImg){
			photoIndex = 3;
			showPhotoPickView();
		}else if(v == qckCloseImg){
			mBeans.setZbsnbzp("");
			setOrigImage(qckPhotoImg,qckCloseImg);
		}else if(v == bqsPhotoImg){
			photoIndex = 4;
			showPhotoPickView();
		}else if(v == bqsCloseImg){
			mBeans.setBqszp("");
			setOrigImage(bqsPhotoImg,bqsCloseImg);
		}else if(v == dwhzPhotoImg){
			photoIndex = 5;
			showPhotoPickView();
		}else if(v == dwhzCloseImg){
			mBeans.setDwjhz("");
			setOrigImage(dwhzPhotoImg,dwhzCloseImg);
		}else if (v==xfzImg){
			// Shows the hint popup below the info icon next to the station name.
			showXFZPopupWindow();
		}else if (v==xfzjzbmImg){
			com.quarador.android.util.Util.showToast(mContext, "二维码扫描操作");
			// Asks the framework to open the QR scanner; the scanned text comes back later through
			// onLSMsg with ZxingResult.
			FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.ZxingRequest, new String[]{"QuaradorAndroidWidgetZxing"});
		}
	}
	/**
	 * Puts back the placeholder icon and hides the close view; photoImg is used without a null
	 * check, so callers pass the slot views built in init.
	 */
	private void setOrigImage(ImageView photoImg, ImageView closeImg){
		Drawable photoDrawable = FrameworkManager.getInstance().getDrawable(mContext, "mhjy_xxdj_photo_red.png", 0, 0);
		if(photoDrawable != null){
			photoImg.setImageDrawable(photoDrawable);
		}
		if(closeImg != null){
			closeImg.setVisibility(View.GONE);
		}
	}
	/**
	 * For a FormClose message forwards a close notice to the framework; for every message id it
	 * then tears the form down through OnDestroy and returns null.
	 */
	@Override
	public Object onLFMsg(int msgId, Object... params) {
		if(msgId == GlobalEventCode.FormClose){
			FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.FormClose, new String[]{"com.quarador.mhjy.module.menu.view.WSJYDWInfoView.close"});
		}
		OnDestroy();
		return null;
	}
	/**
	 * Detaches every listener registered by regEvent, removes the location listener and shuts the
	 * location helper down.
	 */
	@Override
	public void OnDestroy() {
		super.OnDestroy();
		regEvent(false);
		LGpsHelper.getInstance().removeOnReceiveLocationListener(this);
		LGpsHelper.getInstance().onDestroy();
	}
	/**
	 * The chooser accepts .jpeg, .jpg and .png, scales pictures to 600 by 800 at quality 80 and
	 * allows one pick; it opens one form level above this one, and its results come back through
	 * the onLFileChooser callbacks.
	 */
	private void showPhotoPickView(){
		if(_filechooser == null){
			_filechooser = new LFileChooser(mContext);
			if(_filechooser != null){
				_filechooser.addFileSuffixName(".jpeg");
				_filechooser.addFileSuffixName(".jpg");
				_filechooser.addFileSuffixName(".png");
				_filechooser.setPictureSize(600, 800);
				_filechooser.setPictureQuality(80);
				_filechooser.setToFile(false, true);
				_filechooser.setMaxSeleteNumber(1);
				_filechooser.setFileBarVisible(false);
				_filechooser.setListener(this);
			}
		}
		if(_filechooser != null){
			FrameworkManager.getInstance().showForm(mContext,_filechooser,getFormLevel() + 1);
		}
	}
	/**
	 * Loads the saved contacts whose pid equals the record id, newest first, and appends one row
	 * per contact after any existing rows, numbering from the current child count: with one row
	 * present, two contacts get indexes 1 and 2. Close-icon visibility is left to
	 * setLxrCloseLayout, which initData calls later.
	 */
	private void getLXRlocalData(String pid){
		try {
			QueryBuilder<BafcRescueTeamLxr, Integer> builder = LDBHelper.getQueryBuilder(mContext, BafcRescueTeamLxr.class);
			if(builder != null){
				builder.orderBy("createtime", false);
				builder.where().eq("pid", pid);
				List<BafcRescueTeamLxr> list = LDBHelper.query(mContext, BafcRescueTeamLxr.class,builder.prepare());
				if(list != null && list.size() > 0){
					if(lxrLayout != null){
						int count = lxrLayout.getChildCount();
						for(int i = 0; i < list.size(); i++){
							LxrRescueTeamView lxrRescueTeamView = new LxrRescueTeamView(mContext,count);
							lxrRescueTeamView.setData(list.get(i));
							setLxrCloseListener(lxrRescueTeamView);
							lxrLayout.addView(lxrRescueTeamView);
							count++;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取本地BafcMhjysjTable数据
	 */
	private BafcMhjysjTable getMHJYSJ(){
		// Picks the newest local record by createtime and loads its contacts into the list as a
		// side effect; returns null when the table is empty or the query fails.
		try {
			QueryBuilder<BafcMhjysjTable, Integer> builder = LDBHelper.getQueryBuilder(getContext(), BafcMhjysjTable.class);
			if(builder != null){
				builder.orderBy("createtime", false);
				List<BafcMhjysjTable> list = LDBHelper.query(mContext, BafcMhjysjTable.class,builder.prepare());
				if(list != null && list.size() > 0){
					BafcMhjysjTable mhjysj = list.get(0);
					getLXRlocalData(mhjysj.getId());
					return mhjysj;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Copies every stored field into its view, then rebuilds each saved photo: the stored string
	 * is parsed as JSON into an EntityBean whose nameedPath and name form a download address, e.g.
	 * nameedPath "a/b" and name "c.jpg" give serverUrl + "LEAP/Download/a/b/c.jpg". One try block
	 * covers all steps, so a failure skips the remaining fields and photos; it must run on the UI
	 * thread.
	 */
	private void initData(BafcMhjysjTable table) {
		if(table != null){
			try {
				textLayout1.setEditTextString(table.getZdmc());
				textLayout2.setEditTextString(table.getDz());
				textLayout_jd.setEditTextString(table.getGisp_x());
				textLayout_wd.setEditTextString(table.getGisp_y());
				// The stored area value goes through changeSSJDvalue before display.
				edit3.setText(changeSSJDvalue(table.getAreaid()));
				edit4.setText(table.getCnname());
				edit5.setText(getLXValue(table.getTypes()));
				edit6.setText(table.getXyzd());
				textLayout7.setEditTextString(table.getSqjz());
				textLayout8.setEditTextString(table.getJzlxfs());
				textLayout9.setEditTextString(table.getRs());
				jyclqkEdit.setText(table.getQyclqk());
				sjwzcbqkEdit.setText(table.getQywz());
				textLayout_jzbm.getEditText().setText(table.getJzbm());
				setLxrCloseLayout();
				
				String wgqmzp = table.getWgqmzp();
				// A null or empty string means no photo, so the placeholder and hidden close icon
				// set up by init stay.
				if(wgqmzp != null && !"".equals(wgqmzp)){
					EntityBean bean = (EntityBean) JSONSerializer.getInstance().DeSerialize(wgqmzp, EntityBean.class);
					if(bean != null){
						String path = Global.getInstance().getServerUrl() + "LEAP/Download/" + bean.getString("nameedPath") +"/" + bean.getString("name");
						ImageLoader.getInstance().displayImage(path, zdqmPhotoImg);
						zdqmCloseImg.setVisibility(View.VISIBLE);
					}
				}
				String xfdbgszp = table.getXfdbgszp();
				if(xfdbgszp != null && !"".equals(xfdbgszp)){
					EntityBean bean = (EntityBean) JSONSerializer.getInstance().DeSerialize(xfdbgszp, EntityBean.class);
					if(bean != null){
						String path = Global.getInstance().getServerUrl() + "LEAP/Download/" + bean.getString("nameedPath") +"/" + bean.getString("name");
						ImageLoader.getInstance().displayImage(path, zbsPhotoImg);
						zbsCloseImg.setVisibility(View.VISIBLE);
					}
				}
				String xfckzp = table.getXfckzp();
				if(xfckzp != null && !"".equals(xfckzp)){
					EntityBean bean = (EntityBean) JSONSerializer.getInstance().DeSerialize(xfckzp, EntityBean.class);
					if(bean != null){
						String path = Global.getInstance().getServerUrl() + "LEAP/Download/" + bean.getString("nameedPath") +"/" + bean.getString("name");
						ImageLoader.getInstance().displayImage(path, ckPhotoImg);
						ckCloseImg.setVisibility(View.VISIBLE);
					}
				}
				String zbsnbzp = table.getZbsnbzp();
				if(zbsnbzp != null && !"".equals(zbsnbzp)){
					EntityBean bean = (EntityBean) JSONSerializer.getInstance().DeSerialize(zbsnbzp, EntityBean.class);
					if(bean != null){
						String path = Global.getInstance().getServerUrl() + "LEAP/Download/" + bean.getString("nameedPath") +"/" + bean.getString("name");
						ImageLoader.getInstance().displayImage(path, qckPhotoImg);
						qckCloseImg.setVisibility(View.VISIBLE);
					}
				}
				String bqszp = table.getBqszp();
				if(bqszp != null && !"".equals(bqszp)){
					EntityBean bean = (EntityBean) JSONSerializer.getInstance().DeSerialize(bqszp, EntityBean.class);
					if(bean != null){
						String path = Global.getInstance().getServerUrl() + "LEAP/Download/" + bean.getString("nameedPath") +"/" + bean.getString("name");
						ImageLoader.getInstance().displayImage(path, bqsPhotoImg);
						bqsCloseImg.setVisibility(View.VISIBLE);
					}
				}
				String dwjhz = table.getDwjhz();
				if(dwjhz != null && !"".equals(dwjhz)){
					EntityBean bean = (EntityBean) JSONSerializer.getInstance().DeSerialize(dwjhz, EntityBean.class);
					if(bean != null){
						String path = Global.getInstance().getServerUrl() + "LEAP/Download/" + bean.getString("nameedPath") +"/" + bean.getString("name");
						ImageLoader.getInstance().displayImage(path, dwhzPhotoImg);
						dwhzCloseImg.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Prefers the newest local draft; only when none exists does it query the server on a new
	 * thread and post the results back through mHandler.
	 */
	private void loadData(){
		try {
			BafcMhjysjTable bean = getMHJYSJ();
			if(bean != null){
				mBeans = bean;
				initData(bean);
			}else{
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							final String name = Global.getInstance().getUserInfo().getFullName();
							// Without a user name nothing is queried and the form keeps its
							// defaults.
							if(name != null){
								//单引号转义，防止SQL注入
								String sql = "select * from bafc_mhjysj where zdmc = '" + name.replace("'", "''") +"' order by createtime desc";
								// "forsqlbean" runs the SQL on the server and returns the matching
								// rows; only the first, newest row is used.
								final EntityBeanSet bs = Global.getInstance().call("forsqlbean", EntityBeanSet.class, sql);
								if(bs != null){
									EntityBean[] beans = bs.getResult();
									if(beans != null && beans.length > 0){
										EntityBean eb = beans[0];
										if(eb != null){
											// mBeans is replaced on the worker thread and then
											// displayed by a Runnable posted to the UI thread.
											mBeans = entityBeanToBafcMhjysjTable(eb);
											if(mHandler != null){
												mHandler.post(new Runnable() {
													@Override
													public void run() {
														initData(mBeans);
													}
												});
											}
										}
									}
									// Contacts are looked up by the record id turned into a
									// string, with single quotes doubled as in the first query.
									String pid = String.valueOf(mBeans.getId());
									String sql2 = "select * from bafc_rescueteamlxr where pid = '" + pid.replace("'", "''") + "' order by createtime desc";
									final EntityBeanSet bs2 = Global.getInstance().call("forsqlbean", EntityBeanSet.class, sql2);
									if(bs2 != null){
										final EntityBean[] lxrBeans = bs2.getResult();
										if(mHandler != null){
											mHandler.post(new Runnable() {
												@Override
												public void run() {
													try {
														if(lxrLayout != null){
															// Rows are added with indexes continuing from the
															// current row count; their close icons open a dialog
															// that deletes the contact on the server through
															// lxrDeleteAction and drops the row only after a
															// successful reply.
															int index = lxrLayout.getChildCount();
															for(int j = 0; j < lxrBeans.length; j++){
																final LxrRescueTeamView lxrRescueTeam = new LxrRescueTeamView(mContext,index);
																ImageView lxr_close = lxrRescueTeam.getLxr_close();
																BafcRescueTeamLxr lxrbeans = entityBeanToBafcRescueTeamLxr(lxrBeans[j]);
																lxrRescueTeam.setData(lxrbeans);
																lxrLayout.addView(lxrRescueTeam);
																lxr_close.setOnClickListener(new View.OnClickListener() {
																	@Override
																	public void onClick(View v) {
																		// The negative button carries the "confirm" label
																		// and runs the delete; the positive one carries
																		// "cancel".
																		new AlertDialog.Builder(mContext)  
																		.setTitle("温馨提示!")  
																		.setMessage("点击删除后数据不可恢复，确认删除吗？")  
																		.setNegativeButton( "确定", new DialogInterface.OnClickListener() {  
																		public void onClick(DialogInterface dialog, int whichButton) {  
																			lxrDeleteAction(bafcRescueTeamLxrToEntityBean(lxrRescueTeam.getBean()),lxrLayout,lxrRescueTeam);
																		}  
																		})  
																		.setPositiveButton( "取消", new DialogInterface.OnClickListener() {  
																		public void onClick(DialogInterface dialog, int whichButton) {  
																			dialog.cancel();
																		}  
																		}).create().show();
																	}
																});
																
																index++;
															}
														}
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											});
										}
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns null for null input; otherwise copies the nine contact fields into a bean named
	 * bafc_rescueteamlxr for the server calls.
	 */
	private EntityBean bafcRescueTeamLxrToEntityBean(BafcRescueTeamLxr table){
		if(table == null)
			return null;
		EntityBean bean =  new EntityBean();
		bean.setbeanname("bafc_rescueteamlxr");
		bean.set("id", table.getId());
		bean.set("creator", table.getCreator());
		bean.set("createtime", table.getCreatetime());
		bean.set("updater", table.getUpdater());
		bean.set("updatetime", table.getUpdatetime());
		bean.set("name", table.getName());
		bean.set("lxdh",table.getLxdh());
		bean.set("zw", table.getZw());
		bean.set("pid", table.getPid());
		return bean;
	}
	/**
	 * Inverse of bafcRescueTeamLxrToEntityBean, reading each field as a string; returns null for
	 * null input.
	 */
	private BafcRescueTeamLxr entityBeanToBafcRescueTeamLxr(EntityBean bean){
		if(bean == null)
			return null;
		BafcRescueTeamLxr table = new BafcRescueTeamLxr();
		table.setId(bean.getString("id"));
		table.setCreator(bean.getString("creator"));
		table.setCreatetime(bean.getString("createtime"));
		table.setUpdater(bean.getString("updater"));
		table.setUpdatetime(bean.getString("updatetime"));
		table.setName(bean.getString("name"));
		table.setLxdh(bean.getString("lxdh"));
		table.setZw(bean.getString("zw"));
		table.setPid(bean.getString("pid"));
		return table;
	}
	/**
	 * 将entitybean转化为数据实体
	 * @param bean
	 * @return BafcMhjysjTable
	 */
	private BafcMhjysjTable entityBeanToBafcMhjysjTable(EntityBean bean){
		// Reads every field with getString; jdmc and the two coordinates fall back to "" when the
		// key is missing. Returns null for null input.
		if(bean == null)
			return null;
		BafcMhjysjTable table = new BafcMhjysjTable();
		table.setId(bean.getString("id"));
		table.setZdmc(bean.getString("zdmc"));
		table.setDz(bean.getString("dz"));
		table.setAreaid(bean.getString("areaid"));
		table.setCnname(bean.getString("cnname"));
		table.setTypes(bean.getString("types"));
		table.setXyzd(bean.getString("xyzd"));
		table.setSqjz(bean.getString("sqjz"));
		table.setJzlxfs(bean.getString("jzlxfs"));
		table.setRs(bean.getString("rs"));
		table.setQyclqk(bean.getString("qyclqk"));
		table.setQywz(bean.getString("qywz"));
		table.setWgqmzp(bean.getString("wgqmzp"));
		table.setXfdbgszp(bean.getString("xfdbgszp"));
		table.setXfckzp(bean.getString("xfckzp"));
		table.setZbsnbzp(bean.getString("zbsnbzp"));
		table.setBqszp(bean.getString("bqszp"));
		table.setDwjhz(bean.getString("dwjhz"));
		table.setJzbm(bean.getString("jzbm"));
		table.setJdmc(bean.getString("jdmc", ""));
		table.setGisp_x(bean.getString("gisp_x",""));
		table.setGisp_y(bean.getString("gisp_y",""));
		return table;
	}
	/**
	 * 将数据实体转化为entitybean
	 * @param table
	 * @return EntityBean
	 */
	private EntityBean bafcMhjysjTableToEntityBean(BafcMhjysjTable table,int code){
		// Adds sfzxxx by code: 1 sets it to 1 and gxsj to the current time, but only when isthree
		// contains 队长, 副队长 and 联络员; 0 sets it to 0; any other code leaves both keys out. The
		// tjAction "是" path passes 1 and the "否" path passes 0.
		if(table == null)
			return null;
		EntityBean bean =  new EntityBean();
		bean.setbeanname("bafc_mhjysj");
		bean.set("id", table.getId());
		bean.set("zdmc", table.getZdmc());
		bean.set("areaid", table.getAreaid());
		bean.set("cnname", table.getCnname());
		bean.set("types", table.getTypes());
		bean.set("xyzd", table.getXyzd());
		bean.set("sqjz", table.getSqjz());
		bean.set("jzlxfs", table.getJzlxfs());
		bean.set("rs", table.getRs());
		bean.set("qyclqk", table.getQyclqk());
		bean.set("qywz", table.getQywz());
		bean.set("wgqmzp", table.getWgqmzp());
		bean.set("xfdbgszp", table.getXfdbgszp());
		bean.set("xfckzp", table.getXfckzp());
		bean.set("zbsnbzp", table.getZbsnbzp());
		bean.set("bqszp", table.getBqszp());
		bean.set("dwjhz", table.getDwjhz());
		bean.set("gisp_x", table.getGisp_x());
		bean.set("gisp_y", table.getGisp_y());
		bean.set("jzbm", table.getJzbm());
		bean.set("jdmc", table.getJdmc());
		bean.set("dz", table.getDz());
		
		if(code == 1){
			boolean mark = isthree.contains("队长") && isthree.contains("副队长") &&isthree.contains("联络员");
			if(mark){
				bean.set("sfzxxx", 1);
				bean.set("gxsj", com.quarador.android.util.Util.getCurTime(mContext, ""));
			}
		}else if(code == 0){
			bean.set("sfzxxx", 0);
		}
		return bean;
	}
	
	/**
	 * First looks for areaid among the names in StaticlValue.SSJD and returns the entry at the
	 * same index in SSJD_AREAID; failing that, compares the first nine characters of areaid with
	 * those of each SSJD_AREAID entry and returns the name at that index. Input with no match
	 * comes back unchanged, as does null or shorter input, whose exception is caught.
	 */
	private String changeSSJDvalue(String areaid){
		try {
			for(int k = 0; k < StaticlValue.SSJD.length; k++){
				if(areaid.equals(StaticlValue.SSJD[k])){
					return StaticlValue.SSJD_AREAID[k];
				}
			}
			for(int n = 0; n < StaticlValue.SSJD_AREAID.length; n++){
				if(areaid.substring(0, 9).equals(StaticlValue.SSJD_AREAID[n].substring(0,9))){
					return StaticlValue.SSJD[n];
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return areaid;
	}
	/**
	 * Maps stored codes "1" to "6" to display names; any other value, null included, is returned
	 * as is.
	 */
	private String getLXValue(String types){
		try {
			if("1".equals(types)){
				return "消防中队";
			}else if("2".equals(types)){
				return "区政府专职消防队";
			}else if("3".equals(types)){
				return "街道政府专职消防队";
			}else if("4".equals(types)){
				return "社区微型消防站";
			}else if("5".equals(types)){
				return "小型消防站";
			}else if("6".equals(types)){
				return "布警点";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return types;
	}
	/**
	 * Reverse of getLXValue; unknown text, such as the placeholder "点击选择", is stored unchanged.
	 */
	private String getLXValueChange(String types){
		try {
			if("消防中队".equals(types)){
				return "1";
			}else if("区政府专职消防队".equals(types)){
				return "2";
			}else if("街道政府专职消防队".equals(types)){
				return "3";
			}else if("社区微型消防站".equals(types)){
				return "4";
			}else if("小型消防站".equals(types)){
				return "5";
			}else if("布警点".equals(types)){
				return "6";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return types;
	}
	/**
	 * Accepts only GPS and network fixes and ignores other location types. Longitude becomes
	 * gisp_x and latitude gisp_y on mBeans, then message 2 carries the fix to handleMessage, which
	 * fills the boxes on the UI thread.
	 */
	@Override
	public void onReceiveLocation(BDLocation location) {
		if(null!=location&&(BDLocation.TypeGpsLocation==location.getLocType() || BDLocation.TypeNetWorkLocation==location.getLocType())){
			String x = location.getLongitude() + "";
			String y = location.getLatitude() + "";
			if(x != null && !"null".equals(x) && x != ""){
				mBeans.setGisp_x(x);
				mBeans.setGisp_y(y);
				if(mHandler != null){
					Message msg = mHandler.obtainMessage();
					msg.what = 2;
					msg.obj = location;
					mHandler.sendMessage(msg);
				}
				Log.i("lgy", "x");
			}else{
				if(mHandler != null){
					mHandler.sendEmptyMessage(2);
				}
				Toast.makeText(mContext, "未获取到坐标信息", Toast.LENGTH_SHORT).show();
			}

		}
	}
	/**
	 * Returns false for every message; message 2 fills address and coordinates, 4 shows the
	 * loading dialog with obj as text or a default, 5 hides it and opens the police-station picker
	 * or reports that none were loaded.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if(msg.what == 2){
			BDLocation location = (BDLocation) msg.obj;
			if(location != null){
				String txt = location.getAddrStr();
				if(textLayout2 != null){
					textLayout2.setEditTextString(txt == null ? "" : txt);
				}
				// String.valueOf of a double never returns null, so the box always receives the
				// number text.
				String gisp_y = String.valueOf(location.getLatitude());
				if(textLayout_wd != null){
					textLayout_wd.setEditTextString(gisp_y == null ? "" : gisp_y);
				}
				
				String gisp_x = String.valueOf(location.getLongitude());
				if(textLayout_jd != null){
					textLayout_jd.setEditTextString(gisp_x == null ? "" : gisp_x);
				}
			}
		}else if(msg.what == 4){
			String msgString = (String)msg.obj;
			if(dialog != null){
				dialog.showDialog(msgString == null ? "加载中..." : msgString);
			}
		}else if(msg.what == 5){
			if(dialog != null){
				dialog.cancelDialog();
			}
			if(pcsString != null){
				Util.showSelectDialog(mContext, pcsString, "派出所",0, edit4);
			}else{
				Toast.makeText(mContext, "未获取到派出所信息", Toast.LENGTH_SHORT).show();
			}
		}
		return false;
	}
	/**
	 * Decodes the file and takes the text after the last slash as upload name, e.g.
	 * "/a/b/photo.jpg" gives "photo.jpg"; a path without a slash is used whole, since lastIndexOf
	 * returns -1.
	 */
	private void setImage(String path){
		Bitmap bitmap = com.quarador.android.util.Util.getBitmapForPath(path);
		String fileName = path.substring(path.lastIndexOf("/") + 1);
		//调用上传方法
		uploadPhoto(bitmap, fileName,photoIndex);
	}
	/**
	 * Saves the first captured bitmap, compressed to 600 by 800 at quality 80, under mhjy/image in
	 * external storage with a yyyyMMddHHmmss name, then uploads from that file; nothing is
	 * uploaded when the save reports failure.
	 */
	@Override
	public void onLFileChooserCameraFinish(List<Bitmap> bitmaps,List<String> paths) {
		try {
			File filedir = new File(Environment.getExternalStorageDirectory(),"mhjy/image");
			if(!filedir.exists()){
				filedir.mkdirs();
			}
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			String now = dateFormat.format(new Date());
			File file = new File(filedir, now + ".jpg");
			if (!file.exists()) {
				file.createNewFile();
			}
			Bitmap bmp = bitmaps.get(0);// 只有一张
			if (com.quarador.android.util.Util.saveBitmapToFile(Util.compressImage(bmp,600.0f,800.0f), file, 80)) {
				// Rebuilt from the same directory and timestamp as the file written above, so it
				// points at that file.
				String target_path = Environment.getExternalStorageDirectory().getPath() + "/mhjy/image/" + now + ".jpg";
				setImage(target_path);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses only the first path, matching the chooser's limit of one selection.
	 */
	@Override
	public void onLFileChooserImageFinish(List<String> paths) {
		String path = paths.get(0);
		setImage(path);
	}
	
	/**
	 * Plain file picks are not used by this form.
	 */
	@Override
	public void onLFileChooserFileFinish(List<String> paths) {}
	/**
	 * For a ZxingResult, params[0] is the scanned text and params[1] the scan type. The raw text
	 * is stored on mBeans before any check; the box shows it only when it starts with 440306 and
	 * has at least 19 characters, cut to the first 19, so a 21-character code shows its first 19.
	 * A code with that prefix but shorter than 19 changes no box and shows no warning.
	 */
	@Override
	public Object onLSMsg(int msgId, Object... params) {
		if (msgId==GlobalEventCode.ZxingResult){
			if (params[0].toString()!=null){
				mBeans.setJzbm(params[0].toString());
			   com.quarador.android.util.Util.showToast(mContext, "建筑编码="+params[0].toString()+"\n扫码类型="+params[1].toString());
			   if (params[0].toString().length()>=6){
				   if ("440306".equals(params[0].toString().substring(0,6))){
					   if (params[0].toString().length()>=19) {
						   String jzbm = params[0].toString().substring(0,19);
						   textLayout_jzbm.getEditText().setText(jzbm);
					   }
				   }else{
					   com.quarador.android.util.Util.showToast(mContext,"这不是宝安区的建筑编码,请确定当前建筑是宝安区范围");
				   }
			   }else{
				   com.quarador.android.util.Util.showToast(mContext,"无效的建筑编码,请确定有效性");
			   }
			}else{
				com.quarador.android.util.Util.showToast(mContext,"无效的建筑编码,请确定有效性");
			}
		 }
		return null;
	}
	/**
	 * 获取派出所相关信息
	 */
	private void getPCSData(){
		// Runs on a new thread: shows the loading dialog, reads cnname from every police-station
		// row whose syscode is below '1.026', and fills pcsString. The finally block always sends
		// message 5, so the dialog closes and either the picker opens or a "not found" toast
		// appears.
		if(!ispcsDataLoading){
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						if(mHandler != null){
							mHandler.sendEmptyMessage(4);
						}
						ispcsDataLoading = true;
						EntityBeanSet bs = Global.getInstance().call("forsqlbean", EntityBeanSet.class, "select * from view_org_policestation where syscode < '1.026'");
						if(bs != null){
							EntityBean[] beans = bs.getResult();
							pcsString = new String[beans.length];
							for(int i = 0; i < beans.length; i++){
								pcsString[i] = beans[i].getString("cnname");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						if(mHandler != null){
							mHandler.sendEmptyMessage(5);
						}
						ispcsDataLoading = false;
					}
				}
			}).start();
		}
	}
	
	/**
	 * On a worker thread, copies the form into mBeans, gives it a UUID if it has none, and checks
	 * that every contact has a phone number; a missing one shows a toast and stops before any
	 * local data changes. Otherwise it empties both local tables, then saves the contacts and the
	 * record through the two AsyncTasks. The finally block clears the busy flag and hides the
	 * dialog in every case.
	 */
	private void zcAction(){
		if(!isZCLoading){
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						isZCLoading = true;
						if(mHandler != null){
							mHandler.sendEmptyMessage(4);
						}
						if(textLayout1 != null){
							mBeans.setZdmc(textLayout1.getEditText().getText().toString());
						}
						if(textLayout2 != null){
							mBeans.setDz(textLayout2.getEditText().getText().toString());
						}
						if(textLayout_jd != null){
							mBeans.setGisp_x(textLayout_jd.getEditText().getText().toString());
						}
						if(textLayout_wd != null){
							mBeans.setGisp_y(textLayout_wd.getEditText().getText().toString());
						}
						if(edit4 != null){
							mBeans.setCnname(edit4.getText().toString());
						}
						if(edit5 != null){
							mBeans.setTypes(getLXValueChange(edit5.getText().toString()));
						}
						if(edit6 != null){
							mBeans.setXyzd(edit6.getText().toString());
						}
						if(textLayout7 != null){
							mBeans.setSqjz(textLayout7.getEditText().getText().toString());
						}
						if(textLayout8 != null){
							mBeans.setJzlxfs(textLayout8.getEditText().getText().toString());
						}
						if(textLayout9 != null){
							mBeans.setRs(textLayout9.getEditText().getText().toString());
						}
						if(jyclqkEdit != null){
							mBeans.setQyclqk(jyclqkEdit.getText().toString());
						}
						if(sjwzcbqkEdit != null){
							mBeans.setQywz(sjwzcbqkEdit.getText().toString());
						}
						String id = null;
						// A new draft gets a fresh UUID once; later saves reuse it because mBeans
						// keeps the id.
						if(mBeans.getId() == null){
							id = Util.getUUID();
						}else{
							id = mBeans.getId();
						}
						mBeans.setId(id);
						if(lxrLayout != null){
							int count = lxrLayout.getChildCount();
							// Row i in the layout becomes entry i in the array, and every contact
							// gets the record id as pid so getLXRlocalData can find it again.
							final BafcRescueTeamLxr[] beans = new BafcRescueTeamLxr[count];
							if(count > 0){
								for(int i = 0; i < count; i++){
									beans[i] = ((LxrRescueTeamView)lxrLayout.getChildAt(i)).getBean();
									if(beans[i].getLxdh().length() == 0){
										if(mHandler != null){
											mHandler.post(new Runnable() {
												@Override
												public void run() {
													com.quarador.android.util.Util.showToast(mContext, "联系人电话不能为空");
												}
											});
										}
										return;
									}else {
										beans[i].setPid(id);
									}
									if(beans[i].getId() == null){
										beans[i].setId(Util.getUUID());
									}
								}
							}
							// Both tables are emptied first, so after the save each holds only
							// this draft and getMHJYSJ finds it as the newest row.
							LDBHelper.deleteAll(mContext, BafcMhjysjTable.class);
							LDBHelper.deleteAll(mContext, BafcRescueTeamLxr.class);
							// With no rows only the record is saved and the contact table stays
							// empty.
							if(count > 0){
								new SaveLXRDatatoLocal().execute(beans);
							}
						}
						// An empty code box leaves the stored code, such as one set by a scan, in
						// place; no format check runs here, unlike in tjAction.
						if (textLayout_jzbm.getEditText().getText().toString().length()>0){
						mBeans.setJzbm(textLayout_jzbm.getEditText().getText().toString());
						}
						new SaveDatatoLocal().execute(mBeans);
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						isZCLoading = false;
						if(mHandler != null){
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									if(dialog != null){
										dialog.cancelDialog();
									}
								}
							});
						}
					}
				}
			}).start();
		}
	}
	/**
	 * 设置关闭按钮的显示
	 */
	// The close icon asks before it removes the contact's view.
	private void setLxrCloseListener(final LxrRescueTeamView lxrRescueTeam){
		// Confirming only removes the row from the layout and moves the close icon to the new last
		// row; nothing is deleted on the server here, and the local tables change only on the next
		// draft save. The negative button carries the "confirm" label.
		lxrRescueTeam.getLxr_close().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(mContext)  
				.setTitle("温馨提示!")  
				.setMessage("点击删除后数据不可恢复，确认删除吗？")  
				.setNegativeButton( "确定", new DialogInterface.OnClickListener() {  
				public void onClick(DialogInterface dialog, int whichButton) {  
					lxrLayout.removeView(lxrRescueTeam);
					setLxrCloseLayout();
				}  
				})  
				.setPositiveButton( "取消", new DialogInterface.OnClickListener() {  
				public void onClick(DialogInterface dialog, int whichButton) {  
					dialog.cancel();
				}  
				}).create().show();
			}
		});
	}

	/**
	 * Shows the close icon only on the last row, so rows can be removed only from the end: with
	 * three rows, rows 0 and 1 hide it and row 2 shows it. An empty list does nothing.
	 */
	private void setLxrCloseLayout(){
		try {
			if(lxrLayout != null){
				int count = lxrLayout.getChildCount();
				for(int i = 0; i < count; i++){
					LxrRescueTeamView lxrRescueTeamView = (LxrRescueTeamView)lxrLayout.getChildAt(i);
					if(i == count - 1){
						lxrRescueTeamView.setLxrCloseVisibility(View.VISIBLE);
					}else{
						lxrRescueTeamView.setLxrCloseVisibility(View.GONE);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Calls the server's "wfdelete" with the contact bean on a new thread and, back on the UI
	 * thread, removes the row only on a true reply; false shows a failure toast, and a thrown
	 * error leaves b null so only the dialog closes. The lxrLayout parameter hides the field of
	 * the same name.
	 */
	private void lxrDeleteAction(final EntityBean bean,final LinearLayout lxrLayout,final LxrRescueTeamView lxrRescueTeam){
		new Thread(new Runnable() {
			Boolean b = null;
			@Override
			public void run() {
				try {
					if(mHandler != null){
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if(dialog != null){
									dialog.showDialog("处理中...");
								}
							}
						});
					}
					b = Global.getInstance().call("wfdelete", Boolean.class, new Object[]{bean});
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if(mHandler != null){
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if(dialog != null){
									dialog.cancelDialog();
								}
								if(b != null){
									if(b){
										Toast.makeText(mContext, "联系人删除成功", Toast.LENGTH_SHORT).show();
										lxrLayout.removeView(lxrRescueTeam);
									}else{
										Toast.makeText(mContext, "联系人删除失败", Toast.LENGTH_SHORT).show();
									}
								}
							}
						});
					}
				}
			}
		}).start();
	}
	/**
	 * 上传图片
	 * @param bitmap
	 * @param photoName
	 */
	public void uploadPhoto(final Bitmap bitmap,final String photoName,final int index){
		// Uploads on a new thread, naming the file by timestamp when photoName is null, and posts
		// the outcome: a non-empty reply is shown in the slot and stored in its bean field, while
		// a null or empty reply resets the slot to the placeholder and clears the field. The slot
		// comes from photoIndex at the moment the result runs.
		new Thread(new Runnable() {
			@SuppressLint("SimpleDateFormat")
			@Override
			public void run() {
				try {
					if(mHandler != null){
						Message msg = mHandler.obtainMessage();
						msg.obj = "上传中...";
						msg.what = 4;
						mHandler.sendMessage(msg);
					}
					String rndPhotoName;
					if (photoName == null) {
						final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
						rndPhotoName = dateFormat.format(new Date()) + ".jpg"; // 随机图片名
					} else {
						rndPhotoName = photoName; 
					}
					// The returned string is kept as-is in the bean field that initData later
					// parses as JSON to rebuild the download address.
					final String url = Global.getInstance().getClient().uploadBitmap(bitmap, rndPhotoName, "?type=3&rt=o&path=ZSystemphoto", false);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// The slot chosen below follows the mapping listed in onClick.
							if(url != null && !"".equals(url)){
								if(photoIndex == 0){
									zdqmPhotoImg.setImageBitmap(bitmap);
									zdqmCloseImg.setVisibility(View.VISIBLE);
									mBeans.setWgqmzp(url);
								}else if(photoIndex == 1){
									zbsPhotoImg.setImageBitmap(bitmap);
									zbsCloseImg.setVisibility(View.VISIBLE);
									mBeans.setXfdbgszp(url);
								}else if(photoIndex == 2){
									ckPhotoImg.setImageBitmap(bitmap);
									ckCloseImg.setVisibility(View.VISIBLE);
									mBeans.setXfckzp(url);
								}else if(photoIndex == 3){
									qckPhotoImg.setImageBitmap(bitmap);
									qckCloseImg.setVisibility(View.VISIBLE);
									mBeans.setZbsnbzp(url);
								}else if(photoIndex == 4){
									bqsPhotoImg.setImageBitmap(bitmap);
									bqsCloseImg.setVisibility(View.VISIBLE);
									mBeans.setBqszp(url);
								}else if(photoIndex == 5){
									dwhzPhotoImg.setImageBitmap(bitmap);
									dwhzCloseImg.setVisibility(View.VISIBLE);
									mBeans.setDwjhz(url);
								}
							}else{
								if(photoIndex == 0){
									setOrigImage(zdqmPhotoImg, zdqmCloseImg);
									mBeans.setWgqmzp("");
								}else if(photoIndex == 1){
									setOrigImage(zbsPhotoImg, zbsCloseImg);
									mBeans.setXfdbgszp("");
								}else if(photoIndex == 2){
									setOrigImage(ckPhotoImg, ckCloseImg);
									mBeans.setXfckzp("");
								}else if(photoIndex == 3){
									setOrigImage(qckPhotoImg, qckCloseImg);
									mBeans.setZbsnbzp("");
								}else if(photoIndex == 4){
									setOrigImage(bqsPhotoImg, bqsCloseImg);
									mBeans.setBqszp("");
								}else if(photoIndex == 5){
									setOrigImage(dwhzPhotoImg, dwhzCloseImg);
									mBeans.setDwjhz("");
								}
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if(mHandler != null){
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if(dialog != null){
									dialog.cancelDialog();
								}
							}
						});
					}
				} 
			}
		}).start();
	}
	/**
	 * 提交
	 */
	private void tjAction(){
		// Reads all boxes, then checks in order and stops at the first failure with a message:
		// station name, building code, address, type, squad, headcount, vehicle notes, supply
		// notes, the six photos on mBeans, then the contacts. Only after these checks pass does it
		// copy the values into mBeans and ask whether the personnel data is current.
		try {
			String name = textLayout1.getEditText().getText().toString();
			String address = textLayout2.getEditText().getText().toString();
			String gisp_x = textLayout_jd.getEditText().getText().toString();
			String gisp_y = textLayout_wd.getEditText().getText().toString();
			String areaid = edit3.getText().toString();
			String cnname = edit4.getText().toString();
			String types = edit5.getText().toString();
			String xyzd = edit6.getText().toString();
			String sqjz = textLayout7.getEditText().getText().toString();
			String jzlxfs = textLayout8.getEditText().getText().toString();
			String rs = textLayout9.getEditText().getText().toString();
			String qyclqk = jyclqkEdit.getText().toString();
			String qywz = sjwzcbqkEdit.getText().toString();
			String jzbm = textLayout_jzbm.getEditText().getText().toString();
			if(name.length() == 0){
				Util.showDialog(mContext, "消防站名称须填写");
				return;
			}
			// getText().toString() never yields null, so this branch always runs and an empty code
			// fails the length check.
			if (jzbm != null) {
				if(jzbm.length()<6){
					Toast.makeText(mContext,"请输入19位的建筑编码!" , Toast.LENGTH_SHORT).show();
					return;
				}else{
					// The code must start with 440306 after trimming and be exactly 19 characters:
					// "440306" followed by 13 digits passes, while 18 characters are refused.
					if (!"440306".equals(textLayout_jzbm.getEditText().getText().toString().trim().substring(0,6))){
						com.quarador.android.util.Util.showToast(mContext,"这不是宝安区的建筑编码,请确定当前建筑是宝安区范围");
						return;
					}else{
						if (textLayout_jzbm.getEditText().getText().toString().trim().length()==19){
							mBeans.setJzbm(jzbm);
						}else {
							Toast.makeText(mContext, "请输入19位的建筑编码!", Toast.LENGTH_SHORT).show();
							return;
						}
					}
				}
			}
			// The police-station, squad-leader and contact-number values are not required.
			if(address.length() == 0){
				Util.showDialog(mContext, "地址不能为空");
				return;
			}else if(types.length() == 0){
				Util.showDialog(mContext, "类型不能为空");
				return;
			}else if(xyzd.length() == 0){
				Util.showDialog(mContext, "辖区现役中队须填写");
				return;
			}else if(rs.length() == 0){
				Util.showDialog(mContext, "站内人数须填写");
				return;
			}else if(qyclqk.length() == 0){
				Util.showDialog(mContext, "救援车辆情况须填写");
				return;
			}else if(qywz.length() == 0){
				Util.showDialog(mContext, "救援物资储备情况须填写");
				return;
			}else if(mBeans.getWgqmzp() == null || "".equals(mBeans.getWgqmzp())){
				Util.showDialog(mContext, "站点全貌照片不能为空");
				return;
			}else if(mBeans.getXfdbgszp() == null || "".equals(mBeans.getXfdbgszp())){
				Util.showDialog(mContext, "值班室照片不能为空");
				return;
			}else if(mBeans.getXfckzp() == null || "".equals(mBeans.getXfckzp())){
				Util.showDialog(mContext, "车库照片不能为空");
				return;
			}else if(mBeans.getZbsnbzp() == null || "".equals(mBeans.getZbsnbzp())){
				Util.showDialog(mContext, "器材库照片不能为空");
				return;
			}else if(mBeans.getBqszp() == null || "".equals(mBeans.getBqszp())){
				Util.showDialog(mContext, "备勤室照片不能为空");
				return;
			}else if(mBeans.getDwjhz() == null || "".equals(mBeans.getDwjhz())){
				Util.showDialog(mContext, "队伍合照照片不能为空");
				return;
			}
			mBeans.setZdmc(name);
			mBeans.setDz(address);
			mBeans.setGisp_x(gisp_x);
			mBeans.setGisp_y(gisp_y);
			mBeans.setCnname(cnname);
			mBeans.setTypes(getLXValueChange(types));
			mBeans.setXyzd(xyzd);
			mBeans.setSqjz(sqjz);
			mBeans.setJzlxfs(jzlxfs);
			mBeans.setRs(rs);
			mBeans.setQyclqk(qyclqk);
			mBeans.setQywz(qywz);
			// Reuses the draft's id, so a submitted record keeps the id its local draft had.
			String id = null;
			if(mBeans.getId() == null){
				id = Util.getUUID();
			}else{
				id = mBeans.getId();
			}
			mBeans.setId(id);
			// At least one contact is required, and each needs a name, phone and title, checked in
			// that order; titles are appended to isthree, which is reset just before, and every
			// bean is given the record id as pid.
			int count = lxrLayout.getChildCount();
			final EntityBean[] beans = new EntityBean[count];
			isthree = "";
			if(count > 0){
				for(int i = 0; i < count; i++){
					beans[i] = bafcRescueTeamLxrToEntityBean(((LxrRescueTeamView)lxrLayout.getChildAt(i)).getBean());
					if(beans[i].getString("name") != null && beans[i].getString("name").length() != 0){
						if(beans[i].getString("lxdh") != null && beans[i].getString("lxdh").length() != 0){
							if(beans[i].getString("zw") != null && beans[i].getString("zw").length() != 0){
								isthree += beans[i].getString("zw");
							}else{
								Util.showDialog(mContext, "联系人职务不能为空");
								return;
							}
						}else{
							Util.showDialog(mContext, "联系人电话不能为空");
							return;
						}
					}else{
						Util.showDialog(mContext, "联系人姓名不能为空");
						return;
					}
					beans[i].set("pid", id);
					beans[i].setbeanname("bafc_rescueteamlxr");
				}
			}else{
				Util.showDialog(mContext, "联系人不能为空");
				return;
			}
			// The negative button labelled "是" applies the title rule and submits with code 1; the
			// positive button labelled "否" skips the rule and submits with code 0.
			new AlertDialog.Builder(mContext)  
			.setTitle("温馨提示!")  
			.setMessage("人员信息是否是最新的？")  
			.setNegativeButton( "是", new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog, int whichButton) {  
				final boolean mark = isthree.contains("副队长");
				if(mark){
					// Removing "副队长" first stops its "队长" part from counting: "副队长联络员" becomes
					// "联络员" and fails, while "副队长队长联络员" becomes "队长联络员" and passes.
					boolean bool = isthree.replace("副队长", "").contains("队长");
					if(bool){
						boolean bool2 = isthree.contains("联络员");
						if(bool2){
							final EntityBeanSet bs = new EntityBeanSet();
							bs.setResult(beans);
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										if(mHandler != null){
											Message msg = mHandler.obtainMessage();
											msg.obj = "提交中...";
											msg.what = 4;
											mHandler.sendMessage(msg);
										}
										// Contacts go first through "wfjcbwbean", and the main
										// record is sent with "wfinsert" only when that returns
										// true. Success clears both local tables and closes the
										// form; a false contact reply shows "上传失败" and sends no
										// record.
										Boolean b = Global.getInstance().call("wfjcbwbean",Boolean.class, bs);
										if(b != null && b){
											final Boolean insertBool = Global.getInstance().call("wfinsert", Boolean.class, bafcMhjysjTableToEntityBean(mBeans,1));
											if(mHandler != null){
												mHandler.post(new Runnable() {
													@Override
													public void run() {
														if(insertBool != null && insertBool){
															Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT).show();
															LDBHelper.deleteAll(mContext, BafcMhjysjTable.class);
															LDBHelper.deleteAll(mContext, BafcRescueTeamLxr.class);
															closeForm();
														}else{
															Toast.makeText(mContext, "提交失败", Toast.LENGTH_SHORT).show();
														}
													}
												});
											}
										}else{
											if(mHandler != null){
												mHandler.post(new Runnable() {
													@Override
													public void run() {
														Toast.makeText(mContext, "上传失败", Toast.LENGTH_SHORT).show();
													}
												});
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}finally{
										if(mHandler != null){
											mHandler.post(new Runnable() {
												@Override
												public void run() {
													// Qualified because the click callback's own dialog
													// parameter hides the field.
													if(WSJYDWInfoView.this.dialog != null){
														WSJYDWInfoView.this.dialog.cancelDialog();
													}
												}
											});
										}
									}
								}
							}).start();
							
						}else{
							com.quarador.android.util.Util.showToast(mContext, "联系人职务需包含联络员");
							return;
						}
					}else{
						com.quarador.android.util.Util.showToast(mContext, "联系人职务需包含队长");
						return;
					}
				}else{
					com.quarador.android.util.Util.showToast(mContext, "联系人职务需包含副队长");
					return;
				}
				// Reached only after the submit thread has started; the title failures return
				// before it.
				dialog.cancel();
			}  
			})  
			.setPositiveButton( "否", new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog, int whichButton) {  
				// Same contact-then-record sequence as the "是" branch but with code 0 and no title
				// check, so sfzxxx is sent as 0.
				final EntityBeanSet bs = new EntityBeanSet();
				bs.setResult(beans);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							if(mHandler != null){
								Message msg = mHandler.obtainMessage();
								msg.obj = "提交中...";
								msg.what = 4;
								mHandler.sendMessage(msg);
							}
							Boolean b = Global.getInstance().call("wfjcbwbean",Boolean.class, bs);
							if(b != null && b){
								final Boolean bool = Global.getInstance().call("wfinsert", Boolean.class, bafcMhjysjTableToEntityBean(mBeans,0));
								if(mHandler != null){
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											if(bool != null && bool){
												Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT).show();
												LDBHelper.deleteAll(mContext, BafcMhjysjTable.class);
												LDBHelper.deleteAll(mContext, BafcRescueTeamLxr.class);
												closeForm();
											}else{
												Toast.makeText(mContext, "提交失败", Toast.LENGTH_SHORT).show();
											}
										}
									});
								}
							}else{
								if(mHandler != null){
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(mContext, "上传失败", Toast.LENGTH_SHORT).show();
										}
									});
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}finally{
							if(mHandler != null){
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										if(WSJYDWInfoView.this.dialog != null){
											WSJYDWInfoView.this.dialog.cancelDialog();
										}
									}
								});
							}
						}
					}
				}).start();
				dialog.cancel();
			}  
			}).create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Built on the first tap and then reused.
	 */
	PopupWindow popupWindow = null;

	private void showXFZPopupWindow(){
		if(popupWindow == null){
			TextView textView = new TextView(mContext);
			textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			textView.setPadding((int)(5*mDensity), (int)(5*mDensity), (int)(5*mDensity), (int)(5*mDensity));
			textView.setTextSize(UIManager.getInstance().FontSize10);
			textView.setTextColor(Color.WHITE);
			textView.setText("如消防站名称有误，请联系技术人员修改");
			textView.setGravity(Gravity.CENTER);
			// Focusable popup that closes on an outside touch; the BB alpha prefix makes the red
			// background partly transparent.
			popupWindow = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#BBff5050")));
			popupWindow.setOutsideTouchable(true);
		}
		if(popupWindow != null){
			popupWindow.showAsDropDown(xfzImg);
		}
	}
	/**
	 * Timed refresh does nothing for this form.
	 */
	@Override
	public void refreshByTime() {
		
	}
	/**
	 * Writes each contact with createOrUpdate and reports true if any row changed. It locks on the
	 * outer view, as SaveDatatoLocal does, so the two saves never run their writes at the same
	 * time; onPostExecute shows its toast on the UI thread.
	 */
	public class SaveLXRDatatoLocal extends AsyncTask<BafcRescueTeamLxr,Void,Boolean>{
		@Override
		protected Boolean doInBackground(BafcRescueTeamLxr... params) {
			boolean b = false;
			try {
				synchronized (WSJYDWInfoView.this) {
					if(params != null){
						for(int i = 0; i < params.length; i++){
							Dao.CreateOrUpdateStatus status = LDBHelper.createOrUpdate(mContext, BafcRescueTeamLxr.class, params[i]);
							if (status != null) {
								if (status.getNumLinesChanged() > 0) {
									b = true;
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return b;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			try {
				if(result){
					Toast.makeText(mContext, "联系人数据保存本地", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Writes only params[0] with createOrUpdate under the same lock as SaveLXRDatatoLocal; a null
	 * first element saves nothing and returns false, so no toast appears.
	 */
	public class SaveDatatoLocal extends AsyncTask<BafcMhjysjTable,Void,Boolean>{
		@Override
		protected Boolean doInBackground(BafcMhjysjTable... params) {
			boolean b = false;
			try {
				synchronized (WSJYDWInfoView.this) {
					if(params[0] != null){
						Dao.CreateOrUpdateStatus status = LDBHelper.createOrUpdate(mContext, BafcMhjysjTable.class, params[0]);
						if (status != null) {
							if (status.getNumLinesChanged() > 0) {
								b = true;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return b;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			try {
				if(result){
					Toast.makeText(mContext, "数据已保存至本地", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
