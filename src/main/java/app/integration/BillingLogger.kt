/*
 * Turns on in-app purchase logging and picks which logger runs. enable sets a shared flag and then
 * calls logPurchase, which does nothing until that flag is set. logPurchase asks isBillingClientV2
 * for the billing client version stored in the app's manifest metadata. When the major version is
 * at least 2 and the IapLoggingLib2 feature is on, it starts InAppPurchaseAutoLogger; otherwise it
 * starts InAppPurchaseActivityLifecycleTracker.
 */
package app.integration

import android.content.pm.ApplicationInfo
import com.facebook.FacebookSdk
import com.facebook.appevents.iap.InAppPurchaseActivityLifecycleTracker
import com.facebook.appevents.iap.InAppPurchaseAutoLogger
import com.facebook.internal.FeatureManager
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Every public entry returns early once CrashShieldHandler marks this class as crashing, and any Throwable
 * is passed to CrashShieldHandler instead of being thrown.
 */
object BillingLogger {
    /**
     * Only enable sets this, and nothing clears it, so once enabled, every later logPurchase call
     * goes on to start a logger.
     */
    private val initialized: AtomicBoolean = AtomicBoolean(false)
    @JvmStatic
    fun enable() {
        if (CrashShieldHandler.isObjectCrashing(BillingLogger::class.java)) {
            return
        }
        try {
            initialized.set(true)
            logPurchase()
        } catch (th: Throwable) {
            CrashShieldHandler.handleThrowable(th, BillingLogger::class.java)
        }
    }

    @JvmStatic
    fun logPurchase() {
        if (CrashShieldHandler.isObjectCrashing(BillingLogger::class.java)) {
            return
        }
        try {
            if (initialized.get()) {
                if (isBillingClientV2()) {
                    // Only this path returns early; a client below version 2 or a disabled feature
                    // both fall through to the lifecycle tracker below.
                    if (FeatureManager.isEnabled(FeatureManager.Feature.IapLoggingLib2)) {
                        InAppPurchaseAutoLogger.startIapLogging(FacebookSdk.getApplicationContext())
                        return
                    }
                }
                InAppPurchaseActivityLifecycleTracker.startIapLogging()
            }
        } catch (th: Throwable) {
            CrashShieldHandler.handleThrowable(th, BillingLogger::class.java)
        }
    }

    private fun isBillingClientV2(): Boolean {
        var result = false
        if (CrashShieldHandler.isObjectCrashing(this)) {
            return false
        }
        try {
            val context = FacebookSdk.getApplicationContext()
            val packageManager = context.packageManager
            val packageName = context.packageName
            val applicationInfo: ApplicationInfo =
                packageManager.getApplicationInfo(packageName, 128)
            val bundle = applicationInfo.metaData

            // A missing metadata bundle and a missing version key both end in false.
            val billingClientVersion = bundle?.getString("com.google.android.play.billingclient.version")
            if (billingClientVersion == null) {
                return false
            }

            // Only the part before the first dot is checked. For example, "4.0.1" gives "4", and 4
            // >= 2 returns true, while "1.2" gives "1" and returns false.
            val versionParts = billingClientVersion.split(".", limit = 3)

            if (Integer.parseInt(versionParts[0]) >= 2) {
                result = true
            }
            return result
        } catch (e: Exception) {
            return false
        } catch (th: Throwable) {
            CrashShieldHandler.handleThrowable(th, this)
            return false
        }
    }
}
