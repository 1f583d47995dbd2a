/*
 * Shows a modal dialog that uploads one file and reports the outcome to a web page. setParameter
 * only stores the options and refresh then starts the upload, so parameters must be set before
 * refresh runs and init must have built the upload view first. When the upload view reports an
 * error or a server reply, the matching listener sends a callFileUpload message to the injected
 * web view if docallback is set, and closes the form either way. The close button stops the upload
 * and closes the form without building a message itself.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.LEAP.Base.IO.JSONSerializer;
import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.FormParameter;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.GlobalEventCode;
import com.quarador.android.ILFMsgListener;
import com.quarador.android.IWebView;
import com.quarador.android.LFView;
import com.quarador.android.UIManager;
import com.quarador.android.icon.LDeleteIcon;

public class LWebServiceUploadFileForm extends LFView implements LUploadFileView.OnLUploadFileViewFinishListener, LUploadFileView.OnLUploadFileViewCheckChangeListener, LUploadFileView.OnLUploadFileViewReturnListener, LUploadFileView.OnLUploadFileViewErrorListener {
	private LinearLayout _view = null;
	private LUploadFileView _upview = null;
	private IWebView _webview = null;
	/**
	 * Options from the page, kept as given and read again on each callback for docallback, tag,
	 * file and serverurl.
	 */
	private EntityBean _params = null;
	/**
	 * Constructor
	 */
	public LWebServiceUploadFileForm(Context context) {
		super(context);
		// The form is modal and ignores outside taps, and the listener below refuses FormClose. So
		// the close paths shown here are the close button and the two upload result listeners.
		setModalFrom(true);
		setCloseFormOnOutsideClick(false);
		addILFMsgListener(new ILFMsgListener(){
			@Override
			public Object onLFMsg(int msgid, Object... params) {
				// back key message: do not let it close the form
				if(msgid == GlobalEventCode.FormClose) {
					return false;
				}
				return null;
			}
		});
	}

	/**
	 * Stops the running upload if the view exists; failures are ignored so closing can continue.
	 */
	private void stop() {
		try {
			if(_upview != null) {
				_upview.stop();
			}
		} catch(Exception ex) {
		}
	}
	/**
	 * Clears any earlier file, then queues only the one file named by the file parameter. A
	 * pipeline name wins over a server URL when both are given. With neither, start still runs on
	 * the emptied view, and without a file key nothing starts at all.
	 */
	private void doUpload() {
		try {
			if(_upview != null && _params != null) {
				_upview.removeAll();
				if(_params.containsKey("file")) {
					if(_params.containsKey("pipelinename")) {
						_upview.addFile(_params.getString("title"), _params.getString("file"), _params.getString("pipelinename") );
					} else if(_params.containsKey("serverurl")) {
						_upview.addFileByUrl(_params.getString("title"), _params.getString("file"), _params.getString("serverurl") );
					}
					_upview.start();
				}
			}
		} catch(Exception ex) {
		}
	}
	/**
	 * 注入 Webview 对象的引用
	 */
	public void setWebView(IWebView webview) {
		_webview = webview;
	}
	@Override
	public FormParameter getFormParameter() {
		// Requests a full-screen form; the visible card is centred inside it by the layout built
		// in init.
		try {
			FormParameter fp = new FormParameter();
			fp.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			fp.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			return fp;
		} catch(Exception ex) {
		}
		return null;
	}

	@Override
	public View getView() {
		return _view;
	}

	@Override
	public void init() {
		try {
			_view = new LinearLayout(this.getContext());
			if(_view != null) {
				_view.setOrientation(LinearLayout.VERTICAL);
				_view.setGravity(Gravity.CENTER);

				LBorderLinearLayout _main = new LBorderLinearLayout(this.getContext());
				// The card is 300 density-independent pixels wide but never wider than the window.
				// At density 3.0 it asks for 900 pixels, and on a 720 pixel window it is cut to
				// 720.
				int width = (int) (300 * this.getDensity());
				if(width > FrameworkManager.getInstance().getWinwidth()) {
					width = FrameworkManager.getInstance().getWinwidth();
				}
				_main.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
				_main.setOrientation(LinearLayout.VERTICAL);
				_main.setGravity(Gravity.CENTER);
				_main.setFilletRadius(2.0f);
				_main.setBorderColor(Color.parseColor("#EFEFEF"));
				_main.setPadding((int) (10 * this.getDensity()),  (int) (10 * this.getDensity()),  (int) (10 * this.getDensity()),  (int) (10 * this.getDensity()));
				_view.addView(_main);

				LBorderLinearLayout _title = new LBorderLinearLayout(this.getContext());
				_title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (36 * this.getDensity())));
				_title.setOrientation(LinearLayout.HORIZONTAL);
				_title.setPadding(0, 0, 0, (int) (5 * this.getDensity()));
				_title.setBorderVisibility(false, false, false, true);
				_title.setBorderColor(Color.parseColor("#EFEFEF"));
				_title.setGravity(Gravity.CENTER_VERTICAL);
				_main.addView(_title);

				TextView _ttv = new TextView(this.getContext());
				LinearLayout.LayoutParams _tlayout = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
				_tlayout.weight = 1;
				_ttv.setLayoutParams(_tlayout);
				_ttv.setTextSize(UIManager.getInstance().FontSize18);
				_ttv.setTextColor(Color.parseColor("#333333"));
				_ttv.setText("文件上传");//整体标题
				_title.addView(_ttv);

				LinearLayout _closebar = new LinearLayout(this.getContext());
				_closebar.setLayoutParams(new LinearLayout.LayoutParams((int) (40 * this.getDensity()), LinearLayout.LayoutParams.MATCH_PARENT));
				_closebar.setGravity(Gravity.END);
				_title.addView(_closebar);

				LDeleteIcon _backicon = new LDeleteIcon(this.getContext());
				_backicon.setScaleSize(0.22f);
				_closebar.addView(_backicon);
				// The whole close bar, not just the icon, takes the tap, and the upload is stopped
				// before the form closes.
				_closebar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						stop();
						closeForm(false);
					}
				});

				LinearLayout _mainview = new LinearLayout(this.getContext());
				_mainview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				_mainview.setPadding((int) (5 * this.getDensity()), (int) (10 * this.getDensity()), (int) (5 * this.getDensity()), (int) (10 * this.getDensity()));
				_mainview.setOrientation(LinearLayout.VERTICAL);
				_mainview.setGravity(Gravity.CENTER);
				_main.addView(_mainview);

				_upview = new LUploadFileView(this.getContext());
				if(_upview != null) {
					LinearLayout.LayoutParams _uplayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					_upview.setLayoutParams(_uplayout);
					_upview.setBorderVisibility(false, false, false, false);
					// Read-only view; the four listeners route its events back into this form.
					_upview.setReadOnly(true);
					_mainview.addView(_upview);

					_upview.setOnLUploadFileViewFinishListener(this);
					_upview.setOnLUploadFileViewCheckChangeListener(this);
					_upview.setOnLUploadFileViewReturnListener(this);
					_upview.setErrorListener(this);
				}
			}
		} catch(Exception ex) {
		}
	}

	@Override
	public void setParameter(EntityBean params) {
		// Only stores the options; the upload begins later from refresh.
		_params = params;
	}

	@Override
	public void refreshByTime() {

	}

	@Override
	public void refresh() {
		// Each refresh restarts the upload from the stored parameters.
		doUpload();
	}

	/**
	 * Finish and check-change events are ignored; the form reacts only to the error and return
	 * events below.
	 */
	@Override
	public void onLUploadFileViewFinish(View view, boolean haserror) {

	}

	@Override
	public void onLUploadFileViewCheckChange(View checkview, View unCheckView, boolean isChecked) {

	}

	@Override
	public void onLUploadFileViewError(View uploadview, final String title, final String error) {
		try {
			// Builds a failure report with issuccess 0. The server URL falls back to the global
			// one when the parameters lack serverurl, path is the local file parameter, and a null
			// error becomes an empty string. The bean is serialized into a string under result,
			// nested in the message.
			if (_params != null && _params.getBoolean("docallback", false)) {
				if (_webview != null) {
					EntityBean msg = new EntityBean();

					msg.put("sponsor", "lweb");
					msg.put("module", "sys");
					msg.put("service", "callFileUpload");

					msg.put("tag", _params.getString("tag"));

					EntityBean resultbean = new EntityBean();
					resultbean.put("issuccess", 0);
					resultbean.put("serverurl", _params.containsKey("serverurl") ?_params.getString("serverurl"):Global.getInstance().getServerUrl());
					resultbean.put("title", title);
					resultbean.put("path", _params.getString("file"));
					resultbean.put("error", (error == null)?"":error);
					msg.put("result", JSONSerializer.getInstance().Serialize(resultbean));


					String json = JSONSerializer.getInstance().Serialize(msg);
					StringBuilder builder = new StringBuilder();
					builder.append("javascript:")
							.append("window.handleMNEvent")
							.append("(")
							.append(json)
							.append(")");

					if (_webview != null) {
						String js = builder.toString();
						_webview.evaluateJavascript(js, new ValueCallback<String>() {
							@Override
							public void onReceiveValue(String s) {
							}

						});
					}
				}
			}
		} catch(Exception ex) {
		} finally {
			// The form closes after every error, whether a message was sent, skipped, or failed to
			// build.
			closeForm(false);
		}
	}

	@Override
	public void onLUploadFileViewReturn(View uploadview, final String title, final String result) {
		try {
			// Same report as the error case, but with issuccess 1 and the server reply under
			// result in place of error; a null reply becomes an empty string.
			if (_params != null && _params.getBoolean("docallback", false)) {
				if (_webview != null) {
					EntityBean msg = new EntityBean();

					msg.put("sponsor", "lweb");
					msg.put("module", "sys");
					msg.put("service", "callFileUpload");

					msg.put("tag", _params.getString("tag"));

					EntityBean resultbean = new EntityBean();
					resultbean.put("issuccess", 1);
					resultbean.put("serverurl", _params.containsKey("serverurl") ?_params.getString("serverurl"):Global.getInstance().getServerUrl());
					resultbean.put("title", title);
					resultbean.put("path", _params.getString("file"));
					resultbean.put("result", (result == null)?"":result);
					msg.put("result", JSONSerializer.getInstance().Serialize(resultbean));


					String json = JSONSerializer.getInstance().Serialize(msg);
					StringBuilder builder = new StringBuilder();
					builder.append("javascript:")
							.append("handleMNEvent")
							.append("(")
							.append(json)
							.append(")");

					if (_webview != null) {
						String js = builder.toString();
						_webview.evaluateJavascript(js, new ValueCallback<String>() {
							@Override
							public void onReceiveValue(String s) {
							}

						});
					}
				}
			}
		} catch(Exception ex) {
		} finally {
			// Closes after every reply, as in the error case.
			closeForm(false);
		}
	}
}
