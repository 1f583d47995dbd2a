package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarador.android.FormParameter;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.GlobalEventCode;
import com.quarador.android.ILFMsgListener;
import com.quarador.android.LFView;
import com.quarador.android.UIManager;
import com.quarador.android.util.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Full-screen camera form (android.hardware.Camera). The picture is turned upright, scaled to fit
 * the picture size, stamped with the watermark text and time when the watermark is visible, and
 * written as a JPEG into the app's temp folder; the listener gets the bitmap and the file path and
 * the form closes.
 * setToFile(toFile, autoRemove): with autoRemove the files this form wrote are deleted when it is
 * destroyed. The camera path always needs a file, so toFile does not change what is written here.
 */
public class LCameraFormView extends LFView implements ILFMsgListener, SurfaceHolder.Callback, Camera.PictureCallback {
    private float _density = 1.0f;
    private LinearLayout _view = null;
    private SurfaceView _surfaceview = null;
    private TextView _watermarkview = null;
    private TextView _tipsview = null;
    private Camera _camera = null;
    private int _cameraid = 0;
    private boolean _taking = false;
    private int _picturewidth = 0;
    private int _pictureheight = 0;
    private int _quality = 80;
    private boolean _autoremove = true;
    private int _watermarkvisibility = View.GONE;
    private int _tipsvisibility = View.VISIBLE;
    private final List<String> _files = new ArrayList<String>();
    private OnLCameraFormViewFinishListener _listener = null;

    public interface OnLCameraFormViewFinishListener {
        void onLCameraFormViewFinish(Bitmap bitmap, String path);
    }

    public LCameraFormView(Context context) {
        super(context);
        addILFMsgListener(this);
    }

