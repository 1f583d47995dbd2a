/*
 * Wraps another HTTP entity and passes its body through a stream transform that each subclass
 * supplies. getContent opens the wrapped content and hands it to transform. When the wrapped
 * entity is streaming, the transformed stream is made once and kept, so later calls get the same
 * stream. writeTo copies that content to the output in 2048-byte chunks and then closes it.
 */
package com.quarador.LEAP.Base.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

abstract class StreamTransformEntity extends HttpEntityWrapper 
{
	private InputStream cachedStream;

	public StreamTransformEntity(final HttpEntity wrapped) 
	{
		super(wrapped);
	}

	abstract InputStream transform(final InputStream original) throws IOException;

	private InputStream openContent() throws IOException 
	{
		final InputStream origin = this.wrappedEntity.getContent();
		try 
		{
			return transform(origin);
		} 
		catch (final IOException ex) 
		{
			// If transform throws, the wrapped stream it was given is closed here before the
			// exception is rethrown.
			origin.close();
			throw ex;
		}
	}

	@Override
	public InputStream getContent() throws IOException 
	{
		if (this.wrappedEntity.isStreaming()) 
		{
			// A streaming source can be read only once, so the first transformed stream is kept
			// and handed out again.
			if (this.cachedStream == null) 
			{
				this.cachedStream = openContent();
			}
			return this.cachedStream;
		} 
		else 
		{
			return openContent();
		}
	}

	@Override
	public void writeTo(final OutputStream outstream) throws IOException 
	{
		if (outstream == null) 
		{
			throw new IllegalArgumentException("Output stream may not be null");
		}
		final InputStream instream = getContent();
		try 
		{
			final byte[] buffer = new byte[2048];
			int l;
			while ((l = instream.read(buffer)) != -1) 
			{
				outstream.write(buffer, 0, l);
			}
		} 
		finally 
		{
			instream.close();
		}
	}
}
