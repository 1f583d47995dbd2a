package com.quarador.android.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A start-up media file of a resource, with its download state.
 */
@DatabaseTable(tableName = "mediaTable")
public class mediaTable {

    @DatabaseField(id = true, unique = true)
    private String id = null;

    @DatabaseField
    private String resname = null;

    @DatabaseField
    private String name = null;

    @DatabaseField
    private String title = null;

    @DatabaseField
    private String owner = null;

    @DatabaseField
    private String url = null;

    @DatabaseField
    private String path = null;

    @DatabaseField
    private String vercode = null;

    @DatabaseField
    private int downloadstatus = 0;

    @DatabaseField
    private int order = 0;

    @DatabaseField
    private Date creattime = null;

    @DatabaseField
    private String s0 = null;

    @DatabaseField
    private String s1 = null;

    @DatabaseField
    private String s2 = null;

    @DatabaseField
    private int i0 = 0;

    @DatabaseField
    private int i1 = 0;

    @DatabaseField
    private int i2 = 0;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setResname(String resname) {
        this.resname = resname;
    }

    public String getResname() {
        return resname;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getOwner() {
        return owner;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setVercode(String vercode) {
        this.vercode = vercode;
    }

    public String getVercode() {
        return vercode;
    }

    public void setDownloadstatus(int downloadstatus) {
        this.downloadstatus = downloadstatus;
    }

    public int getDownloadstatus() {
        return downloadstatus;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getOrder() {
        return order;
    }

    public void setCreattime(Date creattime) {
        this.creattime = creattime;
    }

    public Date getCreattime() {
        return creattime;
    }

    public void setS0(String s0) {
        this.s0 = s0;
    }

    public String getS0() {
        return s0;
    }

    public void setS1(String s1) {
        this.s1 = s1;
    }

    public String getS1() {
        return s1;
    }

    public void setS2(String s2) {
        this.s2 = s2;
    }

    public String getS2() {
        return s2;
    }

    public void setI0(int i0) {
        this.i0 = i0;
    }

    public int getI0() {
        return i0;
    }

    public void setI1(int i1) {
        this.i1 = i1;
    }

    public int getI1() {
        return i1;
    }

    public void setI2(int i2) {
        this.i2 = i2;
    }

    public int getI2() {
        return i2;
    }
}
