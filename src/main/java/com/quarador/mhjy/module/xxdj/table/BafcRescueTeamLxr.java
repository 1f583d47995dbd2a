package com.quarador.mhjy.module.xxdj.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Local draft of one rescue-team contact (bafc_rescueteamlxr), kept until the team form is
 * submitted. pid ties it to its BafcMhjysjTable row.
 */
@DatabaseTable(tableName="com.quarador.mhjy.module.xxdj.table.BafcRescueTeamLxr")
public class BafcRescueTeamLxr {
	@DatabaseField(id = true, unique = true)
	private String id = null;///id关键字段
	@DatabaseField
	private String creator = null;///创建人
	@DatabaseField
	private String createtime = null;///创建时间
	@DatabaseField
	private String updater = null;///更新人
	@DatabaseField
	private String updatetime = null;///更新时间
	@DatabaseField
	private String name = null;///姓名
	@DatabaseField
	private String lxdh = null;///联系电话
	@DatabaseField
	private String zw = null;///职务
	@DatabaseField
	private String pid = null;///所属队伍 bafc_mhjysj.id

	public BafcRescueTeamLxr() {
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLxdh() {
		return lxdh;
	}
	public void setLxdh(String lxdh) {
		this.lxdh = lxdh;
	}
	public String getZw() {
		return zw;
	}
	public void setZw(String zw) {
		this.zw = zw;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
}
