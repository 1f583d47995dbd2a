package com.quarador.android.widget;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.Face;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Size;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarador.android.FormParameter;
import com.quarador.android.FrameworkManager;
import com.quarador.android.LFView;
import com.quarador.android.LPermissionHelper;
import com.quarador.android.UIManager;
import com.quarador.android.icon.LRoundIcon;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Camera form on the camera2 API: a full-screen preview, a shutter, a count and "完成".
 * setCamera takes Camera.CameraInfo facing values: 0 (CAMERA_FACING_BACK) the back camera,
 * 1 (CAMERA_FACING_FRONT) the front camera. With face detection enabled the LCamera2HeadMask
 * overlay is shown, gets the detected faces and cuts the round head picture out of each shot.
 * Each picture is turned upright, limited to the image size (KB, measured in the set format and
 * quality), reported with onLCamera2FormTakePicture and kept; at the maximum number, or on
 * "完成", the form closes. However it closes (also "取消" or back), it reports the pictures
 * taken so far, possibly none, once with onLCamera2FormFinish.
 */
public class LCamera2Form extends LFView implements LCamera2InnerListener, TextureView.SurfaceTextureListener, ImageReader.OnImageAvailableListener,
		LPermissionHelper.IPermissionListener, View.OnClickListener
{
	private final Handler _uihandler = new Handler(Looper.getMainLooper());
	private ILCamera2FormListener _listener = null;
	private int _camera = Camera.CameraInfo.CAMERA_FACING_BACK;
	private int _maxnumber = 1;
	private boolean _faceenable = false;
	private Bitmap.CompressFormat _format = Bitmap.CompressFormat.PNG;
	private int _quality = 100;
	private double _imagesize = 0;

	private final List<Bitmap> _bitmaps = new ArrayList<Bitmap>();

	private FrameLayout _view = null;
	private TextureView _preview = null;
	private LCamera2IMask _mask = null;
	private TextView _counttext = null;
	private TextView _finishtext = null;
	private LRoundIcon _shutter = null;

	private HandlerThread _thread = null;
	private Handler _handler = null;
	private CameraDevice _device = null;
	private CameraCaptureSession _session = null;
	private ImageReader _reader = null;
	private Surface _surface = null;
	private int _sensororientation = 0;
	private int _lensfacing = CameraCharacteristics.LENS_FACING_BACK;
	private int _facemode = CaptureRequest.STATISTICS_FACE_DETECT_MODE_OFF;
	private Size _activesize = null;
	private boolean _capturing = false;
	private boolean _finished = false;
	private boolean _reported = false;

	public LCamera2Form(Context context)
	{
		super(context);
		setModalFrom(true);
	}

	public void setListener(ILCamera2FormListener listener)
	{
		_listener = listener;
	}

	/**
	 * @param camera Camera.CameraInfo.CAMERA_FACING_BACK (0) or CAMERA_FACING_FRONT (1)
	 */
	public void setCamera(int camera)
	{
		_camera = camera;
	}

	public void setMaxNumber(int max)
	{
		_maxnumber = max;
	}

	public void setFaceEnable(boolean enable)
	{
		_faceenable = enable;
	}

	public void setFormat(Bitmap.CompressFormat format)
	{
		if (format != null)
			_format = format;
	}

	public void setQuality(int quality)
	{
		_quality = quality;
	}

	/**
	 * Largest size of a picture, KB in the set format and quality; 0 = no limit.
	 */
	public void setImageSize(double size)
	{
		_imagesize = size;
	}

	@Override
	public FormParameter getFormParameter()
	{
		FormParameter param = new FormParameter();
		param.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		param.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		return param;
	}

	@Override
	public View getView()
	{
		return _view;
	}

	@Override
	public void init()
	{
		float density = FrameworkManager.getInstance().getDensity();
		_view = new FrameLayout(getContext());
		_view.setBackgroundColor(Color.BLACK);

		_preview = new TextureView(getContext());
		_preview.setSurfaceTextureListener(this);
		_view.addView(_preview, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		if (_faceenable)
		{
			LCamera2HeadMask mask = new LCamera2HeadMask(getContext());
			mask.setListener(this);
			_mask = mask;
			_view.addView(mask, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}

		LinearLayout bar = new LinearLayout(getContext());
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(Color.parseColor("#66000000"));
		bar.setPadding((int) (16 * density), (int) (12 * density), (int) (16 * density), (int) (12 * density));
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fp.gravity = Gravity.BOTTOM;
		_view.addView(bar, fp);

		TextView cancel = new TextView(getContext());
		cancel.setText("取消");
		cancel.setTextColor(Color.WHITE);
		cancel.setTextSize(UIManager.getInstance().FontSize16);
		cancel.setTag("cancel");
		cancel.setOnClickListener(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.weight = 1;
		bar.addView(cancel, lp);

		_shutter = new LRoundIcon(getContext());
		_shutter.setScaleSize(0.8f);
		_shutter.setOnClickListener(this);
		bar.addView(_shutter);

		LinearLayout right = new LinearLayout(getContext());
		right.setOrientation(LinearLayout.VERTICAL);
		right.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
		lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.weight = 1;
		bar.addView(right, lp);

		_counttext = new TextView(getContext());
		_counttext.setTextColor(Color.WHITE);
		_counttext.setTextSize(UIManager.getInstance().FontSize12);
		right.addView(_counttext);

		_finishtext = new TextView(getContext());
		_finishtext.setText("完成");
		_finishtext.setTextColor(Color.WHITE);
		_finishtext.setTextSize(UIManager.getInstance().FontSize16);
		_finishtext.setTag("finish");
		_finishtext.setOnClickListener(this);
		right.addView(_finishtext);

		showCount();
	}

	@Override
	public void refresh()
	{
	}

	@Override
	public void refreshByTime()
	{
	}

	private void showCount()
	{
		if (_counttext != null)
			_counttext.setText(_bitmaps.size() + "/" + Math.max(1, _maxnumber));
		if (_finishtext != null)
			_finishtext.setVisibility(_bitmaps.size() > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onClick(View v)
	{
		if (v == _shutter)
			takePicture();
		else if ("finish".equals(v.getTag()))
			finish();
		else if ("cancel".equals(v.getTag()))
			closeForm();
	}

	// ---- camera ---------------------------------------------------------------------------

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height)
	{
		if (_mask != null)
			_mask.setCanvasRect(new Rect(0, 0, width, height));
		if (LPermissionHelper.getInstance().checkPermission(getContext(), Manifest.permission.CAMERA))
		{
			openCamera();
		}
		else
		{
			LPermissionHelper.getInstance().addPermission(Manifest.permission.CAMERA);
			LPermissionHelper.getInstance().addListener(this);
			LPermissionHelper.getInstance().requestPermission(getContext());
		}
	}

	@Override
	public void onPermissionFinish()
	{
		LPermissionHelper.getInstance().removeListener(this);
		if (!_finished && LPermissionHelper.getInstance().checkPermission(getContext(), Manifest.permission.CAMERA))
			openCamera();
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
	{
		if (_mask != null)
			_mask.setCanvasRect(new Rect(0, 0, width, height));
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
	{
		closeCamera();
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface)
	{
	}

	/**
	 * The largest size whose longer side is at most max, else the smallest one.
	 */
	private static Size chooseSize(Size[] sizes, int max)
	{
		Size best = null;
		Size smallest = null;
		for (Size s : sizes)
		{
			long area = (long) s.getWidth() * s.getHeight();
			if (smallest == null || area < (long) smallest.getWidth() * smallest.getHeight())
				smallest = s;
			if (Math.max(s.getWidth(), s.getHeight()) <= max && (best == null || area > (long) best.getWidth() * best.getHeight()))
				best = s;
		}
		return best != null ? best : smallest;
	}

	private void toast(final String text)
	{
		_uihandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void openCamera()
	{
		try
		{
			if (_device != null || _preview == null || !_preview.isAvailable())
				return;
			CameraManager manager = (CameraManager) getContext().getSystemService(Context.CAMERA_SERVICE);
			if (manager == null)
				return;
			int wanted = (Camera.CameraInfo.CAMERA_FACING_FRONT == _camera) ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK;
			String[] ids = manager.getCameraIdList();
			if (ids == null || ids.length == 0)
			{
				toast("没有可用的摄像头");
				return;
			}
			String cameraid = ids[0];
			for (String id : ids)
			{
				Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
				if (facing != null && facing == wanted)
				{
					cameraid = id;
					break;
				}
			}
			CameraCharacteristics cc = manager.getCameraCharacteristics(cameraid);
			Integer facing = cc.get(CameraCharacteristics.LENS_FACING);
			_lensfacing = facing != null ? facing : CameraCharacteristics.LENS_FACING_BACK;
			Integer orientation = cc.get(CameraCharacteristics.SENSOR_ORIENTATION);
			_sensororientation = orientation != null ? orientation : 0;
			Rect active = cc.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
			StreamConfigurationMap map = cc.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
			if (map == null)
				return;
			Size picture = chooseSize(map.getOutputSizes(ImageFormat.JPEG), 2560);
			Size previewsize = chooseSize(map.getOutputSizes(SurfaceTexture.class), 1920);
			_activesize = active != null ? new Size(active.width(), active.height()) : picture;

			_facemode = CaptureRequest.STATISTICS_FACE_DETECT_MODE_OFF;
			int[] modes = cc.get(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_FACE_DETECT_MODES);
			if (_faceenable && modes != null)
			{
				for (int m : modes)
				{
					if (m != CaptureRequest.STATISTICS_FACE_DETECT_MODE_OFF)
						_facemode = m;
				}
			}

			if (_mask != null)
			{
				_mask.setLensFacing(_lensfacing);
				_mask.setRotate(_sensororientation);
				_mask.setPreViewSize(previewsize);
				_mask.setCameraSize(_activesize);
				if (active != null)
					_mask.setCameraRect(active);
				_mask.refresh();
			}

			_thread = new HandlerThread("LCamera2Form");
			_thread.start();
			_handler = new Handler(_thread.getLooper());

			_reader = ImageReader.newInstance(picture.getWidth(), picture.getHeight(), ImageFormat.JPEG, 2);
			_reader.setOnImageAvailableListener(this, _handler);

			SurfaceTexture texture = _preview.getSurfaceTexture();
			texture.setDefaultBufferSize(previewsize.getWidth(), previewsize.getHeight());
			_surface = new Surface(texture);

			manager.openCamera(cameraid, new CameraDevice.StateCallback()
			{
				@Override
				public void onOpened(CameraDevice camera)
				{
					_device = camera;
					if (_finished)
					{
						closeCamera();
						return;
					}
					startPreview();
				}

				@Override
				public void onDisconnected(CameraDevice camera)
				{
					camera.close();
					_device = null;
				}

				@Override
				public void onError(CameraDevice camera, int error)
				{
					camera.close();
					_device = null;
					toast("摄像头打开失败");
				}
			}, _handler);
		}
		catch (SecurityException e)
		{
			toast("没有摄像头权限");
		}
		catch (Exception e)
		{
			toast("摄像头打开失败");
		}
	}

	private void startPreview()
	{
		try
		{
			_device.createCaptureSession(Arrays.asList(_surface, _reader.getSurface()), new CameraCaptureSession.StateCallback()
			{
				@Override
				public void onConfigured(CameraCaptureSession session)
				{
					if (_device == null)
						return;
					_session = session;
					try
					{
						CaptureRequest.Builder builder = _device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
						builder.addTarget(_surface);
						builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
						builder.set(CaptureRequest.STATISTICS_FACE_DETECT_MODE, _facemode);
						session.setRepeatingRequest(builder.build(), new CameraCaptureSession.CaptureCallback()
						{
							@Override
							public void onCaptureCompleted(CameraCaptureSession s, CaptureRequest request, TotalCaptureResult result)
							{
								if (_mask != null && _facemode != CaptureRequest.STATISTICS_FACE_DETECT_MODE_OFF)
								{
									Face[] faces = result.get(CaptureResult.STATISTICS_FACES);
									_mask.setFaces(faces);
								}
							}
						}, _handler);
					}
					catch (CameraAccessException e)
					{
						toast("摄像头打开失败");
					}
				}

				@Override
				public void onConfigureFailed(CameraCaptureSession session)
				{
					toast("摄像头打开失败");
				}
			}, _handler);
		}
		catch (Exception e)
		{
			toast("摄像头打开失败");
		}
	}

	private void takePicture()
	{
		try
		{
			if (_capturing || _device == null || _session == null || _finished)
				return;
			_capturing = true;
			CaptureRequest.Builder builder = _device.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
			builder.addTarget(_reader.getSurface());
			builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
			_session.capture(builder.build(), null, _handler);
		}
		catch (Exception e)
		{
			_capturing = false;
		}
	}

	/**
	 * A JPEG arrived (camera thread): decode, turn upright, cut, limit, then hand over on the UI
	 * thread.
	 */
	@Override
	public void onImageAvailable(ImageReader reader)
	{
		Bitmap bitmap = null;
		Image image = null;
		try
		{
			image = reader.acquireNextImage();
			if (image != null)
			{
				ByteBuffer buffer = image.getPlanes()[0].getBuffer();
				byte[] bytes = new byte[buffer.remaining()];
				buffer.get(bytes);
				bitmap = toPicture(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			if (image != null)
				image.close();
		}
		final Bitmap picture = bitmap;
		_uihandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				_capturing = false;
				onPicture(picture);
			}
		});
	}

	private Bitmap toPicture(Bitmap bitmap)
	{
		if (bitmap == null)
			return null;
		Matrix matrix = new Matrix();
		matrix.postRotate(_sensororientation);
		if (CameraCharacteristics.LENS_FACING_FRONT == _lensfacing)
			matrix.postScale(-1, 1);
		Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		if (upright != bitmap)
			bitmap.recycle();
		if (_mask != null)
		{
			// The overlay cuts in the picture's own coordinates, then goes back to the sensor's.
			_mask.setCameraSize(new Size(upright.getWidth(), upright.getHeight()));
			Bitmap cut = _mask.getBitmap(upright);
			_mask.setCameraSize(_activesize);
			if (cut != null && cut != upright)
				upright.recycle();
			upright = cut;
		}
		return limitSize(upright);
	}

	/**
	 * Scales the picture down until it compresses (format, quality) to at most the image size.
	 */
	private Bitmap limitSize(Bitmap bitmap)
	{
		if (bitmap == null || _imagesize <= 0)
			return bitmap;
		for (int i = 0; i < 8; i++)
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bitmap.compress(_format, _quality, bos);
			double kb = bos.size() / 1024.0;
			if (kb <= _imagesize)
				break;
			double f = Math.sqrt(_imagesize / kb) * 0.95;
			int w = Math.max(1, (int) (bitmap.getWidth() * f));
			int h = Math.max(1, (int) (bitmap.getHeight() * f));
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
			if (scaled != bitmap)
				bitmap.recycle();
			bitmap = scaled;
			if (w == 1 || h == 1)
				break;
		}
		return bitmap;
	}

	private void onPicture(Bitmap bitmap)
	{
		if (bitmap == null || _finished)
			return;
		_bitmaps.add(bitmap);
		showCount();
		if (_listener != null)
			_listener.onLCamera2FormTakePicture(bitmap);
		if (_bitmaps.size() >= Math.max(1, _maxnumber))
			finish();
	}

	private void finish()
	{
		closeForm(false);
		report();
	}

	/**
	 * Reports the pictures once, whichever way the form ends (finish, cancel, back).
	 */
	private void report()
	{
		if (_reported)
			return;
		_reported = true;
		_finished = true;
		if (_listener != null)
			_listener.onLCamera2FormFinish(new ArrayList<Bitmap>(_bitmaps));
	}

	private void closeCamera()
	{
		try
		{
			if (_session != null)
				_session.close();
			if (_device != null)
				_device.close();
			if (_reader != null)
				_reader.close();
			if (_surface != null)
				_surface.release();
		}
		catch (Exception e)
		{
		}
		_session = null;
		_device = null;
		_reader = null;
		_surface = null;
		if (_thread != null)
			_thread.quitSafely();
		_thread = null;
	}

	@Override
	protected void onCloseFinish()
	{
		_finished = true;
		LPermissionHelper.getInstance().removeListener(this);
		closeCamera();
		report();
		super.onCloseFinish();
	}
}
