/*
 * Wraps the terms view in a modal dialog with no title and a transparent background, and turns the
 * view's finish flag into a pass or not-pass call on the dialog listener. Callers pass settings to
 * setTermsInfo, which stores them and creates the view once. They then call refresh, which places
 * the view, applies the item styling, adds the items and loads the main terms page. Back presses
 * reach the view first, so an open detail page closes before the dialog reports not-pass.
 */
package com.quarador.mhjy.terms;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.LinearLayout;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.ILKeyBackListener;
import com.quarador.android.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * @功 能：自定义条款dialog
 */
@Deprecated
public class TermsViewDialog extends Dialog
{
	//条款视图
	private LTermsView termsView;
	//条款地址
	private String termsUrl;
	//自定义条款dialog监听器
	private ITermsDialogListener listener;
	//内容布局容器
	private LinearLayout contentView;
	//字体大小
	private float termsTextSize = 0;
	//字体色
	private int termsTextColor = 0;
	//宽度
	private int termsWidth = 0;
	//高度
	private int termsHeight = 0;
	//布局参数
	private int termsGravity = Gravity.START;
	//外间距左
	private int termsItemLeft = 0;
	//外间距上
	private int termsItemTop = 0;
	//外间距右
	private int termsItemRight = 0;
	//外间距下
	private int termsItemBottom = 0;
	//集合
	private List<EntityBean> termsItemList = null;

