/*
 * Draws one menu button: an icon and a label, either stacked (orientation 1) or side by side (0),
 * plus an optional round count badge. Callers set the data and style through the setters, and
 * onMeasure re-measures the label, then sizes the view with getW and getH, which keep the minimum
 * width and height. onDraw picks drawV or drawH and then draws the badge on top, and all three
 * share one Paint and one TextPaint, resetting color and size before each use.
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
import android.view.View;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

public class LButtonsPopItemView extends View {

	private Paint _paint = null;
	private TextPaint _textpaint = null;
	private RectF _rectf = null;
	private Rect _rect = null;

	private float _density = 1f;
	private float _minw = 0f;
	private float _minh = 0f;
	private float _iconwidth = 0f;
	private float _iconheight = 0f;
	private float _textsize = 0f;
	/**
	 * Offset from a vertical center line to the text baseline, so that drawing at centerY plus
	 * this value centers the font box on that line.
	 */
	private float _textbaseline = 0f;
	private float _textheight = 0f;
	private float _textwidth = 0f;
	private float _space = 0f;
	private int _textcolor = 0;
	private float _paddingleft = 0f;
	private float _paddingtop = 0f;
	private float _paddingright = 0f;
	private float _paddingbottom = 0f;

	private String _name = null;
	private String _text = null;
	private Bitmap _icon = null;
	private int _orientation = 1; /*0 horizontal. 1 vertical*/

	private boolean _drawbadge = true;
	private boolean _drawbadgetext = true;
	private float _badgeradius = 0f;
	private int _badge = 0;
	private int _badgetextcolor = 0;
	private int _badgecolor = 0;
	private float _badgetextsize = 0f;

	public LButtonsPopItemView(Context context) {
		super(context);

		init();
		initText();
	}

	private void init() {
		try {
			_density = FrameworkManager.getInstance().getDensity();
			_iconwidth = 24f * _density;
			_iconheight = 24f * _density;
			_space = (2f) * _density;
			_paddingleft = (5f) * _density;
			_paddingtop = (5f) * _density;
			_paddingright = (5f) * _density;
			_paddingbottom = (5f) * _density;
			_textsize = UIManager.getInstance().FontSize11 * _density;
			_textcolor = Color.parseColor("#333333");

			_badgetextcolor = Color.WHITE;
			_badgecolor = Color.parseColor("#2296E7");
			_badgeradius = 4.8f * _density;
			_badgetextsize = UIManager.getInstance().FontSize8 * _density;

			_paint = new Paint();
			if (null != _paint) {
				_paint.setAntiAlias(true);
			}
			_textpaint = new TextPaint();
			if (null != _textpaint) {
				_textpaint.setAntiAlias(true);
			}
			_rectf = new RectF();
			_rect = new Rect();
		} catch (Exception e) {
		} finally {
		}
	}

	private void initText() {
		try {
			if (null != _textpaint) {
				_textpaint.setTextSize(_textsize);
				if (false == TextUtils.isEmpty(_text)) {
					_textwidth = _textpaint.measureText(_text);
				} else {
					_textwidth = 0f;
				}
				Paint.FontMetrics metrics = _textpaint.getFontMetrics();
				if (null != metrics) {
					// Line height is rounded up to whole pixels and is set even for empty text, so
					// getH always reserves room for one line.
					_textheight = (float) Math.ceil(metrics.descent - metrics.ascent);
					// Half the font box height minus the distance below the baseline gives how far
					// the baseline sits below the box center.
					_textbaseline = ((metrics.bottom - metrics.top) / 2f) - metrics.bottom;
				}
			}
		} catch (Exception e) {
		} finally {
		}
	}

	public String getName() {
		return _name;
	}

	public String getText() {
		return _text;
	}

	public void setData(String name, String text, Bitmap icon, int badge) {
		_name = name;
		_text = text;
		_icon = icon;
		_badge = badge;
	}

	public void setOrientation(int orientation) {
		_orientation = orientation;
	}

	public void setMiniWidth(float w) {
		_minw = w;
	}

	public void setMiniHeight(float h) {
		_minh = h;
	}

	public void setBadgeVisible(boolean visible) {
		_drawbadge = visible;
	}

	public void setBadgeTextVisible(boolean visible) {
		_drawbadgetext = visible;
	}

	public void setBadgeTextSize(float size) {
		// The size is taken in unscaled units and converted to pixels with the density.
		_badgetextsize = size * _density;
	}

	public void setBadgeColor(int color) {
		_badgecolor = color;
	}

	public void setBadgeTextColor(int color) {
		_badgetextcolor = color;
	}

	public void setBadgeRadius(float radius) {
		// The radius is also converted to pixels, for example 4.8 × 2 = 9.6 px at density 2.
		_badgeradius = radius * _density;
	}

	public int getW() {
		try {
			int w = 0;
			if (0 == _orientation) {
				// Side-by-side example at density 2 with a 60 px label: 10 + 48 + 4 + 60 + 10 =
				// 132 px. The icon slot and the gap are counted even when no icon is set.
				w = (int) (_paddingleft + _iconwidth + _space + _textwidth + _paddingright);
			} else {
				// Stacked rows are as wide as the wider of the label and the icon, plus padding,
				// before the minimum width is applied.
				w = (int) (_paddingleft + Math.max(_textwidth, _iconwidth) + _paddingright);
			}
			if (w < _minw) {
				w = (int) _minw;
			}
			return w;
		} catch (Exception e) {
		} finally {
		}
		return 0;
	}

	public int getH() {
		try {
			int h = 0;
			if (0 == _orientation) {
				h = (int) (_paddingtop + Math.max(_textheight, _iconheight) + _paddingbottom);
			} else {
				// Stacked height always includes the icon, the gap and one text line, while drawV
				// centers only the parts that are present.
				h = (int) (_paddingtop + _iconheight + _space + _textheight + _paddingbottom);
			}
			if (h < _minh) {
				h = (int) _minh;
			}
			return h;
		} catch (Exception e) {
		} finally {
		}
		return 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// Text is measured again here because setData runs after construction. Width is reset
			// to zero when the text is empty.
			initText();
			setMeasuredDimension(getW(), getH());
		} catch (Exception e) {
		} finally {
		}
	}

	private void drawV(Canvas canvas) {
		try {
			if (null != canvas) {
				// Height of the stacked content block: the icon, the gap only when both icon and
				// label exist, and the label.
				float lfTotalHeight = 0f;
				if (null != _icon) {
					lfTotalHeight = _iconheight;
				}
				if (false == TextUtils.isEmpty(_text)) {
					if (0f < lfTotalHeight) {
						lfTotalHeight += _space;
					}
					lfTotalHeight += _textheight;
				}
				if (null != _icon) {
					if (null != _paint && null != _rect && null != _rectf) {
						_rect.set(0, 0, _icon.getWidth(), _icon.getHeight());
						// The whole bitmap is scaled into a 24 dp square, centered horizontally,
						// whose top is the top of the centered content block.
						_rectf.set((getWidth() / 2) - (_iconwidth / 2f), ((getHeight() / 2) - (lfTotalHeight / 2f)), (getWidth() / 2) + (_iconwidth / 2f), ((getHeight() / 2) - (lfTotalHeight / 2f)) + _iconheight);
						canvas.drawBitmap(_icon, _rect, _rectf, _paint);
					}
				}
				if (false == TextUtils.isEmpty(_text)) {
					if (null != _textpaint) {
						_textpaint.setTextSize(_textsize);
						_textpaint.setColor(_textcolor);
						// The label is centered horizontally, and its baseline is placed so that
						// its line fills the bottom of the content block.
						canvas.drawText(_text, (getWidth() / 2) - (_textpaint.measureText(_text) / 2f), (getHeight() / 2) + (lfTotalHeight / 2f) - (_textheight / 2f) + _textbaseline, _textpaint);
					}
				}
			}
		} catch (Exception e) {
		} finally {
		}
	}

	private void drawH(Canvas canvas) {
		try {
			if (null != canvas) {
				if (null != _icon) {
					if (null != _paint && null != _rect && null != _rectf) {
						_rect.set(0, 0, _icon.getWidth(), _icon.getHeight());
						// The icon sits after the left padding and is centered vertically.
						_rectf.set(_paddingleft, (getHeight() / 2) - (_iconheight / 2f), _paddingleft + _iconwidth, ((getHeight() / 2) - (_iconheight / 2f)) + _iconheight);
						canvas.drawBitmap(_icon, _rect, _rectf, _paint);
					}
				}
				if (false == TextUtils.isEmpty(_text)) {
					if (null != _textpaint) {
						_textpaint.setTextSize(_textsize);
						_textpaint.setColor(_textcolor);
						// The label starts after the icon slot and the gap even when there is no
						// icon, matching the width that getW reserves.
						canvas.drawText(_text, _paddingleft + _iconwidth + _space, (getHeight() / 2) + _textbaseline, _textpaint);
					}
				}
			}
		} catch (Exception e) {
		} finally {
		}
	}

	private void drawBadge(Canvas canvas) {
		try {
			if (null != canvas && _badge > 0) {
				float centerx = 0f;
				float centery = 0f;
				// In stacked layout the badge centers on the top-right corner of the icon box, at
				// the top of the content block; side by side, it sits inside the top-left padding
				// corner.
				if (1 == _orientation) {
					float lfTotalHeight = 0f;
					if (null != _icon) {
						lfTotalHeight = _iconheight;
					}
					if (false == TextUtils.isEmpty(_text)) {
						if (0f < lfTotalHeight) {
							lfTotalHeight += _space;
						}
						lfTotalHeight += _textheight;
					}
					centerx = (getWidth() / 2) + (_iconwidth / 2f);
					centery = (getHeight() / 2) - (lfTotalHeight / 2f);
				} else {
					centerx = _paddingleft + _badgeradius;
					centery = _paddingtop + _badgeradius;
				}
				if (null != _paint) {
					_paint.setColor(_badgecolor);
					_paint.setStyle(Paint.Style.FILL);
					canvas.drawCircle(centerx, centery, _badgeradius, _paint);
				}
				if (true == _drawbadgetext) {
					if (null != _textpaint) {
						_textpaint.setColor(_badgetextcolor);
						_textpaint.setTextSize(_badgetextsize);
						// The baseline offset is computed again because the badge font size
						// differs from the label size.
						Paint.FontMetrics metrics = _textpaint.getFontMetrics();
						float textbaseline = 0f;
						if (null != metrics) {
							textbaseline = ((metrics.bottom - metrics.top) / 2f) - metrics.bottom;
						}
						String text = null;
						// Counts above 99 are shown as "99", so the text stays at two digits
						// inside the circle.
						if (99 < _badge) {
							text = "99";
						} else {
							text = String.valueOf(_badge);
						}
						float txtx = centerx - (_textpaint.measureText(text) / 2f);
						float txty = centery + textbaseline;
						if (false == TextUtils.isEmpty(text)) {
							canvas.drawText(text, txtx, txty, _textpaint);
						}
					}
				}
			}
		} catch (Exception e) {
		} finally {
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			if (null != canvas) {
				if (1 == _orientation) {
					drawV(canvas);
				} else {
					drawH(canvas);
				}
				if (true == _drawbadge) {
					if (_badge > 0) {
						// The badge is drawn after the content so that it covers the icon. This
						// leaves the shared TextPaint at the badge size, which is why drawV and
						// drawH set the label size again before drawing.
						drawBadge(canvas);
					}
				}
			}
		} catch (Exception e) {
		} finally {
		}
	}
}
