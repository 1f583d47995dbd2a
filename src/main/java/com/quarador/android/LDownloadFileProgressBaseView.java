/*
 * Declares what a download progress view must provide: as a LinearLayout it receives speed,
 * progress and status updates, and it supplies the download's URL, file path or output stream,
 * names, encryption type, handler and caller data.
 */
package com.quarador.android;

import android.content.Context;
import android.widget.LinearLayout;

import java.io.OutputStream;

abstract public class LDownloadFileProgressBaseView extends LinearLayout
{
    public LDownloadFileProgressBaseView(Context context)
    {
        super(context);
    }

    abstract public void setSpeed(String speed);
    abstract public void updateProgress(int progress, long total, String size);
    abstract public <T> void setStatus(int status, String msg, T t);
    abstract public LDownloadFileProgressHandler getFileHandler();
    abstract public <T> T getUserData();

    abstract public String getUrl();
    abstract public String getFilePath();
    abstract public OutputStream getOutputStream();
    abstract public String getName();
    abstract public String getClientName();
    abstract public String getGroupName();
    abstract public EncryptType getEncryptType();
}
