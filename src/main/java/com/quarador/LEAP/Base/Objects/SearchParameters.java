package com.quarador.LEAP.Base.Objects;

/**
 * A paged search over a bean (table): sent as {"beanname","order","pageNum","pageSize","toCount"}.
 */
public class SearchParameters
{
	private String beanname = null;
	private String order = null;
	private int pageNum = 0;
	private int pageSize = 0;
	private boolean toCount = false;

	public SearchParameters(String beanname)
	{
		this.beanname = beanname;
	}

	public String getBeanname()
	{
		return beanname;
	}

	public String getOrder()
	{
		return order;
	}

	public void setOrder(String order)
	{
		this.order = order;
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

	public boolean getToCount()
	{
		return toCount;
	}

	public void setToCount(boolean toCount)
	{
		this.toCount = toCount;
	}
}
