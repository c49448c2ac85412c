/*
 * Runs phone-number verification for a sign-up whose details arrive as intent extras, then signs
 * in to FirebaseAuth with the resulting credential. onCreate sends the first code through
 * resendVerificationCode, and its onCodeSent stores verificationId and the resend token. The
 * resend button later passes that token to sendVerificationCode. A credential reaches
 * signInWithCredential either automatically through onVerificationCompleted or from the verify
 * button, which pairs verificationId with the typed code. The sign-in result goes to a
 * VerificationListener built with this activity.
 */
package com.nornelin.realking.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.util.Builders;
import app.verification.VerificationListener;

import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.nornelin.realking.R;

import java.util.concurrent.TimeUnit;

public class VerificationActivity extends AppCompatActivity {
    /**
     * Set by onCodeSent. It stays null until a code has been sent, and the verify button checks
     * for that.
     */
    public String verificationId;
    /**
     * These details are copied from the launching intent's extras and stay null when the intent
     * has none.
     */
    public String userName;
    public String phoneNumber;
    public String sponsorId;
    public String password;
    public String gender;
    public String nid;
    public String email;
    public ProgressDialog progressDialog;
    /**
     * Saved from onCodeSent so a resend can refer back to the earlier request.
     */
    public PhoneAuthProvider.ForceResendingToken resendToken;
    public FirebaseAuth auth;
    public SharedPreferences prefs;
    public TextView resendButton;
    public Button verifyButton;

    /**
     * Uses the same callbacks as resendVerificationCode but also passes the resend token. The
     * 60-second value is how long the provider waits to read the code automatically.
     */
    public void sendVerificationCode(String phoneNumber, PhoneAuthProvider.ForceResendingToken token){
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumber, 60, TimeUnit.SECONDS,
                this,
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                        // Reached on instant or automatic verification, which signs in without the
                        // user typing the code.
                        signInWithCredential(VerificationActivity.this,credential);
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                        // Every failure type ends in the same message.
                        if (e instanceof FirebaseAuthInvalidCredentialsException) {
                        } else if (e instanceof FirebaseTooManyRequestsException) {
                        }
                        Toast.makeText(VerificationActivity.this,"Sorry verification failed. Please try again.",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCodeSent(String id, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                        // Each send replaces both values, so a code typed after a resend is
                        // checked against the newest id.
                        resendToken = forceResendingToken;
                        verificationId = id;
                        Toast.makeText(VerificationActivity.this,Builders.newStringBuilder("Verification code sent to ").append(VerificationActivity.this.phoneNumber).toString(),Toast.LENGTH_SHORT).show();
                    }
                },          // OnVerificationStateChangedCallbacks
                token); // ForceResendingToken from callbacks
    }

    /**
     * Uses activity.auth, which onCreate sets before any code is sent. Registering the listener
     * with the activity scopes it, so it is removed when that activity stops.
     */
    public static void signInWithCredential(final VerificationActivity activity, PhoneAuthCredential credential){
        activity.auth.signInWithCredential(credential).addOnCompleteListener(activity, new VerificationListener(activity));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);

        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(),R.color.colorPrimaryDark));

        Bundle extras = getIntent().getExtras();
        if(extras != null){
            userName = extras.getString("name");
            phoneNumber = extras.getString("number");
            sponsorId = extras.getString("sponsorID");
            nid = extras.getString("nid");
            gender = extras.getString("gender");
            password = extras.getString("password");
            email = extras.getString("email");
        }

        auth = FirebaseAuth.getInstance();

        prefs = getSharedPreferences("com.example.app",MODE_PRIVATE);
        progressDialog = new ProgressDialog(VerificationActivity.this);
        // This toast appears before the request is made. onCodeSent shows the same text again once
        // the code has actually been sent.
        Toast.makeText(VerificationActivity.this,Builders.newStringBuilder("Verification code sent to ").append(phoneNumber).toString(),Toast.LENGTH_SHORT).show();
        // This is the first send. Its callbacks run after onCreate returns, by the time
        // verifyButton and resendButton are bound.
        resendVerificationCode();
        verifyButton = (Button) findViewById(R.id.verify);
        final EditText verificationCodeEditText = (EditText) findViewById(R.id.code);
        resendButton = (TextView) findViewById(R.id.resend);
        // OR-ing keeps the existing paint flags and adds the underline.
        resendButton.setPaintFlags(resendButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendVerificationCode(phoneNumber,resendToken);
            }
        });

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(VerificationActivity.this,"Verifying code...",Toast.LENGTH_SHORT).show();
                progressDialog.setTitle("Verifying Code");
                progressDialog.show();
                String verificationCode = verificationCodeEditText.getText().toString();
                // An empty code just closes the dialog with no message.
                if (verificationCode.isEmpty()) {
                    progressDialog.dismiss();
                    return;
                }
                // A null id means no code has been sent yet, so the failure toast is shown instead
                // of building a credential.
                if (verificationId == null) {
                    progressDialog.dismiss();
                    Toast.makeText(VerificationActivity.this,"Sorry verification failed. Please try again.",Toast.LENGTH_SHORT).show();
                    return;
                }
                PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId,verificationCode);
                signInWithCredential(VerificationActivity.this,credential);


            }
        });
    }

    /**
     * onCreate calls this for the first send. It uses the overload without a resend token and
     * stores its results in the same fields as sendVerificationCode.
     */
    public void resendVerificationCode(){
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumber, 60, TimeUnit.SECONDS,
                this,
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                        signInWithCredential(VerificationActivity.this,credential);
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                        // Every failure type ends in the same message.
                        if (e instanceof FirebaseAuthInvalidCredentialsException) {
                        } else if (e instanceof FirebaseTooManyRequestsException) {
                        }
                        Toast.makeText(VerificationActivity.this,"Sorry verification failed. Please try again.",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCodeSent(String id, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                        resendToken = forceResendingToken;
                        verificationId = id;
                        Toast.makeText(VerificationActivity.this,Builders.newStringBuilder("Verification code sent to ").append(VerificationActivity.this.phoneNumber).toString(),Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
