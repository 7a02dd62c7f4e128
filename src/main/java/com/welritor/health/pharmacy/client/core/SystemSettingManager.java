/*
 * Keeps system settings as profile entities, stored in a database table and cached in memory as a
 * map from group to key to entity. The cache is filled from the database when the singleton is
 * built and is rebuilt by update. sync asks the server for changes using the newest stored Updated
 * time, writes the returned entities with insert-or-replace, rebuilds the cache, and then tells
 * its SyncDelegate. Readers such as getSalesQrCode go through find, which reads only the cache.
 */
package com.welritor.health.pharmacy.client.core;

import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.core.AppSettingBase;
import com.welritor.android.rx.RxObservable;
import com.welritor.android.www.XConnectionManager;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XProtocol;
import com.welritor.health.application.account.AccountAuthForDoctor365;
import com.welritor.health.application.db.AppSessionDBManager;
import com.welritor.health.application.db.entity.SystemProfileEntity;
import com.welritor.health.application.db.entity.SystemProfileEntityDao;
import com.welritor.health.pharmacy.client.account.AppFacadeToken_V3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SystemSettingManager extends AppSettingBase<SystemProfileEntity> {
    /**
     * The field is volatile so that the double-checked locking in getInstance never hands another
     * thread a half-built instance.
     */
    private static volatile SystemSettingManager Instance = null;
    public static final String GROUP_SYS = "SYS";
    public static final String SYSTEM_KEY_SALES_QR_CODE = "SALESQRCODE";

    /**
     * Maps group to key to entity. Access goes only through the synchronized update and find, so
     * this object's lock guards it.
     */
    private final HashMap<String, HashMap<String, SystemProfileEntity>> configs = new HashMap<>();

    public static SystemSettingManager getInstance() {
        SystemSettingManager localInstance = Instance;
        if (localInstance == null) {
            synchronized (SystemSettingManager.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new SystemSettingManager();
                }
            }
        }
        return localInstance;
    }

    public SystemSettingManager() {
        update();
    }
    /**
     * Clearing and rebuilding under the same lock as find means find never sees a half-rebuilt
     * map. When two rows share a group and key, the later row in load order replaces the earlier
     * one.
     */
    public synchronized void update(){
        configs.clear();
        List<SystemProfileEntity> list = getEntitiesFromDB();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                SystemProfileEntity entity = list.get(i);
                HashMap<String, SystemProfileEntity> item = configs.get(entity.getGroup());
                if (item == null) {
                    item = new HashMap<>();
                    configs.put(entity.getGroup(), item);
                }
                item.put(entity.getKey(),entity);
            }
        }

    }

    /**
     * Returns null when either the group or the key is absent, so callers must check the result.
     */
    public synchronized SystemProfileEntity find(String group,String key){

        if(configs.containsKey(group)) {
            HashMap<String, SystemProfileEntity> item = configs.get(group);
            if(item!=null && item.containsKey(key)){
                return item.get(key);
            }
        }
        return null;
    }

    @Override
    protected SystemProfileEntity convertJsonNodeToEntity(JsonNode node) {
        return new SystemProfileEntity(node);
    }

    @Override
    protected void updateEntitiesToDB(List<SystemProfileEntity> entities) {
        AppSessionDBManager.getSystemProfileEntityDao().insertOrReplaceInTx(entities);
    }

    @Override
    protected List<SystemProfileEntity> getEntitiesFromDB() {
        // Copies the rows into a new list, so callers get an empty list rather than null when the
        // table is empty or loadAll returns null.
        List<SystemProfileEntity> ret = new ArrayList<>();
        List<SystemProfileEntity> list = AppSessionDBManager.getSystemProfileEntityDao().loadAll();
        if (list != null && list.size() > 0) {
            ret.addAll(list);
        }
        return ret;
    }

    private long getSystemProfileUpTime(){
        // Takes the row with the largest Updated value. With no rows the result is 0, so the first
        // sync sends LASTTIME 0.
        SystemProfileEntity entity = AppSessionDBManager.getSystemProfileEntityDao().
                queryBuilder().
                orderDesc(SystemProfileEntityDao.Properties.Updated).
                limit(1).
                unique();
        return entity == null ? 0 : entity.getUpdated();
    }

    public interface SyncDelegate {
        void onCompleted(Throwable e);
    }

    public static void sync(final SyncDelegate delegate) {
        long lastTime = SystemSettingManager.getInstance().getSystemProfileUpTime();
        Map<String, Object> attr = new HashMap<>();
        attr.put("LASTTIME", lastTime);
        XProtocol protocol = new XProtocol(AccountAuthForDoctor365.URL(), "Inquiry", "syncSysConfig", attr)
                .withToken(AppFacadeToken_V3.getInstance().value());
        XConnectionManager.getInstance().sendXRequest(protocol, new XDelegate() {
            @Override
            public void run(JsonNode response, Exception error) {
                if (error == null) {
                    // Conversion, the database write and the cache rebuild run on the computation
                    // scheduler in that order, so find sees new rows only after they are stored.
                    // Anything thrown in these steps goes to the error action instead of
                    // onCompleted(null).
                    RxObservable.just(response)
                            .observeOn(Schedulers.computation())
                            .map(new Func1<JsonNode, List<SystemProfileEntity>>() {
                                @Override
                                public List<SystemProfileEntity> call(JsonNode response) {
                                    JsonNode data = response.get("data");
                                    List<SystemProfileEntity> list = SystemSettingManager.getInstance().convertJsonToEntities(data);
                                    SystemSettingManager.getInstance().updateEntitiesToDB(list);
                                    SystemSettingManager.getInstance().update();
                                    return list;
                                }
                            })
                            .observeOn(Schedulers.io())
                            .subscribe(new Action1<List<SystemProfileEntity>>() {
                                @Override
                                public void call(List<SystemProfileEntity> list) {
                                    // The delegate runs on the io scheduler, not on the thread
                                    // that called sync, so code that touches views must switch
                                    // threads itself.
                                    if (delegate != null) {
                                        delegate.onCompleted(null);
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    if (delegate != null) {
                                        delegate.onCompleted(throwable);
                                    }
                                }
                            });
                } else {
                    // A transport error goes straight to the delegate and is logged. Nothing is
                    // written, and the cache stays as it was.
                    if (delegate != null) {
                        delegate.onCompleted(error);
                    }
                    Log.e("sync", String.valueOf(error.getMessage()));
                }
            }
        });
    }

    public static String getSalesQrCode(){
        // Returns an empty string when no SYS/SALESQRCODE row is cached.
        SystemProfileEntity entity = SystemSettingManager.getInstance().find(GROUP_SYS,SYSTEM_KEY_SALES_QR_CODE);
        return entity == null ? "" : entity.getValue();
    }
}
