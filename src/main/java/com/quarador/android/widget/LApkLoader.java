/*
 * Keeps a registry of module APKs and, when asked to load one, reads its row from the module
 * database. If the installed app's version code is high enough it launches the app; otherwise it
 * downloads, verifies or installs the APK. One shared instance holds the context from init and
 * keeps the arguments of the last load in fields, so callbacks from the download dialog and the
 * unknown-sources settings page can repeat the same load. Loading is steered by the row's
 * redownload flag: a missing or mismatched local file sets the flag, a set flag with a URL opens a
 * modal download dialog, and a verified download clears the flag, stores the new path and loads
 * again. Nearly every method catches all exceptions and reports failure by returning null or false
 * or by showing a short toast.
 */
package com.quarador.android.widget;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarador.android.ActivityRequestCode;
import com.quarador.android.FormParameter;
import com.quarador.android.FrameworkManager;
import com.quarador.android.GlobalEventCode;
import com.quarador.android.ILFMsgListener;
import com.quarador.android.ILSMsgListener;
import com.quarador.android.LFView;
import com.quarador.android.UIManager;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.moduleTable;
import com.j256.ormlite.stmt.QueryBuilder;
import org.apache.commons.codec.binary.Hex;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Callers get the instance with getInstance and must call init with a context before load or
 * loadItem. With no context, every step returns without effect.
 */
public class LApkLoader {

    /**
     * Created lazily by getInstance and shared by all callers, so the saved load fields below are
     * shared too.
     */
    private static LApkLoader instance;

    /**
     * The download dialog calls this after it closes, with the downloaded file's path, or null
     * when the download failed.
     */
    protected interface ILApkLoadFormListener{
        void onLApkLoadFormFinish(final String path);
    }

    /**
     * Set only by init. It is used for toasts, the package manager and the database, and it is
     * cast to Activity when the install-permission page is opened.
     */
    private Context _context = null;

    /**
     * Named entries for loadItem, created by the first addItem. Names are unique because addItem
     * replaces an entry that has the same name.
     */
    private List<Items> _items = null;

    /**
     * Arguments of the most recent private load that found a module row. The download and settings
     * callbacks read them to repeat that load, so a newer load made before a callback fires
     * changes what gets repeated.
     */
    private String _resname = null;
    private String _params = null;
    private Bundle _bundle = null;
    private String _packagename = null;
    private String _activityname = null;

    /**
     * Shows the message as a short toast. It does nothing without a context or with an empty
     * message.
     */
    private void showError(final String message){
        try{
            if(_context != null && !TextUtils.isEmpty(message))
                Toast.makeText(_context,message,Toast.LENGTH_SHORT).show();
        }
        catch (Exception e){

        }
        finally {

        }
    }

