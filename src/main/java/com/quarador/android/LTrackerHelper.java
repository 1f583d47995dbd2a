/*
 * Records usage events and uploads them in batches. track() puts each event on an in-memory queue,
 * and one consumer task writes them to the trackerTable database as pending rows with status 0,
 * skipping near-repeats and filling sysid and syscode from the matching module-install row.
 * upload() starts a background loop that, once a minute, deletes uploaded rows (status 1), sends
 * pending rows 20 at a time to the app_uploadAppLog service and marks each accepted page as status
 * 1. init() must run first to set the context. The consuming and uploading flags are set under
 * this instance's lock, so repeated start calls return early while a task is marked active.
 */
package com.quarador.android;

import android.content.Context;
import android.text.TextUtils;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.LEAP.Base.Service.LEAPServiceClient;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.moduleInstallTable;
import com.quarador.android.database.table.trackerTable;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.DatabaseConnection;

import java.sql.Savepoint;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class LTrackerHelper {
    /**
     * Unbounded FIFO queue, so put() in track() does not wait for space; only the consumer task
     * takes from it.
     */
    private final BlockingQueue<trackerTable> trackQueue = new LinkedBlockingQueue<trackerTable>();
    /**
     * Set by init(); findModuleInstall, deleteExpired, deleteUploaded, isDuplicate and the upload
     * loop skip their work while it is null.
     */
    private Context context = null;
    private static LTrackerHelper instance = null;
    /**
     * Set and cleared only under this instance's lock, in startConsumer() and in the consumer's
     * finally block.
     */
    private boolean consuming = false;  //正在消耗队列来入库.
    private boolean uploading = false;  //正在上传至后台.
    /**
     * Incremented by each upload() start. A loop whose captured value no longer matches stops at
     * its next check, so a newer loop takes over; it is volatile so the worker sees the increment
     * without locking.
     */
    private volatile int uploadGeneration = 0;  //当前上传线程的代号.
    /**
     * Only gates track(); records already queued are still stored, and uploading is unaffected.
     */
    private boolean enabled = true;  //是否可用.

    /**
     * Returns the first moduleInstallTable row whose name equals resname, or null when there is no
     * context, resname is empty, no row matches or the query throws.
     */
    private moduleInstallTable findModuleInstall(String resname){
        moduleInstallTable item = null;
        try{
            if(null != context && !TextUtils.isEmpty(resname)){
                QueryBuilder<moduleInstallTable, String> builder = LDBHelper.getQueryBuilder(context, moduleInstallTable.class);
                if(null != builder){
                    Where<moduleInstallTable, String> where = builder.where();
                    where.eq("name", resname);
                    item = LDBHelper.queryForFirst(context, moduleInstallTable.class, builder.prepare());
                }
            }
        }catch(Exception e){
            item = null;
        }finally{

        }
        return item;
    }

    /**
     * Deletes tracker rows whose creattime is earlier than two calendar months before now,
     * whatever their status; init() calls it once.
     */
    private void deleteExpired(){
        try{
            Date endtime = null;
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            if(null != calendar){
                calendar.setTime(new Date());
                calendar.add(Calendar.MONTH, -2);
                endtime = calendar.getTime();
            }

            if(null != endtime && null != context){
                DeleteBuilder<trackerTable, String> builder = LDBHelper.getDeleteBuilder(context, trackerTable.class);
                if(null != builder){
                    Where<trackerTable, String> where = builder.where();
                    where.lt("creattime", endtime);
                    LDBHelper.delete(context, trackerTable.class, builder.prepare());
                }
            }
        }catch(Exception e){

        }finally{

        }
    }

    /**
     * Deletes every row with status 1, the value the upload loop sets after the server accepts a
     * page; it runs at the start of each upload pass.
     */
    private void deleteUploaded(){
        try{
            if(null != context){
                DeleteBuilder<trackerTable, String> builder = LDBHelper.getDeleteBuilder(context, trackerTable.class);
                if(null != builder){
                    Where<trackerTable, String> where = builder.where();
                    where.eq("status", 1);
                    LDBHelper.delete(context, trackerTable.class, builder.prepare());
                }
            }
        }catch(Exception e){

        }finally{

        }
    }

    /**
     * Treats a record as a repeat when the newest pending row with the same name was created less
     * than 1000 ms before it. For example, a stored row at 5000 ms and a new record at 5700 ms
     * differ by 700, so the new record is dropped; at 6100 ms the difference is 1100, so it is
     * stored. getS0() must be non-empty for the check to run, but only the name is compared, and
     * records still in the queue are not considered.
     */
    private boolean isDuplicate(trackerTable source){
        try{
            if(null != context && null != source && null != source.getCreattime() && !TextUtils.isEmpty(source.getS0())){
                QueryBuilder<trackerTable, String> builder = LDBHelper.getQueryBuilder(context, trackerTable.class);
                if(null != builder){
                    Where<trackerTable, String> where = builder.where();
                    where.eq("name", source.getName()).and().eq("status", 0);
                    builder.orderBy("creattime", false);
                    trackerTable temp = LDBHelper.queryForFirst(context, trackerTable.class, builder.prepare());
                    if(null != temp && null != temp.getCreattime()){
                        long intervaltime = 1000;
                        // A record older than the stored row gives a negative difference, which is
                        // also under 1000 and counts as a repeat.
                        if(intervaltime > (source.getCreattime().getTime() - temp.getCreattime().getTime())){
                            return true;
                        }else{
                            return false;
                        }
                    }else{
                        return false;
                    }
                }else{
                    return false;
                }
            }else{
                return false;
            }
        }catch(Exception e){
            return false;
        }finally {

        }
    }

    /**
     * Starts the consumer unless one is marked running; being synchronized, two concurrent track()
     * calls cannot both see consuming as false.
     */
    private synchronized void startConsumer(){
        if(consuming){
            return;
        }

        consuming = true;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    // take() blocks while the queue is empty, so the task waits for records
                    // instead of ending; it ends only on the stop marker or an exception.
                    while (null != trackQueue) {
                        trackerTable temp = trackQueue.take();
                        if(null != temp){
                            // A record named "stopqueue" ends the task. stop() queues it behind
                            // earlier records, so those are written first; a track() call with
                            // that name has the same effect.
                            if(!TextUtils.isEmpty(temp.getName()) && "stopqueue".equals(temp.getName())){
                                return;
                            }else if(isDuplicate(temp)){
                                continue;
                            }
                            // sysid and syscode come from getS1() and getS0() of the
                            // module-install row whose name matches resname; with no match they
                            // stay unset.
                            if(!TextUtils.isEmpty(temp.getResname())){
                                moduleInstallTable tempmi = findModuleInstall(temp.getResname());
                                if(null != tempmi) {
                                    temp.setSysid(tempmi.getS1());
                                    temp.setSyscode(tempmi.getS0());
                                }
                            }
                            if(!TextUtils.isEmpty(temp.getName())) {
                                // Each stored row gets a random UUID with the hyphens removed, 32
                                // hex characters, and status 0 so that the upload loop selects it.
                                String id = UUID.randomUUID().toString().replace("-", "");
                                temp.setId(id);
                                temp.setStatus(0);
                                LDBHelper.create(context, trackerTable.class, temp);
                            }
                        }
                    }
                }catch(Exception e){

                }finally {
                    // The flag is reset on exit or error, and a new consumer is started when
                    // records are still queued.
                    synchronized (LTrackerHelper.this) {
                        consuming = false;
                        if (!trackQueue.isEmpty()) {
                            startConsumer();
                        }
                    }
                }
            }
        };
        FrameworkManager.getInstance().doTask(task);
    }

    /**
     *记录器初始化.
     */
    public void init(Context context){
        // Stored for the life of the singleton and used by both worker tasks.
        this.context = context;
        if(null != this.context) {
            // Creates the tracker table before the purge below and before any consumer write.
            LDBHelper.createTable(this.context, trackerTable.class);
        }
        //清理过期数据.
        deleteExpired();
    }

    /**
     *停用记录器.
     */
    public void stop(){
        try{
            // Clearing the flag makes the upload loop exit at its next pass check, which can be up
            // to a minute away while it sleeps.
            uploading = false;
            //如果正在消耗队列,先把队列元素消耗完,再停止线程.
            if(consuming && null != trackQueue){
                trackerTable item = new trackerTable();
                item.setName("stopqueue");
                trackQueue.put(item);
            }
        }catch(Exception e){
        }finally {

        }
    }

    /**
     *设置当前记录器是否工作可用.
     */
    public void setEnable(boolean enable){
        enabled = enable;
    }

    /**
     *向记录队列中追加记录.
     */
    public void track(String name, String showname, String route, String resname) {
        try{
            // A record needs a non-empty name and showname; route and resname may be null or
            // empty.
            if(enabled && null != trackQueue && (!TextUtils.isEmpty(name)) && (!TextUtils.isEmpty(showname))){
                trackerTable item = new trackerTable();
                item.setName(name);
                item.setShowname(showname);
                item.setS0(route);
                item.setResname(resname);
                // The timestamp is taken at the call, before queueing, so isDuplicate() compares
                // call times rather than write times.
                item.setCreattime(new Date());
                trackQueue.put(item);
                //如果没有正在消耗,则启动消耗线程.
                startConsumer();
            }
        }catch(Exception e){
        }finally {

        }
    }

    /**
     *启动上传线程.
     */
    public synchronized void upload(){
        // Returns at once while a loop is marked uploading. stop() clears the flag, so a call
        // after stop() starts a new loop even if the old one is still sleeping.
        if(uploading){
            return;
        }

        uploading = true;
        // The new generation makes any older loop stop at its next check and keeps that loop's
        // finally block from clearing uploading.
        final int generation = ++uploadGeneration;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    if (null != context) {
                        QueryBuilder<trackerTable, String> builder = LDBHelper.getQueryBuilder(context, trackerTable.class);
                        if (null != builder) {
                            LEAPServiceClient client = null;
                            // 60,000 ms between passes and 20 rows per page.
                            int intervaltime = 1000 * 60 * 1;
                            long eachsize = 20;
                            while (uploading && generation == uploadGeneration) {
                                //先删除已经上传成功的数据.
                                deleteUploaded();
                                // reset() clears the previous pass's where clause, limit and
                                // offset before the pending-row query is rebuilt.
                                builder.reset();

                                Where<trackerTable, String> where = builder.where();
                                where.eq("status", 0);
                                // countOf() needs the count flag, which is cleared right after so
                                // the paged queries below select rows again.
                                builder.setCountOf(true);
                                long datacount = builder.countOf();
                                builder.setCountOf(null);
                                if (0 < datacount) {
                                    // This is the number of pages, rounded up. For example, 45
                                    // pending rows at 20 per page give 45 / 20 = 2 with remainder
                                    // 5, so 3 pages of up to 20 rows each.
                                    long upcount = datacount / eachsize;
                                    if (0 < (datacount % eachsize)) {
                                        upcount++;
                                    }

                                    if (0 < upcount) {
                                        // The client is fetched once and reused in later passes;
                                        // while it is null, a pass sends nothing and the next pass
                                        // tries again.
                                        if (null == client) {
                                            client = FrameworkManager.getInstance().getClient();
                                        }

                                        if (null != client) {
                                            long sent = 0;
                                            // Each page checks the generation, so a newer loop can
                                            // stop this one between pages.
                                            for (int i = 0; i < upcount && generation == uploadGeneration; i++) {
                                                builder.limit(eachsize);
                                                // Accepted rows change to status 1 and leave the
                                                // pending set, so the offset subtracts them. For 45
                                                // pending rows with every page accepted, the offsets
                                                // are 0, 20 − 20 = 0 and 40 − 40 = 0, giving pages
                                                // of 20, 20 and 5 rows. If page 0 is rejected, sent
                                                // stays 0 and page 1 reads from offset 20, so the
                                                // rejected rows wait for the next pass.
                                                builder.offset(eachsize * i - sent);

                                                List<trackerTable> resultlist = LDBHelper.query(context, trackerTable.class, builder.prepare());
                                                if (null != resultlist && 0 < resultlist.size()) {
                                                    // Each row becomes one EntityBean that also carries
                                                    // the device id, and the whole array is serialized
                                                    // into the call's single string argument.
                                                    EntityBean requestobj[] = new EntityBean[resultlist.size()];
                                                    for (int j = 0; j < resultlist.size(); j++) {
                                                        EntityBean bean = new EntityBean();
                                                        bean.put("name", resultlist.get(j).getName());
                                                        bean.put("showname", resultlist.get(j).getShowname());
                                                        bean.put("route", resultlist.get(j).getS0());
                                                        bean.put("sysid", resultlist.get(j).getSysid());
                                                        bean.put("syscode", resultlist.get(j).getSyscode());
                                                        bean.put("resname", resultlist.get(j).getResname());
                                                        bean.put("device", FrameworkManager.getInstance().getDeviceId());
                                                        bean.put("time", resultlist.get(j).getCreattime());
                                                        requestobj[j] = bean;
                                                    }
                                                    String objstr = FrameworkManager.getInstance().Serialize(requestobj);
                                                    //请求上传数据.
                                                    Boolean res = client.call("app_uploadAppLog", Boolean.class, new String[]{objstr});
                                                    // Only a Boolean true counts as accepted; null or
                                                    // false leaves the page pending, and an exception
                                                    // ends the whole loop through the catch below.
                                                    if (null != res && res) {
                                                        Dao<trackerTable, String> dao = LDBHelper.getDao(context, trackerTable.class);
                                                        if (null != dao) {
                                                            // Marks the page as uploaded on one thread
                                                            // connection under a savepoint, and counts its rows
                                                            // in sent only after the commit.
                                                            DatabaseConnection connection = dao.startThreadConnection();
                                                            if (null != connection) {
                                                                String savePointName = "trackerTablePoint";
                                                                Savepoint savePoint = connection.setSavePoint(savePointName);
                                                                if (null != savePoint) {
                                                                    for (int j = 0; j < resultlist.size(); j++) {
                                                                        resultlist.get(j).setStatus(1);
                                                                        dao.update(resultlist.get(j));
                                                                    }
                                                                    connection.commit(savePoint);
                                                                    sent += resultlist.size();
                                                                }
                                                                dao.endThreadConnection(connection);
                                                            }
                                                        }
                                                    }
                                                }
                                                //每个数据包之间停留1秒.
                                                Thread.sleep(1000);
                                            }
                                        }
                                    }
                                }
                                //休眠一分钟.
                                Thread.sleep(intervaltime);
                            }
                        }
                    }
                }catch(Exception e){

                }finally {
                    // The flag is reset on exit or error, unless a newer loop has started, so a
                    // later upload() can start a new loop.
                    synchronized (LTrackerHelper.this) {
                        if (generation == uploadGeneration) {
                            uploading = false;
                        }
                    }
                }
            }
        };
        FrameworkManager.getInstance().doTask(task);
    }

    /**
     *获取LTrackerHelper对象实例.
     */
    public static synchronized LTrackerHelper getInstance(){
        if(null == instance){
            instance = new LTrackerHelper();
        }
        return instance;
    }
}
