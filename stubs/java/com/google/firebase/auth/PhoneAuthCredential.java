// Stand-in for PhoneAuthCredential of Firebase Authentication (com.google.firebase:firebase-auth), which is
// not served here; it is not that library.
package com.google.firebase.auth;

public class PhoneAuthCredential {
    final String verificationId;
    private final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    public String getSmsCode() {
        return smsCode;
    }
}
