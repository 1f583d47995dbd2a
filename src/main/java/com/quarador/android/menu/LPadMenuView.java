/*
 * Builds a two-pane pad menu: a left column with an about-me header, a scrolling list of menu rows
 * and setting and exit entries, beside a body pane that shows the module picked from the list.
 * Rows come from local moduleInstallTable records for a resname/owner pair. Worker tasks fetch
 * fresh records from the server, store them through FrameworkManager, and post handler messages so
 * the rebuild runs on the handler's thread. Picking a row posts its id to load, which shows a
 * cached, newly loaded or web module, or downloads it and finishes in onLModuleViewFinish.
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
import android.widget.ScrollView;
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
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.addressHeadIconTable;
import com.quarador.android.database.table.addressTable;
import com.quarador.android.database.table.moduleInstallTable;
import com.quarador.android.database.table.moduleTable;
import com.quarador.android.menu.pad.aboutmeView;
import com.quarador.android.menu.pad.badgeParameter;
import com.quarador.android.menu.pad.exitView;
import com.quarador.android.menu.pad.menuItemView;
import com.quarador.android.menu.pad.settingView;
import com.quarador.android.widget.LConfirmForm;
import com.quarador.android.widget.LModuleView;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class LPadMenuView extends LinearLayout implements menuItemView.MenuItemListener, Runnable, Handler.Callback, LModuleView.OnLModuleViewFinishListener, ILSMsgListener, View.OnClickListener
{
	/**
	 * One status bar rule: a menu item matched by its show name (menuText) or its name (menuName)
	 * maps to a background colour and text colour; bgcolor starts as the form title colour read
	 * when the rule is created.
	 */
	public class StatusBarInfo
	{
		public String menuText = null;
		public String menuName = null;
		public int bgcolor = FrameworkManager.getInstance().getFormTitleColor();
		public StatusBarColor textcolor = StatusBarColor.WHITE;
	}

	/**
	 * Called from showDex after a module view has been added to the body, with the row's resname
	 * and name, the current _index and the module view itself.
	 */
	public interface ILPadMenuViewListener
	{
		public void onLPadMenuViewSelectChanged(View menuview, String resname, String name, int index, Object item);
	}

	private LinearLayout _left = null;
	private aboutmeView _aboutme = null;
	private settingView _setting = null;
	private exitView _exitview = null;
	private LinearLayout _menubody = null;
	private LinearLayout _body = null;
	private LModuleView _moduleview = null;
	/**
	 * Queue of rows whose icons must be fetched; the load*Data methods add to it on the handler
	 * thread and run() drains it on a worker, so the list is synchronized.
	 */
	private List<moduleInstallTable> _downiconlist = Collections.synchronizedList(new ArrayList<moduleInstallTable>());
	/**
	 * Rows from the last loadData, in the same order as the menuItemView children of _menubody, so
	 * a child position equals a row position.
	 */
	private List<moduleInstallTable> _list = null;
	private List<StatusBarInfo> _statusbarinfolist = null;
	/**
	 * Badge requests remembered so reselected can replay them after a rebuild; type 0 entries
	 * match a row's name, type 1 entries match its main module name.
	 */
	private List<badgeParameter> _badgeparameter = null;
	/**
	 * Module views already created, keyed by menu name, so showDex builds each module once and
	 * re-adds the same view; clearItems destroys and empties it.
	 */
	private final Map<String, View> _items = new ConcurrentHashMap<String, View>();
	/**
	 * Web views keyed by module name, filled by showWeb and emptied by clearItems.
	 */
	private final Map<String, View> _webitems = new ConcurrentHashMap<String, View>();
	/**
	 * Bound to the looper of the thread that built this view; background tasks post here so every
	 * view change happens on that thread, with the codes decoded in handleMessage.
	 */
	private final Handler _handler = new Handler(this);
	private ILPadMenuViewListener _listener = null;
	private int _menuwidth = 0;
	private int _menuheight = 0;
	private int _textNormalColor = 0;
	private int _textSelectedColor = 0;
	private int _selectedcolor = 0;
	private int _badgetextColor = 0;
	private int _badgecolor = 0;
	/**
	 * Position in _menubody of the previously selected row; load restores it for module types 5
	 * and 6 so the highlight returns to the row that was showing.
	 */
	private int _oldindex = -1;
	/**
	 * Position in _menubody of the selected row, -1 for none; doSelectedByIndex treats any value
	 * outside the child range as "select nothing".
	 */
	private int _index = -1;
	private float _badgetextsize = 0;
	private float _density = 1;
	private float _iconwidth = 0;
	private float _iconheight = 0;
	private float _textsize = 0;
	private float _badgeradius = 0;
	private boolean _drawbadge = false;
	private boolean _drawbadgetext = true;
	private boolean _clickcleanbadge = true;
	private boolean _exitvisible = true;
	private boolean _settingvisible = true;
	private boolean _aboutmevisible = true;
	/**
	 * Tells the InitFinish broadcast whether to post a reselect; cleared once a pending select by
	 * index, name or text succeeds, set again when InitFinish carries true.
	 */
	private boolean _dosel = true;
	/**
	 * Set once loadData finds at least one row; when it is still false a failed server fetch shows
	 * the reload confirm.
	 */
	private boolean _hasdata = false;
	/**
	 * Set by the InitFinish broadcast; after it, rows rebuilt by loadMenu or message 1 are
	 * unlocked at once.
	 */
	private boolean _initfinish = false;
	private String _resname = null;
	private String _username = null;
	/**
	 * Name and show name of the selected row; the doSelectedBy* methods keep them in step with
	 * _index and doStatusBarChanged matches rules against them.
	 */
	private String _selectedbyname = null;
	private String _selectedbytext = null;
	/**
	 * Resname/owner pairs for the three fixed entries; getTable also falls back to the setting and
	 * about-me pairs when resolving a downloaded module.
	 */
	private String _exitresname = null;
	private String _exitusername = null;
	private String _settingresname = null;
	private String _settingusername = null;
	private String _aboutmeresname = null;
	private String _aboutmeusername = null;
	/**
	 * Texts for the reload confirm, replaceable through setLoadErrorText and setLoadButtonText
	 * before a fetch fails.
	 */
	private String _loaderrortext = "菜单加载失败";
	private String _loadbuttontext = "重新加载";

	/**
	 * The default width of 180 and row height of 200 are raw pixels, unlike setMenuWidth and
	 * setMenuHeight which scale by density. init must run before regEvent, because regEvent
	 * attaches click listeners to the setting, exit and about-me views that init creates;
	 * reversed, they would be null and get no listener.
	 */
	public LPadMenuView(Context context)
	{
		super(context);

		_density = FrameworkManager.getInstance().getDensity();
		_menuwidth = 180;
		_menuheight = 200;

		init();
		regEvent(true);
	}

	/**
	 * Posts message -7 instead of showing the toast directly, so the worker in requestData can
	 * call it and the toast is still shown on the handler thread.
	 */
	private void toast(String text)
	{
		try
		{
			if (TextUtils.isEmpty(text) || _handler == null)
				return;

			Message msg = _handler.obtainMessage();
			if (msg != null)
			{
				msg.what = -7;
				msg.obj = text;
				_handler.sendMessage(msg);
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
	 * Shows a confirm with a single "reload" button, no cancel and no close on outside click, so
	 * the only way out is the reload that closes it and calls requestData again.
	 */
	private void showConfirm()
	{
		try
		{
			LConfirmHelper.getInstance().reset();
			LConfirmHelper.getInstance().setText(_loaderrortext);
			LConfirmHelper.getInstance().setCancelEnable(false);
			LConfirmHelper.getInstance().setCloseFormOnOutsideClick(false);
			LConfirmHelper.getInstance().addButton("reload", _loadbuttontext);
			LConfirmHelper.getInstance().setListener(new LConfirmForm.ILConfirmFormListener()
			{
				@Override
				public <T> void onLConfirmFormButtonClick(String buttonName, T data)
				{
					if ("reload".equals(buttonName))
					{
						LConfirmHelper.getInstance().close();
						LConfirmHelper.getInstance().reset();
						Toast.makeText(getContext(), "开始加载菜单", Toast.LENGTH_SHORT).show();
						requestData();
					}
				}

				@Override
				public void onLConfirmFormCancel()
				{
				}
			});
			LConfirmHelper.getInstance().show();
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}

	/**
	 * Calls lock(false) on every menuItemView child; used after a selection has been applied and
	 * after rows are rebuilt once init has finished.
	 */
	private void unlock()
	{
		try
		{
			if (_menubody == null)
				return;

			for (int i = 0; i < _menubody.getChildCount(); i++)
			{
				View itemview = _menubody.getChildAt(i);
				if (itemview == null || !(itemview instanceof menuItemView))
					continue;

				((menuItemView) itemview).lock(false);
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
	 * Runs on message -6 and message 1: destroys cached module views, clears the highlight,
	 * reapplies _index, unlocks rows and replays every remembered badge. The replay matters
	 * because setBadge records a badge even when no row matched yet, so a badge set before its row
	 * existed appears once the rebuilt rows are there.
	 */
	private void reselected()
	{
		try
		{
			clearItems();
			cleanSelected();

			doSelectedByIndex();

			unlock();

			if (_badgeparameter == null)
				return;

			for (int i = 0; i < _badgeparameter.size(); i++)
			{
				if (_badgeparameter.get(i) == null)
					continue;

				if (_badgeparameter.get(i).type == 0)
					setBadge(_badgeparameter.get(i).name, _badgeparameter.get(i).number);
				else if (1 == _badgeparameter.get(i).type)
					setBadgeByModuleName(_badgeparameter.get(i).name, _badgeparameter.get(i).number);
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
	 * Before the body content is replaced, every cached web view drops its back-key handler, so
	 * only the web view shown next (showWeb registers it again) reacts to back.
	 */
	private void clearKeyBack()
	{
		try
		{
			// 所有web (item) 去掉keyBack事件
			if (_webitems != null)
			{
				for (Map.Entry<String, View> item : _webitems.entrySet())
				{
					if (item == null || item.getValue() == null || !(item.getValue() instanceof IModule))
						continue;

					((IModule) item.getValue()).invokeMethod("unregKeyBack");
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
	 * Creates the LWebView by reflection once per module name, sets its URL through LWebHelper and
	 * caches it; each call adds the view to the body that load has just emptied, then registers
	 * its back key and refreshes. Any reflection failure is caught and nothing is shown.
	 */
	private synchronized void showWeb(String modulename, String url)
	{
		try
		{
			if (TextUtils.isEmpty(modulename) || TextUtils.isEmpty(url))
				return;

			View item = null;

			if (_webitems == null)
				return;

			if (_webitems.containsKey(modulename))
				item = _webitems.get(modulename);

			if (item == null)
			{
				Class<?> cls = Class.forName("com.quarador.android.widget.LWebView");
				if (cls == null)
					return;

				Constructor<?> mConstructor = cls.getConstructor(Context.class);
				if (mConstructor == null)
					return;

				item = (View) mConstructor.newInstance(getContext());
				if (item == null)
					return;

				if (item instanceof IModule)
					((IModule) item).invokeMethod("setUrl", LWebHelper.getInstance().getUrl(url));

				_webitems.put(modulename, item);
			}

			if (item == null || _body == null)
				return;

			_body.addView(item, new LayoutParams(-1, -1));

			if (item instanceof IModule)
			{
				((IModule) item).invokeMethod("regKeyBack");
				((IModule) item).invokeMethod("refresh");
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
	 * Bundles the row's login parameter, data source, name and show name with the user name,
	 * password and FormLevel 0 into the EntityBean handed to the module; showDex calls it only
	 * when a module is first created, and onLModuleViewFinish for a downloaded one.
	 */
	private void setParams(IModule item, moduleInstallTable table)
	{
		if (item == null || table == null)
			return;

		try
		{
			EntityBean mParam = new EntityBean();
			mParam.put("LoginParameter", table.getLoginparameter());
			mParam.put("DataSourceName", table.getDatasource());
			mParam.put("ModuleName ", table.getName());
			mParam.put("MenuText", table.getShowname());
			mParam.put("UserName", _username);
			mParam.put("UserPassword", Global.getInstance().getPwd());
			mParam.put("FormLevel", 0);

			item.setParameter(mParam);
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}

	/**
	 * Reuses the cached view for the row's name or loads the module through FrameworkManager from
	 * its main module, base modules and class path, caches it, then adds it full size to the body
	 * and refreshes it. Because the cache is checked first, setParams runs once per module until
	 * clearItems empties the cache.
	 */
	private synchronized void showDex(moduleInstallTable table)
	{
		if (table == null)
			return;

		try
		{
			View item = getDexItem(table.getName());
			if (item == null)
			{
				item = (View) FrameworkManager.getInstance().loadModule(getContext(), table.getMainmodulename(), table.getBasemodulename(),
						table.getClasspath());
				if (item != null)
				{
					if (item instanceof IModule)
						setParams((IModule) item, table);

					putDexItem(table.getName(), item);
				}
			}

			if (item != null)
			{
				_body.addView(item, new LayoutParams(-1, -1));

				if (item instanceof IModule)
					((IModule) item).refresh();

				if (_listener != null)
					_listener.onLPadMenuViewSelectChanged(this, table.getResname(), table.getName(), _index, item);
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
	 * The first view stored for a name wins: a later view for the same name is ignored, so showDex
	 * keeps using the cached one.
	 */
	private synchronized void putDexItem(String name, View view)
	{
		try
		{
			if (_items == null || TextUtils.isEmpty(name) || view == null)
				return;

			if (_items.containsKey(name))
				return;

			_items.put(name, view);
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}

	private View getDexItem(String name)
	{
		try
		{
			if (TextUtils.isEmpty(name) || _items == null || !_items.containsKey(name))
				return null;

			return _items.get(name);
		}
		catch (Exception e)
		{
		}
		finally
		{
		}

		return null;
	}

	/**
	 * Marks only the child at _index as selected and copies its name and show name into
	 * _selectedbyname and _selectedbytext. Example: _index 2 with four rows selects the third row
	 * and returns true; _index -1 or 4 deselects every row and returns false.
	 */
	private synchronized boolean doSelectedByIndex()
	{
		boolean res = false;

		try
		{
			if (_menubody == null)
				return false;

			for (int i = 0; i < _menubody.getChildCount(); i++)
			{
				View itemview = _menubody.getChildAt(i);
				if (itemview == null || !(itemview instanceof menuItemView))
					continue;

				if (i == _index)
				{
					res = true;

					_selectedbyname = ((menuItemView) itemview).getTable().getName();
					_selectedbytext = ((menuItemView) itemview).getTable().getShowname();
				}

				doStatusBarChanged();
				((menuItemView) itemview).setSelected(i == _index);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}

		return res;
	}

	/**
	 * Selects every row whose name equals _selectedbyname; on a match the old _index moves to
	 * _oldindex and _index takes the match position. Returns false, leaving all rows deselected,
	 * when no name matches; if names repeat, _index ends on the last match.
	 */
	private synchronized boolean doSelectedByName()
	{
		boolean res = false;
		try
		{
			if (TextUtils.isEmpty(_selectedbyname))
				return res;

			if (_menubody == null)
				return res;

			for (int i = 0; i < _menubody.getChildCount(); i++)
			{
				View itemview = _menubody.getChildAt(i);
				if (itemview == null || !(itemview instanceof menuItemView))
					continue;

				boolean selected = ((menuItemView) itemview).getTable().getName().equals(_selectedbyname);
				if (selected)
				{
					res = true;

					_oldindex = _index;
					_index = i;
					_selectedbytext = ((menuItemView) itemview).getTable().getShowname();
				}

				doStatusBarChanged();
				((menuItemView) itemview).setSelected(selected);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}

		return res;
	}

	/**
	 * Same as doSelectedByName but matches the show name against _selectedbytext and copies the
	 * matched row's name into _selectedbyname.
	 */
	private synchronized boolean doSelectedByText()
	{
		boolean res = false;
		try
		{
			if (TextUtils.isEmpty(_selectedbytext))
				return res;

			if (_menubody == null)
				return res;

			for (int i = 0; i < _menubody.getChildCount(); i++)
			{
				View itemview = _menubody.getChildAt(i);
				if (itemview == null || !(itemview instanceof menuItemView))
					continue;

				boolean selected = ((menuItemView) itemview).getTable().getShowname().equals(_selectedbytext);
				if (selected)
				{
					res = true;
					_oldindex = _index;
					_index = i;
					_selectedbyname = ((menuItemView) itemview).getTable().getName();
				}

				doStatusBarChanged();
				((menuItemView) itemview).setSelected(selected);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}

		return res;
	}

	/**
	 * Broadcasts OnStatusBarChange with [bgcolor, textcolor]: text rules are tried first, then
	 * name rules, and the first matching rule in insertion order wins; with no match the form
	 * title colour and white are sent. With no rules at all nothing is broadcast.
	 */
	private void doStatusBarChanged()
	{
		try
		{
			if (_statusbarinfolist == null || _statusbarinfolist.size() <= 0)
				return;

			if (!TextUtils.isEmpty(_selectedbytext))
			{
				for (int i = 0; i < _statusbarinfolist.size(); i++)
				{
					if (TextUtils.isEmpty(_statusbarinfolist.get(i).menuText))
						continue;

					if (_selectedbytext.equals(_statusbarinfolist.get(i).menuText))
					{
						FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.OnStatusBarChange,
								new Serializable[] { _statusbarinfolist.get(i).bgcolor, _statusbarinfolist.get(i).textcolor });
						return;
					}
				}
			}

			if (!TextUtils.isEmpty(_selectedbyname))
			{
				for (int i = 0; i < _statusbarinfolist.size(); i++)
				{
					if (TextUtils.isEmpty(_statusbarinfolist.get(i).menuName))
						continue;

					if (_selectedbyname.equals(_statusbarinfolist.get(i).menuName))
					{
						FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.OnStatusBarChange,
								new Serializable[] { _statusbarinfolist.get(i).bgcolor, _statusbarinfolist.get(i).textcolor });
						return;
					}
				}
			}

			FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.OnStatusBarChange,
					new Serializable[] { FrameworkManager.getInstance().getFormTitleColor(), StatusBarColor.WHITE });
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}

	/**
	 * Returns the row of the first selected child, or null; after cleanSelected (setting or
	 * about-me clicked) this is null, so reLoad and the getSelected* getters do nothing or return
	 * null.
	 */
	private moduleInstallTable getSelectedTable()
	{
		try
		{
			if (_menubody == null)
				return null;

			for (int i = 0; i < _menubody.getChildCount(); i++)
			{
				View itemview = _menubody.getChildAt(i);
				if (itemview == null || !(itemview instanceof menuItemView))
					continue;

				if (((menuItemView) itemview).isSelected())
					return ((menuItemView) itemview).getTable();
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}

		return null;
	}

	/**
	 * Resolves a downloaded module's class name to a row by searching the menu pair, then the
	 * setting pair, then the about-me pair, each fallback only when its resname and owner are set.
	 * Example: a class registered only under the setting pair is missed by the first query and
	 * found by the second.
	 */
	private moduleInstallTable getTable(String classpath)
	{
		try
		{
			if (TextUtils.isEmpty(classpath) || getContext() == null)
				return null;

			QueryBuilder<moduleInstallTable, String> qb = LDBHelper.getQueryBuilder(getContext(), moduleInstallTable.class);
			if (qb == null || TextUtils.isEmpty(_resname))
				return null;

			qb.where().eq("resname", _resname).and().eq("owner", _username).and().eq("classpath", classpath);

			moduleInstallTable table = LDBHelper.queryForFirst(getContext(), moduleInstallTable.class, qb.prepare());
			if (table == null && !TextUtils.isEmpty(_settingresname) && !TextUtils.isEmpty(_settingusername))
			{
				qb.reset();
				qb.where().eq("resname", _settingresname).and().eq("owner", _settingusername).and().eq("classpath", classpath);
				table = LDBHelper.queryForFirst(getContext(), moduleInstallTable.class, qb.prepare());
			}
			if (table == null && !TextUtils.isEmpty(_aboutmeresname) && !TextUtils.isEmpty(_aboutmeusername))
			{
				qb.reset();
				qb.where().eq("resname", _aboutmeresname).and().eq("owner", _aboutmeusername).and().eq("classpath", classpath);
				table = LDBHelper.queryForFirst(getContext(), moduleInstallTable.class, qb.prepare());
			}

			return table;
		}
		catch (Exception e)
		{
		}
		finally
		{
		}

		return null;
	}

	/**
	 * Passing false undoes exactly what true did: the broadcast listener and the three click
	 * listeners.
	 */
	private void regEvent(boolean reg)
	{
		if (reg)
			FrameworkManager.getInstance().addILSMsgListener(this);
		else
			FrameworkManager.getInstance().removeILSMsgListener(this);

		if (_setting != null)
			_setting.setOnClickListener(reg ? this : null);

		if (_exitview != null)
			_exitview.setOnClickListener(reg ? this : null);

		if (_aboutme != null)
			_aboutme.setOnClickListener(reg ? this : null);
	}

	/**
	 * Layout tree: this view is horizontal with _left (fixed _menuwidth, vertical: about-me,
	 * scroll view holding _menubody, setting, exit) and _body taking the rest. The fixed entries
	 * start GONE and become visible only when their load*Data finds a row.
	 */
	private void init()
	{
		try
		{
			setOrientation(LinearLayout.HORIZONTAL);

			_left = new LinearLayout(getContext());
			if (_left != null)
			{
				LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(_menuwidth, -1);
				_left.setLayoutParams(layout);
				_left.setOrientation(LinearLayout.VERTICAL);
				_left.setGravity(Gravity.CENTER_HORIZONTAL);
				_left.setBackgroundColor(Color.parseColor("#097bca"));
				addView(_left);

				_aboutme = new aboutmeView(getContext());
				if (_aboutme != null)
				{
					LinearLayout.LayoutParams layout2 = new LinearLayout.LayoutParams(-1, -2);
					_aboutme.setLayoutParams(layout2);
					// Padding values are raw pixels, not scaled by density.
					_aboutme.setPadding(0, 30, 0, 36);
					_aboutme.setVisibility(View.GONE);
					_left.addView(_aboutme);
				}

				ScrollView sv = new ScrollView(getContext());
				LinearLayout.LayoutParams layout3 = new LinearLayout.LayoutParams(-1, -2);
				// Weight 1 makes the scroll view take the height left over, keeping about-me
				// pinned at the top and setting and exit at the bottom.
				layout3.weight = 1;
				sv.setLayoutParams(layout3);
				sv.setFillViewport(false);
				sv.setHorizontalScrollBarEnabled(false);
				sv.setVerticalScrollBarEnabled(false);
				_left.addView(sv);

				_menubody = new LinearLayout(getContext());
				if (_menubody != null)
				{
					LinearLayout.LayoutParams layout4 = new LinearLayout.LayoutParams(-1, -1);
					_menubody.setLayoutParams(layout4);
					_menubody.setOrientation(LinearLayout.VERTICAL);
					_menubody.setGravity(Gravity.START);
					sv.addView(_menubody);
				}

				_setting = new settingView(getContext());
				if (_setting != null)
				{
					LinearLayout.LayoutParams layout5 = new LinearLayout.LayoutParams(-1, -2);
					layout5.setMargins(0, (int) (8 * _density), 0, (int) (8 * _density));
					_setting.setLayoutParams(layout5);
					_setting.setVisibility(View.GONE);
					_left.addView(_setting);
				}

				_exitview = new exitView(getContext());
				if (_exitview != null)
				{
					LinearLayout.LayoutParams layout6 = new LinearLayout.LayoutParams(-1, -2);
					layout6.setMargins(0, (int) (8 * _density), 0, (int) (8 * _density));
					_exitview.setLayoutParams(layout6);
					_exitview.setVisibility(View.GONE);
					_left.addView(_exitview);
				}
			}

			_body = new LinearLayout(getContext());
			if (_body != null)
			{
				// Zero width with weight 1 gives the body all width not taken by _left.
				LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(0, -1);
				layout.weight = 1;
				_body.setLayoutParams(layout);
				_body.setOrientation(LinearLayout.VERTICAL);
				_body.setGravity(Gravity.CENTER);
				addView(_body);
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
	 * Replaces the body with an LMenuReloadView whose reload callback calls reLoad, which posts a
	 * load of the currently selected row.
	 */
	private void showReloadView()
	{
		try
		{
			if (_body == null)
				return;

			_body.removeAllViews();

			LMenuReloadView reload = new LMenuReloadView(getContext());
			_body.addView(reload);

			reload.setListener(new LMenuReloadView.ILMenuReloadViewListener()
			{
				@Override
				public void onLMenuReloadViewReload(View view)
				{
					reLoad();
				}
			});
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}

	/**
	 * One LModuleView is created lazily and reused for every download, with this view as its
	 * finish listener; it is shown 200 dp wide in an emptied body, and the loaded module arrives
	 * in onLModuleViewFinish.
	 */
	private void downloadResource(moduleInstallTable table)
	{
		if (table == null)
			return;

		try
		{
			if (getContext() == null)
				return;

			if (_body == null)
				return;

			if (_moduleview == null)
			{
				_moduleview = new LModuleView(getContext());
				if (_moduleview != null)
				{
					_moduleview.setTipsText("数据加载失败");
					_moduleview.setProgressVisibility(View.GONE);
					_moduleview.setSpeedVisibility(View.GONE);
					if (_moduleview != null)
						_moduleview.setOnLModuleViewFinishListener(this);
				}
			}

			if (_moduleview != null)
			{
				_body.removeAllViews();
				_body.addView(_moduleview, new LinearLayout.LayoutParams((int) (200 * _density), -2));
				_moduleview.loadModule(table.getMainmodulename(), table.getBasemodulename(), table.getClasspath());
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
	 * Finds the module record by its name; null for an empty name or no match.
	 */
	private moduleTable getModuleTable(String modulename)
	{
		try
		{
			if (TextUtils.isEmpty(modulename))
				return null;

			QueryBuilder<moduleTable, String> qb = LDBHelper.getQueryBuilder(getContext(), moduleTable.class);
			if (qb == null)
				return null;

			qb.where().eq("name", modulename);

			return LDBHelper.queryForFirst(getContext(), moduleTable.class, qb.prepare());
		}
		catch (Exception e)
		{
		}
		finally
		{
		}

		return null;
	}

	/**
	 * Returns true when the module can be shown without downloading. Checks in order: both rows
	 * present and a main module name set; type 4 passes without any file check; redownload type 1
	 * fails; the main file must exist; then every base module must have a record, no redownload
	 * flag and an existing file, and if it has a vercode the file's MD5 must equal it. Only base
	 * module files are hashed.
	 */
	private boolean checkResource(moduleInstallTable table, moduleTable modTable)
	{
		try
		{
			if (table == null || modTable == null)
				return false;

			if (table.getMainmodulename() == null || "".equals(table.getMainmodulename()))
				return false;

			if (getContext() == null)
				return true;

			if (4 == modTable.getType())
				return true;

			if (1 == modTable.getRedownloadtype())
				return false;

			if (modTable.getFilepath() == null || "".equals(modTable.getFilepath()))
				return false;

			File file = new File(modTable.getFilepath());
			if (!file.exists() || !file.isFile())
				return false;

			if (table.getBasemodulename() == null || "".equals(table.getBasemodulename()))
				return true;

			// split takes a regex, so the pipe is escaped; "a|b" yields ["a", "b"] and each is
			// looked up in turn, a missing "b" record returning false and leading to a download.
			String[] basemodlist = table.getBasemodulename().split("\\|");
			if (basemodlist == null || !(basemodlist.length > 0))
				return true;

			QueryBuilder<moduleTable, String> qb = LDBHelper.getQueryBuilder(getContext(), moduleTable.class);
			if (qb == null)
				return true;

			for (int i = 0; i < basemodlist.length; i++)
			{
				qb.reset();
				qb.where().eq("name", basemodlist[i]);
				modTable = LDBHelper.queryForFirst(getContext(), moduleTable.class, qb.prepare());
				if (modTable == null)
					return false;

				if (1 == modTable.getRedownloadtype())
					return false;

				if (modTable.getFilepath() == null || "".equals(modTable.getFilepath()))
					return false;

				file = new File(modTable.getFilepath());
				if (!file.exists() || !file.isFile())
					return false;

				if (!TextUtils.isEmpty(modTable.getVercode()))
				{
					String md5 = LEncryptHelper.getInstance().MD5Code(file);
					if (!modTable.getVercode().equals(md5))
						return false;
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}

		return true;
	}

	/**
	 * Posts message -1 with the row id so load runs on the handler thread; used by row callbacks
	 * and reLoad.
	 */
	private void loadByHandler(String id)
	{
		try
		{
			if (_handler == null)
				return;

			Message msg = _handler.obtainMessage();
			if (msg != null)
			{
				msg.what = -1;
				msg.obj = id;
				_handler.sendMessage(msg);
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
	 * Clears back keys and the body first, so a failed lookup leaves the body empty. Finds the row
	 * by id and its module record by main module name; with files present it dispatches on module
	 * type, otherwise it downloads.
	 */
	private synchronized void load(String id)
	{
		try
		{
			clearKeyBack();

			if (_body != null)
				_body.removeAllViews();

			if (TextUtils.isEmpty(id))
				return;

			moduleInstallTable installTable = LDBHelper.queryForId(getContext(), moduleInstallTable.class, id);
			if (installTable != null)
			{
				moduleTable modTable = getModuleTable(installTable.getMainmodulename());
				if (modTable == null)
					return;

				if (checkResource(installTable, modTable))
				{
					// Type 0 shows a module view, type 4 a web view; types 5 and 6 open through
					// loadWeex outside this view and then restore _oldindex so the highlight goes
					// back to the row that was showing.
					if (modTable.getType() == 0)
						showDex(installTable);
					else if (4 == modTable.getType())
						showWeb(modTable.getName(), modTable.getUrl());
					else if (5 == modTable.getType())
					{
						FrameworkManager.getInstance().loadWeex(getContext(), installTable.getMainmodulename(), installTable.getBasemodulename(),
								installTable.getClasspath());
						_index = _oldindex;
						doSelectedByIndex();
					}
					else if (6 == modTable.getType())
					{
						FrameworkManager.getInstance().loadWeex(getContext(), installTable.getMainmodulename(), installTable.getBasemodulename(),
								installTable.getClasspath());
						_index = _oldindex;
						doSelectedByIndex();
					}

					// Sent for every row that passes checkResource, whatever its type; for types 5
					// and 6 the index is already the restored one.
					FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.OnMenuChanged, new Serializable[] { installTable.getResname(), installTable.getName(), _index });
				}
				else
					downloadResource(installTable);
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
	 * Runs on message 4 after requestAboutmeUserIcon stored a head icon.
	 */
	private void loadAboutmeUserIcon()
	{
		if (_aboutme != null)
		{
			_aboutme.loadUserIcon(_aboutmeusername);
			_aboutme.requestLayout();
		}
	}

	/**
	 * Shows the first visible about-me row by order, or hides the header when none exists; it
	 * becomes visible only if setAboutmeVisibility has not hidden it. The user's head icon is
	 * preferred over the row icon, and a row flagged for icon redownload is queued for run() on a
	 * worker.
	 */
	private void loadAboutmeData()
	{
		try
		{
			if (_aboutme == null)
				return;

			QueryBuilder<moduleInstallTable, String> qb = LDBHelper.getQueryBuilder(getContext(), moduleInstallTable.class);
			if (qb == null)
				return;

			qb.where().eq("resname", _aboutmeresname).and().eq("owner", _aboutmeusername).and().eq("visiblestatus", 1);
			qb.orderBy("order", true);

			moduleInstallTable table = LDBHelper.queryForFirst(getContext(), moduleInstallTable.class, qb.prepare());
			if (table == null)
			{
				_aboutme.setVisibility(View.GONE);

				return;
			}

			if (_aboutmevisible)
				_aboutme.setVisibility(View.VISIBLE);

			_aboutme.setData(table.getId());

			if (!_aboutme.loadUserIcon(_aboutmeusername))
			{
				_aboutme.setBitmap(table.getIconfir());
			}

			_aboutme.invalidate();

			if (1 == table.getRedownloadicon())
			{
				if (_downiconlist == null)
					_downiconlist = new ArrayList<moduleInstallTable>();

				if (_downiconlist == null)
					return;

				_downiconlist.add(table);

				FrameworkManager.getInstance().doTask(this);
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
	 * Like loadAboutmeData for the exit entry; text size and colour are applied only when set,
	 * since zero means unset.
	 */
	private void loadExitData()
	{
		try
		{
			if (_exitview == null)
				return;

			QueryBuilder<moduleInstallTable, String> qb = LDBHelper.getQueryBuilder(getContext(), moduleInstallTable.class);
			if (qb == null)
				return;

			qb.where().eq("resname", _exitresname).and().eq("owner", _exitusername).and().eq("visiblestatus", 1);
			qb.orderBy("order", true);

			moduleInstallTable table = LDBHelper.queryForFirst(getContext(), moduleInstallTable.class, qb.prepare());
			if (table == null)
			{
				_exitview.setVisibility(View.GONE);

				return;
			}

			if (0 != _textsize)
				_exitview.setTextSize(_textsize);

			if (_textNormalColor != 0)
				_exitview.setTextColor(_textNormalColor);

			if (_exitvisible)
				_exitview.setVisibility(View.VISIBLE);

			_exitview.setData(table.getId());
			_exitview.setText(table.getShowname());
			_exitview.setBitmap(table.getIconfir());
			_exitview.invalidate();

			if (1 == table.getRedownloadicon())
			{
				if (_downiconlist == null)
					_downiconlist = new ArrayList<moduleInstallTable>();

				if (_downiconlist == null)
					return;

				_downiconlist.add(table);

				FrameworkManager.getInstance().doTask(this);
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
	 * Like loadExitData for the setting entry, which shows no text from the row.
	 */
	private void loadSettingData()
	{
		try
		{
			if (_setting == null)
				return;

			QueryBuilder<moduleInstallTable, String> qb = LDBHelper.getQueryBuilder(getContext(), moduleInstallTable.class);
			if (qb == null)
				return;

			qb.where().eq("resname", _settingresname).and().eq("owner", _settingusername).and().eq("visiblestatus", 1);
			qb.orderBy("order", true);

			moduleInstallTable table = LDBHelper.queryForFirst(getContext(), moduleInstallTable.class, qb.prepare());
			if (table == null)
			{
				_setting.setVisibility(View.GONE);

				return;
			}

			if (0 != _textsize)
				_setting.setTextSize(_textsize);

			if (_textNormalColor != 0)
				_setting.setTextColor(_textNormalColor);

			if (_settingvisible)
				_setting.setVisibility(View.VISIBLE);

			_setting.setData(table.getId());
			_setting.setBitmap(table.getIconfir());
			_setting.invalidate();

			if (1 == table.getRedownloadicon())
			{
				if (_downiconlist == null)
					_downiconlist = new ArrayList<moduleInstallTable>();

				if (_downiconlist == null)
					return;

				_downiconlist.add(table);

				FrameworkManager.getInstance().doTask(this);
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
	 * Counts visible rows for the menu pair; the requestData worker uses it after failed fetches
	 * to decide whether to toast.
	 */
	private boolean hasData()
	{
		try
		{
			if (TextUtils.isEmpty(_username) || TextUtils.isEmpty(_resname))
				return false;

			QueryBuilder<moduleInstallTable, String> qb = LDBHelper.getQueryBuilder(getContext(), moduleInstallTable.class);
			if (qb == null)
				return false;

			qb.where().eq("resname", _resname).and().eq("owner", _username).and().eq("visiblestatus", 1);
			qb.setCountOf(true);

			return 0 < qb.countOf();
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
	 * Rebuilds every menu row from the local database for the menu pair. View-wide style setters
	 * are applied first and per-row values override them: with setTextSize(14) and a row fontsize
	 * of 18 the row gets 18. A malformed colour string makes parseColor throw, and the catch ends
	 * the rebuild at that row.
	 */
	private void loadData()
	{
		try
		{
			if (getContext() == null || _menubody == null || _username == null || _resname == null)
				return;

			_menubody.removeAllViews();

			QueryBuilder<moduleInstallTable, String> qb = LDBHelper.getQueryBuilder(getContext(), moduleInstallTable.class);
			if (qb == null)
				return;

			qb.where().eq("resname", _resname).and().eq("owner", _username).and().eq("visiblestatus", 1);
			qb.orderBy("order", true);

			_list = LDBHelper.query(getContext(), moduleInstallTable.class, qb.prepare());
			// With no rows the list stays empty and _hasdata keeps its old value.
			if (_list == null || !(_list.size() > 0))
				return;

			_hasdata = true;

			for (int i = 0; i < _list.size(); i++)
			{
				menuItemView view = new menuItemView(getContext());

				LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(-1, _menuheight);

				view.setLayoutParams(layout);
				view.setTable(_list.get(i));
				view.setBitmapNormal(_list.get(i).getIconfir());
				// The selected icon falls back to the normal icon when the row has none.
				view.setBitmapSelected(_list.get(i).getIconsec() != null ? _list.get(i).getIconsec() : _list.get(i).getIconfir());

				if (0 < _iconwidth && 0 < _iconheight)
					view.setIconSize(_iconwidth, _iconheight);

				if (0 < _textsize)
					view.setTextSize(_textsize);

				if (_textNormalColor != 0)
					view.setTextNormalColor(_textNormalColor);

				if (_textSelectedColor != 0)
					view.setTextSelectedColor(_textSelectedColor);

				if (_selectedcolor != 0)
					view.setSelectedBackgroundColor(_selectedcolor);

				if (_list.get(i).getFontsize() > 0)
					view.setTextSize(_list.get(i).getFontsize());

				if (!TextUtils.isEmpty(_list.get(i).getFontnormalcolor()))
					view.setTextNormalColor(Color.parseColor(_list.get(i).getFontnormalcolor()));

				if (!TextUtils.isEmpty(_list.get(i).getFontselectedcolor()))
					view.setTextSelectedColor(Color.parseColor(_list.get(i).getFontselectedcolor()));

				if (_list.get(i).getIconwidth() > 0 && _list.get(i).getIconheight() > 0)
					view.setIconSize(_list.get(i).getIconwidth(), _list.get(i).getIconheight());

				view.setBadgeVisible(_drawbadge);
				view.setBadgeTextVisible(_drawbadgetext);

				if (_badgecolor != 0)
					view.setBadgeColor(_badgecolor);

				if (0 < _badgeradius)
					view.setBadgeRadius(_badgeradius);

				if (_badgetextColor != 0)
					view.setBadgeTextColor(_badgetextColor);

				if (0 < _badgetextsize)
					view.setBadgeTextSize(_badgetextsize);

				view.setBadge(_list.get(i).getBadge());
				view.setCleanBadgeOnClick(_clickcleanbadge);
				view.setListener(this);
				// Labels each row by its position, "MenuItem0", "MenuItem1" and so on.
				view.setContentDescription("MenuItem" + i);

				_menubody.addView(view);
			}

			for (int i = 0; i < _list.size(); i++)
			{
				// 图标缺失但有下载地址时标记为需要重新下载
				if (_list.get(i).getRedownloadicon() == 0)
				{
					if (_list.get(i).getIconfir() == null && !TextUtils.isEmpty(_list.get(i).getIconfirurl()))
						_list.get(i).setRedownloadicon(1);

					if (_list.get(i).getIconsec() == null && !TextUtils.isEmpty(_list.get(i).getIconsecurl()))
						_list.get(i).setRedownloadicon(1);
				}

				// Only flagged rows are queued; one doTask after the loop drains the whole batch.
				if (1 != _list.get(i).getRedownloadicon())
					continue;

				if (_downiconlist == null)
					_downiconlist = new ArrayList<moduleInstallTable>();

				if (_downiconlist == null)
					continue;

				_downiconlist.add(_list.get(i));
			}

			if (_downiconlist != null && _downiconlist.size() > 0)
				FrameworkManager.getInstance().doTask(this);
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}

	/**
	 * A worker asks the server for the menu installs up to three times, sleeping 3200 ms after
	 * each empty result, so three failures take about 9.6 s. initMenu stores a result and reports
	 * whether the menu changed, which posts message 1 to rebuild. The finally posts -5 only when
	 * installs is still null; an empty array does not trigger it.
	 */
	private void requestData()
	{
		if (TextUtils.isEmpty(_resname) || TextUtils.isEmpty(_username))
			return;

		FrameworkManager.getInstance().doTask(new Runnable()
		{
			@Override
			public void run()
			{
				EntityBean[] installs = null;
				boolean reload = false;

				try
				{
					if (FrameworkManager.getInstance().getDebug())
						LogHelper.getInstance().i(getClass(), "request menu " + _resname + " reload=" + false);

					for (int i = 0; i < 3; i++)
					{
						installs = Global.getInstance().call("studiov2_app_searchInstall", EntityBean[].class, _resname);
						if (installs == null || !(installs.length > 0))
						{
							LogHelper.getInstance().e(getClass(), "request menu " + _resname + " return null " + i);

							Thread.sleep(3200);
						}
						else
						{
							break;
						}
					}

					if (installs != null && installs.length > 0)
					{
						reload = FrameworkManager.getInstance().initMenu(getContext(), _resname, _username, installs);
						if (FrameworkManager.getInstance().getDebug())
							LogHelper.getInstance().i(getClass(), "request menu " + _resname + " reload=" + reload);
					}
					else
					{
						if (FrameworkManager.getInstance().getDebug())
							LogHelper.getInstance().i(getClass(), "request menu " + _resname + " return null all");

						// The toast appears only when no visible rows are stored, so an existing
						// cached menu stays silent on failure.
						if (!hasData())
							toast("菜单更新失败");
					}

					if (reload && _handler != null)
						_handler.sendEmptyMessage(1);
				}
				catch (Exception e)
				{
					LogHelper.getInstance().i(getClass(), "request menu error " + Log.getStackTraceString(e));
				}
				finally
				{
					if (installs == null && _handler != null)
						_handler.sendEmptyMessage(-5);
				}
			}
		});
	}

	/**
	 * A worker looks up the about-me user in the address book, builds the icon URL from the server
	 * URL plus the photo path, and loads or creates the head icon row with a 32-character id. When
	 * the stored URL equals the new one it stops, so an unchanged photo is not downloaded again;
	 * otherwise it downloads, saves the row and posts message 4.
	 */
	private void requestAboutmeUserIcon()
	{
		if (TextUtils.isEmpty(_aboutmeusername))
			return;

		FrameworkManager.getInstance().doTask(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					EntityBean bean = Global.getInstance().call("studio_searchAddressbookByLoginName", EntityBean.class,
							_aboutmeusername);
					if (bean == null)
						return;

					addressHeadIconTable table = null;
					if (!TextUtils.isEmpty(bean.getString("photo", null)))
					{
						String iconurl = Global.getInstance().getServerUrl();
						iconurl += bean.getString("photo", null);

						QueryBuilder<addressHeadIconTable, String> qb = LDBHelper.getQueryBuilder(getContext(), addressHeadIconTable.class);
						if (qb != null)
						{
							qb.where().eq("name", _aboutmeusername);

							table = LDBHelper.queryForFirst(getContext(), addressHeadIconTable.class, qb.prepare());
						}

						if (table == null)
						{
							table = new addressHeadIconTable();

							table.setId(UUID.randomUUID().toString().replaceAll("-", ""));
							table.setName(_aboutmeusername);
							table.setCreattime(new Date());
						}

						if (table == null || (table.getIconurl() != null && table.getIconurl().equals(iconurl)))
							return;

						table.setIconurl(iconurl);

						byte[] blob = FrameworkManager.getInstance().getClient().download(iconurl);
						if (blob != null)
							table.setIcon(blob);

						LDBHelper.createOrUpdate(getContext(), addressHeadIconTable.class, table);

						if (_handler != null)
							_handler.sendEmptyMessage(4);
					}
				}
				catch (Exception e)
				{
				}
				finally
				{
				}
			}
		});
	}

	/**
	 * A worker refreshes the about-me rows; a null or empty result deletes the local rows for the
	 * about-me pair, while the exit and setting requests keep theirs. A changed result posts
	 * message 3.
	 */
	private void requestAboutmeData()
	{
		if (TextUtils.isEmpty(_aboutmeresname) || TextUtils.isEmpty(_aboutmeusername))
			return;

		FrameworkManager.getInstance().doTask(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					if (FrameworkManager.getInstance().getDebug())
						LogHelper.getInstance().i(getClass(), "request menu " + _resname);

					EntityBean[] installs = Global.getInstance().call("studiov2_app_searchInstall", EntityBean[].class,
							_aboutmeresname);
					boolean reload = false;
					if (installs != null && installs.length > 0)
					{
						reload = FrameworkManager.getInstance().initModuleInstall(getContext(), _aboutmeresname, _aboutmeusername, installs, false,
								false);
					}
					else
					{
						DeleteBuilder<moduleInstallTable, String> qb = LDBHelper.getDeleteBuilder(getContext(), moduleInstallTable.class);
						if (qb != null)
						{
							qb.where().eq("resname", _aboutmeresname).and().eq("owner", _aboutmeusername);
							LDBHelper.delete(getContext(), moduleInstallTable.class, qb.prepare());
						}
					}

					if (reload && _handler != null)
						_handler.sendEmptyMessage(3);
				}
				catch (Exception e)
				{
				}
				finally
				{
				}
			}
		});
	}

	/**
	 * A worker refreshes the exit rows and posts message 8 when initModuleInstall reports a
	 * change.
	 */
	private void requestExitData()
	{
		if (TextUtils.isEmpty(_exitresname) || TextUtils.isEmpty(_exitusername))
			return;

		FrameworkManager.getInstance().doTask(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					EntityBean[] installs = Global.getInstance().call("studiov2_app_searchInstall", EntityBean[].class,
							_exitresname);
					boolean reload = false;
					if (installs != null && installs.length > 0)
						reload = FrameworkManager.getInstance().initModuleInstall(getContext(), _exitresname, _exitusername, installs, false, false);

					if (reload && _handler != null)
						_handler.sendEmptyMessage(8);
				}
				catch (Exception e)
				{
				}
				finally
				{
				}
			}
		});
	}

	/**
	 * A worker refreshes the setting rows and posts message 2 when initModuleInstall reports a
	 * change.
	 */
	private void requestSettingData()
	{
		if (TextUtils.isEmpty(_settingresname) || TextUtils.isEmpty(_settingusername))
			return;

		FrameworkManager.getInstance().doTask(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					EntityBean[] installs = Global.getInstance().call("studiov2_app_searchInstall", EntityBean[].class,
							_settingresname);
					boolean reload = false;
					if (installs != null && installs.length > 0)
						reload = FrameworkManager.getInstance().initModuleInstall(getContext(), _settingresname, _settingusername, installs, false,
								false);

					if (reload && _handler != null)
						_handler.sendEmptyMessage(2);
				}
				catch (Exception e)
				{
				}
				finally
				{
				}
			}
		});
	}

	/**
	 * Finds the menu row view whose row id equals the given id; the fixed entries are not
	 * searched.
	 */
	private menuItemView getItemView(String id)
	{
		try
		{
			if (id == null || "".equals(id) || _menubody == null)
				return null;

			for (int i = 0; i < _menubody.getChildCount(); i++)
			{
				View itemview = _menubody.getChildAt(i);
				if (itemview == null || !(itemview instanceof menuItemView))
					continue;

				if (((menuItemView) itemview).getTable().getId().equals(id))
					return (menuItemView) itemview;
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}

		return null;
	}

	/**
	 * Runs on message 0 after run() stored new icons; reads the row again from the database so the
	 * stored blob is used. A fixed entry takes the icon only when it is visible and holds this id;
	 * otherwise the matching menu row gets normal and selected icons.
	 */
	private void reLoadIcon(String id)
	{
		try
		{
			if (TextUtils.isEmpty(id))
				return;

			final moduleInstallTable table = LDBHelper.queryForId(getContext(), moduleInstallTable.class, id);
			if (table == null)
				return;

			if (_exitview != null && _exitview.getVisibility() == View.VISIBLE && _exitview.getData().equals(id))
			{
				_exitview.setBitmap(table.getIconfir());
				_exitview.requestLayout();
				return;
			}

			if (_setting != null && _setting.getVisibility() == View.VISIBLE && _setting.getData().equals(id))
			{
				_setting.setBitmap(table.getIconfir());
				_setting.requestLayout();
				return;
			}

			if (_aboutme != null && _aboutme.getVisibility() == View.VISIBLE && _aboutme.getData().equals(id))
			{
				if (!_aboutme.loadUserIcon(_aboutmeusername))
					_aboutme.setBitmap(table.getIconfir());

				_aboutme.requestLayout();
				return;
			}

			final menuItemView itemview = getItemView(id);
			if (itemview == null)
				return;

			itemview.setBitmapNormal(table.getIconfir());
			itemview.setBitmapSelected(table.getIconsec() != null ? table.getIconsec() : table.getIconfir());
			itemview.invalidate();
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}

	public void setLoadErrorText(String text)
	{
		_loaderrortext = text;
	}

	public void setLoadButtonText(String text)
	{
		_loadbuttontext = text;
	}

	/**
	 * Shows cached rows at once through loadData, then requestData refreshes them in the
	 * background; style setters must come before this call because loadData applies them when rows
	 * are built.
	 */
	public void loadMenu(String resname, String username)
	{
		_resname = resname;
		_username = username;

		loadData();
		// A refill after start-up unlocks its new items too.
		if (_initfinish)
			unlock();
		requestData();
	}

	/**
	 * Shows the cached exit entry, then refreshes it in the background.
	 */
	public void loadExit(String resname, String username)
	{
		_exitresname = resname;
		_exitusername = username;

		loadExitData();
		requestExitData();
	}

	/**
	 * Shows the cached setting entry, then refreshes it in the background.
	 */
	public void loadSetting(String resname, String username)
	{
		_settingresname = resname;
		_settingusername = username;

		loadSettingData();
		requestSettingData();
	}

	public void loadAboutme(String resname, String username)
	{
		_aboutmeresname = resname;
		_aboutmeusername = username;

		// 确保通讯录相关的两张表存在
		LDBHelper.createTable(getContext(), addressTable.class);
		LDBHelper.createTable(getContext(), addressHeadIconTable.class);

		// Runs after the two tables exist, since loading the header reads the user's head icon.
		loadAboutmeData();

		requestAboutmeData();
		requestAboutmeUserIcon();
	}

	/**
	 * Posts a load of the selected row again, for example from the reload view; nothing happens
	 * when no row is selected.
	 */
	public void reLoad()
	{
		try
		{
			moduleInstallTable table = getSelectedTable();
			if (table == null)
				return;

			loadByHandler(table.getId());
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}

	/**
	 * First records the badge in _badgeparameter (updating a type 0 entry with the same name or
	 * appending one), so it is replayed later even if no row matches now. Then writes the number
	 * to the matching row of the menu pair and to its view. Returns true only when a row view was
	 * updated; onLSMsg falls back to setBadgeByModuleName on false.
	 */
	public synchronized boolean setBadge(String name, int num)
	{
		try
		{
			if (TextUtils.isEmpty(name) || getContext() == null)
				return false;

			if (_badgeparameter == null)
				_badgeparameter = new ArrayList<badgeParameter>();

			if (_badgeparameter != null)
			{
				boolean exist = false;
				for (int i = 0; i < _badgeparameter.size(); i++)
				{
					if (_badgeparameter.get(i).type != 0)
						continue;

					if (name.equals(_badgeparameter.get(i).name))
					{
						_badgeparameter.get(i).number = num;

						exist = true;
						break;
					}
				}

				if (!exist)
					_badgeparameter.add(new badgeParameter(0, name, num));
			}

			QueryBuilder<moduleInstallTable, String> qb = LDBHelper.getQueryBuilder(getContext(), moduleInstallTable.class);
			if (qb != null)
			{
				qb.where().eq("resname", _resname).and().eq("owner", _username).and().eq("name", name);

				moduleInstallTable table = LDBHelper.queryForFirst(getContext(), moduleInstallTable.class, qb.prepare());
				if (table == null)
					return false;

				table.setBadge(num);

				LDBHelper.update(getContext(), moduleInstallTable.class, table);

				menuItemView itemview = getItemView(table.getId());
				if (itemview != null)
				{
					itemview.setBadge(num);
					return true;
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
	 * Same as setBadge but matches the main module name and records a type 1 entry.
	 */
	public synchronized boolean setBadgeByModuleName(String modulename, int num)
	{
		try
		{
			if (TextUtils.isEmpty(modulename) || getContext() == null)
				return false;

			if (_badgeparameter == null)
				_badgeparameter = new ArrayList<badgeParameter>();

			if (_badgeparameter != null)
			{
				boolean exist = false;
				for (int i = 0; i < _badgeparameter.size(); i++)
				{
					if (1 != _badgeparameter.get(i).type)
						continue;

					if (modulename.equals(_badgeparameter.get(i).name))
					{
						_badgeparameter.get(i).number = num;

						exist = true;
						break;
					}
				}

				if (!exist)
					_badgeparameter.add(new badgeParameter(1, modulename, num));
			}

			QueryBuilder<moduleInstallTable, String> qb = LDBHelper.getQueryBuilder(getContext(), moduleInstallTable.class);
			if (qb != null)
			{
				qb.where().eq("resname", _resname).and().eq("owner", _username).and().eq("mainmodulename", modulename);

				moduleInstallTable table = LDBHelper.queryForFirst(getContext(), moduleInstallTable.class, qb.prepare());
				if (table == null)
					return false;

				table.setBadge(num);

				LDBHelper.update(getContext(), moduleInstallTable.class, table);

				menuItemView itemview = getItemView(table.getId());
				if (itemview != null)
				{
					itemview.setBadge(num);
					return true;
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

	public void setMenuBackgroundColor(int color)
	{
		if (_left != null)
			_left.setBackgroundColor(color);
	}

	/**
	 * Replaces _left's layout params at once; the width is raw pixels.
	 */
	public void setMenuWidthPx(int px)
	{
		_menuwidth = px;
		if (_left != null)
			_left.setLayoutParams(new LinearLayout.LayoutParams(_menuwidth, -1));
	}

	/**
	 * Scales by density: 120 dip at density 2 gives 240 px.
	 */
	public void setMenuWidth(int dip)
	{
		_menuwidth = (int) (dip * _density);
		if (_left != null)
			_left.setLayoutParams(new LinearLayout.LayoutParams(_menuwidth, -1));
	}

	/**
	 * Only stored; rows get this height when loadData next builds them.
	 */
	public void setMenuHeightPx(int px)
	{
		_menuheight = px;
	}

	public void setMenuHeight(int dip)
	{
		_menuheight = (int) (dip * _density);
	}

	public void setAboutMeHeightPx(int px)
	{
		if (_aboutme != null)
			_aboutme.setLayoutParams(new LinearLayout.LayoutParams(-1, px));
	}

	public void setAboutMeHeight(int dip)
	{
		if (_aboutme != null)
			_aboutme.setLayoutParams(new LinearLayout.LayoutParams(-1, (int) (dip * _density)));
	}

	public void setSettingHeightPx(int px)
	{
		if (_setting != null)
			_setting.setLayoutParams(new LinearLayout.LayoutParams(-1, px));
	}

	public void setSettingHeight(int dip)
	{
		if (_setting != null)
			_setting.setLayoutParams(new LinearLayout.LayoutParams(-1, (int) (dip * _density)));
	}

	/**
	 * Only stored; loadData applies it when both sides are above zero, and a row's own icon size
	 * overrides it.
	 */
	public void setIconSizePx(float width, float height)
	{
		_iconwidth = width;
		_iconheight = height;
	}

	public void setIconSize(float width, float height)
	{
		_iconwidth = width * _density;
		_iconheight = height * _density;
	}

	/**
	 * This and the colour, badge and click setters below only store values; loadData applies them
	 * to rows it builds later, treating zero sizes and colours as unset.
	 */
	public void setTextSize(float textsize)
	{
		_textsize = textsize;
	}

	public void setTextNormalColor(int color)
	{
		_textNormalColor = color;
	}

	public void setTextSelectedColor(int color)
	{
		_textSelectedColor = color;
	}

	public void setSelectedColor(int color)
	{
		_selectedcolor = color;
	}

	public void setBadgeVisible(boolean visible)
	{
		_drawbadge = visible;
	}

	public void setBadgeRadius(float radius)
	{
		_badgeradius = radius;
	}

	public void setBadgeColor(int color)
	{
		_badgecolor = color;
	}

	public void setBadgeTextVisible(boolean visible)
	{
		_drawbadgetext = visible;
	}

	public void setBadgeTextSize(float size)
	{
		_badgetextsize = size;
	}

	public void setBadgeTextColor(int color)
	{
		_badgetextColor = color;
	}

	public void setCleanBadgeOnClick(boolean enable)
	{
		_clickcleanbadge = enable;
	}

	/**
	 * Changes only the current row view for that name; the next loadData sets every row back to
	 * the view-wide flag.
	 */
	public void setCleanBadgeOnClick(String modulename, boolean enable)
	{
		try
		{
			if (modulename == null || "".equals(modulename) || getContext() == null)
				return;

			QueryBuilder<moduleInstallTable, String> qb = LDBHelper.getQueryBuilder(getContext(), moduleInstallTable.class);
			if (qb != null)
			{
				qb.where().eq("resname", _resname).and().eq("owner", _username).and().eq("name", modulename);
				final moduleInstallTable table = LDBHelper.queryForFirst(getContext(), moduleInstallTable.class, qb.prepare());
				if (table == null)
					return;

				menuItemView itemview = getItemView(table.getId());
				if (itemview != null)
					itemview.setCleanBadgeOnClick(enable);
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
	 * Deselects every row without touching _index or the stored name and text.
	 */
	public synchronized void cleanSelected()
	{
		try
		{
			if (_menubody == null)
				return;

			for (int i = 0; i < _menubody.getChildCount(); i++)
			{
				View itemview = _menubody.getChildAt(i);
				if (itemview == null || !(itemview instanceof menuItemView))
					continue;

				((menuItemView) itemview).setSelected(false);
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
	 * Rules are appended, duplicates included, and the first match in list order wins in
	 * doStatusBarChanged.
	 */
	public synchronized void addStatusBarInfoByName(String menuName, int bgcolor, StatusBarColor textcolor)
	{
		try
		{
			if (TextUtils.isEmpty(menuName))
				return;

			if (_statusbarinfolist == null)
				_statusbarinfolist = new ArrayList<StatusBarInfo>();

			if (_statusbarinfolist == null)
				return;

			StatusBarInfo info = new StatusBarInfo();

			info.menuName = menuName;
			info.bgcolor = bgcolor;
			info.textcolor = textcolor;

			_statusbarinfolist.add(info);
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}

	public synchronized void addStatusBarInfoByText(String menuText, int bgcolor, StatusBarColor textcolor)
	{
		try
		{
			if (TextUtils.isEmpty(menuText))
				return;

			if (_statusbarinfolist == null)
				_statusbarinfolist = new ArrayList<StatusBarInfo>();

			if (_statusbarinfolist == null)
				return;

			StatusBarInfo info = new StatusBarInfo();

			info.menuText = menuText;
			info.bgcolor = bgcolor;
			info.textcolor = textcolor;

			_statusbarinfolist.add(info);
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}

	/**
	 * Stores the index and, after the first resource load, posts -4 to apply it; during the first
	 * load it is only stored, and InitFinish later posts -6 whose reselect applies _index.
	 */
	public synchronized void setSelected(int index)
	{
		try
		{
			_oldindex = _index;
			_index = index;

			if (!LResHelper.getInstance().isFirstLoad())
			{
				if (_handler != null)
					_handler.sendEmptyMessage(-4);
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
	 * Stores the name and, after the first resource load, posts -3 to apply it on the handler
	 * thread.
	 */
	public synchronized void setSelectedByName(String name)
	{
		try
		{
			if (TextUtils.isEmpty(name))
				return;

			_selectedbyname = name;

			if (!LResHelper.getInstance().isFirstLoad())
			{
				if (_handler != null)
					_handler.sendEmptyMessage(-3);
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
	 * Stores the text and, after the first resource load, posts -2 to apply it on the handler
	 * thread.
	 */
	public synchronized void setSelectedByText(String text)
	{
		try
		{
			if (TextUtils.isEmpty(text))
				return;

			_selectedbytext = text;

			if (!LResHelper.getInstance().isFirstLoad())
			{
				if (_handler != null)
					_handler.sendEmptyMessage(-2);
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
	 * The flag is kept so a later loadSettingData does not show an entry hidden here;
	 * loadSettingData still hides it when no row exists.
	 */
	public void setSettingVisibility(int visibility)
	{
		_settingvisible = (visibility == View.VISIBLE);
		if (_setting != null)
			_setting.setVisibility(visibility);
	}

	public void setAboutmeVisibility(int visibility)
	{
		_aboutmevisible = (visibility == View.VISIBLE);
		if (_aboutme != null)
			_aboutme.setVisibility(visibility);
	}

	public void setNameTextSize(float textsize)
	{
		if (_aboutme != null)
			_aboutme.setNameTextSize(textsize);
	}

	public void setListener(ILPadMenuViewListener listener)
	{
		_listener = listener;
	}

	public void setDelayTime(long msec)
	{
	}

	/**
	 * Reads from the selected row view, not from the stored _selectedbyname.
	 */
	public String getSelectedName()
	{
		try
		{
			moduleInstallTable table = getSelectedTable();
			if (table == null)
				return null;

			return table.getName();
		}
		catch (Exception e)
		{
		}
		finally
		{
		}

		return null;
	}

	public String getSelectedResName()
	{
		try
		{
			moduleInstallTable table = getSelectedTable();
			if (table == null)
				return null;

			return table.getResname();
		}
		catch (Exception e)
		{
		}
		finally
		{
		}

		return null;
	}

	public String getSelectedText()
	{
		try
		{
			moduleInstallTable table = getSelectedTable();
			if (table == null)
				return null;

			return table.getShowname();
		}
		catch (Exception e)
		{
		}
		finally
		{
		}

		return null;
	}

	/**
	 * Calls OnDestroy on every cached module and web view and empties both caches, so the next
	 * show builds each module again.
	 */
	private void clearItems()
	{
		try
		{
			if (_items != null)
			{
				for (Map.Entry<String, View> item : _items.entrySet())
				{
					if (item == null || item.getValue() == null || !(item.getValue() instanceof IModule))
						continue;

					((IModule) item.getValue()).OnDestroy();
				}

				_items.clear();
			}

			if (_webitems != null)
			{
				for (Map.Entry<String, View> item : _webitems.entrySet())
				{
					if (item == null || item.getValue() == null || !(item.getValue() instanceof IModule))
						continue;

					((IModule) item.getValue()).OnDestroy();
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
	 * Unregisters first so no broadcast arrives mid-teardown, detaches the module view's listener,
	 * destroys cached modules, then destroys and removes every row.
	 */
	public void onDestroy()
	{
		try
		{
			regEvent(false);

			if (_moduleview != null)
			{
				_moduleview.setOnLModuleViewFinishListener(null);
				_moduleview = null;
			}

			clearItems();

			_body = null;

			if (_menubody != null)
			{
				for (int i = 0; i < _menubody.getChildCount(); i++)
				{
					menuItemView item = (menuItemView) _menubody.getChildAt(i);
					if (item != null)
						item.OnDestroy();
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

	/**
	 * For module types 5 and 6 the selection is left as is and a Load broadcast carries the row
	 * name; other rows become selected by name, which updates _index.
	 */
	@Override
	public void OnMenuItemSelectedChange(moduleInstallTable table)
	{
		if (table == null)
			return;

		try
		{
			moduleTable modTable = getModuleTable(table.getMainmodulename());
			if (modTable != null && 5 == modTable.getType())
			{
				FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.Load, new String[] { table.getName() });
				return;
			}

			if (modTable != null && 6 == modTable.getType())
			{
				FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.Load, new String[] { table.getName() });
				return;
			}

			_selectedbyname = table.getName();
			doSelectedByName();
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}

	/**
	 * Clears the row's badge through setBadge when the row view allows clearing on click.
	 */
	@Override
	public void OnMenuItemClick(moduleInstallTable table)
	{
		if (table == null)
			return;

		try
		{
			menuItemView item = getItemView(table.getId());
			if (item != null && item.getCleanBadgeOnClick())
			{
				setBadge(table.getName(), 0);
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
	 * Posts the load instead of calling it, so it runs on the handler thread.
	 */
	@Override
	public void OnMenuItemLoadMoudle(moduleInstallTable table)
	{
		loadByHandler(table.getId());
	}

	/**
	 * Drains the icon queue under this view's lock, walking from the end so remove(i) never shifts
	 * an entry not yet visited. Each row is unflagged first and flagged again if any download
	 * returns null, so the next loadData retries it; the row is saved and message 0 with its id
	 * refreshes its view.
	 */
	@Override
	public void run()
	{
		try
		{
			synchronized (this)
			{
				if (_downiconlist != null && _downiconlist.size() > 0)
				{
					for (int i = _downiconlist.size() - 1; i >= 0; i--)
					{
						_downiconlist.get(i).setRedownloadicon(0);

						if (!TextUtils.isEmpty(_downiconlist.get(i).getIconfirurl()))
						{
							byte[] blob = FrameworkManager.getInstance().getClient().download(_downiconlist.get(i).getIconfirurl());
							if (blob != null)
							{
								_downiconlist.get(i).setIconfir(blob);
							}
							else
							{
								_downiconlist.get(i).setRedownloadicon(1);
							}
						}

						if (!TextUtils.isEmpty(_downiconlist.get(i).getIconsecurl()))
						{
							byte[] blob = FrameworkManager.getInstance().getClient().download(_downiconlist.get(i).getIconsecurl());
							if (blob != null)
							{
								_downiconlist.get(i).setIconsec(blob);
							}
							else
							{
								_downiconlist.get(i).setRedownloadicon(1);
							}
						}

						LDBHelper.update(getContext(), moduleInstallTable.class, _downiconlist.get(i));

						if (_handler != null)
						{
							Message msg = _handler.obtainMessage();
							if (msg != null)
							{
								msg.what = 0;
								msg.obj = _downiconlist.get(i).getId();
								_handler.sendMessage(msg);
							}
						}

						_downiconlist.remove(i);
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
	 * Codes: -7 toast, -6 reselect, -5 reload confirm when no rows, -4/-3/-2 select by
	 * index/name/text, -1 load row id, 0 refresh icon, 1 rebuild menu, 2 setting, 3 about-me, 4
	 * about-me head icon, 8 exit. Every message is reported handled.
	 */
	@Override
	public boolean handleMessage(Message msg)
	{
		if (msg == null)
			return true;

		try
		{
			if (msg.what == -7)
			{
				if (msg.obj != null)
					Toast.makeText(getContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
			}
			else if (msg.what == -6)
			{
				reselected();
			}
			else if (msg.what == -5)
			{
				if (!_hasdata)
					showConfirm();
			}
			else if (msg.what == -4)
			{
				// A successful pending selection clears _dosel, so InitFinish does not reselect
				// over it unless it carries true.
				if (doSelectedByIndex())
				{
					_dosel = false;

					unlock();
				}
			}
			else if (msg.what == -3)
			{
				if (doSelectedByName())
				{
					_dosel = false;

					unlock();
				}
			}
			else if (msg.what == -2)
			{
				if (doSelectedByText())
				{
					_dosel = false;

					unlock();
				}
			}
			else if (msg.what == -1)
			{
				if (msg.obj != null)
					load(msg.obj.toString());
			}
			else if (msg.what == 0)
			{
				reLoadIcon((String) msg.obj);
			}
			else if (msg.what == 1)
			{
				// Rebuilds rows after a changed server fetch; the reselect runs only after the
				// first resource load, and unlock only once init has finished.
				loadData();
				if (!LResHelper.getInstance().isFirstLoad())
				{
					reselected();
				}

				if (_initfinish)
				{
					unlock();
				}
			}
			else if (msg.what == 2)
			{
				loadSettingData();
			}
			else if (msg.what == 3)
			{
				loadAboutmeData();
			}
			else if (msg.what == 4)
			{
				loadAboutmeUserIcon();
			}
			else if (msg.what == 8)
			{
				loadExitData();
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}

		return true;
	}

	/**
	 * data is the module created by the download, or null on failure, which shows the reload view.
	 * Its class name finds the row, and the module gets its parameters and is cached before
	 * showDex, so showDex reuses it instead of loading it again.
	 */
	@Override
	public void onLModuleViewFinish(View view, Object data)
	{
		try
		{
			clearKeyBack();

			if (_body != null)
				_body.removeAllViews();

			if (data == null)
			{
				showReloadView();
				return;
			}

			moduleInstallTable table = getTable(data.getClass().getName());
			if (table == null)
			{
				showReloadView();
				return;
			}

			if (data instanceof IModule)
				setParams((IModule) data, table);

			if (data instanceof View)
				putDexItem(table.getName(), (View) data);

			showDex(table);
		}
		catch (Exception e)
		{
		}
		finally
		{
		}
	}

	/**
	 * InitFinish marks init done, re-arms _dosel when its first argument is true, and posts a
	 * reselect after 100 ms. MenuBadgeChange takes [name, number], trying the row name then the
	 * module name; a non-numeric number throws and null is returned. MenuSelectedChange tries an
	 * Integer index of at least 0, then a String name, then a String text: args {-1, "home"}
	 * reject the index and select by name "home".
	 */
	@Override
	public Object onLSMsg(int msg, Object... args)
	{
		try
		{
			if (GlobalEventCode.InitFinish == msg)
			{
				_initfinish = true;

				if (args != null && args.length > 0 && args[0] instanceof Boolean)
				{
					if (Boolean.valueOf(args[0].toString()))
						_dosel = true;
				}

				if (_dosel && _handler != null)
					_handler.sendEmptyMessageDelayed(-6, 100);

				return null;
			}

			if (msg == GlobalEventCode.MenuBadgeChange)
			{
				if (args != null && 2 <= args.length && args[0] != null && args[1] != null)
				{
					if (!setBadge(args[0].toString(), Integer.valueOf(args[1].toString())))
						setBadgeByModuleName(args[0].toString(), Integer.valueOf(args[1].toString()));
				}

				return true;
			}

			if (msg == GlobalEventCode.MenuSelectedChange)
			{
				if (args == null)
					return null;

				if (1 <= args.length && args[0] instanceof Integer && Integer.valueOf(args[0].toString()) >= 0)
				{
					_oldindex = _index;
					_index = Integer.valueOf(args[0].toString());

					doSelectedByIndex();
					return true;
				}
				else if (2 <= args.length && args[1] instanceof String)
				{
					_selectedbyname = args[1].toString();

					doSelectedByName();
					return true;
				}
				else if (3 <= args.length && args[2] instanceof String)
				{
					_selectedbytext = args[2].toString();

					doSelectedByText();
					return true;
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
		}

		return null;
	}

	/**
	 * Setting and about-me load their own row and clear the menu highlight while _index keeps its
	 * value; exit broadcasts AppFinish instead of loading anything.
	 */
	@Override
	public void onClick(View v)
	{
		if (v == null)
			return;

		try
		{
			if (v == _setting)
			{
				load(_setting.getData());

				cleanSelected();
			}
			else if (v == _aboutme)
			{
				load(_aboutme.getData());

				cleanSelected();
			}
			else if (v == _exitview)
			{
				FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.AppFinish, new String[] { "appfinish" });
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
