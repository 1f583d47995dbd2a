/*
 * Wraps an ORMLite helper over SQLite in static, class-synchronized methods. Nearly every method
 * gets the shared helper through obtainHelper, asks it for the Dao of the given table class,
 * checks that the table exists and then delegates. Any exception is swallowed and reported as -1,
 * 0 or null. Table schema versions are kept in the sysUserTableInfo table, keyed by the class's
 * fully qualified name. createTable writes a version record, addColumn reads it to decide whether
 * to alter the table, setTableVision updates it, and dropTable removes it. destroy releases the
 * shared helper, and the next call acquires a new one.
 */
package com.quarador.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.quarador.android.LogHelper;
import com.quarador.android.database.table.sysUserTableInfo;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.dao.RawRowObjectMapper;
import com.j256.ormlite.db.DatabaseType;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.PreparedUpdate;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableInfo;
import com.j256.ormlite.table.TableUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * ORM框架暴露的有用的方法&工具类
 */
public class LDBHelper {

    /**
     * 创建表
     *
     * @param context
     * @param tableClass class
     * @return -1:执行失败或表已存在
     */
    public synchronized static <T> int createTable(Context context,
                                                   Class<T> tableClass) {
        // Delegates with version 1, so a table created through this overload records version 1 in
        // the version table, which is enough for a later addColumn call to proceed.
        return createTable(context, tableClass, 1);
    }

