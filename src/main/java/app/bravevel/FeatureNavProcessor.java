package app.bravevel;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.taobao.android.nav.Nav;

/**
 * Nav after-processor for URLs no activity of the app answers: a URL whose query parameter
 * "feature" names a dynamic-feature module that is not installed (e.g.
 * tphome://m.tphome.com/ar?feature=arhome) opens SplitDownloadActivity, which installs the module
 * and then replays the original intent.
 */
public class FeatureNavProcessor implements Nav.NavAfterProcessor {

    private static final String DOWNLOAD_ACTIVITY = "com.taobao.appbundle.activity.SplitDownloadActivity";

    private final Application application;

    public FeatureNavProcessor(Application application) {
        this.application = application;
    }

    @Override
    public boolean afterNavTo(Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null || !uri.isHierarchical()) {
            return false;
        }
        String feature = uri.getQueryParameter("feature");
        if (TextUtils.isEmpty(feature)
                || SplitInstallManagerFactory.create(application).getInstalledModules().contains(feature)) {
            return false;
        }
        Intent download = new Intent();
        download.setComponent(new ComponentName(application, DOWNLOAD_ACTIVITY));
        download.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        download.putExtra("feature_name", feature);
        download.putExtra("orignal_intent", intent);
        application.startActivity(download);
        return true;
    }
}
