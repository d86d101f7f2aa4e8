/*
 * Sends Firebase Analytics events for books, categories, the leaderboard, sign-up and app
 * settings. One FirebaseAnalytics instance is fetched from the constructor's context and reused by
 * every call. Each call builds a fresh Bundle, so calls share no other state.
 */
package app.util2

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import app.resources.toSafeFileName

/**
 * Each method logs one event with a single string parameter. Caller-supplied keys and names pass
 * through toSafeFileName, but fixed ones do not.
 */
class AnalyticsLogger(private val context : Context) {

    private val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    fun logBookEvent(actionType: String, bookName: String, chapterId: String) {
        val bundle = Bundle()
        // The value joins the book name and chapter id with one space, so "Intro" and "3" become
        // "Intro 3".
        bundle.putString(toSafeFileName(actionType), "$bookName $chapterId")
        firebaseAnalytics.logEvent("Book", bundle)
    }

    fun logCategoryEvent(category: String, actionType: String, actionValue: String) {
        val bundle = Bundle()
        bundle.putString(toSafeFileName(actionType), actionValue)
        // Unlike the other methods, this one takes its event name from the caller.
        firebaseAnalytics.logEvent(toSafeFileName(category), bundle)
    }

    fun logLeaderboardEvent(actionType: String, actionValue: String) {
        val bundle = Bundle()
        bundle.putString(toSafeFileName(actionType), actionValue)
        firebaseAnalytics.logEvent("LeaderBoard", bundle)
    }

    fun logLeaderboardFilter(actionValue: String) {
        val bundle = Bundle()
        // Shares the "LeaderBoard" event name with logLeaderboardEvent but always uses this fixed
        // key.
        bundle.putString("LeaderboardFilter", actionValue)
        firebaseAnalytics.logEvent("LeaderBoard", bundle)
    }

    fun logSignUpMethod(actionType: String, actionValue: String) {
        val bundle = Bundle()
        bundle.putString(toSafeFileName(actionType), actionValue)
        firebaseAnalytics.logEvent("sign_up_method", bundle)
    }

    fun logAppSetting(actionType: String, actionValue: String) {
        val bundle = Bundle()
        bundle.putString(toSafeFileName(actionType), actionValue)
        firebaseAnalytics.logEvent("AppSetting", bundle)
    }

    companion object AnalyticsLoggerCompanion
}
