/*
 * Runs sign-in by phone number. The user picks a dialing code and enters a number, Firebase phone
 * auth sends and checks a six-digit code, and the signed-in Firebase user is then either handed
 * back to the caller or logged in to the app's web service. onClick drives both screens, which
 * share one layout (number entry, then code entry), and the 30-second resend timer.
 * sendVerificationCode stores verificationId and resendToken, which verifyOtp and the resend
 * button read later. signInWithCredential calls loginWithServer. On success that call rebuilds the
 * local profile, coins and scores from the response. On reason 1 it falls through to a profile
 * chooser or to completeLogin, which registers the user either offline or through createUser.
 * onCreate creates the preferences, database and network helpers before init and bindListeners
 * run, and the callbacks dereference those helpers with !!.
 */
package com.nornetix.screen.activity

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.CountryAdapter
import app.adapter.ProfileChooserAdapter
import app.database.DatabaseHelper
import app.game.coins.CoinRewards
import app.resources.ViewIds
import app.phone.CountryCodeUtil
import app.remote.ApiService
import app.util2.AnalyticsLogger
import app.util2.AppHelper
import app.util2.AppPreferences
import app.util2.Logger
import app.util2.NetworkChecker
import com.chaos.view.PinView
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.FirebaseException
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.PhoneAuthProvider
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.nornetix.R
import com.nornetix.model.Coin
import com.nornetix.model.Country
import com.nornetix.model.User
import com.nornetix.widget.RecyclerViewEmptySupport
import com.rengwuxian.materialedittext.MaterialEditText
import java.util.HashMap
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Acts as the single click listener for its own views, so onClick tells clicks apart by comparing
 * the clicked view with each looked-up view. The public getters and setters at the end let outside
 * code read or replace the user, the database and network helpers, and the verification state.
 */
class LoginPhoneActivity : AppCompatActivity(), View.OnClickListener {


    /**
     * Assigned once in onCreate. signInWithCredential dereferences it with !!, so sign-in needs
     * onCreate to have run.
     */
    private var firebaseAuth: FirebaseAuth? = null
    /**
     * Checked before each network call. In the reason-1 path, isOnline also chooses between the
     * offline and online branches of completeLogin.
     */
    private var networkUtil: NetworkChecker? = null
    /**
     * Null until loginWithServer gets a response body or setUser is called. completeLogin
     * dereferences it with !!, so one of those must come first.
     */
    private var user: User? = null
    /**
     * Holds profile, coin and score data for the login paths. init reads the country list through
     * the separate databaseHelper field.
     */
    private var dbHelper: DatabaseHelper? = null
    /**
     * Preference store that holds the user UUID, name, access token, server id, coin total and the
     * showcase and coin-calculation flags that the login paths set.
     */
    private var sessionManager: AppPreferences? = null
    /**
     * Assigned only by showCountrySelection. setCountryFlag reads isShowing on it, so that method
     * must not run before the dialog has been created at least once, or the lateinit access
     * throws.
     */
    private lateinit var countrySelectionDialog: Dialog
    /**
     * Created lazily by showProgress and reused afterwards. hideProgressDialog accepts it still
     * being null.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Set by showProfileDialog when more than one local profile exists during the reason-1
     * fallback.
     */
    private var chooseProfileDialog: Dialog? = null
    private var profileAdapter: ProfileChooserAdapter? = null

    /**
     * Built once in init. The send and resend paths start it again, and onBackPressed and a
     * successful sign-in cancel it.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Filled by onCodeSent. The resend button passes it back. While it is still null, a resend
     * goes out as a plain new request.
     */
    private var resendToken: PhoneAuthProvider.ForceResendingToken? = null
    /**
     * Holds the last credential built by verifyOtp from verificationId and the typed code.
     */
    private var phoneAuthCredential: PhoneAuthCredential? = null

    private var analytics: AnalyticsLogger? = null

    /**
     * The enabled countries from the database. init scans it for the detected dialing code, and
     * the country dialog's adapter shows it.
     */
    private var countryList: ArrayList<Country> = ArrayList()
    /**
     * Dialing code with its leading plus, such as "+1". It is prepended to the typed number when a
     * code is requested. init and setCountryFlag set it.
     */
    private var countryCodePrefix: String = ""
    /**
     * Empty until onCodeSent stores the id of the code that was sent. While it is empty, verifyOtp
     * refuses to build a credential and shows an error instead.
     */
    private var verificationId: String = ""

    private var databaseHelper: DatabaseHelper? = null


