/*
 * Collects per-report-type settings in a Builder and, on create(), turns them into one
 * TaggedConfig registered under "_default_config_tag". Four ReportConfig.Builder instances are
 * kept: one each for types 0, 1 and 3, plus a fallback. URLs can reach only the three typed
 * builders, while the deprecated identifier switches reach all four. create() needs a non-null
 * context. It then initialises ConfigManager and ContextHolder with that context, stores the
 * tagged config, sets the global app key and installs the callback, in that order.
 */
package app.bravevel;

import android.content.Context;

public class AnalyticsConfig {
    public static class Builder {
        AnalyticsCallback callback;
        Context context;
        String appKey;
        ReportConfig.Builder configFallback;

        ReportConfig.Builder configType0;

        ReportConfig.Builder configType1;

        ReportConfig.Builder configType3;

        /**
         * Only the application context is kept, so the builder does not hold on to a shorter-lived
         * context. A null argument leaves the field null, which makes create() log an error and
         * return without doing anything.
         */
        public Builder(Context context) {
            if (context != null) {
                Context applicationContext = context.getApplicationContext();
                this.context = applicationContext;
            }
            this.configType1 = new ReportConfig.Builder();
            this.configType0 = new ReportConfig.Builder();
            this.configType3 = new ReportConfig.Builder();
            this.configFallback = new ReportConfig.Builder();
        }

        /**
         * Routes the URL to the builder for the given type. For example, TYPE 2 or 4 falls into
         * the default branch, logs a warning and changes nothing. The fallback builder never
         * receives a URL from here. Returns this for chaining.
         */
        public Builder setCollectURL(int TYPE, String collectURL) {
            LogUtil.info("HianalyticsSDK", "Builder.setCollectURL(int type,String collectURL) is execute.TYPE : " + TYPE);
            ReportConfig.Builder config;
            switch (TYPE) {
                case 0:
                    config = this.configType0;
                    break;
                case 1:
                    config = this.configType1;
                    break;
                case 3:
                    config = this.configType3;
                    break;
                default:
                    LogUtil.warn("HianalyticsSDK", "Builder.setCollectURL(int type,String collectURL): invalid type!");
                    return this;
            }
            config.setCollectURL(collectURL);
            return this;
        }

        @Deprecated
        public Builder setEnableImei(boolean isReportAndroidImei) {
            LogUtil.info("HianalyticsSDK", "Builder.setEnableImei(boolean isReportAndroidImei) is execute.");
            this.configType0.setEnableImei(isReportAndroidImei);
            this.configType1.setEnableImei(isReportAndroidImei);
            this.configType3.setEnableImei(isReportAndroidImei);
            this.configFallback.setEnableImei(isReportAndroidImei);
            return this;
        }

        @Deprecated
        public Builder setEnableSN(boolean isReportSN) {
            LogUtil.info("HianalyticsSDK", "Builder.setEnableSN(boolean isReportSN) is execute.");
            this.configType1.setEnableSN(isReportSN);
            this.configType0.setEnableSN(isReportSN);
            this.configType3.setEnableSN(isReportSN);
            this.configFallback.setEnableSN(isReportSN);
            return this;
        }

        @Deprecated
        public Builder setEnableUDID(boolean isReportUDID) {
            LogUtil.info("HianalyticsSDK", "Builder.setEnableUDID(boolean isReportUDID) is execute.");
            this.configType1.setEnableUDID(isReportUDID);
            this.configType0.setEnableUDID(isReportUDID);
            this.configType3.setEnableUDID(isReportUDID);
            this.configFallback.setEnableUDID(isReportUDID);
            return this;
        }

        public void create() {
            if (this.context == null) {
                LogUtil.error("HianalyticsSDK", "analyticsConf create(): context is null,create failed!");
                return;
            }
            LogUtil.info("HianalyticsSDK", "Builder.create() is execute.");
            // Each sub-builder is built on every call, so calling create() again builds new
            // ReportConfig objects and puts another TaggedConfig under the same tag.
            ReportConfig configType1 = this.configType1.build();
            ReportConfig configType0 = this.configType0.build();
            ReportConfig configType3 = this.configType3.build();
            ReportConfig configFallback = this.configFallback.build();
            TaggedConfig taggedConfig = new TaggedConfig("_default_config_tag");
            taggedConfig.setConfigType0(configType0);
            taggedConfig.setConfigType1(configType1);
            taggedConfig.setConfigType3(configType3);
            taggedConfig.setConfigFallback(configFallback);
            // Both singletons are initialised with the context before the config is stored and
            // before setCallback receives the same context.
            ConfigManager.getInstance().init(this.context);
            ContextHolder.getInstance().init(this.context);
            ConfigManager.getInstance().putConfig("_default_config_tag", taggedConfig);
            GlobalConfig.setAppKey(this.appKey);
            ConfigManager.getInstance().setCallback(this.context, callback);
        }
    }
}
