package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.EditText;

import com.quarador.android.UIManager;

/**
 * The framework's text input: a plain EditText with the framework's text size and colour, on a
 * transparent background.
 */
public class LInputView extends EditText {
    public LInputView(Context context) {
        super(context);
        try {
            setTextSize(UIManager.getInstance().FontSize15);
            setTextColor(Color.parseColor("#2f2f2f"));
            // The rows that hold it draw their own borders.
            setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
        }
    }
}
