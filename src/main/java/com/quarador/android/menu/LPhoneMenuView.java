/*
 * Builds a phone bottom tab bar: a content area (_body, weight 1) above a strip (_menubody, 50 dp
 * high by default) of menuItemView tabs, one per visible moduleInstallTable row for the current
 * resource name and owner, ordered by the order column. loadMenu first fills the tabs from the
 * local database. requestData then fetches the install list on a framework worker thread and, when
 * initMenu reports a change, posts code 1 so the tabs are rebuilt on the handler thread.
 * Selection, module loading, icon refresh and toasts travel as small integer Handler codes handled
 * in handleMessage. Loading a tab checks the module's files and dependencies, then shows a cached
 * dex view, a web view or a weex page, or downloads the module through an LModuleView. Loaded
 * views stay cached in _items and _webitems until clearItems destroys them, and stored badge
 * counts are replayed whenever reselected rebuilds the selection.
 */
package com.quarador.android.menu;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.GlobalEventCode;
import com.quarador.android.ILSMsgListener;
import com.quarador.android.IModule;
import com.quarador.android.LConfirmHelper;
import com.quarador.android.LEncryptHelper;
import com.quarador.android.LResHelper;
import com.quarador.android.LWebHelper;
import com.quarador.android.LogHelper;
import com.quarador.android.StatusBarColor;
import com.quarador.android.UIManager;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.moduleInstallTable;
import com.quarador.android.database.table.moduleTable;
import com.quarador.android.menu.phone.badgeParameter;
import com.quarador.android.menu.phone.menuItemView;
import com.quarador.android.widget.LBorderLinearLayout;
import com.quarador.android.widget.LConfirmForm;
import com.quarador.android.widget.LModuleView;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The class implements the tab, download-view, framework-message, Handler and Runnable callbacks
 * itself. One instance therefore receives tab events, download completion and framework events,
 * handles its own UI messages, and is also the task that downloads icons.
 */
@SuppressWarnings("all")
public class LPhoneMenuView extends LinearLayout implements menuItemView.MenuItemListener, LModuleView.OnLModuleViewFinishListener, ILSMsgListener, Handler.Callback,Runnable
{
	/**
	 * Holds whichever module view, reload view or download view is current. Every switch calls
	 * removeAllViews on it first, so only one of them is attached at a time.
	 */
	private LinearLayout _body = null;
	/**
	 * Every child is added by loadData as a menuItemView, and a child's position in this strip is
	 * the index stored in _index.
	 */
	private LBorderLinearLayout _menubody = null;
	/**
	 * Created lazily by downloadResource and reused for later downloads, with this view registered
	 * as its finish listener.
	 */
	private LModuleView _moduleview = null;
	
	/**
	 * The Handler uses the Looper of the thread that constructs the view, so handleMessage always
	 * runs there. This is how the worker-thread code in requestData and run hands view work back.
	 */
	private final Handler _handler = new Handler(this);
	
	/**
	 * Caches dex module views, keyed by the row's name. putDexItem keeps the first view stored for
	 * a name, and clearItems destroys and empties the map.
	 */
	private final Map<String, View> _items = new ConcurrentHashMap<String, View>();
	
	/**
	 * Caches web views, keyed by the module table name. showWeb reuses them, and clearItems
	 * destroys them together with the dex views.
	 */
	private final Map<String, View> _webitems = new ConcurrentHashMap<String, View>();
	
	//状态栏颜色集合
	private List<StatusBarInfo> _statusbarinfolist = null;
	
	//红点提醒参数集合
	private List<badgeParameter> _badgeparameter = null;
	
	/**
	 * Only showDex calls this listener, after it attaches a view, so web and weex loads report
	 * nothing here.
	 */
	private ILPhoneMenuViewListener _listener = null;
	
	/**
	 * Holds the rows from the last loadData query. run walks this same list on a worker thread,
	 * downloading icons and writing the changed rows back.
	 */
	private List<moduleInstallTable> _list = null;
	
	/**
	 * Together with _username, this filters every moduleInstallTable query by its resname and
	 * owner columns. Only loadMenu sets the two fields.
	 */
	private String _resname = null;
	
	private String _username = null;
	
	/**
	 * These are the pending selection keys. A successful doSelectedByName or doSelectedByText also
	 * fills in the other key and _index, so all three end up describing the same tab.
	 */
	private String _selectedbyname = null;
	
	private String _selectedbytext = null;

	//加载错误
	private String _loaderrortext = "菜单加载失败";
	//重新加载按钮文本
	private String _loadbuttontext = "重新加载";
	/**
	 * This and the badge fields below are copied into each tab by loadData, so changing them
	 * affects only tabs built afterwards.
	 */
	private boolean _drawbadge = false;
	private boolean _drawbadgetext = true;
	private boolean _clickcleanbadge = true;
	/**
	 * Starts true, so the first InitFinish event triggers a reselection. A successful
	 * handler-driven selection clears it, and only an InitFinish whose first argument is true sets
	 * it again.
	 */
	private boolean _dosel = true;
	/**
	 * Set once loadData finds at least one row. While it is true, code -5 does not show the reload
	 * confirm.
	 */
	private boolean _hasdata = false;
	/**
	 * Set by the InitFinish framework event. From then on, any rebuild of the tabs is followed by
	 * unlock.
	 */
	private boolean _initfinish = false;

	/**
	 * Read once in init. It scales the 50 dp default strip height, the 200 dp download view width
	 * and any height given to setMenuHeight.
	 */
	private float _density = 1.0f;
	private float _badgeradius = 6;
	private float _badgetextsize = UIManager.getInstance().FontSize9;
	/**
	 * Zero means the menuItemView default is kept. loadData applies an icon size only when both
	 * sides are positive, and a text size only when it is positive.
	 */
	private float _iconwidth = 0.0f;
	private float _iconheight = 0.0f;
	private float _textsize = 0.0f;

	private int _badgetextColor = 0xffffffff;
	
	//默认的badge色
	private int _badgecolor = Color.rgb(243, 86, 40);
	//默认的文本颜色
	private int _textNormalColor = 0;
	//选中时的文本颜色
	private int _textSelectedColor = 0;
	
	/**
	 * -1 means no index selection. With -1, doSelectedByIndex leaves every tab unselected and
	 * returns false.
	 */
	private int _index = -1;
	
	/**
	 * Builds the layout and subscribes to framework messages at once. Only onDestroy removes that
	 * subscription.
	 */
	public LPhoneMenuView(Context context)
	{
		super(context);
		
		init();
		regEvent(true);
	}
	
	/**
	 * Posts code -7 instead of showing the Toast directly, so it can be called from the
	 * requestData worker thread. A null or empty message is dropped.
	 */
	@SuppressWarnings("static-access")
	private void toast(String msg)
	{
		try
		{
			if(!TextUtils.isEmpty(msg))
			{
				if(_handler == null)
					return;
				
				Message mess = _handler.obtainMessage();
				if(mess != null)
				{
					//-7：在UI线程中提示消息
					mess.what = -7;
					mess.obj = msg;
					_handler.sendMessage(mess);
				}
			}
		}
		catch (Exception e)
		{} 
		finally 
		{}
	}
	

	
	/**
	 * Shows the shared LConfirmHelper dialog with one reload button, and it cannot be dismissed by
	 * cancel or by an outside tap. Calling reset first clears buttons and a listener left from
	 * another use. Pressing reload closes the dialog, shows a short toast and calls requestData
	 * again.
	 */
	@SuppressWarnings("unused")
	private void showConfirm()
	{
		try
		{
			LConfirmHelper.getInstance().reset();
			LConfirmHelper.getInstance().setText(_loaderrortext);
			LConfirmHelper.getInstance().setCancelEnable(false);
			LConfirmHelper.getInstance().setCloseFormOnOutsideClick(false);
			LConfirmHelper.getInstance().addButton("reload", _loadbuttontext);
			LConfirmHelper.getInstance().setListener(new LConfirmForm.ILConfirmFormListener(){
	
				@SuppressWarnings("static-access")
				public <T> void onLConfirmFormButtonClick(String id, T data)
				{
					if("reload".equals(id))
					{
						LConfirmHelper.getInstance().close();
						LConfirmHelper.getInstance().reset();
						Toast.makeText(getContext(), "开始加载菜单", Toast.LENGTH_SHORT).show();
						requestData();
					}
				}

				public void onLConfirmFormCancel(){}});
			
			LConfirmHelper.getInstance().show();
		}
		catch (Exception e)
		{}
		finally
		{}
	}
	
