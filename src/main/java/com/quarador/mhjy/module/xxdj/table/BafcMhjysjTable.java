/*
 * Maps one database row to a Java object through ORMLite: the class annotation names the table,
 * and each annotated field becomes a column of the same name. Every column is held as a String,
 * including coordinates, colours, widths and the order value, so any number or time stored here is
 * text that the reading code must parse. ORMLite fills and reads the fields directly by
 * reflection, while the getter and setter pairs serve application code. The id field is the only
 * key and is never generated, so callers assign it before saving.
 */
package com.quarador.mhjy.module.xxdj.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The table name is this literal string, not something derived from the class. Moving or renaming
 * the class leaves the table unchanged, while editing the string points every DAO built on this
 * class at a different table.
 */
@DatabaseTable(tableName="com.quarador.mhjy.module.xxdj.table.BafcMhjysjTable")
public class BafcMhjysjTable { 
	/**
	 * As the id column, this value is what ORMLite uses to find the row for queryForId, update and
	 * delete. Since no generatedId is set, a row created with id still null has no usable key, and
	 * a second create with an existing id fails on the primary key.
	 */
	@DatabaseField(id = true, unique = true)
	private String id = null;///id关键字段
	@DatabaseField 
	private String cloudappid = null;///保留字段
	@DatabaseField 
	private String creator = null;///创建人
	/**
	 * Kept as free text, so ordering or range queries on it compare characters; only a
	 * fixed-width, zero-padded format sorts in time order.
	 */
	@DatabaseField 
	private String createtime = null;///创建时间 
	@DatabaseField 
	private String updater = null;///更新人
	@DatabaseField 
	private String updatetime = null;///更新时间
	@DatabaseField 
	private String zdmc= null;
	@DatabaseField 
	private String dz=null;
	@DatabaseField 
	private String qyclqk=null;
	@DatabaseField 
	private String rs=null;
	/**
	 * lxr1, zw1 and lxdh1 form the first of four slots that share a numeric suffix. The count is
	 * fixed by the columns, so a fifth slot needs three new annotated fields and their accessors.
	 */
	@DatabaseField 
	private String lxr1=null;
	@DatabaseField 
	private String zw1=null;
	@DatabaseField 
	private String lxdh1=null;
	@DatabaseField 
	private String lxr2=null;
	@DatabaseField 
	private String zw2=null;
	@DatabaseField 
	private String lxdh2=null;
	@DatabaseField 
	private String lxr3=null;
	@DatabaseField 
	private String zw3=null;
	@DatabaseField 
	private String lxdh3=null;
	@DatabaseField 
	private String lxr4=null;
	@DatabaseField 
	private String zw4=null;
	@DatabaseField 
	private String lxdh4=null;
	@DatabaseField 
	private String qywz=null;
	@DatabaseField 
	private String jdmc=null;
	/**
	 * Stored as text like every other column, so a value written as 113.88 comes back as the
	 * string "113.88", and any arithmetic or comparison has to parse it first.
	 */
	@DatabaseField 
	private String gisp_x = null;
	@DatabaseField 
	private String gisp_y = null;
	@DatabaseField 
	private String types=null;//字模版类别
	@DatabaseField 
	private String areaid=null;//区域ID
	/**
	 * Nothing in this class derives the four bounds from gisp_points or checks that a min value is
	 * not above its max. Whichever caller sets these fields must keep them consistent.
	 */
	@DatabaseField 
	private String gisp_minx = null;// 字段坐标最小X值
	@DatabaseField 
	private String gisp_maxx = null;// 字段坐标最大X值
	@DatabaseField 
	private String gisp_miny = null;// 字段坐标最小Y值
	@DatabaseField 
	private String gisp_maxy = null;// 字段坐标最大Y值
	/**
	 * The whole collection sits in one column as a single string, and its internal format is set
	 * by the code that writes it.
	 */
	@DatabaseField 
	private String gisp_points = null;//区域坐标点集合
	@DatabaseField 
	private String gisp_color = null;// 内色
	@DatabaseField 
	private String gisp_linecolor = null;// 外框色
	@DatabaseField 
	private String gisp_linewidth = null;// 外框色的线宽
	
	@DatabaseField 
	private String imgtype=null;///图片类型
	/**
	 * These fields start as null like the rest, and no column sets canBeNull to false, so an unset
	 * field is saved as a database NULL, not an empty string.
	 */
	@DatabaseField 
	private String zzxm = null;
	@DatabaseField 
	private String zzsjhm = null;
	@DatabaseField 
	private String tblxrxm=null;
	@DatabaseField 
	private String lxrsjhm=null;
	@DatabaseField 
	private String xfdsymj = null;
	@DatabaseField 
	private String sfykdsy = null;
	@DatabaseField 
	private String sfykdsyzp=null;
	@DatabaseField 
	private String wgqmzp=null;
	@DatabaseField 
	private String xfdbgszp = null;
	@DatabaseField 
	private String zbsnbzp = null;
	@DatabaseField 
	private String dwjhz=null;
	@DatabaseField 
	private String bqszp=null;
	@DatabaseField 
	private String xfckzp = null;
	@DatabaseField 
	private String xfc1 = null;
	@DatabaseField 
	private String xfc2=null;
	@DatabaseField 
	private String xfc3=null;
	@DatabaseField 
	private String qtzp=null;
	
