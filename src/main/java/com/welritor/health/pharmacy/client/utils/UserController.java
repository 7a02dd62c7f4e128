/*
 * Holds the signed-in user's data as a UserModule cached in a static field and mirrored as eight
 * entries in the USER_DATA preferences file, using ApplicationLoader's application context. The
 * key form of putValue changes one entry and then rebuilds the cache from storage. The module and
 * JSON forms replace the cache and rewrite every entry. loadUser returns the cache and fills it
 * from storage only when it is null, and clear empties both.
 */
package com.welritor.health.pharmacy.client.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.ApplicationLoader;
import com.welritor.health.pharmacy.client.module.UserModule;

public class UserController {
    /**
     * Double-checked locking: because the field is volatile, the unsynchronized first check sees a
     * fully built instance, and the lock keeps two threads from each creating one.
     */
    private  volatile static   UserController Instance = null;
    /**
     * Static, so every caller shares one cached user.
     */
    private static  volatile  UserModule userModule;
   public static final String USER_SP_NAME="USER_DATA";
    public static final String USER_CHILDID="USER_CHILDID";
    public static final String USER_ISLOGIN="USER_ISLOGIN";
    public static final String USER_IMID="USER_IMID";
    public static final String USER_IMTOKEN="USER_IMTOKEN";
    public static final String USER_SHOPNAME="USER_SHOPNAME";
    public static final String USER_SIGN="USER_SIGN";
    public static final String USER_TIME="USER_TIME";
    public static final String USER_TOKEN="USER_TOKEN";

    public static UserController getInstance(){
        if (Instance == null){
            synchronized (UserController.class){
                if (Instance == null )
                { Instance = new UserController();}
            }
        }
        return Instance;
    }

    /**
     * 1.存储信息
     * 2.清空MODULE对象
     * 3.从sp中 读取数据
     * @param key USER_CHILDID  ...
     * @param value 值
     *
     */
    public  void putValue(String key,String value ){
        SharedPreferences sharedPreferences=
                ApplicationLoader.applicationContext. getSharedPreferences(USER_SP_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sharedPreferences.edit();
        edit.putString(key,value);
        // apply queues the write, and commit then writes it synchronously, so the entry is stored
        // before loadUser runs.
        edit.apply();
        edit.commit();
        // Dropping the cache forces loadUser to rebuild it from storage, so it includes the value
        // just written.
        userModule=null;
        loadUser();
    }
    public  void putValue(UserModule userModule){
        // The passed object itself becomes the cache, so later changes to it show up in loadUser
        // without being saved.
        UserController.userModule =userModule;
        saveUser(userModule);
    }
    public  void putValue(JsonNode user){
        userModule=new UserModule();
        // All eight fields must be present in the JSON, since get returns null for a missing one
        // and the call after it then throws.
        userModule.setChildId(user.get("childId").asText());
        userModule.setIsLogin(user.get("isLogin").asText());
        userModule.setImId(user.get("imId").asText());
        userModule.setImToken(user.get("imToken").asText());
        userModule.setSHOPNAME(user.get("SHOPNAME").asText());
        userModule.setSign(user.get("sign").asText());
        userModule.setTime(user.get("time").asInt());
        userModule.setToken(user.get("token").asText());
        saveUser(userModule);
    }

 /**
  * 缓存为空时从sp中读取用户信息
  */
    public UserModule loadUser(){
      if (userModule==null){
          SharedPreferences sharedPreferences=
                  ApplicationLoader.applicationContext. getSharedPreferences(USER_SP_NAME,Context.MODE_PRIVATE);
          userModule=new UserModule();
          userModule.setChildId(sharedPreferences.getString(USER_CHILDID,""));
          userModule.setIsLogin(sharedPreferences.getString(USER_ISLOGIN,""));
          userModule.setImId(sharedPreferences.getString(USER_IMID,""));
          userModule.setImToken(sharedPreferences.getString(USER_IMTOKEN,""));
          userModule.setSHOPNAME(sharedPreferences.getString(USER_SHOPNAME,""));
          userModule.setSign(sharedPreferences.getString(USER_SIGN,""));
          // Missing entries come back as empty strings and time as -1, so a user never saved reads
          // as these defaults.
          userModule.setTime(sharedPreferences.getInt(USER_TIME,-1));
          userModule.setToken(sharedPreferences.getString(USER_TOKEN,""));
      }
        return  userModule;
    }
    private void saveUser(UserModule userModule){
        SharedPreferences sharedPreferences=
                ApplicationLoader.applicationContext. getSharedPreferences(USER_SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sharedPreferences.edit();
        // Clearing first means only the eight entries written below remain in the file.
        edit.clear();
        edit.putString(USER_CHILDID,userModule.getChildId());
        edit.putString(USER_IMID,userModule.getImId());
        edit.putString(USER_IMTOKEN,userModule.getImToken());
        edit.putString(USER_ISLOGIN,userModule.getIsLogin());
        edit.putString(USER_SHOPNAME,userModule.getSHOPNAME());
        edit.putString(USER_SIGN,userModule.getSign());
        edit.putInt(USER_TIME,userModule.getTime());
        edit.putString(USER_TOKEN,userModule.getToken());
        edit.apply();
        edit.commit();
    }

    /**
     * 清空登录信息
     */
    public  void clear() {
        SharedPreferences sharedPreferences=
                ApplicationLoader.applicationContext.getSharedPreferences(USER_SP_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor edit=sharedPreferences.edit();
        edit.clear();
        edit.apply();
        edit.commit();
        // With the cache gone, the next loadUser builds a module of default values from the now
        // empty file.
        userModule=null;
    }
}
