/*
 * Base for ORMLite SQLite helpers that hands out one DAO per data class and keeps it for reuse.
 * Checked and runtime-exception DAOs are cached in separate lists, so asking for both kinds for
 * the same class creates one of each.
 */
package com.raldeto.mobile.android.ordering.data;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDatabaseHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Grows by one entry per distinct data class asked for and is never emptied.
     */
    List<Dao> daoList = new ArrayList<>();
    List<RuntimeExceptionDao> rteDaoList = new ArrayList<>();

    /**
     * Passes a null cursor factory. ORMLite reads the table config from the model annotations.
     */
    public AbstractDatabaseHelper(Context context, String databaseName, int databaseVersion) {
        super(context, databaseName, null, databaseVersion);

    }

    /**
     * Scans the cache in insertion order and returns the first DAO whose data class equals clazz;
     * on a miss it asks ORMLite's getDao and appends the result, so a second call for
     * Product.class returns the same object as the first.
     */
    public <T, ID> Dao getDaoByType(Class<T> clazz, Class<ID> clazzId) throws SQLException {
        for (Dao dao : daoList) {
            if (dao.getDataClass().equals(clazz)) {
                return dao;
            }
        }
        Dao dao = getDao(clazz);
        daoList.add(dao);
        return dao;
    }

    public <T, ID> RuntimeExceptionDao getRuntimeDaoByType(Class<T> clazz, Class<ID> clazzId) throws SQLException {
        for (RuntimeExceptionDao dao : rteDaoList) {
            if (dao.getDataClass().equals(clazz)) {
                return dao;
            }
        }
        RuntimeExceptionDao dao = getRuntimeExceptionDao(clazz);
        rteDaoList.add(dao);
        return dao;
    }
}
