package leapserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * Stand-in LEAP server: the remote operations the app and its framework call, each computed from the database
 * and its arguments. Arguments arrive as the decoded requestData strings; beans are JSON objects whose
 * "beanname" names the table. A bean/array/set answer with nothing in it is "no data" (isSuccess 0, empty
 * result); Boolean operations always answer true or false.
 */
final class LeapOps
{
	/** How many images one incident's log may hold (formatLog answers false beyond it). */
	static final int MAX_IMAGES = 20;
	/**
	 * Run without a logged-in session: the logins, the app update check the login screen makes before logging in
	 * (LAppUpdate reads the update resource's definitions), and the log uploads, which the crash handler and LogHelper
	 * also make on the login screen.
	 */
	private static final Set<String> OPEN_OPS = new HashSet<String>(Arrays.asList("app_mobileLogin", "app_areaSystemlogin", "app_login",
			"studiov2_app_searchDefine", "studiov2_app_errorlog", "studiov2_app_uploadlog"));

	/** An operation's answer: isSuccess, the result text, and an error note for the server's log. */
	static final class Result
	{
		final boolean ok;
		final String text;
		final String error;

		private Result(boolean ok, String text, String error)
		{
			this.ok = ok;
			this.text = text;
			this.error = error;
		}

		static Result data(String text)
		{
			return new Result(true, text, null);
		}

		static Result none()
		{
			return new Result(false, "", null);
		}

		static Result done()
		{
			return new Result(true, "", null);
		}

		static Result fail(String error)
		{
			return new Result(false, "", error);
		}
	}

	private interface Work
	{
		boolean run(Connection c) throws Exception;
	}

	private final LeapServer server;
	private final LeapDb db;

	LeapOps(LeapServer server)
	{
		this.server = server;
		this.db = server.db;
	}

	static boolean isOpenOp(String op)
	{
		return OPEN_OPS.contains(op);
	}

