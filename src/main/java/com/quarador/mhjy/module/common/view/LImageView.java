/*
 * A form field that collects up to a maximum number of JPEG images, from a file chooser or a
 * camera form depending on the type, and shows them as a horizontally scrolling row of thumbnails
 * beside the title. Picked or captured paths go through addImages, which decodes a downsampled
 * thumbnail and appends an itemView to the row while recording the path and detail in parallel
 * lists. A tap on the title button opens the chooser or camera; a long press on a thumbnail
 * reveals its delete button, and the next tap either deletes it or opens the full image window.
 * All three secondary screens share one form level obtained from FrameworkManager.
 */
package com.quarador.mhjy.module.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quarador.android.FrameworkManager;
import com.quarador.android.util.Util;
import com.quarador.android.widget.LCameraFormView;
import com.quarador.android.widget.LFileChooser;
import com.quarador.android.widget.LTitleViewGroup;
import com.quarador.android.widget.charts.LCameraChart;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LImageView extends LTitleViewGroup implements LTitleViewGroup.OnLTitleViewGroupButtonClickListener,
		View.OnLongClickListener, View.OnClickListener, LCameraFormView.OnLCameraFormViewFinishListener,
		LFileChooser.OnLFileChooserFinishListener {
	private Context _context = null;
	private LinearLayout _body = null;
	private LCameraFormView _formview = null;
	/**
	 * Holds -1 until a secondary screen is first shown; showNewForm's returned level is then
	 * stored, and the chooser, camera and image window all reuse it through showForm.
	 */
	private int _formlevel = -1;
	private float _density = 1.0f;

	private int _type = 0;// 0 图库 1照相
	/**
	 * Upper bound on thumbnails, enforced in addImages, cameraFinish and the chooser's selection
	 * limit.
	 */
	private int _maxLength = 4;
	/**
	 * Thumbnail size in dp; also the target size passed to decodeFile when downsampling.
	 */
	private int _imageWidth = 100;
	private int _imageHeight = 100;

	private LFileChooser _filechooser = null;// 图库

	private boolean _isAutoHideTitle = true;// 是否自动隐藏标题，当有图片后
	private ImageWindow _win = null;

	private int _pictureWidth = 0;
	private int _pictureHeight = 0;
	private int _pictureQuality = 80;

	private boolean _tofile = false;
	private boolean _autoremove = true;

	/**
	 * Kept index-aligned with the itemView children of _body: each add appends to both lists and
	 * each delete removes the same index.
	 */
	private List<String> mPaths = new ArrayList<String>();
	private List<String> mDetails = new ArrayList<String>();

	private int _topviewvisibility = View.GONE;// 默认GONE

	private int id2 = Util.generateViewId();
	private int id1 = Util.generateViewId();

	public interface OnLImageViewCameraFinishListener {
		void onLImageViewCameraFinish(String path);
	}

	public LImageView(Context context) {
		super(context);
		_context = context;
		if (mPaths != null) {
			mPaths.clear();
		}
		if (mDetails != null) {
			mDetails.clear();
		}
		init();
	}

	/**
	 * Called with the saved capture path; when the row is already full the captured file is
	 * deleted from disk and a toast names the limit, so no orphaned photo is left.
	 */
	private void cameraFinish(String path) {
		try {

			if (path != null && !"".equals(path)) {
				if (_maxLength <= getCount()) {
					File f = new File(path);
					if (f != null && f.exists() && f.isFile()) {
						f.delete();
					}

					Toast.makeText(_context, "最大相片数为[" + _maxLength + "]", Toast.LENGTH_SHORT).show();
					return;
				}

				addImages(path);
			}
		} catch (Exception ex) {
		} finally {
		}
	}
	/**
	 * Empties the row and both lists without touching files or the title visibility.
	 */
	public void clearData() {
		if (_body != null) {
			_body.removeAllViews();
		}
		if (mPaths != null) {
			mPaths.clear();
		}
		if (mDetails != null) {
			mDetails.clear();
		}
	}
	public LFileChooser get_filechooser() {
		return _filechooser;
	}

	/**
	 * With deleteImage true the image file is also removed from disk; the click-to-delete path
	 * passes false, so only the thumbnail goes. Once the last thumbnail is removed, the title is
	 * shown again when auto-hide is on.
	 */
	private void deleteItem(itemView iv, boolean deleteImage) {
		if (iv == null) {
			return;
		}

		try {
			if (deleteImage) {
				File file = new File(iv.getPath());
				if (file != null && file.exists() && file.isFile()) {
					file.delete();
				}
			}

			if (_body != null) {
				// The view and its entries in mPaths and mDetails are removed together.
				int index = _body.indexOfChild(iv);
				_body.removeView(iv);
				if (index >= 0 && index < mPaths.size()) {
					mPaths.remove(index);
				}
				if (index >= 0 && index < mDetails.size()) {
					mDetails.remove(index);
				}

				if (_body != null && _body.getChildCount() == 0) {
					if (_isAutoHideTitle) {
						setTitleVisibility(View.VISIBLE);
					}
				}
			}

		} catch (Exception ex) {

		} finally {

		}
	}

	private void regEvent(boolean isReg) {
		setOnLTitleViewGroupButtonClickListener(isReg ? this : null);
		setOnClickListener(isReg ? this : null);
	}

	public void setFormLevel(int level) {
		_formlevel = level;
	}

	public int getFormLevel() {
		return _formlevel;
	}

	public void setType(int type) {
		_type = type;
	}

	public void setPictureSize(int w, int h) {
		_pictureWidth = w;
		_pictureHeight = h;
	}

	public void setPictureQuality(int quality) {
		_pictureQuality = quality;
	}

	public void setToFile(boolean toFile, boolean autoRemove) {
		_tofile = toFile;
		_autoremove = autoRemove;
	}

	/**
	 * The camera form is created once and takes the picture size, quality and file settings at
	 * that moment, so those setters must be called before the first capture to have effect.
	 */
	public void loadCamera() {
		if (_context != null) {
			if (_formview == null) {
				_formview = new LCameraFormView(_context);
				if (_formview != null) {
					_formview.setOnLCameraFormViewFinishListener(this);
					_formview.setPictureSize(_pictureWidth, _pictureHeight);
					_formview.setQuality(_pictureQuality);
					_formview.setToFile(_tofile, _autoremove);
					_formview.setWaterMarkVisibility(View.VISIBLE);
					_formview.setTipsVisibility(View.GONE);
				}
			}

			if (_formview != null) {
				if (-1 == _formlevel) {
					_formlevel = FrameworkManager.getInstance().showNewForm(_context, _formview);
				} else {
					FrameworkManager.getInstance().showForm(_context, _formview, _formlevel);
				}
			}
		}
	}

	/**
	 * Downsamples so the longer side fits the window: for a 3000x2000 image on a 1080-wide window,
	 * inSampleSize = 3000 / 1080 = 2 by integer division. Images already within the window decode
	 * at full size.
	 */
	private Bitmap getScaleBitmap(Context context, String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// First pass reads only the dimensions without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int w = opts.outWidth;
		int h = opts.outHeight;
		opts.inSampleSize = 1;
		if (w > h) {
			if (w > FrameworkManager.getInstance().getWinwidth()) {
				opts.inSampleSize = w / FrameworkManager.getInstance().getWinwidth();
			}
		} else {
			if (h > FrameworkManager.getInstance().getWinheight()) {
				opts.inSampleSize = h / FrameworkManager.getInstance().getWinheight();
			}
		}
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * The scaled decode acts as a check: a file that cannot be decoded never opens the viewer. The
	 * window receives the live path and detail lists plus the tapped thumbnail's index.
	 */
	private void showItem(itemView iv) {
		try {
			if (_context != null) {
				Bitmap bm = getScaleBitmap(_context, iv.getPath());
				if (bm == null) {
					return;
				}

				if (_win == null) {
					_win = new ImageWindow(_context);
				}

				if (_win != null) {
					_win.setCurrenIndex(_body.indexOfChild(iv));
					_win.setPaths(getData());
					_win.setTitles(getDetailData());
					if (-1 == _formlevel) {
						_formlevel = FrameworkManager.getInstance().showNewForm(_context, _win);
					} else {
						FrameworkManager.getInstance().showForm(_context, _win, _formlevel);
					}

				}
			}
		} catch (Exception ex) {
		} finally {
		}
	}

	/**
	 * With isShow true and an itemView, reveals only that item's delete button; with isShow false,
	 * hides the buttons on every thumbnail.
	 */
	private void showDeleteBtn(View v, boolean isShow) {
		try {
			
			if (v != null && (v instanceof itemView) && isShow) {
				((itemView) v).setDeleteVisibility(View.VISIBLE);
				return;
			}

			if (!isShow && _body != null) {
				for (int i = 0; i < _body.getChildCount(); i++) {
					View temp = _body.getChildAt(i);
					if (temp != null && (temp instanceof itemView)) {
						itemView iv = (itemView) temp;
						if (iv != null) {
							iv.setDeleteVisibility(View.GONE);
						}
					}
				}
			}
		} catch (Exception ex) {
		} finally {
		}
	}

	/**
	 * Renders an LCameraChart offscreen into a 20dp square bitmap through the drawing cache, used
	 * as the title's end image; returns null if anything fails.
	 */
	private Drawable getEndImage() {
		try {
			if (_context != null) {
				LCameraChart drawableView = new LCameraChart(_context);
				if (drawableView != null) {
					drawableView.setColor(Color.parseColor("#239ff4"));
					// The view is never attached, so it is measured and laid out by hand before
					// the drawing cache can hold its pixels.
					drawableView.measure(MeasureSpec.makeMeasureSpec((int) (20 * _density), MeasureSpec.EXACTLY),
							MeasureSpec.makeMeasureSpec((int) (20 * _density), MeasureSpec.EXACTLY));

					drawableView.layout(0, 0, drawableView.getMeasuredWidth(), drawableView.getMeasuredHeight());
					drawableView.setDrawingCacheEnabled(true);
					Bitmap bitMap = drawableView.getDrawingCache();
					if (bitMap != null) {
						return new BitmapDrawable(this.getResources(), bitMap);
					}
				}
			}
		} catch (Exception ex) {
		} finally {
		}

		return null;
	}

	/**
	 * Lays out the field as a horizontal row: the title with its end button, then a
	 * HorizontalScrollView with weight 1 that takes the remaining width and holds _body, the
	 * thumbnail row.
	 */
	private void init() {
		try {
			_density = FrameworkManager.getInstance().getDensity();
			setOrientation(HORIZONTAL);
			setEndImage(getEndImage());
			setEndImageVisibility(View.VISIBLE);
			setEndGravity(Gravity.CENTER);
			setEndWidth(45);
			setPadding(0, (int) (2 * _density), 0, (int) (2 * _density));
			setMinimumHeight((int) (36 * _density));

			HorizontalScrollView hsv = new HorizontalScrollView(_context);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			llp.weight = 1;
			hsv.setLayoutParams(llp);
			_body = new LinearLayout(_context);
			if (_body != null) {
				hsv.addView(_body, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
			}
			addView(hsv);
			regEvent(true);
		} catch (Exception ex) {
		} finally {
		}
	}

	public void setAutoHideTitle(boolean isAutoHID) {
		_isAutoHideTitle = isAutoHID;
	}

	/**
	 * Walks children from the end because deleteItem removes each one, which would shift the
	 * indexes of a forward loop.
	 */
	public void clean(boolean deleteImage) {
		try {
			if (_body != null) {
				for (int i = _body.getChildCount() - 1; i >= 0; i--) {
					if (_body.getChildAt(i) != null && (_body.getChildAt(i) instanceof itemView)) {
						itemView temp = (itemView) _body.getChildAt(i);
						if (temp != null) {
							deleteItem(temp, deleteImage);
						}
					}
				}
			}
		} catch (Exception ex) {
		} finally {

		}
	}

	/**
	 * Joins the paths of itemView children with commas, e.g. "a.jpg,b.jpg" for two thumbnails;
	 * gives an empty string when there are none and null if an exception occurs.
	 */
	public String getValue() {
		String value = "";

		try {
			if (_body != null) {
				for (int i = 0; i < _body.getChildCount(); i++) {
					if (_body.getChildAt(i) != null && (_body.getChildAt(i) instanceof itemView)) {
						itemView temp = (itemView) _body.getChildAt(i);
						if (temp != null) {
							if (i == _body.getChildCount() - 1) {
								value += temp.getPath();
							} else {
								value += temp.getPath() + ",";
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			value = null;
		} finally {
		}

		return value;
	}
	
	/**
	 * Returns the internal list itself, so callers see later adds and deletes and can alter it.
	 */
	public List<String> getData() {
		return mPaths;
	}
	public List<String> getDetailData() {
		return mDetails;
	}

	/**
	 * Counts all children of the row, which is the number compared against _maxLength.
	 */
	public int getCount() {
		try {
			if (_body != null) {
				return _body.getChildCount();
			}
		} catch (Exception ex) {
		} finally {

		}

		return 0;
	}

	public void setMaxLength(int maxLength) {
		_maxLength = maxLength;
	}

	/**
	 * Returns null for a null path, a missing file or a file that cannot be opened; otherwise a
	 * bitmap at least width by height where the source allows.
	 */
	public Bitmap decodeFile(String filePath, int width, int height) {
		if (filePath == null) {
			return null;
		}

		try {

			File file = new File(filePath);
			if (!file.exists()) {
				return null;
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(file);
			try {
				BitmapFactory.decodeStream(in, null, options);
			} finally {
				closeStream(in);
			}
			int sampleSize = 1;
			// Doubles the sample size while halving again would still cover the target: for
			// 1000x800 with a 100x100 target, 1 becomes 2, 4, then 8 (125x100), and stops because
			// 1000/8/2 = 62 is below 100.
			for (;;) {
				if ((options.outWidth / sampleSize / 2 >= width) && (options.outHeight / sampleSize / 2 >= height)) {
					sampleSize *= 2;
				} else {
					break;
				}
			}

			// A fresh options object and a second stream are used because the first stream has
			// already been consumed by the bounds pass.
			BitmapFactory.Options options2 = new BitmapFactory.Options();
			options2.inSampleSize = sampleSize;
			FileInputStream in2 = new FileInputStream(file);
			try {
				return BitmapFactory.decodeStream(in2, null, options2);
			} finally {
				closeStream(in2);
			}

		} catch (FileNotFoundException e) {
		}

		return null;
	}

	private void closeStream(FileInputStream in) {
		try {
			in.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Accepts one path or several joined by commas. Empty entries are skipped, adding stops once
	 * the row reaches _maxLength, and a path whose bitmap cannot be decoded is silently left out.
	 * The title is hidden before any entry is checked.
	 */
	public void addImages(String filePaths) {
		try {
			
			if (_body == null) {
				return;
			}

			if (filePaths == null || "".equals(filePaths)) {
				return;
			}

			if (_isAutoHideTitle) {
				setTitleVisibility(View.GONE);
			}

			// With "a.jpg,,b.jpg" and three thumbnails already shown under a limit of four, a.jpg
			// is added, the empty entry is skipped and the loop then stops at the limit.
			String[] pathArray = filePaths.split(",");
			if (pathArray == null || pathArray.length <= 0) {
				return;
			}
			for (int i = 0; i < pathArray.length; i++) {
				if (pathArray[i] == null || "".equals(pathArray[i])) {
					continue;
				}

				if (_body.getChildCount() >= _maxLength) {
					break;
				}

				Bitmap bm = decodeFile(pathArray[i], _imageWidth, _imageHeight);
				if (bm != null) {
					itemView iv = new itemView(_context, pathArray[i]);
					iv.setOnLongClickListener(this);
					iv.setOnClickListener(this);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (_imageWidth * _density),
							(int) (_imageHeight * _density));
					lp.setMargins(0, 2, 2, 4);
					iv.setLayoutParams(lp);
					iv.setImageBitmap(bm);
					_body.addView(iv);
					mPaths.add(pathArray[i]);
					mDetails.add(iv.getDetail());
				}
			}
		} catch (Exception ex) {
		} finally {
		}
	}

	/**
	 * Same flow as the single-argument addImages, but each thumbnail is created with a detail
	 * string taken from a second comma-separated list.
	 */
	public void addImages(String filePaths, String details) {
		try {

			if (_body == null) {
				return;
			}

			if (filePaths == null || "".equals(filePaths)) {
				return;
			}

			if (_isAutoHideTitle) {
				setTitleVisibility(View.GONE);
			}
			String[] pathArray = filePaths.split(",");
			if (pathArray == null || pathArray.length <= 0) {
				return;
			}
			// Each shown image records its own path in mPaths and its detail in mDetails; d[i]
			// follows the path index, and a missing detail is recorded as null.
			String [] d = details != null ? details.split(",") : new String[0];
			for (int i = 0; i < pathArray.length; i++) {
				if (pathArray[i] == null || "".equals(pathArray[i])) {
					continue;
				}

				if (_body.getChildCount() >= _maxLength) {
					break;
				}

				Bitmap bm = decodeFile(pathArray[i], _imageWidth, _imageHeight);
				if (bm != null) {
					itemView iv = new itemView(_context, pathArray[i], i < d.length ? d[i] : null);
					iv.setOnLongClickListener(this);
					iv.setOnClickListener(this);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (_imageWidth * _density), (int) (_imageHeight * _density));
					lp.setMargins(0, 2, 2, 4);
					iv.setLayoutParams(lp);
					iv.setImageBitmap(bm);

					_body.addView(iv);
					mPaths.add(pathArray[i]);
					mDetails.add(iv.getDetail());
				}
			}
		} catch (Exception ex) {
		} finally {
		}
	}

	public void setTopViewVisibility(int visibility) {
		_topviewvisibility = visibility;
	}

	/**
	 * A thumbnail cell: a full-size ImageView with a delete-button ImageView centred on top of it,
	 * hidden until a long press reveals it.
	 */
	class itemView extends RelativeLayout {
		private Context _context = null;
		private ImageView _iv = null;
		private ImageView _btn = null;
		private String _path = null;
		private String _detail = null;
		private Bitmap _bm = null;

		public itemView(Context context, String path) {
			super(context);
			_context = context;
			_path = path;
			init();
		}
		public itemView(Context context, String path, String detail) {
			super(context);
			_context = context;
			_path = path;
			_detail = detail;
			init();
		}
		private void init() {
			try {
				if (_iv == null) {
					_iv = new ImageView(_context);
					if (_iv != null) {
						// Not clickable, so taps reach the cell, which carries this field's click
						// and long-click listeners.
						_iv.setClickable(false);
						addView(_iv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					}

					_btn = new ImageView(_context);
					if (_btn != null) {
						LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						llp.addRule(RelativeLayout.CENTER_IN_PARENT);
						_btn.setLayoutParams(llp);
						_btn.setVisibility(View.GONE);
						addView(_btn);
					}
				}
			} catch (Exception ex) {
			} finally {
			}
		}
		public String getDetail(){
			return _detail;
		}
		public String getPath() {
			return _path;
		}

		public void setImageBitmap(Bitmap bm) {
			if (bm == null) {
				return;
			}

			try {
				_bm = bm;
				if (_iv != null) {
					_iv.setImageBitmap(bm);
				}
			} catch (Exception ex) {
			} finally {
			}
		}

		public void setDeleteVisibility(int visibility) {
			if (_btn != null) {
				_btn.setVisibility(visibility);
			}
		}

		/**
		 * Returns -1 when there is no button, a value that matches neither branch in onClick, so
		 * such a tap does nothing.
		 */
		public int getDeleteVisibility() {
			if (_btn != null) {
				return _btn.getVisibility();
			}
			return -1;
		}

		public void OnDestroy() {
			if (_bm != null) {
				_bm.recycle();
				_bm = null;
			}

			_context = null;
			_iv = null;
			_btn = null;
			_path = null;
		}
	}

	@Override
	public void OnDestroy() {
		regEvent(false);

		_body = null;

		if (_formview != null) {
			_formview.OnDestroy();
			_formview = null;
		}

		if (_filechooser != null) {
			_filechooser.OnDestroy();
			_filechooser = null;
		}
	}

	// 导航事件
	@Override
	public void onLTitleViewGroupButtonClick(View v) {
		try {
			if (_type == 0) {

				if (_context != null) {

					// As with the camera form, the chooser is built once and copies the current
					// picture settings at that point.
					if (_filechooser == null) {
						_filechooser = new LFileChooser(_context);
						if (_filechooser != null) {
							_filechooser.addFileSuffixName(".jpeg");
							_filechooser.addFileSuffixName(".jpg");
							_filechooser.setCameraBarVisible(false);
							_filechooser.setFileBarVisible(false);
							_filechooser.setPictureSize(_pictureWidth, _pictureHeight);
							_filechooser.setPictureQuality(_pictureQuality);
							_filechooser.setToFile(_tofile, _autoremove);
							_filechooser.setMaxSeleteNumber(_maxLength);
							_filechooser.setOnLFileChooserFinishListener(this);
						}

					}

					if (_filechooser != null) {
						if (-1 == _formlevel) {
							_formlevel = FrameworkManager.getInstance().showNewForm(_context, _filechooser);
						} else {
							FrameworkManager.getInstance().showForm(_context, _filechooser, _formlevel);
						}

					}
				}
			} else {
				loadCamera();
			}
		} catch (Exception ex) {
		} finally {
		}
	}

	@Override
	public void onLFileChooserFinish(final List<String> filepath) {
		if (filepath != null) {
			try {
				List<String> items = getData();
				if(items != null) {
					for(int i=filepath.size()-1; i>=0; i--) {
						if(items.contains(filepath.get(i))) {
							filepath.remove(i);
						}
					}
				}
				for (int x = 0; x < filepath.size(); x++) {
					addImages(filepath.get(x));
				}
				if(selectImageAfterAction != null ){
					selectImageAfterAction.selectImageAfterAction(filepath);
				}
			} catch (Exception ex) {
			} finally {
			}
		}
	}

	// 长按事件
	@Override
	public boolean onLongClick(View v) {
		showDeleteBtn(v, true);
		return true;

	}

	// 单击事件
	@Override
	public void onClick(View clickedView) {
		if (clickedView != null) {
			try {
				if ((clickedView instanceof itemView)) {
					itemView iv = (itemView) clickedView;
					if (iv != null) {
						if (iv.getDeleteVisibility() == View.GONE) {
							showDeleteBtn(null, false);
							showItem(iv);
						} else if (iv.getDeleteVisibility() == View.VISIBLE) {
							deleteItem(iv, false);
						}
					}

				} else {
					showDeleteBtn(null, false);
				}

			} catch (Exception ex) {
			} finally {
			}
		}

	}

	@Override
	public void onLCameraFormViewFinish(Bitmap bitmap, final String path) {

		try {
			cameraFinish(path);
		} catch (Exception ex) {
		} finally {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}
	/**
	 * Receives the chooser's selection after already-shown paths have been removed and the rest
	 * passed to addImages.
	 */
	public interface OnSelectImageAfterAction{
		public void selectImageAfterAction(List<String> filepaths);
	}
	private OnSelectImageAfterAction selectImageAfterAction = null;
	public void setSelectImageAfterAction(OnSelectImageAfterAction action){
		this.selectImageAfterAction = action;
	}
}
