/*
 * Shows a floating round search button in a top-level modal form that docks to screen edges.
 * onTouch sends every event to moveTo. A release within touch slop of the press, with no long
 * press and the view undocked, sends the AsrCall message. A handler message fired 500 ms after a
 * press marks a long press, which blocks the tap; moving beyond slop cancels it. Any movement
 * undocks the view, and onFormDocked turns the framework's edge flags into a side number for the
 * view to draw.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.quarador.android.Form;
import com.quarador.android.FormParameter;
import com.quarador.android.FrameworkManager;
import com.quarador.android.GlobalEventCode;
import com.quarador.android.IFormDockListener;
import com.quarador.android.LFView;

public class LAsrSearchForm extends LFView implements View.OnTouchListener, IFormDockListener
{
	private LinearLayout layout = null;
	private LAsrSearchView searchView = null;
	
	/**
	 * In dp; getFormParameter multiplies it by density, and LAsrSearchView.setSize converts it the
	 * same way.
	 */
	private float iconSize = 38;
	private float indent = 4;
	
	private float downX = 0;
	private float downY = 0;
	
	private int edgeDistance = 20;// dp
	
	/**
	 * Set only by the handler's message 0 and reset on every ACTION_DOWN, so it describes the
	 * current gesture.
	 */
	private boolean longPressed = false;
	
	private Handler handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			try
			{
				if(null != msg)
				{
					if(0 == msg.what)
					{
						longPressed = true;
						onLongPress();
					}
				}
			}
			catch(Exception e)
			{

			}

			return false;
		}
	});
	
	public LAsrSearchForm(Context context)
	{
		super(context);
		
		setName("LAsrSearchForm");
		
		setModalFrom(true);
		setTopFrom(true);
		setCloseFormOnOutsideClick(false);
		setBackKeyClose(false);
		setInterceptEvent(false);
		
		setDockEnable(true, false, true, false);
		setDockEdgeDistance(edgeDistance);
		// Each indent is 38 - 4 = 34, the same on all four sides.
		setDockIndent((int) (iconSize - indent), (int) (iconSize - indent), (int) (iconSize - indent), (int) (iconSize - indent));
		
		setFormDockListener(this);
	}
	
	private void scheduleLongPress()
	{
		try
		{
			if(null != handler)
			{
				// Message code 0 is the only one handleMessage acts on, and cancelLongPress must
				// remove the same code.
				handler.sendEmptyMessageDelayed(0, 500);
			}
		}
		catch (Exception e)
		{

		}
	}
	
	private void cancelLongPress()
	{
		try
		{
			if(null != handler)
			{
				handler.removeMessages(0);
			}
		}
		catch (Exception e)
		{

		}
	}
	
	private void onLongPress()
	{
		
	}
	
	private void openSearch()
	{
		try
		{
			FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.AsrCall);
		}
		catch(Exception e)
		{

		}
	}

	@Override
	public void refresh()
	{
	}

	@Override
	public void refreshByTime()
	{
	}

	@Override
	public View getView()
	{
		return layout;
	}

	@Override
	public FormParameter getFormParameter()
	{
		try
		{
			FormParameter p = new FormParameter();

			p.setWidth(-2);
			p.setHeight(-2);
			
			// Starts one dp beyond the dock edge distance: x is 21 dp and y is window height minus
			// 152 dp (38*4). Example: density 2 and window height 1920 give x=42 and
			// y=1920-304=1616.
			p.setInitialLocationPx((edgeDistance + 1) * getDensity(), FrameworkManager.getInstance().getWinheight() - iconSize * 4 * getDensity());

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
			
			if(null != layout)
			{	
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.setGravity(Gravity.CENTER);
				layout.setOnTouchListener(this);
				
				searchView = new LAsrSearchView(getContext());
				
				if(null != searchView)
				{
					searchView.setSize(iconSize);
					layout.addView(searchView);
				}
			}
		}
		catch (Exception e)
		{

		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if(null != event)
		{
			try
			{
				// Every event goes to moveTo first, whatever its action.
				moveTo(event);
				
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					downX = event.getRawX();
					downY = event.getRawY();
					
					longPressed = false;// default.
					
					scheduleLongPress();
				}
				else if(MotionEvent.ACTION_UP == event.getAction())
				{
					cancelLongPress();
					
					// Both axes must stay within slop for a tap; the axes are compared separately,
					// not as a distance.
					if(Math.abs(Math.abs(event.getRawX()) - Math.abs(downX)) <= ViewConfiguration.get(getContext()).getScaledTouchSlop() && Math.abs(Math.abs(event.getRawY()) - Math.abs(downY)) <= ViewConfiguration.get(getContext()).getScaledTouchSlop())
					{	
						if(!longPressed)
						{
							if(null != searchView)
							{
								// A docked button ignores taps and must be moved first, which
								// undocks it.
								if(!searchView.isDocked())
								{
									openSearch();
								}
							}
						}
					}
				}
				else if(MotionEvent.ACTION_MOVE == event.getAction())
				{
					// The long press is cancelled when either axis exceeds slop. Movement along
					// one axis is enough.
					if(Math.abs(Math.abs(event.getRawX()) - Math.abs(downX)) > ViewConfiguration.get(getContext()).getScaledTouchSlop() || Math.abs(Math.abs(event.getRawY()) - Math.abs(downY)) > ViewConfiguration.get(getContext()).getScaledTouchSlop())
					{	
						cancelLongPress();
					}
					
					if(null != searchView)
					{
						// Any change from the press point, even within slop, resets the dock side
						// to 0, so the full button is drawn again.
						if(event.getRawX() != downX || event.getRawY() != downY)
						{
							searchView.dock(0);
						}
					}
				}
			}
			catch(Exception e)
			{

			}
		}
		
		// Always true, so the layout consumes the whole gesture and gets every move and up event.
		return true;
	}

	@Override
	public void onFormDocked(Form form, boolean left, boolean top, boolean right, boolean bottom, float x, float y, float width, float height)
	{
		// The first chain takes the first true flag in the order left, top, right, bottom, and 0
		// means undocked. The corner block overrides it only for pairs. Example: bottom and left
		// both true give 1 from the chain, then 4 from the corner block.
		int dockSide = 0;
		
		if(left)
		{
			dockSide = 1;
		}
		else if(top)
		{
			dockSide = 2;
		}
		else if(right)
		{
			dockSide = 3;
		}
		else if(bottom)
		{
			dockSide = 4;
		}
		
		// corners map to a single side
		if(left && top){
			dockSide = 1;
		}else if(top && right){
			dockSide = 2;
		}else if(right && bottom){
			dockSide = 3;
		}else if(bottom && left){
			dockSide = 4;
		}
		
		try
		{
			if(null != searchView)
			{
				searchView.dock(dockSide);
			}
		}
		catch(Exception e)
		{

		}
	}

}
