/*
 * Keeps the ad strategy as JSON text in the ad_strategy table, with the same layout as the config
 * table. insert writes one row inside a transaction, query parses rows into AdStrategy, and
 * deleteAll clears them. All three return null or 0 when DataBaseManager reports the database is
 * not open.
 */
package com.brirarix.ad.core.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.brirarix.ad.core.base.AdStrategy;

public class AdStrategyTable {
    public static final String T_NAME = "ad_strategy"; // configBean转换为json数据保存
    public static final String ID = "id";
    public static final String JSON = "json";

    public static void create_table(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + T_NAME
                + " ( id integer primary key autoincrement,"
                + JSON + " text ); ");
    }

    /**
     * 插入一条操作，外部调用要异步
     */
    public Long insert(SQLiteDatabase db, String json) {
        if (!DataBaseManager.isOpen(db)) {
            return null;
        }

        // Stays 0 when json is empty, which differs from null for a closed database and from -1
        // for a failed insert.
        Long id = 0L;
        if (!TextUtils.isEmpty(json)) {
            try {
                db.beginTransaction();
                ContentValues cv = new ContentValues();
                cv.clear();
                cv.put(JSON, json);
                id = db.insert(T_NAME, null, cv);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                // Rethrown unchecked; endTransaction then rolls the row back because the
                // transaction was never marked successful.
                throw new RuntimeException(e);
            } finally {
                db.endTransaction();
            }
        }
        return id;
    }

    public Integer deleteAll(SQLiteDatabase db) {
        if (!DataBaseManager.isOpen(db)) {
            return 0;
        }

        return db.delete(T_NAME, null, null);
    }

    /**
     * 只有一个表
     */
    public AdStrategy query(SQLiteDatabase db) {
        if (!DataBaseManager.isOpen(db)) {
            return null;
        }

        AdStrategy table = null;
        Cursor cursor = db.query(T_NAME, null,
                null, null, null, null, null);

        int jsonIndex = cursor.getColumnIndex(JSON);
        // Each non-empty row overwrites table, so the result is whatever jsonToBean returns for
        // the last such row the cursor yields.
        while (cursor.moveToNext()) {
            String json = cursor.getString(jsonIndex);
            if (!TextUtils.isEmpty(json)) {
                table = AdStrategy.jsonToBean(json);
            }
        }
        cursor.close();
        return table;
    }
}