	Result call(LeapServer.Session s, String op, List<String> a, String baseUrl) throws Exception
	{
		try (Connection c = db.connection())
		{
			switch (op == null ? "" : op)
			{
				// ---- generic data operations: the app's Oracle SQL, bean name = table ----
				case "forsqlbean":
				case "fortypebean":
					return set(LeapDb.query(c, arg(a, 0)), 1);
				case "beanToSearch":
					return beanToSearch(c, bean(arg(a, 0)), arg(a, 1));
				case "wfinsert":
					return bool(c, (x) -> save(x, bean(arg(a, 0))));
				case "mHJY_generalBeanInsert":
					return bool(c, (x) -> db.insert(x, beanname(bean(arg(a, 0))), bean(arg(a, 0))) == 1);
				case "wfupdate":
					return bool(c, (x) -> db.updateById(x, beanname(bean(arg(a, 0))), bean(arg(a, 0))) > 0);
				case "wfdelete":
					return bool(c, (x) -> db.deleteById(x, beanname(bean(arg(a, 0))), bean(arg(a, 0)).get("id")) > 0);
				case "wfjcbwbean":
					return bool(c, (x) -> saveAll(x, bean(arg(a, 0))));
				// ---- the app's own operations ----
				case "getrespone":
					return set(LeapDb.query(c, "select * from bafc_respond where sid = ? order by createtime", arg(a, 0)), 1);
				case "getImgUrl":
					return array(LeapDb.query(c, "select role, mphoto from bafc_log where jid = ? and mphoto is not null order by createtime", arg(a, 0)));
				case "formatLog":
					return bool(c, (x) -> formatLog(x, bean(arg(a, 0))));
				case "formhfk":
					return bool(c, (x) -> formhfk(x, bean(arg(a, 0)), beans(arg(a, 1))));
				case "getArrivedTeam":
					return getArrivedTeam(c, strings(arg(a, 0)), arg(a, 1));
				case "getparentId":
					return getparentId(c, arg(a, 0), arg(a, 1), arg(a, 2), arg(a, 3));
				case "searchMap":
					return near(c, "bafc_jzxx", arg(a, 0), arg(a, 1), arg(a, 2));
				case "searchFireMap":
					return near(c, arg(a, 3), arg(a, 0), arg(a, 1), arg(a, 2));
				case "getbuildingInfo":
					return object(LeapDb.first(c, "select * from bafc_jzxx where jzbmxf = ?", arg(a, 0)));
				case "huaweitoken":
					return bool(c, (x) -> upsert(x, beanname(bean(arg(a, 0))), bean(arg(a, 0)), "userflag", "method"));
				case "lbcp_getAppImage":
					return set(LeapDb.query(c, "select id, orderid, uploadurl from lbcp_appimage where type = ? order by orderid", arg(a, 0)), 1);
				// ---- login and user ----
				case "app_mobileLogin":
				{
					Map<String, Object> b = bean(arg(a, 0));
					return object(login(c, s, str(b, "userflag"), str(b, "password")));
				}
				case "app_areaSystemlogin":
					return object(login(c, s, arg(a, 0), arg(a, 1)));
				case "app_login":
					return Result.data(String.valueOf(login(c, s, arg(a, 0), arg(a, 1)).get("result")));
				case "app_getUserInfo":
					return object(userInfo(c, s.userflag));
				case "app_getLeapClusterUri":
					return Result.data(baseUrl);
				case "app_scanQrBack":
				{
					Map<String, Object> b = bean(arg(a, 0));
					return bool(c, (x) -> LeapDb.update(x, "update leapqrcode set status = ?, userflag = ?, source = ?, confirmtime = LOCALTIMESTAMP where qrid = ? and status = 0",
							b.get("type"), str(b, "userflag"), str(b, "source"), str(b, "qrid")) > 0);
				}
				// ---- framework: device, app switches, modules and menus ----
				case "studiov2_searchEquipment":
					return searchEquipment(c, s, bean(arg(a, 0)));
				case "studiov2_app_searchAppResource":
					return object(LeapDb.first(c, "select watermarkenable, playmedia, sharescreen, usestatis, checknet from leapappresource where resname = ?", arg(a, 0)));
				case "studiov2_app_searchMaxDefineTime":
					return Result.data(String.valueOf(maxDefineTime(c, arg(a, 0))));
				case "studiov2_app_searchDefine":
					return array(LeapDb.query(c, "select * from leapappdefine where resname = ? order by name", arg(a, 0)));
				case "studiov2_app_searchProjectResource":
					return object(LeapDb.first(c, "select * from leapappinstall where name = ? order by orderid", arg(a, 0)));
				case "studiov2_app_searchInstall":
					return array(LeapDb.query(c, "select * from leapappinstall where resname = ? order by orderid", arg(a, 0)));
				case "studiov2_app_searchMenuResource":
					return array(LeapDb.query(c, "select * from leapappinstall where resname = ? and (showname like ? or title like ?) order by orderid",
							arg(a, 0), like(arg(a, 1)), like(arg(a, 1))));
				// ---- framework: terms, start images and video ----
				case "studiov6_app_searchAgreeMent":
					return searchAgreement(c, arg(a, 0), arg(a, 1), arg(a, 2));
				case "studiov6_app_saveAgreeMent":
					return bool(c, (x) -> saveAgreement(x, arg(a, 0), s.userflag));
				case "studiov2_app_searchFilterStartImages":
					return filterStartImages(c, bean(arg(a, 0)));
				case "studiov2_app_searchAllStartImages":
					return array(LeapDb.query(c, "select * from leapstartimage where appname = ? order by orderid", arg(a, 0)));
				case "studiov2_app_searchStartVideo":
					return array(LeapDb.query(c, "select name, title, md5code, url from leapstartvideo where appname = ? order by orderid", arg(a, 0)));
				// ---- framework: logs, statistics, push, messages ----
				case "studiov2_app_loginlog":
				case "studiov2_app_errorlog":
				{
					Map<String, Object> b = bean(arg(a, 0));
					b.put("type", "studiov2_app_loginlog".equals(op) ? 0 : 1);
					b.put("userflag", s.userflag);
					db.insert(c, "leapapplog", b);
					return Result.done();
				}
				case "studiov2_app_uploadlog":
				{
					Map<String, Object> b = bean(arg(a, 0));
					b.put("userflag", s.userflag);
					return bool(c, (x) -> db.insert(x, "leapapplog", b) == 1);
				}
				case "app_uploadAppLog":
					return bool(c, (x) -> uploadAppLog(x, beans(arg(a, 0)), s.userflag));
				case "app_sendToken":
				{
					Map<String, Object> b = bean(arg(a, 0));
					b.put("userflag", s.userflag);
					upsert(c, "leappushtoken", b, "device", "name");
					return Result.done();
				}
				case "studiov2_app_messageRead":
					return bool(c, (x) -> LeapDb.update(x, "update leapmessage set readstatus = 1, readtime = LOCALTIMESTAMP where id = ?", arg(a, 0)) > 0);
				// ---- framework: address book and search ----
				case "studiov2_searchBookUsersByname":
					return searchBookUsers(c, bean(arg(a, 0)));
				case "studio_globalSearchAll":
					return globalSearch(c, bean(arg(a, 0)));
				case "studio_searchAddressbookByLoginName":
					return object(LeapDb.first(c, "select a.* from leapuseraddressbook a join leapusertable u on a.userid = u.id where u.userflag = ?", arg(a, 0)));
				case "studiov2_checkBookFiles":
				{
					Map<String, Object> n = LeapDb.first(c, "select count(*) n from leapuseraddressbook");
					return ((Number) n.get("n")).longValue() == 0 ? Result.none() : array(Collections.singletonList(row("id", "addressbook")));
				}
				case "studiov2_getPhoneBookFiles":
					return "addressbook".equals(arg(a, 0)) ? phoneBookFile(c) : Result.none();
				default:
					return Result.fail("unknown operation " + op);
			}
		}
	}

