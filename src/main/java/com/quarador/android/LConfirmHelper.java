/*
 * Keeps one shared confirm form and forwards title, text, buttons, listener and close options to
 * it, then hands it to FrameworkManager to show or close at the ConfirmForm level. init must run
 * first: it stores the Context and builds the form, and until then every setter, reset and show
 * does nothing because the form is null. Calling init again builds a new form, so earlier settings
 * are lost.
 */
package com.quarador.android;

import android.content.Context;

import com.quarador.android.widget.LConfirmForm;

/**
 * Description: 提示助手
 */
public class LConfirmHelper
{
	private Context                   context           = null; //Context对象.
	private LConfirmForm              form              = null;

	public void setTitleGravity(int value)
	{
		if(null != form)
		{
			form.setTitleGravity(value);
		}
	}

	public void setTitle(String title)
	{
		if(null != form)
		{
			form.setTitle(title);;
		}
	}

	public void setText(String text)
	{
		if(null != form)
		{
			form.setText(text);
		}
	}

	public void addButton(String key, String text)
	{
		if(null != form)
		{
			form.addButton(key, text);
		}
	}

	public void addButton(String key, String text, boolean closeable_onEvent)
	{
		if(null != form)
		{
			form.addButton(key, text, closeable_onEvent);
		}
	}

	/**
	 * Same as the four-argument overload with closeable_onEvent set to true.
	 */
	public <T> void addButton(String key, String text, T tag)
	{
		if(null != form)
		{
			form.addButton(key, text, true, tag);
		}
	}

	public <T> void addButton(String key, String text, boolean closeable_onEvent, T tag)
	{
		if(null != form)
		{
			form.addButton(key, text, closeable_onEvent, tag);
		}
	}

	public void setCancelEnable(boolean enable)
	{
		if(null != form)
		{
			form.setCancelEnable(enable);
		}
	}

	public void setCloseFormOnOutsideClick(boolean close)
	{
		if(null != form)
		{
			form.setCloseFormOnOutsideClick(close);
		}
	}

	/**
	 * Does not check the form, so the close request reaches FrameworkManager even before init.
	 */
	public void close()
	{
		FrameworkManager.getInstance().closeForm(FormLevel.ConfirmForm, true);
	}

	/**
	 * Restores back-key closing, turns off closing on an outside click, clears the text and drops
	 * every button; the title, title gravity, cancel setting and listener stay as they were.
	 */
	public void reset()
	{
		if(null != form)
		{
			form.setBackKeyClose(true);
			form.setCloseFormOnOutsideClick(false);
			form.setText(null);
			form.removeButtonAll();
		}
	}

	public void setListener(LConfirmForm.ILConfirmFormListener listener)
	{
		if(null != form)
		{
			form.setListener(listener);
		}
	}

	/**
	 * Any exception while showing is swallowed, so the caller cannot tell whether the form
	 * appeared.
	 */
	public void show()
	{
		try
		{
			if((null != context) && (null != form))
			{
				FrameworkManager.getInstance().showForm(context, form, FormLevel.ConfirmForm);
			}
		}
		catch(Exception ex)
		{

		}
	}

	public void init(Context context)
	{
		this.context = context;
		form = new LConfirmForm(context);
	}

	private static LConfirmHelper instance = null;
	public static synchronized LConfirmHelper getInstance()
	{
		if(null == instance)
		{
			instance = new LConfirmHelper();
		}
		return instance;
	}

}
