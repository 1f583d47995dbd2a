/*
 * Client for a JSON-RPC style service reached over a shared, lazily built Apache
 * DefaultHttpClient: RPC calls, form posts, uploads and downloads all go through one pooled
 * client. An RPC call first obtains a session id with getsid (a type=997 request whose body is the
 * id), appends it to serverUrl + "LEAP/Service/RPC/RPC.DO", posts a form built by
 * buildRequestEntity and unwraps the JSONRPCResult body into the requested class. postRequest also
 * reads response headers: it refreshes sid from an LSID Set-Cookie, flags session errors and
 * server unavailability, and estimates the server clock offset. Registered Runnable lists react to
 * those flags (session and update tasks) and to transport exceptions (net tasks). The flags, sid
 * and the client itself are instance state shared by every request made through this object.
 */
package com.quarador.LEAP.Base.Service;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.quarador.LEAP.Base.IO.JSONSerializer;
import com.quarador.LEAP.Base.Net.Escape;
import com.quarador.LEAP.Base.RPC.JSONRPCResult;
import com.quarador.LEAP.Base.Util.GzipHttpResponseInterceptor;
import com.quarador.LEAP.Base.Util.ProcessHandler;
import com.quarador.LEAP.Base.Util.StringUtils;
import com.quarador.LEAP.Base.Util.UploadBitmapEntity;
import com.quarador.LEAP.Base.Util.UploadFileEntity;
import com.quarador.android.EncryptType;
import com.quarador.android.FrameworkManager;
import com.quarador.android.LDownloadFileProgressHandler;
import com.quarador.android.LEncryptHelper;
import com.quarador.android.LErrorHelper;
import com.quarador.android.LNetHelper;
import com.quarador.android.LPingHelper;
import com.quarador.android.LogHelper;
import com.quarador.android.LogSubType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.CharArrayBuffer;
import org.apache.http.util.EntityUtils;

/**
 * One instance holds one session: the sid, the two status flags and the three task lists are
 * shared by every call, upload and download made through it.
 */
public class LEAPServiceClient
{
	/**
	 * Built on first use by getHttpClient or injected with setHttpClient; getHttpCookies and
	 * getCookies read this field directly and return null while it is still unset.
	 */
	private DefaultHttpClient httpClient = null;
	private final String charset = "UTF-8";
	/**
	 * Cached session id. Empty or null makes getsid fetch a new one; updateSidFromCookie
	 * overwrites it when a Set-Cookie header carries a different LSID value; reset clears it.
	 */
	private String sid = null;
	/**
	 * Paths such as "health" and "LEAP/Service/RPC/RPC.DO" are appended with plain concatenation
	 * and no separator, so the value needs its trailing slash.
	 */
	private String serverUrl = null;
	private String serviceName = "leap";
	
	/**
	 * Default timeouts in milliseconds: 20 s to connect, 10 s between reads, 10 s to wait for a
	 * pooled connection.
	 */
	private int connectTimeout = 20 * 1000;
	private int socketTimeout = 10 * 1000;
	private int poolTimeout = 10 * 1000;
	private long retryInterval = 3000;
	private int maxConnections = 100;
	private int maxConnectionsPerRoute = 50;
	
	/**
	 * Set only by a "599" lr_msg_code header in postRequest and cleared by the next HTTP 200, so
	 * update tasks run once per outage.
	 */
	private boolean serverUnavailable = false; //是否更新，服务器不可用，或者长时间方法
	/**
	 * Latched by the session error headers in postRequest so session tasks run once; the next HTTP
	 * 200 clears it.
	 */
	private boolean sessionError = false; //session错误
	
	/**
	 * Callbacks run on the requesting thread: update tasks on a 599 signal, session tasks on a
	 * session error, net tasks when postRequest throws.
	 */
	private List<Runnable> updateTasks = new ArrayList<Runnable>();
	private List<Runnable> sessionTasks = new ArrayList<Runnable>();
	private List<Runnable> netTasks = new ArrayList<Runnable>();

	public LEAPServiceClient(String url)
	{
		this.serverUrl = url;
	}

	public LEAPServiceClient(String url, boolean jsrpc)
	{
		if(!TextUtils.isEmpty(url))
			this.serverUrl = url.replaceAll("LEAP/Service/RPC/RPC.DO", "");
	}
	
