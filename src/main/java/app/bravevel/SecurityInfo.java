package app.bravevel;

import java.util.List;

/**
 * What the device-security refresh reports about this device: its ids, the app, the device and
 * its surroundings (envInfo JSON: locale, cell, location, Wi-Fi).
 */
public class SecurityInfo {
    public String apdid;
    public String apdidToken;
    public String appVersion;
    public String packageName;
    public String brand;
    public String model;
    public String osType;
    public String sdkVersion;
    public String clientKey;
    public String envInfo;
    public List<String> bizTypes;
    /** The token of the previous refresh, empty before the first one. */
    public String token;
}
