/*
 * Abstract base for views hosted in framework-managed forms. It stores per-form settings such as
 * docking, animation, modality, back-key and outside-click behaviour, and FrameworkManager reads
 * them through the getters. Showing, closing, body views and screen metrics are delegated to the
 * FrameworkManager singleton, keyed by this view's form level. A plain showForm opens the new form
 * one level above this one, while showChildForm also records that level in childFormLevel so
 * closeChildForm can close it later. LFMsgCall sends messages to this view's own listeners, lets
 * them block close messages, and for child views passes a form close up to the parent form's view.
 */
package com.quarador.android;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.quarador.LEAP.Base.Objects.EntityBean;

import java.util.ArrayList;
import java.util.List;

/*
 * 要显示到Form（窗口）上的View，需要从这个类集成
 * 并且实现IModule里面的所有接口
 * */
public abstract class LFView implements IModule
{
	/**
	 * Passed to FrameworkManager by the calls that need a context, such as showForm, cleanCache,
	 * hasSimCard and the login settings.
	 */
	private Context context = null;
	/**
	 * Final and never reassigned, so the null checks on it always pass. addILFMsgListener rejects
	 * a listener already in the list by reference, and LFMsgCall skips null entries.
	 */
	private final List<ILFMsgListener> msgListeners = new ArrayList<ILFMsgListener>();
	/**
	 * Notified only from onCloseFinish; when it is null nothing is reported.
	 */
	private IListener listener = null;
	/**
	 * Receives the touch events forwarded by moveTo; while it is null, moveTo does nothing.
	 */
	private IFormMoveListener formMoveListener = null;
	/**
	 * Only stored and returned here; no code in this class invokes it.
	 */
	private IFormDockListener formDockListener = null;
	/**
	 * Both durations start at 500 and are always changed together by setAnimationDuration.
	 */
	private long showAnimationDuration = 500;
	private long hiddenAnimationDuration = 500;

	// 在当前路由的form中按返回键是否关闭form
	private boolean backKeyClose = true;
	// 是否是子界面
	private boolean childView = false;
	// 当前页面是否获取事件
	private boolean interceptEvent = true;
	// 设置是否是模态的
	private boolean modalFrom = false;
	// 设置窗口是否在所有其它窗口之上
	private boolean topFrom = false;
	// 设置窗口是否可以移动
	private boolean canMove = false;
	// 设置点击窗口外的位置，是否关闭窗口
	private boolean closeFormOnOutsideClick = true;
	// 设置是否可以自动停靠
	private boolean dockEnableLeft = true;
	/**
	 * All four docking sides start enabled and are set together by setDockEnable.
	 */
	private boolean dockEnableTop = true;
	private boolean dockEnableRight = true;
	private boolean dockEnableBottom = true;
	// 窗口所在的层级
	protected int _formlevel = -1;
	// 设置停靠的边距
	private int dockEdgeDistance = (int) (20 * getDensity());
	// 设置各方向缩进距性
	private int dockIndentLeft = 0;
	/**
	 * Indents are kept in pixels. setDockIndent scales dp values by density and setDockIndentPx
	 * stores them raw.
	 */
	private int dockIndentTop = 0;
	private int dockIndentRight = 0;
	private int dockIndentBottom = 0;
	// 设置定时调用刷新的时间
	private int refreshByTime = 0;
	/**
	 * -1 means no child form is recorded. showChildForm sets it, the showForm overloads without a
	 * level argument reset it to -1, and closeChildForm reads it.
	 */
	private int childFormLevel = -1;
	// 显示动画
	private int showAnimation = 0;
	// 隐藏动画
	private int hiddenAnimation = 0;

	private String name = null;

	public void setName(String value)
	{
		name = value;
	}

	public String getName()
	{
		return name;
	}

	// 设置是否是模态的
	public void setModalFrom(boolean value)
	{
		modalFrom = value;
	}

	// 返回否是模态的
	public boolean getModalFrom()
	{
		return modalFrom;
	}

	// 设置当前页面是否获取事件
	public void setInterceptEvent(boolean value)
	{
		interceptEvent = value;
	}

	// 返回当前页面是否获取事件
	public boolean getInterceptEvent()
	{
		return interceptEvent;
	}

	// 设置窗口在所有其它窗口之上
	public void setTopFrom(boolean value)
	{
		topFrom = value;
	}

	// 返回窗口在所有其它窗口之上
	public boolean getTopFrom()
	{
		return topFrom;
	}

