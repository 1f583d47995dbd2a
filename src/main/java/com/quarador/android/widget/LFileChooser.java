package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarador.android.FormParameter;
import com.quarador.android.FrameworkManager;
import com.quarador.android.GlobalEventCode;
import com.quarador.android.ILFMsgListener;
import com.quarador.android.LFView;
import com.quarador.android.UIManager;
import com.quarador.android.widget.charts.LCheckmarkView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * File chooser form with three bars: albums (image files under DCIM and Pictures), camera
 * (LCameraFormView, or LCamera2Form with setCameraVersions(2)) and files (files under the external
 * storage). Albums and files show a list with check marks; OK reports the checked files.
 * File suffix names filter the files offered (albums default to image suffixes); title suffix
 * names are cut from the shown names.
 * Pictures are scaled to fit the picture size and written as JPEG at the picture quality into the
 * app's temp folder: always for the camera, and for album picks when toFile is set (otherwise
 * album picks keep their own paths). With autoRemove the files this chooser wrote are deleted when
 * it is destroyed.
 * Results go to OnLFileChooserListener by source and to OnLFileChooserFinishListener as paths;
 * the finish listener gets an empty list when the form is closed without a choice.
 */
public class LFileChooser extends LFView implements ILFMsgListener {
    private static final int MODE_ALBUMS = 0;
    private static final int MODE_FILES = 2;
    private static final String[] IMAGE_SUFFIXES = {".jpg", ".jpeg", ".png", ".bmp", ".gif", ".webp"};

    private float _density = 1.0f;
    private LinearLayout _view = null;
    private LFormTitleView _titleview = null;
    private TextView _albumsbar = null;
    private TextView _camerabar = null;
    private TextView _filebar = null;
    private TextView _emptyview = null;
    private ListView _listview = null;
    private TextView _countview = null;
    private final FileAdapter _adapter = new FileAdapter();

    private int _mode = MODE_ALBUMS;
    private int _cameraversions = 1;
    private int _camera = 0;
    private boolean _faceenable = false;
    private boolean _tofile = false;
    private boolean _autoremove = true;
    private int _maxnumber = 1;
    private int _picturewidth = 0;
    private int _pictureheight = 0;
    private int _picturequality = 80;
    private boolean _titlebarvisible = true;
    private boolean _albumsbarvisible = true;
    private boolean _camerabarvisible = true;
    private boolean _filebarvisible = true;
    private boolean _reported = false;
    private final List<String> _filesuffixnames = new ArrayList<String>();
    private final List<String> _titlesuffixnames = new ArrayList<String>();
    private final List<File> _items = new ArrayList<File>();
    private final List<String> _checked = new ArrayList<String>();
    private final List<String> _writtenfiles = new ArrayList<String>();
    private OnLFileChooserListener _listener = null;
    private OnLFileChooserFinishListener _finishlistener = null;

    public interface OnLFileChooserListener {
        void onLFileChooserCameraFinish(List<Bitmap> bitmaps, List<String> paths);

        void onLFileChooserImageFinish(List<String> paths);

        void onLFileChooserFileFinish(List<String> paths);
    }

    public interface OnLFileChooserFinishListener {
        void onLFileChooserFinish(List<String> paths);
    }

    public LFileChooser(Context context) {
        super(context);
    }

    private TextView createBar(String text) {
        TextView bar = new TextView(getContext());
        bar.setText(text);
        bar.setGravity(Gravity.CENTER);
        bar.setTextSize(UIManager.getInstance().FontSize15);
        bar.setOnClickListener(_barclick);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        bar.setLayoutParams(params);
        return bar;
    }

