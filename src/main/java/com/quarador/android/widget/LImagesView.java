/*
 * Shows a swipeable viewer of full-width image pages, each drawn from a bitmap or downloaded from
 * a URL into the shared item list. The addItem/remove/clear methods and the download task all
 * change that list under the view's monitor, and they hand off through postInvalidate. Touch
 * handling turns drags into a horizontal offset that move() clamps. A short fling animation and
 * then a snap animation settle the offset on a page boundary and report the new page to the
 * listener. A downward pull fades the background and can end the viewer. Taps either hit the drawn
 * "save" box, which writes the current bitmap to the MediaStore, or report the page that was
 * tapped.
 */
package com.quarador.android.widget;

import android.animation.ValueAnimator;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ScrollView;
import android.widget.Toast;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Page i is laid out at x = i * getWidth() before the canvas is shifted by _translateX, so the
 * visible page follows from _scrollX, which stays between -(n-1)*width and 0.
 */
public class LImagesView extends View
{
	public LImagesView(Context context)
	{
		super(context);
		
		// Computes the sizes and paints and starts the spinner before any item exists, so pages
		// without a bitmap already animate when first drawn.
		this.init();
	}
	
	private void init()
	{
		try
		{
			// Every size is given in density-independent units and multiplied by the density, e.g.
			// density 3 gives a 660 px loading band and a 180 px spinner.
			this._density = FrameworkManager.getInstance().getDensity();
			this._imageheight = 220 * this._density;
			this._loadingsize = 60 * this._density;
			this._loadingstrockwidth = 6 * this._density;
			this._loadingcolor = Color.rgb(129, 216, 66);
			this._loadingbgcolor = Color.rgb(187, 230, 246);
			this._titletextpaddingleft = 10 * this._density;
			this._titletextpaddingtop = 10 * this._density;
			this._titletextpaddingright = 10 * this._density;
			this._titletextsize = UIManager.getInstance().FontSize16 * this._density;
			this._titletextcolor = Color.WHITE;
			this._savetextsize = UIManager.getInstance().FontSize16 * this._density;
			this._savetextcolor = Color.WHITE;
			this._savetextbottom = 50 * this._density;
			this._savetextstrokewidth = 0.8f * this._density;
			this._savetextpadding = 5 * this._density;
			this._backgroundcolor = Color.BLACK;
			this._imagebackgroundcolor = Color.GRAY;
						
			this._paint = new Paint();
			if(null != this._paint)
			{
				this._paint.setAntiAlias(true);
			}
			this._textpaint = new TextPaint();
			if(null != this._textpaint)
			{
				this._textpaint.setAntiAlias(true);
			}
			this._rectf = new RectF();
			this._rect = new Rect();
			
			// The spinner runs for the life of the view, because drawLoading reads _speed on every
			// page that still has no image.
			this.startLoading();
		}
		catch(Exception e)
		{
		}
		finally
		{
		}
	}
	