	// 设置自动停靠功能
	public void setDockEnable(boolean left, boolean top, boolean right, boolean bottom)
	{
		// All four flags are replaced at once, so pass the current value for any side that should
		// stay the same.
		dockEnableLeft = left;
		dockEnableTop = top;
		dockEnableRight = right;
		dockEnableBottom = bottom;
	}

	// 返回是否左边停靠
	public boolean getDockEnableLeft()
	{
		return dockEnableLeft;
	}

	// 返回是否顶部停靠
	public boolean getDockEnableTop()
	{
		return dockEnableTop;
	}

	// 返回是否右边停靠
	public boolean getDockEnableRight()
	{
		return dockEnableRight;
	}

	// 返回是否底部停靠
	public boolean getDockEnableBottom()
	{
		return dockEnableBottom;
	}

	// 设置各方向缩进距性
	public void setDockIndent(int left, int top, int right, int bottom)
	{
		// The cast truncates the result: at density 1.5, an indent of 5 becomes 7.5 and is stored
		// as 7 px.
		dockIndentLeft = (int) (left * getDensity());
		dockIndentTop = (int) (top * getDensity());
		dockIndentRight = (int) (right * getDensity());
		dockIndentBottom = (int) (bottom * getDensity());
	}

	// 设置各方向缩进距性
	public void setDockIndentPx(int left, int top, int right, int bottom)
	{
		dockIndentLeft = left;
		dockIndentTop = top;
		dockIndentRight = right;
		dockIndentBottom = bottom;
	}

	// 返回左边停靠的距离
	public int getDockIndentLeft()
	{
		return dockIndentLeft;
	}

	// 返回顶部停靠的距离
	public int getDockIndentTop()
	{
		return dockIndentTop;
	}

	// 返回右边停靠的距离
	public int getDockIndentRight()
	{
		return dockIndentRight;
	}

	// 返回底部停靠的距离
	public int getDockIndentBottom()
	{
		return dockIndentBottom;
	}

	// 设置停靠边距
	public void setDockEdgeDistance(int value)
	{
		// Converts dp to px with truncation; for example, 20 at density 2.75 gives 55 px.
		dockEdgeDistance = (int) (value * getDensity());
	}

	// 设置停靠边距
	public void setDockEdgeDistancePx(int value)
	{
		// Stores the value as pixels with no density scaling.
		dockEdgeDistance = value;
	}

	// 返回停靠边距
	public int getDockEdgeDistance()
	{
		return dockEdgeDistance;
	}

	// 设置是否可以移动窗口
	public void setCanMove(boolean value)
	{
		canMove = value;
	}

	// 判断当前窗口是否可以移动
	public boolean getCanMove()
	{
		return canMove;
	}

	// 设置点击窗口之外范围的进行关闭窗口的操作(true 为关闭窗口，否则不关闭)
	public void setCloseFormOnOutsideClick(boolean value)
	{
		closeFormOnOutsideClick = value;
	}

	// 返回点击窗口之外范围是否关闭窗口
	public boolean getCloseFormOnOutsideClick()
	{
		return closeFormOnOutsideClick;
	}

	/**
	 * Field initializers run before this body, so the dockEdgeDistance default has already queried
	 * FrameworkManager's density by this point. That density must be available before any LFView
	 * is constructed.
	 */
	public LFView(Context context)
	{
		this.context = context;
	}

	// 返回各种消息监听器
	public List<ILFMsgListener> getILFMsgListener()
	{
		// Returns the live list itself rather than a copy, so callers' changes affect what
		// LFMsgCall dispatches to.
		return msgListeners;
	}

	// 清空消息监听器
	@Override
	public void OnDestroy()
	{
		// After this runs, LFMsgCall reaches none of this view's listeners until new ones are
		// added.
		if (msgListeners != null)
		{
			msgListeners.clear();
		}
	}

	// 设置窗口打开和关闭的动画
	protected void setAnimation(int showAnimation, int hiddenAnimation)
	{
		this.showAnimation = showAnimation;
		this.hiddenAnimation = hiddenAnimation;
	}

	// 设置窗口打开动画
	protected void setShowAnimation(int showAnimation)
	{
		this.showAnimation = showAnimation;
	}

	// 设置窗口关闭动画
	protected void setHiddenAnimation(int hiddenAnimation)
	{
		this.hiddenAnimation = hiddenAnimation;
	}

	public int getShowAnimation()
	{
		return showAnimation;
	}

	public int getHiddenAnimation()
	{
		return hiddenAnimation;
	}

