/*
 * Captures a view into a bitmap, writes it as a JPEG into a folder on external storage, then shows
 * the picture in a preview form or a toast and passes the saved path to an optional listener. Each
 * shot call stores the caller's context and form id in fields. showPreview reads both, and the
 * handler reads the form id later to close the preview, so the id of the most recent shot is the
 * one that gets closed. The handler closes the preview by sending itself message 0 after the
 * preview duration. The context field is cleared once a shot finishes.
 */
package com.quarador.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quarador.android.widget.LBorderLinearLayout;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 * 控件截屏帮助类
 */
public class LViewshotHelper {

    /**
     * Created on first getInstance call; helpers made with the public constructor keep their own
     * handler and settings.
     */
    private static LViewshotHelper instance = null;

    /**
     * Holds the caller's context only while shot runs, so previews and toasts can only be raised
     * from inside shot.
     */
    private Context context = null;
    private Handler handler = null;

    private boolean previewPicture = true;
    /**
     * Used both to show the preview form and to close it when message 0 arrives; a later shot
     * overwrites it before an earlier timer fires.
     */
    private int formId = 0;
    /**
     * Milliseconds before the preview is closed; zero or less sends no close message, so the
     * preview stays open.
     */
    private long previewDurationTime = 2000;
    private String dirPath = null;
    /**
     * Zero is treated as unset and leaves the preview form's own default border colour.
     */
    private int previewBorderColor = 0;

    private ILViewshotListener listener=null;

    public LViewshotHelper()
    {
        initDirAndHandler();
    }

    private void initDirAndHandler()
    {
        try
        {
            // The default folder is the external storage root, then the app directory from
            // FrameworkManager, then "viewshot"; for an app directory "demo" it ends in
            // demo/viewshot. The folder itself is only created in shot.
            dirPath = Environment.getExternalStorageDirectory().getPath() + File.separator + FrameworkManager.getInstance().getAppdir() + File.separator + "viewshot";
            // The handler is bound to the looper of the thread that builds the helper. If that
            // thread has no looper, the constructor throws and the catch leaves handler null, so
            // previews are never closed by timer.
            handler = new Handler(new Handler.Callback()
            {
                @Override
                public boolean handleMessage(Message message)
                {
                    try
                    {
                        if (message != null)
                        {
                            // Only message 0 is acted on; it closes the form whose id is in the
                            // field when the message is handled, not when it was sent.
                            if (0 == message.what)
                            {
                                FrameworkManager.getInstance().closeForm(formId, false);
                            }
                        }
                    }
                    catch (Exception e)
                    {

                    }
                    finally
                    {

                    }
                    return true;
                }
            });
        }
        catch (Exception e)
        {

        }
    }

    /**
     * 预览截图或提示截图成功，并通知回调
     * @param photopath
     */
    private void showPreview(String photopath)
    {
        try
        {
            // An empty path means a skipped or failed shot, so nothing happens here, not even a
            // listener call; shot reports failures itself.
            if (TextUtils.isEmpty(photopath) == false)
            {
                if (previewPicture && context != null)
                {
                    ViewshotPreviewForm lviewshotPreviewForm = new ViewshotPreviewForm(context);
                    if (previewBorderColor != 0)
                    {
                        // Must be set before the form's init runs, since init copies borderColor
                        // into the layout.
                        lviewshotPreviewForm.setBorderColor(previewBorderColor);
                    }
                    lviewshotPreviewForm.setPicturePath(photopath);
                    FrameworkManager.getInstance().showForm(context, lviewshotPreviewForm, formId);
                    if (0 < previewDurationTime)
                    {
                        //send message
                        if (handler != null)
                        {
                            // Dropping any pending message 0 first restarts the timer, so a second
                            // shot within the duration keeps its preview for the full time.
                            handler.removeMessages(0);
                            handler.sendEmptyMessageDelayed(0, previewDurationTime);
                        }
                    }
                }
                else if (context != null)
                {
                    Toast.makeText(context,"截图成功",Toast.LENGTH_SHORT).show();
                }

                // On success the listener is called after the preview or toast has been started.
                if(listener != null){
                    listener.onLViewshotFinish(photopath);
                }
            }
        }
        catch (Exception e)
        {

        }
        finally
        {

        }
    }

    /**
     * A full-screen form that shows one saved picture inside a bordered vertical layout; init
     * builds the layout, getView hands it over, and refresh decodes the file into it.
     */
    private class ViewshotPreviewForm extends LFView
    {
        private  LBorderLinearLayout borderLayout = null;
        private  int borderColor = Color.rgb(10, 129, 255);
        private  String picturePath = null;

        public void setBorderColor(int color)
        {
            borderColor = color;
        }

        public void setPicturePath(String path)
        {
            picturePath=path;
        }

        public ViewshotPreviewForm(Context context)
        {
            super(context);
        }

        @Override
        public void init()
        {
            try
            {
                borderLayout = new LBorderLinearLayout(this.getContext());
                if (borderLayout != null)
                {
                    // The stroke is passed as 5 as is, while the padding of 5 is scaled by
                    // density; at density 2.0 each side gets 10 pixels.
                    borderLayout.setStrokeWidth(5f);
                    borderLayout.setBorderColor(borderColor);
                    borderLayout.setOrientation(LinearLayout.VERTICAL);
                    borderLayout.setPadding(
                            (int) ((5f) * this.getDensity()),
                            (int) ((5f) * this.getDensity()),
                            (int) ((5f) * this.getDensity()),
                            (int) ((5f) * this.getDensity()));
                }
            }
            catch (Exception e)
            {

            }
            finally
            {

            }
        }

