package com.quarador.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

/**
 * The framework's SQLite database, opened through OpenHelperManager by LDBHelper. Tables are made
 * on demand by LDBHelper.createTable and their versions kept in sysUserTableInfo, so the database
 * itself has no schema of its own to create or upgrade.
 */
public class LDatabase extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "quarador.db";
    private static final int DATABASE_VERSION = 1;

    public LDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