	/**
	 * Returns true when a POST to serverUrl + "health" gets any status below 500; a net state of
	 * 0, a missing response or any exception gives false.
	 */
	private boolean pingHealth()
	{
		boolean ret = false;
		if(LNetHelper.getInstance().getNetState()==0)
			return ret;
		
		DefaultHttpClient client = null;
        HttpPost post = null;
        try 
        {
            String url = serverUrl+"health";
            client = getHttpClient();
            if (null == client)
                return ret;
            
        	// These shorter 5 s connect and 3 s read timeouts apply to this request only.
        	HttpParams params = new BasicHttpParams();
            if (null != params) {
            	params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5 * 1000);
            	params.setParameter(CoreConnectionPNames.SO_TIMEOUT,3 * 1000);
            }
            
            post = new HttpPost(url);
            post.setParams(params);
            
            long currTime = System.currentTimeMillis();
            HttpResponse response = client.execute(post);
            long newTime = System.currentTimeMillis();
            if(FrameworkManager.getInstance().getDebug())
            	LogHelper.getInstance().i(this.getClass(), "request health "+(newTime-currTime)+"ms");
            
            if (null == response)
                return ret;
            
            this.logResponseHeaders("call health", response);
            
			StatusLine status = response.getStatusLine();
            // Only server errors fail the probe: a 404 or 401 still means the server answered, so
            // it counts as healthy.
            if (null == status || 500 <= status.getStatusCode())
                return ret;
            
            if(FrameworkManager.getInstance().getDebug())
            	LogHelper.getInstance().i(this.getClass(), "check net conn "+status.getStatusCode()+ " ok");

			ret = true;
        } 
        catch (Exception e) 
        {
        	LogHelper.getInstance().e(this.getClass(), "check net conn error: " + Log.getStackTraceString(e));
        } 
        finally
        {
        	// Aborting the request releases its pooled connection; closeResponseStreams first
        	// closes any stream the gzip interceptor opened.
        	closeResponseStreams(client);
			
            if(post!=null)
            	post.abort();
        }
        return ret;
	}

	/**
	 * Reads the LSID value from the first Set-Cookie header. For "LSID=abc; Path=/" the ";" split
	 * gives "LSID=abc" and " Path=/", and the first piece holding "LSID" and "=" splits into
	 * ["LSID","abc"], so sid becomes "abc". A value with a second "=", such as "LSID=a=b", yields
	 * three parts and is ignored.
	 */
	private void updateSidFromCookie(HttpResponse response)
	{
		try
		{
			if(response==null)return;
	        Header[] headers = response.getAllHeaders();
	        if(headers!=null)
	        {
		        for (int n = 0; n < headers.length; n++) 
		        {
		              if ("Set-Cookie".equals(headers[n].getName())) 
		              {
		                  String newsid=null;
		                  String value = headers[n].getValue();
		                  if(!TextUtils.isEmpty(value) && -1 < value.indexOf("LSID")) 
		                  {
		                	  // A semicolon past index 0 means attributes follow the pair;
		                	  // otherwise the whole value is treated as a single name=value pair.
		                	  if(0 < value.indexOf(";")) 
		                	  {
			                	  String[] ps = value.split(";");
			                	  if(ps!=null && 0 < ps.length) 
			                	  {
			                		  for (int m = 0; m < ps.length; m++) 
			                		  {
			                			  if(!TextUtils.isEmpty(ps[m]) && -1 < ps[m].indexOf("LSID") && 0 < ps[m].indexOf("=")) 
			                			  {
			                				  // ps is reused for the name/value split; the loop
			                				  // breaks right after, so the reuse never affects its
			                				  // iteration.
			                				  ps = ps[m].split("=");
			                				  if(ps!=null && 2 == ps.length)
			                				  {
			                					  newsid = ps[1];
			                					  break;
			                				  }
			                			  }
									 }
			                	  }
		                	  }
		                	  else 
		                	  {
		                		  if(0 < value.indexOf("=")) 
		                		  {
		                			  String[] ps = value.split("=");
		                			  if(ps!=null && 2 == ps.length)
		                				  newsid = ps[1];
		                		  }
		                	  }
		                  }
		                  
		                  if(!TextUtils.isEmpty(newsid)) 
		                  {
		                	  if(!newsid.equals(sid)) 
		                	  {
		                		  if(FrameworkManager.getInstance().getDebug())
		                    		  LogHelper.getInstance().i(this.getClass(), "update sid "+sid+"  by "+newsid);
		                		  sid = newsid;
		                	  }
		                  }
		                  // The loop stops at the first Set-Cookie header whether or not it held
		                  // LSID, so later Set-Cookie headers are not examined.
		                  break;
		              }
		        }
	        }
		}
		catch(Exception e)
		{}
	}
	
	/**
	 * Dumps every response header, framed by a flag label, only when debug mode is on.
	 */
	private void logResponseHeaders(String flag,HttpResponse response)
	{
		try
		{
			if(response!=null)
			{
				if(FrameworkManager.getInstance().getDebug())
				{
			        Header[] headers = response.getAllHeaders();
			        if(headers!=null)
			        {
			        	LogHelper.getInstance().i(this.getClass(), "-----------------"+flag+" headers-----------------");
				        for (int n = 0; n < headers.length; n++) 
				        	LogHelper.getInstance().i(this.getClass(), headers[n].getName()+": "+headers[n].getValue());
				        LogHelper.getInstance().i(this.getClass(), "----------------------------------");
			        }
				}
			}
		}
		catch(Exception e)
		{}
	}
	
	/**
	 * Runs the tasks in registration order on the caller's thread; the try surrounds the whole
	 * loop, so a task that throws stops the ones after it. The net and session runners below
	 * behave the same.
	 */
	private void runUpdateTasks()
	{
		try
		{
			if(updateTasks!=null)
			{
				for (Runnable task : updateTasks)
					task.run();
			}
		}
		catch(Exception e)
		{}
	}
	
	private void runNetTasks()
	{
		try
		{
			if(netTasks!=null)
			{
				for (Runnable task : netTasks)
					task.run();
			}
		}
		catch(Exception e)
		{}
	}
	
	private void runSessionTasks()
	{
		try
		{
			if(sessionTasks!=null)
			{
				for (Runnable task : sessionTasks)
					task.run();
			}
		}
		catch(Exception e)
		{}
	}
	
	/**
	 * Replaces the shared client for all later requests; closeResponseStreams only acts on a
	 * GzipHttpResponseInterceptor registered on the client it is given.
	 */
	public void setHttpClient(DefaultHttpClient client)
	{
		this.httpClient = client;
	}
	
	public void cleanUpdateTask()
	{
		try
		{
			if(updateTasks!=null)
			{
				updateTasks.clear();
			}
		}
		catch(Exception e)
		{}
	}
	
	/**
	 * Removes by equals; only update tasks can be removed one at a time, session and net tasks
	 * only by clearing their list.
	 */
	public void removeUpdateTask(Runnable updateTask)
	{
		try
		{
			if(updateTasks!=null && updateTask!=null)
			{
				if(updateTasks.contains(updateTask))
					updateTasks.remove(updateTask);
			}
		}
		catch(Exception e)
		{}
	}
	
	/**
	 * Null tasks and tasks already present by equals are ignored, so a task runs at most once per
	 * trigger.
	 */
	public void addUpdateTask(Runnable updateTask)
	{
		try
		{
			if(updateTasks!=null && updateTask!=null)
			{
				if(!updateTasks.contains(updateTask))
					updateTasks.add(updateTask);
			}
		}
		catch(Exception e)
		{}
	}
	
	public void cleanSessionTask()
	{
		try
		{
			if(sessionTasks!=null)
			{
				sessionTasks.clear();
			}
		}
		catch(Exception e)
		{}
	}
	
	public void addSessionTask(Runnable sessionTask)
	{
		try
		{
		    if(sessionTasks!=null && sessionTask!=null)
		    {
		    	if(!sessionTasks.contains(sessionTask))
		    		sessionTasks.add(sessionTask);
		    }
		}
		catch(Exception e)
		{}
	}
	
	public void cleanNetTask()
	{
		try
		{
			if(netTasks!=null)
			{
				netTasks.clear();
			}
		}
		catch(Exception e)
		{}
	}
	
	public void addNetTask(Runnable netTask)
	{
		try
		{
		    if(netTasks!=null && netTask!=null)
		    {
		    	if(!netTasks.contains(netTask))
		    		netTasks.add(netTask);
		    }
		}
		catch(Exception e)
		{}
	}
	
	/**
	 * Builds a fresh client each call without storing it, so each result has its own connection
	 * pool and cookie store. It speaks HTTP/1.1 with UTF-8 content, a device-derived user agent
	 * and the field timeouts, registers http on 80 and https on 443, and adds a request
	 * interceptor asking for gzip plus a response interceptor that handles gzip bodies. Any
	 * exception during setup yields null.
	 */
	public DefaultHttpClient getNewHttpClient()
	{
		try
		{
			BasicHttpParams parmas = new BasicHttpParams();
			HttpProtocolParams.setVersion(parmas, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(parmas, charset);
			// POST bodies wait for the server's 100-continue reply before they are sent.
			HttpProtocolParams.setUseExpectContinue(parmas, true);
			HttpProtocolParams.setUserAgent(parmas, "Mozilla/5.0 (LEAP; Android "+Build.VERSION.RELEASE+"; "+Build.MANUFACTURER+"; "+Build.BRAND+" "+Build.MODEL+"; "+Build.DISPLAY+") LEAP/6.0");
			ConnManagerParams.setTimeout(parmas, poolTimeout);
			HttpConnectionParams.setConnectionTimeout(parmas, connectTimeout);
            HttpConnectionParams.setSoTimeout(parmas, socketTimeout);
			
			SchemeRegistry schreg = new SchemeRegistry();
			schreg.register(new Scheme("http",PlainSocketFactory.getSocketFactory(),80));
			schreg.register(new Scheme("https",SSLSocketFactory.getSocketFactory(),443));
			// The thread-safe connection manager lets concurrent requests share this client's
			// pool.
			ThreadSafeClientConnManager mgr = new ThreadSafeClientConnManager(parmas,schreg);
			DefaultHttpClient client = new DefaultHttpClient(mgr,parmas);

	         client.addRequestInterceptor(new HttpRequestInterceptor() {

	            @Override
	            public void process(HttpRequest request, HttpContext context) throws HttpException, IOException {
	                // Add header to accept gzip content
	                if (request != null && !request.containsHeader("Accept-Encoding")) {
	                    request.addHeader("Accept-Encoding", "gzip");
	                }
	            }
	        });
	         client.addResponseInterceptor(new GzipHttpResponseInterceptor());
			
			return client;
		}
		catch(Exception e){}
		return null;
	}
	
	/**
	 * Synchronized lazy creation; when getNewHttpClient returns null the field stays null and the
	 * next call tries again.
	 */
	public synchronized DefaultHttpClient getHttpClient()
	{
		if(httpClient==null)
			httpClient = getNewHttpClient();
		return httpClient;
	}
	
	/**
	 * Converts the shared client's cookies to java.net.HttpCookie. Max age is the seconds left
	 * until expiry, floored at 0: an expiry 90 s ahead gives 90, a past one gives 0. Ports are
	 * written with Arrays.toString, e.g. "[80, 443]".
	 */
	public List<HttpCookie> getHttpCookies()
	{
		try
		{
			if(httpClient!=null)
			{
				CookieStore store = httpClient.getCookieStore();
				if(store!=null)
				{
					List<Cookie> cookies = store.getCookies();
					List<HttpCookie> newCookies = null;
					if(cookies!=null)
					{
						newCookies = new ArrayList<HttpCookie>();
						for (int i = 0; i < cookies.size(); i++) 
						{
							Cookie cookie = cookies.get(i);
							if(cookie!=null)
							{
								HttpCookie httpCookie = new HttpCookie(cookie.getName(),cookie.getValue());
								httpCookie.setPath(cookie.getPath());
								httpCookie.setDomain(cookie.getDomain());
								httpCookie.setComment(cookie.getComment());
								httpCookie.setCommentURL(cookie.getCommentURL());
								httpCookie.setVersion(cookie.getVersion());
								Date date = cookie.getExpiryDate();
								if(date!=null)
									httpCookie.setMaxAge(Math.max(0L, (date.getTime() - System.currentTimeMillis()) / 1000));
								int[] ports = cookie.getPorts();
								if(ports!=null && 0 < ports.length)
									httpCookie.setPortlist(Arrays.toString(ports));
								newCookies.add(httpCookie);
							}
						}
					}
					return newCookies;
				}
			}
		}
		catch(Exception e)
		{}
		return null;
	}
	
	/**
	 * Returns the store's own list rather than a converted copy; null while no client exists or on
	 * error.
	 */
	public List<Cookie> getCookies()
	{
		try
		{
			if(httpClient!=null)
			{
				CookieStore store = httpClient.getCookieStore();
				if(store!=null)
				{
					return store.getCookies();
				}
			}
		}
		catch(Exception e)
		{}
		return null;
	}

	public void setServerUrl(String url)
	{
		this.serverUrl = url;
	}

	public String getServerUrl()
	{
		return this.serverUrl;
	}

	/**
	 * Used by every call overload that takes no service argument; the default is "leap".
	 */
	public void setServiceName(String name)
	{
		this.serviceName = name;
	}
	
	/**
	 * Walks the interceptors of the given client, the shared one, and tells each gzip interceptor
	 * to close its input stream.
	 */
	private void closeResponseStreams(DefaultHttpClient client)
	{
		try
		{
			if(client!=null)
			{
				int count = client.getResponseInterceptorCount();
				for (int i = 0; i < count; i++) 
				{
					HttpResponseInterceptor interceptor = client.getResponseInterceptor(i);
					if(interceptor!=null && interceptor instanceof GzipHttpResponseInterceptor)
					{
						((GzipHttpResponseInterceptor) interceptor).closeInputStream();
					}
				}
			}
		}
		catch(Exception e)
		{}
	}

	/**
	 * Reads an entity as UTF-8 text. It is used both for response bodies and for debug logging of
	 * request forms; the form entities built here are in-memory and repeatable, so logging them
	 * leaves the body still sendable. Returns null for no entity, a length over Integer.MAX_VALUE,
	 * or a read error.
	 */
	private String entityToString(HttpEntity entity)
	{
		if (entity != null)
		{
			InputStream instream = null;
			try
			{
				if (entity.getContentLength() > Integer.MAX_VALUE)
				{
					LogHelper.getInstance().e("Request toString error: ContentLength greater than Integer.MAX_VALUE");
					return null;
				}
				int i = (int)(entity.getContentLength());
				// An unknown length is reported as -1, so 4096 chars is only the starting
				// capacity; the buffer grows as text is appended.
				if (i < 0)
					i = 4096;
				instream = entity.getContent();
				if (instream != null)
				{
					Reader in = new InputStreamReader(instream, Charset.forName(charset));
					CharArrayBuffer buffer = new CharArrayBuffer(i);
					char [] tmp = new char[1024];
					int l;
					while((l = in.read(tmp)) != -1)
						buffer.append(tmp, 0, l);
					return buffer.toString();
				}
			}
			catch (Exception e)
			{
				LogHelper.getInstance().e("Request toString error: " + e.getMessage());
			}
			finally
			{
				if (instream != null)
				{
					try
					{
						instream.close();
					}
					catch (IOException e)
					{
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Turns the map into UTF-8 url-encoded name=value pairs in the map's iteration order; a null
	 * map or any error gives null.
	 */
	private UrlEncodedFormEntity
	buildFormEntity(Map<String, String> param)
	{
		if (param != null)
		{
			try
			{
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				Iterator<String> iterator = param.keySet().iterator();
				while (iterator.hasNext())
				{
					String skey = iterator.next();
					params.add(new BasicNameValuePair(skey, param.get(skey)));
				}
				return new UrlEncodedFormEntity(params, "UTF-8");
			}
			catch (Exception e)
			{}
		}
		return null;
	}

	/**
	 * Builds the RPC form: fixed fields name the service twice (service and callService), ask for
	 * JSON and name the method. Each parameter becomes text: strings as is, numbers and booleans
	 * through String.valueOf (5 gives "5"), anything else as JSON; null parameters stay null
	 * entries. The array is serialized, escaped and url-encoded before the form encodes it again.
	 * An empty service or operation gives null, and postRequest then posts no body.
	 */
	@SuppressWarnings("unchecked")
	private <T>
	UrlEncodedFormEntity
	buildRequestEntity(String service, String operation, T... params)
	{
		try
		{
			if (!TextUtils.isEmpty(service) && !TextUtils.isEmpty(operation))
			{
				Map<String, String> map = new ArrayMap<String, String>();
				map.put("service", service);
				map.put("callService", service);
				map.put("returnJSON", "true");
				map.put("method", operation);
				if (params != null && params.length > 0)
				{
					String[] jsons = new String[params.length];
					for (int i = 0; i < params.length; i++)
					{
						T tt = params[i];
						if (tt == null)
							continue;
						if (tt instanceof String)
							jsons[i] = tt.toString();
						else if(tt instanceof Integer)
							jsons[i] = String.valueOf(tt);
						else if(tt instanceof Long)
							jsons[i] = String.valueOf(tt);
						else if(tt instanceof Number)
							jsons[i] = String.valueOf(tt);
						else if(tt instanceof Boolean)
							jsons[i] = String.valueOf(tt);
						else if(tt instanceof BigDecimal)
							jsons[i] = String.valueOf(tt);
						else
							jsons[i] = JSONSerializer.getInstance().Serialize(tt);
					}
					String json = JSONSerializer.getInstance().Serialize(jsons);
					json = URLEncoder.encode(Escape.escape(json), "UTF-8");
					
					map.put("requestData", json);
				}
				// map is always non-null here, so the form is built whenever service and operation
				// are present.
				if (map != null)
				{
					return buildFormEntity(map);
				}
			}
		}
		catch (Exception e)
		{
		}
		return null;
	}
	
	/**
	 * Sends one POST and returns the body of an HTTP 200 or null. Checks run in this order: net
	 * state, sid cookie, three session error headers, the 599 unavailable signal, the server time
	 * header, then the status. Any exception runs the net tasks and is logged to both the general
	 * and the REQUEST log.
	 */
	private String postRequest(int connectTimeout,int socketTimeout,String url, String service,UrlEncodedFormEntity entity)
	{
		HttpEntity resEntity = null;
		DefaultHttpClient client = null;
		HttpPost post = null;
		try
		{
			if(LNetHelper.getInstance().getNetState()==0)
				return null;
			if (!TextUtils.isEmpty(url))
			{
				if (FrameworkManager.getInstance().getDebug())
					LogHelper.getInstance().i(this.getClass(), "request " + service + " " + url + " " + (entity != null ? this.entityToString(entity) : ""));

				post = new HttpPost(url);
				client = getHttpClient();
				if (null != client)
				{
					// These params belong to this request, so other requests on the shared
					// client keep their own timeouts.
					HttpParams params = post.getParams();
					if (null != params)
					{
						params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connectTimeout);
						params.setParameter(CoreConnectionPNames.SO_TIMEOUT, socketTimeout);
					}
					if (entity != null)
						post.setEntity(entity);
					
					long t0 = System.currentTimeMillis();
					HttpResponse response = client.execute(post);
					long t1 = System.currentTimeMillis();
					
					if(FrameworkManager.getInstance().getDebug())
						LogHelper.getInstance().i(this.getClass(), "request "+service+" "+(t1-t0)+"ms");
					
					if (response != null)
					{
						this.logResponseHeaders("call", response);
						
						this.updateSidFromCookie(response);
						
			   			Header srv_err = response.getFirstHeader("error");
			   			// A header "error" of "-1", or either spelling of the last-error-code
			   			// header holding "88888" or "-1", counts as a session error: session tasks
			   			// run only on the first such response, but null is returned every time.
			   			if((null != srv_err) && (!TextUtils.isEmpty(srv_err.getValue())) && ("-1".equals(srv_err.getValue())))
			   			{
			   				if(!this.sessionError)
			   				{
			   					this.sessionError = true;
			   					this.runSessionTasks();
			   				}
							return null;
			   			}
			   			Header lr_err = response.getFirstHeader("lrs-lasterrorcode");
			   			if((null != lr_err) && (!TextUtils.isEmpty(lr_err.getValue())) && ("88888".equals(lr_err.getValue()) || "-1".equals(lr_err.getValue()) ))
			   			{
			   				if(!this.sessionError)
			   				{
			   					this.sessionError = true;
			   					this.runSessionTasks();
			   				}
			   				return null;
			   			}
			   			Header lrs_err = response.getFirstHeader("lrslasterrorcode");
			   			if((null != lrs_err) && (!TextUtils.isEmpty(lrs_err.getValue())) && ("88888".equals(lrs_err.getValue()) || "-1".equals(lrs_err.getValue())))
			   			{
			   				if(!this.sessionError)
			   				{
			   					this.sessionError = true;
			   					this.runSessionTasks();
			   				}
			   				return null;
			   			}
			   			Header lr_msg_code = response.getFirstHeader("lr_msg_code");
			   			// The update tasks fire only on the transition into unavailable; once the
			   			// flag is set a 599 no longer returns early and the response is judged by
			   			// its status like any other.
			   			if((null != lr_msg_code) && (lr_msg_code.getValue() != null && ("599".equals(lr_msg_code.getValue()) && !this.serverUnavailable)))
			   			{
			   				this.serverUnavailable = true;
			   				this.runUpdateTasks();
			   				return null;
			   			}
						
						Header header = response.getFirstHeader("ServerTime997");//服务器时间
						if(header!=null && !TextUtils.isEmpty(header.getValue()))
						{
							long serverTime0 = 0;
							try
							{
								serverTime0 = Long.valueOf(header.getValue());
							}
							catch(Exception e)
							{}
							
							if(0<serverTime0)
							{
								// The server stamp is taken as the midpoint of the round trip.
								// Example: t0=1000, t1=1400, server=1100 gives 1400 - (1100 + 200)
								// = 100, so the local clock runs 100 ms ahead. A value that fails
								// to parse or is not positive is ignored.
								FrameworkManager.getInstance().setServerTimeInterval(t1 - (serverTime0+((t1 - t0)/2)));
							}
						}
						StatusLine status = response.getStatusLine();
						if(status == null) 
							return null;

						// Only a 200 clears both flags and returns the body; any other status
						// returns null and leaves the flags as they were.
						if (HttpStatus.SC_OK == status.getStatusCode())
						{
							this.serverUnavailable = false;
							this.sessionError = false;
							LPingHelper.getInstance().finish();
							resEntity = response.getEntity();
							if(resEntity != null)
								return entityToString(resEntity);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			// Net tasks run on any exception in the request, such as a timeout or an unreachable
			// host.
			this.runNetTasks();
			
			LogHelper.getInstance().e(this.getClass(), "call error: "
	               + (!TextUtils.isEmpty(url) ? url + " " : "")
	               + this.entityToString(entity) + "  " + Log.getStackTraceString(e));
			
	        LogHelper.getInstance().e(LogSubType.REQUEST, "call error: "
	               + (!TextUtils.isEmpty(url) ? url + " " : "")
	               + this.entityToString(entity) + "  " + Log.getStackTraceString(e));
		}
		finally
		{
			closeResponseStreams(client);
			if (resEntity != null)
			{
				try
				{
					if (resEntity.getContent() != null)
						resEntity.getContent().close();
				}
				catch (Exception e)
				{
				}
			}
			if (post != null)
				post.abort();
		}
		return null;
	}
	
	/**
	 * Packs the operation and parameters into a form entity and hands it to postRequest.
	 */
	private <P> String postService(int connectTimeout,int socketTimeout,String url, String service,String operation, P... params)
	{
		return postRequest(connectTimeout,socketTimeout,url,service, buildRequestEntity(service, operation, params));
	}

	/**
	 * Synchronized, so concurrent callers wait while one fetches. Up to 5 attempts post an empty
	 * type=997 request whose response body is the id itself; the random four-character _z value
	 * gives each attempt a distinct URL. After a failed attempt it waits 200, 400, 600, 800, then
	 * 1000 ms, so five failures take 3 s of sleep plus the requests, and the result may then be
	 * null.
	 */
	public synchronized String getsid()
	{
		try
		{
			if(!TextUtils.isEmpty(sid))
			{
				return sid;
			}
			else
			{
		        if(FrameworkManager.getInstance().getDebug())
		        	LogHelper.getInstance().i(this.getClass(), "get sid start....");
		        int count = 0;
				while(count < 5)
				{
		   			String url = serverUrl+"LEAP/Service/RPC/RPC.DO?type=997&_z=" + UUID.randomUUID().toString().replaceAll("-", "").substring(0, 4);
		   			// The body overwrites sid here, including any value updateSidFromCookie set
		   			// during the same request, and a failed attempt leaves sid null.
		   			sid = this.postService(this.connectTimeout,this.socketTimeout,url,null, "type997");
		   			if(!TextUtils.isEmpty(sid))
		   			{
		   				if(FrameworkManager.getInstance().getDebug())
		   					LogHelper.getInstance().i(this.getClass(), "get sid "+sid+" ok");
		   				return sid;
		   			}
					Thread.sleep((++count) * 200);
					if(FrameworkManager.getInstance().getDebug())
						LogHelper.getInstance().i(this.getClass(), "get sid reload "+count);
				}
			}
		}
		catch(Exception e)
		{
			LogHelper.getInstance().e(this.getClass(), "getsid error: " + Log.getStackTraceString(e));
		}
		return this.sid;
	}

	/**
	 * Sets the id without taking the lock that getsid holds.
	 */
	@Deprecated
	public void setsid(String sid)
	{
		this.sid = sid;
	}

	/**
	 * The next RPC call will fetch a fresh id through getsid.
	 */
	public void reset()
	{
		sid = null;
	}

	/**
	 * Tries pingHealth up to 5 times, waiting 200 to 1000 ms after each failure, and stops at the
	 * first success; an interrupted sleep ends the loop with false.
	 */
	public boolean check()
	{
		boolean ret = false;
		try
		{
			if(FrameworkManager.getInstance().getDebug())
	        	LogHelper.getInstance().i(this.getClass(), "check net conn start....");
			int count = 0;
			while(count < 5)
			{
				if(!(ret = this.pingHealth()))
					Thread.sleep((++count) * 200);
				else
					break;
				if(FrameworkManager.getInstance().getDebug())
		        	LogHelper.getInstance().i(this.getClass(), "check net conn reload "+count);
			}
		}
		catch(Exception e)
		{
		}
		return ret;
	}
	
	/**
	 * Posts an empty body to the given URL as is, with no sid and no JSON-RPC parsing, and returns
	 * the raw body.
	 */
	public String call(String url)
	{
		return postService(connectTimeout,socketTimeout,url, null, null);
	}
	
	/**
	 * Uses the configured serviceName and the default timeouts.
	 */
	public <P,T> T call(String operation, Class<T> resultClassType, P... params)
	{
		return call(connectTimeout,socketTimeout,poolTimeout,serviceName, operation, resultClassType, params);
	}
	
	/**
	 * Custom connect and read timeouts with the configured serviceName; the pool timeout stays at
	 * its default.
	 */
	public <P, T> T call(int cTimeout,int sTimeout,String operation,Class<T> resultClassType, Object... params)
	{
		return call(cTimeout,sTimeout,poolTimeout,serviceName, operation, resultClassType, params);
	}

	public <P, T> T call(String service, String operation,
			Class<T> resultClassType, P... params)
	{
		return call(connectTimeout,socketTimeout,poolTimeout,service, operation, resultClassType, params);
	}

	public <P, T> T call(int cTimeout,int sTimeout,String service, String operation,
			Class<T> resultClassType, P... params)
	{
		return call(cTimeout,sTimeout,poolTimeout,service, operation, resultClassType, params);
	}
	
	public <P, T> T call(long cTimeout,long sTimeout,long pTimeout,String operation,
			Class<T> resultClassType, P... params)
	{
		return call(cTimeout,sTimeout,pTimeout,serviceName, operation, resultClassType, params);
	}

	/**
	 * Main RPC path. The read timeout is the larger of sTimeout and pTimeout, e.g. 10000 and 10000
	 * gives 10000. getsid may block while a session id is fetched. For each thread LErrorHelper
	 * records 0 when isSuccess is 1 or a result is present, 1 otherwise, 2 when no body came back,
	 * and -1 on an exception such as a failed deserialization. The result text is then
	 * deserialized into resultClassType.
	 */
	@SuppressWarnings("unchecked")
	public <P, T> T call(long cTimeout,long sTimeout,long pTimeout,String service, String operation,
			Class<T> resultClassType, P... params)
	{
		int cst = (int)Math.max(sTimeout,pTimeout);
		String url = serverUrl+"LEAP/Service/RPC/RPC.DO?sid=" + this.getsid();
		try
		{
			String result = postService((int)cTimeout,cst,url,service, operation, params);
			if (!TextUtils.isEmpty(result))
			{
				if(FrameworkManager.getInstance().getDebug())
					LogHelper.getInstance().i(this.getClass(), "response "+operation+" " + result);
				
				JSONRPCResult jsonRpcResult = (JSONRPCResult) JSONSerializer.getInstance().DeSerialize(result, JSONRPCResult.class);
				if (jsonRpcResult != null)
				{
					result = jsonRpcResult.getResult();
					// A non-empty result counts as success even when isSuccess is not 1.
					if ((1 == jsonRpcResult.getIsSuccess()) || !TextUtils.isEmpty(result))
					{
						LErrorHelper.getInstance().put(Thread.currentThread().getId(), 0);
					}
					else
					{
						LErrorHelper.getInstance().put(Thread.currentThread().getId(), 1);
					}
					if (!TextUtils.isEmpty(result))
					{
						if(FrameworkManager.getInstance().getDebug())
							LogHelper.getInstance().i(this.getClass(), "result "+operation+" " + result);
						return (T) JSONSerializer.getInstance().DeSerialize(result, resultClassType);
					}
				}
			}
			else
			{
				LErrorHelper.getInstance().put(Thread.currentThread().getId(), 2);
				if(FrameworkManager.getInstance().getDebug())
					LogHelper.getInstance().e(this.getClass(), "response "+operation+" null");
			}
		}
		catch (Exception e)
		{
			LErrorHelper.getInstance().put(Thread.currentThread().getId(), -1);
		}
		return null;
	}
	
	/**
	 * Form post of the map to an arbitrary URL with the default timeouts; returns the raw body
	 * with no sid or JSON-RPC handling.
	 */
	public
	String call(String url, Map<String, String> param)
	{
		return call(connectTimeout,socketTimeout,poolTimeout,url,param);
	}
	
	public
	String call(long cTimeout,long sTimeout,long pTimeout,String url, Map<String, String> param)
	{
		return postRequest((int)(cTimeout),(int)Math.max(sTimeout,pTimeout),url, null, buildFormEntity(param));
	}
	
	/**
	 * Uploads the bitmap through UploadBitmapEntity, which also receives the request and the
	 * progress handler, using the field timeouts. Returns the UTF-8 body of a 200; a null or empty
	 * url, a null bitmap, any other status or an exception gives null.
	 */
	private String
	postBitmap(String url, Bitmap bitmap, String filename, Bitmap.CompressFormat format, int quality, ProcessHandler process)
	{
		HttpEntity resEntity = null;
		DefaultHttpClient client = null;
		HttpPost post = null;
		if (url != null)
		{
			try
			{
				if (!"".equals(url) && bitmap != null)
				{
					client = this.getHttpClient();
					if (client == null)
						return null;
					HttpParams params = new BasicHttpParams();
					if (params != null)
					{
						params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connectTimeout);
						params.setParameter(CoreConnectionPNames.SO_TIMEOUT, socketTimeout);
					}

					post = new HttpPost(url);
					post.setParams(params);
					post.setEntity(new UploadBitmapEntity(bitmap, format, quality, post, filename, process));

					HttpResponse response = client.execute(post);
					if (response != null)
					{
						this.logResponseHeaders("upload bitmap", response);
						this.updateSidFromCookie(response);
						
						// The status line is used without a null check; a failure here is caught
						// and logged like any other error.
						int code = response.getStatusLine().getStatusCode();
						if (code == HttpStatus.SC_OK)
						{
							resEntity = response.getEntity();
							String re = resEntity != null ? EntityUtils.toString(resEntity, "UTF-8") : null;
							if(FrameworkManager.getInstance().getDebug())
				        		LogHelper.getInstance().i(this.getClass(), "upload bitmap: "+re);
							return re;
						}
					}
				}
			}
			catch (Exception e)
			{
				LogHelper.getInstance().e(this.getClass(), "upload bitmap error: "+Log.getStackTraceString(e));
			}
			finally
			{
				closeResponseStreams(client);
				if (resEntity != null)
				{
					try
					{
						if (resEntity.getContent() != null)
							resEntity.getContent().close();
					}
					catch (Exception e)
					{
					}
				}
				if (post != null)
					post.abort();
			}
		}
		return null;
	}

	/**
	 * Same flow as postFile's bitmap counterpart, with UploadFileEntity built from the file, the
	 * request, the handler and an optional stream; file must be non-null even when a stream is
	 * given.
	 */
	private String
	postFile(String url, File file, ProcessHandler process, InputStream stream)
	{
		HttpEntity resEntity = null;
		DefaultHttpClient client = null;
		HttpPost post = null;
		if (url != null)
		{
			try
			{
				if (!"".equals(url) && file != null)
				{
					client = this.getHttpClient();
					if (client == null)
						return null;
					HttpParams params = new BasicHttpParams();
					if (params != null)
					{
						params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connectTimeout);
						params.setParameter(CoreConnectionPNames.SO_TIMEOUT, socketTimeout);
					}

					post = new HttpPost(url);
					post.setParams(params);
					post.setEntity(new UploadFileEntity(file, post, process, stream));

					HttpResponse response = client.execute(post);
					if (response != null)
					{
						this.logResponseHeaders("upload file", response);
						this.updateSidFromCookie(response);
						
						int code = response.getStatusLine().getStatusCode();
						if (code == HttpStatus.SC_OK)
						{
							resEntity = response.getEntity();
							String result = resEntity != null ? EntityUtils.toString(resEntity, "UTF-8") : null;
							if(FrameworkManager.getInstance().getDebug())
				        		LogHelper.getInstance().i(this.getClass(), "upload file: "+result);
							return result;
						}
					}
				}
			}
			catch (Exception e)
			{
				LogHelper.getInstance().e(this.getClass(), "upload file error: " + Log.getStackTraceString(e));
			}
			finally
			{
				closeResponseStreams(client);
				if (resEntity != null)
				{
					try
					{
						if (resEntity.getContent() != null)
							resEntity.getContent().close();
					}
					catch (Exception e)
					{
					}
				}
				if (post != null)
					post.abort();
			}
		}
		return null;
	}

	public String uploadFile(String url, File file)
	{
		return postFile(url, file, null, null);
	}

	/**
	 * Passes the same arguments to postFile as uploadFile(url, file); no overwrite option reaches
	 * the request. The other ByOverWrite overloads match their uploadFile twins the same way.
	 */
	public String uploadFileByOverWrite(String url, File file)
	{
		return postFile(url, file, null, null);
	}

	public String uploadFile(String url, File file, ProcessHandler processHandler)
	{
		return postFile(url, file, processHandler, null);
	}

	public String uploadFileByOverWrite(String url, File file, ProcessHandler processHandler)
	{
		return postFile(url, file, processHandler, null);
	}

	public String uploadFile(String url, File file, ProcessHandler processHandler, InputStream dataInput)
	{
		return postFile(url, file, processHandler, dataInput);
	}

	public String uploadFileByOverWrite(String url, File file, ProcessHandler processHandler, InputStream dataInput)
	{
		return postFile(url, file, processHandler, dataInput);
	}

	public String uploadFile(String url, File file, InputStream dataInput)
	{
		return postFile(url, file, null, dataInput);
	}

	public String uploadFileByOverWrite(String url, File file, InputStream dataInput)
	{
		return postFile(url, file, null, dataInput);
	}

	/**
	 * Defaults to a null format and quality 9.
	 */
	public String uploadBitmap(Bitmap bitmap, String filename, String query)
	{
		return uploadBitmap(bitmap, filename, null, 9, query, false, null);
	}

	public String uploadBitmap(Bitmap bitmap, String filename, String query, boolean isStore)
	{
		return uploadBitmap(bitmap, filename, null, 9, query, isStore, null);
	}

	public String uploadBitmap(Bitmap bitmap, String filename, int quality, String query, boolean isStore)
	{
		return uploadBitmap(bitmap, filename, null, quality, query, isStore, null);
	}

	public String uploadBitmap(Bitmap bitmap, String filename, Bitmap.CompressFormat format, String query)
	{
		return uploadBitmap(bitmap, filename, format, 9, query, false, null);
	}

	public String uploadBitmap(Bitmap bitmap, String filename, Bitmap.CompressFormat format, int quality, String query)
	{
		return uploadBitmap(bitmap, filename, format, quality, query, false, null);
	}

	public String uploadBitmap(Bitmap bitmap, String filename, Bitmap.CompressFormat format, String query, boolean isStore)
	{
		return uploadBitmap(bitmap, filename, format, 9, query, isStore, null);
	}

	public String uploadBitmap(Bitmap bitmap, String filename, String query, ProcessHandler processHandler)
	{
		return uploadBitmap(bitmap, filename, null, 9, query, false, processHandler);
	}

	public String uploadBitmap(Bitmap bitmap, String filename, String query, boolean isStore, ProcessHandler processHandler)
	{
		return uploadBitmap(bitmap, filename, null, 9, query, isStore, processHandler);
	}

	public String uploadBitmap(Bitmap bitmap, String filename, int quality, String query, boolean isStore, ProcessHandler processHandler)
	{
		return uploadBitmap(bitmap, filename, null, quality, query, isStore, processHandler);
	}

	/**
	 * Targets the type=3 endpoint on serverUrl with no sid, then uploads through postBitmap.
	 */
	public String uploadBitmap(Bitmap bitmap, String filename, Bitmap.CompressFormat format, int quality, String query, boolean isStore, ProcessHandler process)
	{
		// query is appended after "&" exactly as given, with no encoding.
		String url = serverUrl + "LEAP/Service/RPC/RPC.DO?type=" + 3;
		try
		{
			if (query != null && !"".equals(query))
			{
				url += ("&" + query);
			}
			return this.postBitmap(url, bitmap, filename, format, quality, process);
		}
		catch (Exception e)
		{
		}
		return null;
	}

	public String uploadFile(File file, String query)
	{
		return uploadFile(file, query, false);
	}

	/**
	 * Same type=3 URL building as uploadBitmap, then postFile with no progress handler or stream.
	 */
	public String uploadFile(File file, String query, boolean isStore)
	{
		String url = serverUrl + "LEAP/Service/RPC/RPC.DO?type=" + 3;
		try
		{
			if (query != null && !"".equals(query))
			{
				url += ("&" + query);
			}
			return this.postFile(url, file, null, null);
		}
		catch (Exception e)
		{
		}
		return null;
	}

	public String uploadFile(File file, String query, ProcessHandler processHandler)
	{
		return uploadFile(file, query, false, processHandler, null);
	}

	public String uploadFile(File file, String query, boolean isStore, ProcessHandler processHandler)
	{
		return uploadFile(file, query, isStore, processHandler, null);
	}

	public String uploadFile(File file, String query, ProcessHandler processHandler, InputStream dataInput)
	{
		return uploadFile(file, query, false, processHandler, dataInput);
	}

	/**
	 * Type=3 upload with an optional progress handler and stream; a null or empty query leaves the
	 * bare type=3 URL.
	 */
	public String uploadFile(File file, String query, boolean isStore, ProcessHandler processHandler, InputStream dataInput)
	{
		String url = serverUrl + "LEAP/Service/RPC/RPC.DO?type=" + 3;
		try
		{
			if (query != null && !"".equals(query))
			{
				url += ("&" + query);
			}
			return this.postFile(url, file, processHandler, dataInput);
		}
		catch (Exception e)
		{
		}
		return null;
	}
	
	/**
	 * GETs the URL into memory with "Connection: close". A 200 returns the body bytes, or an empty
	 * array when there is no entity; any other status, an empty url or an exception returns null,
	 * since bytes is assigned only after the whole read.
	 */
	public
	byte[] download(String url)
	{
		byte[] bytes = null;
		DefaultHttpClient client = null;
		InputStream content = null;
		HttpGet get = null;
		ByteArrayOutputStream baos = null;
		try
		{
			if (url == null || "".equals(url))
				return null;
			
			client = this.getHttpClient();
			if(client == null)
				return null;

			HttpParams params = new BasicHttpParams();
			if (params != null)
			{
				params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connectTimeout);
				params.setParameter(CoreConnectionPNames.SO_TIMEOUT, socketTimeout);
			}

			get = new HttpGet(URI.create(url));
			get.setParams(params);
			get.addHeader("Connection", "close");
			HttpResponse response = client.execute(get);
			if (response != null)
			{
				this.logResponseHeaders("download url", response);
				this.updateSidFromCookie(response);
				
				StatusLine statusLine = response.getStatusLine();
				if (statusLine != null && HttpStatus.SC_OK == statusLine.getStatusCode())
				{
					baos = new ByteArrayOutputStream();
					HttpEntity entity = response.getEntity();
					if (entity != null)
					{
						content = entity.getContent();
						if (content != null)
						{
							byte[] buf = new byte[1024 * 10];
							int len = 0;
							while ((len = content.read(buf)) != -1)
							{
								baos.write(buf, 0, len);
							}
						}
					}
				}
			}
			if (baos != null)
			{
				bytes = baos.toByteArray();
			}
		}
		catch (Exception e)
		{
			LogHelper.getInstance().e(this.getClass(), "download url error: "+Log.getStackTraceString(e));
		}
		finally
		{
			closeResponseStreams(client);
			try
			{
				if (content != null)
				{
					content.close();
				}
				if (baos != null)
				{
					baos.close();
				}
			}
			catch (Exception e)
			{}

			if (get != null)
			{
				get.abort();
			}
		}
		return bytes;
	}

	/**
	 * Downloads to the file, or to writer when one is given, optionally encrypting while writing,
	 * with resume through a Range request. Progress goes to handler as a percentage and a byte
	 * count; every failure reports through handler.onError and returns false, and true comes only
	 * after onComplete. The stream and connection are released in finally on every path.
	 */
	public
	boolean download(String url, File file, ProcessHandler handler, LDownloadFileProgressHandler downloadHandler, OutputStream writer, EncryptType encryptType)
	{
		InputStream content = null;
		DefaultHttpClient client = null;
		HttpGet get = null;
		// the caller's stream is closed on every path, like the file stream
		OutputStream os = writer;
		try
		{
			if ((TextUtils.isEmpty(url)) || (file == null))
				return false;
			// A file without a parent directory throws here, and the catch reports it through
			// onError.
			file.getParentFile().mkdirs();
			String name = file.getName();
			client = getHttpClient();
			if (null != client)
			{
				HttpParams params = new BasicHttpParams();
				if(null != params)
				{
					params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connectTimeout);
					params.setParameter(CoreConnectionPNames.SO_TIMEOUT, socketTimeout);
				}
				get = new HttpGet(URI.create(url));
				get.setParams(params);
				long head = 0;
				// resume a plain file download, re-fetching the last 1024 bytes
				if((null == writer) && (null == encryptType) && (1024 < file.length()))
					head = (file.length() - 1024);
				// The Range header is always sent, so a fresh download asks for "bytes=0-"; a
				// 5000-byte existing file asks for "bytes=3976-".
				get.addHeader("RANGE", "bytes=" + head + "-");
				get.addHeader("Connection", "close");
				HttpResponse response = client.execute(get);
				if(null != response)
				{
					this.logResponseHeaders("download file", response);
					this.updateSidFromCookie(response);
					if(get.isAborted())
					{
						if(null != handler)
							handler.onError("下载已取消", null);
						return false;
					}
					int stateCode = response.getStatusLine().getStatusCode();
					if((HttpStatus.SC_OK == stateCode) || (HttpStatus.SC_PARTIAL_CONTENT == stateCode))
					{
						long max = 0;
						// A 200 means the server ignored the range, so writing restarts at offset
						// 0.
						if(HttpStatus.SC_OK == stateCode)
						{
							head = 0;
							max = 0;
						}
						else if(HttpStatus.SC_PARTIAL_CONTENT == stateCode)
						{
							Header header = response.getFirstHeader("Content-Range");
							if(null != header)
							{
								String range = header.getValue();
								if(StringUtils.isNotEmpty(range))
								{
									// For "bytes 3976-9999/10000" dropping the first six
									// characters leaves "3976-9999/10000"; the "-" split gives
									// head 3976, and the text after "/" gives the total, 10000.
									range = range.substring(6);
									if(-1 < range.indexOf("-"))
									{
										String[] beg_end = range.split("-");
										if(null != beg_end)
										{
											if(0 < beg_end.length)
												head = Long.parseLong(beg_end[0]);
											if((1 < beg_end.length) && (1 <= beg_end[1].indexOf('/')))
												max = Long.parseLong(beg_end[1].split("/")[1]);
										}
									}
									else
									{
										head = Long.parseLong(range);
									}
								}
							}
						}
						HttpEntity entity = response.getEntity();
						if(null != entity)
						{
							// Without a total from Content-Range, the entity length is used; for a
							// 206 that is only the length of the remaining part.
							if(0 >= max)
								max = entity.getContentLength();
							if(0 < max)
							{
								if(null != handler)
									handler.onStart(max);
								if(null != writer)
									os = writer;
								else
								{
									final RandomAccessFile raf = new RandomAccessFile(file,"rw");
									// Truncates or extends the file to head so resumed bytes land
									// right after the part kept, discarding anything beyond it.
									raf.setLength(head);
									if(0 < head)
									{
										raf.seek(head);
									}
									// Wrapping the file descriptor lets the one close in finally
									// release both this stream and the RandomAccessFile.
									os = new FileOutputStream(raf.getFD())
									{
										@Override
										public void close() throws IOException
										{
											super.close();
											raf.close();
										}
									};
								}
								if(null != os)
								{
									content = entity.getContent();
									if(null != content)
									{
										if(null != encryptType)
										{
											final long total = max;
											LEncryptHelper.getInstance().Encrypt(encryptType, max, content, os, new LEncryptHelper.IEncryptProcess()
											{
												@Override
												public void onEncryptProcess(int increase_size, long no)
												{
													if(null != handler)
													{
														// Converts bytes done to a percentage of the total,
														// e.g. total 2000 and 500 done gives 500 / 20 = 25.
														float p = total / 100.0f;
														handler.onProcess((long)(no / p), no);
													}
												}
											});
										}
										else
										{
											int len = 0;
											long no = 0;
											byte[] temp = new byte[1024];
											while(-1 != (len = content.read(temp)))
											{
												// Cancellation is checked before writing each chunk
												// of up to 1024 bytes; returning here still runs the
												// finally cleanup.
												if((null != handler) && (handler.getCancle()))
												{
													handler.onError("用户取消下载", null);
													get.abort();
													return false;
												}
												// The preprocessor may return a different buffer;
												// len bytes of what it returns are written.
												if(null != downloadHandler)
													temp = downloadHandler.preprocess(temp, len, name);
												os.write(temp, 0, len);
												no += len;
												if(len > 0)
												{
													// Progress counts the resumed head too: head 3976,
													// 1024 new bytes and total 10000 give 5000 / 100 =
													// 50 percent.
													if(null != handler)
														handler.onProcess((long)((no + head) / (max / 100.0f)), no + head);
												}
											}
											// A stream that ends early fails the download; on the
											// plain file path the bytes already written stay in
											// the file, so the next call resumes from them.
											if(get.isAborted() || (no + head < max))
											{
												if(null != handler)
													handler.onError("下载已取消", null);
												return false;
											}
										}
										if(null != handler)
											handler.onComplete();
										if(FrameworkManager.getInstance().getDebug())
											LogHelper.getInstance().i(this.getClass(), "download file: "+file.getAbsolutePath()+" ok");
										return true;
									}
								}
							}
							else
							{
								if(null != handler)
									handler.onError("下载失败", null);
								return false;
							}
						}
					}
					else
					{
						// Any status other than 200 or 206 aborts at once and reports the request
						// as failed.
						get.abort();
						if(null != handler)
							handler.onError("请求失败", null);
						return false;
					}
				}
			}
		}
		catch (Exception e)
		{
			LogHelper.getInstance().e(this.getClass(), "download file error: "+Log.getStackTraceString(e));
			if(null != handler)
				handler.onError("下载错误", e);
		}
		finally
		{
			closeResponseStreams(client);
			try
			{
				if(null != content)
					content.close();
				if(null != os)
					os.close();
			}
			catch(Exception e)
			{}

			if(null != get)
				get.abort();
		}
		return false;
	}
	
	/**
	 * Plain file download with resume, no handlers, no writer and no encryption.
	 */
	public boolean download(String url, File file){
		return download(url,file,null, null, null, null);
	}
	
	/**
	 * Same as the full overload without encryption, so resume applies only when writer is null.
	 */
	public boolean download(String url, File file,ProcessHandler handler,LDownloadFileProgressHandler downloadFileHandler, OutputStream writer){
		return download(url,file,handler, downloadFileHandler, writer, null);
	}

	/**
	 * Sends an empty type=999 request through call(url) and ignores the result; the sid and the
	 * shared client are left as they are.
	 */
	public void close()
	{
		try
		{
			this.call(serverUrl + "LEAP/Service/RPC/RPC.DO?type=999");
		}
		catch (Exception e)
		{
		}
	}

	public void cancel(Object flag)
	{

	}

	public void cancelAll()
	{

	}

	public String getName()
	{
		return "apacheHttpClient";
	}

	public void cleanTimeoutTask()
	{

	}
}