    /**
     * Reads the package name from an APK archive that need not be installed. Returns null when the
     * file can't be parsed, the path is empty or no context is set.
     */
    private String getPackageName(final String apkPath){
        try {
            if(_context != null && !TextUtils.isEmpty(apkPath)){
                final PackageManager pm = _context.getPackageManager();
                if (pm != null) {
                    final PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath,PackageManager.GET_ACTIVITIES);
                    if(packageInfo != null)
                        return packageInfo.packageName;
                }
            }
        }
        catch (Exception e){

        }
        finally {

        }
        return null;
    }

    /**
     * Returns true when the APK may go to the installer now. On Android O and later, for an app
     * targeting O or later that may not yet request package installs, it registers a result
     * listener, opens the system page for allowing installs from this app and returns false. When
     * that page returns result -1 (Activity.RESULT_OK), the listener repeats the saved load, which
     * can then pass this check.
     */
    private boolean checkUnknownApp(){
        try{
            if(_context != null){
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    if(_context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O){
                        if(!_context.getPackageManager().canRequestPackageInstalls()){
                            // The listener is registered before the settings page starts, so the
                            // result can't arrive before anything is listening for it.
                            FrameworkManager.getInstance().addILSMsgListener(new ILSMsgListener() {
                                @Override
                                public Object onLSMsg(int msgID, Object... params) {
                                    // Only activity results whose first two parameters are
                                    // integers are handled: the request code, then the result
                                    // code.
                                    if(GlobalEventCode.OnActivityResult == msgID && params != null && 1 < params.length && params[0] instanceof Integer && params[1] instanceof Integer){
                                        if(ActivityRequestCode.ACTION_MANAGE_UNKNOWN_APP_SOURCES == Integer.valueOf(params[0].toString())){
                                            // The listener removes itself as soon as its request
                                            // code arrives, whatever the result, so a cancelled
                                            // request never triggers a later load.
                                            FrameworkManager.getInstance().removeILSMsgListener(this);
                                            if(-1 == Integer.valueOf(params[1].toString())){
                                                load(_resname,_packagename,_activityname,_params,_bundle);
                                                return true;
                                            }
                                        }
                                    }
                                    return null;
                                }
                            });
                            // Points the settings page at this app's own package.
                            final Uri packageURI = Uri.parse("package:" + _context.getPackageName());
                            // The intent opens the per-app install-permission page. Starting it
                            // for a result needs _context to be an Activity.
                            final Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES",packageURI);
                            ((Activity)_context).startActivityForResult(intent, ActivityRequestCode.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                            // Tells load not to install yet; the listener above resumes the work.
                            return false;
                        }
                    }
                }
            }
        }
        catch (Exception e){

        }
        finally {

        }
        // Also reached on older Android versions, when installs are already allowed, and after any
        // exception.
        return true;
    }

    /**
     * Hands an APK file to the system installer in a new task. An empty path, a missing file, a
     * directory or no context does nothing.
     */
    private void setup(final String filePath){
        try{
            if(_context != null && !TextUtils.isEmpty(filePath)){
                final File file = new File(filePath);
                if(file.exists() && file.isFile()){
                    final Intent intent = new Intent("android.intent.action.VIEW");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // From Android N on, when the framework names a FileProvider authority, the
                    // file is shared as a content URI with a read grant and the MIME type the
                    // resolver reports. Otherwise a file URI with the APK MIME type is used.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !TextUtils.isEmpty(FrameworkManager.getInstance().getFileProvider())){
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        final Uri fileUri = FileProvider.getUriForFile(_context, FrameworkManager.getInstance().getFileProvider(),file);
                        if(fileUri != null){
                            String type = _context.getContentResolver().getType(fileUri);
                            intent.setDataAndType(fileUri, type);
                        }
                    }
                    else{
                        final Uri fileUri = Uri.fromFile(file);
                        if(fileUri != null){
                            intent.setDataAndType(fileUri,"application/vnd.android.package-archive");
                        }
                    }
                    _context.startActivity(intent);
                }
            }
        }
        catch (Exception e){

        }
        finally {

        }
    }

    /**
     * Returns the first module row whose name column equals resname. Returns null when there is no
     * row, no context, an empty name or a failed query.
     */
    private moduleTable getModuleTable(final String resname){
        try{
            if(_context != null && !TextUtils.isEmpty(resname)){
                QueryBuilder queryBuilder = LDBHelper.getQueryBuilder(_context,moduleTable.class);
                if(queryBuilder != null){
                    queryBuilder.where().eq("name",resname);
                    return LDBHelper.queryForFirst(_context,moduleTable.class,queryBuilder.prepare());
                }
            }
        }
        catch (Exception e){

        }
        finally {

        }
        return null;
    }

    /**
     * Returns the file's MD5 as hex, or null when the path is empty, the file is missing or
     * reading fails. The file is streamed in 8192-byte chunks, so large APKs are never held in
     * memory at once.
     */
    private String getMD5(final String filePath) {
        String value = null;
        try{
            if(!TextUtils.isEmpty(filePath)){
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                if(md5 != null){
                    File file = new File(filePath);
                    if (file.exists() && file.isFile()) {
                        FileInputStream in = new FileInputStream(file);
                        try {
                            byte[] buffer = new byte[8192];
                            int length = -1;
                            while ((length = in.read(buffer)) != -1) {
                                md5.update(buffer, 0, length);
                            }
                            // Hex.encodeHex writes two lowercase characters per digest byte, so
                            // every result is 32 characters long.
                            value = new String(Hex.encodeHex(md5.digest()));
                        } finally {
                            // Closed in finally so the stream is released even when a read throws.
                            in.close();
                        }
                    }
                }
            }
        }
        catch (Exception e){
            // Any I/O or digest failure yields null, which checkmd5 treats as a mismatch.
            return null;
        }
        finally {

        }
        return value;
    }

    /**
     * True only when both arguments are non-empty and the file's hex MD5 equals md5 exactly. The
     * comparison is case-sensitive, so an expected value written in uppercase never matches.
     */
    private boolean checkmd5(final String md5,final  String filePath){
        try{
            if(!TextUtils.isEmpty(md5) && !TextUtils.isEmpty(filePath)){
                final String fm = getMD5(filePath);
                if(!TextUtils.isEmpty(fm) && fm.equals(md5))
                    return true;
            }
        }
        catch (Exception e){

        }
        finally {

        }
        return false;
    }

    /**
     * Package name, launch activity and version of one APK, taken either from an archive file or
     * from the installed package.
     */
    protected class ApkInfo{

        private String packageName = null;
        private String activityName = null;
        private String versionName = null;
        /**
         * Stays 0 in the entries addItem creates, which fill in only the activity name.
         */
        private int versionCode = 0;

        public ApkInfo(){

        }

        public ApkInfo(final String packageName,final String activityName,final String versionName,final int versionCode){
            this.packageName = packageName;
            this.activityName = activityName;
            this.versionName = versionName;
            this.versionCode = versionCode;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getActivityName() {
            return activityName;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }
    }

    /**
     * Builds an ApkInfo from an APK archive's package name and version, with no activity name.
     */
    private ApkInfo getFileApkInfo(final String apkPath){
        try {
            if(_context != null && !TextUtils.isEmpty(apkPath)){
                final PackageManager pm = _context.getPackageManager();
                if (pm != null) {
                    final PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath,PackageManager.GET_ACTIVITIES);
                    if(packageInfo != null){
                        return new ApkInfo(packageInfo.packageName,null,packageInfo.versionName,packageInfo.versionCode);
                    }
                }
            }
        }
        catch (Exception e){

        }
        finally {

        }
        return null;
    }

    /**
     * Describes the installed package with a launch activity, or returns null.
     * PackageManager.getPackageInfo throws when the package isn't installed, and the catch turns
     * that into null, so null tells load both "not installed" and "no launch activity". Every
     * non-null result has a non-empty activity name.
     */
    private ApkInfo getApkInfo(final String packageName){
        try {
            if(_context != null && !TextUtils.isEmpty(packageName)){
                final PackageManager pm = _context.getPackageManager();
                if (pm != null) {
                    final PackageInfo packageInfo = pm.getPackageInfo(packageName,0);
                    if(packageInfo != null){
                        // An activity name saved from the load arguments takes precedence over the
                        // package's own launcher entry.
                        if(!TextUtils.isEmpty(_activityname))
                            return new ApkInfo(packageName,_activityname,packageInfo.versionName,packageInfo.versionCode);
                        final Intent resolveIntent = new Intent("android.intent.action.MAIN",null);
                        resolveIntent.addCategory("android.intent.category.LAUNCHER");
                        resolveIntent.setPackage(packageInfo.packageName);
                        // Asks for the package's launcher activities and takes the first one the
                        // package manager returns.
                        final List<ResolveInfo> resolveinfos = _context.getPackageManager().queryIntentActivities(resolveIntent,0);
                        if(resolveinfos != null && resolveinfos.size() > 0){
                            ResolveInfo resolveinfo = resolveinfos.iterator().next();
                            if(resolveinfo != null && resolveinfo.activityInfo != null){
                                if(!TextUtils.isEmpty(resolveinfo.activityInfo.packageName) && !TextUtils.isEmpty(resolveinfo.activityInfo.name))
                                    return new ApkInfo(packageName,resolveinfo.activityInfo.name, packageInfo.versionName,packageInfo.versionCode);
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e){

        }
        finally {

        }
        return null;
    }

    /**
     * Builds the launch extras. A saved Bundle is used as it is; otherwise _params is read as
     * key=value pairs separated by "|". For "a=1|b= 2 |c=|d=x=y" the result holds a→"1" and b→"2".
     * Values are trimmed but keys are not. "c=" splits into one part and "d=x=y" into three, so
     * both are dropped. Returns an empty Bundle when no pair is valid, and null when neither
     * source is set.
     */
    private Bundle getBundle(){
        try{
            if(_bundle != null)
                return _bundle;
            else if(!TextUtils.isEmpty(_params)){
                final Bundle bundle = new Bundle();
                final String[] params = _params.split("\\|");
                if(params != null && params.length > 0){
                    for(int i = 0; i < params.length; i++){
                        if(!TextUtils.isEmpty(params[i])){
                            String[] ps = params[i].split("=");
                            if(ps != null && 2 == ps.length && !TextUtils.isEmpty(ps[0]) && !TextUtils.isEmpty(ps[1])){
                                String value = ps[1].trim();
                                if(!TextUtils.isEmpty(value)){
                                    bundle.putString(ps[0],value);
                                }
                            }
                        }
                    }
                }
                return bundle;
            }
        }
        catch (Exception e){

        }
        finally {

        }
        return null;
    }

    /**
     * Starts apkinfo's activity in a new task as a launcher entry, adding the extras when given.
     * Its only caller passes results of getApkInfo, which always carry an activity name.
     */
    private void startApp(final ApkInfo apkinfo, final Bundle bundle){
        try{
            if(_context != null && apkinfo != null){
                final Intent intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.LAUNCHER");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(new ComponentName(apkinfo.getPackageName(),apkinfo.getActivityName()));
                if(bundle != null){
                    intent.putExtras(bundle);
                }
                _context.startActivity(intent);
            }
        }
        catch (Exception e){

        }
        finally {

        }
    }

    /**
     * Core of every load path. A missing row shows the failure toast; a missing context does
     * nothing. With a row, the arguments are saved for the callbacks. The installed app is
     * launched if its version code is at least the row's version number. Otherwise the APK is
     * downloaded when the row's redownload flag is 1 and a URL is set, or the stored file is
     * checked and installed.
     */
    private void load(final String resname,final String packagename,final String activityname,final String params,final Bundle bundle){
        final moduleTable table = getModuleTable(resname);
        try{
            if(_context != null){
                if(table != null){
                    _resname = resname;
                    _params = params;
                    _bundle = bundle;
                    _packagename = packagename;
                    _activityname = activityname;
                    // Without an explicit package name, the name is read from the stored APK file.
                    // If that file is missing the name is null, getApkInfo returns null, and the
                    // update branch runs.
                    final ApkInfo apkinfo = getApkInfo(TextUtils.isEmpty(packagename)?getPackageName(table.getFilepath()):packagename);
                    // Example: a row with version number 5 and an installed version code of 4
                    // takes the else branch, while an installed version code of 5 or 6 launches
                    // the app.
                    if(apkinfo != null && table.getVersionnumber() <= apkinfo.getVersionCode()){
                        startApp(apkinfo,getBundle());
                    }
                    else{
                        if(1 == table.getRedownloadtype() && !TextUtils.isEmpty(table.getUrl())){
                            // The dialog downloads from the row's URL. Its listener runs after the
                            // dialog closes, with a path or null.
                            final LApkLoadForm form = new LApkLoadForm(_context);
                            form.setUrl(table.getUrl());
                            form.setListener(new ILApkLoadFormListener() {
                                @Override
                                public void onLApkLoadFormFinish(String path) {
                                    try{
                                        if(!TextUtils.isEmpty(path)){
                                            File file = new File(path);
                                            if(file.exists() && file.isFile()){
                                                // A download whose MD5 doesn't match the row's
                                                // vercode is neither moved nor recorded, and ends in
                                                // the failure toast.
                                                if(checkmd5(table.getVercode(),path)){
                                                    // Verified files go to a modules folder under the
                                                    // framework's app directory on external storage.
                                                    final String directory = Environment.getExternalStorageDirectory() + File.separator + FrameworkManager.getInstance().getAppdir() + File.separator + "system" + File.separator + "modules" + File.separator;
                                                    FrameworkManager.getInstance().moveFile(path,directory);
                                                    // The flag is cleared and the new path stored before
                                                    // reloading. The next load then takes the local-file
                                                    // branch, where the MD5 is checked once more and the
                                                    // file installed, instead of downloading again.
                                                    table.setRedownloadtype(0);
                                                    table.setFilepath(directory + file.getName());
                                                    LDBHelper.update(_context,moduleTable.class,table);
                                                    load(_resname,_packagename,_activityname,_params,_bundle);
                                                    return;
                                                }
                                            }
                                        }
                                        showError("加载失败");
                                    }
                                    catch(Exception e){
                                        showError("加载失败");
                                    }
                                    finally {

                                    }
                                }
                            });
                            FrameworkManager.getInstance().showNewForm(_context,form);
                        }
                        else{
                            // Here the flag is not set, or no URL is set, so the stored file path
                            // is used instead.
                            if(!TextUtils.isEmpty(table.getFilepath())){
                                File file = new File(table.getFilepath());
                                if(file.exists() && file.isFile()){
                                    // A file whose MD5 differs from a non-empty vercode is treated
                                    // as broken. An empty vercode skips the check and installs the
                                    // file as it is.
                                    if(!TextUtils.isEmpty(table.getVercode()) && !table.getVercode().equals(getMD5(table.getFilepath()))){
                                        // The flag is saved before reloading, and the next load
                                        // reads the row from the database again, so it takes the
                                        // download branch. Without a URL that branch can't run and
                                        // the reload would come straight back here, so the toast
                                        // is shown instead.
                                        table.setRedownloadtype(1);
                                        LDBHelper.update(_context,moduleTable.class,table);
                                        if(!TextUtils.isEmpty(table.getUrl()))
                                            load(_resname,_packagename,_activityname,_params,_bundle);
                                        else
                                            showError("加载失败");
                                    }
                                    else{
                                        // Installing waits until installs from this app are
                                        // allowed. When permission is first requested, the
                                        // settings callback repeats this load.
                                        if(checkUnknownApp())
                                            setup(table.getFilepath());
                                    }
                                }
                                else{
                                    // A recorded path whose file is gone is handled like a
                                    // mismatched file: it is flagged for download and retried only
                                    // when a URL exists.
                                    table.setRedownloadtype(1);
                                    LDBHelper.update(_context,moduleTable.class,table);
                                    if(!TextUtils.isEmpty(table.getUrl()))
                                        load(_resname,_packagename,_activityname,_params,_bundle);
                                    else
                                        showError("加载失败");
                                }
                            }
                            else{
                                // A row with neither a usable download nor a stored file path
                                // can't be loaded.
                                showError("加载失败");
                            }
                        }
                    }
                }
                else{
                    showError("加载失败");
                }

            }
        }
        catch (Exception e){

        }
        finally {

        }
    }

    /**
     * Adds or updates the named entry with a "|"-separated key=value params string; an empty name
     * or resname is ignored. A repeated name replaces resname, params and activity name but keeps
     * any Bundle set through the other overload. That Bundle then wins over the params when the
     * item loads.
     */
    public synchronized void addItem(final String name,final String resname,final String activityname,final String params){
        try{
            if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(resname)){
                if(_items == null)
                    _items = new ArrayList<>();
                if(_items != null){
                    for(Items item:_items){
                        if(item != null && name.equals(item.getName())){
                            item.setResname(resname);
                            item.setParams(params);
                            item.setApkinfo(new ApkInfo(null,activityname,null,0));
                            return;
                        }
                    }
                    _items.add(new Items(name,resname,params,null,new ApkInfo(null,activityname,null,0)));
                }
            }
        }
        catch (Exception e){

        }
        finally {

        }
    }

    /**
     * Bundle form of the method above. A repeated name keeps params set earlier, but getBundle
     * ignores them while this Bundle is set.
     */
    public synchronized void addItem(final String name,final String resname,final String activityname,final Bundle bundle){
        try{
            if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(resname)){
                if(_items == null)
                    _items = new ArrayList<>();
                if(_items != null){
                    for(Items item:_items){
                        if(item != null && name.equals(item.getName())){
                            item.setResname(resname);
                            item.setBundle(bundle);
                            item.setApkinfo(new ApkInfo(null,activityname,null,0));
                            return;
                        }
                    }
                    _items.add(new Items(name,resname,null,bundle,new ApkInfo(null,activityname,null,0)));
                }
            }
        }
        catch (Exception e){

        }
        finally {

        }
    }

    /**
     * Loads the first entry with this name and passes no package name, so the package is read from
     * the module's stored APK file. Unknown names do nothing.
     */
    public synchronized void loadItem(final String name){
        try{
            if(!TextUtils.isEmpty(name) && _items != null){
                for(Items item:_items){
                    if(item != null && name.equals(item.getName())){
                        load(item.getResname(),null,item.getApkinfo().activityName,item.getParams(),item.getBundle());
                        return;
                    }
                }
            }
        }
        catch (Exception e){

        }
        finally {

        }
    }

    /**
     * Loads a module by row name with a params string, reading the package name from the stored
     * APK.
     */
    public synchronized void load(final String resname,final String activityname,final String params){
        try{
            load(resname,null,activityname,params,null);
        }
        catch (Exception e){

        }
        finally {

        }
    }

    /**
     * Same, but with an explicit package name. This lets an installed app launch even when the
     * stored APK file is missing.
     */
    public synchronized void load(final String resname,final String packagename,final String activityname,final String params){
        try{
            load(resname,packagename,activityname,params,null);
        }
        catch (Exception e){

        }
        finally {

        }
    }

    /**
     * Bundle form without a package name.
     */
    public synchronized void load(final String resname,final String activityname,final Bundle bundle){
        try{
            load(resname,null,activityname,null,bundle);
        }
        catch (Exception e){

        }
        finally {

        }
    }

    /**
     * Bundle form with an explicit package name.
     */
    public synchronized void load(final String resname,final String packagename,final String activityname,final Bundle bundle){
        try{
            load(resname,packagename,activityname,null,bundle);
        }
        catch (Exception e){

        }
        finally {

        }
    }

    /**
     * One registered entry: its lookup name, the module row name, extras as a params string or a
     * Bundle, and an ApkInfo holding only the activity name.
     */
    protected class Items{

        private String name = null;
        private String resname = null;
        private String params = null;
        private Bundle bundle = null;
        private ApkInfo apkinfo  = null;

        public Items(final String name,final String resname,final String params,Bundle bundle,ApkInfo apkinfo){
            this.name = name;
            this.resname = resname;
            this.params = params;
            this.bundle = bundle;
            this.apkinfo = apkinfo;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getResname() {
            return resname;
        }

        public void setResname(String resname) {
            this.resname = resname;
        }

        public String getParams() {
            return params;
        }

        public void setParams(String params) {
            this.params = params;
        }

        public Bundle getBundle() {
            return bundle;
        }

        public void setBundle(Bundle bundle) {
            this.bundle = bundle;
        }

        public ApkInfo getApkinfo() {
            return apkinfo;
        }

        public void setApkinfo(ApkInfo apkinfo) {
            this.apkinfo = apkinfo;
        }
    }

    /**
     * Must be called before loading. An Activity is needed for the install-permission request.
     */
    public void init(Context context){
        _context = context;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized LApkLoader getInstance(){
        if(instance == null)
            instance = new LApkLoader();
        return instance;
    }

    /**
     * Modal dialog that downloads one APK from _url with a progress view. It reports the resulting
     * path, or null on error, to its listener, and it is not closed by a tap outside.
     */
    protected class LApkLoadForm extends LFView implements ILFMsgListener {

        private LinearLayout _view = null;
        private TextView _titleview = null;
        private TextView _contentview = null;
        private LDownloadFileProgressView<?> _downview = null;
        private String _title = "提示";
        private String _content = "数据包下载中";
        private String _url = null;
        private ILApkLoadFormListener _listener = null;

        public LApkLoadForm(Context context) {
            super(context);
            setModalFrom(true);
            setCloseFormOnOutsideClick(false);
            addILFMsgListener(this);
        }

        /**
         * Starts the download only once init has built the progress view and a URL is set. Each
         * run writes to a new file name made from a random UUID without dashes plus ".apk", so
         * repeated downloads get distinct names.
         */
        private void start(){
            try{
                if(_downview != null && !TextUtils.isEmpty(_url)){
                    _downview.setUrl(_url);
                    _downview.setFileName(UUID.randomUUID().toString().replaceAll("-","") + ".apk");
                    _downview.setVisibility(View.VISIBLE);
                    _downview.tached();
                    _downview.start();
                }
            }
            catch (Exception e){

            }
            finally {

            }
        }

        /**
         * The finish and error handlers read this field when they fire, so it must be set before
         * the download ends.
         */
        public void setListener(ILApkLoadFormListener _listener) {
            this._listener = _listener;
        }

        public void setTitle(String _title) {
            this._title = _title;
        }

        public void setContent(String _content) {
            this._content = _content;
        }

        public void setUrl(String _url) {
            this._url = _url;
        }

        /**
         * Builds the dialog: a bordered panel holding a title row, the message text and the hidden
         * download view. All sizes are multiplied by getDensity, so the 280-unit panel width
         * scales with the screen density.
         */
        @Override
        public void init() {
            try{
                _view = new LinearLayout(getContext());
                if(_view != null){
                    _view.setOrientation(LinearLayout.VERTICAL);

                    LBorderLinearLayout bv = new LBorderLinearLayout(getContext());
                    bv.setLayoutParams(new LinearLayout.LayoutParams((int)(280 * getDensity()),LinearLayout.LayoutParams.WRAP_CONTENT));
                    bv.setOrientation(LinearLayout.VERTICAL);
                    bv.setGravity(Gravity.CENTER);
                    bv.setFilletRadius(2.0f);
                    bv.setBorderColor(Color.parseColor("#EFEFEF"));
                    bv.setPadding((int)(5 * getDensity()),0,(int)(5 * getDensity()),(int)(5 * getDensity()));
                    _view.addView(bv);

                    LBorderLinearLayout vv = new LBorderLinearLayout(getContext());
                    vv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                    vv.setPadding(0,(int)(10 * getDensity()),0,(int)(10 * getDensity()));
                    vv.setGravity(Gravity.CENTER_VERTICAL);
                    vv.setBorderVisibility(false,false,false,true);
                    vv.setBorderColor(Color.parseColor("#EFEFEF"));
                    bv.addView(vv);

                    _titleview = new TextView(getContext());
                    if(_titleview != null){
                        _titleview.setTextSize(UIManager.getInstance().FontSize18);
                        _titleview.setTextColor(Color.parseColor("#333333"));
                        _titleview.setText(_title);
                        vv.addView(_titleview);
                    }

                    LinearLayout cv = new LinearLayout(getContext());
                    cv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                    cv.setPadding((int)(20 * getDensity()),(int)(20 * getDensity()),(int)(20 * getDensity()),(int)(2 * getDensity()));
                    cv.setOrientation(LinearLayout.VERTICAL);
                    cv.setGravity(Gravity.CENTER);
                    bv.addView(cv);

                    _contentview = new TextView(getContext());
                    if(_contentview != null){
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0,0,0,(int)(20 * getDensity()));
                        _contentview.setLayoutParams(layoutParams);
                        _contentview.setTextSize(UIManager.getInstance().FontSize16);
                        _contentview.setTextColor(Color.parseColor("#333333"));
                        _contentview.setText(_content);
                        _contentview.setGravity(Gravity.CENTER);
                        cv.addView(_contentview);
                    }

                    // The download view stays hidden until start makes it visible.
                    _downview = new LDownloadFileProgressView<Object>(getContext());
                    if(_downview != null){
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                        _downview.setLayoutParams(layoutParams);
                        _downview.setOnLDownloadFileProgressViewDownloadFinish2Listener(new LDownloadFileProgressView.OnLDownloadFileProgressViewDownloadFinish2Listener() {
                            @Override
                            public <T> void onLDownloadFileProgressViewDownloadFinish2(View view, String path, T data) {
                                // The dialog closes first, so the listener's reload or toast comes
                                // after the dialog is gone.
                                closeForm(false);
                                if(_listener != null){
                                    _listener.onLApkLoadFormFinish(path);
                                }
                            }
                        });
                        _downview.setOnLDownloadFileProgressViewDownloadErrorListener(new LDownloadFileProgressView.OnLDownloadFileProgressViewDownloadErrorListener(){
                            @Override
                            public void onLDownloadFileProgressViewDownloadError(View view, String error) {
                                // Errors are reported as a null path, which the loader turns into
                                // the failure toast.
                                closeForm(false);
                                if(_listener != null){
                                    _listener.onLApkLoadFormFinish(null);
                                }
                            }
                        });
                        _downview.setVisibility(View.GONE);
                        _downview.setOpenType(LDownloadFileProgressView.LFileOpenType.Never);
                        _downview.setButtomVisibility(View.GONE);
                        _downview.setProgressVisibility(View.VISIBLE);
                        _downview.setSpeedVisibility(View.VISIBLE);
                        _downview.setBackgroundColor(Color.TRANSPARENT);
                        // Downloads land in a temp folder under the app directory; the loader
                        // moves verified files out of it.
                        _downview.setFileDir(Environment.getExternalStorageDirectory() + File.separator + FrameworkManager.getInstance().getAppdir() + File.separator + "temp" + File.separator);
                        bv.addView(_downview);
                    }
                }
            }
            catch (Exception e){

            }
            finally {

            }
        }

        @Override
        public void refreshByTime() {

        }

        /**
         * Sizes the dialog to its content.
         */
        @Override
        public FormParameter getFormParameter() {
            try{
                FormParameter parameter = new FormParameter();
                parameter.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
                parameter.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
                return parameter;
            }
            catch (Exception e){

            }
            finally {

            }
            return null;
        }

        /**
         * The download begins when the form is refreshed. Before init has built the view, start
         * does nothing.
         */
        @Override
        public void refresh() {
            start();
        }

        @Override
        public View getView() {
            return _view;
        }

        /**
         * Stops the download whenever the form closes, including after the download has finished.
         */
        @Override
        public Object onLFMsg(int msgID, Object... params) {
            if(GlobalEventCode.FormClose == msgID){
                if(_downview != null)
                    _downview.stop();
                return true;
            }
            return null;
        }
    }

}
