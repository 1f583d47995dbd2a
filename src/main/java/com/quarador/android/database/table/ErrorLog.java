package com.quarador.android.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A log entry waiting for upload.
 */
@DatabaseTable(tableName = "ErrorLog")
public class ErrorLog {

    @DatabaseField(id = true, unique = true)
    private String id = null;

    @DatabaseField
    private int type = 0;

    @DatabaseField
    private int int0 = 0;

    @DatabaseField
    private String string0 = null;

    @DatabaseField
    private String string1 = null;

    @DatabaseField
    private String log = null;

    @DatabaseField
    private String owner = null;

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

    public void setInt0(int int0) {
        this.int0 = int0;
    }

    public int getInt0() {
        return int0;
    }

    public void setString0(String string0) {
        this.string0 = string0;
    }

    public String getString0() {
        return string0;
    }

    public void setString1(String string1) {
        this.string1 = string1;
    }

    public String getString1() {
        return string1;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public String getLog() {
        return log;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getOwner() {
        return owner;
    }

    public void setCreattime(Date creattime) {
        this.creattime = creattime;
    }

    public Date getCreattime() {
        return creattime;
    }
}
