package app.prefs

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.tasks.OnSuccessListener

/**
 * Runs on every resume and shows the restart prompt again while a downloaded update is still not
 * installed. The install status is logged either way.
 */
class ResumeUpdateListener(private val owner: AppUpdater): OnSuccessListener<AppUpdateInfo> {

    /* If the update is downloaded but not installed,
    notify the user to complete the update. */
    override fun onSuccess(appUpdateInfo: AppUpdateInfo) {
        appUpdateInfo.let { appInfo->
            if (appInfo.installStatus() == InstallStatus.DOWNLOADED) {
                owner.showRestartSnackbar()
            }
            Logger.logMessage("AppUpdater : Update Status: ${appInfo.installStatus()}")
        }
    }
}
