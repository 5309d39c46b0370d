/*
 * Stores behaviour records in a SQLite file named statitic2.db inside a directory chosen at
 * construction. Each public operation opens the database on demand, creates the table if it is
 * missing, runs one insert, delete or query, and closes the database again. An instance therefore
 * holds no open handle between calls, and several short-lived instances can share the same file.
 * Reads return only rows whose operation time falls after the start of the current day.
 */
package com.zalvania.statistic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StatisticDatabase {
    /**
     * The trailing slash matters because dbPath is built by plain string concatenation.
     */
    private static final String DEFAULT_DB_DIR = Environment.getExternalStorageDirectory().getPath() + File.separator
            + "TYData/";

    private static final String DB_FILE_NAME = "statitic2.db";

    Context context;

    /**
     * These column names match the JSON keys used by StatisticRecord.
     */
    static final String TABLE_STATISTIC = "STATISTIC";
    static final String FIELD_STATISTIC_PRIMARY_KEY = "_id";
    static final String FIELD_STATISTIC_BUILDING_ID = "bi";
    static final String FIELD_STATISTIC_PERSON_ID = "pi";
    static final String FIELD_STATISTIC_DATA = "data";
    static final String FIELD_STATISTIC_OPERTYPE = "ot";
    static final String FIELD_STATISTIC_OPERTIME = "oti";

    private String dbPath;
    private SQLiteDatabase db;

    public StatisticDatabase(String path) {
        String actPath = DEFAULT_DB_DIR;
        if (path != null) {
            actPath = path;
        }
        // File.mkdir creates only the last directory level, so the parent must already exist.
        File dir = new File(actPath);
        if (!dir.exists()) {
            dir.mkdir();
        }
        // A caller-supplied path must end with a separator: "dir/" gives "dir/statitic2.db".
        dbPath = actPath + DB_FILE_NAME;
    }

    /**
     * Reopens when there is no handle yet or the previous operation closed it, and runs CREATE
     * TABLE IF NOT EXISTS each time so a fresh file gets its table.
     */
    private void ensureOpen() {
        if (db == null || !db.isOpen()) {
            db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
            createTable();
        }
    }

    private void closeIfOpen() {
        if (db.isOpen()) {
            db.close();
        }
    }

    /**
     * insert 一条记录
     * @return 插入是否成功
     */
    public Boolean insertStatistic(StatisticRecord record) {
        ensureOpen();
        ContentValues values = new ContentValues();
        values.put(FIELD_STATISTIC_BUILDING_ID, record.getBuildingID());
        values.put(FIELD_STATISTIC_OPERTYPE, record.getOperationType().type());
        values.put(FIELD_STATISTIC_OPERTIME, record.getOperationTime());
        values.put(FIELD_STATISTIC_PERSON_ID, record.getPersonID());
        values.put(FIELD_STATISTIC_DATA, record.getData());

        // A null building ID, person ID or data violates the NOT NULL columns, so insert reports
        // failure instead of storing the row.
        int rowID = (int) db.insert(TABLE_STATISTIC, null, values);
        closeIfOpen();
        // insert 失败时返回 -1
        return rowID != -1;
    }

    /**
     * 删除目前统计表中的所有记录
     * @return 删除的记录数是否为0
     */
    public Boolean deleteAllStatistic() {
        ensureOpen();
        int deletedCount = db.delete(TABLE_STATISTIC, null, null);
        closeIfOpen();
        return deletedCount == 0;
    }

    /**
     * 获取自从今天起始时刻到当前时刻的统计信息
     * @return 统计操作列表
     */
    List<StatisticRecord> getTodayStatistc() {
        List<StatisticRecord> records = new ArrayList<StatisticRecord>();
        ensureOpen();
        String[] columns = { FIELD_STATISTIC_BUILDING_ID, FIELD_STATISTIC_OPERTYPE, FIELD_STATISTIC_OPERTIME,
                FIELD_STATISTIC_PERSON_ID, FIELD_STATISTIC_DATA };

        // The comparison is strict, so a row stamped exactly at the day start is excluded.
        String select = FIELD_STATISTIC_OPERTIME + ">?";
        long millSeconds = getTodayStartMillis();
        String[] selectParas = new String[] { "" + millSeconds };
        // distinct is true, so rows identical in all five selected columns, such as two equal
        // events in the same millisecond, come back once.
        Cursor cursor = db.query(true, TABLE_STATISTIC, columns, select, selectParas, null, null, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                StatisticRecord rec = new StatisticRecord();
                rec.setBuildingID(cursor.getString(0));
                // Type codes outside 0 to 2 produce a null operation type.
                rec.setOperationType(StatisticRecord.OperationType.valueOf(cursor.getInt(1)));
                // The time column is REAL, so it is read back as a double.
                rec.setOperationTime(cursor.getDouble(2));
                rec.setPersonID(cursor.getString(3));
                rec.setData(cursor.getString(4));
                records.add(rec);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        closeIfOpen();
        return records;
    }

    // 今天起始时刻（按 UTC 天对齐）的毫秒数
    private long getTodayStartMillis() {
        long now = new Date().getTime();
        // Floors the epoch milliseconds to a multiple of 86400000: for example, 90000000 becomes
        // 86400000.
        return now - now % 86400000L;
    }

    // 创建统计表
    private void createTable() {
        // The REAL time column holds millisecond timestamps written as long and read back as
        // double.
        String sqls = "CREATE TABLE IF NOT EXISTS " + TABLE_STATISTIC + " (" + FIELD_STATISTIC_PRIMARY_KEY
                + " INTEGER PRIMARY KEY AUTOINCREMENT, " + FIELD_STATISTIC_BUILDING_ID + " TEXT NOT NULL, "
                + FIELD_STATISTIC_PERSON_ID + " TEXT NOT NULL, " + FIELD_STATISTIC_DATA + " TEXT NOT NULL, "
                + FIELD_STATISTIC_OPERTYPE + " INTEGER NOT NULL, " + FIELD_STATISTIC_OPERTIME + " REAL NOT NULL);";
        db.execSQL(sqls);
    }

}
