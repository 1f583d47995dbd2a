/*
 * Lays out a vertical list of upload items and uploads the checked ones, one after another, on a
 * background thread. Each add method builds an LUploadFileItemView with a type code that picks the
 * upload call: 0 posts to an overwrite path on the server URL, 1 uploads a file with a pipeline
 * path, 2 uploads a bitmap, and 3 uploads to the item's own URL. This view registers itself as
 * every item's click, finish and error listener, and appends the item to both _list and the
 * layout. start() hands that same _list to a ProgressTask, whose completion calls back
 * onTaskFinish to report whether any item has an error; the status getters read item state
 * afterwards.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.quarador.LEAP.Base.Util.ProcessHandler;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;

import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements both the item and the task listener interfaces, so one instance is passed to every
 * item and to every ProgressTask it creates.
 */
public class LUploadFileView extends LBorderLinearLayout implements LUploadFileItemView.OnItemViewFinishListener ,LUploadFileItemView.OnTaskFinishListener ,LUploadFileItemView.OnTaskErrorListener  ,View.OnClickListener ,LUploadFileItemView.OnItemViewErrorListener{


	private Context                              _context               = null ;
	private float                                _density               = 1    ;
	private ProgressTask                         _task                  = null ;
	private int                                  _type                  = 0    ;
	/**
	 * Stored so that items added later inherit it; while true, onClick ignores taps.
	 */
	private boolean                              _readOnly              = false;
	/**
	 * ProgressTask keeps this same list reference, so adding, clearing or re-checking items
	 * changes what a running task sees.
	 */
	private List<LUploadFileItemView>            _list                  = null ;
	/**
	 * Picks the client from Global; read when start() runs, so a later change does not affect a
	 * running task.
	 */
	private String                               _clientName            = null ;
	/**
	 * Passed only to the type 1 upload call.
	 */
	private InputStream                          _inputstream           = null ;
	private OnLUploadFileViewFinishListener      _finishListener        = null ;
	private OnLUploadFileViewCheckChangeListener _checkChangeListener   = null ;
	private OnLUploadFileViewReturnListener      _returnListener        = null ;
	private OnLUploadFileViewErrorListener       _errorlistener         = null ;
	
	public LUploadFileView(Context context) {
		super(context);
		_context = context ;
		init();
	}

	private void init() {
		try{
			_density = FrameworkManager.getInstance().getDensity() ;
			this.setOrientation(LUploadFileView.VERTICAL);
			this.setBorderVisibility(false, false, false, false);
			// _list is created last, so an exception from FrameworkManager leaves it null, and
			// every add method then does nothing.
			_list    = new ArrayList<LUploadFileItemView>() ;
		}
		catch (Exception e){
		}
		finally{
		}
	}
	
	public void setOnLUploadFileViewReturnListener(OnLUploadFileViewReturnListener listener) {
		_returnListener = listener ;
	}
	
	public void setOnLUploadFileViewFinishListener(OnLUploadFileViewFinishListener listener){
		_finishListener = listener ;
	}
	
	public void setErrorListener(OnLUploadFileViewErrorListener listener){
		_errorlistener = listener ;
	}
	
	public void setOnLUploadFileViewCheckChangeListener(OnLUploadFileViewCheckChangeListener listener){
		_checkChangeListener = listener ;
	}
	
	public void setClientName(String name){
		_clientName = name ;
	}
	
	public void setInputStream(InputStream stream){
		_inputstream = stream ;
	}
	
	public InputStream getInputStream(){
		return _inputstream ;
	}
	
	public void setReadOnly(boolean readonly){
		try{
			_readOnly    = readonly ;
			// Existing children get the new state here; items added later get it from _readOnly.
			for(int i = 0 ; i < this.getChildCount() ; i ++){
				View view = this.getChildAt(i) ;
				if(view != null && view instanceof LUploadFileItemView){
					((LUploadFileItemView)view).setReadOnly(_readOnly);
				}
			}
		}
		catch (Exception e){
		}
		finally{
		}
	}
	
