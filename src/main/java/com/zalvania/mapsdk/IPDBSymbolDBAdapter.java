package com.zalvania.mapsdk;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 读取地图数据库中的符号表：
 * FILL_SYMBOL(SYMBOL_ID, FILL, OUTLINE, LINE_WIDTH) 填充符号，颜色为 "#RRGGBB"；
 * ICON_SYMBOL(SYMBOL_ID, ICON) 图标符号。
 */
class IPDBSymbolDBAdapter {
    static final String TAG = "IPDBSymbolDBAdapter";
    static final String TABLE_FILL_SYMBOL = "FILL_SYMBOL";
    static final String TABLE_ICON_SYMBOL = "ICON_SYMBOL";

    private String dbPath;
    private SQLiteDatabase db;

    IPDBSymbolDBAdapter(String dbPath) {
        this.dbPath = dbPath;
    }

    boolean open() {
        try {
            db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (Exception e) {
            Log.e(TAG, "open: " + dbPath, e);
            return false;
        }
        return true;
    }

    void close() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    /**
     * SYMBOL_ID -> {"FILL": String, "OUTLINE": String, "LINE_WIDTH": Float}
     */
    Map<Integer, Map<String, Object>> getFillSymbolDictionary() {
        Map<Integer, Map<String, Object>> dict = new HashMap<Integer, Map<String, Object>>();
        if (db == null) {
            return dict;
        }
        Cursor cursor = db.rawQuery("SELECT SYMBOL_ID, FILL, OUTLINE, LINE_WIDTH FROM " + TABLE_FILL_SYMBOL, null);
        while (cursor.moveToNext()) {
            Map<String, Object> symbol = new HashMap<String, Object>();
            symbol.put("FILL", cursor.getString(1));
            symbol.put("OUTLINE", cursor.getString(2));
            symbol.put("LINE_WIDTH", cursor.getFloat(3));
            dict.put(cursor.getInt(0), symbol);
        }
        cursor.close();
        return dict;
    }

    /**
     * SYMBOL_ID -> 图标名
     */
    Map<Integer, String> getIconSymbolDictionary() {
        Map<Integer, String> dict = new HashMap<Integer, String>();
        if (db == null) {
            return dict;
        }
        Cursor cursor = db.rawQuery("SELECT SYMBOL_ID, ICON FROM " + TABLE_ICON_SYMBOL, null);
        while (cursor.moveToNext()) {
            dict.put(cursor.getInt(0), cursor.getString(1));
        }
        cursor.close();
        return dict;
    }
}
