package com.quarador.android.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * Cached input (type 1) or image (type 2) files of a form; caches is a comma list of file paths.
 */
@DatabaseTable(tableName = "MarkCache")
public class MarkCache {

    @DatabaseField(id = true, unique = true)
    private String id = null;

    @DatabaseField
    private int type = 0;

    @DatabaseField
    private String caches = null;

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

    public void setCaches(String caches) {
        this.caches = caches;
    }

    public String getCaches() {
        return caches;
    }

    public void setCreattime(Date creattime) {
        this.creattime = creattime;
    }

    public Date getCreattime() {
        return creattime;
    }
}
