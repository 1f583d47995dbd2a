package com.quarador.android.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A splash image of a resource and the time span it is shown in.
 */
@DatabaseTable(tableName = "LoginLaunchTable")
public class LoginLaunchTable {

    @DatabaseField(id = true, unique = true)
    private String id = null;

    @DatabaseField
    private int type = 0;

    @DatabaseField
    private String title = null;

    @DatabaseField
    private String resname = null;

    @DatabaseField
    private String imagename = null;

    @DatabaseField
    private String imageurl = null;

    @DatabaseField
    private String imagepath = null;

    @DatabaseField
    private String vercode = null;

    @DatabaseField
    private int versionnumber = 0;

    @DatabaseField
    private int currentindex = 0;

    @DatabaseField
    private int imagewidth = 0;

    @DatabaseField
    private int imageheight = 0;

    @DatabaseField
    private int order = 0;

    @DatabaseField
    private Date begintime = null;

    @DatabaseField
    private Date endtime = null;

    @DatabaseField
    private Date creattime = null;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setResname(String resname) {
        this.resname = resname;
    }

    public String getResname() {
        return resname;
    }

    public void setImagename(String imagename) {
        this.imagename = imagename;
    }

    public String getImagename() {
        return imagename;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }

    public String getImagepath() {
        return imagepath;
    }

    public void setVercode(String vercode) {
        this.vercode = vercode;
    }

    public String getVercode() {
        return vercode;
    }

    public void setVersionnumber(int versionnumber) {
        this.versionnumber = versionnumber;
    }

    public int getVersionnumber() {
        return versionnumber;
    }

    public void setCurrentindex(int currentindex) {
        this.currentindex = currentindex;
    }

    public int getCurrentindex() {
        return currentindex;
    }

    public void setImagewidth(int imagewidth) {
        this.imagewidth = imagewidth;
    }

    public int getImagewidth() {
        return imagewidth;
    }

    public void setImageheight(int imageheight) {
        this.imageheight = imageheight;
    }

    public int getImageheight() {
        return imageheight;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getOrder() {
        return order;
    }

    public void setBegintime(Date begintime) {
        this.begintime = begintime;
    }

    public Date getBegintime() {
        return begintime;
    }

    public void setEndtime(Date endtime) {
        this.endtime = endtime;
    }

    public Date getEndtime() {
        return endtime;
    }

    public void setCreattime(Date creattime) {
        this.creattime = creattime;
    }

    public Date getCreattime() {
        return creattime;
    }
}
