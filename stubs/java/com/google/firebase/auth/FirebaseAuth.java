// Stand-in for FirebaseAuth of Firebase Authentication (com.google.firebase:firebase-auth), which is not
// served here; it is not that library. Signing in succeeds only with the code that
// PhoneAuthProvider.verifyPhoneNumber made up for the credential's verification id.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String[] sent = PhoneAuthProvider.SENT.get(credential.verificationId);
        if (sent == null || !sent[0].equals(credential.getSmsCode())) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_CODE",
                    "The sms verification code used to create the phone auth credential is invalid."));
        }
        // The uid is a name-based UUID of the phone number, so one number always gets one uid,
        // unlike real server-assigned uids.
        FirebaseUser user = new FirebaseUser(java.util.UUID.nameUUIDFromBytes(sent[1].getBytes()).toString(), sent[1]);
        return Tasks.forResult(() -> user);
    }
}
