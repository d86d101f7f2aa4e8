/*
 * Drives an in-app update for one activity through the Play Core AppUpdateManager. Construction
 * fetches the update info, registers an install-state listener and starts the update flow when
 * availability is 2 and the chosen type is allowed. When the listener or resume sees install
 * status 11, a snackbar offers a restart button that completes the update. destroy removes the
 * listener, and resume checks the status again on a freshly fetched info task.
 */
package app.util2

import android.app.Activity
import android.content.IntentSender
import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.tasks.Task
import com.nornetix.R

/**
 * A type of 1 selects update type 1, and any other value leaves 0. Construction registers the
 * listener and starts the check at once, so pair it with destroy.
 */
class AppUpdater(private val activity: Activity, type: Int) {

    private var updateType = 0

    private lateinit var appUpdateManager: AppUpdateManager

    /**
     * This task is fetched once, during construction; resume asks the manager for a new task
     * instead of reusing this one.
     */
    private lateinit var appUpdateInfoTask: Task<AppUpdateInfo>

    private lateinit var sessionManager: AppPreferences

    /**
     * Kept in a field so that destroy unregisters the same instance that init registered.
     */
    private val installStateListener: InstallStateUpdatedListener =
        InstallStateUpdatedListener { state -> onInstallStateChanged(state)}

    init {

        if (type == 1) {
            updateType = 1
        }

        appUpdateManager = AppUpdateManagerFactory.create(activity)

        appUpdateInfoTask = appUpdateManager.appUpdateInfo

        appUpdateManager.registerListener(installStateListener)

        sessionManager = AppPreferences(activity)

        // Runs last, after every lateinit field above has been assigned.
        checkForUpdate()
    }

    private fun checkForUpdate() {

        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->

            //check for app update
            if (appUpdateInfo.updateAvailability() == 2 && appUpdateInfo.isUpdateTypeAllowed(updateType)) {
                try {
                    // The result returns to the activity under REQUEST_CODE_UPDATE; a
                    // SendIntentException is only logged.
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, updateType, activity, REQUEST_CODE_UPDATE)
                } catch (e: IntentSender.SendIntentException) {
                    Logger.logInfo("AppUpdater : Error in app update : $e")
                }
                // These logs run whether or not starting the flow threw.
                Logger.logInfo("AppUpdater : Update availability: ${appUpdateInfo.updateAvailability()}")
                Logger.logInfo("AppUpdater : Update Type allowed: ${appUpdateInfo.isUpdateTypeAllowed(updateType)}")
            }
        }
    }

    private fun showRestartSnackbar() {
        // If the update is downloaded but not installed, notify the user to complete the update.

        val snackbar = Snackbar.make(
            activity.findViewById<View>(android.R.id.content)!!,
            "Update has just been downloaded.",
            Snackbar.LENGTH_INDEFINITE
        )

        // The snackbar has no timeout, so this button is how the user finishes the update.
        snackbar.setAction("RESTART") { onRestartClicked(it) }

        snackbar.setActionTextColor(ContextCompat.getColor(activity, R.color.appColorPrimary))

        snackbar.view.setBackgroundColor(
            ContextCompat.getColor(
                activity,
                R.color.appColorBlack
            )
        )

        snackbar.show()
    }

    private fun onRestartClicked(view: View) {
        appUpdateManager.completeUpdate()
        // After asking the manager to complete the update, this stores 0 as the update type in
        // AppPreferences.
        sessionManager.setUpdateType(0)
    }

    private fun onInstallStateChanged(state: InstallState) {
        // Any other install status is ignored.
        if (state.installStatus() == 11) {
            showRestartSnackbar()
        }
    }

    fun destroy() {
        try {
            appUpdateManager.unregisterListener(installStateListener)
        } catch (e: Exception) {
            Logger.logInfo("AppUpdater : Error in Destroy: $e")
        }
    }

    /**
     * Repeats the status 11 check on a newly fetched info task, so a download that finished
     * without a listener callback still shows the snackbar. Any failure is only logged.
     */
    fun resume() {
        try {
            val updateInfoTask = appUpdateManager.appUpdateInfo

            updateInfoTask.addOnSuccessListener { appUpdateInfo ->
                if(appUpdateInfo.installStatus() == 11) {
                    showRestartSnackbar()
                }

                Logger.logInfo("AppUpdater : Update Status: ${appUpdateInfo.installStatus()}")
            }
        } catch (e: Exception) {
            Logger.logInfo("AppUpdater : Error in Resume: $e")
        }

    }

    companion object AppUpdaterCompanion {
        const val REQUEST_CODE_UPDATE = 777
    }
}