	/**
	 * Walks up the ancestor chain recursively and calls requestDisallowInterceptTouchEvent on each
	 * ScrollView it finds. It stops at a null parent or at the framework's main layout.
	 */
	private void requestDisallowInterceptTouchEvent(ViewParent parent , boolean flag)
	{
		try
		{
			if(null == parent)
			{
				return;
			}
			
			if(parent == FrameworkManager.getInstance().getMainLayout())
			{
				return;
			}
			
			if(parent instanceof ScrollView)
			{
				parent.requestDisallowInterceptTouchEvent(flag);
			}
			
			this.requestDisallowInterceptTouchEvent(parent.getParent(), flag);	
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}
	
	/**
	 * Fetches every item that has a URL but no bitmap through the runnable given to
	 * FrameworkManager.doTask, and uses postInvalidate so the redraw request is valid from any
	 * thread.
	 */
	private void doDownload()
	{
		FrameworkManager.getInstance().doTask(new Runnable() 
		{
			@Override
			public void run() 
			{
				try
				{
					if(null != _list)
					{
						List<LImagesViewItem> items = null;
						synchronized(LImagesView.this)
						{
							// Copies the list under the lock, so the downloads run without holding
							// it and concurrent addItem/remove calls cannot disturb the loop.
							items = new ArrayList<LImagesViewItem>(_list);
						}
						for(int i = 0 ; i < items.size() ; i++)
						{
							LImagesViewItem item = items.get(i);
							String url = item.url;
							// Items that already hold a bitmap, or have an empty or null URL, are
							// skipped, so a second refresh() only fetches what is still missing.
							if(null == item.image && !TextUtils.isEmpty(url))
							{
								byte[] data = null;
								// A non-empty client name selects a named client from
								// FrameworkManager; otherwise the default client downloads the
								// URL.
								if(!TextUtils.isEmpty(_clientname))
								{
									data = FrameworkManager.getInstance().getClient(_clientname).download(url);
								}
								else
								{
									data = FrameworkManager.getInstance().getClient().download(url);
								}
								if(null != data)
								{
									Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
									synchronized(LImagesView.this)
									{
										// Rechecks under the lock before storing the bitmap,
										// because the item may have been removed, filled, or given
										// a new URL by addItem while the download ran.
										if(_list.contains(item) && null == item.image && TextUtils.equals(url, item.url))
										{
											item.image = bitmap;
											bitmap = null;
										}
									}
									// A decoded bitmap that was not stored is recycled here, so a
									// stale download does not keep its pixel memory.
									if(null != bitmap)
									{
										bitmap.recycle();
									}
									postInvalidate();
								}
							}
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
		});
	}
	
	private void startLoading()
	{
		try
		{
			// Calling stopLoading first resets _speed to 0 and cancels any running animator, so a
			// restart begins from angle 0.
			this.stopLoading();
			
			if(null == this._valueamimation)
			{
				// The animator is built only once; later calls reuse it and only reset its timing
				// and start it again.
				this._valueamimation = ValueAnimator.ofInt(0, 360);
				if(null != this._valueamimation)
				{
					this._valueamimation.setInterpolator(new DecelerateInterpolator());
					this._valueamimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() 
					{
						@Override  
				        public void onAnimationUpdate(ValueAnimator animation)  
				        {
				        	try
				        	{
				        		// _speed is an angle in degrees (0 to 360) that drawLoading uses
				        		// for the arc's start and sweep.
				        		_speed = (Integer)animation.getAnimatedValue();
					        	invalidate();
				        	}
				        	catch(Exception e)
				        	{
				        		
				        	}
				        	finally
				        	{
				        		
				        	}
				        }  
					});
				}
			}
			
			if(null != this._valueamimation)
			{
				// The animator runs 8 s toward 360 and 8 s back, repeating until stopLoading
				// cancels it.
				this._valueamimation.setDuration(8000);
				this._valueamimation.setRepeatCount(ValueAnimator.INFINITE);
				this._valueamimation.setRepeatMode(ValueAnimator.REVERSE);
				this._valueamimation.start();
			}
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}
	
	private void stopLoading()
	{
		try
		{
			this._speed = 0;
			
			if(null != this._valueamimation)
			{
				this._valueamimation.cancel();
			}
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}
	
	private void startTimer(long delay)
	{
		this.stopTimer();
		
		// With zero or one item, no timer is scheduled, so the title and save overlays of a single
		// image stay visible.
		if(null == this._list || 1 >= this._list.size())
		{
			return;
		}
		
		this._timer = new Timer();
		if(null != this._timer)
		{
			this._timer.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					// These run on the Timer's own thread, hence postInvalidate rather than
					// invalidate.
					_drawtitle = false;
					_drawsave = false;
					postInvalidate();
				}
			}, delay);
		}
	}
	
	private void stopTimer()
	{
		try
		{
			if(null != this._timer)
			{
				this._timer.cancel();
				this._timer = null;
			}
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}
	
	/**
	 * Plays a 50 ms fling after a horizontal drag. Each frame adds the tracker's last X velocity,
	 * scaled down as the animation advances, and the last frame snaps through moveFinish.
	 */
	private void startAnimScroll()
	{
		if(null == this._animscroll)
		{
			this._animscroll = new Animation() 
			{
				@Override
				protected void applyTransformation(float interpolatedTime, Transformation transformation) 
				{
					try
					{
						// The velocities are in pixels per 10 ms, because onTouchEvent calls
						// computeCurrentVelocity(10).
						float velocitx = _tracker.getXVelocity();
						float velocity = _tracker.getYVelocity();
						// The fling only moves the pages when both X and Y velocity are non-zero
						// and horizontal motion dominates; otherwise this frame only checks for
						// the end.
						if(0 < Math.abs(velocitx) && 0 < Math.abs(velocity))
						{
							if(Math.abs(velocitx) >= Math.abs(velocity))
							{
								if(isScrollHorizontal())
								{
									// The step shrinks with time, e.g. a velocity of 30 adds 30 px
									// at t=0 and 15 px at t=0.5, with move() clamping the result
									// to the page range.
									_scrollX += velocitx * (1.0f - interpolatedTime);
									_ismove = true;
									move();
								}
							}
						}
						
						// Only the final frame (interpolatedTime 1.0) hands over to moveFinish,
						// which starts the snap to a page.
						if(1.0f == interpolatedTime)
						{
							moveFinish();
						}
					}
					catch(Exception e)
					{
						
					}
					finally
					{
						
					}
				}
			};
			if(null != this._animscroll)
			{
				this._animscroll.setInterpolator(new AccelerateInterpolator());
				this._animscroll.setDuration(50);
			}
		}
		
		if(null != this._animscroll)
		{
			this.startAnimation(_animscroll);
		}
	}
	
	/**
	 * Runs the snap animation toward _scrollEndX, which moveFinish sets before each call.
	 */
	private void startAnimScrollEnd(final float direction , final float step)
	{
		if(null == this._animscrollend)
		{
			this._animscrollend = new Animation() 
			{
				@Override
				protected void applyTransformation(float interpolatedTime, Transformation transformation) 
				{
					try
					{
						// Every shown caller passes -1. In both branches each frame moves _scrollX
						// by step toward _scrollEndX and clamps it there, so it never overshoots.
						if(0 > direction)
						{
							if(_scrollEndX > _scrollX)
							{
								_scrollX += step;
								if(_scrollX > _scrollEndX)
								{
									_scrollX = _scrollEndX;
								}
							}
							else
							{
								_scrollX -= step;
								if(_scrollX < _scrollEndX)
								{
									_scrollX = _scrollEndX;
								}
							}
						}
						else
						{
							if(_scrollEndX < _scrollX)
							{
								_scrollX -= step;
								if(_scrollX < _scrollEndX)
								{
									_scrollX = _scrollEndX;
								}
							}
							else
							{
								_scrollX += step;
								if(_scrollX > _scrollEndX)
								{
									_scrollX = _scrollEndX;
								}
							}
						}
						
						// The final frame forces the exact target even if the steps fell short,
						// then reports the page that is now selected.
						if(1.0f == interpolatedTime)
						{
							_scrollX = _scrollEndX;
							doChanged();
						}
						move();
					}
					catch(Exception e)
					{
						
					}
					finally
					{
						
					}
				}
			};
			if(null != this._animscrollend)
			{
				this._animscrollend.setInterpolator(new AccelerateInterpolator());
			}
		}
		if(null != this._animscrollend)
		{
			// The 10 ms duration keeps the snap short; the step sizes chosen in moveFinish set how
			// far each frame moves.
			this._animscrollend.setDuration(10);
			this.startAnimation(this._animscrollend);
		}
	}
	
	private void stopAnimScrollEnd()
	{
		try
		{
			// Nothing is cancelled when the snap never ran or has already ended, so calling this
			// on every touch-down is harmless.
			if(null == this._animscrollend || this._animscrollend.hasEnded())
			{
				return;
			}
			
			this._animscrollend.cancel();
			// clearAnimation detaches the cancelled animation from the view so its remaining
			// frames stop changing _scrollX.
			this.clearAnimation();
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}
	
	private void stopAnimScroll()
	{
		try
		{
			if(null == this._animscroll || this._animscroll.hasEnded())
			{
				return;
			}
			
			this._animscroll.cancel();
			this.clearAnimation();
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}
	
	// Snaps the scroll position to a whole page once dragging stops
	private void moveFinish()
	{
		// Clearing _ismove here lets drawImages apply the pull-down offset again once the
		// horizontal motion settles.
		try
		{
			this._ismove = false;
			this.stopAnimScrollEnd();
			// An offset already on a page boundary needs no snap, only the page-change report.
			if(0 == this._scrollX % this.getWidth())
			{
				this.doChanged();
				return;
			}
			
			// The offset is smaller than at touch-down, so the user dragged toward later pages.
			if(this._scrollStartX > this._scrollX)
			{
				if(Math.abs(this._scrollX) < this.getWidth())
				{
					float step = Math.abs(this._scrollX);
					// Within the first page a quarter-width threshold decides, e.g. width 1000 and
					// _scrollX -200 snaps back to 0 with step 20, while -300 goes on to -1000 with
					// step 70.
					if(step < this.getWidth() / 4)
					{
						this._scrollEndX = 0;
						this.startAnimScrollEnd(-1.0f , step / 10);
					}
					else
					{
						this._scrollEndX = 0 - this.getWidth();
						this.startAnimScrollEnd(-1.0f , (this.getWidth() - step) / 10);
					}
				}
				else
				{
					// remainder is how far past the last boundary the drag went; under a quarter
					// width it snaps back to the page it came from.
					float remainder = Math.abs(this._scrollX) % this.getWidth();
					if(remainder < this.getWidth() / 4)
					{
						// E.g. width 1000 and _scrollX -2200: the cast truncates -2.2 to -2, so
						// the target is -2000 with step 20.
						this._scrollEndX = (int)(this._scrollX / this.getWidth()) * this.getWidth();
						this.startAnimScrollEnd(-1.0f , remainder / 10);
					}
					else
					{
						// E.g. width 1000 and _scrollX -2600: remainder 600 is past a quarter, so
						// the target is (-2 - 1) * 1000 = -3000 with step 40.
						this._scrollEndX = ((int)(this._scrollX / this.getWidth()) - 1) * this.getWidth();
						this.startAnimScrollEnd(-1.0f , (this.getWidth() - remainder) / 10);
					}
				}
			}
			else
			{
				// Dragged toward earlier pages or not at all: the drag must cover three quarters
				// of a page (remainder below width/4*3) to move back one page.
				float remainder = Math.abs(this._scrollX) % this.getWidth();
				if(remainder > this.getWidth() / 4 * 3)
				{
					// E.g. width 1000, start -2000, _scrollX -1800: remainder 800 > 750, so the
					// target stays at -2000 with step 80.
					this._scrollEndX = ((int)(this._scrollX / this.getWidth()) - 1) * this.getWidth();
					this.startAnimScrollEnd(-1.0f , remainder / 10);
				}
				else
				{
					// E.g. start -2000, _scrollX -1300: remainder 300, target -1000, step (1000 -
					// 300) / 10 = 70.
					this._scrollEndX = (int)(this._scrollX / this.getWidth()) * this.getWidth();
					this.startAnimScrollEnd(-1.0f , (this.getWidth() - remainder) / 10);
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
	
	private void move()
	{
		try
		{
			// Clamps the offset to [-(n-1)*width, 0], e.g. 3 items at width 1000 allow -2000 to 0,
			// so the first and last pages cannot be dragged past.
			if(0 < this._scrollX)
			{
				this._scrollX = 0;
			}
			else if(null != this._list && (this._list.size() - 1) * this.getWidth() <= Math.abs(this._scrollX))
			{
				this._scrollX = 0 - (this._list.size() - 1) * this.getWidth();
			}
			
			// onDraw reads _translateX, so an offset takes effect only through this copy and the
			// invalidate after it.
			this._translateX = this._scrollX;
			this.invalidate();
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}
	
	/**
	 * Horizontal paging is allowed only when the list holds at least two items.
	 */
	private boolean isScrollHorizontal()
	{
		boolean flag = false;
		
		if(null != this._list)
		{
			if(1 < this._list.size())
			{
				flag = true;
			}
		}
		
		return flag;
	}
	
	private int getIndex()
	{
		try
		{
			// Truncates the offset to a page number, e.g. -2000 at width 1000 gives page 2, while
			// -1999 still gives page 1.
			return (int)(Math.abs(_scrollX) / this.getWidth());
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
		
		return 0;
	}
	
	private void doChanged()
	{
		try
		{
			// Without a listener or list nothing is reported, and _selindex keeps its old value.
			if(null == this._listener || null == this._list)
			{
				return;
			}
			
			int index = this.getIndex();
			// Repeated reports of the same page are suppressed. _selindex starts at 0, so settling
			// on page 0 first produces no callback.
			if(index == this._selindex)
			{
				return;
			}
			this._selindex = index;
			// Listener arguments come from the item at the new index, whose bitmap may still be
			// null while it downloads.
			if(index < this._list.size())
			{
				this._listener.onLImagesViewChanged(this , this._list.get(index).name , index , this._list.get(index).image);
			}
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}
	
	/**
	 * Reports the current page to the listener when a downward pull is released far enough; see
	 * onTouchEvent.
	 */
	private void finish()
	{
		try
		{
			if(null == this._listener || null == this._list)
			{
				return;
			}
			
			if(this._selindex < this._list.size())
			{
				this._listener.onLImagesViewFinish(this , this._list.get(this._selindex).name , this._selindex, this._list.get(this._selindex).image);
			}
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}
	
	private void click(float x , float y)
	{
		try
		{
			if(null == this._listener || null == this._list)
			{
				return;
			}
			
			// The hit box is the outline drawSave draws: the text width plus padding, centred
			// horizontally, and spanning text height plus two paddings above _savetextbottom from
			// the view's bottom. _savetextwidth is 0 until the first drawSave, so before that only
			// the padding is hit.
			if(this._saveenable && this._drawsave && this._selindex < this._list.size() && x > this.getWidth() / 2 - this._savetextwidth / 2 - this._savetextpadding && x < this.getWidth() / 2 + this._savetextwidth / 2 + this._savetextpadding && y > this.getHeight() - this._savetextbottom - this._savetextheight - this._savetextpadding * 2 && y < this.getHeight() - this._savetextbottom)
			{
				// _saving stops a second save from starting while one is running; the finally
				// block always clears it again.
				if(this._saving)
				{
					return;
				}
				this._saving = true;
				
				// A false return from onLImagesViewAlbumStart saves the image and also reports
				// onLImagesViewAlbumFinish with the content URI string. A true return still saves
				// the image but skips that report.
				if(null != this._listener && !this._listener.onLImagesViewAlbumStart(this , this._list.get(this._selindex).name , this._selindex , this._list.get(this._selindex).image))
				{
					String path = this.toAlbum(this._list.get(this._selindex).image , this._list.get(this._selindex).title , null);
					if(!TextUtils.isEmpty(path))
					{
						// The toast is shown only when toAlbum returned a non-empty URI string.
						Toast.makeText(this.getContext(), "成功保存到相册", Toast.LENGTH_SHORT).show();
						this._listener.onLImagesViewAlbumFinish(this, this._list.get(this._selindex).name , this._selindex , path);
					}
					return;
				}
				
				String path = this.toAlbum(this._list.get(this._selindex).image , this._list.get(this._selindex).title , null);
				if(!TextUtils.isEmpty(path))
				{
					Toast.makeText(this.getContext(), "成功保存到相册", Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				int count = this._list.size();
				for(int i = 0 ; i < count ; i++)
				{
					// Maps the tap to a page by adding the scroll distance, e.g. width 1000,
					// _scrollX -1000, x 300 gives 1300, page 1. The bounds are strict, so a tap
					// exactly on a page boundary matches no page.
					if((Math.abs(this._scrollX) + x) > this.getWidth() * i && (Math.abs(this._scrollX) + x) < this.getWidth() * (i + 1))
					{
						this._listener.onLImagesViewClick(this , this._list.get(i).name , i , this._list.get(i).image);
						break;
					}
				}
			}
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			// Resetting _saving in finally covers the early returns as well as any exception
			// thrown by the save.
			this._saving = false;
		}
	}
	
	/**
	 * Scales source to width x height and inserts a row in the MediaStore thumbnail table with the
	 * given kind and image id. It writes the scaled bitmap as JPEG at quality 100 and returns it,
	 * or null if writing fails.
	 */
	private final Bitmap storeThumbnail(ContentResolver cr , Bitmap source , long id , float width , float height , int kind)  
    {  
        Matrix matrix = new Matrix();
        float scaleWidth = width / source.getWidth();  
        float scaleHeight = height / source.getHeight();  
        matrix.setScale(scaleWidth, scaleHeight);  
        // The matrix scales each axis separately, so the aspect ratio is not kept, e.g. a 512x384
        // source becomes 50x50.
        Bitmap thumb = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix,true);  
        ContentValues values = new ContentValues(4); 
        values.put(MediaStore.Images.Thumbnails.KIND, kind);
        values.put(MediaStore.Images.Thumbnails.IMAGE_ID, (int)id);
        values.put(MediaStore.Images.Thumbnails.HEIGHT, thumb.getHeight());
        values.put(MediaStore.Images.Thumbnails.WIDTH, thumb.getWidth());
        
        // The row gets the kind, image id and the scaled bitmap's measured size, and its URI
        // receives the JPEG bytes below.
        Uri url = cr.insert(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, values);
        
        try  
        {  
			OutputStream thumbOut = cr.openOutputStream(url);  
			try
			{
				thumb.compress(Bitmap.CompressFormat.JPEG, 100, thumbOut);  
			}
			finally
			{
				thumbOut.close();  
			}
			// The caller owns the returned bitmap and must recycle it.
			return thumb;  
        }  
        catch(Exception ex)  
        {  
        }
        
        return null;
    }  
	
	/**
	 * Looks up this app's label through the PackageManager and falls back to "Unknown" when the
	 * lookup fails.
	 */
	private String getAppLable(Context pContext) 
	{   
		PackageManager packageManager = pContext.getPackageManager();   
        ApplicationInfo applicationInfo = null;  
        try 
        {     
	        applicationInfo = packageManager.getApplicationInfo(pContext.getApplicationInfo().packageName, 0);   
        }
        catch (Exception e) 
        {     
        }  
        
        String applicationName = (String) (null != applicationInfo ? packageManager.getApplicationLabel(applicationInfo) : "Unknown");
        
        return applicationName;
    }
	
	/**
	 * Writes a bitmap into the shared MediaStore image collection and returns the new content URI
	 * as a string. It returns null for a null bitmap, a missing resolver, a failed insert, or any
	 * exception.
	 */
	private String toAlbum(Bitmap bitmap , String title , String description)
	{
		try
		{
			if(null == bitmap)
			{
				return null;
			}
			
			ContentResolver cr = this.getContext().getContentResolver();
			if(null == cr)
			{
				return null;
			}
			
			ContentValues values = new ContentValues();  
			// The MediaStore title is the app label, while the display name is the item's own
			// title.
			values.put(MediaStore.Images.Media.TITLE, this.getAppLable(this.getContext()));
			values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
			values.put(MediaStore.Images.Media.DESCRIPTION, description);
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			// DATE_ADDED is stored in seconds and DATE_TAKEN in milliseconds, following the
			// MediaStore column conventions.
			values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);  
			values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            
			Uri url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            
            if(null != url)
			{
            	// The JPEG is written only when the resolver opens a stream for the new row.
            	OutputStream out = cr.openOutputStream(url);  
            	if(null != out)
				{
            		try
            		{
            			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            		}
            		finally
            		{
            			out.close();
            		}
				}
  		        // The row id taken from the new URI links the generated thumbnails to this image.
  		        long id = ContentUris.parseId(url);
  		        // A MINI_KIND thumbnail is fetched for the new image. When one exists, a 50x50
  		        // MICRO_KIND copy is stored as well, and both bitmaps are recycled once stored.
  		        Bitmap back = MediaStore.Images.Thumbnails.getThumbnail(cr, id , MediaStore.Images.Thumbnails.MINI_KIND , null);
  		        
  		        if(null != back)
  		        {
	  		        Bitmap miniThumb = storeThumbnail(cr , back , id , 50F , 50F , MediaStore.Images.Thumbnails.MICRO_KIND);
	  		        if(null != miniThumb)
	  		        {
	  		        	miniThumb.recycle();
	  		        }
	  		        back.recycle();
  		        }
  		        
                return url.toString();
			}
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
		
		return null;
	}
	
	/**
	 * Appends an unnamed item. Lookups match by name and rejects empty names, so such an item can
	 * only be dropped by clear().
	 */
	public synchronized void addItem(Bitmap bitmap)
	{
		try
		{
			if(null == this._list)
			{
				return;
			}
			
			this._list.add(new LImagesViewItem(null , null , bitmap));
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}
	
	/**
	 * Adds a named URL item, or reuses the first item with that name. A reused item loses its
	 * current bitmap (recycled) and gets the new URL, so the next refresh() downloads it again;
	 * its title is left unchanged.
	 */
	public synchronized void addItem(String name , String title , String url)
	{
		try
		{
			if(null == this._list || TextUtils.isEmpty(name))
			{
				return;
			}
			
			for(int i = 0 ; i < this._list.size() ; i++)
			{
				if(name.equals(this._list.get(i).name))
				{
					if(null != this._list.get(i).image && !this._list.get(i).image.isRecycled())
	    			{
	    				this._list.get(i).image.recycle();
	    			}
					this._list.get(i).image = null;
					this._list.get(i).url = url;
					return;
				}
			}
			
			this._list.add(new LImagesViewItem(name , title , url));
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}
	
	/**
	 * Adds a named bitmap item, or replaces the bitmap of the first item with that name after
	 * recycling the old one; the title and URL of a reused item are left unchanged.
	 */
	public synchronized void addItem(String name , String title ,  Bitmap bitmap)
	{
		try
		{
			if(null == this._list || TextUtils.isEmpty(name))
			{
				return;
			}
			
			for(int i = 0 ; i < this._list.size() ; i++)
			{
				if(name.equals(this._list.get(i).name))
				{
					// The isRecycled check avoids recycling twice; once recycled, the bitmap this
					// view held must not be used elsewhere.
					if(null != this._list.get(i).image && !this._list.get(i).image.isRecycled())
	    			{
	    				this._list.get(i).image.recycle();
	    			}
					this._list.get(i).image = bitmap;
					return;
				}
			}
			
			this._list.add(new LImagesViewItem(name , title , bitmap));
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}
	
	/**
	 * Sets both URL and bitmap on a new item or on the first item with that name. Because the
	 * bitmap field is then set, doDownload skips that item unless the bitmap passed is null.
	 */
	public synchronized void addItem(String name , String title , String url , Bitmap bitmap)
	{
		try
		{
			if(null == this._list || TextUtils.isEmpty(name))
			{
				return;
			}
			
			for(int i = 0 ; i < this._list.size() ; i++)
			{
				if(name.equals(this._list.get(i).name))
				{
					if(null != this._list.get(i).image && !this._list.get(i).image.isRecycled())
	    			{
	    				this._list.get(i).image.recycle();
	    			}
					this._list.get(i).url = url;
					this._list.get(i).image = bitmap;
					return;
				}
			}
			
			this._list.add(new LImagesViewItem(name , title , url , bitmap));
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}
	
	/**
	 * Removes the first item with the given name and recycles its bitmap. The offset is not
	 * adjusted, so it can point past the remaining pages until move() next clamps it.
	 */
	public synchronized void remove(String name)
	{
		try
		{
			if(null == this._list || TextUtils.isEmpty(name))
			{
				return;
			}
			
			for(int i = 0 ; i < this._list.size() ; i++)
			{
				if(name.equals(this._list.get(i).name))
				{
					if(null != this._list.get(i).image && !this._list.get(i).image.isRecycled())
	    			{
	    				this._list.get(i).image.recycle();
	    			}
					this._list.remove(i);
					return;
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
	
	/**
	 * Recycles every bitmap and then empties the list. The lock is the same one doDownload uses,
	 * so a running download will see its item missing and recycle the result.
	 */
	public synchronized void clear()
	{
		try
		{
			if(null == this._list)
			{
				return;
			}
			
			for(int i = 0 ; i < this._list.size() ; i++)
			{
				if(null != this._list.get(i).image && !this._list.get(i).image.isRecycled())
    			{
    				this._list.get(i).image.recycle();
    			}
			}
			
			this._list.clear();
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}
	
	public void setListener(LImagesViewListener listener)
	{
		this._listener = listener;
	}
	
	/**
	 * Shows the overlays, downloads any missing images, redraws, and hides the overlays again
	 * after 4 s when there is more than one item.
	 */
	public void refresh()
	{
		try
		{
			this._drawtitle = true;
			this._drawsave = true;
			this.doDownload();
			this.postInvalidate();
			this.startTimer(4000);
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}
	
	/**
	 * A null or empty name makes doDownload use FrameworkManager's default client.
	 */
	public void setClientName(String name)
	{
		this._clientname = name;
	}
	
	/**
	 * Fills the whole view with the background colour at _backgroundalpha. onDraw calls it before
	 * translating, so it stays in place while pages scroll.
	 */
	private void drawBackground(Canvas canvas)
	{
		if(null == canvas)
		{
			return;
		}
		
		try
		{
			canvas.save();
			if(null != this._paint)
			{
				if(null != this._rectf)
				{
					this._paint.reset();
					this._paint.setAntiAlias(true);
					this._paint.setColor(this._backgroundcolor);
					// Alpha drops from 255 while the user pulls down, letting whatever lies behind
					// the view show through.
					this._paint.setAlpha(this._backgroundalpha);
					this._rectf.set(0, 0, this.getWidth(), this.getHeight());
					canvas.drawRect(this._rectf, this._paint);
				}
			}
			canvas.restore();
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}
	
	/**
	 * Draws a placeholder page at x offset translate: a band _imageheight tall centred vertically,
	 * with a spinner ring in the middle of it.
	 */
	private void drawLoading(Canvas canvas , float translate)
	{
		if(null == canvas)
		{
			return;
		}
		
		try
		{
			canvas.save();
			canvas.translate(translate, 0);
			if(null != this._paint)
			{
				if(null != this._rectf)
				{
					this._paint.reset();
					this._paint.setAntiAlias(true);
					this._paint.setColor(this._imagebackgroundcolor);
					this._rectf.set(0, this.getHeight() / 2 - this._imageheight / 2 , this.getWidth() , this.getHeight() / 2 + this._imageheight / 2);
					canvas.drawRect(this._rectf, this._paint);
					
					this._paint.reset();
					this._paint.setAntiAlias(true);
					this._paint.setStrokeWidth(this._loadingstrockwidth);
					this._paint.setStyle(Paint.Style.STROKE);
					this._paint.setColor(this._loadingbgcolor);
					canvas.drawCircle(this.getWidth() / 2 , this.getHeight() / 2 , this._loadingsize / 2, this._paint);
					
					this._paint.setColor(this._loadingcolor);
					this._rectf.set(this.getWidth() / 2 - this._loadingsize / 2 , this.getHeight() / 2 - this._loadingsize / 2 , this.getWidth() / 2 + this._loadingsize / 2 , this.getHeight() / 2 + this._loadingsize / 2);
					// The arc starts at _speed degrees and sweeps _speed + 6, e.g. 90 gives an arc
					// from 90 degrees sweeping 96, so the arc grows and shrinks as the animator
					// reverses.
					canvas.drawArc(this._rectf, this._speed, this._speed + 6 , false , this._paint);
				}
			}
			canvas.restore();
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}
	
	/**
	 * Draws the item title in the page's top-left corner, offset by the left and top paddings; an
	 * empty or null title draws nothing.
	 */
	private void drawTitle(Canvas canvas , float translate , String title)
	{
		try
		{
			if(null == canvas || TextUtils.isEmpty(title))
			{
				return;
			}
			
			canvas.save();
			if(null != this._textpaint)
			{
				this._textpaint.reset();
				this._textpaint.setAntiAlias(true);
				this._textpaint.setColor(this._titletextcolor);
				this._textpaint.setTextSize(this._titletextsize);
				float height = 0;
				Paint.FontMetrics fontmetrics = this._textpaint.getFontMetrics();
				float baseline = 0;
				if(null != fontmetrics)
				{
					// (bottom - top) / 2 - bottom moves the baseline so the text is vertically
					// centred on the y value passed to drawText.
					baseline = (fontmetrics.bottom - fontmetrics.top) / 2 - fontmetrics.bottom;
					height = (float)Math.ceil(fontmetrics.descent - fontmetrics.ascent);
				}
				canvas.drawText(title , translate + this._titletextpaddingleft , _titletextpaddingtop + height / 2 + baseline , this._textpaint);
			}
			
			canvas.restore();
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}
	
	/**
	 * Draws the "i/n" page counter in the page's top-right corner, right-aligned by subtracting
	 * the measured text width from the page's right edge.
	 */
	private void drawIndex(Canvas canvas , float translate , String text)
	{
		try
		{
			if(null == canvas || TextUtils.isEmpty(text))
			{
				return;
			}
			
			canvas.save();
			if(null != this._textpaint)
			{
				this._textpaint.reset();
				this._textpaint.setAntiAlias(true);
				this._textpaint.setColor(this._titletextcolor);
				this._textpaint.setTextSize(this._titletextsize);
				float height = 0;
				Paint.FontMetrics fontmetrics = this._textpaint.getFontMetrics();
				float baseline = 0;
				if(null != fontmetrics)
				{
					baseline = (fontmetrics.bottom - fontmetrics.top) / 2 - fontmetrics.bottom;
					height = (float)Math.ceil(fontmetrics.descent - fontmetrics.ascent);
				}
				canvas.drawText(text , translate + this.getWidth() - this._titletextpaddingright - this._textpaint.measureText(text) , _titletextpaddingtop + height / 2 + baseline , this._textpaint);
			}
			
			canvas.restore();
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}
	
	/**
	 * Draws the fixed save label centred near the page bottom, with a rounded outline that matches
	 * the box click() tests.
	 */
	private void drawSave(Canvas canvas , float translate)
	{
		try
		{
			if(null == canvas || TextUtils.isEmpty(this._savetext))
			{
				return;
			}
			
			canvas.save();
			if(null != this._textpaint)
			{
				this._textpaint.reset();
				this._textpaint.setAntiAlias(true);
				this._textpaint.setColor(this._savetextcolor);
				this._textpaint.setTextSize(this._savetextsize);
				// Width, height and baseline are measured once and cached; a width of 0 means not
				// yet measured, and click() depends on these cached values.
				if(0 == this._savetextwidth)
				{
					this._savetextwidth = this._textpaint.measureText(this._savetext);
					Paint.FontMetrics fontmetrics = this._textpaint.getFontMetrics();
					if(null != fontmetrics)
					{
						this._savetextbaseline = (fontmetrics.bottom - fontmetrics.top) / 2 - fontmetrics.bottom;
						this._savetextheight = (float) Math.ceil(fontmetrics.descent - fontmetrics.ascent);
					}
				}
				canvas.drawText(this._savetext, (this.getWidth() - this._savetextwidth) / 2 + translate , this.getHeight() - (this._savetextheight / 2 + this._savetextpadding + this._savetextbottom) + this._savetextbaseline , this._textpaint);
				if(null != this._paint && null != this._rectf)
				{
					this._paint.reset();
					this._paint.setAntiAlias(true);
					this._paint.setColor(this._savetextcolor);
					this._paint.setStrokeWidth(this._savetextstrokewidth);
					this._paint.setStyle(Paint.Style.STROKE);
					// The outline extends _savetextpadding beyond the text on every side, and its
					// bottom edge sits _savetextbottom above the view's bottom.
					this._rectf.set((this.getWidth() - this._savetextwidth) / 2 + translate - this._savetextpadding , this.getHeight() - (this._savetextpadding + this._savetextheight + this._savetextpadding + this._savetextbottom) , translate + this.getWidth() / 2 + this._savetextwidth / 2 + this._savetextpadding , this.getHeight() - this._savetextbottom);
					canvas.drawRoundRect(this._rectf, 2 * this._density, 2 * this._density, this._paint);
				}
			}
			canvas.restore();
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}
	
	/**
	 * Draws each item as one page, translate = i * width. A page shows its bitmap with optional
	 * title, counter and save overlays, or the loading placeholder when the bitmap is still null.
	 */
	private void drawImages(Canvas canvas)
	{
		try
		{
			if(null == canvas || null == this._list || null == this._paint || null == this._rect || null == this._rectf)
			{
				return;
			}
			
			this._paint.reset();
			this._paint.setAntiAlias(true);
			float translate = 0;
			float moveY = 0;
			for(int i = 0 ; i < this._list.size() ; i++)
			{
				if(null != this._list.get(i).image)
				{
					float width = 0;
					float height = 0;
					// In full mode, toggled by a double tap, the bitmap is stretched to the whole
					// view regardless of its aspect ratio.
					if(this._drawfull)
					{
						width = this.getWidth();
						height = this.getHeight();
					}
					else if(this._list.get(i).image.getWidth() > this.getWidth() || this._list.get(i).image.getHeight() > this.getHeight())
					{
						// Oversized images are scaled down along their longer side with the ratio
						// kept, e.g. a 2160x1440 bitmap in a 1080-wide view becomes 1080x720.
						if(this._list.get(i).image.getWidth() > this._list.get(i).image.getHeight())
						{
							width = this._list.get(i).image.getWidth();
							if(width > this.getWidth())
							{
								width = this.getWidth();
							}
							height = this._list.get(i).image.getHeight() * width / this._list.get(i).image.getWidth();
						}
						else
						{
							height = this._list.get(i).image.getHeight();
							if(height > this.getHeight())
							{
								height = this.getHeight();
							}
							width = this._list.get(i).image.getWidth() * height / this._list.get(i).image.getHeight();
						}
					}
					// A zero size means neither branch applied, so the bitmap keeps its natural
					// size.
					if(0 == width)
					{
						width = this._list.get(i).image.getWidth();
					}
					if(0 == height)
					{
						height = this._list.get(i).image.getHeight();
					}
					// While the user pulls down, and no horizontal move is active, the pull
					// distance is capped at a quarter of the view height and at the bitmap's
					// smaller side.
					if(!this._ismove && this._moveY > this._downY)
					{
						moveY = this._moveY - this._downY;
						if(this.getHeight() / 4 < moveY)
						{
							moveY = this.getHeight() / 4;
						}
						if(moveY > Math.min(width, height))
						{
							moveY = Math.min(width, height);
						}
					}
					this._rect.set(0, 0, this._list.get(i).image.getWidth(), this._list.get(i).image.getHeight());
					// The pull offset narrows the image by moveY/2 on each side and moves its top
					// down 2*moveY but its bottom only moveY, so it shrinks as it is dragged.
					// Images smaller than the view are centred.
					this._rectf.set((width >= this.getWidth() ? 0 + translate : (this.getWidth() - width) / 2 + translate) + moveY / 2, (height >= this.getHeight() ? 0 : this.getHeight() / 2 - height / 2) + moveY * 2 , (width >= this.getWidth() ? this.getWidth() + translate : (this.getWidth() + width) / 2 + translate) - moveY / 2, (height >= this.getHeight() ? this.getHeight() : (this.getHeight() + height) / 2) + moveY);
					canvas.drawBitmap(this._list.get(i).image, this._rect, this._rectf, this._paint);
					// Overlays are drawn after the bitmap so they stay on top; the counter appears
					// only when there are at least two pages.
					if(this._titleenable && this._drawtitle)
					{
						this.drawTitle(canvas , translate , this._list.get(i).title);
						if(1 < this._list.size())
						{
							this.drawIndex(canvas, translate,  (i + 1) + "/" + this._list.size());
						}
					}
					if(this._saveenable && this._drawsave)
					{
						this.drawSave(canvas, translate);
					}
				}
				else
				{
					this.drawLoading(canvas , translate);
				}
				// Each page advances by exactly one view width, the same unit move() and
				// moveFinish use.
				translate += this.getWidth();
			}
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}
	
	/**
	 * Releases the bitmaps, the spinner, the overlay timer and the velocity tracker. Paints and
	 * rects are set to null, so the drawing methods return early afterwards.
	 */
	public void OnDestroy()
	{
		try
		{
			if(null != this._list)
			{
				for(int i = 0 ; i < this._list.size() ; i++)
				{
					if(null != this._list.get(i).image && !this._list.get(i).image.isRecycled())
	    			{
	    				this._list.get(i).image.recycle();
	    			}
				}
			}
			this.stopLoading();
			this.stopTimer();
			if(null != this._tracker)
			{
				this._tracker.recycle();
				this._tracker = null;
			}
			this._paint = null;
			this._textpaint = null;
			this._rect = null;
			this._rectf = null;
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}
	
	private int getIndex(MotionEvent event)
    {
        return (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) & MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
	
	/**
	 * Consumes every event, returning true even for an empty list, so the view keeps receiving the
	 * whole gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		try
		{
			if(null == event || null == this._list || 0 >= this._list.size())
			{
				return true;
			}
			
			if(event.getAction() == MotionEvent.ACTION_DOWN)
			{
				this._downX = event.getX();
				this._downY = event.getY();
				this._moveX = event.getX();
				this._moveY = event.getY();
				// The offset at touch-down is kept so moveFinish can tell which way the drag went.
				this._scrollStartX = this._scrollX;
				// A new touch stops any snap still running, so the user can grab the pages
				// mid-animation.
				this.stopAnimScrollEnd();
				if(null != this._tracker)
				{
					this._tracker.clear();
					this._tracker.addMovement(event);
				}
			}
			else if(MotionEvent.ACTION_UP == event.getAction())
			{
				if(this._moveY > this._downY)
				{
					// A pull released after more than an eighth of the view height reports
					// finish(); any release resets the pull state and restores full background
					// alpha.
					if(this.getHeight() / 8 < this._moveY - this._downY)
					{
						this.finish();
					}
					this._moveY = 0;
					this._downY = 0;
					this._backgroundalpha = 255;
					this.invalidate();
				}
				
				// Movement within the touch slop on both axes counts as a tap.
				if(Math.abs(Math.abs(event.getX()) - Math.abs(this._downX)) <= ViewConfiguration.get(this.getContext()).getScaledTouchSlop() && Math.abs(Math.abs(event.getY()) - Math.abs(this._downY)) <= ViewConfiguration.get(this.getContext()).getScaledTouchSlop())
				{
					// Each tap posts a delayed check. When a second tap lands within 400 ms, the
					// first check sees a count of 2, toggles full mode, and removes the second
					// check.
					this._clickcount = this._clickcount + 1;
					if(null != this._handler)
					{
						// One tap shows the overlays again, a double tap toggles full-size drawing
						this._handler.postDelayed(new Runnable() 
						{
							@Override
							public void run() 
							{
								// A single tap shows the overlays again and restarts their 4 s
								// hide timer.
								if(1 == _clickcount)
								{
									_drawtitle = true;
									_drawsave = true;
									invalidate();
									startTimer(4000);
								}
								else if(1 < _clickcount)
								{
									_drawfull = !_drawfull;
									invalidate();
								}
								_handler.removeCallbacksAndMessages(null);
								_clickcount = 0;
							}
						}, this._clicktimeout);
					}
					// The tap is handled by click() right away, separately from the delayed
					// single/double-tap check.
					this.click(event.getX() , event.getY());
				}
				else
				{
					// A drag release on a multi-page list starts the fling, which ends in
					// moveFinish.
					if(this.isScrollHorizontal())
					{
						this.stopAnimScroll();
						this.startAnimScroll();
					}
				}
			}
			else if(MotionEvent.ACTION_MOVE == event.getAction())
			{
				if(Math.abs(Math.abs(event.getX()) - Math.abs(this._downX)) > ViewConfiguration.get(this.getContext()).getScaledTouchSlop() || Math.abs(Math.abs(event.getY()) - Math.abs(this._downY)) > ViewConfiguration.get(this.getContext()).getScaledTouchSlop())
				{
					if(null != this._tracker)
					{
						this._tracker.addMovement(event);
						// Velocity is computed per 10 ms, the unit the fling's per-frame step adds
						// directly.
						this._tracker.computeCurrentVelocity(10);
					}
					// The larger displacement from the touch-down point decides whether this move
					// pages horizontally or pulls vertically.
					if(Math.abs(event.getX() - this._downX) > Math.abs(event.getY() - this._downY))
					{
						if(this.isScrollHorizontal())
						{
							// Adds the distance since the previous move event, not since
							// touch-down, so each event only applies its own delta.
							this._scrollX += event.getX() - this._moveX;
						}
						this._moveX = event.getX();
						if(this.isScrollHorizontal())
						{
							this._ismove = true;
							this.move();
						}
					}
					else
					{
						this._scrollY += event.getY() - this._moveY;
						this._moveY = event.getY();
						if(this._moveY > this._downY)
						{
							// Alpha falls with the pull distance, e.g. a 500 px pull in a 2000 px
							// view gives (1 - 0.25) * 255 = 191.
							this._backgroundalpha = (int)((1.0f - (this._moveY - this._downY) / this.getHeight()) * 255);
							if(this._backgroundalpha < 0)
							{
								this._backgroundalpha = 0;
							}
						}
						else
						{
							this._backgroundalpha = 255;
						}
					}
				}
			}
			else if(MotionEvent.ACTION_CANCEL == event.getAction())
			{
				// On cancel the fling is stopped and the pages snap immediately, so they never
				// rest between pages.
				this.stopAnimScroll();
				if(null != this._tracker)
				{
					this._tracker.clear();
				}
				this.moveFinish();
			}
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
		
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) 
	{
		if(null == canvas)
		{
			return;
		}
		
		try
		{
			this.drawBackground(canvas);
			// Only the horizontal offset changes while paging; _translateY stays 0 in the shown
			// code.
			canvas.translate(this._translateX, this._translateY);
			this.drawImages(canvas);
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}
	
	private int _backgroundcolor = 0;
	/**
	 * Lowered during a downward pull and reset to 255 on release.
	 */
	private int _backgroundalpha = 255;
	private int _imagebackgroundcolor = 0;
	private Paint _paint = null;
	private TextPaint _textpaint = null;
	private RectF _rectf = null;
	private Rect _rect = null;
	
	private ValueAnimator _valueamimation = null;
	/**
	 * Obtained with the view and recycled in OnDestroy, which sets it to null; the touch handling
	 * checks for null before using it.
	 */
	private VelocityTracker _tracker = VelocityTracker.obtain();
	private Animation _animscroll = null;
	private Animation _animscrollend = null;
	private Timer _timer = null;
	
	private float _density = 1.0f;
	private float _imageheight = 0;
	private float _loadingsize = 0;
	private float _startangle = 0;
	private float _sweepangle = 0;
	private float _loadingstrockwidth = 0;
	private int _loadingcolor = 0;
	private int _loadingbgcolor = 0;
	/**
	 * Current spinner angle in degrees, set by the animator and reset to 0 by stopLoading.
	 */
	private int _speed = 0;
	private boolean _drawfull = false;
	
	private boolean _titleenable = true;
	private boolean _drawtitle = true;
	private float _titletextpaddingleft = 0;
	private float _titletextpaddingtop = 0;
	private float _titletextpaddingright = 0;
	private float _titletextsize = 0;
	private int _titletextcolor = 0;
	private boolean _saveenable = true;
	private boolean _drawsave = true;
	private boolean _saving = false;
	private String _savetext = "保存到相册";
	private float _savetextbottom = 0;
	private float _savetextsize = 0;
	private float _savetextstrokewidth = 0;
	private float _savetextpadding = 0;
	/**
	 * Cached label width; 0 means drawSave has not measured it yet.
	 */
	private float _savetextwidth = 0;
	private float _savetextheight = 0;
	private float _savetextbaseline = 0;
	private int _savetextcolor = 0;
	
	private float _downX = 0;
	private float _downY = 0;
	private float _moveX = 0;
	private float _moveY = 0;
	/**
	 * Horizontal page offset in pixels, 0 for the first page and negative beyond it.
	 */
	private float _scrollX = 0;
	private float _scrollY = 0;
	private float _scrollStartX = 0;
	/**
	 * Page boundary the snap animation moves _scrollX toward.
	 */
	private float _scrollEndX = 0;
	private float _translateX = 0;
	private float _translateY = 0;
	/**
	 * True while a horizontal drag or fling is moving the pages; it suppresses the pull-down
	 * offset in drawImages.
	 */
	private boolean _ismove = false;
	
	/**
	 * Guarded by the view's monitor wherever it is changed or copied.
	 */
	private List<LImagesViewItem> _list = new ArrayList<LImagesView.LImagesViewItem>();
	private LImagesViewListener _listener = null;
	/**
	 * Page last reported through onLImagesViewChanged, also used by the save box and finish().
	 */
	private int _selindex = 0;
	private String _clientname = null;
	/**
	 * Milliseconds to wait before deciding between a single and a double tap.
	 */
	private int _clicktimeout = 400;
	private int _clickcount = 0;
	/**
	 * The callback consumes every message; the handler is used only for postDelayed runnables and
	 * their removal.
	 */
	private Handler _handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			return true;
		}
	});
	
	/**
	 * Callbacks report the view, the item's name, its page index and its bitmap (or the saved URI
	 * string for AlbumFinish); name and bitmap can be null.
	 */
	public interface LImagesViewListener
	{
		public void onLImagesViewChanged(View view , String name , int index ,  Bitmap bitmap);
		public void onLImagesViewClick(View view , String name , int index , Bitmap bitmap);
		public void onLImagesViewFinish(View view , String name , int index , Bitmap bitmap);
		/**
		 * Returning false makes the view also call onLImagesViewAlbumFinish after a successful
		 * save; returning true skips that call, though the image is still saved.
		 */
		public boolean onLImagesViewAlbumStart(View view , String name , int index , Bitmap bitmap);
		public void onLImagesViewAlbumFinish(View view , String name , int index , String path);
	}
	
	/**
	 * One page: name is the lookup key for addItem/remove, title is drawn as the overlay, url is
	 * the download source, and image stays null until a bitmap is supplied or downloaded.
	 */
	protected class LImagesViewItem
	{
		public LImagesViewItem(String name , String title , String url)
		{
			this.name = name;
			this.title = title;
			this.url = url;
		}
		
		public LImagesViewItem(String name , String title ,  Bitmap bitmap)
		{
			this.name = name;
			this.title = title;
			this.image = bitmap;
		}
		
		public LImagesViewItem(String name , String title , String url , Bitmap bitmap)
		{
			this.name = name;
			this.title = title;
			this.url = url;
			this.image = bitmap;
		}
		public String name = null;
		public String title = null;
		public String url = null;
		public Bitmap image = null;
	}
}
