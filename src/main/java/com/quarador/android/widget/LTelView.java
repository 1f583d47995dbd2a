/*
 * A custom view that draws a vertical list of text rows inside a rounded, bordered box whose width
 * is fixed at 280 density units. Rows come from addItem and are kept in order in items. refresh
 * recomputes the height from the row count, then posts a message whose handler requests a new
 * layout, and onMeasure reports the computed size. A tap is mapped back to a row index from its y
 * position, and that row's id, text and data go to the listener.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 电话选择按钮：（打电话，发短信，发邮件）。
 *
 */
public class LTelView extends View implements Handler.Callback
{
	private Paint paint = null;
	private TextPaint textPaint = null;
	private RectF rect = null;
	private float density = 1.0f;
	private float viewWidth = 0;
	private float viewHeight = 0;
	private float padding = 0;
	private float itemPadding = 0;
	private float itemHeight = 0;
	private float lineWidth = 0;
	private float borderWidth = 0;
	private float cornerRadius = 0;
	private float textSize = 0;
	private float textHeight = 0;
	/**
	 * Offset added to a row's centre y to get the text baseline that centres the glyph box; with
	 * top -20 and bottom 5 it is 25/2 - 5 = 7.5.
	 */
	private float baseline = 0;
	private float downX = 0.0f;
	private float downY = 0.0f;
	private int textColor = 0;
	private int backgroundColor = 0;
	private int borderColor = 0;
	private int dividerColor = 0;
	/**
	 * Row order here is both the drawing order and the index that findItemAt returns.
	 */
	private final List<ListItem<?>> items = new ArrayList<ListItem<?>>();
	/**
	 * Built on the Looper of the thread that constructs the view, so requestLayout runs there.
	 */
	private final Handler handler = new Handler(this);
	private ILPhoneViewListener listener = null;
	
	public LTelView(Context context){
		super(context);
		init();
		initFontMetrics();
	}
	
	private void init(){
		try {
			density = FrameworkManager.getInstance().getDensity();
			viewWidth = 280 * density;
			padding = 10 * density;
			itemPadding = 15 * density;
			borderWidth = 0.8f * density;
			cornerRadius = 2 * density;
			textSize = UIManager.getInstance().FontSize16 * density;
			lineWidth = 0.4f * density;
			backgroundColor = Color.WHITE;
			borderColor = Color.parseColor("#EBEBEB");
			textColor = Color.parseColor("#333333");
			dividerColor = Color.parseColor("#EBEBEB");
			textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			rect = new RectF();
		} catch (Exception e) {
		}
	}
	
	private void initFontMetrics(){
		try {
			if(textPaint != null){
				textPaint.setTextSize(textSize);
				Paint.FontMetrics fm = textPaint.getFontMetrics();
				if(fm != null){
					// With the example metrics, the glyph box runs from baseline-20 to baseline+5,
					// which is centre-12.5 to centre+12.5.
					baseline = ((fm.bottom - fm.top) / 2.0f) - fm.bottom;
					textHeight = (float)Math.ceil(fm.descent - fm.ascent);
				}
			}
		} catch (Exception e) {
		}
	}
	
	private void computeLayout(){
		// With density 2, itemPadding is 30; if textHeight is 40, itemHeight is 100, and three
		// rows with padding 20 give viewHeight 40 + 300 = 340.
		itemHeight = itemPadding * 2 + textHeight;
		viewHeight = padding * 2 + items.size() * itemHeight;
	}
	
	/**
	 * 清除所有子项。
	 */
	public void clear(){
		// The height is not recomputed here; it changes only on the next refresh.
		items.clear();
	}
	
	/**
	 * 返回子项个数。
	 * @return
	 */
	public int getCount(){
		return items.size();
	}
	
	/**
	 * 添加子项。
	 * @param id
	 * @param text
	 * @param data
	 */
	public<T> void addItem(int id, String text, T data) {
		try {
			// Null or empty text is dropped, so the row index can differ from the order of addItem
			// calls; the id travels with the row instead.
			if(!TextUtils.isEmpty(text)){
				items.add(new ListItem<T>(id, text, data));
			}
		} catch (Exception e) {
		}
	}
	
	public void refresh(){
		computeLayout();
		// onMeasure reads viewHeight, so until refresh runs the view measures 0 high.
		handler.sendEmptyMessage(0);
	}
	
