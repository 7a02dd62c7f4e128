/*
 * Reads two facts about the running app's own package from the PackageManager: its version name,
 * and a fingerprint of its first signing certificate. Both methods look the package up by the
 * context's package name and pass on NameNotFoundException.
 */
package com.welritor.android.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class APKUtils {

    /**
     * versionName of the installed package.
     */
    public static String getAppVersion(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    /**
     * SHA-1 of the package's first signing certificate, as upper-case hex pairs joined by ':'
     * ("AB:CD:..."); "" when the package has no signature.
     */
    public static String getCertificateSHA1Fingerprint(Context context) throws PackageManager.NameNotFoundException, NoSuchAlgorithmException {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        Signature[] signatures = info.signatures;
        if (signatures == null || signatures.length == 0) {
            return "";
        }
        // SHA-1 yields 20 bytes, so the result has 20 hex pairs and 19 colons, 59 characters in
        // all; only the first certificate is hashed.
        byte[] digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < digest.length; i++) {
            if (i > 0) {
                builder.append(':');
            }
            // Masking turns the signed byte into 0..255, so byte -1 becomes 255 and prints as FF.
            builder.append(String.format("%02X", digest[i] & 0xff));
        }
        return builder.toString();
    }
}
