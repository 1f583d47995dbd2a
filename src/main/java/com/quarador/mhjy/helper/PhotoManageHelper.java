/*
 * Keeps a local set of gallery images in step with a server list and serves them back as
 * screen-sized bitmaps. loadPhotoData fetches the list on a background thread and hands it to
 * initPhotos. initPhotos removes rows and files no longer listed, inserts or updates one row per
 * listed id, and starts a download thread for each image whose file is new, renamed, moved or
 * missing. Each download thread records the name, URL and local path in the row only when it
 * succeeds. getPhotos and getPhoto read rows sorted by their order column; getPhoto steps through
 * them one per call and keeps its position in shared preferences.
 */
package com.quarador.mhjy.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.quarador.LEAP.Base.IO.JSONSerializer;
import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.LEAP.Base.Objects.EntityBeanSet;
import com.quarador.LEAP.Base.Objects.UploadURI;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.database.LDBHelper;
import com.quarador.mhjy.dbTable.photoManageTable;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 主界面上的Gallery滚动图片显示的管理类
 */
public class PhotoManageHelper {
    /**
     * Static, so every instance shares it; each constructor call reopens the same private
     * preferences file, which holds the photoIndex and photoPath entries written by getPhoto.
     */
    private static SharedPreferences sPreferences = null;
    private static String sSharedName = "photoPreferences";
    /**
     * getPhotos and getPhoto cast this to Activity to reach the window manager. When it is null,
     * the sync and both readers return without doing anything.
     */
    private Context mContext = null;
    //当前显示的图片索引,如果后台修改了图片显示的顺序，需要将当前图片的索引null赋值为0
    private int mCurPhotoIndex = 0;
    //默认从LEAP平台获取图片的服务名
    private String mServiceName = "lbcp_getAppImage";
    //默认从LEAP平台获取图片的参数值
    private String mType = "0";

    public PhotoManageHelper(Context context) {
        this.mContext = context;
        sPreferences = mContext.getSharedPreferences(sSharedName, Context.MODE_PRIVATE);
    }

    /**
     * 设置从LEAP平台获取图片的服务名
     **/
    public void setServiseName(String servicename) {
        this.mServiceName = servicename;
    }

    /**
     * 设置从LEAP平台获取图片的参数值
     **/
    public void setType(String type) {
        this.mType = type;
    }

