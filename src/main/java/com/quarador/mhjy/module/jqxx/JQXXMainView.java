/*
 * Shows one incident record, passed in as an EntityBean, in a form whose whole layout is built in
 * code inside a pull-to-refresh scroll view. The framework calls setParameter to store the bean,
 * init to build the views and register listeners, and refresh to fill the views through
 * setEditData, which then starts a refresh. Worker threads fetch response counts and the image
 * list from the server and post messages 100 to 103 to mHandler, whose handleMessage updates the
 * views on the handler's thread. Picked or captured photos are uploaded, logged through
 * AddImageTask, and on success the image list is reloaded. OnDestroy unregisters listeners and
 * nulls the fields that the workers check before posting.
 */
package com.quarador.mhjy.module.jqxx;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarador.LEAP.Base.IO.JSONSerializer;
import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.LEAP.Base.Objects.EntityBeanSet;
import com.quarador.LEAP.Base.Objects.UploadURI;
import com.quarador.android.FormParameter;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.GlobalEventCode;
import com.quarador.android.ILSMsgListener;
import com.quarador.android.LFView;
import com.quarador.android.UIManager;
import com.quarador.android.bafc.map.routeplan.RoutePlanActivity;
import com.quarador.android.listview_library_refrush.ILoadingLayout;
import com.quarador.android.listview_library_refrush.PullToRefreshBase;
import com.quarador.android.listview_library_refrush.PullToRefreshScrollView;
import com.quarador.android.util.UploadImageUtil;
import com.quarador.android.util.Util;
import com.quarador.android.widget.LFileChooser;
import com.quarador.android.widget.LoadingDialogView;
import com.quarador.mhjy.module.common.CommonTitleView;
import com.quarador.mhjy.module.common.view.CommonDialogView;
import com.quarador.mhjy.module.common.view.LImageView;
import com.quarador.mhjy.module.jqxx.map.MHJYJQXXMapView;
import com.quarador.mhjy.module.jqxx.util.AddPhotoItemView;
import com.quarador.mhjy.module.jqxx.view.JQFKView;
import com.quarador.mhjy.module.jqxx.view.JQTBItemLayoutView;
import com.quarador.mhjy.module.jqxx.view.LItemLayoutView;
import com.quarador.mhjy.module.jqxx.view.XHSTableListView;
import com.quarador.mhjy.module.jqxx.view.XYQKView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//详情列表
public class JQXXMainView extends LFView implements View.OnClickListener, LFileChooser.OnLFileChooserListener, PullToRefreshBase.OnRefreshListener, LImageView.OnSelectImageAfterAction, Handler.Callback, ILSMsgListener
{
	/**
	 * Phone number pulled from the cleaned address text by getNumber in setEditData; null when the
	 * text holds no run of five or more digits, and CallPhone then only shows a toast.
	 */
	private String Number;
	/**
	 * Incident id read from the bean; it keys the getrespone and getImgUrl calls, the route plan
	 * intent, the log bean and the forms opened from onClick.
	 */
	private String jid;
	/**
	 * Read from the bean in setEditData and passed on unchanged to XYQKView and JQFKView.
	 */
	private String wxxfz;
	private Context mContext = null;
	private LinearLayout bodyView = null;
	private LinearLayout backLayout = null;
	private LinearLayout rightLayout = null;
	/**
	 * Density multiplier for dp-to-pixel conversion: each size is written as (int) (n * mDensity),
	 * so 15dp at density 2.0 becomes 30 pixels; it stays 1 if init returns early.
	 */
	private float mDensity = 1;

	// 警情信息表格主体layout
	private LinearLayout bodyLayout = null;
	/**
	 * Scratch LayoutParams reused across initMenu: every view gets a freshly constructed instance
	 * assigned here just before it is set.
	 */
	private LinearLayout.LayoutParams params = null;
	/**
	 * Pull-to-refresh container; this view is its refresh listener, and message 103 ends the pull
	 * gesture through onRefreshComplete.
	 */
	private PullToRefreshScrollView pullToRefreshScrollView = null;

	// 案件编号--名称
	private LItemLayoutView lItemLayoutView_ajbh = null;
	private TextView textView_ajbh = null;
	private TextView textView_content_ajbh = null;
	/**
	 * Count label of this row; initMenu makes it INVISIBLE, which hides it but keeps its space in
	 * the row.
	 */
	private TextView textView_sz_ajbh = null;

	// 报警时间--名称
	private LItemLayoutView lItemLayoutView_bjsj = null;
	private TextView textView_bjsj = null;
	private TextView textView_content_bjsj = null;
	private TextView textView_sz_bjsj = null;

	// 主管中队--名称
	private LItemLayoutView lItemLayoutView_zgzd = null;
	private TextView textView_zgzd = null;
	private TextView textView_content_zgzd = null;
	private TextView textView_sz_zgzd = null;

	// 案发地址--内容
	private TextView textView_content_afdz = null;

	// 通知队伍--名称
	private LItemLayoutView lItemLayoutView_tzdw = null;
	private TextView textView_tzdw = null;
	private TextView textView_content_tzdw = null;
	/**
	 * Receives the total number of response entries from message 101.
	 */
	private TextView textView_sz_tzdw = null;

	// 响应队伍--名称
	private LItemLayoutView lItemLayoutView_xydw = null;
	private TextView textView_xydw = null;
	private TextView textView_content_xydw = null;
	/**
	 * Receives the number of response entries whose type is not "0" from message 101; onClick also
	 * reads its text as dwscount for XYQKView.
	 */
	private TextView textView_sz_xydw = null;

	// 拍照布局1--菜单
	private AddPhotoItemView addPhotoItemView_one = null;
	private ImageView imageView_header_delete_one = null;
	private ImageView imageView_photo_one = null;
	/**
	 * The row holding the four photo slots is built with visibility GONE, though regEvent still
	 * wires each slot's photo image to onClick.
	 */
	private ImageView imageView_addph_one = null;

	// 拍照布局2--菜单
	private AddPhotoItemView addPhotoItemView_two = null;
	private ImageView imageView_header_delete_two = null;
	private ImageView imageView_photo_two = null;
	private ImageView imageView_addph_two = null;

	// 拍照布局3--菜单
	private AddPhotoItemView addPhotoItemView_three = null;
	private ImageView imageView_header_delete_three = null;
	private ImageView imageView_photo_three = null;
	private ImageView imageView_addph_three = null;
	// 拍照布局4--菜单
	private AddPhotoItemView addPhotoItemView_four = null;
	private ImageView imageView_header_delete_four = null;
	private ImageView imageView_photo_four = null;
	private ImageView imageView_addph_four = null;

	// 查看周边建筑--菜单
	private TextView textView_zbjz = null;

	// 查看消火栓位置--菜单
	private TextView textView_xhswz = null;

	// 警情反馈--菜单
	private TextView textView_jqfk = null;

	// 基本情况--菜单
	private TextView textView_jbqk = null;

	// 出发--菜单
	private TextView textView_cf = null;

	// 增援--菜单
	private TextView textView_zy = null;

	// 待命--菜单
	private TextView textView_dm = null;

	/**
	 * Created on the first photo click and reused afterwards, so the settings applied at that
	 * first creation stay: if a slot click created it, a later imageView click still gets the
	 * .jpeg and .png suffixes as well.
	 */
	private LFileChooser lFileChooser = null;

	/**
	 * Set to 1 to 4 by the photo slot clicks and to 0 by the imageView click before the chooser
	 * opens.
	 */
	private int type = 0;

	private TextView textView_phonecall = null;

	/**
	 * Bean stored by setParameter; refresh fills the views from it and setBuilders hands it to
	 * JQTBItemLayoutView.
	 */
	private EntityBean data = null;

	/**
	 * Starts as "9" and is replaced in setEditData by the bean's processtype, or by "" when the
	 * key is missing.
	 */
	private String processtype = "9";
	/**
	 * Incident coordinates from gisp_x and gisp_y, defaulting to 0.0; the surrounding-buildings
	 * click treats endx == 0 as having no coordinates.
	 */
	private double endx = 0;
	private double endy = 0;
	/**
	 * Read from the bean and forwarded to JQFKView.
	 */
	private String viewtag = null;
	/**
	 * Gallery of downloaded images: getUrlAll clears it before each load and message 102 adds one
	 * image at a time.
	 */
	private LImageView lImageView = null;
	/**
	 * 50dp add-photo button, built GONE; its click opens the chooser unless index has reached 5.
	 */
	private ImageView imageView = null;
	/**
	 * Number of images logged successfully while this view lives; only AddImageTask raises it, and
	 * the imageView click refuses new photos from 5 on.
	 */
	private int index = 0;
	/**
	 * Bound to this view as its callback; OnDestroy sets it to null, and the worker threads test
	 * it before posting, so results that arrive later are dropped.
	 */
	private Handler mHandler = null;
	/**
	 * True while a getUrlAll worker is running. Set by the caller before the worker starts and
	 * cleared on that worker thread.
	 */
	private volatile boolean isDownloading = false;
	/**
	 * Created on first use and then reused by showQRDDUpdateSuccessDialog; OnDestroy drops it.
	 */
	private Dialog qrddsuccessDialog = null;