    @Override
    public void init() {
        try {
            _density = FrameworkManager.getInstance().getDensity();
            _view = new LinearLayout(getContext());
            _view.setOrientation(LinearLayout.VERTICAL);
            _view.setBackgroundColor(Color.BLACK);

            FrameLayout preview = new FrameLayout(getContext());
            LinearLayout.LayoutParams previewparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            previewparams.weight = 1;
            _view.addView(preview, previewparams);

            _surfaceview = new SurfaceView(getContext());
            _surfaceview.getHolder().addCallback(this);
            preview.addView(_surfaceview, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            _tipsview = new TextView(getContext());
            _tipsview.setText("请将镜头对准拍摄对象");
            _tipsview.setTextSize(UIManager.getInstance().FontSize14);
            _tipsview.setTextColor(Color.WHITE);
            _tipsview.setPadding(0, (int) (12 * _density), 0, 0);
            _tipsview.setVisibility(_tipsvisibility);
            preview.addView(_tipsview, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));

            _watermarkview = new TextView(getContext());
            _watermarkview.setTextSize(UIManager.getInstance().FontSize14);
            _watermarkview.setTextColor(Color.WHITE);
            _watermarkview.setPadding((int) (12 * _density), 0, 0, (int) (12 * _density));
            _watermarkview.setVisibility(_watermarkvisibility);
            preview.addView(_watermarkview, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));

            LinearLayout bar = new LinearLayout(getContext());
            bar.setOrientation(LinearLayout.HORIZONTAL);
            bar.setGravity(Gravity.CENTER_VERTICAL);
            _view.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (80 * _density)));

            TextView cancel = new TextView(getContext());
            cancel.setText("取消");
            cancel.setTextSize(UIManager.getInstance().FontSize16);
            cancel.setTextColor(Color.WHITE);
            cancel.setGravity(Gravity.CENTER);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
            LinearLayout.LayoutParams cancelparams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            cancelparams.weight = 1;
            bar.addView(cancel, cancelparams);

            LBorderLinearLayout shutter = new LBorderLinearLayout(getContext());
            shutter.setBackgroundColor(Color.WHITE);
            shutter.setBorderColor(Color.parseColor("#8e8e8e"));
            shutter.setStrokeWidth(4);
            shutter.setFilletRadius(30);
            shutter.setGravity(Gravity.CENTER);
            shutter.setContentDescription("拍照");
            shutter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    takePicture();
                }
            });
            bar.addView(shutter, new LinearLayout.LayoutParams((int) (60 * _density), (int) (60 * _density)));

            View space = new View(getContext());
            LinearLayout.LayoutParams spaceparams = new LinearLayout.LayoutParams(0, 1);
            spaceparams.weight = 1;
            bar.addView(space, spaceparams);
        } catch (Exception e) {
        }
    }

    @Override
    public View getView() {
        return _view;
    }

    @Override
    public FormParameter getFormParameter() {
        FormParameter parameter = new FormParameter();
        parameter.setWidth(-1);
        parameter.setHeight(-1);
        return parameter;
    }

    @Override
    public void refresh() {
        _taking = false;
        if (_watermarkview != null) {
            _watermarkview.setText(getWaterMarkText() + "\n" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
        }
        openCamera();
    }

    @Override
    public void refreshByTime() {
    }

    public void setOnLCameraFormViewFinishListener(OnLCameraFormViewFinishListener listener) {
        _listener = listener;
    }

    /**
     * Largest size of the picture in pixels; 0 keeps the camera's size.
     */
    public void setPictureSize(int width, int height) {
        _picturewidth = width;
        _pictureheight = height;
    }

    public void setQuality(int quality) {
        _quality = quality;
    }

    public void setToFile(boolean toFile, boolean autoRemove) {
        _autoremove = autoRemove;
    }

    public void setWaterMarkVisibility(int visibility) {
        _watermarkvisibility = visibility;
        if (_watermarkview != null) {
            _watermarkview.setVisibility(visibility);
        }
    }

    public void setTipsVisibility(int visibility) {
        _tipsvisibility = visibility;
        if (_tipsview != null) {
            _tipsview.setVisibility(visibility);
        }
    }

    private String getWaterMarkText() {
        String text = FrameworkManager.getInstance().getWaterMarkText();
        if (TextUtils.isEmpty(text)) {
            text = Global.getInstance().getUserflag();
        }
        return text == null ? "" : text;
    }

    private void openCamera() {
        if (_camera != null) {
            return;
        }
        try {
            _cameraid = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    _cameraid = i;
                    break;
                }
            }
            _camera = Camera.open(_cameraid);
            _camera.setDisplayOrientation(getRotation());
            if (_surfaceview != null && _surfaceview.getHolder().getSurface() != null && _surfaceview.getHolder().getSurface().isValid()) {
                _camera.setPreviewDisplay(_surfaceview.getHolder());
                _camera.startPreview();
            }
        } catch (Exception e) {
            releaseCamera();
            Toast.makeText(getContext(), "相机打开失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void releaseCamera() {
        try {
            if (_camera != null) {
                _camera.stopPreview();
                _camera.release();
            }
        } catch (Exception e) {
        }
        _camera = null;
    }

    /**
     * Degrees the sensor image is turned from the upright portrait screen.
     */
    private int getRotation() {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(_cameraid, info);
            return info.orientation;
        } catch (Exception e) {
        }
        return 0;
    }

    private void takePicture() {
        if (_camera == null) {
            openCamera();
        }
        if (_camera == null || _taking) {
            return;
        }
        try {
            _taking = true;
            _camera.takePicture(null, null, this);
        } catch (Exception e) {
            _taking = false;
            Toast.makeText(getContext(), "拍照失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        Bitmap bitmap = null;
        try {
            if (data != null && data.length > 0) {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            }
            if (bitmap == null) {
                _taking = false;
                Toast.makeText(getContext(), "拍照失败", Toast.LENGTH_SHORT).show();
                if (_camera != null) {
                    _camera.startPreview();
                }
                return;
            }
            int rotation = getRotation();
            if (rotation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (rotated != bitmap) {
                    bitmap.recycle();
                }
                bitmap = rotated;
            }
            bitmap = scaleBitmap(bitmap, _picturewidth, _pictureheight);
            if (_watermarkvisibility == View.VISIBLE) {
                drawWaterMark(bitmap);
            }
            String path = saveBitmap(bitmap, _quality);
            if (path != null) {
                _files.add(path);
            }
            close();
            if (_listener != null) {
                _listener.onLCameraFormViewFinish(bitmap, path);
            }
        } catch (Exception e) {
            _taking = false;
        }
    }

    private void drawWaterMark(Bitmap bitmap) {
        if (!bitmap.isMutable()) {
            return;
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(Math.max(12, bitmap.getWidth() / 30));
        paint.setShadowLayer(2, 1, 1, Color.BLACK);
        float margin = paint.getTextSize();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        canvas.drawText(time, margin, bitmap.getHeight() - margin, paint);
        canvas.drawText(getWaterMarkText(), margin, bitmap.getHeight() - margin * 2.4f, paint);
    }

    /**
     * Scales down so that the long side fits the larger and the short side the smaller of width
     * and height; a size of 0 or a smaller bitmap is kept. The result is mutable.
     */
    static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        float scale = 1.0f;
        if (width > 0 && height > 0) {
            int longside = Math.max(bitmap.getWidth(), bitmap.getHeight());
            int shortside = Math.min(bitmap.getWidth(), bitmap.getHeight());
            scale = Math.min(1.0f, Math.min((float) Math.max(width, height) / longside, (float) Math.min(width, height) / shortside));
        }
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(bitmap, null, new android.graphics.Rect(0, 0, w, h), new Paint(Paint.FILTER_BITMAP_FLAG));
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * Writes a JPEG into <external storage>/<app dir>/temp and returns its path, or null.
     */
    static String saveBitmap(Bitmap bitmap, int quality) {
        try {
            File dir = new File(Environment.getExternalStorageDirectory() + File.separator + FrameworkManager.getInstance().getAppdir() + File.separator + "temp");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = File.createTempFile("IMG_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date()) + "_", ".jpg", dir);
            if (Util.saveBitmapToFile(bitmap, file, quality > 0 && quality <= 100 ? quality : 80)) {
                return file.getAbsolutePath();
            }
        } catch (Exception e) {
        }
        return null;
    }

    private void close() {
        releaseCamera();
        closeForm(false);
    }

    @Override
    public Object onLFMsg(int msgid, Object... values) {
        // -10: closed with back or by the framework.
        if (msgid == GlobalEventCode.FormClose) {
            releaseCamera();
        }
        return null;
    }

    @Override
    public void OnDestroy() {
        releaseCamera();
        if (_autoremove) {
            for (int i = 0; i < _files.size(); i++) {
                File file = new File(_files.get(i));
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
            }
            _files.clear();
        }
        _listener = null;
        super.OnDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (_camera != null) {
                _camera.setPreviewDisplay(holder);
                _camera.startPreview();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        try {
            if (_camera != null) {
                _camera.stopPreview();
            }
        } catch (Exception e) {
        }
    }
}
