package com.welritor.android.www.x;

/**
 * An {@link XDelegate} that is told through {@link #unAuth()} instead of {@link #run} when the server
 * rejects the token (error text UNLOGIN).
 */
public abstract class XAuthDelegate extends XDelegate {

    public abstract void unAuth();
}
