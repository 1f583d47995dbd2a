/*
 * Draws a title bar entirely on its own canvas: a back icon at the left, a row of named buttons
 * laid out from the right edge, and a title that is either plain text or, when the type is 1, a
 * rounded input box with a cursor, placeholder tips and a clear control. onDraw places the back
 * icon, then the buttons (caching their widths), then the title, and onTouchEvent reuses those
 * cached widths and the same offsets to turn a tap into a back click, a button click, a clear, or
 * a keyboard show or hide. Typed text arrives through a custom input connection whose listener
 * appends to or trims one shared StringBuilder, which setTitle also overwrites. A layout listener
 * toggles the focus flag that decides whether the cursor or the tips are drawn.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.UIManager;
import com.quarador.android.icon.LBackIcon;

import java.util.ArrayList;
import java.util.List;

/**
 * Button views are measured, laid out and drawn by hand in onDraw and are not attached by this
 * view, so taps on them are resolved here by position.
 */
public class LFormTitleView extends View
{	
	/**
	 * Both callbacks fire only from onTouchEvent on a tap that stays within touch slop; the name
	 * passed is the one given to addButton.
	 */
	public interface ILFormTitleViewListener {
		public void onLFormTitleViewBackClick(View view);
		public void onLFormTitleViewButtonClick(View view,String name);
	}
	
	/**
	 * Insert and delete calls carry the new length, the new full text, the text before the edit
	 * and the inserted or removed part; onLFormTitleViewTextChanged follows each of them and also
	 * fires with null when the clear control empties the text.
	 */
	public interface ILFormTitleViewTextListener {
		public void onLFormTitleViewTextInsert(int count, String text, String text_def, String inserttext);
		public void onLFormTitleViewTextDelete(int count, String text, String text_def, String deletetext);
		public void onLFormTitleViewTextChanged(String text);
	}
	
	/**
	 * Routes input method traffic to a listener instead of an Editable: committed text goes to
	 * commitText and one specific key event to onDeleteText.
	 */
	protected class InputConnection extends BaseInputConnection {
		private IInputConnectionListener _listener = null;
		public InputConnection(View targetView, boolean fullEditor) {
			super(targetView, fullEditor);
		}
		
		public void setListener(IInputConnectionListener listener) {
			_listener = listener;
		}
		@Override
		public boolean commitText(CharSequence text, int newCursorPosition) {
			// Reports success even when no listener is set.
			if (_listener != null) _listener.commitText(text, newCursorPosition);
			return true;
		}
		
		@Override
		public boolean sendKeyEvent(KeyEvent event) {
			// Only the key code and action tested here trigger a deletion; the event still reaches
			// the base class either way.
			if((event.getKeyCode() == 67) && (event.getAction() == 1)) {
				if (_listener != null) _listener.onDeleteText();
			}
			return super.sendKeyEvent(event);
		}
	}
	
	/**
	 * Implemented in init; both methods change _tsb only while the title type is 1.
	 */
	public interface IInputConnectionListener {
		public void onDeleteText();
		public boolean commitText(CharSequence text, int newCursorPosition);
	}
	
	/**
	 * One title bar button keyed by name; if several of text, icon and view are set, onDraw draws
	 * text first, else the icon, else the view. width holds the drawn width measured in onDraw, 0
	 * meaning not yet measured, and onTouchEvent relies on it for hit testing.
	 */
	private class button {
		public String name = null;
        public String text = null;
        public Bitmap icon = null;
        public View view = null;
        public float width = 0.f;
        public boolean visible = true;
        public boolean enable = true;
	}
	
	/**
	 * Shared for background, box, cursor, clear mark and bitmaps, so each draw step sets style,
	 * color and stroke width before use.
	 */
	private Paint _paint = null;
	/**
	 * Shared by title, button and tips text; the size is set again before each use because
	 * initTextSize leaves it at the tips size.
	 */
	private TextPaint _textpaint = null;
	/**
	 * Reused first for icon button bounds, then for the title box within the same onDraw.
	 */
	private RectF _rectf = null;
	private Rect _rect = null;
	/**
	 * Drawn by hand and never attached; its measured size sets the back tap zone and the title's
	 * left offset.
	 */
	private LBackIcon _backicon = null;
	/**
	 * The single connection handed to every input method.
	 */
	private InputConnection _conn = null;
	private InputMethodManager _inputmanager = null;
	/**
	 * Scale factor applied to dp values in init and the float setters; setTitleTextWidth and
	 * setTitleTextHeight store their argument unscaled.
	 */
	private float _density = 1.f;
	
