/*
 * Answers whether one package is installed, asking PackageManager at most once per object and
 * caching the outcome in state.
 */
package app.bravevel;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class PackageChecker {

    private PackageInfo packageInfo;
    private String packageName;
    // 0 = not checked yet, 1 = installed, -1 = not installed
    private int state = 0;

    private PackageManager packageManager;

    public PackageChecker(Context context, String packageName) {
        this.packageName = packageName;
        packageManager = context.getPackageManager();
    }

    /**
     * An empty or null name is rejected on every call, before the cache is read. After the first
     * lookup, the cached 1 or -1 is returned, so an install or removal later in the object's life
     * is not seen.
     */
    public boolean isPackageInstalled() {
        boolean flag = true;

        if (TextUtils.isEmpty(this.packageName)) {
            this.packageInfo = null;
            state = -1;
            return false;
        }
        if (state == 1) {
            return true;
        }

        if (state == -1) {
            return false;
        }

        try {
            // Only NameNotFoundException is caught; it records -1 and the method returns false.
            packageInfo = packageManager.getPackageInfo(packageName, 0);
            state = 1;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;
            state = -1;
            flag = false;
        }

        return flag;
    }

}