        @Override
        public View getView()
        {
            return borderLayout;
        }

        @Override
        public FormParameter getFormParameter()
        {
            try
            {
                FormParameter formParameter = new FormParameter();
                formParameter.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                formParameter.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                return formParameter;
            }
            catch (Exception e)
            {

            }
            finally
            {

            }
            return null;
        }

        @Override
        public void refresh()
        {
            try
            {
                // Nothing is added when no path was set or init did not create the layout.
                if (TextUtils.isEmpty(picturePath) == false)
                {
                    if (borderLayout != null)
                    {

                        // Each call appends another ImageView, so calling refresh twice shows the
                        // picture twice.
                        ImageView imageView = new ImageView(this.getContext());
                        imageView.setScaleType(ImageView.ScaleType.CENTER);
                        imageView.setAdjustViewBounds(true);

                        // decodeFile returns null when the file cannot be decoded, leaving the
                        // ImageView empty.
                        Bitmap bitmap = BitmapFactory.decodeFile(picturePath);

                        imageView.setImageBitmap(bitmap);

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);

                        borderLayout.addView(imageView, params);
                    }
                }
            }
            catch (Exception e)
            {

            }
            finally
            {

            }
        }

        @Override
        public void refreshByTime()
        {

        }
    }

    /**
     * 设置回调接口
     * @param listener
     */
    public void setListener(ILViewshotListener listener) {
        // Kept across shots; it gets the absolute path after a save, or null when shot throws.
        this.listener = listener;
    }

    /**
     * 自定义保存截屏图片的文件夹
     * @param dirpath
     */
    public void setDirPath(String dirpath)
    {
        // Empty input is ignored, so the current folder stays; a missing folder is created on the
        // next shot.
        if (TextUtils.isEmpty(dirpath) == false)
        {
            dirPath = dirpath;
        }
    }

    /**
     * 是否预览图片
     * @param previewPicture
     */
    public void setPreviewPicture(boolean previewPicture)
    {
        this.previewPicture=previewPicture;
    }

    /**
     * 设置预览图片的停留时间（毫秒），小于等于0时一直停留
     * @param time
     */
    public void setPreviewPictureDurationTime(long time)
    {
        previewDurationTime=time;
    }

    /**
     * 设置预览控件的边框颜色
     * @param color
     */
    public void setPreviewFormBorderColor(int color)
    {
        previewBorderColor = color;
    }

    /**
     * 截取控件图片并保存
     * @param context
     * @param formId
     * @param view
     */
    public void shot(Context context,int formId,View view)
    {
        String photopath = null;
        try
        {
            // Stored in fields because showPreview and the delayed close message read them after
            // this call returns.
            this.context = context;
            this.formId = formId;

            // A null view, or one with zero width or height, produces no file, no preview and no
            // listener call.
            if (view != null && view.getWidth() > 0 && view.getHeight() > 0)
            {
                // Matches the view's pixel size at 4 bytes per pixel; a 1080 x 1920 view needs
                // about 8.3 MB.
                Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                if (bitmap != null)
                {
                    Canvas canvas = new Canvas(bitmap);
                    view.draw(canvas);

                    File file = new File(dirPath);
                    // If the folder cannot be made, the failure surfaces at createNewFile or the
                    // stream below and lands in the catch.
                    if (file.exists() == false || file.isDirectory() == false)
                    {
                        file.mkdirs();
                    }

                    // The name is a random UUID with its hyphens removed, which is 32 hex digits,
                    // plus ".jpg".
                    File usefile = new File(dirPath, UUID.randomUUID().toString().replace("-", "") + ".jpg");
                    if (usefile.exists() && usefile.isFile())
                    {
                        usefile.delete();
                    }
                    usefile.createNewFile();

                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(usefile));
                    try
                    {
                        // Quality 100 is the top JPEG setting; JPEG stores no alpha channel.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        bos.flush();
                    }
                    finally
                    {
                        // Runs whether or not compression succeeds; the bitmap's pixels are freed
                        // here, so it must not be used afterwards.
                        bos.close();
                        bitmap.recycle();
                    }

                    //create media scanner
                    if (this.context != null)
                    {
                        SingleMediaScanner mediaScanner = new SingleMediaScanner(this.context, usefile);
                    }

                    // Set only after every step has succeeded, so photopath stays null on any
                    // exception.
                    photopath = usefile.getAbsolutePath();
                }
            }
        }
        catch (Exception e)
        {
            // the shot could not be saved: the listener is told with no path
            if (listener != null)
            {
                listener.onLViewshotFinish(null);
            }
        }
        finally
        {

        }

        // Must run before the context is cleared, because the form and the toast both need it.
        showPreview(photopath);
        this.context = null;
    }


    /**
     * Synchronized so two threads calling at once cannot create two shared instances.
     */
    public static synchronized LViewshotHelper getInstance()
    {
        if (instance == null)
        {
            instance = new LViewshotHelper();
        }
        return instance;
    }

    public interface ILViewshotListener {
        void onLViewshotFinish(String path);
    }
}
