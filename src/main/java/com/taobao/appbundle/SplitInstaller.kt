/*
 * Sets up on-demand feature module support once per process. It stops early if Play Core reports
 * missing required splits or if the ttid string resource differs from the expected value.
 * Otherwise it installs SplitCompat, creates the shared SplitInstallManager that
 * SplitDownloadActivity reads, patches the class loader below API 28, and registers a navigation
 * after-processor. Because manager stays null unless both checks pass, callers must run after a
 * successful init.
 */
package com.taobao.appbundle

import android.app.Application
import android.content.Context
import android.os.Build
import com.google.android.play.core.missingsplits.MissingSplitsManagerFactory
import com.google.android.play.core.splitcompat.SplitCompat
import com.google.android.play.core.splitinstall.SplitInstallManager
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.taobao.android.nav.Nav
import app.bravevel.ClassLoaderPatcher
import app.bravevel.FeatureNavProcessor

/**
 * 初始化、管理动态化 feature 的安装、加载
 */
class SplitInstaller private constructor() {

    /**
     * The nested object is initialized on first access of instance, so the single SplitInstaller
     * is created lazily and only once.
     */
    private object SingletonHolder {
        val instance = SplitInstaller()
    }

    companion object {
        val instance: SplitInstaller
            get() = SingletonHolder.instance
    }

    /**
     * This stays null unless init passes both early-return checks. SplitDownloadActivity
     * dereferences it with !!, so that activity must only be launched after a successful init.
     */
    var manager: SplitInstallManager? = null
        private set
    private var application: Application? = null

    fun init(application: Application) {
        this.application = application
        val context = application
        // A true result means required splits are missing and Play Core has taken over. No other
        // setup happens in that case.
        if (MissingSplitsManagerFactory.create(context).disableAppIfMissingRequiredSplits()) {
            return
        }

        // Any other ttid, including the case where the resource does not exist, leaves manager
        // null and skips the remaining setup.
        if (!getTtid(context).equals("212200")) {
            return
        }

        // Emulates installation of future on demand modules using SplitCompat.
        SplitCompat.install(context)

        manager = SplitInstallManagerFactory.create(context)

        // Older platforms need the class loader patched
        if (Build.VERSION.SDK_INT < 28) {
            // This runs after application is assigned above, which the !! in patchClassLoader
            // depends on.
            patchClassLoader()
        }

        Nav.registerAfterProcessor(FeatureNavProcessor(application))
    }

    private fun patchClassLoader() {
        // A failure here is only printed. init still goes on to register the navigation processor.
        try {
            ClassLoaderPatcher.patch(application!!.classLoader, application!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * 获取 ttid
     *
     * @param context ctx
     * @return ttid
     */
    fun getTtid(context: Context): String? {
        // getIdentifier returns 0 when the package has no string resource named ttid. That case
        // returns an empty string instead of throwing, so this function never yields null.
        val i = context.resources.getIdentifier("ttid", "string", context.packageName)
        return if (i <= 0)
            ""
        else
            context.getString(i)
    }
}