	public void removeAll(){
		// Raises the running task's cancel flag before the items are dropped from the list and the
		// layout.
		stop();
		if(_list != null){
			_list.clear(); 
		}
		this.removeAllViews(); 
	} 
	
	/**
	 * Type 2 selects the bitmap branch in doInBackground. Unlike the other branches, it needs no
	 * file path.
	 */
	public void addBitmap(String title , Bitmap bitmap , String pipeline , String remotefilename){
		try{
			if(_list != null){
				LUploadFileItemView view = new LUploadFileItemView(_context);
				// -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the 5 dp margins are scaled by
				// density, so density 2 gives 10 px above and below.
				LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(-1 , -2);
				parm.setMargins(0 , (int)(_density * 5), 0 , (int)(_density * 5));
				view.setLayoutParams(parm);
				view.setType(2);
				view.setTitle(title);
				view.setBitmap(bitmap);
				view.setRemoteFileName(remotefilename);
				view.setPipeLineName(pipeline);
				view.setReadOnly(_readOnly);
				view.setOnItemViewFinishListener(this);
				view.setErrorListener(this);
				view.setOnClickListener(this);
				_list.add(view); 
				this.addView(view); 
			}
		}
		catch (Exception e){
		}
		finally{
		}
	}
	
	public void addFileByUrl(String title , String path , String url){
		try{
			if(_list != null){
				LUploadFileItemView view = new LUploadFileItemView(_context);
				LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(-1 , -2);
				parm.setMargins(0 , (int)(_density * 5), 0 , (int)(_density * 5));
				view.setLayoutParams(parm);
				// Type 3 uploads to the given URL, so no pipeline name is set.
				view.setType(3);
				view.setServerUrl(url);
				view.setErrorListener(this);
				view.setTitle(title);
				view.setFilePath(path);
				view.setReadOnly(_readOnly); 
				view.setOnItemViewFinishListener(this);
				view.setOnClickListener(this);
				_list.add(view); 
				this.addView(view); 
			}
		}
		catch (Exception e){
		}
		finally{
		}
	} 
	
	public void addFile(String title , String path , String pipeline){
		try{
			if(_list != null){
				LUploadFileItemView view = new LUploadFileItemView(_context);
				LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(-1 , -2);
				parm.setMargins(0 , (int)(_density * 5), 0 , (int)(_density * 5));
				view.setLayoutParams(parm);
				// Type 1 sends the pipeline name as the path query.
				view.setType(1);
				view.setTitle(title);
				view.setPipeLineName(pipeline);
				view.setErrorListener(this);
				view.setFilePath(path);
				view.setReadOnly(_readOnly);
				view.setOnItemViewFinishListener(this);
				view.setOnClickListener(this);
				_list.add(view); 
				this.addView(view); 
			}
		}
		catch (Exception e){
		}
		finally{
		}
	}
	
	public void addWorkFlowOverwriteFile(String title , String path , String pipeline , String filename){
		try{
			if(_list != null){
				LUploadFileItemView view = new LUploadFileItemView(_context);
				LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(-1 , -2);
				parm.setMargins(0 , (int)(_density * 5), 0 , (int)(_density * 5));
				view.setLayoutParams(parm);
				// Type 0 encodes both the pipeline and the remote file name into the request
				// query.
				view.setType(0);
				view.setTitle(title);
				view.setFilePath(path);
				view.setPipeLineName(pipeline);
				view.setRemoteFileName(filename);
				view.setErrorListener(this);
				view.setReadOnly(_readOnly);
				view.setOnItemViewFinishListener(this);
				view.setOnClickListener(this);
				_list.add(view); 
				this.addView(view); 
			}
		}
		catch (Exception e){
		}
		finally{
		}
	}
	
	public void stop(){
		// Only sets the flag. The loop in doInBackground does not test it, so the remaining
		// checked items are still handed to the client, each of whose handlers reports getCancle()
		// as true.
		if(_task != null){
			_task.stop(); 
		}
	}
	
