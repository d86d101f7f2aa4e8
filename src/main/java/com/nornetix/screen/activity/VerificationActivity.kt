/*
 * Collects a one-time code sent to the stored email, checks it with a web service, and then either
 * hands the email back to the caller or logs the user in and opens HomeActivity. onCreate sets up
 * preferences, the database, the network checker, analytics and a shared progress dialog; init
 * then disables the verify button, and setupListeners wires the clicks and the PIN watcher. A
 * verify click runs validateOtpInput and then verifyToken. Without an "email" extra, a successful
 * check calls loginSocialAccount with type 3, which restores the profile, scores and coins from
 * the server or, on reason 1, falls back to showProfileChooser or createUserProfile. The shared
 * progressDialog is shown by showProgress and dismissed inside each callback, while
 * createUserProfile's online path shows and dismisses its own dialog.
 */
package com.nornetix.screen.activity

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.nornetix.R
import com.nornetix.model.Coin
import com.nornetix.model.User

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import com.chaos.view.PinView

import app.adapter.ProfileChooserAdapter

import com.google.gson.JsonElement

import app.remote.ApiService
import app.remote.OtpEmailSender

import app.util2.AnalyticsLogger
import app.util2.AppHelper
import app.util2.AppPreferences
import app.util2.Logger
import app.util2.NetworkChecker

import app.database.DatabaseHelper

import app.game.coins.CoinRewards

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import java.util.UUID

/**
 * Serves as its own click listener; onClick tells the three clickable views apart by comparing the
 * clicked view with each getter.
 */
class VerificationActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Local store for the profile, coin history, scores and settings. It is created in onCreate,
     * and every later use dereferences it with !!, so no method may run before onCreate.
     */
    var dbHelper: DatabaseHelper? = null
    /**
     * Shared progress dialog built in onCreate and reused by showProgress. Each network callback
     * checks isShowing before dismissing it, so dismissing more than once does no harm.
     */
    var progressDialog: ProgressDialog? = null
    var networkHelper: NetworkChecker? = null
    /**
     * Preference-backed session state: user UUID, name, email, token, coin totals and one-time
     * flags. Both the online and offline login paths read and write it.
     */
    var sessionManager: AppPreferences? = null
    /**
     * Profile being assembled. It stays null until loginSocialAccount gets a response body, and
     * createUserProfile dereferences it with !!, so createUserProfile may only run after that
     * point.
     */
    var user: User? = null
    /**
     * Replaced with a new Dialog on each showProfileChooser call; the previous instance is not
     * dismissed here.
     */
    private var chooseProfileDialog: Dialog? = null
    /**
     * Assigned only in showProfileChooser, so reading it before a chooser has been shown would
     * throw UninitializedPropertyAccessException.
     */
    private lateinit var profilesAdapter: ProfileChooserAdapter
    /**
     * Assigned in onCreate and used only in the createUserProfile response handler, to record the
     * sign-up method.
     */
    private lateinit var analyticsHelper: AnalyticsLogger
    /**
     * These getters call findViewById on every access rather than caching a view, so they only
     * work after setContentView in onCreate has run.
     */
    private val btnVerifyToken: Button get() = findViewById(R.id.btnVerifyToken)
    private val tvResendToken: TextView get() = findViewById(R.id.tvResendToken)
    private val ivBack: ImageView get() = findViewById(R.id.ivBack)
    private val edtVerification: PinView get() = findViewById(R.id.edtVerification)
    private val tvSubTitle: TextView get() = findViewById(R.id.tvSubTitle)

    /**
     * Must run after init, because the watcher overrides the disabled button state that init sets.
     */
    private fun setupListeners() {
        btnVerifyToken.setOnClickListener(this)
        tvResendToken.setOnClickListener(this)
        ivBack.setOnClickListener(this)

        // Only afterTextChanged does any work; the other two callbacks exist because TextWatcher
        // requires them.
        this.edtVerification.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {

                // The verify button is only active once a full 6-digit code is entered
                if (s != null && s.length == 6) {
                    btnVerifyToken.setBackgroundResource(R.drawable.draw_back_btn_primary)
                    btnVerifyToken.isClickable = true
                    btnVerifyToken.isEnabled = true
                } else {
                    // Repeats init's disabled look, so removing a digit locks the button again.
                    // validateOtpInput still checks the length against the otp_limit resource
                    // before any request is sent.
                    btnVerifyToken.setBackgroundResource(R.drawable.draw_btn_general)
                    btnVerifyToken.isEnabled = false
                    btnVerifyToken.isClickable = false
                }
            }
        })
    }

    /**
     * Lists the given profiles in a RecyclerView inside a dialog. The dialog cannot be closed by
     * back press or an outside touch, and the adapter is given this activity along with the list.
     * It is called from loginSocialAccount when more than one local user exists.
     */
    private fun showProfileChooser(profiles: List<User>) {

        // Reassigning here means each call builds a fresh dialog and adapter instead of updating
        // the old ones.
        chooseProfileDialog = Dialog(this, R.style.MaterialDialogStyle)
        chooseProfileDialog!!.setContentView(R.layout.layout_dialog_choose_profile)
        val rvProfile = chooseProfileDialog!!.findViewById<RecyclerView>(R.id.rvProfiles)
        rvProfile.setHasFixedSize(true)
        rvProfile.layoutManager = LinearLayoutManager(this)
        profilesAdapter = ProfileChooserAdapter(this, profiles)
        rvProfile.adapter = profilesAdapter
        chooseProfileDialog!!.setCancelable(false)
        chooseProfileDialog!!.setCanceledOnTouchOutside(false)
        chooseProfileDialog!!.show()
    }

    /**
     * Finishes sign-in for the current user. When offline is true it only writes local state;
     * otherwise it posts the profile to createUser and writes local state once the server accepts
     * it. Both paths grant starting coins and end by opening HomeActivity as a new task.
     */
    private fun createUserProfile(offline: Boolean) {
        // Records whether the UUID had to be generated. That choice decides between refreshing
        // recently-played data and applying server-provided settings later on.
        var newProfile = false
        if (user!!.userUUID.isEmpty()) {
            newProfile = true
            user!!.userUUID = UUID.randomUUID().toString()
        }
        // A blank name becomes the guest string, a space, and the user string joined together.
        if (user!!.name.isEmpty()) {
            user!!.name = getString(R.string.guest) + " " + getString(R.string.user)
        }
        if (offline) {
            // Clears the stored profile before inserting this one. The second argument is true
            // here and false on the online path.
            dbHelper!!.clearProfile()
            dbHelper!!.insertProfile(user, true)

            sessionManager!!.userUUID = user!!.userUUID
            sessionManager!!.userName = user!!.name
            sessionManager!!.setLoginCompleted(true)
            // With the flag set, the update bonus and a score-based reward are granted once, and
            // the flag is then cleared at the end of the block. Without it, only the install bonus
            // is added.
            if (sessionManager!!.shouldCalculateCoins) {
                dbHelper!!.insertCoinHistory(
                    Coin.TYPE_UPDATE,
                    0, 0, resources.getInteger(R.integer.coins_on_update), ""
                )
                sessionManager!!.totalCoins += resources.getInteger(R.integer.coins_on_update)
                var totalBestScore: Long = 0
                // Sums the all-time high score of levels 1 to 16 for the current UUID. For
                // example, 100, 250 and fourteen zeros give 350. CoinRewards runs only when the
                // sum is above zero.
                for (i in 1..16) {
                    totalBestScore += dbHelper!!.getHighScore(
                        sessionManager!!.userUUID, i,
                        LeaderboardActivity.FilterPeriod.AllTime
                    )
                }
                // Unlike the login path, which calls CoinRewards without this check, a zero total
                // skips the reward call completely.
                if (totalBestScore > 0) {
                    sessionManager!!.totalCoins += CoinRewards.insertCoinRewards(
                        this,
                        null,
                        sessionManager!!.userUUID,
                        totalBestScore,
                        true,
                        true
                    )
                }
                sessionManager!!.setIsCoinHistoryRetrieved(true)
                sessionManager!!.setChapterShowCase(true)
                // Clearing this flag stops a later call from granting the update bonus and score
                // reward again.
                sessionManager!!.setShouldCalculateCoins(false)
            } else {
                dbHelper!!.insertCoinHistory(
                    Coin.TYPE_INSTALL,
                    0, 0, resources.getInteger(R.integer.coins_on_install), ""
                )
                // Adds to the existing total rather than replacing it.
                sessionManager!!.totalCoins += resources.getInteger(R.integer.coins_on_install)
            }
            // A reused UUID points to an existing local profile, so only that profile's
            // recently-played data is refreshed.
            if (!newProfile) {
                dbHelper!!.updateRecentlyPlayed(user!!.userUUID)
            }
            val intent = Intent(this, HomeActivity::class.java)
            // NEW_TASK with CLEAR_TASK removes every activity in the task, this one included, so
            // Back from Home cannot return to the code screen.
            intent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
        } else {
            // Uses its own local dialog instead of the shared progressDialog. The finally block in
            // onResponse and onFailure dismiss it.
            val loadingDialog = ProgressDialog(this)
            loadingDialog.setMessage(getText(R.string.please_wait_))
            loadingDialog.setCanceledOnTouchOutside(false)
            loadingDialog.setCancelable(false)
            loadingDialog.show()
            // Every field is sent as a text/plain multipart part, whereas loginSocialAccount sends
            // a plain string map.
            val map: HashMap<String, RequestBody> = HashMap<String, RequestBody>()
            map["apiKey"] =
                RequestBody.create("text/plain".toMediaTypeOrNull(), "YOUR_API_KEY")
            map["deviceType"] =
                RequestBody.create("text/plain".toMediaTypeOrNull(), "Android")
            // Settings.Secure.ANDROID_ID gives a per-device hex string used to identify the
            // device.
            map["deviceId"] =
                RequestBody.create(
                    "text/plain".toMediaTypeOrNull(), Settings.Secure.getString(
                        this.contentResolver, Settings.Secure.ANDROID_ID
                    )
                )
            map["version"] =
                RequestBody.create(
                    "text/plain".toMediaTypeOrNull(),
                    AppHelper.getAppVersionName(this)
                )
            map["language"] =
                RequestBody.create("text/plain".toMediaTypeOrNull(), sessionManager!!.language)
            map["gcmServerId"] =
                RequestBody.create(
                    "text/plain".toMediaTypeOrNull(),
                    sessionManager!!.gcmServerId
                )
            map["version_name"] =
                RequestBody.create("text/plain".toMediaTypeOrNull(), "3.17")
            map["version_code"] =
                RequestBody.create("text/plain".toMediaTypeOrNull(), "61")
            // Builds a single readable string from Build fields, such as "Manufacture: X, Model:
            // Y, Product: Z, OS Version: 33".
            map["device_info"] = RequestBody.create(
                "text/plain".toMediaTypeOrNull(),
                "Manufacture: " + Build.MANUFACTURER + ", Model: " + Build.MODEL + ", Product: " +
                        Build.PRODUCT + ", OS Version: " + Build.VERSION.SDK_INT
            )
            map["udid"] =
                RequestBody.create("text/plain".toMediaTypeOrNull(), user!!.userUUID)
            // Appending "" turns the integer into its decimal text, so login type 2 is sent as
            // "2".
            map["type"] =
                RequestBody.create("text/plain".toMediaTypeOrNull(), user!!.loginType.toString() + "")
            // Adds identifiers for the chosen login type only. Type 0, or any value outside 1 to
            // 4, adds none of them and sends just the shared fields.
            when (user!!.loginType) {
                1 -> {
                    map["facebookId"] = RequestBody.create(
                        "text/plain".toMediaTypeOrNull(),
                        user!!.facebookId
                    )
                    map["email"] =
                        RequestBody.create("text/plain".toMediaTypeOrNull(), user!!.facebookEmail)
                }
                2 -> {
                    map["googleId"] = RequestBody.create(
                        "text/plain".toMediaTypeOrNull(),
                        user!!.googleId
                    )
                    map["email"] =
                        RequestBody.create("text/plain".toMediaTypeOrNull(), user!!.googleEmail)
                    map["photo"] =
                        RequestBody.create("text/plain".toMediaTypeOrNull(), user!!.googlePhoto)
                }
                3 -> {
                    map["Id"] =
                        RequestBody.create("text/plain".toMediaTypeOrNull(), user!!.akIdEmail)
                    map["email"] =
                        RequestBody.create("text/plain".toMediaTypeOrNull(), user!!.akEmail)
                }
                4 -> {
                    map["Id"] =
                        RequestBody.create("text/plain".toMediaTypeOrNull(), user!!.akIdPhone)
                    map["mobileNumber"] =
                        RequestBody.create("text/plain".toMediaTypeOrNull(), user!!.akPhone)
                }
            }
            map["defaultPhoto"] =
                RequestBody.create("text/plain".toMediaTypeOrNull(), user!!.defaultPhoto)
            map["name"] =
                RequestBody.create("text/plain".toMediaTypeOrNull(), user!!.name)
            // Turns the localized gender label back into a fixed English value. For example, a
            // gender equal to getString(R.string.female), ignoring case, is sent as "Female". A
            // non-empty value that matches none of the labels sends no gender part at all.
            if (user!!.gender.isEmpty()) {
                map["gender"] =
                    RequestBody.create("text/plain".toMediaTypeOrNull(), "Not specified")
            } else if (user!!.gender.equals(getString(R.string.male), ignoreCase = true)) {
                map["gender"] =
                    RequestBody.create("text/plain".toMediaTypeOrNull(), "Male")
            } else if (user!!.gender.equals(getString(R.string.female), ignoreCase = true)) {
                map["gender"] =
                    RequestBody.create("text/plain".toMediaTypeOrNull(), "Female")
            } else if (user!!.gender.equals(getString(R.string.other), ignoreCase = true)) {
                map["gender"] =
                    RequestBody.create("text/plain".toMediaTypeOrNull(), "Other")
            }
            map["countryId"] =
                RequestBody.create("text/plain".toMediaTypeOrNull(), user!!.countryId.toString() + "")
            // The boolean is sent as "Yes" or "No", the same words loginSocialAccount parses from
            // IsPrivate.
            map["isPrivate"] =
                RequestBody.create(
                    "text/plain".toMediaTypeOrNull(),
                    if (user!!.isPrivate) "Yes" else "No"
                )
            // Logs the parts under LoginActivity's simple name, not this class's name.
            AppHelper.logRequestBody(LoginActivity::class.java.simpleName, map)
            // A new Retrofit instance and HTTP client are built on every call. The Gson converter
            // makes the body a JsonElement.
            val webService: ApiService = Retrofit.Builder()
                .baseUrl("https://api.quizhost.example/webservice/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(AppHelper.buildHttpClient())
                .build().create(ApiService::class.java)
            val responseCall: Call<JsonElement> = webService.createUser(map)
            // enqueue runs the request off the main thread, and on Android Retrofit delivers these
            // callbacks back on the main thread, so UI work here is allowed.
            responseCall.enqueue(object : Callback<JsonElement> {
                override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                    try {
                        if (response.body() != null) {
                            // "res" is compared as a string ignoring case. A missing "res" or a
                            // body that is not an object throws, and the catch below shows the
                            // generic error.
                            if (response.body()!!.asJsonObject["res"].asString.equals(
                                    "true", ignoreCase = true
                                )
                            ) {
                                dbHelper!!.clearProfile()
                                // The second argument is false here, compared with true in the
                                // offline branch.
                                dbHelper!!.insertProfile(user, false)

                                sessionManager!!.userUUID = user!!.userUUID
                                sessionManager!!.userName = user!!.name
                                // The access token and server id come only from this response;
                                // nothing on the device produces them.
                                sessionManager!!.setAccessToken(
                                    response.body()!!.asJsonObject["accessToken"]
                                        .asString
                                )
                                sessionManager!!.userServerId =
                                    response.body()!!.asJsonObject["serverId"]
                                        .asString
                                sessionManager!!.setLoginCompleted(true)
                                // Logs the sign-up method by login type: 0 Skip, 1 Facebook, 2
                                // Google, 3 Email, 4 Phone. Other values log nothing.
                                if (user!!.loginType == 0) {
                                    analyticsHelper.logSignUpMethod(
                                        "Link_Account",
                                        "Skip"
                                    )
                                } else if (user!!.loginType == 1) {

                                    analyticsHelper.logSignUpMethod(
                                        "Link_Account",
                                        "Facebook"
                                    )
                                } else if (user!!.loginType == 2) {

                                    analyticsHelper.logSignUpMethod(
                                        "Link_Account",
                                        "Google"
                                    )
                                } else if (user!!.loginType == 3) {

                                    analyticsHelper.logSignUpMethod(
                                        "Link_Account",
                                        "Email"
                                    )
                                } else if (user!!.loginType == 4) {

                                    analyticsHelper.logSignUpMethod(
                                        "Link_Account",
                                        "Phone"
                                    )
                                }
                                // Same coin logic as the offline branch: update bonus plus score
                                // reward once when the flag is set, and the install bonus
                                // otherwise.
                                if (sessionManager!!.shouldCalculateCoins) {
                                    dbHelper!!.insertCoinHistory(
                                        Coin.TYPE_UPDATE,
                                        0, 0, resources.getInteger(R.integer.coins_on_update), ""
                                    )
                                    sessionManager!!.totalCoins += resources.getInteger(R.integer.coins_on_update)
                                    var totalBestScore: Long = 0
                                    for (i in 1..16) {
                                        totalBestScore += dbHelper!!.getHighScore(
                                            sessionManager!!.userUUID,
                                            i,
                                            LeaderboardActivity.FilterPeriod.AllTime
                                        )
                                    }
                                    if (totalBestScore > 0) {
                                        sessionManager!!.totalCoins += CoinRewards.insertCoinRewards(
                                            this@VerificationActivity,
                                            null,
                                            sessionManager!!.userUUID,
                                            totalBestScore,
                                            true,
                                            true
                                        )
                                    }
                                    sessionManager!!.setIsCoinHistoryRetrieved(true)
                                    sessionManager!!.setChapterShowCase(true)
                                    sessionManager!!.setShouldCalculateCoins(false)
                                } else {
                                    dbHelper!!.insertCoinHistory(
                                        Coin.TYPE_INSTALL,
                                        0, 0, resources.getInteger(R.integer.coins_on_install), ""
                                    )
                                    sessionManager!!.totalCoins += resources.getInteger(R.integer.coins_on_install)
                                }
                                // Any non-zero login type also earns the sign-up bonus. For
                                // example, type 2 with the flag clear adds coins_on_install and
                                // then coins_on_sign_up to the total.
                                if (user!!.loginType
                                    != 0
                                ) {
                                    dbHelper!!.insertCoinHistory(
                                        Coin.TYPE_SIGN_UP,
                                        0, 0, resources.getInteger(R.integer.coins_on_sign_up), ""
                                    )
                                    sessionManager!!.totalCoins += resources.getInteger(R.integer.coins_on_sign_up)
                                }
                                // A newly generated profile takes its game settings from the
                                // response. Keys that are missing or JSON null leave the current
                                // setting as it is, and 1 means enabled for the three switches.
                                if (newProfile) {
                                    val data = response.body()!!.asJsonObject
                                    if (data.has("quizTimer")) {
                                        if (data["quizTimer"].isJsonNull
                                                .not()
                                        ) {
                                            // The integer level is turned into a timer id and
                                            // scoring values by applySpeedLevel.
                                            applySpeedLevel(data["quizTimer"].asInt)
                                        }
                                    }
                                    if (data.has("isMusicOn")) {
                                        if (data["isMusicOn"].isJsonNull.not()) {
                                            dbHelper!!.setMusicEnabled(data["isMusicOn"].asInt == 1)
                                        }
                                    }
                                    if (data.has("isSoundOn")) {
                                        if (data["isSoundOn"].isJsonNull.not()) {
                                            dbHelper!!.setSoundEnabled(data["isSoundOn"].asInt == 1)
                                        }
                                    }
                                    if (data.has("isVibration")) {
                                        if (data["isVibration"].isJsonNull
                                                .not()
                                        ) {
                                            dbHelper!!.setVibrationEnabled(
                                                data["isVibration"]
                                                    .asInt == 1
                                            )
                                        }
                                    }
                                } else {
                                    dbHelper!!.updateRecentlyPlayed(user!!.userUUID)
                                }
                                val intent = Intent(this@VerificationActivity, HomeActivity::class.java)
                                intent.flags =
                                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                startActivity(intent)
                                finish()
                            } else {
                                // The server's "message" is treated as the name of a string
                                // resource. getIdentifier returns 0 when no such resource exists,
                                // and the code then falls back to error_occurred.
                                val resourceId = resources.getIdentifier(
                                    response.body()!!.asJsonObject["message"].asString,
                                    "string",
                                    packageName
                                )
                                if (resourceId != 0) {
                                    Toast.makeText(
                                        this@VerificationActivity,
                                        getString(resourceId),
                                        Toast.LENGTH_LONG
                                    ).show()
                                } else {
                                    Toast.makeText(
                                        this@VerificationActivity,
                                        getString(R.string.error_occurred),
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                                Logger.logError("Error", "Response false")
                            }
                        } else {
                            Toast.makeText(
                                this@VerificationActivity,
                                getString(R.string.error_occurred),
                                Toast.LENGTH_LONG
                            ).show()
                            Logger.logError("Error", "Error: response null")
                        }
                    } catch (ex: Exception) {
                        Toast.makeText(
                            this@VerificationActivity,
                            getString(R.string.error_occurred),
                            Toast.LENGTH_LONG
                        ).show()
                        Logger.logError("Error", "Error in create profile: " + ex.message)
                    } finally {
                        // The finally block dismisses the dialog on success, on rejection and on a
                        // parsing exception alike.
                        if (loadingDialog.isShowing) {
                            loadingDialog.dismiss()
                        }
                    }
                }

                // Network or transport failure: dismisses the dialog and shows the generic error.
                // The inner try keeps an exception from the UI calls from escaping the callback.
                override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                    try {
                        if (loadingDialog.isShowing) {
                            loadingDialog.dismiss()
                        }
                        Toast.makeText(
                            this@VerificationActivity,
                            getString(R.string.error_occurred),
                            Toast.LENGTH_LONG
                        ).show()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                    Logger.logError("Error", "Error: " + t.message)
                }
            })
        }
    }

    /**
     * Logs in with an existing server account. On "res" true it rebuilds the user from the
     * response, imports scores and coins, and opens Home. On reason 1 it starts local profile
     * creation instead. The name argument is used only on that reason-1 path, and phone and photo
     * only for types 4 and 2.
     */
    private fun loginSocialAccount(
        loginType: Int,
        uuid: String,
        name: String,
        email: String,
        phone: String,
        photo: String
    ) {
        // Reuses the shared dialog, which stays open until a callback dismisses it; verifyToken
        // has usually shown it already.
        showProgress()
        val map = HashMap<String, String>()
        map["apiKey"] = "YOUR_API_KEY"
        map["deviceType"] = "Android"
        val androidId = Settings.Secure.getString(this.contentResolver, Settings.Secure.ANDROID_ID)
        map["deviceId"] = androidId
        val version = AppHelper.getAppVersionName(this)
        map["version"] = version
        map["language"] = sessionManager!!.language
        map["gcmServerId"] = sessionManager!!.gcmServerId
        map["version_name"] = "3.17"
        map["version_code"] = "61"
        map["device_info"] = "Manufacture: " + Build.MANUFACTURER + ", Model: " + Build.MODEL +
                ", Product: " + Build.PRODUCT + ", OS Version: " + Build.VERSION.SDK_INT
        // Sent as decimal text, for example "3" when called from verifyToken.
        map["type"] = loginType.toString() + ""
        map["email"] = email
        // The uuid goes into a different key for each type. Types 3 and 4 both use "Id", and only
        // type 4 also sends mobileNumber.
        when (loginType) {
            1 -> map["facebookId"] = uuid
            2 -> {
                map["googleId"] = uuid
                map["photo"] = photo
            }
            3 -> map["Id"] = uuid
            4 -> {
                map["Id"] = uuid
                map["mobileNumber"] = phone
            }
        }
        AppHelper.logMap(LoginActivity::class.java.simpleName, map)
        val webService = Retrofit.Builder()
            .baseUrl("https://api.quizhost.example/webservice/")
            .addConverterFactory(GsonConverterFactory.create())
            .client(AppHelper.buildHttpClient())
            .build().create(ApiService::class.java)
        // Plain string map for userLogin, unlike the multipart map in createUserProfile.
        val responseCall = webService.userLogin(map)
        responseCall.enqueue(object : Callback<JsonElement> {
            override fun onResponse(
                call: Call<JsonElement>,
                response: Response<JsonElement>
            ) {
                try {
                    if (response.body() != null) {
                        // A fresh User replaces any earlier one whenever a body arrives, whether
                        // or not login succeeds, so the reason-1 path starts from default fields.
                        user = User()
                        if (response.body()!!.asJsonObject["res"].asString.equals(
                                "true", ignoreCase = true
                            )
                        ) {
                            // The local profile is cleared before the response fields are read,
                            // and insertProfile below writes the rebuilt one.
                            dbHelper!!.clearProfile()
                            sessionManager!!.setChapterShowCase(true)
                            // Only the first entry of "content" is used as the account profile.
                            val userProfile =
                                response.body()!!.asJsonObject["content"].asJsonArray[0].asJsonObject
                            val linkedAccounts =
                                response.body()!!.asJsonObject["linkedAccounts"]
                                    .asJsonArray
                            val resultPics =
                                response.body()!!.asJsonObject["resultPics"].asJsonArray
                            user!!.userUUID = userProfile["UDID"].asString
                            user!!.serverId = userProfile["serverId"].asString
                            user!!.name = userProfile["Name"].asString
                            // Reverses createUserProfile's gender mapping. An empty value or "Not
                            // specified" becomes "", and English values become localized labels,
                            // so "male" in any case becomes getString(R.string.male). An unknown
                            // value leaves the User default.
                            if (userProfile["Gender"].asString.isEmpty() || userProfile["Gender"].asString
                                    .equals("Not specified", ignoreCase = true)
                            ) {
                                user!!.gender = ""
                            } else if (userProfile["Gender"].asString.equals(
                                    "Male",
                                    ignoreCase = true
                                )
                            ) {
                                user!!.gender = getString(R.string.male)
                            } else if (userProfile["Gender"].asString.equals(
                                    "Female",
                                    ignoreCase = true
                                )
                            ) {
                                user!!.gender = getString(R.string.female)
                            } else if (userProfile["Gender"].asString.equals(
                                    "Other",
                                    ignoreCase = true
                                )
                            ) {
                                user!!.gender = getString(R.string.other)
                            }
                            user!!.countryId = userProfile["Country"].asInt
                            user!!.defaultPhoto = userProfile["DefaultPhoto"].asString
                            // Private is true only for "Yes" ignoring case; every other value,
                            // "No" included, gives false.
                            user!!.isPrivate = userProfile["IsPrivate"].asString
                                .equals("Yes", ignoreCase = true)
                            // Each linked account fills the fields for its Type. If two entries
                            // share a Type, the later one overwrites the earlier.
                            for (i in 0 until linkedAccounts.size()) {
                                val account = linkedAccounts[i].asJsonObject
                                if (account["Type"].asString.equals(
                                        "Facebook",
                                        ignoreCase = true
                                    )
                                ) {
                                    user!!.facebookId = account["Id"].asString
                                    user!!.facebookEmail = account["EmailOrPhone"].asString
                                } else if (account["Type"].asString.equals(
                                        "Google",
                                        ignoreCase = true
                                    )
                                ) {
                                    user!!.googleId = account["Id"].asString
                                    user!!.googleEmail = account["EmailOrPhone"].asString
                                } else if (account["Type"].asString.equals(
                                        "Email",
                                        ignoreCase = true
                                    )
                                ) {
                                    user!!.akIdEmail = account["Id"].asString
                                    user!!.akEmail = account["EmailOrPhone"].asString
                                } else if (account["Type"].asString.equals(
                                        "Phone",
                                        ignoreCase = true
                                    )
                                ) {
                                    user!!.akIdPhone = account["Id"].asString
                                    user!!.akPhone = account["EmailOrPhone"].asString
                                }
                            }
                            // "App" entries set photoName and "Google" entries set googlePhoto;
                            // other types are ignored, and the last match wins.
                            for (i in 0 until resultPics.size()) {
                                val res = resultPics[i].asJsonObject
                                if (res["Type"].asString.equals(
                                        "App",
                                        ignoreCase = true
                                    )
                                ) {
                                    user!!.photoName = res["PhotoPath"].asString
                                } else if (res["Type"].asString.equals(
                                        "Google",
                                        ignoreCase = true
                                    )
                                ) {
                                    user!!.googlePhoto = res["PhotoPath"].asString
                                }
                            }
                            dbHelper!!.insertProfile(user, false)

                            sessionManager!!.userUUID = user!!.userUUID
                            sessionManager!!.userName = user!!.name
                            sessionManager!!.setAccessToken(
                                response.body()!!.asJsonObject["accessToken"]
                                    .asString
                            )
                            // The server id is read from the profile object, while
                            // createUserProfile reads it from the top level of its response.
                            sessionManager!!.userServerId = userProfile["serverId"].asString
                            sessionManager!!.setLoginCompleted(true)

                            // Passes the all-time, weekly and monthly score arrays to importScores
                            // as JSON text, all keyed by the user UUID just stored.
                            if (response.body()!!.asJsonObject.has("chapterScore")) {
                                if (response.body()!!.asJsonObject["chapterScore"] != null) {
                                    dbHelper!!.importScores(
                                        sessionManager!!.userUUID,
                                        response.body()!!.asJsonObject["chapterScore"].asJsonArray
                                            .toString(),
                                        if (response.body()!!.asJsonObject["chapterScoreWeek"].asJsonArray != null)
                                            response.body()!!.asJsonObject["chapterScoreWeek"].asJsonArray
                                                .toString() else "",
                                        if (response.body()!!.asJsonObject["chapterScoreMonth"].asJsonArray != null)
                                            response.body()!!.asJsonObject["chapterScoreMonth"].asJsonArray
                                                .toString() else "",

                                        )
                                }
                            }


                            // Three cases. Zero server coins with an empty history rebuilds coins
                            // from local best scores. A non-empty history is imported and the
                            // server's Coins becomes the total. Non-zero Coins with an empty
                            // history matches neither branch, so totalCoins keeps its current
                            // value.
                            if (response.body()!!.asJsonObject["content"].asJsonArray[0].asJsonObject["Coins"].asLong == 0L &&
                                response.body()!!.asJsonObject["coinHistory"].asJsonArray.size() == 0
                            ) {

                                // Same sum as in createUserProfile, levels 1 to 16, all-time
                                // period.
                                var totalBestScore: Long = 0
                                for (i in 1..16) {
                                    totalBestScore += dbHelper!!.getHighScore(
                                        sessionManager!!.userUUID,
                                        i,
                                        LeaderboardActivity.FilterPeriod.AllTime
                                    )
                                }

                                // Assigns rather than adds, so the total becomes exactly the
                                // reward result. This call passes false for the last two
                                // arguments, where createUserProfile passes true.
                                sessionManager!!.totalCoins = CoinRewards.insertCoinRewards(
                                    this@VerificationActivity, null, sessionManager!!.userUUID,
                                    totalBestScore, false, false
                                ).toLong()
                                sessionManager!!.setIsCoinHistoryRetrieved(true)
                            } else if (response.body()!!.asJsonObject["coinHistory"].asJsonArray.size() > 0) {
                                dbHelper!!.importCoinHistory(
                                    response.body()!!.asJsonObject["coinHistory"].toString()
                                )
                                sessionManager!!.totalCoins =
                                    response.body()!!.asJsonObject["content"].asJsonArray[0]
                                        .asJsonObject["Coins"].asLong
                                // Marks history as not retrieved, the opposite of the rebuild
                                // branch. It also sets the daily reward dialog count to 3 and
                                // turns on four showcase flags.
                                sessionManager!!.setIsCoinHistoryRetrieved(false)
                                sessionManager!!.setDailyRewardDialogCount(3)
                                sessionManager!!.setChapterShowCase(true)
                                sessionManager!!.setPointsShowCase(true)
                                sessionManager!!.setFlipShowCase(true)
                                sessionManager!!.setScoreCardShowCase(true)
                            }

                            if (progressDialog != null) {
                                if (progressDialog!!.isShowing) {
                                    progressDialog!!.dismiss()
                                }
                            }

                            // finishAffinity closes this activity and those below it with the same
                            // affinity, leaving Home on top.
                            startActivity(Intent(this@VerificationActivity, HomeActivity::class.java))
                            finishAffinity()
                        } else {
                            // The shared dialog is dismissed before reason 1 may open the chooser
                            // or createUserProfile's own dialog.
                            if (progressDialog != null) {
                                if (progressDialog!!.isShowing) {
                                    progressDialog!!.dismiss()
                                }
                            }
                            // Reason 1 starts local profile creation using the passed name. Any
                            // other reason shows the server message, or the generic error when the
                            // message is not a resource name.
                            if (response.body()!!.asJsonObject["reason"].asInt == 1) {
                                user!!.name = name
                                // Only email login, type 3, copies identifiers into the new User
                                // and sets the default photo to "None". Other types keep the fresh
                                // User's defaults.
                                if (loginType
                                    == 3
                                ) {
                                    user!!.loginType = 3
                                    user!!.defaultPhoto = "None"
                                    user!!.akIdEmail = uuid
                                    user!!.akEmail = email
                                }
                                // More than one local user opens the chooser. Exactly one lends
                                // its UUID, name, gender and country, so createUserProfile reuses
                                // that UUID. With none, the UUID from User() is kept, and
                                // createUserProfile generates one if it is empty.
                                val users = dbHelper!!.getUsers(this@VerificationActivity)
                                if (users.size > 1) {
                                    showProfileChooser(users)
                                } else {
                                    if (users.isNotEmpty()) {
                                        user!!.userUUID = users.get(0).userUUID
                                        user!!.name = users.get(0).name
                                        user!!.gender = users.get(0).gender
                                        user!!.countryId = users.get(0).countryId
                                    }
                                    // Any linked login type needs the server, so being offline
                                    // stops here with a network error and no profile is created.
                                    if (user!!.loginType != 0) {
                                        if (!networkHelper!!.isConnected()) {
                                            Toast.makeText(
                                                this@VerificationActivity, getString(
                                                    R.string.network_error
                                                ), Toast.LENGTH_LONG
                                            ).show()
                                            return
                                        }
                                    }
                                    // Passes offline as true only when there is no connection.
                                    // Because of the check above, that can only happen for login
                                    // type 0.
                                    createUserProfile(!networkHelper!!.isConnected())
                                }
                            } else {
                                val resourceId = resources.getIdentifier(
                                    response.body()!!.asJsonObject["message"].asString,
                                    "string", packageName
                                )
                                if (resourceId != 0) {
                                    Toast.makeText(
                                        this@VerificationActivity, getString(
                                            resourceId
                                        ), Toast.LENGTH_LONG
                                    ).show()
                                } else {
                                    Toast.makeText(
                                        this@VerificationActivity, getString(
                                            R.string.error_occurred
                                        ), Toast.LENGTH_LONG
                                    ).show()
                                }
                            }
                        }
                    } else {
                        if (progressDialog != null) {
                            if (progressDialog!!.isShowing) {
                                progressDialog!!.dismiss()
                            }
                        }
                        Toast.makeText(
                            this@VerificationActivity,
                            getString(R.string.error_occurred),
                            Toast.LENGTH_LONG
                        ).show()
                        Logger.logError("Error", "Error: response null")
                    }
                } catch (ex: Exception) {
                    if (progressDialog != null) {
                        if (progressDialog!!.isShowing) {
                            progressDialog!!.dismiss()
                        }
                    }
                    Toast.makeText(
                        this@VerificationActivity,
                        getString(R.string.error_occurred),
                        Toast.LENGTH_LONG
                    ).show()
                    Logger.logError("Error", "Error in login: " + ex.message)
                }
            }

            override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                try {
                    if (progressDialog != null) {
                        if (progressDialog!!.isShowing) {
                            progressDialog!!.dismiss()
                        }
                    }
                    Toast.makeText(
                        this@VerificationActivity,
                        getString(R.string.error_occurred),
                        Toast.LENGTH_LONG
                    ).show()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                Logger.logError("Error", "onFailure: " + t.message)
            }
        })
    }

    /**
     * Maps a server speed level to a timer id and four scoring values stored in preferences. For
     * example, 3 stores "Tiger" with 4f, 10f, 1000 and 1500. Levels outside 1 to 5 fall back to
     * level 1's values.
     */
    private fun applySpeedLevel(speedLevel: Int) {
        when (speedLevel) {
            1 -> {
                sessionManager!!.setQuizTimerId("Cheetah")
                sessionManager!!.setScoringConfig(2f, 2f, 2500, 5000)
            }
            2 -> {
                sessionManager!!.setQuizTimerId("Lion")
                sessionManager!!.setScoringConfig(
                    3f,
                    4.615385f,
                    1600,
                    3000
                )
            }
            3 -> {
                sessionManager!!.setQuizTimerId("Tiger")
                sessionManager!!.setScoringConfig(4f, 10f, 1000, 1500)
            }
            4 -> {
                sessionManager!!.setQuizTimerId("Giraffe")
                sessionManager!!.setScoringConfig(
                    5f,
                    16.666668f,
                    750,
                    900
                )
            }
            5 -> {
                sessionManager!!.setQuizTimerId("Elephant")
                sessionManager!!.setScoringConfig(6f, 24f, 600, 600)
            }
            else -> {
                sessionManager!!.setQuizTimerId("Cheetah")
                sessionManager!!.setScoringConfig(2f, 2f, 2500, 5000)
            }
        }
    }

    /**
     * Builds the dialog only if it is missing. onCreate has already built it, so this normally
     * just shows the existing instance, and calling show on a visible dialog keeps it visible.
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
     * Checks the trimmed PIN text: empty shows error_otp_empty, and shorter than the otp_limit
     * resource shows error_otp_length filled with that limit. With a limit of 6, "1234" fails and
     * "123456" passes. Longer input is not rejected here.
     */
    private fun validateOtpInput(): Boolean {
        if (edtVerification.text!!.trim().toString().isEmpty()) {
            Toast.makeText(this, getString(R.string.error_otp_empty), Toast.LENGTH_LONG).show()
            return false
        } else if (edtVerification.text!!
                .trim().toString().length < resources.getInteger(
                R.integer.otp_limit
            )
        ) {
            Toast.makeText(
                this,
                getString(
                    R.string.error_otp_length,
                    resources.getInteger(R.integer.otp_limit).toString()
                ),
                Toast.LENGTH_LONG
            ).show()
            return false
        }
        return true
    }

    /**
     * Sends the key, email, code and a fixed version string to verifyEmailOtp. On success it
     * either continues into loginSocialAccount or returns the email to the caller, depending on
     * the launching intent.
     */
    private fun verifyToken(otp: String, email: String) {
        showProgress()
        val map: MutableMap<String, String> = HashMap()
        map["key"] = "YOUR_API_KEY"
        map["email"] = email
        map["otp"] = otp
        map["version"] = "3.17"
        AppHelper.logMap(LoginActivity::class.java.simpleName, map)
        val apiInterface = Retrofit.Builder()
            .baseUrl("https://api.quizhost.example/webservice/")
            .addConverterFactory(GsonConverterFactory.create())
            .client(AppHelper.buildHttpClient())
            .build().create(ApiService::class.java)
        val responseCall = apiInterface.verifyEmailOtp(map)

        responseCall.enqueue(object : Callback<JsonElement> {
            override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                try {
                    if (response.body() != null) {
                        // The resource id is looked up before the branch and used by both toasts.
                        // When the message is not a resource name the id is 0, getString(0)
                        // throws, and the catch shows the generic error.
                        val resourceId = resources.getIdentifier(
                            response.body()!!.asJsonObject["message"].asString,
                            "string", packageName
                        )
                        if (response.body()!!.asJsonObject["res"].asString.equals(
                                "true", ignoreCase = true
                            )
                        ) {
                            Toast.makeText(
                                this@VerificationActivity, getString(
                                    resourceId
                                ), Toast.LENGTH_LONG
                            ).show()
                            // Without an "email" extra, a verified code logs in by email: type 3,
                            // uuid "0" and the stored email. The dialog stays open because
                            // loginSocialAccount shows it again and dismisses it later.
                            if (!intent.hasExtra("email")) {
                                loginSocialAccount(
                                    3, "0", "",
                                    sessionManager!!.userEmail, "", ""
                                )
                            } else {
                                // With the extra, the activity returns RESULT_OK and the stored
                                // email to its caller and does not log in.
                                if (progressDialog!!.isShowing) {
                                    progressDialog!!.dismiss()
                                }
                                setResult(
                                    Activity.RESULT_OK, Intent().putExtra(
                                        "email",
                                        sessionManager!!.userEmail
                                    )
                                )
                                finish()
                            }
                        } else {
                            if (progressDialog != null) {
                                if (progressDialog!!.isShowing) {
                                    progressDialog!!.dismiss()
                                }
                            }
                            Toast.makeText(
                                this@VerificationActivity, getString(
                                    resourceId
                                ), Toast.LENGTH_LONG
                            ).show()
                        }
                    } else {
                        if (progressDialog != null) {
                            if (progressDialog!!.isShowing) {
                                progressDialog!!.dismiss()
                            }
                        }
                        Toast.makeText(
                            this@VerificationActivity,
                            getString(R.string.error_occurred),
                            Toast.LENGTH_LONG
                        ).show()
                        Logger.logError("Error", "Error: response null")
                    }
                } catch (ex: Exception) {
                    if (progressDialog != null) {
                        if (progressDialog!!.isShowing) {
                            progressDialog!!.dismiss()
                        }
                    }
                    Toast.makeText(
                        this@VerificationActivity,
                        getString(R.string.error_occurred),
                        Toast.LENGTH_LONG
                    ).show()
                    Logger.logError("Error", "Error in login: " + ex.message)
                }
            }

            override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                try {
                    if (progressDialog != null) {
                        if (progressDialog!!.isShowing) {
                            progressDialog!!.dismiss()
                        }
                    }
                    Toast.makeText(
                        this@VerificationActivity,
                        getString(R.string.error_occurred),
                        Toast.LENGTH_LONG
                    ).show()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                Logger.logError("Error", "onFailure: " + t.message)
            }
        })
    }

    /**
     * Asks OtpEmailSender to send a new code to the stored email and reports the outcome through
     * the listener. onClick shows the shared dialog first, and both listener methods dismiss it.
     */
    private fun resendToken() {
        val userEmail = sessionManager!!.userEmail
        val listener: ApiService.ApiCallback =
            object : ApiService.ApiCallback {
                override fun onError(message: String?) {
                    if (progressDialog != null) {
                        if (progressDialog!!.isShowing) {
                            progressDialog!!.dismiss()
                        }
                    }
                    Toast.makeText(
                        this@VerificationActivity, getString(
                            R.string.error_occurred
                        ), Toast.LENGTH_LONG
                    ).show()
                }

                override fun onSuccess(
                    result: String?,
                    response: JsonElement?
                ) {
                    if (response != null) {
                        // Falls back to error_occurred when the server message is not a resource
                        // name, so getString never receives 0 here.
                        val resourceId = resources.getIdentifier(
                            response.asJsonObject["message"].asString,
                            "string", packageName
                        ).let { if (it != 0) it else R.string.error_occurred }
                        // Both branches show the same toast. The result string is compared
                        // exactly, with case mattering.
                        if (result == "true") {
                            Toast.makeText(
                                this@VerificationActivity,
                                getString(resourceId),
                                Toast.LENGTH_LONG
                            ).show()
                        } else {
                            Toast.makeText(
                                this@VerificationActivity,
                                getString(
                                    resourceId
                                ),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    } else {
                        Toast.makeText(
                            this@VerificationActivity,
                            getString(R.string.error_occurred),
                            Toast.LENGTH_LONG
                        ).show()
                    }

                    if (progressDialog != null) {
                        if (progressDialog!!.isShowing) {
                            progressDialog!!.dismiss()
                        }
                    }
                }
            }
        OtpEmailSender(this, userEmail, listener)
    }

    /**
     * Sets the starting state: the verify button locked until the watcher sees a full code, focus
     * on the PIN field, and a subtitle naming the stored email when there is one.
     */
    private fun init() {
        btnVerifyToken.setBackgroundResource(R.drawable.draw_btn_general)
        btnVerifyToken.isEnabled = false
        btnVerifyToken.isClickable = false
        edtVerification.requestFocus()
        // An empty stored email falls back to a generic already-sent message.
        if (sessionManager!!.userEmail.isNotEmpty()) {
            tvSubTitle.text = getString(R.string.enter_verification_code, sessionManager!!.userEmail)
        } else {
            tvSubTitle.text = getString(R.string.already_sent_to_email)
        }
    }

    /**
     * The getters return the views of the current layout, so comparing by equality identifies
     * which control was clicked. A null view matches none of them.
     */
    override fun onClick(view: View?) {
        if (view == btnVerifyToken) {
            if (validateOtpInput()) {
                // Connectivity is checked before sending, so no request is queued while offline.
                if (networkHelper!!.isConnected()) {
                    val verificationCode = edtVerification.text!!.trim().toString()
                    val email = sessionManager!!.userEmail
                    verifyToken(verificationCode, email)
                } else {
                    Toast.makeText(
                        this,
                        getString(R.string.network_error),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        } else if (view == tvResendToken) {
            // Clearing the PIN makes the watcher lock the verify button until a new code is typed.
            edtVerification.setText("")
            if (networkHelper!!.isConnected()) {
                // The dialog is shown here, not in resendToken, and the listener dismisses it.
                showProgress()
                resendToken()
            } else {
                Toast.makeText(
                    this,
                    getString(R.string.network_error),
                    Toast.LENGTH_LONG
                ).show()
            }
        } else if (view == ivBack) {
            onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before init and setupListeners, because the view getters depend on this
        // layout.
        setContentView(R.layout.activity_verification)
        sessionManager = AppPreferences(this)
        dbHelper = DatabaseHelper(this)
        networkHelper = NetworkChecker(this)
        analyticsHelper = AnalyticsLogger(this)
        // Built here with the same settings as showProgress, so later calls find it non-null and
        // reuse it.
        progressDialog = ProgressDialog(this)
        progressDialog!!.setMessage(getText(R.string.please_wait_))
        progressDialog!!.setCanceledOnTouchOutside(false)
        progressDialog!!.setCancelable(false)
        // Order matters: init first locks the button, then setupListeners attaches the watcher
        // that unlocks it.
        init()
        setupListeners()
    }
}
