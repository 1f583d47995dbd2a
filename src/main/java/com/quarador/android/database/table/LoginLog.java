package com.quarador.android.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A login record.
 */
@DatabaseTable(tableName = "LoginLog")
public class LoginLog {

    @DatabaseField(id = true, unique = true)
    private String id = null;

    @DatabaseField
    private String userName = null;

    @DatabaseField
    private Date creattime = null;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setCreattime(Date creattime) {
        this.creattime = creattime;
    }

    public Date getCreattime() {
        return creattime;
    }
}
