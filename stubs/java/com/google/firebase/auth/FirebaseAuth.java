// Stand-in for Firebase Auth: signing in with a phone credential succeeds only when its code is
// the one PhoneAuthProvider sent for its verification id, and otherwise fails with
// FirebaseAuthInvalidCredentialsException. The task is Play services' own.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

    static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        if (PhoneAuthProvider.isSentCode(credential.verificationId, credential.smsCode)) {
            // Already complete, unlike Firebase's task, which waits on the server.
            return Tasks.forResult(new AuthResult());
        }
        return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The verification code is invalid."));
    }
}