    /**
     * Only onTextChanged does work. It passes the new length to updateSendButton, so every edit of
     * the number re-evaluates the send button and the reset icon.
     */
    private val phoneTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            updateSendButton(s.length)
        }

        override fun afterTextChanged(s: Editable) {

        }
    }

    /**
     * Registers this activity as the click listener on the country label, reset icon, next button,
     * back icon, send button and resend label. It also attaches the number watcher and a watcher
     * on the pin view. onCreate calls it after init, so the first button state comes from init's
     * direct updateSendButton call, not from a watcher.
     */
    private fun bindListeners() {
        findViewById<EditText>(ViewIds.edtNumber).addTextChangedListener(phoneTextWatcher)
        findViewById<TextView>(ViewIds.tvCC).setOnClickListener(this)
        findViewById<ImageView>(ViewIds.ivReset).setOnClickListener(this)
        findViewById<FloatingActionButton>(ViewIds.fabNext).setOnClickListener(this)
        findViewById<ImageView>(ViewIds.ivBack).setOnClickListener(this)
        findViewById<Button>(ViewIds.btnSend).setOnClickListener(this)
        findViewById<TextView>(ViewIds.tvResend).setOnClickListener(this)
        // Enables the send button only when the pin holds exactly six characters. Five or seven
        // characters disable it again. Clearing the pin after a failed sign-in therefore also
        // disables the button.
        findViewById<PinView>(ViewIds.edtVerification).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // A null Editable is handled like a code shorter than six characters: the button
                // goes back to the general background and is disabled.
                if (s != null) {
                    if (s.length == 6) {
                        findViewById<Button>(ViewIds.btnSend).setBackgroundResource(R.drawable.draw_back_btn_primary)
                        findViewById<Button>(ViewIds.btnSend).isClickable = true
                        findViewById<Button>(ViewIds.btnSend).isEnabled = true
                    } else {
                        findViewById<Button>(ViewIds.btnSend).setBackgroundResource(R.drawable.draw_btn_general)
                        findViewById<Button>(ViewIds.btnSend).isEnabled = false
                        findViewById<Button>(ViewIds.btnSend).isClickable = false
                    }
                } else {
                    findViewById<Button>(ViewIds.btnSend).setBackgroundResource(R.drawable.draw_btn_general)
                    findViewById<Button>(ViewIds.btnSend).isEnabled = false
                    findViewById<Button>(ViewIds.btnSend).isClickable = false
                }
            }
        })
    }

    /**
     * Completes registration for the current user. With noInternetAvailable set, it writes the
     * profile and the coin grants only to the local database and preferences. Otherwise it posts
     * the whole profile to createUser and does the same local writes only after the server answers
     * res "true". Both paths open HomeActivity on a fresh task.
     */
    private fun completeLogin(noInternetAvailable: Boolean) {

        var isNew = false

        // A user with no UUID yet gets a random one and counts as new. New users skip
        // updateRecentlyPlayed, and in the online path they get the server's timer, music, sound
        // and vibration settings.
        if (user!!.userUUID.isEmpty()) {
            user!!.userUUID = UUID.randomUUID().toString()
            isNew = true
        }
        // An empty name becomes the guest and user strings joined by a space.
        if (user!!.name.isEmpty()) {
            user!!.name = getString(R.string.guest) + " " + getString(R.string.user)
        }

        // Offline path: clears the stored profile and inserts this user with true as the second
        // argument, where the online path passes false. It then stores the UUID and name and marks
        // the login as completed.
        if (noInternetAvailable) {


            dbHelper!!.clearProfile()
            dbHelper!!.insertProfile(user, true)

            sessionManager!!.setUserUUID(user!!.userUUID)
            sessionManager!!.setUserName(user!!.name)
            sessionManager!!.setLoginCompleted(true)

            // When the recalculation flag is set, an update grant is recorded and past high scores
            // are converted into coins. Otherwise only the install grant is recorded. Each grant
            // both writes a coin-history row and adds the same amount to the preference total, so
            // the history and the total stay in step.
            if (sessionManager!!.shouldCalculateCoins) {

                dbHelper!!.insertCoinHistory(
                    Coin.TYPE_UPDATE,
                    0,
                    0,
                    resources.getInteger(R.integer.coins_on_update),
                    ""
                )
                // The total is read from preferences, increased and written back. It is never
                // computed from the history rows.
                sessionManager!!.setTotalCoins(
                    sessionManager!!.getTotalCoins() + resources.getInteger(
                        R.integer.coins_on_update
                    )
                )

                // Sum of all-time high scores over chapters 1 to 16. For example, 120 in chapter 1
                // and 80 in chapter 3 with the rest 0 gives 200, which CoinRewards turns into
                // coins.
                var totalScore: Long = 0
                for (dbChapterId in 1..16) {
                    totalScore += dbHelper!!.getHighScore(
                        sessionManager!!.getUserUUID(),
                        dbChapterId,
                        LeaderboardActivity.FilterPeriod.AllTime
                    )
                }

                // The score reward is requested only when the summed high scores are positive.
                // Whatever amount insertCoinRewards returns is added to the total.
                if (totalScore > 0) {
                    sessionManager!!.setTotalCoins(
                        sessionManager!!.getTotalCoins()
                                + CoinRewards.insertCoinRewards(
                            this,
                            null,
                            sessionManager!!.getUserUUID(),
                            totalScore,
                            true,
                            true
                        )
                    )
                }
                // Marks the coin history as retrieved, turns on the chapter showcase and clears
                // the recalculation flag, so a later completion does not grant the update coins a
                // second time.
                sessionManager!!.setIsCoinHistoryRetrieved(true)
                sessionManager!!.setChapterShowCase(true)
                sessionManager!!.setShouldCalculateCoins(false)

            } else {


                dbHelper!!.insertCoinHistory(
                    Coin.TYPE_INSTALL,
                    0,
                    0,
                    resources.getInteger(R.integer.coins_on_install),
                    ""
                )
                sessionManager!!.setTotalCoins(
                    sessionManager!!.getTotalCoins() + resources.getInteger(
                        R.integer.coins_on_install
                    )
                )

            }

            // A user who already had a UUID is an existing local player, so only its
            // recently-played entry is refreshed.
            if (!isNew) {
                dbHelper!!.updateRecentlyPlayed(user!!.userUUID)
            }

            val intent = Intent(this, HomeActivity::class.java)
            // NEW_TASK together with CLEAR_TASK removes the login screens from the back stack, so
            // pressing back in HomeActivity does not return here.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()

        } else {

            // Online path: uses its own blocking dialog instead of the progressDialog field. The
            // finally block in onResponse or the onFailure callback dismisses it.
            val loadingDialog = ProgressDialog(this)
            loadingDialog.setMessage(getText(R.string.please_wait_))
            loadingDialog.setCanceledOnTouchOutside(false)
            loadingDialog.setCancelable(false)
            loadingDialog.show()

            // Every field becomes a text/plain RequestBody in a map keyed by field name, and
            // createUser receives that map.
            val params = HashMap<String, RequestBody>()

            val apiKey =
                RequestBody.create(
                    "text/plain".toMediaTypeOrNull(),
                    "YOUR_API_KEY"
                )
            params["apiKey"] = apiKey

            val deviceType =
                RequestBody.create(
                    "text/plain".toMediaTypeOrNull(),
                    "Android"
                )
            params["deviceType"] = deviceType

            // The device id is the platform's ANDROID_ID for this app and user.
            val deviceId = RequestBody.create(
                "text/plain".toMediaTypeOrNull(),
                Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
            )
            params["deviceId"] = deviceId
            val version = RequestBody.create(
                "text/plain".toMediaTypeOrNull(),
                AppHelper.getAppVersionName(this)
            )
            params["version"] = version

            val language =
                RequestBody.create(
                    "text/plain".toMediaTypeOrNull(),
                    sessionManager!!.getLanguage()
                )

            params["language"] = language

            val gcmServerId =
                RequestBody.create(
                    "text/plain".toMediaTypeOrNull(),
                    sessionManager!!.getGcmServerId()
                )

            params["gcmServerId"] = gcmServerId

            // version_name and version_code are sent as fixed strings, separately from the version
            // name that AppHelper reads from the package.
            val versionName =
                RequestBody.create("text/plain".toMediaTypeOrNull(), "3.17")

            params["version_name"] = versionName

            val versionCode =
                RequestBody.create("text/plain".toMediaTypeOrNull(), "61")

            params["version_code"] = versionCode

            // Builds one readable line, for example "Manufacture: X, Model: Y, Product: Z, OS
            // Version: 33", where the last value is the SDK level.
            val deviceInfo = RequestBody.create(
                "text/plain".toMediaTypeOrNull(),
                "Manufacture: " + Build.MANUFACTURER + ", Model: " + Build.MODEL + ", Product: " + Build.PRODUCT + ", OS Version: " + Build.VERSION.SDK_INT
            )

            params["device_info"] = deviceInfo

            val udId = RequestBody.create(
                "text/plain".toMediaTypeOrNull(),
                user!!.userUUID
            )

            params["udid"] = udId

            // The login type is sent as a decimal string, so type 4 is sent as "4".
            val type = RequestBody.create(
                "text/plain".toMediaTypeOrNull(),
                "" + user!!.loginType
            )

            params["type"] = type

            // The login type decides which account identifiers are added. Types 3 and 4 both write
            // the key "Id". Type 0, or any other value, adds no identifiers.
            when (user!!.loginType) {
                1 -> {
                    val facebookId = RequestBody.create(
                        "text/plain".toMediaTypeOrNull(),
                        user!!.facebookId
                    )

                    params["facebookId"] = facebookId

                    val email = RequestBody.create(
                        "text/plain".toMediaTypeOrNull(),
                        user!!.facebookEmail
                    )

                    params["email"] = email
                }
                2 -> {
                    val googleId = RequestBody.create(
                        "text/plain".toMediaTypeOrNull(),
                        user!!.googleId
                    )

                    params["googleId"] = googleId

                    val email = RequestBody.create(
                        "text/plain".toMediaTypeOrNull(),
                        user!!.googleEmail
                    )

                    params["email"] = email

                    val photo = RequestBody.create(
                        "text/plain".toMediaTypeOrNull(),
                        user!!.googlePhoto
                    )

                    params["photo"] = photo
                }
                3 -> {
                    val akId = RequestBody.create(
                        "text/plain".toMediaTypeOrNull(),
                        user!!.akIdEmail
                    )

                    params["Id"] = akId

                    val email = RequestBody.create(
                        "text/plain".toMediaTypeOrNull(),
                        user!!.akEmail
                    )

                    params["email"] = email
                }
                4 -> {
                    val akId = RequestBody.create(
                        "text/plain".toMediaTypeOrNull(),
                        user!!.akIdPhone
                    )

                    params["Id"] = akId

                    val phone = RequestBody.create(
                        "text/plain".toMediaTypeOrNull(),
                        user!!.akPhone
                    )

                    params["mobileNumber"] = phone
                }
            }
            val defaultPhoto = RequestBody.create(
                "text/plain".toMediaTypeOrNull(),
                user!!.defaultPhoto
            )

            params["defaultPhoto"] = defaultPhoto

            val name =
                RequestBody.create(
                    "text/plain".toMediaTypeOrNull(),
                    user!!.name
                )

            params["name"] = name

            // Maps the stored gender to the English word the service receives. Empty becomes "Not
            // specified". The localized male, female and other strings, compared without regard to
            // case, become "Male", "Female" and "Other". Any other non-empty value sends no gender
            // part.
            if (user!!.gender.isEmpty()) {

                val gender =
                    RequestBody.create(
                        "text/plain".toMediaTypeOrNull(),
                        "Not specified"
                    )

                params["gender"] = gender
            } else {
                if (user!!.gender.equals(getString(R.string.male), ignoreCase = true)) {
                    val gender =
                        RequestBody.create(
                            "text/plain".toMediaTypeOrNull(),
                            "Male"
                        )

                    params["gender"] = gender
                } else {
                    if (user!!.gender.equals(getString(R.string.female), ignoreCase = true)) {
                        val gender =
                            RequestBody.create(
                                "text/plain".toMediaTypeOrNull(),
                                "Female"
                            )

                        params["gender"] = gender
                    } else {
                        if (user!!.gender.equals(getString(R.string.other), ignoreCase = true)) {
                            val gender =
                                RequestBody.create(
                                    "text/plain".toMediaTypeOrNull(),
                                    "Other"
                                )

                            params["gender"] = gender
                        }
                    }
                }
            }

            val countryId =
                RequestBody.create(
                    "text/plain".toMediaTypeOrNull(),
                    "" + user!!.countryId
                )

            params["countryId"] = countryId


            // The privacy flag is sent as "Yes" or "No".
            val isPrivate =
                RequestBody.create(
                    "text/plain".toMediaTypeOrNull(),
                    if (user!!.isPrivate) "Yes" else "No"
                )

            params["isPrivate"] = isPrivate



            // Logs the parts under LoginActivity's simple class name before the request is sent.
            AppHelper.logRequestBody(LoginActivity::class.java.simpleName, params)

            // A new Retrofit instance with the Gson converter and AppHelper's HTTP client is built
            // for each call.
            val retrofit = Retrofit.Builder()
                .baseUrl("https://www.quizapp.example/webservice/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(
                   AppHelper.buildHttpClient()
                )
                .build()
            val apiService = retrofit.create(ApiService::class.java)

            // The call runs asynchronously. Retrofit on Android delivers onResponse and onFailure
            // on the main thread, so both callbacks may touch views and dialogs directly.
            apiService.createUser(params)
                .enqueue(object : Callback<JsonElement?> {
                    override fun onResponse(
                        call: Call<JsonElement?>,
                        response: Response<JsonElement?>
                    ) {
                        try {
                            // Retrofit leaves body() null for unsuccessful HTTP responses, so that
                            // case shows the generic error.
                            if (response.body() != null) {

                                // Success requires the "res" field to equal "true", ignoring case.
                                // A missing field throws, and the catch below turns that into the
                                // generic error toast.
                                if (response.body()!!.asJsonObject
                                        .get("res").asString.equals("true", ignoreCase = true)
                                ) {

                                    // Replaces whatever profile was stored with this user before
                                    // the token and server id are read from the same response.
                                    dbHelper!!.clearProfile()
                                    dbHelper!!.insertProfile(user, false)

                                    sessionManager!!.setUserUUID(user!!.userUUID)
                                    sessionManager!!.setUserName(user!!.name)
                                    sessionManager!!.setAccessToken(
                                        response.body()!!.asJsonObject
                                            .get("accessToken").asString
                                    )
                                    sessionManager!!.setUserServerId(
                                        response.body()!!.asJsonObject
                                            .get("serverId").asString
                                    )

                                    sessionManager!!.setLoginCompleted(true)

                                    // Logs one sign-up method event per login type from 0 to 4.
                                    // Other values log nothing.
                                    when (user!!.loginType) {
                                        0 -> {
                                            analytics!!.logSignUpMethod(
                                                "Link_Account",
                                                "Skip"
                                            )
                                        }
                                        1 -> {
                                            analytics!!.logSignUpMethod(
                                                "Link_Account",
                                                "Facebook"
                                            )
                                        }
                                        2 -> {
                                            analytics!!.logSignUpMethod(
                                                "Link_Account",
                                                "Google"
                                            )
                                        }
                                        3 -> {
                                            analytics!!.logSignUpMethod(
                                                "Link_Account",
                                                "Email"
                                            )
                                        }
                                        4 -> {
                                            analytics!!.logSignUpMethod(
                                                "Link_Account",
                                                "Phone"
                                            )
                                        }

                                    }
                                    // Same coin rules as the offline path: update grant plus
                                    // converted high scores when the recalculation flag is set,
                                    // install grant otherwise.
                                    if (sessionManager!!.shouldCalculateCoins) {

                                        dbHelper!!.insertCoinHistory(
                                            Coin.TYPE_UPDATE,
                                            0,
                                            0,
                                            resources.getInteger(R.integer.coins_on_update),
                                            ""
                                        )
                                        sessionManager!!.setTotalCoins(
                                            sessionManager!!.getTotalCoins() + resources.getInteger(
                                                R.integer.coins_on_update
                                            )
                                        )

                                        var totalScore: Long = 0
                                        for (dbChapterId in 1..16) {
                                            totalScore += dbHelper!!.getHighScore(
                                                sessionManager!!.getUserUUID(),
                                                dbChapterId,
                                                LeaderboardActivity.FilterPeriod.AllTime
                                            )
                                        }

                                        if (totalScore > 0) {
                                            sessionManager!!.setTotalCoins(
                                                sessionManager!!.getTotalCoins()
                                                        + CoinRewards.insertCoinRewards(
                                                    this@LoginPhoneActivity,
                                                    null,
                                                    sessionManager!!.getUserUUID(),
                                                    totalScore,
                                                    true,
                                                    true
                                                )
                                            )
                                        }
                                        sessionManager!!.setIsCoinHistoryRetrieved(true)
                                        sessionManager!!.setChapterShowCase(true)
                                        sessionManager!!.setShouldCalculateCoins(false)

                                    } else {


                                        dbHelper!!.insertCoinHistory(
                                            Coin.TYPE_INSTALL,
                                            0,
                                            0,
                                            resources.getInteger(R.integer.coins_on_install),
                                            ""
                                        )
                                        sessionManager!!.setTotalCoins(
                                            sessionManager!!.getTotalCoins() + resources.getInteger(
                                                R.integer.coins_on_install
                                            )
                                        )

                                    }

                                    // Any login type other than 0 also earns the sign-up grant.
                                    // The offline path never grants it.
                                    if (user!!.loginType != 0) {

                                        dbHelper!!.insertCoinHistory(
                                            Coin.TYPE_SIGN_UP,
                                            0,
                                            0,
                                            resources.getInteger(R.integer.coins_on_sign_up),
                                            ""
                                        )
                                        sessionManager!!.setTotalCoins(
                                            sessionManager!!.getTotalCoins() + resources.getInteger(
                                                R.integer.coins_on_sign_up
                                            )
                                        )

                                    }

                                    // For a new user, each server setting is applied only when its
                                    // key is present and not JSON null. For the switches, 1 means
                                    // on and any other integer means off.
                                    if (isNew) {

                                        val data =
                                            response.body()!!.asJsonObject

                                        if (data.has("quizTimer")) {
                                            if (!data["quizTimer"].isJsonNull) {
                                                val timerLevel =
                                                    data["quizTimer"].asInt
                                                // The timer level goes through setAnimalLevel, which
                                                // also resets the scoring configuration.
                                                setAnimalLevel(timerLevel)
                                            }
                                        }
                                        if (data.has("isMusicOn")) {
                                            if (!data["isMusicOn"].isJsonNull) {
                                                dbHelper!!.setMusicEnabled(
                                                    data["isMusicOn"].asInt == 1
                                                )
                                            }
                                        }
                                        if (data.has("isSoundOn")) {
                                            if (!data["isSoundOn"].isJsonNull) {
                                                dbHelper!!.setSoundEnabled(
                                                    data["isSoundOn"].asInt == 1
                                                )
                                            }
                                        }
                                        if (data.has("isVibration")) {
                                            if (!data["isVibration"].isJsonNull) {
                                                dbHelper!!.setVibrationEnabled(
                                                    data["isVibration"].asInt == 1
                                                )
                                            }
                                        }


                                    } else {
                                        dbHelper!!.updateRecentlyPlayed(user!!.userUUID)
                                    }

                                    val intent =
                                        Intent(this@LoginPhoneActivity, HomeActivity::class.java)
                                    intent.flags =
                                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    startActivity(intent)
                                    finish()


                                } else {

                                    // A false result treats "message" as the name of a string
                                    // resource. getIdentifier returns 0 when no resource has that
                                    // name, which falls back to the generic error. For example, a
                                    // message "x" shows R.string.x when that resource exists.
                                    val resourceId: Int = resources.getIdentifier(
                                        response.body()!!.asJsonObject
                                            .get("message").asString, "string", packageName
                                    )
                                    if (resourceId != 0) {
                                        Toast.makeText(
                                            this@LoginPhoneActivity,
                                            getString(resourceId),
                                            Toast.LENGTH_LONG
                                        ).show()
                                    } else {
                                        Toast.makeText(
                                            this@LoginPhoneActivity,
                                            getString(R.string.error_occurred),
                                            Toast.LENGTH_LONG
                                        ).show()
                                    }

                                    Logger.logError("Error", "Response false")
                                }
                            } else {
                                Toast.makeText(
                                    this@LoginPhoneActivity,
                                    getString(R.string.error_occurred),
                                    Toast.LENGTH_LONG
                                ).show()
                                Logger.logError("Error", "Error: response null")
                            }
                        } catch (e: Exception) {
                            Toast.makeText(
                                this@LoginPhoneActivity,
                                getString(R.string.error_occurred),
                                Toast.LENGTH_LONG
                            ).show()
                            Logger.logError("Error", "Error in create profile: " + e.message)
                        } finally {
                            // Runs on every outcome, success included, so the dialog is gone
                            // before or while the activity finishes.
                            if (loadingDialog.isShowing) {
                                loadingDialog.dismiss()
                            }
                        }
                    }

                    // Transport failures, such as no connection or a timeout, land here.
                    // Exceptions from dismissing or from the toast are printed and swallowed, and
                    // the failure is logged either way.
                    override fun onFailure(call: Call<JsonElement?>, t: Throwable) {

                        try {
                            if (loadingDialog.isShowing) {
                                loadingDialog.dismiss()
                            }
                            Toast.makeText(
                                this@LoginPhoneActivity,
                                getString(R.string.error_occurred),
                                Toast.LENGTH_LONG
                            ).show()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        Logger.logError("Error", "Error: " + t.message)
                    }
                })

        }
    }
    /**
     * Dismisses only a dialog that exists and is showing, so it can be called repeatedly and
     * before showProgress has ever run.
     */
    private fun hideProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        }
    }

    /**
     * Logs the Firebase-verified user in to the web service with a plain string map.
     * signInWithCredential calls it with type 4 and id "0". A true result rebuilds profile, scores
     * and coins from the response. Reason 1 falls back to local registration through completeLogin
     * or the profile chooser. Every other outcome shows a message.
     */
    private fun loginWithServer(
        type: Int,
        id: String,
        name: String,
        email: String,
        phone: String,
        photo: String
    ) {

        // Every branch of the callbacks below hides this dialog, except the path that opens the
        // profile chooser, which hides it before showing the chooser.
        showProgress()

        val params = HashMap<String, String>()

        params["apiKey"] = "YOUR_API_KEY"
        params["deviceType"] = "Android"
        val deviceId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        params["deviceId"] = deviceId
        val version = AppHelper.getAppVersionName(this)
        params["version"] = version
        // Both preferences must be non-null, since !! throws here before any request is sent.
        params["language"] = sessionManager!!.getLanguage()!!
        params["gcmServerId"] = sessionManager!!.getGcmServerId()!!
        params["version_name"] = "3.17"
        params["version_code"] = "61"
        params["device_info"] =
            "Manufacture: " + Build.MANUFACTURER + ", Model: " + Build.MODEL + ", Product: " + Build.PRODUCT + ", OS Version: " + Build.VERSION.SDK_INT

        // Email is always sent, even when empty. Depending on the type: 1 adds facebookId; 2 adds
        // googleId and photo; 3 adds Id; 4 adds Id and mobileNumber.
        params["type"] = type.toString() + ""
        params["email"] = email
        if (type == 1) {
            params["facebookId"] = id
        } else if (type == 2) {
            params["googleId"] = id
            params["photo"] = photo


        } else if (type == 3) {
            params["Id"] = id
        } else if (type == 4) {
            params["Id"] = id
            params["mobileNumber"] = phone
        }

        // Logs the map under LoginActivity's simple class name.
        AppHelper.logMap(LoginActivity::class.java.simpleName, params)

        val retrofit = Retrofit.Builder()
            .baseUrl("https://www.quizapp.example/webservice/")
            .addConverterFactory(GsonConverterFactory.create())
            .client(
                AppHelper.buildHttpClient()
            )
            .build()

        val apiService = retrofit.create(ApiService::class.java)
        apiService.userLogin(params).enqueue(object : Callback<JsonElement?> {
            override fun onResponse(
                call: Call<JsonElement?>,
                response: Response<JsonElement?>
            ) {
                try {
                    if (response.body() != null) {

                        // Any non-null body replaces the user with a fresh object before "res" is
                        // checked, so the reason-1 fallback starts from an empty user plus the
                        // fields it sets itself.
                        user = User()

                        val data =
                            response.body()!!.asJsonObject

                        if (data["res"].asString.equals("true", ignoreCase = true)) {

                            // The stored profile is cleared before parsing starts. A parse
                            // exception caught below leaves no profile stored.
                            dbHelper!!.clearProfile()
                            sessionManager!!.setChapterShowCase(true)

                            // "content", "linkedAccounts" and "resultPics" must all be arrays.
                            // Only the first element of "content" is read.
                            val contentArray =
                                data["content"].asJsonArray
                            val linkedAccountsArray =
                                data["linkedAccounts"].asJsonArray
                            val resultPicsArray =
                                data["resultPics"].asJsonArray

                            val userObject = contentArray[0].asJsonObject

                            user!!.userUUID = userObject["UDID"].asString
                            user!!.serverId = userObject["serverId"].asString
                            user!!.name = userObject["Name"].asString

                            // Converts the server's English gender back to a localized string.
                            // Empty or "Not specified" becomes empty. An unrecognized value leaves
                            // whatever the new User holds.
                            if (userObject["Gender"].asString.isEmpty() || userObject["Gender"].asString.equals(
                                    "Not specified",
                                    ignoreCase = true
                                )
                            ) {
                                user!!.gender = ""
                            } else {
                                if (userObject["Gender"].asString.equals(
                                        "Male",
                                        ignoreCase = true
                                    )
                                ) {
                                    user!!.gender = getString(R.string.male)
                                } else if (userObject["Gender"].asString.equals(
                                        "Female",
                                        ignoreCase = true
                                    )
                                ) {
                                    user!!.gender = getString(R.string.female)
                                } else if (userObject["Gender"].asString.equals(
                                        "Other",
                                        ignoreCase = true
                                    )
                                ) {
                                    user!!.gender = getString(R.string.other)
                                }
                            }

                            // "Country" must be numeric. Privacy is true only for "Yes", ignoring
                            // case.
                            user!!.countryId = userObject["Country"].asInt
                            user!!.defaultPhoto = userObject["DefaultPhoto"].asString
                            user!!.isPrivate =
                                userObject["IsPrivate"].asString.equals(
                                    "Yes",
                                    ignoreCase = true
                                )

                            // One variable is reused for the entries of both loops below.
                            var loginObject: JsonObject
                            // Each linked account fills the id and contact fields for its type. A
                            // later entry of the same type overwrites an earlier one, and unknown
                            // types are ignored.
                            for (i in 0 until linkedAccountsArray.size()) {
                                loginObject = linkedAccountsArray[i].asJsonObject
                                if (loginObject["Type"].asString.equals(
                                        "Facebook",
                                        ignoreCase = true
                                    )
                                ) {
                                    user!!.facebookId = loginObject["Id"].asString
                                    user!!.facebookEmail =
                                        loginObject["EmailOrPhone"].asString
                                } else if (loginObject["Type"].asString.equals(
                                        "Google",
                                        ignoreCase = true
                                    )
                                ) {
                                    user!!.googleId = loginObject["Id"].asString
                                    user!!.googleEmail =
                                        loginObject["EmailOrPhone"].asString
                                } else if (loginObject["Type"].asString.equals(
                                        "Email",
                                        ignoreCase = true
                                    )
                                ) {
                                    user!!.akIdEmail = loginObject["Id"].asString
                                    user!!.akEmail =
                                        loginObject["EmailOrPhone"].asString
                                } else if (loginObject["Type"].asString.equals(
                                        "Phone",
                                        ignoreCase = true
                                    )
                                ) {
                                    user!!.akIdPhone = loginObject["Id"].asString
                                    user!!.akPhone =
                                        loginObject["EmailOrPhone"].asString
                                }
                            }

                            // "App" entries set the app photo name and "Google" entries set the
                            // Google photo. Other types are ignored.
                            for (i in 0 until resultPicsArray.size()) {
                                loginObject = resultPicsArray[i].asJsonObject
                                if (loginObject["Type"].asString.equals(
                                        "App",
                                        ignoreCase = true
                                    )
                                ) {
                                    user!!.photoName = loginObject["PhotoPath"].asString
                                } else if (loginObject["Type"].asString.equals(
                                        "Google",
                                        ignoreCase = true
                                    )
                                ) {
                                    user!!.googlePhoto = loginObject["PhotoPath"].asString
                                }
                            }

                            // The profile is inserted only after all fields are filled, with false
                            // as the second argument, as in the online createUser path.
                            dbHelper!!.insertProfile(user, false)

                            sessionManager!!.setUserUUID(user!!.userUUID)
                            sessionManager!!.setUserName(user!!.name)
                            sessionManager!!.setAccessToken(
                                data["accessToken"].asString
                            )
                            sessionManager!!.setUserServerId(
                                userObject["serverId"].asString
                            )
                            sessionManager!!.setLoginCompleted(true)

                            // All-time, weekly and monthly scores are passed to importScores as
                            // serialized JSON array strings.
                            if (data.has("chapterScore")) {
                                if (data["chapterScore"] != null) {
                                    dbHelper!!.importScores(
                                        sessionManager!!.getUserUUID(),
                                        data["chapterScore"].asJsonArray.toString(),
                                        if (data["chapterScoreWeek"].asJsonArray != null) data["chapterScoreWeek"].asJsonArray.toString() else "",
                                        if (data["chapterScoreMonth"].asJsonArray != null) data["chapterScoreMonth"].asJsonArray.toString() else ""
                                    )
                                }
                            }

                            // Reconciles coins. Server coins of 0 with an empty server history
                            // means the total is computed from local high scores and set outright,
                            // not added. Otherwise a non-empty server history is imported and the
                            // total is set to the server's Coins value. For example, Coins 500
                            // with an empty history changes nothing here.
                            if (userObject["Coins"].asLong == 0L) {

                                if (data["coinHistory"].asJsonArray.size() == 0) {

                                    var totalScore: Long = 0
                                    for (dbChapterId in 1..16) {
                                        totalScore += dbHelper!!.getHighScore(
                                            sessionManager!!.getUserUUID(),
                                            dbChapterId,
                                            LeaderboardActivity.FilterPeriod.AllTime
                                        )
                                    }

                                    // The reward call here passes false, false, where
                                    // completeLogin passes true, true, and its result replaces the
                                    // total.
                                    sessionManager!!.setTotalCoins(
                                        CoinRewards.insertCoinRewards(
                                            this@LoginPhoneActivity,
                                            null,
                                            sessionManager!!.getUserUUID(),
                                            totalScore,
                                            false,
                                            false
                                        ).toLong()
                                    )

                                    sessionManager!!.setIsCoinHistoryRetrieved(true)

                                } else {

                                    // Reached only with a non-empty history. The history is
                                    // imported and the total is taken from the same first content
                                    // object.
                                    if (data["coinHistory"].asJsonArray.size() > 0) {
                                        dbHelper!!.importCoinHistory(data["coinHistory"].toString())
                                        sessionManager!!.setTotalCoins(
                                            data["content"].asJsonArray[0].asJsonObject["Coins"].asLong
                                        )
                                        // After an import, the retrieved flag is false, the daily
                                        // reward dialog count is 3 and every showcase is turned on
                                        // again.
                                        sessionManager!!.setIsCoinHistoryRetrieved(false)
                                        sessionManager!!.setDailyRewardDialogCount(3)
                                        sessionManager!!.setChapterShowCase(true)
                                        sessionManager!!.setPointsShowCase(true)
                                        sessionManager!!.setFlipShowCase(true)
                                        sessionManager!!.setScoreCardShowCase(true)
                                    }

                                }

                            } else {
                                if (data["coinHistory"].asJsonArray.size() > 0) {
                                    dbHelper!!.importCoinHistory(data["coinHistory"].toString())
                                    sessionManager!!.setTotalCoins(
                                        data["content"].asJsonArray[0].asJsonObject["Coins"].asLong
                                    )
                                    sessionManager!!.setIsCoinHistoryRetrieved(false)
                                    sessionManager!!.setDailyRewardDialogCount(3)
                                    sessionManager!!.setChapterShowCase(true)
                                    sessionManager!!.setPointsShowCase(true)
                                    sessionManager!!.setFlipShowCase(true)
                                    sessionManager!!.setScoreCardShowCase(true)
                                }
                            }

                            Logger.logInfo("res == true isCompleting")
                            hideProgressDialog()

                            // finishAffinity also closes the activities below this one in the
                            // task, so HomeActivity is left without the login screens behind it.
                            startActivity(
                                Intent(
                                    this@LoginPhoneActivity,
                                    HomeActivity::class.java
                                )
                            )
                            finishAffinity()

                        } else {
                            Logger.logInfo("res != true")
                            hideProgressDialog()
                            // Reason 1 moves to local registration. The Firebase display name and
                            // the type's id and contact are copied onto the fresh user. Types 3
                            // and 4 also set the login type and a default photo of "None".
                            if (data["reason"].asInt == 1) {
                                Logger.logInfo("reason == 1")
                                user!!.name = name
                                if (type == 3) {
                                    user!!.loginType = 3
                                    user!!.defaultPhoto = "None"
                                    user!!.akIdEmail = id
                                    user!!.akEmail = email
                                } else if (type == 4) {
                                    user!!.loginType = 4
                                    user!!.defaultPhoto = "None"
                                    user!!.akIdPhone = id
                                    user!!.akPhone = phone
                                }

                                // More than one local profile opens the chooser. Exactly one
                                // profile lends its UUID, name, gender and country, so
                                // completeLogin does not create a new UUID. No profile leaves the
                                // UUID empty, so completeLogin generates one.
                                val userList: List<User> =
                                    dbHelper!!.getUsers(this@LoginPhoneActivity)
                                if (userList.size > 1) {
                                    showProfileDialog(userList)
                                } else {

                                    if (userList.isNotEmpty()) {
                                        user!!.userUUID = userList[0].userUUID
                                        user!!.name = userList[0].name
                                        user!!.gender = userList[0].gender
                                        user!!.countryId = userList[0].countryId
                                    }

                                    // Any login type other than 0 needs a connection before
                                    // registering. Type 0 may go on and take the offline path.
                                    if (user!!.loginType != 0) {
                                        if (!networkUtil!!.isOnline) {
                                            Toast.makeText(
                                                this@LoginPhoneActivity,
                                                getString(R.string.network_error),
                                                Toast.LENGTH_LONG
                                            ).show()
                                            return
                                        }
                                    }


                                    // The same isOnline check picks the path: offline means local
                                    // registration only, online means the createUser request.
                                    completeLogin(!networkUtil!!.isOnline)

                                }
                            } else {
                                Logger.logInfo("reason != 1")

                                // As in completeLogin, "message" names a string resource, and an
                                // unknown name falls back to the generic error.
                                val resourceId: Int = resources.getIdentifier(
                                    data["message"].asString, "string", packageName
                                )
                                if (resourceId != 0) {
                                    Toast.makeText(this@LoginPhoneActivity, getString(resourceId), Toast.LENGTH_LONG)
                                        .show()
                                } else {
                                    Toast.makeText(
                                        this@LoginPhoneActivity,
                                        getString(R.string.error_occurred),
                                        Toast.LENGTH_LONG
                                    ).show()
                                }

                            }
                        }
                    } else {
                        Logger.logInfo("Response body null")
                        hideProgressDialog()
                        Toast.makeText(
                            this@LoginPhoneActivity,
                            getString(R.string.error_occurred),
                            Toast.LENGTH_LONG
                        ).show()
                        Logger.logError("Error", "Error: response null")
                    }
                } catch (e: Exception) {
                    hideProgressDialog()
                    Toast.makeText(
                        this@LoginPhoneActivity,
                        getString(R.string.error_occurred),
                        Toast.LENGTH_LONG
                    ).show()
                    Logger.logError("Error", "Error in login: " + e.message)
                }
            }

            override fun onFailure(call: Call<JsonElement?>, t: Throwable) {
                try {
                    hideProgressDialog()
                    Toast.makeText(
                        this@LoginPhoneActivity,
                        getString(R.string.error_occurred),
                        Toast.LENGTH_LONG
                    ).show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                Logger.logError("Error", "onFailure: " + t.message)
            }
        })
    }


    /**
     * Called by the number watcher, by init and by onBackPressed. A length below the
     * phone_number_min_limit resource hides the reset icon and disables send; any longer length
     * shows the icon and enables send. For example, with a limit of 7, six characters disable the
     * button and seven enable it.
     */
    private fun updateSendButton(length: Int) {
        if (length < resources.getInteger(R.integer.phone_number_min_limit)) {
            findViewById<ImageView>(ViewIds.ivReset).visibility = View.INVISIBLE
            findViewById<Button>(ViewIds.btnSend).setBackgroundResource(R.drawable.draw_btn_general)
            findViewById<Button>(ViewIds.btnSend).isEnabled = false
            findViewById<Button>(ViewIds.btnSend).isClickable = false
        } else {
            findViewById<ImageView>(ViewIds.ivReset).visibility = View.VISIBLE
            findViewById<Button>(ViewIds.btnSend).setBackgroundResource(R.drawable.draw_back_btn_primary)
            findViewById<Button>(ViewIds.btnSend).isClickable = true
            findViewById<Button>(ViewIds.btnSend).isEnabled = true
        }
    }


    /**
     * An empty number starts nothing, so none of the callbacks below will fire. Resend passes the
     * token of the last code, without which no new code is sent before the timeout.
     */
    private fun sendVerificationCode(phoneNumber: String, token: PhoneAuthProvider.ForceResendingToken? = null) {
        if (phoneNumber.isNotEmpty()) {
            val options: PhoneAuthOptions = PhoneAuthOptions.newBuilder()
                .setPhoneNumber(phoneNumber) // Phone number to verify
                .setTimeout(60L, TimeUnit.SECONDS) // Timeout and unit
                .setActivity(this) // Activity (for callback binding)
                // OnVerificationStateChangedCallbacks
                .setCallbacks(object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    override fun onCodeAutoRetrievalTimeOut(verificationID: String) {
                        super.onCodeAutoRetrievalTimeOut(verificationID)
                        verificationID.length
                    }

                    override fun onCodeSent(


                        verificationID: String,
                        forceResendingToken: PhoneAuthProvider.ForceResendingToken
                    ) {
                        super.onCodeSent(verificationID, forceResendingToken)

                        // Both values are overwritten on every code sent, so verifyOtp always uses
                        // the id of the latest code and a resend reuses the latest token.
                        verificationId = verificationID
                        resendToken = forceResendingToken

                    }

                    override fun onVerificationCompleted(phoneAuthCredential: PhoneAuthCredential) {


                        // Auto-retrieval or instant verification. A credential carrying an SMS
                        // code has it written into the pin view and sent through verifyOtp, which
                        // builds a new credential from verificationId rather than using this one.
                        // An instant verification has no code and signs in with this credential.
                        if (phoneAuthCredential.smsCode != null && phoneAuthCredential.smsCode!!.isNotEmpty()) {
                            findViewById<PinView>(ViewIds.edtVerification).setText(phoneAuthCredential.smsCode)
                            verifyOtp(findViewById<PinView>(ViewIds.edtVerification).text.toString().trim())
                        } else {
                            signInWithCredential(phoneAuthCredential)
                        }
                    }

                    override fun onVerificationFailed(e: FirebaseException) {


                        // A failure hides the dialog and tells the user no code is coming.
                        hideProgressDialog()
                        Toast.makeText(this@LoginPhoneActivity, getString(R.string.error_occurred), Toast.LENGTH_LONG).show()
                    }
                }).apply { if (token != null) setForceResendingToken(token) }.build()
            // Starts the request asynchronously. The UI in onClick switches to the code screen
            // without waiting for onCodeSent.
            PhoneAuthProvider.verifyPhoneNumber(options)
        }
    }

    /**
     * Maps a server timer level from 1 to 5 to a timer id and four scoring values. Any other
     * level, such as 0 or 6, gets the same settings as level 1.
     */
    private fun setAnimalLevel(timerLevel: Int) {
        when (timerLevel) {
            1 -> {
                sessionManager!!.setQuizTimerId("Cheetah")
                sessionManager!!.setScoringConfig(2.0f, 2.0f, 2500, 5000)


            }
            2 -> {
                sessionManager!!.setQuizTimerId("Lion")
                sessionManager!!.setScoringConfig(3.0f, 4.615385f, 1600, 3000)


            }
            3 -> {
                sessionManager!!.setQuizTimerId("Tiger")
                sessionManager!!.setScoringConfig(4.0f, 10.0f, 1000, 1500)


            }
            4 -> {
                sessionManager!!.setQuizTimerId("Giraffe")
                sessionManager!!.setScoringConfig(
                    5.0f,
                    16.666668f, 750, 900
                )


            }
            5 -> {
                sessionManager!!.setQuizTimerId("Elephant")
                sessionManager!!.setScoringConfig(6.0f, 24.0f, 600, 600)


            }
            else -> {
                sessionManager!!.setQuizTimerId("Cheetah")
                sessionManager!!.setScoringConfig(2.0f, 2.0f, 2500, 5000)


            }
        }
    }

    /**
     * Builds a new dialog on every call and stores it in the lateinit field. The adapter shows the
     * shared countryList, and text typed in the search field is passed to the adapter through
     * TextForwardWatcher. setCountryFlag dismisses the dialog when it is called while the dialog
     * is showing.
     */
    private fun showCountrySelection() {
        countrySelectionDialog =
            Dialog(this, R.style.MaterialDialogStyle)
        countrySelectionDialog.setContentView(R.layout.layout_dialog_country_selection)

        val tvTitle = countrySelectionDialog.findViewById<TextView>(R.id.tvTitle)
        val ivClose = countrySelectionDialog.findViewById<ImageView>(R.id.ivClose)
        val edtCountry = countrySelectionDialog.findViewById<MaterialEditText>(R.id.edtCountry)
        val rvCountries =
            countrySelectionDialog.findViewById<RecyclerViewEmptySupport>(R.id.rvCountries)
        val tvEmptyView = countrySelectionDialog.findViewById<TextView>(R.id.tvEmptyView)

        tvTitle.text = getString(R.string.select_country)

        rvCountries.setHasFixedSize(true)
        rvCountries.layoutManager = LinearLayoutManager(this)
        // The empty view appears when the adapter has no rows.
        rvCountries.setEmptyView(tvEmptyView)

        val countryAdapter =
            CountryAdapter(this, countryList)
        rvCountries.adapter = countryAdapter

        edtCountry.addTextChangedListener(TextForwardWatcher(countryAdapter))

        ivClose.setOnClickListener { v ->
            closeCountryDialog(v)
        }

        countrySelectionDialog.setCancelable(true)
        countrySelectionDialog.setCanceledOnTouchOutside(true)
        countrySelectionDialog.show()
    }

    /**
     * Hides the keyboard through the clicked view before dismissing, so the keyboard does not stay
     * open over the activity.
     */
    private fun closeCountryDialog(v: View) {

        AppHelper.hideKeyboard(this, v)
        countrySelectionDialog.dismiss()
    }

    /**
     * Keeps a single non-cancelable dialog, so back presses and outside touches cannot dismiss it
     * while a request runs.
     */
    private fun showProgress() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this)
            progressDialog!!.setMessage(getText(R.string.please_wait_))
            progressDialog!!.setCanceledOnTouchOutside(false)
            progressDialog!!.setCancelable(false)
        }
        progressDialog!!.show()

    }


    /**
     * Sets the starting state: focus on the number field, the first button state, the dialing code
     * and flag, and the resend timer. It reads the network helpers' counterparts it creates itself
     * and sessionManager indirectly through analytics, so onCreate must call it after those are
     * set.
     */
    private fun init() {

        findViewById<EditText>(ViewIds.edtNumber).requestFocus()
        updateSendButton(findViewById<EditText>(ViewIds.edtNumber).text.toString().trim().length)

        databaseHelper =
            DatabaseHelper(this)
        countryList = databaseHelper!!.enabledCountries

        // The country comes from the mobile network's ISO code and is uppercased for lookup. For
        // example, "de" becomes "DE", and the prefix becomes "+" followed by whatever
        // CountryCodeUtil returns for it.
        val networkCountryIso =
            (getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).networkCountryIso

        val countryCodeUtil: CountryCodeUtil =
            CountryCodeUtil.instance

        countryCodePrefix =
            "+" + countryCodeUtil.getDialCode(networkCountryIso.uppercase(Locale.US))

        // Every non-matching entry resets the label to the fallback flag and "+1", so the fallback
        // shows unless an entry matches, which stops the loop; the prefix then takes what the label
        // shows. An empty list leaves the label as laid out.
        if (countryList.size > 0) {
            for (i in countryList.indices) {
                if (countryList[i].countryCode == countryCodePrefix) {
                    findViewById<TextView>(ViewIds.tvCC).setCompoundDrawablesWithIntrinsicBounds(
                        resources.getDrawable(
                            resources.getIdentifier(
                                "ic_flag_" + countryList[i].countryId,
                                "drawable",
                                packageName
                            )
                        ), null, null, null
                    )
                    findViewById<TextView>(ViewIds.tvCC).text = countryList[i].countryCode
                    break
                } else {
                    findViewById<TextView>(ViewIds.tvCC).setCompoundDrawablesWithIntrinsicBounds(
                        resources.getDrawable(
                            resources.getIdentifier(
                                "ic_flag_216",
                                "drawable",
                                packageName
                            )
                        ), null, null, null
                    )
                    findViewById<TextView>(ViewIds.tvCC).text = "+1"
                }
            }
            // The prefix is re-read from the label, so it always matches the flag the user sees.
            countryCodePrefix = findViewById<TextView>(ViewIds.tvCC).text.toString()
        }

        // Resend starts disabled with the hint color and a label of "30". onFinish enables it
        // again.
        findViewById<TextView>(ViewIds.tvResend).isClickable = false
        findViewById<TextView>(ViewIds.tvResend).isEnabled = false
        findViewById<TextView>(ViewIds.tvResend).setTextColor(ContextCompat.getColor(this, R.color.appColorHint))
        findViewById<TextView>(ViewIds.tvResend).text = "30"
        // Counts down 30 seconds in one-second ticks. For example, a tick at 12,400 ms shows the
        // plural seconds string for 12. A tick at 1000 ms or less shows the one-second resend text
        // and logs a ResendOTPFailed event with the dialing code and number.
        countDownTimer = object : CountDownTimer(30000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                if (millisUntilFinished <= 1000) {
                    findViewById<TextView>(ViewIds.tvResend).text =
                        getString(R.string._sec_resend, "1")

                    analytics!!.logCategoryEvent(
                        "ResendOTPFailed", "MobileNumber", findViewById<TextView>(ViewIds.tvCC)
                            .text.toString() + "-" + findViewById<EditText>(ViewIds.edtNumber).text
                    )
                } else {
                    findViewById<TextView>(ViewIds.tvResend).text =
                        resources.getQuantityString(
                            R.plurals.seconds, (millisUntilFinished / 1000).toInt(),
                            (millisUntilFinished / 1000).toInt()
                        )
                }
            }

            // When the timer ends, the label turns into the resend text in the primary color and
            // becomes clickable.
            override fun onFinish() {
                findViewById<TextView>(ViewIds.tvResend).text =
                    getString(R.string.resend_otp)
                findViewById<TextView>(ViewIds.tvResend).isClickable = true
                findViewById<TextView>(ViewIds.tvResend).isEnabled = true
                findViewById<TextView>(ViewIds.tvResend).setTextColor(ContextCompat.getColor(this@LoginPhoneActivity, R.color.appColorPrimary))

            }
        }
    }

    /**
     * Opens the chooser over the given profiles. Back and outside touches cannot close it, so it
     * stays until code dismisses it.
     */
    private fun showProfileDialog(list: List<User>) {
        chooseProfileDialog =
            Dialog(this, R.style.MaterialDialogStyle)
        chooseProfileDialog!!.setContentView(R.layout.layout_dialog_choose_profile)

        val rvProfiles = chooseProfileDialog!!.findViewById<RecyclerView>(R.id.rvProfiles)

        rvProfiles.setHasFixedSize(true)
        rvProfiles.layoutManager = LinearLayoutManager(this)

        profileAdapter =
            ProfileChooserAdapter(this, list)
        rvProfiles.adapter = profileAdapter

        chooseProfileDialog!!.setCancelable(false)
        chooseProfileDialog!!.setCanceledOnTouchOutside(false)
        chooseProfileDialog!!.show()
    }

    /**
     * Signs in to Firebase with a credential. On success with a user, a caller that passed a
     * "phone" extra gets the phone number and uid back with RESULT_OK. Any other caller goes on to
     * loginWithServer when online. A success with no user, or a failed task, shows the
     * incorrect-code or generic message and clears the pin.
     */
    private fun signInWithCredential(credential: PhoneAuthCredential) {
        try {
            firebaseAuth!!.signInWithCredential(credential)
                .addOnCompleteListener(this,
                    OnCompleteListener<AuthResult> { task ->
                        if (task.isSuccessful) {
                            // Shows the code from the credential when it has one, so an automatic
                            // sign-in also fills the pin view.
                            if (credential.smsCode != null && credential.smsCode!!.isNotEmpty()) {
                                findViewById<PinView>(ViewIds.edtVerification).setText(credential.smsCode)
                            }
                            // Missing name, email, phone number or photo fields become empty
                            // strings, which the !! below relies on.
                            val result = task.result
                            if (result!!.user != null) {
                                val uid = result.user!!.uid
                                val username = if (result.user!!.displayName != null) result.user!!.displayName else ""
                                val email = if (result.user!!.email != null) result.user!!.email else ""
                                val phoneNumber =
                                    if (result.user!!.phoneNumber != null) result.user!!.phoneNumber else ""
                                val photoUrl =
                                    if (result.user!!.photoUrl != null) result.user!!.photoUrl.toString() else ""
                                // A "phone" extra means verification only. The verified number and
                                // uid go back to the caller, and no web-service login happens.
                                if (intent.hasExtra("phone")) {
                                    hideProgressDialog()
                                    setResult(
                                        RESULT_OK, Intent()
                                            .putExtra("phone", phoneNumber)
                                            .putExtra("uid", uid)
                                    )
                                    Toast.makeText(
                                        this@LoginPhoneActivity,
                                        getString(R.string.phone_verified),
                                        Toast.LENGTH_LONG
                                    ).show()
                                    finish()
                                } else {

                                    if (networkUtil!!.isOnline) {
                                        // The id is always "0" and the type is always 4, so
                                        // loginWithServer sends the phone number as mobileNumber.
                                        loginWithServer(
                                            4,
                                            "0",
                                            username!!,
                                            email!!,
                                            phoneNumber!!,
                                            photoUrl
                                        )
                                    } else {
                                        hideProgressDialog()
                                        Toast.makeText(
                                            this@LoginPhoneActivity,
                                            getString(R.string.network_error),
                                            Toast.LENGTH_LONG
                                        ).show()
                                    }

                                }
                                // Once a user is present, the resend countdown stops whichever
                                // branch ran.
                                countDownTimer!!.cancel()
                            } else {
                                // FirebaseAuthInvalidCredentialsException means the typed code was
                                // rejected, so the user sees the incorrect-code message instead of
                                // the generic one.
                                if (task.exception is FirebaseAuthInvalidCredentialsException) {
                                    Logger.logInfo("Task UnSuccessful : " + task.exception)
                                    Toast.makeText(
                                        this@LoginPhoneActivity,
                                        getString(R.string.incorrect_otp),
                                        Toast.LENGTH_LONG
                                    ).show()

                                } else {
                                    Logger.logInfo("Task UnSuccessful Not the if exception: " + task.exception)
                                    Toast.makeText(
                                        this@LoginPhoneActivity,
                                        getString(R.string.error_occurred),
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                                hideProgressDialog()
                                // Clearing the pin also makes its watcher disable the send button
                                // until six new characters are typed.
                                findViewById<PinView>(ViewIds.edtVerification).setText("")
                            }
                        } else {
                            if (task.exception is FirebaseAuthInvalidCredentialsException) {
                                Logger.logInfo("Task UnSuccessful : " + task.exception)
                                Toast.makeText(
                                    this@LoginPhoneActivity,
                                    getString(R.string.incorrect_otp),
                                    Toast.LENGTH_LONG
                                ).show()

                            } else {
                                Logger.logInfo("Task UnSuccessful Not the if exception: " + task.exception)
                                Toast.makeText(
                                    this@LoginPhoneActivity,
                                    getString(R.string.error_occurred),
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                            hideProgressDialog()
                            findViewById<PinView>(ViewIds.edtVerification).setText("")
                        }
                    })
        } catch (e: Exception) {
            hideProgressDialog()
            Logger.logInfo("Catch : " + e)
            Toast.makeText(this, getString(R.string.error_occurred), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Accepts a trimmed number whose length is at least phone_number_min_limit. On rejection it
     * puts an error naming the limit on the field.
     */
    private fun validatePhoneNumber(): Boolean {

        return if (findViewById<EditText>(ViewIds.edtNumber).text.toString().trim()
                .isNotEmpty()
            && findViewById<EditText>(ViewIds.edtNumber).text.toString().trim().length >= resources.getInteger(
                R.integer.phone_number_min_limit
            )
        ) {
            true
        } else {
            findViewById<EditText>(ViewIds.edtNumber).error =
                getString(
                    R.string.error_phone_length,
                    resources.getInteger(R.integer.phone_number_min_limit)
                )
            false
        }
    }

    /**
     * Builds a credential from the stored verificationId and the typed code. For example, id "abc"
     * and code "123456" produce one credential that signInWithCredential checks. With no id yet,
     * the progress dialog is hidden and an error is shown.
     */
    private fun verifyOtp(code: String) {
        if (verificationId.isNotEmpty()) {
            phoneAuthCredential =
                PhoneAuthProvider.getCredential(verificationId, code)
            signInWithCredential(phoneAuthCredential!!)
        } else {
            hideProgressDialog()
            Logger.logInfo("VerificationId : $verificationId")
            Toast.makeText(this, getString(R.string.error_occurred), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * On the code screen, back returns to number entry with the send label and titles restored and
     * cancels the timer. verificationId and resendToken are kept. On the number screen, the
     * activity handles back normally.
     */
    override fun onBackPressed() {
        if (findViewById<PinView>(ViewIds.edtVerification).visibility == View.VISIBLE) {
            findViewById<TextView>(ViewIds.tvTitle).text = getString(R.string.your_mobile_number)
            findViewById<TextView>(ViewIds.tvSubTitle).text = getString(R.string.we_will_send_code)
            findViewById<ConstraintLayout>(ViewIds.layoutPhone).visibility = View.VISIBLE
            findViewById<PinView>(ViewIds.edtVerification).visibility = View.INVISIBLE
            findViewById<TextView>(ViewIds.tvResend).visibility = View.GONE
            findViewById<Button>(ViewIds.btnSend).setText(R.string.send_otp)
            updateSendButton(findViewById<EditText>(ViewIds.edtNumber).text.toString().trim().length)
            countDownTimer!!.cancel()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The helpers must exist before init and bindListeners run, because both use them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_phone_activiy)
        firebaseAuth = FirebaseAuth.getInstance()
        analytics =
            AnalyticsLogger(this)
        sessionManager =
            AppPreferences(this)
        dbHelper = DatabaseHelper(this)
        networkUtil = NetworkChecker(this)

        init()
        bindListeners()
    }

    /**
     * The send button has two modes, chosen by its label. The send_otp label requests a code; any
     * other label verifies the typed pin.
     */
    override fun onClick(v: View) {
        if (v == findViewById<TextView>(ViewIds.tvCC)) {

            showCountrySelection()

        } else if (v == findViewById<ImageView>(ViewIds.ivReset)) {
            findViewById<EditText>(ViewIds.edtNumber).setText("")
        } else if (v == findViewById<FloatingActionButton>(ViewIds.fabNext)) {

        } else if (v == findViewById<ImageView>(ViewIds.ivBack)) {
            onBackPressed()
        } else if (v == findViewById<Button>(ViewIds.btnSend)) {
            // The dialog is shown first. Every branch of the send mode hides it again, while
            // verification leaves the hiding to verifyOtp or signInWithCredential.
            showProgress()
            if (findViewById<Button>(ViewIds.btnSend).text.toString().trim() == getText(R.string.send_otp)) {
                if (validatePhoneNumber()) {
                    if (networkUtil!!.isOnline) {

                        // The full number is the prefix plus the trimmed input, for example "+1"
                        // and "5551234" give "+15551234".
                        sendVerificationCode(countryCodePrefix + findViewById<EditText>(ViewIds.edtNumber).text.toString().trim())

                        // The screen switches right away. A later request failure shows up only
                        // through the onVerificationFailed toast.
                        findViewById<PinView>(ViewIds.edtVerification).requestFocus()
                        findViewById<TextView>(ViewIds.tvTitle).text =
                            getString(R.string.otp_mobile_title)

                        findViewById<TextView>(ViewIds.tvSubTitle).text =
                            getString(R.string.otp_mobile_subtitle) + " " + findViewById<TextView>(
                                ViewIds.tvCC
                            ).text + "-" + findViewById<EditText>(ViewIds.edtNumber).text
                        findViewById<ConstraintLayout>(ViewIds.layoutPhone).visibility =
                            View.INVISIBLE
                        findViewById<PinView>(ViewIds.edtVerification).visibility =
                            View.VISIBLE
                        findViewById<PinView>(ViewIds.edtVerification).requestFocus()
                        findViewById<Button>(ViewIds.btnSend).setText(R.string.verify)
                        findViewById<TextView>(ViewIds.tvResend).visibility = View.VISIBLE
                        Toast.makeText(
                            this,
                            getString(R.string.code_has_been_sent),
                            Toast.LENGTH_LONG
                        ).show()
                        // Starts the countdown and logs a ResendOTPAttempt event with the dialing
                        // code and number.
                        countDownTimer!!.start()
                        analytics!!.logCategoryEvent(
                            "ResendOTPAttempt", "MobileNumber", findViewById<TextView>(
                                ViewIds.tvCC
                            ).text.toString() + "-" + findViewById<EditText>(ViewIds.edtNumber).text
                        )
                        // The pin may still hold text from an earlier visit to this screen, so the
                        // button state follows its current content.
                        if (findViewById<PinView>(ViewIds.edtVerification).text.toString().trim().isNotEmpty()) {
                            findViewById<Button>(ViewIds.btnSend)
                                .setBackgroundResource(R.drawable.draw_back_btn_primary)
                            findViewById<Button>(ViewIds.btnSend).isEnabled = true
                            findViewById<Button>(ViewIds.btnSend).isClickable = true
                        } else {
                            findViewById<Button>(ViewIds.btnSend).setBackgroundResource(R.drawable.draw_btn_general)
                            findViewById<Button>(ViewIds.btnSend).isEnabled = false
                            findViewById<Button>(ViewIds.btnSend).isClickable = false

                        }
                        hideProgressDialog()

                    } else {
                        hideProgressDialog()
                        Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_LONG)
                            .show()
                    }
                } else {
                    hideProgressDialog()
                }


            } else {
                // An empty pin only shows a prompt. Any non-empty pin goes to verifyOtp, although
                // the pin watcher keeps the button enabled only at six characters.
                if (findViewById<PinView>(ViewIds.edtVerification).text.toString().trim().isNotEmpty()) {


                    verifyOtp(findViewById<PinView>(ViewIds.edtVerification).text.toString().trim())


                } else {
                    hideProgressDialog()
                    Toast.makeText(this, getString(R.string.enter_otp), Toast.LENGTH_LONG).show()
                }
            }
        } else if (v == findViewById<TextView>(ViewIds.tvResend)) {
            // Resend clears the pin, sends again with the stored token, restarts the 30-second
            // countdown and disables itself until the timer finishes.
            findViewById<PinView>(ViewIds.edtVerification).setText("")
            if (networkUtil!!.isOnline) {
                sendVerificationCode(countryCodePrefix + findViewById<EditText>(ViewIds.edtNumber).text.toString().trim(), resendToken)
                countDownTimer!!.start()
                findViewById<TextView>(ViewIds.tvResend).text = "30"
                findViewById<TextView>(ViewIds.tvResend).isEnabled = false
                findViewById<TextView>(ViewIds.tvResend).isClickable = false
                findViewById<TextView>(ViewIds.tvResend).setTextColor(ContextCompat.getColor(this, R.color.appColorHint))
                Toast.makeText(this, getString(R.string.code_has_been_sent), Toast.LENGTH_LONG)
                    .show()


            } else {
                Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_LONG)
                    .show()
            }



        }
    }

    /**
     * Exposes the helpers and the user created in onCreate and during login. These return null
     * before onCreate or before a user exists.
     */
    fun getNetworkUtil(): NetworkChecker? {
        return networkUtil
    }

    fun getDbHelper(): DatabaseHelper? {
        return dbHelper
    }

    fun getPhoneUser(): User? {
        return user
    }

    /**
     * Replaces the user that completeLogin reads, which changes which UUID and profile are
     * registered.
     */
    fun setUser(user: User?) {
        this.user = user
    }

    /**
     * Overwrites the token that onCodeSent stored, so the next resend uses this one.
     */
    fun setResendToken(resendToken: PhoneAuthProvider.ForceResendingToken) {
        this.resendToken = resendToken
    }

    /**
     * Overwrites the id that verifyOtp uses to build the next credential.
     */
    fun setVerificationId(verificationId: String) {
        this.verificationId = verificationId
    }

    /**
     * Shows the chosen country: closes the selection dialog if it is open, then sets the flag
     * drawable named "ic_flag_" plus the id and sets the label to the dialing code. The lateinit
     * dialog must already exist when this runs.
     */
    fun setCountryFlag(countryId: Int, countryCode: String) {
        if (countrySelectionDialog.isShowing) {
            countrySelectionDialog.dismiss()
        }
        findViewById<TextView>(ViewIds.tvCC).setCompoundDrawablesWithIntrinsicBounds(
            resources.getDrawable(
                resources.getIdentifier(
                    "ic_flag_$countryId",
                    "drawable",
                    packageName
                )
            ), null, null, null
        )
        findViewById<TextView>(ViewIds.tvCC).text = countryCode
        // the selected dialing code is the one the verification code is sent to
        countryCodePrefix = countryCode
    }

    companion object


}
