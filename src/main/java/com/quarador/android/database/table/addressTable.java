package com.quarador.android.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An address book entry; other1 holds the name's pinyin initials.
 */
@DatabaseTable(tableName = "addressTable")
public class addressTable {

    @DatabaseField(id = true, unique = true)
    private String id = null;

    @DatabaseField
    private String name = null;

    @DatabaseField
    private String mobile = null;

    @DatabaseField
    private String tel = null;

    @DatabaseField
    private String other0 = null;

    @DatabaseField
    private String other1 = null;

    @DatabaseField
    private String other2 = null;

    @DatabaseField
    private String other3 = null;

    @DatabaseField
    private String userid = null;

    @DatabaseField
    private String addressbookid = null;

    @DatabaseField
    private String departmentid = null;

    @DatabaseField
    private String fatherid = null;

    @DatabaseField
    private int order = 0;

    @DatabaseField
    private int type = 0;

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

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getTel() {
        return tel;
    }

    public void setOther0(String other0) {
        this.other0 = other0;
    }

    public String getOther0() {
        return other0;
    }

    public void setOther1(String other1) {
        this.other1 = other1;
    }

    public String getOther1() {
        return other1;
    }

    public void setOther2(String other2) {
        this.other2 = other2;
    }

    public String getOther2() {
        return other2;
    }

    public void setOther3(String other3) {
        this.other3 = other3;
    }

    public String getOther3() {
        return other3;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUserid() {
        return userid;
    }

    public void setAddressbookid(String addressbookid) {
        this.addressbookid = addressbookid;
    }

    public String getAddressbookid() {
        return addressbookid;
    }

    public void setDepartmentid(String departmentid) {
        this.departmentid = departmentid;
    }

    public String getDepartmentid() {
        return departmentid;
    }

    public void setFatherid(String fatherid) {
        this.fatherid = fatherid;
    }

    public String getFatherid() {
        return fatherid;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getOrder() {
        return order;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
