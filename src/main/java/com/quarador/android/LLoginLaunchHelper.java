/*
 * Keeps a local cache of launch images for the current resource name. The cache is a database
 * table of image rows plus image files on external storage. init stores the Context and upgrades
 * the table schema; until it runs, load and getImage do nothing or return null. load runs a
 * background task that fetches the server's image list and brings the rows in line with it by
 * deleting, updating and inserting. Its finally block then calls processCachedImages, which
 * downloads missing files and records each file path. getImage reads only rows that already have a
 * file and uses selectBestImage to pick the one whose aspect ratio is closest to the screen's.
 */
package com.quarador.android;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.LoginLaunchTable;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Lazily created singleton; the Context set by init is its only instance state, and each method
 * that touches the database first checks it.
 */
public class LLoginLaunchHelper {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static LLoginLaunchHelper instance = null;
    /**
     * Stays null until init; load, getImage, upgradeTable and processCachedImages all skip their
     * work while it is null.
     */
    private Context context = null;

    /**
     * Synchronized, so two threads making the first call at the same moment still share one
     * instance.
     */
    public synchronized static LLoginLaunchHelper getInstance() {
        if (instance == null) {
            instance = new LLoginLaunchHelper();
        }
        return instance;
    }

    /**
     * Call this before load or getImage. Calling it again replaces the stored Context and runs the
     * schema upgrade again.
     */
    public void init(Context context) {
        this.context = context;

        upgradeTable();
    }

