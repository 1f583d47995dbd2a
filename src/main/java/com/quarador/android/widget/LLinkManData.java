package com.quarador.android.widget;

/**
 * A contact of the contact picker.
 */
public class LLinkManData {
    private String id = null;
    private String userid = null;
    private String addressid = null;
    private String name = null;
    private String sortname = null;
    private String mobile = null;
    private String tel = null;
    private String shorttel = null;
    private String postname = null;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getAddressid() {
        return addressid;
    }

    public void setAddressid(String addressid) {
        this.addressid = addressid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortname() {
        return sortname;
    }

    public void setSortname(String sortname) {
        this.sortname = sortname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getShorttel() {
        return shorttel;
    }

    public void setShorttel(String shorttel) {
        this.shorttel = shorttel;
    }

    public String getPostname() {
        return postname;
    }
}
