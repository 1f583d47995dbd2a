package com.quarador.mhjy.terms;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FrameworkManager;
import com.quarador.android.ILKeyBackListener;
import com.quarador.android.IWebView;
import com.quarador.android.UIManager;
import com.quarador.android.icon.LPlusIcon;
import com.quarador.android.widget.LBorderLinearLayout;

import java.io.InputStream;

/**
 * @功 能：自定义条款展示界面
 */
@Deprecated
public class LTermsView extends FrameLayout implements ILKeyBackListener
{
	//主表单webview
	private IWebView _webview = null;
	//主表单加载条款项容器
	private LinearLayout _itembody = null;
	//详细条款展示容器
	private FrameLayout _detailbody = null;
	//详细条款展示webview
	private IWebView _detailwebview = null;
	//自定义监听器
	private ILTermsViewListener _listenner = null;
	//屏幕密度
	private float _density = 1;
	//视图宽度
	private int _width = 300;
	//视图高度
	private int _height = 450;
	//条款项布局参数
	private int _itemgravity = Gravity.START;
	//条款项字体大小(sp)
	private float _itemtextsize = 0;
	//条款项字体颜色
	private int _itemtextcolor = 0;
	//条款项外间距左
	private int _iteml = 0;
	//条款项外间距上
	private int _itemt = 0;
	//条款项外间距右
	private int _itemr = 0;
	//条款项外间距下
	private int _itemb = 0;
	
	/**
	 * Width and height are in dp; init() multiplies them by the screen density. Both must be
	 * positive to replace the 300x450 defaults, otherwise both defaults are kept.
	 */
	public LTermsView(Context context ,int width, int height)
	{
		super(context);
		if(width > 0 && height > 0)
		{
			_width = width;
			_height = height;
		}
		// This runs before init(), which gets both the main and the detail webview from
		// getWebView().
		FrameworkManager.getInstance().initWebView(this.getContext(),2);
		init();
	}
	
	/**
	 *
	 * @功能描述 : 加载详细条款页面
	 * @param url 详细条款地址
	 * @return void
	 */
	private void loadDetail(String url)
	{
		// An empty url is ignored. The overlay is shown before the page loads, and any exception
		// is swallowed, so a failed load can leave the overlay visible.
		try
		{
			if(!TextUtils.isEmpty(url))
			{
				if(_detailbody != null)
				{
					//设置详细条款介绍为显示状态
					_detailbody.setVisibility(VISIBLE);
				}
				if(_detailwebview != null)
				{
					//加载详细条款页面
					_detailwebview.loadUrl(url);
				}
			}
		}
		catch (Exception e)
		{}
	}
	
	/**
	 *
	 * @功能描述 : 获取webview
	 * @return com.quarador.android.IWebView
	 */
	private IWebView getWebView()
	{
		return FrameworkManager.getInstance().getWebView(this.getContext());
	}
	
	/**
	 *
	 * @功能描述 : 获取详细条款窗口显示状态
	 * @return boolean
	 */
	private boolean getDetailVisible()
	{
		try
		{
			// Only VISIBLE counts as open; INVISIBLE and GONE both return false.
			if(_detailbody != null)
			{
				//返回详细条款介绍元素显示状态
				return _detailbody.getVisibility() == VISIBLE ? true : false;
			}
		}
		catch (Exception e)
		{
			return false;
		}
		return false;
	}
	
	/**
	 *
	 * @功能描述 : 关闭详细条款展示窗口
	 * @return void
	 */
	private void closeDetailForm()
	{
		if(_detailbody != null)
		{
			_detailbody.setVisibility(GONE);
		}
	}
	
