/*
 * Maps one gallery image to a row of an ORMLite table: a string primary key, the server record it
 * mirrors, its download URL, name and size, an optional byte-array column, the local file path, a
 * display order and three spare columns. PhotoManageHelper creates and updates these rows while
 * syncing from the server, and reads them sorted by the order column to build bitmaps. The class
 * itself only holds values through plain getters and setters.
 */
package com.quarador.mhjy.dbTable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "photoManageTable")
public class photoManageTable {

    /**
     * Primary key. PhotoManageHelper fills it with a random UUID with the dashes removed;
     * uniquename carries the server's id, which is what rows are matched on.
     */
    @DatabaseField(id = true, unique = true)
    private String id = null;
    // 唯一索引
    @DatabaseField
    private String uniquename = null;
    // 图片访问路径
    @DatabaseField
    private String imageurl = null;
    /**
     * Holds the URL-encoded file name. PhotoManageHelper sets it, together with imageurl and
     * imageDownPath, only after a download succeeds, so null here means no file has been fetched
     * yet.
     */
    @DatabaseField
    private String imagename = null;
    //图片大小
    @DatabaseField
    private long imagesize = 0;
    // 二进制图片
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    private byte[] imageByte = null;
    //图片下载到SD卡上的路径
    @DatabaseField
    private String imageDownPath = null;
    // 图片显示顺序
    @DatabaseField
    private int order = 0;
    // 备用字段
    @DatabaseField
    private String other = null;
    // 备用整型
    @DatabaseField
    private int intother = 0;
    // 备用浮点
    @DatabaseField
    private float floatother = 0;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setUniquename(String uniquename) {
        this.uniquename = uniquename;
    }

    public String getUniquename() {
        return uniquename;
    }


    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageName(String imagename) {
        this.imagename = imagename;
    }

    public String getImageName() {
        return imagename;
    }

    public void setImageSize(long imagesize) {
        this.imagesize = imagesize;
    }

    public long getImageSize() {
        return imagesize;
    }

    public void setImageDownPath(String imageDownPath) {
        this.imageDownPath = imageDownPath;
    }

    public String getImageDownPath() {
        return imageDownPath;
    }

    public void setImageByte(byte[] imageByte) {
        this.imageByte = imageByte;
    }

    public byte[] getImageByte() {
        return imageByte;
    }


    public void setOrder(int order) {
        this.order = order;
    }

    public int getOrder() {
        return order;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getOther() {
        return other;
    }

    public void setIntother(int intother) {
        this.intother = intother;
    }

    public int getIntother() {
        return intother;
    }

    public void setFloatother(float floatother) {
        this.floatother = floatother;
    }

    public float getFloatother() {
        return floatother;
    }
}
