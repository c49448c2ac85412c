// Stand-in for Firebase Auth's phone provider. Each send makes a fresh random 6-digit code and a
// fresh verification id, keeps the pair, and delivers the code as the phone would receive it: an
// SMS line in the log (tag "SMS", "To <phone>: <code> is your verification code"). Then
// onCodeSent(id, token) is posted on the main looper.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {

    /** The code sent for each verification id. */
    static final Map<String, String> sentCodes = Collections.synchronizedMap(new HashMap<String, String>());
    static final SecureRandom random = new SecureRandom();
    static final PhoneAuthProvider instance = new PhoneAuthProvider();

    public static PhoneAuthProvider getInstance() {
        return instance;
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        verifyPhoneNumber(phoneNumber, timeout, unit, activity, callbacks, null);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks, ForceResendingToken token) {
        // Timeout, activity and resend token are ignored, and neither onVerificationCompleted nor
        // onVerificationFailed is ever called, though Firebase calls them on instant verification
        // or a rejected number.
        final String verificationId = UUID.randomUUID().toString();
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        sentCodes.put(verificationId, code);
        Log.i("SMS", "To " + phoneNumber + ": " + code + " is your verification code");
        final ForceResendingToken resendToken = new ForceResendingToken();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callbacks.onCodeSent(verificationId, resendToken);
            }
        });
    }

    /** Throws IllegalArgumentException when the verification id or the code is null or empty. */
    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        if (verificationId == null || verificationId.isEmpty() || code == null || code.isEmpty()) {
            throw new IllegalArgumentException("A verification id and a code are needed");
        }
        return new PhoneAuthCredential(verificationId, code);
    }

    /** Whether code is the one sent for verificationId. */
    static boolean isSentCode(String verificationId, String code) {
        String sent = sentCodes.get(verificationId);
        return sent != null && sent.equals(code);
    }

    /** Handed out with each code and back on a resend; every send goes out here, so it carries nothing. */
    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }
}
