package com.welritor.erp.library.config;

/**
 * The one setting for the library's entry servers (auth host, terminal server, crash upload): the system
 * property "erp.server.url", e.g. "http://127.0.0.1:8091". When set, it replaces the scheme, host and port
 * of each fixed host the code names, keeping the path; without it each stays the host the code names.
 */
public class ERPServerConfig {
    public static final String SERVER_URL_PROPERTY = "erp.server.url";

    public static String resolve(String url) {
        String server = System.getProperty(SERVER_URL_PROPERTY);
        if (server == null || server.length() == 0) {
            return url;
        }
        int host = url.indexOf("://") + 3;
        int path = url.indexOf('/', host);
        String root = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
        return path < 0 ? root + "/" : root + url.substring(path);
    }
}
