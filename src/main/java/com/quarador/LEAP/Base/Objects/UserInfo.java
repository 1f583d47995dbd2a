package com.quarador.LEAP.Base.Objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The logged-in user as the server gives it (app_getUserInfo, Jackson 1) and as it is kept locally
 * (LSerializeHelper, Jackson 2). Each property has a field of the same name, a getter and a setter,
 * so both mappers and the local NamingStrategy give the same keys:
 * {"userid","userflag","fullName","positionid","positionCNName","areaid","detail":{...},
 * "positions":[{"orgsyscode","orgcnname"}]}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserInfo
{
	private String userid = null;
	private String userflag = null;
	private String fullName = null;
	private String positionid = null;
	private String positionCNName = null;
	private String areaid = null;
	private EntityBean detail = null;
	private Position[] positions = null;

	public String getUserid()
	{
		return userid;
	}

	public void setUserid(String userid)
	{
		this.userid = userid;
	}

	public String getUserflag()
	{
		return userflag;
	}

	public void setUserflag(String userflag)
	{
		this.userflag = userflag;
	}

	public String getFullName()
	{
		return fullName;
	}

	public void setFullName(String fullName)
	{
		this.fullName = fullName;
	}

	public String getPositionid()
	{
		return positionid;
	}

	public void setPositionid(String positionid)
	{
		this.positionid = positionid;
	}

	public String getPositionCNName()
	{
		return positionCNName;
	}

	public void setPositionCNName(String positionCNName)
	{
		this.positionCNName = positionCNName;
	}

	public String getAreaid()
	{
		return areaid;
	}

	public void setAreaid(String areaid)
	{
		this.areaid = areaid;
	}

	public EntityBean getDetail()
	{
		return detail;
	}

	public void setDetail(EntityBean detail)
	{
		this.detail = detail;
	}

	public Position[] getPositions()
	{
		return positions;
	}

	public void setPositions(Position[] positions)
	{
		this.positions = positions;
	}

	/**
	 * One post of the user in an organisation.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Position
	{
		private String orgsyscode = null;
		private String orgcnname = null;

		public String getOrgsyscode()
		{
			return orgsyscode;
		}

		public void setOrgsyscode(String orgsyscode)
		{
			this.orgsyscode = orgsyscode;
		}

		public String getOrgcnname()
		{
			return orgcnname;
		}

		public void setOrgcnname(String orgcnname)
		{
			this.orgcnname = orgcnname;
		}
	}
}
