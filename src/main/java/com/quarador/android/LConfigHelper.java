/*
 * Keeps per-feature settings as rows of configTable, each picked out by a numeric type and, for
 * some features, by the current user's name stored in the other column. Most settings keep a flag
 * in intother and read it as on only when it equals 1. The clean-cache setting instead stores a
 * serialized EntityBean in the config column. Every writer looks up the first matching row,
 * creates one with a fresh id if none exists, and saves it with createOrUpdate. Without a context
 * from init(), or after any exception, readers return their default and writers do nothing.
 */
package com.quarador.android;

import android.content.Context;
import android.text.TextUtils;

import com.quarador.LEAP.Base.IO.JSONSerializer;
import com.quarador.LEAP.Base.Objects.EntityBean;
import com.quarador.android.database.LDBHelper;
import com.quarador.android.database.table.configTable;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.Date;
import java.util.UUID;

public class LConfigHelper {

    private Context context = null;

    private static LConfigHelper instance = null;

    public static synchronized LConfigHelper getInstance()
    {
        if(instance == null)
            return instance = new LConfigHelper();

        return instance;
    }

    /**
     * Returns true only when the stored value is exactly 1; any other number reads as false. A
     * missing context, query builder or row gives defaultValue. For example, getEnable(14, false)
     * returns false when no row has type 14.
     */
    public boolean getEnable(int type, boolean defaultValue)
    {
        try {
            if (this.context == null)
                return defaultValue;

            QueryBuilder qb = LDBHelper.getQueryBuilder(this.context, configTable.class);
            if (qb == null) {
                return defaultValue;
            }

            Where where = qb.where();
            where.eq("type", type);

            configTable pt = LDBHelper.queryForFirst(this.context, configTable.class, qb.prepare());

            if (pt == null)
                return defaultValue;

            return 1 == pt.getIntother();

        } catch (Exception e) {

        }

        return defaultValue;
    }
    /**
     * Upsert for flags keyed by type alone; it stores 1 or 0.
     */
    public void setEnable(int type, boolean enable)
    {
        try {

            if (this.context == null)
                return;

            QueryBuilder qb = LDBHelper.getQueryBuilder(this.context, configTable.class);
            if (qb == null) {
                return;
            }

            Where where = qb.where();
            where.eq("type", type);

            configTable pt = LDBHelper.queryForFirst(this.context, configTable.class, qb.prepare());

            if (pt == null) {
                pt = new configTable();
                // A UUID string has 36 characters; removing its four dashes leaves a 32-character
                // hex id.
                pt.setId(UUID.randomUUID().toString().replace("-", ""));
                pt.setType(type);
                pt.setCreattime(new Date());
            }
            if (pt == null)
                return;

            pt.setIntother(enable ? 1 : 0);

            LDBHelper.createOrUpdate(this.context, configTable.class, pt);
        } catch (Exception e) {

        }
    }

    /**
     * Type 11, on when no row exists.
     */
    public boolean getSimplePlayerEnable()
    {
        return getEnable(11, true);
    }
    public void setSimplePlayerEnable(boolean enable)
    {
        setEnable(11, enable);
    }

    /**
     * 语音识别
     */
    public boolean getAsrEnable()
    {
        // Type 14, off when no row exists.
        return getEnable(14, false);
    }
    public void setAsrEnable(boolean enable)
    {
        setEnable(14, enable);
    }

    /**
     * 上传日志
     */
    public void setUploadBusinessLogs(boolean enable)
    {
        try {

            if (this.context == null)
                return;

            // The row is per user: type 8 together with other equal to the current user name. With
            // no signed-in user, nothing is written.
            if (TextUtils.isEmpty(FrameworkManager.getInstance().getUserName()))
                return;

            QueryBuilder qb = LDBHelper.getQueryBuilder(this.context, configTable.class);
            if (qb == null) {
                return;
            }

            Where where = qb.where();
            where.eq("type", 8).and().
                    eq("other", FrameworkManager.getInstance().getUserName());

            configTable pt = LDBHelper.queryForFirst(this.context, configTable.class, qb.prepare());

            if (pt == null) {
                pt = new configTable();
                pt.setId(UUID.randomUUID().toString().replace("-", ""));
                pt.setType(8);
                pt.setOther(FrameworkManager.getInstance().getUserName());
                pt.setCreattime(new Date());
            }
            if (pt == null)
                return;

            pt.setIntother(enable ? 1 : 0);

            LDBHelper.createOrUpdate(this.context, configTable.class, pt);
        } catch (Exception e) {

        }
    }
    /**
     * Returns false when there is no user name, no context or no row for the current user.
     */
    public boolean getUploadBusinessLogs()
    {
        try {

            if (this.context == null)
                return false;

            if (TextUtils.isEmpty(FrameworkManager.getInstance().getUserName()))
                return false;

            QueryBuilder qb = LDBHelper.getQueryBuilder(this.context, configTable.class);
            if (qb == null) {
                return false;
            }

            Where where = qb.where();
            where.eq("type", 8).and().
                    eq("other", FrameworkManager.getInstance().getUserName());

            configTable pt = LDBHelper.queryForFirst(this.context, configTable.class, qb.prepare());

            if (pt == null)
                return false;

            return 1 == pt.getIntother();

        } catch (Exception e) {

        }

        return false;
    }

