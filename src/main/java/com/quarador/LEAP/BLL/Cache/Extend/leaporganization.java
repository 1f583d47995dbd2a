/*
 * Cached organization entity that adds two values derived from syscode: a sortString and a nesting
 * level. Every syscode assignment, direct or through setSortFlag, goes through the overriding
 * setsyscode, which recomputes both. The sort flag and compareTo also read syscode. The copy
 * methods with an argument write another instance's fields onto this object and return this; the
 * no-argument clone returns a shallow Object copy.
 */
package com.quarador.LEAP.BLL.Cache.Extend;

import com.quarador.LEAP.BO.Authority.ILWFPAuthority;
import com.quarador.LEAP.Base.DAL.Entity.EntityName;
import com.quarador.LEAP.Base.DAL.Entity.Field;
import com.quarador.LEAP.Base.Objects.ICacheableEntity;

import java.math.BigDecimal;

/**
 * 机构类
 */
@EntityName(name="leaporganization")
public class leaporganization extends com.quarador.LEAP.BO.Authority.leaporganization implements ILWFPAuthority, ICacheableEntity<BigDecimal>, Cloneable {

	private String sortString;

	/**
	 * Stays -1 until a non-null syscode is set; after that it is the count of three-digit groups
	 * after the decimal point, with trailing "000" groups dropped.
	 */
	private int level = -1;

	public String getSortString() {
		return sortString;
	}

	public void setSortString(String sortString) {
		this.sortString = sortString;
	}

	@Override
	public int compareTo(BigDecimal sortflag) {
		BigDecimal syscode = getsyscode();
		if (sortflag == null) {
			return syscode == null ? 0 : 1;
		}
		if (syscode == null && sortflag == null) {
			return 0;
		} else if(syscode == null) {
			return -1;
		} else {
			return syscode.compareTo(sortflag);
		}
	}

	@Override
	public BigDecimal getSortFlag() {
		return getsyscode();
	}

	@Override
	public void setSortFlag(BigDecimal flag) {
		setsyscode(flag);
	}

	@Field
	@Override
	public void setsyscode(BigDecimal syscode) {
		// Example: 1.001002000 gives start "1.", end "001002" after one "000" group is stripped,
		// level 6/3+1 = 3, sortString "1.001002". 5 has no dot, so start is "", level is 0 and
		// sortString is "5". Any exception is swallowed, and a null syscode leaves both derived
		// fields unchanged.
		super.setsyscode(syscode);
		try {
			if (getsyscode() != null) {
				String sys = getsyscode().toPlainString();
				level = -1;
				int index = sys.indexOf('.');
				String start = sys.substring(0, index + 1);
				String end = sys;
				if (index != -1) {
					end = sys.substring(index + 1);
					// 除掉无相关的位数
					while (end.length() >= 3 && end.substring(end.length() - 3, end.length()).equals("000")) {
						end = end.substring(0, end.length() - 3);
					}
					if (end != null && end.length() > 0) {
						level = end.length() / 3;
					}
				}
				level += 1;
				sortString = start + end;
			}
		} catch (Exception e) {

		}
	}

	public leaporganization clone(leaporganization org) {
		setareaid(org.getareaid());
		setcnname(org.getcnname());
		setenname(org.getenname());
		sethaschild(org.gethaschild());
		setid(org.getid());
		setinnertype(org.getinnertype());
		setistoporg(org.getistoporg());
		setorderid(org.getorderid());
		setorganizationcode(org.getorganizationcode());
		setorgcode(org.getorgcode());
		setorgtype(org.getorgtype());
		setremarks(org.getremarks());
		// A null sort flag or syscode keeps this object's current value; otherwise setsyscode runs
		// twice with the same value.
		if (org.getSortFlag() != null) {
			setSortFlag(org.getSortFlag());
		}
		if (org.getsyscode() != null) {
			setsyscode(org.getsyscode());
		}
		setCloudappid(org.getCloudappid());
		setIsorg(org.getIsorg());
		return this;
	}

	@Override
	public leaporganization clone() {
		try {
			return (leaporganization) super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	// 流程接口特有方法
	public leaporganization clone_wf(leaporganization org) {
		setid(org.getid());
		setcnname(org.getcnname());
		setorderid(org.getorderid());
		// Unlike clone(org), this copies syscode even when it is null, which clears the stored
		// value but keeps the old sortString and level.
		setsyscode(org.getsyscode());
		setIsorg(org.getIsorg());
		return this;
	}
}
