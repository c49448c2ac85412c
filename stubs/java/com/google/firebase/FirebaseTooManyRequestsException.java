// Stand-in for Firebase's too-many-requests exception. The stand-in service sets no request
// limit, so nothing throws it; the app only tests for it.
package com.google.firebase;

public class FirebaseTooManyRequestsException extends FirebaseException {

    public FirebaseTooManyRequestsException(String message) {
        super(message);
    }
}