	/**
	 *
	 * @功能描述 : 功能初始化
	 * @return void
	 */
	private void init()
	{
		// The main body is padded so the white panel is _width x _height dp, centred in the
		// window. For example, a 1080 px window at density 3 with width 300 gives (1080 - 900) / 2
		// = 90 px on each side. Any exception stops the build part-way, leaving later views (and
		// fields such as _detailbody) unset.
		try
		{
			//获取屏幕密度
			_density = FrameworkManager.getInstance().getDensity();
			//默认条款项外间距上
			_itemt = (int)(5 * _density);
			//获取窗口宽度
			int winwidth = FrameworkManager.getInstance().getWinwidth();
			//获取窗口高度
			int winheight = FrameworkManager.getInstance().getWinheight();
			//获取窗口左右间隙
			int xx = (int)(winwidth - (_width * _density)) / 2;
			//获取窗口上下间隙
			int yy = (int)(winheight - (_height * _density)) / 2;
			//左右间隙有效性判断
			if(xx < 0)
			{
				// A window narrower than the panel gives a negative gap; clamping to 0 lets the
				// panel fill the width.
				xx = 0;
			}
			//上下间隙有效性判断
			if(yy < 0)
			{
				// The same clamp applies vertically.
				yy = 0;
			}
			//新建主流程容器布局
			LinearLayout body = new LinearLayout(this.getContext());
			//设置主流程容器布局参数
			body.setLayoutParams( new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			//设置主流程容器内间距
			body.setPadding(xx,yy,xx,yy);
			//设置主流程容器布局方向
			body.setOrientation(LinearLayout.VERTICAL);
			//主流程容器添加到自定义主view中
			this.addView(body);
			//新建关闭按钮项布局流程
			LinearLayout closeitem = new LinearLayout(this.getContext());
			//设置关闭按钮项布局流程方向
			closeitem.setOrientation(LinearLayout.HORIZONTAL);
			//设置关闭按钮项整体布局为右侧对齐
			closeitem.setGravity(Gravity.END);
			//设置关闭项按钮整体布局内间距
			closeitem.setPadding(0,0,0,(int)(8*_density));
			//新建关闭按钮
			LPlusIcon plus = new LPlusIcon(this.getContext());
			//设置关闭按钮缩放系数
			plus.setScaleSize(0.28f);
			//设置关闭按钮背景色
			plus.setBackgroundColor(Color.WHITE);
			//设置关闭按钮前景色
			plus.setColor(Color.parseColor("#2296E7"));
			//设置关闭按钮偏移角度
			plus.setRotation(45);
			//关闭按钮添加到关闭按钮项布局流程中
			closeitem.addView(plus);
			//关闭按钮点击监听
			plus.setOnClickListener(new OnClickListener()
			{
				// Flag 0 reports closing without agreeing.
				@Override
				public void onClick(View v)
				{
					if(_listenner != null)
					{
						//自定义监听器监听关闭点击事件
						_listenner.onLTermsViewFinish(0);
					}
				}
			});
			//关闭按钮项布局流程添加到主流程布局中
			body.addView(closeitem);
			//新建公共模块文件布局
			LBorderLinearLayout lmbody = new LBorderLinearLayout(this.getContext());
			//设置公共模块文件布局布局参数
			lmbody.setLayoutParams( new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			//设置公共模块文件布局布局方向
			lmbody.setOrientation(LinearLayout.VERTICAL);
			//设置公共模块文件布局中内容展示区布局为中间对齐
			lmbody.setGravity(Gravity.CENTER);
			//公共模块文件布局边框色
			lmbody.setBorderColor(Color.parseColor("#EFEFEF"));
			//公共模块文件布局背景色
			lmbody.setBackgroundColor(Color.WHITE);
			//公共模块文件布局添加到主流程中
			body.addView(lmbody);
			//获取加载文件的webview
			_webview = getWebView();
			//webview有效性判断
			if(_webview != null)
			{
				//判断webview是否为View
				if(_webview instanceof View)
				{
					//设置webview布局参数
					LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
					//设置webview布局参数权重
					ps.weight = 1;
					//设置webview布局参数
					((View)_webview).setLayoutParams(ps);
					//将webview添加到公共模块文件布局中
					lmbody.addView((View)_webview);
					//设置webview长按事件
					((View)_webview).setOnLongClickListener(new View.OnLongClickListener()
					{
						// Returning true consumes the long press, so the webview's own long-press
						// handling never runs.
						@Override
						public boolean onLongClick(View v)
						{
							//消费长按事件
							return true;
						}
					});
				}
			}
			//新建加载条款项布局流程
			_itembody = new LinearLayout(this.getContext());
			//加载条款项布流程有效性判断
			if(_itembody != null)
			{
				//设置加载条款项布流程布局参数
				LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				//设置加载条款项布流程布局参数
				_itembody.setLayoutParams(ps);
				//设置加载条款项布流程方向
				_itembody.setOrientation(LinearLayout.VERTICAL);
				//设置加载条款项布流程内左右间距
				_itembody.setPadding((int)(20 * _density),0,(int)(20 * _density),0);
				//加载条款项布流程添加到公共模块文件布局中
				lmbody.addView(_itembody);
			}
			//新建按钮布局对象
			LinearLayout btnbody = new LinearLayout(this.getContext());
			//设置按钮布局对象布局参数
			btnbody.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			//设置按钮布局对象内间距
			btnbody.setPadding((int)(30*_density),(int)(10*_density),(int)(30*_density),(int)(10*_density));
			//设置按钮布局对象方向
			btnbody.setOrientation(LinearLayout.VERTICAL);
			//设置按钮布局对象子元素居中显示
			btnbody.setGravity(Gravity.CENTER);
			//按钮布局对象添加到公共模块文件布局中
			lmbody.addView(btnbody);
			//新建按钮载体对象
			LBorderLinearLayout btn = new LBorderLinearLayout(this.getContext());
			//设置按钮载体对象布局参数
			LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, (int)(40*_density));
			//设置按钮载体对象布局外间距
			ps.setMargins(0,(int)(12*_density),0,0);
			//设置按钮载体对象布局
			btn.setLayoutParams(ps);
			//设置按钮载体对象圆角半径
			btn.setFilletRadius(20);
			//设置按钮载体对象边框色
			btn.setBorderColor(Color.parseColor("#249FEA"));
			//设置按钮载体对象背景色
			btn.setBackgroundColor(Color.parseColor("#249FEA"));
			//设置按钮载体对象子元素居中显示
			btn.setGravity(Gravity.CENTER);
			//设置按钮载体对象添加到按钮布局对象中
			btnbody.addView(btn);
			//新建按钮上文字展示控件
			TextView text = new TextView(this.getContext());
			//设置按钮上文字展示控件字体大小
			text.setTextSize(UIManager.getInstance().FontSize18);
			//设置按钮上文字展示控件字体颜色
			text.setTextColor(Color.parseColor("#FFFFFF"));
			//设置按钮上文字展示控件内容
			text.setText("同 意");
			//按钮上文字展示控件添加到按钮载体对象中
			btn.addView(text);
			//按钮载体对象监听点击事件
			btn.setOnClickListener(new OnClickListener()
			{
				// Flag 1 reports agreement to the terms.
				@Override
				public void onClick(View v)
				{
					if(_listenner != null)
					{
						//自定义监听器监听同意条款点击事件
						_listenner.onLTermsViewFinish(1);
					}
				}
			});
			//新建详细条款展示容器
			_detailbody = new FrameLayout(this.getContext());
			//详细条款展示容器有效性判断
			if(_detailbody != null)
			{
				//设置详细条款展示容器布局参数
				_detailbody.setLayoutParams( new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				//设置详细条款展示容器不可视状态
				_detailbody.setVisibility(GONE);
				//详细条款展示容器添加到自定义主view
				this.addView(_detailbody);
				//获取详细条款展示webview
				_detailwebview = getWebView();
				//详细条款展示webview有效性判断
				if(_detailwebview != null)
				{
					//判断详细条款展示webview是否为view
					if(_detailwebview instanceof View)
					{
						//设置详细条款展示webview布局参数
						LinearLayout.LayoutParams paras = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
						//设置详细条款展示webview布局参数
						((View)_detailwebview).setLayoutParams(paras);
						//详细条款展示webview添加到详细条款展示容器中
						_detailbody.addView((View) _detailwebview);
					}
				}
				//新建详细条款关闭按钮布局
				LinearLayout detailclose = new LinearLayout(this.getContext());
				//设置详细条款关闭按钮布局布局参数
				detailclose.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				//设置详细条款关闭按钮布局子元素显示位置
				detailclose.setGravity(Gravity.END);
				//设置详细条款关闭按钮布局内间距
				detailclose.setPadding(0,(int)(10*_density),(int)(10*_density),0);
				//新建详细条款关闭按钮
				LPlusIcon detailplus = new LPlusIcon(this.getContext());
				//设置详细条款关闭按钮缩放系数
				detailplus.setScaleSize(0.22f);
				//设置详细条款关闭按钮背景色
				detailplus.setBackgroundColor(Color.parseColor("#2296E7"));
				//设置详细条款关闭按钮前景色
				detailplus.setColor(Color.WHITE);
				//设置详细条款关闭按钮偏移角度
				detailplus.setRotation(45);
				//详细条款关闭按钮添加到详细条款关闭按钮布局中
				detailclose.addView(detailplus);
				//详细条款关闭按钮监听点击事件
				detailplus.setOnClickListener(new OnClickListener()
				{
					// This only hides the overlay; the detail webview keeps its last page until
					// another item is clicked.
					@Override
					public void onClick(View v)
					{
						//关闭详细条款展示窗口
						closeDetailForm();
					}
				});
				//详细条款关闭按钮布局添加到详细条款展示容器中
				_detailbody.addView(detailclose);
			}
		}
		catch (Exception e)
		{}
	}
	
	/**
	 *
	 * @功能描述 : 设置条款项文字大小
	 * @param textsize 文字大小(sp)
	 * @return void
	 */
	public void setItemTextSize(float textsize)
	{
		//合同文件项文字大小
		_itemtextsize = textsize;
	}
	
	/**
	 *
	 * @功能描述 : 设置条款项文字颜色
	 * @param textcolor 字体颜色
	 * @return void
	 */
	public void setItemTextColor(int textcolor)
	{
		//合同文件项字体颜色
		_itemtextcolor = textcolor;
	}
	
	/**
	 *
	 * @功能描述 : 设置条款项文字对齐
	 * @param gravity 布局参数
	 * @return void
	 */
	public void setItemGravity(int gravity)
	{
		//合同文件项文字对齐方式
		_itemgravity = gravity;
	}
	
	/**
	 *
	 * @功能描述 : 设置用于容器的布局边距值
	 * @param left 用于容器的左侧边距值
	 * @param top 用于容器的顶部边距值
	 * @param right 用于容器的右侧边距值
	 * @param bottom 用于容器的底部边距值
	 * @return void
	 */
	public void setItemMargins(int left, int top, int right, int bottom)
	{
		// These values are stored as pixels with no density scaling. They replace the default top
		// margin of 5 * density, so passing 0 here removes it.
		_iteml = left;
		_itemt = top;
		_itemr = right;
		_itemb = bottom;
	}


	/***
	*
	* @功能描述 : 添加项视图
	* @param title 项标题
	* @param url 关联url
	* @return void
	*/
	public void addItem(String title,String url)
	{
		try
		{
			// An item with an empty title or url is dropped silently. Styling is read from the
			// fields at this moment, so the setters must run before addItem; later setter calls do
			// not restyle existing items.
			if( _itembody != null && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(url))
			{
				ItemView itemview = new ItemView(this.getContext());
				LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				//合同文件项边距进行设置
				ps.setMargins(_iteml, _itemt, _itemr, _itemb);
				itemview.setLayoutParams(ps);
				itemview.setTitle(title);
				itemview.setUrl(url);
				//合同条款项文字布局参数
				itemview.setTextGravity(_itemgravity);
				// 0 means "keep the ItemView default", so a colour value of exactly 0 cannot be
				// applied.
				if(0 != _itemtextcolor)
				{
					//合同条款项字体颜色
					itemview.setTextColor(_itemtextcolor);
				}
				// Likewise, a size of 0 keeps the FontSize15 default set in ItemView.
				if(0 != _itemtextsize)
				{
					//合同条款项字体大小(sp)
					itemview.setTextSize(_itemtextsize);
				}
				_itembody.addView(itemview);
				itemview.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// v is always an ItemView here, because this listener is only set on one.
						loadDetail(((ItemView)v).getUrl());
					}
				});
			}
		}
		catch (Exception e)
		{}
	}
	
	/***
	 *
	 * @功能描述 : 列表项类型视图
	 */
	private class ItemView extends LinearLayout
	{
		//label视图
		private TextView _textview = null;
		//关联url
		private String _url = null;
	
		/***
		 *
		 * @功能描述 : 构造一个ItemView对象
		 * @param context 句柄
		 */
		public ItemView(Context context)
		{
			// Each item is one TextView in a horizontal row; its url is stored only so the click
			// handler can read it back.
			super(context);
			init();
		}
		
		/***
		 *
		 * @功能描述 : 相关初始化
		 * @return void
		 */
		private void init()
		{
			try
			{
				this.setOrientation(LinearLayout.HORIZONTAL);
				_textview = new TextView(this.getContext());
				if(_textview != null)
				{
					LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					_textview.setLayoutParams(ps);
					_textview.setTextSize(UIManager.getInstance().FontSize15);
					_textview.setTextColor(Color.parseColor("#2296E7"));
					this.addView(_textview);
				}
			}
			catch (Exception e)
			{}
		}
		
		/**
		 *
		 * @功能描述 : 设置列表项标题
		 * @param title 列表项标题
		 * @return void
		 */
		public void setTitle(String title)
		{
			if(_textview != null)
			{
				_textview.setText(title);
			}
		}
		
		/**
		 *
		 * @功能描述 : 设置项显示内容文字大小，单位sp
		 * @param textsize 项显示内容文字大小
		 * @return void
		 */
		public void setTextSize(float textsize)
		{
			if(_textview != null)
			{
				_textview.setTextSize(textsize);
			}
		}
		
		/**
		 *
		 * @功能描述 : 设置项显示内容文字颜色
		 * @param textcolor 文字颜色
		 * @return void
		 */
		public void setTextColor(int textcolor)
		{
			if(_textview != null)
			{
				_textview.setTextColor(textcolor);
			}
		}
		
		/**
		 *
		 * @功能描述 : 设置项显示内容文字的位置
		 * @param gravity 文字位置
		 * @return void
		 */
		public void setTextGravity(int gravity)
		{
			if(_textview != null)
			{
				_textview.setGravity(gravity);
			}
		}
		
		/**
		 *
		 * @功能描述 : 关联url
		 * @param url 关联url
		 * @return void
		 */
		public void setUrl(String url)
		{
			_url = url;
		}
		
		/**
		 *
		 * @功能描述 : 获取关联url
		 * @return java.lang.String
		 */
		public String getUrl()
		{
			return _url;
		}
	}
	
	
	/**
	 *
	 * @功能描述 : 用以加载文件视图
	 * @param url
	 */
	public void loadUrl(String url)
	{
		try
		{
			if(_webview != null && !TextUtils.isEmpty(url))
			{
				_webview.loadUrl(url);
			}
		}
		catch (Exception e)
		{}
	}
	
	/***
	 *
	 * @功能描述 : 加载Assets文件
	 * @param filename 样式文件
	 * @return void
	 */
	public void loadAssetsFile(String filename)
	{
		try
		{
			if(_webview != null && !TextUtils.isEmpty(filename))
			{
				AssetManager manager = this.getContext().getAssets();
				if(manager != null)
				{
					// A missing asset throws here and falls into the catch below.
					InputStream stream = manager.open(filename);
					if(stream != null)
					{
						try
						{
							// available() is taken as the whole file length and read with a single
							// read() call. An empty file (len 0) loads nothing and reports nothing.
							int len = stream.available();
							if(len > 0)
							{
								byte[] buf = new byte[len];
								stream.read(buf);
								// The asset is decoded as UTF-8 before it is handed to the webview.
								String result = new String(buf,"UTF-8");
								_webview.loadDataWithBaseURL(result);
							}
						}
						finally
						{
							stream.close();
						}
					}
					else
					{
						if(_listenner != null)
						{
							//自定义监听器监听关闭事件
							_listenner.onLTermsViewFinish(0);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			// Any failure reports flag 0, the same value the close button sends.
			if(_listenner != null)
			{
				//自定义监听器监听关闭事件
				_listenner.onLTermsViewFinish(0);
			}
		}
	}
	
	/**
	 *
	 * @功能描述 : 设置界面的监听器
	 * @param listener 界面的监听器
	 * @return void
	 */
	public void setListener(ILTermsViewListener listener)
	{
		_listenner = listener;
	}
	
	/**
	 *
	 * @功能描述 : 自定义监听器
	 */
	public interface ILTermsViewListener
	{
		/**
		 *
		 * @功能描述 : 条款界面结束事件回调
		 * @param flag 0 = 关闭 1 = 同意条款
		 * @return void
		 */
		void onLTermsViewFinish(int flag);
	}
	
	/**
	 *
	 * @功能描述 : Back事件监听实现接口
	 * @param keyCode 键码
	 * @param event 事件
	 * @return boolean
	 */
	@Override
	public boolean onLKeyBack(int keyCode, KeyEvent event)
	{
		try
		{
			// Returns true only when the detail overlay was open and has now been closed.
			// Otherwise it returns false so the caller handles the back key.
			if(getDetailVisible())
			{
				//关闭详细条款展示窗口
				closeDetailForm();
				return true;
			}
		}
		catch (Exception e)
		{}
		return false;
	}
}