	/**
	 * Close button of the most recently built basic-information dialog.
	 */
	private ImageView imageView_close = null;

	/**
	 * One loading dialog shared by the response load, the image load, the upload and AddImageTask;
	 * each of those paths shows or cancels it, so one path can close a dialog another opened.
	 */
	private LoadingDialogView loadingDialog; // 加载页面dialog

	/**
	 * The loading dialog and handler are made here rather than in init, so they exist even when
	 * init returns early; the Handler binds to the looper of the thread that runs this
	 * constructor, which is where handleMessage runs.
	 */
	public JQXXMainView(Context context)
	{
		super(context);
		mContext = context;
		loadingDialog = new LoadingDialogView(mContext);
		mHandler = new Handler(this);
	}

	/**
	 * Tear-down: after the base class, listeners and the ILS message listener are removed, then
	 * fields are nulled so late worker results and callbacks skip their view and dialog work.
	 */
	@Override
	public void OnDestroy()
	{
		super.OnDestroy();
		regEvent(false);
		pullToRefreshScrollView = null;
		loadingDialog = null;
		bodyView = null;
		mHandler = null;
		qrddsuccessDialog = null;
	}

	/**
	 * Only stores the bean and its form level (0 when FormLevel is missing); a null bean leaves
	 * the previous data and level in place, and no view is touched until refresh.
	 */
	@Override
	public void setParameter(EntityBean data)
	{
		// 设置窗体等级
		if (data != null)
		{
			setFormLevel(data.getInt("FormLevel", 0));
			this.data = data;
		}
	}

	/**
	 * Does nothing until setParameter has stored a bean; setEditData then starts the loads, and
	 * the gallery gets a form level one above this form so the forms it opens stack on top.
	 */
	@Override
	public void refresh()
	{
		if (data != null)
		{
			setEditData(data);
			if (lImageView != null)
				lImageView.setFormLevel(getFormLevel() + 1);
		}
	}

	@Override
	public View getView()
	{
		return bodyView;
	}

