/*
 * Builds a modal pop-up menu that closes on an outside tap and shows a vertical list of
 * icon-and-label buttons with optional count badges, separated by thin lines. Callers configure it
 * with the setters, add entries with addItem and addLine, then init builds the outer layout and
 * refresh runs load, which rebuilds the rows from the entry list. The form keeps every entry in
 * one list, tagged by type, and turns each into an LButtonsPopItemView or an
 * LButtonsPopItemLineView. Tapping a row closes the form before the listener gets that row's name
 * and text.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.quarador.android.FormParameter;
import com.quarador.android.LFView;
import com.quarador.android.UIManager;

import java.util.ArrayList;
import java.util.List;

public class LButtonsPopForm extends LFView {

	private LinearLayout _view = null;
	private LinearLayout _body = null;

	private int _paddingleft = 0;
	private int _paddingtop = 0;
	private int _paddingright = 0;
	private int _paddingbottom = 0;

	/**
	 * 1 stacks icon above text and 0 puts them side by side; init reads it for the body gravity,
	 * and load and getHeight pass it to each row view.
	 */
	private int _orientation = 1;
	
	private int _minimumwidth = 0;
	private int _popitemminimumheight = 0;

	/**
	 * Only init applies this to the body, so setBack has no effect once init has run.
	 */
	private int _backgroundcolor = -1;

	private boolean _drawbadge = true;
	private boolean _drawbadgetext = true;
	/**
	 * Badge radius and text size are held in unscaled units here, because the row view's setters
	 * multiply them by the density.
	 */
	private float _badgeradius = 0;
	private int _badgetextcolor = 0;
	private int _badgecolor = 0;
	private float _badgetextsize = 0;

	private List<LButtonsPopFormItem> _items = new ArrayList<LButtonsPopFormItem>();

	private ILButtonsPopFormListener _listener = null;

	/**
	 * Height of one button row in pixels, measured once by getHeight and reused on later calls.
	 */
	private int _itemheight = 0;
	
	/**
	 * Separator length in pixels: the first load that finds it zero sets it from getLineWidth, and
	 * later loads reuse it even if entries changed.
	 */
	private float _itemwidth = 0;

	public LButtonsPopForm(Context context) {
		super(context);

		setModalFrom(true);
		setCloseFormOnOutsideClick(true);

		// Outer padding is 5 dp on each side, for example 10 px at density 2; getHeight adds the
		// top and bottom values.
		_paddingleft = (int) (getDensity() * 5f);
		_paddingtop = (int) (getDensity() * 5f);
		_paddingright = (int) (getDensity() * 5f);
		_paddingbottom = (int) (getDensity() * 5f);

		_badgetextcolor = Color.WHITE;
		_badgecolor = Color.parseColor("#2296E7");
		_badgeradius = 4.8f;
		_badgetextsize = UIManager.getInstance().FontSize8;
	}

	/**
	 * Repeats the row view's getW formula for each button entry so that separators span the widest
	 * row, ignoring separator entries and the minimum width. A missing label counts as an empty
	 * string.
	 */
	private float getLineWidth() {
		float lfMaxWidth = 0;
		try {
			if (null != _items) {
				TextPaint textpaint = new TextPaint();
				textpaint.setTextSize(UIManager.getInstance().FontSize11 * getDensity());
				for (int i = 0; i < _items.size(); i++) {
					if (0 == _items.get(i).type) {
						//vertical
						if (1 == _orientation){
							// Stacked example at density 2: a label measuring 60 px gives max(60,
							// 48) + 10 + 10 = 80 px, so the 24 dp icon sets the floor.
							float lfTextMaxWidth = Math.max(textpaint.measureText(null != _items.get(i).text ? _items.get(i).text : ""), 24f * getDensity());
							float lf = lfTextMaxWidth + (5f * getDensity()) + (5f * getDensity());
							if (lfMaxWidth < lf){
								lfMaxWidth = lf;
							}
						}
						else{
							// Side-by-side example at density 2: icon 48 + gap 4 + label 60 +
							// padding 20 = 132 px.
							float lf = (24f * getDensity()) + (2f * getDensity()) + textpaint.measureText(null != _items.get(i).text ? _items.get(i).text : "") + (5f * getDensity()) + (5f * getDensity());
							if (lfMaxWidth < lf){
								lfMaxWidth = lf;
							}
						}
					}
				}
			}
		} catch (Exception e) {
		} finally {
		}
		return lfMaxWidth;
	}

	private void load() {
		try {
			if (null != _body) {
				if (null != _items) {
					// The body is cleared first so that repeated refresh calls do not stack
					// duplicate rows; nothing happens if init has not yet created the body.
					_body.removeAllViews();
					
					if (0 == _itemwidth){
						_itemwidth = getLineWidth();
					}
					
					for (int i = 0; i < _items.size(); i++) {
						if (0 == _items.get(i).type) {
							LButtonsPopItemView view = new LButtonsPopItemView(getContext());
							view.setOrientation(_orientation);
							view.setMiniWidth(_minimumwidth);
							view.setMiniHeight(_popitemminimumheight);
							// Badge settings are copied onto each row as it is built, so later
							// badge setter calls show only after the next refresh.
							view.setData(_items.get(i).name, _items.get(i).text, _items.get(i).icon, _items.get(i).badge);
							view.setBadgeColor(_badgecolor);
							view.setBadgeRadius(_badgeradius);
							view.setBadgeTextColor(_badgetextcolor);
							view.setBadgeTextSize(_badgetextsize);
							view.setBadgeTextVisible(_drawbadgetext);
							view.setBadgeVisible(_drawbadge);
							_body.addView(view);

							view.setOnClickListener(new android.view.View.OnClickListener() {
								@Override
								public void onClick(View view) {
									// The form is closed before the listener runs, so the callback
									// may open another form without this one still showing.
									closeForm();
									if (null != _listener) {
										if (null != view) {
											if (view instanceof LButtonsPopItemView) {
												_listener.onLButtonsPopFormFinish(((LButtonsPopItemView) view).getName(), ((LButtonsPopItemView) view).getText());
											}
										}
									}
								}
							});
						}
						else{
							LButtonsPopItemLineView view = new LButtonsPopItemLineView(getContext());
							view.setWidthPx(_itemwidth);
							view.setColor(_items.get(i).splitcolor);
							// The separator thickness is stored in dp and scaled to pixels here,
							// for example 0.8 × 2 = 1.6 px at density 2.
							view.setHeightPx(_items.get(i).splitwidth * getDensity());
							_body.addView(view);
						}
					}
				}
			}
		} catch (Exception e) {
		} finally {
		}
	}

	public void setBadgeVisible(boolean visible) {
		_drawbadge = visible;
	}

	public void setBadgeTextVisible(boolean visible) {
		_drawbadgetext = visible;
	}

	public void setBadgeTextSize(float size) {
		_badgetextsize = size;
	}

	public void setBadgeColor(int color) {
		_badgecolor = color;
	}

	public void setBadgeTextColor(int color) {
		_badgetextcolor = color;
	}

	public void setBadgeRadius(float radius) {
		_badgeradius = radius;
	}
	
	/**
	 * Appends a separator entry without checking for a duplicate name. The width is its thickness
	 * in dp and the color fills it.
	 */
	public void addLine(String name, float width, int color){
		try{
			if (null != _items){
				_items.add(new LButtonsPopFormItem(name, width, color));
			}
		}
		catch(Exception e){
		}
		finally{
		}
	}

	/**
	 * Empty or null names are dropped. A name already used by any entry, separators included,
	 * makes the call do nothing, so the first entry with that name wins.
	 */
	public void addItem(String name, String text, Bitmap icon, int badge) {
		try {
			if (false == TextUtils.isEmpty(name)) {
				if (null != _items) {
					for (int i = 0; i < _items.size(); i++) {
						if (name.equals(_items.get(i).name)) {
							return;
						}
					}
					_items.add(new LButtonsPopFormItem(name, text, icon, badge));
				}
			}
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * Estimates the form height from a row view that has no data, then multiplies that by the
	 * count of button entries. Separator thickness is not counted, and the cached row height
	 * ignores later orientation or minimum-height changes.
	 */
	public int getHeight() {
		try {
			int h = 0;
			if (_itemheight <= 0){
				LButtonsPopItemView view = new LButtonsPopItemView(getContext());
				view.setOrientation(_orientation);
				view.setMiniWidth(_minimumwidth);
				view.setMiniHeight(_popitemminimumheight);
				_itemheight = view.getH();
			}
			if (null != _items){
				int count = 0;
				for (int i = 0; i < _items.size(); i++) {
					if (0 == _items.get(i).type) {
						count += 1;
					}
				}
				// Example with 3 buttons, 5 dp padding at density 2, and a row height of 90 px: 10
				// + 3 × 90 + 10 = 290 px.
				h = _paddingtop + (count * _itemheight) + _paddingbottom;
			}
			return h;
		} catch (Exception e) {
		} finally {
		}
		return 0;
	}

	public void setBack(int color) {
		_backgroundcolor = color;
	}

	public void setOrientation(int orientation) {
		_orientation = orientation;
	}

	public void setMinimumWidth(int minw) {
		_minimumwidth = minw;
	}
	
	public void setPopItemMinimumHeight(int minh){
		_popitemminimumheight = minh;
	}

	public void setListener(ILButtonsPopFormListener listener) {
		_listener = listener;
	}

	/**
	 * Builds a vertical root that holds a rounded, bordered container with the form padding, which
	 * in turn holds the body that load fills. It must run before refresh.
	 */
	@Override
	public void init() {
		try {
			_view = new LinearLayout(getContext());
			if (null != _view) {
				_view.setOrientation(android.widget.LinearLayout.VERTICAL);

				LBorderLinearLayout border = new LBorderLinearLayout(getContext());
				border.setLayoutParams(new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
				border.setOrientation(android.widget.LinearLayout.VERTICAL);
				border.setGravity(Gravity.CENTER);
				border.setFilletRadius(2f);
				border.setBorderColor(Color.parseColor("#EFEFEF"));
				border.setPadding(_paddingleft, _paddingtop, _paddingright, _paddingbottom);
				_view.addView(border);

				_body = new LinearLayout(getContext());
				if (null != _body) {
					// Side-by-side rows align to the start edge, while stacked rows are centered.
					if (0 == _orientation) {
						_body.setGravity(Gravity.START);
					} else {
						_body.setGravity(Gravity.CENTER);
					}
					_body.setBackgroundColor(_backgroundcolor);
					_body.setOrientation(android.widget.LinearLayout.VERTICAL);
					border.addView(_body);
				}
			}
		} catch (Exception e) {
		} finally {
		}
	}

	@Override
	public void refresh() {
		load();
	}

	@Override
	public void refreshByTime() {
	}

	@Override
	public View getView() {
		return _view;
	}

	@Override
	public FormParameter getFormParameter() {
		try {
			FormParameter ret = new FormParameter();
			ret.setWidth(-2);
			ret.setHeight(-2);
			ret.setAlpha(0);
			return ret;
		} catch (Exception e) {
		} finally {
		}
		return null;
	}

	/**
	 * A single list entry: type 0 is a button described by name, text, icon and badge, and type 1
	 * is a separator described by splitwidth and splitcolor.
	 */
	protected class LButtonsPopFormItem {
		public int type = 0;/* 0 item. 1 line*/
		public String name = null;
		public String text = null;
		public Bitmap icon = null;
		public int badge = 0;
		public float left = 0;
		public float width = 0;
		public int splitcolor = Color.GRAY;
		public float splitwidth = 0.8f;

		public LButtonsPopFormItem(String name, String text, Bitmap icon, int badge) {
			this.name = name;
			this.text = text;
			this.icon = icon;
			this.badge = badge;
		}
		
		public LButtonsPopFormItem(String rid, float width, int color){
			type = 1;
			name = rid;
			this.splitwidth = width;
			this.splitcolor = color;
		}
	}
	
	/**
	 * Receives the name and text of the tapped button after the form has closed.
	 */
	public interface ILButtonsPopFormListener {
		public void onLButtonsPopFormFinish(String name, String text);
	}
}
