package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Safe soft keyboard laid over the screen. It starts hidden; when shown, a panel at the bottom
 * holds a title bar with the finish key, the keys of the current type (in random order unless
 * setOrderKeys(true)) and a row with the type switches and delete. Keys type into the bound
 * EditText; finish, or a tap above the panel, hides the view.
 */
public class LKeyboardView extends LinearLayout implements View.OnClickListener {
    public enum LKeyboardType {
        Letter, Number, Symbol
    }

    private static final String LETTERS = "qwertyuiopasdfghjklzxcvbnm";
    private static final String NUMBERS = "1234567890";
    private static final String SYMBOLS = "!@#$%^&*()-_=+[]{};:'\",.<>/?\\|~`";
    private static final int COLUMNS = 10;

    private float _density = 1.0f;
    private boolean _letterenable = true;
    private boolean _numberenable = true;
    private boolean _symbolenable = true;
    private boolean _orderkeys = false;
    private boolean _upper = false;
    private LKeyboardType _type = LKeyboardType.Letter;
    private EditText _edittext = null;
    private TextView _titleview = null;
    private TextView _finishview = null;
    private LinearLayout _keysview = null;
    private LinearLayout _functionsview = null;

    public LKeyboardView(Context context) {
        super(context);
        init();
    }

    private void init() {
        try {
            _density = FrameworkManager.getInstance().getDensity();
            setOrientation(LinearLayout.VERTICAL);
            setGravity(Gravity.BOTTOM);
            setVisibility(View.GONE);
            // The empty area above the panel closes the keyboard.
            setOnClickListener(this);

            LinearLayout panel = new LinearLayout(getContext());
            panel.setOrientation(LinearLayout.VERTICAL);
            panel.setBackgroundColor(Color.parseColor("#D2D5DB"));
            panel.setClickable(true);
            addView(panel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            LinearLayout titlebar = new LinearLayout(getContext());
            titlebar.setOrientation(LinearLayout.HORIZONTAL);
            titlebar.setGravity(Gravity.CENTER_VERTICAL);
            titlebar.setBackgroundColor(Color.parseColor("#F5F5F5"));
            panel.addView(titlebar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (40 * _density)));

            _titleview = new TextView(getContext());
            _titleview.setTextSize(UIManager.getInstance().FontSize14);
            _titleview.setTextColor(Color.parseColor("#666666"));
            _titleview.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams titleparams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            titleparams.weight = 1;
            titlebar.addView(_titleview, titleparams);

            _finishview = new TextView(getContext());
            _finishview.setTextSize(UIManager.getInstance().FontSize15);
            _finishview.setTextColor(Color.parseColor("#2296E7"));
            _finishview.setGravity(Gravity.CENTER);
            _finishview.setPadding((int) (15 * _density), 0, (int) (15 * _density), 0);
            _finishview.setOnClickListener(this);
            titlebar.addView(_finishview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

            _keysview = new LinearLayout(getContext());
            _keysview.setOrientation(LinearLayout.VERTICAL);
            _keysview.setPadding((int) (3 * _density), (int) (3 * _density), (int) (3 * _density), 0);
            panel.addView(_keysview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            _functionsview = new LinearLayout(getContext());
            _functionsview.setOrientation(LinearLayout.HORIZONTAL);
            _functionsview.setPadding((int) (3 * _density), 0, (int) (3 * _density), (int) (3 * _density));
            panel.addView(_functionsview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        } catch (Exception e) {
        }
    }

    public void setLetterEnable(boolean enable) {
        _letterenable = enable;
    }

    public void setNumberEnable(boolean enable) {
        _numberenable = enable;
    }

    public void setSymbolEnable(boolean enable) {
        _symbolenable = enable;
    }

    public void setKeyboardType(LKeyboardType type) {
        _type = type;
    }

    /**
     * false shuffles the keys each time they are laid out.
     */
    public void setOrderKeys(boolean order) {
        _orderkeys = order;
    }

    public void setTitleText(String text) {
        if (_titleview != null) {
            _titleview.setText(text);
        }
    }

    public void setFinishText(String text) {
        if (_finishview != null) {
            _finishview.setText(text);
        }
    }

    /**
     * Binds the EditText the keys type into. With clean true its text is cleared first.
     */
    public void setEditText(EditText edittext, boolean clean) {
        _edittext = edittext;
        if (_edittext != null && clean) {
            _edittext.setText("");
        }
    }

    private boolean isEnable(LKeyboardType type) {
        return (type == LKeyboardType.Letter && _letterenable)
                || (type == LKeyboardType.Number && _numberenable)
                || (type == LKeyboardType.Symbol && _symbolenable);
    }

    private TextView createKey(String text, Object tag, float weight) {
        TextView key = new TextView(getContext());
        key.setText(text);
        key.setTag(tag);
        key.setGravity(Gravity.CENTER);
        key.setTextSize(UIManager.getInstance().FontSize18);
        key.setTextColor(Color.parseColor("#2f2f2f"));
        key.setBackgroundColor(Color.WHITE);
        key.setOnClickListener(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, (int) (42 * _density));
        params.weight = weight;
        params.setMargins((int) (2 * _density), (int) (2 * _density), (int) (2 * _density), (int) (2 * _density));
        key.setLayoutParams(params);
        return key;
    }

    private void buildKeys() {
        if (_keysview == null || _functionsview == null) {
            return;
        }
        if (!isEnable(_type)) {
            for (LKeyboardType type : LKeyboardType.values()) {
                if (isEnable(type)) {
                    _type = type;
                    break;
                }
            }
        }
        String chars = _type == LKeyboardType.Number ? NUMBERS : (_type == LKeyboardType.Symbol ? SYMBOLS : LETTERS);
        List<String> keys = new ArrayList<String>();
        for (int i = 0; i < chars.length(); i++) {
            String key = String.valueOf(chars.charAt(i));
            keys.add(_upper ? key.toUpperCase() : key);
        }
        if (!_orderkeys) {
            Collections.shuffle(keys);
        }
        _keysview.removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < keys.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                _keysview.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            row.addView(createKey(keys.get(i), keys.get(i), 1));
        }
        // Pads the last row so its keys keep the same width.
        if (row != null && keys.size() % COLUMNS != 0) {
            View space = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 1);
            params.weight = COLUMNS - keys.size() % COLUMNS;
            row.addView(space, params);
        }

        _functionsview.removeAllViews();
        if (_type == LKeyboardType.Letter) {
            _functionsview.addView(createKey(_upper ? "abc" : "ABC", "shift", 1.5f));
        }
        if (_letterenable && _type != LKeyboardType.Letter) {
            _functionsview.addView(createKey("abc", LKeyboardType.Letter, 1.5f));
        }
        if (_numberenable && _type != LKeyboardType.Number) {
            _functionsview.addView(createKey("123", LKeyboardType.Number, 1.5f));
        }
        if (_symbolenable && _type != LKeyboardType.Symbol) {
            _functionsview.addView(createKey("#+=", LKeyboardType.Symbol, 1.5f));
        }
        _functionsview.addView(createKey("删除", "delete", 2));
    }

    /**
     * Each show lays the keys out for the settings given before it.
     */
    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            buildKeys();
        }
        super.setVisibility(visibility);
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        if (view == this || view == _finishview) {
            setVisibility(View.GONE);
        } else if (tag instanceof LKeyboardType) {
            _type = (LKeyboardType) tag;
            buildKeys();
        } else if ("shift".equals(tag)) {
            _upper = !_upper;
            buildKeys();
        } else if ("delete".equals(tag)) {
            if (_edittext != null) {
                Editable text = _edittext.getText();
                int start = Math.max(0, _edittext.getSelectionStart());
                int end = Math.max(0, _edittext.getSelectionEnd());
                if (start != end) {
                    text.delete(Math.min(start, end), Math.max(start, end));
                } else if (start > 0) {
                    text.delete(start - 1, start);
                }
            }
        } else if (tag instanceof String) {
            if (_edittext != null) {
                Editable text = _edittext.getText();
                int start = Math.max(0, _edittext.getSelectionStart());
                int end = Math.max(0, _edittext.getSelectionEnd());
                text.replace(Math.min(start, end), Math.max(start, end), (String) tag);
            }
        }
    }
}
