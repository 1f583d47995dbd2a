package com.quarador.android.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Face login state of a user.
 */
@DatabaseTable(tableName = "LoginFace")
public class LoginFace {

    @DatabaseField(id = true, unique = true)
    private String id = null;

    @DatabaseField
    private String userName = null;

    @DatabaseField
    private int intother = 0;

    @DatabaseField
    private int type = 0;

    @DatabaseField
    private int status = 0;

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

    public void setIntother(int intother) {
        this.intother = intother;
    }

    public int getIntother() {
        return intother;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
