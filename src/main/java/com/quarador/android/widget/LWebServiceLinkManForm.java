/*
 * Reports contacts picked in the contact form back to a web page. setParameter configures the form
 * and the callback flag and tag. When the form finishes, each chosen contact's name, tel and
 * mobile are packed into a JSON message that runs in the injected web view as
 * window.handleMNEvent. Nothing is sent unless docallback is true and setWebView was called.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.webkit.ValueCallback;

import com.quarador.LEAP.Base.IO.JSONSerializer;
import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.IWebView;

import java.util.List;

public class LWebServiceLinkManForm extends LLinkManForm implements LLinkManForm.ILLinkManFormListener {
	private IWebView _webview = null;
	private boolean _docallback = false;
	private String _tag = null;

	public LWebServiceLinkManForm(Context context) {
		super(context);
		setListener(this);
	}

	private void initParams(EntityBean params) {
		try {
			if (params != null) {
				if (params.hasProperty("title")) {
					setTitle(params.getString("title"));
				}
				// Every call resets these settings to their defaults when a key is absent,
				// including the callback flag and tag below.
				setShowType(params.getInt("showtype", 1));
				setMsgCallEnable(params.getBoolean("msgenable", false));
				setSmsCallEnable(params.getBoolean("smsenable", true));
				setTelCallEnable(params.getBoolean("telenable", true));
				// A max key overrides maxchecked: with maxchecked 3 and max 5 the limit ends at 5.
				setMaxChecked(params.getInt("maxchecked", 0));
				if (params.containsKey("max")) {
					setMaxChecked(params.getInt("max", 0));
				}
				_docallback = params.getBoolean("docallback", false);
				_tag = params.getString("tag");
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 注入 Webview 对象的引用
	 */
	public void setWebView(IWebView webview) {
		_webview = webview;
	}

	@Override
	public void setParameter(EntityBean params) {
		initParams(params);
	}

	@Override
	public void onLLinkManFormFinish(final List<LLinkManData> result) {
		try {

			if (_docallback) {
				if (result != null && _webview != null) {

					EntityBean msg = new EntityBean();

					msg.put("sponsor", "lweb");
					msg.put("module", "sys");
					msg.put("service", "callLinkMan");

					msg.put("tag", _tag);

					// An empty selection still sends a message, but without a result entry.
					if (result.size() > 0) {
						EntityBean[] resultbeans = new EntityBean[result.size()];

						for (int i = 0; i < result.size(); i++) {
							// Each contact becomes one bean, and the array is serialized into a
							// string stored under result.
							resultbeans[i] = new EntityBean();
							if (resultbeans[i] != null) {
								resultbeans[i].put("name", result.get(i).getName());
								resultbeans[i].put("tel", result.get(i).getTel());
								resultbeans[i].put("mobile", result.get(i).getMobile());
							}
						}

						msg.put("result", JSONSerializer.getInstance().Serialize(resultbeans));
					}

					String json = JSONSerializer.getInstance().Serialize(msg);
					StringBuilder builder = new StringBuilder();
					builder.append("javascript:").append("window.handleMNEvent").append("(").append(json).append(")");

					String js = builder.toString();
					_webview.evaluateJavascript(js, new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String s) {
						}

					});

				}
			}

		} catch (Exception ex) {

		}

	}

	/**
	 * Contact call actions are not handled by this form.
	 */
	@Override
	public void onLLinkManFormCall(final int usewithtype, final String title, final LLinkManData data) {
	}

}