	/**
	 * Calls lock(false) on every tab. It runs after a successful handler-driven selection, after
	 * reselected, and after a rebuild once _initfinish is set.
	 */
	private void unlock()
	{
		try
		{
			if(_menubody != null)
			{
				for (int i = 0; i < _menubody.getChildCount(); i++)
				{
					View view = _menubody.getChildAt(i);
					if(view != null && view instanceof menuItemView )
					{
						((menuItemView)view).lock(false);
					}
				}
			}
		}
		catch (Exception e)
		{}
		finally
		{}
	}
	/**
	 * Rebuilds selection from scratch. It destroys cached module views, unselects every tab,
	 * selects by _index, and unlocks the tabs. It then replays each stored badge request through
	 * setBadge for type 0 or setBadgeByModuleName for type 1, the types those two methods record.
	 */
	private void reselected()
	{
		try
		{
			clearItems();
			cleanSelected();
			
			doSelectedByIndex();
			
			unlock();
			
			
			if(_badgeparameter != null)
			{
				for (int i = 0; i < _badgeparameter.size(); i++)
				{
					if(_badgeparameter.get(i) != null)
					{
						if(_badgeparameter.get(i).type == 0)
						{
							setBadge(_badgeparameter.get(i).name,_badgeparameter.get(i).number);
						}
						else if(1 == _badgeparameter.get(i).type)
						{
							setBadgeByModuleName(_badgeparameter.get(i).name,_badgeparameter.get(i).number);
						}
					}
				}
			}
		}
		catch (Exception e)
		{}
		finally
		{}
	}
	/**
	 * Calls unregKeyBack on every cached web view that is an IModule, leaving dex views untouched.
	 * load and onLModuleViewFinish call it before clearing _body, and showWeb calls regKeyBack
	 * again on the page it shows.
	 */
	private void clearKeyBack()
	{
		try
		{
			if(_webitems != null)
			{
				
				for (Map.Entry<String, View> items : _webitems.entrySet())
				{
					if(items != null && items.getValue() != null)
					{
						if(items.getValue() instanceof IModule)
						{
							((IModule)items.getValue()).invokeMethod("unregKeyBack");
						}
					}
				}
			}
		}
		catch (Exception e)
		{}
		finally
		{}
	}
	
