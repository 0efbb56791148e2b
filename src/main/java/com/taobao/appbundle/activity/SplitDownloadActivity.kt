/*
 * Shows install progress for one feature module and then replays the navigation that needed it.
 * onCreate reads the module name and original intent from extras and takes the manager from
 * SplitInstaller. onResume registers the state listener before requesting the install, and onPause
 * unregisters it. The listener turns session states into progress text, a confirmation dialog, a
 * relaunch of the original intent, or a fallback launch on failure.
 */
package com.taobao.appbundle.activity

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.support.constraint.Group
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.play.core.splitinstall.SplitInstallManager
import com.google.android.play.core.splitinstall.SplitInstallRequest
import com.google.android.play.core.splitinstall.SplitInstallSessionState
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus
import com.taobao.appbundle.SplitInstaller

/**
 * Activity that requests installation of a module and monitors its state.
 *
 * 下载进度页
 */
class SplitDownloadActivity : BaseSplitActivity() {

    /**
     * Taken from the "feature_name" extra in onCreate, before onResume first uses it.
     */
    private lateinit var featureName: String
    private lateinit var manager: SplitInstallManager

    private fun requestInstall(moduleName: String) {
        showStatus(getString(2131756776, moduleName))
        // Skip logic if split is already installed.
        if (manager.installedModules.contains(moduleName)) {
            showStatus(getString(2131755457))
            finishIfDone(moduleName, true)
            return
        }

        // Create request to install a feature module by name.
        val request = SplitInstallRequest.newBuilder().addModule(moduleName).build()
        // Progress arrives only through stateListener, which onResume registers before calling
        // this.
        manager.startInstall(request)

        // Report that installation has started.
        showStatus(getString(2131757592, moduleName))
    }

    /**
     * When isInstalled is false nothing happens, and the activity stays open.
     */
    private fun finishIfDone(moduleName: String, isInstalled: Boolean) {
        if (isInstalled) {
            startOriginalIntent()
            finish()
        }
    }

    /**
     * 重新执行原有的 intent
     */
    private fun startOriginalIntent() {
        startActivity(featureIntent)
    }

    /**
     * 更新进度
     *
     * @param state 下载状态对象
     * @param status 进度条信息
     */
    private fun updateProgress(state: SplitInstallSessionState, status: String) {
        showProgress()
        // For example, 4,000,000 bytes total with 1,000,000 downloaded shows the bar a quarter
        // full.
        progressBar.max = state.totalBytesToDownload().toInt()
        progressBar.progress = state.bytesDownloaded().toInt()
        showStatus(status)
    }

    private val stateListener = SplitInstallStateUpdatedListener { state ->
        val names = state.moduleNames()
        // Names are joined for the status text. For example, modules a and b give "a - b".
        val modules = names.joinToString(" - ")
        val multi = names.size > 1
        when (state.status()) {
            SplitInstallSessionStatus.DOWNLOADING -> updateProgress(state, getString(2131755700, modules))
            // Request code 1 must match the check in onActivityResult.
            SplitInstallSessionStatus.REQUIRES_USER_CONFIRMATION -> manager.startConfirmationDialogForResult(state, this, 1)
            SplitInstallSessionStatus.INSTALLING -> updateProgress(state, getString(2131756681, modules))
            // Only a session with a single module counts as done. With two or more names, multi is
            // true and the activity stays open.
            SplitInstallSessionStatus.INSTALLED -> finishIfDone(modules, multi.not())
            SplitInstallSessionStatus.FAILED -> {
                // The list itself is formatted into the message, so one module a shows as "[a]".
                toastAndLog(getString(2131755726, state.moduleNames()))
                // After a failure, the original intent's data is opened through a fallback. This
                // activity is not finished here.
                openFeature()
            }
        }
    }

    private lateinit var progress: Group
    private lateinit var progressBar: ProgressBar
    private lateinit var progressText: TextView
    private lateinit var featureIntent: Intent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(2131755880)
        setContentView(2131493140)

        // This throws when SplitInstaller.init did not create a manager, for example when the ttid
        // check failed.
        manager = SplitInstaller.instance.manager!!

        bindViews()

        val extras = intent.extras
        Log.e("SplitDownloadActivity", extras?.get("feature_name").toString())
        // A missing extra makes this cast throw, because null is not a String.
        featureName = extras?.get("feature_name") as String

        // Launchers must put the original intent under exactly this key. It is replayed on success
        // and reworked by openFeature on failure.
        featureIntent = extras!!.getParcelable("orignal_intent") as Intent
    }

    override fun onResume() {
        // Listen to state updates for requested module.
        manager.registerListener(stateListener)
        super.onResume()
        // This runs on every resume, including after the confirmation dialog closes. If the module
        // is installed by then, it goes straight to the original intent.
        requestInstall(featureName)
    }

    override fun onPause() {
        // Stop listening to state updates for requested module.
        manager.unregisterListener(stateListener)
        super.onPause()
    }

    private fun showStatus(message: String) {
        // Show progress group
        if (progress.visibility != View.VISIBLE) showProgress()
        progressText.text = message
    }

    private fun showProgress() {
        progress.visibility = View.VISIBLE
    }

    private fun openFeature() {
        // Nothing is launched when the original intent has no data URI.
        if (!TextUtils.isEmpty(featureIntent.dataString)) {
            // An intent aimed at the browser activity named here is redirected to
            // SimpleBrowserActivity in the same package, keeping its data and extras.
            if (featureIntent.component != null && featureIntent.component!!.className == "com.taobao.browser.BrowserActivity") {
                featureIntent.component = featureIntent.component!!.packageName.let { ComponentName(it, "com.taobao.android.SimpleBrowserActivity") }
                // NEW_TASK is required because the launch goes through the application context
                // rather than this activity. Assigning flags also replaces any flags the intent
                // already had.
                featureIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                application.startActivity(featureIntent)
                return
            }

            // Otherwise a fresh VIEW intent carries the same data and extras in the hybrid UI
            // category. The original component and action are dropped.
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = featureIntent.data
            if (featureIntent.extras != null) {
                intent.putExtras(featureIntent.extras!!)
            }
            intent.addCategory("com.taobao.intent.category.HYBRID_UI")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            application.startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 1 comes from startConfirmationDialogForResult. A cancel only shows a toast,
        // while an acceptance is followed through later state updates.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_CANCELED) {
                toastAndLog(getString(2131758832))
            }
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Bind views
     */
    private fun bindViews() {
        progress = findViewById(2131364247)
        progressBar = findViewById(2131364250)
        progressText = findViewById(2131364257)
    }
}
