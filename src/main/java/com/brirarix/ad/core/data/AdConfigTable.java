/*
 * Stores ad configuration entries as JSON text in the ad_config table, one row per entry. insert
 * writes a list of strings in one transaction and returns the new row ids. queryAll parses every
 * row back into AdConfig, and deleteAll clears the table. Each method first checks
 * DataBaseManager.isOpen and returns null or 0 when the database is not open.
 */
package com.brirarix.ad.core.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.brirarix.ad.common.util.Utils;
import com.brirarix.ad.core.base.AdConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * ad配置表
 */
public class AdConfigTable {
    public static final String T_NAME = "ad_config"; // configBean转换为json数据保存
    public static final String ID = "id";
    public static final String JSON = "json";

    /**
     * IF NOT EXISTS lets this run on every open without failing on an existing table.
     */
    public static void create_table(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + T_NAME
                + " ( id integer primary key autoincrement,"
                + JSON + " text ); ");
    }

    /**
     * 插入多条操作，外部调用要异步
     */
    public List<Long> insert(SQLiteDatabase db, List<String> list) {
        // A closed database gives null, while a null or empty list gives an empty id list.
        if (!DataBaseManager.isOpen(db)) {
            return null;
        }

        List<Long> idList = new ArrayList<>();
        if (!Utils.isEmpty(list)) {
            try {
                db.beginTransaction();
                // One ContentValues is reused; clear drops the previous row's value before the
                // next put.
                ContentValues cv = new ContentValues();
                for (int i = 0; i < list.size(); i++) {
                    String json = list.get(i);
                    if (json != null) {
                        // 不为空的进行装载进去
                        cv.clear();
                        cv.put(JSON, json);
                        // SQLiteDatabase.insert returns -1 for a row it could not write, and that
                        // value is added to the list as is.
                        idList.add(db.insert(T_NAME, null, cv));
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                // Any error is rethrown unchecked; setTransactionSuccessful is then skipped, so
                // endTransaction rolls back every row of this call.
                throw new RuntimeException(e);
            } finally {
                db.endTransaction();
            }
        }
        return idList;
    }

    public Integer deleteAll(SQLiteDatabase db) {
        if (!DataBaseManager.isOpen(db)) {
            return 0;
        }

        return db.delete(T_NAME, null, null);
    }

    public List<AdConfig> queryAll(SQLiteDatabase db) {
        if (!DataBaseManager.isOpen(db)) {
            return null;
        }

        List<AdConfig> list = new ArrayList<>();
        Cursor cursor = db.query(T_NAME, null,
                null, null, null, null, null);

        int jsonIndex = cursor.getColumnIndex(JSON);
        while (cursor.moveToNext()) {
            String json = cursor.getString(jsonIndex);
            // Empty rows and rows that jsonToBean turns into null are left out of the result.
            if (!TextUtils.isEmpty(json)) {
                AdConfig table = AdConfig.jsonToBean(json);
                if (table != null) {
                    list.add(table);
                }
            }
        }
        cursor.close();
        return list;
    }
}
