/*
 * A round button view that plays downloaded media entries one at a time and spins while audio
 * plays. The constructor sizes the view from the framework density and registers with
 * FrameworkManager for OnDestroy and PlayerEnable messages and with the shared LMediaPlayer for
 * player events; attaching and detaching repeat and undo those registrations. A tap goes through
 * togglePlayback to playCurrent, which reads the entry list from the database on first use. For
 * web or video paths it opens LPlayerActivity, and for audio it starts the shared player. Player
 * callbacks set playState and start or stop rotateAnimation, and stop, completion and error
 * advance index so the next tap plays the following entry. onDraw shows a spinner ring or a
 * triangle icon depending on the media type of the current entry.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.quarador.android.FrameworkManager;
import com.quarador.android.GlobalEventCode;
import com.quarador.android.ILSMsgListener;
import com.quarador.android.LMediaConfigHelper;
import com.quarador.android.LMediaPlayer;
import com.quarador.android.LPlayerActivity;
import com.quarador.android.LTrackerHelper;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.mediaTable;
import com.quarador.android.icon.LTriangleIcon;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.List;

/**
 * 文件播放组件:
 *
 */
public class LPlayerView extends View implements ILSMsgListener , LMediaPlayer.ILMediaPlayerListener
{

	/**
	 * A single Paint is shared by every draw helper; each helper resets it and sets all of its own
	 * attributes.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	/**
	 * Told 0 when the rotation animation starts and 1 when it ends.
	 */
	private LPlayerView.ILPlayerViewListener listener = null;
	private LTriangleIcon icon = null;
	/**
	 * onDraw draws the triangle icon only for Video and the spinner for every other value,
	 * including this initial Unkow.
	 */
	private LMediaPlayer.MediaType mediaType = LMediaPlayer.MediaType.Unkow;
	/**
	 * Every pixel size here is a dp value times density; for example 38dp at density 2 gives size
	 * 76px and a 76x76 view at scale 1.
	 */
	private float density = 1.0f;
	private float size = 0.0f;
	private float rotation = 0.0f;
	private float borderWidth = 0.0f;
	private float strokeWidth = 0f;
	/**
	 * Multiplies all drawn geometry and the measured size, so scale 1.5 with 38dp gives a 57dp
	 * circle.
	 */
	private float scale = 1f;
	private int backgroundColor = 0;
	private int borderColor = 0;
	private int color = 0;
	private int backgroundAlpha = 0xFF;
	private int borderAlpha = 0xFF;
	private int iconAlpha = 0xFF;
	/**
	 * Position in mediaTables; copied from the player on each tap and advanced after a stop,
	 * completion or error; getTable wraps it to 0 once it reaches the list size.
	 */
	private int index = 0;
	/**
	 * Passed to setDuration as the length of one animation cycle; the spin rate comes from the
	 * fixed 2 degree step in applyTransformation, which ignores the interpolated time.
	 */
	private long duration = 80000;//速度
	/**
	 * 0 means idle, 2 means loading after a tap, and 1 means playing; only player callbacks move
	 * it to 1 or back to 0 after audio starts.
	 */
	private int playState = 0;//当前播放状态
	/**
	 * Filled by getTable on first use and only re-queried while it is null; nothing in this class
	 * clears it.
	 */
	private java.util.List<mediaTable> mediaTables = null;

