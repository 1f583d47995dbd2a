package com.quarador.LEAP.Base.Objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Where an uploaded file lies on the server: {"name":"x.jpg","nameedPath":"...","size":123}. It is
 * downloaded again from LEAP/Download/&lt;nameedPath&gt;/&lt;name&gt;.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UploadURI
{
	private String name = null;
	private String nameedPath = null;
	private long size = 0;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getNameedPath()
	{
		return nameedPath;
	}

	public void setNameedPath(String nameedPath)
	{
		this.nameedPath = nameedPath;
	}

	public long getSize()
	{
		return size;
	}

	public void setSize(long size)
	{
		this.size = size;
	}
}
