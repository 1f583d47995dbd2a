package com.quarador.android.database.table;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A menu entry (installed module) of one user: owner is the user, resname the menu group.
 */
@DatabaseTable(tableName = "moduleInstallTable")
public class moduleInstallTable {

    @DatabaseField(id = true, unique = true)
    private String id = null;

    @DatabaseField
    private String name = null;

    @DatabaseField
    private String resname = null;

    @DatabaseField
    private String owner = null;

    @DatabaseField
    private String showname = null;

    @DatabaseField
    private String title = null;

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

    @DatabaseField
    private String stringother0 = null;

    @DatabaseField
    private String stringother1 = null;

    @DatabaseField
    private String stringother2 = null;

    @DatabaseField
    private int fontsize = 0;

    @DatabaseField
    private String fontnormalcolor = null;

    @DatabaseField
    private String fontselectedcolor = null;

    @DatabaseField
    private String classpath = null;

    @DatabaseField
    private String mainmodulename = null;

    @DatabaseField
    private String basemodulename = null;

    @DatabaseField
    private String datasource = null;

    @DatabaseField
    private String description = null;

    @DatabaseField
    private int logintype = 0;

    @DatabaseField
    private String loginparameter = null;

    @DatabaseField
    private String disgroupname = null;

    @DatabaseField
    private int dislevel = 0;

    @DatabaseField
    private int distype = 0;

    @DatabaseField
    private int redownloadicon = 0;

    @DatabaseField
    private String iconfirurl = null;

    @DatabaseField
    private String iconsecurl = null;

    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    private byte[] iconfir = null;

    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    private byte[] iconsec = null;

    @DatabaseField
    private int iconwidth = 0;

    @DatabaseField
    private int iconheight = 0;

    @DatabaseField
    private int visiblestatus = 0;

    @DatabaseField
    private int order = 0;

    @DatabaseField
    private int badge = 0;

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

    public void setResname(String resname) {
        this.resname = resname;
    }

    public String getResname() {
        return resname;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getOwner() {
        return owner;
    }

    public void setShowname(String showname) {
        this.showname = showname;
    }

    public String getShowname() {
        return showname;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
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

    public void setStringother0(String stringother0) {
        this.stringother0 = stringother0;
    }

    public String getStringother0() {
        return stringother0;
    }

    public void setStringother1(String stringother1) {
        this.stringother1 = stringother1;
    }

    public String getStringother1() {
        return stringother1;
    }

    public void setStringother2(String stringother2) {
        this.stringother2 = stringother2;
    }

    public String getStringother2() {
        return stringother2;
    }

    public void setFontsize(int fontsize) {
        this.fontsize = fontsize;
    }

    public int getFontsize() {
        return fontsize;
    }

    public void setFontnormalcolor(String fontnormalcolor) {
        this.fontnormalcolor = fontnormalcolor;
    }

    public String getFontnormalcolor() {
        return fontnormalcolor;
    }

    public void setFontselectedcolor(String fontselectedcolor) {
        this.fontselectedcolor = fontselectedcolor;
    }

    public String getFontselectedcolor() {
        return fontselectedcolor;
    }

    public void setClasspath(String classpath) {
        this.classpath = classpath;
    }

    public String getClasspath() {
        return classpath;
    }

    public void setMainmodulename(String mainmodulename) {
        this.mainmodulename = mainmodulename;
    }

    public String getMainmodulename() {
        return mainmodulename;
    }

    public void setBasemodulename(String basemodulename) {
        this.basemodulename = basemodulename;
    }

    public String getBasemodulename() {
        return basemodulename;
    }

    public void setDatasource(String datasource) {
        this.datasource = datasource;
    }

    public String getDatasource() {
        return datasource;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setLogintype(int logintype) {
        this.logintype = logintype;
    }

    public int getLogintype() {
        return logintype;
    }

    public void setLoginparameter(String loginparameter) {
        this.loginparameter = loginparameter;
    }

    public String getLoginparameter() {
        return loginparameter;
    }

    public void setDisgroupname(String disgroupname) {
        this.disgroupname = disgroupname;
    }

    public String getDisgroupname() {
        return disgroupname;
    }

    public void setDislevel(int dislevel) {
        this.dislevel = dislevel;
    }

    public int getDislevel() {
        return dislevel;
    }

    public void setDistype(int distype) {
        this.distype = distype;
    }

    public int getDistype() {
        return distype;
    }

    public void setRedownloadicon(int redownloadicon) {
        this.redownloadicon = redownloadicon;
    }

    public int getRedownloadicon() {
        return redownloadicon;
    }

    public void setIconfirurl(String iconfirurl) {
        this.iconfirurl = iconfirurl;
    }

    public String getIconfirurl() {
        return iconfirurl;
    }

    public void setIconsecurl(String iconsecurl) {
        this.iconsecurl = iconsecurl;
    }

    public String getIconsecurl() {
        return iconsecurl;
    }

    public void setIconfir(byte[] iconfir) {
        this.iconfir = iconfir;
    }

    public byte[] getIconfir() {
        return iconfir;
    }

    public void setIconsec(byte[] iconsec) {
        this.iconsec = iconsec;
    }

    public byte[] getIconsec() {
        return iconsec;
    }

    public void setIconwidth(int iconwidth) {
        this.iconwidth = iconwidth;
    }

    public int getIconwidth() {
        return iconwidth;
    }

    public void setIconheight(int iconheight) {
        this.iconheight = iconheight;
    }

    public int getIconheight() {
        return iconheight;
    }

    public void setVisiblestatus(int visiblestatus) {
        this.visiblestatus = visiblestatus;
    }

    public int getVisiblestatus() {
        return visiblestatus;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getOrder() {
        return order;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    public int getBadge() {
        return badge;
    }

    public void setCreattime(Date creattime) {
        this.creattime = creattime;
    }

    public Date getCreattime() {
        return creattime;
    }
}