	// ---- answers ----

	private static Result object(Map<String, Object> row) throws Exception
	{
		return row == null ? Result.none() : Result.data(LeapServer.JSON.writeValueAsString(row));
	}

	private static Result array(List<Map<String, Object>> rows) throws Exception
	{
		return rows.isEmpty() ? Result.none() : Result.data(LeapServer.JSON.writeValueAsString(rows));
	}

	/** An EntityBeanSet: {"result":[rows],"pageCount":n}. */
	private static Result set(List<Map<String, Object>> rows, long pageCount) throws Exception
	{
		return rows.isEmpty() ? Result.none() : Result.data(LeapServer.JSON.writeValueAsString(beanSet(rows, pageCount)));
	}

	private static Map<String, Object> beanSet(List<Map<String, Object>> rows, long pageCount)
	{
		Map<String, Object> set = new LinkedHashMap<String, Object>();
		set.put("result", rows);
		set.put("pageCount", pageCount);
		return set;
	}

	/** Runs the work in one transaction; its outcome, or false when it throws (rolled back). */
	private static Result bool(Connection c, Work work) throws SQLException
	{
		c.setAutoCommit(false);
		try
		{
			boolean ok = work.run(c);
			c.commit();
			return Result.data(String.valueOf(ok));
		}
		catch (Exception e)
		{
			c.rollback();
			return new Result(true, "false", String.valueOf(e.getMessage()));
		}
		finally
		{
			c.setAutoCommit(true);
		}
	}