    /**
     * @param context
     * @param tableClass
     * @param version    表创建时的版本号
     * @return
     */
    public synchronized static <T, ID> int createTable(Context context, Class<T> tableClass, int version) {
        // A null context or class returns -1 at once, without touching the helper or the database.
        if (context != null && tableClass != null) {
            try {
                Dao<T, ID> dao = getDao(context, tableClass);
                // Only a missing table is created. An existing table and a failed Dao lookup both
                // return -1, so callers cannot tell these two cases apart from the result.
                if (dao != null && !dao.isTableExists()) {
                    ConnectionSource connSource = dao.getConnectionSource();
                    // The count from TableUtils.createTable is what the caller gets back, even if
                    // the version bookkeeping below fails.
                    int createTable = TableUtils.createTable(connSource, tableClass);
                    // 在版本管理表中记录该表的版本号
                    try {
                        // The version table must exist before queryForEq runs, because queryForEq
                        // returns null when the table it queries is missing.
                        TableUtils.createTableIfNotExists(connSource, sysUserTableInfo.class);
                        // Records are matched by Class.getName(), the fully qualified binary name,
                        // so renaming or moving the entity class orphans its version record.
                        List<?> infolist = queryForEq(context, sysUserTableInfo.class, "tableName", tableClass.getName());
                        // A null result (lookup failed) and an empty list both mean no record. An
                        // existing record is kept unchanged, so this call's version never
                        // overwrites a stored one.
                        boolean isAdd2TableInfo = infolist == null || (infolist != null && infolist.size() <= 0);
                        if (isAdd2TableInfo) {
                            sysUserTableInfo info = new sysUserTableInfo();
                            info.setTableName(tableClass.getName());
                            info.setTableVersion(version);
                            create(context, sysUserTableInfo.class, info);
                        }
                    } catch (Exception e) {
                    }
                    // Bookkeeping errors are swallowed, so the table can exist with no version
                    // record. getTableVision then returns -1, and addColumn returns 0 for that
                    // table without altering it.
                    return createTable;
                } else {
                    return -1;//表已存在或获取Dao失败
                }
            } catch (Exception excep) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * @param context
     * @param tableClass
     * @param version       新增字段后表的版本号
     * @param newColumnName 新增字段名称数组
     * @param newColumnType 新增字段类型数组,数组下标与字段名称数组对应
     * @return -1:失败,0:参数错误或未执行,1:添加成功
     */
    public synchronized static <T, ID> int addColumn(Context context, Class<T> tableClass, int version, String[] newColumnName, String[] newColumnType) {
        // If any precondition fails the result is 0, not -1. The same 0 comes back when the stored
        // version is missing or newer than the requested one, or when the Dao, database type or
        // table info is null, because those paths fall through to the end.
        if (context != null && tableClass != null && version > 0 && newColumnName != null && newColumnType != null) {
            try {
                // The counter starts at the number of names and drops once for each column
                // confirmed present; the result is success only when it reaches exactly zero.
                // Entries skipped for an empty name or type are never decremented. For example,
                // names {"a", ""} with types {"TEXT", "TEXT"} add "a", leave the count at 1, and
                // return -1.
                int newcolumncount = newColumnName.length;
                int tableVersion;
                // Proceeds only when a version record exists and is not newer than the requested
                // version. Stored 2 with requested 3 proceeds; stored 4 with requested 3 returns
                // 0. The stored version is not changed here, so callers must call setTableVision
                // afterwards to record the new version.
                if ((tableVersion = getTableVision(context, tableClass)) > 0 && tableVersion <= version) {
                    ConnectionSource connsource = GetConnectionSource(context);
                    DatabaseType databaseType = connsource.getDatabaseType();
                    Dao<T, ID> dao = getDao(context, tableClass);
                    if (dao != null && databaseType != null) {
                        StringBuilder sqlBuilder;
                        //用来获取表信息的执行sql
                        StringBuilder getInfofromDBBuilder = new StringBuilder();
                        // The cast to BaseDaoImpl gives access to getTableInfo, whose getTableName
                        // supplies the real SQL table name used in both the sqlite_master lookup
                        // and the ALTER statement.
                        TableInfo<T, ID> tableInfo = ((BaseDaoImpl<T, ID>) dao).getTableInfo();
                        if (tableInfo != null) {
                            // Builds "SELECT * FROM sqlite_master WHERE NAME = ? AND SQL LIKE ?".
                            // A row comes back when the table's stored CREATE text contains the
                            // pattern, and that is how this method tests whether a column exists.
                            getInfofromDBBuilder.append("SELECT").append(" ").append("*")
                                    .append(" ").append("FROM").append(" ")
                                    .append("sqlite_master").append(" ").append("WHERE")
                                    .append(" ").append("NAME").append(" ").append("=")
                                    .append(" ").append("?").append(" ").append("AND")
                                    .append(" ").append("SQL").append(" ").append("LIKE").append(" ").append("?");
                            for (int i = 0; i < newColumnName.length; i++) {
                                // The bound on newColumnType.length handles a type array shorter
                                // than the name array. Names past its end are skipped and left
                                // uncounted, so they force a -1 result.
                                if (!TextUtils.isEmpty(newColumnName[i]) && i < newColumnType.length && !TextUtils.isEmpty(newColumnType[i])) {
                                    StringBuilder columnNameCheck = new StringBuilder();
                                    columnNameCheck.append("%");
                                    databaseType.appendEscapedEntityName(columnNameCheck, newColumnName[i]);
                                    columnNameCheck.append("%");
                                    // The LIKE pattern is the database-escaped column name wrapped
                                    // in % wildcards. Matching is a substring test on the stored
                                    // CREATE text, so it depends on the name appearing there in
                                    // its escaped form.
                                    StringBuilder columnNameCheckbuilder = new StringBuilder();
                                    columnNameCheckbuilder.append("%");
                                    databaseType.appendEscapedEntityName(columnNameCheckbuilder, newColumnName[i]);
                                    columnNameCheckbuilder.append("%");

                                    // queryRaw goes through the same table-existence check and
                                    // returns null if the table is missing. In that case the
                                    // column is not treated as present and the ALTER is still
                                    // attempted.
                                    GenericRawResults<String[]> queryRaw = queryRaw(context, tableClass, getInfofromDBBuilder.toString(), tableInfo.getTableName(), columnNameCheckbuilder.toString());
                                    // A first row means the column is already in the schema. It
                                    // counts as done and no ALTER runs, so repeating the same call
                                    // with the same columns still returns 1. The results are
                                    // closed on both branches to release the cursor.
                                    if (queryRaw != null && queryRaw.getFirstResult() != null) {
                                        newcolumncount--;
                                        queryRaw.close();
                                        continue;
                                    } else if (queryRaw != null) {
                                        queryRaw.close();
                                    }

                                    // Builds "ALTER TABLE <table> ADD COLUMN <name> <type>". The
                                    // type string is appended unescaped, so it can carry extra SQL
                                    // such as a DEFAULT clause.
                                    sqlBuilder = new StringBuilder();
                                    sqlBuilder.append("ALTER").append(" ").append("TABLE").append(" ");
                                    databaseType.appendEscapedEntityName(sqlBuilder, tableInfo.getTableName());
                                    sqlBuilder.append(' ').append("ADD").append(" ").append("COLUMN").append(" ");
                                    databaseType.appendEscapedEntityName(sqlBuilder, newColumnName[i]);
                                    sqlBuilder.append(' ').append(newColumnType[i]);

                                    // execSQL throws on invalid SQL, which jumps to the catch and
                                    // returns -1. Columns added earlier in the loop stay in the
                                    // table, because nothing is rolled back.
                                    SQLiteDatabase database = getDatabase(context);
                                    if (database != null) {
                                        database.execSQL(sqlBuilder.toString());

                                        // sqlite_master is queried again after the ALTER, so a
                                        // column counts only once it shows up in the stored
                                        // schema, not merely because execSQL returned.
                                        StringBuilder finalColumnNameCheck = new StringBuilder();
                                        finalColumnNameCheck.append("%");
                                        databaseType.appendEscapedEntityName(finalColumnNameCheck, newColumnName[i]);
                                        finalColumnNameCheck.append("%");

                                        queryRaw = queryRaw(context, tableClass, getInfofromDBBuilder.toString(), tableInfo.getTableName(), finalColumnNameCheck.toString());
                                        if (queryRaw != null) {
                                            if (queryRaw.getFirstResult() != null) {
                                                newcolumncount--;
                                            }
                                            queryRaw.close();
                                        }
                                    }
                                }
                            }
                            // Worked example: three valid names, one already present and two added
                            // and confirmed, gives 3 - 1 - 2 = 0, so the result is 1. A null
                            // database or an unconfirmed column leaves the count above zero, so
                            // the result is -1.
                            if (newcolumncount == 0) {
                                return 1;
                            } else {
                                return -1;
                            }
                        }
                    }
                }
            } catch (Exception excep) {
                // The failure is logged locally and also uploaded through LogHelper, with the
                // entity class name added so the report shows which table failed.
                Log.e("Quarador", "LDBHeler.addColumn error: " + Log.getStackTraceString(excep));
                LogHelper.getInstance().uploadErrorLog("LDBHeler.addColumn：" + tableClass.getName() + " " + Log.getStackTraceString(excep));
                return -1;
            }
        }
        // 0 is reached only when the preconditions fail or one of the guards falls through,
        // meaning no ALTER was attempted for any column.
        return 0;
    }

    /**
     * @param context
     * @param tableClass
     * @param ifExists   see {@link TableUtils#dropTable(ConnectionSource, Class, boolean)}
     * @return -1:执行失败或表不存在 , 1:删除成功
     */
    public synchronized static <T, ID> int dropTable(Context context,
                                                     Class<T> tableClass, boolean ifExists) {
        // A null argument returns -1 without touching the helper.
        if (context != null && tableClass != null) {
            try {
                Dao<T, ID> dao = getDao(context, tableClass);
                // Only an existing table is dropped. A missing table returns -1 whatever ifExists
                // is, so ifExists matters only for the drop call itself.
                if (dao != null && dao.isTableExists()) {
                    ConnectionSource connSource = dao.getConnectionSource();
                    int dropTable = TableUtils.dropTable(connSource, tableClass, ifExists);
                    // Version records are removed when the drop call reports at least one
                    // statement run. Any other result leaves the record in place.
                    if (dropTable >= 1) {
                        try {
                            // queryForEq returns a List, so the Collection overload of delete is
                            // used. If the version table is missing, the list is null and that
                            // delete returns -1 without effect. Either way the drop result is
                            // still returned.
                            delete(context, sysUserTableInfo.class, queryForEq(context, sysUserTableInfo.class, "tableName", tableClass.getName()));
                        } catch (Exception e) {
                        }
                    }
                    return dropTable;
                } else {
                    return -1;
                }
            } catch (Exception excep) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * @param context
     * @param tableClass
     * @return 失败返回-1
     */
    public synchronized static <T> int getTableVision(Context context, Class<T> tableClass) {
        // Returns -1 for null arguments, a missing version table (getQueryBuilder gives null and
        // the code falls through), a missing record, or any exception.
        if (context != null && tableClass != null) {
            try {
                // getQueryBuilder returns null when sysUserTableInfo has not been created yet,
                // which happens when no table was ever created through createTable.
                QueryBuilder<sysUserTableInfo, Integer> queryBuilder = getQueryBuilder(context, sysUserTableInfo.class);
                if (queryBuilder != null) {
                    //从数据库表中获取表版本号
                    queryBuilder.where().eq("tableName", tableClass.getName());
                    // If several records share the same name, only the first row the query returns
                    // is used.
                    sysUserTableInfo queryForFirst = queryForFirst(context, sysUserTableInfo.class, queryBuilder.prepare());
                    if (queryForFirst != null) {
                        return queryForFirst.getTableVersion();
                    } else {
                        return -1;
                    }
                }
            } catch (Exception excep) {
            }
        }
        return -1;
    }

    /**
     * 设置表字段以后的版本号
     *
     * @param context
     * @param tableClass
     * @param tableVersion
     */
    public synchronized static <T> void setTableVision(Context context, Class<T> tableClass, int tableVersion) {
        // Only positive versions are written, matching addColumn's need for a stored version above
        // zero. Zero or negative values are ignored silently.
        if (context != null && tableClass != null && tableVersion > 0) {
            try {
                // No record is created when none exists, so only tables registered through
                // createTable can have their version set.
                List<?> queryForEq = queryForEq(context, sysUserTableInfo.class, "tableName", tableClass.getName());
                if (queryForEq != null && queryForEq.size() > 0) {
                    Iterator<?> iterator = queryForEq.iterator();
                    // Every matching record is updated, so duplicate records for one class all end
                    // up with the same version.
                    while (iterator.hasNext()) {
                        sysUserTableInfo nextinfo = (sysUserTableInfo) iterator.next();
                        nextinfo.setTableVersion(tableVersion);
                        update(context, sysUserTableInfo.class, nextinfo);
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * 执行语句
     *
     * @param context
     * @param tableClass
     * @param sql
     * @param args
     * @return
     */
    public synchronized static <T, ID> int executeRaw(Context context,
                                                      Class<T> tableClass, String sql, String... args) {
        // A null or empty sql string returns -1, and so does a missing table. Otherwise the result
        // is whatever the Dao's executeRaw reports. Arguments are bound to ? placeholders.
        if (context != null && tableClass != null && sql != null && !"".equals(sql)) {

            try {
                Dao<T, ID> dao = getDao(context, tableClass);
                if (dao != null && dao.isTableExists()) {
                    return dao.executeRaw(sql, args);
                }
            } catch (Exception excep) {
            }
        }
        return -1;
    }

    /**
     * 执行语句
     *
     * @param context
     * @param tableClass
     * @param sql
     * @return
     */
    public synchronized static <T, ID> int executeRawNoArgs(Context context, Class<T> tableClass, String sql) {
        // Same guards as executeRaw, but the sql runs with no argument binding, so it must be
        // complete as written.
        if (context != null && tableClass != null && sql != null && !"".equals(sql)) {
            try {
                Dao<T, ID> dao = getDao(context, tableClass);
                if (dao != null && dao.isTableExists()) {
                    return dao.executeRawNoArgs(sql);
                }
            } catch (Exception excep) {
            }
        }
        return -1;
    }

    /**
     * 获取表单行数据映射,针对非对象('String','int' etc.)或集合对装
     *
     * @param context
     * @param tableClass
     * @return
     */
    public synchronized static <T, ID> RawRowMapper<T> getRawRowMapper(Context context,
                                                                       Class<T> tableClass) {
        // The mapper turns raw string columns into instances of T for use with queryRaw. It is
        // null when the table is missing or the helper cannot be obtained.
        if (context != null && tableClass != null) {
            try {
                Dao<T, ID> dao = getDao(context, tableClass);
                if (dao != null && dao.isTableExists()) {
                    return dao.getRawRowMapper();
                }
            } catch (Exception excep) {
            }
        }
        return null;
    }

    /**
     * 增
     *
     * @param context
     * @param tableClass
     * @param data
     * @return int 此次操作影响的行数 -1=数据非法or系统异常
     */
    public synchronized static <T, ID> int create(Context context,
                                                  Class<T> tableClass, T data) {
        // Returns the number of rows created. -1 covers invalid input, a missing table and any
        // exception, including a constraint violation.
        if (context != null && tableClass != null && data != null) {
            try {
                Dao<T, ID> dao = getDao(context, tableClass);
                if (dao != null && dao.isTableExists()) {
                    return dao.create(data);
                }
            } catch (Exception excep) {
            }
        }
        return -1;
    }

    /**
     * 增
     *
     * @param context
     * @param tableClass
     * @param data
     * @return 返回新建的数据自动根据id到数据库查询,返回已存在的数据或创建成功的数据,创建失败时返回null
     */
    public synchronized static <T, ID> T createIfNotExists(Context context,
                                                           Class<T> tableClass, T data) {
        // ORMLite checks by id before inserting. The stored row is returned if it already exists,
        // the new object is returned after insertion, and null on any failure.
        if (context != null && tableClass != null && data != null) {
            try {
                Dao<T, ID> dao = getDao(context, tableClass);
                if (dao != null && dao.isTableExists()) {
                    return dao.createIfNotExists(data);
                }
            } catch (Exception excep) {
            }
        }
        return null;
    }

    /**
     * 增或改
     *
     * @param context
     * @param tableClass
     * @param data
     * @return CreateOrUpdateStatus 创建或更新的状态
     */
    public synchronized static <T, ID> Dao.CreateOrUpdateStatus createOrUpdate(Context context,
                                                                               Class<T> tableClass, T data) {
        // Returns null on failure, so callers must null-check before reading isCreated or
        // isUpdated.
        if (context != null && tableClass != null && data != null) {
            try {
                Dao<T, ID> dao = getDao(context, tableClass);
                if (dao != null && dao.isTableExists()) {
                    return dao.createOrUpdate(data);
                }
            } catch (Exception excep) {
            }
        }
        return null;
    }

    /**
     * 查
     *
     * @param context
     * @param tableClass
     * @param id
     * @return
     */
    public synchronized static <T, ID> T queryForId(Context context,
                                                    Class<T> tableClass, ID id) {
        // id is not null-checked here. It is passed straight to the Dao, and any exception ends as
        // null, the same as a missing row.
        if (context != null && tableClass != null) {
            try {
                Dao<T, ID> dao = getDao(context, tableClass);
                if (dao != null && dao.isTableExists()) {
                    return dao.queryForId(id);
                }
            } catch (Exception excep) {
            }
        }
        return null;
    }

    /**
     * 查
     *
     * @param context
     * @param tableClass
     * @return
     */
    public synchronized static <T, ID> List<T> queryForAll(Context context,
                                                           Class<T> tableClass) {
        // null means failure or a missing table. An existing table with no rows gives an empty
        // list instead.
        if (context != null && tableClass != null) {
            try {
                Dao<T, ID> dao = getDao(context, tableClass);
                if (dao != null && dao.isTableExists()) {
                    return dao.queryForAll();
                }
            } catch (Exception excep) {
            }
        }
        return null;
    }

    /**
     * 查
     *
     * @param context
     * @param tableClass
     * @param fieldName
     * @param value
     * @return
     */
    public synchronized static <T, ID> List<T> queryForEq(Context context,
                                                          Class<T> tableClass, String fieldName, Object value) {
        // value is not null-checked and is passed to the Dao as is. The version-table lookups in
        // this class depend on this method returning null when the table is missing.
        if (context != null && tableClass != null && fieldName != null) {

            try {
                Dao<T, ID> dao = getDao(context, tableClass);
                if (dao != null && dao.isTableExists()) {
                    return dao.queryForEq(fieldName, value);
                }
            } catch (Exception excep) {
            }
        }
        return null;
    }

    /**
     * 查
     *
     * @param context
     * @param tableClass
     * @param query
     * @return
     */
    public synchronized static <T, ID> T queryForFirst(Context context,
                                                       Class<T> tableClass, PreparedQuery<T> query) {
        // The query should be prepared from this table's QueryBuilder, as getTableVision does.
        // null covers both "no match" and failure.
        if (context != null && tableClass != null && query != null) {
            try {
                Dao<T, ID> dao = getDao(context, tableClass);
                if (dao != null && dao.isTableExists()) {
                    return dao.queryForFirst(query);
                }
            } catch (Exception excep) {
            }
        }
        return null;
    }

    /**
     * 查
     *
     * @param context
     * @param tableClass
     * @param query
     * @return
     */
    public synchronized static <T, ID> List<T> query(Context context,
                                                     Class<T> tableClass, PreparedQuery<T> query) {
        // null means failure or a missing table, while a query that matches nothing gives an empty
        // list.
        if (context != null && tableClass != null && query != null) {
            try {
                Dao<T, ID> dao = getDao(context, tableClass);
                if (dao != null && dao.isTableExists()) {
                    return dao.query(query);
                }
            } catch (Exception excep) {
            }
        }
        return null;
    }

    /**
     * 查
     *
     * @param context
     * @param tableClass
     * @param sql
     * @param arguments
     * @return
     */
    public synchronized static <T, ID> GenericRawResults<String[]> queryRaw(Context context,
                                                                            Class<T> tableClass, String sql, String... arguments) {
        // The returned results hold an open cursor, and the caller must close them, as addColumn
        // does on every path.
        if (context != null && tableClass != null && sql != null && !"".equals(sql)) {
            try {
                Dao<T, ID> dao = getDao(context, tableClass);
                if (dao != null && dao.isTableExists()) {
                    return dao.queryRaw(sql, arguments);
                }
            } catch (Exception excep) {
            }
        }
        return null;
    }

    /**
     * 查
     *
     * @param context
     * @param tableClass
     * @param sql
     * @param dataTypes
     * @param arguments
     * @return
     */
    public synchronized static <T, ID> GenericRawResults<Object[]> queryRaw(Context context,
                                                                            Class<T> tableClass, String sql,
                                                                            DataType[] dataTypes,
                                                                            String... arguments) {
        // Unlike the String[] overload, sql is not checked for null or empty here. A bad statement
        // surfaces as an exception from the Dao, which ends as null.
        if (context != null && tableClass != null) {
            try {
                Dao<T, ID> dao = getDao(context, tableClass);
                if (dao != null && dao.isTableExists()) {
                    return dao.queryRaw(sql, dataTypes, arguments);
                }
            } catch (Exception excep) {
            }
        }
        return null;
    }

    /**
     * 查
     * 针对非表对象的查询
     *
     * @param context
     * @param tableClass
     * @param sql
     * @param rawRowMapper
     * @param arguments
     * @return
     */
    public synchronized static <T, ID> GenericRawResults<ID> queryRaw(Context context,
                                                                      Class<T> tableClass, String sql, RawRowMapper<ID> rawRowMapper, String... arguments) {
        // The ID type parameter is used both as the Dao's id type and as the mapper's row type, so
        // the returned results carry rowMapper's type.
        if (context != null && tableClass != null) {
            try {
                Dao<T, ID> dao = getDao(context, tableClass);
                if (dao != null && dao.isTableExists()) {
                    return dao.queryRaw(sql, rawRowMapper, arguments);
                }
            } catch (Exception excep) {
            }
        }
        return null;
    }

    /**
     * 查
     *
     * @param context
     * @param tableClass
     * @param sql
     * @param dataTypes
     * @param rowMapper
     * @param arguments
     * @return
     */
    public synchronized static <T, ID> GenericRawResults<ID> queryRaw(Context context,
                                                                      Class<T> tableClass, String sql, DataType[] dataTypes,
                                                                      RawRowObjectMapper<ID> rowMapper, String... arguments) {
        // Column values are converted with dataTypes before rowMapper receives them as objects.
        // null is returned on any failure.
        if (context != null && tableClass != null) {
            try {
                Dao<T, ID> dao = getDao(context, tableClass);
                if (dao != null && dao.isTableExists()) {
                    return dao.queryRaw(sql, dataTypes, rowMapper, arguments);
                }
            } catch (Exception excep) {
            }
        }
        return null;
    }

    /**
     * 改
     *
     * @param context
     * @param tableClass
     * @param data
     * @return
     */
    public synchronized static <T, ID> int update(Context context,
                                                  Class<T> tableClass, T data) {
        // The row is matched by the object's id field. Returns the number of rows updated, or -1
        // on invalid input or failure.
        if (context != null && tableClass != null && data != null) {

            try {
                Dao<T, ID> dao = getDao(context, tableClass);
                if (dao != null && dao.isTableExists()) {
                    return dao.update(data);
                }
            } catch (Exception excep) {
            }
        }
        return -1;
    }

    /**
     * 改
     *
     * @param context
     * @param tableClass
     * @param data
     * @param newId      替换成的id
     * @return
     */
    public synchronized static <T, ID> int updateId(Context context,
                                                    Class<T> tableClass, T data, ID newId) {
        // Changes the id column of the row that data refers to into newId. A null newId is
        // rejected with -1.
        if (context != null && tableClass != null && data != null && newId != null) {
            try {
                Dao<T, ID> dao = getDao(context, tableClass);
                if (dao != null && dao.isTableExists()) {
                    return dao.updateId(data, newId);
                }
            } catch (Exception excep) {
            }
        }
        return -1;
    }

    /**
     * 改
     *
     * @param context
     * @param tableClass
     * @param update
     * @return
     */
    public synchronized static <T, ID> int update(Context context,
                                                  Class<T> tableClass, PreparedUpdate<T> update) {
        // The update must be prepared from this table's UpdateBuilder. Returns the number of rows
        // changed, or -1.
        if (context != null && tableClass != null && update != null) {

            try {
                Dao<T, ID> dao = getDao(context, tableClass);
                if (dao != null && dao.isTableExists()) {
                    return dao.update(update);
                }
            } catch (Exception excep) {
            }
        }
        return -1;
    }

    /**
     * 改
     *
     * @param context
     * @param tableClass
     * @param sql
     * @param arguments
     * @return
     */
    public synchronized static <T, ID> int update(Context context,
                                                  Class<T> tableClass, String sql, String... arguments) {
        // Runs raw update SQL through updateRaw with arguments bound to ? placeholders. An empty
        // sql string is not rejected here and fails inside the Dao instead.
        if (context != null && tableClass != null && sql != null) {

            try {
                Dao<T, ID> dao = getDao(context, tableClass);
                if (dao != null && dao.isTableExists()) {
                    return dao.updateRaw(sql, arguments);
                }
            } catch (Exception excep) {
            }
        }
        return -1;
    }

    /**
     * 删
     *
     * @param context
     * @param tableClass
     * @param data
     * @return
     */
    public synchronized static <T, ID> int delete(Context context,
                                                  Class<T> tableClass, T data) {
        // The row is matched by the object's id. Returns the number of rows deleted, or -1.
        if (context != null && tableClass != null && data != null) {
            try {
                Dao<T, ID> dao = getDao(context, tableClass);
                if (dao != null && dao.isTableExists()) {
                    return dao.delete(data);
                }
            } catch (Exception excep) {
            }
        }
        return -1;
    }

    /**
     * 删
     *
     * @param context
     * @param tableClass
     * @param datas
     * @return
     */
    public synchronized static <T, ID> int delete(Context context,
                                                  Class<T> tableClass, Collection<T> datas) {
        // Deletes each object in the collection by id. A null collection returns -1, which
        // dropTable relies on when no version record list is found.
        if (context != null && tableClass != null && datas != null) {
            try {
                Dao<T, ID> dao = getDao(context, tableClass);
                if (dao != null && dao.isTableExists()) {
                    return dao.delete(datas);
                }
            } catch (Exception excep) {
            }
        }
        return -1;
    }

    /**
     * 删
     *
     * @param context
     * @param tableClass
     * @param prepareDelete
     * @return
     */
    public synchronized static <T, ID> int delete(Context context,
                                                  Class<T> tableClass, PreparedDelete<T> prepareDelete) {
        // The prepared delete must come from this table's DeleteBuilder, for example the one
        // returned by getDeleteBuilder.
        if (context != null && tableClass != null && prepareDelete != null) {
            try {
                Dao<T, ID> dao = getDao(context, tableClass);
                if (dao != null && dao.isTableExists()) {
                    return dao.delete(prepareDelete);
                }
            } catch (Exception excep) {
            }
        }
        return -1;
    }

    /**
     * 删
     *
     * @param context
     * @param tableClass
     * @param id
     * @return
     */
    public synchronized static <T, ID> int deleteById(Context context, Class<T> tableClass, ID id) {
        // Deletes one row by primary key. Returns 0 when no row has that id.
        if (context != null && tableClass != null && id != null) {
            try {
                Dao<T, ID> dao = getDao(context, tableClass);
                if (dao != null && dao.isTableExists()) {
                    return dao.deleteById(id);
                }
            } catch (Exception excep) {
            }
        }
        return -1;
    }

    /**
     * 删
     *
     * @param context
     * @param tableClass
     * @param ids
     * @return
     */
    public synchronized static <T, ID> int deleteById(Context context,
                                                      Class<T> tableClass, Collection<ID> ids) {
        // Deletes every row whose id is in the collection, in one call to deleteIds.
        if (context != null && tableClass != null && ids != null) {
            try {
                Dao<T, ID> dao = getDao(context, tableClass);
                if (dao != null && dao.isTableExists()) {
                    return dao.deleteIds(ids);
                }
            } catch (Exception excep) {
            }
        }
        return -1;
    }

    /***
     * 删除所有
     *
     * @param context
     * @param tableClass
     * @return -1=失败 0=无影响
     */
    public synchronized static <T, ID> int deleteAll(Context context, Class<T> tableClass) {
        // There are no argument checks here. A null context fails inside getDao only if no helper
        // exists yet, and the DeleteBuilder has no where clause, so every row is removed.
        try {
            Dao<T, ID> dao = getDao(context, tableClass);
            if (dao != null && dao.isTableExists()) {
                DeleteBuilder<T, ID> deleteBuilder = dao.deleteBuilder();
                if (deleteBuilder != null) {
                    return deleteBuilder.delete();
                }
            }
        } catch (Exception excep) {
        }
        return -1;
    }

    /**
     * 删除数据表的构造
     *
     * @param context
     * @param tableClass
     * @return
     */
    public synchronized static <T, ID> DeleteBuilder<T, ID> getDeleteBuilder(Context context, Class<T> tableClass) {
        // The caller adds a where clause and then calls delete on the builder. Calling delete
        // without one clears the table.
        try {
            Dao<T, ID> dao = getDao(context, tableClass);
            if (dao != null && dao.isTableExists()) {
                return dao.deleteBuilder();
            }
        } catch (Exception excep) {
        }
        return null;
    }

    /**
     * 查询数据表的Query构造
     *
     * @param context
     * @param tableClass
     * @return
     */
    public synchronized static <T, ID> QueryBuilder<T, ID> getQueryBuilder(Context context, Class<T> tableClass) {
        // null when the version or target table is missing. getTableVision relies on that to
        // return -1.
        try {
            Dao<T, ID> dao = getDao(context, tableClass);
            if (dao != null && dao.isTableExists()) {
                return dao.queryBuilder();
            }
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * 得到数据库
     *
     * @param context
     * @return
     */
    public synchronized static SQLiteDatabase getDatabase(Context context) {
        // The shared helper's database is used by addColumn to execute ALTER statements, so it
        // must accept writes.
        try {
            LDatabase HELPER = obtainHelper(context);
            if (HELPER != null) {
                return HELPER.getReadableDatabase();
            }
        } catch (Exception excep) {
        }
        return null;
    }

    /**
     * Central lookup used by every table operation. It returns null if the helper cannot be
     * obtained or Dao creation throws, and callers treat that as failure.
     */
    public synchronized static <T, ID> Dao<T, ID> getDao(Context context,
                                                         Class<T> tableClass) {
        try {
            LDatabase HELPER = obtainHelper(context);
            if (HELPER != null) {
                return HELPER.getDao(tableClass);
            }
        } catch (Exception excep) {
        }
        return null;
    }

    /**
     * Gives the shared helper's connection source. addColumn takes the database type from it for
     * escaping names.
     */
    public synchronized static ConnectionSource GetConnectionSource(Context context) {
        try {
            LDatabase HELPER = obtainHelper(context);
            if (HELPER != null) {
                return HELPER.getConnectionSource();
            }
        } catch (Exception excep) {
        }
        return null;
    }

    /**
     * 用完后一定一定一定要销毁这个实例资源
     *
     * @param context
     */
    public synchronized static void destroy(Context context) {
        // The cached reference is cleared before the release, so the next call to obtainHelper
        // acquires a new helper. This pairs with the single getHelper call made since the last
        // destroy.
        try {
            if (sHelper != null) {
                sHelper = null;
                OpenHelperManager.releaseHelper();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The one helper shared by all methods. It is created on first use and lives until destroy,
     * guarded by the class lock that every method holds.
     */
    private static LDatabase sHelper;

    private synchronized static LDatabase obtainHelper(Context context) {
        // The context matters only on the first call. Later calls return the cached helper
        // whatever context is passed, including null.
        if (sHelper == null) {
            sHelper = OpenHelperManager.getHelper(context, LDatabase.class);
        }
        return sHelper;
    }
}
