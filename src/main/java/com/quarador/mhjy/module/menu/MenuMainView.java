package com.quarador.mhjy.module.menu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.LEAP.Base.Objects.EntityBeanSet;
import com.quarador.android.FormParameter;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.GlobalEventCode;
import com.quarador.android.ILSMsgListener;
import com.quarador.android.LDeviceHelper;
import com.quarador.android.LFView;
import com.quarador.android.LLoadHelper;
import com.quarador.android.database.table.moduleInstallTable;
import com.quarador.android.menu.LPadMenuView;
import com.quarador.android.menu.LPhoneMenuView;
import com.quarador.android.util.Util;
import com.quarador.mhjy.module.base.InsertGispService;
import com.quarador.mhjy.module.common.CommonTitleView;

/**
 * The menu module MainPageView loads by name. It shows the user's modules (the install rows of
 * the app's resource) through the framework menu, the pad one on a tablet. A module whose entry
 * is a form (LFView) is opened as a form on a tap: 警情信息 gets the newest incident, the others
 * the usual FormLevel. It also acts on the notices the modules send when they close (-10):
 * the dispatch decision is recorded for the incident and the team's position is uploaded while
 * it is on its way.
 */
public class MenuMainView extends LFView implements ILSMsgListener
{
	private static final String JQXX_CLASS = "com.quarador.mhjy.module.jqxx.JQXXMainView";
	private static final String JQXX_MSG = "com.quarador.mhjy.module.jqxx.JQXXMainView.";
	private static final String JQFK_MSG = "com.quarador.mhjy.module.jqxx.view.JQFKView";
	private static final String WSJYDW_MSG = "com.quarador.mhjy.module.menu.view.WSJYDWInfoView.close";
	// This menu is the Bao'an variant (codes 440306): the feedback form shows 火警发生环境.
	private static final String VIEWTAG = "BAMHJYMenuPresenter";

	private Context mContext = null;
	private LinearLayout bodyView = null;
	private LPhoneMenuView phoneMenu = null;
	private LPadMenuView padMenu = null;
	private Handler mHandler = null;
	// The incident last opened in 警情信息; the dispatch notices are about it.
	private String currentJid = null;