	public void start(){
		try{
			// Does nothing on an empty list. Only items whose getChecked() is true are uploaded;
			// the rest stay unfinished.
			if(_list != null && _list.size() > 0){
				// A new ProgressTask is needed for each run because an AsyncTask can be executed
				// only once.
				_task = new ProgressTask() ;
				if(_task != null){
					_task.setOnFinishListener(this); 
					_task.setOnErrorListener(this); 
					_task.setData(_list);
					_task.setClientName(_clientName); 
					_task.start(); 
				}
			}
		}
		catch (Exception e){
		}
		finally{
		}
	} 
	
	public List<String[]> getErrorFiles(){
		try{
			List<String[]> list = null ;
			if(_list != null){
				for(int i = 0 ; i < _list.size() ; i ++){
					// Returns null rather than an empty list when nothing matches; each entry is
					// {title, file path}.
					if(_list.get(i) != null && _list.get(i).isFinish() && _list.get(i).hasError()){
						if(list == null)
							list = new ArrayList<String[]>() ;
						if(list != null)
							list.add(new String[]{_list.get(i).getTitle() , _list.get(i).getFilePath()}) ;  
					}
				}
			}
			return list ;
		}
		catch (Exception e){
		}
		finally{
		}
		return null ;
	} 
	
	public List<String[]> getSuccessFiles(){
		try{
			List<String[]> list = null ;
			if(_list != null){
				for(int i = 0 ; i < _list.size() ; i ++){
					// Finished items without an error. A bitmap item contributes whatever its
					// getFilePath() returns.
					if(_list.get(i) != null && _list.get(i).isFinish() && !_list.get(i).hasError()){
						if(list == null)
							list = new ArrayList<String[]>() ;
						if(list != null)
							list.add(new String[]{_list.get(i).getTitle() , _list.get(i).getFilePath()}) ;  
					}
				}
			}
			return list ;
		}
		catch (Exception e){
		}
		finally{
		}
		return null ;
	}
	
	public List<String[]> getNotUploadFiles(){
		try{
			List<String[]> list = null ;
			if(_list != null){
				for(int i = 0 ; i < _list.size() ; i ++){
					// Includes unchecked items and items skipped for an empty path, since neither
					// is ever finished.
					if(_list.get(i) != null && !_list.get(i).isFinish()) {
						if(list == null)
							list = new ArrayList<String[]>() ;
						if(list != null)
							list.add(new String[]{_list.get(i).getTitle() , _list.get(i).getFilePath()}) ;  
					}
				}
			}
			return list ;
		}
		catch (Exception e){
		}
		finally{
		}
		return null ;
	}
	
	@Override
	public void onItemViewFinish(View view, String title, String result) {
		try{
			if(_returnListener != null){
				// Forwards each item's own result string, tagged with its title, to the return
				// listener.
				_returnListener.onLUploadFileViewReturn(this , title , result);
			}  
		}
		catch (Exception e){
		}
		finally{
		}
	}
	
	@Override
	public void onItemViewError(View view, String title, String error) {
		try{
			if(_errorlistener != null){
				_errorlistener.onLUploadFileViewError(this, title, error);
			}
		}
		catch (Exception e){
		}
		finally{
		}
	}

	@Override
	public void onTaskError(String title, String filepath) { 
	}
 
	@Override
	public void onTaskFinish() {
		try{
			boolean haserror = false ;
			if(_list != null){
				for(int i = 0 ; i < _list.size() ; i ++){
					// Scans all items, unchecked ones included, and stops at the first error. With
					// three items where the second has an error, haserror is true.
					if(_list.get(i) != null && _list.get(i).hasError()){
						haserror = true ;
						break ;  
					}
				}
			}
			if(_finishListener != null){
				_finishListener.onLUploadFileViewFinish(this, haserror);
			}
		}
		catch (Exception e){
		}
		finally{
		} 
	}
	 
