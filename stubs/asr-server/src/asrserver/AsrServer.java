package asrserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import okhttp3.HttpUrl;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/**
 * Stand-in for the cloud speech-recognition services the framework's tasks call, which can't be had: not the
 * real thing, and it recognizes nothing. On loopback (okhttp's MockWebServer) it speaks each protocol as the
 * tasks read it, takes the audio they send and answers with the text named by the system property
 * {@value #TEXT} (no audio, or a request the protocol refuses, gets the service's error answer instead):
 * <ul>
 * <li>the dictation websocket of {@code LAsrIflytekTask} at {@link #iflytekUrl()} (its setUrl): the signed
 * query, JSON frames of base64 audio (status 0 first, 2 last), answered with frames of the asrdata
 * {@code AsrIflytekResult} shape, a partial piece and then its replacement (the dynamic correction the task
 * asks for);</li>
 * <li>the REST pair of {@code LAsrBaiduTask}: its recognition POST at {@link #baiduUrl()} (its setUrl), and its
 * token call, whose address the task fixes: the stand-in takes it as the JVM's https proxy
 * ({@code https.proxyHost}/{@code https.proxyPort}, set by {@link #start()}), answers the tunnel under a
 * certificate for that host made with the JDK's keytool, and makes the JVM's default https trust it.</li>
 * </ul>
 */
public final class AsrServer
{
	/** The system property whose value the stand-in gives as the recognized text. */
	public static final String TEXT = "asr.text";
	static final String TOKEN_HOST = "openapi.baidu.com";
	static final ObjectMapper JSON = new ObjectMapper();

	private final MockWebServer service = new MockWebServer();
	private final MockWebServer tunnel = new MockWebServer();
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();

	private AsrServer()
	{
	}

