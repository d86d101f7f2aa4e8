/*
 * Sends Firebase Analytics events: every method builds a Bundle with one parameter, keyed by
 * actionType after toSafeFileName and holding the given text, then logs it under a fixed companion
 * event name, or under the sanitized category in logCategoryEvent.
 */
package app.prefs

import android.content.Context
import android.os.Bundle
import app.resources.toSafeFileName
import com.google.firebase.analytics.FirebaseAnalytics

class AnalyticsLogger(private val context: Context) {

    companion object {
        // Event names.
        const val SIGN_UP_METHOD = "sign_up_method"
        const val ACTION_BOOK = "Book"
        const val ACTION_APP_SETTING = "AppSetting"
        const val ACTION_LEADERBOARD = "LeaderBoard"
    }

    /**
     * Taken once from the context and reused for every event.
     */
    private val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    fun logBookEvent(actionType: String, bookName: String, chapterId: String) {
        val bundle = Bundle()
        var bookId = "$bookName $chapterId"
        // A key of "page view" becomes "page_view"; bookName "Genesis" with chapterId "3" gives
        // the value "Genesis 3".
        bundle.putString(toSafeFileName(actionType), bookId)
        firebaseAnalytics.logEvent(ACTION_BOOK, bundle)
    }

    fun logSignUpMethod(actionType: String, actionValue: String) {
        val bundle = Bundle()
        var methodType = actionValue
        bundle.putString(toSafeFileName(actionType), methodType)
        firebaseAnalytics.logEvent(SIGN_UP_METHOD, bundle)
    }

    fun logAppSetting(actionType: String, actionValue: String) {
        val bundle = Bundle()
        bundle.putString(toSafeFileName(actionType), actionValue)
        firebaseAnalytics.logEvent(ACTION_APP_SETTING, bundle)
    }

    fun logLeaderboardEvent(actionType: String, actionValue: String) {
        val bundle = Bundle()
        bundle.putString(toSafeFileName(actionType), actionValue)
        firebaseAnalytics.logEvent(ACTION_LEADERBOARD, bundle)
    }

    fun logCategoryEvent(category: String, actionType: String, actionValue: String) {
        val bundle = Bundle()
        bundle.putString(toSafeFileName(actionType), actionValue)
        // The event name is sanitized like the key, so category " Top Ten! " is trimmed and logged
        // as "Top_Ten_".
        firebaseAnalytics.logEvent(toSafeFileName(category), bundle)
    }
}
