/*
 * Synchronizes two local database tables with module descriptions that arrive as EntityBean
 * arrays. One table holds per-owner install rows with display settings, icons and badges; the
 * other holds name-keyed resource rows with download URLs and version numbers. Each public data
 * method is synchronized on the one shared instance, so reads, diffs and writes never interleave
 * between threads, and each database path first checks the Context stored by init.
 * initModuleInstallTable and initModuleTable build their row lists in memory, then pass them to a
 * private save method that deletes and upserts them under one savepoint on a thread connection.
 * Most methods catch every exception and on failure return false, 0 or null, or simply return.
 */
package com.quarador.android;

import android.content.Context;
import android.text.TextUtils;

import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.moduleInstallTable;
import com.quarador.android.database.table.moduleTable;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.DatabaseConnection;

import java.io.Serializable;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Holds no per-call state besides the Context and the singleton reference, so every table access
 * goes straight to the database through LDBHelper.
 */
public class LModuleHelper {

/**
 * Both methods lock the same instance, so the nested call re-enters the monitor. The
 * ModuleInstallBadgeChange event carries the module name and the new badge, and it is sent only
 * after updateBadge reports a write. A negative badge, or a module the current user has no row
 * for, therefore produces no event.
 */
public synchronized void changeBadge(String modulename, int badge){
    boolean bchanged = updateBadge(modulename, badge);
    if(bchanged){
        FrameworkManager.getInstance().LSMsgCall(GlobalEventCode.ModuleInstallBadgeChange, new Serializable[]{modulename,badge});
    }
}

/**
 * Looks up the install row by module name and the framework's current user name, not by an owner
 * argument. Returns true whenever that row exists and the update returns without throwing, even if
 * the stored badge already equalled the new one. An empty name, a badge below 0, a missing row or
 * any exception yields false; for example, badge 0 on an existing row is written and returns true.
 */
public synchronized boolean updateBadge(String modulename, int badge){
    try {
        if(!TextUtils.isEmpty(modulename) && badge >= 0){
            moduleInstallTable moduletabel = getModuleInstallTable(modulename, FrameworkManager.getInstance().getUserName());
            if(moduletabel != null){
                moduletabel.setBadge(badge);
                LDBHelper.update(this.context, moduleInstallTable.class, moduletabel);
                return true;
            }
        }
    } catch (Exception e) {
    }

    return false;
}

/**
 * Reconciles one group's install rows for one owner with the given beans in two passes. First,
 * each named bean is matched to a stored row by name and owner; then rows stored under this group
 * and owner whose name no bean carries are queued for deletion. isorderid and isvalid decide
 * whether an existing row's order and visibility follow the bean, while new rows always take both.
 * Returns false on missing input, when nothing differs, or when the comparison pass throws, and
 * true once the save step is reached.
 */
public synchronized boolean initModuleInstallTable(String groupname, String owner, EntityBean[] modulebeans, boolean isorderid, boolean isvalid) {

    // Rows queued for deletion, filled only by the second pass.
    List<moduleInstallTable> outmoduleInstallTables = new ArrayList<moduleInstallTable>();
    // New rows, plus existing rows with at least one changed field, all queued for createOrUpdate.
    List<moduleInstallTable> outmoduleInstallTables1 = new ArrayList<moduleInstallTable>();

    try {
        // A null context, an empty group or owner, or a null or empty bean array returns false
        // before any query runs.
        if(this.context == null || TextUtils.isEmpty(groupname) || TextUtils.isEmpty(owner) || modulebeans == null || modulebeans.length <= 0 ) return false;
        QueryBuilder builder = LDBHelper.getQueryBuilder(this.context, moduleInstallTable.class);
        if(builder != null){
            for(int i=0;i<modulebeans.length;i++){

                // Beans without a name cannot be matched or stored, so they are skipped here,
                // though the deletion pass below still iterates over them.
                if(TextUtils.isEmpty(modulebeans[i].getString("name"))) continue;

                // The one builder is reused for every bean, so its previous where clause must be
                // cleared before each lookup.
                builder.reset();
                // The match key is name plus owner, so the same module name can hold separate rows
                // for different owners.
                builder.where().eq("name", modulebeans[i].getString("name")).and().eq("owner", owner);
                moduleInstallTable mtb = LDBHelper.queryForFirst(this.context, moduleInstallTable.class, builder.prepare());
                if(mtb == null){
                    mtb = new moduleInstallTable();
                    // A random UUID with its four dashes removed, 32 hex characters, becomes the
                    // primary key that createOrUpdate later keys on.
                    mtb.setId(UUID.randomUUID().toString().replaceAll("-", ""));
                    mtb.setName(modulebeans[i].getString("name", null));
                    // The group name is stored as resname, which the deletion query below filters
                    // on.
                    mtb.setResname(groupname);
                    mtb.setOwner(owner);
                    mtb.setS0(modulebeans[i].getString("syscode", null));
                    mtb.setS1(modulebeans[i].getString("id", null));
                    mtb.setS2(modulebeans[i].getString("activityname", null));
                    mtb.setShowname(modulebeans[i].getString("showname", null));
                    mtb.setTitle(modulebeans[i].getString("footconfig", null));
                    mtb.setStringother0(modulebeans[i].getString("title", null));
                    mtb.setStringother1(modulebeans[i].getString("defaultimgcolor", null));
                    mtb.setStringother2(modulebeans[i].getString("selectimgcolor", null));
                    mtb.setFontsize(modulebeans[i].getInt("fontsize", 0));
                    mtb.setFontnormalcolor(modulebeans[i].getString("defaultcolor", null));
                    mtb.setFontselectedcolor(modulebeans[i].getString("selectedcolor", null));
                    mtb.setClasspath(modulebeans[i].getString("url", null));
                    mtb.setMainmodulename(modulebeans[i].getString("linktemplate", null));
                    mtb.setBasemodulename(modulebeans[i].getString("detailtemplate", null));
                    mtb.setDatasource(modulebeans[i].getString("publishurl", null));
                    mtb.setDescription(modulebeans[i].getString("remarks", null));
                    mtb.setLogintype(modulebeans[i].getInt("logintype"));
                    mtb.setLoginparameter(modulebeans[i].getString("customize", null));
                    mtb.setDisgroupname(modulebeans[i].getString("definename", null));
                    mtb.setDislevel(modulebeans[i].getInt("levels", 0));
                    mtb.setDistype(modulebeans[i].getInt("sourcetype", 0));
                    // A new row is always marked for icon download.
                    mtb.setRedownloadicon(1);

                    // The icon is stored only when the bean holds a non-empty value other than the
                    // literal text "null", and then as the server URL with the bean's path
                    // appended; otherwise the first icon URL stays unset.
                    if(!TextUtils.isEmpty(modulebeans[i].getString("icon", null)) && !modulebeans[i].getString("icon").equals("null")){
                        mtb.setIconfirurl(FrameworkManager.getInstance().getServerUrl()+modulebeans[i].getString("icon", ""));
                    }

                    // Same rule for the onicon value, which fills the second icon URL.
                    if(!TextUtils.isEmpty(modulebeans[i].getString("onicon", null)) && !modulebeans[i].getString("onicon").equals("null")){
                        mtb.setIconsecurl(FrameworkManager.getInstance().getServerUrl()+modulebeans[i].getString("onicon"));
                    }
                    // Visibility defaults to 1 when the bean has no isvalid value.
                    mtb.setVisiblestatus(modulebeans[i].getInt("isvalid", 1));
                    mtb.setOrder(modulebeans[i].getInt("orderid"));
                    mtb.setCreattime(new Date());

                    // New rows go to the upsert list unconditionally.
                    outmoduleInstallTables1.add(mtb);
                }else{
                    // Set by any field below that differs; the row is queued for writing only
                    // then, so unchanged rows cost no database write.
                    boolean bchange = false;
                    // A row found by name and owner under another group is moved into this group,
                    // which also takes it out of that group's own deletion query on later calls.
                    if(TextUtils.isEmpty(mtb.getResname()) || !mtb.getResname().equals(groupname)){
                        mtb.setResname(groupname);
                        bchange = true;
                    }

                    // From here each field follows one rule: if the bean has the property, a
                    // differing value is copied; if it lacks the property, a non-empty stored
                    // value is cleared to null. For example, a stored showname "Mail" and a bean
                    // without showname leave showname null and bchange true.
                    if(modulebeans[i].hasProperty("id")){
                        if(!modulebeans[i].getString("id", "").equals(mtb.getS1())){
                            mtb.setS1(modulebeans[i].getString("id", null));
                            bchange = true;
                        }
                    }else if(!TextUtils.isEmpty(mtb.getS1())){
                        mtb.setS1(null);
                        bchange = true;
                    }

                    if(modulebeans[i].hasProperty("activityname")){
                        if(!modulebeans[i].getString("activityname", "").equals(mtb.getS2())){
                            mtb.setS2(modulebeans[i].getString("activityname", null));
                            bchange = true;
                        }
                    }else if(!TextUtils.isEmpty(mtb.getS2())){
                        mtb.setS2(null);
                        bchange = true;
                    }

                    if(modulebeans[i].hasProperty("syscode")){
                        if(!modulebeans[i].getString("syscode", "").equals(mtb.getS0())){
                            mtb.setS0(modulebeans[i].getString("syscode", null));
                            bchange = true;
                        }
                    }else if(!TextUtils.isEmpty(mtb.getS0())){
                        mtb.setS0(null);
                        bchange = true;
                    }

                    if(modulebeans[i].hasProperty("showname")){
                        if(!modulebeans[i].getString("showname", "").equals(mtb.getShowname())){
                            mtb.setShowname(modulebeans[i].getString("showname", null));
                            bchange = true;
                        }
                    }else if(!TextUtils.isEmpty(mtb.getShowname())){
                        mtb.setShowname(null);
                        bchange = true;
                    }

                    if(modulebeans[i].hasProperty("footconfig")){
                        if(!modulebeans[i].getString("footconfig", "").equals(mtb.getTitle())){
                            mtb.setTitle(modulebeans[i].getString("footconfig", null));
                            bchange = true;
                        }
                    }else if(!TextUtils.isEmpty(mtb.getTitle())){
                        mtb.setTitle(null);
                        bchange = true;
                    }

                    if(modulebeans[i].hasProperty("title")){
                        if(!modulebeans[i].getString("title", "").equals(mtb.getStringother0())){
                            mtb.setStringother0(modulebeans[i].getString("title", null));
                            bchange = true;
                        }
                    }else if(!TextUtils.isEmpty(mtb.getStringother0())){
                        mtb.setStringother0(null);
                        bchange = true;
                    }

                    if(modulebeans[i].hasProperty("defaultimgcolor")){
                        if(!modulebeans[i].getString("defaultimgcolor", "").equals(mtb.getStringother1())){
                            mtb.setStringother1(modulebeans[i].getString("defaultimgcolor", null));
                            bchange = true;
                        }
                    }else if(!TextUtils.isEmpty(mtb.getStringother1())){
                        mtb.setStringother1(null);
                        bchange = true;
                    }

                    if(modulebeans[i].hasProperty("selectimgcolor")){
                        if(!modulebeans[i].getString("selectimgcolor", "").equals(mtb.getStringother2())){
                            mtb.setStringother2(modulebeans[i].getString("selectimgcolor", null));
                            bchange = true;
                        }
                    }else if(!TextUtils.isEmpty(mtb.getStringother2())){
                        mtb.setStringother2(null);
                        bchange = true;
                    }

                    // Numeric fields use 0 as the cleared value, so a bean value of 0 and an
                    // absent property give the same stored 0. Neither case marks a change when the
                    // row already holds 0.
                    if(modulebeans[i].hasProperty("fontsize")){
                        if(modulebeans[i].getInt("fontsize", 0) != mtb.getFontsize()){
                            mtb.setFontsize(modulebeans[i].getInt("fontsize", 0));
                            bchange = true;
                        }
                    }else if(mtb.getFontsize() != 0){
                        mtb.setFontsize(0);
                        bchange = true;
                    }

                    if(modulebeans[i].hasProperty("defaultcolor")){
                        if(!modulebeans[i].getString("defaultcolor", "").equals(mtb.getFontnormalcolor())){
                            mtb.setFontnormalcolor(modulebeans[i].getString("defaultcolor", null));
                            bchange = true;
                        }
                    }else if(!TextUtils.isEmpty(mtb.getFontnormalcolor())){
                        mtb.setFontnormalcolor(null);
                        bchange = true;
                    }

                    if(modulebeans[i].hasProperty("selectedcolor")){
                        if(!modulebeans[i].getString("selectedcolor", "").equals(mtb.getFontselectedcolor())){
                            mtb.setFontselectedcolor(modulebeans[i].getString("selectedcolor", null));
                            bchange = true;
                        }
                    }else if(!TextUtils.isEmpty(mtb.getFontselectedcolor())){
                        mtb.setFontselectedcolor(null);
                        bchange = true;
                    }

                    if(modulebeans[i].hasProperty("url")){
                        if(!modulebeans[i].getString("url", "").equals(mtb.getClasspath())){
                            mtb.setClasspath(modulebeans[i].getString("url", null));
                            bchange = true;
                        }
                    }else if(!TextUtils.isEmpty(mtb.getClasspath())){
                        mtb.setClasspath(null);
                        bchange = true;
                    }

                    if(modulebeans[i].hasProperty("linktemplate")){
                        if(!modulebeans[i].getString("linktemplate", "").equals(mtb.getMainmodulename())){
                            mtb.setMainmodulename(modulebeans[i].getString("linktemplate", null));
                            bchange = true;
                        }
                    }else if(!TextUtils.isEmpty(mtb.getMainmodulename())){
                        mtb.setMainmodulename(null);
                        bchange = true;
                    }

                    if(modulebeans[i].hasProperty("detailtemplate")){
                        if(!modulebeans[i].getString("detailtemplate", "").equals(mtb.getBasemodulename())){
                            mtb.setBasemodulename(modulebeans[i].getString("detailtemplate", null));
                            bchange = true;
                        }
                    }else if(!TextUtils.isEmpty(mtb.getBasemodulename())){
                        mtb.setBasemodulename(null);
                        bchange = true;
                    }

                    if(modulebeans[i].hasProperty("publishurl")){
                        if(!modulebeans[i].getString("publishurl", "").equals(mtb.getDatasource())){
                            mtb.setDatasource(modulebeans[i].getString("publishurl", null));
                            bchange = true;
                        }
                    }else if(!TextUtils.isEmpty(mtb.getDatasource())){
                        mtb.setDatasource(null);
                        bchange = true;
                    }

                    if(modulebeans[i].hasProperty("remarks")){
                        if(!modulebeans[i].getString("remarks", "").equals(mtb.getDescription())){
                            mtb.setDescription(modulebeans[i].getString("remarks", null));
                            bchange = true;
                        }
                    }else if(!TextUtils.isEmpty(mtb.getDescription())){
                        mtb.setDescription(null);
                        bchange = true;
                    }

                    if(modulebeans[i].hasProperty("logintype")){
                        if(modulebeans[i].getInt("logintype", 0) != mtb.getLogintype()){
                            mtb.setLogintype(modulebeans[i].getInt("logintype", 0));
                            bchange = true;
                        }
                    }else if(mtb.getLogintype() != 0){
                        mtb.setLogintype(0);
                        bchange = true;
                    }

                    if(modulebeans[i].hasProperty("customize")){
                        if(!modulebeans[i].getString("customize", "").equals(mtb.getLoginparameter())){
                            mtb.setLoginparameter(modulebeans[i].getString("customize", null));
                            bchange = true;
                        }
                    }else if(!TextUtils.isEmpty(mtb.getLoginparameter())){
                        mtb.setLoginparameter(null);
                        bchange = true;
                    }

                    if(modulebeans[i].hasProperty("definename")){
                        if(!modulebeans[i].getString("definename", "").equals(mtb.getDisgroupname())){
                            mtb.setDisgroupname(modulebeans[i].getString("definename", null));
                            bchange = true;
                        }
                    }else if(!TextUtils.isEmpty(mtb.getDisgroupname())){
                        mtb.setDisgroupname(null);
                        bchange = true;
                    }

                    if(modulebeans[i].hasProperty("levels")){
                        if(modulebeans[i].getInt("levels", 0) != mtb.getDislevel()){
                            mtb.setDislevel(modulebeans[i].getInt("levels", 0));
                            bchange = true;
                        }
                    }else if(0 != mtb.getDislevel()){
                        mtb.setDislevel(0);
                        bchange = true;
                    }

                    if(modulebeans[i].hasProperty("sourcetype")){
                        if(modulebeans[i].getInt("sourcetype", 0) != mtb.getDistype()){
                            mtb.setDistype(modulebeans[i].getInt("sourcetype", 0));
                            bchange = true;
                        }
                    }else if(0 != mtb.getDistype()){
                        mtb.setDistype(0);
                        bchange = true;
                    }

                    // A changed icon path sets the redownload flag to 1, and a removed icon sets
                    // it to 0. The onicon block below runs afterwards and can overwrite the flag,
                    // but a removed onicon does not clear a flag set here.
                    boolean biconchanged = false;
                    if(modulebeans[i].hasProperty("icon")){
                        // The comparison is on the full URL, so a changed server URL alone also
                        // counts as a changed icon and sets the redownload flag. For example, a
                        // row stored as S1 plus path p, checked against a server URL that is now
                        // S2 with the same p, differs and is rewritten.
                        if(!(FrameworkManager.getInstance().getServerUrl()+modulebeans[i].getString("icon", "")).equals(mtb.getIconfirurl())){
                            mtb.setRedownloadicon(1);
                            biconchanged = true;
                            mtb.setIconfirurl(FrameworkManager.getInstance().getServerUrl()+modulebeans[i].getString("icon", ""));
                            bchange = true;
                        }
                    }else if(!TextUtils.isEmpty(mtb.getIconfirurl())){
                        mtb.setRedownloadicon(0);
                        mtb.setIconfirurl(null);
                        bchange = true;
                    }

                    // Same rule as the icon block above. Because this block runs second, its flag
                    // write wins over the icon block's write, unless it would clear a flag the icon
                    // block just set.
                    if(modulebeans[i].hasProperty("onicon")){
                        if(!(FrameworkManager.getInstance().getServerUrl()+modulebeans[i].getString("onicon", "")).equals(mtb.getIconsecurl())){
                            mtb.setRedownloadicon(1);
                            mtb.setIconsecurl(FrameworkManager.getInstance().getServerUrl()+modulebeans[i].getString("onicon", ""));
                            bchange = true;
                        }
                    }else if(!TextUtils.isEmpty(mtb.getIconsecurl())){
                        if(!biconchanged) mtb.setRedownloadicon(0);
                        mtb.setIconsecurl(null);
                        bchange = true;
                    }

                    // Icon width and height are read only on this update path, and only when the
                    // bean's value differs from the stored one or, if absent, when the stored
                    // value is non-zero.
                    if(modulebeans[i].hasProperty("width")){
                        if(modulebeans[i].getInt("width", 0) != mtb.getIconwidth()){
                            mtb.setIconwidth(modulebeans[i].getInt("width", 0));
                            bchange = true;
                        }
                    }else if(0 != mtb.getIconwidth()){
                        mtb.setIconwidth(0);
                        bchange = true;
                    }

                    if(modulebeans[i].hasProperty("height")){
                        if(modulebeans[i].getInt("height", 0) != mtb.getIconheight()){
                            mtb.setIconheight(modulebeans[i].getInt("height", 0));
                            bchange = true;
                        }
                    }else if(0 != mtb.getIconheight()){
                        mtb.setIconheight(0);
                        bchange = true;
                    }

                    // With isvalid false, the stored visibility is kept even if the bean's isvalid
                    // differs.
                    if(isvalid){
                        if(modulebeans[i].getInt("isvalid", 1) != mtb.getVisiblestatus()) {
                            mtb.setVisiblestatus(modulebeans[i].getInt("isvalid", 1));
                            bchange = true;
                        }
                    }

                    // With isorderid false, the stored order is kept; when true, an absent orderid
                    // compares as 0.
                    if(isorderid){
                        if(modulebeans[i].getInt("orderid", 0) != mtb.getOrder()){
                            mtb.setOrder(modulebeans[i].getInt("orderid", 0));
                            bchange = true;
                        }
                    }

                    if(bchange){
                        outmoduleInstallTables1.add(mtb);
                    }
                }
            }

            // rows of this group and owner that no longer appear in the beans are removed
            builder.reset();
            // Queries the stored state, not the in-memory edits above, so a row just moved into
            // this group is not returned here; its name is in the beans anyway, so it would not be
            // queued.
            builder.where().eq("resname", groupname).and().eq("owner", owner);
            List<moduleInstallTable> installedtables = LDBHelper.query(this.context, moduleInstallTable.class, builder.prepare());
            if(installedtables != null){
                for(int i=0;i<installedtables.size();i++){
                    moduleInstallTable installed = installedtables.get(i);
                    if(installed == null) continue;
                    boolean bfind = false;
                    for(int j=0;j<modulebeans.length;j++){
                        // A row survives when any bean, including those skipped above for an empty
                        // name, carries the same name. A stored row with an empty name never
                        // matches and is always queued.
                        if(!TextUtils.isEmpty(installed.getName()) && installed.getName().equals(modulebeans[j].getString("name"))){
                            bfind = true;
                            break;
                        }
                    }
                    if(!bfind){
                        outmoduleInstallTables.add(installed);
                    }
                }
            }
        }

        // With nothing to add, change or delete, the method returns false and opens no connection.
        if(outmoduleInstallTables1.size() <= 0 && outmoduleInstallTables.size() <= 0) return false;
    } catch (Exception e1) {
        // Any exception from the queries abandons the whole reconciliation without writing
        // anything.
        return false;
    }

    try {
        long begintime = 0;
        // Timing is measured and logged only in debug mode.
        if(FrameworkManager.getInstance().getDebug()){
            begintime = System.currentTimeMillis();
            LogHelper.getInstance().i(this.getClass(), "init ModuleInstallTable begin");
        }
        // Deletes run before upserts. The two lists are disjoint, because every upserted row
        // carries a bean's name and no deleted row does.
        saveModuleInstallTables(outmoduleInstallTables1, outmoduleInstallTables);
        if(FrameworkManager.getInstance().getDebug()){
            LogHelper.getInstance().i(this.getClass(), "init ModuleInstallTable end "+(System.currentTimeMillis() - begintime)+"ms");
        }
        return true;
    } catch (Exception e) {
    }

    // Reached only if the save call or the debug logging throws; the method still returns true in
    // that case.
    return true;
}

// failures are rolled back and not passed on
private void saveModuleInstallTables(List<moduleInstallTable> moduleinstalltables1, List<moduleInstallTable> moduleinstalltables) throws SQLException{
    // Both lists may be null, and when both are, nothing is opened. Otherwise the deletions in the
    // second list, then the createOrUpdate calls for the first list, run on one thread connection
    // inside a savepoint named after the table, so the batch commits together or is rolled back
    // together.
    DatabaseConnection connection = null;
    Dao dao = null;
    Savepoint savePoint = null;
    try{
        if(this.context == null)
        {
            return;
        }
        if(moduleinstalltables1 == null && moduleinstalltables == null) return;

        dao = LDBHelper.getDao(this.context, moduleInstallTable.class);
        if(dao == null) return;
        // startThreadConnection binds a connection to this thread, so every dao call below uses
        // that same connection and therefore falls under the savepoint.
        connection = dao.startThreadConnection();
        if(connection == null) {
            return;
        }
        //开启事务
        savePoint = connection.setSavePoint("moduleInstallTable");
        // With a null savepoint nothing is written, and no commit or rollback takes place.
        if (savePoint != null)
        {
            if(moduleinstalltables != null){
                for(int i=0;i<moduleinstalltables.size();i++){
                    // Each deletion is logged on every call, unlike the upsert messages below,
                    // which need debug mode.
                    dao.delete(moduleinstalltables.get(i));
                    LogHelper.getInstance().i(this.getClass(), "remove moduleInstallTable "+moduleinstalltables.get(i).getName()+" "+moduleinstalltables.get(i).getShowname()+" ok");
                }
            }
            if(moduleinstalltables1 != null){
                for(int i=0;i<moduleinstalltables1.size();i++){
                    // createOrUpdate inserts when no row has this entity's id and updates that row
                    // otherwise. This is why new rows get a fresh UUID and existing rows keep
                    // theirs.
                    dao.createOrUpdate(moduleinstalltables1.get(i));
                    if(FrameworkManager.getInstance().getDebug()){
                        LogHelper.getInstance().i(this.getClass(), "init moduleInstallTable "+moduleinstalltables1.get(i).getName()+" "+moduleinstalltables1.get(i).getShowname()+" ok");
                    }
                }
            }
            //提交全部事务
            connection.commit(savePoint);
        }
        // The thread connection is ended in the finally block.
    }catch (SQLException e){
        // Rollback needs both a connection and a savepoint; a failure before setSavePoint has
        // nothing to undo.
        if (connection != null && savePoint != null)
        {
            connection.rollback(savePoint);
        }
    }
    catch (Exception e)
    {
        if (connection != null && savePoint != null)
        {
            connection.rollback(savePoint);
        }
    }finally {
        // The savepoint is released after either commit or rollback, and then the thread
        // connection is ended. Both steps are skipped when no connection was obtained, so dao is
        // non-null whenever endThreadConnection runs.
        if(connection != null && savePoint != null){
            connection.releaseSavePoint(savePoint);
        }
        if(connection != null){
            dao.endThreadConnection(connection);
        }
    }
}

// failures are rolled back and not passed on
private void saveModuleTables(List<moduleTable> moduletables1, List<moduleTable> moduletables) throws SQLException{
    // Same sequence as saveModuleInstallTables, applied to the resource table under a savepoint
    // named moduleTable. initModuleTable passes null for the deletion list, so from that caller
    // only createOrUpdate calls run.
    DatabaseConnection connection = null;
    Dao dao = null;
    Savepoint savePoint = null;
    try{
        if(this.context == null)
        {
            return;
        }
        if(moduletables1 == null && moduletables == null) return;

        dao = LDBHelper.getDao(this.context, moduleTable.class);
        if(dao == null) return;
        connection = dao.startThreadConnection();
        if(connection == null) {
            return;
        }
        //开启事务
        savePoint = connection.setSavePoint("moduleTable");
        // A null savepoint again skips all writes and the commit.
        if (savePoint != null)
        {
            if(moduletables != null){
                for(int i=0;i<moduletables.size();i++){
                    dao.delete(moduletables.get(i));
                    LogHelper.getInstance().i(this.getClass(), "remove moduleTable "+moduletables.get(i).getName()+" "+moduletables.get(i).getShowname()+" ok");
                }
            }
            if(moduletables1 != null){
                for(int i=0;i<moduletables1.size();i++){
                    dao.createOrUpdate(moduletables1.get(i));
                    if(FrameworkManager.getInstance().getDebug()){
                        LogHelper.getInstance().i(this.getClass(), "init moduleTable "+moduletables1.get(i).getName()+" "+moduletables1.get(i).getShowname()+" ok");
                    }
                }
            }
            //提交全部事务
            connection.commit(savePoint);
        }
    }catch (SQLException e){
        if (connection != null && savePoint != null)
        {
            connection.rollback(savePoint);
        }
    }
    catch (Exception e)
    {
        if (connection != null && savePoint != null)
        {
            connection.rollback(savePoint);
        }
    }
    finally {
        // Cleanup mirrors the install-table version: release the savepoint, then end the thread
        // connection only if one was started.
        if(connection != null && savePoint != null){
            connection.releaseSavePoint(savePoint);
        }
        if(connection != null){
            dao.endThreadConnection(connection);
        }
    }
}

/**
 * Upserts one resource row per named bean, matched by name alone without an owner, and never
 * deletes rows. index is stored in each row's floatother field and groupname in resgroupname. Rows
 * are collected first and written in a single savepoint at the end, so one failing write rolls
 * back the whole batch; any exception while building the list discards it unsaved.
 */
public synchronized void initModuleTable(String groupname, EntityBean[] modulebeans, int index){

    try {
        if(this.context == null) return;
        if(modulebeans == null || modulebeans.length <= 0) return;
        List<moduleTable> moduletables = new ArrayList<moduleTable>();

        QueryBuilder builder = LDBHelper.getQueryBuilder(this.context, moduleTable.class);
        if(builder == null) return;
        for(int i=0;i<modulebeans.length;i++){
            // Null beans and beans without a name are skipped rather than failing the batch.
            if(modulebeans[i] == null) continue;

            String name = modulebeans[i].getString("name", null);
            if(TextUtils.isEmpty(name)) continue;
            builder.reset();
            builder.where().eq("name", name);
            // The lookup ignores the group, so a name that arrives under another group reuses its
            // existing row and takes the new group name.
            moduleTable mtb = LDBHelper.queryForFirst(this.context, moduleTable.class, builder.prepare());

            if(mtb == null){
                mtb = new moduleTable();
                mtb.setId(UUID.randomUUID().toString().replaceAll("-", ""));
                mtb.setName(name);
                // A new row starts flagged for download.
                mtb.setRedownloadtype(1);
                mtb.setCreattime(new Date());
            }
            if(mtb != null){
                // Version gate: a bean older than the stored version leaves the row untouched. For
                // example, with stored versionnumber 3, appversion 2 is skipped, appversion 3
                // refreshes the fields without raising download flags, and appversion 4 sets both
                // download flags to 1 below.
                if(modulebeans[i].getInt("appversion",0) < mtb.getVersionnumber()) continue;
                mtb.setType(modulebeans[i].getInt("resourceapptype"));
                mtb.setVercode(modulebeans[i].getString("resourcecode", ""));
                mtb.setLibvercode(modulebeans[i].getString("libresourcecode"));
                // Only a strictly newer version raises both download flags; an equal version keeps
                // the flags already stored.
                if(mtb.getVersionnumber() < modulebeans[i].getInt("appversion", 0)){
                    mtb.setRedownloadtype(1);
                    mtb.setLibredownloadtype(1);
                }
                mtb.setVersionnumber(modulebeans[i].getInt("appversion", 0));
                String downloadurl = modulebeans[i].getString("downloadurl", null);
                // For type 4 the bean's download URL is stored exactly as given, even null. For
                // any other type, a non-empty path is prefixed with the server URL, and an empty
                // one leaves the stored URL as it was.
                if(4 == mtb.getType()){
                    mtb.setUrl(downloadurl);
                }else
                    if(!TextUtils.isEmpty(downloadurl)){
                        mtb.setUrl(FrameworkManager.getInstance().getServerUrl()+ downloadurl);
                    }

                String libdownloadurl = modulebeans[i].getString("libdownloadurl", null);
                // Without a library path, the library download flag is cleared even if the version
                // check above just set it, while the stored library URL is kept.
                if(!TextUtils.isEmpty(libdownloadurl)){
                    mtb.setLiburl(FrameworkManager.getInstance().getServerUrl() + libdownloadurl);
                }else{
                    mtb.setLibredownloadtype(0);
                }

                // When both times exist, updatetime is written second and wins;
                // getModuleTableLastTime reads this datatime.
                if(modulebeans[i].getTime("createtime") != null){
                    mtb.setDatatime(modulebeans[i].getTime("createtime"));
                }

                if(modulebeans[i].getTime("updatetime") != null){
                    mtb.setDatatime(modulebeans[i].getTime("updatetime"));
                }

                mtb.setFloatother(index);
                mtb.setResgroupname(groupname);
                mtb.setShowname(modulebeans[i].getString("showname"));
                mtb.setOther(modulebeans[i].getString("remarks"));
                moduletables.add(mtb);
            }
        }

        long begintime =0;
        if(FrameworkManager.getInstance().getDebug()){
            begintime = System.currentTimeMillis();
            LogHelper.getInstance().i(this.getClass(), "init ModuleTable begin");
        }
        // A null deletion list means this path only inserts or updates.
        saveModuleTables(moduletables, null);
        if(FrameworkManager.getInstance().getDebug()){
            LogHelper.getInstance().i(this.getClass(), "init ModuleTable end "+(System.currentTimeMillis() - begintime)+"ms");
        }
    } catch (Exception e) {
    }
}

/**
 * Returns the newest datatime of the group, in milliseconds since the epoch, by ordering datatime
 * descending and taking the first row. Returns 0 when the group has no rows, that first row has no
 * datatime, the input is missing or the query throws.
 */
public synchronized long getModuleTableLastTime(String groupname){

    try {
        if(this.context != null && !TextUtils.isEmpty(groupname)){
            QueryBuilder builder = LDBHelper.getQueryBuilder(this.context, moduleTable.class);
            if(builder != null){
                builder.where().eq("resgroupname", groupname);
                builder.orderBy("datatime", false);
                moduleTable item = LDBHelper.queryForFirst(this.context, moduleTable.class, builder.prepare());
                if(item != null && item.getDatatime() != null){
                    return item.getDatatime().getTime();
                }
            }
        }

    } catch (Exception e) {
    }
    return 0;
}

/**
 * Looks up by name only. Returns null for an empty name, a missing context, no matching row or an
 * exception, so callers cannot tell these cases apart.
 */
public synchronized moduleTable getModuleTable(String name){
    try {
        if(this.context != null && !TextUtils.isEmpty(name)){
            QueryBuilder builder = LDBHelper.getQueryBuilder(this.context, moduleTable.class);
            if(builder != null){
                builder.where().eq("name", name);
                return LDBHelper.queryForFirst(this.context, moduleTable.class, builder.prepare());
            }
        }
    } catch (Exception e) {
    }

    return null;
}

/**
 * Same name-and-owner lookup as the first pass of initModuleInstallTable; updateBadge calls it
 * with the current user name.
 */
synchronized public moduleInstallTable getModuleInstallTable(String name, String owner){
    try {
        if(this.context != null && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(owner)){
            QueryBuilder builder = LDBHelper.getQueryBuilder(this.context, moduleInstallTable.class);
            if(builder != null){
                builder.where().eq("name", name).and().eq("owner", owner);
                return LDBHelper.queryForFirst(this.context, moduleInstallTable.class, builder.prepare());
            }
        }
    } catch (Exception e) {
    }

    return null;
}

/**
 * Writes a single install row outright, with no diff. The resname argument is matched against and
 * stored as the row's name, and the row's resname column is not set here. Every field is
 * overwritten from the bean, so absent properties fall back to the getString and getInt defaults,
 * and on an existing row the redownload flag becomes 1 and creattime is reset to now.
 */
public synchronized void setModuleInstall(String resname, String owner, EntityBean modulebeans){
    try {
        if(this.context != null && modulebeans != null && !TextUtils.isEmpty(resname) && !TextUtils.isEmpty(owner)){
            QueryBuilder builder = LDBHelper.getQueryBuilder(this.context, moduleInstallTable.class);
            if(builder != null){
                builder.where().eq("name", resname).and().eq("owner", owner);
                moduleInstallTable mtb = LDBHelper.queryForFirst(this.context, moduleInstallTable.class, builder.prepare());
                if(mtb == null){
                    mtb = new moduleInstallTable();
                    mtb.setId(UUID.randomUUID().toString().replaceAll("-", ""));
                    mtb.setName(resname);
                    mtb.setOwner(owner);
                }
                if(mtb != null){
                    mtb.setS0(modulebeans.getString("syscode", null));
                    mtb.setS1(modulebeans.getString("id", null));
                    mtb.setS2(modulebeans.getString("activityname", null));
                    mtb.setShowname(modulebeans.getString("showname", null));
                    mtb.setTitle(modulebeans.getString("footconfig", null));
                    mtb.setStringother0(modulebeans.getString("title", null));
                    mtb.setStringother1(modulebeans.getString("defaultimgcolor", null));
                    mtb.setStringother2(modulebeans.getString("selectimgcolor", null));
                    mtb.setFontsize(modulebeans.getInt("fontsize", 0));
                    mtb.setFontnormalcolor(modulebeans.getString("defaultcolor", null));
                    mtb.setFontselectedcolor(modulebeans.getString("selectedcolor", null));
                    mtb.setClasspath(modulebeans.getString("url", null));
                    mtb.setMainmodulename(modulebeans.getString("linktemplate", null));
                    mtb.setBasemodulename(modulebeans.getString("detailtemplate", null));
                    mtb.setDatasource(modulebeans.getString("publishurl", null));
                    mtb.setDescription(modulebeans.getString("remarks", null));
                    mtb.setLogintype(modulebeans.getInt("logintype"));
                    mtb.setLoginparameter(modulebeans.getString("customize", null));
                    mtb.setDisgroupname(modulebeans.getString("definename", null));
                    mtb.setDislevel(modulebeans.getInt("levels", 0));
                    mtb.setDistype(modulebeans.getInt("sourcetype", 0));
                    mtb.setRedownloadicon(1);

                    // An absent or literal "null" icon leaves an existing row's stored URL
                    // unchanged rather than clearing it; the same holds for onicon below.
                    if(!TextUtils.isEmpty(modulebeans.getString("icon", null)) && !modulebeans.getString("icon").equals("null")){
                        mtb.setIconfirurl(FrameworkManager.getInstance().getServerUrl()+modulebeans.getString("icon", ""));
                    }

                    if(!TextUtils.isEmpty(modulebeans.getString("onicon", null)) && !modulebeans.getString("onicon").equals("null")){
                        mtb.setIconsecurl(FrameworkManager.getInstance().getServerUrl()+modulebeans.getString("onicon"));
                    }
                    mtb.setVisiblestatus(modulebeans.getInt("isvalid", 1));
                    mtb.setOrder(modulebeans.getInt("orderid"));
                    mtb.setCreattime(new Date());
                    // createOrUpdate keys on the id, so an existing row found above is updated in
                    // place.
                    LDBHelper.createOrUpdate(this.context, moduleInstallTable.class, mtb);
                }
            }
        }

    } catch (Exception e) {
    }
}

/**
 * Logs every resource row's id, name, file path and vercode in pages of 10 rows, so a large table
 * is never loaded in one query.
 */
public synchronized void printModuleTabal(){
    try {
        if(this.context == null) return;
        QueryBuilder builder = LDBHelper.getQueryBuilder(this.context, moduleTable.class);
        if(builder == null) return;
        builder.setCountOf(true);
        // The total row count decides how many pages are read.
        long count = builder.countOf();

        if(0 >= count) return;

        long presize = 10;

        long size = 1;
        // Ceiling division: count 25 gives m 2 with remainder 5, so 3 pages at offsets 0, 10 and
        // 20. Count 20 gives exactly 2 pages, and any count up to 10 keeps one page.
        if(count > presize){
            long m = count/presize;
            if(count%presize != 0){
                size = m+1;
            }
            else
            {
                size = m;
            }
        }
        for(long i=0;i<size;i++){
            long start = 0l;
            if(i!=0){
                start = presize*i;
            }

            // Each page rebuilds the query on the shared builder from a reset state before setting
            // limit and offset.
            builder.reset();
            builder.limit(presize);
            builder.offset(start);
            List<moduleTable> moduletables = LDBHelper.query(this.context, moduleTable.class, builder.prepare());
            if(moduletables != null && moduletables.size()>0){
                for(int lp=0;lp<moduletables.size();lp++){
                    LogHelper.getInstance().i(this.getClass(), "moduleTable id="+moduletables.get(lp).getId()+" name="+moduletables.get(lp).getName()+" file="+moduletables.get(lp).getFilepath()+" md5="+moduletables.get(lp).getVercode());
                }
            }
        }
    } catch (Exception e) {
    }
}

/**
 * Same paging as printModuleTabal, but each page is filtered to the current user's rows and logs
 * display and template names. The page count comes from a count of all owners' rows, so pages past
 * the user's rows return nothing and log nothing.
 */
public synchronized void printModuleInstallTabal(){
    try {
        if(this.context == null) return;
        QueryBuilder builder = LDBHelper.getQueryBuilder(this.context, moduleInstallTable.class);
        if(builder == null) return;
        builder.setCountOf(true);
        long count = builder.countOf();

        if(0 >= count) return;

        long presize = 10;

        long size = 1;
        if(count > presize){
            long m = count/presize;
            if(count%presize != 0){
                size = m+1;
            }
            else
            {
                size = m;
            }
        }
        for(long i=0;i<size;i++){
            long start = 0l;
            if(i!=0){
                start = presize*i;
            }

            builder.reset();
            // The owner filter is re-applied after every reset, because reset clears the where
            // clause.
            builder.where().eq("owner", FrameworkManager.getInstance().getUserName());
            builder.limit(presize);
            builder.offset(start);
            List<moduleInstallTable> moduletables = LDBHelper.query(this.context, moduleInstallTable.class, builder.prepare());
            if(moduletables != null && moduletables.size()>0){
                for(int lp=0;lp<moduletables.size();lp++){
                    LogHelper.getInstance().i(this.getClass(), "moduleInstallTable id="+moduletables.get(lp).getId()+" name="+moduletables.get(lp).getName()+" showname="+moduletables.get(lp).getShowname()+" modulename="+moduletables.get(lp).getMainmodulename()+" basename="+moduletables.get(lp).getBasemodulename());
                }
            }
        }
    } catch (Exception e) {
    }
}


/**
 * Set only by init; every database path checks it and does nothing while it is null.
 */
private Context context = null;
/**
 * Must run before the table methods do any work; calling it again replaces the stored Context.
 */
public void init(Context context){
    this.context = context;
}

private static LModuleHelper instance = null;
/**
 * Creates the instance lazily on the first call; being static and synchronized keeps two threads
 * from each creating one.
 */
public static synchronized LModuleHelper getInstance(){
    if(instance == null){
        instance = new LModuleHelper();
    }
    return instance;
}

}
