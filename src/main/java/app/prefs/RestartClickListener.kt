/*
 * Handles the snackbar RESTART tap: completes the downloaded update, then stores update type 0 in
 * GamePrefs.
 */
package app.prefs

import android.view.View

class RestartClickListener(private val owner: AppUpdater) : View.OnClickListener {

    override fun onClick(view: View?) {
        owner.appUpdateManager.completeUpdate()
        owner.sessionManager.setUpdateType(0)
    }
}
