package com.quarador.android.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Progress of a resumable file download.
 */
@DatabaseTable(tableName = "LDownloadFileProgressViewTable")
public class LDownloadFileProgressViewTable {

    @DatabaseField(id = true, unique = true)
    private String id = null;

    @DatabaseField
    private String url = null;

    @DatabaseField
    private String filepath = null;

    @DatabaseField
    private int progress = 0;

    @DatabaseField
    private String datetime = null;

    @DatabaseField
    private long lastmodify = 0;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setLastmodify(long lastmodify) {
        this.lastmodify = lastmodify;
    }

    public long getLastmodify() {
        return lastmodify;
    }
}
