/*
 * Relays Play Core install-state updates to its AppUpdater, asking it to show the restart snackbar
 * once a download finishes.
 */
package app.prefs

import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus

class InstallStateListener(private val owner: AppUpdater): InstallStateUpdatedListener {

    override fun onStateUpdate(state: InstallState) {
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            owner.showRestartSnackbar()
        }
    }
}