	/** Starts both listeners on loopback and points the JVM's https proxy and trust at the tunnel. */
	public static AsrServer start() throws Exception
	{
		AsrServer s = new AsrServer();
		s.service.setDispatcher(new Dispatcher()
		{
			@Override
			public MockResponse dispatch(RecordedRequest r)
			{
				return s.answer(r);
			}
		});
		s.service.start(InetAddress.getLoopbackAddress(), 0);
		SSLContext tls = tls();
		s.tunnel.useHttps(tls.getSocketFactory(), true);
		s.tunnel.setDispatcher(new Dispatcher()
		{
			@Override
			public MockResponse dispatch(RecordedRequest r)
			{
				return s.answer(r);
			}

			/** The server turns a tunnel to TLS after the CONNECT when the policy it peeks before it says so. */
			@Override
			public MockResponse peek()
			{
				return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
			}
		});
		s.tunnel.start(InetAddress.getLoopbackAddress(), 0);
		System.setProperty("https.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
		System.setProperty("https.proxyPort", String.valueOf(s.tunnel.getPort()));
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		return s;
	}

	public String iflytekUrl()
	{
		return service.url("/v2/iat").toString();
	}

	public String baiduUrl()
	{
		return service.url("/pro_api").toString();
	}

	public void stop() throws IOException
	{
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
		service.shutdown();
		tunnel.shutdown();
	}

	/** A key pair and self-signed certificate for the token host, trusted by the context it makes. */
	private static SSLContext tls() throws Exception
	{
		File store = File.createTempFile("asr-server", ".p12");
		store.delete();
		char[] pass = "asr-server".toCharArray();
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
				"-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", new String(pass), "-alias", "asr",
				"-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=" + TOKEN_HOST, "-ext", "SAN=dns:" + TOKEN_HOST)
				.inheritIO().start();
		if (p.waitFor() != 0)
			throw new IOException("keytool failed");
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(store))
		{
			keys.load(in, pass);
		}
		store.delete();
		KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		km.init(keys, pass);
		TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tm.init(keys);
		SSLContext c = SSLContext.getInstance("TLS");
		c.init(km.getKeyManagers(), tm.getTrustManagers(), null);
		return c;
	}

	private MockResponse answer(RecordedRequest r)
	{
		try
		{
			if ("CONNECT".equals(r.getMethod()))
				return new MockResponse().clearHeaders().setResponseCode(r.getRequestLine().startsWith("CONNECT " + TOKEN_HOST + ":") ? 200 : 403);
			HttpUrl url = r.getRequestUrl();
			switch (url.encodedPath())
			{
				case "/v2/iat":
					return url.queryParameter("authorization") == null || url.queryParameter("date") == null || url.queryParameter("host") == null
							? json(401, map("message", "HMAC signature cannot be verified")) : new MockResponse().withWebSocketUpgrade(new Dictation());
				case "/oauth/2.0/token":
					return token(url);
				case "/pro_api":
					return recognize(JSON.readTree(r.getBody().readUtf8()));
				default:
					return new MockResponse().setResponseCode(404);
			}
		}
		catch (Exception e)
		{
			return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
		}
	}

	private static String text()
	{
		return System.getProperty(TEXT, "");
	}

	private static Map<String, Object> map(Object... kv)
	{
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static MockResponse json(int code, Object body) throws IOException
	{
		return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(JSON.writeValueAsString(body));
	}

	/** Client-credentials grant: any key pair gets a fresh token with the recognition scope. */
	private MockResponse token(HttpUrl url) throws IOException
	{
		if (!"client_credentials".equals(url.queryParameter("grant_type")) || url.queryParameter("client_id") == null
				|| url.queryParameter("client_secret") == null)
			return json(401, map("error", "invalid_client", "error_description", "unknown client id"));
		String token = UUID.randomUUID().toString();
		tokens.add(token);
		return json(200, map("access_token", token, "expires_in", 2592000, "scope", "public audio_voice_assistant_get brain_enhanced_asr"));
	}

	/** The recognition POST: a token it gave, and base64 speech of the stated length. */
	private MockResponse recognize(JsonNode q) throws IOException
	{
		if (!tokens.contains(q.path("token").asText()))
			return json(200, map("err_no", 3302, "err_msg", "authentication failed."));
		byte[] speech = Base64.getDecoder().decode(q.path("speech").asText(""));
		if (speech.length == 0 || speech.length != q.path("len").asInt())
			return json(200, map("err_no", 3300, "err_msg", "speech quality error."));
		return json(200, map("err_no", 0, "err_msg", "success.", "sn", UUID.randomUUID().toString(), "result", Collections.singletonList(text())));
	}

	/** One dictation session: gathers the audio of its frames and, after the last, sends the text. */
	private static final class Dictation extends WebSocketListener
	{
		private final ByteArrayOutputStream audio = new ByteArrayOutputStream();
		private final String sid = "iat" + UUID.randomUUID().toString().replace("-", "");

		@Override
		public void onMessage(WebSocket ws, String text)
		{
			try
			{
				JsonNode data = JSON.readTree(text).path("data");
				audio.write(Base64.getDecoder().decode(data.path("audio").asText("")));
				if (data.path("status").asInt() != 2)
					return;
				if (audio.size() == 0)
				{
					ws.send(JSON.writeValueAsString(map("code", 10118, "message", "no audio", "sid", sid)));
					ws.close(1000, "");
					return;
				}
				String t = text();
				ws.send(frame(1, 1, "apd", null, t.substring(0, t.length() / 2)));
				ws.send(frame(2, 2, "rpl", new int[] { 1, 1 }, t));
			}
			catch (IOException e)
			{
				ws.close(1011, String.valueOf(e));
			}
		}

		@Override
		public void onClosing(WebSocket ws, int code, String reason)
		{
			ws.close(1000, "");
		}

		/** A result frame: piece sn, one word a character, pgs/rg as the dynamic correction has them. */
		private String frame(int status, int sn, String pgs, int[] rg, String t) throws IOException
		{
			List<Object> ws = new ArrayList<Object>();
			for (int i = 0; i < t.length(); i++)
				ws.add(map("bg", i, "cw", Collections.singletonList(map("sc", 0, "w", String.valueOf(t.charAt(i))))));
			Map<String, Object> result = map("sn", sn, "ls", status == 2, "pgs", pgs, "ws", ws);
			if (rg != null)
				result.put("rg", rg);
			return JSON.writeValueAsString(map("code", 0, "message", "success", "sid", sid, "data", map("status", status, "result", result)));
		}
	}
}
