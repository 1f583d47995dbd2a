package com.quarador.android.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quarador.android.FormParameter;
import com.quarador.android.GlobalEventCode;
import com.quarador.android.ILSMsgListener;
import com.quarador.android.LFView;

/**
 * 新手指引窗口.
 * 
 */
public class LGuiderForm extends LFView implements ILSMsgListener
                                                 , LGuiderView.ILGuiderViewListener
{
    /**
     * Every public setter and getter in this form forwards to this view, and the form stores none
     * of those values itself. The view is created in the constructor, so each call reaches it.
     */
    private LGuiderView view = null;
    private LGuiderFormListener listener = null;

    /**
     * Builds a modal, topmost guide form. Outside clicks and the back key do not close it, so it
     * normally ends only through the view's finish or close callbacks.
     */
    public LGuiderForm(Context context)
    {
        super(context);
        setModalFrom(true);
        setTopFrom(true);
        setCloseFormOnOutsideClick(false);
        // The back key stays disabled here. setDebug is the only method in this form that turns it
        // on again.
        setBackKeyClose(false);
        // Registers this form for messages so that onLSMsg receives them. Message -10 is the only
        // one acted on.
        addILSMsgListener(this);
        this.view = new LGuiderView(context);
        if (this.view != null)
        {
            // The form listens to its own view. This lets onLGuiderViewFinish and
            // onLGuiderViewClose close the form when the guide ends.
            this.view.setListener(this);
        }
    }

    /**
     * 设置开始延时.
     * 
     * @param time
     *            延时时间
     */
    public void setStartDelay(long time)
    {
        if (this.view != null)
        {
            this.view.setStartDelay(time);
        }
    }

    /**
     * 设置开始延时.
     * 
     * @param index
     *            指引步骤序号
     * @param time
     *            延时时间
     */
    public void setStartDelay(int index, long time)
    {
        if (this.view != null)
        {
            this.view.setStartDelay(index, time);
        }
    }

    /**
     * 设置开始动画时间.
     * 
     * @param time
     *            指引窗口显现动画执行的时间
     */
    public void setStartDuration(long time)
    {
        if (this.view != null)
        {
            this.view.setStartDuration(time);
        }
    }

    /**
     * 设置开始动画时间.
     * 
     * @param index
     *            指引步骤序号
     * @param time
     *            指引窗口显现动画执行的时间
     */
    public void setStartDuration(int index, long time)
    {
        if (this.view != null)
        {
            this.view.setStartDuration(index, time);
        }
    }

    /**
     * 设置结束动画时间.
     * 
     * @param time
     *            指引窗口结束动画执行的时间
     */
    public void setStopDuration(long time)
    {
        if (this.view != null)
        {
            this.view.setStopDuration(time);
        }
    }

    /**
     * 设置结束动画时间.
     * 
     * @param index
     *            指引步骤序号
     * @param time
     *            指引窗口结束动画执行的时间
     */
    public void setStopDuration(int index, long time)
    {
        if (this.view != null)
        {
            this.view.setStopDuration(index, time);
        }
    }

    /**
     * 设置标题文本是否可视化.
     * 
     * @param value
     *            true可视化,false不可视化
     */
    public void setTitleVisible(boolean value)
    {
        if (this.view != null)
        {
            this.view.setTitleVisible(value);
        }
    }

    /**
     * 设置标题文本是否可视化.
     * 
     * @param index
     *            指引步骤序号
     * @param value
     *            true可视化,false不可视化
     */
    public void setTitleVisible(int index, boolean value)
    {
        if (this.view != null)
        {
            this.view.setTitleVisible(index, value);
        }
    }

    /**
     * 设置标题下划线是否可视化.
     * 
     * @param value
     *            true可视化,false不可视化
     */
    public void setTitleLineVisible(boolean value)
    {
        if (this.view != null)
        {
            this.view.setTitleLineVisible(value);
        }
    }

    /**
     * 设置标题文本.
     * 
     * @param text
     *            文本
     */
    public void setTitle(String text)
    {
        if (this.view != null)
        {
            this.view.setTitle(text);
        }
    }

    /**
     * 设置标题文本.
     * 
     * @param index
     *            指引步骤序号
     * @param text
     *            文本
     */
    public void setTitle(int index, String text)
    {
        if (this.view != null)
        {
            this.view.setTitle(index, text);
        }
    }

    /**
     * 设置标题显示方式.
     * 
     * @param gravity
     *            显示方式
     */
    public void setTitleGravity(int gravity)
    {
        if (this.view != null)
        {
            this.view.setTitleGravity(gravity);
        }
    }

    /**
     * 设置标题显示方式.
     * 
     * @param index
     *            指引步骤序号
     * @param gravity
     *            显示方式
     */
    public void setTitleGravity(int index, int gravity)
    {
        if (this.view != null)
        {
            this.view.setTitleGravity(index, gravity);
        }
    }

    /**
     * 设置标题文本的间隔距离.
     * 
     * @param left
     *            左边间隔
     * @param top
     *            上边间隔
     * @param right
     *            右边间隔
     * @param bottom
     *            底部间隔
     */
    public void setTitlePadding(float left, float top, float right, float bottom)
    {
        if (this.view != null)
        {
            this.view.setTitlePadding(left, top, right, bottom);
        }
    }

    /**
     * 设置标题文本大小.
     * 
     * @param size
     *            文本大小
     */
    public void setTitleTextSize(float size)
    {
        if (this.view != null)
        {
            this.view.setTitleTextSize(size);
        }
    }

    /**
     * 设置标题文本颜色.
     * 
     * @param color
     *            颜色
     */
    public void setTitleTextColor(int color)
    {
        if (this.view != null)
        {
            this.view.setTitleTextColor(color);
        }
    }

    /**
     * 设置文本间隔距离.
     * 
     * @param left
     *            左边间隔
     * @param top
     *            上边间隔
     * @param right
     *            右边间隔
     * @param bottom
     *            底部间隔
     */
    public void setTextPadding(float left, float top, float right, float bottom)
    {
        if (this.view != null)
        {
            this.view.setTextPadding(left, top, right, bottom);
        }
    }

    /**
     * 设置文本大小.
     * 
     * @param size
     *            文本大小
     */
    public void setTextSize(float size)
    {
        if (this.view != null)
        {
            this.view.setTextSize(size);
        }
    }

    /**
     * 设置文本颜色.
     * 
     * @param color
     *            文本颜色
     */
    public void setTextColor(int color)
    {
        if (this.view != null)
        {
            this.view.setTextColor(color);
        }
    }

    /**
     * 设置窗口显示位置.
     * 
     * @param x
     *            x轴中心点
     * @param y
     *            y轴中心点
     */
    public void setLocation(float x, float y)
    {
        if (this.view != null)
        {
            this.view.setLocation(x, y);
        }
    }
    
    /**
     * 设置窗口显示位置.
     * 
     * @param index
     *            指引步骤序号
     * @param x
     *            x轴中心点
     * @param y
     *            y轴中心点
     */
    public void setLocation(int index, float x, float y)
    {
        if (this.view != null)
        {
            this.view.setLocation(index, x, y);
        }
    }
    
    /**
     * 设置窗口显示位置.
     * 
     * @param index
     *            指引步骤序号
     * @param group
     *            需要被定位的容器
     * @param tag
     *            需要被定位的控件标记文本
     * @param spread
     *            扩散像素
     * @param x
     *            x轴中心点缩进距离
     * @param y
     *            y轴中间点缩进距离
     */
    public void setLocation(int index, ViewGroup group, String tag, int spread, float x, float y)
    {
        // The step is positioned by finding the control marked with tag inside group. The spread,
        // x and y values are passed to the view unchanged.
        if (this.view != null)
        {
            this.view.setLocation(index, group, tag, spread, x, y);
        }
    }
	
    /**
     * 设置窗口圆半径.
     * 
     * @param value
     *            半径
     */
    public void setCircleRadius(float value)
    {
        if (this.view != null)
        {
            this.view.setCircleRadius(value);
        }
    }
    
    /**
     * 设置窗口圆半径.
     * 
     * @param index
     *            指引步骤序号
     * @param value
     *            半径
     */
    public void setCircleRadius(int index, float value)
    {
        if (this.view != null)
        {
            this.view.setCircleRadius(index, value);
        }
    }
    
    /**
     * 设置圆窗口缩进距离.
     * 
     * @param index
     *            指引步骤序号
     * @param x
     *            x轴中心点缩进距离
     * @param y
     *            y轴中间点缩进距离
     */
    public void setCircleIndent(int index, float x, float y)
    {
        if (this.view != null)
        {
            this.view.setCircleIndent(index, x, y);
        }
    }
	
    /**
     * 设置圆窗口箭头显示位置.
     * 
     * @param position
     *            箭头显示位置
     */
    public void setArrowPosition(LGuiderView.ArrowPosition position)
    {
        if (this.view != null)
        {
            this.view.setArrowPosition(position);
        }
    }
    
    /**
     * 设置圆窗口箭头显示位置.
     * 
     * @param index
     *            指引步骤序号
     * @param position
     *            箭头显示位置
     */
    public void setArrowPosition(int index, LGuiderView.ArrowPosition position)
    {
        if (this.view != null)
        {
            this.view.setArrowPosition(index, position);
        }
    }
	
    /**
     * 设置箭头定位缩进距离.
     * 
     * @param value
     *            定位缩进距离
     */
    public void setArrowLocationIndent(float value)
    {
        if (this.view != null)
        {
            this.view.setArrowLocationIndent(value);
        }
    }
    
    /**
     * 设置箭头定位缩进距离.
     * 
     * @param index
     *            指引步骤序号
     * @param value
     *            定位缩进距离
     */
    public void setArrowLocationIndent(int index, float value)
    {
        if (this.view != null)
        {
            this.view.setArrowLocationIndent(index, value);
        }
    }
	
    /**
     * 设置箭头缩进距离.
     * 
     * @param value
     *            缩进距离
     */
    public void setArrowIndent(float value)
    {
        if (this.view != null)
        {
            this.view.setArrowIndent(value);
        }
    }

    /**
     * 设置箭头缩进距离.
     * 
     * @param index
     *            指引步骤序号
     * @param value
     *            缩进距离
     */
    public void setArrowIndent(int index, float value)
    {
        if (this.view != null)
        {
            this.view.setArrowIndent(index, value);
        }
    }
	
    /**
     * 设置箭头宽度.
     * 
     * @param value
     *            箭头宽度
     */
    public void setArrowWidth(float value)
    {
        if (this.view != null)
        {
            this.view.setArrowWidth(value);
        }
    }
    
    /**
     * 设置箭头宽度.
     * 
     * @param index
     *            指引步骤序号
     * @param value
     *            箭头宽度
     */
    public void setArrowWidth(int index, float value)
    {
        if (this.view != null)
        {
            this.view.setArrowWidth(index, value);
        }
    }
	
    /**
     * 设置箭头高度.
     * 
     * @param value
     *            箭头高度
     */
    public void setArrowHeight(float value)
    {
        if (this.view != null)
        {
            this.view.setArrowHeight(value);
        }
    }
    
    /**
     * 设置箭头高度.
     * 
     * @param index
     *            指引步骤序号
     * @param value
     *            箭头高度
     */
    public void setArrowHeight(int index, float value)
    {
        if (this.view != null)
        {
            this.view.setArrowHeight(index, value);
        }
    }
	
    /**
     * 设置下一步可视化显示.
     * 
     * @param value
     *            true可视化,false不可视化
     */
    public void setConfirmVisible(boolean value)
    {
        if (this.view != null)
        {
            this.view.setConfirmVisible(value);
        }
    }

    /**
     * 设置下一步按钮文本.
     * 
     * @param text
     *            文本
     */
    public void setConfirmText(String text)
    {
        if (this.view != null)
        {
            this.view.setConfirmText(text);
        }
    }

    /**
     * 设置下一步按钮文本大小.
     * 
     * @param size
     *            大小
     */
    public void setConfirmTextSize(float size)
    {
        if (this.view != null)
        {
            this.view.setConfirmTextSize(size);
        }
    }

    /**
     * 设置下一步按钮文本颜色.
     * 
     * @param color
     *            颜色
     */
    public void setConfirmTextColor(int color)
    {
        if (this.view != null)
        {
            this.view.setConfirmTextColor(color);
        }
    }

    /**
     * 设置下一步按钮边框宽度.
     * 
     * @param width
     *            宽度
     */
    public void setConfirmStrokewidth(float width)
    {
        if (this.view != null)
        {
            this.view.setConfirmStrokewidth(width);
        }
    }

    /**
     * 设置下一步按钮边框颜色.
     * 
     * @param color
     *            颜色
     */
    public void setConfirmBordercolor(int color)
    {
        if (this.view != null)
        {
            this.view.setConfirmBordercolor(color);
        }
    }

    /**
     * 设置下一步按钮与文本及边界框的间隔距离.
     * 
     * @param left
     *            左边间隔
     * @param top
     *            上边间隔
     * @param right
     *            右边间隔
     * @param bottom
     *            底部间隔
     */
    public void setConfirmPadding(float left, float top, float right, float bottom)
    {
        if (this.view != null)
        {
            this.view.setConfirmPadding(left, top, right, bottom);
        }
    }

    /**
     * 是否显示调试信息.
     * 
     * @param value
     *            true显现,false隐藏
     */
    public void setDebug(boolean value)
    {
    	// Debug mode also makes the back key close the form, so a guide can be left while testing.
    	// Passing false restores the constructor's setting.
    	setBackKeyClose(value);
        if (this.view != null)
        {
            this.view.setDebug(value);
        }
    }

    /**
     * 是否显示调试信息.
     * 
     * @return
     *            true显现,false隐藏
     */
    public boolean getDebug()
    {
        if (this.view != null)
        {
            return this.view.getDebug();
        }
        // Reports false when there is no view.
        return false;
    }
    
    /**
     * 设置指引窗口步骤显示顺序.
     * 
     * @param step
     *            步骤序号(第一步,第二步...)
     */
    public void setStep(int step)
    {
        // Chooses which step the view shows. Steps are numbered in order: first step, second step,
        // and so on.
        if (this.view != null)
        {
            this.view.setStep(step);
        }
    }
    
    /**
     * 设置指引窗口是否自动步进.
     * 
     * @param value
     *            true自动步进,
     *            false需要手动步进
     */
    public void setAutoStep(boolean value)
    {
        if (this.view != null)
        {
            this.view.setAutoStep(value);
        }
    }
    
    /**
     * 设置指引窗口是否自动退出.
     * 
     * @param value
     *            true自动退出,
     *            false需要手动退出
     */
    public void setAutoExit(boolean value)
    {
        if (this.view != null)
        {
            this.view.setAutoExit(value);
        }
    }
    
    /**
     * 设置指引窗口自动退出时间.
     * 
     * @param value
     *            自动退出时间
     */
    public void setAutoExitDelay(long value)
    {
        if (this.view != null)
        {
            this.view.setAutoExitDelay(value);
        }
    }
    
    /**
     * 重置数据.
     */
    public void reset()
    {
        // Only the view's data is reset. The listener and the form settings made in the
        // constructor are kept.
        if (this.view != null)
        {
            this.view.reset();
        }
    }
	
    /**
     * 设置文本.
     * 
     * @param text
     *            文本
     */
    public void setText(String text)
    {
        if (this.view != null)
        {
            this.view.setText(text);
        }
    }

    /**
     * 添加文本.
     * 
     * @param text
     *            文本
     */
    public void addText(String text)
    {
        if (this.view != null)
        {
            this.view.addText(text);
        }
    }

    /**
     * 添加文本.
     * 
     * @param text
     *            文本
     * @param size
     *            文本尺寸
     * @param color
     *            文本颜色
     */
    public void addText(String text, float size, int color)
    {
        if (this.view != null)
        {
            this.view.addText(text, size, color);
        }
    }

    /**
     * 添加文本.
     * 
     * @param index
     *            序号
     * @param text
     *            文本
     */
    public void addText(int index, String text)
    {
        if (this.view != null)
        {
            this.view.addText(index, text);
        }
    }

    /**
     * 添加文本.
     * 
     * @param index
     *            序号
     * @param text
     *            文本
     * @param size
     *            文本尺寸
     * @param color
     *            文本颜色
     */
    public void addText(int index, String text, float size, int color)
    {
        if (this.view != null)
        {
            this.view.addText(index, text, size, color);
        }
    }

    /**
     * 设置名字.
     * 
     * @param name
     *            名字
     */
    @Override
    public void setName(String name)
    {
        if (this.view != null)
        {
            this.view.setName(name);
        }
    }

    /**
     * 设置窗口宽度.
     * 
     * @param value 
     *            像素尺寸
     */
    public void setWidth(float value)
    {
        // Forwards to setWinWidth, so this sets the guide window's width in pixels. It does not
        // change the size of the form's view.
        if (this.view != null)
        {
            this.view.setWinWidth(value);
        }
    }

    /**
     * 获取窗口宽度.
     * 
     * @return
     *        像素尺寸
     */
    public float getWidth()
    {
        if (this.view != null)
        {
            return this.view.getWinWidth();
        }
        // Returns 0 when there is no view.
        return 0;
    }
    
    /**
     * 设置窗口宽度.
     * 
     * @param index
     *            序号
     * @param value 
     *            设置值
     */
    public void setWidth(int index, float value)
    {
        // The index selects one guide step. Only that step's window width is set.
        if (this.view != null)
        {
            this.view.setWinWidth(index, value);
        }
    }
    
    /**
     * 获取窗口宽度.
     * 
     * @param index
     *            序号
     * @return
     *        像素尺寸
     */
    public float getWidth(int index)
    {
        if (this.view != null)
        {
            return this.view.getWinWidth(index);
        }
        return 0;
    }
    
    /**
     * 获取窗口高度.
     * 
     * @return
     *        像素尺寸
     */
    public float getHeight()
    {
        if (this.view != null)
        {
            return this.view.getWinHeight();
        }
        // Returns 0 when there is no view. The height can be read but is not set through this
        // form.
        return 0;
    }
    
    /**
     * 获取窗口高度.
     * 
     * @param index
     *            序号
     * @return
     *        像素尺寸
     */
    public float getHeight(int index)
    {
        if (this.view != null)
        {
            return this.view.getWinHeight(index);
        }
        return 0;
    }
	
    /**
     * 设置自定义事件监听机制.
     * 
     * @param listener
     * 			监听机制
     */
    public void setListener(LGuiderFormListener listener)
    {
        // The listener may be null. In that case a finished guide still closes the form, but no
        // one is told.
        this.listener = listener;
    }

    /**
     * Nothing needs setting up here, because all state lives in the view created by the
     * constructor.
     */
    @Override
    public void init()
    {
    }

    /**
     * Timed refresh is not used by this form.
     */
    @Override
    public void refreshByTime()
    {
    }

    @Override
    public FormParameter getFormParameter()
    {
        // Asks for a form that fills its parent in both directions, with alpha set to 0. If
        // building the parameters throws, null is returned instead of the exception.
        try
        {
            FormParameter res = new FormParameter();
            res.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            res.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            res.setAlpha(0);
            return res;
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    @Override
    public void refresh()
    {
        if (this.view != null)
        {
            // Only the view is refreshed. The form keeps no state of its own to redraw.
            this.view.refresh();
        }
    }

    @Override
    public View getView()
    {
        // This view is the form's whole content. Its size comes from getFormParameter.
        return this.view;
    }

	@Override
	public void onLGuiderViewFinish(String winname, boolean success) 
	{
		// The form is closed before the listener is told. A listener that inspects or reopens the
		// form therefore runs after closeForm(true) has been called.
		closeForm(true);
		if (this.listener != null)
		{
			this.listener.onLGuiderFormFinish(winname, success);
		}
	}

	/**
	 * This path closes the form without calling the listener. Only onLGuiderViewFinish reports an
	 * outcome.
	 */
	@Override
	public void onLGuiderViewClose() 
	{
		closeForm(true);
	}
    
    /**
     * 当有消息传递调用此接口.
     * 
     * @param msgID
     *            消息ID
     * @param msgContounts
     *            消息体参数
     * @return 
     *            回执对象,无回执为null
     */
    @Override
    public <T> Object onLSMsg(int msgID, T... msgContounts)
    {
        // msgContounts is never read. Only the message ID decides what happens.
        switch (msgID)
        {
            // Message -10 stops the view's guide and does not close the form. All other message
            // IDs are ignored, and the method returns null for every message.
            case GlobalEventCode.FormClose:
                if (this.view != null)
                {
                    this.view.stop();
                }
                break;
        }
		return null;
    }

    /**
     * 新手指引窗口接口.
     */
    public interface LGuiderFormListener
    {

        /**
         * 指引完成事件.
         * 
         * @param winname
         *            窗口名字
         * @param finished
         *            true完成,false未完成
         */
        public void onLGuiderFormFinish(String winname, boolean finished);

    }

}
