/*
 * Loads the "welritor-jni" native library when the class is first used, then exposes a native
 * getter for a seed string.
 */
package com.welritor.erp.library.jni;

public class LibraryProperties {
    static {
        System.loadLibrary("welritor-jni");
    }

    public static native String getAESSeed();


}