	/**
	 * Must run before refresh, since setEditData uses the views built here; with no context it
	 * returns leaving bodyView null, so getView then returns null.
	 */
	@Override
	public void init()
	{
		try
		{
			if (mContext == null)
			{
				return;
			}
			// 记录屏幕密度
			mDensity = mContext.getResources().getDisplayMetrics().density;

			// 基础布局
			bodyView = new LinearLayout(mContext);
			if (bodyView != null)
			{
				// -1 is MATCH_PARENT, so the root fills its container in both directions.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
				bodyView.setLayoutParams(params);
				bodyView.setOrientation(LinearLayout.VERTICAL);
				bodyView.setBackgroundColor(Color.parseColor("#dcdcdc"));

				// 头布局
				CommonTitleView view = new CommonTitleView(mContext);
				// 设置头布局标题
				view.setTitleText("警情信息");
				view.getBackText().setVisibility(View.GONE);
				// The title's right image is replaced only when this asset is found; the right
				// layout becomes the button that opens XYQKView.
				Drawable drawable_righttop = FrameworkManager.getInstance().getDrawable(mContext, "mhjy_jqxx_response.png", 0, 0);
				if (drawable_righttop != null)
				{
					view.getTitleRightImage().setImageDrawable(drawable_righttop);
				}
				view.setBackgroundColor(Color.parseColor("#393a3f"));
				backLayout = view.getBackLayout();
				if (backLayout != null)
				{
					// 6dp side padding enlarges the back button's touch area; the back text itself
					// is hidden just above.
					backLayout.setPadding((int) (mDensity * 6), 0, (int) (mDensity * 6), 0);
				}
				rightLayout = view.getRightLayout();
				bodyView.addView(view);

				// 表格主体
				bodyLayout = new LinearLayout(mContext);
				if (bodyLayout != null)
				{
					LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(-1, -1);
					bodyLayout.setLayoutParams(params1);
					bodyLayout.setBackgroundColor(Color.WHITE);
					bodyLayout.setOrientation(LinearLayout.VERTICAL);
					bodyView.addView(bodyLayout);

					// initMenu runs only once bodyLayout is attached, since it adds the scroll
					// view into bodyLayout.
					initMenu();
				}
			}
			// Runs after the views exist so every listener can attach; a view that failed to build
			// is null and is skipped by regEvent's checks.
			regEvent(true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Builds the scrolling body from top to bottom: the order of the addView calls below is the
	 * order of the rows on screen, so moving a block moves its row.
	 */
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	private void initMenu()
	{
		if (bodyLayout == null)
		{
			return;
		}

		// 下拉刷新主体布局
		pullToRefreshScrollView = new PullToRefreshScrollView(mContext);
		if (pullToRefreshScrollView == null)
		{
			return;
		}
		// params is assigned inside the argument, so the check below tests the instance just given
		// to the scroll view.
		pullToRefreshScrollView.setLayoutParams(
				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		if (params == null)
		{
			return;
		}

		pullToRefreshScrollView.setOrientation(LinearLayout.VERTICAL);
		// Labels are set on the proxy returned for the first flag only, which is the pull-down
		// direction this form uses.
		ILoadingLayout loadingLayout = pullToRefreshScrollView.getLoadingLayoutProxy(true, false);
		loadingLayout.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
		loadingLayout.setReleaseLabel("放开刷新");// 刚开始释放时，显示的提示
		loadingLayout.setRefreshingLabel("正在加载");// 下拉刷新过程中的提示
		bodyLayout.addView(pullToRefreshScrollView);

		// 表格布局
		LinearLayout body = new LinearLayout(mContext);
		if (body == null)
		{
			return;
		}
		body.setLayoutParams(params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		if (params == null)
		{
			return;
		}
		body.setOrientation(LinearLayout.VERTICAL);
		// body is the only child of the scroll view; every row below is added to body, not to the
		// scroll view.
		pullToRefreshScrollView.addView(body);

		// 案件编号--名称
		lItemLayoutView_ajbh = new LItemLayoutView(mContext);
		if (lItemLayoutView_ajbh != null)
		{
			body.addView(lItemLayoutView_ajbh);
			lItemLayoutView_ajbh.setTextView_nameStr("案件编号");
			textView_ajbh = lItemLayoutView_ajbh.getTextView_name();
			textView_content_ajbh = lItemLayoutView_ajbh.getTextView_content();
			textView_sz_ajbh = lItemLayoutView_ajbh.getTextView_sz();
			textView_sz_ajbh.setVisibility(View.INVISIBLE);

		}

		// 报警时间--名称
		lItemLayoutView_bjsj = new LItemLayoutView(mContext);
		if (lItemLayoutView_bjsj != null)
		{
			body.addView(lItemLayoutView_bjsj);
			lItemLayoutView_bjsj.setTextView_nameStr("报警时间");
			textView_bjsj = lItemLayoutView_bjsj.getTextView_name();
			textView_content_bjsj = lItemLayoutView_bjsj.getTextView_content();
			textView_sz_bjsj = lItemLayoutView_bjsj.getTextView_sz();
			textView_sz_bjsj.setVisibility(View.INVISIBLE);

		}

		// 主管中队 --名称
		lItemLayoutView_zgzd = new LItemLayoutView(mContext);
		if (lItemLayoutView_zgzd != null)
		{
			body.addView(lItemLayoutView_zgzd);
			lItemLayoutView_zgzd.setTextView_nameStr("主管中队");
			textView_zgzd = lItemLayoutView_zgzd.getTextView_name();
			textView_content_zgzd = lItemLayoutView_zgzd.getTextView_content();
			textView_sz_zgzd= lItemLayoutView_zgzd.getTextView_sz();
			textView_sz_zgzd.setVisibility(View.INVISIBLE);
		}

		// 案发地址--内容
		LinearLayout linearLayout_afdz = new LinearLayout(mContext);
		if (linearLayout_afdz != null)
		{
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			if (params != null)
			{
				params.gravity = Gravity.CENTER;
				linearLayout_afdz.setLayoutParams(params);
				linearLayout_afdz.setOrientation(LinearLayout.HORIZONTAL);
				body.addView(linearLayout_afdz);
			}

			// 案发地址
			TextView textView_afdz = new TextView(mContext);
			if (textView_afdz != null)
			{
				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				if (params != null)
				{
					params.gravity = Gravity.CENTER;
					params.setMargins((int) (15 * mDensity), 0, (int) (15 * mDensity), 0);
					textView_afdz.setLayoutParams(params);
				}
				textView_afdz.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				textView_afdz.setTextSize(UIManager.getInstance().FontSize15);
				textView_afdz.setTextColor(Color.GRAY);
				textView_afdz.setText("案发地址");
				linearLayout_afdz.addView(textView_afdz);
			}

			// 内容
			textView_content_afdz = new TextView(mContext);
			if (textView_content_afdz != null)
			{
				// Zero width with weight 1 makes the address text take whatever width the label
				// and the call button leave.
				params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
				if (params != null)
				{
					params.weight = 1;
					params.setMargins((int) (15 * mDensity), 0, 0, 0);
					params.gravity = Gravity.CENTER;
					textView_content_afdz.setLayoutParams(params);
					linearLayout_afdz.addView(textView_content_afdz);

				}
				textView_content_afdz.setTextColor(Color.GRAY);
				textView_content_afdz.setTextSize(UIManager.getInstance().FontSize15);
			}

			// 拨打电话
			textView_phonecall = new TextView(mContext);
			if (textView_phonecall != null)
			{
				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				if (params != null)
				{
					params.leftMargin = (int) (10 * mDensity);
					params.rightMargin = (int) (10 * mDensity);
					params.gravity = Gravity.RIGHT;
					textView_phonecall.setLayoutParams(params);

					linearLayout_afdz.addView(textView_phonecall);
				}
				// 10dp padding on every side enlarges the call button's touch area beyond its
				// text.
				textView_phonecall.setPadding((int) (10 * mDensity), (int) (10 * mDensity), (int) (10 * mDensity), (int) (10 * mDensity));
				textView_phonecall.setText("【拨打】");
				textView_phonecall.setTextColor(Color.parseColor("#00A1E9"));
				textView_phonecall.setTextSize(UIManager.getInstance().FontSize15);
			}
		}

		// Divider built GONE, so it takes no space until made visible.
		View view_xian_00 = new View(mContext);
		if (view_xian_00 == null)
		{
			return;
		}
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (1 * mDensity));

		if (params != null)
		{
			params.topMargin = (int) (10 * mDensity);
			view_xian_00.setLayoutParams(params);
			view_xian_00.setVisibility(View.GONE);
			body.addView(view_xian_00);
			view_xian_00.setBackgroundColor(Color.parseColor("#dfdfdf"));

		}

		// 拍照信息--布局
		LinearLayout linearLayout_pzxx = new LinearLayout(mContext);
		if (linearLayout_pzxx == null)
		{
			return;
		}
		// 100dp high photo row; it is GONE, so the four slots below take no space either.
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (100 * mDensity));

		if (params != null)
		{
			params.gravity = Gravity.CENTER;
			params.topMargin = (int) (10 * mDensity);
			linearLayout_pzxx.setLayoutParams(params);
			linearLayout_pzxx.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout_pzxx.setVisibility(View.GONE);
			body.addView(linearLayout_pzxx);
		}

		// 照片信息
		TextView textView_pzxx = new TextView(mContext);
		if (textView_pzxx != null)
		{
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			if (params != null)
			{
				params.gravity = Gravity.CENTER;
				params.setMargins((int) (15 * mDensity), 0, (int) (15 * mDensity), 0);
				textView_pzxx.setLayoutParams(params);
			}
			textView_pzxx.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			textView_pzxx.setTextSize(UIManager.getInstance().FontSize15);
			textView_pzxx.setTextColor(Color.GRAY);
			textView_pzxx.setText("图片信息");
			linearLayout_pzxx.addView(textView_pzxx);
		}

		HorizontalScrollView horizontalScrollView = new HorizontalScrollView(mContext);
		if (horizontalScrollView == null)
		{
			return;
		}
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (100 * mDensity));

		if (params != null)
		{
			params.gravity = Gravity.CENTER;
			params.topMargin = (int) (10 * mDensity);
			horizontalScrollView.setLayoutParams(params);
			linearLayout_pzxx.addView(horizontalScrollView);

		}

		// 拍照布局容器
		LinearLayout linearLayout_addph_x = new LinearLayout(mContext);
		if (linearLayout_addph_x == null)
		{
			return;
		}
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		if (params != null)
		{
			params.gravity = Gravity.CENTER;
			linearLayout_addph_x.setLayoutParams(params);
			linearLayout_addph_x.setOrientation(LinearLayout.HORIZONTAL);
			horizontalScrollView.addView(linearLayout_addph_x);
		}

		// 拍照布局1--菜单
		addPhotoItemView_one = new AddPhotoItemView(mContext);
		if (addPhotoItemView_one != null)
		{
			// Zero width with weight 1 gives the four slots equal shares of the row.
			params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			if (params != null)
			{
				params.weight = 1;
				addPhotoItemView_one.setLayoutParams(params);
				linearLayout_addph_x.addView(addPhotoItemView_one);
			}
			addPhotoItemView_one.getTextview_zdgkt().setText("站点全貌1");
			imageView_addph_one = addPhotoItemView_one.getImageView_addph();
			imageView_photo_one = addPhotoItemView_one.getImageView_photo();
			imageView_header_delete_one = addPhotoItemView_one.getImageView_header_delete();
		}

		// 拍照布局2--菜单
		addPhotoItemView_two = new AddPhotoItemView(mContext);
		if (addPhotoItemView_two != null)
		{
			params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			if (params != null)
			{
				params.weight = 1;
				addPhotoItemView_two.setLayoutParams(params);
				linearLayout_addph_x.addView(addPhotoItemView_two);
			}
			addPhotoItemView_two.getTextview_zdgkt().setText("站点全貌2");
			imageView_addph_two = addPhotoItemView_two.getImageView_addph();
			imageView_photo_two = addPhotoItemView_two.getImageView_photo();
			imageView_header_delete_two = addPhotoItemView_two.getImageView_header_delete();

		}

		// 拍照布局3--菜单
		addPhotoItemView_three = new AddPhotoItemView(mContext);
		if (addPhotoItemView_three != null)
		{
			params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			if (params != null)
			{
				params.weight = 1;
				addPhotoItemView_three.setLayoutParams(params);
				linearLayout_addph_x.addView(addPhotoItemView_three);
			}
			addPhotoItemView_three.getTextview_zdgkt().setText("站点全貌3");
			imageView_addph_three = addPhotoItemView_three.getImageView_addph();
			imageView_photo_three = addPhotoItemView_three.getImageView_photo();
			imageView_header_delete_three = addPhotoItemView_three.getImageView_header_delete();
		}

		// 拍照布局4--菜单
		addPhotoItemView_four = new AddPhotoItemView(mContext);
		if (addPhotoItemView_four != null)
		{
			params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			if (params != null)
			{
				params.weight = 1;
				addPhotoItemView_four.setLayoutParams(params);
				linearLayout_addph_x.addView(addPhotoItemView_four);
			}
			addPhotoItemView_four.getTextview_zdgkt().setText("站点全貌4");
			imageView_addph_four = addPhotoItemView_four.getImageView_addph();
			imageView_photo_four = addPhotoItemView_four.getImageView_photo();
			imageView_header_delete_four = addPhotoItemView_four.getImageView_header_delete();
		}

		View view_xian_0 = new View(mContext);
		if (view_xian_0 == null)
		{
			return;
		}
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (1 * mDensity));

		if (params != null)
		{
			params.topMargin = (int) (10 * mDensity);
			view_xian_0.setLayoutParams(params);
			body.addView(view_xian_0);
			view_xian_0.setBackgroundColor(Color.parseColor("#dfdfdf"));

		}

		// 图片信息布局
		final LinearLayout linearLayout_sxjk = new LinearLayout(mContext);
		if (linearLayout_sxjk == null)
		{
			return;
		}
		// -1 is MATCH_PARENT; the image row is 100dp high with 10dp above and below.
		params = new LinearLayout.LayoutParams(-1, (int) (100 * mDensity));
		if (params != null)
		{
			params.topMargin = (int) (10 * mDensity);
			params.bottomMargin = (int) (10 * mDensity);
			params.gravity = Gravity.CENTER;
			linearLayout_sxjk.setLayoutParams(params);
			linearLayout_sxjk.setVisibility(View.VISIBLE);
			linearLayout_sxjk.setOrientation(LinearLayout.HORIZONTAL);
			body.addView(linearLayout_sxjk);
		}

		// 图片信息
		TextView textView_jkxx = new TextView(mContext);
		if (textView_jkxx != null)
		{
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			if (params != null)
			{
				params.gravity = Gravity.CENTER;
				params.setMargins((int) (15 * mDensity), 0, (int) (15 * mDensity), 0);
				textView_jkxx.setLayoutParams(params);
			}
			textView_jkxx.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			textView_jkxx.setTextSize(UIManager.getInstance().FontSize15);
			textView_jkxx.setTextColor(Color.GRAY);
			textView_jkxx.setText("图片信息");
			linearLayout_sxjk.addView(textView_jkxx);
		}

		lImageView = new LImageView(mContext);
		if (lImageView != null)
		{
			params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
			if (params != null)
			{
				params.topMargin = (int) (10 * mDensity);
				params.weight = 1;
				lImageView.setLayoutParams(params);
				linearLayout_sxjk.addView(lImageView);
			}

			// The gallery is limited to 8 images by setMaxLength and reports selections back to
			// selectImageAfterAction.
			lImageView.setMaxLength(8);
			lImageView.setType(0);
			lImageView.setTopViewVisibility(View.VISIBLE);
			lImageView.setToFile(false, true);
			lImageView.setOrientation(LinearLayout.HORIZONTAL);
			lImageView.setEndImageVisibility(View.GONE);
			lImageView.setGravity(Gravity.CENTER);
			lImageView.setSelectImageAfterAction(this);
			// The end image is shown only when this asset is found; otherwise it stays GONE from
			// the call above.
			Drawable drawable = FrameworkManager.getInstance().getDrawable(mContext, "mhjy_jqxx_addphoto.png",0,0);
			if (drawable != null)
			{
				lImageView.setEndImage(drawable, 0, 0);
				lImageView.setEndImageVisibility(View.VISIBLE);
			}
		}

		// 50dp add-photo button with an 18dp icon; built GONE, so it is not visible unless other
		// code shows it.
		imageView = new ImageView(mContext);
		if (imageView != null)
		{
			params = new LinearLayout.LayoutParams((int) (mDensity * 50), (int) (mDensity * 50));
			if (params != null)
			{
				params.rightMargin = (int) (10 * mDensity);
				params.gravity = Gravity.CENTER;
				imageView.setLayoutParams(params);
				imageView.setVisibility(View.GONE);

				Drawable drawable = FrameworkManager.getInstance().getDrawable(mContext, "mhjy_jqxx_addphoto.png", (int) (18 * mDensity),
						(int) (18 * mDensity));
				if (drawable != null)
				{
					imageView.setImageDrawable(drawable);
				}
				linearLayout_sxjk.addView(imageView);
			}
		}

		View view_xian_sxjk = new View(mContext);
		if (view_xian_sxjk == null)
		{
			return;
		}
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (1 * mDensity));

		if (params != null)
		{
			params.topMargin = (int) (10 * mDensity);
			view_xian_sxjk.setLayoutParams(params);
			view_xian_sxjk.setVisibility(View.VISIBLE);
			body.addView(view_xian_sxjk);
			view_xian_sxjk.setBackgroundColor(Color.parseColor("#dfdfdf"));

		}

		// 周边建筑--菜单
		LinearLayout linearLayout_zbjz = new LinearLayout(mContext);
		if (linearLayout_zbjz == null)
		{
			return;
		}
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (60 * mDensity));

