/*
 * Reacts to the end of a phone-credential sign-in task. When a user is signed in, it fills the PIN
 * view with the SMS code and cancels the resend timer. If the activity's intent carries a "phone"
 * extra, it returns the number and uid to the caller; otherwise it submits a login. Any other
 * outcome shows a toast chosen by exception type, dismisses progress and clears the PIN view.
 */
package com.nornetix.screen.activity

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import app.resources.ViewIds
import app.prefs.Logger
import com.chaos.view.PinView
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.PhoneAuthCredential
import com.nornetix.R

/**
 * phoneCredential is read only for its SMS code. The activity supplies the views, intent,
 * networkUtil and resendTimer.
 */
internal class VerifyCodeListener(private val loginActivity: LoginPhoneActivity, private val phoneCredential: PhoneAuthCredential) : OnCompleteListener<AuthResult> {

    override fun onComplete(task: Task<AuthResult>) {
        if (task.isSuccessful) {

            // A credential may carry no code. A null or empty code leaves the PIN view as the user
            // typed it.
            if (!(phoneCredential.smsCode.isNullOrEmpty()))
                loginActivity.findViewById<PinView>(ViewIds.edtVerification).setText(phoneCredential.smsCode)

            // A successful task is assumed to have a result, and !! throws if it does not.
            val user = task.result!!.user

            if (user != null) {
                val userId = user.uid
                // Missing profile fields become empty strings, so the result intent and
                // submitLoginFor get non-null text.
                val userName = user?.displayName ?: ""
                val userEmail = user?.email ?: ""
                val userMobile = user?.phoneNumber ?: ""
                val userImageUrl = user?.photoUrl?.toString() ?: ""

                // The "phone" extra means a caller is waiting for a result. It gets the verified
                // number and uid back and no login is submitted.
                if (loginActivity.intent.hasExtra("phone")) {
                    LoginPhoneActivity.dismissProgressFor(loginActivity)
                    loginActivity.setResult(Activity.RESULT_OK, Intent().putExtra("phone", userMobile).putExtra("uid", userId))
                    Toast.makeText(loginActivity, loginActivity.getString(R.string.phone_verified), Toast.LENGTH_LONG).show()
                    loginActivity.finish()
                } else {
                    // Login is submitted only while connected. Offline, progress is dismissed and
                    // a network error is shown instead.
                    if (loginActivity.networkUtil!!.isConnected()) {
                        LoginPhoneActivity.submitLoginFor(loginActivity, 4, "0", userName, userEmail, userMobile, userImageUrl)
                    } else {
                        LoginPhoneActivity.dismissProgressFor(loginActivity)
                        Toast.makeText(loginActivity, loginActivity.getString(R.string.network_error), Toast.LENGTH_LONG).show()
                    }
                }
                // This runs after either branch, offline included, and requires resendTimer to be
                // set.
                loginActivity.resendTimer!!.cancel()

            } else {
                // This is reached when the task succeeded but gave no user. A successful task has
                // a null exception, so the generic error toast is shown.
                if (task.exception is FirebaseAuthInvalidCredentialsException) {
                    Logger.logMessage("Task UnSuccessful : ${task.exception}")
                    Toast.makeText(loginActivity, loginActivity.getString(R.string.incorrect_otp), Toast.LENGTH_LONG).show()
                } else {
                    Logger.logMessage("Task UnSuccessful Not the if exception: ${task.exception}")
                    Toast.makeText(loginActivity, loginActivity.getString(R.string.error_occurred), Toast.LENGTH_LONG).show()
                }
                LoginPhoneActivity.dismissProgressFor(loginActivity)

                // Clearing the entered code lets the user type it again.
                loginActivity.findViewById<PinView>(ViewIds.edtVerification).setText("")
            }

        } else {
            // An invalid-credentials exception, such as a wrong code, gets the incorrect_otp
            // message. Every other failure gets the generic one.
            if (task.exception is FirebaseAuthInvalidCredentialsException) {
                Logger.logMessage("Task UnSuccessful : ${task.exception}")
                Toast.makeText(loginActivity, loginActivity.getString(R.string.incorrect_otp), Toast.LENGTH_LONG).show()
            } else {
                Logger.logMessage("Task UnSuccessful Not the if exception: ${task.exception}")
                Toast.makeText(loginActivity, loginActivity.getString(R.string.error_occurred), Toast.LENGTH_LONG).show()
            }
            LoginPhoneActivity.dismissProgressFor(loginActivity)

            loginActivity.findViewById<PinView>(ViewIds.edtVerification).setText("")
        }
    }
}
