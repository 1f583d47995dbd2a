package com.quarador.android.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A server address chosen on the login screen; the newest one is used.
 */
@DatabaseTable(tableName = "LoginSettingInfo")
public class LoginSettingInfo {

    @DatabaseField(id = true, unique = true)
    private String id = null;

    @DatabaseField
    private String serverUrl = null;

    @DatabaseField
    private Date creattime = null;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setCreattime(Date creattime) {
        this.creattime = creattime;
    }

    public Date getCreattime() {
        return creattime;
    }
}
