/*
 * Keeps a local database list of start-up media files for the current resource name, syncs it with
 * a server list, and downloads missing or changed files to external storage. It opens a player
 * form only when at least one downloaded file is present on disk. The helper is a singleton, and
 * init must supply a Context first: hasData returns false and loadData and requestData do nothing
 * while the context is null. requestData runs its whole sync inside a task passed to
 * FrameworkManager.doTask. It works in three passes: drop local rows the server no longer lists,
 * insert or refresh rows from the server list, then fetch each file not yet marked as downloaded.
 * loadData reads the state that sync leaves behind, through hasData.
 */
package com.quarador.android;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.mediaTable;
import com.quarador.android.widget.LSimplePlayer;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 视频配置帮助类
 */
public class LMediaConfigHelper {

    /**
     * Created lazily by the synchronized getInstance and never replaced afterwards.
     */
    private static LMediaConfigHelper instance = null;

    /**
     * Set by init and used by every database call; each public method skips its work while this is
     * null.
     */
    private Context context = null;
    /**
     * Built on the first loadData and reused on later calls, so showForm always receives the same
     * view.
     */
    private LSimplePlayer simplePlayer = null;

    /**
     * 初始化
     */
    public void init(Context context) {
        // Stores the reference only; no query or download starts here.
        this.context = context;
    }

    /**
     * 是否启用播放器
     */
    public void setEnable(boolean enable) {
        // The new value is always written, so the flag can be set back to true.
        LConfigHelper.getInstance().setSimplePlayerEnable(enable);
    }

    /**
     * 是否开启媒体播放控制器
     */
    public boolean getEnable() {
        // The result is whatever hasData finds in the database and on disk; the flag written by
        // setEnable is not read here.
        return hasData();
    }