	public LPlayerView(Context context)
	{
		super(context);
		initIcon();
		FrameworkManager.getInstance().addILSMsgListener(GlobalEventCode.OnDestroy , this);//应用退出通知
		FrameworkManager.getInstance().addILSMsgListener(GlobalEventCode.PlayerEnable , this);//获取网络是否可用通知
		this.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				togglePlayback();
			}
		});
		// Instance field initializers run before the constructor body, so rotateAnimation, which
		// is declared further down, is already set here.
		if(rotateAnimation != null)
		{
			rotateAnimation.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{
					// Each spin starts from upright.
					rotation = 0;
					if(listener != null)
						listener.onLPlayerViewChanged(0);
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					// Redraws once at rotation 0 so the shape does not stay tilted after the spin
					// stops.
					rotation = 0.0f;
					invalidate();
					if(listener != null)
						listener.onLPlayerViewChanged(1);
				}
			});
		}
		// Loads the list and sets mediaType before the first draw; it also writes the current
		// index back to the player.
		this.refreshMediaType();
		LMediaPlayer.getInstance().addListener(this);
		// The whole view is removed from layout while media playback is disabled in the config.
		this.setVisibility(!LMediaConfigHelper.getInstance().getEnable() ? View.GONE : View.VISIBLE);
	}

	private void initIcon()
	{
		try
		{
			// Example at density 3: size 114px, border 3px and stroke 8.4px.
			density = FrameworkManager.getInstance().getDensity();
			size = 38.0f * density;
			borderWidth = 1.0f * density;
			strokeWidth = 2.8f * density;
			borderColor = Color.parseColor("#2296E7");
			color = Color.parseColor("#2296E7");
			icon = new com.quarador.android.icon.LTriangleIcon(this.getContext());
			if(icon != null)
			{
				icon.setBackgroundColor(this.color);
				icon.setBorderColor(this.color);
				icon.setRotate(90.0f);
				icon.setFilletRadius(0.6f);
				// Half the view diameter expressed back in dp, so 38dp at any density gives 19 at
				// scale 1.
				icon.setSize(scale * size / 2.0f / density);
			}
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * Synchronized so two taps cannot both pass the state 0 check. Nothing happens while media is
	 * disabled or while playState is 2; in state 1 it only asks the player to stop, and the state
	 * changes through the player callbacks.
	 */
	private synchronized void togglePlayback()
	{
		if(LMediaConfigHelper.getInstance().getEnable())
		{
			// The entry to play is chosen from the shared player's index, not only this view's own
			// count.
			index = LMediaPlayer.getInstance().getIndex();
			if(playState == 0)
			{
				// Marked as loading before playCurrent, so further taps do nothing until a player
				// callback sets the state again, or playCurrent starts no in-process audio.
				playState = 2;//加载状态
				this.playCurrent();
			}
			else if(1 == playState)
			{
				LMediaPlayer.getInstance().stop();
			}
		}
	}

	private void startRotation()
	{
		try
		{
			if(rotateAnimation != null)
			{
				rotateAnimation.reset();
				// A repeat count of -1 is Animation.INFINITE, so the spin runs until stopRotation
				// clears it.
				rotateAnimation.setRepeatCount(-1);
				rotateAnimation.setRepeatMode(Animation.RESTART);
				rotateAnimation.setDuration(duration);
				this.startAnimation(rotateAnimation);
			}
		}
		catch(Exception e)
		{
		}
	}

	private void stopRotation()
	{
		try
		{
			this.clearAnimation();
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * Looks up the current entry, wrapping index if needed, and stores its type for onDraw. It
	 * then pushes the possibly wrapped index back to the player so both agree; with an empty or
	 * failed list nothing changes.
	 */
	private void refreshMediaType()
	{
		mediaTable current = this.getTable();
		if(current != null)
		{
			mediaType = LMediaPlayer.getInstance().getMediaType(current.getPath());
			LMediaPlayer.getInstance().setIndex(index);
		}
	}

	/**
	 * Queries entries whose downloadstatus is 1 and whose resname matches the framework resource
	 * name, sorted ascending by the order column. It returns null for an empty list or on any
	 * exception. Example: with 3 entries and index 3, index becomes 0 and the first entry is
	 * returned.
	 */
	private mediaTable getTable()
	{
		mediaTable current = null;
		try
		{
			if(mediaTables == null)
			{
				QueryBuilder qb = LDBHelper.getQueryBuilder(this.getContext() , mediaTable.class);
				if(qb != null)
				{
					qb.where().eq("downloadstatus" , 1).and().eq("resname" , FrameworkManager.getInstance().getResourceName());
					qb.orderBy("order" , true);
					mediaTables = LDBHelper.query(this.getContext() , mediaTable.class , qb.prepare());
				}
			}
			if(mediaTables != null && mediaTables.size() > 0)
			{
				if(index >= mediaTables.size())
					index = 0;
				current = mediaTables.get(index);
			}
		}
		catch(Exception e)
		{
		}
		return current;
	}

	/**
	 * Routes the current entry by its path. http and https paths and Video types open
	 * LPlayerActivity with name, title and datasource extras, Audio plays in the shared player,
	 * and any other type or an empty path starts nothing.
	 */
	private void playCurrent()
	{
		mediaTable mi = null;
		boolean audio = false;
		try
		{
			mi = this.getTable();
			if(mi != null)
			{
				if(!TextUtils.isEmpty(mi.getPath()))
				{
					LMediaPlayer.MediaType type = LMediaPlayer.getInstance().getMediaType(mi.getPath());
					// A web path goes to the activity even when its type is Audio, because the URL
					// test comes first.
					if(mi.getPath().startsWith("https://") || mi.getPath().startsWith("http://") || LMediaPlayer.MediaType.Video == type)
					{
						Intent intent = new Intent(this.getContext() , LPlayerActivity.class);
						intent.putExtra("name" , "playerform");
						String title = !TextUtils.isEmpty(mi.getTitle()) ? mi.getTitle() : "视频";
						intent.putExtra("title" , title);
						intent.putExtra("datasource" , mi.getPath());
						this.getContext().startActivity(intent);
					}
					else if(LMediaPlayer.MediaType.Audio == type)
					{
						// The data source must be set before start; audio is marked only after
						// start returns without throwing.
						LMediaPlayer.getInstance().setDataSource(mi.getPath());
						LMediaPlayer.getInstance().start();
						audio = true;
					}
				}
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
			// When no audio started (activity opened, unknown type, empty path or exception),
			// loading is undone so the next tap works again. For audio, playState stays 2 until
			// onLMediaPlayerStart sets 1.
			if(!audio && playState == 2)
				playState = 0;
			// Tracking runs for every entry that was found, whether or not anything played.
			if(mi != null)
				LTrackerHelper.getInstance().track(mi.getResname() , mi.getTitle() , null , mi.getResname());//维护相关统计
		}
	}

	/**
	 * Stored for drawBackground instead of View's own background; 0 means no fill. Like the other
	 * setters here, it does not redraw, so the change shows on the next draw.
	 */
	@Override
	public void setBackgroundColor(int color)
	{
		this.backgroundColor = color;
	}

	public void setBackgroundAlpha(int alpha)
	{
		this.backgroundAlpha = alpha;
	}

	/**
	 * An int overload separate from View.setAlpha(float); it sets the alpha of both the spinner
	 * and the triangle icon.
	 */
	public void setAlpha(int alpha)
	{
		this.iconAlpha = alpha;
	}

	public void setBorderAlpha(int alpha)
	{
		this.borderAlpha = alpha;
	}

	public void setColor(int color)
	{
		this.color = color;
		if(icon != null)
		{
			icon.setBackgroundColor(this.color);
			icon.setBorderColor(this.color);
		}
	}

	public void setBorderColor(int color)
	{
		this.borderColor = color;
	}

	/**
	 * Takes dp and stores pixels, like setStrokeWidth.
	 */
	public void setBorderStrokeWidth(float val)
	{
		this.borderWidth = val * this.density;
	}

	public void setStrokeWidth(float val)
	{
		this.strokeWidth = val * this.density;
	}

	/**
	 * Takes dp; onMeasure derives the view size from this value.
	 */
	public void setSize(float val)
	{
		size = val * this.density;
		if(icon != null)
			icon.setSize(scale * size / 2.0f / this.density);
	}

	/**
	 * Changes the drawn and measured size without changing size itself; the icon is resized to
	 * match.
	 */
	public void setScaleSize(float val)
	{
		this.scale = val;
		icon.setSize(scale * size / 2.0f / this.density);
	}

	public void setListener(LPlayerView.ILPlayerViewListener listener)
	{
		this.listener = listener;
	}

	/**
	 * A filled circle that fills the square of side scale*size; it is skipped while
	 * backgroundColor is 0.
	 */
	private void drawBackground(Canvas canvas)
	{
		try
		{
			if(this.backgroundColor != 0 && canvas != null && paint != null)
			{
				paint.reset();
				paint.setAntiAlias(true);
				paint.setColor(this.backgroundColor);
				paint.setStyle(Paint.Style.FILL);
				paint.setAlpha(this.backgroundAlpha);
				canvas.drawCircle(scale * size / 2.0f , scale * size / 2.0f , scale * size / 2.0f , paint);
			}
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * Draws a ring whose radius is one quarter of the view radius, plus a short hook, all rotated
	 * by rotation around the centre. Example at 76px, scale 1 and stroke 5.6px: centre 38, ring
	 * radius 9.5, hook from (47.5, 38) to (43.6, 17.3) to (54.8, 17.3).
	 */
	private void drawSpinner(Canvas canvas)
	{
		try
		{
			if(canvas != null && paint != null)
			{
				canvas.save();
				canvas.rotate(rotation , scale * size / 2.0f , scale * size / 2.0f);
				paint.reset();
				paint.setAntiAlias(true);
				paint.setColor(this.color);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(scale * strokeWidth);
				paint.setAlpha(this.iconAlpha);
				canvas.drawCircle(scale * size / 2.0f , scale * size / 2.0f , (scale * size / 8.0f) , paint);
				if(path != null)
				{
					path.reset();
					path.moveTo(scale * size / 2.0f + (scale * size / 8.0f) , scale * size / 2.0f);
					path.lineTo(scale * size / 2.0f + scale * strokeWidth , scale * size / 2.0f - scale * size / 8.0f - scale * strokeWidth * 2.0f);
					path.lineTo(scale * size / 2.0f + scale * strokeWidth * 3 , scale * size / 2.0f - scale * size / 8.0f - scale * strokeWidth * 2.0f);
					canvas.drawPath(path , paint);
				}
				canvas.restore();
			}
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * Rotates around the centre, then translates so the icon's own bounds are centred; a 76px view
	 * with a 38px icon shifts it by 19px on each axis.
	 */
	private void drawIcon(Canvas canvas)
	{
		try
		{
			if(canvas != null && paint != null && icon != null)
			{
				canvas.save();
				canvas.rotate(rotation , scale * size / 2.0f , scale * size / 2.0f);
				canvas.translate((scale * size - icon.getWidth()) / 2.0f , (scale * size - icon.getHeight()) / 2.0f);
				icon.setAlpha(this.iconAlpha);
				icon.draw(canvas);
				canvas.restore();
			}
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * The radius is reduced by half the border width so the stroke stays inside the bounds: 76px
	 * with a 2px border gives radius 37.
	 */
	private void drawBorder(Canvas canvas)
	{
		try
		{
			if(canvas != null && paint != null)
			{
				paint.reset();
				paint.setAntiAlias(true);
				paint.setColor(this.borderColor);
				paint.setStrokeWidth(borderWidth);//边框粗细
				paint.setStyle(Paint.Style.STROKE);
				paint.setAlpha(this.borderAlpha);
				canvas.drawCircle(scale * size / 2.0f , scale * size / 2.0f , (scale * size / 2.0f - borderWidth / 2.0f) , paint);
			}
		}
		catch(Exception e)
		{
		}
	}

	@Override
	protected void onLayout(boolean changed , int left , int top , int right , int bottom)
	{
		// The icon is placed at the origin at its measured size; drawIcon centres it by
		// translation.
		icon.layout(0 , 0 , icon.getMeasuredWidth() , icon.getMeasuredHeight());
		super.onLayout(changed , left , top , right , bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec , int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec , heightMeasureSpec);
		// Ignores the parent's specs and is always square; the float is truncated, so 38dp at
		// density 2.625 gives 99px, not 100.
		this.setMeasuredDimension((int) (scale * size) , (int) (scale * size));
		if(icon != null)
			icon.measure(0 , 0);
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		FrameworkManager.getInstance().addILSMsgListener(GlobalEventCode.OnDestroy , this);
		FrameworkManager.getInstance().addILSMsgListener(GlobalEventCode.PlayerEnable , this);
		LMediaPlayer.getInstance().addListener(this);
	}

	// Once its screen is gone the framework and the player let go of this view; a view shown again registers again.
	@Override
	protected void onDetachedFromWindow()
	{
		FrameworkManager.getInstance().removeILSMsgListener(this);
		LMediaPlayer.getInstance().removeListener(this);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if(this.getVisibility() == View.VISIBLE)
		{
			drawBackground(canvas);
			drawBorder(canvas);
			// Audio and any unknown type both get the spinner; only Video gets the triangle.
			if(LMediaPlayer.MediaType.Audio == mediaType)
				drawSpinner(canvas);
			else if(LMediaPlayer.MediaType.Video == mediaType)
				drawIcon(canvas);
			else
				drawSpinner(canvas);
		}
	}

	//旋转动画
	private final Animation rotateAnimation = new Animation()
	{
		// Steps 2 degrees on each animation frame regardless of time and wraps at 360; at 60
		// frames per second a full turn takes 3 seconds.
		@Override
		protected void applyTransformation(float interpolatedTime , Transformation t)
		{
			rotation += 2f;
			if(360f <= rotation)
				rotation = 0f;
			invalidate();
		}
	};

	@Override
	public <T> Object onLSMsg(int tag , T... objs)
	{
		// Resets to idle, stops spinning and leaves the shared player's listener list; the
		// framework registrations stay.
		if(GlobalEventCode.OnDestroy == tag)
		{
			playState = 0;
			this.stopRotation();
			LMediaPlayer.getInstance().removeListener(this);
		}
		else if(GlobalEventCode.PlayerEnable == tag)
		{
			// Every PlayerEnable message stops the shared player first. The view is then visible
			// only if the config is enabled and the first argument's text parses to 1, so "0"
			// hides it.
			LMediaPlayer.getInstance().stop();
			if(objs != null && objs.length > 0)
			{
				this.setVisibility(!LMediaConfigHelper.getInstance().getEnable() || 1 != Integer.valueOf(objs[0].toString()) ? View.GONE : View.VISIBLE);
				this.postInvalidate();
			}
		}
		return null;
	}

/************************************************************************/

	public interface ILPlayerViewListener
	{
		void onLPlayerViewChanged(int state/*0开始,1结束*/);
	}

/************************************************************************/
/****************      ILMediaPlayerListener         *******************/
/************************************************************************/
	@Override
	public void onLMediaPlayerStart(int count , int index)
	{
		// State 1 makes the next tap stop playback.
		playState = 1;//播放状态
		this.startRotation();
	}

	@Override
	public void onLMediaPlayerPause(int count , int index)
	{
		// Unlike stop, completion and error, pause does not advance index.
		playState = 0;
		this.stopRotation();
	}

	@Override
	public void onLMediaPlayerStop()
	{
		// Stop, completion and error are handled alike: index advances, refreshMediaType wraps it
		// and pushes it to the player, and postInvalidate redraws from any thread. Example: with 2
		// entries, finishing index 1 gives 2, which wraps to 0.
		playState = 0;//播放状态
		this.stopRotation();
		index++;
		this.refreshMediaType();
		this.postInvalidate();
	}

	@Override
	public void onLMediaPlayerComplete()
	{
		playState = 0;//播放状态
		this.stopRotation();
		index++;
		this.refreshMediaType();
		this.postInvalidate();
	}

	@Override
	public void onLMediaPlayerError(String error)
	{
		playState = 0;//播放状态
		this.stopRotation();
		index++;
		this.refreshMediaType();
		this.postInvalidate();
	}
/************************************************************************/
/****************               end                   *******************/
/************************************************************************/
}