	/**
	 * Reuses the web view cached under modulename, or creates one by reflection through LWebView's
	 * Context constructor and sets its URL through LWebHelper. The URL is set only at creation,
	 * while regKeyBack and refresh run on every show. An empty name or URL shows nothing, and any
	 * reflection failure is swallowed, leaving _body empty.
	 */
	private synchronized void showWeb(String modulename,String url)
	{
		View item = null;
		
		try
		{
			if(!TextUtils.isEmpty(modulename) && !TextUtils.isEmpty(url))
			{
				if(_webitems == null)
					return;
				
				if(_webitems.containsKey(modulename))
					item = _webitems.get(modulename);
				
				if(item == null)
				{
					Class<?> clz = Class.forName("com.quarador.android.widget.LWebView");
					if(clz != null)
					{
						Constructor<?> con = clz.getConstructor(new Class[] { Context.class });
						if(con != null)
						{
							item = (View)con.newInstance(new Object[] { getContext() });
							if(item != null)
							{
								if(item instanceof IModule)
								{
									((IModule)item).invokeMethod("setUrl", LWebHelper.getInstance().getUrl(url));
								}
								// The view is cached only after creation succeeds, so a failed
								// attempt is simply retried on the next show.
								_webitems.put(modulename, item);
							}
						}
					}
				}
				
				if(item != null)
				{
					if(_body != null)
					{
						_body.addView(item, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
						if(item instanceof IModule)
						{
							((IModule)item).invokeMethod("regKeyBack");
							((IModule)item).invokeMethod("refresh");
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
		}
		finally
		{
		}
	}
	
	/**
	 * Packs the row's login parameter, data source, names and show text, together with the current
	 * user name and the password from Global, into one EntityBean. The module receives all of
	 * these through setParameter.
	 */
	private void setParams(IModule view,moduleInstallTable rec)
	{
		if(view != null && rec != null)
		{
			try
			{
				EntityBean eb = new EntityBean();
				eb.put("LoginParameter", rec.getLoginparameter());
				eb.put("DataSourceName", rec.getDatasource());
				eb.put("ModuleName ", rec.getName());
				eb.put("MenuText", rec.getShowname());
				eb.put("UserName", _username);
				eb.put("UserPassword", Global.getInstance().getPwd());
				eb.put("FormLevel", 0);
				view.setParameter(eb);
			}
			catch (Exception e)
			{}
			finally
			{}
		}
	}
	
	/**
	 * Takes the view cached under the row's name, or loads it through FrameworkManager.loadModule.
	 * setParams runs only on that first load, after which the view is cached. The view is then
	 * attached to _body, refreshed and reported to the listener. Callers are expected to have
	 * cleared _body already, as load and onLModuleViewFinish do.
	 */
	private synchronized void showDex(moduleInstallTable rec)
	{
		if(rec != null)
		{
			try
			{
				View item = this.getDexItem(rec.getName());
				if(item == null)
				{
					item = (View)FrameworkManager.getInstance().loadModule(getContext(), rec.getMainmodulename(), rec.getBasemodulename(), rec.getClasspath());
					if(item != null)
					{
						if(item instanceof IModule)
						{
							setParams((IModule)item,rec);
						}
						this.putDexItem(rec.getName(), item);
					}
				}
				if(item != null)
				{
					_body.addView(item,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					if(item instanceof IModule)
					{
						((IModule)item).refresh();
					}
					if(_listener != null)
					{
						// Reports the row's resname and name, the current _index and the view that
						// was just attached.
						_listener.onLPhoneMenuViewSelectChanged(this, rec.getResname(), rec.getName(), _index, item);
					}
				}
			}
			catch (Exception e)
			{
			}
			finally
			{
			}
		}
	}
	
	/**
	 * Keeps the first view stored under a name. A later put for the same name is ignored, so the
	 * existing instance stays cached.
	 */
	private synchronized void putDexItem(String name,View view)
	{
		try
		{
			if(_items != null && !TextUtils.isEmpty(name) && view != null)
			{
				if(!_items.containsKey(name))
				{
					_items.put(name, view);
				}
			}
		}
		catch (Exception e)
		{}
		finally
		{}
	}
	
	/**
	 * Returns null for an empty name or a name that is not cached.
	 */
	private View getDexItem(String name)
	{
		try
		{
			if(!TextUtils.isEmpty(name) && _items != null && _items.containsKey(name))
				return _items.get(name);
		}
		catch (Exception e)
		{}
		finally
		{}
		return null;
	}
	
	/**
	 * 根据下标选中某一项。
	 */
	private synchronized boolean doSelectedByIndex()
	{
		// Marks only the child at _index as selected and copies its name and show text into the
		// pending keys. Example: with three tabs and _index 1, tabs 0 and 2 are unselected, tab 1
		// is selected, and it returns true. With _index -1 or 3, every tab ends up unselected and
		// it returns false.
		boolean isselected = false;
		try
		{
			if(_menubody == null)
				return isselected;
			
			for (int i = 0; i < _menubody.getChildCount(); i++)
			{
				View view = _menubody.getChildAt(i);
				if(view != null && view instanceof menuItemView)
				{
					if(i == _index)
					{
						isselected = true;
						_selectedbyname = ((menuItemView)view).getTable().getName();
						_selectedbytext = ((menuItemView)view).getTable().getShowname();
					}
					
					//改变状态栏颜色
					doStatusBarChanged();
					
					// doStatusBarChanged runs once per tab, so the last call, made after any match
					// has updated the name and text, decides the status bar colour.
					boolean selected = (i == _index);
					((menuItemView)view).setSelected(selected);
				}
			}
		}
		catch (Exception e)
		{}
		finally
		{}
		
		return isselected;
	}
	
	/**
	 * Selects the tab whose row name equals _selectedbyname and stores its position in _index and
	 * its show text. It returns false for an empty name, a missing strip or no match. If two rows
	 * share a name, both are marked selected, and the last one supplies _index and the text.
	 */
	private synchronized boolean doSelectedByName()
	{
		boolean isselected = false;
		try
		{
			if(TextUtils.isEmpty(_selectedbyname))
				return isselected;
			
			if(_menubody == null)
				return isselected;
					
			for (int i = 0; i < _menubody.getChildCount(); i++)
			{
				View view = _menubody.getChildAt(i);
				if(view != null && view instanceof menuItemView)
				{
					boolean s = ((menuItemView)view).getTable().getName().equals(_selectedbyname);
					if(s)
					{
						_index = i;
						_selectedbytext = ((menuItemView)view).getTable().getShowname();
						isselected = true;
					}
					//改变状态栏颜色
					doStatusBarChanged();
					
					((menuItemView)view).setSelected(s);
				}
			}
		}
		catch (Exception e)
		{}
		finally
		{}
		
		return isselected;
	}
	
	/**
	 * Works like doSelectedByName, but matches on show text and fills in _selectedbyname instead.
	 */
	private synchronized boolean doSelectedByText()
	{
		boolean isselected = false;
		try
		{
			if(TextUtils.isEmpty(_selectedbytext))
				return isselected;
			
			if(_menubody == null)
				return isselected;
	
			for (int i = 0; i < _menubody.getChildCount(); i++)
			{
				View view = _menubody.getChildAt(i);
				if(view != null && view instanceof menuItemView)
				{
					boolean s = ((menuItemView)view).getTable().getShowname().equals(_selectedbytext);
					if(s)
					{
						_index = i;
						_selectedbyname = ((menuItemView)view).getTable().getName();
						isselected = true;
					}
					//改变状态栏颜色
					doStatusBarChanged();
					
					((menuItemView)view).setSelected(s);
				}
			}
		}
		catch (Exception e)
		{}
		finally
		{}
		
		return isselected;
	}
	
	/***
	 * 改变状态栏颜色（消息-28）
	 ***/
	private void doStatusBarChanged()
	{
		// Looks up a colour pair first by show text and then by name, and sends the first match as
		// OnStatusBarChange. With no match it sends the form title colour with white text. With no
		// entries at all it sends nothing, so the status bar keeps its colours.
		try
		{
			if(_statusbarinfolist == null || (_statusbarinfolist != null && _statusbarinfolist.size() <= 0))
			{
				return;
			}
			
			if(!TextUtils.isEmpty(_selectedbytext))
			{
				for (int i = 0; i < _statusbarinfolist.size(); i++)
				{
					if(!TextUtils.isEmpty(_statusbarinfolist.get(i).menuText))
					{
						//找到，跳出循环不需要再通过name查找
						if(_selectedbytext.equals(_statusbarinfolist.get(i).menuText))
						{	
							FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.OnStatusBarChange,
									new Serializable[]{_statusbarinfolist.get(i).bgcolor,_statusbarinfolist.get(i).textcolor});
							return;
						}
					}
				}
			}
			// Entries added by addStatusBarInfoByName have no menuText, so they can only match in
			// this pass. A text entry for the same tab wins because the first loop returns early.
			if(!TextUtils.isEmpty(_selectedbyname))
			{
				for (int i = 0; i < _statusbarinfolist.size(); i++)
				{
					if(!TextUtils.isEmpty(_statusbarinfolist.get(i).menuName))
					{
						//找到，跳出循环
						if(_selectedbyname.equals(_statusbarinfolist.get(i).menuName))
						{	
							FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.OnStatusBarChange,
									new Serializable[]{_statusbarinfolist.get(i).bgcolor,_statusbarinfolist.get(i).textcolor});
							return;
						}
					}
				}
			}
			
			FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.OnStatusBarChange,
					new Serializable[]{FrameworkManager.getInstance().getFormTitleColor(),StatusBarColor.WHITE});
			
		}
		catch (Exception e)
		{}
		finally
		{}
	}
	
	/**
	 * Reads the selection from the tabs' own selected flag, not from _index, and returns the row
	 * of the first selected tab, or null when none is selected.
	 */
	private moduleInstallTable getSelectedTable()
	{
		try
		{
			if(_menubody != null)
			{
				for (int i = 0; i < _menubody.getChildCount(); i++)
				{
					View view = _menubody.getChildAt(i);
					if(view != null && view instanceof menuItemView)
					{
						if(((menuItemView)view).isSelected())
						{
							return ((menuItemView)view).getTable();
						}
					}
				}
			}
		}
		catch (Exception e)
		{}
		finally
		{}
		return null;
	}
	
	/**
	 * Maps a class name back to a row of the current resource and owner through its classpath
	 * column. onLModuleViewFinish uses this to identify a module that was just downloaded.
	 */
	private moduleInstallTable getTable(String classpath)
	{
		try
		{
			if(!TextUtils.isEmpty(classpath) && getContext() != null)
			{
				QueryBuilder<moduleInstallTable, String> qb = LDBHelper.getQueryBuilder(getContext(), moduleInstallTable.class);
				if(qb != null)
				{
					qb.where().eq("resname", _resname).and().eq("owner", _username).and().eq("classpath", classpath);
					return LDBHelper.queryForFirst(getContext(), moduleInstallTable.class, qb.prepare());
				}
			}
		}
		catch (Exception e)
		{}
		finally
		{}
		return null;
	}
	
	private void regEvent(boolean isregevent)
	{
		if(isregevent)
		{
			FrameworkManager.getInstance().addILSMsgListener(this);
		}
		else
		{
			FrameworkManager.getInstance().removeILSMsgListener(this);
		}
	}
	
	/**
	 * Stacks the content area over the tab strip. Weight 1 lets the content area take all height
	 * the strip leaves. The strip gets only its top border, which is the second flag in left, top,
	 * right, bottom order.
	 */
	private void init()
	{
		try
		{
			_density = FrameworkManager.getInstance().getDensity();

			setOrientation(LinearLayout.VERTICAL);
			setBackgroundColor(Color.WHITE);
			_body = new LinearLayout(getContext());
			if(_body != null)
			{
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.weight = 1;
				_body.setLayoutParams(lp);
				_body.setOrientation(LinearLayout.VERTICAL);
				_body.setGravity(Gravity.CENTER);
				addView(_body);
			}
			
			_menubody = new LBorderLinearLayout(getContext());
			if(_menubody != null)
			{
				// Example: at density 3.0 the strip is 150 px high.
				_menubody.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(int)(50 * _density)));
				_menubody.setBorderVisibility(false, true, false, false);
				_menubody.setBorderColor(Color.parseColor("#eeeeee"));
				_menubody.setOrientation(LinearLayout.HORIZONTAL);
				_menubody.setBackgroundColor(Color.parseColor("#f8f8f8"));
				_menubody.setGravity(Gravity.START);
				addView(_menubody);
			}
		}
		catch (Exception e)
		{}
		finally
		{}
	}

	/**
	 * Finds a tab by its row id, not by name. A null or empty id, or an id with no tab, gives
	 * null.
	 */
	private menuItemView getItemView(String id)
	{
		try
		{
			if(id != null && !"".equals(id))
			{
				if(_menubody != null)
				{
					for (int i = 0; i < _menubody.getChildCount(); i++)
					{
						View view = _menubody.getChildAt(i);
						if(view != null && view instanceof menuItemView)
						{
							if(((menuItemView)view).getTable().getId().equals(id))
							{
								return (menuItemView)view;
							}
						}
					}
				}
			}
		}
		catch (Exception e){}
		finally{}
		
		return null;
	}
	
	/**
	 * Rereads the row by id after run has saved new icon bytes, and pushes them into its tab. As
	 * in loadData, the selected icon falls back to the normal icon when it is missing.
	 */
	private void reLoadIcon(String id)
	{
		try
		{
			if(!TextUtils.isEmpty(id))
			{
				menuItemView item = getItemView(id);
				if(item != null)
				{
					moduleInstallTable rec = LDBHelper.queryForId(getContext(), moduleInstallTable.class, id);
					if(rec != null)
					{
						item.setBitmapNormal(rec.getIconfir());
						item.setBitmapSelected(rec.getIconsec() == null ? rec.getIconfir() : rec.getIconsec());
						
						//强制重绘
						item.invalidate();
					}
				}
			}
		}
		catch (Exception ex)
		{}
		finally
		{}
	}
	
	/**
	 * Does nothing until both the resource name and the user are set. On a framework worker thread
	 * it calls the install search up to three times, then lets initMenu store the rows. Only a
	 * true result from initMenu posts code 1 to rebuild the tabs.
	 */
	private void requestData()
	{
		if(!TextUtils.isEmpty(_resname) && !TextUtils.isEmpty(_username))
		{
			FrameworkManager.getInstance().doTask(new Runnable(){

				@SuppressWarnings("static-access")
				public void run()
				{
					EntityBean[] arr = null;
					try
					{
						if(FrameworkManager.getInstance().getDebug())
							LogHelper.getInstance().i(getClass(), "request menu " + _resname);
						boolean reload = false;
						
						//最多请求3次
						for (int i = 0; i < 3; i++)
						{
							arr = Global.getInstance().call("studiov2_app_searchInstall", EntityBean[].class, _resname);
							if(arr == null || arr.length <= 0)
							{
								LogHelper.getInstance().e(getClass(), "request menu " + _resname + " return null " + i);
								// A null or empty answer waits 3200 ms before the next try. Three
								// empty answers add up to 9.6 s of sleeping before it gives up.
								Thread.sleep(3200);
							}
							else
							{
								break;
							}
						}

						if(arr != null && arr.length > 0)
						{
							reload = FrameworkManager.getInstance().initMenu(getContext(), _resname, _username, arr);
							if(FrameworkManager.getInstance().getDebug())
								LogHelper.getInstance().i(getClass(), "request menu " + _resname + " reload=" + reload);
						}
						else
						{
							LogHelper.getInstance().e(getClass(), "request menu " + _resname + " return null all");
							// The failure toast appears only when no visible rows are stored for
							// this user, so a cached menu from an earlier run keeps working
							// without a message.
							if(!hasData())
							{
								toast("菜单更新失败");
							}
							
						}
						
						if(reload && _handler != null)
						{
							//1：重新加载菜单数据
							_handler.sendEmptyMessage(1);
						}
					}
					catch (Exception e) 
					{
						LogHelper.getInstance().i(getClass(), "request menu error " + Log.getStackTraceString(e));
					}
					finally 
					{
						// Code -5 is posted only when arr is still null: every call returned null,
						// or the first call threw. An empty array leaves arr non-null, so it posts
						// nothing.
						if(arr == null && _handler != null)
						{
							//-5：提示菜单加载失败
							_handler.sendEmptyMessage(-5);
						}
					}
				}});
		}
	}
	
	/**
	 * Replaces the content with an LMenuReloadView whose reload action calls reLoad, which reloads
	 * the selected tab's module.
	 */
	private void showReloadView()
	{
		try
		{
			if(_body != null)
			{
				_body.removeAllViews();
				LMenuReloadView view = new LMenuReloadView(getContext());
				_body.addView(view);
				view.setListener(new LMenuReloadView.ILMenuReloadViewListener()
				{	
					public void onLMenuReloadViewReload(View item)
					{
						reLoad();
					}
				});
			}
		}
		catch (Exception e)
		{
			
		}
		finally
		{}
	}
	
	/**
	 * Replaces the content with the LModuleView, 200 dp wide, and starts loading the module by its
	 * main, base and class path names. Progress and speed are hidden. The result arrives in
	 * onLModuleViewFinish.
	 */
	private void downloadResource(moduleInstallTable rec)
	{
		try
		{
			if(rec != null && getContext() != null && _body != null)
			{
				if(_moduleview == null)
				{
					_moduleview = new LModuleView(getContext());
					if(_moduleview != null)
					{
						_moduleview.setTipsText("数据加载失败");
						_moduleview.setProgressVisibility(View.GONE);
						_moduleview.setSpeedVisibility(View.GONE);
						if(_moduleview != null)
						{
							_moduleview.setOnLModuleViewFinishListener(this);
						}
					}
				}
				
				if(_moduleview != null)
				{
					_body.removeAllViews();
					_body.addView(_moduleview, new LinearLayout.LayoutParams((int)(200 * _density), LinearLayout.LayoutParams.WRAP_CONTENT));
					_moduleview.loadModule(rec.getMainmodulename(), rec.getBasemodulename(), rec.getClasspath());
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}
	
	private moduleTable getModuleTable(String mainModuleName)
	{
		try
		{
			if(!TextUtils.isEmpty(mainModuleName))
			{
				QueryBuilder<moduleTable, String> qb = LDBHelper.getQueryBuilder(getContext(), moduleTable.class);
				if(qb != null)
				{
					qb.where().eq("name", mainModuleName);
					return LDBHelper.queryForFirst(getContext(), moduleTable.class, qb.prepare());
				}
			}
		}
		catch (Exception e)
		{}
		finally
		{}
		return null;
	}
	
	/**
	 * Returns true when the module can be shown without a download. Type 4 modules pass at once.
	 * Otherwise the module must not be flagged for redownload and its file must exist. Each name
	 * in the base module list, split on '|', must also have a row, no redownload flag, an existing
	 * file and, when a vercode is stored, a matching MD5 of that file. Example: the list a|b
	 * checks a, then b, and stops at the first failure.
	 */
	private boolean checkResource(moduleInstallTable rec,moduleTable urec)
	{
		boolean res = true;
		
		try
		{
			if(rec == null || urec == null || rec.getMainmodulename() == null || "".equals(rec.getMainmodulename()))
			{
				res = false;
			}
			else if(getContext() != null)
			{
				//web。
				if(4 == urec.getType())
					return res;
				
				if(1 == urec.getRedownloadtype())
				{
					res = false;
				}
				else if(urec.getFilepath() == null || "".equals(urec.getFilepath()))
				{
					res = false;
				}
				else
				{
					File file = new File(urec.getFilepath());
					if(!file.exists() || !file.isFile())
					{
						res = false;
					}
					else
					{	
						//开始校验依赖信息
						if(rec.getBasemodulename() != null && !"".equals(rec.getBasemodulename()))
						{
							String[] depends = rec.getBasemodulename().split("\\|");
							if(depends != null && depends.length > 0)
							{
								QueryBuilder<moduleTable, String> qb = LDBHelper.getQueryBuilder(getContext(), moduleTable.class);
								if(qb != null)
								{
									for (int i = 0; i < depends.length; i++)
									{
										// reset drops the previous dependency's where clause, so
										// each query filters on one name only.
										qb.reset();
										qb.where().eq("name", depends[i]);
										moduleTable depend = LDBHelper.queryForFirst(getContext(), moduleTable.class, qb.prepare());
										if(depend == null)
										{
											res = false;
											break;
										}
										else if(1 == depend.getRedownloadtype())
										{
											res = false;
											break;
										}
										else if(depend.getFilepath() == null || "".equals(depend.getFilepath()))
										{
											res = false;
											break;
										}
										else
										{
											file = new File(depend.getFilepath());
											if(!file.exists() || !file.isFile())
											{
												res = false;
												break;
											}
											else if(!TextUtils.isEmpty(depend.getVercode()) && !depend.getVercode().equals(LEncryptHelper.getInstance().MD5Code(file)))
											{
												res = false;
												break;
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{}
		finally
		{}
		
		return res;
	}
	
	/**
	 * Posts code -1 with the row id, so load runs on the handler thread whichever thread asked for
	 * it.
	 */
	private void loadByHandler(String id)
	{
		try
		{
			if(_handler != null)
			{
				Message mess =_handler.obtainMessage();
				if(mess != null)
				{
					//-1：加载模块
					mess.what = -1;
					mess.obj = id;
					_handler.sendMessage(mess);
				}
			}
		}
		catch (Exception e){}
		finally{}
	}
	
	/**
	 * Clears back-key hooks and the content area, then resolves the row and its module entry. A
	 * usable resource is shown by module type: 0 through showDex, 4 through showWeb, 5 and 6
	 * through loadWeex, and then OnMenuChanged is broadcast. An unusable one starts a download
	 * instead. A missing row or module entry leaves the content area empty.
	 */
	private synchronized void load(String id)
	{
		try
		{
			clearKeyBack();
			
			if(_body != null)
				_body.removeAllViews();
			
			if(!TextUtils.isEmpty(id))
			{
				moduleInstallTable rec = LDBHelper.queryForId(getContext(), moduleInstallTable.class, id);
				if(rec != null)
				{
					 moduleTable urec = getModuleTable(rec.getMainmodulename());
					 if(urec != null)
					 {
						 //资源可用，需要去执行相关的事情
						 boolean use = checkResource(rec,urec);
						 if(use)
						 {
							 //mos模块
							 if(urec.getType() == 0)
							 {
								 showDex(rec);
							 }
							 else if(4 == urec.getType())
							 {
								 showWeb(urec.getName(),urec.getUrl());
							 }
							 else if(5 == urec.getType())
							 {
								 FrameworkManager.getInstance().loadWeex(getContext(),  rec.getMainmodulename(),rec.getBasemodulename(), rec.getClasspath());
							 }
							 else if(6 == urec.getType())
							 	{
								 FrameworkManager.getInstance().loadWeex(getContext(),  rec.getMainmodulename(),rec.getBasemodulename(), rec.getClasspath());
							 	}
							 //-19：模块加载完成
							 FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.OnMenuChanged,new Serializable[]{rec.getResname(),rec.getName(),_index});
						 }
						 else
						 {
							 downloadResource(rec);
						 }
					 }
				}
			}
		}
		catch (Exception e)
		{
			
		}
		finally
		{
		}
	}
	
	/**
	 * Counts visible rows for the current resource and owner in the database. _hasdata, by
	 * contrast, reflects only what loadData last found.
	 */
	private boolean hasData()
	{
		try
		{
			if(!TextUtils.isEmpty(_username) && !TextUtils.isEmpty(_resname))
			{
				QueryBuilder<moduleInstallTable, String> qb = LDBHelper.getQueryBuilder(getContext(), moduleInstallTable.class);
				if(qb != null)
				{
					qb.where().eq("resname", _resname).and().eq("owner", _username).and().eq("visiblestatus", 1);
					qb.setCountOf(true);
					if(0 < qb.countOf())
					{
						return true;
					}
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
		return false;
	}
	
	/**
	 * Rebuilds every tab from the visible rows, ordered by the order column. Styling is layered:
	 * menuItemView defaults, then the view-wide setters, then the row's own font size, colours and
	 * icon size, so a row value overrides a setter. Afterwards it queues the icon download task
	 * once if any row needs an icon.
	 */
	private void loadData()
	{
		try
		{
			// Both names come from loadMenu. Returning early here leaves the existing tabs
			// untouched.
			if(getContext() == null || _menubody == null || _username == null || _resname == null)
				return;
			
			_menubody.removeAllViews();
			
			menuItemView item = null;
			QueryBuilder<moduleInstallTable, String> qb = LDBHelper.getQueryBuilder(getContext(), moduleInstallTable.class);
			if(qb != null)
			{
				qb.where().eq("resname", _resname).and().eq("owner", _username).and().eq("visiblestatus", 1);
				qb.orderBy("order", true);
				_list = LDBHelper.query(getContext(), moduleInstallTable.class, qb.prepare());
				if(_list != null && _list.size() > 0)
				{
					_hasdata = true;
					for (int i = 0; i < _list.size(); i++)
					{
						item = new menuItemView(getContext());
						// Width 0 with weight 1 splits the strip evenly. With four rows, each tab
						// gets a quarter of the width.
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
						lp.weight = 1;
						item.setLayoutParams(lp);
						item.setTable(_list.get(i));
						item.setBitmapNormal(_list.get(i).getIconfir());
						item.setBitmapSelected(_list.get(i).getIconsec() == null ? _list.get(i).getIconfir() : _list.get(i).getIconsec());
						
						if(0.0f < _iconwidth && 0.0f < _iconheight)
							item.setIconSize(_iconwidth, _iconheight);

						if(0.0f < _textsize)
							item.setTextSize(_textsize);
						
						if(_textNormalColor != 0)
							item.setTextNormalColor(_textNormalColor);
						
						if(_textSelectedColor != 0)
							item.setTextSelectedColor(_textSelectedColor);
						
						//使用菜单项自身的配置覆盖字体和图标设置
						if(_list.get(i).getFontsize() > 0)
						{
							item.setTextSize(_list.get(i).getFontsize());
						}
						if(!TextUtils.isEmpty(_list.get(i).getFontnormalcolor()))
						{
							// Color.parseColor throws on a malformed string. The outer catch then
							// ends the rebuild, keeping only the tabs added before this row.
							item.setTextNormalColor(Color.parseColor(_list.get(i).getFontnormalcolor()));
						}
						if(!TextUtils.isEmpty(_list.get(i).getFontselectedcolor()))
						{
							item.setTextSelectedColor(Color.parseColor(_list.get(i).getFontselectedcolor()));
						}
						if(_list.get(i).getIconwidth() > 0
								&& _list.get(i).getIconheight() > 0)
						{
							item.setIconSize(_list.get(i).getIconwidth(),_list.get(i).getIconheight());
						}
						//设置角标属性
						item.setBadgeVisible(_drawbadge);
						item.setBadgeTextVisible(_drawbadgetext);
						item.setBadgeColor(_badgecolor);
						item.setBadgeRadius(_badgeradius);
						item.setBadgeTextColor(_badgetextColor);
						item.setBadgeTextSize(_badgetextsize);
						item.setBadge(_list.get(i).getBadge());
						item.setCleanBadgeOnClick(_clickcleanbadge);
						item.setListener(this);
						item.setContentDescription("MenuItem" + i);
						_menubody.addView(item);
					}
					
					// Marks rows whose icon is missing but has a URL, and starts run on the first
					// flagged row only. run repeats the same marking across the whole list.
					for (int i = 0; i < _list.size(); i++)
					{
						if(0 == _list.get(i).getRedownloadicon())
						{
							if(_list.get(i).getIconfir() == null && !TextUtils.isEmpty(_list.get(i).getIconfirurl()))
								_list.get(i).setRedownloadicon(1);
							
							if(_list.get(i).getIconsec() == null && !TextUtils.isEmpty(_list.get(i).getIconsecurl()))
								_list.get(i).setRedownloadicon(1);
						}
						
						if(1 == _list.get(i).getRedownloadicon())
						{
							FrameworkManager.getInstance().doTask(this);
							break;
						}
					}
				}
			}
		}
		catch (Exception e)
		{}
		finally
		{}
	}
	
	/**
	 * Read only when showConfirm builds the dialog, so it affects dialogs shown afterwards.
	 */
	public void setLoadErrorText(String text)
	{
		_loaderrortext = text;
	}
	
	public void setLoadButtonText(String text)
	{
		_loadbuttontext = text;
	}
	
	/**
	 * 填充菜单。
	 */
	public void loadMenu(String resname,String username)
	{
		// Shows the stored rows at once, then refreshes them from the server in the background.
		// Calling it again with other names rebuilds the tabs for those names.
		_resname = resname;
		_username = username;
		
		loadData();
		// A refill after start-up unlocks its new items too.
		if(_initfinish)
			unlock();
		
		requestData();
	}
	
	/**
	 * 重新加载当前模块。
	 */
	public void reLoad()
	{
		// Reloads the selected tab's module through the handler. When no tab is selected, nothing
		// happens.
		try
		{
			moduleInstallTable rec = getSelectedTable();
			if(rec != null)
			{
				loadByHandler(rec.getId());
			}
		}
		catch (Exception e){}
		finally{}
	}
	
	/**
	 * 设置菜单的边线。
	 * 默认只显示上边线。
	 */
	public void setMenuBorderVisibility(boolean left,boolean top,boolean right,boolean bottom)
	{
		if(_menubody != null)
			_menubody.setBorderVisibility(left, top, right, bottom);
	}
	
	/**
	 * 设置菜单边线颜色。
	 */
	public void setMenuBorderColor(int color)
	{
		if(_menubody != null)
			_menubody.setBorderColor(color);
	}
	
	public void setMenuBackgroundColor(int color)
	{
		if(_menubody != null)
			_menubody.setBackgroundColor(color);
	}

	/**
	 * Takes a height in dp and converts it with the density read in init, replacing the strip's
	 * layout params. Example: 60 at density 2.0 gives 120 px.
	 */
	public void setMenuHeight(int height)
	{
		if(_menubody != null)
			_menubody.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int)(height * _density)));
	}

	/**
	 * 设置图标的大小。
	 */
	public void setIconSize(float w,float h)
	{
		// Only stored. It is applied at the next loadData, and only when both sides are positive.
		_iconwidth = w;
		_iconheight = h;
	}
	
	/**
	 * 设置文本大小。
	 */
	public void setTextSize(float size)
	{
		// Only stored. It is applied at the next loadData, and a row's own font size still
		// overrides it.
		_textsize = size;
	}
	
	public void setTextNormalColor(int color)
	{
		_textNormalColor = color;
	}
	
	public void setTextSelectedColor(int color)
	{
		_textSelectedColor = color;
	}
	
	
	
	/**
	 * 设置是否绘制角标。
	 */
	public void setBadgeVisible(boolean visible)
	{
		// Like the other badge setters, this is only read by loadData, so existing tabs keep their
		// badge style until the tabs are rebuilt.
		_drawbadge = visible;
	}
	
	/**
	 * 设置角标的半径。
	 */
	public void setBadgeRadius(float radius)
	{
		_badgeradius = radius;
	}
	
	/**
	 * 设置角标色。
	 */
	public void setBadgeColor(int color)
	{
		_badgecolor = color;
	}
	
	/**
	 * 设置角标文本是否可见。
	 */
	public void setBadgeTextVisible(boolean visible)
	{
		_drawbadgetext = visible;
	}
	
	/**
	 * 设置角标上的文本大小。
	 */
	public void setBadgeTextSize(float size)
	{
		_badgetextsize = size;
	}
	
	/**
	 * 设置角标上的文本颜色。
	 */
	public void setBadgeTextColor(int color)
	{
		_badgetextColor = color;
	}
	
	/**
	 * 给当前模块设置指定数目的badge。
	 */
	public synchronized boolean setBadge(String name,int number)
	{
		// Records the request as type 0 so reselected can replay it, updating an existing entry
		// for the same name rather than adding a second one. It then writes the count to the
		// matching row and to its tab. It returns true only when a tab shows the count, which
		// onLSMsg uses to decide on the module-name fallback. The request is recorded even when no
		// row matches.
		try
		{
			if(!TextUtils.isEmpty(name) && getContext() != null)
			{
				if(_badgeparameter == null)
					_badgeparameter = new ArrayList<badgeParameter>();
				if(_badgeparameter != null)
				{
					boolean isfind = false;
					for (int i = 0; i < _badgeparameter.size(); i++)
					{
						if(_badgeparameter.get(i).type == 0 && name.equals(_badgeparameter.get(i).name))
						{
							isfind = true;
							_badgeparameter.get(i).number = number;
							break;
						}
					}
					if(!isfind)
					{
						//使用模块名称添加
						_badgeparameter.add(new badgeParameter(0,name,number));
					}
				}
				
				
				QueryBuilder<moduleInstallTable, String> qb = LDBHelper.getQueryBuilder(getContext(), moduleInstallTable.class);
				if(qb != null)
				{
					qb.where().eq("resname", _resname).and().eq("owner", _username).and().eq("name", name);
					moduleInstallTable rec = LDBHelper.queryForFirst(getContext(), moduleInstallTable.class,qb.prepare());
					if(rec != null)
					{
						rec.setBadge(number);
						LDBHelper.update(getContext(), moduleInstallTable.class, rec);
						
						menuItemView item = getItemView(rec.getId());
						if(item != null)
						{
							item.setBadge(number);
							return true;
						}
					}
				}
			}
		}
		catch (Exception e)
		{}
		finally
		{}
		return false;
	}
	
	/**
	 * 直接使用模块名字（mainmodulename）进行搜索
	 */
	public synchronized boolean setBadgeByModuleName(String modulename,int number)
	{
		// Same flow as setBadge, but it matches the mainmodulename column and records the request
		// as type 1.
		try
		{
			if(!TextUtils.isEmpty(modulename) && getContext() != null)
			{
				if(_badgeparameter == null)
					_badgeparameter = new ArrayList<badgeParameter>();
				if(_badgeparameter != null)
				{
					boolean isfind = false;
					for (int i = 0; i < _badgeparameter.size(); i++)
					{
						if(1 == _badgeparameter.get(i).type && modulename.equals(_badgeparameter.get(i).name))
						{
							isfind = true;
							_badgeparameter.get(i).number = number;
							break;
						}
					}
					if(!isfind)
					{
						//使用模块名称添加
						_badgeparameter.add(new badgeParameter(1,modulename,number));
					}
				}
				QueryBuilder<moduleInstallTable, String> qb = LDBHelper.getQueryBuilder(getContext(), moduleInstallTable.class);
				if(qb != null)
				{
					qb.where().eq("resname", _resname).and().eq("owner", _username).and().eq("mainmodulename", modulename);
					moduleInstallTable rec = LDBHelper.queryForFirst(getContext(), moduleInstallTable.class,qb.prepare());
					if(rec != null)
					{
						rec.setBadge(number);
						LDBHelper.update(getContext(), moduleInstallTable.class, rec);
						
						menuItemView item = getItemView(rec.getId());
						if(item != null)
						{
							item.setBadge(number);
							return true;
						}
					}
				}
			}
		}
		catch (Exception e)
		{}
		finally
		{}
		return false;
	}
	
	/**
	 * 设置当前角标是否在被单击之后就清除，默认为true。
	 */
	public void setCleanBadgeOnClick(boolean clean)
	{
		// Copied into each tab by loadData, so it takes effect at the next rebuild.
		_clickcleanbadge = clean;
	}
	
	/**
	 * Changes one existing tab only and is not stored, so the next loadData resets the tab to the
	 * view-wide flag.
	 */
	public void setCleanBadgeOnClick(String name,boolean clean)
	{
		try
		{
			if(name != null && !"".equals(name) && getContext() != null)
			{
				QueryBuilder<moduleInstallTable, String> qb = LDBHelper.getQueryBuilder(getContext(), moduleInstallTable.class);
				if(qb != null)
				{
					qb.where().eq("resname", _resname).and().eq("owner", _username).and().eq("name", name);
					moduleInstallTable rec = LDBHelper.queryForFirst(getContext(), moduleInstallTable.class,qb.prepare());
					if(rec != null)
					{
						menuItemView item = getItemView(rec.getId());
						if(item != null)
						{
							item.setCleanBadgeOnClick(clean);
						}
					}
				}
			}
		}
		catch (Exception e)
		{}
		finally
		{}
	}
	
	/**
	 * Only the tabs' visual state changes. _index and the stored name and text keep their values.
	 */
	public synchronized void cleanSelected()
	{
		try
		{
			for (int i = 0; i < _menubody.getChildCount(); i++)
			{
				View view = _menubody.getChildAt(i);
				if(view != null && view instanceof menuItemView)
				{
					((menuItemView)view).setSelected(false);
				}
			}
		}
		catch (Exception e)
		{}
		finally
		{}
	}
	
	/**
	 * 添加状态栏颜色。
	 * 参数：参考menuName
	 */
	public synchronized void addStatusBarInfoByName(String menuName,int bgcolor,StatusBarColor textcolor)
	{
		// Appends a new entry every time. doStatusBarChanged takes the first match, so the
		// earliest entry for a name wins.
		try
		{
			if(!TextUtils.isEmpty(menuName))
			{
				if(_statusbarinfolist == null)
					_statusbarinfolist = new ArrayList<LPhoneMenuView.StatusBarInfo>();
				if(_statusbarinfolist != null)
				{
					StatusBarInfo info = new StatusBarInfo();
					info.menuName = menuName;
					info.bgcolor = bgcolor;
					info.textcolor = textcolor;
					_statusbarinfolist.add(info);
				}
			}
		}
		catch (Exception e)
		{}
		finally
		{}
	}
	
	/**
	 * 添加状态栏颜色。
	 * 参数：参考menuText
	 */
	public synchronized void addStatusBarInfoByText(String menuText,int bgcolor,StatusBarColor textcolor)
	{
		// Appends in the same way, and the earliest entry for a given text wins.
		try
		{
			if(!TextUtils.isEmpty(menuText))
			{
				if(_statusbarinfolist == null)
					_statusbarinfolist = new ArrayList<LPhoneMenuView.StatusBarInfo>();
				if(_statusbarinfolist != null)
				{
					StatusBarInfo info = new StatusBarInfo();
					info.menuText = menuText;
					info.bgcolor = bgcolor;
					info.textcolor = textcolor;
					_statusbarinfolist.add(info);
				}
			}
		}
		catch (Exception e)
		{}
		finally
		{}
	}
	
	/**
	 * Stores the index and, unless LResHelper reports a first load, posts -4 to select on the
	 * handler thread. During a first load, the index is applied later by reselected after
	 * InitFinish, while _dosel is set.
	 */
	public synchronized void setSelected(int index)
	{
		try
		{
			_index = index;
			if(!LResHelper.getInstance().isFirstLoad() && _handler != null)
				_handler.sendEmptyMessage(-4);
		}
		catch (Exception e)
		{}
		finally
		{}
	}
	
	/**
	 * Posts -3 only outside a first load. During a first load, only the field is set.
	 */
	public synchronized void setSelectedByName(String name)
	{
		try
		{
			if(!TextUtils.isEmpty(name))
			{
				_selectedbyname = name;
				if(!LResHelper.getInstance().isFirstLoad() && _handler != null)
					_handler.sendEmptyMessage(-3);
			}
		}
		catch (Exception e)
		{}
		finally
		{}
	}
	
	/**
	 * Posts -2 only outside a first load. During a first load, only the field is set.
	 */
	public synchronized void setSelectedByText(String text)
	{
		try
		{
			if(!TextUtils.isEmpty(text))
			{
				_selectedbytext = text;
				if(!LResHelper.getInstance().isFirstLoad() && _handler != null)
					_handler.sendEmptyMessage(-2);
			}
		}
		catch (Exception e)
		{}
		finally
		{}
	}
	
	/**
	 * This getter and the two after it read the tab whose selected flag is set, so each returns
	 * null while no tab is selected.
	 */
	public String getSelectedName()
	{
		try
		{
			moduleInstallTable rec = getSelectedTable();
			if(rec != null)
			{
				return rec.getName();
			}
		}
		catch (Exception e)
		{}
		finally
		{}
		return null;
	}
	
	public String getSelectedResName()
	{
		try
		{
			moduleInstallTable rec = getSelectedTable();
			if(rec != null)
			{
				return rec.getResname();
			}
		}
		catch (Exception e)
		{}
		finally
		{}
		return null;
	}
	
	public String getSelectedText()
	{
		try
		{
			moduleInstallTable rec = getSelectedTable();
			if(rec != null)
			{
				return rec.getShowname();
			}
		}
		catch (Exception e)
		{}
		finally
		{}
		return null;
	}

	/**
	 * Calls OnDestroy on every cached dex and web view and empties both caches, so the next load
	 * creates fresh instances.
	 */
	private void clearItems(){
		try
		{
			if(_items != null)
			{
				
				for (Map.Entry<String, View> items : _items.entrySet())
				{
					if(items != null && items.getValue() != null)
					{
						if(items.getValue() instanceof IModule)
						{
							((IModule)items.getValue()).OnDestroy();
						}
					}
				}
				_items.clear();
			}

			if(_webitems != null)
			{
				
				for (Map.Entry<String, View> items : _webitems.entrySet())
				{
					if(items != null && items.getValue() != null)
					{
						if(items.getValue() instanceof IModule)
						{
							((IModule)items.getValue()).OnDestroy();
						}
					}
				}
				_webitems.clear();
			}

		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}
	
	/**
	 * Unsubscribes from framework messages, detaches the download view's listener, destroys the
	 * cached modules and every tab, and drops the references to both containers. Methods that
	 * check for a null container then do nothing.
	 */
	public void onDestroy()
	{
		try
		{
			regEvent(false);
			
			if(_moduleview != null)
			{
				_moduleview.setOnLModuleViewFinishListener(null);
				_moduleview = null;
			}
			
			clearItems();
			
			_body = null;
			
			if(_menubody != null)
			{
				for (int i = 0; i < _menubody.getChildCount(); i++)
				{
					menuItemView view = (menuItemView)_menubody.getChildAt(i);
					if(view != null)
					{
						view.OnDestroy();
					}
				}
				_menubody.removeAllViews();
				_menubody = null;
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}
	
	public void setListener(ILPhoneMenuViewListener listener)
	{
		_listener = listener;
	}
	
	/**
	 * 选中状态发生了变化
	 */
	public void OnMenuItemSelectedChange(moduleInstallTable rec)
	{
		// For module types 5 and 6, it only broadcasts Load with the row name and returns, leaving
		// the tab selection unchanged. For other types, or a row with no module entry, it selects
		// the tab by name.
		if(rec != null)
		{
			try
			{
				moduleTable mt = getModuleTable(rec.getMainmodulename());
				if(mt != null)
				{
					//-30：切换到weex界面
					if( 5 == mt.getType())
					{
						FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.Load,
								new String[]{rec.getName()});
						return;
					}
					else if(6 == mt.getType ())
						{
						FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.Load,
								new String[]{rec.getName()});
						return;
						}
				}
				_selectedbyname = rec.getName();
				doSelectedByName();
			}
			catch (Exception e)
			{}
			finally
			{}
		}
	}
	
	/**
	 * 选中状态单击了。
	 */
	public void OnMenuItemClick(moduleInstallTable rec)
	{
		// Clears the badge through setBadge when the tab allows it. This also zeroes the stored
		// count, so reselected does not bring the badge back.
		if(rec != null)
		{
			try
			{
				menuItemView item = getItemView(rec.getId());
				if(item != null)
				{
					if(item.getCleanBadgeOnClick())
					{
						setBadge(rec.getName(),0);
					}
				}
			}
			catch (Exception e)
			{}
			finally
			{}
		}
	}
	
	public void OnMenuItemLoadMoudle(moduleInstallTable rec)
	{
		// rec must be non-null. Its id is queued as code -1, so the load happens on the handler
		// thread.
		loadByHandler(rec.getId());
	}
	
	/**
	 * A non-null item is the loaded module instance, and its class name is looked up as a row
	 * classpath. On a match it gets its parameters, is cached, and is shown through showDex, which
	 * then finds it in the cache. A null item or an unknown class shows the reload view instead.
	 */
	public void onLModuleViewFinish(View view, Object item)
	{
		try
		{
			clearKeyBack();
			
			if(_body != null)
				_body.removeAllViews();
			
			if(item != null)
			{
				//这种情况表示下载成功
				moduleInstallTable rec = getTable(item.getClass().getName());
				if(rec != null)
				{
					if(item != null && (item instanceof IModule))
					{
						setParams((IModule)item,rec);
					}
					if(item != null && (item instanceof View))
					{
						putDexItem(rec.getName(), (View)item);
					}
					showDex(rec);
					return;
				}
			}
			//显示重新加载界面
			showReloadView();		
		}
		catch (Exception e)
		{}
		finally
		{}
	}
	
	/**
	 * Runs on the calling thread. InitFinish schedules code -6 100 ms later while _dosel is set.
	 * MenuBadgeChange sets a badge by name, falling back to module name. MenuSelectedChange
	 * selects by index, name or text, tried in argument order. It returns true for a handled badge
	 * or selection event and null otherwise.
	 */
	public Object onLSMsg(int msg, Object... args)
	{
		try
		{
			if(GlobalEventCode.InitFinish == msg)
			{
				_initfinish = true;
				//判断客户端启动到现在是否已经选中了某一个模块
				if(args != null && args.length > 0 && (args[0] instanceof Boolean))
				{
					// A true first argument turns _dosel back on, even after an earlier selection
					// cleared it.
					boolean sel = Boolean.valueOf(args[0].toString());
					if(sel)
					{
						_dosel = true;
					}
				}
				if(_dosel && _handler != null)
				{
					_handler.sendEmptyMessageDelayed(-6, 100);
				}
			}
			//-13：设置角标数目
			else if(msg == GlobalEventCode.MenuBadgeChange)
			{
				// args[1] is parsed from its string form. A non-numeric value throws, the catch
				// swallows it, and no badge changes.
				if(args != null && 2 <= args.length && args[0] != null && args[1] != null)
				{
					//先尝试使用集团模块名称的方式去搜
					if(!setBadge(args[0].toString(),Integer.valueOf(args[1].toString())))
					{
						//如果没有找到，则使用mainmodulename的方式去获取
						setBadgeByModuleName(args[0].toString(),Integer.valueOf(args[1].toString()));
					}
				}
				
				return true;
			}
			//-18：选中指定的菜单项
			else if(msg == GlobalEventCode.MenuSelectedChange)
			{
				if(args == null)
					return null;
				
				// Example: args {2} selects the third tab. Args {-1, "x"} fails the index test and
				// selects the tab named "x".
				if(1 <= args.length && (args[0] instanceof Integer) && (Integer.valueOf(args[0].toString()) >= 0))
				{
					_index = Integer.valueOf(args[0].toString());
					doSelectedByIndex();
					
					return true;
				}
				else if(2 <= args.length && (args[1] instanceof String))
				{
					_selectedbyname = args[1].toString();
					doSelectedByName();
					
					return true;
				}
				else if(3 <= args.length && (args[2] instanceof String))
				{
					_selectedbytext = args[2].toString();
					doSelectedByText();
					
					return true;
				}
			}
		}
		catch (Exception e)
		{}
		finally
		{}
		
		return null;
	}
	
	/**
	 * Receives the view, the row's resname and name, the index and the attached view each time
	 * showDex shows a dex module.
	 */
	public interface ILPhoneMenuViewListener
	{
		public void onLPhoneMenuViewSelectChanged(View phonemenuview, String resname,String name, int index,Object item);
	}
	
	/**
	 * The add methods set only one of menuText or menuName. bgcolor defaults to the form title
	 * colour as read when the entry is created.
	 */
	public class StatusBarInfo
	{
		public String menuText = null;
		public String menuName = null;
		public int bgcolor = FrameworkManager.getInstance().getFormTitleColor();
		public StatusBarColor textcolor = StatusBarColor.WHITE;
	}
	
	/**
	 * Runs on a framework worker thread. For each flagged row, it clears the flag and downloads
	 * the normal and selected icon URLs, setting the flag again if either download returns null.
	 * It saves the row and posts code 0 with its id so reLoadIcon updates the tab. A failed row
	 * stays flagged in the database, so the next loadData queues another run.
	 */
	public void run()
	{
		try
		{
			if(_list == null || (_list != null && _list.size() <= 0))
				return;
			
			for (int i = 0; i < _list.size(); i++)
			{
				if(0 == _list.get(i).getRedownloadicon())
				{
					if(_list.get(i).getIconfir() == null && !TextUtils.isEmpty(_list.get(i).getIconfirurl()))
						_list.get(i).setRedownloadicon(1);
					
					if(_list.get(i).getIconsec() == null && !TextUtils.isEmpty(_list.get(i).getIconsecurl()))
						_list.get(i).setRedownloadicon(1);
				}
				
				if(1 == _list.get(i).getRedownloadicon())
				{
					_list.get(i).setRedownloadicon(0);
					
					if(!TextUtils.isEmpty(_list.get(i).getIconfirurl()))
					{
						byte[] icon = FrameworkManager.getInstance().getClient().download(_list.get(i).getIconfirurl());
						if(icon != null)
						{
							_list.get(i).setIconfir(icon);
						}
						else
						{
							_list.get(i).setRedownloadicon(1);
						}
					}
					
					if(!TextUtils.isEmpty(_list.get(i).getIconsecurl()))
					{
						byte[] icon = FrameworkManager.getInstance().getClient().download(_list.get(i).getIconsecurl());
						if(icon != null)
						{
							_list.get(i).setIconsec(icon);
						}
						else
						{
							_list.get(i).setRedownloadicon(1);
						}
					}

					//更新数据
					LDBHelper.update(getContext(), moduleInstallTable.class, _list.get(i));
					
					//更新UI
					if(_handler != null)
					{
						Message msg = _handler.obtainMessage();
						if(msg != null)
						{
							//0：重新加载菜单图标
							msg.what = 0;
							msg.obj = _list.get(i).getId();
							_handler.sendMessage(msg);
						}
					}
				}
			}
		}
		catch (Exception e)
		{}
		finally
		{}
	}
	
	/**
	 * Dispatches this class's codes: -1 load, -2, -3 and -4 select by text, name and index, -5 the
	 * load failure confirm, -6 reselection, -7 a toast, 0 an icon refresh, and 1 a tab rebuild. It
	 * always returns true, so every message counts as handled.
	 */
	public boolean handleMessage(Message msg)
	{
		if(msg != null)
		{
			try
			{
				if(-5 == msg.what)
				{
					if(!_hasdata)
					{
						showConfirm();
					}
				}
				else if(-6 == msg.what)
				{
					reselected();
				}
				else if(-2 == msg.what)
				{
					if(doSelectedByText())
					{
						// A successful handler-driven selection clears _dosel, so a later
						// InitFinish without a true argument does not override it.
						_dosel = false;
						unlock();
					}
				}
				else if(-3 == msg.what)
				{
					if(doSelectedByName())
					{
						_dosel = false;
						unlock();
					}
				}
				else if(0 == msg.what)
				{
					reLoadIcon((String)msg.obj);
				}
				else if(-4 == msg.what)
				{
					if(doSelectedByIndex())
					{
						_dosel = false;
						unlock();
					}
				}
				else if(-1 == msg.what)
				{
					if(msg.obj != null)
					{
						load(msg.obj.toString());
					}
				}
				else if(1 == msg.what)
				{
					// The server list has changed and the new tabs carry no selection, so outside
					// a first load the selection is applied again by index.
					loadData();
					
					//如果不是首次执行，则需要强制选中
					if(!LResHelper.getInstance().isFirstLoad())
					{
						reselected();
					}
					//如果已经刷完一次新了，则执行解锁定操作
					if(_initfinish)
					{
						unlock();
					}
				}
				else if(msg.what == -7)
				{
					if(msg.obj != null)
					{
						Toast.makeText(getContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
					}
				}
			}
			catch (Exception e)
			{}
			finally
			{}
		}
		return true;
	}
	
	public void setDelayTime(long delaytime)
	{
	}
}
