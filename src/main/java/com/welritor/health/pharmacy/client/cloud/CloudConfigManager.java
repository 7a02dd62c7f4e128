/*
 * Keeps one process-wide copy of the cloud-storage settings, backed by the SP_CLOUD_CONFIG
 * preferences file. getConfig loads the file lazily into a static cache. saveConfig rewrites the
 * file and drops the cache, so the next getConfig reloads it. hasValidConfig reads the file afresh
 * to check that every field is non-empty.
 */
package com.welritor.health.pharmacy.client.cloud;

import android.content.Context;
import android.content.SharedPreferences;

import com.welritor.health.application.BaseApplication;

/**
 * 云存储服务配置中心
 */
public class CloudConfigManager {
    /**
     * This is a double-checked-locking singleton; volatile makes the published instance visible to
     * other threads.
     */
    private static volatile CloudConfigManager instance;
    /**
     * This is a static cache; null means the next getConfig call reloads from preferences.
     */
    private static volatile CloudConfig config;

    public static CloudConfigManager getInstance() {
        // Reading the volatile field once into a local avoids a second volatile read on the fast
        // path.
        CloudConfigManager localInstance = instance;
        if (localInstance == null) {
            synchronized (CloudConfigManager.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new CloudConfigManager();
                }
            }
        }
        return localInstance;
    }

    public CloudConfig getConfig() {
        // Missing keys fall back to placeholder defaults, so the cached config is never empty even
        // when nothing was saved.
        if (config == null) {
            config = new CloudConfig();
            SharedPreferences preferences = BaseApplication.applicationLoader
                    .getApplication()
                    .getSharedPreferences("SP_CLOUD_CONFIG", Context.MODE_PRIVATE);

            config.setBucket(preferences.getString("CLOUD_BUCKET", "gzq"));
            config.setAddress(preferences.getString("CLOUD_REGION", "tj"));
            config.setAppId(preferences.getString("CLOUD_APPID", "YOUR_APP_ID"));
            config.setSecretId(preferences.getString("CLOUD_SECRETID", "YOUR_SECRET_ID"));
            config.setSecretKey(preferences.getString("CLOUD_SECRETKEY", "YOUR_SECRET_KEY"));

        }
        return config;
    }

    public void saveConfig(CloudConfig cloudConfig) {
        SharedPreferences preferences = BaseApplication.applicationLoader
                .getApplication()
                .getSharedPreferences("SP_CLOUD_CONFIG", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // clear() drops every key in the file, not only the five rewritten below.
        editor.clear();

        // Invalidating the cache makes the next getConfig read the values just written.
        config = null;

        editor.putString("CLOUD_APPID", cloudConfig.getAppId());
        editor.putString("CLOUD_BUCKET", cloudConfig.getBucket());
        editor.putString("CLOUD_SECRETID", cloudConfig.getSecretId());
        editor.putString("CLOUD_SECRETKEY", cloudConfig.getSecretKey());
        editor.putString("CLOUD_REGION", cloudConfig.getAddress());

        // apply updates memory and queues the disk write; commit then writes synchronously and
        // blocks the calling thread.
        editor.apply();
        editor.commit();
    }

    public boolean hasValidConfig() {
        // A fresh local object is used with empty defaults, not the cache, so getConfig's
        // placeholder defaults cannot make an unsaved file look valid.
        CloudConfig config = new CloudConfig();
        SharedPreferences preferences = BaseApplication.applicationLoader
                .getApplication()
                .getSharedPreferences("SP_CLOUD_CONFIG", Context.MODE_PRIVATE);

        config.setAppId(preferences.getString("CLOUD_APPID", ""));
        config.setBucket(preferences.getString("CLOUD_BUCKET", ""));
        config.setAddress(preferences.getString("CLOUD_REGION", ""));
        config.setSecretId(preferences.getString("CLOUD_SECRETID", ""));
        config.setSecretKey(preferences.getString("CLOUD_SECRETKEY", ""));

        // Returns false when any key is missing or stored as empty.
        return config.isComplete();
    }
}
