/*
 * Keeps one ORMLite database helper for the app. It opens the "db_common" database at schema
 * version 6 and adds the User table on top of what the base helper creates or upgrades.
 */
package com.evvalio.lbyhq.model.ormlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evvalio.lbyhq.obj.User;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.obvelia.common.model.db.ormlite.BaseOrmLiteHelper;

public class BossLockerOrmLiteHelper extends BaseOrmLiteHelper {
    private static final String TAG = BossLockerOrmLiteHelper.class.getSimpleName();

    /**
     * Set only by getInstance. The Context, name and version from the first call stay fixed for
     * the rest of the process.
     */
    private static BossLockerOrmLiteHelper instance = null;

    private BossLockerOrmLiteHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    public static BossLockerOrmLiteHelper getInstance(Context context) {
        if (instance == null) {
            // Raising the version number above 6 makes SQLite run onUpgrade on existing installs.
            instance = new BossLockerOrmLiteHelper(context, "db_common", null,
                    6);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase,
                         ConnectionSource connectionSource) {
        // The base tables are created first. A failure creating User is only logged, so the
        // database still opens without that table.
        super.onCreate(sqLiteDatabase, connectionSource);

        try {
            TableUtils.createTableIfNotExists(connectionSource, User.class);
        } catch (Exception e) {
            Log.e(TAG, "数据表创建失败 ", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                          int oldVersion, int newVersion) {
        super.onUpgrade(database, connectionSource, oldVersion, newVersion);

        // Runs after the base upgrade. It hands the User class to the base helper's
        // upgradeClazzField on every version change.
        upgradeClazzField(database, User.class);
    }

}
