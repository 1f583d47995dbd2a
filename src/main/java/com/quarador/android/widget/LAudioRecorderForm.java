/*
 * Hosts a full-screen audio recording form: init builds a vertical layout with a title bar, whose
 * back button closes the form, and a recorder view that fills the rest of the layout. When the
 * recorder view reports a finished recording, or the form receives the close message, close stops
 * the recorder, passes the path to the registered listener, pushes a result event into the
 * attached web view and then closes the form. Pause events from the recorder view go straight to
 * the listener. The max time is read only in init, so setMaxTime must be called before init runs.
 */
package com.quarador.android.widget;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;

import com.quarador.LEAP.Base.IO.JSONSerializer;
import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.FormParameter;
import com.quarador.android.GlobalEventCode;
import com.quarador.android.ILFMsgListener;
import com.quarador.android.IWebView;
import com.quarador.android.LFView;
import com.quarador.android.LMediaRecorder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class LAudioRecorderForm extends LFView implements ILFMsgListener, LAudioRecorderView.ILAudioRecorderViewListener {
    public LAudioRecorderForm(Context context){
        super(context);
        // Registers the form for its own framework messages so onLFMsg receives FormClose.
        addILFMsgListener(this);
    }

    private LinearLayout _view = null;
    private LAudioRecorderView _recorderview = null;
    @Override
    public void init() {
        try{
            _view = new LinearLayout(getContext());
            if(_view != null){
                _view.setOrientation(LinearLayout.VERTICAL);

                LFormTitleView formtitleview = new LFormTitleView(getContext());
                formtitleview.setTitle("录音");
                formtitleview.setTitleGravity(Gravity.CENTER);
                formtitleview.setListener(new LFormTitleView.ILFormTitleViewListener() {
                    @Override
                    public void onLFormTitleViewBackClick(View sender) {
                        closeForm();
                    }

                    @Override
                    public void onLFormTitleViewButtonClick(View sender, String buttonid) {

                    }
                });
                _view.addView(formtitleview);

                _recorderview = new LAudioRecorderView(getContext());
                if(_recorderview != null){
                    // A zero height with weight 1 makes the recorder view take all the vertical
                    // space left below the title bar.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                    params.weight = 1;
                    _recorderview.setLayoutParams(params);
                    // _maxtime is copied only here, so a setMaxTime call after init never reaches
                    // the recorder view.
                    _recorderview.setMaxTime(_maxtime);
                    _recorderview.setListener(this);
                    _view.addView(_recorderview);
                }
            }
        }
        catch(Exception e){
        }
        finally{
        }
    }

    /**
     * Shared by the finish path and the FormClose path. On FormClose the path is null, so both the
     * listener and the page then receive a null path. closeForm(false) sits in finally so the form
     * closes even if stopping, the listener or the JavaScript call throws.
     */
    private void close(String path){
        try{
            if(_recorderview != null){
                _recorderview.stop();
            }
            if(_listener != null){
                _listener.onLAudioRecorderFormFinish(this, path);
            }
            callJs(path);
        }
        catch(Exception e){
        }
        finally{
            closeForm(false);
        }
    }

    private String getContentPath(String file){
        try{
            if(TextUtils.isEmpty(file) == false){
                Cursor cursor = getContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{ MediaStore.Audio.Media._ID }, MediaStore.Audio.Media.DATA + "=? ", new String[] { file }, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                    Uri uri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + id);
                    if(uri != null){
                        return uri.getPath();
                    }
                }
                else{
                    File audioFile = new File(file);
                    if (audioFile.exists() && audioFile.isFile()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Audio.Media.DATA, file);
                        Uri uri = getContext().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                        if(uri != null){
                            return uri.getPath();
                        }
                    }
                }
            }
        }
        catch(Exception e){
        }
        finally{
        }
        return null;
    }

    /**
     * Maximum recording time, handed to the recorder view in init; it defaults to 0.
     */
    private int _maxtime = 0;
    public void setMaxTime(int maxtime){
        _maxtime = maxtime;
    }

    /**
     * Sends the result to the page by evaluating handleMNEvent with a JSON object. Its result
     * field holds the params already serialized to a JSON string, so the page gets a string nested
     * inside the outer object. Nothing is sent when no web view is set, and the evaluation's
     * return value is ignored.
     */
    private void callJs(String wavpath){
        try{
            if(_webview != null){
                EntityBean bean = new EntityBean();
                bean.put("sponsor", "lweb");
                bean.put("module", "sys");
                bean.put("service", "callAudioRecorder");
                EntityBean param = new EntityBean();
                param.put("status", 1);
                param.put("statustxt", "完成");
                param.put("path", wavpath);
                // The file is embedded as Base64 only when the shared recorder reports a positive
                // duration; otherwise the payload carries only status, status text and path.
                if( 0 < LMediaRecorder.getInstance().getDuration()){
                    param.put("base64", getBase64(wavpath));
                }
                bean.put("result", JSONSerializer.getInstance().Serialize(param));
                String json = JSONSerializer.getInstance().Serialize(bean);
                String javascript = "javascript:handleMNEvent(" + json + ")";
                _webview.evaluateJavascript(javascript, new ValueCallback<String>(){
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        }
        catch(Exception e){
        }
        finally{
        }
    }

    private IWebView _webview = null;
    /**
     * Must be set before the recording finishes, or callJs sends nothing to the page.
     */
    public void setWebView(IWebView view){
        _webview = view;
    }

    /**
     * Reads the whole file into memory in 1024-byte chunks and encodes it with Base64.DEFAULT,
     * which breaks the output into lines. Returns null for a null or empty path or when reading
     * fails. Both streams are closed in finally in every case.
     */
    private String getBase64(String file){
        FileInputStream in = null;
        ByteArrayOutputStream baos = null;
        try{
            if(TextUtils.isEmpty(file) == false){
                in = new FileInputStream(file);
                baos = new ByteArrayOutputStream();
                byte[] buff = new byte[1024];
                int len = 0;
                while((len = in.read(buff)) != -1){
                    baos.write(buff, 0, len);
                }
                return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            }
        }
        catch(Exception e){
        }
        finally{
            if(in != null){
                try {
                    in.close();
                }
                catch (IOException e) {
                }
            }
            if(baos != null){
                try {
                    baos.close();
                }
                catch (IOException e) {
                }
            }
        }
        return null;
    }

    @Override
    public View getView() {
        return _view;
    }

    @Override
    public void refreshByTime() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public Object onLFMsg(int msgid, Object... values) {
        // -10: the form is being closed (back)
        if(msgid == GlobalEventCode.FormClose){
            try{
                // Routes the close through close(null), so the recorder is stopped and both the
                // listener and the page are told, with no path.
                close(null);
            }
            catch(Exception e){
            }
            finally{
            }
        }
        return null;
    }

    @Override
    public FormParameter getFormParameter() {
        try{
            FormParameter formparam = new FormParameter();
            formparam.setWidth(-1);
            formparam.setHeight(-1);
            return formparam;
        }
        catch(Exception e){
        }
        finally{
        }
        return null;
    }

    private ILAudioRecorderFormListener _listener = null;
    public void setListener(ILAudioRecorderFormListener listener){
        _listener = listener;
    }

    /**
     * True by default, so a finished recording closes the form at once.
     */
    private boolean _closeFormOnFinish = true;
    public void setFormCloseOnRecordFinish(boolean close){
        _closeFormOnFinish = close;
    }

    /**
     * onLAudioRecorderFormFinish gets the recorded path, or null when the form was closed through
     * FormClose; onLAudioRecorderFormPause carries only the sender.
     */
    public interface ILAudioRecorderFormListener{
       public void onLAudioRecorderFormFinish(LFView sender, String wavpath);
       public void onLAudioRecorderFormPause(LFView sender);
    }

    @Override
    public void onLAudioRecorderViewPause(View sender) {
        if(_listener != null){
            _listener.onLAudioRecorderFormPause(this);
        }
    }

    @Override
    public void onLAudioRecorderViewFinish(View sender, String path, long duration) {
        try{
            // When this is off, the finish event stops here: neither the listener nor the page
            // learns the path, and the form stays open.
            if(_closeFormOnFinish){
                close(path);
            }
        }
        catch(Exception e){
        }
        finally{
        }
    }
}