	@Override
	public void onClick(View v) {
		try{ 
			// Finished items and read-only mode ignore taps.
			if(v != null && v instanceof LUploadFileItemView && !_readOnly){
				if(!((LUploadFileItemView)v).isFinish())
				{
					((LUploadFileItemView)v).checked();
					if(_checkChangeListener != null){
						boolean checked = ((LUploadFileItemView)v).getChecked() ;
						// The reported flag means at least one item is checked: unchecking item A
						// while B stays checked still reports true.
						if(!checked){
							if(_list != null){
								for(int i = 0 ; i < _list.size() ; i ++){
									if(_list.get(i).getChecked()){
										checked = true ;  
										break ;
									}
								}
							}
						}
						_checkChangeListener.onLUploadFileViewCheckChange(this, v, checked);
					} 
				} 
			}
		}
		catch (Exception e){
		}
		finally{ 
		}
	}
	
	public static interface OnLUploadFileViewFinishListener {
		public void onLUploadFileViewFinish(View parent , boolean haserror) ;
	}
	 
	public static interface OnLUploadFileViewReturnListener {
		public void onLUploadFileViewReturn(View parent , String title , String result) ; 
	}
	 
	public static interface OnLUploadFileViewErrorListener {
		public void onLUploadFileViewError(View parent , String title , String error) ; 
	}
	
	public static interface OnLUploadFileViewCheckChangeListener {
		public void onLUploadFileViewCheckChange(View parent , View view , boolean ischeck) ; 
	}  
	
	/**
	 * Uploads run sequentially. _view is the item currently being processed and is read by the
	 * handler callbacks.
	 */
	protected class ProgressTask extends AsyncTask<String , Long , Boolean>{

		private boolean                          _iscancle                       = false ; 
		private LUploadFileItemView              _view                           = null  ;
		/**
		 * The same list object as the outer view's _list.
		 */
		private List<LUploadFileItemView>        _list                           = null  ;
		private LUploadFileItemView.OnTaskFinishListener  _finishListener        = null  ;
		private LUploadFileItemView.OnTaskErrorListener   _errorListener         = null  ;
		private String                           _clientName                     = null  ;
		 
		public ProgressTask(){
		}
		
		public void setOnErrorListener(LUploadFileItemView.OnTaskErrorListener listener){
			_errorListener = listener ;
		}
		
		public void setOnFinishListener(LUploadFileItemView.OnTaskFinishListener listener){
			_finishListener = listener ;
		}
		
		public void stop(){
			_iscancle = true ; 
		}
		 
		public void start(){
			_iscancle = false ; 
			// Runs on the thread pool rather than the default serial executor; the two null params
			// are never read by doInBackground.
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR , new String[]{null , null});
		}
		
		public void setData(List<LUploadFileItemView> list){
			_list = list ;
		} 
		