	// 设置动画的期限
	public void setAnimationDuration(long time)
	{
		// One value sets both the show and hide durations.
		showAnimationDuration = time;
		hiddenAnimationDuration = time;
	}

	public long getShowAnimationDuration()
	{
		return showAnimationDuration;
	}

	public long getHiddenAnimationDuration()
	{
		return hiddenAnimationDuration;
	}

	protected Context getContext()
	{
		return context;
	}

	public boolean getNormalExit()
	{
		return FrameworkManager.getInstance().getNormalExit();
	}

	public String getAppRootDir()
	{
		return FrameworkManager.getInstance().getAppdir();
	}

	// 设置是否是子界面
	public void setChildView(boolean value)
	{
		// When true, LFMsgCall passes FormClose on to the view at the form level below this one.
		this.childView = value;
	}

	// 获取子界面路由所在的位置（-1为不存在）
	public int getChildFormLevel()
	{
		return childFormLevel;
	}

	// 设置子界面路由所在的位置
	public void setChildFormLevel(int value)
	{
		childFormLevel = value;
	}

	// 定时调用refresh函数
	public void setRefreshByTime(int value)
	{
		refreshByTime = value;
	}

	// 获取定时调用refresh函数的时间
	public int getRefreshByTime()
	{
		return refreshByTime;
	}

	// 在当前路由的form中按返回键是否关闭form
	protected void setBackKeyClose(boolean value)
	{
		this.backKeyClose = value;
	}

	// 在当前路由的form中按返回键是否关闭form
	protected boolean getBackKeyClose()
	{
		return this.backKeyClose;
	}

	// ///////////////Form接口///////////////////
	protected int getFormLevel()
	{
		// Stays -1 until setFormLevel is called; the show, close and body-view methods all use it
		// as this form's key.
		return _formlevel;
	}

	protected void setFormLevel(int level)
	{
		_formlevel = level;
	}

	// 显示当前的form窗口
	protected void showForm(LFView form, int level)
	{
		try
		{
			// A null form or a negative level returns silently, and any exception thrown by the
			// framework is swallowed.
			if (null == form)
				return;
			if (level < 0)
				return;

			FrameworkManager.getInstance().showForm(this.context, form, level);
		}
		catch (Exception ex)
		{
		}
	}

	// 显示当前的form窗口
	protected void showForm(LFView form)
	{
		try
		{
			if (null == form)
				return;

			// Opens the new form one level up (for example, from level 2 to level 3). It also
			// clears childFormLevel, so a later closeChildForm does nothing.
			this.childFormLevel = -1;
			FrameworkManager.getInstance().showForm(this.context, form, _formlevel + 1);
		}
		catch (Exception ex)
		{
		}
	}

	// 显示当前的form窗口
	protected void showForm(LFView form, boolean backKeyClose)
	{
		if (null == form)
			return;
		try
		{
			this.childFormLevel = -1;
			// The flag is written to the new form before it is shown, so the form already has it
			// when the framework handles it.
			form.setBackKeyClose(backKeyClose);
			FrameworkManager.getInstance().showForm(this.context, form, _formlevel + 1);
		}
		catch (Exception ex)
		{
		}
	}

	// 显示当前的子form窗口(form子窗口是指在当前主窗口之上的窗口)
	protected int showChildForm(LFView childForm)
	{
		if (null == childForm)
			return -1;
		try
		{
			// Records the child's level before showing it; for example, at level 1 the child opens
			// at level 2 and 2 is returned. If the show throws, the method returns -1 but
			// childFormLevel keeps the new value.
			this.childFormLevel = _formlevel + 1;
			childForm.setChildView(true);
			FrameworkManager.getInstance().showForm(this.context, childForm, _formlevel + 1);
			return this.childFormLevel;
		}
		catch (Exception ex)
		{
		}
		return -1;
	}

	// 显示当前的form窗口
	protected void showForm(LFView form, int level, boolean backKeyClose)
	{
		// Unlike the other overloads, this one has no try block, so exceptions from the framework
		// reach the caller.
		if (null == form)
			return;
		if (level < 0)
			return;

		this.childFormLevel = -1;
		form.setBackKeyClose(backKeyClose);
		FrameworkManager.getInstance().showForm(this.context, form, level);
	}

	// 关闭子窗口(form子窗口是指在当前主窗口之上的窗口)
	protected void closeChildForm()
	{
		// Does nothing unless showChildForm recorded a level; this overload always closes with
		// animation.
		if (-1 != this.childFormLevel)
		{
			FrameworkManager.getInstance().closeForm(this.childFormLevel, true);
		}
	}

