package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.EncryptType;
import com.quarador.android.FrameworkManager;
import com.quarador.android.LDownloadFileProgressBaseView;
import com.quarador.android.LDownloadFileProgressHandler;
import com.quarador.android.LDownloadFileProgressManager;
import com.quarador.android.UIManager;
import com.quarador.android.file.LFileHelper;

import java.io.File;
import java.io.OutputStream;
import java.util.UUID;

/**
 * One file download driven by LDownloadFileProgressManager: a progress bar, the downloaded size
 * and speed, and a button (download / pause / open). The file goes to fileDir + fileName.
 * Status codes are the manager's: 0 idle, 1 running, 2 done, 3 failed, 4 queued, 5 stopped,
 * 7 detached. On 2 the finish listeners get the path, on 3 the error listener is called; a
 * finished file can be opened with WPS or the default viewer per the open type.
 */
public class LDownloadFileProgressView<T> extends LDownloadFileProgressBaseView implements View.OnClickListener {

    public enum LFileOpenType {
        Never, Wps, Default
    }

    public interface OnLDownloadFileProgressViewDownloadFinishListener {
        void onLDownloadFileProgressViewDownloadFinish(View v, String path);
    }

    public interface OnLDownloadFileProgressViewDownloadFinish2Listener {
        <D> void onLDownloadFileProgressViewDownloadFinish2(View view, String path, D data);
    }

    public interface OnLDownloadFileProgressViewDownloadErrorListener {
        void onLDownloadFileProgressViewDownloadError(View view, String error);
    }

    private final String _name = UUID.randomUUID().toString().replace("-", "");
    private String _url = null;
    private String _filename = null;
    private String _filedir = null;
    private LFileOpenType _opentype = LFileOpenType.Default;
    private int _status = 0;

    private LProgressView _progress = null;
    private TextView _sizetext = null;
    private TextView _speedtext = null;
    private TextView _button = null;

    private OnLDownloadFileProgressViewDownloadFinishListener _finishlistener = null;
    private OnLDownloadFileProgressViewDownloadFinish2Listener _finish2listener = null;
    private OnLDownloadFileProgressViewDownloadErrorListener _errorlistener = null;

    public LDownloadFileProgressView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        float density = FrameworkManager.getInstance().getDensity();
        setOrientation(LinearLayout.VERTICAL);
        setPadding(0, (int) (4 * density), 0, (int) (4 * density));