		if (params != null)
		{
			params.topMargin = (int) (10 * mDensity);
			params.gravity = Gravity.CENTER;
			linearLayout_zbjz.setLayoutParams(params);
			linearLayout_zbjz.setOrientation(LinearLayout.HORIZONTAL);
			body.addView(linearLayout_zbjz);
		}

		// 周边情况
		TextView textView_zbjk = new TextView(mContext);
		if (textView_zbjk != null)
		{
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			if (params != null)
			{
				params.gravity = Gravity.CENTER;
				params.setMargins((int) (15 * mDensity), 0, (int) (15 * mDensity), 0);
				textView_zbjk.setLayoutParams(params);
			}
			textView_zbjk.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			textView_zbjk.setTextSize(UIManager.getInstance().FontSize15);
			textView_zbjk.setTextColor(Color.GRAY);
			textView_zbjk.setText("周边情况");
			linearLayout_zbjz.addView(textView_zbjk);
		}

		// 周边建筑
		textView_zbjz = new TextView(mContext);
		if (textView_zbjz != null)
		{
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			if (params != null)
			{
				params.gravity = Gravity.CENTER;
				params.setMargins((int) (15 * mDensity), 0, (int) (15 * mDensity), 0);
				textView_zbjz.setLayoutParams(params);
			}
			textView_zbjz.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			textView_zbjz.setTextSize(UIManager.getInstance().FontSize14);
			textView_zbjz.setPadding((int) (15 * mDensity), (int) (10 * mDensity), (int) (15 * mDensity), (int) (10 * mDensity));
			textView_zbjz.setTextColor(Color.RED);

			// Outlined style: white fill, 1dp red border and 4dp corners, while the feedback and
			// basic-information buttons use a red fill.
			GradientDrawable myGrad = new GradientDrawable();
			myGrad.setColor(Color.parseColor("#ffffff"));
			myGrad.setCornerRadius((int) (4 * mDensity));
			myGrad.setStroke((int) (1 * mDensity), Color.parseColor("#EA100f"));
			textView_zbjz.setBackground(myGrad);
			textView_zbjz.setText("周边建筑");
			linearLayout_zbjz.addView(textView_zbjz);

		}

		// 消火栓位置
		textView_xhswz = new TextView(mContext);
		if (textView_xhswz != null)
		{
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			if (params != null)
			{
				params.gravity = Gravity.CENTER;
				params.setMargins((int) (15 * mDensity), 0, (int) (15 * mDensity), 0);
				textView_xhswz.setLayoutParams(params);
			}
			textView_xhswz.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			textView_xhswz.setTextSize(UIManager.getInstance().FontSize14);
			textView_xhswz.setTextColor(Color.RED);

			textView_xhswz.setPadding((int) (15 * mDensity), (int) (10 * mDensity), (int) (15 * mDensity), (int) (10 * mDensity));
			GradientDrawable myGrad = new GradientDrawable();
			myGrad.setColor(Color.parseColor("#ffffff"));
			myGrad.setCornerRadius((int) (4 * mDensity));
			myGrad.setStroke((int) (1 * mDensity), Color.parseColor("#EA100f"));
			textView_xhswz.setBackground(myGrad);
			textView_xhswz.setText("消火栓位置");
			linearLayout_zbjz.addView(textView_xhswz);

		}

