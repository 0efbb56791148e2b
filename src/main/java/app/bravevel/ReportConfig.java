/*
 * An immutable set of report settings made through Builder. Each setter records one field and
 * returns the builder for chaining. build copies the builder's current values into final fields,
 * so later builder changes never reach a config that is already built.
 */
package app.bravevel;

/**
 * Where one type of analytics report goes (collect URL) and which device ids it may carry.
 */
public class ReportConfig {
    public final String collectURL;
    public final boolean enableImei;
    public final boolean enableSN;
    public final boolean enableUDID;

    /**
     * Package-private, so configs come only from Builder.build. Unset flags stay false and an
     * unset URL stays null.
     */
    ReportConfig(Builder b) {
        collectURL = b.collectURL;
        enableImei = b.enableImei;
        enableSN = b.enableSN;
        enableUDID = b.enableUDID;
    }

    public static class Builder {
        private String collectURL;
        private boolean enableImei;
        private boolean enableSN;
        private boolean enableUDID;

        public Builder setCollectURL(String url) {
            collectURL = url;
            return this;
        }

        public Builder setEnableImei(boolean enable) {
            enableImei = enable;
            return this;
        }

        public Builder setEnableSN(boolean enable) {
            enableSN = enable;
            return this;
        }

        public Builder setEnableUDID(boolean enable) {
            enableUDID = enable;
            return this;
        }

        public ReportConfig build() {
            return new ReportConfig(this);
        }
    }
}
