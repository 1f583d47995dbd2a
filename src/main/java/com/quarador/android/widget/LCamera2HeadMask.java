/*
 * A camera-preview overlay that masks everything outside a circular frame and draws a ring, a
 * title and a status tip over it. Face boxes from camera2 are scaled from camera-picture pixels
 * into canvas pixels and tested against the square around the circle. getBitmap crops that same
 * circle out of a captured frame, using the same scaling, and shrinks the result to at most 512
 * KB. setCameraSize and setCanvasRect should be called before faces, frames or draws arrive,
 * because all three read those sizes.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.hardware.camera2.params.Face;
import android.os.Build;
import android.os.Environment;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

public class LCamera2HeadMask extends View implements LCamera2IMask
{
	public LCamera2HeadMask(Context context)
	{
		super(context);
		init( );
	}
	
	
	private Paint       _paint     = null;
	private TextPaint   _textpaint = null;
	private RectF       _rectf     = null ;
	private RectF       _backgroundrectf = null ;
	private Rect        _backgroundrect = null;
	private Path        _path      = null ;
	private Shader      _shader    = null ;
	private Size        _previewsize = null;
	private Size        _camerasize  = null; //摄像的宽度和高度
	private Rect        _canvasrect  = null; //画布的大小
	/**
	 * Only the values 0 and 1 select a mapping in setFaces; any other value leaves the face box
	 * empty.
	 */
	private int         _lensfacing  = 0   ;
	private int         _rotate      = 0   ;
	private float       _density     = 1f  ;
	private float       _roundstrokewidth = 0f;
	private float       _facestrokewidth = 0f;
	private float       _top             = 0f;
	private float       _radius          = 0f;
	private int         _color0          = 0  ;
	private int         _color1          = 0  ;
	private int         _roundcolor      = 0  ;
	private int         _facestrokecolor = 0  ;
	private float       _tipssize = 0f ;
	private float       _titlesize = 0f;
	private float       _titlebaseline = 0f;
	private float       _tipsbaseline  = 0f;
	private int         _tipscolor = 0 ;
	private int         _titlecolor = 0;
	private String      _tips       = "没有检测到人脸";
	private String      _title      = "设置头像";
	private Bitmap      _backicon = null;
	private int         _status  = 0; //0:未检测到，1:人脸位于圆框内
	/**
	 * Vertical margin added to both the top and bottom limits of the in-circle test in setFaces.
	 */
	private float       _downspace  = 0f;
	private LCamera2InnerListener _listener = null;
	/**
	 * 缩小图像,直到其大小(KB)不超过maxkb
	 * @param src
	 * @param maxkb
	 * @return
	 */
	private Bitmap  getZoomImage(Bitmap src , double maxkb)
	{
		try
		{ 
			// A non-positive maxkb, or a null or recycled bitmap, returns src unchanged.
			if(0 < maxkb)
			{
				if(src != null && !src.isRecycled( ))
				{
					// Size in the units compared with maxkb: bytes / 1024. For example,
					// a 480x480 ARGB_8888 bitmap is 921600 bytes, which gives 900.
					double csize = src.getByteCount( ) / 1024f ;
					if(0 < csize)
					{
						while(csize > maxkb)
						{
							// Each pass scales both sides by 1/sqrt(ratio), so the area and byte
							// count fall by the ratio. For example, 2025 KB against 512 gives a
							// ratio of 3.955 and a side factor of 1.989, so 720x720 becomes about
							// 362x362, which is near 512 KB. A ratio under 1.1, such as 540
							// against 512, is accepted as it is.
							if(1.1 <= (csize / maxkb))
							{
								src = getZoomImage(src , src.getWidth( ) / Math.sqrt(csize / maxkb) , src.getHeight( ) / Math.sqrt(csize / maxkb));
								csize = src.getByteCount( ) / 1024f ;
								continue;
							}
							else
							{
								break;
							}
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			
		}
		return src;
	}
	/**
	 * 获取一个缩放的图像
	 * @param src
	 * @param w
	 * @param h
	 * @return
	 */
	private Bitmap  getZoomImage(Bitmap src , double w , double h)
	{ 
		// Invalid input or a failed createBitmap returns src itself, so callers can't assume a new
		// bitmap.
		Bitmap dest = src;
		try
		{
			if(src != null && !src.isRecycled( ) && 0 < w&& 0 < h)
			{ 
				Matrix matrix = new Matrix( );
				float sw = src.getWidth( );
				float sh = src.getHeight( );
				float facw = (float)w / sw ;
				float fach = (float)h / sh ;
				matrix.postScale(facw , fach);
				//  0,0 - width,height 缩放的图像
				dest = Bitmap.createBitmap(src, 0 , 0, (int)sw , (int)sh , matrix , true );
			}
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
		return dest;
	}
	
	private void init( )
	{
		try
		{
			// Sizes are dp times density. The circle has a 120 dp radius with its top edge 80 dp
			// from the view top, so it spans 80 to 320 dp vertically.
			_density = FrameworkManager.getInstance( ).getDensity( );
			_roundstrokewidth = _density * 4f ;
			_facestrokewidth  = _density * 0.8f;
			_radius         = _density * 120f;
			_top            = _density * 80f ;
			_downspace      = _density * 4f ;
			_color0         = Color.parseColor("#2296E7");
			// Both gradient stops are equal by default, so the default background is a solid
			// colour.
			_color1 = _color0;
			_roundcolor     =  Color.WHITE ;
			_facestrokecolor = Color.parseColor("#2296E7") ;
			_tipscolor      = Color.WHITE ;
			_titlecolor     =  Color.WHITE ;
			_tipssize       = UIManager.getInstance( ).FontSize18 * _density ;
			_titlesize      = UIManager.getInstance( ).FontSize20 * _density ;
			_paint = new Paint( );
			if(_paint != null)
			{
				_paint.setAntiAlias(true);
				_paint.setDither(true);
			}
			_textpaint = new TextPaint( );
			if(_textpaint != null)
			{
				_textpaint.setAntiAlias(true);
			}
			_rectf = new RectF( );
			_backgroundrectf = new RectF( );
			_backgroundrect  = new Rect( ) ;
			_path = new Path( );
			
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}
	public void setTitleColor(int color)
	{
		_titlecolor = color ;
	}
	public void setBackground(Bitmap backicon)
	{
		// A null bitmap is ignored and keeps the previous background. The source rect covers the
		// whole bitmap, which onDraw stretches over the background area.
		if(backicon != null)
		{
			_backicon = backicon ;
			if(_backgroundrect != null)
			{
				_backgroundrect.set(0 , 0 , backicon.getWidth( ) , backicon.getHeight( ));
			}
		}
	}
	public void setBackgroundShader(Shader shader)
	{
		// onDraw builds a gradient from _color0/_color1 only while this is null, and then keeps
		// reusing the one it built.
		_shader = shader ;
	}
	
	public void setBackgroundColor(int c0 , int c1)
	{
		_color0 = c0;
		_color1 = c1;
	}
	
	public void setStrokWidth(float v)
	{
		_roundstrokewidth = v;
	}
	public void setTitle(String title)
	{
		_title = title;
		postInvalidate( );
	}
	/**
	 * 将摄像头驱动坐标映射到视图坐标的矩阵
	 * @param matrix
	 * @param mirror
	 * @param displayOrientation
	 * @param viewWidth
	 * @param viewHeight
	 */
	public void prepareMatrix(Matrix matrix, boolean mirror,
			int displayOrientation, int viewWidth, int viewHeight)
	{
		// Order matters: mirror, then rotate, then map the -1000..1000 range to the view. For a
		// 1080x1920 view with no mirror or rotation, the driver point (1000,1000) scales to
		// (540,960) and shifts to (1080,1920), while (-1000,-1000) lands on (0,0).
		matrix.setScale(mirror ? -1 : 1, 1);
		matrix.postRotate(displayOrientation);
		// Camera driver coordinates range from (-1000, 1000). The UI coordinates range from (0, width or height)
		matrix.postScale(viewWidth / 2000f, viewHeight / 2000f);
		matrix.postTranslate(viewWidth / 2f, viewHeight / 2f);
	}
	
	@Override
	public void setFaces(Face[] faces) 
	{
		try
		{
			// Tip and box are reset on every call, so a face that disappears clears the previous
			// frame.
			_tips = "未检测到人脸";
			_rectf.set(0 , 0 , 0 , 0);
			// Only the first face is used, and only when its confidence score exceeds 50.
			if(faces != null && 0 < faces.length && faces[0].getScore( ) > 50)
			{
				int width = 0;
				int height= 0;
				if(_camerasize != null)
				{
					// The shorter camera side is treated as width and the longer as height,
					// matching a portrait canvas.
					width  = Math.min(_camerasize.getWidth( ) , _camerasize.getHeight( ));
					height = Math.max(_camerasize.getWidth( ) , _camerasize.getHeight( ));
				}
				float facX = 1f;
				float facY = 1f;
				if(_canvasrect != null)
				{
					// These are camera pixels per canvas pixel. For example, a 1920x1080 picture
					// on a 540x960 canvas gives 2 and 2, so a bounds left of 400 becomes 200.
					facX = width * 1f / _canvasrect.width( );
					facY = height * 1f / _canvasrect.height( );
				}
				int w  = (int)(faces[0].getBounds( ).left / facX);
				int h  = (int)(faces[0].getBounds().top / facY);
				int w1 = (int)(faces[0].getBounds().right / facX);
				int h1 = (int)(faces[0].getBounds().bottom / facY);
				// Sensor x and y are swapped to fit the portrait canvas. Lens 0 also flips both
				// axes: left = canvasWidth - scaled bottom, and top = canvasHeight - scaled right.
				if(_lensfacing == 0)
				{
					_rectf.set(_canvasrect.width( ) - h1 , _canvasrect.height( ) - w1, _canvasrect.width( ) - h, _canvasrect.height() - w);
				}
				else if(1 == _lensfacing)
				{
					//只做左右变换，不做上下变换。
					_rectf.set(_canvasrect.width( ) - h1 , w , _canvasrect.width( ) - h , w1 );
				}
				
				// The face box must lie strictly inside the circle's bounding square: centre x ±
				// radius horizontally, and _top+_downspace to _top+2·radius+_downspace vertically.
				if(_rectf.left > (getWidth( ) / 2 - _radius ) && _rectf.top >(_top + _downspace) && _rectf.right < (getWidth( ) / 2 + _radius ) && _rectf.bottom < (_top +_radius * 2 + _downspace))
				{
					_status = 1;
					_tips = null;
				}
				else
				{
					// A face outside the frame keeps the no-face tip and an empty box.
					_rectf.set(0 , 0 , 0 , 0);
				}
			}
			// postInvalidate lets this run from the camera callback thread rather than the UI
			// thread.
			postInvalidate( );
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
		
	}

	@Override
	public Bitmap getBitmap(Bitmap bitmap) 
	{
		if(bitmap != null)
		{
			try
			{
				int width = 0;
				int height= 0;
				if(_camerasize != null)
				{
					width  = Math.min(_camerasize.getWidth( ) , _camerasize.getHeight( ));
					height = Math.max(_camerasize.getWidth( ) , _camerasize.getHeight( ));
				}
				float facx = 1.0f;
				float facy = 1.0f;
				if(_canvasrect != null)
				{
					facx = width * 1.0f / _canvasrect.width( );
					facy = height* 1.0f / _canvasrect.height( );
				}
				// The output is a square whose side is the circle diameter in camera pixels. With
				// radius 360 px and facx 1, it is 720x720.
				float w  = 2 * _radius * facx ;
				float h  = 2 * _radius * facx ;
				Bitmap dest = Bitmap.createBitmap((int)w,(int)h, Bitmap.Config.ARGB_8888);
				if(dest != null)
				{
					Paint p = new Paint( );
					p.setAntiAlias(true);
					Canvas c = new Canvas(dest);
					// The canvas circle mapped into frame pixels, centred horizontally. With
					// radius 360, _top 240 and factors of 1 on a 1080-wide frame, the source rect
					// is (180,240,900,960).
					Rect src = new Rect((int)(bitmap.getWidth( ) / 2 - _radius * facx) , (int)(_top * facy) , (int)(bitmap.getWidth( ) / 2 + _radius * facx) , (int)(_top * facy + 2 * _radius *facy));
					RectF dst= new RectF(0 , 0 , w , h);
					Path path = new Path( );
					path.addCircle(w / 2 , w / 2 ,w / 2 , Path.Direction.CCW);
					// The clip leaves the corners transparent, so the saved image is a disc.
					c.clipPath(path);
					c.drawBitmap(bitmap, src , dst , p);
					return getZoomImage(dest , 512);
				}
				else
				{
					// If no destination could be made, the input frame is recycled and null is
					// returned.
					bitmap.recycle( );
				}
			}
			catch(Exception e)
			{
				
			}
			finally
			{
				
			}
		}
		return null;
	}
	
	private void  toFile(Bitmap bitmap)
	{
		try
		{
			if(bitmap != null)
			{ 
				// Images go to <external storage>/<app dir>/Camera/, and the directories are
				// created when missing.
				File dir = new File(Environment.getExternalStorageDirectory().getPath( ) , FrameworkManager.getInstance( ).getAppdir( ) + File.separator + "Camera" + File.separator); 
				if(!dir.exists( ))
				{
					dir.mkdirs( );
				}
				// A random UUID without dashes gives a 32-character file name, so successive saves
				// don't overwrite each other.
				String uuid = UUID.randomUUID( ).toString( ).replace("-" , "");
				File file   = new File(dir , uuid + ".png");
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
				try
				{
					bitmap.compress(Bitmap.CompressFormat.PNG, 100 , bos);
					bos.flush( );
				}
				finally
				{
					// The stream is closed even if compress or flush throws.
					bos.close( );
				}
			}
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		try
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			if(_textpaint != null)
			{
				_textpaint.setTextSize(_tipssize);
				Paint.FontMetrics fm = _textpaint.getFontMetrics( );
				if(fm != null)
				{
					// This is the offset from a centre line to the text baseline. With top -30 and
					// bottom 8 it gives -8+19 = 11, so a baseline at y+11 spans y-19 to y+19.
					_tipsbaseline  = -fm.bottom + (fm.bottom - fm.top) / 2 ;
				}
				_textpaint.setTextSize(_titlesize);
				fm = _textpaint.getFontMetrics( );
				if(fm != null)
				{
					_titlebaseline = -fm.bottom + (fm.bottom - fm.top) / 2 ;
				}
			}
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}

	@Override
	protected void onDraw(Canvas canvas) 
	{
		if(canvas != null)
		{
			try
			{
				if(_paint != null)
				{
					// Drawn before the masked background, so only the band inside the circle, from
					// _top to _top+radius/2, stays visible where the background is opaque. This
					// dims the area behind the tip.
					if(!TextUtils.isEmpty(_tips))
					{
						_paint.setColor(Color.BLACK);
						_paint.setStyle(Paint.Style.FILL);
						_paint.setAlpha(120);
						canvas.drawRect(0 , 0 , getWidth( ) , _top + _radius / 2 , _paint);
					}
					
					// Save and restore keep the clip limited to the background, so the ring and
					// text can draw over the circle.
					canvas.save( );
					
					if(_path != null)
					{
						_path.reset( );
						//圆框以外的区域
						_path.addCircle(getWidth( ) / 2 , _top + _radius , _radius , Path.Direction.CCW);
						// From API 28, clip ops other than intersect and difference are rejected,
						// so XOR is used only on older versions. Against the full clip it gives
						// the same outside-of-circle region.
						if(28 <= Build.VERSION.SDK_INT)
						{
							canvas.clipOutPath(_path);
						}
						else
						{
							canvas.clipPath(_path , Region.Op.XOR);
						}
					}
					if(_backicon != null && _backgroundrect != null)
					{
						if(_backgroundrectf != null)
						{
							// The background covers the view width by the canvas height, not by
							// the view height.
							_backgroundrectf.set(0 , 0 , getWidth( ) , _canvasrect.height( ));
						}
						_paint.reset( );
						canvas.drawBitmap(_backicon, _backgroundrect , _backgroundrectf , _paint);
					}
					else
					{
						_paint.reset( );
						if(_shader == null)
						{
							_shader = new LinearGradient( 0 , 0 , getWidth( ) , _canvasrect.height( ) , new int[]{_color0 ,_color1} , null , Shader.TileMode.CLAMP );
						}
						if(_shader != null)
						{
							_paint.setShader(_shader);
						}
						canvas.drawRect(0 , 0 , getWidth( ) , _canvasrect.height( ) , _paint);
					}
					
					canvas.restore( );
					_paint.reset( );
					_paint.setColor(_roundcolor);
					_paint.setAlpha(155);
					_paint.setStyle(Paint.Style.STROKE);
					_paint.setStrokeWidth(_roundstrokewidth);
					// The radius grows by half the stroke so the stroke's inner edge sits on the
					// circle edge. With a radius of 360 and a stroke of 12, it is drawn at 366,
					// and the preview inside stays uncovered.
					canvas.drawCircle(getWidth( ) / 2 , _top + _radius , _radius + _roundstrokewidth / 2 , _paint);
				}
				if(!TextUtils.isEmpty(_title) && _textpaint != null)
				{
					_textpaint.setTextSize(_titlesize);
					_textpaint.setColor(_titlecolor);
					// The title is centred horizontally and vertically on _top/2, midway through
					// the space above the circle.
					canvas.drawText(_title, getWidth( ) / 2 - _textpaint.measureText(_title) / 2 , _top / 2 + _titlebaseline, _textpaint);
				}
				
				if(!TextUtils.isEmpty(_tips) && _textpaint != null)
				{
					_textpaint.setTextSize(_tipssize);
					_textpaint.setColor(_tipscolor);
					// The tip is centred on _top+radius/4, the middle of the dark band drawn
					// above.
					canvas.drawText(_tips, getWidth( ) / 2 - _textpaint.measureText(_tips) / 2 , _top + _radius / 4 + _tipsbaseline, _textpaint);
				}
			}
			catch(Exception e)
			{
				
			}
			finally
			{
				
			}
		}
		
	}

	@Override
	public void setPreViewSize(Size size) 
	{
		_previewsize = size;
	}
	@Override
	public void setRotate(int rotate) 
	{
		_rotate = rotate;
	}
	@Override
	public void setCameraSize(Size camera_picture_size) 
	{
		_camerasize = camera_picture_size;
	}
	@Override
	public void setCameraRect(Rect cameraRect) 
	{
		
	}

	@Override
	public void refresh()
	{
		// Unlike the other redraw requests, this must be called on the UI thread.
		invalidate( );
	}
	@Override
	public void setLensFacing(int lensfacing) 
	{
		_lensfacing  = lensfacing;
	}
	@Override
	public void showTips(String tips) 
	{
		_tips = tips;
		postInvalidate( );
	}
	@Override
	public void setListener(LCamera2InnerListener l)
	{
		_listener = l;
	}
	@Override
	public void setCanvasRect(Rect rect) 
	{
		// This is the target coordinate space for setFaces and getBitmap, and its height sets the
		// background height in onDraw.
		_canvasrect = rect;
	}
}
