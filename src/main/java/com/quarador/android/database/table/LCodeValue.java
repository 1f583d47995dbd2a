package com.quarador.android.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A cached code value of a code type.
 */
@DatabaseTable(tableName = "LCodeValue")
public class LCodeValue {

    @DatabaseField(id = true, unique = true)
    private String id = null;

    @DatabaseField
    private String codeTypeId = null;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setCodeTypeId(String codeTypeId) {
        this.codeTypeId = codeTypeId;
    }

    public String getCodeTypeId() {
        return codeTypeId;
    }
}
