package com.quarador.LEAP.Base.Service;

import com.quarador.LEAP.Base.IO.JSONSerializer;
import com.quarador.LEAP.Base.Remote.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * A plain REST client over a base uri. A relative url is appended to the uri. The parameters go
 * as a url-encoded form: in the query string for GET and DELETE, in the body otherwise; values
 * that are not text go as JSON (Jackson 1, as the RPC client sends them).
 */
public class RestClient
{
	private String uri = null;

	public RestClient(String uri)
	{
		this.uri = uri;
	}

	public void setUri(String uri)
	{
		this.uri = uri;
	}

	/**
	 * Returns the reply body read as resultType (the raw text for String or a null type), or null
	 * when the status is not 2xx.
	 */
	public Object call(String httpMethod, String url, Class<?> resultType, Map<String, Object> params) throws IOException
	{
		String method = httpMethod == null ? "GET" : httpMethod.toUpperCase();
		String target = url == null ? uri : (url.startsWith("http://") || url.startsWith("https://") ? url : uri + url);
		String form = buildForm(params);
		boolean inQuery = "GET".equals(method) || "DELETE".equals(method);
		if (inQuery && form.length() > 0)
			target += (target.indexOf('?') < 0 ? "?" : "&") + form;
		HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
		try
		{
			conn.setRequestMethod(method);
			if (!inQuery)
			{
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300)
				return null;
			InputStream in = conn.getInputStream();
			String body = new String(Utils.read(in), "UTF-8");
			in.close();
			return resultType == null ? body : JSONSerializer.getInstance().DeSerialize(body, resultType);
		}
		finally
		{
			conn.disconnect();
		}
	}

	private String buildForm(Map<String, Object> params) throws IOException
	{
		StringBuilder sb = new StringBuilder();
		if (params != null)
		{
			for (Map.Entry<String, Object> e : params.entrySet())
			{
				if (sb.length() > 0)
					sb.append('&');
				String value = e.getValue() == null ? "" : JSONSerializer.getInstance().Serialize(e.getValue());
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
			}
		}
		return sb.toString();
	}
}