		public void setClientName(String clientname){
			_clientName = clientname ;
		} 
		 
 
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				if(_list != null && _list.size() > 0){
					for(int i = 0 ; i < _list.size() ; i ++){
						_view = _list.get(i) ;
						// Final copy of the loop index so the anonymous handlers can send it as
						// the third progress value.
						final long index = i ;
						if(_view == null || !_view.getChecked())
							continue ;
						String filepath = _view.getFilePath() ;
						// Non-bitmap items with a null or empty path are skipped without any error.
						// A non-bitmap path that is not an existing regular file marks the item as an error.
						if(2 == _view.getType() || (filepath != null && !"".equals(filepath))){
							// A bitmap item has no file, so file stays null for type 2.
							File file = 2 == _view.getType() ? null : new File(_list.get(i).getFilePath()) ;
							if(file != null && (!file.exists() || !file.isFile())){
								_view.error("文件不存在") ;
								continue ;
							}
							if(_list.get(i).getType() == 0){
								// URLEncoder.encode(String) uses the platform default charset, so
								// "a b" becomes "a+b". A null pipeline or remote name throws here,
								// and the outer catch then stops all remaining items.
								String ret = Global.getInstance().getClient(_clientName).uploadFile(Global.getInstance().getServerUrl() + "logic/WFSaveFile_Overwrite?namedpath="+ URLEncoder.encode(_list.get(i).getPipeLineName())+"&name=" +URLEncoder.encode( _list.get(i).getRemoteFileName()), file, 
										new ProcessHandler(){

									@Override
									public void onStart(long total) {
										// Handlers refer to _view, which points at the current
										// item while the loop is on it.
										_view.start();
									}
		
									@Override
									public void onProcess(long current, long total) {
										publishProgress(current , total , index);
									} 
		
									@Override
									public void onError(String text , Exception e) { 
										_view.error(text + " " +Log.getStackTraceString(e));
									}
		
									@Override
									public boolean getCancle() { 
										return _iscancle;
									}
		
									@Override
									public void onComplete() { 
									}
									
								});
								// finish is called with whatever the client returned, even after
								// onError has been reported.
								_view.finish(ret);
							}
							else if(1 == _list.get(i).getType()){
								// The only branch that passes the outer view's _inputstream.
								String ret = Global.getInstance().getClient(_clientName).uploadFile(file ,
										"rt=o&path="+URLEncoder.encode(_list.get(i).getPipeLineName()), new ProcessHandler(){

									@Override
									public void onStart(long total) {
										_view.start();
									}
		
									@Override
									public void onProcess(long current, long total) {
										publishProgress(current , total , index);
									} 
		
									@Override
									public void onError(String text , Exception e) { 
										_view.error(text + " " + Log.getStackTraceString(e));
									}
		
									@Override
									public boolean getCancle() { 
										return _iscancle;
									}
		
									@Override
									public void onComplete() { 
									} },_inputstream);
								_view.finish(ret);
							}
							else if(2 == _list.get(i).getType()){
								// Sends the bitmap with the remote file name; no file is involved.
								String ret = Global.getInstance().getClient(_clientName).uploadBitmap(_list.get(i).getBitmap(), _list.get(i).getRemoteFileName(), "rt=o&path="+URLEncoder.encode(_list.get(i).getPipeLineName()),
										new ProcessHandler(){

									@Override
									public void onStart(long total) {
										_view.start();
									}
		
									@Override
									public void onProcess(long current, long total) {
										publishProgress(current , total , index);
									} 
		
									@Override
									public void onError(String text , Exception e) { 
										_view.error(text + " " + Log.getStackTraceString(e));
									}
		
									@Override
									public boolean getCancle() { 
										return _iscancle;
									}
		
									@Override
									public void onComplete() { 
									}});
								_view.finish(ret);
							}
							else if(3 == _list.get(i).getType()){
								// Uses the URL stored on the item instead of the global server
								// URL.
								String ret = Global.getInstance().getClient(_clientName).uploadFile(_list.get(i).getServerUrl(), file , 
										new ProcessHandler(){

									@Override
									public void onStart(long total) {
										_view.start();
									}
		
									@Override
									public void onProcess(long current, long total) {
										publishProgress(current , total , index);
									} 
		
									@Override
									public void onError(String text , Exception e) { 
										_view.error(text + " " + Log.getStackTraceString(e));
									}
		
									@Override
									public boolean getCancle() { 
										return _iscancle;
									}
		
									@Override
									public void onComplete() { 
									} });
								_view.finish(ret);
							}
						}
					}
				}
			}
			catch (Exception e) {
			}
			finally{ 
			} 
			return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result) { 
			// Runs on the main thread after the loop ends, which lets the outer onTaskFinish
			// notify listeners safely.
			if(_finishListener != null){
				_finishListener.onTaskFinish(); 
			}
			super.onPostExecute(result);
		}
		
		@Override
		protected void onProgressUpdate(Long... values) {
			// values are {current, total, index}. Only the raw current count is passed, truncated to int,
			// not a percentage. It goes to the item at that index in _list.
			if(values != null && 3 == values.length && _list != null){
				// Long values are unboxed and then narrowed to int for both the index and the
				// progress.
				int index = (int)(long)values[2] ;
				if(index >= 0 && index < _list.size() && _list.get(index) != null){
					_list.get(index).setProgress((int)(long)values[0]);
				}
			}
			super.onProgressUpdate(values);
		}
	} 
}
