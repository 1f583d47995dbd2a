package com.quarador.LEAP.Base.Objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One page of rows: {"result":[{...},...],"pageCount":n}. Fields the reader does not know (such as
 * the "size" it writes itself) are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EntityBeanSet
{
	private EntityBean[] result = null;
	private int pageCount = 0;

	public EntityBean[] getResult()
	{
		return result;
	}

	public void setResult(EntityBean[] result)
	{
		this.result = result;
	}

	public int getPageCount()
	{
		return pageCount;
	}

	public void setPageCount(int pageCount)
	{
		this.pageCount = pageCount;
	}

	public int getSize()
	{
		return result == null ? 0 : result.length;
	}

	public EntityBean get(int index)
	{
		return result == null ? null : result[index];
	}
}
