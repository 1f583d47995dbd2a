/*
 * Shows what a scanned code contains as a full-screen form with a title bar. init picks one result
 * from the scanned string: a meeting sign-in message, a desktop login confirmation panel, an
 * in-app web form, an external app for a link, or an editable text box with a copy button. The
 * scanned string and image name must be set before init, because init reads them once to build the
 * layout; the listener is read only when the confirm button is tapped. The handler created in init
 * runs the delayed closes and brings the login result back from a worker thread.
 */
package com.quarador.android.widget;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarador.LEAP.Base.IO.JSONSerializer;
import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.FormParameter;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.LFView;
import com.quarador.android.R;
import com.quarador.android.UIManager;
import com.quarador.android.util.Util;

public class ScanResultView extends LFView {

	/**
	 * Lets the host handle confirmation when a login code's source is anything other than exactly
	 * "leap"; without a listener a NO_LEAP_LOGIN_MSG message is sent instead and the form closes.
	 */
	public interface OnOtherSystemListener {
		/**
		 * 登录其它系统dialog点击确定按钮
		 * 
		 * @param entityBean
		 *            里面包含key和source属性
		 */
		public void onLoginOtherSystem(EntityBean entityBean);
	}

	// 非leap来源确认登录电脑端且未设置监听时发送的消息
	public static final int NO_LEAP_LOGIN_MSG = 20191008;

	/**
	 * Sent as the only element of the string array passed with NO_LEAP_LOGIN_MSG.
	 */
	public static final String NO_LEAP_LOGIN_CLOSE = "noLeapLoginClose";

	// 进行会议签到
	public static final int MEETING_SIGIN_TYPE = 471129;

	private Context context;
	private LinearLayout panelView;
	private TextView okBtn;
	private WebView webView;
	private String scanResultString;
	/**
	 * Ten density-independent pixels converted to pixels in the constructor; used for the margins
	 * and paddings, and tripled above the confirm button.
	 */
	private int pad;
	private String loginImageName;
	private OnOtherSystemListener onOtherSystemListener;
	
	/**
	 * Created in init on the thread that runs init, so runnables posted to it run on that thread;
	 * it is null before init, which is why each use checks it first.
	 */
	private Handler handler;

	public ScanResultView(Context context) {
		super(context);
		this.context = context;
		pad = Util.dip2px(this.context, 10);
	}

	public void setOnOtherSystemListener(
			OnOtherSystemListener onOtherSystemListener) {
		this.onOtherSystemListener = onOtherSystemListener;
	}

	/**
	 * Must be called before init, because init chooses the whole layout from this value; after
	 * that only the copy button sees a change, since it reads the field when tapped.
	 */
	public void setScanResultString(String scanResultString) {
		this.scanResultString = scanResultString;
	}

	/**
	 * Read while init builds the login panel; a null or empty name falls back to the launcher
	 * icon.
	 */
	public void setLoginImageName(String loginImageName) {
		this.loginImageName = loginImageName;
	}

	@Override
	public FormParameter getFormParameter() {
		FormParameter formParameter = new FormParameter();
		formParameter.setWidth(-1);
		formParameter.setHeight(-1);
		return formParameter;
	}

	@Override
	public View getView() {
		// Null until init has built the panel.
		return panelView;
	}

