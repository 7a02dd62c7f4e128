/*
 * Holds the Host passed at construction. The no-argument constructor leaves host null.
 */
package com.welritor.xsupport.ui.dataformat;

public class DataFormatConfig {

    private final Host host;

    public DataFormatConfig(Host host) {
        this.host = host;
    }

    public DataFormatConfig() {
        this.host = null;
    }

    public interface Host {

    }

}