	/**
	 * 设置自定义点击事件的监听器。
	 * @param listener
	 */
	public void setListener(ILPhoneViewListener listener){
		this.listener = listener;
	}
	
	private void drawBackground(Canvas canvas){
		try {
			if(canvas != null && paint != null && rect != null){
				paint.setColor(backgroundColor);
				paint.setStyle(Paint.Style.FILL);
				rect.set(0, 0, canvas.getWidth(), canvas.getHeight());
				canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
			}
		} catch (Exception e) {
		}
	}
	
	private void drawBorder(Canvas canvas){
		try {
			if(canvas != null && paint != null && rect != null){
				paint.setColor(borderColor);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(borderWidth);
				// Insetting by half the stroke keeps the whole border line inside the canvas.
				rect.set(borderWidth / 2, borderWidth / 2, canvas.getWidth() - borderWidth / 2, canvas.getHeight() - borderWidth / 2);
				canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
			}
		} catch (Exception e) {
		}
	}
	
	private void drawItems(Canvas canvas){
		try {
			if(items != null && items.size() > 0 && canvas != null && 
					textPaint != null && paint != null){
				textPaint.setColor(textColor);
				textPaint.setTextSize(textSize);
				paint.setColor(dividerColor);
				paint.setStrokeWidth(lineWidth);
				float y = padding;
				for(int i = 0; i < items.size(); i++){
					// Each row's text starts at the left padding, with its baseline at the row
					// centre plus the precomputed offset.
					canvas.drawText(items.get(i).text, padding, (y + itemHeight / 2.0f) + baseline, textPaint);
					// A divider is drawn at the bottom of every row, including the last, raised by
					// half its width so it stays within the row.
					canvas.drawLine(padding, y + itemHeight - lineWidth / 2, canvas.getWidth() - padding, y + itemHeight - lineWidth / 2, paint);
					y += itemHeight;
				}
			}
		} catch (Exception e) {
		}
	}
	
	private void notifyItemClick(int index){
		try {
			if(listener != null && index >= 0 && items != null && index < items.size()){
				ListItem<?> item = items.get(index);
				if(item != null){
					listener.onLPhoneViewClick(item.id, item.text, item.data);
				}
			}
		} catch (Exception e) {
		}
	}
	
	private int findItemAt(float x, float y){
		try {
			// Touches in the top or bottom padding match no row.
			if(items != null && items.size() > 0 && y > padding && y < viewHeight - padding){
				for(int i = 0; i < items.size(); i++){
					// items are drawn starting below the top padding
					float _startY = padding + itemHeight * i;
					// Bounds are strict: in the 340-high example, y = 150 gives row 1 (120 to
					// 220), but y = 120 exactly matches no row and returns -1, which
					// notifyItemClick ignores.
					if(y > _startY && y < _startY + itemHeight){
						return i;
					}
				}
			}
		} catch (Exception e) {
		}
		return -1;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event != null){
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				downX = event.getX();
				downY = event.getY();
			}else if(MotionEvent.ACTION_UP == event.getAction()){
				// A release counts as a tap only if it stays within the touch slop of the press on
				// both axes; a drag ends without a click.
				if(Math.abs(Math.abs(event.getX()) - Math.abs(downX)) <= 
						ViewConfiguration.get(getContext()).getScaledTouchSlop() &&
						Math.abs(Math.abs(event.getY()) - Math.abs(downY)) <= 
						ViewConfiguration.get(getContext()).getScaledTouchSlop()){
					notifyItemClick(findItemAt(event.getX(), event.getY()));
				}
			}
		}
		// Returning true for every event keeps the view receiving the ACTION_UP that follows its
		// ACTION_DOWN.
		return true;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The size from computeLayout replaces whatever the parent's measure specs allowed.
		setMeasuredDimension((int)viewWidth, (int)viewHeight);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		drawBackground(canvas);
		drawBorder(canvas);
		drawItems(canvas);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		try {
			if(msg != null && msg.what == 0){
				requestLayout();
			}
		} catch (Exception e) {
		}
		return true;
	}
	
	public static interface ILPhoneViewListener
	{
		<T> void onLPhoneViewClick(int id, String text, T data);
	}
	
	private class ListItem<T>
	{
		public int id;
		public String text;
		public T data;
		
		public ListItem(int id, String text, T data){
			this.id = id;
			this.text = text;
			this.data = data;
		}
	}
}
