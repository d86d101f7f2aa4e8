package app.prefs

import android.content.IntentSender
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.tasks.OnSuccessListener

/**
 * Starts the update flow only when an update is available and the configured type, immediate or
 * flexible, is allowed for it.
 */
class StartUpdateListener(private val owner: AppUpdater): OnSuccessListener<AppUpdateInfo> {

    override fun onSuccess(appUpdateInfo: AppUpdateInfo) {
        appUpdateInfo.let { appInfo->
            if (appInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                // Checks whether the platform allows the specified type of update.
                && appInfo.isUpdateTypeAllowed(owner.updateType)
            ) {
                try {
                    // A SendIntentException is logged and swallowed. The availability lines below
                    // are logged whether or not the flow started.
                    owner.appUpdateManager.startUpdateFlowForResult(
                        // The info returned by 'getAppUpdateInfo()'.
                        appInfo,
                        // The configured update type.
                        owner.updateType,
                        // The current activity making the update request.
                        owner.activity,
                        // Include a request code to later monitor this update request.
                        777)
                } catch (e: IntentSender.SendIntentException) {
                    Logger.logMessage("AppUpdater : Error in app update : $e")
                }
                Logger.logMessage("AppUpdater : Update availability: ${appInfo.updateAvailability()}")
                Logger.logMessage("AppUpdater : Update Type allowed: ${appInfo.isUpdateTypeAllowed(owner.updateType)}")
            }
        }
    }
}
