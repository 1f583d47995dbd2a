package com.quarador.LEAP.BLL.Cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named server-side search with its parameters and page: sent as
 * {"name","pageNum","pageSize","parameters":{k:v}}.
 */
public class SearchBuilder
{
	private String name = null;
	private int pageNum = 0;
	private int pageSize = 0;
	private Map<String, String> parameters = new LinkedHashMap<String, String>();

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int getPageNum()
	{
		return pageNum;
	}

	public void setPageNum(int pageNum)
	{
		this.pageNum = pageNum;
	}

	public int getPageSize()
	{
		return pageSize;
	}

	public void setPageSize(int pageSize)
	{
		this.pageSize = pageSize;
	}

	public Map<String, String> getParameters()
	{
		return parameters;
	}

	public void addParameter(String key, String value)
	{
		parameters.put(key, value);
	}
}