	// 关闭子窗口(form子窗口是指在当前主窗口之上的窗口)
	protected void closeChildForm(boolean isanimation)
	{
		if (-1 != this.childFormLevel)
		{
			FrameworkManager.getInstance().closeForm(this.childFormLevel, isanimation);
		}
	}

	// 窗口关闭动画执行完毕
	protected void onCloseFinish()
	{
		// Reports the "FormClose" event with this form's level to the listener set through
		// setListener.
		if (listener != null)
		{
			listener.onListener("FormClose", _formlevel);
			return;
		}
	}

	// 关闭当前form窗口
	protected void closeForm()
	{
		// Closes the form at this view's own level, so it depends on setFormLevel having been
		// called.
		FrameworkManager.getInstance().closeForm(_formlevel, true);
	}

	// 关闭当前form窗口
	protected void closeForm(boolean isanimation)
	{
		FrameworkManager.getInstance().closeForm(_formlevel, isanimation);
	}

	// 关闭所有的form窗口(回到主界面)
	protected void closeAllForm()
	{
		FrameworkManager.getInstance().closeAllForm();
	}

	// 设置当前form窗口是否显示
	protected void setFormVisible(boolean isvisible)
	{
		FrameworkManager.getInstance().setFormVisible(_formlevel, isvisible);
	}

	// 添加消息监听器
	protected void addILSMsgListener(ILSMsgListener listener)
	{
		// ILS listeners are registered globally with FrameworkManager, unlike ILF listeners, which
		// are kept per view.
		FrameworkManager.getInstance().addILSMsgListener(listener);
	}

	// 删除消息监听器
	protected void removeILSMsgListener(ILSMsgListener listener)
	{
		FrameworkManager.getInstance().removeILSMsgListener(listener);
	}

	// 发送消息
	protected void LSMsgCall(int MsgID, Object... values)
	{
		FrameworkManager.getInstance().LSMsgCall(MsgID, values);
	}

	// 添加消息监听器
	public void addILFMsgListener(ILFMsgListener listener)
	{
		// Checks for duplicates by reference, so the same object is added at most once. A null can
		// also be added once, and LFMsgCall skips it.
		if (msgListeners != null)
		{
			for (int i = 0; i < msgListeners.size(); i++)
			{
				ILFMsgListener item = msgListeners.get(i);
				if (item == listener)
					return;
			}
			msgListeners.add(listener);
		}
	}

	// 删除消息监听器
	protected void removeILFMsgListener(ILFMsgListener listener)
	{
		if (msgListeners != null)
		{
			// Removes the first matching entry, compared with equals.
			msgListeners.remove(listener);
		}
	}

	// 发送消息
	// 依次调用消息监听器；对于-10和-11消息，若某个监听器返回非空且不为true的结果，则中断调用并返回该结果
	// 子界面收到-10消息时，再以-11消息调用上一级窗口的消息监听器
	public Object LFMsgCall(int MsgID, Object... values)
	{
		try
		{
			if (msgListeners != null)
			{
				for (int i = 0; i < msgListeners.size(); i++)
				{
					ILFMsgListener item = msgListeners.get(i);
					if (item == null)
						continue;

					// For close messages, each listener's result decides whether the close may
					// continue.
					if (GlobalEventCode.FormClose == MsgID || GlobalEventCode.ChildFormClose == MsgID)
					{
						Object result = null;
						try
						{
							// A listener that throws is treated like one that returned null.
							result = item.onLFMsg(MsgID, values);
						}
						catch (Exception ex)
						{
						}
						if (result == null)
							continue;

						// Boolean.valueOf is true only for the text "true", ignoring case. So
						// Boolean.TRUE or "TRUE" lets the close continue, while Boolean.FALSE,
						// "no" or any other object stops the loop and is returned.
						boolean flag = Boolean.valueOf(result.toString());
						if (flag)
							continue;

						return result;
					}

					// For any other message, listener results are ignored.
					item.onLFMsg(MsgID, values);
				}
			}
			// This is reached only when no listener blocked the close.
			if (this.childView == true && GlobalEventCode.FormClose == MsgID)
			{
				// The parent is the form one level below; for example, a child at level 3 asks the
				// view of form 2.
				Form pForm = FrameworkManager.getInstance().getForm(_formlevel - 1);
				if (null == pForm)
					return null;

				LFView pLv = pForm.getLFView();
				if (null == pLv)
					return null;

				// Passes this child view as the only value, so the parent's listeners can tell
				// which child is closing.
				Object result = pLv.LFMsgCall(GlobalEventCode.ChildFormClose, this);
				if (result == null)
					return null;

				// A parent result of true, or one whose text is "true", becomes null, meaning the
				// close is not blocked.
				boolean flag = Boolean.valueOf(result.toString());
				if (flag)
					return null;

				return result;
			}
		}
		catch (Exception ex)
		{
		}
		// For -10 and -11 a listener that throws is passed over like a null result, and the
		// rest are still asked. For other messages an exception ends the loop and yields null.
		return null;
	}

