package com.evvalio.lbyhq.model.ormlite;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;

import java.lang.reflect.ParameterizedType;
import java.util.List;

/**
 * Table access for the class T named by a subclass's type argument, through the app's single
 * BossLockerOrmLiteHelper. Failures are logged and read as "nothing".
 */
public class BossLockerOrmLiteBaseDao<T> {
    private static final String TAG = BossLockerOrmLiteBaseDao.class.getSimpleName();

    private Dao<T, ?> dao;

    @SuppressWarnings("unchecked")
    public BossLockerOrmLiteBaseDao(Context context) {
        // T comes from the subclass's type argument, as in "extends
        // BossLockerOrmLiteBaseDao<User>". Creating this class directly, or from a raw subclass,
        // throws here.
        Class<T> clazz = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            dao = BossLockerOrmLiteHelper.getInstance(context).getDao(clazz);
        } catch (Exception e) {
            // If this fails, dao stays null. Every later call then throws inside its own try,
            // logs, and does nothing or returns null.
            Log.e(TAG, "getDao " + clazz.getSimpleName(), e);
        }
    }

    public void deleteAll() {
        try {
            // Deletes every row of the table.
            dao.deleteBuilder().delete();
        } catch (Exception e) {
            Log.e(TAG, "deleteAll", e);
        }
    }

    public void createOrUpdate(T data) {
        try {
            dao.createOrUpdate(data);
        } catch (Exception e) {
            Log.e(TAG, "createOrUpdate", e);
        }
    }

    /**
     * The first row whose column equals value, or null.
     */
    public T queryByColumn(String column, Object value) {
        try {
            List<T> list = dao.queryForEq(column, value);
            // With several matches, only the first row in query order is returned.
            return list.isEmpty() ? null : list.get(0);
        } catch (Exception e) {
            Log.e(TAG, "queryByColumn " + column, e);
            return null;
        }
    }
}
