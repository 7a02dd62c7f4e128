package com.welritor.erp.library.data.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * SQLite数据库助手
 * <p>
 * 例如：SQLiteHelper db = new SQLiteHelper(context, dbName);
 * <p>
 * db.select("tableName",rows,where,whereValues,null,null,null);
 * <p>
 * rows=new String[]{"field1","field2"}
 * <p>
 * where="field1 = ? and field2 = ?"
 * <p>
 * whereValues=new String[]{"value1", "value2"}
 */
public class SQLiteHelper extends SQLiteOpenHelper {

    /**
     * onCreate and onUpgrade do nothing, so tables must already exist in the file or be created
     * through execSQL.
     */
    public static final int DB_VERSION = 1;

    /**
     * 初始化SQLiteHelper
     *
     * @param context 应用上下文
     * @param dbName  数据库名称
     */
    public SQLiteHelper(Context context, String dbName) {
        super(context, dbName, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only logs, so raising DB_VERSION changes no schema. Here getVersion still returns the
        // old version.
        Log.v("SQLiteHelper",
                "run-->onUpgrade" + db.getVersion());
    }

    @Override
    public synchronized void close() {
        super.close();
    }

    /**
     * 搜索记录
     *
     * @param table: 搜索源，可以是单表，也可以是连接多表的语句
     * @param rows: 要显示的字段，如果是null，表示全部显示
     * @param where: 查询条件子句，相当于select语句where关键字后的部分，在条件子句允许使用占位符
     * @param whereValue: 对应于where子句中占位符的值
     * @param groupBy: 分组方式
     * @param order: 排序方式
     */
    public Cursor select(String table, String[] rows, String where,
                         String[] whereValue, String groupBy, String having, String order) {
        // getReadableDatabase reuses the helper's open connection. The caller must close the
        // returned Cursor.
        return getReadableDatabase().query(table, rows, where, whereValue, groupBy, having, order);
    }

    public Cursor select(String table) {
        return getReadableDatabase().query(table, null, null, null, null, null, null);
    }

    /**
     * The values in para bind to the ? placeholders in order, as strings.
     */
    public Cursor select(String sql, String[] para) {
        return getReadableDatabase().rawQuery(sql, para);
    }

    /**
     * 添加记录
     * @param table 要添加记录的表名称
     * @param value 要添加的字段名和字段值要先封装成ContentValues，put（字段名，字段值），put（字段名，字段值）
     */
    public long insert(String table, ContentValues value) {
        // Returns the new row ID, or -1 if the insert failed.
        return getWritableDatabase().insert(table, null, value);
    }

    /**
     * 更新记录
     * @param table 要更新的表名称
     * @param value 要更新的字段值先封装成ContentValues
     * @param where 更新条件语句，写where后面的语句，允许使用占位符
     * @param whereValue 对应前面where的占位符的值
     */
    public int update(String table, ContentValues value, String where,
                      String[] whereValue) {
        // Returns the number of rows changed.
        return getWritableDatabase().update(table, value, where, whereValue);
    }

    /**
     * 删除记录
     * @param table 要删除记录的表名称
     * @param where 删除条件语句，写where后面的语句，允许使用占位符
     * @param whereValue 对应前面where的占位符的值
     */
    public int delete(String table, String where, String[] whereValue) {
        // Returns the number of rows deleted.
        return getWritableDatabase().delete(table, where, whereValue);
    }

    /**
     * Deletes every row but keeps the table. AUTOINCREMENT counters are not reset.
     */
    public int truncatetable(String table) {
        return getWritableDatabase().delete(table, null, null);
    }

    public void execSQL(String sql) {
        getWritableDatabase().execSQL(sql);
    }

    /**
     * The parameters bind to ? placeholders. This is for statements that return no rows, not for
     * SELECT.
     */
    public void execSQL(String sql, Object[] parameters) {
        getWritableDatabase().execSQL(sql, parameters);
    }
}