	/**
	 * syscode, cnname and ordervalue have no index or uniqueness setting, so duplicate codes or
	 * names are accepted.
	 */
	@DatabaseField 
	private String syscode = null;
	@DatabaseField 
	private String cnname = null;
	/**
	 * Because ordervalue is a String, sorting on it is by characters: "10" sorts before "9", so
	 * numeric order needs zero-padded values or a conversion in the query.
	 */
	@DatabaseField 
	private String ordervalue = null;
	@DatabaseField 
	private String xyzd = null;
	@DatabaseField 
	private String sqjz = null;
	@DatabaseField 
	private String jzlxfs = null;
	@DatabaseField 
	private String jzbm = null;
	/**
	 * Every accessor below copies the field in or out as given, with no trimming, null check or
	 * validation. ORMLite does not call them when loading or saving rows, so logic added here
	 * would not run during database reads or writes.
	 */
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCloudappid() {
		return cloudappid;
	}
	public void setCloudappid(String cloudappid) {
		this.cloudappid = cloudappid;
	}
	public String getCreator() {
		return creator;
	}
	public void setCreator(String creator) {
		this.creator = creator;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getUpdater() {
		return updater;
	}
	public void setUpdater(String updater) {
		this.updater = updater;
	}
	public String getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	public String getZdmc() {
		return zdmc;
	}
	public void setZdmc(String zdmc) {
		this.zdmc = zdmc;
	}
	public String getDz() {
		return dz;
	}
	public void setDz(String dz) {
		this.dz = dz;
	}
	public String getQyclqk() {
		return qyclqk;
	}
	public void setQyclqk(String qyclqk) {
		this.qyclqk = qyclqk;
	}
	public String getRs() {
		return rs;
	}
	public void setRs(String rs) {
		this.rs = rs;
	}
	public String getLxr1() {
		return lxr1;
	}
	public void setLxr1(String lxr1) {
		this.lxr1 = lxr1;
	}
	public String getZw1() {
		return zw1;
	}
	public void setZw1(String zw1) {
		this.zw1 = zw1;
	}
	public String getLxdh1() {
		return lxdh1;
	}
	public void setLxdh1(String lxdh1) {
		this.lxdh1 = lxdh1;
	}
	public String getLxr2() {
		return lxr2;
	}
	public void setLxr2(String lxr2) {
		this.lxr2 = lxr2;
	}
	public String getZw2() {
		return zw2;
	}
	public void setZw2(String zw2) {
		this.zw2 = zw2;
	}
	public String getLxdh2() {
		return lxdh2;
	}
	public void setLxdh2(String lxdh2) {
		this.lxdh2 = lxdh2;
	}
	public String getLxr3() {
		return lxr3;
	}
	public void setLxr3(String lxr3) {
		this.lxr3 = lxr3;
	}
	public String getZw3() {
		return zw3;
	}
	public void setZw3(String zw3) {
		this.zw3 = zw3;
	}
	public String getLxdh3() {
		return lxdh3;
	}
	public void setLxdh3(String lxdh3) {
		this.lxdh3 = lxdh3;
	}
	public String getLxr4() {
		return lxr4;
	}
	public void setLxr4(String lxr4) {
		this.lxr4 = lxr4;
	}
	public String getZw4() {
		return zw4;
	}
	public void setZw4(String zw4) {
		this.zw4 = zw4;
	}
	public String getLxdh4() {
		return lxdh4;
	}
	public void setLxdh4(String lxdh4) {
		this.lxdh4 = lxdh4;
	}
	public String getQywz() {
		return qywz;
	}
	public void setQywz(String qywz) {
		this.qywz = qywz;
	}
	public String getJdmc() {
		return jdmc;
	}
	public void setJdmc(String jdmc) {
		this.jdmc = jdmc;
	}
	/**
	 * The coordinate getters return the stored text unchanged, or null when neither a setter nor a
	 * load has filled the field.
	 */
	public String getGisp_x() {
		return gisp_x;
	}
	public void setGisp_x(String gisp_x) {
		this.gisp_x = gisp_x;
	}
	public String getGisp_y() {
		return gisp_y;
	}
	public void setGisp_y(String gisp_y) {
		this.gisp_y = gisp_y;
	}
	public String getTypes() {
		return types;
	}
	public void setTypes(String types) {
		this.types = types;
	}
	public String getAreaid() {
		return areaid;
	}
	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}
	public String getGisp_minx() {
		return gisp_minx;
	}
	public void setGisp_minx(String gisp_minx) {
		this.gisp_minx = gisp_minx;
	}
	public String getGisp_maxx() {
		return gisp_maxx;
	}
	public void setGisp_maxx(String gisp_maxx) {
		this.gisp_maxx = gisp_maxx;
	}
	public String getGisp_miny() {
		return gisp_miny;
	}
	public void setGisp_miny(String gisp_miny) {
		this.gisp_miny = gisp_miny;
	}
	public String getGisp_maxy() {
		return gisp_maxy;
	}
	public void setGisp_maxy(String gisp_maxy) {
		this.gisp_maxy = gisp_maxy;
	}
	public String getGisp_points() {
		return gisp_points;
	}
	public void setGisp_points(String gisp_points) {
		this.gisp_points = gisp_points;
	}
	public String getGisp_color() {
		return gisp_color;
	}
	public void setGisp_color(String gisp_color) {
		this.gisp_color = gisp_color;
	}
	public String getGisp_linecolor() {
		return gisp_linecolor;
	}
	public void setGisp_linecolor(String gisp_linecolor) {
		this.gisp_linecolor = gisp_linecolor;
	}
	public String getGisp_linewidth() {
		return gisp_linewidth;
	}
	public void setGisp_linewidth(String gisp_linewidth) {
		this.gisp_linewidth = gisp_linewidth;
	}
	public String getImgtype() {
		return imgtype;
	}
	public void setImgtype(String imgtype) {
		this.imgtype = imgtype;
	}
	public String getZzxm() {
		return zzxm;
	}
	public void setZzxm(String zzxm) {
		this.zzxm = zzxm;
	}
	public String getZzsjhm() {
			return zzsjhm;
	}
	public void setZzsjhm(String zzsjhm) {
		this.zzsjhm= zzsjhm;
	}
	public String getTblxrxm() {
		return tblxrxm;
	}
	public void setTblxrxm(String tblxrxm) {
			this.tblxrxm= tblxrxm;
	}
	public String getLxrsjhm() {
		return lxrsjhm;
	}
	public void setLxrsjhm(String lxrsjhm) {
		this.lxrsjhm= lxrsjhm;
	}
	public String getXfdsymj() {
		return xfdsymj;
	}
	public void setXfdsymj(String xfdsymj) {
		this.xfdsymj= xfdsymj;
	}
	public String getSfykdsy() {
		return sfykdsy;
	}
	public void setSfykdsy(String sfykdsy) {
		this.sfykdsy= sfykdsy;
	}
	public String getSfykdsyzp() {
		return sfykdsyzp;
	}
	public void setSfykdsyzp(String sfykdsyzp) {
		this.sfykdsyzp= sfykdsyzp;
	}
	public String getWgqmzp() {
		return wgqmzp;
	}
	public void setWgqmzp(String wgqmzp) {
		this.wgqmzp= wgqmzp;
	}
	public String getXfdbgszp() {
		return xfdbgszp;
	}
	public void setXfdbgszp(String xfdbgszp) {
		this.xfdbgszp= xfdbgszp;
	}
	public String getZbsnbzp() {
		return zbsnbzp;
	}
	public void setZbsnbzp(String zbsnbzp) {
		this.zbsnbzp= zbsnbzp;
	}
	public String getDwjhz() {
		return dwjhz;
	}
	public void setDwjhz(String dwjhz) {
		this.dwjhz= dwjhz;
	}
	public String getBqszp() {
		return bqszp;
	}
	public void setBqszp(String bqszp) {
		this.bqszp= bqszp;
	}
	public String getXfckzp() {
		return xfckzp;
	}
	public void setXfckzp(String xfckzp) {
		this.xfckzp= xfckzp;
	}
	public String getXfc1() {
		return xfc1;
	}
	public void setXfc1(String xfc1) {
		this.xfc1= xfc1;
	}
	public String getXfc2() {
		return xfc2;
	}
	public void setXfc2(String xfc2) {
		this.xfc2= xfc2;
	}
	public String getXfc3() {
		return xfc3;
	}
	public void setXfc3(String xfc3) {
		this.xfc3= xfc3;
	}
	public String getQtzp() {
		return qtzp;
	}
	public void setQtzp(String qtzp) {
		this.qtzp= qtzp;
	}
	public String getSyscode() {
		return syscode;
	}
	public void setSyscode(String syscode) {
		this.syscode = syscode;
	}
	public String getCnname() {
		return cnname;
	}
	public void setCnname(String cnname) {
		this.cnname = cnname;
	}
	/**
	 * Returns the text as stored, so callers that need a number must parse it and handle null or
	 * non-numeric values.
	 */
	public String getOrdervalue() {
		return ordervalue;
	}
	public void setOrdervalue(String ordervalue) {
		this.ordervalue = ordervalue;
	}
	public String getXyzd() {
		return xyzd;
	}
	public void setXyzd(String xyzd) {
		this.xyzd = xyzd;
	}
	public String getSqjz() {
		return sqjz;
	}
	public void setSqjz(String sqjz) {
		this.sqjz = sqjz;
	}
	public String getJzlxfs() {
		return jzlxfs;
	}
	public void setJzlxfs(String jzlxfs) {
		this.jzlxfs = jzlxfs;
	}
	public String getJzbm() {
		return jzbm;
	}
	/**
	 * Setting jzbm only changes this object; the row keeps its old value until the object is
	 * passed to a DAO create or update.
	 */
	public void setJzbm(String jzbm) {
		this.jzbm = jzbm;
	}
	

}
