/*
 * Recovers a forgotten password in stages. The typed email is POSTed to a recovery endpoint, and
 * the phone number returned for that account is checked with Firebase phone authentication. If
 * Firebase completes verification by itself, NewPasswordActivity opens with the email, number and
 * user id. Otherwise a dialog asks for the code sent by SMS, which is handed to a Firebase sign-in
 * whose result ForgotPasswordVerifyListener receives. The recover button starts recoverPassword,
 * whose success handler calls verifyPhone; its onCodeSent opens showVerificationDialog, and that
 * dialog's resend link loops back through requestVerificationCode. The progress dialog, the
 * current verification dialog and userId are fields shared by these callbacks, so each stage
 * relies on the earlier one having set them.
 */
package com.nornelin.realking.activity;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.util.Builders;
import app.verification.ForgotPasswordVerifyListener;

import b.a.b.Request;
import b.a.b.RequestQueue;
import b.a.b.Response;
import b.a.b.RetryPolicy;
import b.a.b.VolleyError;
import b.a.b.w.StringRequest;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.nornelin.realking.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForgetPasswordActivity extends AppCompatActivity {

    public EditText emailInput;
    public Button recoverButton;

    public AdView adView;

    public ProgressDialog progressDialog;
    public FirebaseAuth auth;

    public String userNumber = "";
    /**
     * Filled from the first record of the recovery response before verifyPhone runs, so it is
     * already set when an auto-completed verification copies it into the "userID" extra.
     */
    public String userId = "";
    /**
     * Replaced by the view of each new verification dialog, so it only ever refers to the latest
     * one.
     */
    public TextView resendView;
    /**
     * Holds the most recently created verification dialog; both button handlers dismiss through
     * this field, which by then points at the dialog they belong to because a new one is only
     * built after the old one is dismissed.
     */
    public AlertDialog verificationDialog;

    /**
     * Builds and shows a non-cancelable dialog for one verification attempt. The id and resend
     * token from Firebase's onCodeSent are kept in the click handlers, so a typed code is always
     * checked against the id of the dialog it was entered in. Each resend produces a new call to
     * this method with a fresh id and token.
     */
    public void showVerificationDialog(String verificationId, final String phone, final PhoneAuthProvider.ForceResendingToken forceResendingToken) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.verification_code_dialog, null);
        final EditText codeInput = (EditText) dialogView.findViewById(R.id.code);
        Button verifyButton = (Button) dialogView.findViewById(R.id.verify);
        resendView = (TextView) dialogView.findViewById(R.id.resend);

        resendView.setPaintFlags(resendView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The old dialog must close before resending, because the resend's onCodeSent
                // builds a new one and a non-cancelable dialog left behind could not be closed by
                // the user.
                verificationDialog.dismiss();
                requestVerificationCode(phone, forceResendingToken);
            }
        });

        // Copied to a final local so the anonymous click handler below can capture it.
        final String id = verificationId;

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is closed and progress is shown before the empty check. An empty code
                // therefore closes both again, leaving only the toast and no dialog to retype
                // into; the user has to start again from the recover button.
                verificationDialog.dismiss();
                // The title stays on the shared progress dialog, so later shows from the recover
                // button also carry it.
                progressDialog.setTitle("Verifying code...");
                progressDialog.show();
                if (codeInput.getText().toString().isEmpty()) {
                    progressDialog.dismiss();
                    Toast.makeText(ForgetPasswordActivity.this, "Wrong verification ocde. Please try again.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Pairs the verification id from onCodeSent with the typed code. The listener is
                // registered with this activity, so Firebase's Tasks API drops it if the activity
                // stops before sign-in finishes.
                PhoneAuthCredential credential = PhoneAuthProvider.getCredential(id, codeInput.getText().toString());
                auth.signInWithCredential(credential)
                        .addOnCompleteListener(ForgetPasswordActivity.this, new ForgotPasswordVerifyListener(ForgetPasswordActivity.this));
            }
        });

        // attach the custom view to the dialog parameters
        builder.setView(dialogView);
        // Back presses and outside taps do not close it; only the verify button or the resend link
        // do.
        builder.setCancelable(false);
        verificationDialog = builder.create();
        verificationDialog.show();
    }

    /**
     * POSTs the entered email. A JSON array with at least one record starts phone verification for
     * that account's number. An empty array, unparseable text, a missing key or a network error
     * each ends with the progress dialog closed and a toast.
     */
    public void recoverPassword() {
        Request stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/service/recover_password.php",
                new Response.Listener<String>() {
                    @Override
                    public void a(String response) {
                        Log.d("profile_data", response);
                        // Dismissed first so every branch below, including exceptions, leaves no
                        // spinner; verification then runs with only Firebase's own callbacks
                        // driving the UI.
                        progressDialog.dismiss();
                        try {
                            JSONArray array = new JSONArray(response);
                            // An empty array is how the endpoint says no account matches the
                            // email.
                            if (array.length() == 0) {
                                Toast.makeText(ForgetPasswordActivity.this, "No account is associated with this email.", Toast.LENGTH_SHORT).show();
                            } else {
                                // Only the first record is used. getString throws JSONException if
                                // "user_id" or "user_number" is absent, which lands in the catch
                                // below.
                                JSONObject object = array.getJSONObject(0);
                                userId = object.getString("user_id");
                                userNumber = object.getString("user_number");

                                verifyPhone(object.getString("user_number"));
                            }
                        } catch (Exception e) {
                            progressDialog.dismiss();
                            Toast.makeText(ForgetPasswordActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void a(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(ForgetPasswordActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public Map<String, String> d() {
                Map<String, String> data = new HashMap<>();

                data.put("email", emailInput.getText().toString());

                return data;
            }
        };

        RequestQueue queue = a.b.k.v.b(this);
        // Replaces the request's retry object with one whose a() and b() both return 50000 and
        // whose a(VolleyError) rethrows every error it is given.
        stringRequest.m = new RetryPolicy() {
            @Override
            public int a() {
                return 50000;
            }

            @Override
            public int b() {
                return 50000;
            }

            @Override
            public void a(VolleyError volleyError) throws VolleyError {
                throw volleyError;
            }
        };

        queue.a(stringRequest);
    }

    /**
     * Starts Firebase phone verification for the number with a 60-second timeout, bound to this
     * activity. The result reaches one of three callbacks: automatic completion moves on to
     * NewPasswordActivity, failure shows a toast, and a sent code opens the code dialog.
     */
    public void verifyPhone(String phone) {
        final String actualPhone = phone;

        PhoneAuthProvider.getInstance().verifyPhoneNumber(phone, 60L, TimeUnit.SECONDS, this, new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {

                Log.d("dahook", "verified");
                // The credential passed in is not used; reaching this callback is taken as proof
                // of the number, and the email, number and user id are forwarded as extras.
                Intent intent = new Intent(ForgetPasswordActivity.this, NewPasswordActivity.class);
                // CLEAR_TOP removes any activities above an existing NewPasswordActivity in the
                // task instead of stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("email", emailInput.getText().toString());
                intent.putExtra("number", actualPhone);
                intent.putExtra("userID", userId);
                startActivity(intent);
                // Finishing keeps the back button from returning to the recovery screen after
                // verification.
                finish();
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                Log.w("dahook", "onVerificationFailed", e);

                // failure types are not told apart; every failure gets the same message
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                } else if (e instanceof FirebaseTooManyRequestsException) {
                }
                // Dismissed here as well because this path can run while the progress dialog from
                // the verify button is showing.
                progressDialog.dismiss();
                Toast.makeText(ForgetPasswordActivity.this, "Sorry verification failed. Please try again.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCodeSent(String id, PhoneAuthProvider.ForceResendingToken token) {
                // The id and token go to the dialog; the token is kept there so the resend link
                // can ask Firebase for another code to the same number.
                progressDialog.dismiss();
                Toast.makeText(ForgetPasswordActivity.this, Builders.newStringBuilder("Verification code sent to ").append(actualPhone).toString(), Toast.LENGTH_SHORT).show();
                showVerificationDialog(id, actualPhone, token);
            }
        });
    }

    /**
     * Same three callbacks as verifyPhone, but the token from the previous onCodeSent is passed as
     * the last argument, so Firebase treats this as a resend to the same number. Each successful
     * resend supplies a new id and token to a new dialog.
     */
    public void requestVerificationCode(String phone, PhoneAuthProvider.ForceResendingToken token) {
        final String actualPhone = phone;
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phone, 60L, TimeUnit.SECONDS, this, new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {

                Log.d("dahook", "verified");
                Intent intent = new Intent(ForgetPasswordActivity.this, NewPasswordActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("email", emailInput.getText().toString());
                intent.putExtra("number", actualPhone);
                intent.putExtra("userID", userId);
                startActivity(intent);
                finish();
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                Log.w("dahook", "onVerificationFailed", e);

                // failure types are not told apart; every failure gets the same message
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                } else if (e instanceof FirebaseTooManyRequestsException) {
                }
                progressDialog.dismiss();
                Toast.makeText(ForgetPasswordActivity.this, "Sorry verification failed. Please try again.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCodeSent(String id, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                progressDialog.dismiss();
                Toast.makeText(ForgetPasswordActivity.this, Builders.newStringBuilder("Verification code sent to ").append(actualPhone).toString(), Toast.LENGTH_SHORT).show();
                // The dialog receives the newly issued token, so a second resend builds on this
                // one rather than the first.
                showVerificationDialog(id, actualPhone, forceResendingToken);
            }
        }, token);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        Window window = getWindow();
        // Clearing the translucent flag and enabling system-bar backgrounds is what lets
        // setStatusBarColor take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));

        emailInput = (EditText) findViewById(R.id.email);
        recoverButton = (Button) findViewById(R.id.recover);
        // Created without a title; it gains "Verifying code..." only after the verify button is
        // first pressed.
        progressDialog = new ProgressDialog(this);
        auth = FirebaseAuth.getInstance();

        recoverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Builders.textEquals check against "" decides whether the user is prompted
                // for an email or the request is sent.
                if (Builders.textEquals(emailInput, "")) {
                    Toast.makeText(ForgetPasswordActivity.this, "Please enter your email", Toast.LENGTH_SHORT).show();
                } else {
                    // Shown here and dismissed by recoverPassword's response or error handler.
                    progressDialog.show();
                    recoverPassword();
                }
            }
        });

        adView = (AdView) findViewById(R.id.adView);
        // The ad view is loaded with a request from Builders; every listener override below is
        // empty.
        AdRequest request = Builders.newAdRequest();
        adView.a(request);
        adView.setAdListener(new AdListener() {
            @Override
            public void a() {
            }

            @Override
            public void a(int i) {
            }

            @Override
            public void c() {
            }

            @Override
            public void d() {
            }

            @Override
            public void e() {
            }

            @Override
            public void l() {
            }
        });
    }
}
