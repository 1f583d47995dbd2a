package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

/**
 * Base of the rows of a sorted list: a bordered vertical layout whose first child is the section
 * letter header, shown above the first row of each section. Subclasses add their content below it.
 */
public class LSortListBaseView extends LBorderLinearLayout {
    private TextView _letters = null;

    public LSortListBaseView(Context context) {
        super(context);
        float density = FrameworkManager.getInstance().getDensity();
        setOrientation(LinearLayout.VERTICAL);
        setBorderColor(Color.parseColor("#EEEEEE"));
        _letters = new TextView(context);
        _letters.setTextSize(UIManager.getInstance().FontSize12);
        _letters.setTextColor(Color.parseColor("#999999"));
        _letters.setBackgroundColor(Color.parseColor("#F5F5F5"));
        _letters.setPadding((int) (12 * density), (int) (3 * density), (int) (12 * density), (int) (3 * density));
        _letters.setVisibility(View.GONE);
        addView(_letters, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setLettersVisibility(int visibility) {
        _letters.setVisibility(visibility);
    }

    public void setLettersTextSize(float size) {
        _letters.setTextSize(size);
    }

    public void setLettersText(String text) {
        _letters.setText(text);
    }
}
