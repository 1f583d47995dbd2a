package com.quarador.LEAP.BO.Authority;

import java.math.BigDecimal;

/**
 * An organisation (table leaporganization). syscode is the dotted hierarchy code, three digits
 * per level after the point.
 */
public class leaporganization
{
	private String areaid = null;
	private String cnname = null;
	private String enname = null;
	private String haschild = null;
	private String id = null;
	private String innertype = null;
	private String istoporg = null;
	private String orderid = null;
	private String organizationcode = null;
	private String orgcode = null;
	private String orgtype = null;
	private String remarks = null;
	private BigDecimal syscode = null;
	private String cloudappid = null;
	private String isorg = null;

	public String getareaid()
	{
		return areaid;
	}

	public void setareaid(String areaid)
	{
		this.areaid = areaid;
	}

	public String getcnname()
	{
		return cnname;
	}

	public void setcnname(String cnname)
	{
		this.cnname = cnname;
	}

	public String getenname()
	{
		return enname;
	}

	public void setenname(String enname)
	{
		this.enname = enname;
	}

	public String gethaschild()
	{
		return haschild;
	}

	public void sethaschild(String haschild)
	{
		this.haschild = haschild;
	}

	public String getid()
	{
		return id;
	}

	public void setid(String id)
	{
		this.id = id;
	}

	public String getinnertype()
	{
		return innertype;
	}

	public void setinnertype(String innertype)
	{
		this.innertype = innertype;
	}

	public String getistoporg()
	{
		return istoporg;
	}

	public void setistoporg(String istoporg)
	{
		this.istoporg = istoporg;
	}

	public String getorderid()
	{
		return orderid;
	}

	public void setorderid(String orderid)
	{
		this.orderid = orderid;
	}

	public String getorganizationcode()
	{
		return organizationcode;
	}

	public void setorganizationcode(String organizationcode)
	{
		this.organizationcode = organizationcode;
	}

	public String getorgcode()
	{
		return orgcode;
	}

	public void setorgcode(String orgcode)
	{
		this.orgcode = orgcode;
	}

	public String getorgtype()
	{
		return orgtype;
	}

	public void setorgtype(String orgtype)
	{
		this.orgtype = orgtype;
	}

	public String getremarks()
	{
		return remarks;
	}

	public void setremarks(String remarks)
	{
		this.remarks = remarks;
	}

	public BigDecimal getsyscode()
	{
		return syscode;
	}

	public void setsyscode(BigDecimal syscode)
	{
		this.syscode = syscode;
	}

	public String getCloudappid()
	{
		return cloudappid;
	}

	public void setCloudappid(String cloudappid)
	{
		this.cloudappid = cloudappid;
	}

	public String getIsorg()
	{
		return isorg;
	}

	public void setIsorg(String isorg)
	{
		this.isorg = isorg;
	}
}
