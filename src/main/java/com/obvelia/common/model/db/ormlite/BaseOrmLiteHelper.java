package com.obvelia.common.model.db.ormlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableInfo;
import com.j256.ormlite.table.TableUtils;
import com.obvelia.common.model.download.autodownload.AutoDownloadData;

import java.util.HashSet;
import java.util.Set;

/**
 * OrmLite helper that holds the library's own tables; subclasses add theirs and call
 * {@link #upgradeClazzField} for each on upgrade.
 */
public abstract class BaseOrmLiteHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG = BaseOrmLiteHelper.class.getSimpleName();

    public BaseOrmLiteHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // A failure is only logged, and the database opens without this table; a later upgrade
            // creates it.
            TableUtils.createTableIfNotExists(connectionSource, AutoDownloadData.class);
        } catch (Exception e) {
            Log.e(TAG, "数据表创建失败 ", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // The old and new versions are not used, so any version change runs the same
        // add-what-is-missing pass.
        upgradeClazzField(database, AutoDownloadData.class);
    }

    /**
     * Creates the class's table when it is missing and adds each column the table lacks.
     */
    public void upgradeClazzField(SQLiteDatabase database, Class<?> clazz) {
        try {
            // Uses the helper's own connectionSource field, not the one passed to onCreate or
            // onUpgrade.
            TableUtils.createTableIfNotExists(connectionSource, clazz);
            TableInfo<?, ?> tableInfo = new TableInfo<>(connectionSource.getDatabaseType(), clazz);
            String table = tableInfo.getTableName();
            Set<String> columns = new HashSet<>();
            // table_info returns one row per existing column, and each row's "name" is the column
            // name.
            Cursor cursor = database.rawQuery("PRAGMA table_info(`" + table + "`)", null);
            try {
                while (cursor.moveToNext()) {
                    columns.add(cursor.getString(cursor.getColumnIndex("name")));
                }
            } finally {
                cursor.close();
            }
            // Columns that are in the table but no longer in the class are left as they are.
            for (FieldType fieldType : tableInfo.getFieldTypes()) {
                if (!columns.contains(fieldType.getColumnName())) {
                    // The column is added with no default value, so existing rows hold NULL in it.
                    database.execSQL("ALTER TABLE `" + table + "` ADD COLUMN `" + fieldType.getColumnName() + "` "
                            + columnType(fieldType));
                }
            }
        } catch (Exception e) {
            // If an ALTER fails partway through, the columns added before it stay.
            Log.e(TAG, "数据表升级失败 " + clazz.getSimpleName(), e);
        }
    }

    /**
     * Maps the ORM's SQL type to a SQLite column type. For example, DATE becomes VARCHAR and
     * DOUBLE becomes REAL, while BOOLEAN, INTEGER, LONG and any other type fall to INTEGER.
     */
    private static String columnType(FieldType fieldType) {
        switch (fieldType.getSqlType()) {
            case STRING:
            case LONG_STRING:
            case CHAR:
            case DATE:
            case UUID:
            case BIG_DECIMAL:
                return "VARCHAR";
            case FLOAT:
            case DOUBLE:
                return "REAL";
            case BYTE_ARRAY:
            case SERIALIZABLE:
            case BLOB:
                return "BLOB";
            default:
                return "INTEGER";
        }
    }
}
