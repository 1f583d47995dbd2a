/*
 * Decides whether a module described by an install record can be opened with
 * FrameworkManager.loadWeex straight away or must first be downloaded. load stores the record in
 * shared state and asks checkResource, which compares module rows in the database and files on
 * external storage. If any main or base module is flagged, has no path, is missing on disk or
 * fails its MD5 check, downloadResource shows an LTaskForm and hands a Runnable to
 * FrameworkManager.doTask. That Runnable fetches each flagged module, moves it into system/modules
 * and updates its row. It then posts 0 or 1 to the Handler, and handleMessage closes the form and,
 * on 0, calls load again with the same record. init must supply a Context before load, because a
 * null context makes checkResource report 1 without checking anything.
 */
package com.quarador.android.menu;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.quarador.LEAP.Base.Util.ProcessHandler;
import com.quarador.android.FrameworkManager;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.moduleInstallTable;
import com.quarador.android.database.table.moduleTable;
import com.quarador.android.widget.LTaskForm;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.File;

public class LWeexLoader implements Handler.Callback{
    /**
     * Set only by init; checkResource, downloadResource and the database helpers all read it, and
     * a null value skips resource checks and downloads.
     */
    private Context _context = null;
    /**
     * Built with the Handler(Callback) constructor, so messages are handled on the looper of
     * whichever thread first constructs the loader, usually through getInstance.
     */
    private Handler _handler = null;
    /**
     * Created once and reused by every download, so a second download shows the same form object
     * again.
     */
    private LTaskForm _resform = null;
    /**
     * Record from the last load call; the download Runnable and handleMessage both read it, so a
     * new load call while a download runs changes what they act on.
     */
    private moduleInstallTable _table = null;
    public LWeexLoader()
    {
        _handler = new Handler(this);
    }

    public void load(moduleInstallTable table)
    {
        // A null record is ignored and leaves any earlier _table in place.
        if(table == null)
            return;

        try
        {
            // Stored before checkResource runs because checkResource and downloadResource read the
            // field rather than taking a parameter.
            _table = table;

            int result = checkResource();

            // The switch has no case for -1 (main or base module row not found), so that result
            // does nothing.
            switch (result)
            {
                case 1: // 存在,并且没有被废弃
                {
                    // Base module names are passed through unchanged as the '|'-separated string
                    // from the record.
                    FrameworkManager.getInstance().loadWeex(_context, table.getMainmodulename(), table.getBasemodulename(), table.getClasspath());
                    break;
                }
                case 2:
                {
                    // Returns at once after scheduling; the module is loaded later from
                    // handleMessage when the download reports success.
                    downloadResource();
                    break;
                }
            }
        }
        catch (Exception ex)
        {
            Log.e("LWeexLoader", "load module failed", ex);
        }
    }

