/*
 * Gives out greenDAO sessions over a SQLite file chosen by the current user session, through one
 * lazily built shared instance. Every open call first runs isInitOk, which recomputes the file
 * name and, when the account has changed, closes the old helper and builds one for the new file.
 * Each open call then wraps the database in a new DaoMaster and DaoSession, so cached entities are
 * not shared across calls.
 */
package com.welritor.erp.library.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.welritor.android.ApplicationLoader;
import com.welritor.erp.library.core.account.CompanyUserSession;
import com.welritor.erp.library.db.dao.DaoMaster;
import com.welritor.erp.library.db.dao.DaoSession;
import com.welritor.erp.library.db.dao.FunctionListDao;
import com.welritor.erp.library.db.entity.FunctionListEntity;

import java.util.List;

public class DBInterface{
    private static DBInterface dbInterface=null;
    //与数据库连接相关的成员变量
    private DaoMaster.DevOpenHelper openHelper;
    private String currDBName;

    /**
     * Builds the shared instance lazily on the first call; the constructor binds it to the account
     * that is current at that moment.
     */
    public static synchronized DBInterface instance() {
        if (dbInterface == null) {
            synchronized (DBInterface.class) {
                if (dbInterface == null) {
                    dbInterface = new DBInterface();
                }
            }
        }
        return dbInterface;
    }

    private DBInterface() {
        updateDBConn(ApplicationLoader.applicationContext);
    }

    /**
     * 根据Context更新数据库链接  根据当前用户的索引 得到对应的数据库名称
     */
    public synchronized void updateDBConn(Context context){
        close();
        if (context == null) {
            throw new RuntimeException("#DBInterface# init DB exception!");
        }
        close();
        // Example: an index of "42" gives facade_session_42.db, and an empty index gives
        // facade_session_default.db; the helper does not open the file until a readable or
        // writable database is requested.
        currDBName = createDBName();
        String dbName=String.format("%s.db",currDBName);
        openHelper = new DaoMaster.DevOpenHelper(context, dbName, null);
    }

    /**
     * 根据当前用户信息 获取一个数据库名称
     */
    private String createDBName(){
        String index=CompanyUserSession.getInstance().createDBIndex();
        return String.format("facade_session_%s",TextUtils.isEmpty(index)?"default":index);
    }

    /**
     * 关闭数据库
     */
    public synchronized void close(){
        if(openHelper!=null) {
            openHelper.close();
            openHelper=null;
        }
    }

    /**
     *
     * @return 返回一个可读Session
     */
    public synchronized DaoSession openReadableDb() {
        if(!isInitOk())return null;
        SQLiteDatabase db=openHelper.getReadableDatabase();
        return new DaoMaster(db).newSession();
    }

    /**
     *
     * @return 返回一个可写session
     */
    public synchronized DaoSession openWritableDb(){
        if(!isInitOk())return null;
        SQLiteDatabase db=openHelper.getWritableDatabase();
        return new DaoMaster(db).newSession();
    }

    /**
     * 检查用户信息是否变化 必要时更新数据库链接
     */
    public synchronized boolean isInitOk(){
        // Recomputed on every open so that a changed account is picked up at the next open call.
        String indexDBName=createDBName();
        if(!TextUtils.equals(indexDBName,currDBName)){//当账号改变了 则需要更新db链接信息
            updateDBConn(ApplicationLoader.applicationContext);
        }
        return openHelper!=null;
    }

    public List<FunctionListEntity> loadAllFunctionListData(){
        return openReadableDb().getFunctionListDao().loadAll();
    }

    public void insertOrUpdatedFunctionList(List<FunctionListEntity> list){
        openWritableDb().getFunctionListDao().insertOrReplaceInTx(list);
    }

    /**
     * Returns the largest Updated value in the table, or 0 when the table is empty; for example,
     * rows with 100 and 250 give 250.
     */
    public Long getUpdatedFunctionList(){
        FunctionListEntity entity=openReadableDb().getFunctionListDao().queryBuilder()
                .orderDesc(FunctionListDao.Properties.Updated).limit(1).unique();
        if(entity!=null){
            return entity.getUpdated();
        }
        return 0l;
    }
}
