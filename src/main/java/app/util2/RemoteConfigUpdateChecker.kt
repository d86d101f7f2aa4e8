/*
 * Compares the remote minimum Android version with a fixed current version of 61 and tells the
 * listener which update case applies.
 */
package app.util2

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class RemoteConfigUpdateChecker(private val onUpdateNeededListener: UpdateNeededListener) {

    fun check() {
        val remoteConfig = FirebaseRemoteConfig.getInstance()

        val minimumVersion = remoteConfig.getLong("minimum_allowed_version_android").toInt()
        val currentVersion = 61

        // A minimum of 62 gives 1. A minimum of 61 or lower checks the maintenance flag instead,
        // which gives 2, or else makes no call.
        if (minimumVersion > currentVersion) {
            onUpdateNeededListener.onUpdateNeeded(1)
        } else if (remoteConfig.getBoolean("in_maintenance_android")) {
            onUpdateNeededListener.onUpdateNeeded(2)
        }
    }

    companion object RemoteConfigUpdateCheckerCompanion { }

    interface UpdateNeededListener {
        fun onUpdateNeeded(updateType: Int)
    }
}
