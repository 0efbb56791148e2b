/*
 * Checks whether one hard-coded package is installed and starts it. isWeixinInstalled and
 * launchWeixin lazily create a single PackageChecker and share it, so the first installation
 * result is cached for both. Launching first requires that check to pass. It then builds an intent
 * through a chain of fallbacks that always ends with a non-null intent, and reports false if
 * starting it throws.
 */
package app.bravevel;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.Iterator;
import java.util.List;

public class WeixinHelper {

    public static final String TAG = "WeixinHelper";

    private Context context;
    private boolean disabled = false;
    private PackageChecker packageChecker;

    public WeixinHelper(Context context) {
        this.context = context;
        this.disabled = false;
    }

    public boolean isWeixinInstalled() {
        // When disabled is set, reports false without creating or asking the checker.
        if (disabled) {
            return false;
        }
        if (packageChecker == null) {
            packageChecker = new PackageChecker(context, "com.tencent.mm");
        }
        return packageChecker.isPackageInstalled();
    }

    public boolean launchWeixin() {
        if (packageChecker == null) {
            packageChecker = new PackageChecker(context, "com.tencent.mm");
        }
        // Uses the same cached checker as isWeixinInstalled, so a package found missing once stays
        // missing for this helper.
        boolean  installed = packageChecker.isPackageInstalled();

        if (context != null && installed) {

            Intent intent = buildLaunchIntent();
            try {
                // The last fallback names an activity directly. If that activity does not exist,
                // startActivity throws and the method returns false.
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    // Tries the package's launch intent, then its launcher activities, then the known launcher UI.
    private Intent buildLaunchIntent() {
        Intent intent = null;
        PackageManager packageManager = context.getPackageManager();

        try {
            Intent activityIntent = packageManager.getLaunchIntentForPackage("com.tencent.mm");
            if (activityIntent != null) {
                intent = activityIntent;
            } else {
                intent = null;
            }
        } catch (Exception e) {
            intent = null;
            e.printStackTrace();
        }

        if (intent == null) {
            try {
                Intent intentLaunch = new Intent("android.intent.action.MAIN", null);
                intentLaunch.addCategory("android.intent.category.LAUNCHER");
                // Lists the launcher activities of every installed app. The loop skips null
                // entries and keeps the first activity whose package matches.
                List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intentLaunch, 0);
                if (resolveInfoList != null && !resolveInfoList.isEmpty()) {
                    Iterator<ResolveInfo> iterator = resolveInfoList.iterator();

                    while (iterator.hasNext()) {
                        ResolveInfo resolveInfo = iterator.next();
                        if ((resolveInfo != null) && (resolveInfo.activityInfo != null) && ("com.tencent.mm".equals(resolveInfo.activityInfo.packageName))) {
                            intentLaunch = new Intent();
                            intentLaunch.setComponent(new ComponentName("com.tencent.mm", resolveInfo.activityInfo.name));
                            // Same flag value as in buildActivityIntent, since 0x10000000 equals
                            // 268435456.
                            intentLaunch.setFlags(0x10000000);
                            intent = intentLaunch;
                            break;
                        } else {
                            continue;
                        }
                    }
                } else {
                    intent = null;
                }
            } catch (Exception e) {
                intent = null;
                e.printStackTrace();
            }
        }

        if (intent == null) {
            // Last resort that never returns null, so buildLaunchIntent always yields an intent.
            intent = buildActivityIntent("com.tencent.mm.ui.LauncherUI");
        }

        return intent;
    }

    /**
     * Targets the named activity in the fixed package directly, without checking that it exists.
     */
    private Intent buildActivityIntent(String activity) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.tencent.mm", activity));
        intent.setFlags(268435456);
        return intent;
    }

}
