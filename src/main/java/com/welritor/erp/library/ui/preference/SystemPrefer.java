/*
 * Keeps app-wide settings in the private SYSTEM_PRE file, using key names from SystemPreferKey.
 * checkSystemSharedPre runs first-time setup: it wipes the file, stores a database path and
 * storage type based on whether external storage is usable, then runs DBHelper.initDB and marks
 * setup done only if that succeeds. Other methods read and write the current server URL and the
 * selected database code and name. Every write uses commit, so it is on disk when the method
 * returns.
 */
package com.welritor.erp.library.ui.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Pair;
import android.widget.Toast;

import com.welritor.erp.library.data.sqlite.DBHelper;
import com.welritor.erp.library.utils.FileHelper;

//主要任务是初始化程序参数
public class SystemPrefer {

    public static final String PREFKEY_CUSTOMER_INFO = "CUSTOMER_INFO";
    public static final String PREFKEY_CUSTOMER_CODE = "CUSTOMER_CODE";
    public static final String PREFKEY_CUSTOMER_NAME = "CUSTOMER_NAME";
    public static final String PREFKEY_CUSTOMER_CONNGUID = "CUSTOMER_CONNGUID";
    public static final String PREFKEY_CUSTOMER_DBNUMBER = "CUSTOMER_DBNUMBER";
    public static final String PREFKEY_CUSTOMER_DBNNAME = "CUSTOMER_DBNNAME";

    /**
     * commit writes synchronously, so the file is empty when this returns.
     */
    public static void clearSharedPre(Context context, String sharePreName) {
        SharedPreferences perf = context.getSharedPreferences(sharePreName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = perf.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Returns true right away when setup is already marked done, otherwise the result of initDB.
     */
    public static boolean checkSystemSharedPre(Context context) {
        SharedPreferences spPreferences = context.getSharedPreferences(SystemPreferKey.KEY, Context.MODE_PRIVATE);
        //是否初始化本地数据库
        if (spPreferences.getBoolean(SystemPreferKey.ISINIT_LOCAL_DATABASE, true)) {

            Toast.makeText(context, "正在初始化程序配置....", Toast.LENGTH_SHORT).show();

            // Clearing also drops any saved server URL and selected database, so a re-run starts
            // from nothing.
            clearSharedPre(context, SystemPreferKey.KEY);

            SharedPreferences.Editor editor = spPreferences.edit();
            // 如果SDCARD可以用,优先使用SDCARD来存本地数据
            if (FileHelper.checkSDCard()) {
                // Path example: an external root "/storage/emulated/0" gives
                // "/storage/emulated/0/welritor/db/".
                editor.putString(SystemPreferKey.LOCAL_DBPATH, Environment.getExternalStorageDirectory().getAbsolutePath() + "/welritor/db/");
                editor.putString(SystemPreferKey.LOCAL_DBTYPE, "SDCARD");
            } else {
                // Fallback inside the app's private data folder, e.g. package com.example.app
                // gives /data/data/com.example.app/databases/.
                editor.putString(SystemPreferKey.LOCAL_DBPATH, "/data/data/" + context.getPackageName() + "/databases/");
                editor.putString(SystemPreferKey.LOCAL_DBTYPE, "LOCALHOST");
            }

            // The flag is committed as false only after initDB succeeds, so a failed initDB is
            // retried on a later call.
            editor.commit();

            // initDB runs only after the path and type above are committed.
            DBHelper database = new DBHelper(context);
            boolean inited = database.initDB();
            if (inited) {
                spPreferences.edit().putBoolean(SystemPreferKey.ISINIT_LOCAL_DATABASE, false).commit();
            }
            return inited;
        } else {
            System.out.print("OK");
        }

        return true;
    }

    /**
     * Returns an empty string when no URL has been saved.
     */
    public static String getNowServerConnUrl(Context context) {
        SharedPreferences pre = context.getSharedPreferences(SystemPreferKey.KEY, Context.MODE_PRIVATE);
        return pre.getString(SystemPreferKey.NOW_SERVER_CONNECTION, "");
    }

    public static void setNowServerConnUrl(Context context, String serverurl) {
        SharedPreferences pre = context.getSharedPreferences(SystemPreferKey.KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString(SystemPreferKey.NOW_SERVER_CONNECTION, serverurl);
        editor.commit();
    }

    /**
     * Returns null unless both code and name are stored and non-empty, e.g. code 01 with an empty
     * name gives null. Both tests on each string check the same condition.
     */
    public static Pair<String, String> getNowDataBaseSelected(Context context) {
        SharedPreferences pre = context.getSharedPreferences(SystemPreferKey.KEY, Context.MODE_PRIVATE);
        String ID = pre.getString(SystemPreferKey.NOW_DATABASE_CODE, "");
        String Name = pre.getString(SystemPreferKey.NOW_DATABASE_NAME, "");
        if ((ID.equals("")) || ((ID.length() <= 0))) {
            return null;
        }

        if ((Name.equals("")) || ((Name.length() <= 0))) {
            return null;
        }
        return new Pair<>(ID, Name);
    }

    /**
     * servInfo must not be null, since both fields are read from it with no check.
     */
    public static void setNowDataBaseSelected(Context context, Pair<String, String> servInfo) {
        SharedPreferences pre = context.getSharedPreferences(SystemPreferKey.KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString(SystemPreferKey.NOW_DATABASE_CODE, servInfo.first);
        editor.putString(SystemPreferKey.NOW_DATABASE_NAME, servInfo.second);
        editor.commit();
    }

    /**
     * Removes only the selected database keys, so getNowDataBaseSelected returns null afterwards
     * while the server URL is kept.
     */
    public static void InitNowDBInfo(Context context) {
        SharedPreferences pre = context.getSharedPreferences(SystemPreferKey.KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.remove(SystemPreferKey.NOW_DATABASE_CODE);
        editor.remove(SystemPreferKey.NOW_DATABASE_NAME);
        editor.commit();
    }

    /**
     * Reads the default shared preferences, not SYSTEM_PRE, and returns null when the key is
     * absent.
     */
    public static String ReadDefaultSharePrefByKey(Context context, String key) {
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(context);
        return pre.getString(key, null);
    }
}
