/*
 * A modal confirmation dialog with an optional close icon, title, body text and a row of keyed
 * buttons. Callers set the text, title and buttons, then call init2 (refresh does the same), which
 * rebuilds rootLayout from the current state. Setters therefore take effect only on the next
 * rebuild. Each button view carries its ButtonItem as its tag, and a click goes through
 * onButtonClick, which may close the form and then reports the key and tag to the listener. The
 * close icon goes through cancelForm instead.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarador.android.FormParameter;
import com.quarador.android.LFView;
import com.quarador.android.UIManager;
import com.quarador.android.icon.LDeleteIcon;

import java.util.ArrayList;
import java.util.List;

public class LConfirmForm extends LFView 
{
	
	public LConfirmForm(Context context) 
	{
		super(context);
		// Assigned after super() and after the field initializers have run, so the null
		// initializer does not wipe it out.
		rootLayout = new LinearLayout(context);
		setModalFrom(true); 
		setName("ConfirmForm"); 
		setCanMove(false);
		setBackKeyClose(true); 
		// Outside taps never close the form; the back key closes it only while cancel is enabled.
		setCloseFormOnOutsideClick(false);
	}
	
	private LinearLayout  rootLayout = null;
	/**
	 * Keys are unique, because addButton updates an existing entry instead of adding a second one,
	 * and list order is the left-to-right order on screen.
	 */
	private final List<ButtonItem<?>> buttons = new ArrayList<ButtonItem<?>>( );
	private int           titleGravity = Gravity.START;
	private String        title        = "提示";
	private String        text         = null ;
	private boolean       cancelEnable = true;
	private ILConfirmFormListener listener3 = null;
	
	/**
	 * Cancel comes from the close icon. Button clicks report the key and the tag that were given
	 * to addButton.
	 */
	public interface ILConfirmFormListener
	{
		void    onLConfirmFormCancel( );//取消。
		<T> void     onLConfirmFormButtonClick(String key , T tag);//按钮点击后回调
	}
	
	//取消窗体
	private void  cancelForm( )
	{
		try
		{
			// The form is closed before the listener runs, so the callback sees it already
			// dismissed.
			closeForm( );
			if(listener3 != null)
			{
				listener3.onLConfirmFormCancel( );
			}
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}
	
	//点击按钮
	@SuppressWarnings("unchecked")
	private void onButtonClick(ButtonItem<?> button) 
	{
	    try
		{
	    	// Without a listener a click does nothing at all, not even close a closeOnClick
	    	// button.
	    	if(listener3 != null && button != null)
			{
	    		if(button.closeOnClick)
	    		{
	    			//关闭窗体
	    			closeForm( );
	    		}
	    		// The tag's type is inferred at the listener, so a mismatch with the type used in
	    		// addButton only fails where the listener uses it.
	    		listener3.onLConfirmFormButtonClick(button.key, button.tag);
			}
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}
	
	public void  setListener(ILConfirmFormListener l)
	{
		listener3 = l;
	}
	
	/**
	 * 是否开启取消,取消按钮在右上角,默认开启
	 * @param enable
	 */
	public void  setCancelEnable(boolean enable)
	{
		cancelEnable = enable;
		// init2 reads cancelEnable, so set this before building for the close icon to match the
		// back-key behaviour.
		setBackKeyClose(enable);//同步使能默认的后退键
	}
	
	/**
	 * form text
	 * @param text
	 */
	public void setText(String text)
	{
		this.text = text;
	}
	
	/**
	 * title gravity
	 * @param gravity
	 */
	public void  setTitleGravity(int gravity)
	{
		titleGravity = gravity;
	}
	/**
	 * 设置标题,默认:提示
	 * @param title
	 */
	public void  setTitle(String title)
	{
		this.title = title;
	}
	/**
	 * 移除一个按钮
	 * @param key
	 */
	public void  removeButton(String key)
	{
		try
		{
			if(!TextUtils.isEmpty(key) && buttons != null)
			{
				// The first matching key is removed. The layout keeps the old button until init2
				// runs again.
				for(int i = 0 ; i < buttons.size( ) ; i++)
				{
					if(key.equals(buttons.get(i).key))
					{
						buttons.remove(i);
						break;
					}
				}
			}
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}
	
	/**
	 * 移除所有按钮
	 */
	public void  removeButtonAll( )
	{
		try
		{
			if(buttons != null)
			{
				buttons.clear( );
			}
		}
		catch(Exception e)
		{
			
		}
		finally
		{ 
			
		}
	}
	/**
	 * <br>添加一个按钮
	 * <br>按钮添加完毕, 一定要调用init2( );与 一定要公开调用该函数
	 * @param key	 新增的按钮标识
	 * @param text 新增按钮的文本
	 */
	public void  addButton(String key , String text)
	{
		addButton(key , text , true , null);
	}
	/**
	 * 添加一个按钮,closeOnClick为true时,按钮点击后自动关闭窗体
	 * @param key
	 * @param text
	 * @param closeOnClick
	 */
	public void  addButton(String key , String text , boolean closeOnClick)
	{
		addButton(key , text , closeOnClick , null );
	}
	/**
	 * <br>添加一个按钮
	 * <br>按钮添加完毕, 一定要调用init2( );与 一定要公开调用该函数
	 * @param key	 新增的按钮标识
	 * @param text 新增按钮的文本
	 * @param tag 标签对象
	 */
	public <T> void  addButton(String key , String text, boolean closeOnClick , T tag)
	{
		try
		{
			// An empty key or empty text is silently ignored.
			if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(text))
			{
				if(buttons != null)
				{
					boolean isExist = false ;
					for(int i = 0 ; i < buttons.size( ) ; i++)
					{
						// For a repeated key only the text changes. closeOnClick and tag keep the
						// values from the first add, so a later addButton("ok","Yes",false,x) just
						// renames "ok".
						if(key.equals(buttons.get(i).key))
						{
							isExist = true ;
							buttons.get(i).text = text ;//如果变量存在，更新对应的文本
							break;
						}
					}
					if(!isExist) 
					{
						buttons.add(new ButtonItem<T>(key , text , closeOnClick, tag));
					}
				}
			}
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}
	
	@Override
	public void init( ) 
	{ 
		
	}
	/**
	 * <br>初始化窗体
	 * <br>创建完毕后,必须调用该函数
	 */
	public void  init2( )
	{
		try
		{
			if(rootLayout != null)
			{
				// Clearing first makes init2 safe to repeat, which refresh relies on.
				rootLayout.removeAllViews( );
				rootLayout.setOrientation(LinearLayout.VERTICAL);
				//上半部分的矩形窗口
				//高度包裹内容。
				LBorderLinearLayout topbody = new LBorderLinearLayout(getContext( ));
				// The dialog body is a fixed 280 dp wide.
				topbody.setLayoutParams(new LinearLayout.LayoutParams((int)(280 * getDensity( )), LinearLayout.LayoutParams.WRAP_CONTENT));
				topbody.setOrientation(LinearLayout.VERTICAL);
				topbody.setFilletRadius(2f);
				topbody.setBorderColor(Color.parseColor("#EFEFEF"));
				rootLayout.addView(topbody);
				if(cancelEnable)
				{
					//取消按钮
					LinearLayout cancellayout = new LinearLayout(getContext( ));
					cancellayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT ,LinearLayout.LayoutParams.WRAP_CONTENT));
					cancellayout.setGravity(Gravity.END);
					topbody.addView(cancellayout);
					LinearLayout cancel = new LinearLayout(getContext( ));
					// The padding enlarges the tap area around the small icon: 20 dp on the left
					// and 10 dp on the other sides.
					cancel.setPadding((int)(20 * getDensity( )), (int)(10 * getDensity( )), (int)(10 * getDensity( )), (int)(10 * getDensity( )));
					cancellayout.addView(cancel);
					cancel.setOnClickListener(new View.OnClickListener( )
					{
						
						@Override
						public void onClick(View v)
						{
							cancelForm( ) ;
						}
					});
					LDeleteIcon icon= new LDeleteIcon(getContext( ));
					icon.setScaleSize(0.2f);
					cancel.addView(icon);
				}
				// Empty title or text skips that row entirely.
				if(!TextUtils.isEmpty(title))
				{
					LinearLayout titlelayout = new LinearLayout(getContext( ));
					titlelayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT ,LinearLayout.LayoutParams.WRAP_CONTENT));
					titlelayout.setGravity(titleGravity);
					titlelayout.setPadding((int)(10 * getDensity( )), (int)(10 * getDensity( )), (int)(10 * getDensity( )), (int)(20 * getDensity( )));
					topbody.addView(titlelayout); 
					TextView titleview = new TextView(getContext( ));
					titleview.setTextSize(UIManager.getInstance( ).FontSize18);
					titleview.setTextColor(Color.parseColor("#333333"));
					titleview.setText(title);
					titlelayout.addView(titleview);
				}
				if(!TextUtils.isEmpty(text))
				{
					LinearLayout textlayout = new LinearLayout(getContext( ));
					textlayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT ,LinearLayout.LayoutParams.WRAP_CONTENT));
					textlayout.setGravity(Gravity.CENTER);
					textlayout.setPadding((int)(10 * getDensity( )), (int)(20 * getDensity( )), (int)(10 * getDensity( )), (int)(20 * getDensity( )));
					topbody.addView(textlayout); 
					TextView bodyview = new TextView(getContext( ));
					bodyview.setTextSize(UIManager.getInstance( ).FontSize17);
					bodyview.setTextColor(Color.parseColor("#333333"));
					bodyview.setText(text);
					textlayout.addView(bodyview);
				}
				//按钮 
				if(buttons != null && buttons.size( ) > 0) 
				{
					LinearLayout buttonlayout = new LinearLayout(getContext( ));
					buttonlayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT ,LinearLayout.LayoutParams.WRAP_CONTENT));
					buttonlayout.setOrientation(LinearLayout.HORIZONTAL);
					buttonlayout.setGravity(Gravity.CENTER);
					buttonlayout.setPadding(0, (int)(20 * getDensity( )), 0, (int)(20 * getDensity( )));
					topbody.addView(buttonlayout); 
					for(int i = 0 ; i < buttons.size( ) ; i++)
					{
						LinearLayout layout2 = new LinearLayout(getContext( ));
						// Zero width with weight 1 splits the 280 dp row evenly, for example two
						// buttons of 140 dp each.
						LinearLayout.LayoutParams playout2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
						playout2.weight = 1;
						layout2.setLayoutParams(playout2);
						layout2.setGravity(Gravity.CENTER);
						// The tag lets the shared click handler find which ButtonItem was tapped.
						layout2.setTag(buttons.get(i));
						buttonlayout.addView(layout2);
						layout2.setOnClickListener(new View.OnClickListener( )
						{
							
							@Override
							public void onClick(View v)
							{
								onButtonClick((ButtonItem<?>)v.getTag( ));
							}
						});
						TextView textview = new TextView(getContext( ));
						textview.setTextSize(UIManager.getInstance( ).FontSize16);
						textview.setTextColor(Color.parseColor("#2296E7"));
						textview.setText(buttons.get(i).text);
						layout2.addView(textview);
					} 
				}
				
				//上半部分完毕
			}
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			
		}
	}

	@Override
	public FormParameter getFormParameter( ) 
	{
		try
		{
			FormParameter fp = new FormParameter( );
			// The form wraps its content and is centred on screen.
			fp.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
			fp.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
			fp.setGravity(Gravity.CENTER);
			return fp;
		}
		catch(Exception e)
		{
			
		}
		return null;
	}
	
	@Override
	public void refresh() 
	{
		init2( );
	}

	@Override
	public View getView( ) 
	{
		// This stays an empty layout until init2 has run.
		return rootLayout;
	} 
	@Override
	public void refreshByTime( ) 
	{
		 
		
	}
	
	class ButtonItem<T> 
	{
		/**
		 * Compared with equals in removeButton and addButton, and passed back to the listener.
		 */
		String  key          = null ; //按钮标识
		String  text         = null ; //按钮文本
		/**
		 * When true, onButtonClick closes the form before calling the listener.
		 */
		boolean closeOnClick = false; //是否点击后,窗体关闭
		T       tag          = null ; //标签对象
		
		public ButtonItem(String key , String text , boolean closeOnClick , T tag) 
		{
			this.key          = key;
			this.text         = text;
			this.closeOnClick = closeOnClick;
			this.tag          = tag;
		}
	}
	
}
