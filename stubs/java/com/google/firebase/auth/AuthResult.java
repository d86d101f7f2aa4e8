// Stand-in for AuthResult of Firebase Authentication (com.google.firebase:firebase-auth), which is not
// served here; it is not that library.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
