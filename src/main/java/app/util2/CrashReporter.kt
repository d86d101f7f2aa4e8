/*
 * Sets the Firebase Crashlytics user id and custom keys through one instance held in the
 * companion.
 */
package app.util2

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics

class CrashReporter {
    companion object {
        private val crashlytics = FirebaseCrashlytics.getInstance()
        fun setupCrashKeys(context: Context) {
            // The language key uses the name that AppHelper returns for the stored language
            // setting.
            val sessionManager = AppPreferences(context)

            // Set the user ID only when one is stored
            if(sessionManager.getUserServerId() != null) {
                val userId = sessionManager.getUserServerId()
                setUserId(userId)
            }

            // Set other custom crash keys as necessary
            val language = AppHelper.getLanguageName(sessionManager.getLanguage())
            setLanguageKey(language)
            // Book and chapter start as an empty string and 0 until setBookKey and setChapterKey
            // are called again.
            setBookKey("")
            setChapterKey(0)
        }

        fun setUserId(userId: String) {
            crashlytics.setUserId(userId)
        }

        fun setBookKey(bookKey: String) {
            crashlytics.setCustomKey("book", bookKey)
        }

        fun setChapterKey(chapterKey: Int) {
            crashlytics.setCustomKey("chapter", chapterKey)
        }

        fun setLanguageKey(languageKey: String) {
            crashlytics.setCustomKey("language", languageKey)
        }
    }
}
