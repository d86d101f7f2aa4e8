package app.prefs

import android.app.Activity
import android.content.Intent
import android.net.Uri

/*
 * Encapsulates Android app installation flow to app store once required prerequisite
 * apps are not found.
 * */
class AppInstallRedirect(private val activity: Activity, private val reqPackages: ArrayList<String>) {

    /**
     * Any one installed package satisfies the requirement. The caller's list is then cleared in
     * place, so nextMissingPackage returns "" and allPackagesInstalled returns true.
     */
    init {
        // One installed package is enough: nothing more is required then
        if (reqPackages.size > 0) {
            var hasPackage = false
            for (item in reqPackages) {
                if (isInstalled(item)) {
                    hasPackage = true
                    break
                }
            }
            if (hasPackage) {
                reqPackages.clear()
            }
        }
    }

    // Finds next package to install
    private fun findNextMissingPackage(): String {
        // Returns the first package not installed, in list order, or "" when the list is empty or
        // everything is installed. Each call rescans installed apps, so installs made after
        // construction are seen.
        var nextPackage = ""
        val remainingPackages = ArrayList<String>()
        if (reqPackages.size > 0) {
            // map is used only for its side effect of filling remainingPackages.
            reqPackages.map { item->
                if(!isInstalled(item)) {
                    remainingPackages.add(item)
                }
            }
            if (remainingPackages.size > 0) {
                nextPackage = remainingPackages[0]
            }
        }
        return nextPackage
    }

    // Gives next package missing. If all present, gives ""
    fun nextMissingPackage(): String {
        return findNextMissingPackage()
    }

    // Lets you know if all packages installed or not
    fun allPackagesInstalled(): Boolean {
        /* Find if any missing. If not empty, then false. If empty then true meaning,
            all packages are installed */
        return findNextMissingPackage().isEmpty()
    }

    // Opens next missing package in store
    fun openNextInStore() {
        val nextToInstall = findNextMissingPackage()
        openStoreListing(nextToInstall)
    }

    // Returns if given package is installed or not
    private fun isInstalled(packageName: String): Boolean {
        val pm = activity.packageManager
        // The full installed-application list is fetched on every check. It holds only packages
        // visible to this app.
        val appsList = pm.getInstalledApplications(0)
        var installed = false
        for (item in appsList) {
            if (item.packageName == packageName) {
                installed = true
                break
            }
        }
        return installed
    }

    /* For getting direct listing on playstore web url, paste:
    https://play.google.com/store/apps/details?id=<package_name>
	For getting direct listing on playstore webview or app, paste:
	market://details?id=<package_name>
	Go to terminal and type:
    adb shell pm list packages -f
	*/
    private fun openStoreListing(item: String) {
        // If the Play Store package is installed, the market URI opens it. Otherwise the https
        // listing opens instead.
        val storePackage = "com.android.vending"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$item"))

        // Opens the Play Store app if installed, else the web listing
        if(isInstalled(storePackage)) {
            // This opens the store in its own task and brings an existing store task to the front
            // rather than stacking it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } else {
            // Web mode
            val url = "https://play.google.com/store/apps/details?id=$item"
            val intent2 = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            activity.startActivity(intent2)
        }
    }
}