	//标题背景
	private int _backgroundcolor = 0;
	//标题布局类型(文本,输入)
	private int _titletexttype = 0;
	//标题布局位置
	private int _titletextgravity = Gravity.START;
	//标题宽度、高度
	private float _titletextwidth = 0;
	/**
	 * The input box is centered vertically on the bar, and while the corner radius is still -1 it
	 * becomes half this height.
	 */
	private float _titletextheight = 0;
	//标题大小(文本)
	private float _titletextsize = 0;
	//标题颜色
	private int _titletextcolor = 0;
	//标题Y轴基线(文本)
	private float _titletextbaseline = 0.f;
	//标题圆角大小
	private float _titletextroundsize = 0.f;
	//标题边框大小
	private float _titletextborder = 0.f;
	//标题内边框大小
	private float _titletextpadding = 0.f;
	//标题边框颜色
	private int _titletextbordercolor = 0;
	//标题内部背景色
	private int _titletextbackgroundcolor = 0;
	//标题输入线笔宽
	private float _cursorstrokewidth = 0.f;
	//标题输入线笔色
	private int _cursorcolor = 0;
	//标题编辑状态
	private boolean _focusenable = false;
	//标题Tips大小
	private float _titletipssize = 0.f;
	//标题Tips Y轴基线
	private float _titletipsbaseline = 0.f;
	//标题Tips颜色
	private int _titletipscolor = 0;
	//标题Tips
	private String _titletips = null;
	//标题清除正方形直径
	private float _delsize = 0.f;
	//标题清除笔宽
	private float _delstrokewidth = 0.f;
	//标题清除颜色
	private int _delcolor = 0;
	//返回按钮色
	private int _backbtncolor = 0;
	//返回按钮禁用色
	private int _backbtndisablecolor = 0;
	//返回按钮是否可视
	private boolean _backbtnvisible = true;
	//返回按钮是否有效
	private boolean _backbtnenable = true;
	//按钮大小
	private float _btntextsize = 0.f;
	//按钮颜色
	private int _btntextcolor = 0;
	//按钮禁用颜色
	private int _btntextdisablecolor = 0;
	//按钮Y轴基线
	private float _btnbaseline = 0.f;
	//距离左边距
	private float _paddingleft = 0.f;
	//距离右边距
	private float _paddingright = 0.f;
	//返回按钮宽度
	private float _backiconwidth = 0.f;
	//返回按钮高度
	private float _backiconheight = 0.f;
	//间隔宽度
	private float _space = 0.f;
	//按钮图标大小
	private float _iconsize = 0.f;
	//Touch事件坐标
	private float _downx = 0.f;
	/**
	 * Paired with _downx: saved on ACTION_DOWN and compared on ACTION_UP against the touch slop,
	 * so only taps, not drags, act.
	 */
	private float _downy = 0.f;
	//文本构造器
	private StringBuilder _tsb = new StringBuilder();
	//按钮列表
	private List<button> _buttons = null;
	//动作监听事件
	private ILFormTitleViewListener _listener = null;
	/**
	 * Fed by typing, deleting and the clear control; setTitle and setTitleText do not call it.
	 */
	private ILFormTitleViewTextListener _textlistener = null;

	/**
	 * init must run first because initTextSize reads the sizes init assigns.
	 */
	public LFormTitleView(Context context) {
		super(context);
		init();
		initTextSize();
	}
	
	/**
     * @brief 初始化文本的属性
     *
     */
	private void initTextSize() {
		// Each baseline is the offset from the vertical center to the baseline, (bottom - top) / 2
		// - bottom. With top -40 and bottom 10 that gives 25 - 10 = 15, so drawing at height / 2 +
		// 15 centers the glyph box.
		try {
			if (_textpaint != null) {
				_textpaint.setTextSize(_titletextsize);
				Paint.FontMetrics fm = _textpaint.getFontMetrics();
				if (fm != null) _titletextbaseline = (fm.bottom - fm.top) / 2 - fm.bottom;
				_textpaint.setTextSize(_btntextsize);
				fm = _textpaint.getFontMetrics();
				if (fm != null) _btnbaseline = (fm.bottom - fm.top) / 2 - fm.bottom;
				_textpaint.setTextSize(_titletipssize);
				fm = _textpaint.getFontMetrics();
				if (fm != null) _titletipsbaseline = (fm.bottom - fm.top) / 2 - fm.bottom;
			}
		} catch(Exception e) {
		} finally {
		}
	}
	
