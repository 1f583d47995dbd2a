/*
 * Replaces the system soft keyboard with an in-app LKeyboardView for bound EditText fields. bind
 * suppresses the platform input method on a field and installs focus and click listeners: gaining
 * focus hides any system keyboard and shows the view, losing focus hides it. The fields below hold
 * the title, button text and key sets, and showKeyboard copies all of them onto the view each time
 * it shows, so setter changes take effect on the next show rather than at once. The view must be
 * supplied through setView; until then showing and closing do nothing.
 */
package com.quarador.android;

import android.content.Context;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.quarador.android.widget.LKeyboardView;

import java.lang.reflect.Method;

/**
 * 键盘工具类
 * 
 */
public class LKeyboardHelper
{
	private static LKeyboardHelper instance = null;
	private Context context = null;
	private LKeyboardView keyboardView = null;
	/**
	 * Layout used when neither an Only setter nor setKeyboardType has been called.
	 */
	private LKeyboardView.LKeyboardType keyboardType = LKeyboardView.LKeyboardType.Letter;// 默认为字母
	private String titleText = "安全键盘";
	private String finishText = "完成";
	/**
	 * All three key sets start enabled; each Only setter leaves just one of them on.
	 */
	private boolean numberEnabled = true;
	private boolean letterEnabled = true;
	private boolean symbolEnabled = true;
	/**
	 * Passed unchanged to the view on each show.
	 */
	private boolean orderKeys = false;

	/**
	 * 屏蔽EditText的输入法
	 * 
	 * @param edit
	 */
	private void suppressSoftInput(final EditText edit)
	{
		int sdkVersion = Build.VERSION.SDK_INT;
		if (edit != null)
		{
			try
			{
				Class<EditText> clsEdit = EditText.class;
				String methodName = null;
				// API 16 and up use setShowSoftInputOnFocus, API 14 and 15 the older
				// setSoftInputShownOnFocus; below 14 no name is chosen and the field falls back to
				// TYPE_NULL.
				if (16 <= sdkVersion)
					methodName = "setShowSoftInputOnFocus";
				else if (14 <= sdkVersion)
					methodName = "setSoftInputShownOnFocus";

				if (TextUtils.isEmpty(methodName))
					edit.setInputType(InputType.TYPE_NULL);
				else
				{
					// Reflection lets one code path run on levels where only one of the two names
					// exists; getMethod throws rather than returning null when the method is
					// absent.
					Method edit_clsMethod = clsEdit.getMethod(methodName, boolean.class);
					if (edit_clsMethod != null)
					{
						edit_clsMethod.setAccessible(true);
						edit_clsMethod.invoke(edit, false);
					}
				}
			} catch (NoSuchMethodException e)
			{
				// A missing method falls back to TYPE_NULL, which also keeps the system keyboard
				// from opening but changes the field's input type.
				edit.setInputType(InputType.TYPE_NULL);
			} catch (Exception e)
			{

			}
		}
	}

	/**
	 * 显示键盘
	 * 
	 * @param editText
	 */
	private void showKeyboard(final EditText editText)
	{
		try
		{
			if (keyboardView != null)
			{
				// Every setting is pushed on each show, so one shared view can serve several
				// fields, each using whatever settings were current when it was shown.
				keyboardView.setLetterEnable(this.letterEnabled);
				keyboardView.setNumberEnable(this.numberEnabled);
				keyboardView.setSymbolEnable(this.symbolEnabled);
				keyboardView.setKeyboardType(this.keyboardType);
				keyboardView.setOrderKeys(this.orderKeys);
				keyboardView.setTitleText(this.titleText);
				keyboardView.setFinishText(this.finishText);
				keyboardView.setEditText(editText, false);
				keyboardView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e)
		{

		}
	}

	/**
	 * 关闭键盘
	 */
	public void close()
	{
		try
		{
			if (keyboardView != null)
				keyboardView.setVisibility(View.GONE);
		} catch (Exception e)
		{

		}
	}

	/**
	 * set view
	 * 
	 * @param view
	 */
	public void setView(final LKeyboardView view)
	{
		this.keyboardView = view;
	}

	/**
	 * 键盘绑定EditText
	 */
	public void bind(final EditText edit)
	{
		try
		{
			rest();
			if (edit != null)
			{
				suppressSoftInput(edit);
				// Replaces any focus listener the field already had.
				edit.setOnFocusChangeListener(new View.OnFocusChangeListener()
				{
					@Override
					public void onFocusChange(final View view, final boolean hasFocus)
					{
						if (hasFocus)
						{
							// Hides any system keyboard still attached to this window before the
							// custom view is shown.
							final InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
							if (manager != null)
								manager.hideSoftInputFromWindow(view.getWindowToken(), 0);// 隐藏掉输入法
							showKeyboard((EditText) view);
						} else
							close();
					}
				});
				// Covers taps on a field that already has focus, where no focus change fires.
				edit.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(final View view)
					{
						showKeyboard((EditText) view);
					}
				});
			}
		} catch (Exception e)
		{

		}
	}

	public void rest()
	{

	}

	public void destroy()
	{
		rest();
	}

	/**
	 * 设置键盘标题
	 * 
	 * @param titleText
	 */
	public void setTitleText(final String titleText)
	{
		this.titleText = titleText;
	}

	/**
	 * 设置完成
	 * 
	 * @param finishText
	 */
	public void setFinishText(final String finishText)
	{
		this.finishText = finishText;
	}

	/**
	 * 设置字母键盘
	 */
	public void setLetterOnly()
	{
		// Each Only setter enables one key set and points the layout at that same set.
		this.letterEnabled = true;
		this.numberEnabled = false;
		this.symbolEnabled = false;
		this.keyboardType = LKeyboardView.LKeyboardType.Letter;
	}

	/**
	 * 设置数字键盘
	 */
	public void setNumberOnly()
	{
		this.letterEnabled = false;
		this.numberEnabled = true;
		this.symbolEnabled = false;
		this.keyboardType = LKeyboardView.LKeyboardType.Number;
	}

	/**
	 * 设置符号键盘
	 */
	public void setSymbolOnly()
	{
		this.letterEnabled = false;
		this.numberEnabled = false;
		this.symbolEnabled = true;
		this.keyboardType = LKeyboardView.LKeyboardType.Symbol;
	}

	/**
	 * 设置键盘顺序
	 * 
	 * @param orderKeys
	 */
	public void setOrderKeys(final boolean orderKeys)
	{
		this.orderKeys = orderKeys;
	}

	/**
	 * 设置键盘类型
	 * 
	 * @param type
	 */
	public void setKeyboardType(final LKeyboardView.LKeyboardType type)
	{
		this.keyboardType = type;
	}

	public void init(final Context context)
	{
		this.context = context;
	}

	public static synchronized LKeyboardHelper getInstance()
	{
		if (instance == null)
		{
			instance = new LKeyboardHelper();
		}
		return instance;
	}
}
