package app.prefs

import android.app.Activity
import android.os.Build
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.tasks.Task
import com.nornetix.R

/**
 * Wraps the Play in-app update flow for one activity. An updType of IMMEDIATE (1) selects an
 * immediate update; any other value selects a flexible one.
 */
class AppUpdater(internal val activity: Activity, updType: Int) {

    /**
     * Set only on Lollipop and above. Below that it stays uninitialized, and onResume and
     * onDestroy must not reach it.
     */
    internal lateinit var appUpdateManager: AppUpdateManager
    private lateinit var appUpdateInfoTask: Task<AppUpdateInfo>
    internal lateinit var sessionManager: GamePrefs
    internal var updateType: Int = 0

    // Create a listener to track request state updates.
    private val installStateListener = InstallStateListener(this)

    companion object {
        const val IMMEDIATE = 1
    }

    init {
        when(updType) {
            IMMEDIATE -> updateType = AppUpdateType.IMMEDIATE
            else -> updateType = AppUpdateType.FLEXIBLE
        }

        // Creates instance of the manager.
        // Returns a task that you use to check for an update.

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appUpdateManager = AppUpdateManagerFactory.create(activity)
            appUpdateInfoTask = appUpdateManager.appUpdateInfo
            // The listener is registered at construction so that a flexible download finishing
            // while the activity is alive shows the restart prompt. onDestroy must unregister it.
            appUpdateManager.registerListener(installStateListener)

            sessionManager = GamePrefs(activity)
            requestUpdateInfo()
        }
    }

    /**
     * Runs once, from init, against the task created in init.
     */
    private fun requestUpdateInfo() {
        // Checks that the platform will allow the specified type of update.
        appUpdateInfoTask.addOnSuccessListener(StartUpdateListener(this))
    }

    /* After the update is downloaded, show a notification
    and request user confirmation to restart the app */
    internal fun showRestartSnackbar() {
        // Shows an indefinite SnackBar when FLEXIBLE update at least downloaded and restart is required
        val snackbar =
            Snackbar.make(
                activity.findViewById(android.R.id.content),
                "Update has just been downloaded.",
                Snackbar.LENGTH_INDEFINITE
            )
        // RESTART installs the downloaded update and resets the stored update type.
        snackbar.setAction("RESTART", RestartClickListener(this))
        snackbar.setActionTextColor(androidx.core.content.ContextCompat.getColor(activity, R.color.appColorPrimary))
        val snackbarView = snackbar.view
        snackbarView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(activity, R.color.appColorBlack))
        snackbar.show()
    }

    fun onDestroy() {
        // Below Lollipop appUpdateManager was never set, so reading it throws. That exception is
        // caught and logged here.
        try {
            // Unregisters the listener
            appUpdateManager.unregisterListener(installStateListener)
        } catch (e: Exception) {
            Logger.logMessage("AppUpdater : Error in Destroy: $e")
        }
    }

    fun onResume() {
        try {

            // This guard is required because appUpdateManager is uninitialized below Lollipop.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return
            }

            // Checks state while navigating in and out
            appUpdateManager.appUpdateInfo.addOnSuccessListener(ResumeUpdateListener(this))
        } catch (e: Exception) {
            Logger.logMessage("AppUpdater : Error in Resume: $e")
        }
    }
}
