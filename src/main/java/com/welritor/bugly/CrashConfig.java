/*
 * Settings for Bugly crash reporting, created only through CrashConfigBuilder, which defaults the
 * package name to the application's own and takes the app ID up front. BuglyHelper.initBugly reads
 * the app ID, channel, package name, development flag and the optional crash callback.
 */
package com.welritor.bugly;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

public class CrashConfig {
    private boolean developmentDevice = false;
    private CrashReport.CrashHandleCallback crashHandleCallback;
    private String appId;
    private String appChannel;
    private String appVersion;
    private String packageName;

    /**
     * Private so that instances come only from CrashConfigBuilder.build.
     */
    private CrashConfig() {
    }

    public String getAppId() {
        return appId;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isDevelopmentDevice() {
        return developmentDevice;
    }

    public CrashReport.CrashHandleCallback getCrashHandleCallback() {
        return crashHandleCallback;
    }

    /**
     * The only field that can be set after build; it must be set before initBugly, which reads it
     * once.
     */
    public void setCrashHandleCallback(CrashReport.CrashHandleCallback crashHandleCallback) {
        this.crashHandleCallback = crashHandleCallback;
    }

    public static class CrashConfigBuilder {
        private String appId;
        private String appChannel;
        private String appVersion;
        private String packageName;
        private boolean developmentDevice = false;

        public CrashConfigBuilder(Context applicationContext, String appId) {
            // The package name comes from the context here and can be overridden with
            // setPackageName.
            this.packageName = applicationContext.getPackageName();
            this.appId = appId;
        }

        public CrashConfigBuilder setAppChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public CrashConfigBuilder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public CrashConfigBuilder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        /**
         * Copies each builder field into a new instance, so later builder changes do not affect
         * configs already built; the crash callback is not part of the builder and starts out
         * null.
         */
        public CrashConfig build() {
            CrashConfig crashConfig = new CrashConfig();
            crashConfig.developmentDevice = developmentDevice;
            crashConfig.appId = appId;
            crashConfig.appChannel = appChannel;
            crashConfig.appVersion = appVersion;
            crashConfig.packageName = packageName;
            return crashConfig;
        }
    }
}