	@Override
	public void init() {
		handler = new Handler();
		panelView = new LinearLayout(context);
		panelView.setOrientation(LinearLayout.VERTICAL);
		panelView.setGravity(Gravity.CENTER_HORIZONTAL);
		// -------------title---------------
		LinearLayout titleLayout = new LinearLayout(context);
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);
		titleLayout.setBackgroundColor(Color.parseColor("#2296e7"));
		titleLayout.setGravity(Gravity.CENTER_VERTICAL);
		titleLayout.setPadding(Util.dip2px(context, 10), 0,
				Util.dip2px(context, 10), 0);
		panelView.addView(titleLayout, ViewGroup.LayoutParams.MATCH_PARENT,
				Util.dip2px(context, 50));
		// 返回
		ImageButton backbtn = new ImageButton(context);
		backbtn.setBackgroundResource(R.drawable.lwflowtablephone_title_back);
		titleLayout.addView(backbtn, Util.dip2px(context, 30),
				Util.dip2px(context, 30));
		backbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				closeForm();
			}
		});
		// 名称
		TextView titleName = new TextView(context);
		titleName.setGravity(Gravity.CENTER);
		titleName.setText("扫码结果");
		titleName.setTextSize(UIManager.getInstance().FontSize18);
		titleName.setTextColor(Color.parseColor("#FFFFFF"));
		// Weight 1 lets the title take all the width between the back button and the refresh text.
		LinearLayout.LayoutParams nameLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		nameLp.weight = 1;
		titleLayout.addView(titleName, nameLp);
		// 刷新
		okBtn = new TextView(context);
		okBtn.setText("刷新");
		// Stays hidden until addWebView shows it; a tap reloads only when a web view exists.
		okBtn.setVisibility(View.INVISIBLE);
		okBtn.setTextColor(Color.WHITE);
		okBtn.setTextSize(UIManager.getInstance().FontSize14);
		okBtn.setMinWidth(Util.dip2px(context, 31));
		titleLayout.addView(okBtn, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		okBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (webView != null) {
					webView.reload();
				}
			}
		});
		// ---------------------------------------
		if (scanResultString != null && !scanResultString.isEmpty()) {
			EntityBean entityBean = (EntityBean) JSONSerializer.getInstance().DeSerialize(
					scanResultString, EntityBean.class);
			if (entityBean != null) {
				String v = entityBean.getString("qrtype");
				// 扫描会议签到二维码
				if ("9".equals(v)) {
					// Passes the whole parsed bean with MEETING_SIGIN_TYPE, then closes this form
					// two seconds later; the early return leaves the panel with only its title bar
					// until then.
					FrameworkManager.getInstance().LSMsgCall(MEETING_SIGIN_TYPE,
							new EntityBean[] { entityBean });
					if (handler != null) {
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								closeForm();
							}
						}, 2000);
					}
					return;
				}
				String source = entityBean.getString("source");
				if (source != null && !source.isEmpty()) {
					addLoginPCView(entityBean);
					return;
				}
			}
			if (scanResultString.startsWith("http")
					|| scanResultString.startsWith("https")) {
				// Links that carry both markers open inside the app in a new web form, and this
				// form closes two seconds later; any other http link goes to an external app.
				if (scanResultString.contains("&quarador=quarador2014")
						&& scanResultString.contains("LEAP")) {
					LWebFormView view = new LWebFormView(context);
					view.setUrl(scanResultString);
					FrameworkManager.getInstance().showNewForm(context, view);
					if (handler != null) {
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								closeForm();
							}
						}, 2000);
					}
				} else {
					openUrl();
				}
				return;
			}
		}
		// Reached for a null or empty string, for JSON with neither qrtype "9" nor a source, and
		// for anything that does not start with "http".
		addTextView();
	}

	/**
	 * Checks resolveActivity first, so a string that no installed app can view shows a toast
	 * instead of failing when the activity starts; otherwise a chooser lets the user pick the app.
	 */
	private void openUrl() {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(scanResultString);
		intent.setData(content_url);
		if (intent.resolveActivity(context.getPackageManager()) != null) {
			context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
		} else {
			Toast.makeText(context, "无法识别您的链接", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Adds a 150dp image, a caption and a confirm button under the title bar. The click handler
	 * captures entityBean and reads its source again when tapped: exactly "leap" logs in through
	 * the server call, and any other value goes to the listener or, without one, to the
	 * NO_LEAP_LOGIN_MSG message followed by a close.
	 */
	private void addLoginPCView(final EntityBean entityBean) {
		if (panelView != null) {
			// 图片
			ImageView imageView = new ImageView(context);
			if (loginImageName == null || loginImageName.isEmpty()) {
				imageView.setBackgroundResource(R.drawable.ic_launcher);
			} else {
				imageView
						.setBackgroundDrawable(FrameworkManager.getInstance()
								.getDrawable(context, loginImageName, -1, -1));
			}
			LinearLayout.LayoutParams imageLp = new LinearLayout.LayoutParams(
					Util.dip2px(context, 150), Util.dip2px(context, 150));
			imageLp.topMargin = pad;
			panelView.addView(imageView, imageLp);

			TextView tip = new TextView(context);
			tip.setText("电脑端登录确认");
			tip.setTextColor(Color.BLACK);
			tip.setTextSize(UIManager.getInstance().FontSize14);
			tip.setGravity(Gravity.CENTER);
			tip.setPadding(0, pad, 0, pad);
			panelView.addView(tip, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			LButtonBg btn = new LButtonBg(context);
			btn.setTextSize(UIManager.getInstance().FontSize14);
			int mainColor = Color.parseColor("#249FEA");
			btn.setBackgroundColor(mainColor, mainColor, mainColor, mainColor,
					mainColor, Util.dip2px(context, 10), 0, mainColor);
			btn.setTextColor(Color.WHITE);
			btn.setText("确认登录");
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					Util.dip2px(context, 40));
			// Side and bottom margins are pad and the top margin is three times pad, for example
			// 10dp and 30dp.
			lp.setMargins(pad, pad * 3, pad, pad);
			panelView.addView(btn, lp);

			btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String s = entityBean.getString("source");
					if ("leap".equals(s)) {
						studiov2_ApploginByScanQR(entityBean);
					} else {
						if (onOtherSystemListener != null) {
							onOtherSystemListener.onLoginOtherSystem(entityBean);
						} else {
							FrameworkManager.getInstance().LSMsgCall(NO_LEAP_LOGIN_MSG,
									new String[] { NO_LEAP_LOGIN_CLOSE });
							closeForm();
						}
					}
				}
			});
		}
	}

	public void close() {
		closeForm();
	}

	/**
	 * Shows the refresh button and loads the scanned string as a URL in a web view that fills the
	 * rest of the panel. LOAD_CACHE_ELSE_NETWORK uses cached copies even when they have expired,
	 * so a reload can still show cached content.
	 */
	private void addWebView() {
		if (okBtn != null) {
			okBtn.setVisibility(View.VISIBLE);
		}
		if (panelView != null) {
			webView = new WebView(context);
			WebSettings settings = webView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setUseWideViewPort(true);
			settings.setLoadWithOverviewMode(true);
			settings.setSupportZoom(true);
			settings.setBuiltInZoomControls(true);
			settings.setDisplayZoomControls(false);
			// 缓存
			settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			settings.setAllowFileAccess(true);
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
			settings.setLoadsImagesAutomatically(true);
			settings.setDefaultTextEncodingName("utf-8");
			webView.loadUrl(scanResultString);
			panelView.addView(webView, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
		}
	}

	/**
	 * The text box takes the spare height through weight 1, and the copy button sits below it; the
	 * button copies the field scanResultString, not any edits the user has typed in the box.
	 */
	private void addTextView() {
		if (panelView != null) {
			EditText textView = new EditText(context);
			textView.setGravity(Gravity.TOP);
			textView.setBackgroundColor(Color.parseColor("#F4F4F4"));
			textView.setText(scanResultString);
			textView.setPadding(pad, pad, pad, pad);
			LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			tvLp.weight = 1;
			tvLp.setMargins(pad, pad, pad, pad);
			panelView.addView(textView, tvLp);

			LButtonBg copyBtn = new LButtonBg(context);
			copyBtn.setTextSize(UIManager.getInstance().FontSize14);
			int mainColor = Color.parseColor("#249FEA");
			copyBtn.setBackgroundColor(mainColor, mainColor, mainColor,
					mainColor, mainColor, Util.dip2px(context, 10), 0,
					mainColor);
			copyBtn.setText("复制文本");
			copyBtn.setTextColor(Color.WHITE);
			LinearLayout.LayoutParams copyLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					Util.dip2px(context, 40));
			copyLp.setMargins(pad, pad, pad, pad);
			panelView.addView(copyBtn, copyLp);

			copyBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ClipboardManager cmb = (ClipboardManager) context
							.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(scanResultString);
					Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Created on the first login attempt and reused for later ones.
	 */
	private LoadingDialogView loadingDialogView;

	/**
	 * studiov2扫码登录
	 */
	private void studiov2_ApploginByScanQR(final EntityBean entityBean) {
		// Runs the blocking server call on a new thread and posts the outcome back through
		// handler, which dismisses the dialog and shows a toast. The request sends the code's key
		// as qrid, the current user flag, type 2 and the source; only a non-null true result
		// counts as success and closes the form, while null or false shows a failure.
		if (entityBean == null) {
			Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
			return;
		}
		if (loadingDialogView == null) {
			loadingDialogView = new LoadingDialogView(context);
		}
		loadingDialogView.showDialog("正在登录");
		new Thread(new Runnable() {

			@Override
			public void run() {
				final EntityBean ent = new EntityBean();
				ent.put("qrid", entityBean.getString("key"));
				ent.put("userflag", Global.getInstance().getUserflag());
				ent.put("type", 2);
				ent.put("source", entityBean.getString("source"));
				final Boolean bool = Global.getInstance().call(
						"app_scanQrBack", Boolean.class, ent);
				if (handler != null) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							if (loadingDialogView != null) {
								loadingDialogView.cancelDialog();
							}
							if (bool != null && bool == true) {
								Toast.makeText(context, "登录成功",
										Toast.LENGTH_SHORT).show();
								closeForm();
							} else {
								Toast.makeText(context, "登录失败",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}
		}).start();
	}

	@Override
	public void refresh() {

	}

	@Override
	public void refreshByTime() {

	}
}
