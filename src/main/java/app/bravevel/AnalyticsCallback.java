package app.bravevel;

/**
 * Told by the analytics config manager (ConfigManager.setCallback) of what happens to reports.
 */
public interface AnalyticsCallback {
}
