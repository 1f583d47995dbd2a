package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarador.LEAP.Base.Util.ProcessHandler;
import com.quarador.android.FrameworkManager;
import com.quarador.android.LModuleHelper;
import com.quarador.android.UIManager;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.moduleTable;

import java.io.File;
import java.util.Locale;

/**
 * Loads a module by name. The main module and each base module ("a|b|c") are looked up in
 * moduleTable; a file that is missing or marked for redownload is downloaded (MD5-checked when the
 * row has a code) into system/modules, with a progress bar and a speed line. The check and the
 * downloads run on a framework worker; the class is then created on the UI thread through
 * FrameworkManager.loadModule, and the object, or null on failure, goes to the listener there.
 */
public class LModuleView extends LinearLayout implements Handler.Callback {
    private static final int MSG_PROGRESS = 1;
    private static final int MSG_SPEED = 2;
    private static final int MSG_LOAD = 3;

    private TextView _textview = null;
    private LProgressView _progressview = null;
    private TextView _speedview = null;
    private String _tipstext = null;
    private boolean _loading = false;
    private final Handler _handler = new Handler(Looper.getMainLooper(), this);
    private OnLModuleViewFinishListener _listener = null;

    public interface OnLModuleViewFinishListener {
        void onLModuleViewFinish(View view, Object result);
    }

    public LModuleView(Context context) {
        super(context);
        init();
    }