    @Override
    public void init() {
        try {
            // Registered at each show: OnDestroy drops the message listeners, and a destroyed
            // chooser can be shown again.
            addILFMsgListener(this);
            _density = FrameworkManager.getInstance().getDensity();
            _view = new LinearLayout(getContext());
            _view.setOrientation(LinearLayout.VERTICAL);
            _view.setBackgroundColor(Color.WHITE);

            _titleview = new LFormTitleView(getContext());
            _titleview.setTitle("选择文件");
            _titleview.setTitleGravity(Gravity.CENTER);
            _titleview.setListener(new LFormTitleView.ILFormTitleViewListener() {
                @Override
                public void onLFormTitleViewBackClick(View view) {
                    closeForm();
                }

                @Override
                public void onLFormTitleViewButtonClick(View view, String name) {
                }
            });
            _view.addView(_titleview);

            LinearLayout bars = new LinearLayout(getContext());
            bars.setOrientation(LinearLayout.HORIZONTAL);
            _view.addView(bars, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (44 * _density)));
            _albumsbar = createBar("相册");
            bars.addView(_albumsbar);
            _camerabar = createBar("拍照");
            bars.addView(_camerabar);
            _filebar = createBar("文件");
            bars.addView(_filebar);

            _emptyview = new TextView(getContext());
            _emptyview.setText("没有找到文件");
            _emptyview.setTextSize(UIManager.getInstance().FontSize14);
            _emptyview.setTextColor(Color.parseColor("#8e8e8e"));
            _emptyview.setGravity(Gravity.CENTER);
            _emptyview.setPadding(0, (int) (30 * _density), 0, 0);
            _view.addView(_emptyview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            _listview = new ListView(getContext());
            _listview.setAdapter(_adapter);
            _listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    toggle(position);
                }
            });
            LinearLayout.LayoutParams listparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            listparams.weight = 1;
            _view.addView(_listview, listparams);

            LinearLayout bottom = new LinearLayout(getContext());
            bottom.setOrientation(LinearLayout.HORIZONTAL);
            bottom.setGravity(Gravity.CENTER_VERTICAL);
            bottom.setBackgroundColor(Color.parseColor("#F5F5F5"));
            bottom.setPadding((int) (15 * _density), 0, (int) (15 * _density), 0);
            _view.addView(bottom, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (50 * _density)));

            _countview = new TextView(getContext());
            _countview.setTextSize(UIManager.getInstance().FontSize14);
            _countview.setTextColor(Color.parseColor("#666666"));
            LinearLayout.LayoutParams countparams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            countparams.weight = 1;
            bottom.addView(_countview, countparams);

            TextView ok = new TextView(getContext());
            ok.setText("确定");
            ok.setTextSize(UIManager.getInstance().FontSize15);
            ok.setTextColor(Color.WHITE);
            ok.setBackgroundColor(Color.parseColor("#2296E7"));
            ok.setGravity(Gravity.CENTER);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishChecked();
                }
            });
            bottom.addView(ok, new LinearLayout.LayoutParams((int) (80 * _density), (int) (34 * _density)));

            updateBars();
        } catch (Exception e) {
        }
    }

    private final View.OnClickListener _barclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == _camerabar) {
                openCamera();
            } else {
                _mode = v == _filebar ? MODE_FILES : MODE_ALBUMS;
                loadItems();
            }
        }
    };

    private void updateBars() {
        if (_titleview != null) {
            _titleview.setVisibility(_titlebarvisible ? View.VISIBLE : View.GONE);
        }
        if (_albumsbar != null) {
            _albumsbar.setVisibility(_albumsbarvisible ? View.VISIBLE : View.GONE);
            _albumsbar.setTextColor(_mode == MODE_ALBUMS ? Color.parseColor("#2296E7") : Color.parseColor("#666666"));
        }
        if (_camerabar != null) {
            _camerabar.setVisibility(_camerabarvisible ? View.VISIBLE : View.GONE);
            _camerabar.setTextColor(Color.parseColor("#666666"));
        }
        if (_filebar != null) {
            _filebar.setVisibility(_filebarvisible ? View.VISIBLE : View.GONE);
            _filebar.setTextColor(_mode == MODE_FILES ? Color.parseColor("#2296E7") : Color.parseColor("#666666"));
        }
        if (_countview != null) {
            _countview.setText("已选 " + _checked.size() + (_maxnumber > 0 ? "/" + _maxnumber : ""));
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

    /**
     * Runs on every show: the choice starts empty and the list is read again.
     */
    @Override
    public void refresh() {
        _reported = false;
        if (!_albumsbarvisible && _filebarvisible) {
            _mode = MODE_FILES;
        } else if (_albumsbarvisible && !_filebarvisible) {
            _mode = MODE_ALBUMS;
        }
        loadItems();
        if (!_albumsbarvisible && !_filebarvisible && _camerabarvisible) {
            openCamera();
        }
    }

    @Override
    public void refreshByTime() {
    }

    public void setCameraVersions(int versions) {
        _cameraversions = versions;
    }

    public void setCamera(int camera) {
        _camera = camera;
    }

    public void setFaceEnable(boolean enable) {
        _faceenable = enable;
    }

    public void setToFile(boolean toFile, boolean autoRemove) {
        _tofile = toFile;
        _autoremove = autoRemove;
    }

    /**
     * Most files that can be checked; 0 or less means no limit.
     */
    public void setMaxSeleteNumber(int number) {
        _maxnumber = number;
        updateBars();
    }

    public void setPictureSize(int width, int height) {
        _picturewidth = width;
        _pictureheight = height;
    }

    public void setPictureQuality(int quality) {
        _picturequality = quality;
    }

    public void setTitleBarVisible(boolean visible) {
        _titlebarvisible = visible;
        updateBars();
    }

    public void setAlbumsBarVisible(boolean visible) {
        _albumsbarvisible = visible;
        updateBars();
    }

    public void setCameraBarVisible(boolean visible) {
        _camerabarvisible = visible;
        updateBars();
    }

    public void setFileBarVisible(boolean visible) {
        _filebarvisible = visible;
        updateBars();
    }

    public void addFileSuffixName(String suffix) {
        if (!TextUtils.isEmpty(suffix)) {
            _filesuffixnames.add(suffix.trim().toLowerCase(Locale.ROOT));
        }
    }

    public void cleanFileSuffixName() {
        _filesuffixnames.clear();
    }

    public void addTitleSuffixName(String suffix) {
        if (!TextUtils.isEmpty(suffix)) {
            _titlesuffixnames.add(suffix.trim().toLowerCase(Locale.ROOT));
        }
    }

    public void cleanTitleSuffixName() {
        _titlesuffixnames.clear();
    }

    public void setListener(OnLFileChooserListener listener) {
        _listener = listener;
    }

    public void setOnLFileChooserFinishListener(OnLFileChooserFinishListener listener) {
        _finishlistener = listener;
    }

    private boolean accept(String name, boolean images) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (!_filesuffixnames.isEmpty()) {
            for (int i = 0; i < _filesuffixnames.size(); i++) {
                if (lower.endsWith(_filesuffixnames.get(i))) {
                    return true;
                }
            }
            return false;
        }
        if (!images) {
            return true;
        }
        for (int i = 0; i < IMAGE_SUFFIXES.length; i++) {
            if (lower.endsWith(IMAGE_SUFFIXES[i])) {
                return true;
            }
        }
        return false;
    }

    private void scan(File dir, int depth, boolean images, List<File> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                // The apps' private folders under Android/ are skipped.
                if (depth < 6 && !(depth == 0 && "Android".equals(file.getName()))) {
                    scan(file, depth + 1, images, out);
                }
            } else if (file.isFile() && accept(file.getName(), images)) {
                out.add(file);
            }
        }
    }

    /**
     * Albums read DCIM and Pictures, files the whole external storage; newest first.
     */
    private void loadItems() {
        _items.clear();
        _checked.clear();
        try {
            if (_mode == MODE_ALBUMS) {
                scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), 1, true, _items);
                scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 1, true, _items);
            } else {
                scan(Environment.getExternalStorageDirectory(), 0, false, _items);
            }
            Collections.sort(_items, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
        } catch (Exception e) {
        }
        _adapter.notifyDataSetChanged();
        if (_emptyview != null) {
            _emptyview.setVisibility(_items.isEmpty() ? View.VISIBLE : View.GONE);
        }
        updateBars();
    }

    private void toggle(int position) {
        String path = _items.get(position).getAbsolutePath();
        if (_checked.contains(path)) {
            _checked.remove(path);
        } else if (_maxnumber == 1) {
            _checked.clear();
            _checked.add(path);
        } else if (_maxnumber > 0 && _checked.size() >= _maxnumber) {
            Toast.makeText(getContext(), "最多只能选择" + _maxnumber + "个", Toast.LENGTH_SHORT).show();
        } else {
            _checked.add(path);
        }
        _adapter.notifyDataSetChanged();
        updateBars();
    }

    private String getShowName(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (int i = 0; i < _titlesuffixnames.size(); i++) {
            String suffix = _titlesuffixnames.get(i);
            if (lower.endsWith(suffix) && name.length() > suffix.length()) {
                return name.substring(0, name.length() - suffix.length());
            }
        }
        return name;
    }

    /**
     * Decodes an image file scaled near the picture size, then fits it exactly.
     */
    private Bitmap decodeImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (_picturewidth > 0 && _pictureheight > 0) {
            int longside = Math.max(options.outWidth, options.outHeight);
            int shortside = Math.min(options.outWidth, options.outHeight);
            while (longside / (sample * 2) >= Math.max(_picturewidth, _pictureheight)
                    && shortside / (sample * 2) >= Math.min(_picturewidth, _pictureheight)) {
                sample *= 2;
            }
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap == null ? null : LCameraFormView.scaleBitmap(bitmap, _picturewidth, _pictureheight);
    }

    private String writeFile(Bitmap bitmap) {
        String path = LCameraFormView.saveBitmap(bitmap, _picturequality);
        if (path != null) {
            _writtenfiles.add(path);
        }
        return path;
    }

    private void finishChecked() {
        if (_checked.isEmpty()) {
            Toast.makeText(getContext(), "请选择文件", Toast.LENGTH_SHORT).show();
            return;
        }
        List<String> paths = new ArrayList<String>();
        if (_mode == MODE_ALBUMS && _tofile) {
            for (int i = 0; i < _checked.size(); i++) {
                Bitmap bitmap = decodeImage(_checked.get(i));
                if (bitmap != null) {
                    String path = writeFile(bitmap);
                    bitmap.recycle();
                    if (path != null) {
                        paths.add(path);
                    }
                }
            }
        } else {
            paths.addAll(_checked);
        }
        _reported = true;
        closeForm(false);
        if (_listener != null) {
            if (_mode == MODE_ALBUMS) {
                _listener.onLFileChooserImageFinish(paths);
            } else {
                _listener.onLFileChooserFileFinish(paths);
            }
        }
        if (_finishlistener != null) {
            _finishlistener.onLFileChooserFinish(new ArrayList<String>(paths));
        }
    }

    /**
     * Camera pictures are scaled, written to files and reported with their bitmaps.
     */
    private void finishCamera(List<Bitmap> pictures, List<String> files) {
        List<Bitmap> bitmaps = new ArrayList<Bitmap>();
        List<String> paths = new ArrayList<String>();
        for (int i = 0; i < pictures.size(); i++) {
            Bitmap bitmap = pictures.get(i);
            if (bitmap == null || bitmap.isRecycled()) {
                continue;
            }
            String path = files != null && i < files.size() ? files.get(i) : null;
            if (path == null) {
                bitmap = LCameraFormView.scaleBitmap(bitmap, _picturewidth, _pictureheight);
                path = writeFile(bitmap);
            } else {
                _writtenfiles.add(path);
            }
            bitmaps.add(bitmap);
            if (path != null) {
                paths.add(path);
            }
        }
        if (bitmaps.isEmpty()) {
            return;
        }
        // Both camera forms have closed themselves by now.
        _reported = true;
        closeForm(false);
        if (_listener != null) {
            _listener.onLFileChooserCameraFinish(bitmaps, paths);
        }
        if (_finishlistener != null) {
            _finishlistener.onLFileChooserFinish(new ArrayList<String>(paths));
        }
    }

    private void openCamera() {
        try {
            if (_cameraversions == 2) {
                LCamera2Form form = new LCamera2Form(getContext());
                form.setCamera(_camera);
                form.setFaceEnable(_faceenable);
                form.setMaxNumber(_maxnumber > 0 ? _maxnumber : 1);
                form.setListener(new ILCamera2FormListener() {
                    @Override
                    public void onLCamera2FormTakePicture(Bitmap bitmap) {
                    }

                    @Override
                    public void onLCamera2FormFinish(List<Bitmap> bitmaps) {
                        if (bitmaps != null) {
                            finishCamera(bitmaps, null);
                        }
                    }
                });
                FrameworkManager.getInstance().showForm(getContext(), form, getFormLevel() + 1);
            } else {
                LCameraFormView form = new LCameraFormView(getContext());
                form.setPictureSize(_picturewidth, _pictureheight);
                form.setQuality(_picturequality);
                // The chooser keeps the file and removes it itself when autoRemove is set.
                form.setToFile(true, false);
                form.setWaterMarkVisibility(View.GONE);
                form.setOnLCameraFormViewFinishListener(new LCameraFormView.OnLCameraFormViewFinishListener() {
                    @Override
                    public void onLCameraFormViewFinish(Bitmap bitmap, String path) {
                        List<Bitmap> bitmaps = new ArrayList<Bitmap>();
                        bitmaps.add(bitmap);
                        List<String> paths = new ArrayList<String>();
                        paths.add(path);
                        finishCamera(bitmaps, paths);
                    }
                });
                FrameworkManager.getInstance().showForm(getContext(), form, getFormLevel() + 1);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public Object onLFMsg(int msgid, Object... values) {
        // -10: closed with back or the title's back button without a choice.
        if (msgid == GlobalEventCode.FormClose && !_reported) {
            _reported = true;
            if (_finishlistener != null) {
                _finishlistener.onLFileChooserFinish(new ArrayList<String>());
            }
        }
        return null;
    }

    @Override
    public void OnDestroy() {
        if (_autoremove) {
            for (int i = 0; i < _writtenfiles.size(); i++) {
                File file = new File(_writtenfiles.get(i));
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
            }
            _writtenfiles.clear();
        }
        super.OnDestroy();
    }

    private class FileAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return _items.size();
        }

        @Override
        public Object getItem(int position) {
            return _items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding((int) (15 * _density), (int) (8 * _density), (int) (15 * _density), (int) (8 * _density));

                LinearLayout texts = new LinearLayout(getContext());
                texts.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams textsparams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                textsparams.weight = 1;
                row.addView(texts, textsparams);

                TextView name = new TextView(getContext());
                name.setTextSize(UIManager.getInstance().FontSize15);
                name.setTextColor(Color.parseColor("#2f2f2f"));
                name.setSingleLine();
                texts.addView(name);

                TextView dir = new TextView(getContext());
                dir.setTextSize(UIManager.getInstance().FontSize12);
                dir.setTextColor(Color.parseColor("#8e8e8e"));
                dir.setSingleLine();
                texts.addView(dir);

                LCheckmarkView mark = new LCheckmarkView(getContext());
                mark.setColor(Color.parseColor("#2296E7"));
                row.addView(mark, new LinearLayout.LayoutParams((int) (24 * _density), (int) (24 * _density)));
            }
            File file = _items.get(position);
            LinearLayout texts = (LinearLayout) row.getChildAt(0);
            ((TextView) texts.getChildAt(0)).setText(getShowName(file.getName()));
            ((TextView) texts.getChildAt(1)).setText(file.getParent());
            row.getChildAt(1).setVisibility(_checked.contains(file.getAbsolutePath()) ? View.VISIBLE : View.INVISIBLE);
            return row;
        }
    }
}