    /**
     * 共享屏幕
     */
    public void setShareScreenEnable(boolean enable)
    {
        try {

            if (this.context == null)
                return;

            QueryBuilder qb = LDBHelper.getQueryBuilder(this.context, configTable.class);
            if (qb == null) {
                return;
            }

            // Type 6 holds the share-screen flag; the getter returns false when no row exists.
            Where where = qb.where();
            where.eq("type", 6);

            configTable pt = LDBHelper.queryForFirst(this.context, configTable.class, qb.prepare());

            if (pt == null) {
                pt = new configTable();
                pt.setId(UUID.randomUUID().toString().replace("-", ""));
                pt.setType(6);
                pt.setCreattime(new Date());
            }
            if (pt == null)
                return;

            pt.setIntother(enable ? 1 : 0);

            LDBHelper.createOrUpdate(this.context, configTable.class, pt);
        } catch (Exception e) {

        }
    }
    public boolean getShareScreenEnable()
    {
        try {

            if (this.context == null)
                return false;

            QueryBuilder qb = LDBHelper.getQueryBuilder(this.context, configTable.class);
            if (qb == null) {
                return false;
            }

            Where where = qb.where();
            where.eq("type", 6);

            configTable pt = LDBHelper.queryForFirst(this.context, configTable.class, qb.prepare());

            if (pt == null)
                return false;

            return 1 == pt.getIntother();

        } catch (Exception e) {

        }

        return false;
    }

    /**
     * 水印开关
     */
    public void setWaterMarkEnable(boolean enable)
    {
        try
        {
            if (this.context == null)
                return;

            QueryBuilder qb = LDBHelper.getQueryBuilder(this.context, configTable.class);
            if (qb == null) {
                return;
            }

            Where where = qb.where();
            where.eq("type", 4);

            configTable pt = LDBHelper.queryForFirst(this.context, configTable.class, qb.prepare());

            if (pt == null) {
                pt = new configTable();
                pt.setId(UUID.randomUUID().toString().replace("-", ""));
                pt.setType(4);
                pt.setCreattime(new Date());
            }
            if (pt == null)
                return;

            // Stores -1 rather than 0 for off. The getter tests only for 1, so both values read as
            // off, while a missing row reads as on.
            pt.setIntother(enable ? 1 : -1);

            LDBHelper.createOrUpdate(this.context, configTable.class, pt);
        } catch (Exception e) {

        }
    }
    /**
     * On by default: a missing context, query builder or row, or an exception, all return true.
     */
    public boolean getWaterMarkEnable()
    {
        try
        {
            if (this.context == null)
                return true;

            QueryBuilder qb = LDBHelper.getQueryBuilder(this.context, configTable.class);
            if (qb == null) {
                return true;
            }

            Where where = qb.where();
            where.eq("type", 4);

            configTable pt = LDBHelper.queryForFirst(this.context, configTable.class, qb.prepare());

            if (pt == null)
                return true;

            return 1 == pt.getIntother();

        } catch (Exception e) {

        }

        return true;
    }

