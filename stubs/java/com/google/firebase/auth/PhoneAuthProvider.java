// Stand-in for PhoneAuthProvider of Firebase Authentication (com.google.firebase:firebase-auth), which is not
// served here; it is not that library. No SMS is sent: verifyPhoneNumber makes up a six-digit code, logs
// it (tag "FirebaseAuth") and reports it sent through the given callbacks.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PhoneAuthProvider {
    /** verification id -> { code, phone number } */
    static final Map<String, String[]> SENT = new ConcurrentHashMap<>();

    /**
     * Only onCodeSent is ever called, even for a null or malformed number, whereas real
     * verification reports such numbers through onVerificationFailed and may call
     * onVerificationCompleted on its own.
     */
    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        String verificationId = UUID.randomUUID().toString();
        String code = String.valueOf(100000 + new SecureRandom().nextInt(900000));
        SENT.put(verificationId, new String[]{code, options.phoneNumber});
        Log.i("FirebaseAuth", "Verification code for " + options.phoneNumber + ": " + code);
        new Handler(Looper.getMainLooper()).post(() -> options.callbacks.onCodeSent(verificationId, new ForceResendingToken()));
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