		View view_xian_01 = new View(mContext);
		if (view_xian_01 == null)
		{
			return;
		}
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (1 * mDensity));

		if (params != null)
		{
			params.topMargin = (int) (10 * mDensity);

			view_xian_01.setLayoutParams(params);
			body.addView(view_xian_01);
			view_xian_01.setBackgroundColor(Color.parseColor("#dfdfdf"));
		}

		// 警情反馈--布局
		LinearLayout linearLayout_jqfk = new LinearLayout(mContext);
		if (linearLayout_jqfk == null)
		{
			return;
		}
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (60 * mDensity));

		if (params != null)
		{
			params.topMargin = (int) (10 * mDensity);
			params.gravity = Gravity.CENTER;
			linearLayout_jqfk.setLayoutParams(params);
			linearLayout_jqfk.setOrientation(LinearLayout.HORIZONTAL);
			body.addView(linearLayout_jqfk);
		}

		// 警情反馈
		TextView textView_zhhxx = new TextView(mContext);
		if (textView_zhhxx != null)
		{
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			if (params != null)
			{
				params.gravity = Gravity.CENTER;
				params.setMargins((int) (15 * mDensity), 0, (int) (15 * mDensity), 0);
				textView_zhhxx.setLayoutParams(params);
			}
			textView_zhhxx.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			textView_zhhxx.setTextSize(UIManager.getInstance().FontSize15);
			textView_zhhxx.setTextColor(Color.GRAY);
			textView_zhhxx.setText("警情反馈");
			linearLayout_jqfk.addView(textView_zhhxx);
		}

		// 警情反馈--菜单
		textView_jqfk = new TextView(mContext);
		if (textView_jqfk != null)
		{
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			if (params != null)
			{
				params.gravity = Gravity.CENTER;
				params.setMargins((int) (15 * mDensity), 0, (int) (15 * mDensity), 0);
				textView_jqfk.setLayoutParams(params);
			}
			textView_jqfk.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			textView_jqfk.setTextSize(UIManager.getInstance().FontSize14);
			textView_jqfk.setTextColor(Color.WHITE);
			textView_jqfk.setPadding((int) (15 * mDensity), (int) (10 * mDensity), (int) (15 * mDensity), (int) (10 * mDensity));
			GradientDrawable myGrad = new GradientDrawable();
			myGrad.setColor(Color.parseColor("#EA100f"));
			myGrad.setCornerRadius((int) (4 * mDensity));
			myGrad.setStroke((int) (1 * mDensity), Color.parseColor("#EA100f"));
			textView_jqfk.setBackground(myGrad);
			textView_jqfk.setText("警情反馈");
			linearLayout_jqfk.addView(textView_jqfk);

		}

		// 基本情况--菜单
		textView_jbqk = new TextView(mContext);
		if (textView_jbqk != null)
		{
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			if (params != null)
			{
				params.gravity = Gravity.CENTER;
				params.setMargins((int) (15 * mDensity), 0, (int) (15 * mDensity), 0);
				textView_jbqk.setLayoutParams(params);
			}
			textView_jbqk.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			textView_jbqk.setTextSize(UIManager.getInstance().FontSize14);
			textView_jbqk.setTextColor(Color.WHITE);
			textView_jbqk.setPadding((int) (15 * mDensity), (int) (10 * mDensity), (int) (15 * mDensity), (int) (10 * mDensity));
			GradientDrawable myGrad = new GradientDrawable();
			myGrad.setColor(Color.parseColor("#EA100f"));
			myGrad.setCornerRadius((int) (4 * mDensity));
			myGrad.setStroke((int) (1 * mDensity), Color.parseColor("#EA100f"));
			textView_jbqk.setBackground(myGrad);
			textView_jbqk.setText("基本情况");
			linearLayout_jqfk.addView(textView_jbqk);

		}

		View view_xian_1 = new View(mContext);
		if (view_xian_1 == null)
		{
			return;
		}
		// This divider is 5dp high instead of 1dp, marking the boundary between the menu rows and
		// the team counts.
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (5 * mDensity));
		if (params != null)
		{
			params.topMargin = (int) (10 * mDensity);
			view_xian_1.setLayoutParams(params);
			body.addView(view_xian_1);
			view_xian_1.setBackgroundColor(Color.parseColor("#dfdfdf"));

		}

		// 通知队伍--名称
		lItemLayoutView_tzdw = new LItemLayoutView(mContext);
		if (lItemLayoutView_tzdw != null)
		{
			body.addView(lItemLayoutView_tzdw);
			lItemLayoutView_tzdw.setTextView_nameStr("通知队伍数");
			textView_tzdw = lItemLayoutView_tzdw.getTextView_name();
			textView_content_tzdw = lItemLayoutView_tzdw.getTextView_content();
			textView_sz_tzdw = lItemLayoutView_tzdw.getTextView_sz();
			// Count labels stay VISIBLE here because handleMessage writes the team counts into
			// them.
			textView_sz_tzdw.setVisibility(View.VISIBLE);
		}

		// 响应队伍--名称
		lItemLayoutView_xydw = new LItemLayoutView(mContext);
		if (lItemLayoutView_xydw != null)
		{
			body.addView(lItemLayoutView_xydw);
			lItemLayoutView_xydw.setTextView_nameStr("响应队伍数");
			textView_xydw = lItemLayoutView_xydw.getTextView_name();
			textView_content_xydw = lItemLayoutView_xydw.getTextView_content();
			textView_sz_xydw = lItemLayoutView_xydw.getTextView_sz();
			textView_sz_xydw.setVisibility(View.VISIBLE);
		}

		// 出发
		textView_cf = new TextView(mContext);
		// The three decision buttons each close the form after a broadcast; setEditData hides all
		// three when the bean's type is 1.
		if (textView_cf != null)
		{
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			params.setMargins((int) (20 * mDensity), (int) (20 * mDensity), (int) (20 * mDensity), (int) (10 * mDensity));
			textView_cf.setLayoutParams(params);
			textView_cf.setGravity(Gravity.CENTER);
			textView_cf.setMinimumHeight((int) (50 * mDensity));
			textView_cf.setTextColor(Color.WHITE);
			textView_cf.setText("属于本辖区，出发");
			textView_cf.setGravity(Gravity.CENTER);
			GradientDrawable myGrad = new GradientDrawable();
			myGrad.setColor(Color.parseColor("#EA100f"));
			myGrad.setCornerRadius((int) (8 * mDensity));
			myGrad.setStroke((int) (1 * mDensity), Color.parseColor("#EA100f"));
			textView_cf.setBackground(myGrad);
			textView_cf.setTextSize(UIManager.getInstance().FontSize15);
			body.addView(textView_cf);
		}

		// 增援
		textView_zy = new TextView(mContext);
		if (textView_zy != null)
		{
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			params.setMargins((int) (20 * mDensity), (int) (0 * mDensity), (int) (20 * mDensity), 0);
			textView_zy.setLayoutParams(params);
			textView_zy.setGravity(Gravity.CENTER);

			textView_zy.setMinimumHeight((int) (50 * mDensity));
			textView_zy.setTextColor(Color.WHITE);
			textView_zy.setGravity(Gravity.CENTER);
			textView_zy.setText("不属于本辖区，增援");
			GradientDrawable myGrad = new GradientDrawable();
			myGrad.setColor(Color.parseColor("#EA100f"));
			myGrad.setCornerRadius((int) (8 * mDensity));
			myGrad.setStroke((int) (1 * mDensity), Color.parseColor("#EA100f"));
			textView_zy.setBackground(myGrad);
			textView_zy.setTextSize(UIManager.getInstance().FontSize15);
			body.addView(textView_zy);
		}

		// 待命
		textView_dm = new TextView(mContext);
		if (textView_dm != null)
		{
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			params.setMargins((int) (20 * mDensity), (int) (20 * mDensity), (int) (20 * mDensity), (int) (10 * mDensity));
			textView_dm.setLayoutParams(params);
			textView_dm.setGravity(Gravity.CENTER);
			textView_dm.setMinimumHeight((int) (50 * mDensity));
			textView_dm.setTextColor(Color.WHITE);
			textView_dm.setGravity(Gravity.CENTER);
			textView_dm.setText("不属于本辖区，待命");
			GradientDrawable myGrad = new GradientDrawable();
			myGrad.setColor(Color.parseColor("#00A1E9"));
			myGrad.setCornerRadius((int) (8 * mDensity));
			myGrad.setStroke((int) (1 * mDensity), Color.parseColor("#00A1E9"));
			textView_dm.setBackground(myGrad);

			textView_dm.setTextSize(UIManager.getInstance().FontSize15);
			body.addView(textView_dm);
		}

	}

	/**
	 * One method both attaches and detaches: true sets this view as every click, refresh and ILS
	 * message listener, and false passes null to the same setters, so a view added to one list
	 * must be added to the other as well.
	 */
	private void regEvent(boolean flag)
	{
		if (backLayout != null)
		{
			backLayout.setOnClickListener(flag ? this : null);
		}
		if (rightLayout != null)
		{
			rightLayout.setOnClickListener(flag ? this : null);

		}

		if (pullToRefreshScrollView != null)
		{
			pullToRefreshScrollView.setOnRefreshListener(flag ? this : null);
		}

		if (textView_zbjz != null)
		{
			textView_zbjz.setOnClickListener(flag ? this : null);
		}
		if (textView_xhswz != null)
		{
			textView_xhswz.setOnClickListener(flag ? this : null);
		}
		if (textView_content_afdz != null)
		{
			textView_content_afdz.setOnClickListener(flag ? this : null);
		}
		if (textView_jqfk != null)
		{
			textView_jqfk.setOnClickListener(flag ? this : null);
		}
		if (textView_jbqk != null)
		{
			textView_jbqk.setOnClickListener(flag ? this : null);
		}
		if (textView_phonecall != null)
		{
			textView_phonecall.setOnClickListener(flag ? this : null);
		}
		if (textView_cf != null)
		{
			textView_cf.setOnClickListener(flag ? this : null);
		}
		if (textView_zy != null)
		{
			textView_zy.setOnClickListener(flag ? this : null);
		}
		if (textView_dm != null)
		{
			textView_dm.setOnClickListener(flag ? this : null);
		}
		if (imageView_photo_one != null)
		{
			imageView_photo_one.setOnClickListener(flag ? this : null);
		}
		if (imageView_photo_two != null)
		{
			imageView_photo_two.setOnClickListener(flag ? this : null);
		}

		if (imageView_photo_three != null)
		{
			imageView_photo_three.setOnClickListener(flag ? this : null);
		}
		if (imageView_photo_four != null)
		{
			imageView_photo_four.setOnClickListener(flag ? this : null);
		}
		if (imageView != null)
		{
			imageView.setOnClickListener(flag ? this : null);
		}

		// onLSMsg only receives framework messages while this registration is in place.
		if (flag)
		{
			this.addILSMsgListener(this);
		}
		else
		{
			this.removeILSMsgListener(this);
		}
	}

	/**
	 * Copies the bean into fields and views; missing strings default to "" and coordinates to 0.0,
	 * and any exception is only logged, leaving the rows filled so far.
	 */
	private void setEditData(EntityBean bean)
	{
		try
		{
			jid = bean.getString("jid", "");
			endx = bean.getDouble("gisp_x", 0.0);
			endy = bean.getDouble("gisp_y", 0.0);
			wxxfz = bean.getString("wxxfz", "");
			processtype = bean.getString("processtype", "");
			// 案件编号--名称
			lItemLayoutView_ajbh.getTextView_content().setText(bean.getString("ajbh", ""));
			// The alarm time is cut to its first 19 characters, the length of "yyyy-MM-dd
			// HH:mm:ss", so a 21-character value ending in ".0" loses the fraction.
			String bjsj = bean.getString("bjsj", "");
			// 报警时间--名称
			lItemLayoutView_bjsj.getTextView_content().setText(bjsj.length() > 19 ? bjsj.substring(0, 19) : bjsj);
			// 主管中队--名称
			lItemLayoutView_zgzd.getTextView_content().setText(bean.getString("zgzd", ""));
			// 案发详情--内容
			String ajxq = bean.getString("ajxq", "");
			// Each status tag is removed together with its trailing space, and the newlines
			// appended after each step are stripped again by trim: "[已到达] A路5号" becomes
			// "A路5号\n\n\n" and then "A路5号".
			if (ajxq != null)
			{
				ajxq = ajxq.replace("[未响应] ", "");
				ajxq = ajxq + "\n";
				ajxq = ajxq.replace("[已到达] ", "");
				ajxq = ajxq + "\n";
				ajxq = ajxq.replace("[不属于本辖区] ", "");
				ajxq = ajxq + "\n";
			}
			// 案发详情--内容
			textView_content_afdz.setText(ajxq.trim());
			// The number is searched in the cleaned, trimmed text, so digits inside the removed
			// tags are never picked up.
			Number = getNumber(ajxq.trim());
			viewtag = bean.getString("viewtag", "");
			// Type 1 hides the three decision buttons and loads the team counts; any other type
			// keeps the buttons and hides both count rows instead.
			if (bean.getInteger("type", 0) == 1)
			{
				textView_cf.setVisibility(View.GONE);
				textView_zy.setVisibility(View.GONE);
				textView_dm.setVisibility(View.GONE);
				getResponseAll();
			}
			else
			{
				lItemLayoutView_tzdw.setVisibility(View.GONE);
				lItemLayoutView_xydw.setVisibility(View.GONE);
			}
			// Triggers the first load without a pull gesture; onRefresh calls getResponseAll as
			// well, so for type 1 the response request is sent twice.
			onRefresh(pullToRefreshScrollView);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the response list for jid on a new thread and posts it as message 101; the loading
	 * dialog shown here is closed only by message 103 from getUrlAll, and a failed call posts
	 * nothing.
	 */
	private void getResponseAll()
	{
		try
		{

			if (loadingDialog != null)
			{
				loadingDialog.showDialog("加载中...");
			}
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						// Blocking server call, which is why it runs off the handler's thread.
						EntityBeanSet result = Global.getInstance().call("getrespone", EntityBeanSet.class, jid);
						if (mHandler != null)
						{
							Message msg = mHandler.obtainMessage();
							msg.what = 101;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}).start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reloads the gallery from the server on a worker thread; the type rides in message 100, where
	 * 1 shows an image-loading dialog. A call made while a load is still running returns at once
	 * and is not queued, so its type is dropped.
	 */
	private void getUrlAll(final int type)
	{
		try
		{
			if (!isDownloading)
			{
				isDownloading = true;
				if (lImageView != null)
				{
					// Cleared on the calling thread before the worker starts, so the gallery is
					// empty until messages 102 refill it.
					lImageView.clearData();
				}
				new Thread(new Runnable()
				{
					String name = null;

					@Override
					public void run()
					{
						try
						{
							if (mHandler != null)
							{
								Message msg = mHandler.obtainMessage();
								msg.what = 100;
								msg.obj = type;
								mHandler.sendMessage(msg);
							}
							EntityBean[] result = Global.getInstance().call("getImgUrl", EntityBean[].class, jid);
							// Each entry whose mphoto has at least 10 characters yields one
							// message 102; shorter entries are skipped and send nothing.
							if (result != null && result.length > 0)
							{
								for (int i = 0; i < result.length; i++)
								{
									if (result[i].getString("mphoto").length() >= 10)
									{
										EntityBean bean = new EntityBean();
										// mphoto is a serialized UploadURI: its name becomes the
										// file name and, together with its path, the download URL.
										String ImageName = getDownLoadFilename(result[i].getString("mphoto"));
										String title = result[i].getString("role");

										String imgUrl = getDownLoadUrl(result[i].getString("mphoto"));
										if (imgUrl != null && !"".equals(imgUrl))
										{
											// The last URL segment is the cache key: a file with
											// that name in the external mhjy/image folder is used
											// as is, without downloading.
											name = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
											if (name != null && !"".equals(name))
											{
												// 检查文件是否存在
												File file = new File("" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/mhjy/image", name);
												if (!file.exists())
												{
													Bitmap bitmap = Util.downloadBitmap(imgUrl);
													if (bitmap != null)
													{
														File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "mhjy/image");
														if (!path.exists())
														{
															path.mkdirs();
														}
														// A name lacking ".jpg" gets it appended, so "a1" is
														// stored as "a1.jpg".
														if (!ImageName.endsWith(".jpg"))
														{
															ImageName = ImageName + ".jpg";
														}
														File image = new File(path, ImageName);
														// The image is written only when its canonical path
														// lies under the image folder; a name such as
														// "../a1" resolves outside it, is not saved, and
														// leaves bean empty.
														if (isInsideFolder(path, image))
														{
															if (!image.exists())
															{
																try
																{
																	// A failed create is only logged; the save below
																	// still runs and decides whether the path is
																	// recorded.
																	image.createNewFile();
																}
																catch (IOException e)
																{
																	e.printStackTrace();
																}
															}
															// The bitmap is scaled by compressImage with 400 and
															// 600 and saved at quality 60; path and title go
															// into bean only when the save reports success.
															if (Util.saveBmpToSd(com.quarador.mhjy.module.common.util.Util.compressImage(bitmap, 400, 600), image.getPath(), 60))
															{
																if (bitmap != null)
																{
																	bean.set("path", image.getPath());
																	bean.set("imgtitle", title);
																}
															}
														}
													}
												}
												else
												{
													bean.set("path", file.getPath());
													bean.set("imgtitle", title);
												}
											}
										}
										// Posted for every entry that passed the length check,
										// even when the download or save failed and bean holds
										// neither key.
										if (mHandler != null)
										{
											Message msg = mHandler.obtainMessage();
											msg.what = 102;
											msg.obj = bean;
											mHandler.sendMessage(msg);
										}
									}
								}
							}

						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						finally
						{
							// Runs after success and after exceptions alike: clearing the flag
							// here lets the next getUrlAll start, and message 103 ends the pull
							// gesture and closes the loading dialog.
							isDownloading = false;
							if (mHandler != null)
							{
								mHandler.sendEmptyMessage(103);
							}
						}
					}
				}).start();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// 取出文本中第一段至少5位的连续数字
	private String getNumber(String Str)
	{
		// Finds the first window of 5 characters that are all digits, then grows the match one
		// character at a time until it stops being numeric. For "ab1234567c" the window opens at
		// index 2, the match fails at j = 8 and substring(2, 9) returns "1234567"; for "ab12345"
		// the inner loop runs out and substring(2, 7) returns "12345". Text shorter than 5
		// characters, including "", returns null.
		int length = Str.length();
		for (int i = 0; i <= length - 5; i++)
		{
			if (!isNumeric(Str.substring(i, i + 5)))
			{
				continue;
			}
			else
			{
				for (int j = 0; j < length - i + 1; j++)
				{
					// j starts at 0, and the empty substring matches, so the first real test
					// happens at j = 1.
					if (isNumeric(Str.substring(i, i + j)))
					{
					}
					else
					{
						return Str.substring(i, i + j - 1);
					}
				}
				return Str.substring(i, length);
			}
		}
		return null;
	}

	/**
	 * "[0-9]*" accepts only ASCII digits and also matches the empty string, so isNumeric("") is
	 * true; getNumber's inner loop relies on that at j = 0.
	 */
	public boolean isNumeric(String str)
	{
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (!isNum.matches())
		{
			return false;
		}
		return true;
	}

	/**
	 * Dispatches by comparing the clicked view with the stored views; every branch runs inside one
	 * try, so a failure is only logged.
	 */
	@Override
	public void onClick(final View v)
	{
		try
		{
			if (v == backLayout)
			{
				closeForm();
			}

			else if (v == rightLayout)
			{
				// The responding-teams form gets the count as the text currently shown, which is
				// empty until message 101 has arrived.
				XYQKView xyqkView = new XYQKView(mContext);
				EntityBean bean = new EntityBean();
				bean.set("jid", jid);
				bean.set("dwscount", lItemLayoutView_xydw.getTextView_sz().getText().toString());
				bean.set("wxxfz", wxxfz);
				xyqkView.setBean(bean);
				FrameworkManager.getInstance().showForm(mContext, xyqkView, getFormLevel() + 1);
			}
			else if (v == textView_zbjz)
			{
				// Only endx is tested, so coordinates with x = 0 and y not zero count as missing.
				if (endx == 0)
				{
					Toast.makeText(mContext, "没有坐标", Toast.LENGTH_SHORT).show();
				}
				else
				{
					EntityBean bean = new EntityBean();
					bean.set("gisp_x", endx);
					bean.set("gisp_y", endy);
					MHJYJQXXMapView mhjyjqxxMapView = new MHJYJQXXMapView(mContext, bean);
					FrameworkManager.getInstance().showForm(mContext, mhjyjqxxMapView, getFormLevel() + 1);
				}

			}
			else if (v == textView_phonecall)
			{
				CallPhone();
			}
			else if (v == textView_xhswz)
			{
				// The hydrant list opens even without coordinates and then receives 0.0 for both.
				EntityBean bean = new EntityBean();
				bean.set("gisp_x", endx);
				bean.set("gisp_y", endy);
				XHSTableListView xhsTableListView = new XHSTableListView(mContext);
				xhsTableListView.setGetBean(bean);
				FrameworkManager.getInstance().showForm(mContext, xhsTableListView, getFormLevel() + 1);
			}
			else if (v == textView_jqfk)
			{
				// The feedback form gets the values as displayed, that is the 19-character alarm
				// time and the cleaned address, plus type 0.
				EntityBean bean = new EntityBean();
				bean.set("jid", jid);
				bean.set("bjsj", lItemLayoutView_bjsj.getTextView_content().getText().toString());
				bean.set("ajbh", lItemLayoutView_ajbh.getTextView_content().getText().toString());
				bean.set("zgzd", lItemLayoutView_zgzd.getTextView_content().getText().toString());
				bean.set("ajxq", textView_content_afdz.getText().toString());
				bean.set("wxxfz", wxxfz);
				bean.set("type", 0);
				bean.set("gisp_x", endx);
				bean.set("gisp_y", endy);
				bean.set("viewtag", viewtag);
				JQFKView jqforms = new JQFKView(mContext);
				jqforms.setBean(bean);
				FrameworkManager.getInstance().showForm(mContext, jqforms, getFormLevel() + 1);
			}
			else if (v == textView_jbqk)
			{
				setBuilders();
			}
			else if (v == textView_cf)
			{
				// Each decision broadcasts FormClose with its own tag string and then closes this
				// form; the receiver can tell the choices apart only by those strings, so they
				// must not change on one side alone.
				FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.FormClose, "com.quarador.mhjy.module.jqxx.JQXXMainView.cfrefresh");
				closeForm();
			}
			else if (v == textView_zy)
			{
				FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.FormClose, "com.quarador.mhjy.module.jqxx.JQXXMainView.zyrefresh");
				closeForm();
			}
			else if (v == textView_dm)
			{
				FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.FormClose, "com.quarador.mhjy.module.jqxx.JQXXMainView.dmrefresh");
				closeForm();
			}
			else if (v == textView_content_afdz)
			{
				// Navigation starts only from the positive button; cancelling just closes the
				// prompt.
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("提示信息");
				builder.setMessage("点击案发地址进入导航系统不作出发记录，是否确认进入导航?");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						try
						{
							routePlan();
							dialog.cancel();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.cancel();
					}
				});
				builder.create().show();
			}
			else if (v == imageView_photo_one)
			{
				// Each slot click records its slot number in type, creates the chooser if needed
				// (single selection, 600x800, quality 70) and shows it one form level above this
				// one.
				type = 1;
				if (lFileChooser == null)
				{
					lFileChooser = new LFileChooser(mContext);
					if (lFileChooser != null)
					{
						lFileChooser.addFileSuffixName(".jpeg");
						lFileChooser.addFileSuffixName(".jpg");
						lFileChooser.addFileSuffixName(".png");

						lFileChooser.setPictureSize(600, 800);
						lFileChooser.setPictureQuality(70);
						lFileChooser.setToFile(false, true);
						lFileChooser.setListener(this);
						lFileChooser.setMaxSeleteNumber(1);
					}
				}
				if (lFileChooser != null)
				{
					FrameworkManager.getInstance().showForm(mContext, lFileChooser, getFormLevel() + 1);
				}
			}
			else if (v == imageView_photo_two)
			{
				type = 2;
				if (lFileChooser == null)
				{
					lFileChooser = new LFileChooser(mContext);
					if (lFileChooser != null)
					{
						lFileChooser.addFileSuffixName(".jpeg");
						lFileChooser.addFileSuffixName(".jpg");
						lFileChooser.addFileSuffixName(".png");
						lFileChooser.setPictureSize(600, 800);
						lFileChooser.setPictureQuality(70);
						lFileChooser.setToFile(false, true);
						lFileChooser.setListener(this);
						lFileChooser.setMaxSeleteNumber(1);
					}
				}
				if (lFileChooser != null)
				{
					FrameworkManager.getInstance().showForm(mContext, lFileChooser, getFormLevel() + 1);
				}
			}
			else if (v == imageView_photo_three)
			{
				type = 3;
				if (lFileChooser == null)
				{
					lFileChooser = new LFileChooser(mContext);
					if (lFileChooser != null)
					{
						lFileChooser.addFileSuffixName(".jpeg");
						lFileChooser.addFileSuffixName(".jpg");
						lFileChooser.addFileSuffixName(".png");
						lFileChooser.setPictureSize(600, 800);
						lFileChooser.setPictureQuality(70);
						lFileChooser.setToFile(false, true);
						lFileChooser.setListener(this);
						lFileChooser.setMaxSeleteNumber(1);
					}
				}
				if (lFileChooser != null)
				{
					FrameworkManager.getInstance().showForm(mContext, lFileChooser, getFormLevel() + 1);
				}
			}
			else if (v == imageView_photo_four)
			{
				type = 4;
				if (lFileChooser == null)
				{
					lFileChooser = new LFileChooser(mContext);
					if (lFileChooser != null)
					{
						lFileChooser.addFileSuffixName(".jpeg");
						lFileChooser.addFileSuffixName(".jpg");
						lFileChooser.addFileSuffixName(".png");
						lFileChooser.setPictureSize(600, 800);
						lFileChooser.setPictureQuality(70);
						lFileChooser.setToFile(false, true);
						lFileChooser.setListener(this);
						lFileChooser.setMaxSeleteNumber(1);
					}
				}
				if (lFileChooser != null)
				{
					FrameworkManager.getInstance().showForm(mContext, lFileChooser, getFormLevel() + 1);
				}
			}
			else if (v == imageView)
			{
				// From the fifth logged image on, this button only shows a toast; the server can
				// still refuse earlier through formatLog returning false.
				if (index >= 5)
				{
					Util.showToast(mContext, "太多照片了");
					return;
				}
				type = 0;
				if (lFileChooser == null)
				{
					lFileChooser = new LFileChooser(mContext);
					if (lFileChooser != null)
					{
						// When this click is the one that creates the chooser, only .jpg files can
						// be picked.
						lFileChooser.addFileSuffixName(".jpg");
						lFileChooser.setPictureSize(600, 800);
						lFileChooser.setPictureQuality(70);
						lFileChooser.setToFile(false, true);
						lFileChooser.setListener(this);
						lFileChooser.setMaxSeleteNumber(1);
					}
				}
				if (lFileChooser != null)
				{
					FrameworkManager.getInstance().showForm(mContext, lFileChooser, getFormLevel() + 1);
				}

			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Only the first captured bitmap is used: it is saved under a name built from the current time
	 * to the second, then uploaded. Two captures in the same second share one file name, and the
	 * second overwrites the first. An empty list shows a toast.
	 */
	@Override
	public void onLFileChooserCameraFinish(List<Bitmap> data, List<String> cameraFilePathList)
	{
		try
		{
			if (data.size() > 0)
			{
				Bitmap bitmap = data.get(0);
				if (bitmap != null)
				{
					File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "mhjy/image");
					if (!path.exists())
					{
						path.mkdirs();
					}
					SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMddHHmmss");
					String strDate = simpleDate.format(new Date());
					File file = new File(path, strDate + ".jpg");
					if (!file.exists())
					{
						file.createNewFile();
					}
					// The capture is scaled by compressImage with 600 and 800 and saved at quality
					// 90; the save result is not checked before the upload.
					bitmap = com.quarador.mhjy.module.common.util.Util.compressImage(bitmap, 600, 800);
					Util.saveBmpToSd(bitmap, file.getPath(), 90);
					UploadImage(file.getPath());
				}
			}
			else
			{
				Util.showToast(mContext, "未获取到图片资源");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * 路径规划
	 */
	private void routePlan()
	{
		{
			// Starts route planning with this incident's coordinates and id; the two false flags
			// and the "JQXXMainView" tag travel as extras for RoutePlanActivity to read.
			if (null != mContext)
			{
				Intent intent = new Intent();
				intent.setClass(mContext, RoutePlanActivity.class);
				Bundle bundle = new Bundle();
				bundle.putDouble("endX", endx);
				bundle.putDouble("endY", endy);
				bundle.putString("jid", jid);
				bundle.putBoolean("updategisp", false);
				bundle.putBoolean("isshow", false);
				bundle.putString("tag", "JQXXMainView");
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		}
	}

	@Override
	public void onLFileChooserImageFinish(List<String> data)
	{
		try
		{
			// Only the first chosen path is uploaded; an empty list shows a toast.
			if (data.size() > 0)
			{
				UploadImage(data.get(0));

			}
			else
			{
				Util.showToast(mContext, "未获取到图片资源");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onLFileChooserFileFinish(List<String> data)
	{
		try
		{
			// Handled exactly like onLFileChooserImageFinish: the first path is uploaded, and an
			// empty list shows a toast.
			if (data.size() > 0)
			{
				UploadImage(data.get(0));
			}
			else
			{
				Util.showToast(mContext, "未获取到图片资源");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// 文件上传至服务器
	private void UploadImage(String filepath)
	{
		// Uploads the file to the "ZSystemphoto" target; on success the listener logs it through
		// insertlog, which starts AddImageTask. The finally below cancels the dialog as soon as
		// uploadImage returns, whether or not the listener has run by then.
		try
		{
			if (loadingDialog != null)
			{
				loadingDialog.showDialog("上传中...");
			}
			UploadImageUtil.uploadImage(mContext, "ZSystemphoto", filepath, new UploadImageUtil.OnuploadListener()
			{

				@Override
				public void onUploadResult(boolean issucess, String tempServiceUrl, String tempUrlMsg)
				{
					try
					{
						// Mind the argument order: tempUrlMsg goes into the mphoto parameter of
						// insertlog, and tempServiceUrl into its url parameter.
						if (issucess)
						{
							insertlog(0, tempUrlMsg, tempServiceUrl);

						}
						else if (!issucess)
						{
							Util.showToast(mContext, "图像上传失败");
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (loadingDialog != null)
			{
				loadingDialog.cancelDialog();
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView)
	{
		try
		{
			// The "last updated" label shows the current date and time in abbreviated form before
			// the loads start.
			String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("更新于 : " + label);
			getResponseAll();
			// Type 0 loads without the extra image dialog; the pull gesture stays open until
			// message 103, and if a load is already running that earlier load's 103 ends it.
			getUrlAll(0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	@Override
	public void refreshByTime()
	{
	}

	@Override
	public FormParameter getFormParameter()
	{
		return null;
	}

	/**
	 * Shows the stored bean in a dialog built from JQTBItemLayoutView; outside touches do not
	 * close it, while its close image dismisses it.
	 */
	public void setBuilders()
	{

		// 基本情况视图
		JQTBItemLayoutView jqtbItemLayoutView = new JQTBItemLayoutView(mContext, data);
		imageView_close = jqtbItemLayoutView.getImageView_close();
		final AlertDialog _jqtbDialog = new AlertDialog.Builder(mContext).setView(jqtbItemLayoutView).create();

		imageView_close.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				_jqtbDialog.dismiss();
			}
		});

		_jqtbDialog.setCanceledOnTouchOutside(false);
		_jqtbDialog.show();
	}

	/**
	 * Called by the gallery after a selection; only the first path is uploaded, and an empty list
	 * shows a toast.
	 */
	@Override
	public void selectImageAfterAction(List<String> path)
	{
		try
		{
			if (path.size() > 0)
			{
				UploadImage(path.get(0));

			}
			else
			{
				Util.showToast(mContext, "未获取到图片资源");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the handler's thread and handles the four worker codes: 100 image load started, 101
	 * response set, 102 one image, 103 image load finished. Returning false lets the Handler's own
	 * handleMessage run too, which for a plain Handler does nothing.
	 */
	@Override
	public boolean handleMessage(Message msg)
	{
		try
		{
			if (msg.what == 100)
			{
				// This local shadows the field type; it is the value passed to getUrlAll, not the
				// chooser slot.
				int type = (Integer) msg.obj;
				if (type == 1)
				{
					if (loadingDialog != null)
					{
						loadingDialog.showDialog("图片加载中...");
					}
				}

			}
			else if (msg.what == 101)
			{
				try
				{
					EntityBeanSet result = (EntityBeanSet) msg.obj;
					if (result != null)
					{
						EntityBean[] result2 = result.getResult();
						String[] mapstrings = new String[result2.length];
						int stype0 = 0;
						int stype1 = 0;
						// Every entry counts toward the notified total and only entries whose type
						// is not "0" count as responses: types "0", "1", "2" give 3 notified and 2
						// responding.
						for (int i = 0; i < result2.length; i++)
						{
							if (!result2[i].getString("type").equals("0"))
							{
								stype1++;
							}
							stype0++;

						}
						textView_sz_xydw.setText(stype1 + "");
						textView_sz_tzdw.setText(stype0 + "");
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else if (msg.what == 102)
			{
				try
				{
					EntityBean bean = (EntityBean) msg.obj;
					if (bean != null)
					{
						String title = bean.getString("imgtitle");
						String path = bean.getString("path");
						if (lImageView != null)
						{
							// Each image is appended with its title; the order follows the
							// server's list because one worker posts them one after another.
							lImageView.addImages(path, title);
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else if (msg.what == 103)
			{
				try
				{
					// Ends the pull gesture and closes whichever loading dialog is open, including
					// one opened by getResponseAll.
					if (pullToRefreshScrollView != null)
					{
						pullToRefreshScrollView.onRefreshComplete();
					}
					if (loadingDialog != null)
					{
						loadingDialog.cancelDialog();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * The separator added to the folder path stops sibling folders that share a prefix from
	 * matching: "/x/image2/a.jpg" does not start with "/x/image/". Canonical paths resolve ".."
	 * and links before comparing.
	 */
	private boolean isInsideFolder(File folder, File file) throws IOException
	{
		String base = folder.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Deserializes the JSON stored in mphoto into an UploadURI and returns its name; a parse error
	 * or a null result gives null.
	 */
	public String getDownLoadFilename(String uri)
	{
		try
		{
			UploadURI upu = (UploadURI) JSONSerializer.getInstance().DeSerialize(uri, UploadURI.class);
			if (upu == null)
			{
				return null;
			}
			return upu.getName();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Builds the download address as server URL + "LEAP/Download/" + named path + "/" + name, so
	 * path "p" and name "n.jpg" end in "LEAP/Download/p/n.jpg"; null on a parse failure.
	 */
	public String getDownLoadUrl(String Url)
	{
		try
		{
			UploadURI upu = (UploadURI) JSONSerializer.getInstance().DeSerialize(Url, UploadURI.class);
			if (upu == null)
			{
				return null;
			}
			return Global.getInstance().getServerUrl() + "LEAP/Download/" + upu.getNameedPath() + "/" + upu.getName();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	// 打电话
	@SuppressLint("MissingPermission")
	private void CallPhone()
	{
		// ACTION_CALL dials straight away instead of opening the dialer; when the call permission
		// is not granted the user only gets a toast and no permission request is made.
		try
		{
			if (Number != null)
			{
				Intent inttent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Number));
				// 检查拨号权限
				if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
				{
					Util.showToast(mContext, "请打开拨打电话权限");
					return;
				}
				mContext.startActivity(inttent);
			}
			else
			{
				Util.showToast(mContext, "未获取到电话信息");
			}
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}
	}

	// 添加图片记录
	public class AddImageTask extends AsyncTask<String, Void, Boolean>
	{

		/**
		 * Non-static inner class, so it reads loadingDialog and mContext and updates index of the
		 * enclosing view.
		 */
		private EntityBean bean;
		private String url;
		private String mphoto;

		public AddImageTask(EntityBean bean, String mphoto, String url)
		{
			this.bean = bean;
			this.mphoto = mphoto;
			this.url = url;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			if (loadingDialog != null)
			{
				loadingDialog.showDialog("处理中...");
			}
		}

		@Override
		protected Boolean doInBackground(String... param)
		{
			// Blocking server call that sends only the prepared bean and returns whether the log
			// entry was accepted.
			return Global.getInstance().call("formatLog", Boolean.class, bean);
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			try
			{
				super.onPostExecute(result);
				// A null result fails while unboxing, which is only logged; the finally still
				// closes the dialog. On true the count rises and the gallery reloads with the
				// image-loading dialog, unless a load is already running.
				if (result)
				{
					Util.showToast(mContext, "图片添加成功");
					index++;
					getUrlAll(1);
				}
				else
				{
					// A false answer from formatLog is reported to the user as too many photos.
					Util.showToast(mContext, "太多照片了");
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (loadingDialog != null)
				{
					loadingDialog.cancelDialog();
				}
			}
		}

	}

	/**
	 * Builds the log record from the incident id, the current user's flag and full name, the log
	 * level and the uploaded photo reference, then runs AddImageTask on the AsyncTask executor;
	 * the url argument is not put into the bean.
	 */
	public void insertlog(int type, String mphoto, String url)
	{
		try
		{
			EntityBean bean = new EntityBean();
			bean.set("type", type);
			bean.set("stype", com.quarador.mhjy.module.base.util.Util.getLogLevel());
			bean.set("jid", jid);
			bean.set("name", Global.getInstance().getUserflag());
			bean.set("fullname", Global.getInstance().getUserInfo().getFullName());
			bean.set("mphoto", mphoto);
			new AddImageTask(bean, mphoto, url).execute();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public Object onLSMsg(int type, Object... data)
	{
		// Reacts only to a FormClose whose first argument equals this exact string and shows the
		// coordinate success dialog; every other message is ignored and null is returned.
		if (type == GlobalEventCode.FormClose)
		{
			if (data.length > 0 && "com.quarador.android.bafc.map.routeplan.RoutePlanActivity.JQXXMainView".equals(data[0]))
			{
				try
				{
					showQRDDUpdateSuccessDialog();

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Plain AlertDialog variant of the coordinate success message whose single button just cancels
	 * it.
	 */
	private void showQRDDUpdateSuccessAlertDialog()
	{
		// 给对象设置一个构造器
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// 设置参数
		builder.setTitle("提示信息");
		builder.setMessage("上报坐标成功");
		builder.setPositiveButton("好的", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				try
				{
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

	private void showQRDDUpdateSuccessDialog()
	{
		// One Dialog is kept and reused: if it is already showing it is cancelled first, then its
		// content is replaced by a new CommonDialogView on every call.
		if (qrddsuccessDialog == null)
		{
			qrddsuccessDialog = new Dialog(mContext);
			qrddsuccessDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
		}
		if (qrddsuccessDialog.isShowing())
		{
			qrddsuccessDialog.cancel();
		}
		CommonDialogView commonDialogView = new CommonDialogView(mContext);
		TextView textView = new TextView(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
		params.gravity = Gravity.CENTER;
		params.setMargins((int) (mDensity * 10), (int) (mDensity * 10), (int) (mDensity * 10), (int) (mDensity * 10));
		textView.setLayoutParams(params);
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(UIManager.getInstance().FontSize14);
		textView.setText("上报坐标成功");
		textView.setGravity(Gravity.CENTER);
		commonDialogView.addBodyView(textView);
		commonDialogView.getCloseIv().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Both the close icon and the yes button dismiss the same kept dialog; outside
				// touches close it too.
				qrddsuccessDialog.dismiss();
			}
		});
		commonDialogView.getNoText().setVisibility(View.GONE);
		commonDialogView.getYesText().setText("好的");
		commonDialogView.getYesText().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				qrddsuccessDialog.dismiss();
			}
		});

		qrddsuccessDialog.setContentView(commonDialogView);
		qrddsuccessDialog.setCanceledOnTouchOutside(true);
		qrddsuccessDialog.show();
	}


}
