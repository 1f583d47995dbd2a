package com.quarador.LEAP.Base.Service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quarador.LEAP.Base.Encrypt.EncryptService;
import com.quarador.LEAP.Base.IO.JSONSerializer;
import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.LEAP.Base.Objects.EntityBeanSet;
import com.quarador.LEAP.Base.Objects.SearchParameters;
import com.quarador.LEAP.Base.Objects.UploadURI;
import com.quarador.LEAP.Base.Objects.UserInfo;
import com.quarador.android.EncryptType;
import com.quarador.android.LEncryptHelper;
import com.quarador.android.LErrorHelper;
import com.quarador.android.LNetHelper;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.TreeMap;

import leapserver.LeapServer;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's LEAPServiceClient on the wire: the request form it builds (seen by a capturing loopback
 * server), and the LEAP stand-in server answering it (stubs/leap-server): sessions and login,
 * queries and writes over its tables, uploads and downloads, the rules of the generic operations.
 */
@RunWith(RobolectricTestRunner.class)
public class LEAPServiceClientTest
{
	private static String url;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void startServer() throws Exception
	{
		url = "http://127.0.0.1:" + LeapServer.start(0, Files.createTempDirectory("leap").toFile()).getPort() + "/";
	}

	@AfterClass
	public static void stopServer()
	{
		LeapServer.stop();
	}

	@Before
	public void network()
	{
		LNetHelper.getInstance().init(RuntimeEnvironment.getApplication());
	}

	private static EntityBean login(String user, String password)
	{
		EntityBean bean = new EntityBean();
		bean.set("logintype", 0);
		bean.set("userflag", user);
		bean.set("password", EncryptService.getInstance().MD5Encrypt(password));
		bean.set("systemname", "mhjy");
		return bean;
	}

	private static LEAPServiceClient loggedIn()
	{
		LEAPServiceClient client = new LEAPServiceClient(url);
		assertEquals(1, client.call("app_mobileLogin", EntityBean.class, login("test01", "qwe123")).getInt("result"));
		return client;
	}

	private static List<String> column(EntityBeanSet set, String key)
	{
		List<String> out = new ArrayList<String>();
		for (EntityBean b : set.getResult())
			out.add(b.getString(key));
		return out;
	}

	private static int code()
	{
		return LErrorHelper.getInstance().getCode();
	}