    /**
     * 是否存在播放数据
     */
    public boolean hasData() {
        try {
            if (this.context != null) {
                // A null builder skips the query, and the method returns false.
                QueryBuilder queryBuilder = LDBHelper.getQueryBuilder(context, mediaTable.class);
                if (queryBuilder != null) {
                    // Only rows for the current resource name with status 1 (downloaded) are
                    // loaded.
                    queryBuilder.where().eq("downloadstatus", 1).and().eq("resname", FrameworkManager.getInstance().getResourceName());
                    List<mediaTable> mediaTables = LDBHelper.query(context, mediaTable.class, queryBuilder.prepare());
                    if (mediaTables != null && mediaTables.size() > 0) {
                        for (int i = 0; i < mediaTables.size(); i++) {
                            // A row needs a non-empty path as well as status 1 before its file is
                            // checked.
                            if (!TextUtils.isEmpty(mediaTables.get(i).getPath()) && 1 == mediaTables.get(i).getDownloadstatus()) {
                                File mediaFile = new File(mediaTables.get(i).getPath());
                                // The first row whose path names an existing regular file gives
                                // true. For example, with two rows where the first file was
                                // deleted and the second exists, the loop skips the first and
                                // returns true on the second.
                                if (mediaFile.exists() && mediaFile.isFile())
                                    return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        // Reached with no context, no builder, no matching rows, no file on disk, or any exception
        // during the query, since exceptions are swallowed above.
        return false;
    }

    /**
     * 关闭
     */
    public void close() {
        // Closes the form at the same SimplePlayerForm level that loadData shows.
        FrameworkManager.getInstance().closeForm(FormLevel.SimplePlayerForm, true);
    }

    /**
     * 打开
     */
    public void loadData() {
        // Any exception from building the player or showing the form is swallowed, so a failed
        // open leaves no trace.
        try {
            // getEnable queries the database and checks the disk, so the form appears only when a
            // downloaded file actually exists.
            if (getEnable()) {
                if (this.context != null) {
                    // The player is built with whatever context is set at this first call.
                    if (this.simplePlayer == null)
                        this.simplePlayer = new LSimplePlayer(this.context);
                    FrameworkManager.getInstance().showForm(this.context, this.simplePlayer, FormLevel.SimplePlayerForm);
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * 加载数据
     */
    public void requestData() {
        // Returns at once; the sync below runs later through doTask, so callers cannot rely on new
        // rows being present when this returns.
        if (this.context != null) {
            FrameworkManager.getInstance().doTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The builder filters on resource name only, so it matches every download
                        // status; it is prepared again at each query, so later queries see earlier
                        // deletions and inserts.
                        QueryBuilder queryBuilder = LDBHelper.getQueryBuilder(context, mediaTable.class);
                        if (queryBuilder != null) {
                            queryBuilder.where().eq("resname", FrameworkManager.getInstance().getResourceName());
                            //获取服务器视频文件信息列表
                            EntityBean[] fileBeans = FrameworkManager.getInstance().getClient().call("studiov2_app_searchStartVideo", EntityBean[].class, new String[]{FrameworkManager.getInstance().getResourceName()});
                            // A null server result counts as a failed call, and the error code
                            // then decides whether the local cache is wiped.
                            if (fileBeans != null) {
                                // This snapshot of local rows serves both the removal pass and the
                                // lookup of existing rows in the insert pass.
                                List<mediaTable> mediaTables = LDBHelper.query(context, mediaTable.class, queryBuilder.prepare());

                                //先删除已经移走的文件
                                boolean findlout = true;
                                // First pass: each local row whose name matches no server entry
                                // has its file deleted and its row removed.
                                if (mediaTables != null && mediaTables.size() > 0) {
                                    for (int i = 0; i < mediaTables.size(); i++) {
                                        findlout = true;
                                        for (int j = 0; j < fileBeans.length; j++) {
                                            // Null server entries and entries without a name never
                                            // count as a match.
                                            if (fileBeans[j] != null && !TextUtils.isEmpty(fileBeans[j].getString("name"))
                                                    && mediaTables.get(i).getName().equals(fileBeans[j].getString("name"))) {
                                                findlout = false;
                                                break;
                                            }
                                        }
                                        if (findlout) {//找不到所对应的文件，则删除
                                            if (!TextUtils.isEmpty(mediaTables.get(i).getPath())) {
                                                try {
                                                    // A failed file delete is ignored; the row is
                                                    // removed anyway.
                                                    new File(mediaTables.get(i).getPath()).delete();
                                                } catch (Exception ex) {

                                                }
                                            }
                                            LDBHelper.delete(context, mediaTable.class, mediaTables.get(i));
                                        }
                                    }
                                }

                                //添加新的文件信息
                                mediaTable mediaTable = null;
                                // Second pass: each named server entry updates the local row with
                                // the same name or creates one, and the array index becomes its
                                // order. For example, server [a, b] with only b stored locally: a
                                // is created with order 0 and status 0, and b is updated with
                                // order 1.
                                for (int i = 0; i < fileBeans.length; i++) {
                                    mediaTable = null;
                                    if (fileBeans[i] != null && !TextUtils.isEmpty(fileBeans[i].getString("name"))) {
                                        if (mediaTables != null) {
                                            for (int j = 0; j < mediaTables.size(); j++) {
                                                if (mediaTables.get(j).getName().equals(fileBeans[i].getString("name"))) {
                                                    mediaTable = mediaTables.get(j);
                                                    break;
                                                }
                                            }
                                        }
                                        //没有找到现有的配置信息
                                        if (mediaTable == null) {
                                            // A new row gets a dashless UUID id and status 0, so
                                            // the download pass below fetches it.
                                            mediaTable = new mediaTable();
                                            mediaTable.setId(UUID.randomUUID().toString().replaceAll("-", ""));
                                            mediaTable.setResname(FrameworkManager.getInstance().getResourceName());
                                            mediaTable.setDownloadstatus(0);
                                            mediaTable.setCreattime(new Date(System.currentTimeMillis()));
                                        }
                                        if (mediaTable != null) {
                                            mediaTable.setName(fileBeans[i].getString("name"));
                                            mediaTable.setTitle(fileBeans[i].getString("title"));
                                            // The server checksum is stored as vercode and later
                                            // given to checkMD5. If the server checksum changes,
                                            // the stored file fails that check and is downloaded
                                            // again.
                                            mediaTable.setVercode(fileBeans[i].getString("md5code"));
                                            // The server gives a relative url, which is prefixed
                                            // with the server base URL.
                                            mediaTable.setUrl(FrameworkManager.getInstance().getServerUrl() + fileBeans[i].getString("url"));
                                            mediaTable.setOrder(i);
                                            // Existing rows keep their id, path, status and
                                            // creation time; only the server-supplied fields are
                                            // overwritten.
                                            LDBHelper.createOrUpdate(context, mediaTable.class, mediaTable);
                                        }
                                    }
                                }
                            } else {
                                // Only error code 1 clears the cache; on any other failure the
                                // stored rows and files stay, so earlier downloads can still play.
                                if (1 == LErrorHelper.getInstance().getCode()) {
                                    List<mediaTable> mediaTables = LDBHelper.query(context, mediaTable.class, queryBuilder.prepare());
                                    if (mediaTables != null && mediaTables.size() > 0) {
                                        //删除已经下载的历史内容文件
                                        if (mediaTables != null && mediaTables.size() > 0) {
                                            for (int i = 0; i < mediaTables.size(); i++) {
                                                if (!TextUtils.isEmpty(mediaTables.get(i).getPath())) {
                                                    File fdel = new File(mediaTables.get(i).getPath());
                                                    if (fdel != null && fdel.exists() && fdel.isFile()) {
                                                        fdel.delete();
                                                    }
                                                }
                                            }
                                        }
                                        // deleteAll empties the whole table, not just rows for the
                                        // current resource name.
                                        LDBHelper.deleteAll(context, mediaTable.class);
                                    }
                                }
                            }

                            //更新同步下载文件
                            List<mediaTable> mediaTables = LDBHelper.query(context, mediaTable.class, queryBuilder.prepare());
                            // Third pass over a fresh query: status falls to 0 when the path is
                            // empty, the file is missing or the checksum fails, and each status-0
                            // row with a url is then downloaded.
                            if (mediaTables != null) {
                                for (int j = 0; j < mediaTables.size(); j++) {
                                    //校验文件是否存在
                                    if (TextUtils.isEmpty(mediaTables.get(j).getPath())) {
                                        //修改状态
                                        mediaTables.get(j).setDownloadstatus(0);
                                    } else {
                                        // These status changes are in memory only; the database
                                        // row changes only after a successful download and rename.
                                        File filem = new File(mediaTables.get(j).getPath());
                                        if (!filem.exists() || !filem.isFile()) {//文件不存在，则修改状态
                                            mediaTables.get(j).setDownloadstatus(0);
                                        }
                                    }
                                    //校验MD5
                                    if (1 == mediaTables.get(j).getDownloadstatus()) {
                                        // The checksum is checked only for rows still at status 1,
                                        // so a missing file is never hashed.
                                        if (!FrameworkManager.getInstance().checkMD5(mediaTables.get(j).getVercode(), mediaTables.get(j).getPath())) {
                                            //修改状态
                                            mediaTables.get(j).setDownloadstatus(0);
                                        }
                                    }

                                    //文件下载
                                    if (0 == mediaTables.get(j).getDownloadstatus() && !TextUtils.isEmpty(mediaTables.get(j).getUrl())) {
                                        // Target folder is the external storage root followed by
                                        // the app dir, then system/player, with a trailing
                                        // separator.
                                        String tempFolder = Environment.getExternalStorageDirectory().getPath() + File.separator + FrameworkManager.getInstance().getAppdir() + File.separator + "system" + File.separator + "player" + File.separator;
                                        // The download goes to a "-download" temp name, so the
                                        // final name and the stored path appear only after a
                                        // complete download.
                                        File tempFile = new File(tempFolder, mediaTables.get(j).getName() + "-download");
                                        File folderFile = new File(tempFolder);
                                        // Both the temp file and the final file must resolve
                                        // inside the folder, otherwise the row is skipped. For
                                        // example, a name such as "../x" resolves outside the
                                        // player folder, so that row is not downloaded.
                                        if (!isInsideFolder(folderFile, tempFile) || !isInsideFolder(folderFile, new File(tempFolder, mediaTables.get(j).getName()))) {
                                            continue;
                                        }
                                        // Creates the folder chain if needed; the result of mkdirs
                                        // is not checked.
                                        tempFile.getParentFile().mkdirs();
                                        boolean result = FrameworkManager.getInstance().getClient().download(mediaTables.get(j).getUrl(), tempFile, null, null, null);
                                        if (result) {
                                            // If the rename fails, the row keeps status 0 in the
                                            // database, so the next requestData tries it again.
                                            if (tempFile.renameTo(new File(tempFolder, mediaTables.get(j).getName()))) {
                                                mediaTables.get(j).setPath(tempFolder + mediaTables.get(j).getName());
                                                mediaTables.get(j).setDownloadstatus(1);
                                                // This is the only place a status-1 row with a path
                                                // is written, and it happens after the file is in
                                                // place under its final name.
                                                LDBHelper.update(context, mediaTable.class, mediaTables.get(j));
                                            }
                                        } else {
                                            // A failed download removes any partial temp file.
                                            if (tempFile != null && tempFile.exists() && tempFile.isFile()) tempFile.delete();
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                        // Any exception ends the whole sync; rows not yet reached wait for the
                        // next requestData.
                        LogHelper.getInstance().e(getClass(), "file download error: " + Log.getStackTraceString(ex));
                    }
                }
            });
        }
    }

    private static boolean isInsideFolder(File folder, File file) {
        try {
            // The trailing separator stops sibling folders that share the prefix from passing. For
            // example, ".../player2/x" does not start with ".../player/".
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException ex) {
            // A path that cannot be made canonical counts as outside, which makes requestData skip
            // the row.
            return false;
        }
    }

    /**
     * Synchronized, so two threads calling this for the first time still get the same instance.
     */
    public synchronized static LMediaConfigHelper getInstance() {
        if (instance == null) {
            instance = new LMediaConfigHelper();
        }
        return instance;
    }
}
