/*
 * Runs a keyword search over five sources and fills resultView with three kinds of items: 1 for
 * modules and menu resources, 2 for contacts and 3 for global results. refresh resets the state
 * and hands two local database searches (installed modules and address book) and three remote
 * calls (menu resources, paged users and global search) to FrameworkManager.doTask. Each search
 * brackets its work with beginTask and endTask, which share the pendingTasks and searchesLeft
 * counters. When the last search ends, loading stops; if nothing was found, the handler closes the
 * form and shows a toast. setSearch must run before refresh, because every search reads keyword.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.Toast;

import com.quarador.LEAP.BLL.Cache.SearchBuilder;
import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.LEAP.Base.Objects.EntityBeanSet;
import com.quarador.android.FormLevel;
import com.quarador.android.FormParameter;
import com.quarador.android.FrameworkManager;
import com.quarador.android.GlobalEventCode;
import com.quarador.android.ILFMsgListener;
import com.quarador.android.LFView;
import com.quarador.android.LLoadHelper;
import com.quarador.android.UIManager;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.addressHeadIconTable;
import com.quarador.android.database.table.addressTable;
import com.quarador.android.database.table.moduleInstallTable;
import com.quarador.android.icon.LRoundIcon;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public class LGlobalSearchForm extends LFView implements Handler.Callback, ILFMsgListener, 
LGlobalSearchFormView.ILAIViewListener
{
	/** 全局搜索容器View */
	private final LGlobalSearchFormView resultView = new LGlobalSearchFormView(getContext());
	/** 联系人操作表单 */
	private final LTelForm telForm = new LTelForm(getContext());
	/** Handler */
	private final Handler handler = new Handler(this);
	/** ICON缓存 */
	private final Map<Integer, Bitmap> iconCache = new ArrayMap<Integer, Bitmap>();
	/**
	 * Trimmed search text set by setSearch; null when the input was empty. Every search and the
	 * not-found toast read it.
	 */
	private String keyword = null;
	/**
	 * Set by onLAIViewClose and cleared by refresh. Remote searches that have not started yet
	 * return early while it is true, and endTask does not report "not found" for a closed form.
	 */
	private boolean closed = false;
	/**
	 * Searches currently running, raised by beginTask and lowered by endTask; it is reset to 0
	 * whenever both counters reach zero or below.
	 */
	private int pendingTasks = 0;
	/**
	 * Searches of the current refresh still to end; when the last one ends with no result, the
	 * handler reports "not found".
	 */
	private int searchesLeft = 0;
	/**
	 * Current and total page counts of the remote user search. The total comes from the last
	 * result set and decides whether the "more" control is shown.
	 */
	private int addressPage = 1, addressPageCount = 0;
	/**
	 * pageSize 30 is sent as the page size of both the user and the global search, and globalPage
	 * is sent as the global search's page number.
	 */
	private int globalPage = 1, reserved = 0, pageSize = 30;
	
	/**  
	 * 构造函数
	 * @param context
	 */
	public LGlobalSearchForm(Context context) {
		super(context);		
		// Registers the form for its own framework messages, so onLFMsg receives FormClose.
		addILFMsgListener(this);
	}
	
	/**  
	 * 方法名：createIcon()
	 * @param type
	 * @return
	 */
	private Bitmap createIcon(int type){
		// Builds a labelled round icon once per service type and caches the bitmap. Types 1 to 9
		// each get their own label, and any other type falls back to the last label. On an
		// exception it returns null, so the item is added without an icon.
		try {
			if(null != iconCache){
				if(iconCache.containsKey(type)){
					return iconCache.get(type);
				}
				LRoundIcon icon = new LRoundIcon(getContext());
				if(1 == type){
					icon.setText("公文");
				}else if(2 == type){
					icon.setText("通知");
				}else if(3 == type){
					icon.setText("快报");
				}else if(4 == type){
					icon.setText("资料");
				}else if(5 == type){
					icon.setText("会议");
				}else if(6 == type){
					icon.setText("休假");
				}else if(7 == type){
					icon.setText("交换");
				}else if(8 == type){
					icon.setText("出境");
				}else if(9 == type){
					icon.setText("事项");
				}else{
					icon.setText("数据");
				}
				// measure(0, 0) passes UNSPECIFIED specs, so the icon takes its natural size from
				// these text and scale settings before it is laid out and drawn.
				icon.setTextSize(UIManager.getInstance().FontSize30);
				icon.setScaleSize(0.45F);
				icon.setColor(Color.TRANSPARENT);
				icon.setTextColor(Color.WHITE);
				//计算出控件的高与宽
				icon.measure(0, 0);
                //让控件扩展到屏幕(未经过这一步之前，控件的大小是0,0)
				icon.layout(0, 0, icon.getMeasuredWidth(), icon.getMeasuredHeight());
                //利用Bitmap绘制图
				final Bitmap bm = Bitmap.createBitmap(icon.getMeasuredWidth(), 
						icon.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
				if(null != bm){
					icon.draw(new Canvas(bm));
					// Cached bitmaps stay shared across items until OnDestroy recycles them.
					iconCache.put(type, bm);
					return bm;
				}
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	/**  
	 * 方法名：addressToBean()
	 * @param bean
	 * @return
	 */
	private EntityBean addressToBean(addressTable bean){
		// Maps a local address row to the key set (id, name, userid, mphone, tphone, sphone) that
		// the type 2 branch of onLAIViewItemClick reads.
		try {
			if(null != bean){
				EntityBean entity = new EntityBean();
				entity.put("id", bean.getId());
				entity.put("name", bean.getName());
				entity.put("userid", bean.getUserid());
				entity.put("mphone", bean.getMobile());
				entity.put("tphone", bean.getTel());
				entity.put("sphone", bean.getOther3());
				return entity;
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	/**  
	 * 方法名：copyContactBean()
	 * @param bean
	 * @return
	 */
	private EntityBean copyContactBean(EntityBean bean){
		// Gives a remote user bean the same keys as addressToBean. The remote id goes into userid
		// and id stays null, so both contact sources open the same phone menu.
		try {
			if(null != bean){
				EntityBean entity = new EntityBean();
				entity.put("id", null);
				entity.put("name", bean.getString("name"));
				entity.put("userid", bean.getString("id"));
				entity.put("mphone", bean.getString("mobilephone"));
				entity.put("tphone", bean.getString("officephone"));
				entity.put("sphone", bean.getString("simplephone"));
				return entity;
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	/**  
	 * 方法名：buildActionBean()
	 * @param resid
	 * @param resname
	 * @param clsname
	 * @param params
	 * @return
	 */
	private EntityBean buildActionBean(String resid,String resname,String clsname,
			EntityBean params)
	{
		// Returns null when params is null, and openEntityResource then ignores the click for that
		// item.
		if(null != params){
			try {
				EntityBean entity = new EntityBean();
				entity.put("resid", resid);
				entity.put("resname", resname);
				entity.put("clsname", clsname);
				entity.put("params", params);
				return entity;
			} catch (Exception e) {
			}
		}
		return null;
	}
	
	/**  
	 * 方法名：beginTask()
	 */
	private synchronized void beginTask(){
		pendingTasks++;
	}
	
	/**  
	 * 方法名：endTask()
	 */
	private synchronized void endTask(){
		// Called exactly once per search, including early returns through finally. Example:
		// refresh sets searchesLeft to 5 and the fifth endTask brings it to 0, so loading stops
		// and an empty view posts message 0. A later loadNextPage drives it to -1, which still
		// stops loading but does not post "not found" again.
		try {
			pendingTasks--;
			searchesLeft--;
			if(0 >= pendingTasks && 0 >= searchesLeft){
				pendingTasks = 0;
				// With addressPageCount 3 and addressPage 1, more is true and the "more" control
				// stays visible.
				boolean more = (addressPage < addressPageCount);
				if(null != resultView){
					resultView.stopLoading();
					resultView.setMoreVisible(more);
					resultView.setLockMore(false);
				}
			}
			if(0 == searchesLeft && !closed && null != resultView && 0 == resultView.getCount()){
				handler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
		}
	}
	
	/**  
	 * 方法名：stripActionPrefix()
	 * @param word
	 * @return
	 */
	private String stripActionPrefix(String word){
		// Strips only the first matching spoken-command prefix. "打电话给" is tested before "打电话" so
		// the longer prefix wins. A null word throws here, and the calling search catches it and
		// still reaches endTask.
		if(word.startsWith("打开")){
			word = word.substring(2,word.length());
		}else if(word.startsWith("请打开")){
			word = word.substring(3,word.length());
		}else if(word.startsWith("加载")){
			word = word.substring(2,word.length());
		}else if(word.startsWith("请加载")){
			word = word.substring(3,word.length());
		}else if(word.startsWith("拉起")){
			word = word.substring(2,word.length());
		}else if(word.startsWith("请拉起")){
			word = word.substring(3,word.length());
		}else if(word.startsWith("查找")){
			word = word.substring(2,word.length());
		}else if(word.startsWith("请查找")){
			word = word.substring(3,word.length());
		}else if(word.startsWith("打电话给")){
			word = word.substring(4,word.length());
		}else if(word.startsWith("打电话")){
			word = word.substring(3,word.length());
		}
		return word;
	}
	
	/**  
	 * 方法名：searchModules()
	 */
	private void searchModules(){
		try {
			// beginTask runs inside the try, so the finally block's endTask always pairs with it,
			// even when the keyword is empty or the query fails.
			beginTask();
			String word = stripActionPrefix(keyword);
			if(!TextUtils.isEmpty(word)){
				QueryBuilder qb = LDBHelper.getQueryBuilder(getContext(), moduleInstallTable.class);
				if(null != qb){
					Where where = qb.where();
					// Matches installed modules owned by the current user whose showname contains
					// the word and whose mainmodulename is set.
					if(null != where){
						where.and( 
								 where.eq("owner", FrameworkManager.getInstance().getUserName())
								,where.like("showname", "%" + word + "%")
								,where.isNotNull("mainmodulename")
								);
					}
					final List<moduleInstallTable> list = 
							LDBHelper.query(getContext(), moduleInstallTable.class, qb.prepare());
					if(null != list && 0 < list.size()){
						Bitmap ico = null;
						for(int n = 0; n < list.size(); n++){
							ico = null;
							// The stored icon bytes are decoded when present; otherwise the item
							// is added without an icon.
							if(null != list.get(n).getIconfir()){
								ico = BitmapFactory.decodeByteArray(
										list.get(n).getIconfir(), 0, list.get(n).getIconfir().length);
							}
							this.resultView.addItem(1
									, list.get(n).getS1()
									, list.get(n).getShowname()
									, list.get(n).getStringother0()
									, ico
									,list.get(n));
							this.resultView.refresh();
						}
						// Returning inside try still runs finally, so endTask is counted.
						return;
					}
				}
			}
		} catch (Exception e) {
		}finally{
			endTask();
		}
	}
	
	/**  
	 * 方法名：loadAddressIcon()
	 * @param name
	 * @return
	 */
	private Bitmap loadAddressIcon(String name){
		// Looks up the first head-icon row whose name equals the contact name and decodes its
		// bytes. It returns null for an empty name, a missing row, missing bytes or any error.
		addressHeadIconTable entity = null;
		try {
			if(!TextUtils.isEmpty(name)){
				QueryBuilder qb = LDBHelper.getQueryBuilder(getContext(), addressHeadIconTable.class);
				if(null != qb){
					qb.where().eq("name", name);
					entity = LDBHelper.queryForFirst(getContext(), addressHeadIconTable.class, qb.prepare());
					if(null != entity && entity.getIcon() != null){
						return BitmapFactory.decodeByteArray(
								entity.getIcon(), 0, entity.getIcon().length);
					}
				}
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	/**  
	 * 方法名：searchAddresses()
	 */
	private void searchAddresses(){
		try {
			beginTask();
			String word = stripActionPrefix(keyword);
			if(!TextUtils.isEmpty(word)){
				QueryBuilder qb = LDBHelper.getQueryBuilder(getContext(), addressTable.class);
				if(null != qb){
					Where where = qb.where();
					// Only address rows of type 1 whose name contains the word are matched.
					if(null != where){
						where.and( 
								 where.eq("type", 1)
								,where.like("name", "%" + word + "%")
								);
					}
					final List<addressTable> list = 
							LDBHelper.query(getContext(), addressTable.class, qb.prepare());
					if(null != list && 0 < list.size()){
						for(int n = 0; n < list.size(); n++){
							// Joins the non-empty numbers with spaces. Mobile "138" and office
							// "010" give "138 010"; office alone gives " 010", which trim() turns
							// into "010". Rows with no number are skipped.
							String contact = "";
							if(!TextUtils.isEmpty(list.get(n).getMobile())){
								contact = list.get(n).getMobile();
							}
							if(!TextUtils.isEmpty(list.get(n).getTel())){
								contact += " " + list.get(n).getTel();
							}
							if(!TextUtils.isEmpty(list.get(n).getOther3())){
								contact += " " + list.get(n).getOther3();
							}
							if(!TextUtils.isEmpty(contact)){
								this.resultView
									.addItem(2
											,list.get(n).getUserid()
											,list.get(n).getName()
											,contact.trim()
											,loadAddressIcon(list.get(n).getName())
											,addressToBean(list.get(n)));
								this.resultView.refresh();
							}
						}
						return;
					}
				}
			}
		} catch (Exception e) {
		}finally{
			endTask();
		}
	}
	
	/**  
	 * 方法名：runSearchTasks()
	 */
	private void runSearchTasks(){
		// Both local searches run one after the other in a single task, and each one counts one of
		// the five searches set by refresh.
		FrameworkManager.getInstance().doTask(new Runnable() {
			@Override
			public void run() {
				searchModules();
				searchAddresses();
			}
		});
	}
	
	/**  
	 * 方法名：searchMenuResources()
	 */
	private void searchMenuResources(){
		try {
			if(closed){
				return;
			}
			beginTask();
			// Any earlier request with the same call name is cancelled before the new call is
			// issued.
			FrameworkManager.getInstance().getClient().cancel("studiov2_app_searchMenuResource");
			EntityBean[] beans = FrameworkManager.getInstance().getClient().call(
					"studiov2_app_searchMenuResource", EntityBean[].class, 
					new String[]{FrameworkManager.getInstance().getResourceName(), keyword});
			if(null != beans && beans.length > 0){
				for(int n = 0; n < beans.length; n++){
					// Resources without a linktemplate are skipped. The rest are recorded for the
					// current user through setModuleInstall and shown as type 1 items, which open
					// by their "name".
					if(TextUtils.isEmpty(beans[n].getString("linktemplate"))){
						continue;
					}
					FrameworkManager.getInstance().setModuleInstall(
							getContext(), 
							beans[n].getString("name"), 
							FrameworkManager.getInstance().getUserName(), 
							beans[n]);
					this.resultView.addItem(1, beans[n].getString("id"), 
							beans[n].getString("showname"), 
							beans[n].getString("title"),
							null,
							beans[n]);
					this.resultView.refresh();
				}
				if(closed){
					return;
				}
			}
		} catch (Exception e) {
		}finally{
			endTask();
		}
	}
	
	/**  
	 * 方法名：searchUsers()
	 */
	private void searchUsers(){
		Object set = null;
		try {
			// This early return sits inside try, so finally still calls endTask and counts this
			// search as ended.
			if(closed){
				return;
			}
			beginTask();
			SearchBuilder builder = new SearchBuilder();
			builder.setName("leapuseraddressbook");
			builder.addParameter("name", keyword);
			builder.setPageNum(addressPage);
			builder.setPageSize(pageSize);
			FrameworkManager.getInstance().getClient().cancel("studiov2_searchBookUsersByname");
			set = FrameworkManager.getInstance().getClient().call(
					"studiov2_searchBookUsersByname", EntityBeanSet.class, new SearchBuilder[]{builder});
			if(null != set){
				// The page count from each result updates addressPageCount, which endTask and
				// loadNextPage compare against addressPage.
				addressPageCount = ((EntityBeanSet)set).getPageCount();
				for(int n = 0; n < ((EntityBeanSet)set).getSize(); n++){
					String contact = "";
					if(!TextUtils.isEmpty(((EntityBeanSet)set).get(n).getString("mobilephone"))){
						contact = ((EntityBeanSet)set).get(n).getString("mobilephone");
					}
					if(!TextUtils.isEmpty(((EntityBeanSet)set).get(n).getString("officephone"))){
						contact += " " + ((EntityBeanSet)set).get(Integer.valueOf(n)).getString("officephone");
					}
					if(!TextUtils.isEmpty(((EntityBeanSet)set).get(n).getString("simplephone"))){
						contact += " " + ((EntityBeanSet)set).get(Integer.valueOf(n)).getString("simplephone");
					}
					if(!TextUtils.isEmpty(contact)){
						this.resultView
							.addItem(2
									,((EntityBeanSet)set).get(n).getString("id")
									,((EntityBeanSet)set).get(n).getString("name")
									,contact.trim()
									,null
									,copyContactBean(((EntityBeanSet)set).get(Integer.valueOf(n))));
						this.resultView.refresh();
					}
				}
			}
		} catch (Exception e) {
		}finally{
			endTask();
		}
	}
	
	/**  
	 * 方法名：searchGlobal()
	 */
	private void searchGlobal(){
		EntityBeanSet[] sets = null;
		try {
			if(closed){
				return;
			}
			beginTask();
			SearchBuilder builder = new SearchBuilder();
			builder.setPageNum(globalPage);
			builder.setPageSize(pageSize);
			builder.addParameter("key", keyword);
			FrameworkManager.getInstance().getClient().cancel("studio_globalSearchAll");
			sets = FrameworkManager.getInstance().getClient().call(
					"studio_globalSearchAll", EntityBeanSet[].class, new SearchBuilder[]{builder});
			if(null != sets){
				// All returned sets are flattened into type 3 items. Each one gets a random UUID
				// without dashes as its id and an icon chosen by its _linkservicetype.
				for(int n = 0; n < sets.length; n++){
					for(int i = 0; i < sets[n].getSize(); i++){
						this.resultView.addItem(3
								,UUID.randomUUID().toString().replace("-", "")
								,sets[n].get(i).getString("title")
								,sets[n].get(i).getString("subtitle")
								,createIcon(sets[n].get(Integer.valueOf(i)).getInt("_linkservicetype"))
								,buildActionBean(sets[n].get(Integer.valueOf(i)).getString("_linkresid")
										,sets[n].get(Integer.valueOf(i)).getString("_linkresname")
										,sets[n].get(Integer.valueOf(i)).getString("_linkclsname")
										,sets[n].get(Integer.valueOf(i)).getBean("params")));
						this.resultView.refresh();
					}
				}
			}
		} catch (Exception e) {
		}finally{
			endTask();
		}
	}
	
	/**  
	 * 方法名：runRemoteSearches()
	 */
	private void runRemoteSearches(){
		// The three remote searches run in sequence inside one task, so a slow menu search delays
		// the user and global searches.
		FrameworkManager.getInstance().doTask(new Runnable() {
			@Override
			public void run() {
				try {
					searchMenuResources();
					searchUsers();
					searchGlobal();
				} catch (Exception e) {
				}
			}
		});
	}
	
	/**  
	 * 方法名：loadNextPage()
	 */
	private void loadNextPage(){
		FrameworkManager.getInstance().doTask(new Runnable() {
			@Override
			public void run() {
				try {
					// Fetches the next user page only while pages remain. The extra endTask pushes
					// searchesLeft below zero, so no second "not found" is posted.
					if(addressPage < addressPageCount){
						addressPage++;
						searchUsers();
					}
				} catch (Exception e) {
				}
			}
		});
	}
	
	/**  
	 * 方法名：openResource()
	 * @param name
	 */
	private void openResource(String name){
		try {
			if(!TextUtils.isEmpty(name)){
				LLoadHelper.getInstance().load(name);
			}
		} catch (Exception e) {
		}
	}
	
	/**  
	 * 方法名：openEntityResource()
	 * @param entity
	 */
	private void openEntityResource(EntityBean entity){
		try {
			// Loads only when a resource name is present; clsname and params come from the bean
			// built by buildActionBean.
			if(null != entity && !TextUtils.isEmpty(entity.getString("resname"))){
				LLoadHelper.getInstance().load(
						entity.getString("resname"), entity.getString("clsname"), entity.getBean("params"));
			}
		} catch (Exception e) {
		}
	}

	/**  
	 * 方法名：setSearch()
	 * @param word
	 */
	public void setSearch(String word){
		// A null or empty word leaves keyword null. Otherwise the trimmed text is stored and also
		// passed to resultView.
		try {
			this.keyword = null;
			if(!TextUtils.isEmpty(word)){
				this.keyword = word.trim();
			}
			if(resultView != null){
				resultView.setSearch(keyword);
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	public Object onLFMsg(int msgId, Object... params) {
		// On FormClose the result view is destroyed and true is returned; every other message
		// returns null.
		if(GlobalEventCode.FormClose == msgId){
			if(null != resultView){
				resultView.destroy();
			}
			return true;
		}
		return null;
	}

	@Override
	public void refreshByTime() {
		
	}

	@Override
	public void OnDestroy() {
		try {
			// Bitmaps not yet recycled are recycled and the cache is cleared, so a later
			// createIcon would draw them again.
			if(null != iconCache){
				for(Map.Entry<Integer, Bitmap> b : iconCache.entrySet()){
					if(null != b.getValue() && !b.getValue().isRecycled()){
						b.getValue().recycle();
					}
				}
				iconCache.clear();
			}
			super.OnDestroy();
		} catch (Exception e) {
		}
	}

	@Override
	public FormParameter getFormParameter() {
		FormParameter param = null;
		try {
			param = new FormParameter();
			param.setWidth(-1);
			param.setHeight(-1);
			return param;
		} catch (Exception e) {
		}
		return null;
	}

	@Override
	public void refresh() {
		try {
			// searchesLeft 5 matches the five searches started below: two local and three remote.
			// addressPage goes back to the first page for the new keyword.
			closed = false;
			searchesLeft = 5;
			addressPage = 1;
			this.resultView.startLoading();
			runSearchTasks();
			runRemoteSearches();
		} catch (Exception e) {
		}
	}

	@Override
	public View getView() {
		return resultView;
	}

	@Override
	public void init() {
		try {
			if(null != resultView){
				// Without this, close, "more" and item clicks from the view would not reach this
				// form.
				resultView.setListener(this);
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onLAIViewClose() {
		// Setting closed before closing the form stops remote searches that have not started and
		// prevents the not-found toast.
		closed = true;
		closeForm(true);
	}

	@Override
	public void onLAIViewMore() {
		// Locks the "more" control until endTask unlocks it after the next page's search ends.
		resultView.setLockMore(true);
		loadNextPage();
	}

	@Override
	public <T> void onLAIViewItemClick(int type, T obj) {
		if(null == obj){
			return;
		}
		try {
			// Type 1 items can carry either a module row or a remote bean, so the name is read
			// from whichever one arrived.
			if(1 == type){
				if(obj instanceof moduleInstallTable){
					openResource(((moduleInstallTable)obj).getName());
				}else if(obj instanceof EntityBean){
					openResource(((EntityBean)obj).getString("name"));
				}
			}else if(2 == type){
				// The phone menu is rebuilt on every click: action 0 sends a message using the
				// whole bean, 1 calls each number and 2 texts the mobile only. A bean with name,
				// mphone and tphone gives four entries.
				telForm.clear();
				EntityBean bean = (EntityBean)obj;
				if(null != bean){
					if(!TextUtils.isEmpty(bean.getString("name"))){
						telForm.addItem(0, "发消息 " + bean.getString("name"), obj);
					}
					if(!TextUtils.isEmpty(bean.getString("mphone"))){
						telForm.addItem(1, "打电话 " + bean.getString("mphone"), bean.getString("mphone"));
					}
					if(!TextUtils.isEmpty(bean.getString("tphone"))){
						telForm.addItem(1, "打电话 " + bean.getString("tphone"), bean.getString("tphone"));
					}
					if(!TextUtils.isEmpty(bean.getString("sphone"))){
						telForm.addItem(1, "打电话 " + bean.getString("sphone"), bean.getString("sphone"));
					}
					if(!TextUtils.isEmpty(bean.getString("mphone"))){
						telForm.addItem(2, "发短信 " + bean.getString("mphone"), bean.getString("mphone"));
					}
				}
				FrameworkManager.getInstance().showForm(getContext(), telForm, FormLevel.PhoneForm);
			}else if(3 == type){
				if(obj instanceof EntityBean){
					openEntityResource((EntityBean)obj);
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean handleMessage(Message m) {
		try {
			// Only message 0 with arg1 0, as posted by endTask, closes the form and shows the
			// not-found toast with the keyword.
			if(null != m && 0 == m.what && 0 == m.arg1){
				closeForm(true);
				Toast.makeText(getContext(), "未找到[" + keyword + "]的相关信息", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
		}
		// Every message is reported as handled.
		return true;
	}
}
