/*
 * Receives Firebase phone-verification events for LoginPhoneActivity and routes each one back to
 * it. Automatic verification passes the credential on to sign-in. A sent code stores the
 * verification id and resend token on the activity, and a failure ends the progress dialog with an
 * error toast.
 */
package com.nornetix.screen.activity

import android.widget.Toast
import app.prefs.Logger
import com.nornetix.R
import com.google.firebase.FirebaseException
import com.google.firebase.FirebaseTooManyRequestsException
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider

class PhoneVerificationCallbacks(private val activity: LoginPhoneActivity) :
    PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
    override fun onVerificationCompleted(credential: PhoneAuthCredential) {
        // Firebase calls this when verification completes without the user typing the code, so
        // sign-in goes ahead with the given credential.
        LoginPhoneActivity.signInWithFor(activity, credential)
    }

    /**
     * Only two exception types are logged. The progress dialog is dismissed and an error shown
     * for every failure.
     */
    override fun onVerificationFailed(e: FirebaseException) {
        if (e is FirebaseAuthInvalidCredentialsException) {
            Logger.logMessage("Verification Cred Invalid : $e")
        } else if (e is FirebaseTooManyRequestsException) {
            Logger.logMessage("Verification TooMany Requests : $e")
        }
        LoginPhoneActivity.dismissProgressFor(activity)
        Toast.makeText(activity, activity.getString(R.string.error_occurred), Toast.LENGTH_LONG).show()
    }

    override fun onCodeSent(
        verificationId: String,
        token: PhoneAuthProvider.ForceResendingToken
    ) {
        // Only stores the id and token; no toast or dialog change happens on this path.
        activity.setVerificationId(verificationId)
        activity.setResendToken(token)
    }
}