    /**
     * 退出时清除缓存
     */
    public void setCleanCacheOnExit(boolean enable)
    {
        try
        {
            if (this.context == null)
                return;

            QueryBuilder qb = LDBHelper.getQueryBuilder(this.context, configTable.class);
            if (qb == null) {
                return;
            }

            // Type 1 holds a serialized bean in config rather than a flag in intother, so several
            // values can share the row.
            Where where = qb.where();
            where.eq("type", 1);

            configTable pt = LDBHelper.queryForFirst(this.context, configTable.class, qb.prepare());

            if (pt == null) {
                pt = new configTable();
                pt.setId(UUID.randomUUID().toString().replace("-", ""));
                pt.setType(1);
                pt.setDescriptor("设置信息");
                pt.setCreattime(new Date());
            }
            if (pt == null)
                return;

            // An empty config starts a new bean that holds only this key.
            if(pt.getConfig() == null || "".equals(pt.getConfig()))
            {
                EntityBean bean = new EntityBean();
                bean.set("cleanCacheOnExit", enable);

                pt.setConfig(JSONSerializer.getInstance().Serialize(bean));
                LDBHelper.createOrUpdate(this.context, configTable.class, pt);
            }
            else
            {
                // Keeps the other keys already in the stored bean and replaces only
                // cleanCacheOnExit. If deserializing gives null, nothing is saved.
                EntityBean bean = (EntityBean) JSONSerializer.getInstance()
                        .DeSerialize(pt.getConfig(), EntityBean.class);
                if(bean != null)
                {
                    bean.set("cleanCacheOnExit", enable);

                    pt.setConfig(JSONSerializer.getInstance().Serialize(bean));
                    LDBHelper.createOrUpdate(this.context, configTable.class, pt);
                }
            }

        } catch (Exception e) {

        }
    }
    /**
     * On by default. Reading can also write: with no row or an empty config it stores
     * cleanCacheOnExit=true through createOrUpdate and returns true.
     */
    public boolean getCleanCacheOnExit()
    {
        try
        {
            if (this.context == null)
                return true;

            QueryBuilder qb = LDBHelper.getQueryBuilder(this.context, configTable.class);
            if (qb == null) {
                return true;
            }

            Where where = qb.where();
            where.eq("type", 1);

            configTable pt = LDBHelper.queryForFirst(this.context, configTable.class, qb.prepare());

            if (pt == null)
            {
                // A row created here gets no descriptor, unlike the one the setter creates.
                pt = new configTable();
                pt.setId(UUID.randomUUID().toString().replace("-", ""));
                pt.setType(1);
                pt.setCreattime(new Date());
            }

            if (pt == null)
                return true;

            if(pt.getConfig() == null || "".equals(pt.getConfig()))
            {
                EntityBean bean = new EntityBean();
                bean.set("cleanCacheOnExit", true);

                pt.setConfig(JSONSerializer.getInstance().Serialize(bean));
                LDBHelper.createOrUpdate(this.context, configTable.class, pt);
            }
            else
            {
                EntityBean bean = (EntityBean) JSONSerializer.getInstance()
                        .DeSerialize(pt.getConfig(), EntityBean.class);
                if(bean != null)
                {
                    // A bean that lacks the key also reads as true.
                    return bean.getBoolean("cleanCacheOnExit", true);
                }
            }

        } catch (Exception e) {

        }

        return true;
    }

    /**
     * Per-user flag with type 12 and other equal to the current user name; nothing is written
     * without a user name.
     */
    public void setWebViewDebug(boolean enable)
    {
        try
        {
            if (this.context == null)
                return;

            if(TextUtils.isEmpty(FrameworkManager.getInstance().getUserName()))
                return;

            QueryBuilder qb = LDBHelper.getQueryBuilder(this.context, configTable.class);
            if (qb == null) {
                return;
            }

            Where where = qb.where();
            where.eq("type", 12).and().
                eq("other", FrameworkManager.getInstance().getUserName());

            configTable pt = LDBHelper.queryForFirst(this.context, configTable.class, qb.prepare());

            if (pt == null) {
                pt = new configTable();
                pt.setId(UUID.randomUUID().toString().replace("-", ""));
                pt.setType(12);
                pt.setOther(FrameworkManager.getInstance().getUserName());
                pt.setCreattime(new Date());
            }
            if (pt == null)
                return;

            pt.setIntother(enable ? 1 : 0);

            LDBHelper.createOrUpdate(this.context, configTable.class, pt);
        }
        catch (Exception ex)
        {

        }
    }
    /**
     * Returns false without a user name, context or matching row, so the flag counts only for the
     * user who set it.
     */
    public boolean getWebViewDebug()
    {
        try
        {
            if (this.context == null)
                return false;

            if(TextUtils.isEmpty(FrameworkManager.getInstance().getUserName()))
                return false;

            QueryBuilder qb = LDBHelper.getQueryBuilder(this.context, configTable.class);
            if (qb == null) {
                return false;
            }

            Where where = qb.where();
            where.eq("type", 12).and().
                eq("other", FrameworkManager.getInstance().getUserName());

            configTable pt = LDBHelper.queryForFirst(this.context, configTable.class, qb.prepare());

            if (pt == null)
                return false;

            return 1 == pt.getIntother();
        }
        catch (Exception ex)
        {

        }

        return false;
    }

    /**
     * Must be called before any accessor; until then, every getter returns its default and every
     * setter does nothing.
     */
    public void init(Context context){
        this.context = context;
    }
}