    /**
     * Synchronized so overlapping init calls cannot run the create-and-alter steps at the same
     * time. Exceptions are swallowed, so a failed upgrade leaves the table as it was without any
     * signal to the caller.
     */
    private synchronized void upgradeTable() {
        try {
            if (context != null) {
                // Asks LDBHelper to create the table, passing 2 as the version number.
                LDBHelper.createTable(context, LoginLaunchTable.class, 2);

                // The name and type arrays are parallel: the column at index i gets the SQL type
                // at the same index, so both must keep the same length and order.
                final String[] cols = {"type", "title", "begintime", "endtime"};
                final String[] colstype = {"INTEGER", "TEXT", "DATETIME", "DATETIME"};
                // The table version is set to 2 only when addColumn returns exactly 1; any other
                // result leaves the version alone.
                boolean res = 1 == LDBHelper.addColumn(context, LoginLaunchTable.class, 1, cols, colstype);
                if (res) {
                    LDBHelper.setTableVision(context, LoginLaunchTable.class, 2);
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * Compares canonical paths, so ".." segments and links are resolved before the prefix test.
     * The separator is appended to the base so that a folder such as /x/launch2 cannot pass as
     * inside /x/launch. A null dir, which getExternalFilesDir returns when storage is unavailable,
     * counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        if (dir == null) {
            return false;
        }
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Works only on rows that have a URL but no local path. A file already in the launch folder is
     * reused if its MD5 matches the row's vercode, or if the row has no vercode. Otherwise the
     * image is downloaded to a temp folder, checked, and moved into the launch folder. One
     * exception ends the loop for all remaining rows.
     */
    private void downloadImages(List<LoginLaunchTable> images) {
        try {
            if (images != null) {
                for (int j = 0; j < images.size(); j++) {
                    // Rows that already have an imagepath are skipped. This is why later passes
                    // over the same rows do no repeat work once the database has been updated.
                    if (!TextUtils.isEmpty(images.get(j).getImageurl()) && TextUtils.isEmpty(images.get(j).getImagepath())) {
                        boolean download = false;
                        // Resolved on each iteration; a null result makes isInsideDir return
                        // false, so the row is skipped.
                        File launchDir = context.getExternalFilesDir("launch");
                        // The image name is built in load as md5code followed by the server file
                        // name. It must stay under the launch folder, which the next check
                        // enforces.
                        File file = new File(launchDir, images.get(j).getImagename());
                        if (!isInsideDir(launchDir, file)) {
                            continue;
                        }
                        // An existing file is only trusted after its MD5 is compared with vercode;
                        // a mismatch falls through to a new download.
                        if (file.exists() && file.isFile()) {
                            if (TextUtils.isEmpty(images.get(j).getVercode()) || images.get(j).getVercode().equals(LEncryptHelper.getInstance().MD5Code(file))) {
                                images.get(j).setImagepath(file.getAbsolutePath());

                                LDBHelper.update(context, LoginLaunchTable.class, images.get(j));
                            } else {
                                download = true;
                            }
                        } else {
                            download = true;
                        }

                        if (download) {
                            // Download into the temp folder first, then move into the launch folder once verified
                            File tempDir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + FrameworkManager.getInstance().getAppdir() + File.separator + "temp" + File.separator);
                            File dest = new File(tempDir, images.get(j).getImagename());
                            // Same containment check as for the launch folder, applied to the temp
                            // target.
                            if (!isInsideDir(tempDir, dest)) {
                                continue;
                            }
                            // download reports success as a boolean. On failure the row keeps an
                            // empty path and is tried again on the next pass.
                            if (FrameworkManager.getInstance().getClient().download(images.get(j).getImageurl(), dest)) {
                                // The file is verified while still in temp. If the checksum does
                                // not match, the file is not moved and the row stays without a
                                // path.
                                if(TextUtils.isEmpty(images.get(j).getVercode()) || images.get(j).getVercode().equals(LEncryptHelper.getInstance().MD5Code(dest))) {
                                    // The move targets the launch folder by its absolute path. The
                                    // row is changed only if the move reports success.
                                    boolean res = FrameworkManager.getInstance().moveFile(dest.getAbsolutePath(), context.getExternalFilesDir("launch").getAbsolutePath());
                                    if (res) {
                                        // The stored path joins the launch folder and the image
                                        // name, which is the same name the file had in temp.
                                        images.get(j).setImagepath(context.getExternalFilesDir("launch").getAbsolutePath() + File.separator + images.get(j).getImagename());

                                        LDBHelper.update(context, LoginLaunchTable.class, images.get(j));
                                        if (FrameworkManager.getInstance().getDebug()) {
                                            LogHelper.getInstance().i(this.getClass(), "loginlaunch download " + images.get(j).getImagename() + " ok");
                                        }
                                    }
                                }
                            } else {
                                if (FrameworkManager.getInstance().getDebug()) {
                                    LogHelper.getInstance().e(this.getClass(), "loginlaunch download " + images.get(j).getImagename() + " error");
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        } finally {

        }
    }

    /**
     * Makes three download passes for the current resource name. The first covers rows whose time
     * window includes now, newest begin time first. The second covers rows with no begin or end
     * time, newest first. The third covers every row, which also reaches future or expired
     * windows. Images that could be shown now are therefore fetched before the rest.
     */
    private void processCachedImages() {
        try {
            if (context != null) {
                QueryBuilder builder = LDBHelper.getQueryBuilder(context, LoginLaunchTable.class);
                if (builder != null) {
                    final Date dt = new Date();
                    // begintime <= now <= endtime. Under SQL comparison rules a NULL time never
                    // matches, so undated rows are left to the second pass.
                    builder.where().eq("resname", FrameworkManager.getInstance().getResourceName()).and().le("begintime", dt).and().ge("endtime", dt);
                    builder.orderBy("begintime", false);
                    List<LoginLaunchTable> images = LDBHelper.query(context, LoginLaunchTable.class, builder.prepare());
                    if (images != null) {
                        downloadImages(images);
                    }

                    // Clears the previous where clause and ordering so that the next query does
                    // not pile its conditions on top of the old ones.
                    builder.reset();

                    builder.where().eq("resname", FrameworkManager.getInstance().getResourceName()).and().isNull("begintime").and().isNull("endtime");
                    builder.orderBy("creattime", false);
                    images = LDBHelper.query(context, LoginLaunchTable.class, builder.prepare());
                    if (images != null) {
                        downloadImages(images);
                    }

                    builder.reset();

                    // No ordering here. Rows finished by the first two passes are read back with a
                    // path and skipped by downloadImages.
                    builder.where().eq("resname", FrameworkManager.getInstance().getResourceName());
                    images = LDBHelper.query(context, LoginLaunchTable.class, builder.prepare());
                    if (images != null) {
                        downloadImages(images);
                    }
                }
            }
        } catch (Exception ex) {

        } finally {

        }
    }

    // Picks the image whose aspect ratio is closest to the screen's
    private LoginLaunchTable selectBestImage(List<LoginLaunchTable> images) {
        // Ratio is height over width in float arithmetic, so a zero width gives Infinity instead
        // of throwing. For example, a 1080x1920 window gives 1.778.
        final float screen = FrameworkManager.getInstance().getWinheight() * 1.0f / FrameworkManager.getInstance().getWinwidth();
        try {
            if (images != null && images.size() > 0) {
                if (FrameworkManager.getInstance().getDebug()) {
                    for (int i = 0; i < images.size(); i++) {
                        LogHelper.getInstance().i(this.getClass(), "loginlaunch images[" + i + "] " + images.get(i).getImagename() + " width=" + images.get(i).getImagewidth() + " height=" + images.get(i).getImageheight());
                    }
                }

                // index and min start from the first image in the loop, so they are not treated as
                // real values before then.
                int index = 0;
                float min = 0;
                float offset = 0;
                for (int i = 0; i < images.size(); i++) {
                    // Distance between ratios. With a 1.778 screen, a 720x1280 image scores 0 and
                    // a 1080x2340 image scores about 0.389, so the first one wins.
                    offset = Math.abs(screen - (images.get(i).getImageheight() * 1.0f / images.get(i).getImagewidth()));
                    if (i == 0) {
                        index = i;
                        min = offset;
                    } else {
                        // Strict comparison, so on a tie the earlier image wins and the query's
                        // ordering breaks ties.
                        if (min > offset) {
                            min = offset;
                            index = i;
                        }
                    }
                }
                return images.get(index);
            }
        } catch (Exception ex) {

        } finally {

        }
        // Reached when the list is null or empty, or when reading a row throws.
        return null;
    }

    /**
     * Returns the file path of the best-matching downloaded image, or null. Images whose time
     * window includes now take priority. Undated images are looked at only when no active one has
     * a file.
     */
    public String getImage() {
        try {
            if (context != null) {
                QueryBuilder builder = LDBHelper.getQueryBuilder(context, LoginLaunchTable.class);
                if (builder != null) {
                    final Date dt = new Date();
                    // isNotNull("imagepath") limits the choice to images that downloadImages has
                    // already stored on disk.
                    builder.where().eq("resname", FrameworkManager.getInstance().getResourceName()).and().isNotNull("imagepath").and().le("begintime", dt).and().ge("endtime", dt);
                    builder.orderBy("begintime", false);
                    LoginLaunchTable image = selectBestImage(LDBHelper.query(context, LoginLaunchTable.class, builder.prepare()));
                    if (image != null) {
                        if (FrameworkManager.getInstance().getDebug()) {
                            LogHelper.getInstance().i(this.getClass(), "loginlaunch current " + image.getImagename() + " width=" + image.getImagewidth() + " height=" + image.getImageheight());
                            // The logged height adds the status bar, the same height that load
                            // sends to the server.
                            LogHelper.getInstance().i(this.getClass(), "screen width=" + FrameworkManager.getInstance().getWinwidth() + " height=" + (FrameworkManager.getInstance().getWinheight() + FrameworkManager.getInstance().getStatusBarHeight()));
                        }
                        return image.getImagepath();
                    } else {
                        // Runs only when no active dated image is ready; reset drops the first
                        // query's conditions before the fallback query is built.
                        builder.reset();

                        builder.where().eq("resname", FrameworkManager.getInstance().getResourceName()).and().isNotNull("imagepath").and().isNull("begintime").and().isNull("endtime");
                        // Among undated images, creattime ordering puts the newest first, so it
                        // wins ties in selectBestImage.
                        builder.orderBy("creattime", false);
                        image = selectBestImage(LDBHelper.query(context, LoginLaunchTable.class, builder.prepare()));
                        if (image != null) {
                            if (FrameworkManager.getInstance().getDebug()) {
                                LogHelper.getInstance().i(this.getClass(), "loginlaunch current " + image.getImagename() + " width=" + image.getImagewidth() + " height=" + image.getImageheight());
                                LogHelper.getInstance().i(this.getClass(), "screen width=" + FrameworkManager.getInstance().getWinwidth() + " height=" + (FrameworkManager.getInstance().getWinheight() + FrameworkManager.getInstance().getStatusBarHeight()));
                            }
                            return image.getImagepath();
                        }
                    }
                }
            }
        } catch (Exception ex) {

        } finally {

        }
        // Also reached when there is no Context, no query builder, or an exception was swallowed.
        return null;
    }

    /**
     * Sends the sync work to FrameworkManager.doTask and returns at once. The task asks the server
     * for images, first by app name and screen size, then by name only. It then reconciles the
     * local rows and always finishes with processCachedImages.
     */
    public void load() {
        if (context != null) {
            final Runnable task = new Runnable() {

                @Override
                public void run() {
                    EntityBean[] images = null;
                    QueryBuilder builder = null;
                    List<LoginLaunchTable> local = null;

                    try {
                        EntityBean bean = new EntityBean();
                        bean.put("appname", FrameworkManager.getInstance().getResourceName());
                        // The height sent to the server includes the status bar, so images are
                        // matched to the full screen height.
                        bean.put("width", FrameworkManager.getInstance().getWinwidth());
                        bean.put("height", FrameworkManager.getInstance().getWinheight() + FrameworkManager.getInstance().getStatusBarHeight());

                        // The filtered search is tried first; a null reply moves on to the search
                        // by resource name alone.
                        images = FrameworkManager.getInstance().getClient().call("studiov2_app_searchFilterStartImages", EntityBean[].class, new EntityBean[]{bean});
                        if (images == null) {
                            images = FrameworkManager.getInstance().getClient().call("studiov2_app_searchAllStartImages", EntityBean[].class, new String[]{FrameworkManager.getInstance().getResourceName()});
                        }
                        // A non-null list is treated as the full truth for this resource name:
                        // rows it does not name are removed, and the rest are updated or inserted.
                        if (images != null) {
                            builder = LDBHelper.getQueryBuilder(context, LoginLaunchTable.class);
                            if (builder != null) {
                                builder.where().eq("resname", FrameworkManager.getInstance().getResourceName());

                                local = LDBHelper.query(context, LoginLaunchTable.class, builder.prepare());
                            }

                            // Remove local entries that the server no longer lists
                            if (local != null && local.size() > 0) {
                                // A row is deleted unless some server entry produces the same
                                // md5code plus name key. Rows with an empty image name never match
                                // and are always deleted.
                                boolean del = true;
                                for (int i = 0; i < local.size(); i++) {
                                    del = true;
                                    if (!TextUtils.isEmpty(local.get(i).getImagename())) {
                                        for (int j = 0; j < images.length; j++) {
                                            // String concatenation turns a null part into the text
                                            // "null", so this key is empty only when both parts
                                            // are empty strings.
                                            String imagename = images[j].getString("md5code") + images[j].getString("name");
                                            if (!TextUtils.isEmpty(imagename) && local.get(i).getImagename().equals(imagename)) {
                                                del = false;
                                                break;
                                            }
                                        }
                                    }

                                    if (del) {
                                        if (!TextUtils.isEmpty(local.get(i).getImagepath())) {
                                            File f = new File(local.get(i).getImagepath());
                                            // The file is removed before its row; the result of
                                            // the delete is ignored, and the row is deleted either
                                            // way.
                                            f.delete();
                                        }

                                        LDBHelper.delete(context, LoginLaunchTable.class, local.get(i));
                                    }
                                }
                            }

                            // For each server entry, a row with the same key is updated in place,
                            // and only fields that differ are marked changed. If no row matches, a
                            // new row is inserted.
                            for (int i = 0; i < images.length; i++) {
                                String imagename = images[i].getString("md5code") + images[i].getString("name");
                                if (!TextUtils.isEmpty(imagename)) {
                                    boolean bl = true;
                                    if (local != null) {
                                        for (int j = 0; j < local.size(); j++) {
                                            if (local.get(j).getImagename().equals(imagename)) {
                                                // Set when any field changes, so at most one
                                                // database update is written per matched row.
                                                boolean isupdate = false;

                                                // Three cases: a new begin time replaces a missing
                                                // or different one, and a null from the server
                                                // clears a stored one. The end time below follows
                                                // the same rules.
                                                Date tmp = images[i].getTime("begintime");
                                                if (tmp != null) {
                                                    if (local.get(j).getBegintime() != null) {
                                                        if (tmp.compareTo(local.get(j).getBegintime()) != 0) {
                                                            local.get(j).setBegintime(tmp);
                                                            isupdate = true;
                                                        }
                                                    } else {
                                                        local.get(j).setBegintime(tmp);
                                                        isupdate = true;
                                                    }
                                                } else {
                                                    if (local.get(j).getBegintime() != null) {
                                                        local.get(j).setBegintime(null);
                                                        isupdate = true;
                                                    }
                                                }

                                                tmp = images[i].getTime("endtime");
                                                if (tmp != null) {
                                                    if (local.get(j).getEndtime() != null) {
                                                        if (tmp.compareTo(local.get(j).getEndtime()) != 0) {
                                                            local.get(j).setEndtime(tmp);
                                                            isupdate = true;
                                                        }
                                                    } else {
                                                        local.get(j).setEndtime(tmp);
                                                        isupdate = true;
                                                    }
                                                } else {
                                                    if (local.get(j).getEndtime() != null) {
                                                        local.get(j).setEndtime(null);
                                                        isupdate = true;
                                                    }
                                                }

                                                // An empty server title never overwrites the stored
                                                // one; only a non-empty, different title is copied.
                                                if (!TextUtils.isEmpty(images[i].getString("title")) && !images[i].getString("title").equals(local.get(j).getTitle())) {
                                                    local.get(j).setTitle(images[i].getString("title"));
                                                    isupdate = true;
                                                }

                                                // Changes to the image itself invalidate the cached file
                                                boolean delimg = false;
                                                // Changes to checksum, size or URL mean the cached
                                                // file no longer matches, so delimg is set as well
                                                // as isupdate.
                                                if (!TextUtils.isEmpty(images[i].getString("md5code")) && !images[i].getString("md5code").equals(local.get(j).getVercode())) {
                                                    local.get(j).setVercode(images[i].getString("md5code"));
                                                    delimg = true;
                                                    isupdate = true;
                                                }

                                                // A missing width or height on the server side reads
                                                // as 0, so a stored nonzero size counts as a change.
                                                if (local.get(j).getImagewidth() != images[i].getInt("width", 0)) {
                                                    local.get(j).setImagewidth(images[i].getInt("width", 0));
                                                    delimg = true;
                                                    isupdate = true;
                                                }

                                                if (local.get(j).getImageheight() != images[i].getInt("height", 0)) {
                                                    local.get(j).setImageheight(images[i].getInt("height", 0));
                                                    delimg = true;
                                                    isupdate = true;
                                                }

                                                // The stored URL is the server base URL joined with
                                                // the entry's relative url, and it is compared in
                                                // that joined form.
                                                if (TextUtils.isEmpty(local.get(j).getImageurl()) || !local.get(j).getImageurl().equals(FrameworkManager.getInstance().getServerUrl() + images[i].getString("url"))) {
                                                    local.get(j).setImageurl(FrameworkManager.getInstance().getServerUrl() + images[i].getString("url"));
                                                    delimg = true;
                                                    isupdate = true;
                                                }

                                                // Deletes the old file and clears imagepath so that
                                                // downloadImages sees the row as not downloaded and
                                                // fetches it again.
                                                if (delimg) {
                                                    if (!TextUtils.isEmpty(local.get(j).getImagepath())) {
                                                        File f = new File(local.get(j).getImagepath());
                                                        if (f.exists() && f.isFile()) {
                                                            f.delete();
                                                        }
                                                    }
                                                    local.get(j).setImagepath(null);
                                                }

                                                if (isupdate) {
                                                    LDBHelper.update(context, LoginLaunchTable.class, local.get(j));
                                                }

                                                // Marks the entry as matched; break stops at the
                                                // first row with the same name.
                                                bl = false;
                                                break;
                                            }
                                        }
                                    }

                                    // New rows have no imagepath, so the processCachedImages call
                                    // in finally downloads them.
                                    if (bl) {
                                        LoginLaunchTable image = new LoginLaunchTable();
                                        // The id is a random UUID with its hyphens removed, which
                                        // leaves 32 hex characters.
                                        image.setId(UUID.randomUUID().toString().replaceAll("-", ""));
                                        image.setResname(FrameworkManager.getInstance().getResourceName());
                                        image.setTitle(images[i].getString("title"));
                                        image.setImagename(images[i].getString("md5code") + images[i].getString("name"));
                                        image.setImagewidth(images[i].getInt("width"));
                                        image.setImageheight(images[i].getInt("height"));
                                        image.setImageurl(FrameworkManager.getInstance().getServerUrl() + images[i].getString("url"));
                                        image.setBegintime(images[i].getTime("begintime"));
                                        image.setEndtime(images[i].getTime("endtime"));
                                        image.setVercode(images[i].getString("md5code"));
                                        // creattime orders undated images, newest first, in
                                        // getImage and processCachedImages.
                                        image.setCreattime(new Date());
                                        LDBHelper.create(context, LoginLaunchTable.class, image);
                                    }
                                }
                            }
                        } else {
                            // Both calls returned null. Local data is wiped only when LErrorHelper
                            // reports code 1; any other code keeps the cache.
                            if (1 == LErrorHelper.getInstance().getCode()) {
                                builder = LDBHelper.getQueryBuilder(context, LoginLaunchTable.class);
                                if (builder != null) {
                                    builder.where().eq("resname", FrameworkManager.getInstance().getResourceName());

                                    local = LDBHelper.query(context, LoginLaunchTable.class, builder.prepare());
                                }

                                // Files are deleted one row at a time, and then the rows are
                                // removed in one call.
                                if (local != null && local.size() > 0) {
                                    for (int i = 0; i < local.size(); i++) {
                                        if (!TextUtils.isEmpty(local.get(i).getImagepath())) {
                                            final File f = new File(local.get(i).getImagepath());
                                            if (f.exists() && f.isFile()) {
                                                f.delete();
                                            }
                                        }
                                    }

                                    // deleteAll is passed only the table class, with no resname
                                    // condition.
                                    LDBHelper.deleteAll(context, LoginLaunchTable.class);
                                }
                            }
                        }
                    } catch (Exception ex) {

                    } finally {
                        // Runs whether the sync succeeded, failed, or threw, so rows already
                        // stored still get their files downloaded when the server is unreachable.
                        processCachedImages();
                    }
                }
            };
            // The Runnable is handed to doTask, and load returns without waiting for it.
            FrameworkManager.getInstance().doTask(task);
        }
    }
}
