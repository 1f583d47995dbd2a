package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

/**
 * A contact row: a check box (multi selection only), the head icon (or the default icon, or the
 * name's first character when there is none), the name and, when shown, the phone numbers.
 */
public class LLinkManItem extends LSortListBaseView {
    private LCheckBox _check = null;
    private IconView _icon = null;
    private TextView _name = null;
    private TextView _phone = null;
    private Bitmap _manicon = null;
    private final boolean _multiSelection;
    private final boolean _showPhone;

    private class IconView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        private final Rect src = new Rect();
        private final RectF dst = new RectF();
        private Bitmap bitmap = null;
        private String text = null;

        IconView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Bitmap b = bitmap != null ? bitmap : _manicon;
            float w = getWidth();
            float h = getHeight();
            if (b != null) {
                src.set(0, 0, b.getWidth(), b.getHeight());
                dst.set(0, 0, w, h);
                canvas.drawBitmap(b, src, dst, paint);
                return;
            }
            paint.setColor(Color.parseColor("#67ace1"));
            canvas.drawCircle(w / 2, h / 2, Math.min(w, h) / 2, paint);
            if (!TextUtils.isEmpty(text)) {
                String t = text.substring(0, 1);
                paint.setColor(Color.WHITE);
                paint.setTextSize(h * 0.45f);
                Paint.FontMetrics fm = paint.getFontMetrics();
                canvas.drawText(t, (w - paint.measureText(t)) / 2, h / 2 - (fm.ascent + fm.descent) / 2, paint);
            }
        }
    }

    public LLinkManItem(Context context, boolean multiSelection, boolean showPhone) {
        super(context);
        _multiSelection = multiSelection;
        _showPhone = showPhone;
        float density = FrameworkManager.getInstance().getDensity();

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding((int) (12 * density), (int) (8 * density), (int) (12 * density), (int) (8 * density));
        addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        _check = new LCheckBox(context);
        _check.setReadOnly(true);
        _check.setClickable(false);
        _check.setFocusable(false);
        _check.setVisibility(multiSelection ? View.VISIBLE : View.GONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.rightMargin = (int) (8 * density);
        row.addView(_check, lp);

        _icon = new IconView(context);
        lp = new LinearLayout.LayoutParams((int) (36 * density), (int) (36 * density));
        lp.rightMargin = (int) (10 * density);
        row.addView(_icon, lp);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        row.addView(texts, lp);

        _name = new TextView(context);
        _name.setTextSize(UIManager.getInstance().FontSize15);
        _name.setTextColor(Color.parseColor("#333333"));
        _name.setSingleLine();
        texts.addView(_name);

        _phone = new TextView(context);
        _phone.setTextSize(UIManager.getInstance().FontSize12);
        _phone.setTextColor(Color.parseColor("#999999"));
        _phone.setSingleLine();
        _phone.setVisibility(View.GONE);
        texts.addView(_phone);
    }

    /**
     * Icon shown when a contact has no head icon.
     */
    public void setManIcon(Bitmap icon) {
        _manicon = icon;
        _icon.invalidate();
    }

    public void setIcon(Bitmap icon) {
        _icon.bitmap = icon;
        _icon.invalidate();
    }

    public void setName(String name) {
        _name.setText(name);
        _icon.text = name;
        _icon.invalidate();
    }

    public void setPhone(String mobile, String tel, String shortTel) {
        StringBuilder sb = new StringBuilder();
        for (String s : new String[] { mobile, tel, shortTel }) {
            if (!TextUtils.isEmpty(s)) {
                if (sb.length() > 0) sb.append("  ");
                sb.append(s);
            }
        }
        _phone.setText(sb.toString());
        _phone.setVisibility(_showPhone && sb.length() > 0 ? View.VISIBLE : View.GONE);
    }

    public void setChecked(boolean checked) {
        _check.setChecked(checked);
        if (!_multiSelection) {
            setBackgroundColor(checked ? Color.parseColor("#E8F3FC") : Color.TRANSPARENT);
        }
    }
}
