package com.quarador.android.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A usage record of a module, status 0 new, 1 uploaded.
 */
@DatabaseTable(tableName = "trackerTable")
public class trackerTable {

    @DatabaseField(id = true, unique = true)
    private String id = null;

    @DatabaseField
    private String name = null;

    @DatabaseField
    private String showname = null;

    @DatabaseField
    private String resname = null;

    @DatabaseField
    private String s0 = null;

    @DatabaseField
    private String sysid = null;

    @DatabaseField
    private String syscode = null;

    @DatabaseField
    private int status = 0;

    @DatabaseField
    private Date creattime = null;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setShowname(String showname) {
        this.showname = showname;
    }

    public String getShowname() {
        return showname;
    }

    public void setResname(String resname) {
        this.resname = resname;
    }

    public String getResname() {
        return resname;
    }

    public void setS0(String s0) {
        this.s0 = s0;
    }

    public String getS0() {
        return s0;
    }

    public void setSysid(String sysid) {
        this.sysid = sysid;
    }

    public String getSysid() {
        return sysid;
    }

    public void setSyscode(String syscode) {
        this.syscode = syscode;
    }

    public String getSyscode() {
        return syscode;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setCreattime(Date creattime) {
        this.creattime = creattime;
    }

    public Date getCreattime() {
        return creattime;
    }
}