	public TermsViewDialog(@NonNull Context context)
	{
		super(context);
		// 为了去掉头部view requestWindowFeature这行代码一定要放在setContentView之前
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 去掉dialog四个角的黑色背景
		Window window = this.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		// 禁用dialog取消方式
		setCancelable(false);
		// 禁用点击屏幕使Dialog消失的方法
		setCanceledOnTouchOutside(false);
		// 禁用返回键使其不关闭Dialog
		setOnKeyListener(new OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				// Only the key-up of Back is acted on, so one press is handled once.
				if( keyCode == KeyEvent.KEYCODE_BACK && event != null && event.getAction() == KeyEvent.ACTION_UP)
				{
					if(termsView != null)
					{
						// The view takes Back while its detail page is shown and closes that page;
						// only when no detail page is open is not-pass reported.
						if(termsView.onLKeyBack(keyCode, event))
						{
							return true;
						}
						if(listener != null)
						{
							listener.onTermsNotPass();
						}
						// Returns true even after reporting not-pass, so the dialog is not
						// dismissed here; closing it is left to the listener.
						return true;
					}
				}
				// With no view created yet, Back goes to default handling, and
				// setCancelable(false) keeps that from cancelling the dialog.
				return false;
			}
		});
		initUI(context);
	}

	/***
	 *
	 * @功能描述 : init
	 * @param context
	 * @return void
	 */
	private void initUI(Context context)
	{
		contentView = new LinearLayout(context);
		contentView.setOrientation(LinearLayout.VERTICAL);
		//布局方式
		contentView.setGravity(Gravity.CENTER);
		setContentView(contentView);
	}

	//条款项view监听器用来返回
	public ILKeyBackListener getILKeyBackListener()
	{
		// Null until setTermsInfo or refresh has created the view.
		return this.termsView;
	}

	/***
	 *
	 * @功能描述 : 设置条款结果回调
	 * @param notice 监听器
	 * @return void
	 */
	public void setTermsDialogListener(ITermsDialogListener notice)
	{
		listener = notice;
	}

	/***
	 *
	 * @功能描述 : 设置条款信息
	 * @param bean 信息
	 * @return void
	 */
	public void setTermsInfo(EntityBean bean)
	{
		int gravity = Gravity.START;
		int iteml = 0;
		int itemt = 0;
		int itemr = 0;
		int itemb = 0;
		// Text size and colour are read as ints, so only whole sp values arrive. Zero means unset,
		// and LTermsView then keeps its own default size and colour.
		float textsize = 0;
		int textcolor = 0;
		int cx = 0;
		int cy = 0;
		String url = "";
		String url2 = "";
		String title ="";
		String title2 = "";
		String termsurl = "";
		if (bean != null)
		{
			//条款项文字大小(sp)
			textsize = bean.getInt("termsTextSize", 0);
			//条款项字体颜色
			textcolor = bean.getInt("termsTextColor", 0);
			//视图宽度
			cx = bean.getInt("termsWidth", 0);
			//视图高度
			cy = bean.getInt("termsHeight", 0);
			//条款项布局参数
			gravity = bean.getInt("termsGravity", Gravity.START);
			//条款项外间距左
			iteml = bean.getInt("termsItemLeft", 0);
			//条款项外间距上
			itemt = bean.getInt("termsItemTop", 0);
			//条款项外间距右
			itemr = bean.getInt("termsItemRight", 0);
			//条款项外间距下
			itemb = bean.getInt("termsItemBottom", 0);
			//条款项1标题
			title = bean.getString("termsItemTitle", "");
			//条款项1链接
			url = bean.getString("termsItemUrl", "");
			//条款项2标题
			title2 = bean.getString("termsItemTitle2", "");
			//条款项2链接
			url2 = bean.getString("termsItemUrl2", "");
			//条款地址
			termsurl = bean.getString("termsUrl", "");
		}
		this.termsTextSize = textsize;
		this.termsTextColor = textcolor;
		this.termsWidth = cx;
		this.termsHeight = cy;
		this.termsGravity = gravity;
		this.termsItemLeft = iteml;
		this.termsItemTop = itemt;
		this.termsItemRight = itemr;
		this.termsItemBottom = itemb;
		// The list is rebuilt on every call and holds at most two items. An entry is kept only
		// when both its title and its url are non-empty, so a title with an empty url is dropped.
		if(termsItemList == null)
		{
			termsItemList = new ArrayList<EntityBean>();
		}
		else
		{
			termsItemList.clear();
		}
		if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url))
		{
			EntityBean temp = new EntityBean();
			temp.put("itemTitle",title);
			temp.put("itemUrl",url);
			this.termsItemList.add(temp);
		}
		if (!TextUtils.isEmpty(title2) && !TextUtils.isEmpty(url2))
		{
			EntityBean temp = new EntityBean();
			temp.put("itemTitle",title2);
			temp.put("itemUrl",url2);
			this.termsItemList.add(temp);
		}
		this.termsUrl = termsurl;
		// The view is built only once, so the width and height from the first call fix its size.
		// Later calls change styling and items but not the size.
		if(termsView == null)
		{
			//重新创建对象并填充到布局容器
			termsView = new LTermsView(this.getContext(), termsWidth, termsHeight);
		}
	}

	/***
	 *
	 * @功能描述 : 刷新条款视图
	 * @return void
	 */
	public void refresh()
	{
		if (contentView != null)
		{
			contentView.removeAllViews();
			contentView.removeAllViewsInLayout();
			if(termsView == null)
			{
				//重新创建对象并填充到布局容器
				termsView = new LTermsView(this.getContext(), termsWidth, termsHeight);
			}
			// The view fills the screen and centres its own box with padding. For example, a width
			// of 300 at density 2 on a 1080px-wide screen leaves (1080-600)/2 = 240px on each
			// side.
			contentView.addView(termsView, Util.getScreenWidth(getContext()), Util.getScreenHeight(getContext()));
			//合同文件项布局参数
			termsView.setItemGravity(termsGravity);
//			合同文件项文字大小(sp)
			termsView.setItemTextSize(termsTextSize);
//			合同文件项字体颜色
			termsView.setItemTextColor(termsTextColor);
			//如果全部为0，视为不需要设置边距，进行判断
			if(termsItemLeft > 0 || termsItemTop > 0 || termsItemRight > 0 || termsItemBottom > 0)
			{
//				合同文件项外间距
				termsView.setItemMargins(termsItemLeft, termsItemTop, termsItemRight, termsItemBottom);
			}

			// The styling set above has to come before addItem, because LTermsView reads it when
			// each item is created. When every margin is zero the margin setter is skipped, and
			// items keep the view's default top margin of 5 times density.
			if (termsItemList != null)
			{
				for (int i = 0; i < termsItemList.size(); i++)
				{
					termsView.addItem(termsItemList.get(i).getString("itemTitle"), termsItemList.get(i).getString("itemUrl"));
				}
			}
			termsView.setListener(new LTermsView.ILTermsViewListener()
			{
				@Override
				public void onLTermsViewFinish(int flag)
				{
					// The dialog is cancelled before the listener hears the result. Flag 1 comes
					// from the agree button; any other value, such as 0 from the close button or a
					// failed asset load, counts as not-pass.
					cancel();
					if (1 == flag)
					{
						if(listener != null)
						{
							listener.onTermsPass();
						}
					}
					else
					{
						if(listener != null)
						{
							listener.onTermsNotPass();
						}
					}
				}
			});
			//用以加载文件视图
			termsView.loadUrl(termsUrl);
		}
	}
}