	/**
     * @brief 初始化
     *
     */
	private void init() {
		try {
			// Focusable in touch mode so the requestFocus in showSoftInput can take focus on a
			// tap.
			setFocusable(true);//允许获取焦点
			setFocusableInTouchMode(true);
			_density = FrameworkManager.getInstance().getDensity();
			// Title size, title color, background color and bar height come from the Global
			// singleton; the remaining sizes are dp values multiplied by density.
			_titletextsize = Global.getInstance().getTitleTextSize() * _density;
			_titletextcolor = Global.getInstance().getTitleTextColor();
			_btntextsize = UIManager.getInstance().FontSize15 * _density;
			_btntextcolor = Color.WHITE;
			_btntextdisablecolor = Color.parseColor("#999999");
			_backgroundcolor = Global.getInstance().getTitleColor();
			_paddingleft = 20 * _density;
			_paddingright = 20 * _density;
			_space = 10 * _density;
			_iconsize = 22 * _density;
			_backbtncolor = Color.WHITE;
			_backbtndisablecolor = Color.parseColor("#999999");
			_titletextwidth = 140 * _density;
			_titletextheight = 30 * _density;
			// -1 is a sentinel that drawTitleText replaces with half the box height on first draw,
			// giving a pill shape.
			_titletextroundsize = -1;
			_titletextborder = 0.8f * _density;
			_titletextpadding = 5 * _density;
			_cursorstrokewidth = 1.2f * _density;
			_titletextbackgroundcolor = Color.WHITE;
			_titletextbordercolor = Color.WHITE;
			_cursorcolor = Color.parseColor("#666666");
			_titletipssize = UIManager.getInstance().FontSize14 * _density;
			_titletipscolor = Color.parseColor("#999999");
			_delsize = 16 * _density;
			_delstrokewidth = 0.6f * _density;
			_delcolor = Color.parseColor("#2296E7");
			_paint = new Paint();
			if (_paint != null) _paint.setAntiAlias(true);
			_textpaint = new TextPaint();
			if (_textpaint != null) _textpaint.setAntiAlias(true);
			_rectf = new RectF();
			_rect = new Rect();
			_backicon = new LBackIcon(getContext());
			if (_backicon != null) {
				_backicon.measure(_backicon.getMeasuredWidth(), _backicon.getMeasuredHeight());
				_backicon.layout(0, 0, _backicon.getMeasuredWidth(), _backicon.getMeasuredHeight());
				_backiconwidth = _backicon.getMeasuredWidth();
				_backiconheight = _backicon.getMeasuredHeight();
			}
			// Used by showSoftInput to show or hide the keyboard for this view.
			_inputmanager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// On each layout change this compares the visible window frame with the root view
			// height, a common way to detect a shown soft keyboard; a gap above the threshold sets
			// _focusenable, which draws the cursor and hides the tips, and a smaller gap clears
			// it. A redraw is requested only when the flag flips.
			addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View view, int left,int top, int right, int bottom, int oldLeft,int oldTop, int oldRight, int oldBottom) {
					if (view != null) {
						try {
					        Rect r = new Rect();
					        view.getWindowVisibleDisplayFrame(r);
					        int screenHeight = view.getRootView().getHeight();
					        int heightDifference = screenHeight - (r.bottom - r.top);
					        // The threshold is in raw pixels, not multiplied by density.
					        if(100 < heightDifference) {
					            if (!_focusenable) {
					            	_focusenable = true;
					            	invalidate();
					            }
					        } else {
					        	if (_focusenable) {
					        		_focusenable = false;
					        		invalidate();
					        	}
					        }
						} catch(Exception e) {
						} finally {
						}
					}
				}
			});
			// commitText is overridden without calling the base class, so committed text lives
			// only in _tsb.
			_conn = new InputConnection(this, false);
			if (_conn != null) _conn.setListener(new IInputConnectionListener() {
				@Override
				public boolean commitText(CharSequence text, int newCursorPosition) {
					// Text is always appended at the end, whatever newCursorPosition says, and
					// only in input mode; text_def keeps the previous value for the listener.
					if ((1 == _titletexttype) && (_tsb != null) && (text != null)) {
						String text_def = _tsb.toString();
						_tsb.append(text);
						invalidate();
						if (_textlistener != null) {
							_textlistener.onLFormTitleViewTextInsert(
									_tsb.length(), 
									_tsb.toString(), 
									text_def, 
									text.toString());
							_textlistener.onLFormTitleViewTextChanged(_tsb.toString());
						}
					}
					// This result is not used by InputConnection.commitText, which returns true
					// itself.
					return false;
				}
				@Override
				public void onDeleteText() {
					// Removes only the last char; an empty title makes this a no-op with no
					// callbacks.
					if ((1 == _titletexttype) && (_tsb != null) && (_tsb.length() > 0)) {
						String text_def = _tsb.toString();
						// Captured before deleteCharAt so the listener learns which char was
						// removed.
						String text = _tsb.substring(_tsb.length() - 1);
						_tsb.deleteCharAt(_tsb.length() - 1);
						invalidate();
						if (_textlistener != null) {
							_textlistener.onLFormTitleViewTextDelete(
									_tsb.length(), 
									_tsb.toString(), 
									text_def, 
									text);
							_textlistener.onLFormTitleViewTextChanged(_tsb.toString());
						}
					}
				}
			});
		} catch(Exception e) {
		} finally {
		}
	}
	
	/**
     * @brief 标题栏监听
     *
     */
	public void setListener(ILFormTitleViewListener listener) {
		_listener = listener;
	}
	
	/**
     * @brief 标题文本变化监听
     *
     */
	public void setTextListener(ILFormTitleViewTextListener listener) {
		_textlistener = listener;
	}
	
	/**
     * @brief 添加按钮(文本)
     *
     */
	public void addButton(String name,String text) {
		try {
			// name is the key: an existing entry keeps its position and gets the new text with
			// width reset to 0 so onDraw measures it again; a new name is appended and becomes the
			// rightmost button. An empty name or text adds nothing, and no redraw is requested
			// here; updateButton adds one.
			if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(text)) {
				boolean isfind = false;
				if (_buttons == null) _buttons = new ArrayList<button>();
				if (_buttons != null) for (int i = 0; i < _buttons.size(); i++) {
					if (name.equals(_buttons.get(i).name)) {
						isfind = true;
						_buttons.get(i).text = text;
						_buttons.get(i).width = 0;
						break;
					}
				}
				if (!isfind) {
					button btn = new button();
					btn.name = name;
					btn.text = text;
					_buttons.add(btn);
				}
			}
		} catch(Exception e) {
		} finally {
		}
	}
	
	/**
     * @brief 添加按钮(视图)
     *
     */
	public void addButton(String name,View view) {
		try {
			// Same keyed update as the text variant but the width is left alone; onDraw reassigns
			// a view button's width on every draw.
			if (!TextUtils.isEmpty(name) && (view != null)) {
				boolean isfind = false;
				if (_buttons == null) _buttons = new ArrayList<button>();
				if (_buttons != null) for (int i = 0; i < _buttons.size(); i++) {
					if (name.equals(_buttons.get(i).name)) {
						isfind = true;
						_buttons.get(i).view = view;
						break;
					}
				}
				if (!isfind) {
					button btn = new button();
					btn.name = name;
					btn.view = view;
					_buttons.add(btn);
				}
			}
		} catch(Exception e) {
		} finally {
		}
	}
	
	/**
     * @brief 添加按钮(图标)
     *
     */
	public void addButton(String name,Bitmap icon) {
		try {
			// Replacing an entry's bitmap with a different one recycles the old bitmap, so the
			// view owns bitmaps it is given and the replaced one must not be drawn again by
			// callers. Passing the same bitmap keeps it unrecycled.
			if (!TextUtils.isEmpty(name) && (icon != null)) {
				boolean isfind = false;
				if (_buttons == null) _buttons = new ArrayList<button>();
				if (_buttons != null) for (int i = 0; i < _buttons.size(); i++) {
					if (name.equals(_buttons.get(i).name)) {
						isfind = true;
						if ((_buttons.get(i).icon != null) && (_buttons.get(i).icon != icon)) {
							if (!_buttons.get(i).icon.isRecycled()) {
								_buttons.get(i).icon.recycle();
								_buttons.get(i).icon = null;
							}
						}
						_buttons.get(i).icon = icon;
						break;
						}
				}
				if (!isfind) {
					button btn = new button();
					btn.name = name;
					btn.icon = icon;
					_buttons.add(btn);
				}
			}
		} catch(Exception e) {
		} finally {
		}
	}
	
	/**
	 * postInvalidate queues a redraw and may be called off the UI thread.
	 */
	public void updateButton(String name,String text) {
		addButton(name, text);
		postInvalidate();
	}
	
	public void updateButton(String name,Bitmap icon) {
		addButton(name, icon);
		postInvalidate();
	}
	
	/**
     * @brief 按钮是否可视
     *
     */
	public void setButtonVisible(String name,boolean visible) {
		try {
			// Nothing happens when no button has this name; a hidden button is skipped both when
			// drawing and when hit testing, so it leaves no gap.
			if (!TextUtils.isEmpty(name) && (_buttons != null)) {
				for (int i = 0; i < _buttons.size(); i++) {
					if (name.equals(_buttons.get(i).name)) {
						_buttons.get(i).visible = visible;
						postInvalidate();
						break;
					}
				}
			}
		} catch(Exception e) {
		} finally {
		}
	}
	
	/**
     * @brief 按钮是否有效
     *
     */
	public void setButtonEnable(String name,boolean enable) {
		try {
			// A disabled text button is drawn in the disable color and still consumes a tap
			// without calling the listener; icon and view buttons look the same either way.
			if (!TextUtils.isEmpty(name) && (_buttons != null)) {
				for (int i = 0; i < _buttons.size(); i++) {
					if (name.equals(_buttons.get(i).name)) {
						_buttons.get(i).enable = enable;
						postInvalidate();
						break;
					}
				}
			}
		} catch(Exception e) {
		} finally {
		}
	}
	
	/**
     * @brief 返回按钮是否有效
     *
     */
	public void setBackEnable(boolean enable) {
		// A disabled back icon is drawn in the disable color, and taps on it go on to the button
		// hit test.
		_backbtnenable = enable;
		postInvalidate();
	}
	
	/**
     * @brief 返回按钮是否可视
     *
     */
	public void setBackVisible(boolean visible) {
		// Hiding the back icon also removes its width and spacing from the title offset and from
		// the hit zones in showSoftInput.
		_backbtnvisible = visible;
		postInvalidate();
	}
	
	/**
     * @brief 设置文字
     *
     */
	public void setTitle(String text) {
		// Both title setters replace the whole text without notifying the text listener.
		// A null argument clears the title.
		if (_tsb != null) {
			_tsb.setLength(0);
			if (text != null) _tsb.append(text);
		}
		postInvalidate();
	}
	
	/**
     * @brief 设置文字
     *
     */
	public void setTitleText(String text) {
		if (_tsb != null) {
			_tsb.setLength(0);
			if (text != null) _tsb.append(text);
		}
		postInvalidate();
	}
	
	/**
     * @brief 获取文字
     *
     */
	public String getTitleText() {
		// _tsb is created with the object and never replaced, so this returns an empty string, not
		// null, when there is no title.
		String text = null;
		if (_tsb != null) text = _tsb.toString();
		return text;
	}
	
	/**
     * @brief 设置Tips
     *
     */
	public void setTitleTips(String text) {
		// Shown only while the text is empty and _focusenable is false; no redraw is requested.
		_titletips = text;
	}
	
	/**
     * @brief 设置标题编辑状态
     *
     */
	public void setTitleTextType(int type) {
		// 1 makes the title an input box with keyboard, cursor and clear control; any other value
		// draws plain text.
		_titletexttype = type;
	}
	
	/**
     * @brief 设置标题位置
     *
     */
	public void setTitleGravity(int gravity) {
		// Only Gravity.CENTER changes placement; every other value puts the title right after the
		// back icon.
		_titletextgravity = gravity;
	}
	
	/**
     * @brief 设置标题位置
     *
     */
	public void setTitleTextGravity(int gravity) {
		_titletextgravity = gravity;
	}
	
	/**
     * @brief 设置标题宽度
     *
     */
	public void setTitleTextWidth(int width) {
		// Stored in pixels, unscaled; -1 makes initTitleWidth fill the space between the back icon
		// and the buttons on the next draw.
		_titletextwidth = width;
	}
	
	/**
     * @brief 设置标题高度
     *
     */
	public void setTitleTextHeight(int height) {
		// Stored in pixels, unscaled.
		_titletextheight = height;
	}
	
	/**
     * @brief 设置标题字号
     *
     */
	public void setTitleTextSize(float size) {
		// Recomputes all three baselines, since the title baseline depends on this size.
		_titletextsize = size * _density;
		initTextSize();
	}
	
	/**
     * @brief 设置标题颜色
     *
     */
	public void setTitleTextColor(int color) {
		_titletextcolor = color;
	}
	
	/**
     * @brief 设置标题圆角大小
     *
     */
	public void setTitleTextRoundSize(float roundsize) {
		// Scaled by density, so 0 gives square corners.
		_titletextroundsize = roundsize * _density;
	}
	
	/**
     * @brief 设置标题边框颜色
     *
     */
	public void setTitleTextBorderColor(int color) {
		_titletextbordercolor = color;
	}
	
	/**
     * @brief 设置标题内部背景颜色
     *
     */
	public void setTitleTextBackgroundColor(int color) {
		_titletextbackgroundcolor = color;
	}
	
	/**
     * @brief 设置按钮字号
     *
     */
	public void setButtonTextSize(float size) {
		// Recomputes the baselines so button text stays vertically centered at the new size.
		_btntextsize = size * _density;
		initTextSize();
	}
	
	/**
     * @brief 设置按钮颜色
     *
     */
	public void setButtonTextColor(int color) {
		_btntextcolor = color;
	}
	
	/**
     * @brief 设置按钮禁用颜色
     *
     */
	public void setButtonTextDisableColor(int color) {
		_btntextdisablecolor = color;
	}
	
	/**
     * @brief 设置返回按钮禁用颜色
     *
     */
	public void setBackDisableColor(int color) {
		_backbtndisablecolor = color;
	}
	
	/**
     * @brief 设置返回按钮颜色
     *
     */
	public void setBackColor(int color) {
		_backbtncolor = color;
	}
	
	/**
     * @brief 设置背景颜色
     *
     */
	@Override
	public void setBackgroundColor(int color) {
		// Overrides View's method without calling it: the color is painted only by onDraw as a
		// filled rectangle, and no redraw is requested.
		_backgroundcolor = color;
	}
	
	/**
     * @brief 设置按钮图标大小
     *
     */
	public void setIconSize(float size) {
		// Read on every draw for view buttons; icon buttons keep the width cached at their first
		// draw.
		_iconsize = size * _density;
	}
	
	/**
     * @brief 设置大小
     *
     */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is Global's title height in dp times density, whatever the parent's height
		// spec.
		setMeasuredDimension(
				MeasureSpec.makeMeasureSpec(widthMeasureSpec, MeasureSpec.UNSPECIFIED), 
				(int)(Global.getInstance().getTitleHeight() * _density)
				);
	}
	
	/**
     * @brief 设置属性
     *
     */
	@Override
	public android.view.inputmethod.InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		// Every input method gets the same connection; outAttrs is left as passed.
		return _conn;
	}
	
	/**
     * @brief 是否弹出输入法
     *
     */
	private void showSoftInput(float x,float y) {
		// Does nothing unless the type is 1. The box spans titletextwidth from the centered or
		// back-icon offset; its right part, delsize + space + padding wide, clears the text when
		// there is some, the rest shows the keyboard, and a tap outside hides it while
		// _focusenable is set. Example centered with width 360, box 140, delsize 16, space 10,
		// padding 5: box 110 to 250, clear zone 219 to 250.
		try {
			if ((1 == _titletexttype) && (_inputmanager != null))
			{
				requestFocus();
				if (Gravity.CENTER == _titletextgravity) {
					if ((_tsb != null) && (_tsb.length() > 0) &&
							(x > getWidth() / 2 + _titletextwidth / 2 - _delsize - _space - _titletextpadding) &&
							(x < getWidth() / 2 + _titletextwidth / 2) && 
							(y > getHeight() / 2 - _titletextheight / 2) && 
							(y < getHeight() / 2 + _titletextheight / 2)
							) {
						_tsb.setLength(0);
						invalidate();
						// Clearing reports null rather than an empty string and skips
						// onLFormTitleViewTextDelete.
						if (_textlistener != null) _textlistener.onLFormTitleViewTextChanged(null);
					} else if ((x > getWidth() / 2 - _titletextwidth / 2) &&
							(x < getWidth() / 2 + _titletextwidth / 2 - _delsize - _space - _titletextpadding) &&
							(y > getHeight() / 2 - _titletextheight / 2) &&
							(y < getHeight() / 2 + _titletextheight / 2)) {
						_inputmanager.showSoftInput(this, InputMethodManager.SHOW_FORCED);
					} else {
						if (_focusenable) _inputmanager.hideSoftInputFromWindow(getWindowToken(), 0);
					}
				} else {
					// Same test with the box starting at the left padding, plus back icon width
					// and space when the icon is visible.
					if ((_tsb != null) && (_tsb.length() > 0) &&
							(x > (_backbtnvisible ? _paddingleft + _backiconwidth + _space : _paddingleft) + _titletextwidth - _delsize - _space - _titletextpadding) &&
							(x < (_backbtnvisible ? _paddingleft + _backiconwidth + _space : _paddingleft) + _titletextwidth) &&
							(y > getHeight() / 2 - _titletextheight / 2) && 
							(y < getHeight() / 2 + _titletextheight / 2)
							) {
						_tsb.setLength(0);
						invalidate();
						if (_textlistener != null) _textlistener.onLFormTitleViewTextChanged(null);
					} else if ((x > (_backbtnvisible ? _paddingleft + _backiconwidth + _space : _paddingleft)) &&
							(x < (_backbtnvisible ? _paddingleft + _backiconwidth + _space : _paddingleft) + _titletextwidth - _delsize - _space - _titletextpadding) &&
							(y > getHeight() / 2 - _titletextheight / 2) &&
							(y < getHeight() / 2 + _titletextheight / 2)) {
						_inputmanager.showSoftInput(this, InputMethodManager.SHOW_FORCED);
					} else {
						if (_focusenable) _inputmanager.hideSoftInputFromWindow(getWindowToken(), 0);
					}
				}
			}
		} catch(Exception e) {
		} finally {
		}
	}
	
	/**
     * @brief 触摸事件
     *
     */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			// Without a listener the base View handles touches, so the clear control and keyboard
			// tap also do nothing.
			if (_listener != null) {
				if ((event != null)) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						_downx = event.getX();
						_downy = event.getY();
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						// A tap is an ACTION_UP within the scaled touch slop of the ACTION_DOWN
						// point on both axes.
						if ((Math.abs(Math.abs(event.getX()) - Math.abs(_downx)) <= ViewConfiguration.get(getContext()).getScaledTouchSlop()) && 
								(Math.abs(Math.abs(event.getY()) - Math.abs(_downy)) <= ViewConfiguration.get(getContext()).getScaledTouchSlop())) {
							// Runs before the back and button tests, so one tap can both clear or
							// toggle the keyboard and hit another zone.
							showSoftInput(event.getX(),event.getY());
							if (_backbtnvisible) {
								// The back zone is everything left of padding + icon width +
								// space, across the full height.
								if (_backbtnenable && (event.getX() < _paddingleft + _backiconwidth + _space)) {
									_listener.onLFormTitleViewBackClick(this);
									return true;
								}
							}
							// Walks buttons right to left as onDraw does, using cached widths;
							// each zone extends half a space on each side and the rightmost also
							// owns the right padding. Example: width 360, paddingright 20, space
							// 10, rightmost width 40 takes x > 295. Widths are 0 until the first
							// draw.
							if (_buttons != null && _buttons.size() > 0) {
								float x = getWidth() - _paddingright;
								for (int i = _buttons.size() - 1; i >= 0; i--) {
									if (_buttons.get(i).visible) {
										x = x - (_buttons.get(i).width + _space / 2);
										if (event.getX() > x) {
											if (_buttons.get(i).enable) _listener.onLFormTitleViewButtonClick(this, _buttons.get(i).name);
											// A disabled button still ends the search and consumes
											// the tap.
											return true;
										}
										x = x - _space / 2;
									}
								}
							}
						}
					}
				}
			} else {
				return super.onTouchEvent(event);
			}
		} catch(Exception e) {
		} finally {
		}
		// Returns true for every event while a listener is set, so the view keeps receiving the
		// rest of the gesture.
		return true;
	}
	
	/**
     * @brief 初始化标题宽度
     *
     */
	private void initTitleWidth() {
		try {
			// Runs only while the width is -1; once computed the value is no longer -1, so later
			// button or back changes do not resize the box. Example: 360 wide, paddings 20 + 20,
			// back 24 + 10, one 40-wide button + 10 leaves 360 - 124 = 236.
			if (-1 == _titletextwidth) {
				float width = _paddingleft;
				if (_backbtnvisible) width += (_backiconwidth + _space);
				if ((_buttons != null) && (_buttons.size() > 0)) {
					for (int i = 0; i < _buttons.size(); i++) {
						width += (_buttons.get(i).width + _space);
					}
				}
				width += _paddingright;
				_titletextwidth = getWidth() - width;
			}
		} catch(Exception e) {
		} finally {
		}
	}
	
	/**
     * @brief 标题文本绘制
     *
     */
	private void drawTitleText(Canvas canvas) {
		try {
			if ((canvas != null) && (_textpaint != null)) {
				float x = _paddingleft;
				if (_backbtnvisible) x += (_backiconwidth + _space);
				if (1 == _titletexttype) {
					if (Gravity.CENTER == _titletextgravity) {
						// Inset by half the border width so the stroke, drawn centered on the
						// edge, stays inside titletextwidth by titletextheight.
						_rectf.set(getWidth() / 2 - _titletextwidth / 2 + _titletextborder / 2, 
								getHeight() / 2 - _titletextheight / 2 + _titletextborder / 2, 
								getWidth() / 2 + _titletextwidth / 2 - _titletextborder / 2, 
								getHeight() / 2 + _titletextheight / 2 - _titletextborder / 2
								);
					} else {
						_rectf.set(x + _titletextborder / 2, 
								getHeight() / 2 - _titletextheight / 2 + _titletextborder / 2, 
								x + _titletextwidth - _titletextborder / 2, 
								getHeight() / 2 + _titletextheight / 2 - _titletextborder / 2
								);
					}
					// Resolves the -1 sentinel once and stores it.
					if (-1 == _titletextroundsize) _titletextroundsize = _titletextheight / 2;
					_paint.setStyle(Paint.Style.FILL);
					_paint.setColor(_titletextbackgroundcolor);
					canvas.drawRoundRect(_rectf, _titletextroundsize, _titletextroundsize, _paint);
					_paint.setStyle(Paint.Style.STROKE);
					_paint.setColor(_titletextbordercolor);
					_paint.setStrokeWidth(_titletextborder);
					canvas.drawRoundRect(_rectf, _titletextroundsize, _titletextroundsize, _paint);
					_textpaint.setTextSize(_titletextsize);
					_textpaint.setColor(_titletextcolor);
					_paint.setColor(_cursorcolor);
					_paint.setStrokeWidth(_cursorstrokewidth);
					float textwidth = 0;
					String text = null;
					// Scans suffixes from the end, stops at the first one wider than the box minus
					// both corner radii, delsize and space, and keeps the part after it, so the
					// end of long text stays visible. Example: room 100, last three chars 90, last
					// four 110: the last three are drawn. If everything fits, or even the last
					// char alone is too wide, the whole text is used.
					if ((_tsb != null) && (_tsb.length() > 0)) {
						// 只显示能放进输入框的末尾部分文本
						for (int i = _tsb.length() - 1; i >= 0; i--) {
							if (_textpaint.measureText(_tsb.substring(i, _tsb.length())) > (_titletextwidth - _titletextroundsize * 2 - _delsize - _space)) {
								text = _tsb.substring(i + 1, _tsb.length());
								break;
							}
						}
						if (TextUtils.isEmpty(text)) text = _tsb.toString();
					}
					if (!TextUtils.isEmpty(text)) {
						textwidth = _textpaint.measureText(text);
						if (Gravity.CENTER == _titletextgravity) {
							// Text starts one corner radius inside the box, clear of the rounded
							// end.
							canvas.drawText(text, getWidth() / 2 - _titletextwidth / 2 + _titletextroundsize, getHeight() / 2 + _titletextbaseline, _textpaint);
						} else {
							canvas.drawText(text, x + _titletextroundsize, getHeight() / 2 + _titletextbaseline, _textpaint);
						}
					} else {
						if (!_focusenable) {
							if (!TextUtils.isEmpty(_titletips)) {
								_textpaint.setColor(_titletipscolor);
								_textpaint.setTextSize(_titletipssize);
								if (Gravity.CENTER == _titletextgravity) {
									canvas.drawText(_titletips, getWidth() / 2 - _titletextwidth / 2 + _titletextroundsize, getHeight() / 2 + _titletipsbaseline, _textpaint);
								} else {
									canvas.drawText(_titletips, x + _titletextroundsize, getHeight() / 2 + _titletipsbaseline, _textpaint);
								}
							}
						}
					}
					// The cursor sits right after the drawn text, inset vertically by the padding;
					// with start gravity it is also shifted right by the padding.
					if (_focusenable) {
						if (Gravity.CENTER == _titletextgravity) {
							canvas.drawLine(getWidth() / 2 - _titletextwidth / 2 + textwidth + _titletextroundsize, 
									getHeight() / 2 - _titletextheight / 2 + _titletextpadding, 
									getWidth() / 2 - _titletextwidth / 2 + textwidth + _titletextroundsize, 
									getHeight() / 2 + _titletextheight / 2 - _titletextpadding, 
									_paint);
						} else {
							canvas.drawLine(x + textwidth + _titletextpadding + _titletextroundsize, 
									getHeight() / 2 - _titletextheight / 2 + _titletextpadding, 
									x + textwidth + _titletextpadding + _titletextroundsize, 
									getHeight() / 2 + _titletextheight / 2 - _titletextpadding, 
									_paint);
						}
					}
					// Drawn whenever the box is, even with no text: a circle delsize wide ending
					// one space before the box's right edge, with an X from one horizontal stroke
					// rotated 45 and then 90 more degrees about its center, each stroke inset
					// delsize / 8.
					_paint.setColor(_delcolor);
					_paint.setStrokeWidth(_delstrokewidth);
					if (Gravity.CENTER == _titletextgravity) x = getWidth() / 2 - _titletextwidth / 2;
					canvas.drawCircle(x + _titletextwidth - _space - _delsize / 2, getHeight() / 2, _delsize / 2, _paint);
					canvas.save();
					canvas.rotate(45, x + _titletextwidth - _space - _delsize / 2, getHeight() / 2);
					canvas.drawLine(x + _titletextwidth - _space - _delsize + _delsize / 8, getHeight() / 2, x + _titletextwidth - _space - _delsize / 8, getHeight() / 2, _paint);
					canvas.rotate(90, x + _titletextwidth - _space - _delsize / 2, getHeight() / 2);
					canvas.drawLine(x + _titletextwidth - _space - _delsize + _delsize / 8, getHeight() / 2, x + _titletextwidth - _space - _delsize / 8, getHeight() / 2, _paint);
					canvas.restore();
				} else {
					// Centered plain text is offset by half its measured width; otherwise it
					// starts after the back icon.
					if (_tsb.length() > 0) {
						_textpaint.setTextSize(_titletextsize);
						_textpaint.setColor(_titletextcolor);
						if (Gravity.CENTER == _titletextgravity) {
							canvas.drawText(_tsb.toString(), getWidth() / 2 - _textpaint.measureText(_tsb.toString()) / 2, getHeight() / 2 + _titletextbaseline, _textpaint);
						} else {
							canvas.drawText(_tsb.toString(), x, getHeight() / 2 + _titletextbaseline, _textpaint);
						}
					}
				}
			}
		} catch(Exception e) {
		} finally {
		}
	}
	
	/**
     * @brief 绘制
     *
     */
	@Override
	protected void onDraw(Canvas canvas) {
		if (canvas != null) {
			try {
				if (_paint != null) {
					// The whole bar is filled first so everything else paints over it.
					_paint.setColor(_backgroundcolor);
					_paint.setStyle(Paint.Style.FILL);
					canvas.drawRect(0, 0, getWidth(), getHeight(), _paint);
				}
				float x = _paddingleft;
				if (_backbtnvisible) {
					if (_backicon != null) {
						_backicon.setColor(_backbtnenable ? _backbtncolor : _backbtndisablecolor);
						canvas.save();
						canvas.translate(x, getHeight() / 2 - _backiconheight / 2);
						_backicon.draw(canvas);
						canvas.restore();
					}
					x += (_backiconwidth + _space);
				}
				// Buttons are placed from the right padding leftwards, last added rightmost, each
				// followed by one space; text and icon widths are cached in width for onTouchEvent
				// and initTitleWidth.
				if ((_buttons != null) && (_buttons.size() > 0)) {
					float xx = getWidth() - _paddingright;
					for (int i = _buttons.size() - 1; i >= 0; i--) {
						if (_buttons.get(i).visible) {
							if (!TextUtils.isEmpty(_buttons.get(i).text)) {
								if (_textpaint != null) {
									_textpaint.setTextSize(_btntextsize);
									_textpaint.setColor(_buttons.get(i).enable ? _btntextcolor : _btntextdisablecolor);
									// 0 means unmeasured; addButton with text resets it so a new
									// label is measured.
									if (0 == _buttons.get(i).width) _buttons.get(i).width = _textpaint.measureText(_buttons.get(i).text);
									xx = xx - _buttons.get(i).width;
									canvas.drawText(_buttons.get(i).text, xx, getHeight() / 2 + _btnbaseline, _textpaint);
									xx = xx - _space;
								}
							} else if (_buttons.get(i).icon != null) {
								if (_rect != null && _rectf != null && _paint != null) {
									// The bitmap is scaled from its full size into a square of the
									// icon size, centered vertically.
									_rectf.set(0, 0, _iconsize, _iconsize);
									_rect.set(0, 0, _buttons.get(i).icon.getWidth(), _buttons.get(i).icon.getHeight());
									if (0 == _buttons.get(i).width) _buttons.get(i).width = _rectf.right;
									xx = xx - _buttons.get(i).width;
									canvas.save();
									canvas.translate(xx, getHeight() / 2 - _rectf.bottom / 2);
									canvas.drawBitmap(_buttons.get(i).icon, _rect, _rectf, _paint);
									canvas.restore();
									xx = xx - _space;
								}
							} else if (_buttons.get(i).view != null) {
								// View buttons are remeasured and laid out at the icon size on
								// every draw, then drawn at the translated position.
								xx = xx - _iconsize;
								_buttons.get(i).width = _iconsize;
								_buttons.get(i).view.measure((int)_iconsize, (int)_iconsize);
								_buttons.get(i).view.layout(0, 0, (int)_iconsize, (int)_iconsize);
								canvas.save();
								canvas.translate(xx, getHeight() / 2 - _iconsize / 2);
								_buttons.get(i).view.draw(canvas);
								canvas.restore();
								xx = xx - _space;
							}
						}
					}
				}
				// Must follow the button pass, which fills the widths this sums, and precede
				// drawTitleText, which uses the result.
				initTitleWidth();
				drawTitleText(canvas);
			} catch(Exception e) {
			} finally {
			}
		}
	}
}