    /**
     * @return 1:可直接加载, 2:需要下载, -1:查不到模块信息
     */
    private int checkResource()
    {
        try
        {
            // With no context or record nothing can be checked, and the method treats the module
            // as loadable.
            if(_context == null || _table == null)
                return 1;

            QueryBuilder queryBuilder = LDBHelper.getQueryBuilder(_context, moduleTable.class);
            if (queryBuilder == null) {
                return 1;
            }

            // Rows are matched on the name column, and only the first match is used.
            queryBuilder.where().eq("name", _table.getMainmodulename());
            moduleTable mainModuleTable = LDBHelper.queryForFirst(_context, moduleTable.class, queryBuilder.prepare());
            //查不到这个主模块的资源信息 则认为该资源没有下载, 返回-1
            if (mainModuleTable == null)
                return -1;

            //type为4时直接加载
            if (4 == mainModuleTable.getType())
                return 1;

            //1:所有版本都废弃
            if (1 == mainModuleTable.getRedownloadtype()) {
                // The row is not rewritten here because its redownload type is already 1, which
                // downloadResource treats as the signal to fetch it.
                deleteFile(mainModuleTable.getFilepath());
                return 2;
            }

            //检查当前模块的资源信息是否存在
            if (mainModuleTable.getFilepath() == null || "".equals(mainModuleTable.getFilepath())) {
                //如果 数据库中的文件没有路径信息, 则认为版本是废弃了，我们需要 删除本地文件
                mainModuleTable.setRedownloadtype(1);//表示可以重新下载
                // Writing 1 back to the row makes the download Runnable fetch this module even if
                // it looks at the row again later.
                LDBHelper.update(_context, moduleTable.class, mainModuleTable);
                deleteFile(mainModuleTable.getFilepath());
                return 2;
            }
            //检查当前模块的资源文件是否存在
            File checkFile = new File(mainModuleTable.getFilepath());
            //文件不存在或校验失败, 这说明文件可能被删除了
            if (!checkFile.exists() || !checkFile.isFile() || !FrameworkManager.getInstance().checkMD5(mainModuleTable.getVercode(), mainModuleTable.getFilepath())) {
                mainModuleTable.setRedownloadtype(1);
                LDBHelper.update(_context, moduleTable.class, mainModuleTable);
                //尽管文件不存在了, 我们也要 执行一次deleteFile, 确保彻底删除这个文件
                deleteFile(mainModuleTable.getFilepath());
                return 2;
            }
            /**
             * BaseModuleName指的是兼容模块, 是可以没有的，但如果有的话, 就需要执行下面的代码
             */
            if (!TextUtils.isEmpty(_table.getBasemodulename())) {
                // split takes a regex, so the pipe is escaped; for example "ui|core" gives ["ui",
                // "core"], and each name must pass the same checks as the main module.
                String[] baseModules = _table.getBasemodulename().split("\\|");
                if (baseModules != null && baseModules.length > 0) {
                    for (int i = 0; i < baseModules.length; i++) {
                        // reset clears the previous where clause so the shared builder matches
                        // only the current base module name.
                        queryBuilder.reset();
                        queryBuilder.where().eq("name", baseModules[i]);
                        moduleTable baseModuleTable = LDBHelper.queryForFirst(_context, moduleTable.class, queryBuilder.prepare());
                        //查不到这个兼容模块的资源信息 则认为该资源没有下载
                        if (baseModuleTable == null)
                            return -1;
                        //1:所有版本都废弃
                        if (1 == baseModuleTable.getRedownloadtype()) {
                            deleteFile(baseModuleTable.getFilepath());
                            return 2;
                        }
                        //检查当前模块的资源信息是否存在
                        if (TextUtils.isEmpty(baseModuleTable.getFilepath())) {
                            baseModuleTable.setRedownloadtype(1);
                            LDBHelper.update(_context, moduleTable.class, baseModuleTable);
                            deleteFile(baseModuleTable.getFilepath());
                            //这里需要下载
                            return 2;
                        }
                        checkFile = new File(baseModuleTable.getFilepath());
                        if (!checkFile.exists() || !checkFile.isFile() || !FrameworkManager.getInstance().checkMD5(baseModuleTable.getVercode(), baseModuleTable.getFilepath())) {
                            baseModuleTable.setRedownloadtype(1);
                            LDBHelper.update(_context, moduleTable.class, baseModuleTable);
                            deleteFile(baseModuleTable.getFilepath());
                            //这里需要下载
                            return 2;
                        }
                    }
                }
            }
        }
        catch(Exception ex)
        {
        }

        // Also reached after any exception, since the empty catch falls through, so a failed query
        // or check reports the module as loadable.
        return 1;
    }

    /**
     * Errors are swallowed and only regular files are removed, so an empty path or a directory is
     * left alone.
     */
    private void deleteFile(String path) {
        try {
            if (!TextUtils.isEmpty(path)) {
                File delFile = new File(path);
                if(delFile.exists() && delFile.isFile()){
                    delFile.delete();
                }
            }
        } catch (Exception e) {

        }
    }

