/*
 * Saves a facade's cookie key and token, AES-encrypted with the device id, under "pass" in the
 * private "rememberme" preferences, and restores them later. rememberMe takes the pair from the
 * facade entity and writes it, and getRmemberMe decrypts and splits it back. Decryption needs the
 * same device id that was used to encrypt.
 */
package com.welritor.erp.library.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import com.welritor.erp.library.RootApplication;
import com.welritor.erp.library.http.FacadeManager;
import com.welritor.erp.library.utils.ToastHandler;
import com.welritor.rcp.util.AesUtils;

public class RememberMe {

    /**
     * Returns true only if the facade yields a pair and the commit succeeds; a null pair, or an
     * encryption error shown as a toast, gives false.
     */
    public static boolean rememberMe(Context context, String facade) {
        Pair<String, String> appCookieKeyPairs = FacadeManager.getInstance().getFacadesEntity(facade).handleToken();
        if (appCookieKeyPairs != null) {
            String cookieKey = appCookieKeyPairs.first;
            String token = appCookieKeyPairs.second;
            //将登录的cookieKey和token用设备ID加密存储
            String deviceKey = TerminalToken.getDeviceId(context);
            // Joined with "|@" for getRmemberMe to split; e.g. cookie key "K" and token "T" are
            // stored as "K|@T".
            String content = cookieKey + "|@" + token;
            try {
                String securityContent = AesUtils.encrypt(deviceKey, content);
                return getPreferences(context).edit().putString("pass", securityContent).commit();
            } catch (Exception e) {
                ToastHandler.showError(context, e.toString());
            }
        }
        return false;
    }

    /**
     * Returns null if nothing is saved or decryption throws, and in those cases the stored value
     * is left in place.
     */
    public static Pair<String, String> getRmemberMe(Context context) {
        String deviceKey = TerminalToken.getDeviceId(context);
        String saved_pass = getSavedPass(context);
        if (!TextUtils.isEmpty(saved_pass)) {
            String content;
            try {
                content = AesUtils.decrypt(deviceKey, saved_pass);
            } catch (Exception e) {
                return null;
            }
            if (!TextUtils.isEmpty(content)) {
                String[] keyPairs = content.split("\\|@");
                if (keyPairs != null && keyPairs.length == 2) {
                    return new Pair<>(keyPairs[0], keyPairs[1]);
                }
            }
            // Reached when the decrypted text is empty or splits into other than two parts;
            // clear() drops every key in the file, not only "pass".
            removeRememberMe();
        }
        return null;
    }

    private static String getSavedPass(Context context) {
        return getPreferences(context).getString("pass", "");
    }

    public static boolean isRememberMe(Context context) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences != null) {
            String pass = preferences.getString("pass", "");
            return !TextUtils.isEmpty(pass);
        }
        return false;
    }

    public static void removeRememberMe() {
        SharedPreferences preferences = getPreferences(RootApplication.loader.applicationContext);
        if (preferences != null) {
            preferences.edit().clear().commit();
        }
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("rememberme", Context.MODE_PRIVATE);
    }
}
