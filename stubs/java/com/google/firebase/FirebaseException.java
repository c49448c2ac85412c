// Stand-in for Firebase's base exception: what a failed phone verification or sign-in reports.
package com.google.firebase;

public class FirebaseException extends Exception {

    public FirebaseException(String message) {
        super(message);
    }
}
