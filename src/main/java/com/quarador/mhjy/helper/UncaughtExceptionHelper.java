/*
 * Installs a process-wide handler for uncaught exceptions. It writes a crash report to external
 * storage, then shows a modal dialog whose only button kills the process. Callers must call
 * getInstance, then setContext, then init: init registers the static instance, and both the
 * report's app-version line and the dialog use the context. Each crash gets its own file, named by
 * a random UUID with a .trace suffix, holding the current date, app and device details, and the
 * stack trace.
 */
package com.quarador.mhjy.helper;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import com.quarador.android.FrameworkManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 *
 * 全局异常捕获处理类
 */
public class UncaughtExceptionHelper implements Thread.UncaughtExceptionHandler {
    /**
     * Computed once when the class loads, so FrameworkManager must already know its app directory
     * at that point.
     */
    private static final String PATH = Environment.getExternalStorageDirectory() + "/" + FrameworkManager.getInstance().getAppdir() + "/system/uncaughtError/log/";
    private static final String FILE_NAME_SUFFIX = ".trace";
    private static UncaughtExceptionHelper mUncaughtException = null;
    private Context context;
    private static final boolean DEBUG = true;
    private static final String TAG = "UncaughtException";

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    private UncaughtExceptionHelper() {
    }

    public synchronized static UncaughtExceptionHelper getInstance() {
        if (mUncaughtException == null) {
            mUncaughtException = new UncaughtExceptionHelper();
        }
        return mUncaughtException;
    }

    public void init() {
        Thread.setDefaultUncaughtExceptionHandler(mUncaughtException);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        // IOExceptions from creating the folder or file are printed, and the dialog is shown
        // whether or not the report was written.
        try {
            dumpExceptionToSDCard(ex);
        } catch (IOException e) {
            e.printStackTrace();
        }

        showDialog();
    }

    private void showDialog() {
        // The dialog is built on a fresh thread that prepares its own Looper, because AlertDialog
        // needs a Looper on the thread that creates it. Looper.loop keeps that thread alive until
        // the button kills the process.
        Thread thread = new Thread() {

            @Override
            public void run() {
                Looper.prepare();
                new AlertDialog.Builder(context)
                        .setTitle("温馨提示")
                        .setCancelable(false)
                        .setMessage("抱歉，程序已停止运行，请重新启动。")
                        .setNeutralButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 退出
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        }).create().show();
                Looper.loop();
            }
        };
        thread.start();
    }

    @SuppressLint("SimpleDateFormat")
    private void dumpExceptionToSDCard(Throwable ex) throws IOException {
        // DEBUG is true, so unmounted storage always skips the dump after logging a warning.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (DEBUG) {
                Log.w(TAG, "sdcard unmounted,skip dump exception");
                return;
            }
        }

        File dir = new File(PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        //崩溃文件命名
        SimpleDateFormat foperator = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(System.currentTimeMillis());
        String code = foperator.format(date);
        File file = new File(PATH + UUID.randomUUID().toString() + FILE_NAME_SUFFIX);
        if (!file.exists()) {
            file.createNewFile();
        }
        // Failures while writing, including a NameNotFoundException from dumpPhoneInfo, are
        // printed and logged, and the report may be left partial.
        try {
            PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(file)));
            pw.println(code);
            dumpPhoneInfo(pw);
            pw.println();
            ex.printStackTrace(pw);
            pw.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "dump crash info failed");
        }
    }

    /**
     * Needs the context set through setContext. Prints the app version name and code, the OS
     * release and SDK level, the manufacturer, the model and the CPU ABI, one labelled line each.
     */
    private void dumpPhoneInfo(PrintWriter pw) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        pw.print("App Version: ");
        pw.print(pi.versionName);
        pw.print('_');
        pw.println(pi.versionCode);

        // Android版本号
        pw.print("OS Version: ");
        pw.print(Build.VERSION.RELEASE);
        pw.print("_");
        pw.println(Build.VERSION.SDK_INT);

        // 手机制造商
        pw.print("Vendor: ");
        pw.println(Build.MANUFACTURER);

        // 手机型号
        pw.print("Model: ");
        pw.println(Build.MODEL);

        // cpu架构
        pw.print("CPU ABI: ");
        pw.println(Build.CPU_ABI);
    }
}
