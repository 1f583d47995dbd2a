package com.quarador.android.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The version of each table the framework created, keyed by the table class name.
 */
@DatabaseTable(tableName = "sysUserTableInfo")
public class sysUserTableInfo {

    @DatabaseField(generatedId = true)
    private int id = 0;

    @DatabaseField
    private String tableName = null;

    @DatabaseField
    private int tableVersion = 0;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableVersion(int tableVersion) {
        this.tableVersion = tableVersion;
    }

    public int getTableVersion() {
        return tableVersion;
    }
}
