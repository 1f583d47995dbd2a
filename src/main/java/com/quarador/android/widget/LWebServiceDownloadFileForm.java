/*
 * Modal download dialog driven by a web page. The caller passes an array of beans and a web view,
 * then refresh starts the work. init builds a centered card with a title, a close button and an
 * empty body, and download adds one row per bean with a url and starts it. When a row finishes it
 * can open the file or report the file's name, size, path and MD5 to window.handleMNEvent, and it
 * signals the form, which counts finishes against the row total. The close button stops every row
 * before closing.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.LEAP.Base.IO.JSONSerializer;
import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.FormParameter;
import com.quarador.android.FrameworkManager;
import com.quarador.android.GlobalEventCode;
import com.quarador.android.ILFMsgListener;
import com.quarador.android.IWebView;
import com.quarador.android.LFView;
import com.quarador.android.UIManager;
import com.quarador.android.icon.LDeleteIcon;
import com.quarador.android.widget.LDownloadFileProgressView.LFileOpenType;
import org.apache.commons.codec.binary.Hex;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

/**
 * Modal form with one download row per bean that has a url. It closes itself once the finish count
 * reaches the number of beans with a url.
 */
public class LWebServiceDownloadFileForm extends LFView {
	/**
	 * Root view returned by getView; it stays null until init runs.
	 */
	private LinearLayout _view = null;
	/**
	 * Holds the download rows; stopAll and download only touch its children.
	 */
	private LinearLayout _body = null;
	private IWebView _webview = null;
	/**
	 * Reset by each download call and raised by each row that finishes; failed rows never add to
	 * it.
	 */
	private int _finishcount = 0;
	private EntityBean[] _beans = null;
	public LWebServiceDownloadFileForm(Context context) {
		super(context);
		this.setModalFrom(true);
		this.setCloseFormOnOutsideClick(false);
		// Returns false for FormClose messages and null for every other id.
		this.addILFMsgListener(new ILFMsgListener() {

			@Override
			public Object onLFMsg(int id, Object... params) {
				Object result = null;
				switch (id) { 
					case GlobalEventCode.FormClose:
						result = false;
					break;
				}
				return result;
			}
		});
	}
	
	public void setBeans(EntityBean[] beans){
		this._beans = beans;
	}
	
	public void setWebView(IWebView webview){
		this._webview = webview;
	}
	
	/**
	 * Stops every row in the body; children of other types are skipped.
	 */
	private void stopAll(){
		try{
			if(_body != null){
				for (int i = 0; i < _body.getChildCount(); ++i) {
					if(null != _body.getChildAt(i) && _body.getChildAt(i) instanceof itemView){
						((itemView)_body.getChildAt(i)).stop();
					}
				}
			}
		}catch(Exception e){
			
		}finally{
			
		}
	}

	@Override
	public FormParameter getFormParameter() {
		FormParameter parameter = null;
		try{
			parameter = new FormParameter();
			// Both sizes are set to -1 for the form itself; the visible card gets its own width in
			// init.
			parameter.setWidth(-1);
			parameter.setHeight(-1);
		}catch (Exception e) {
			parameter = null;
		}finally{  
			
		}
		return parameter;
	}

	@Override
	public View getView() {
		return this._view;
	}

