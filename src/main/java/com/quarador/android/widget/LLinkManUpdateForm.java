/*
 * Shows a modal progress form that downloads the contact book as CSV files from the server and
 * imports them into the local database. refresh resets the view and calls load, which refuses a
 * second concurrent run, starts a one-second elapsed-time counter and runs doTask in a background
 * task. doTask gets the verified files from getFiles, clears the old contacts and passes each file
 * to intoTable, which writes contact rows and changed head-icon rows in two batches, each wrapped
 * in its own savepoint. The result returns through the Handler to finish, which clears the run
 * guard, stops the timer, notifies the listener and closes the form.
 */
package com.quarador.android.widget;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.LEAP.Base.Util.ProcessHandler;
import com.quarador.android.FormParameter;
import com.quarador.android.FrameworkManager;
import com.quarador.android.Global;
import com.quarador.android.GlobalEventCode;
import com.quarador.android.ILFMsgListener;
import com.quarador.android.LFView;
import com.quarador.android.LogHelper;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.addressHeadIconTable;
import com.quarador.android.database.table.addressTable;
import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.DatabaseConnection;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import org.apache.commons.codec.binary.Hex;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class LLinkManUpdateForm extends LFView implements Handler.Callback, ILFMsgListener {

    /**
     * Root container returned by getView. It stays null until init runs.
     */
    private LinearLayout _view = null;
    /**
     * Child view that shows the status text, the progress value and the elapsed time. Every setter
     * below skips the update while it is null.
     */
    private LLinkManUpdateView _uiview = null;
    /**
     * Created in the constructor with this form as callback, so the result of the background task
     * is handled on the thread that built the form.
     */
    private Handler _handler = null;
    /**
     * Run guard: 0 means idle and a value above 0 means an import is running. load raises it and
     * finish sets it back to 0.
     */
    private final AtomicInteger _lock = new AtomicInteger(0);
    private Timer _timer = null;
    /**
     * Seconds shown by the timer. It starts at 0 and stopTime resets it to 0.
     */
    private int _time = 0;
    private ILLinkManUpdateFormListener _listener = null;
    @Override
    public FormParameter getFormParameter() {
        try {
            // The form wraps its content in both directions and is centred.
            FormParameter fp = new FormParameter();
            fp.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            fp.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            fp.setGravity(Gravity.CENTER);
            return fp;
        } catch (Exception ex) {
        }
        return null;
    }

    @Override
    public View getView() {
        return _view;
    }

    @Override
    public void init() {
        // Builds a vertical LinearLayout with the update view as its only child. Any exception is
        // swallowed, which leaves _view or _uiview null.
        try {
            _view = new LinearLayout(getContext());
            if (_view != null) {
                _view.setOrientation(LinearLayout.VERTICAL);
                _uiview = new LLinkManUpdateView(getContext());
                if (_uiview != null) {
                    _view.addView(_uiview);
                }
            }
        } catch (Exception ex) {
        }
    }

    public LLinkManUpdateForm(Context context) {
        super(context);
        // The form is modal and an outside click does not close it, so the user cannot dismiss it
        // while the import runs.
        setModalFrom(true);
        setCloseFormOnOutsideClick(false);
        _handler = new Handler(this);
        // Registers this form to receive framework messages through onLFMsg.
        addILFMsgListener(this);
    }

    private void initUI() {
        // Resets the status text and sets the progress to 0 before each run.
        try {
            if (_uiview != null) {
                _uiview.setText("正在准备数据");
                _uiview.setProgress(0);
            }
        } catch (Exception ex) {
        }
    }

    private addressHeadIconTable getHeadIconByUserId(String userid) {
        // Returns the first icon row whose userid column equals the given id. It returns null for
        // an empty id, when no query builder is available, when no row matches or when the query
        // throws.
        try {
            if (!TextUtils.isEmpty(userid)) {
                QueryBuilder qb = LDBHelper.getQueryBuilder(getContext(), addressHeadIconTable.class);
                if (qb != null) {
                    qb.where().eq("userid", userid);
                    return LDBHelper.queryForFirst(getContext(), addressHeadIconTable.class, qb.prepare());
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    private String getMD5(String path) {
        // Returns the file's MD5 digest as hex text built by Hex.encodeHex. It returns null for a
        // null or empty path, for a missing path or a directory, and on any read error.
        String value = null;
        if (path != null && !"".equals(path)) {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                if (md != null) {
                    File file = new File(path);
                    if (file.exists() && file.isFile()) {
                        // Reads the file in 8 KB blocks and feeds only the bytes actually read
                        // into the digest, so a short last block is handled correctly.
                        byte[] buffer = new byte[8192];
                        int len = 0;
                        FileInputStream fis = new FileInputStream(file);
                        try {
                            while ((len = fis.read(buffer)) != -1) {
                                md.update(buffer, 0, len);
                            }
                            value = new String(Hex.encodeHex(md.digest()));
                        } finally {
                            fis.close();
                        }
                    }
                }
            } catch (Exception e) {
                return null;
            }
        }
        return value;
    }

    private int intoTable(CSVParser parser) throws SQLException {
        // Both lists are filled from the whole file first and written to the database only after
        // that, so a parse error stops the import before any row is written.
        List<addressTable> tables = new ArrayList<addressTable>();
        List<addressHeadIconTable> icons = new ArrayList<addressHeadIconTable>();
        DatabaseConnection conn = null;
        Savepoint savePoint = null;
        DatabaseConnection iconconn = null;
        Savepoint iconPoint = null;
        if (parser != null) {
            try {
                Iterator<CSVRecord> iter = parser.iterator();
                while (iter.hasNext()) {
                    CSVRecord r = iter.next();
                    // A record is used only if the recordtype, name and id columns are all set.
                    // Any other record is skipped without notice.
                    if (r != null && r.isSet("recordtype") && r.isSet("name") && r.isSet("id")) {
                        addressTable t = new addressTable();
                        t.setId(r.get("id"));
                        // The CSV id is stored both as the row key and as the address-book id.
                        // createOrUpdate therefore overwrites a contact that has the same id.
                        t.setAddressbookid(r.get("id"));

                        // recordtype is parsed before orderid in the same try block. For example,
                        // recordtype "x" throws here, so orderid is never read and the row keeps
                        // its default order.
                        try {
                            //记录类型
                            if (!TextUtils.isEmpty(r.get("recordtype"))) {
                                t.setType(Integer.valueOf(r.get("recordtype")));
                            }
                            //排序
                            if (r.isSet("orderid")) {
                                if (!TextUtils.isEmpty(r.get("orderid"))) {
                                    t.setOrder(Integer.valueOf(r.get("orderid")));
                                }
                            }
                        } catch (NumberFormatException nfe) {
                            // a malformed number does not drop the record
                        }
                        //名称
                        t.setName(r.get("name"));
                        //登陆id
                        t.setOther0(Global.getInstance().getUserflag());
                        //首字母
                        t.setOther1(PinyinHelper.getShortPinyin(t.getName()));

                        //父id
                        if (r.isSet("fatherid")) {
                            t.setFatherid(r.get("fatherid"));
                        }
                        //用户id
                        if (r.isSet("userid")) {
                            t.setUserid(r.get("userid"));
                        }
                        //部门id
                        if (r.isSet("orgid")) {
                            t.setDepartmentid(r.get("orgid"));
                        }
                        //手机号码
                        if (r.isSet("mobilephone")) {
                            t.setMobile(r.get("mobilephone"));
                        }
                        //工作电话
                        if (r.isSet("officephone")) {
                            t.setTel(r.get("officephone"));
                        }
                        //简码
                        if (r.isSet("simplephone")) {
                            t.setOther3(r.get("simplephone"));
                        }
                        //职位名称
                        if (r.isSet("postname")) {
                            t.setOther2(r.get("postname"));
                        }
                        // The contact is queued before its photo is checked, so a row with a bad
                        // or missing photo is still imported.
                        tables.add(t);

                        if (r.isSet("photo") && !TextUtils.isEmpty(r.get("photo"))) {
                            // The icon URL is the cluster server URL followed by the photo path
                            // from the CSV.
                            String iconurl = FrameworkManager.getInstance().getClusterServerUrl() + r.get("photo");
                            // When the user id is empty this lookup returns null, so a new icon
                            // row is built.
                            addressHeadIconTable iconTable = getHeadIconByUserId(t.getUserid());
                            if (iconTable == null) {
                                iconTable = new addressHeadIconTable();
                                // A new icon row gets a 32-character key, which is a UUID without
                                // its dashes. A row with no user id takes one derived from its
                                // address-book id, so the next import writes the same row.
                                iconTable.setId(TextUtils.isEmpty(t.getUserid())
                                        ? UUID.nameUUIDFromBytes(t.getAddressbookid().getBytes(Charset.forName("UTF-8"))).toString().replaceAll("-", "")
                                        : UUID.randomUUID().toString().replaceAll("-", ""));
                                iconTable.setCreattime(new Date());
                            }
                            if (iconTable != null) {
                                // An existing icon row is rewritten only when its stored URL is
                                // empty or differs. A row with the same URL is not queued, so the
                                // image stored in it stays in place.
                                if (TextUtils.isEmpty(iconTable.getIconurl()) || !iconTable.getIconurl().equals(iconurl)) {
                                    iconTable.setAddressbookid(t.getAddressbookid());
                                    iconTable.setUserid(t.getUserid());
                                    iconTable.setName(t.getName());
                                    iconTable.setIconurl(iconurl);
                                    // Clears the stored image bytes because they belong to the old
                                    // URL.
                                    iconTable.setIcon(null);
                                    iconTable.setCreattime(new Date());
                                    icons.add(iconTable);
                                }
                            }
                        }
                    }
                }
                if (tables.size() > 0) {
                    Dao<addressTable, ?> dao = LDBHelper.getDao(getContext(), addressTable.class);
                    if (dao != null) {
                        // Contacts are written on one thread connection under their own savepoint.
                        // If a write fails, the batch is rolled back and the exception is
                        // rethrown.
                        conn = dao.startThreadConnection();
                        if (conn != null) {
                            savePoint = conn.setSavePoint("addressTable");
                            if (savePoint != null) {
                                try {
                                    for (int i = 0; i < tables.size(); i++) {
                                        dao.createOrUpdate(tables.get(i));
                                    }
                                    conn.commit(savePoint);
                                } catch (SQLException se) {
                                    conn.rollback(savePoint);
                                    throw se;
                                } finally {
                                    // The thread connection is ended after the commit and also
                                    // after the rollback.
                                    dao.endThreadConnection(conn);
                                }
                            }
                        }
                    }
                }
                // Icons are written in a second batch. A failure here rolls back only the icon
                // batch, and the contacts committed above stay in the database.
                if (icons.size() > 0) {
                    Dao<addressHeadIconTable, ?> dao = LDBHelper.getDao(getContext(), addressHeadIconTable.class);
                    if (dao != null) {
                        iconconn = dao.startThreadConnection();
                        if (iconconn != null) {
                            iconPoint = iconconn.setSavePoint("addressHeadIconTable");
                            if (iconPoint != null) {
                                try {
                                    for (int i = 0; i < icons.size(); i++) {
                                        dao.createOrUpdate(icons.get(i));
                                    }
                                    iconconn.commit(iconPoint);
                                } catch (SQLException se) {
                                    iconconn.rollback(iconPoint);
                                    throw se;
                                } finally {
                                    dao.endThreadConnection(iconconn);
                                }
                            }
                        }
                    }
                }
                // Returns the number of records accepted from the file. It does not count how many
                // icon rows were written.
                return tables.size();
            } catch (Exception e) {
                // Exceptions rethrown from either batch are caught here. They are logged and the
                // method returns 0, so doTask does not see the error.
                LogHelper.getInstance().e(getClass(), "linkman intoTable method error: " + Log.getStackTraceString(e));
            } finally {
                // Releases the savepoints on every path, including after a commit or a rollback.
                if (conn != null && savePoint != null) {
                    conn.releaseSavePoint(savePoint);
                }
                if (iconconn != null && iconPoint != null) {
                    iconconn.releaseSavePoint(iconPoint);
                }
            }
        }
        return 0;
    }

    private List<String> getFiles() {
        try {
            setTips("开始获取数据");
            Global g = Global.getInstance();
            if (g != null) {
                // Asks the server for the list of contact files. Each bean is one file and carries
                // an id.
                EntityBean[] beans = g.call("studiov2_checkBookFiles",EntityBean[].class);
                if (beans != null && beans.length > 0) {
                    File middlefile = new File(Environment.getExternalStorageDirectory() + File.separator + FrameworkManager.getInstance().getAppdir() + File.separator + "temp");
                    if (!middlefile.exists() || !middlefile.isDirectory()) {
                        middlefile.mkdirs();
                    }

                    List<String> files = new ArrayList<String>();

                    setTips("开始下载数据");
                    while (true) {
                        boolean value = true;
                        for (int i = 0; i < beans.length; i++) {
                            // Progress is tracked on the beans themselves: "-finish-" marks a file
                            // as settled and "-times-" counts the status polls.
                            if (!beans[i].getBoolean("-finish-", false)) {
                                value = false;
                                break;
                            }
                        }
                        if (!value) {
                            for (int i = 0; i < beans.length; i++) {
                                if (!beans[i].getBoolean("-finish-", false)) {
                                    // Asks the server for the status of one file. A null reply
                                    // settles that file without a download.
                                    EntityBean bean = g.call("studiov2_getPhoneBookFiles",EntityBean.class,beans[i].getString("id"));
                                    if (bean == null) {
                                        beans[i].put("-finish-", true);
                                    } else {
                                        beans[i].put("-times-", beans[i].getInt("-times-", 0) + 1);
                                        // A file is settled after its fourth poll. For example, a
                                        // file that stays in status 1 is polled with the count at
                                        // 1, 2, 3 and 4. At 4 the check 4 > 3 settles it without a
                                        // file, so the whole fetch later returns null.
                                        if (beans[i].getInt("-times-", 0) > 3) {
                                            beans[i].put("-finish-", true);
                                        }
                                        // A negative status settles the file without a download.
                                        // Status 2 means it is ready to download.
                                        if (bean.getInt("status", 0) < 0) {
                                            beans[i].put("-finish-", true);
                                        } else if (2 == bean.getInt("status", 0)) {
                                            beans[i].put("-finish-", true);

                                            // Each download gets a random 32-character hex name
                                            // with a .csv extension in the app directory, so names
                                            // do not collide.
                                            String filename = UUID.randomUUID().toString().replace("-", "") + ".csv";
                                            if (!TextUtils.isEmpty(filename)) {
                                                File file = new File(Environment.getExternalStorageDirectory() + File.separator + FrameworkManager.getInstance().getAppdir() + File.separator + filename);
                                                setProgress(0);
                                                boolean flag = g.download(g.getServerUrl() + bean.getString("filepath"), file, new ProcessHandler() {
                                                    @Override
                                                    public void onStart(long total) {

                                                    }

                                                    @Override
                                                    public void onProcess(long process, long total) {
                                                        // Shows the raw process value that the download
                                                        // callback reports.
                                                        setProgress((int) process);
                                                    }

                                                    @Override
                                                    public void onError(String errorstring, Exception ex) {

                                                    }

                                                    @Override
                                                    public boolean getCancle() {
                                                        return false;
                                                    }

                                                    @Override
                                                    public void onComplete() {
                                                    }
                                                });
                                                if (flag) {
                                                    setProgress(0);
                                                    // The check runs only when the server sends an
                                                    // md5code. It uses String.equals, so the case of the
                                                    // hex digits must match what getMD5 returns.
                                                    if (!TextUtils.isEmpty(bean.getString("md5code"))) {
                                                        String checzmd5 = getMD5(file.getAbsolutePath());
                                                        if (!bean.getString("md5code").equals(checzmd5)) {
                                                            setTips("数据验证失败");
                                                            file.delete();
                                                            // On a checksum mismatch, this file and every file
                                                            // already downloaded are deleted and the whole fetch
                                                            // returns null.
                                                            for (int j = 0; j < files.size(); j++) {
                                                                new File(files.get(j)).delete();
                                                            }
                                                            return null;
                                                        }
                                                    }
                                                    if (!files.contains(file.getAbsolutePath())) {
                                                        files.add(file.getAbsolutePath());
                                                    }
                                                } else {
                                                    // A failed download is logged and reported. The file
                                                    // is already settled, so it is missing from the list
                                                    // and the fetch ends with null.
                                                    LogHelper.getInstance().e(getClass(), "通讯录文件下载失败: " + g.getServerUrl() + bean.getString("filepath"));
                                                    LogHelper.getInstance().uploadErrorLog(getClass(), "通讯录文件下载失败: " + g.getServerUrl() + bean.getString("filepath"));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Waits four seconds after each polling pass before checking again.
                            Thread.sleep(4000);
                        } else {
                            // Succeeds only if every file listed by the server was downloaded.
                            // Otherwise the partial downloads are deleted and null is returned.
                            if (files.size() == beans.length) {
                                return files;
                            } else {
                                for (int i = 0; i < files.size(); i++) {
                                    new File(files.get(i)).delete();
                                }
                                return null;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    private int doTask() {
        // Column names are assigned by position in this fixed order. withSkipHeaderRecord then
        // drops the first line of each file, so that line must be a header row.
        String[] headers = {"id", "name", "orderid", "mobilephone", "photo", "userid", "simplephone", "officephone", "orgid", "postname", "fatherid", "recordtype"};
        try {
            List<String> files = getFiles();
            // Null from getFiles means nothing was fetched. In that case the existing contacts
            // stay untouched and 0 is returned.
            if (files != null) {
                setTips("开始导入数据");
                // Old contacts are deleted only after every file has downloaded and verified, so a
                // failed fetch keeps the old data. Icon rows are not deleted. The two tables are
                // made on the first import (as the pad menu's about-me does).
                LDBHelper.createTable(getContext(), addressTable.class);
                LDBHelper.createTable(getContext(), addressHeadIconTable.class);
                LDBHelper.deleteAll(getContext(), addressTable.class);
                CSVFormat format = CSVFormat.DEFAULT.withHeader(headers).withSkipHeaderRecord();
                for (int i = 0; i < files.size(); i++) {
                    File file = new File(files.get(i));
                    if (file.exists() && file.isFile()) {
                        // The files are decoded as GBK.
                        CSVParser parser = CSVParser.parse(file, Charset.forName("GBK"), format);
                        if (parser != null) {
                            // intoTable reports its own errors by returning 0, so a file that
                            // fails to import still leaves doTask returning 1.
                            int count = intoTable(parser);
                            parser.close();
                            // Each file is deleted once it has been parsed.
                            file.delete();
                            if (FrameworkManager.getInstance().getDebug()) {
                                LogHelper.getInstance().i(getClass(), "linkman count " + count);
                            }
                        }
                    }
                }
                // Returns 1 when every file was processed, and 0 on any exception or when the
                // fetch failed.
                return 1;
            }
        } catch (Exception ex) {
        }
        return 0;
    }

    private void load() {
        if (_lock != null) {
            // A second refresh while an import is running returns here without starting another
            // run.
            if (_lock.get() > 0) {
                return;
            }
            _lock.incrementAndGet();
        }
        startTime();
        // The import runs on the framework's background task. The result is always posted as
        // message 0, with arg1 set to 1 for success or 0 otherwise, even when doTask throws.
        FrameworkManager.getInstance().doTask(new Runnable() {
            @Override
            public void run() {
                int result = 0;
                try {
                    result = doTask();
                } catch (Exception e) {
                } finally {
                    if (_handler != null) {
                        Message msg = _handler.obtainMessage();
                        if (msg != null) {
                            msg.what = 0;
                            msg.arg1 = result;
                            _handler.sendMessage(msg);
                        }
                    }
                }
            }
        });
    }

    private void finish(int arg) {
        // Runs on the handler thread once the background task has ended.
        try {
            if (_lock != null) {
                // Clears the run guard so a later refresh can start a new import.
                _lock.set(0);
            }
            stopTime();
            if (_listener != null) {
                _listener.onLLinkManUpdateFormFinish(arg);
            }
        } catch (Exception ex) {
        } finally {
            // The form is closed even if the listener throws.
            closeForm(false);
        }
    }

    @Override
    public void refresh() {
        // Resets the view and then starts the import, unless an import is already running.
        initUI();
        load();
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            // Only message 0, the import result, is handled. Every message is reported as
            // consumed.
            if (msg != null && msg.what == 0) {
                finish(msg.arg1);
            }
        } catch (Exception e) {
        }
        return true;
    }

    private void setTips(final String text) {
        if (_uiview != null) {
            _uiview.setText(text);
        }
    }

    private void setProgress(final int progress) {
        if (_uiview != null) {
            _uiview.setProgress(progress);
        }
    }

    private void setTime(String time) {
        if (_uiview != null) {
            _uiview.setTime(time);
        }
    }

    private void startTime() {
        try {
            // Cancels any previous timer first, which also resets the counter to 0.
            stopTime();

            _timer = new Timer();
            if (_timer != null) {
                TimerTask task = new TimerTask() {

                    @Override
                    public void run() {
                        setTime(_time + "s");
                        _time++;
                    }
                };
                // Ticks at once and then every second. Each tick shows the current count followed
                // by "s" and then adds one, so the third tick shows "2s".
                _timer.schedule(task, 0, 1000);
            }
        } catch (Exception e) {
        }
    }

    private void stopTime() {
        try {
            if (_timer != null) {
                // Cancelling stops any further ticks. The finally block resets the counter even if
                // cancel throws.
                _timer.cancel();
            }
        } catch (Exception e) {
        } finally {
            _time = 0;
        }
    }

    @Override
    public void refreshByTime() {

    }

    public void setListener(ILLinkManUpdateFormListener iLLinkManUpdateFormListener) {
        _listener = iLLinkManUpdateFormListener;
    }

    @Override
    public Object onLFMsg(int msgType, Object... params) {
        // Returns false for FormClose and null for every other message type.
        switch (msgType) {
            case GlobalEventCode.FormClose:
                return false;
        }
        return null;
    }

    /**
     * Receives the result from finish: 1 when the import finished, 0 when the fetch or the import
     * failed.
     */
    public interface ILLinkManUpdateFormListener {
        public void onLLinkManUpdateFormFinish(int result);
    }
}
