// Stand-in for FirebaseAuthInvalidCredentialsException of Firebase Authentication
// (com.google.firebase:firebase-auth), which is not served here; it is not that library.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthInvalidCredentialsException extends FirebaseException {
    /**
     * errorCode is dropped here, though the real exception returns it from getErrorCode.
     */
    public FirebaseAuthInvalidCredentialsException(String errorCode, String detailMessage) {
        super(detailMessage);
    }
}