	// ////////////////////////////View接口:Start//////////////////////////////////
	// 返回当前form主要显示的内容view
	protected LinearLayout getBodyView()
	{
		// Looks up the body layout for this view's form level.
		return FrameworkManager.getInstance().getFormBodyView(_formlevel);
	}

	// 返回标题按钮内容view
	protected LinearLayout getTitlebuttonContentView()
	{
		return FrameworkManager.getInstance().getFormTitlebuttonContentView(_formlevel);
	}

	// 显示或隐藏Switch按钮
	protected void setShowSwitchButton(boolean isShow)
	{
		FrameworkManager.getInstance().setFormShowSwitchButton(_formlevel, isShow);
	}

	// 获取当前屏幕的分辨率对应的density
	protected float getDensity()
	{
		// Drives every dp-to-px conversion in this class, including the dockEdgeDistance default.
		return FrameworkManager.getInstance().getDensity();
	}

	// 获取当前屏幕的宽度
	protected int getWinWidth()
	{
		return FrameworkManager.getInstance().getWinwidth();
	}

	// 获取当前屏幕的高度
	protected int getWinHeight()
	{
		return FrameworkManager.getInstance().getWinheight();
	}

	// 支持移动控件
	protected void moveTo(MotionEvent e)
	{
		// Touch events are forwarded only when a move listener has been set.
		if (null != formMoveListener)
		{
			formMoveListener.onMove(e);
		}
	}

	// 移动form窗口
	protected void moveForm(int x, int y)
	{

	}

	// 发送短信
	protected void sendMessage(String address, String sc, boolean isForward)
	{
	}

	// 拨打电话
	protected void callPhone(String phoneNumber)
	{
	}

	// 调转到Camera
	protected void callCamera()
	{
	}

	// ////////////////////////////View接口:End//////////////////////////////////
	// 清除所有缓存
	protected void cleanCache()
	{
		FrameworkManager.getInstance().cleanCache(this.context);
	}

	/**
	 * 判断是否具备Sim卡
	 * */
	protected boolean hasSimCard()
	{
		return FrameworkManager.getInstance().hasSimCard(this.context);
	}

	/**
	 * userName and writeOrDel are passed through unchanged; FrameworkManager decides what
	 * writeOrDel means.
	 */
	public void setLockPassword(String userName, int writeOrDel)
	{
		FrameworkManager.getInstance().setLockPassword(this.context, userName, writeOrDel);
	}

	public void setAutoLogin(String userName, int writeOrDel)
	{
		FrameworkManager.getInstance().setAutoLogin(this.context, userName, writeOrDel);
	}

	public int getAutoLogin(String userName)
	{
		return FrameworkManager.getInstance().getAutoLogin(this.context, userName);
	}

	public int getLockPassword(String userName)
	{
		return FrameworkManager.getInstance().getLockPassword(this.context, userName);
	}

	/**
	 * This listener is read by onCloseFinish.
	 */
	@Override
	public void setListener(IListener listener)
	{
		this.listener = listener;
	}

	public void setFormMoveListener(IFormMoveListener listener)
	{
		this.formMoveListener = listener;
	}

	public void setFormDockListener(IFormDockListener listener)
	{
		this.formDockListener = listener;
	}

	public IFormDockListener getFormDockListener()
	{
		return this.formDockListener;
	}

	// 获取需要显示的窗口Form属性集合
	public abstract FormParameter getFormParameter();

	// 基础窗口初始化
	public abstract void init();

	// 返回窗口显示的View
	public abstract View getView();

	// 相关参数传递(bean为需要传递的参数数据集合)
	@Override
	public void setParameter(EntityBean bean)
	{

	}

	// 调用方法的接口(methodName为方法名；values不定参数集合)
	@Override
	public void invokeMethod(String methodName, Object... values)
	{

	}

	// 刷新
	@Override
	public abstract void refresh();

	// 定时调用
	public abstract void refreshByTime();
}