        _progress = new LProgressView(getContext());
        addView(_progress, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (5 * density)));

        LinearLayout line = new LinearLayout(getContext());
        line.setOrientation(LinearLayout.HORIZONTAL);
        line.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = (int) (3 * density);
        addView(line, lp);

        _sizetext = new TextView(getContext());
        _sizetext.setTextSize(UIManager.getInstance().FontSize12);
        _sizetext.setTextColor(Color.parseColor("#8e8e8e"));
        lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        line.addView(_sizetext, lp);

        _speedtext = new TextView(getContext());
        _speedtext.setTextSize(UIManager.getInstance().FontSize12);
        _speedtext.setTextColor(Color.parseColor("#8e8e8e"));
        line.addView(_speedtext);

        _button = new TextView(getContext());
        _button.setTextSize(UIManager.getInstance().FontSize14);
        _button.setTextColor(Color.parseColor("#2296E7"));
        _button.setPadding((int) (10 * density), (int) (4 * density), 0, (int) (4 * density));
        _button.setOnClickListener(this);
        line.addView(_button);

        showStatus();
    }

    private void showStatus() {
        if (2 == _status) {
            _button.setText("打开");
        } else if (1 == _status || 4 == _status) {
            _button.setText("暂停");
        } else {
            _button.setText("下载");
        }
    }

    public void setUrl(String url) {
        _url = url;
    }

    public void setFileName(String filename) {
        _filename = filename;
    }

    /**
     * Directory of the file, ending with a separator.
     */
    public void setFileDir(String dir) {
        _filedir = dir;
    }

    public void setOpenType(LFileOpenType type) {
        if (type != null) {
            _opentype = type;
        }
    }

    public void setButtomVisibility(int visibility) {
        _button.setVisibility(visibility);
    }

    public void setProgressVisibility(int visibility) {
        _progress.setVisibility(visibility);
        _sizetext.setVisibility(visibility);
    }

    public void setSpeedVisibility(int visibility) {
        _speedtext.setVisibility(visibility);
    }

    public void setOnLDownloadFileProgressViewDownloadFinishListener(OnLDownloadFileProgressViewDownloadFinishListener listener) {
        _finishlistener = listener;
    }

    public void setOnLDownloadFileProgressViewDownloadFinish2Listener(OnLDownloadFileProgressViewDownloadFinish2Listener listener) {
        _finish2listener = listener;
    }

    public void setOnLDownloadFileProgressViewDownloadErrorListener(OnLDownloadFileProgressViewDownloadErrorListener listener) {
        _errorlistener = listener;
    }

    /**
     * Attaches this view to a running or earlier task of the same url and file.
     */
    public boolean tached() {
        return LDownloadFileProgressManager.getInstance().tached(this);
    }

    public void start() {
        File dir = new File(getFilePath()).getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        LDownloadFileProgressManager.getInstance().startTask(this);
    }

    public void stop() {
        LDownloadFileProgressManager.getInstance().stopTask(this, 5);
    }

    public boolean isFinish() {
        return 2 == _status;
    }

    public int getRunningStatus() {
        return _status;
    }

    /**
     * Opens the downloaded file per the open type; Never does nothing.
     */
    public void open() {
        String path = getFilePath();
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return;
        }
        if (LFileOpenType.Wps == _opentype) {
            new LFileHelper(getContext()).openFileByWps(path, "ReadOnly");
        } else if (LFileOpenType.Default == _opentype) {
            new LFileHelper(getContext()).openFile(path);
        }
    }

    @Override
    public void onClick(View v) {
        if (2 == _status) {
            open();
        } else if (1 == _status || 4 == _status) {
            stop();
        } else {
            start();
        }
    }

    @Override
    public void setSpeed(String speed) {
        _speedtext.setText(speed);
    }

    /**
     * @param progress percent
     * @param total    bytes downloaded so far
     * @param size     the file size as text (may be empty)
     */
    @Override
    public void updateProgress(int progress, long total, String size) {
        _progress.setProgress(progress);
        StringBuilder sb = new StringBuilder();
        sb.append(progress).append("%");
        if (0 < total) {
            sb.append("  ").append(LTaskView.formatSize(total));
            if (!TextUtils.isEmpty(size)) {
                sb.append("/").append(size);
            }
        }
        _sizetext.setText(sb.toString());
    }

    @Override
    public <D> void setStatus(int status, String path, D data) {
        _status = status;
        showStatus();
        if (2 == status) {
            _progress.setProgress(100);
            _speedtext.setText("");
            if (_finishlistener != null) {
                _finishlistener.onLDownloadFileProgressViewDownloadFinish(this, path);
            }
            if (_finish2listener != null) {
                _finish2listener.onLDownloadFileProgressViewDownloadFinish2(this, path, data);
            }
        } else if (3 == status) {
            _speedtext.setText("");
            if (_errorlistener != null) {
                _errorlistener.onLDownloadFileProgressViewDownloadError(this, "下载失败");
            }
        }
    }

    @Override
    public LDownloadFileProgressHandler getFileHandler() {
        return null;
    }

    /**
     * No user data goes with these downloads.
     */
    @Override
    public <D> D getUserData() {
        return null;
    }

    @Override
    public String getUrl() {
        return _url;
    }

    /**
     * fileDir + fileName; without a directory the app's temp directory, without a name the last
     * part of the url.
     */
    @Override
    public String getFilePath() {
        String dir = _filedir;
        if (TextUtils.isEmpty(dir)) {
            dir = Environment.getExternalStorageDirectory() + File.separator + FrameworkManager.getInstance().getAppdir() + File.separator + "temp" + File.separator;
        }
        String name = _filename;
        if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(_url)) {
            String path = _url;
            int q = path.indexOf('?');
            if (q >= 0) {
                path = path.substring(0, q);
            }
            name = path.substring(path.lastIndexOf('/') + 1);
        }
        if (TextUtils.isEmpty(name) || ".".equals(name) || "..".equals(name)) {
            name = _name;
        }
        return dir + name;
    }

    @Override
    public OutputStream getOutputStream() {
        return null;
    }

    @Override
    public String getName() {
        return _name;
    }

    @Override
    public String getClientName() {
        return null;
    }

    @Override
    public String getGroupName() {
        return null;
    }

    @Override
    public EncryptType getEncryptType() {
        return null;
    }
}
