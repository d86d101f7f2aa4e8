// Stand-in for PhoneAuthProvider of Firebase Authentication (com.google.firebase:firebase-auth), which is not
// served here; it is not that library. No SMS is sent: verifyPhoneNumber makes up a six-digit code, logs
// it (tag "FirebaseAuth") and reports it sent through the given callbacks. A number not in the
// international format fails. A repeat request for a number within its timeout sends no new code
// unless it carries the force-resending token of that number's last code.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PhoneAuthProvider {
    /** verification id -> { code, phone number } */
    static final Map<String, String[]> SENT = new ConcurrentHashMap<>();

    /** phone number -> { verification id, its force-resending token, end of its timeout } */
    private static final Map<String, Object[]> PENDING = new ConcurrentHashMap<>();

    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        Handler main = new Handler(Looper.getMainLooper());
        if (!options.phoneNumber.matches("\\+[1-9]\\d{1,14}")) {
            main.post(() -> options.callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException(
                    "ERROR_INVALID_PHONE_NUMBER", "The format of the phone number provided is incorrect.")));
            return;
        }
        Object[] pending = PENDING.get(options.phoneNumber);
        if (pending != null && options.forceResendingToken != pending[1] && SystemClock.elapsedRealtime() < (long) pending[2]) {
            main.post(() -> options.callbacks.onCodeSent((String) pending[0], (ForceResendingToken) pending[1]));
            return;
        }
        String verificationId = UUID.randomUUID().toString();
        String code = String.valueOf(100000 + new SecureRandom().nextInt(900000));
        ForceResendingToken token = new ForceResendingToken();
        SENT.put(verificationId, new String[]{code, options.phoneNumber});
        PENDING.put(options.phoneNumber, new Object[]{verificationId, token, SystemClock.elapsedRealtime() + options.timeoutMillis});
        Log.i("FirebaseAuth", "Verification code for " + options.phoneNumber + ": " + code);
        main.post(() -> options.callbacks.onCodeSent(verificationId, token));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public void onCodeAutoRetrievalTimeOut(String verificationId) {
        }
    }
}
