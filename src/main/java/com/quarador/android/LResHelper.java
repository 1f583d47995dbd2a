/*
 * Moves three database tables (module records, login-launch images and media entries) to and from
 * CSV files, plus zip archives of the files each row points at, all kept in a temp folder on
 * external storage. export() runs the three exporters in turn through FrameworkManager.doTask,
 * writing modules.csv/modules.zip, loginLaunch.csv/loginLaunch.zip and medias.csv/medias.zip.
 * load() runs only when the module table is empty. It copies the "modules" asset folder into the
 * same temp folder, parses each CSV back into rows with LDBHelper.create and unzips each archive
 * into its target directory, then posts a message so handleMessage can pass the module result to
 * the registered IResListener. init(Context) must come before either call, since every step checks
 * the shared context.
 */
package com.quarador.android;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.LoginLaunchTable;
import com.quarador.android.database.table.mediaTable;
import com.quarador.android.database.table.moduleTable;
import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.csv.CSVRecord;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Lazily created singleton that is also the callback of its own Handler, so the result of load()
 * reaches the listener through the message queue rather than from the task that produced it.
 */
public class LResHelper implements Handler.Callback {
    /**
     * Built once when the instance is constructed, so the app directory from FrameworkManager must
     * already be set at that moment; later changes to it are not seen. Exporters write here and
     * importers read from here, which is how one export can be loaded back.
     */
    private final String tempDir = Environment.getExternalStorageDirectory()
            + File.separator
            + FrameworkManager.getInstance().getAppdir()
            + File.separator
            + "temp"
            + File.separator;
    /**
     * Column order matters twice: exportModules prints values in exactly this order, and
     * importModules maps each CSV column to these names by position because the file's own header
     * row is skipped. Adding or moving a name means changing both the printRecord call and the
     * matching record.get calls.
     */
    private final String[] moduleColumns = {
            "id"
            , "type"
            , "resgroupname"
            , "name"
            , "showname"
            , "filepath"
            , "url"
            , "vercode"
            , "redownloadtype"
            , "versionnumber"
            , "datatime"
            , "creattime"
            , "other"
            , "intother"
            , "floatother"
    };
    /**
     * Same positional contract as moduleColumns, shared by exportLoginLaunch and
     * importLoginLaunch.
     */
    private final String[] loginLaunchColumns = {
            "id"
            , "type"
            , "title"
            , "resname"
            , "imagename"
            , "imageurl"
            , "imagepath"
            , "vercode"
            , "versionnumber"
            , "currentindex"
            , "imagewidth"
            , "imageheight"
            , "order"
            , "begintime"
            , "endtime"
            , "creattime"
    };
    /**
     * Same positional contract, shared by exportMedias and importMedias; s0 to s2 and i0 to i2 are
     * copied as they are, with no meaning attached here.
     */
    private final String[] mediaColumns = {
            "id"
            , "resname"
            , "name"
            , "title"
            , "owner"
            , "url"
            , "path"
            , "vercode"
            , "downloadstatus"
            , "order"
            , "creattime"
            , "s0"
            , "s1"
            , "s2"
            , "i0"
            , "i1"
            , "i2"
    };
    /**
     * Set only by init; while it is null, every export and import returns false and checkFirstLoad
     * returns the current flag unchanged.
     */
    private Context context;
    private Handler handler;
    /**
     * Becomes true once checkFirstLoad finds the module table empty and is never set back to
     * false, so isFirstLoad keeps reporting true even after the import has filled the table.
     */
    private boolean firstLoad;
    /**
     * Called from handleMessage; if it is still null when the message arrives, the load result is
     * dropped.
     */
    private IResListener listener;
    /**
     * Created on the first getInstance call and shared from then on.
     */
    private static LResHelper instance;

    public LResHelper() {
        this.context = null;
        this.firstLoad = false;
        // Handler(Callback) binds to the Looper of the constructing thread, so the first
        // getInstance call must happen on a thread that has one, and handleMessage later runs on
        // that same thread.
        this.handler = new Handler(this);
        this.listener = null;
    }

    /**
     * Decides whether the bundled resources should be imported: the answer is true when the module
     * table has no rows.
     */
    private boolean checkFirstLoad() {
        try {
            // Once firstLoad is true, the count query is skipped and true is returned straight
            // away; while it is false, each call counts the rows again.
            if (!this.firstLoad && this.context != null) {
                QueryBuilder<moduleTable, String> queryBuilder = LDBHelper.getQueryBuilder(this.context, moduleTable.class);
                if (queryBuilder != null) {
                    queryBuilder.setCountOf(true);
                    long count = queryBuilder.countOf();
                    // Example: a count of 0 sets the flag to true, while a count of 12 leaves it
                    // false, so load imports nothing.
                    this.firstLoad = 0 >= count;
                }
            }
            return this.firstLoad;
        } catch (Exception ex) {

        }
        // Reached only when the count query throws; the flag keeps whatever value it had, but the
        // caller sees false, which makes load skip the import.
        return false;
    }