    /**
     * mServiceName and mType are read only when the new thread runs, so set them before calling
     * this. A null or empty result leaves the stored rows and files untouched.
     */
    public void loadPhotoData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                EntityBeanSet setbean = Global.getInstance().call(mServiceName, EntityBeanSet.class, mType);
                if (setbean != null && setbean.getSize() > 0) {
                    initPhotos(setbean);
                }
            }
        }).start();
    }

    /**
     * Syncs the table with setbean in two passes. Any exception stops the remaining beans and is
     * only printed, while downloads already started keep running.
     */
    private void initPhotos(EntityBeanSet setbean) {
        try {
            if (mContext == null) {
                return;
            }
            if (setbean != null && setbean.getSize() > 0) {
                // The table is dropped only when LDBHelper reports version 1 for it; createTable
                // is then asked for version 2.
                int version = 1;
                if (version == LDBHelper.getTableVision(mContext, photoManageTable.class)) {
                    LDBHelper.dropTable(mContext, photoManageTable.class, false); //如果存在就删除表
                }
                LDBHelper.createTable(mContext, photoManageTable.class, 2);
                // First pass: a stored row survives only if some non-null bean's id equals its
                // uniquename. Otherwise its downloaded file is deleted and the row is removed.
                List<photoManageTable> list = LDBHelper.queryForAll(mContext, photoManageTable.class);
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        boolean flag = false;
                        for (int k = 0; k < setbean.getSize(); k++) {
                            EntityBean bean = setbean.get(k);
                            if (bean == null) {
                                continue;
                            }
                            if (list.get(i).getUniquename().equals(bean.getString("id", ""))) {
                                flag = true;
                                break;
                            }
                        }
                        if (!flag) {
                            if (list.get(i) != null) {
                                deleteFileFromSD(list.get(i).getImageDownPath());
                            }
                            LDBHelper.delete(mContext, photoManageTable.class, list.get(i));
                        }
                    }
                }

                String uniqueName = null;
                int order = 0;
                String imageUrl = null;
                String imageName = null;
                for (int i = 0; i < setbean.getSize(); i++) {
                    // Size, URL and name are reset for every bean, so a bean without an upload
                    // descriptor does not inherit the previous bean's values. Such a bean gets
                    // size 0 and no download.
                    long imageSize = 0;
                    imageUrl = null;
                    imageName = null;
                    EntityBean bean = setbean.get(i);
                    if (bean == null) {
                        continue;
                    }
                    uniqueName = bean.getString("id", null);
                    order = bean.getInt("orderid", 0);
                    if (uniqueName == null || "".equals(uniqueName)) {
                        continue;
                    }
                    // uploadurl holds JSON for an UploadURI. A descriptor named "a b.jpg" with
                    // named path P gives server URL + "LEAP/Download/" + P + "/a+b.jpg", because
                    // URLEncoder turns spaces into '+'. The same encoded name becomes the local
                    // file name.
                    UploadURI mUploadURI = (UploadURI) JSONSerializer.getInstance().DeSerialize(bean.getString("uploadurl"), UploadURI.class);
                    if (mUploadURI != null) {
                        if (mUploadURI.getName() != null) {
                            imageUrl = Global.getInstance().getServerUrl() + "LEAP/Download/" + mUploadURI.getNameedPath() + "/" + URLEncoder.encode(mUploadURI.getName(), "UTF-8");
                            imageName = URLEncoder.encode(mUploadURI.getName(), "UTF-8");
                        }
                        imageSize = mUploadURI.getSize();
                    }

                    // Rows are looked up by the server id rather than by the primary key, which is
                    // generated locally; only the first match is used.
                    QueryBuilder<photoManageTable, String> queryBuilder = LDBHelper.getQueryBuilder(mContext, photoManageTable.class);
                    if (queryBuilder == null) {
                        continue;
                    }
                    queryBuilder.where().eq("uniquename", uniqueName);
                    List<photoManageTable> listdb = LDBHelper.query(mContext, photoManageTable.class, queryBuilder.prepare());
                    photoManageTable tableData = null;
                    if (listdb != null && listdb.size() > 0) {
                        tableData = listdb.get(0);
                    }
                    // New id: the row is inserted with only id, uniquename, size and order, so the
                    // download thread has a stored row to update. If imageUrl is null, no download
                    // starts and the row stays without a file.
                    if (tableData == null) {
                        tableData = new photoManageTable();
                        tableData.setId(UUID.randomUUID().toString().replace("-", ""));
                        tableData.setUniquename(uniqueName);
                        tableData.setImageSize(imageSize);
                        tableData.setOrder(order);
                        //在数据库中保存图片数据
                        LDBHelper.create(mContext, photoManageTable.class, tableData);
                        //在SD卡上保存图片文件数据
                        downImagePhoto(tableData, imageUrl, imageName);
                    } else {
                        // Existing id: size and order always follow the server. A download starts
                        // when the encoded name or URL differ from those recorded by the last
                        // successful download, or when that file is gone. Those fields stay null
                        // after a failed download, so the next sync retries it.
                        tableData.setImageSize(imageSize);
                        tableData.setOrder(order);
                        LDBHelper.update(mContext, photoManageTable.class, tableData);
                        if (imageName != null && imageUrl != null) {
                            if (!imageName.equals(tableData.getImageName())) {
                                //在SD卡上保存图片文件数据
                                downImagePhoto(tableData, imageUrl, imageName);
                            } else if (!imageUrl.equals(tableData.getImageurl())) {
                                downImagePhoto(tableData, imageUrl, imageName);
                            } else {
                                if (tableData.getImageDownPath() == null || !isExistsFromSD(tableData.getImageDownPath())) {
                                    downImagePhoto(tableData, imageUrl, imageName);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call starts its own thread. Files go to external storage under the app directory's
     * system/photoPath folder and are named by the encoded image name. Any failure is swallowed
     * and leaves the row as it was.
     */
    private void downImagePhoto(final photoManageTable tableData, final String imageUrl, final String imageName) {
        if (mContext == null) {
            return;
        }
        if (tableData != null && imageUrl != null && !"".equals(imageUrl)) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    File file = null;
                    try {
                        //保存文件到SD卡@/FrameworkManager().getAppdir()目录下
                        String path = Environment.getExternalStorageDirectory() + "/" + FrameworkManager.getInstance().getAppdir() + "/system/photoPath";
                        creatDir(path);
                        file = new File(path + "/" + imageName);
                        file.createNewFile();
                        // The empty target file is created first. The row's name, URL and path are
                        // set and saved only when download returns true.
                        boolean b = Global.getInstance().download(imageUrl, file, null);
                        if (b) {
                            tableData.setImageName(imageName);
                            tableData.setImageurl(imageUrl);
                            tableData.setImageDownPath(file.getPath());
                            LDBHelper.update(mContext, photoManageTable.class, tableData);
                        }
                    } catch (Exception e) {
                    }
                }
            }, "downImagePhoto").start();
        }
    }

    /**
     * 在SD卡上创建路径
     */
    private void creatDir(String path) {
        // mkdirs also creates any missing parent folders. A failure here is ignored, so the later
        // createNewFile is the step that fails.
        try {
            if (path != null && !"".equals(path)) {
                File file = new File(path);
                if (!file.exists())
                    file.mkdirs();
            }
        } catch (Exception e) {

        }
    }

    /**
     * 从SD卡中删除文件
     */
    private void deleteFileFromSD(String path) {
        // Only a regular file is removed. A directory, a missing file or a blank path is left
        // alone, and errors are ignored.
        try {
            if (path != null && !"".equals(path)) {
                File file = new File(path);
                if (file.exists()) {
                    if (file.isFile()) {
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 获取Gallery组件上的一组滚动图片
     */
    public List<Bitmap> getPhotos() {
        // Returns null when there is no context, no query builder or no rows. Otherwise the list
        // skips rows with no downloaded path and files that cannot be decoded. Each bitmap is
        // sampled down near the screen size, then stretched to exactly the screen width and
        // height, so the aspect ratio is not kept. An exception ends the loop, and the bitmaps
        // built so far are returned.
        List<Bitmap> photos = null;
        try {
            if (mContext == null) {
                return null;
            }
            QueryBuilder<photoManageTable, String> queryBuilder = LDBHelper.getQueryBuilder(mContext, photoManageTable.class);
            if (queryBuilder == null) {
                return photos;
            }
            queryBuilder.orderBy("order", true);
            List<photoManageTable> list = LDBHelper.query(mContext, photoManageTable.class, queryBuilder.prepare());
            if (list != null && list.size() > 0) {
                photos = new ArrayList<Bitmap>();
                for (int i = 0; i < list.size(); i++) {
                    photoManageTable tableData = list.get(i);
                    if (tableData == null) {
                        continue;
                    }
                    String path = tableData.getImageDownPath();
                    if (path == null || "".equals(path)) {
                        continue;
                    }
                    DisplayMetrics dm = new DisplayMetrics();
                    ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int containerWidth = dm.widthPixels;
                    int containerHeight = dm.heightPixels;
                    Bitmap thePic = getFitSampleBitmap(path, containerWidth, containerHeight);
                    if (thePic != null) {
                        Bitmap bitmap = Bitmap.createScaledBitmap(thePic, containerWidth, containerHeight, true);
                        if (bitmap != null) {
                            photos.add(bitmap);
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return photos;
    }

    /**
     * 获取Gallery组件上一张显示的图片
     */
    public Bitmap getPhoto() {
        Bitmap thePic = null;
        int containerWidth = 0;
        int containerHeight = 0;
        try {
            if (mContext == null) {
                return null;
            }
            if (sPreferences != null) {
                // The position is read from preferences rather than the field, so the rotation
                // carries over between instances.
                mCurPhotoIndex = sPreferences.getInt("photoIndex", 0);
            }
            QueryBuilder<photoManageTable, String> queryBuilder = LDBHelper.getQueryBuilder(mContext, photoManageTable.class);
            if (queryBuilder == null) {
                return thePic;
            }
            queryBuilder.orderBy("order", true);
            List<photoManageTable> list = LDBHelper.query(mContext, photoManageTable.class, queryBuilder.prepare());
            if (list != null && list.size() > 0) {
                photoManageTable tableData = null;
                // With three rows and a stored index of 0, successive calls return rows 0, 1 and 2
                // and store 1, 2 and 3. The fourth call finds 3 not below the size, resets to 0,
                // returns row 0 and stores 1. A single row is always returned without moving the
                // index.
                if (list.size() == 1) {
                    tableData = list.get(0);
                } else if (list.size() > mCurPhotoIndex) {
                    tableData = list.get(mCurPhotoIndex);
                    mCurPhotoIndex += 1;
                } else {
                    mCurPhotoIndex = 0;
                    tableData = list.get(mCurPhotoIndex);
                    mCurPhotoIndex += 1;
                }
                if (tableData == null) {
                    return thePic;
                }
                // The new index and the chosen row's path are saved before the file is checked, so
                // a row with no file still uses up its turn.
                if (sPreferences != null) {
                    sPreferences.edit().putInt("photoIndex", mCurPhotoIndex).commit();
                    sPreferences.edit().putString("photoPath", tableData.getImageDownPath()).commit();
                }
                String path = tableData.getImageDownPath();
                if (path == null || "".equals(path)) {
                    return thePic;
                }
                DisplayMetrics dm = new DisplayMetrics();
                ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
                containerWidth = dm.widthPixels;
                containerHeight = dm.heightPixels;
                thePic = getFitSampleBitmap(path, containerWidth, containerHeight);
            }
        } catch (Exception e) {
        }
        // Stretches the bitmap to exactly the screen size. If scaling throws, the sampled bitmap
        // is returned as it is.
        if (thePic != null) {
            try {
                thePic = Bitmap.createScaledBitmap(thePic, containerWidth,
                        containerHeight, true);
            } catch (Exception e) {
            }
        }
        return thePic;
    }

    /**
     * 文件是否存在在SD卡中
     *
     * @param path 磁盘路径
     * @return true --存在，false--不存在
     */
    private boolean isExistsFromSD(String path) {
        // A null path makes the File constructor throw, which is caught here, so null counts as
        // not existing.
        try {
            File f = new File(path);
            if (f.exists()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 将本地图片进行等比缩放。自适应你的View重量比别人大就以新的比例进行缩放，否则，不进行缩放。
     *
     * @param pathName        图片地址
     * @param containerWidth  你定义的容器的宽度
     * @param containerHeight 你定义容器的高度
     */
    public Bitmap getFitSampleBitmap(String pathName, int containerWidth,
                                     int containerHeight) {
        // Decodes twice. The first pass, with inJustDecodeBounds set, only fills outWidth and
        // outHeight, which are used to choose the sample size. The second pass decodes the pixels
        // at that reduced size. A missing file or any exception yields null.
        Bitmap bitmap = null;
        try {
            if (isExistsFromSD(pathName)) {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(pathName, options);
                options.inSampleSize = getFitInSampleSize(containerWidth, containerHeight, options);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(pathName, options);
            }
        } catch (Exception e) {

        }
        return bitmap;
    }

    /**
     * 用户计算等比例缩放的比因子
     */
    public static int getFitInSampleSize(int reqWidth, int reqHeight,
                                         BitmapFactory.Options options) {
        // Samples only when the image is larger than the request on some side, and uses the
        // smaller of the rounded width and height ratios. For a 4000x3000 image and a 1000x1000
        // request, the ratios are 4 and 3, giving 3. For 2000x1000 against 1080x1920, they are
        // round(1.85)=2 and round(0.52)=1, giving 1, so the image is decoded at full size.
        int inSampleSize = 1;
        if (options.outWidth > reqWidth || options.outHeight > reqHeight) {
            int widthRadio = Math.round(options.outWidth * 1.0f / reqWidth);
            int heightRadio = Math.round(options.outHeight * 1.0f / reqHeight);
            inSampleSize = Math.min(widthRadio, heightRadio);
        }
        return inSampleSize;
    }
}
