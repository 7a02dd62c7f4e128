/*
 * Immutable result of hashing the IMEI and, optionally, the Wi-Fi MAC into an upper-case MD5 hex
 * value, produced by UniqueIDBuilder. The builder records a permission failure as it reads each
 * source. build then either hashes "IMEI#MAC" and checks it with UniqueCodeHelper, or, if any
 * permission failed, returns a random PERMISSION_ERROR value. Errors are carried in the result
 * rather than thrown, so callers test hasError and getError before relying on value.
 */
package com.welritor.android.common;

import android.content.Context;
import android.text.TextUtils;

import com.welritor.android.log.FileLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class UniqueID {
    public static final String PERMISSION_ERROR = "PERMISSION_ERROR";
    public static final String UNIQUE_DIFF = "UNIQUE_DIFF";
    /**
     * Upper-case hex MD5, or the random fallback when a permission was missing.
     */
    public final String value;
    /**
     * The upper-cased string that was hashed; in the fallback case it equals value.
     */
    private final String rawId;

    /**
     * Null on success; otherwise holds UNIQUE_DIFF, a digest error, or the collected permission
     * errors.
     */
    private final UniqueIDException error;

    protected UniqueID(String rawId, String value, UniqueIDException error) {
        this.value = value;
        this.rawId = rawId;
        this.error = error;
    }

    public boolean hasError() {
        return (error != null);
    }

    public UniqueIDException getError() {
        return error;
    }

    public static class UniqueIDException extends Exception {
        public UniqueIDException() {
            super();
        }

        public UniqueIDException(String message) {
            super(message);
        }

        public UniqueIDException(String message, Throwable cause) {
            super(message, cause);
        }

        public UniqueIDException(Throwable cause) {
            super(cause);
        }
    }

    public static class UniqueIDBuilder {
        private Context context;
        private String imei;
        private String wifiMac;
        /**
         * Gets one "PERMISSION_ERROR#<permission>" entry per failed check, with no separator
         * between entries; any content makes build return the fallback.
         */
        private StringBuilder errors;

        public UniqueIDBuilder(Context context) {
            this.context = context;
            this.errors = new StringBuilder();
            // The IMEI is read in the constructor, so the permission state at construction decides
            // whether it is used.
            if (!Utils.checkPermission(this.context, android.Manifest.permission.READ_PHONE_STATE)) {
                errors.append(UniqueID.PERMISSION_ERROR + "#" + android.Manifest.permission.READ_PHONE_STATE);
                imei = "";
            } else {
                this.imei = Utils.getImei(this.context);
            }
        }

        /**
         * Optional; if it is never called, wifiMac stays null and the hashed string ends in
         * "#NULL" after upper-casing.
         */
        public UniqueIDBuilder withWifiMac() {
            if (!Utils.checkPermission(this.context, android.Manifest.permission.ACCESS_WIFI_STATE)) {
                errors.append(UniqueID.PERMISSION_ERROR + "#" + android.Manifest.permission.ACCESS_WIFI_STATE);
                wifiMac = "";
            } else {
                this.wifiMac = Utils.getWifiMacAddress(context);
            }
            return this;
        }

        public UniqueID build() {
            if (TextUtils.isEmpty(errors)) {
                // Example: IMEI "86001" and MAC "aa:bb" give the hashed string "86001#AA:BB".
                String str = (imei + "#" + wifiMac).toUpperCase();
                UniqueIDException error = null;
                MessageDigest digest = null;
                try {
                    digest = MessageDigest.getInstance("MD5");
                } catch (NoSuchAlgorithmException e) {
                    FileLog.e("UniqueID", e);
                    error = new UniqueIDException(e);
                }
                digest.update(str.getBytes(), 0, str.length());
                //获得密文
                byte[] byteArrays = digest.digest();
                //把密文转换成十六进制的字符串形式
                StringBuffer hexValue = new StringBuffer();
                for (byte byteArray : byteArrays) {
                    int val = byteArray & 0xFF;
                    if (val <= 0xF) {
                        hexValue.append("0");
                    }
                    hexValue.append(Integer.toHexString(val));
                }
                String uCode = hexValue.toString().toUpperCase();
                boolean modified = UniqueCodeHelper.checkUniqueCode(context, uCode, str);
                // A false result from checkUniqueCode still returns the computed value, but with a
                // UNIQUE_DIFF error in place of any earlier one.
                if (modified == false) {
                    UniqueIDException diff = new UniqueIDException(UNIQUE_DIFF);
                    return new UniqueID(str, uCode, diff);
                }
                return new UniqueID(str, uCode, error);
            } else {
                UniqueIDException error = new UniqueIDException(errors.toString());
                // The random UUID makes each fallback different, so it never repeats an earlier
                // ID.
                String id = UniqueID.PERMISSION_ERROR + "#" + UUID.randomUUID().toString();
                return new UniqueID(id, id, error);
            }
        }
    }
}
