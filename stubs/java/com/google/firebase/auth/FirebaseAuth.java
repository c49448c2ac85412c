// Stand-in for Firebase Auth: signing in with a phone credential succeeds only when its code is
// the one PhoneAuthProvider sent for its verification id, and otherwise fails with b.e.c.k.i.
package com.google.firebase.auth;

import b.e.b.a.l.Task;
import b.e.c.k.c_2;

public class FirebaseAuth {

    static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public Task<c_2> signInWithCredential(PhoneAuthCredential credential) {
        if (PhoneAuthProvider.isSentCode(credential.verificationId, credential.smsCode)) {
            return new Task<c_2>(null);
        }
        return new Task<c_2>(new b.e.c.k.i("The verification code is invalid."));
    }
}