	@Override
	public void init() {
		try{
			_view = new LinearLayout(getContext()); 
			if(_view != null){
				_view.setOrientation(LinearLayout.VERTICAL);
				_view.setGravity(Gravity.CENTER);
				LBorderLinearLayout temp = new LBorderLinearLayout(getContext());
				// The card is 300 density-independent pixels wide, clamped to the window width; at
				// density 3.0 on a 720-pixel window, 900 becomes 720.
				int w = (int)(getDensity() * 300);
				w = w > FrameworkManager.getInstance().getWinwidth() ? FrameworkManager.getInstance().getWinwidth() : w;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT);
				temp.setLayoutParams(params);
				temp.setOrientation(LinearLayout.VERTICAL);
				temp.setGravity(Gravity.CENTER);
				temp.setFilletRadius(2.0f);
				temp.setBorderColor(Color.parseColor("#EFEFEF"));
				temp.setPadding((int)(getDensity() * 8), (int)(getDensity() * 8), (int)(getDensity() * 8), (int)(getDensity() * 8));
				_view.addView(temp);
				
				LBorderLinearLayout layout = new LBorderLinearLayout(getContext());
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layout.setLayoutParams(params1);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				layout.setPadding(0, 0, 0, (int)(getDensity() * 5));
				// Only the bottom border shows, dividing the header from the body.
				layout.setBorderVisibility(false, false, false, true);
				layout.setBorderColor(Color.parseColor("#EFEFEF"));
				layout.setGravity(Gravity.CENTER_VERTICAL);
				temp.addView(layout);
				
				TextView  tv = new TextView(getContext()); 
				// Zero width with weight 1 lets the title take all the space left of the 40-dp
				// close area.
				LinearLayout.LayoutParams pa1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
				pa1.weight = 1;
				tv.setLayoutParams(pa1);
				tv.setTextSize(UIManager.getInstance().FontSize18);
				tv.setTextColor(Color.parseColor("#2296E7"));
				tv.setText("文件下载");
				layout.addView(tv);
				
				LinearLayout container = new LinearLayout(getContext());
				LinearLayout.LayoutParams pa2 = new LinearLayout.LayoutParams((int)(getDensity() * 40), LinearLayout.LayoutParams.MATCH_PARENT);
				container.setLayoutParams(pa2);
				container.setGravity(Gravity.END);
				layout.addView(container);
				
				LDeleteIcon deleteicon = new LDeleteIcon(getContext());
				deleteicon.setScaleSize(0.22f);
				container.addView(deleteicon);
				// The whole 40-dp container is the click target, not just the icon.
				container.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Rows are stopped first so their downloads do not keep running after the
						// form closes.
						LWebServiceDownloadFileForm.this.stopAll();
						LWebServiceDownloadFileForm.this.closeForm(false);
					}
				});
				
				_body = new LinearLayout(getContext()); 
				if(_body != null){
					LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					pa.setMargins(0, (int)(getDensity() * 20), 0, (int)(getDensity() * 10));
					_body.setLayoutParams(pa);
					_body.setOrientation(LinearLayout.VERTICAL);
					temp.addView(_body);
				}
			}
		} catch (Exception e) {

		}finally{
			
		}
	}

	@Override
	public void setParameter(EntityBean paramEntityBean) {
		
	}

	@Override
	public void refresh() {
		// Must run after init and setBeans; download does nothing while the beans or the body are
		// null.
		download();
	}

	@Override
	public void refreshByTime() {
		
	}
	
	public interface ILWebServiceDownloadFileItemListener{
		void onLWebServiceDownloadFileItemFinish(String filepath);
	}
	
	private void download(){
		try{
			_finishcount = 0;
			if(_beans != null && _beans.length > 0 && _body != null){
				// The first pass counts the rows that will be built, so each finish callback
				// compares against a fixed total; three beans with one empty url give a total of
				// 2.
				int count = 0;
				for(EntityBean bean : _beans){
					if(bean != null && !TextUtils.isEmpty(bean.getString("url"))){
						count++;
					}
				}
				final int total = count;
				for(int i = 0; i < _beans.length; i++){
					// Beans without a url get no row and do not count toward the close
					// threshold. A null bean throws here and skips every later bean.
					if(!TextUtils.isEmpty(_beans[i].getString("url"))){
						itemView itemview = new itemView(getContext());
						LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						// Every row except the first gets a 6-dp top gap.
						pp.setMargins((int)(getDensity() * 10), _body.getChildCount() > 0 ? (int)(getDensity() * 6) : 0, (int)(getDensity() * 10), 0);
						itemview.setLayoutParams(pp);
						_body.addView(itemview);
						itemview.setName(_beans[i].getString("showname"));
						itemview.setUserTag(_beans[i].getString("tag"));
						itemview.setFileName(_beans[i].getString("name"));
						// autoremove true, the default, saves under the app directory's webview
						// folder; false saves under system/webview.
						itemview.setFileDir(_beans[i].getBoolean("autoremove", true));
						itemview.setUrl(_beans[i].getString("url"));
						itemview.setOpenType(_beans[i].getString("opentype", "Default"));
						itemview.setAutoOpen(_beans[i].getBoolean("autoopen", true));
						itemview.setCallback(_beans[i].getBoolean("docallback", false));
						itemview.setListener(new ILWebServiceDownloadFileItemListener() {
							
							@Override
							public void onLWebServiceDownloadFileItemFinish(
									String filepath) {
								_finishcount++;
								// A row that errors never calls this, so the form then stays open
								// until the close button is used.
								if(_finishcount >= total){
									LWebServiceDownloadFileForm.this.closeForm(false);
								}
							}
						});
						// All settings are applied before start, so the progress view downloads
						// with the final url, name and folder.
						itemview.start();
					}
				}
			}
		}catch(Exception e){
			
		}finally{
			
		}
	}
	
	private class itemView extends LBorderLinearLayout implements LDownloadFileProgressView.OnLDownloadFileProgressViewDownloadFinishListener,
		LDownloadFileProgressView.OnLDownloadFileProgressViewDownloadErrorListener, View.OnClickListener{
		/**
		 * Does the actual transfer; this row adds the label, the completion handling and the page
		 * callback around it.
		 */
		private LDownloadFileProgressView<?> _downloadview = null;
		private TextView _nameview = null;
		private boolean _docallback = false;
		private boolean _autoopen = false;
		private String _name = null;
		private String _tag = null;
		private ILWebServiceDownloadFileItemListener _listener = null;
		public itemView(Context context) {
			super(context);
			init();
		}
		
		private void init(){
			try{
				setBorderVisibility(false, false, false, false);
				setOrientation(LinearLayout.VERTICAL);
				_nameview = new TextView(getContext()); 
				if(_nameview != null){
					LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					_nameview.setLayoutParams(pa);
					_nameview.setTextSize(UIManager.getInstance().FontSize14);
					_nameview.setTextColor(Color.parseColor("#2f2f2f"));
					addView(_nameview);
					_nameview.setOnClickListener(this);
				}
				_downloadview = new LDownloadFileProgressView<Object>(getContext());
				if(_downloadview != null){
					_downloadview.setButtomVisibility(View.GONE);
					// Never is the starting open type, which setOpenType replaces from the bean;
					// the row itself calls open in its finish and click handlers.
					_downloadview.setOpenType(LFileOpenType.Never);
					_downloadview.setOnLDownloadFileProgressViewDownloadFinishListener(this);
					_downloadview.setOnLDownloadFileProgressViewDownloadErrorListener(this);
					LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					_downloadview.setLayoutParams(pa);
					addView(_downloadview);
				}
			}catch(Exception e){
				
			}finally{
				
			}
		}
		
		public void setListener(ILWebServiceDownloadFileItemListener listener){
			this._listener = listener;
		}
		
		/**
		 * Matches case-sensitively: Wps and Default map to their types, and any other non-empty
		 * text maps to Never; null or empty keeps the current type.
		 */
		public void setOpenType(String type){
			try{
				if(_downloadview != null && !TextUtils.isEmpty(type)){
					if(type.equals("Wps")){
						_downloadview.setOpenType(LFileOpenType.Wps);
					}else if(type.equals("Default")){
						_downloadview.setOpenType(LFileOpenType.Default);
					}else {
						_downloadview.setOpenType(LFileOpenType.Never);
					}
				}
			}catch(Exception e){
				
			}finally{
				
			}
		}
		
		public void stop(){
			if(_downloadview != null){
				_downloadview.stop();
			}
		}
		
		public void start(){
			if(_downloadview != null){
				_downloadview.start();
			}
		}
		
		/**
		 * The flag picks between two folders under external storage and the app directory; both
		 * paths end with a separator.
		 */
		public void setFileDir(boolean need){
			if(_downloadview != null){
				if(need){
					_downloadview.setFileDir(Environment.getExternalStorageDirectory() + File.separator 
							+ FrameworkManager.getInstance().getAppdir() + File.separator + "webview" + File.separator);
				}else {
					_downloadview.setFileDir(Environment.getExternalStorageDirectory() + File.separator 
							+ FrameworkManager.getInstance().getAppdir() + File.separator + "system" + File.separator + "webview" + File.separator);
				}
			}
		}
		
		public void setUrl(String url){
			try{
				if(!TextUtils.isEmpty(url) && _downloadview != null){
					_downloadview.setUrl(url);
				}
			}catch(Exception e){
				
			}finally{
				
			}
		}
		
		public void setCallback(boolean need){
			this._docallback = need;
		}
		
		public void setAutoOpen(boolean autoopen){
			this._autoopen = autoopen;
		}
		
		public void setUserTag(String tag){
			this._tag = tag;
		}
		
		/**
		 * The name is stored even when empty, and the finish and error handlers prefix their
		 * status text with it as stored.
		 */
		public void setName(String name){
			try{
				_name = name;
				if(!TextUtils.isEmpty(_name) && _nameview != null){
					_nameview.setText(_name);
				}
			}catch(Exception e){
				
			}finally{
				
			}
		}
		
		public void setFileName(String filename){
			try{
				if(!TextUtils.isEmpty(filename) && _downloadview != null){
					// Backslashes become slashes so only the last path segment is kept, so
					// ..\docs\a.pdf gives a.pdf; empty and dot names are rejected and the progress
					// view keeps its own file name.
					String basename = new File(filename.replace('\\', '/')).getName();
					if(!TextUtils.isEmpty(basename) && !".".equals(basename) && !"..".equals(basename)){
						_downloadview.setFileName(basename);
					}
				}
			}catch(Exception e){
				
			}finally{
				
			}
		}

		@Override
		public void onLDownloadFileProgressViewDownloadError(View view,String error) {
			if(_nameview != null){
				_nameview.setText(_name + "-失败");
			}
		}

		@Override
		public void onLDownloadFileProgressViewDownloadFinish(View v,String path) {
			try{
				if(_listener != null){
					// The form is notified first, so its close request for the last row comes
					// before the label, open and callback steps below.
					_listener.onLWebServiceDownloadFileItemFinish(path);
				}
				if(_nameview != null){
					 _nameview.setText(_name + "-完成");
				}
				if(_downloadview != null){
					// INVISIBLE keeps the row's height, unlike GONE.
					_downloadview.setVisibility(View.INVISIBLE);
					if(_autoopen)
						_downloadview.open();
				}
				if(_docallback){
					// The MD5 is taken before the existence check; for a missing file it is null
					// and goes unused.
					String md5 = getMD5(path);
					EntityBean callback = null;
					File file = new File(path);
					if(file.exists() && file.isFile()){
						callback = new EntityBean();
						callback.put("sponsor", "lweb");
						callback.put("module", "sys");
						callback.put("service", "doCallFile");
						callback.put("tag", _tag);
						EntityBean retcache = new EntityBean();
						retcache.put("name", file.getName());
						retcache.put("size", file.length());
						// getAbsoluteFile puts a File object, not a String, into the bean.
						retcache.put("path", file.getAbsoluteFile());
						retcache.put("md5", md5);
						callback.put("result", JSONSerializer.getInstance().Serialize(retcache));
					}
		            StringBuilder sb = new StringBuilder();
		            sb.append("javascript:window.handleMNEvent");
		            sb.append("(");
		            // When the file is missing, the script calls handleMNEvent with no argument.
		            if(callback != null){
		            	sb.append(JSONSerializer.getInstance().Serialize(callback));
		            }
		            sb.append(")");
		            // Uses the enclosing form's web view; with none set, the callback is dropped.
		            if(_webview != null){
		                String script = sb.toString();
		                _webview.evaluateJavascript(script, new ValueCallback<String>() {
		                    @Override
		                    public void onReceiveValue(String value) {

		                    }
		                });
		            }
				}
			}catch(Exception e){
				
			}finally{
				
			}
		}
		/**
		 * Returns the lower-case, 32-character hex MD5 of the file, read in 8192-byte chunks, or
		 * null for an empty path, a missing file or a read error.
		 */
		private String getMD5(String path){
			try{
				if(path == null || "".equals(path)){
					return null;
				}
				MessageDigest digest = MessageDigest.getInstance("MD5");
				if(digest == null){
				    return null;
				}
				File f = new File(path);
				if(!f.exists() || !f.isFile()){
					return null;
				}
				FileInputStream in = new FileInputStream(f);
				try{
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						digest.update(buffer, 0, len);
					}
					return new String(Hex.encodeHex(digest.digest()));
				}finally{
					in.close();
				}
			}catch(Exception e){
				
			}finally{
				
			}
			return null;
		}
		@Override
		public void onClick(View v) {
			try{
				if(_downloadview != null){
					// A finished row reopens its file on tap, and a progress view reporting status
					// 3 is restarted; in other states the tap does nothing.
					if(_downloadview.isFinish()){
						_downloadview.open();
					}else if(3 == _downloadview.getRunningStatus()){
						_downloadview.start();
					}
				}
			}catch(Exception e){
				
			}finally{
				
			}
		}
		
	}

	
}