    /**
     * Unpacks archives listed in the module table after importModules has placed them under
     * system/modules. Type 5 rows go into a folder named after the row under system/weexs, type 2
     * rows go into the app's external "icons" files directory, and rows of any other type are left
     * alone.
     */
    private void unzipWeexAndIcons() {
        String rootdir = Environment.getExternalStorageDirectory().getPath()
                + File.separator
                + FrameworkManager.getInstance().getAppdir()
                + File.separator
                + "system"
                + File.separator
                + "weexs"
                + File.separator;
        try {
            if (this.context != null) {
                QueryBuilder<moduleTable, String> queryBuilder = LDBHelper.getQueryBuilder(this.context, moduleTable.class);
                if (queryBuilder != null) {
                    queryBuilder.setCountOf(true);
                    long count = queryBuilder.countOf();
                    if (0 < count) {
                        // Pages through the table 50 rows at a time. Example: 120 rows gives 120 /
                        // 50 = 2 with remainder 20, so 3 pages at offsets 0, 50 and 100; 30 rows
                        // keeps pagecount at 1.
                        int pagecount = 1;
                        long pagesize = 50;
                        if (count > pagesize) {
                            pagecount = (int) (count / pagesize);
                            if (0 != (count % pagesize)) {
                                pagecount++;
                            }
                        }
                        for (int i = 0; i < pagecount; i++) {
                            // The builder is reset before each page so the limit and offset of the
                            // previous page do not carry over into the next prepared query.
                            queryBuilder.reset();
                            queryBuilder.limit(pagesize);
                            queryBuilder.offset(i * pagesize);
                            List<moduleTable> tables = LDBHelper.query(this.context, moduleTable.class, queryBuilder.prepare());
                            if (tables != null && 0 < tables.size()) {
                                for (int j = 0; j < tables.size(); j++) {
                                    //解压压缩包
                                    if (5 == tables.get(j).getType()) {
                                        // The target folder must resolve to a path strictly inside
                                        // the weexs root. Names such as "../x" or an empty name
                                        // fail this test, and the row is logged and skipped
                                        // instead of unpacked.
                                        if (isInsideDir(rootdir, rootdir + tables.get(j).getName())) {
                                            LZipHelper.getInstance().unzip(tables.get(j).getFilepath(), rootdir + tables.get(j).getName());
                                        } else {
                                            LogHelper.getInstance().e(this.getClass(), "unzip weex error, invalid name " + tables.get(j).getName());
                                        }
                                    } else if (2 == tables.get(j).getType()) {
                                        // All type 2 archives unpack into the same app-specific
                                        // icons directory rather than into one folder per row.
                                        LZipHelper.getInstance().unzip(new File(tables.get(j).getFilepath()), this.context.getExternalFilesDir("icons"));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception, including an IOException from isInsideDir, ends the whole scan, so
            // rows after it are not unpacked.
            LogHelper.getInstance().e(this.getClass(), "unzip weex or icon error " + Log.getStackTraceString(ex));
        }
    }

    /**
     * Compares canonical paths, which resolves "..", "." and symbolic links before the prefix
     * test. Example: base ".../weexs/" with name "demo" gives ".../weexs/demo", which starts with
     * ".../weexs" plus a separator, so the result is true; name "../x" canonicalises to a sibling
     * of weexs and fails.
     */
    private static boolean isInsideDir(String baseDir, String path) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        // Appending the separator keeps a sibling such as ".../weexs2" from matching ".../weexs",
        // and it also makes the base folder itself (an empty name) fail.
        return target.startsWith(base + File.separator);
    }

    /**
     * Writes every module row to modules.csv in pages of 50 and zips the files named by non-empty
     * filepath values into modules.zip. Returns true once the CSV is written, whether or not a zip
     * was made. Returns false for an empty table, a missing context or builder, or any exception.
     */
    private boolean exportModules() {
        try {
            boolean ret = false;
            if (this.context != null) {
                QueryBuilder<moduleTable, String> queryBuilder = LDBHelper.getQueryBuilder(this.context, moduleTable.class);
                if (queryBuilder != null) {
                    queryBuilder.setCountOf(true);
                    long count = queryBuilder.countOf();
                    if (0 < count) {
                        int pagecount = 1;
                        long pagesize = 50;
                        if (count > pagesize) {
                            pagecount = (int) (count / pagesize);
                            if (0 != (count % pagesize)) {
                                pagecount++;
                            }
                        }
                        // Both files are removed before writing, so when no row names a file, no
                        // zip from an earlier export is left behind.
                        File modulesCsv = new File(this.tempDir, "modules.csv");
                        File modulesZip = new File(this.tempDir, "modules.zip");
                        List<File> filesList = new ArrayList<File>();
                        // mkdirs creates the temp folder on first use; its result is not checked,
                        // so a failure only shows up when FileWriter opens the file.
                        modulesCsv.getParentFile().mkdirs();
                        modulesCsv.delete();
                        modulesZip.delete();
                        // Appending to a file that was just deleted starts it empty. Because the
                        // format carries a header, the printer writes the column names as the
                        // first line before any record.
                        CSVPrinter csvPrinter = new CSVPrinter(
                                new BufferedWriter(new FileWriter(modulesCsv, true)),
                                CSVFormat.DEFAULT.withHeader(moduleColumns));
                        for (int i = 0; i < pagecount; i++) {
                            queryBuilder.reset();
                            queryBuilder.limit(pagesize);
                            queryBuilder.offset(i * pagesize);
                            List<moduleTable> tables = LDBHelper.query(this.context, moduleTable.class, queryBuilder.prepare());
                            if (tables != null && 0 < tables.size()) {
                                for (int j = 0; j < tables.size(); j++) {
                                    // Values follow moduleColumns order. Commas in showname and
                                    // other are replaced by the full-width comma "，", and import
                                    // does not turn them back. Dates are written as epoch
                                    // milliseconds, or as an empty field when null, which
                                    // importModules then skips.
                                    csvPrinter.printRecord(tables.get(j).getId()
                                            , tables.get(j).getType()
                                            , tables.get(j).getResgroupname()
                                            , tables.get(j).getName()
                                            , (TextUtils.isEmpty(tables.get(j).getShowname()) ? "" : tables.get(j).getShowname().replaceAll(",", "，"))
                                            , tables.get(j).getFilepath()
                                            , tables.get(j).getUrl()
                                            , tables.get(j).getVercode()
                                            , tables.get(j).getRedownloadtype()
                                            , tables.get(j).getVersionnumber()
                                            , (tables.get(j).getDatatime() != null ? tables.get(j).getDatatime().getTime() : "")
                                            , (tables.get(j).getCreattime() != null ? tables.get(j).getCreattime().getTime() : "")
                                            , (TextUtils.isEmpty(tables.get(j).getOther()) ? "" : tables.get(j).getOther().replaceAll(",", "，"))
                                            , tables.get(j).getIntother()
                                            , tables.get(j).getFloatother());
                                    // Per-row logging happens only in debug mode.
                                    if (FrameworkManager.getInstance().getDebug()) {
                                        LogHelper.getInstance().i(this.getClass(), "export modules " + tables.get(j).getName() + " ok");
                                    }
                                    // Rows with a null or empty filepath still get a CSV line but
                                    // add no file to the archive.
                                    if (!TextUtils.isEmpty(tables.get(j).getFilepath())) {
                                        filesList.add(new File(tables.get(j).getFilepath()));
                                    }
                                }
                            }
                        }
                        // Flushing and closing before zipping makes sure the CSV is complete on
                        // disk; the CSV itself is not put into the zip.
                        csvPrinter.flush();
                        csvPrinter.close();
                        if (0 < filesList.size()) {
                            //压缩文件
                            LZipHelper.getInstance().zip(filesList, modulesZip);
                            ret = true;
                            if (FrameworkManager.getInstance().getDebug()) {
                                LogHelper.getInstance().i(this.getClass(), "export modules files ok");
                            }
                        } else {
                            // A table whose rows name no files still counts as a successful
                            // export.
                            ret = true;
                        }
                    }
                }
            }
            // Still false when the count is 0, so an empty module table shows up as an export
            // error in the debug logs.
            return ret;
        } catch (Exception ex) {
            // Errors in this method are logged at info level.
            LogHelper.getInstance().i(this.getClass(), "export modules error: " + Log.getStackTraceString(ex));
        }
        return false;
    }

    /**
     * Rebuilds module rows from modules.csv, then unzips modules.zip into system/modules and
     * unpacks the weex and icon archives from there. Both files are expected in tempDir already,
     * which load arranges by copying the assets first. Returns true only when the zip was
     * unzipped; importing the CSV alone still returns false.
     */
    private boolean importModules() {
        boolean ret = false;
        String rootdir = Environment.getExternalStorageDirectory()
                + File.separator
                + FrameworkManager.getInstance().getAppdir()
                + File.separator
                + "system"
                + File.separator
                + "modules"
                + File.separator;
        try {
            if (null != this.context) {
                File modulesCsv = new File(this.tempDir, "modules.csv");
                File modulesZip = new File(this.tempDir, "modules.zip");
                // A missing CSV is logged and skipped, but the zip below is still handled.
                if (modulesCsv.exists() && modulesCsv.isFile()) {
                    // The header names come from moduleColumns and the file's first line is
                    // skipped, so columns are matched by position, not by the header text stored
                    // in the file.
                    CSVParser csvParser = CSVParser.parse(modulesCsv, Charset.forName("UTF-8"), CSVFormat.DEFAULT.withHeader(moduleColumns).withSkipHeaderRecord());
                    if (csvParser != null) {
                        for (CSVRecord record : csvParser) {
                            // Records without an id column are skipped entirely; isSet is false
                            // when a short record has fewer fields than the header.
                            if (record != null && record.isSet("id")) {
                                moduleTable table = new moduleTable();
                                table.setId(record.get("id"));
                                if (record.isSet("type")) {
                                    String value = record.get("type");
                                    if (!TextUtils.isEmpty(value)) {
                                        // Integer.valueOf throws on non-numeric text. The
                                        // exception reaches the outer catch, which stops the
                                        // import at that record, keeps the rows already created
                                        // and skips the unzip.
                                        table.setType(Integer.valueOf(value));
                                    }
                                }
                                if (record.isSet("resgroupname")) {
                                    table.setResgroupname(record.get("resgroupname"));
                                }
                                if (record.isSet("name")) {
                                    table.setName(record.get("name"));
                                }
                                if (record.isSet("showname")) {
                                    table.setShowname(record.get("showname"));
                                }
                                if (record.isSet("filepath")) {
                                    // The files come from modules.zip, which is unzipped into rootdir below.
                                    String value = record.get("filepath");
                                    // Only the file name survives. Example: "/any/dir/a.zip" is
                                    // stored as rootdir + "a.zip", while an empty value is stored
                                    // as it is.
                                    table.setFilepath(TextUtils.isEmpty(value) ? value : rootdir + new File(value).getName());
                                }
                                if (record.isSet("url")) {
                                    table.setUrl(record.get("url"));
                                }
                                if (record.isSet("vercode")) {
                                    table.setVercode(record.get("vercode"));
                                }
                                if (record.isSet("redownloadtype")) {
                                    String value = record.get("redownloadtype");
                                    if (!TextUtils.isEmpty(value)) {
                                        table.setRedownloadtype(Integer.valueOf(value));
                                    }
                                }
                                if (record.isSet("versionnumber")) {
                                    String value = record.get("versionnumber");
                                    if (!TextUtils.isEmpty(value)) {
                                        table.setVersionnumber(Integer.valueOf(value));
                                    }
                                }
                                if (record.isSet("datatime")) {
                                    String value = record.get("datatime");
                                    if (!TextUtils.isEmpty(value)) {
                                        // Parses the epoch milliseconds that exportModules wrote.
                                        table.setDatatime(new Date(Long.valueOf(value)));
                                    }
                                }
                                if (record.isSet("creattime")) {
                                    String value = record.get("creattime");
                                    if (!TextUtils.isEmpty(value)) {
                                        table.setCreattime(new Date(Long.valueOf(value)));
                                    }
                                }
                                if (record.isSet("other")) {
                                    table.setOther(record.get("other"));
                                }
                                if (record.isSet("intother")) {
                                    String value = record.get("intother");
                                    if (!TextUtils.isEmpty(value)) {
                                        table.setIntother(Integer.valueOf(value));
                                    }
                                }
                                if (record.isSet("floatother")) {
                                    String value = record.get("floatother");
                                    if (!TextUtils.isEmpty(value)) {
                                        table.setFloatother(Float.valueOf(value));
                                    }
                                }

                                // Each record becomes a new row through LDBHelper.create; load
                                // only reaches this point when the module table was empty.
                                LDBHelper.create(this.context, moduleTable.class, table);
                                if (FrameworkManager.getInstance().getDebug()) {
                                    LogHelper.getInstance().i(this.getClass(), "import modules " + table.getName() + " ok");
                                }
                            }
                        }
                        csvParser.close();
                    }
                } else {
                    Log.e("Quarador", "import modules.csv not found.");
                    LogHelper.getInstance().i(this.getClass(), "import modules.csv not found.");
                }

                // This also runs when the CSV was missing, and the result of this unzip becomes
                // the method's return value.
                if (modulesZip.exists() && modulesZip.isFile()) {
                    ret = LZipHelper.getInstance().unzip(modulesZip, new File(rootdir));
                    if (ret) {
                        // Runs only after a successful unzip, because the type 5 and type 2 rows
                        // now point at files under rootdir.
                        this.unzipWeexAndIcons();
                        if (FrameworkManager.getInstance().getDebug()) {
                            LogHelper.getInstance().i(this.getClass(), "import modules unzip files ok");
                        }
                    }
                } else {
                    Log.e("Quarador", "import modules.zip not found.");
                    LogHelper.getInstance().i(this.getClass(), "import modules.zip not found.");
                }
            }
            // False when the context is null or modules.zip is absent or fails to unzip.
            return ret;
        } catch (Exception ex) {
            LogHelper.getInstance().e(this.getClass(), "import modules error " + Log.getStackTraceString(ex));
        }
        return false;
    }

    /**
     * Dumps the whole login-launch table with one query and no paging into loginLaunch.csv, and
     * zips the image files named by imagepath into loginLaunch.zip. Follows the same return rules
     * as exportModules: true after the CSV is written, false for an empty table, a null context or
     * builder, or an exception.
     */
    private boolean exportLoginLaunch() {
        try {
            boolean ret = false;
            if (this.context != null) {
                QueryBuilder<LoginLaunchTable, String> queryBuilder = LDBHelper.getQueryBuilder(this.context, LoginLaunchTable.class);
                if (queryBuilder != null) {
                    // Preparing a fresh builder selects every row, so the whole table is loaded
                    // into memory at once.
                    List<LoginLaunchTable> tables = LDBHelper.query(this.context, LoginLaunchTable.class, queryBuilder.prepare());
                    if (tables != null && 0 < tables.size()) {
                        File loginLaunchCsv = new File(this.tempDir, "loginLaunch.csv");
                        File loginLaunchZip = new File(this.tempDir, "loginLaunch.zip");
                        List<File> filesList = new ArrayList<File>();
                        loginLaunchCsv.getParentFile().mkdirs();
                        loginLaunchCsv.delete();
                        loginLaunchZip.delete();
                        CSVPrinter csvPrinter = new CSVPrinter(
                                new BufferedWriter(new FileWriter(loginLaunchCsv, true)),
                                CSVFormat.DEFAULT.withHeader(loginLaunchColumns));
                        for (int j = 0; j < tables.size(); j++) {
                            // Follows loginLaunchColumns order. Only title has its commas replaced
                            // with "，"; the begin, end and creation times become epoch
                            // milliseconds or an empty field.
                            csvPrinter.printRecord(tables.get(j).getId()
                                    , tables.get(j).getType()
                                    , (TextUtils.isEmpty(tables.get(j).getTitle()) ? "" : tables.get(j).getTitle().replaceAll(",", "，"))
                                    , tables.get(j).getResname()
                                    , tables.get(j).getImagename()
                                    , tables.get(j).getImageurl()
                                    , tables.get(j).getImagepath()
                                    , tables.get(j).getVercode()
                                    , tables.get(j).getVersionnumber()
                                    , tables.get(j).getCurrentindex()
                                    , tables.get(j).getImagewidth()
                                    , tables.get(j).getImageheight()
                                    , tables.get(j).getOrder()
                                    , (tables.get(j).getBegintime() != null ? tables.get(j).getBegintime().getTime() : "")
                                    , (tables.get(j).getEndtime() != null ? tables.get(j).getEndtime().getTime() : "")
                                    , (tables.get(j).getCreattime() != null ? tables.get(j).getCreattime().getTime() : ""));
                            if (FrameworkManager.getInstance().getDebug()) {
                                LogHelper.getInstance().i(this.getClass(), "export loginLaunch " + tables.get(j).getResname() + " " + tables.get(j).getImagename() + " ok");
                            }
                            // Rows without an image path are written to the CSV but add nothing to
                            // the zip.
                            if (!TextUtils.isEmpty(tables.get(j).getImagepath())) {
                                filesList.add(new File(tables.get(j).getImagepath()));
                            }
                        }
                        csvPrinter.flush();
                        csvPrinter.close();
                        if (0 < filesList.size()) {
                            //压缩文件
                            LZipHelper.getInstance().zip(filesList, loginLaunchZip);
                            ret = true;
                            if (FrameworkManager.getInstance().getDebug()) {
                                LogHelper.getInstance().i(this.getClass(), "export loginLaunch files ok");
                            }
                        } else {
                            ret = true;
                        }
                    }
                }
            }
            return ret;
        } catch (Exception ex) {
            LogHelper.getInstance().i(this.getClass(), "export loginLaunch error: " + Log.getStackTraceString(ex));
        }
        return false;
    }

    /**
     * Copies the "modules" asset folder into tempDir again, creates one LoginLaunchTable row per
     * CSV record and unzips loginLaunch.zip into the app's external "launch" files directory.
     * Returns the unzip result; returns false if the context is null, the asset copy fails, the
     * zip is missing or anything throws.
     */
    private boolean importLoginLaunch() {
        boolean ret = false;
        try {
            if (null != this.context && LAssetHelper.getInstance().copy("modules", this.tempDir)) {
                File loginLaunchCsv = new File(this.tempDir, "loginLaunch.csv");
                File loginLaunchZip = new File(this.tempDir, "loginLaunch.zip");
                //读取CSV文件
                if (loginLaunchCsv.exists() && loginLaunchCsv.isFile()) {
                    // Columns are mapped by position through loginLaunchColumns, and the file's
                    // first line is skipped.
                    CSVParser csvParser = CSVParser.parse(loginLaunchCsv, Charset.forName("UTF-8"), CSVFormat.DEFAULT.withHeader(loginLaunchColumns).withSkipHeaderRecord());
                    if (csvParser != null) {
                        for (CSVRecord record : csvParser) {
                            // Unlike importModules, a row is created for every record, including
                            // one without an id.
                            LoginLaunchTable table = new LoginLaunchTable();
                            if (record != null) {
                                if (record.isSet("id")) {
                                    table.setId(record.get("id"));
                                }
                                if (record.isSet("type")) {
                                    String value = record.get("type");
                                    if (!TextUtils.isEmpty(value)) {
                                        table.setType(Integer.valueOf(value));
                                    }
                                }
                                if (record.isSet("title")) {
                                    table.setTitle(record.get("title"));
                                }
                                if (record.isSet("resname")) {
                                    table.setResname(record.get("resname"));
                                }
                                if (record.isSet("imagename")) {
                                    table.setImagename(record.get("imagename"));
                                }
                                if (record.isSet("imageurl")) {
                                    table.setImageurl(record.get("imageurl"));
                                }
                                if (record.isSet("imagepath")) {
                                    // imagepath is stored as read from the CSV; it is not
                                    // rewritten to the launch directory that the zip is unpacked
                                    // into.
                                    table.setImagepath(record.get("imagepath"));
                                }
                                if (record.isSet("vercode")) {
                                    table.setVercode(record.get("vercode"));
                                }
                                if (record.isSet("versionnumber")) {
                                    String value = record.get("versionnumber");
                                    if (!TextUtils.isEmpty(value)) {
                                        table.setVersionnumber(Integer.valueOf(value));
                                    }
                                }
                                if (record.isSet("currentindex")) {
                                    String value = record.get("currentindex");
                                    if (!TextUtils.isEmpty(value)) {
                                        table.setCurrentindex(Integer.valueOf(value));
                                    }
                                }
                                if (record.isSet("imagewidth")) {
                                    String value = record.get("imagewidth");
                                    if (!TextUtils.isEmpty(value)) {
                                        table.setImagewidth(Integer.valueOf(value));
                                    }
                                }
                                if (record.isSet("imageheight")) {
                                    String value = record.get("imageheight");
                                    if (!TextUtils.isEmpty(value)) {
                                        table.setImageheight(Integer.valueOf(value));
                                    }
                                }
                                if (record.isSet("order")) {
                                    String value = record.get("order");
                                    if (!TextUtils.isEmpty(value)) {
                                        table.setOrder(Integer.valueOf(value));
                                    }
                                }
                                if (record.isSet("begintime")) {
                                    String value = record.get("begintime");
                                    if (!TextUtils.isEmpty(value)) {
                                        table.setBegintime(new Date(Long.valueOf(value)));
                                    }
                                }
                                if (record.isSet("endtime")) {
                                    String value = record.get("endtime");
                                    if (!TextUtils.isEmpty(value)) {
                                        table.setEndtime(new Date(Long.valueOf(value)));
                                    }
                                }
                                if (record.isSet("creattime")) {
                                    String value = record.get("creattime");
                                    if (!TextUtils.isEmpty(value)) {
                                        table.setCreattime(new Date(Long.valueOf(value)));
                                    }
                                }
                            }
                            // A failure in create, or a bad number above, throws to the outer
                            // catch, which ends the import with false and skips the unzip.
                            LDBHelper.create(this.context, LoginLaunchTable.class, table);
                            if (FrameworkManager.getInstance().getDebug()) {
                                LogHelper.getInstance().i(this.getClass(), "import loginLaunch " + table.getTitle() + " ok");
                            }
                        }
                        csvParser.close();
                    }
                } else {
                    Log.e("Quarador", "import loginLaunch.csv not found.");
                    LogHelper.getInstance().i(this.getClass(), "import loginLaunch.csv not found.");
                }
                //解压loginLaunch.zip
                if (loginLaunchZip.exists() && loginLaunchZip.isFile()) {
                    // The result of this unzip alone decides the return value; rows already
                    // created stay in the table even when it fails.
                    ret = LZipHelper.getInstance().unzip(loginLaunchZip, this.context.getExternalFilesDir("launch"));
                    if (ret) {
                        if (FrameworkManager.getInstance().getDebug()) {
                            LogHelper.getInstance().i(this.getClass(), "import loginLaunch unzip files ok");
                        }
                    }
                } else {
                    Log.e("Quarador", "import loginLaunch.zip not found.");
                    LogHelper.getInstance().i(this.getClass(), "import loginLaunch.zip not found.");
                }
            }
            return ret;
        } catch (Exception ex) {
            LogHelper.getInstance().e(this.getClass(), "import loginLaunch error " + Log.getStackTraceString(ex));
        }
        return false;
    }

    /**
     * Follows the same pattern as exportLoginLaunch for the media table: a single query,
     * medias.csv plus medias.zip of the files named by path, true after the CSV is written, and
     * false for an empty table, a null context or builder, or an exception.
     */
    private boolean exportMedias() {
        try {
            boolean ret = false;
            if (this.context != null) {
                QueryBuilder<mediaTable, String> queryBuilder = LDBHelper.getQueryBuilder(this.context, mediaTable.class);
                if (queryBuilder != null) {
                    // Reads every media row in one query, with no paging.
                    List<mediaTable> tables = LDBHelper.query(this.context, mediaTable.class, queryBuilder.prepare());
                    if (tables != null && 0 < tables.size()) {
                        File mediasCsv = new File(this.tempDir, "medias.csv");
                        File mediasZip = new File(this.tempDir, "medias.zip");
                        List<File> filesList = new ArrayList<File>();
                        mediasCsv.getParentFile().mkdirs();
                        mediasCsv.delete();
                        mediasZip.delete();
                        CSVPrinter csvPrinter = new CSVPrinter(
                                new BufferedWriter(new FileWriter(mediasCsv, true)),
                                CSVFormat.DEFAULT.withHeader(mediaColumns));
                        for (int i = 0; i < tables.size(); i++) {
                            // Follows mediaColumns order. name and title have their commas
                            // replaced by "，", and the creation time becomes epoch milliseconds or
                            // an empty field.
                            csvPrinter.printRecord(tables.get(i).getId()
                                    , tables.get(i).getResname()
                                    , (TextUtils.isEmpty(tables.get(i).getName()) ? "" : tables.get(i).getName().replaceAll(",", "，"))
                                    , (TextUtils.isEmpty(tables.get(i).getTitle()) ? "" : tables.get(i).getTitle().replaceAll(",", "，"))
                                    , tables.get(i).getOwner()
                                    , tables.get(i).getUrl()
                                    , tables.get(i).getPath()
                                    , tables.get(i).getVercode()
                                    , tables.get(i).getDownloadstatus()
                                    , tables.get(i).getOrder()
                                    , (tables.get(i).getCreattime() != null ? tables.get(i).getCreattime().getTime() : "")
                                    , tables.get(i).getS0()
                                    , tables.get(i).getS1()
                                    , tables.get(i).getS2()
                                    , tables.get(i).getI0()
                                    , tables.get(i).getI1()
                                    , tables.get(i).getI2());
                            if (FrameworkManager.getInstance().getDebug()) {
                                LogHelper.getInstance().i(this.getClass(), "export medias " + tables.get(i).getResname() + " " + tables.get(i).getTitle() + " ok");
                            }

                            // Only non-empty paths are archived; other rows appear in the CSV
                            // alone.
                            if (!TextUtils.isEmpty(tables.get(i).getPath())) {
                                filesList.add(new File(tables.get(i).getPath()));
                            }
                        }
                        csvPrinter.flush();
                        csvPrinter.close();
                        //压缩文件
                        if (0 < filesList.size()) {
                            LZipHelper.getInstance().zip(filesList, mediasZip);
                            ret = true;
                            if (FrameworkManager.getInstance().getDebug()) {
                                LogHelper.getInstance().i(this.getClass(), "export medias files ok");
                            }
                        } else {
                            // Rows without a path still make the export count as successful.
                            ret = true;
                        }
                    }
                }
            }
            return ret;
        } catch (Exception ex) {
            LogHelper.getInstance().i(this.getClass(), "export medias error: " + Log.getStackTraceString(ex));
        }
        return false;
    }

    /**
     * Copies the "modules" assets into tempDir again, creates one media row per CSV record, then
     * unzips medias.zip into system/player. The return value is the unzip result.
     */
    private boolean importMedias() {
        boolean ret = false;
        String rootdir = Environment.getExternalStorageDirectory().getPath()
                + File.separator
                + FrameworkManager.getInstance().getAppdir()
                + File.separator
                + "system"
                + File.separator
                + "player"
                + File.separator;
        try {
            if (null != this.context && LAssetHelper.getInstance().copy("modules", this.tempDir)) {
                File mediasCsv = new File(this.tempDir, "medias.csv");
                File mediasZip = new File(this.tempDir, "medias.zip");
                //读取CSV文件
                if (mediasCsv.exists() && mediasCsv.isFile()) {
                    // Columns are matched by position through mediaColumns, and the file's first
                    // line is skipped.
                    CSVParser csvParser = CSVParser.parse(mediasCsv, Charset.forName("UTF-8"), CSVFormat.DEFAULT.withHeader(mediaColumns).withSkipHeaderRecord());
                    if (csvParser != null) {
                        for (CSVRecord record : csvParser) {
                            // A row is created for every record, with or without an id.
                            mediaTable table = new mediaTable();
                            if (record != null) {
                                if (record.isSet("id")) {
                                    table.setId(record.get("id"));
                                }
                                if (record.isSet("resname")) {
                                    table.setResname(record.get("resname"));
                                }
                                if (record.isSet("name")) {
                                    table.setName(record.get("name"));
                                }
                                if (record.isSet("title")) {
                                    table.setTitle(record.get("title"));
                                }
                                if (record.isSet("owner")) {
                                    table.setOwner(record.get("owner"));
                                }
                                if (record.isSet("url")) {
                                    table.setUrl(record.get("url"));
                                }
                                if (record.isSet("path")) {
                                    // path is stored as read; it is not rewritten to
                                    // system/player, where the zip is unpacked.
                                    table.setPath(record.get("path"));
                                }
                                if (record.isSet("vercode")) {
                                    table.setVercode(record.get("vercode"));
                                }
                                if (record.isSet("downloadstatus")) {
                                    String value = record.get("downloadstatus");
                                    if (!TextUtils.isEmpty(value)) {
                                        table.setDownloadstatus(Integer.valueOf(value));
                                    }
                                }
                                if (record.isSet("order")) {
                                    String value = record.get("order");
                                    if (!TextUtils.isEmpty(value)) {
                                        table.setOrder(Integer.valueOf(value));
                                    }
                                }
                                if (record.isSet("creattime")) {
                                    String value = record.get("creattime");
                                    if (!TextUtils.isEmpty(value)) {
                                        table.setCreattime(new Date(Long.valueOf(value)));
                                    }
                                }
                                if (record.isSet("s0")) {
                                    table.setS0(record.get("s0"));
                                }
                                if (record.isSet("s1")) {
                                    table.setS1(record.get("s1"));
                                }
                                if (record.isSet("s2")) {
                                    table.setS2(record.get("s2"));
                                }
                                if (record.isSet("i0")) {
                                    String value = record.get("i0");
                                    if (!TextUtils.isEmpty(value)) {
                                        table.setI0(Integer.valueOf(value));
                                    }
                                }
                                if (record.isSet("i1")) {
                                    String value = record.get("i1");
                                    if (!TextUtils.isEmpty(value)) {
                                        table.setI1(Integer.valueOf(value));
                                    }
                                }
                                if (record.isSet("i2")) {
                                    String value = record.get("i2");
                                    if (!TextUtils.isEmpty(value)) {
                                        table.setI2(Integer.valueOf(value));
                                    }
                                }
                            }
                            // Inserted through LDBHelper.create. load gates on the module table
                            // being empty, which says nothing about what the media table already
                            // holds.
                            LDBHelper.create(this.context, mediaTable.class, table);
                            if (FrameworkManager.getInstance().getDebug()) {
                                // The debug message reads resname from the record again rather
                                // than from the table object.
                                LogHelper.getInstance().i(this.getClass(), "import medias " + record.get("resname") + " " + table.getTitle() + " ok");
                            }
                        }
                        csvParser.close();
                    }
                } else {
                    Log.e("Quarador", "import medias.csv not found.");
                    LogHelper.getInstance().i(this.getClass(), "import medias.csv not found.");
                }
                //解压medias.zip
                if (mediasZip.exists() && mediasZip.isFile()) {
                    // Only this unzip decides the return value; CSV rows already inserted are kept
                    // either way.
                    ret = LZipHelper.getInstance().unzip(mediasZip, new File(rootdir));
                    if (ret) {
                        if (FrameworkManager.getInstance().getDebug()) {
                            LogHelper.getInstance().i(this.getClass(), "import medias unzip files ok");
                        }
                    }
                } else {
                    Log.e("Quarador", "import medias.zip not found.");
                    LogHelper.getInstance().i(this.getClass(), "import medias.zip not found.");
                }
            }
            return ret;
        } catch (Exception ex) {
            LogHelper.getInstance().e(this.getClass(), "import medias error " + Log.getStackTraceString(ex));
        }
        return false;
    }

    /**
     * Reports the latched flag from checkFirstLoad; it stays false until load or checkFirstLoad
     * has run and found an empty module table.
     */
    public boolean isFirstLoad() {
        return this.firstLoad;
    }

    /**
     * Queues all three exports as a single task through FrameworkManager.doTask. Each exporter
     * runs even if the one before it failed, and the results are only logged, in debug mode; they
     * are never sent to the listener.
     */
    public void export() {
        FrameworkManager.getInstance().doTask(new Runnable() {
            @Override
            public void run() {
                // Exceptions are swallowed here; the exporters already catch their own, so this
                // only covers the logging block.
                try {
                    //导出Modules
                    boolean ret_modules = exportModules();
                    //导出LoginLaunch
                    boolean ret_launch = exportLoginLaunch();
                    //导出Medias
                    boolean ret_medias = exportMedias();

                    // Inside the Runnable, this.getClass() is the anonymous class, so these
                    // LogHelper entries carry that class rather than LResHelper.
                    if (FrameworkManager.getInstance().getDebug()) {
                        if (ret_modules) {
                            Log.i("Quarador", "export modules finish.");
                            LogHelper.getInstance().i(this.getClass(), "export modules finish.");
                        } else {
                            Log.e("Quarador", "export modules error.");
                            LogHelper.getInstance().e(this.getClass(), "export modules error.");
                        }

                        if (ret_launch) {
                            Log.i("Quarador", "export loginLaunch finish.");
                            LogHelper.getInstance().i(this.getClass(), "export loginLaunch finish.");
                        } else {
                            Log.e("Quarador", "export loginLaunch error.");
                            LogHelper.getInstance().e(this.getClass(), "export loginLaunch error.");
                        }

                        if (ret_medias) {
                            Log.i("Quarador", "export medias finish.");
                            LogHelper.getInstance().i(this.getClass(), "export medias finish.");
                        } else {
                            Log.e("Quarador", "export medias error.");
                            LogHelper.getInstance().e(this.getClass(), "export medias error.");
                        }
                    }
                } catch (Exception ex) {

                }
            }
        });
    }

    /**
     * Queues the first-run import as one task. It proceeds only when checkFirstLoad sees an empty
     * module table and the "modules" assets copy into tempDir succeeds, and then it imports
     * modules, login-launch rows and media in that order. Whatever happens, a message with what
     * 0x01 is posted, so the listener hears the outcome on the handler's thread.
     */
    public void load() {
        FrameworkManager.getInstance().doTask(new Runnable() {
            @Override
            public void run() {
                // Only the module import result is reported to the listener; the launch and media
                // results are just logged.
                boolean ret = false;
                try {
                    // Short-circuit: when the table already has rows, the asset copy is skipped
                    // and nothing is imported, so the listener receives false on every load after
                    // the first.
                    if (checkFirstLoad() && LAssetHelper.getInstance().copy("modules", tempDir)) {
                        //导入Modules
                        ret = importModules();
                        //导入LoginLaunch
                        boolean ret_launch = importLoginLaunch();
                        //导入Medias
                        boolean ret_medias = importMedias();

                        if (FrameworkManager.getInstance().getDebug()) {
                            if (ret) {
                                Log.i("Quarador", "import modules finish.");
                                LogHelper.getInstance().i(this.getClass(), "import modules finish.");
                            } else {
                                Log.e("Quarador", "import modules error.");
                                LogHelper.getInstance().e(this.getClass(), "import modules error.");
                            }

                            if (ret_launch) {
                                Log.i("Quarador", "import loginLaunch finish.");
                                LogHelper.getInstance().i(this.getClass(), "import loginLaunch finish.");
                            } else {
                                Log.e("Quarador", "import loginLaunch error.");
                                LogHelper.getInstance().e(this.getClass(), "import loginLaunch error.");
                            }

                            if (ret_medias) {
                                Log.i("Quarador", "import medias finish.");
                                LogHelper.getInstance().i(this.getClass(), "import medias finish.");
                            } else {
                                Log.e("Quarador", "import medias error.");
                                LogHelper.getInstance().e(this.getClass(), "import medias error.");
                            }
                        }
                    }
                } catch (Exception ex) {

                } finally {
                    // Placed in finally so the listener is notified even when an import throws.
                    // Example: the module table has 3 rows, so ret stays false, arg1 becomes 0x00
                    // and onResFinish(false) follows.
                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        if (msg != null) {
                            msg.what = 0x01;
                            if (ret) {
                                msg.arg1 = 0x01;
                            } else {
                                msg.arg1 = 0x00;
                            }
                            handler.sendMessage(msg);
                        }
                    }
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    public void setListener(IResListener listener) {
        this.listener = listener;
    }

    /**
     * Must be called before load or export; the stored context is used for database access and for
     * the external files directories.
     */
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // A what of 0x00, or any value other than 0x01, is ignored. Only 0x01 reaches the
        // listener, with arg1 0x01 meaning success.
        if (null != msg && 0x00 != msg.what) {
            if (0x01 == msg.what) {
                if (null != this.listener) {
                    this.listener.onResFinish((0x01 == msg.arg1));
                }
            }
        }
        // Always reports the message as handled.
        return true;
    }

    /**
     * Synchronized so concurrent first calls still create a single instance; that first call also
     * fixes tempDir and the thread the handler is bound to.
     */
    public static synchronized LResHelper getInstance() {
        if (null == instance) {
            instance = new LResHelper();
        }
        return instance;
    }

    /**
     * Receives the module import result from load(), delivered on the handler's thread.
     */
    public interface IResListener {
        void onResFinish(boolean isSucc);
    }
}
