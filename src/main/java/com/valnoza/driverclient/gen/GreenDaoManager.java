/*
 * Opens the order database once per process and shares one session; it also runs raw DISTINCT
 * queries over one column of the order table.
 */
package com.valnoza.driverclient.gen;

import android.database.Cursor;

import com.valnoza.driverclient.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库管理：首次使用时打开数据库
 */
public class GreenDaoManager {

    private static final String DB_NAME = "driver_client.db";
    private static volatile GreenDaoManager INSTANCE = null;
    private final DaoSession daoSession;

    private GreenDaoManager() {
        // Needs Utils.init to have run, which BaseApplication.onCreate does; the file is opened or
        // created here, on the thread of the first getInstance call.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(Utils.getContext(), DB_NAME);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static GreenDaoManager getInstance() {
        // Double-checked locking; volatile makes the fully built instance visible to other
        // threads.
        if (INSTANCE == null) {
            synchronized (GreenDaoManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GreenDaoManager();
                }
            }
        }
        return INSTANCE;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * ORDER_ENTITY 表某一列去重后的值（不含 null 与空串）
     *
     * @param columnName 列名，如 OrderEntityDao.Properties.Receiver_area.columnName
     */
    public static List<String> getDistinctColumnList(DaoSession session, String columnName) {
        // A column name cannot be bound as a ? parameter, so the name is quoted into the SQL and
        // only the empty string is bound; rows "A", "A", null, "" and "B" give ["A", "B"].
        String column = "\"" + columnName + "\"";
        String sql = "SELECT DISTINCT " + column + " FROM \"" + OrderEntityDao.TABLENAME + "\""
                + " WHERE " + column + " IS NOT NULL AND " + column + " <> ?";
        List<String> result = new ArrayList<>();
        Cursor cursor = session.getDatabase().rawQuery(sql, new String[]{""});
        try {
            while (cursor.moveToNext()) {
                result.add(cursor.getString(0));
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            cursor.close();
        }
        return result;
    }
}
