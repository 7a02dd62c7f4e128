/*
 * Keeps the terminal's configuration as Gson JSON, AES-encrypted with the device id, under "data"
 * in the private "terminal" preferences. Every read decrypts and parses again, so each check
 * method re-reads storage. A missing or empty entry or a decryption error yields no terminal.
 * Writes run under the class lock, and writing null clears the file.
 */
package com.welritor.erp.library.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.welritor.erp.library.RootApplication;
import com.welritor.erp.library.config.ERPServerConfig;
import com.welritor.erp.library.model.Terminal;
import com.welritor.erp.library.utils.ToastHandler;
import com.welritor.rcp.util.AesUtils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class TerminalConfig {
    public final static String AUTH_GUEST_USER_NAME = "test";
    public final static String AUTH_GUEST_USER_TOKEN = "0000";

    /**
     * Returns whatever ERPServerConfig.resolve makes of the built-in default terminal server
     * address.
     */
    public static String getServerUrl() {
        return ERPServerConfig.resolve("http://terminal-server.example:92/Terminals/");
    }

    /**
     * Returns null when nothing is stored or when decryption throws, the latter after a toast with
     * the error; otherwise Gson maps the decrypted JSON onto a Terminal.
     */
    public static Terminal readTerminalConfig(Context context) {
        SharedPreferences preferences = getTerminalPreference(context);
        String configJson = preferences.getString("data", "");
        if (!TextUtils.isEmpty(configJson)) {
            Gson gson = new Gson();

            String device = getDeviceKey(context);
            String content = "";
            try {
                content = decrypt(device, configJson);
            } catch (Exception e) {
                ToastHandler.showError(context, "解析配置信息异常:" + e.getMessage());
                return null;
            }
            return gson.fromJson(content, Terminal.class);
        }
        return null;
    }

    /**
     * True only for a stored, non-test terminal with both code and password; isSetupTerminalConfig
     * is the same check without the test flag.
     */
    public static boolean isSetupFormalTerminal(Context context) {
        Terminal terminal = readTerminalConfig(context);
        return terminal != null && !terminal.isTest && !TextUtils.isEmpty(terminal.code) && !TextUtils.isEmpty(terminal.password);
    }

    public static void writeTerminalConfig(Context context, Terminal terminal) {
        // The lock keeps concurrent writes from interleaving; readTerminalConfig and clear do not
        // take it.
        synchronized (TerminalConfig.class) {
            SharedPreferences preferences = getTerminalPreference(context);
            if (terminal == null) {
                preferences.edit().clear().commit();
            } else {
                Gson gson = new Gson();
                String data = gson.toJson(terminal);
                String device = getDeviceKey(context);
                // On failure encrypt prints the exception and returns null, and that null is
                // passed to putString.
                data = encrypt(device, data);
                preferences.edit().putString("data", data).commit();
            }
        }
    }

    public static SharedPreferences getTerminalPreference(Context context) {
        return context.getSharedPreferences("terminal", Context.MODE_PRIVATE);
    }

    public static boolean clear() {
        SharedPreferences preferences = getTerminalPreference(RootApplication.loader.applicationContext);
        // Blanks the value rather than removing it, which readTerminalConfig reads as no
        // configuration; returns the commit result.
        return preferences.edit().putString("data", "").commit();
    }

    public static boolean isSetupTerminalConfig(Context context) {
        Terminal terminal = readTerminalConfig(context);
        return terminal != null && !TextUtils.isEmpty(terminal.code) && !TextUtils.isEmpty(terminal.password);
    }

    private static String getDeviceKey(Context context) {
        return TerminalToken.getDeviceId(context);
    }

    private static String encrypt(String deviceKey, String content) {
        try {
            return AesUtils.encrypt(deviceKey, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike encrypt, lets exceptions through so readTerminalConfig can report them.
     */
    private static String decrypt(String deviceKey, String content) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return AesUtils.decrypt(deviceKey, content);
    }

}