	@Test
	public void requestFormIsTheThreeTimesEncodedJsonArray() throws Exception
	{
		final List<String[]> seen = Collections.synchronizedList(new ArrayList<String[]>());
		HttpServer capture = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		capture.createContext("/", (ex) -> {
			Scanner in = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
			String body = in.hasNext() ? in.next() : "";
			seen.add(new String[] { ex.getRequestURI().toString(), ex.getRequestHeaders().getFirst("Content-Type"), body });
			byte[] reply = (ex.getRequestURI().getQuery().startsWith("type=997") ? "5e55" : "{\"isSuccess\":1,\"result\":\"true\"}").getBytes("UTF-8");
			ex.sendResponseHeaders(200, reply.length);
			ex.getResponseBody().write(reply);
			ex.close();
		});
		capture.start();
		try
		{
			LEAPServiceClient client = new LEAPServiceClient("http://127.0.0.1:" + capture.getAddress().getPort() + "/");
			EntityBean bean = new EntityBean("bafc_zbwzbf");
			bean.set("zbmc", "水带 A+B%");
			assertEquals(Boolean.TRUE, client.call("wfinsert", Boolean.class, bean, 113.95, null, true));
			assertEquals("true", client.call("app_getUserInfo", String.class));
		}
		finally
		{
			capture.stop(0);
		}
		assertEquals(3, seen.size());
		assertTrue(seen.get(0)[0], seen.get(0)[0].matches("/LEAP/Service/RPC/RPC\\.DO\\?type=997&_z=[0-9a-f]{4}"));
		assertEquals("/LEAP/Service/RPC/RPC.DO?sid=5e55", seen.get(1)[0]);
		assertEquals("application/x-www-form-urlencoded; charset=UTF-8", seen.get(1)[1]);
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : seen.get(1)[2].split("&"))
			form.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
		String requestData = form.remove("requestData");
		assertEquals("{callService=leap, method=wfinsert, returnJSON=true, service=leap}", new TreeMap<String, String>(form).toString());
		assertTrue(seen.get(1)[2], seen.get(1)[2].contains("%2525u6C34%2525u5E26"));
		List<String> args = LeapServer.decodeArgs(requestData);
		assertEquals(Arrays.asList("113.95", null, "true"), args.subList(1, 4));
		Map<?, ?> sent = new ObjectMapper().readValue(args.get(0), Map.class);
		assertEquals("bafc_zbwzbf", sent.get("beanname"));
		assertEquals("水带 A+B%", sent.get("zbmc"));
		assertTrue(seen.get(2)[2].contains("method=app_getUserInfo"));
		assertFalse(seen.get(2)[2].contains("requestData"));
	}

	@Test
	public void loginThenQueriesAndInsertsUntilLogout()
	{
		LEAPServiceClient client = new LEAPServiceClient(url);
		final List<String> expired = new ArrayList<String>();
		client.addSessionTask(() -> expired.add("session"));
		assertNull(client.call("forsqlbean", EntityBeanSet.class, "select * from bafc_jqxx"));
		assertEquals(2, code());
		assertEquals(1, expired.size());
		assertEquals(0, client.call("app_mobileLogin", EntityBean.class, login("test01", "qwe1234")).getInt("result"));
		assertEquals(1, client.call("app_mobileLogin", EntityBean.class, login("test01", "qwe123")).getInt("result"));
		UserInfo user = client.call("app_getUserInfo", UserInfo.class);
		assertEquals("梅林社区微型消防站", user.getFullName());

		EntityBeanSet incidents = client.call("forsqlbean", EntityBeanSet.class, "select jid, ajxq from bafc_jqxx order by bjsj desc");
		assertEquals(Arrays.asList("JQ20240520001", "JQ20240518002"), column(incidents, "jid"));
		EntityBean feedback = new EntityBean("bafc_mhfk");
		feedback.set("jid", "JQ20240518002");
		feedback.set("mhqk", "明火已扑灭 '余火' 100%+");
		assertEquals(Boolean.TRUE, client.call("wfinsert", Boolean.class, feedback));
		EntityBeanSet saved = client.call("forsqlbean", EntityBeanSet.class, "select mhqk from bafc_mhfk where jid = 'JQ20240518002'");
		assertEquals(Arrays.asList("明火已扑灭 '余火' 100%+"), column(saved, "mhqk"));

		client.close();
		assertNull(client.call("forsqlbean", EntityBeanSet.class, "select * from bafc_jqxx"));
		assertEquals(2, expired.size());
	}

	@Test
	public void uploadedFilesDownloadWholeResumedAndEncrypted() throws Exception
	{
		LEAPServiceClient client = loggedIn();
		byte[] data = new byte[5000];
		new Random(3).nextBytes(data);
		File photo = tmp.newFile("现场.jpg");
		Files.write(photo.toPath(), data);
		UploadURI uri = (UploadURI) JSONSerializer.getInstance().DeSerialize(
				client.uploadFile(photo, "rt=o&path=" + URLEncoder.encode("ZSystemphoto/jqxx", "UTF-8")), UploadURI.class);
		assertEquals(5000, uri.getSize());
		assertTrue(uri.getNameedPath(), uri.getNameedPath().startsWith("ZSystemphoto/jqxx/"));
		String link = url + "LEAP/Download/" + uri.getNameedPath() + "/" + uri.getName();
		assertArrayEquals(data, client.download(link));

		File local = new File(tmp.getRoot(), "dl/photo.jpg");
		local.getParentFile().mkdirs();
		try (FileOutputStream part = new FileOutputStream(local))
		{
			part.write(data, 0, 3000);
			part.write(new byte[100]);
		}
		assertTrue(client.download(link, local));
		assertArrayEquals(data, Files.readAllBytes(local.toPath()));
		assertFalse(client.download(url + "LEAP/Download/ZSystemphoto/none.jpg", new File(tmp.getRoot(), "none.jpg")));

		File sealed = new File(tmp.getRoot(), "dl/sealed.jpg");
		assertTrue(client.download(link, sealed, null, null, null, EncryptType.AES));
		assertEquals(EncryptType.AES, LEncryptHelper.getInstance().getEncryptType(sealed));
		String overwrite = url + "logic/WFSaveFile_Overwrite?namedpath=" + URLEncoder.encode("ZSystemphoto/team", "UTF-8") + "&name=" + URLEncoder.encode("队标.jpg", "UTF-8");
		File old = tmp.newFile("old.jpg");
		Files.write(old.toPath(), new byte[] { 1, 2, 3 });
		client.uploadFileByOverWrite(overwrite, old);
		uri = (UploadURI) JSONSerializer.getInstance().DeSerialize(client.uploadFileByOverWrite(overwrite, sealed), UploadURI.class);
		assertEquals("ZSystemphoto/team/队标.jpg", uri.getNameedPath() + "/" + uri.getName());
		assertArrayEquals(data, client.download(url + "LEAP/Download/ZSystemphoto/team/队标.jpg"));
	}

	@Test
	public void downloadOverALongerFileLeavesOnlyTheNewContent() throws Exception
	{
		LEAPServiceClient client = loggedIn();
		File photo = tmp.newFile("small.jpg");
		Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
		UploadURI uri = (UploadURI) JSONSerializer.getInstance().DeSerialize(
				client.uploadFile(photo, "rt=o&path=" + URLEncoder.encode("ZSystemphoto/jqxx", "UTF-8")), UploadURI.class);
		File local = tmp.newFile("stale.jpg");
		Files.write(local.toPath(), new byte[500]);
		assertTrue(client.download(url + "LEAP/Download/" + uri.getNameedPath() + "/" + uri.getName(), local));
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(local.toPath()));
	}

	@Test
	public void genericOperationsPageMapBeanNamesAndRefuseUnknownOnes() throws IOException
	{
		LEAPServiceClient client = loggedIn();
		SearchParameters page = new SearchParameters("bafc_log");
		page.setPageSize(3);
		page.setToCount(false);
		page.setOrder(" order by createtime desc");
		String sql = "select * from bafc_log where jid = 'JQ20240520001'";
		page.setPageNum(2);
		EntityBeanSet second = client.call("beanToSearch", EntityBeanSet.class, page, sql);
		assertEquals(Arrays.asList("L005", "L007", "L002"), column(second, "id"));
		assertEquals(3, second.getPageCount());
		page.setPageNum(3);
		assertEquals(Arrays.asList("L004", "L001", "L006"), column(client.call("beanToSearch", EntityBeanSet.class, page, sql), "id"));
		page.setPageNum(4);
		assertNull(client.call("beanToSearch", EntityBeanSet.class, page, sql));
		assertEquals(1, code());

		EntityBean repair = new EntityBean("bafc_zbwzwb");
		repair.set("id", "WB900");
		repair.set("zbxx", "水带");
		assertEquals(Boolean.TRUE, client.call("wfinsert", Boolean.class, repair));
		repair.set("zbxx", "水枪");
		assertEquals(Boolean.TRUE, client.call("wfupdate", Boolean.class, repair));
		String byId = "select zbxx from bafc_zbwzwb where id = 'WB900'";
		assertEquals("水枪", client.call("forsqlbean", EntityBeanSet.class, byId).get(0).getString("zbxx"));
		assertEquals(Boolean.TRUE, client.call("wfdelete", Boolean.class, repair));
		assertNull(client.call("forsqlbean", EntityBeanSet.class, byId));
		repair.setbeanname("bafc_nosuchtable");
		assertEquals(Boolean.FALSE, client.call("wfinsert", Boolean.class, repair));
		repair.setbeanname(null);
		assertEquals(Boolean.FALSE, client.call("wfinsert", Boolean.class, repair));

		EntityBean contact = new EntityBean("bafc_rescueteamlxr");
		contact.set("id", "LXR003");
		contact.set("lxdh", "13800000009");
		EntityBean equipment = new EntityBean("bafc_clqcxx");
		equipment.set("pid", "CL001");
		equipment.set("zbqcmc", "消防斧");
		EntityBeanSet batch = new EntityBeanSet();
		batch.setResult(new EntityBean[] { contact, equipment });
		assertEquals(Boolean.TRUE, client.call("wfjcbwbean", Boolean.class, batch));
		assertEquals("13800000009", client.call("forsqlbean", EntityBeanSet.class, "select lxdh from bafc_rescueteamlxr where id = 'LXR003'").get(0).getString("lxdh"));
		assertEquals(Arrays.asList("手提式灭火器", "消防斧"),
				column(client.call("forsqlbean", EntityBeanSet.class, "select zbqcmc from bafc_clqcxx where pid = 'CL001' order by createtime"), "zbqcmc"));

		assertNull(client.call("noSuchOperation", EntityBean.class, "x"));
		assertEquals(1, code());
	}
}
