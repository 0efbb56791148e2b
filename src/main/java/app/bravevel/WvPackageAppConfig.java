package app.bravevel;

/**
 * Settings of WindVane's offline page packages: where they are kept and whether they are used.
 */
public class WvPackageAppConfig {
    public boolean enabled = true;
    public String cacheDir = "wvapp";
}
