package com.quarador.LEAP.Base.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Unzips replies sent with Content-Encoding gzip. One instance serves every thread of a client, so
 * the streams it opens are kept per thread, and closeInputStream closes only the calling thread's.
 */
public class GzipHttpResponseInterceptor implements HttpResponseInterceptor
{
	private final ThreadLocal<List<InputStream>> streams = new ThreadLocal<List<InputStream>>();

	@Override
	public void process(HttpResponse response, HttpContext context) throws HttpException, IOException
	{
		HttpEntity entity = response.getEntity();
		if (entity == null)
			return;
		Header encoding = entity.getContentEncoding();
		if (encoding == null)
			return;
		for (HeaderElement element : encoding.getElements())
		{
			if ("gzip".equalsIgnoreCase(element.getName()))
			{
				response.setEntity(new GzipEntity(entity));
				return;
			}
		}
	}

	public void closeInputStream()
	{
		List<InputStream> list = streams.get();
		if (list == null)
			return;
		for (InputStream in : list)
		{
			try
			{
				in.close();
			}
			catch (IOException e)
			{
			}
		}
		streams.remove();
	}

	private class GzipEntity extends StreamTransformEntity
	{
		GzipEntity(HttpEntity wrapped)
		{
			super(wrapped);
		}

		@Override
		InputStream transform(InputStream original) throws IOException
		{
			InputStream in = new GZIPInputStream(original);
			List<InputStream> list = streams.get();
			if (list == null)
			{
				list = new ArrayList<InputStream>();
				streams.set(list);
			}
			list.add(in);
			return in;
		}

		@Override
		public Header getContentEncoding()
		{
			return null;
		}

		@Override
		public long getContentLength()
		{
			return -1;
		}
	}
}
