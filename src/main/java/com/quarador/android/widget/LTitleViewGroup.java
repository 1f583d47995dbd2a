package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

/**
 * Row of [title][children added by the subclass][end image button]. Children added later are put
 * before the end button. A tap on the end image goes to the button-click listener.
 */
public class LTitleViewGroup extends LinearLayout {
    private float _density = 1.0f;
    private TextView _titleview = null;
    private LinearLayout _endview = null;
    private ImageView _endimage = null;
    private boolean _building = false;
    private OnLTitleViewGroupButtonClickListener _buttonlistener = null;

    public interface OnLTitleViewGroupButtonClickListener {
        void onLTitleViewGroupButtonClick(View v);
    }

    public LTitleViewGroup(Context context) {
        super(context);
        init();
    }

    private void init() {
        try {
            _building = true;
            _density = FrameworkManager.getInstance().getDensity();
            setOrientation(LinearLayout.HORIZONTAL);

            _titleview = new TextView(getContext());
            _titleview.setTextSize(UIManager.getInstance().FontSize14);
            _titleview.setTextColor(Color.parseColor("#8e8e8e"));
            _titleview.setGravity(Gravity.CENTER_VERTICAL);
            addView(_titleview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

            _endview = new LinearLayout(getContext());
            _endview.setGravity(Gravity.CENTER);
            addView(_endview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

            _endimage = new ImageView(getContext());
            // Its own listener: a subclass (LImageView) has an onClick of its own for its items.
            _endimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (_buttonlistener != null) {
                        _buttonlistener.onLTitleViewGroupButtonClick(v);
                    }
                }
            });
            _endview.addView(_endimage, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        } catch (Exception e) {
        } finally {
            _building = false;
        }
    }

    /**
     * Every addView overload ends here; the subclass's children go in before the end button.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (!_building && _endview != null) {
            int endindex = indexOfChild(_endview);
            if (endindex >= 0 && (index < 0 || index > endindex)) {
                index = endindex;
            }
        }
        super.addView(child, index, params);
    }

    public void setTitleVisibility(int visibility) {
        if (_titleview != null) {
            _titleview.setVisibility(visibility);
        }
    }

    public void setEndImage(Drawable drawable) {
        setEndImage(drawable, 0, 0);
    }

    /**
     * Width and height in dp; 0 keeps the drawable's own size on that side.
     */
    public void setEndImage(Drawable drawable, int width, int height) {
        if (_endimage != null) {
            _endimage.setImageDrawable(drawable);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    width > 0 ? (int) (width * _density) : LinearLayout.LayoutParams.WRAP_CONTENT,
                    height > 0 ? (int) (height * _density) : LinearLayout.LayoutParams.WRAP_CONTENT);
            _endimage.setLayoutParams(params);
        }
    }

    public void setEndImageVisibility(int visibility) {
        if (_endview != null) {
            _endview.setVisibility(visibility);
        }
    }

    public void setEndGravity(int gravity) {
        if (_endview != null) {
            _endview.setGravity(gravity);
        }
    }

    /**
     * Width of the end button's column in dp.
     */
    public void setEndWidth(int width) {
        if (_endview != null) {
            ViewGroup.LayoutParams params = _endview.getLayoutParams();
            params.width = (int) (width * _density);
            _endview.setLayoutParams(params);
        }
    }

    public void setOnLTitleViewGroupButtonClickListener(OnLTitleViewGroupButtonClickListener listener) {
        _buttonlistener = listener;
    }

    public void OnDestroy() {
        _buttonlistener = null;
    }
}