	public MenuMainView(Context context)
	{
		super(context);
		mContext = context;
		mHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void init()
	{
		try
		{
			bodyView = new LinearLayout(mContext);
			bodyView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
			bodyView.setOrientation(LinearLayout.VERTICAL);
			bodyView.setBackgroundColor(Color.WHITE);

			CommonTitleView title = new CommonTitleView(mContext);
			title.setTitleText(getFullName());
			title.getBackLayout().setVisibility(View.GONE);
			title.setBackgroundColor(Color.parseColor("#393a3f"));
			bodyView.addView(title);

			View menu;
			if (LDeviceHelper.getInstance().isPad())
			{
				padMenu = new LPadMenuView(mContext)
				{
					@Override
					public void OnMenuItemSelectedChange(moduleInstallTable table)
					{
						if (!openForm(table))
							super.OnMenuItemSelectedChange(table);
					}

					@Override
					public void OnMenuItemClick(moduleInstallTable table)
					{
						if (!openForm(table))
							super.OnMenuItemClick(table);
					}

					@Override
					public void OnMenuItemLoadMoudle(moduleInstallTable table)
					{
						// A form cannot be shown inside the menu; it opens on a tap.
						if (!isForm(table))
							super.OnMenuItemLoadMoudle(table);
					}
				};
				menu = padMenu;
			}
			else
			{
				phoneMenu = new LPhoneMenuView(mContext)
				{
					@Override
					public void OnMenuItemSelectedChange(moduleInstallTable table)
					{
						if (!openForm(table))
							super.OnMenuItemSelectedChange(table);
					}

					@Override
					public void OnMenuItemClick(moduleInstallTable table)
					{
						if (!openForm(table))
							super.OnMenuItemClick(table);
					}

					@Override
					public void OnMenuItemLoadMoudle(moduleInstallTable table)
					{
						if (!isForm(table))
							super.OnMenuItemLoadMoudle(table);
					}
				};
				menu = phoneMenu;
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, 0);
			params.weight = 1;
			bodyView.addView(menu, params);
			addILSMsgListener(this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void loadMenu()
	{
		String resname = FrameworkManager.getInstance().getResourceName();
		String user = FrameworkManager.getInstance().getUserName();
		if (phoneMenu != null)
			phoneMenu.loadMenu(resname, user);
		if (padMenu != null)
			padMenu.loadMenu(resname, user);
	}

	private String getFullName()
	{
		if (Global.getInstance().getUserInfo() != null && Global.getInstance().getUserInfo().getFullName() != null)
			return Global.getInstance().getUserInfo().getFullName();
		return "";
	}

	private boolean isForm(moduleInstallTable table)
	{
		if (table == null)
			return false;
		Class<?> cls = FrameworkManager.getInstance().getModuleClass(mContext, table.getMainmodulename(), table.getBasemodulename(), table.getClasspath());
		return cls != null && LFView.class.isAssignableFrom(cls);
	}

	/**
	 * Opens the row's module as a form when its entry is an LFView, through the framework loader
	 * (which first downloads a pending update of the module or its base modules); false leaves the
	 * row to the menu.
	 */
	private boolean openForm(final moduleInstallTable table)
	{
		if (!isForm(table))
			return false;
		if (JQXX_CLASS.equals(table.getClasspath()))
		{
			// The incident is read off the UI thread, then the form is shown on it.
			FrameworkManager.getInstance().doTask(new Runnable()
			{
				@Override
				public void run()
				{
					final EntityBean incident = getNewestIncident();
					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							if (incident == null)
							{
								Util.showToast(mContext, "暂无警情");
								return;
							}
							currentJid = incident.getString("jid");
							LLoadHelper.getInstance().load(getFormLevel() + 1, table.getName(), null, incident);
						}
					});
				}
			});
		}
		else
		{
			LLoadHelper.getInstance().load(getFormLevel() + 1, table.getName());
		}
		return true;
	}

	/**
	 * The newest incident with the keys JQXXMainView reads, or null. type 1 (show the team counts,
	 * no dispatch buttons) once this team has answered: 已出发, 已到达 or 不属于本辖区.
	 */
	private EntityBean getNewestIncident()
	{
		EntityBeanSet set = Global.getInstance().call("forsqlbean", EntityBeanSet.class, "select * from bafc_jqxx order by bjsj desc");
		if (set == null || set.getResult() == null || set.getResult().length == 0)
			return null;
		EntityBean incident = set.getResult()[0];
		EntityBean own = getOwnResponse(incident.getString("jid"));
		String type = own != null ? own.getString("type", "0") : "0";
		incident.put("type", ("2".equals(type) || "3".equals(type) || "5".equals(type)) ? 1 : 0);
		incident.put("viewtag", VIEWTAG);
		return incident;
	}

	/**
	 * This team's row among the teams notified of the incident.
	 */
	private EntityBean getOwnResponse(String jid)
	{
		EntityBeanSet set = Global.getInstance().call("getrespone", EntityBeanSet.class, jid);
		if (set != null && set.getResult() != null)
		{
			for (EntityBean bean : set.getResult())
			{
				if (getFullName().equals(bean.getString("jname")))
					return bean;
			}
		}
		return null;
	}

	/**
	 * Records the team's answer to the incident (bafc_respond.type) and, when it sets off, the
	 * 出发 event in the incident log.
	 */
	private void respond(final String jid, final String type, final boolean depart)
	{
		if (jid == null)
			return;
		FrameworkManager.getInstance().doTask(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					EntityBean own = getOwnResponse(jid);
					if (own != null)
					{
						EntityBean bean = new EntityBean("bafc_respond");
						bean.set("id", own.getString("id"));
						bean.set("type", type);
						Global.getInstance().call("wfupdate", Boolean.class, bean);
					}
					if (depart)
					{
						EntityBean log = new EntityBean("bafc_log");
						log.set("id", com.quarador.mhjy.module.base.util.Util.getUUID());
						log.set("jid", jid);
						log.set("role", getFullName());
						log.set("eventtype", "201");
						log.set("event", getFullName() + "出发");
						Global.getInstance().call("wfinsert", Boolean.class, log);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public Object onLSMsg(int type, Object... args)
	{
		try
		{
			if (GlobalEventCode.FormClose == type && args != null && args.length > 0 && args[0] != null)
			{
				String name = args[0].toString();
				if ((JQXX_MSG + "cfrefresh").equals(name) || (JQXX_MSG + "zyrefresh").equals(name))
				{
					// 出发 / 增援: the team is on its way; its position is uploaded for the incident.
					respond(currentJid, "2", true);
					if (currentJid != null)
						mContext.startService(new Intent(mContext, InsertGispService.class).putExtra("jid", currentJid));
					refresh();
				}
				else if ((JQXX_MSG + "dmrefresh").equals(name))
				{
					// 待命: not this team's area, it stays.
					respond(currentJid, "5", false);
					refresh();
				}
				else if (JQFK_MSG.equals(name))
				{
					// The feedback is in: the incident is over for this team.
					mContext.stopService(new Intent(mContext, InsertGispService.class));
					refresh();
				}
				else if ((JQFK_MSG + ".str").equals(name) || WSJYDW_MSG.equals(name))
				{
					refresh();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Not consumed: the other forms listen to -10 as well.
		return null;
	}

	/**
	 * Loads the menu rows (from the device, then from the server); MainPageView calls it after
	 * init.
	 */
	@Override
	public void refresh()
	{
		loadMenu();
	}

	@Override
	public void refreshByTime()
	{
	}

	@Override
	public FormParameter getFormParameter()
	{
		return null;
	}

	@Override
	public View getView()
	{
		return bodyView;
	}

	@Override
	public void OnDestroy()
	{
		removeILSMsgListener(this);
		if (phoneMenu != null)
			phoneMenu.onDestroy();
		if (padMenu != null)
			padMenu.onDestroy();
		phoneMenu = null;
		padMenu = null;
		bodyView = null;
		super.OnDestroy();
	}
}
