package leapserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Stand-in for the LEAP server, which can't be had: a small HTTP/1.1 server on a loopback port speaking the wire
 * protocol of the app's LEAPServiceClient (health check, session id, JSON-RPC form calls, logout, multipart uploads,
 * ranged downloads), with its tables in an embedded H2 database ({@link LeapDb}) and its operations in
 * {@link LeapOps}. Start it with {@code java leapserver.LeapServer [port] [dataDir]} (or -Dleap.port, -Dleap.dataDir;
 * port 8099 by default); tests use {@link #start(int)} and {@link #stop()}. Uploaded files live in dataDir/files.
 * While it is being updated ({@link #setUpdating}) it answers every RPC call with the server-updating code 599.
 */
public final class LeapServer
{
	public static final int DEFAULT_PORT = 8099;
	/** A session unused this long is gone; its next call gets the session-expired header. */
	static final long SESSION_IDLE_MS = 30 * 60 * 1000L;
	static final ObjectMapper JSON = new ObjectMapper();
	private static LeapServer running;

	final File filesDir;
	private final File shippedDir;
	final LeapDb db;
	private final LeapOps ops;
	private final ServerSocket socket;
	private final ExecutorService threads = Executors.newCachedThreadPool();
	private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
	private volatile boolean updating;

	/** A client session: its id, the user logged in on it (null before login) and when it was last used. */
	static final class Session
	{
		final String sid;
		volatile String userflag;
		volatile long lastUsed = System.currentTimeMillis();

		Session(String sid)
		{
			this.sid = sid;
		}
	}

	private LeapServer(int port, File dataDir) throws Exception
	{
		filesDir = new File(dataDir, "files");
		filesDir.mkdirs();
		File source = sourceDir();
		shippedDir = new File(source, "files");
		File[] scripts = source.listFiles((dir, name) -> name.endsWith(".sql"));
		Arrays.sort(scripts);
		socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		try
		{
			db = new LeapDb(scripts);
		}
		catch (Exception e)
		{
			socket.close();
			throw e;
		}
		ops = new LeapOps(this);
		Thread accept = new Thread(new Runnable()
		{
			public void run()
			{
				acceptLoop();
			}
		}, "leap-server-" + socket.getLocalPort());
		accept.setDaemon(true);
		accept.start();
	}

	/**
	 * The shipped data dir, leap-server/ on the class path, where the build copies stubs/leap-server/data: its *.sql
	 * scripts run in file-name order, its files/ are downloadable.
	 */
	private static File sourceDir() throws Exception
	{
		URL schema = LeapServer.class.getClassLoader().getResource("leap-server/00-schema.sql");
		if (schema == null || !"file".equals(schema.getProtocol()))
			throw new IOException("no leap-server data dir with the SQL scripts on the class path");
		return new File(schema.toURI()).getParentFile();
	}

	/** Starts the server on the loopback port (0 = any free one) with a fresh temporary data dir. */
	public static synchronized LeapServer start(int port) throws Exception
	{
		return start(port, Files.createTempDirectory("leap-server").toFile());
	}

	public static synchronized LeapServer start(int port, File dataDir) throws Exception
	{
		stop();
		running = new LeapServer(port, dataDir);
		return running;
	}

	public static synchronized void stop()
	{
		if (running != null)
		{
			try
			{
				running.socket.close();
			}
			catch (IOException e)
			{
			}
			running.threads.shutdownNow();
			running.db.close();
			running = null;
		}
	}

	/** Puts the running server into (or out of) its updating state, in which RPC calls get lr_msg_code 599. */
	public static synchronized void setUpdating(boolean on)
	{
		if (running != null)
			running.updating = on;
	}

	public int getPort()
	{
		return socket.getLocalPort();
	}

	public static void main(String[] args) throws Exception
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("leap.port", DEFAULT_PORT);
		File dataDir = new File(args.length > 1 ? args[1] : System.getProperty("leap.dataDir", "target/leap-data"));
		LeapServer server = start(port, dataDir);
		System.out.println("LEAP stand-in server on http://127.0.0.1:" + server.getPort() + "/ (data " + dataDir.getAbsolutePath() + ")");
		Thread.currentThread().join();
	}

	private void acceptLoop()
	{
		while (!socket.isClosed())
		{
			try
			{
				final Socket s = socket.accept();
				threads.execute(new Runnable()
				{
					public void run()
					{
						serve(s);
					}
				});
			}
			catch (Exception e)
			{
				// closed by stop(), or the pool is shut down
			}
		}
	}

	// ---- HTTP ----

	/** One request per connection: the reply always says Connection: close. */
	private void serve(Socket s)
	{
		try (Socket sock = s)
		{
			sock.setSoTimeout(30000);
			InputStream in = new BufferedInputStream(sock.getInputStream());
			OutputStream out = new BufferedOutputStream(sock.getOutputStream());
			String line = readLine(in);
			if (line == null || line.isEmpty())
				return;
			String[] parts = line.split(" ");
			if (parts.length < 2)
				return;
			Map<String, String> headers = new LinkedHashMap<String, String>();
			String h;
			while ((h = readLine(in)) != null && !h.isEmpty())
			{
				int c = h.indexOf(':');
				if (c > 0 && !headers.containsKey(h.substring(0, c).trim().toLowerCase(Locale.ROOT)))
					headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
			}
			if ("100-continue".equalsIgnoreCase(headers.get("expect")))
			{
				out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
			}
			byte[] body = readBody(in, headers);
			Reply reply;
			try
			{
				reply = route(parts[1], headers, body);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				reply = new Reply(500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
			reply.write(out);
			out.flush();
		}
		catch (IOException e)
		{
			// the client went away
		}
	}

	private static String readLine(InputStream in) throws IOException
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n')
			if (c != '\r')
				b.write(c);
		return c == -1 && b.size() == 0 ? null : new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
	}

	private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		if (headers.containsKey("content-length"))
			copy(in, b, Long.parseLong(headers.get("content-length")));
		return b.toByteArray();
	}

	private static void copy(InputStream in, OutputStream out, long n) throws IOException
	{
		byte[] buf = new byte[8192];
		while (n > 0)
		{
			int r = in.read(buf, 0, (int) Math.min(buf.length, n));
			if (r < 0)
				throw new IOException("short body");
			out.write(buf, 0, r);
			n -= r;
		}
	}

	/** An HTTP reply with its headers in order (the first Set-Cookie is the one the client reads) and its body. */
	static final class Reply
	{
		final int status;
		final List<String[]> headers = new ArrayList<String[]>();
		byte[] body;
		File file;
		long from, length;

		Reply(int status, String contentType, byte[] body)
		{
			this.status = status;
			this.body = body;
			if (contentType != null)
				header("Content-Type", contentType);
		}

		Reply header(String name, String value)
		{
			headers.add(new String[] {name, value});
			return this;
		}

		void write(OutputStream out) throws IOException
		{
			long len = file != null ? length : body.length;
			StringBuilder b = new StringBuilder("HTTP/1.1 ").append(status).append(' ').append(reason(status)).append("\r\n");
			for (String[] h : headers)
				b.append(h[0]).append(": ").append(h[1]).append("\r\n");
			b.append("Content-Length: ").append(len).append("\r\nConnection: close\r\n\r\n");
			out.write(b.toString().getBytes(StandardCharsets.UTF_8));
			if (file == null)
				out.write(body);
			else
			{
				try (InputStream in = new FileInputStream(file))
				{
					long skipped = 0;
					while (skipped < from)
						skipped += in.skip(from - skipped);
					copy(in, out, length);
				}
			}
		}

		private static String reason(int status)
		{
			switch (status)
			{
				case 200: return "OK";
				case 206: return "Partial Content";
				case 400: return "Bad Request";
				case 404: return "Not Found";
				case 416: return "Range Not Satisfiable";
				default: return status < 500 ? "Error" : "Server Error";
			}
		}
	}

	private static Reply text(int status, String text)
	{
		return new Reply(status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private Reply route(String target, Map<String, String> headers, byte[] body) throws Exception
	{
		int q = target.indexOf('?');
		String path = q < 0 ? target : target.substring(0, q);
		Map<String, String> query = parseForm(q < 0 ? "" : target.substring(q + 1));
		if (path.endsWith("/health"))
			return text(200, "ok");
		if (path.endsWith("LEAP/Service/RPC/RPC.DO"))
		{
			String type = query.get("type");
			if ("997".equals(type))
			{
				Session s = newSession();
				return text(200, s.sid).header("Set-Cookie", "LSID=" + s.sid + "; Path=/");
			}
			if ("999".equals(type))
			{
				String sid = cookie(headers, "LSID");
				if (sid != null)
					sessions.remove(sid);
				return text(200, "");
			}
			if ("3".equals(type))
				return upload(headers, body, query.get("path"), null);
			return rpc(query, headers, body);
		}
		int logic = path.indexOf("logic/WFSaveFile_Overwrite");
		if (logic >= 0)
			return upload(headers, body, query.get("namedpath"), query.get("name"));
		int dl = path.indexOf("LEAP/Download/");
		if (dl >= 0)
			return download(path.substring(dl + "LEAP/Download/".length()), headers);
		return text(404, "not found");
	}

	static Map<String, String> parseForm(String s) throws IOException
	{
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String pair : s.split("&"))
		{
			if (pair.isEmpty())
				continue;
			int e = pair.indexOf('=');
			String k = URLDecoder.decode(e < 0 ? pair : pair.substring(0, e), "UTF-8");
			if (!map.containsKey(k))
				map.put(k, e < 0 ? "" : URLDecoder.decode(pair.substring(e + 1), "UTF-8"));
		}
		return map;
	}

	private static String cookie(Map<String, String> headers, String name)
	{
		String all = headers.get("cookie");
		if (all != null)
			for (String c : all.split(";"))
			{
				String[] kv = c.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals(name))
					return kv[1];
			}
		return null;
	}

	// ---- sessions and RPC ----

	private Session newSession()
	{
		final long now = System.currentTimeMillis();
		sessions.values().removeIf((x) -> now - x.lastUsed > SESSION_IDLE_MS);
		Session s = new Session(LeapDb.newId());
		sessions.put(s.sid, s);
		return s;
	}

	private Session session(String sid)
	{
		Session s = sid == null ? null : sessions.get(sid);
		if (s != null && System.currentTimeMillis() - s.lastUsed > SESSION_IDLE_MS)
		{
			sessions.remove(sid);
			return null;
		}
		if (s != null)
			s.lastUsed = System.currentTimeMillis();
		return s;
	}

	/** An RPC form call: answered as JSONRPCResult, or with the session-expired header when it needs a login it lacks. */
	private Reply rpc(Map<String, String> query, Map<String, String> headers, byte[] body) throws Exception
	{
		Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
		String op = form.get("method");
		if (updating)
			return result(0, "").header("lr_msg_code", "599");
		String sid = query.get("sid");
		Session s = session(sid == null || "null".equals(sid) ? cookie(headers, "LSID") : sid);
		boolean newCookie = false;
		if (s == null && LeapOps.isOpenOp(op))
		{
			s = newSession();
			newCookie = true;
		}
		if (s == null || (s.userflag == null && !LeapOps.isOpenOp(op)))
			return result(0, "").header("error", "-1");
		List<String> args = decodeArgs(form.get("requestData"));
		LeapOps.Result r;
		try
		{
			r = ops.call(s, op, args, "http://" + headers.get("host") + "/");
		}
		catch (Exception e)
		{
			r = LeapOps.Result.fail(String.valueOf(e));
		}
		Reply reply = result(r.ok ? 1 : 0, r.text);
		if (newCookie)
			reply.headers.add(0, new String[] {"Set-Cookie", "LSID=" + s.sid + "; Path=/"});
		if (r.error != null)
			System.err.println("leap-server: " + op + ": " + r.error);
		return reply;
	}

	private static Reply result(int ok, String text) throws IOException
	{
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		json.put("isSuccess", ok);
		json.put("result", text == null ? "" : text);
		return new Reply(200, "application/json; charset=UTF-8", JSON.writeValueAsBytes(json))
				.header("ServerTime997", String.valueOf(System.currentTimeMillis()));
	}

	/**
	 * requestData: the form value (already form-decoded) is URL-decoded, then JavaScript-unescaped, giving a JSON
	 * array of strings and nulls; object arguments are JSON text inside it.
	 */
	@SuppressWarnings("unchecked")
	public static List<String> decodeArgs(String requestData) throws IOException
	{
		if (requestData == null)
			return new ArrayList<String>();
		List<Object> raw = JSON.readValue(unescape(URLDecoder.decode(requestData, "UTF-8")), List.class);
		List<String> args = new ArrayList<String>();
		for (Object o : raw)
			args.add(o == null ? null : o instanceof String ? (String) o : JSON.writeValueAsString(o));
		return args;
	}

	/** JavaScript unescape: %XX and %uXXXX. */
	static String unescape(String s)
	{
		StringBuilder b = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c == '%' && i + 1 < s.length() && s.charAt(i + 1) == 'u' && isHex(s, i + 2, 4))
			{
				b.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
				i += 5;
			}
			else if (c == '%' && isHex(s, i + 1, 2))
			{
				b.append((char) Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			}
			else
				b.append(c);
		}
		return b.toString();
	}

	private static boolean isHex(String s, int from, int n)
	{
		if (from + n > s.length())
			return false;
		for (int i = from; i < from + n; i++)
			if (Character.digit(s.charAt(i), 16) < 0)
				return false;
		return true;
	}

	// ---- files ----

	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

	/** A single-part multipart upload stored under dir (dated subfolder and new name, or exactly dir/name); replies UploadURI JSON. */
	private Reply upload(Map<String, String> headers, byte[] body, String dir, String name) throws IOException
	{
		String ct = headers.get("content-type");
		int bi = ct == null ? -1 : ct.indexOf("boundary=");
		if (bi < 0)
			return text(400, "not multipart");
		byte[] boundary = ("--" + ct.substring(bi + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, boundary, 0);
		int headEnd = start < 0 ? -1 : indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
		int end = headEnd < 0 ? -1 : indexOf(body, ("\r\n" + new String(boundary, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1), headEnd + 4);
		if (end < 0)
			return text(400, "bad multipart body");
		String partHead = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
		Matcher m = FILENAME.matcher(partHead);
		String original = m.find() ? new File(m.group(1).replace('\\', '/')).getName() : "";
		String nameedPath = cleanPath(dir == null || dir.isEmpty() ? "upload" : dir);
		if (name == null)
		{
			nameedPath += "/" + new SimpleDateFormat("yyyyMMdd").format(new Date());
			int dot = original.lastIndexOf('.');
			name = LeapDb.newId() + (dot >= 0 ? original.substring(dot) : "");
		}
		name = cleanPath(name);
		if (nameedPath == null || name == null || name.contains("/"))
			return text(400, "bad path");
		File target = new File(filesDir, nameedPath + "/" + name);
		target.getParentFile().mkdirs();
		try (OutputStream o = new java.io.FileOutputStream(target))
		{
			o.write(body, headEnd + 4, end - headEnd - 4);
		}
		Map<String, Object> uri = new LinkedHashMap<String, Object>();
		uri.put("name", name);
		uri.put("nameedPath", nameedPath);
		uri.put("size", target.length());
		return new Reply(200, "application/json; charset=UTF-8", JSON.writeValueAsBytes(uri));
	}

	/** A relative path without empty, "." or ".." segments, or null. */
	private static String cleanPath(String p)
	{
		StringBuilder b = new StringBuilder();
		for (String seg : p.replace('\\', '/').split("/"))
		{
			if (seg.isEmpty())
				continue;
			if (seg.equals(".") || seg.equals(".."))
				return null;
			b.append(b.length() > 0 ? "/" : "").append(seg);
		}
		return b.length() == 0 ? null : b.toString();
	}

	private static int indexOf(byte[] data, byte[] pat, int from)
	{
		outer:
		for (int i = Math.max(0, from); i <= data.length - pat.length; i++)
		{
			for (int j = 0; j < pat.length; j++)
				if (data[i + j] != pat[j])
					continue outer;
			return i;
		}
		return -1;
	}

	/** The Range form the client sends to resume a download: from a byte to the end. */
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");

	/** GET LEAP/Download/<nameedPath>/<name>: an uploaded file, or a shipped one (data/files); a Range gives 206. */
	private Reply download(String rawPath, Map<String, String> headers) throws Exception
	{
		StringBuilder p = new StringBuilder();
		for (String seg : rawPath.split("/"))
			p.append(p.length() > 0 ? "/" : "").append(URLDecoder.decode(seg.replace("+", "%2B"), "UTF-8"));
		String path = cleanPath(p.toString());
		if (path == null)
			return text(404, "not found");
		File f = new File(filesDir, path);
		if (!f.isFile())
			f = new File(shippedDir, path);
		if (!f.isFile())
			return text(404, "not found");
		String type = URLConnection.guessContentTypeFromName(f.getName());
		if (type == null)
			type = "application/octet-stream";
		long total = f.length();
		Reply r = new Reply(200, type, null);
		Matcher range = RANGE.matcher(headers.containsKey("range") ? headers.get("range") : "");
		if (range.matches())
		{
			long from = Long.parseLong(range.group(1));
			if (from >= total)
				return text(416, "").header("Content-Range", "bytes */" + total);
			r = new Reply(206, type, null).header("Content-Range", "bytes " + from + "-" + (total - 1) + "/" + total);
			r.from = from;
		}
		r.file = f;
		r.length = total - r.from;
		return r;
	}
}