	private static Map<String, Object> row(Object... kv)
	{
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	// ---- arguments ----

	private static String arg(List<String> a, int i)
	{
		return i < a.size() ? a.get(i) : null;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> bean(String json) throws Exception
	{
		if (json == null)
			throw new IllegalArgumentException("missing bean argument");
		return LeapServer.JSON.readValue(json, LinkedHashMap.class);
	}

	/** A JSON array of beans, or a set's "result" array; none when the argument is absent. */
	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> beans(String json) throws Exception
	{
		if (json == null)
			return new ArrayList<Map<String, Object>>();
		Object v = LeapServer.JSON.readValue(json, Object.class);
		if (v instanceof Map)
			v = ((Map<String, Object>) v).get("result");
		return v instanceof List ? (List<Map<String, Object>>) v : new ArrayList<Map<String, Object>>();
	}

	@SuppressWarnings("unchecked")
	private static List<String> strings(String json) throws Exception
	{
		List<String> out = new ArrayList<String>();
		if (json != null)
			for (Object o : LeapServer.JSON.readValue(json, List.class))
				out.add(String.valueOf(o));
		return out;
	}

	private static String str(Map<String, Object> b, String key)
	{
		Object v = b.get(key);
		return v == null ? null : v.toString();
	}

	private static int num(Map<String, Object> b, String key, int def)
	{
		try
		{
			return b.get(key) == null ? def : Integer.parseInt(b.get(key).toString().trim());
		}
		catch (NumberFormatException e)
		{
			return def;
		}
	}

	private static String beanname(Map<String, Object> b)
	{
		String n = str(b, "beanname");
		if (n == null || n.isEmpty())
			throw new IllegalArgumentException("bean without beanname");
		return n;
	}

	private static String like(String s)
	{
		return "%" + (s == null ? "" : s) + "%";
	}

	// ---- generic ----

	/** beanToSearch: one page (pageNum from 1) of the query plus its order; pageCount from the whole query. */
	private Result beanToSearch(Connection c, Map<String, Object> sp, String sql) throws Exception
	{
		int size = Math.max(1, num(sp, "pageSize", 10));
		int page = Math.max(1, num(sp, "pageNum", 1));
		String order = str(sp, "order");
		Map<String, Object> n = LeapDb.first(c, "select count(*) n from (" + sql + ")");
		long total = ((Number) n.get("n")).longValue();
		List<Map<String, Object>> rows = LeapDb.query(c, sql + (order == null ? "" : " " + order) + " OFFSET ? ROWS FETCH NEXT ? ROWS ONLY",
				(long) (page - 1) * size, size);
		return set(rows, (total + size - 1) / size);
	}

	/** wfjcbwbean: every bean of the set saved to its table. */
	private boolean saveAll(Connection c, Map<String, Object> set) throws Exception
	{
		List<Map<String, Object>> list = beans(LeapServer.JSON.writeValueAsString(set));
		for (Map<String, Object> b : list)
			save(c, b);
		return true;
	}

	/**
	 * A bean saved to its table: the row with its id updated when there is one, else the bean inserted. The app
	 * saves a row it loaded and edited through wfinsert as well (a vehicle, the team's registration).
	 */
	private boolean save(Connection c, Map<String, Object> b) throws Exception
	{
		String table = beanname(b);
		return b.get("id") != null && db.updateById(c, table, b) > 0 || db.insert(c, table, b) == 1;
	}

	/** Updates the row that matches the bean on the key columns, or inserts the bean. */
	private boolean upsert(Connection c, String table, Map<String, Object> b, String k1, String k2) throws Exception
	{
		db.requireTable(c, table);
		Map<String, Object> old = LeapDb.first(c, "select id from " + table + " where " + k1 + " = ? and " + k2 + " = ?", str(b, k1), str(b, k2));
		if (old == null)
			return db.insert(c, table, b) == 1;
		b.put("id", old.get("id"));
		return db.updateById(c, table, b) == 1;
	}

	// ---- the app's operations ----

	/** formatLog: an image entry in the incident's log, refused once the incident holds MAX_IMAGES images. */
	private boolean formatLog(Connection c, Map<String, Object> b) throws Exception
	{
		String jid = str(b, "jid");
		if (jid == null || str(b, "mphoto") == null)
			return false;
		Map<String, Object> n = LeapDb.first(c, "select count(*) n from bafc_log where jid = ? and mphoto is not null", jid);
		if (((Number) n.get("n")).longValue() >= MAX_IMAGES)
			return false;
		Map<String, Object> log = new LinkedHashMap<String, Object>(b);
		log.remove("id");
		log.put("role", str(b, "fullname"));
		log.put("event", str(b, "fullname") + "上传现场图片");
		return db.insert(c, "bafc_log", log) == 1;
	}

	/** formhfk: the feedback and its people (each as sent, sid naming its feedback) in one transaction. */
	private boolean formhfk(Connection c, Map<String, Object> fk, List<Map<String, Object>> people) throws Exception
	{
		db.insert(c, beanname(fk), fk);
		for (Map<String, Object> p : people)
			db.insert(c, beanname(p), p);
		return true;
	}

	/** getArrivedTeam: for each given team, its response type and the time from the alarm to its first arrival log. */
	private Result getArrivedTeam(Connection c, List<String> roles, String jid) throws Exception
	{
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (String role : roles)
		{
			Map<String, Object> r = LeapDb.first(c, "select r.jname role, r.type, (select min(l.createtime) from bafc_log l where l.jid = r.sid and l.role = r.jname "
					+ "and l.eventtype = '301') - j.bjsj time from bafc_respond r join bafc_jqxx j on j.jid = r.sid where r.sid = ? and r.jname = ?", jid, role);
			if (r != null && r.get("time") != null)
			{
				r.put("time", hms(r.get("time").toString()));
				rows.add(r);
			}
		}
		Collections.sort(rows, (x, y) -> x.get("time").toString().compareTo(y.get("time").toString()));
		return set(rows, 1);
	}

	private static final Pattern ORACLE_INTERVAL = Pattern.compile("([+-])(\\d+) (\\d\\d):(\\d\\d):(\\d\\d).*");

	/** "+000000000 00:12:05.000000" as "00:12:05" (whole days counted into the hours). */
	private static String hms(String interval)
	{
		Matcher m = ORACLE_INTERVAL.matcher(interval);
		if (!m.matches())
			return interval;
		long h = Long.parseLong(m.group(2)) * 24 + Integer.parseInt(m.group(3));
		return String.format("%s%02d:%s:%s", "-".equals(m.group(1)) ? "-" : "", h, m.group(4), m.group(5));
	}

	/**
	 * getparentId: stock bookkeeping of the user's station for one equipment type before a record is written.
	 * "add" (stock in) raises the actual stock zbspsl by num, creating the stock row; "update" (out, scrap, lend)
	 * lowers it, and kc -1 refuses when the stock is short. Answers pid = the stock row, parentid = its station, kc.
	 */
	private Result getparentId(Connection c, String userflag, String zblx, String num, String ctrl) throws Exception
	{
		Map<String, Object> user = LeapDb.first(c, "select fullname, positionid from leapusertable where userflag = ?", userflag);
		int n;
		try
		{
			n = Integer.parseInt(num == null ? "" : num.trim());
		}
		catch (NumberFormatException e)
		{
			n = 0;
		}
		if (user == null || zblx == null || zblx.isEmpty() || n <= 0 || !("add".equals(ctrl) || "update".equals(ctrl)))
			return object(row("kc", -1, "error", "参数不正确"));
		c.setAutoCommit(false);
		try
		{
			Map<String, Object> stock = LeapDb.first(c, "select id, parentid, zbspsl from bafc_mhjyjczb where wxxfzmc = ? and zblx = ? for update", user.get("fullname"), zblx);
			long have = stock == null || stock.get("zbspsl") == null ? 0 : ((Number) stock.get("zbspsl")).longValue();
			long kc = "add".equals(ctrl) ? have + n : have - n;
			if (kc < 0)
			{
				c.rollback();
				return object(row("kc", -1, "error", "库存不足"));
			}
			if (stock == null)
			{
				stock = row("id", LeapDb.newId(), "parentid", user.get("positionid"), "wxxfzmc", user.get("fullname"), "zblx", zblx, "zbsl", 0, "zbspsl", kc, "creator", userflag);
				db.insert(c, "bafc_mhjyjczb", stock);
			}
			else
				LeapDb.update(c, "update bafc_mhjyjczb set zbspsl = ?, updatetime = LOCALTIMESTAMP where id = ?", kc, stock.get("id"));
			c.commit();
			return object(row("pid", stock.get("id"), "parentid", stock.get("parentid") == null ? user.get("positionid") : stock.get("parentid"), "kc", kc));
		}
		finally
		{
			c.setAutoCommit(true);
		}
	}

	/** Rows of a table with gisp_x/gisp_y within the radius (metres) of (x, y), nearest first. */
	private Result near(Connection c, String table, String x, String y, String radius) throws Exception
	{
		Map<String, Integer> cols = db.columns(c, table);
		if (cols == null || !cols.containsKey("gisp_x") || !cols.containsKey("gisp_y"))
			return Result.fail("no map table " + table);
		double px = Double.parseDouble(x), py = Double.parseDouble(y), r = Double.parseDouble(radius);
		return array(LeapDb.query(c, "select * from " + table + " where LEAP_DISTANCE(gisp_x, gisp_y, ?, ?) <= ? order by LEAP_DISTANCE(gisp_x, gisp_y, ?, ?)",
				px, py, r, px, py));
	}

	// ---- login ----

	/** Checks the user and the MD5 password (lowercase hex, as the client sends it) and binds the user to the session. */
	private static Map<String, Object> login(Connection c, LeapServer.Session s, String userflag, String md5) throws Exception
	{
		Map<String, Object> user = LeapDb.first(c, "select password from leapusertable where userflag = ?", userflag);
		if (user == null || md5 == null || !md5.equalsIgnoreCase(String.valueOf(user.get("password"))))
			return row("result", 0, "checkstatus", 0, "error", "用户名或密码错误");
		s.userflag = userflag;
		return row("result", 1, "checkstatus", 0, "error", "");
	}

	/** UserInfo: userid, userflag, fullName, positionid, positionCNName, areaid, detail{cardno,mobilephone}, positions[{orgsyscode,orgcnname}]. */
	private static Map<String, Object> userInfo(Connection c, String userflag) throws Exception
	{
		Map<String, Object> u = LeapDb.first(c, "select * from leapusertable where userflag = ?", userflag);
		if (u == null)
			return null;
		return row("userid", u.get("id"), "userflag", u.get("userflag"), "fullName", u.get("fullname"), "positionid", u.get("positionid"),
				"positionCNName", u.get("positioncnname"), "areaid", u.get("areaid"),
				"detail", row("cardno", u.get("cardno"), "mobilephone", u.get("mobilephone")),
				"positions", Collections.singletonList(row("orgsyscode", u.get("orgsyscode"), "orgcnname", u.get("orgcnname"))));
	}

	// ---- framework ----

	/** Device binding: the app's mustbind switch and this device's bind status; an unknown device is registered as pending (0). */
	private Result searchEquipment(Connection c, LeapServer.Session s, Map<String, Object> b) throws Exception
	{
		String app = str(b, "appname"), device = str(b, "equipmentno");
		Map<String, Object> res = LeapDb.first(c, "select mustbind from leapappresource where resname = ?", app);
		Map<String, Object> eq = LeapDb.first(c, "select bindstatus from leapequipment where appname = ? and equipmentno = ?", app, device);
		if (eq == null && device != null)
			db.insert(c, "leapequipment", row("appname", app, "equipmentno", device, "bindstatus", 0, "userflag", s.userflag));
		return object(row("mustbind", res == null ? 0 : res.get("mustbind"), "bindstatus", eq == null ? 0 : eq.get("bindstatus")));
	}

	/** The newest define time of a group in epoch ms, to whole seconds as the definitions carry it; 0 when none. */
	private static long maxDefineTime(Connection c, String resname) throws SQLException
	{
		try (PreparedStatement ps = c.prepareStatement("select max(nvl(updatetime, createtime)) from leapappdefine where resname = ?"))
		{
			ps.setString(1, resname);
			try (ResultSet rs = ps.executeQuery())
			{
				Timestamp t = rs.next() ? rs.getTimestamp(1) : null;
				return t == null ? 0 : t.getTime() / 1000 * 1000;
			}
		}
	}

	private static Result searchAgreement(Connection c, String system, String area, String device) throws Exception
	{
		Map<String, Object> ag = LeapDb.first(c, "select htmlurl, url from leapagreement where (systemname is null or systemname = ?) "
				+ "and (systemarea is null or systemarea = ?) order by systemname nulls last, systemarea nulls last", system, area);
		Map<String, Object> read = LeapDb.first(c, "select id from leapagreementread where deviceid = ?", device);
		Map<String, Object> r = row("hasread", ag == null || read != null ? 1 : 0);
		if (ag != null)
			r.putAll(ag);
		return object(r);
	}

	private static boolean saveAgreement(Connection c, String device, String userflag) throws Exception
	{
		if (device == null || device.isEmpty())
			return false;
		if (LeapDb.first(c, "select id from leapagreementread where deviceid = ?", device) == null)
			LeapDb.update(c, "insert into leapagreementread (id, deviceid, userflag) values (?, ?, ?)", LeapDb.newId(), device, userflag);
		return true;
	}

	/** The app's start images valid now, the ones closest to the screen's aspect ratio first. */
	private static Result filterStartImages(Connection c, Map<String, Object> b) throws Exception
	{
		List<Map<String, Object>> rows = LeapDb.query(c, "select * from leapstartimage where appname = ? and (begintime is null or begintime <= LOCALTIMESTAMP) "
				+ "and (endtime is null or endtime >= LOCALTIMESTAMP) order by orderid", str(b, "appname"));
		final double ratio = ratio(b);
		Collections.sort(rows, (x, y) -> Double.compare(Math.abs(ratio(x) - ratio), Math.abs(ratio(y) - ratio)));
		return array(rows);
	}

	private static double ratio(Map<String, Object> image)
	{
		int h = num(image, "height", 0);
		return h == 0 ? 0 : num(image, "width", 0) / (double) h;
	}

	/** app_uploadAppLog: the usage rows (JSON of EntityBean[]) into leaptracker. */
	private boolean uploadAppLog(Connection c, List<Map<String, Object>> rows, String userflag) throws Exception
	{
		for (Map<String, Object> r : rows)
		{
			Map<String, Object> t = new LinkedHashMap<String, Object>(r);
			t.remove("id");
			t.put("userflag", userflag);
			db.insert(c, "leaptracker", t);
		}
		return !rows.isEmpty();
	}

	/** Address-book people whose name contains parameters.name, one page. */
	@SuppressWarnings("unchecked")
	private static Result searchBookUsers(Connection c, Map<String, Object> builder) throws Exception
	{
		if (!"leapuseraddressbook".equalsIgnoreCase(str(builder, "name")))
			return Result.fail("unknown address book " + str(builder, "name"));
		Map<String, Object> p = builder.get("parameters") instanceof Map ? (Map<String, Object>) builder.get("parameters") : row();
		int size = Math.max(1, num(builder, "pageSize", 30)), page = Math.max(1, num(builder, "pageNum", 1));
		String where = " from leapuseraddressbook where recordtype = 1 and name like ?";
		long total = ((Number) LeapDb.first(c, "select count(*) n" + where, like(str(p, "name"))).get("n")).longValue();
		return set(LeapDb.query(c, "select id, name, mobilephone, officephone, simplephone" + where + " order by orderid, name OFFSET ? ROWS FETCH NEXT ? ROWS ONLY",
				like(str(p, "name")), (long) (page - 1) * size, size), (total + size - 1) / size);
	}

	/** Global search over leapglobalsearch by parameters.key: one set of {title, subtitle, _link..., params}. */
	@SuppressWarnings("unchecked")
	private static Result globalSearch(Connection c, Map<String, Object> builder) throws Exception
	{
		Map<String, Object> p = builder.get("parameters") instanceof Map ? (Map<String, Object>) builder.get("parameters") : row();
		String key = like(str(p, "key"));
		int size = Math.max(1, num(builder, "pageSize", 10)), page = Math.max(1, num(builder, "pageNum", 1));
		String where = " from leapglobalsearch where title like ? or subtitle like ? or keywords like ?";
		long total = ((Number) LeapDb.first(c, "select count(*) n" + where, key, key, key).get("n")).longValue();
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : LeapDb.query(c, "select *" + where + " order by orderid OFFSET ? ROWS FETCH NEXT ? ROWS ONLY", key, key, key, (long) (page - 1) * size, size))
			rows.add(row("title", r.get("title"), "subtitle", r.get("subtitle"), "_linkservicetype", r.get("linkservicetype"), "_linkresid", r.get("linkresid"),
					"_linkresname", r.get("linkresname"), "_linkclsname", r.get("linkclsname"),
					"params", r.get("params") == null ? row() : LeapServer.JSON.readValue(r.get("params").toString(), LinkedHashMap.class)));
		return rows.isEmpty() ? Result.none() : Result.data(LeapServer.JSON.writeValueAsString(Collections.singletonList(beanSet(rows, (total + size - 1) / size))));
	}

	private static final String[] BOOK_COLUMNS = {"id", "name", "orderid", "mobilephone", "photo", "userid", "simplephone", "officephone", "orgid", "postname", "fatherid", "recordtype"};

	/** The phone book as a GBK CSV file (header line, then every entry), ready for download with its MD5. */
	private Result phoneBookFile(Connection c) throws Exception
	{
		File f = new File(server.filesDir, "phonebook/addressbook.csv");
		f.getParentFile().mkdirs();
		try (Writer w = new OutputStreamWriter(new FileOutputStream(f), Charset.forName("GBK")))
		{
			w.write(String.join(",", BOOK_COLUMNS) + "\r\n");
			for (Map<String, Object> r : LeapDb.query(c, "select * from leapuseraddressbook order by recordtype, orderid"))
			{
				List<String> line = new ArrayList<String>();
				for (String col : BOOK_COLUMNS)
				{
					String v = r.get(col) == null ? "" : r.get(col).toString();
					line.add(v.matches("(?s).*[,\"\r\n].*") ? "\"" + v.replace("\"", "\"\"") + "\"" : v);
				}
				w.write(String.join(",", line) + "\r\n");
			}
		}
		return object(row("status", 2, "filepath", "LEAP/Download/phonebook/addressbook.csv", "md5code", DigestUtils.md5Hex(Files.readAllBytes(f.toPath()))));
	}
}
