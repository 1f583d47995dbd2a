/*
 * A list row for one file upload: a title with a thin progress bar under it, a status label and a
 * check box, with a 0.5 border. start, finish and error set the state flags at once, then post
 * messages 0, 1 and 2 to a handler. handleMessage updates the widgets on the handler's thread and
 * calls the finish or error listener. The path, pipeline, remote name, server URL, bitmap and type
 * fields are only stored for the caller, except that the type changes how a finished result is
 * shown.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;
import com.quarador.android.widget.charts.LTimeLineView;

public class LUploadFileItemView extends LBorderLinearLayout implements Handler.Callback
{
	private Context _context = null;
	private float _density = 1.0f;
	/**
	 * Only type 0 makes a finished result's text be checked for success.
	 */
	private int _type = 0;//上传的类型
	private TextView _text = null;
	private LTimeLineView _linebar = null;
	private LCheckBox _check = null;
	private TextView _statusText = null;
	private String _filePath = null;
	private String _pipeLineName = null;
	private String _remoteFileName = null;
	private String _serverurl = null;
	private Bitmap _bitmap = null;
	private boolean _readonly = false;
	private String _result = null;
	private String _error = null;
	private boolean _finish = false;
	private boolean _hasError = false;
	private OnItemViewFinishListener _finishListener = null;
	private OnItemViewErrorListener _errorlistener = null;
	private Handler _handler = null;
	
	public LUploadFileItemView(Context context){
		super(context);
		_context = context;
		init();
	}
	
	private void init(){
		try {
			// The handler uses the Looper of the constructing thread, so widget changes from
			// start, finish and error happen on that thread whichever thread calls them.
			_handler = new Handler(this);
			_density = FrameworkManager.getInstance().getDensity();
			setOrientation(HORIZONTAL);
			setBorderVisibility(false, false, false, true);
			setStrokeWidth(0.5f);
			setBorderColor(Color.parseColor("#e1e1e1"));
			if(_context != null){
				LinearLayout _mainlayout = new LinearLayout(_context);
				// Width 0 with weight 1 lets the title column take the width left after the status
				// label and check box.
				LinearLayout.LayoutParams _mainlp = new LinearLayout.LayoutParams(0, -2);
				_mainlp.weight = 1;
				_mainlayout.setLayoutParams(_mainlp);
				_mainlayout.setOrientation(LinearLayout.VERTICAL);
				_text = new TextView(_context);
				if(_text != null){
					_text.setTextSize(UIManager.getInstance().FontSize14);
					_text.setTextColor(Color.parseColor("#2f2f2f"));
					_mainlayout.addView(_text, new LinearLayout.LayoutParams(-1, -2));
				}
				_linebar = new LTimeLineView(_context);
				if(_linebar != null){
					_linebar.setProgressType(LTimeLineView.ProgressType.NONE);
					_linebar.setVisibility(View.GONE);
					// The bar is 4 density units high and stays hidden until start.
					_mainlayout.addView(_linebar, new LinearLayout.LayoutParams(-2, (int)(4 * _density)));
				}
				addView(_mainlayout);
				_statusText = new TextView(_context);
				if(_statusText != null){
					LinearLayout.LayoutParams _stlp = new LinearLayout.LayoutParams(-2, -1);
					_stlp.setMargins((int)(5 * _density), 0, (int)(5 * _density), 0);
					_statusText.setLayoutParams(_stlp);
					_statusText.setTextColor(Color.parseColor("#8e8e8e"));
					_statusText.setTextSize(UIManager.getInstance().FontSize12);
					_statusText.setGravity(Gravity.CENTER);
					_statusText.setVisibility(View.GONE);
					addView(_statusText);
				}
				_check = new LCheckBox(_context);
				if(_check != null){
					_check.setIconSize(15.0f);
					// Before start, the box shows checked and cannot be toggled by touch.
					_check.setChecked(true);
					_check.setReadOnly(true);
					addView(_check);
				}
			}
		} catch (Exception e) {
		}
	}
	
	public void setOnItemViewFinishListener(OnItemViewFinishListener listener){
		_finishListener = listener;
	}
	
	public void setErrorListener(OnItemViewErrorListener listener){
		_errorlistener = listener;
	}
	
	public void start(){
		// Flags are reset at once, so isFinish and hasError are correct before the queued message
		// is handled.
		_finish = false;
		_hasError = false;
		if(_handler != null){
			_handler.sendEmptyMessage(0);
		}
	}
	
	public void finish(String value){
		// The result is stored before posting so handleMessage can read it.
		_result = value;
		_finish = true;
		if(_handler != null){
			_handler.sendEmptyMessage(1);
		}
	}
	
	public void error(String errormessage){
		try {
			_hasError = true;
			// isFinish is true after either outcome; hasError tells them apart.
			_finish = true;
			if(_handler != null){
				Message _msg = _handler.obtainMessage();
				if(_msg != null){
					_msg.what = 2;
					// The error text rides in obj and reaches the error listener as toString, or
					// null.
					_msg.obj = errormessage;
					_handler.sendMessage(_msg);
				}
			}
		} catch (Exception e) {
		}
	}
	
	public boolean isFinish(){
		return _finish;
	}
	
	public boolean hasError(){
		return _hasError;
	}
	
	public String getResult(){
		return _result;
	}
	
	/**
	 * 管道名称。
	 * @param value
	 */
	public void setPipeLineName(String value){
		_pipeLineName = value;
	}
	
	public String getPipeLineName(){
		return _pipeLineName;
	}

	/**
	 * 远程已经上传的文件名称。
	 * @param value
	 */
	public void setRemoteFileName(String value){
		_remoteFileName =value;
	}
	
	public String getRemoteFileName(){
		return _remoteFileName;
	}
	
	public void setFilePath(String value){
		_filePath = value;
	}
	
	public String getFilePath(){
		return _filePath;
	}

	public void setServerUrl(String value){
		_serverurl = value;
	}
	
	public String getServerUrl(){
		return _serverurl;
	}
	
	public void setBitmap(Bitmap value){
		_bitmap = value;
	}
	
	public Bitmap getBitmap(){
		return _bitmap;
	}
	
	public int getType(){
		return _type;
	}
	
	public void setType(int type){
		_type = type;
	}
	
	public void setTitle(String title){
		if(_text != null){
			_text.setText(title);
		}
	}
	
	public String getTitle(){
		if(_text != null){
			return _text.getText().toString();
		}
		return null;
	}
	
	public void setReadOnly(boolean readonly){
		// When read-only, the box is hidden, and handleMessage does not show it again after a
		// failure.
		_readonly = readonly;
		if(_check != null){
			_check.setVisibility(_readonly ? View.GONE : View.VISIBLE);
		}
	}
	
	public void checked(){
		if(_check != null){
			_check.setChecked(!_check.getChecked());
		}
	}
	
	public boolean getChecked(){
		if(_check != null){
			return _check.getChecked();
		}
		return false;
	}
	
	public void setProgress(int val){
		if(_linebar != null){
			_linebar.setForePercentNum(val);
			// postInvalidate schedules a redraw, so progress can be set from a thread other than
			// the one that owns the view.
			_linebar.postInvalidate();
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		if(msg != null){
			try {
				// Message 0, from start: show the bar and hide an unchecked box.
				if(msg.what == 0){
					if(_linebar != null){
						_linebar.setVisibility(View.VISIBLE);
					}
					if(_check != null){
						_check.setChecked(false);
						_check.setVisibility(View.GONE);
					}
				}else if(1 == msg.what){
					if(_linebar != null){
						_linebar.setVisibility(View.GONE);
					}
					if(_statusText != null){
						// For type 0, a result containing "result:true" shows the success label;
						// any other non-empty result shows the failure label and re-checks the
						// box, showing it unless read-only. For other types or an empty result,
						// the label keeps its earlier text.
						if(_result != null && !"".equals(_result) && _type == 0){
							if(-1 != _result.indexOf("result:true")){
								_statusText.setText("成功");
							}else{
								_statusText.setText("失败");
								if(_check != null){
									_check.setChecked(true);
									if(!_readonly){
										_check.setVisibility(View.VISIBLE);
									}
								}
							}
						}
						_statusText.setVisibility(View.VISIBLE);
					}
					// Called after every finish, success or failure, with the title and the raw
					// result.
					if(_finishListener != null){
						_finishListener.onItemViewFinish(this, _text != null ? _text.getText().toString() : null, _result);
					}
				}else if(2 == msg.what){
					if(_linebar != null){
						_linebar.setVisibility(View.GONE);
					}
					if(_statusText != null){
						_statusText.setText("失败");
						_statusText.setVisibility(View.VISIBLE);
					}
					// A failed row is left checked.
					if(_check != null){
						_check.setChecked(true);
						if(!_readonly){
							_check.setVisibility(View.VISIBLE);
						}
					}
					if(_errorlistener != null){
						_errorlistener.onItemViewError(this, _text != null ? _text.getText().toString() : null, msg.obj != null ? msg.obj.toString() : null);
					}
				}
			} catch (Exception e) {
			}
		}
		// Returning false lets the Handler's own handleMessage run too; a plain Handler does
		// nothing there.
		return false;
	}
	
	/**
	 * 异常回调接口。
	 *
	 */
	public static interface OnTaskErrorListener
	{
		/**
		 * 异常。
		 * @param value 异常信息。
		 */
		void onTaskError(String code, String value);
	}
	
	/**
	 * 完成。
	 *
	 */
	public static interface OnTaskFinishListener
	{
		void onTaskFinish();
	}
	
	/**
	 * 每项完成的接口。
	 *
	 */
	public static interface OnItemViewFinishListener
	{
		/**
		 * filename is the row's title text, not the file path.
		 */
		void onItemViewFinish(View view, String filename, String result);
	}
	
	/**
	 * 每项异常的回调接口。
	 *
	 */
	public static interface OnItemViewErrorListener
	{
		/**
		 * filename is the title text, and error is the message passed to error.
		 */
		void onItemViewError(View view, String filename, String error);
	}
}
