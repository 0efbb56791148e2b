package app.bravevel;

/**
 * The report configs registered under one tag: one per report type (0, 1, 3) and a fallback.
 */
public class TaggedConfig {
    public final String tag;
    public ReportConfig configType0;
    public ReportConfig configType1;
    public ReportConfig configType3;
    public ReportConfig configFallback;

    public TaggedConfig(String tag) {
        this.tag = tag;
    }

    public void setConfigType0(ReportConfig config) {
        configType0 = config;
    }

    public void setConfigType1(ReportConfig config) {
        configType1 = config;
    }

    public void setConfigType3(ReportConfig config) {
        configType3 = config;
    }

    public void setConfigFallback(ReportConfig config) {
        configFallback = config;
    }
}
