package com.quarador.android.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A cached code type.
 */
@DatabaseTable(tableName = "LCodeType")
public class LCodeType {

    @DatabaseField(id = true, unique = true)
    private String id = null;

    @DatabaseField
    private String name = null;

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
}