    private void init() {
        try {
            float density = FrameworkManager.getInstance().getDensity();
            setOrientation(LinearLayout.VERTICAL);
            setGravity(Gravity.CENTER);

            _textview = new TextView(getContext());
            _textview.setTextSize(UIManager.getInstance().FontSize14);
            _textview.setTextColor(Color.parseColor("#8e8e8e"));
            _textview.setGravity(Gravity.CENTER);
            _textview.setVisibility(View.GONE);
            addView(_textview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            _progressview = new LProgressView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (4 * density));
            params.setMargins(0, (int) (6 * density), 0, 0);
            addView(_progressview, params);

            _speedview = new TextView(getContext());
            _speedview.setTextSize(UIManager.getInstance().FontSize12);
            _speedview.setTextColor(Color.parseColor("#8e8e8e"));
            _speedview.setGravity(Gravity.CENTER);
            addView(_speedview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        } catch (Exception e) {
        }
    }

    public void setOnLModuleViewFinishListener(OnLModuleViewFinishListener listener) {
        _listener = listener;
    }

    /**
     * Loading text; null or empty hides it.
     */
    public void setText(String text) {
        if (_textview != null) {
            _textview.setText(text);
            _textview.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Toast shown when a load ends without a module object.
     */
    public void setTipsText(String text) {
        _tipstext = text;
    }

    public void setTextSize(float size) {
        if (_textview != null) {
            _textview.setTextSize(size);
        }
    }

    public void setTextColor(int color) {
        if (_textview != null) {
            _textview.setTextColor(color);
        }
    }

    public void setProgressVisibility(int visibility) {
        if (_progressview != null) {
            _progressview.setVisibility(visibility);
        }
    }

    public void setSpeedVisibility(int visibility) {
        if (_speedview != null) {
            _speedview.setVisibility(visibility);
        }
    }

    /**
     * A call while a load is running is ignored; the running load reports once.
     */
    public void loadModule(final String mainModuleName, final String baseModuleNames, final String className) {
        if (_loading) {
            return;
        }
        _loading = true;
        if (_progressview != null) {
            _progressview.setProgress(0);
        }
        FrameworkManager.getInstance().doTask(new Runnable() {
            @Override
            public void run() {
                try {
                    downloadModules(mainModuleName, baseModuleNames);
                } catch (Exception e) {
                } finally {
                    _handler.obtainMessage(MSG_LOAD, new String[]{mainModuleName, baseModuleNames, className}).sendToTarget();
                }
            }
        });
    }

    /**
     * Same check as LMenuItemView.checkResource: url types (4, 6) need no file; otherwise a row
     * marked for redownload, without a path or whose file is gone is downloaded.
     */
    private boolean needsDownload(moduleTable table) {
        if (4 == table.getType() || 6 == table.getType()) {
            return false;
        }
        if (1 == table.getRedownloadtype() || TextUtils.isEmpty(table.getFilepath())) {
            return true;
        }
        File file = new File(table.getFilepath());
        return !file.exists() || !file.isFile();
    }

    private void downloadModules(String mainModuleName, String baseModuleNames) {
        if (TextUtils.isEmpty(mainModuleName)) {
            return;
        }
        String modules = mainModuleName;
        if (!TextUtils.isEmpty(baseModuleNames)) {
            modules += "|" + baseModuleNames;
        }
        String[] names = modules.split("\\|");
        for (int i = 0; i < names.length; i++) {
            // A name without a row is left to FrameworkManager.loadModule, which logs it.
            moduleTable table = LModuleHelper.getInstance().getModuleTable(names[i]);
            if (table == null || !needsDownload(table)) {
                continue;
            }
            downloadModule(table, (i + 1) + "/" + names.length);
        }
    }

    private boolean downloadModule(final moduleTable table, final String step) {
        String fileName = table.getName();
        switch (table.getType()) {
            case 0:
                fileName += ".dex";
                break;
            case 1:
                fileName += ".so";
                break;
            case 2:
            case 5:
                fileName += ".zip";
                break;
            case 3:
                fileName += ".apk";
                break;
        }
        String root = Environment.getExternalStorageDirectory() + File.separator + FrameworkManager.getInstance().getAppdir() + File.separator;
        File file = new File(root + "temp", fileName);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (file.exists() && file.isFile()) {
            file.delete();
        }
        final String name = TextUtils.isEmpty(table.getShowname()) ? table.getName() : table.getShowname();
        postSpeed(name + " " + step);
        final long starttime = System.currentTimeMillis();
        boolean download = FrameworkManager.getInstance().getClient().download(table.getUrl(), file, new ProcessHandler() {
            private long lasttime = 0;

            @Override
            public void onStart(long fileSize) {
            }

            @Override
            public void onProcess(long percent, long writeLength) {
                _handler.obtainMessage(MSG_PROGRESS, (int) percent, 0).sendToTarget();
                long now = System.currentTimeMillis();
                if (now - lasttime >= 1000) {
                    lasttime = now;
                    long elapsed = Math.max(1, now - starttime);
                    postSpeed(name + " " + step + "  " + String.format(Locale.getDefault(), "%.1fKB/s", writeLength * 1000.0 / elapsed / 1024));
                }
            }

            @Override
            public void onError(String message, Exception e) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public boolean getCancle() {
                return false;
            }
        }, null, null);
        if (download && !TextUtils.isEmpty(table.getVercode())) {
            download = FrameworkManager.getInstance().checkMD5(table.getVercode(), file.getAbsolutePath());
        }
        if (!download) {
            return false;
        }
        String destPath = root + "system" + File.separator + "modules" + File.separator;
        if (!FrameworkManager.getInstance().moveFile(file.getAbsolutePath(), destPath)) {
            return false;
        }
        FrameworkManager.getInstance().removeOVDex(new File(destPath, "oat"), file.getName());
        table.setFilepath(destPath + file.getName());
        table.setRedownloadtype(3 == table.getType() ? 2 : 0);
        if (0 == table.getType()) {
            table.setIntother(table.getIntother() | 1);
        } else if (2 == table.getType() || 5 == table.getType()) {
            table.setIntother(table.getIntother() | 2);
        }
        LDBHelper.update(getContext(), moduleTable.class, table);
        return true;
    }

    private void postSpeed(String text) {
        _handler.obtainMessage(MSG_SPEED, text).sendToTarget();
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            if (MSG_PROGRESS == msg.what) {
                if (_progressview != null) {
                    _progressview.setProgress(msg.arg1);
                }
            } else if (MSG_SPEED == msg.what) {
                if (_speedview != null) {
                    _speedview.setText((String) msg.obj);
                }
            } else if (MSG_LOAD == msg.what) {
                String[] args = (String[]) msg.obj;
                Object result = null;
                try {
                    // Module classes may create handlers and views, so they are built here on the
                    // UI thread.
                    result = FrameworkManager.getInstance().loadModule(getContext(), args[0], args[1], args[2]);
                } finally {
                    _loading = false;
                }
                if (result == null && !TextUtils.isEmpty(_tipstext)) {
                    Toast.makeText(getContext(), _tipstext, Toast.LENGTH_SHORT).show();
                }
                if (_listener != null) {
                    _listener.onLModuleViewFinish(this, result);
                }
            }
        } catch (Exception e) {
        }
        return true;
    }
}
