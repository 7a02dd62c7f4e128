/*
 * Stand-in for AndroidAutoSize (not served): the interface a page implements to ask for its own
 * design size. Nothing here adapts density (the app never starts AutoSize), so it only declares it.
 */
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    boolean isBaseOnWidth();

    float getSizeInDp();
}
