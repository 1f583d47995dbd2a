/*
 * Builds a custom dialog whose content is a vertical stack: a top row with an icon, a title and a
 * weighted "aider" panel for check boxes, then a body text area, then a row of equally wide
 * buttons. Both constructors call buildLayout, which creates every child view. The setters and add
 * methods then fill those views, and each returns quietly if its view is null. Buttons and check
 * boxes carry their AlertDialogListener as the view tag, and the dialog itself is their click and
 * check listener, forwarding each event to that tag.
 */
package com.quarador.android.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.UIManager;

public class AlertDialog extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/** 上下文 **/
	private Context context = null;

	/**
	 * Scale factor read from FrameworkManager in buildLayout and used only to size the icon; at
	 * 2.0 the icon is 120 by 120 pixels.
	 */
	private float density = 1.0f;

	/** 弹出框主体 --标题 **/
	private TextView titleView = null;

	/** 弹出框主体 --图标 **/
	private ImageView iconView = null;

	/** 弹出框主体 --文本段 **/
	private TextView bodyView = null;

	/** 弹出框主体 --补充信息 **/
	private LinearLayout aiderLayout = null;

	/** 弹出框主体 --自定义按纽 **/
	private LinearLayout buttonLayout = null;

	/** dialog回调 **/
	private IAlertCallBack callBack = null;

	/***
	 * <p>
	 * 新建一个AlertDialog
	 * <p>
	 * 
	 * @param context
	 *            上下文
	 */
	public AlertDialog(Context context) {
		super(context);
		this.context = context;
		// This constructor installs a callBack whose onCancel cancels this dialog, and every
		// listener added later receives it as its _callback.
		if (this.callBack == null) {
			callBack = new IAlertCallBack() {
				@Override
				public void onCancel() {
					AlertDialog.this.cancel();
				}
			};
		}
		buildLayout();
	}

	/**
	 * 
	 * <p>
	 * 新建一个AlertDialog
	 * <p>
	 * 
	 * @param context
	 *            上下文
	 * @param cancelable
	 *            设置这个Dialog是否是可取消的
	 * @param listener
	 *            这个Dialog取消的监听者
	 */
	public AlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener listener) {
		// Unlike the one-argument constructor, callBack stays null here, so listeners added later
		// get a null _callback; cancelling is governed by setCancelable and the given
		// OnCancelListener.
		super(context);
		this.context = context;
		this.setCancelable(cancelable);
		this.setOnCancelListener(listener);
		buildLayout();
	}

	/**
	 * 构建layout
	 */
	private void buildLayout() {
		// Any exception stops the build part-way and is swallowed, which can leave later view
		// fields null and no content view set; the null checks in every setter keep such a dialog
		// from throwing.
		try {
			FrameworkManager fm = FrameworkManager.getInstance();
			density = fm.getDensity();
			if (context != null) {
				final UIManager ui = UIManager.getInstance();
				LinearLayout mainlayout = new LinearLayout(this.context);
				mainlayout.setOrientation(LinearLayout.VERTICAL);
				/** 添加标题panel **/
				LinearLayout toplayout = new LinearLayout(this.context);
				toplayout.setOrientation(LinearLayout.HORIZONTAL);
				toplayout.setGravity(Gravity.CENTER_VERTICAL);
				/** add icon **/
				iconView = new ImageView(this.context);
				if (iconView != null) {
					// The icon is a 60 by 60 square scaled by density, e.g. 90 by 90 pixels at
					// density 1.5.
					toplayout.addView(iconView, new ViewGroup.LayoutParams((int) (60.0f * density), (int) (60.0f * density)));
				}
				/** add title **/
				titleView = new TextView(this.context);
				if (titleView != null) {
					titleView.setTextSize(ui.FontSize16);
					titleView.setTextColor(Color.parseColor("#2f2f2f"));
					toplayout.addView(titleView);
				}
				/** add aiderview **/
				aiderLayout = new LinearLayout(this.context);
				if (aiderLayout != null) {
					aiderLayout.setGravity(Gravity.CENTER_VERTICAL);
					// Width 0 with weight 1 makes the aider panel take whatever horizontal space
					// the icon and title leave in the top row.
					LinearLayout.LayoutParams alp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
					alp.weight = 1.0f;
					aiderLayout.setLayoutParams(alp);
					toplayout.addView(aiderLayout);
				}
				mainlayout.addView(toplayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				/** 添加body **/
				LinearLayout middlelayout = new LinearLayout(this.context);
				middlelayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				middlelayout.setOrientation(LinearLayout.VERTICAL);
				middlelayout.setGravity(Gravity.CENTER);
				bodyView = new TextView(this.context);
				if (bodyView != null) {
					bodyView.setTextSize(ui.FontSize15);
					bodyView.setTextColor(Color.parseColor("#2f2f2f"));
					middlelayout.addView(bodyView);
				}
				mainlayout.addView(middlelayout);
				/** 添加button **/
				buttonLayout = new LinearLayout(this.context);
				if (buttonLayout != null) {
					buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
					buttonLayout.setGravity(Gravity.CENTER_VERTICAL);
					mainlayout.addView(buttonLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				}

				// The content view is set only when context is non-null; otherwise the dialog
				// keeps no custom layout.
				this.setContentView(mainlayout);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 设置titlebar上icon的可视性
	 * 
	 * @param visible
	 *            是否可见
	 */
	public void setIconVisible(boolean visible) {
		if (iconView == null) {
			return;
		}
		if (visible) {
			iconView.setVisibility(View.VISIBLE);
		} else {
			iconView.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置titlebar上的icon
	 * 
	 * @param id
	 *            资源id
	 */
	public void setTitleIcon(int id) {
		if (iconView == null) {
			return;
		}
		iconView.setImageResource(id);

	}

	/**
	 * 设置内容
	 * 
	 * @param content
	 *            内容
	 */
	public void setBody(String content) {
		if (bodyView != null) {
			bodyView.setText(content);
		}

	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 *            标题
	 */
	public void setTitle(String title) {
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	/**
	 * 设置标题字大小
	 * 
	 * @param fontsize
	 *            字大小
	 */
	public void setTitleTextSize(float fontsize) {
		if (titleView != null) {
			titleView.setTextSize(fontsize);
		}
	}

	/**
	 * 设置补充信息面板可见性
	 * 
	 * @param visible
	 *            可见性
	 */
	public void setAiderVisible(boolean visible) {
		if (aiderLayout != null) {
			// Hiding first and then showing when requested gives the same result as choosing
			// VISIBLE or GONE directly.
			aiderLayout.setVisibility(View.GONE);
			if (visible) {
				aiderLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 添加多选框
	 * 
	 * @param text
	 *            内容
	 * @param listener
	 *            事件监听
	 */
	public void addAiderCheckBox(String text, AlertDialogListener listener) {
		// Null or empty text adds nothing; without a listener the check box is still added but has
		// no change handler.
		if (text == null || "".equals(text)) {
			return;
		}
		if (aiderLayout == null) {
			return;
		}
		CheckBox cb = createCheckBox(text);
		if (cb != null) {
			aiderLayout.addView(cb);
			if (listener != null) {
				// The listener rides on the view as its tag, and onCheckedChanged reads it back,
				// so one dialog-wide handler serves every check box.
				cb.setTag(listener);
				listener._callback = this.callBack;
				cb.setOnCheckedChangeListener(this);
			}
		}

	}

	/**
	 * 添加一个按钮
	 * 
	 * @param text
	 *            按钮内容
	 * @param listener
	 *            事件监听
	 */
	public void addButton(String text, AlertDialogListener listener) {
		// Null or empty text is ignored, and after OnDestroy buttonLayout is null, so no more
		// buttons can be added.
		if (text == null || "".equals(text)) {
			return;
		}
		if (buttonLayout == null) {
			return;
		}
		Button button = createButton(text);
		if (button != null) {
			buttonLayout.addView(button);

			if (listener != null) {
				// Same tag routing as for check boxes: onClick looks this listener up from the
				// button's tag.
				button.setTag(listener);
				listener._callback = this.callBack;
				button.setOnClickListener(this);
			}
		}
	}

	/** 释放 **/
	public void OnDestroy() {
		if (buttonLayout != null) {
			View v = null;
			// Walking from the last child down keeps the indices still to visit valid while views
			// are removed; check boxes in the aider panel are left in place.
			for (int i = buttonLayout.getChildCount() - 1; i >= 0; i--) {
				v = buttonLayout.getChildAt(i);
				if (v != null) {
					v.setOnClickListener(null);
					buttonLayout.removeView(v);
				}
			}
		}
		buttonLayout = null;
	}

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}
		try {
			// The tag is cast to AlertDialogListener; a view tagged with another type throws here
			// and the catch discards the event.
			Object obj = v.getTag();
			if (obj == null) {
				return;
			}
			AlertDialogListener listener = (AlertDialogListener) obj;
			if (listener != null) {
				listener.onClick(v);
			}
		} catch (Exception e) {

		}

	}

	@Override
	public void onCheckedChanged(CompoundButton v, boolean ischeck) {
		if (v == null) {
			return;
		}
		try {
			// Runs on both checking and unchecking, and the new state is not passed on, so the
			// listener's onClick has to read it from the CheckBox view.
			Object obj = v.getTag();
			if (obj == null) {
				return;
			}
			AlertDialogListener listener = (AlertDialogListener) obj;
			if (listener != null) {
				listener.onClick(v);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 创建一个button
	 * 
	 * @param text
	 *            按钮内容
	 * @return 按钮
	 */
	private Button createButton(String text) {
		try {
			// Zero width plus weight 1 splits the row evenly: with three buttons each gets a third
			// of what is left after the 20-pixel side margins, which are raw pixels, not scaled by
			// density.
			LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			btnParams.weight = 1.0f;
			btnParams.setMargins(20, 0, 20, 0);
			Button btn = new Button(getContext());
			btn.setLayoutParams(btnParams);
			btn.setText(text);
			return btn;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 创建一个多选框
	 * 
	 * @param text
	 *            按钮内容
	 * @return 多选框
	 */
	private CheckBox createCheckBox(String text) {
		try {
			LinearLayout.LayoutParams cbParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			CheckBox btn = new CheckBox(getContext());
			btn.setLayoutParams(cbParams);
			btn.setTextColor(Color.parseColor("#FFFFFF"));
			btn.setText(text);
			return btn;
		} catch (Exception e) {
			return null;
		}
	}

}
