package com.quarador.android.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.j256.ormlite.stmt.QueryBuilder;
import com.quarador.android.Form;
import com.quarador.android.FormParameter;
import com.quarador.android.FrameworkManager;
import com.quarador.android.IFormDockListener;
import com.quarador.android.LFView;
import com.quarador.android.LMediaPlayer;
import com.quarador.android.LPlayerActivity;
import com.quarador.android.LTrackerHelper;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.mediaTable;

import java.util.List;

/**
 * Floating player button (shown at FormLevel.SimplePlayerForm): it can be dragged and docks to
 * the left or right edge like LAsrSearchForm. A tap plays the downloaded start media of the
 * current resource (mediaTable rows with downloadstatus 1, in their order), one after another:
 * audio in place through LMediaPlayer, video or a network address in LPlayerActivity; a tap while
 * playing stops. The button spins while audio plays.
 */
public class LSimplePlayer extends LFView implements View.OnTouchListener, IFormDockListener, LMediaPlayer.ILMediaPlayerListener
{
	private LinearLayout layout = null;
	private LSimplePlayerView playerView = null;
	private float iconSize = 46;
	private float indent = 4;
	private int edgeDistance = 20;// dp
	private float downX = 0;
	private float downY = 0;
	private boolean playing = false;

	public LSimplePlayer(Context context)
	{
		super(context);

		setName("LSimplePlayer");

		setModalFrom(true);
		setTopFrom(true);
		setCloseFormOnOutsideClick(false);
		setBackKeyClose(false);
		setInterceptEvent(false);

		setDockEnable(true, false, true, false);
		setDockEdgeDistance(edgeDistance);
		setDockIndent((int) (iconSize - indent), (int) (iconSize - indent), (int) (iconSize - indent), (int) (iconSize - indent));

		setFormDockListener(this);
	}

	private List<mediaTable> getTables()
	{
		try
		{
			QueryBuilder<mediaTable, String> qb = LDBHelper.getQueryBuilder(getContext(), mediaTable.class);
			if(qb != null)
			{
				qb.where().eq("downloadstatus", 1).and().eq("resname", FrameworkManager.getInstance().getResourceName());
				qb.orderBy("order", true);
				return LDBHelper.query(getContext(), mediaTable.class, qb.prepare());
			}
		}
		catch(Exception e)
		{
		}
		return null;
	}

	/**
	 * The row at the player's index, wrapping to the first past the end.
	 */
	private mediaTable getCurrent()
	{
		List<mediaTable> tables = getTables();
		if(tables == null || tables.size() <= 0)
			return null;
		int index = LMediaPlayer.getInstance().getIndex();
		if(index < 0 || index >= tables.size())
		{
			index = 0;
			LMediaPlayer.getInstance().setIndex(index);
		}
		return tables.get(index);
	}

	private void refreshMediaType()
	{
		mediaTable current = getCurrent();
		if(playerView != null)
		{
			playerView.setMediaType(current == null ? LMediaPlayer.MediaType.Unkow : LMediaPlayer.getInstance().getMediaType(current.getPath()));
			playerView.postInvalidate();
		}
	}

	private void playCurrent()
	{
		mediaTable mi = getCurrent();
		if(mi == null || TextUtils.isEmpty(mi.getPath()))
			return;
		try
		{
			LMediaPlayer.MediaType type = LMediaPlayer.getInstance().getMediaType(mi.getPath());
			if(mi.getPath().startsWith("https://") || mi.getPath().startsWith("http://") || LMediaPlayer.MediaType.Video == type)
			{
				Intent intent = new Intent(getContext(), LPlayerActivity.class);
				intent.putExtra("name", "playerform");
				intent.putExtra("title", !TextUtils.isEmpty(mi.getTitle()) ? mi.getTitle() : "视频");
				intent.putExtra("datasource", mi.getPath());
				getContext().startActivity(intent);
			}
			else if(LMediaPlayer.MediaType.Audio == type)
			{
				LMediaPlayer.getInstance().setDataSource(mi.getPath());
				LMediaPlayer.getInstance().start();
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
			LTrackerHelper.getInstance().track(mi.getResname(), mi.getTitle(), null, mi.getResname());
		}
	}

	private void toggle()
	{
		if(playing)
			LMediaPlayer.getInstance().stop();
		else
			playCurrent();
	}

	private void next()
	{
		playing = false;
		if(playerView != null)
			playerView.stop();
		LMediaPlayer.getInstance().setIndex(LMediaPlayer.getInstance().getIndex() + 1);
		refreshMediaType();
	}

	@Override
	public FormParameter getFormParameter()
	{
		try
		{
			FormParameter p = new FormParameter();
			p.setWidth(-2);
			p.setHeight(-2);
			p.setInitialLocationPx((edgeDistance + 1) * getDensity(), FrameworkManager.getInstance().getWinheight() - iconSize * 3 * getDensity());
			p.setAlpha(0);
			return p;
		}
		catch(Exception e)
		{
		}
		return null;
	}

	@Override
	public void init()
	{
		try
		{
			layout = new LinearLayout(getContext());
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER);
			layout.setOnTouchListener(this);

			playerView = new LSimplePlayerView(getContext());
			playerView.setSize(iconSize);
			layout.addView(playerView);

			LMediaPlayer.getInstance().addListener(this);
			refreshMediaType();
		}
		catch(Exception e)
		{
		}
	}

	@Override
	public View getView()
	{
		return layout;
	}

	@Override
	public void refresh()
	{
		refreshMediaType();
	}

	@Override
	public void refreshByTime()
	{
	}

	@Override
	public void OnDestroy()
	{
		LMediaPlayer.getInstance().removeListener(this);
		if(playerView != null)
			playerView.onDestroy();
		super.OnDestroy();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if(event == null)
			return true;
		try
		{
			moveTo(event);
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if(MotionEvent.ACTION_DOWN == event.getAction())
			{
				downX = event.getRawX();
				downY = event.getRawY();
			}
			else if(MotionEvent.ACTION_UP == event.getAction())
			{
				if(Math.abs(event.getRawX() - downX) <= slop && Math.abs(event.getRawY() - downY) <= slop && playerView != null && !playerView.isDocked())
					toggle();
			}
			else if(MotionEvent.ACTION_MOVE == event.getAction())
			{
				if(playerView != null && (event.getRawX() != downX || event.getRawY() != downY))
					playerView.dock(0);
			}
		}
		catch(Exception e)
		{
		}
		return true;
	}

	@Override
	public void onFormDocked(Form form, boolean left, boolean top, boolean right, boolean bottom, float x, float y, float width, float height)
	{
		int dockSide = left ? 1 : (top ? 2 : (right ? 3 : (bottom ? 4 : 0)));
		if(playerView != null)
			playerView.dock(dockSide);
	}

	@Override
	public void onLMediaPlayerStart(int second, int duration)
	{
		playing = true;
		if(playerView != null)
			playerView.start();
	}

	@Override
	public void onLMediaPlayerPause(int second, int duration)
	{
		playing = false;
		if(playerView != null)
			playerView.stop();
	}

	@Override
	public void onLMediaPlayerStop()
	{
		next();
	}

	@Override
	public void onLMediaPlayerComplete()
	{
		next();
	}

	@Override
	public void onLMediaPlayerError(String errMsg)
	{
		next();
	}
}
