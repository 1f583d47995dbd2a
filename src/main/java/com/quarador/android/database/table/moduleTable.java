package com.quarador.android.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A downloadable module file (type: 0 dex, 1 so, 2 icons zip, 3 apk, 4 url, 5 weex zip, 6 weex url) with its download state; floatother 1 marks a base module.
 */
@DatabaseTable(tableName = "moduleTable")
public class moduleTable {

    @DatabaseField(id = true, unique = true)
    private String id = null;

    @DatabaseField
    private String name = null;

    @DatabaseField
    private String showname = null;

    @DatabaseField
    private String resgroupname = null;

    @DatabaseField
    private int type = 0;

    @DatabaseField
    private String filepath = null;

    @DatabaseField
    private String url = null;

    @DatabaseField
    private String vercode = null;

    @DatabaseField
    private int redownloadtype = 0;

    @DatabaseField
    private int versionnumber = 0;

    @DatabaseField
    private Date datatime = null;

    @DatabaseField
    private Date creattime = null;

    @DatabaseField
    private String other = null;

    @DatabaseField
    private int intother = 0;

    @DatabaseField
    private float floatother = 0;

    @DatabaseField
    private String libpath = null;

    @DatabaseField
    private String liburl = null;

    @DatabaseField
    private String libvercode = null;

    @DatabaseField
    private int libredownloadtype = 0;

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

    public void setResgroupname(String resgroupname) {
        this.resgroupname = resgroupname;
    }

    public String getResgroupname() {
        return resgroupname;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setVercode(String vercode) {
        this.vercode = vercode;
    }

    public String getVercode() {
        return vercode;
    }

    public void setRedownloadtype(int redownloadtype) {
        this.redownloadtype = redownloadtype;
    }

    public int getRedownloadtype() {
        return redownloadtype;
    }

    public void setVersionnumber(int versionnumber) {
        this.versionnumber = versionnumber;
    }

    public int getVersionnumber() {
        return versionnumber;
    }

    public void setDatatime(Date datatime) {
        this.datatime = datatime;
    }

    public Date getDatatime() {
        return datatime;
    }

    public void setCreattime(Date creattime) {
        this.creattime = creattime;
    }

    public Date getCreattime() {
        return creattime;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getOther() {
        return other;
    }

    public void setIntother(int intother) {
        this.intother = intother;
    }

    public int getIntother() {
        return intother;
    }

    public void setFloatother(float floatother) {
        this.floatother = floatother;
    }

    public float getFloatother() {
        return floatother;
    }

    public void setLibpath(String libpath) {
        this.libpath = libpath;
    }

    public String getLibpath() {
        return libpath;
    }

    public void setLiburl(String liburl) {
        this.liburl = liburl;
    }

    public String getLiburl() {
        return liburl;
    }

    public void setLibvercode(String libvercode) {
        this.libvercode = libvercode;
    }

    public String getLibvercode() {
        return libvercode;
    }

    public void setLibredownloadtype(int libredownloadtype) {
        this.libredownloadtype = libredownloadtype;
    }

    public int getLibredownloadtype() {
        return libredownloadtype;
    }
}
