package leapserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.jdbcx.JdbcConnectionPool;
import org.h2.tools.RunScript;

/**
 * Stand-in LEAP server: its database, an embedded in-memory H2 in Oracle mode, loaded at start from the SQL
 * scripts (schema and starting data). The app sends Oracle SQL, which runs as the app wrote it; the few Oracle
 * forms H2 reads otherwise (date minus date in days, interval text, lenient To_date formats) are handled by
 * Oracle-like To_date, ceil and substr that take the place of H2's own (BUILTIN_ALIAS_OVERRIDE).
 */
public final class LeapDb
{
	private static final AtomicInteger COUNT = new AtomicInteger();
	private static final Pattern INTERVAL = Pattern.compile("INTERVAL '(-?)(\\d+) (\\d+):(\\d+):(\\d+)(?:\\.(\\d+))?' DAY TO SECOND");
	private static final Pattern DATE_TOKENS = Pattern.compile("yyyy|rrrr|yy|mm|dd|hh24|hh12|hh|mi|ss");
	private static final Pattern DIGITS = Pattern.compile("\\d+");

	private final JdbcConnectionPool pool;
	private final Map<String, Map<String, Integer>> columns = new ConcurrentHashMap<String, Map<String, Integer>>();

	LeapDb(File[] scripts) throws SQLException
	{
		pool = JdbcConnectionPool.create("jdbc:h2:mem:leap" + COUNT.incrementAndGet() + ";MODE=Oracle;BUILTIN_ALIAS_OVERRIDE=TRUE;DB_CLOSE_DELAY=-1", "sa", "");
		try (Connection c = pool.getConnection(); Statement s = c.createStatement())
		{
			s.execute("CREATE ALIAS TO_DATE FOR \"leapserver.LeapDb.toDate\"");
			s.execute("CREATE ALIAS CEIL FOR \"leapserver.LeapDb.ceil\"");
			s.execute("CREATE ALIAS SUBSTR FOR \"leapserver.LeapDb.substr\"");
			s.execute("CREATE ALIAS LEAP_DISTANCE FOR \"leapserver.LeapDb.distance\"");
			for (File f : scripts)
			{
				try (Reader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8))
				{
					RunScript.execute(c, r);
				}
				catch (java.io.IOException e)
				{
					throw new SQLException(e);
				}
			}
		}
	}

	Connection connection() throws SQLException
	{
		return pool.getConnection();
	}

	void close()
	{
		try (Connection c = pool.getConnection(); Statement s = c.createStatement())
		{
			s.execute("SHUTDOWN");
		}
		catch (SQLException e)
		{
		}
		pool.dispose();
	}

	// ---- Oracle-like functions, in place of H2's own ----

	/** Oracle To_date as an Oracle DATE value in days (date minus date gives days); punctuation in the format is matched leniently. */
	public static BigDecimal toDate(String text, String format)
	{
		if (text == null || text.trim().isEmpty())
			return null;
		Matcher digits = DIGITS.matcher(text);
		Matcher tokens = DATE_TOKENS.matcher(format == null ? "yyyy-mm-dd hh24:mi:ss" : format.toLowerCase(Locale.ROOT));
		int[] v = {1970, 1, 1, 0, 0, 0};
		while (tokens.find() && digits.find())
		{
			int n = Integer.parseInt(digits.group());
			switch (tokens.group())
			{
				case "yyyy": case "rrrr": v[0] = n; break;
				case "yy": v[0] = 2000 + n; break;
				case "mm": v[1] = n; break;
				case "dd": v[2] = n; break;
				case "mi": v[4] = n; break;
				case "ss": v[5] = n; break;
				default: v[3] = n; break;
			}
		}
		long seconds = LocalDateTime.of(v[0], v[1], v[2], v[3], v[4], v[5]).toEpochSecond(ZoneOffset.UTC);
		return BigDecimal.valueOf(seconds).divide(BigDecimal.valueOf(86400), 12, RoundingMode.HALF_UP);
	}

	/** Oracle ceil; the day fractions of whole seconds are rounded to 6 places first, as Oracle's exact arithmetic would give them. */
	public static BigDecimal ceil(BigDecimal x)
	{
		return x == null ? null : x.setScale(6, RoundingMode.HALF_UP).setScale(0, RoundingMode.CEILING);
	}

	public static String substr(String s, Integer pos)
	{
		return substr(s, pos, null);
	}

	/** Oracle substr: position 0 counts as 1, a negative one from the end; intervals as Oracle's text; '' is NULL. */
	public static String substr(String s, Integer pos, Integer len)
	{
		if (s == null || pos == null)
			return null;
		s = oracleText(s);
		int start = pos > 0 ? pos - 1 : pos == 0 ? 0 : s.length() + pos;
		if (start < 0 || start >= s.length() || (len != null && len < 1))
			return null;
		int end = len == null ? s.length() : Math.min(s.length(), start + len);
		return s.substring(start, end);
	}

	/** Distance in metres between two points given as longitude/latitude degrees. */
	public static Double distance(Double x1, Double y1, Double x2, Double y2)
	{
		if (x1 == null || y1 == null || x2 == null || y2 == null)
			return null;
		double la1 = Math.toRadians(y1), la2 = Math.toRadians(y2);
		double dla = la2 - la1, dlo = Math.toRadians(x2 - x1);
		double h = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
		return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/** H2's interval text as Oracle prints an INTERVAL DAY TO SECOND: "+000000000 00:05:00.000000". */
	static String oracleText(String s)
	{
		Matcher m = INTERVAL.matcher(s);
		if (!m.matches())
			return s;
		String frac = m.group(6) == null ? "" : m.group(6);
		frac = (frac + "000000").substring(0, 6);
		return String.format("%s%09d %02d:%02d:%02d.%s", m.group(1).isEmpty() ? "+" : "-", Long.parseLong(m.group(2)),
				Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)), frac);
	}

	// ---- rows ----

	/** Runs a query with its values as parameters; rows keyed by lowercase column label, null values left out. */
	static List<Map<String, Object>> query(Connection c, String sql, Object... params) throws SQLException
	{
		try (PreparedStatement ps = c.prepareStatement(sql))
		{
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			try (ResultSet rs = ps.executeQuery())
			{
				ResultSetMetaData md = rs.getMetaData();
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				while (rs.next())
				{
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					for (int i = 1; i <= md.getColumnCount(); i++)
					{
						Object v = wireValue(rs.getObject(i));
						String key = md.getColumnLabel(i).toLowerCase(Locale.ROOT);
						if (v != null && row.get(key) == null)
							row.put(key, v);
					}
					rows.add(row);
				}
				return rows;
			}
		}
	}

	static Map<String, Object> first(Connection c, String sql, Object... params) throws SQLException
	{
		List<Map<String, Object>> rows = query(c, sql, params);
		return rows.isEmpty() ? null : rows.get(0);
	}

	static int update(Connection c, String sql, Object... params) throws SQLException
	{
		try (PreparedStatement ps = c.prepareStatement(sql))
		{
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			return ps.executeUpdate();
		}
	}

	/** A value as the wire carries it: timestamps as "yyyy-MM-dd HH:mm:ss", whole numbers as longs, intervals as Oracle text. */
	static Object wireValue(Object v) throws SQLException
	{
		if (v == null)
			return null;
		if (v instanceof Timestamp || v instanceof java.sql.Date)
			return new SimpleDateFormat(v instanceof Timestamp ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").format((Date) v);
		if (v instanceof BigDecimal)
		{
			BigDecimal d = ((BigDecimal) v).stripTrailingZeros();
			return d.scale() <= 0 && d.abs().compareTo(BigDecimal.valueOf(Long.MAX_VALUE)) < 0 ? (Object) d.longValue() : (Object) d.doubleValue();
		}
		if (v instanceof Clob)
			return ((Clob) v).getSubString(1, (int) ((Clob) v).length());
		if (v instanceof Number || v instanceof Boolean || v instanceof String)
			return v;
		return oracleText(v.toString());
	}

	// ---- beans: bean name = table, keys = columns ----

	/** The table's columns (lowercase name to java.sql.Types), or null when there is no such table or view. */
	Map<String, Integer> columns(Connection c, String table) throws SQLException
	{
		if (table == null || !table.matches("[A-Za-z_][A-Za-z0-9_]*"))
			return null;
		String name = table.toUpperCase(Locale.ROOT);
		Map<String, Integer> cols = columns.get(name);
		if (cols == null)
		{
			cols = new LinkedHashMap<String, Integer>();
			DatabaseMetaData md = c.getMetaData();
			try (ResultSet rs = md.getColumns(null, "PUBLIC", name, null))
			{
				while (rs.next())
					cols.put(rs.getString("COLUMN_NAME").toLowerCase(Locale.ROOT), rs.getInt("DATA_TYPE"));
			}
			if (cols.isEmpty())
				return null;
			columns.put(name, cols);
		}
		return cols;
	}

	/** Inserts the bean's entries that are columns of the table; a missing id is generated. */
	int insert(Connection c, String table, Map<String, Object> bean) throws SQLException
	{
		Map<String, Integer> cols = requireTable(c, table);
		Map<String, Object> values = values(cols, bean, false);
		if (cols.containsKey("id") && values.get("id") == null)
			values.put("id", newId());
		StringBuilder names = new StringBuilder(), marks = new StringBuilder();
		for (String k : values.keySet())
		{
			names.append(names.length() > 0 ? "," : "").append('"').append(k.toUpperCase(Locale.ROOT)).append('"');
			marks.append(marks.length() > 0 ? ",?" : "?");
		}
		return update(c, "INSERT INTO \"" + table.toUpperCase(Locale.ROOT) + "\" (" + names + ") VALUES (" + marks + ")", values.values().toArray());
	}

	/** Updates the row with the bean's id from the bean's other column entries. */
	int updateById(Connection c, String table, Map<String, Object> bean) throws SQLException
	{
		Map<String, Integer> cols = requireTable(c, table);
		Map<String, Object> values = values(cols, bean, true);
		Object id = values.remove("id");
		if (id == null || values.isEmpty())
			return 0;
		StringBuilder set = new StringBuilder();
		for (String k : values.keySet())
			set.append(set.length() > 0 ? "," : "").append('"').append(k.toUpperCase(Locale.ROOT)).append("\"=?");
		List<Object> params = new ArrayList<Object>(values.values());
		params.add(id);
		return update(c, "UPDATE \"" + table.toUpperCase(Locale.ROOT) + "\" SET " + set + " WHERE ID=?", params.toArray());
	}

	int deleteById(Connection c, String table, Object id) throws SQLException
	{
		requireTable(c, table);
		return id == null ? 0 : update(c, "DELETE FROM \"" + table.toUpperCase(Locale.ROOT) + "\" WHERE ID=?", id.toString());
	}

	Map<String, Integer> requireTable(Connection c, String table) throws SQLException
	{
		Map<String, Integer> cols = columns(c, table);
		if (cols == null)
			throw new SQLException("no table " + table);
		return cols;
	}

	private static Map<String, Object> values(Map<String, Integer> cols, Map<String, Object> bean, boolean keepNulls)
	{
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> e : bean.entrySet())
		{
			String key = e.getKey().toLowerCase(Locale.ROOT);
			Integer type = cols.get(key);
			if (type == null)
				continue;
			Object v = dbValue(type, e.getValue());
			if (v != null || keepNulls)
				values.put(key, v);
		}
		return values;
	}

	/** A bean value for a column of the given type; '' is NULL as in Oracle. */
	static Object dbValue(int type, Object v)
	{
		if (v == null || "".equals(v))
			return null;
		if (v instanceof Map || v instanceof List)
		{
			try
			{
				return LeapServer.JSON.writeValueAsString(v);
			}
			catch (Exception e)
			{
				return v.toString();
			}
		}
		boolean numeric = type == Types.NUMERIC || type == Types.DECIMAL || type == Types.INTEGER || type == Types.BIGINT
				|| type == Types.SMALLINT || type == Types.TINYINT || type == Types.DOUBLE || type == Types.REAL || type == Types.FLOAT;
		if (v instanceof Boolean)
			return numeric ? (((Boolean) v) ? 1 : 0) : v.toString();
		if (type == Types.TIMESTAMP || type == Types.DATE)
			return toTimestamp(v);
		if (numeric)
			return v instanceof Number ? v : new BigDecimal(v.toString().trim());
		return v.toString();
	}

	/** A timestamp from epoch ms or "yyyy-MM-dd[ HH:mm[:ss[.S]]]" text. */
	static Timestamp toTimestamp(Object v)
	{
		if (v instanceof Number)
			return new Timestamp(((Number) v).longValue());
		String s = v.toString().trim();
		if (s.matches("\\d{9,}"))
			return new Timestamp(Long.parseLong(s));
		Matcher m = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})(?:[ T](\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?)?.*").matcher(s);
		if (!m.matches())
			throw new IllegalArgumentException("not a time: " + s);
		return Timestamp.valueOf(LocalDateTime.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)),
				m.group(4) == null ? 0 : Integer.parseInt(m.group(4)), m.group(5) == null ? 0 : Integer.parseInt(m.group(5)),
				m.group(6) == null ? 0 : Integer.parseInt(m.group(6))));
	}

	static String newId()
	{
		return UUID.randomUUID().toString().replace("-", "");
	}
}