    private void downloadResource()
    {
        // Without a record or context no form is shown and no message is sent, so handleMessage
        // never runs for this call.
        if(_table == null || _context == null)
            return;

        if (_resform == null) {
            _resform = new LTaskForm(_context);
        }
        if (_resform != null) {
            FrameworkManager.getInstance().showForm(_context, _resform, 0);
        }

        FrameworkManager.getInstance().doTask(new Runnable()
        {
            @Override
            public void run()
            {
                boolean download = false;
                boolean failed = false;
                try {
                    _resform.startTime();
                    _resform.startSpeed();
                    String modules = _table.getMainmodulename();
                    // Joining main and base names with '|' gives one list, so with main "app" and
                    // base "ui|core" the loop visits app, ui and core in that order.
                    if(_table.getBasemodulename() != null && !"".equals(_table.getBasemodulename()))
                    {
                        modules += "|" + _table.getBasemodulename();
                    }

                    // This and the other early returns inside try still run the finally block,
                    // which posts 0 because failed is still false.
                    if(modules == null || "".equals(modules))
                        return;

                    String[] arrModules = modules.split("\\|");
                    if(arrModules != null && arrModules.length > 0)
                    {
                        QueryBuilder queryBuilder = LDBHelper.getQueryBuilder(_context, moduleTable.class);
                        if(queryBuilder == null)
                            return;
                        String fileName = null;
                        for(int i =0; i < arrModules.length; i++) {
                            queryBuilder.reset();
                            queryBuilder.where().eq("name", arrModules[i]);
                            moduleTable mainModuleTable = LDBHelper.queryForFirst(_context, moduleTable.class, queryBuilder.prepare());
                            // A module without a row is skipped without marking failure.
                            if(mainModuleTable == null)
                                continue;

                            // This recheck covers only an empty path and file existence, not MD5;
                            // it sets the flag only on the in-memory row and writes nothing to the
                            // database here.
                            if(1 != mainModuleTable.getRedownloadtype())
                            {
                                //检查当前模块的资源信息是否存在
                                if (TextUtils.isEmpty(mainModuleTable.getFilepath())) {
                                    mainModuleTable.setRedownloadtype(1);
                                } else {
                                    File checkFile = new File(mainModuleTable.getFilepath());
                                    if (!checkFile.exists() || !checkFile.isFile()) {
                                        mainModuleTable.setRedownloadtype(1);
                                    }
                                }
                            }
                            if(1 == mainModuleTable.getRedownloadtype()) {
                                switch (mainModuleTable.getType())
                                {
                                    /*
                                    0:dex, 1:so, 2:zip, 3:apk, 5:zip
                                    */
                                    case 0:
                                        fileName = mainModuleTable.getName() + ".dex";
                                        break;
                                    case 1:
                                        fileName = mainModuleTable.getName() + ".so";
                                        break;
                                    case 2:
                                        fileName = mainModuleTable.getName() + ".zip";
                                        break;
                                    case 3:
                                        fileName = mainModuleTable.getName() + ".apk";
                                        break;
                                    case 5:
                                        fileName = mainModuleTable.getName() + ".zip";
                                        break;
                                    // Types with no known file extension, such as type 4, mark the
                                    // whole run as failed but let the remaining modules continue.
                                    default:
                                        failed = true;
                                        continue;
                                }

                                // Downloads go first to <external storage>/<appdir>/temp, and any
                                // earlier file with the same name is removed so the download
                                // writes a fresh file.
                                File f = new File(Environment.getExternalStorageDirectory() + File.separator + FrameworkManager.getInstance().getAppdir() + File.separator + "temp" + File.separator, fileName);
                                if (f.exists() && f.isFile()) {
                                    f.delete();
                                }
                                _resform.setTask(mainModuleTable.getShowname());
                                // Shows position in the combined list, e.g. the first of three
                                // modules shows "1/3", counting skipped modules too.
                                _resform.setStep((i + 1)  + "/" + arrModules.length);
                                _resform.setProgress(0);
                                // The ProcessHandler only updates the form's size and progress;
                                // getCancle always returns false, so the download cannot be
                                // cancelled from here.
                                download = FrameworkManager.getInstance().getClient().download(mainModuleTable.getUrl(), f, new ProcessHandler() {

                                    @Override
                                    public void onStart(long fileSize) {

                                    }

                                    @Override
                                    public boolean getCancle() {
                                        return false;
                                    }

                                    @Override
                                    public void onProcess(long percent, long writeLength) {
                                        _resform.setCurrentSize(writeLength);
                                        _resform.setProgress((int)percent);
                                    }

                                    @Override
                                    public void onError(String message, Exception e) {

                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                }, null, null);
                                //如果下载成功
                                if (download) {
                                    // A file that fails the MD5 check is left in temp, the row is
                                    // not updated, and the next module is tried.
                                    if(!FrameworkManager.getInstance().checkMD5(mainModuleTable.getVercode(), f.getAbsolutePath())) {
                                        failed = true;
                                        continue;
                                    }
                                    //文件拷贝到 system/modules下
                                    String destPath = Environment.getExternalStorageDirectory() + File.separator + FrameworkManager.getInstance().getAppdir() + File.separator + "system" + File.separator + "modules" + File.separator;
                                    // The destination ends with a separator, so the new file path
                                    // is the directory plus the downloaded file name.
                                    if (FrameworkManager.getInstance().moveFile(f.getAbsolutePath(), destPath)) {
                                        //删除文件对应的od文件
                                        FrameworkManager.getInstance().removeOVDex(new File(destPath, "oat"), f.getName());
                                        mainModuleTable.setFilepath(destPath + f.getName());
                                        //apk类型标记为2, 其他为0
                                        if (3 == mainModuleTable.getType()) {
                                            mainModuleTable.setRedownloadtype(2);
                                        }
                                        else {
                                            mainModuleTable.setRedownloadtype(0);
                                        }//默认-0
                                        //zip类型(2、5)在intother上置位2
                                        if (2 == mainModuleTable.getType() || 5 == mainModuleTable.getType()) {
                                            // Bit 2 is ORed in and other bits are kept, e.g.
                                            // intother 1 becomes 3.
                                            mainModuleTable.setIntother(mainModuleTable.getIntother() | 2);
                                        }
                                        // The row is written only after a successful move; the
                                        // flag is no longer 1, so the next checkResource moves on
                                        // to the file and MD5 checks.
                                        LDBHelper.update(_context, moduleTable.class, mainModuleTable);
                                    } else {
                                        failed = true;
                                    }
                                } else {
                                    failed = true;
                                }
                            }
                        }
                    }
                }
                catch (Exception e) {
                    failed = true;
                    Log.e("LWeexLoader", "download module failed", e);
                }finally {
                    // Runs on every path, including early returns and exceptions, so the form's
                    // timers stop and exactly one result message is posted.
                    _resform.stopTime();
                    _resform.stopSpeed();
                    if (_handler != null) {
                        // 0 means no module set failed and triggers a reload; 1 only closes the
                        // form.
                        _handler.sendEmptyMessage(failed ? 1 : 0);
                    }
                }
            }
        });
    }

    public void init(Context context)
    {
        // Must be called before load; otherwise checks return 1 and loadWeex receives a null
        // context.
        _context = context;
    }

    private static LWeexLoader instance = null;

    /**
     * synchronized keeps two threads from each creating a loader, so every caller shares one
     * Handler and one _table.
     */
    public synchronized static LWeexLoader getInstance()
    {
        if(instance == null)
            instance = new LWeexLoader();

        return instance;
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            if(msg.what == 0)
            {
                FrameworkManager.getInstance().closeForm(0, false);
                // Reloading runs checkResource again on the same record, so successfully updated
                // rows now lead to loadWeex.
                load(_table);
            }
            else if(msg.what == 1)
            {
                FrameworkManager.getInstance().closeForm(0, false);
            }

        } catch (Exception e) {

        }
        // Returning false lets the Handler also call its own handleMessage after this callback.
        return false;
    }
}
