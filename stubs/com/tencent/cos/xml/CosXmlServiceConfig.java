/*
 * Stand-in for the Tencent COS XML SDK (not served): the service settings.
 */
package com.tencent.cos.xml;

public class CosXmlServiceConfig {
    /**
     * The region and the debuggable flag are only stored here; the real SDK uses the region to
     * choose the regional endpoint that requests go to.
     */
    final String region;
    final boolean debuggable;

    private CosXmlServiceConfig(Builder builder) {
        this.region = builder.region;
        this.debuggable = builder.debuggable;
    }

    public static class Builder {
        private String region;
        private boolean debuggable;

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
