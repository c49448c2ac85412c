/*
 * Runs the sign-up screen. The form is checked locally in a fixed order. On success, the sponsor
 * ID is posted to the server, phone verification starts for the picked country's full number, and
 * a code dialog collects the SMS code. Sign-in is then handed to RegisterVerifyListener. Either
 * the register button or the interstitialAd listener's a() callback starts that chain through
 * checkSponsor. The progressDialog and dialog fields are shared state read by the later steps, and
 * captchaCode is fixed for the life of one onCreate.
 */
package com.nornelin.realking.activity;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import a.b.k.v;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.util.Builders;
import app.verification.RegisterVerifyListener;
import b.a.b.Request;
import b.a.b.RequestQueue;
import b.a.b.Response;
import b.a.b.RetryPolicy;
import b.a.b.VolleyError;
import b.a.b.w.StringRequest;
import b.e.b.a.a.h;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.hbb20.CountryCodePicker;
import com.nornelin.realking.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class RegisterActivity extends AppCompatActivity {

    public EditText nameInput, phoneInput, sponsorIdInput, nidInput, passwordInput, emailInput, confirmPasswordInput, captchaInput;
    public TextView captchaText, resendView, termsView;
    public Button registerButton;
    public ImageView passwordToggle, confirmPasswordToggle;
    /**
     * Click counters for the two eye icons; starting at 1 makes the first click odd, which reveals
     * the text.
     */
    public int passwordVisibilityClicks = 1, confirmVisibilityClicks = 1;
    /**
     * Default only; overwritten from the checked radio button's label on each register click.
     */
    public String gender = "Male";
    public RadioGroup genderGroup;
    public CheckBox termsCheckBox;
    public CountryCodePicker countryPicker;
    /**
     * countryName stays empty until the picker yields a country, and an empty value stops
     * registration at the country check; captchaCode is the string the user must type back
     * exactly.
     */
    public String verificationId = "", countryName = "", captchaCode = "";
    /**
     * Shared by every step: shown with one title before checkSponsor and with another before
     * sign-in, and dismissed on the failure paths here and when a code is sent.
     */
    public ProgressDialog progressDialog;
    public FirebaseAuth auth;
    public SharedPreferences prefs;
    /**
     * Holds the most recent code dialog; the resend and verify listeners read this field when
     * clicked, so they close whichever dialog was created last.
     */
    public AlertDialog dialog;
    public AdView adView;
    /**
     * Loaded in onCreate; the register button branches on interstitialAd.a() before starting
     * registration itself.
     */
    public h interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));

        interstitialAd = new h(this);
        interstitialAd.a("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        interstitialAd.a_5.a(Builders.newAdRequest().a);
        // a() repeats the register button's non-ad steps (title, show, checkSponsor) and then
        // repeats the load call from above; besides the button, it is the only caller of
        // checkSponsor.
        interstitialAd.a(new AdListener() {
            @Override
            public void a() {
                progressDialog.setTitle("Registering user");
                progressDialog.show();
                checkSponsor();

                interstitialAd.a_5.a(Builders.newAdRequest().a);
            }

            // The remaining overrides are empty, so those callbacks leave the form and dialogs
            // untouched.
            @Override
            public void a(int errorCode) {}

            @Override
            public void c() {}

            @Override
            public void d() {}

            @Override
            public void e() {}

            @Override
            public void l() {}
        });

        nameInput = (EditText) findViewById(R.id.name);
        phoneInput = (EditText) findViewById(R.id.phone);
        sponsorIdInput = (EditText) findViewById(R.id.sponsor_id);
        nidInput = (EditText) findViewById(R.id.nid);
        registerButton = (Button) findViewById(R.id.register);
        passwordInput = (EditText) findViewById(R.id.password);
        emailInput = (EditText) findViewById(R.id.email);
        confirmPasswordInput = (EditText) findViewById(R.id.confirm_password);
        passwordToggle = (ImageView) findViewById(R.id.show_password);
        confirmPasswordToggle = (ImageView) findViewById(R.id.confirm_show_password);
        genderGroup = (RadioGroup) findViewById(R.id.genderRB);
        captchaText = (TextView) findViewById(R.id.captcha);
        captchaInput = (EditText) findViewById(R.id.enter);
        termsView = (TextView) findViewById(R.id.terms);
        termsCheckBox = (CheckBox) findViewById(R.id.check);
        countryPicker = (CountryCodePicker) findViewById(R.id.ccp);
        // Auto-detection is turned on before countryName is read, and registering the phone field
        // lets getFullNumberWithPlus combine the typed number with the chosen country code.
        countryPicker.setAutoDetectedCountry(true);
        countryName = countryPicker.getSelectedCountryName();
        countryPicker.registerCarrierNumberEditText(phoneInput);
        progressDialog = new ProgressDialog(this);
        auth = FirebaseAuth.getInstance();
        // Same preference file name that SplashActivity reads userID from; nothing in this class
        // reads or writes it.
        prefs = this.getSharedPreferences("com.example.app", MODE_PRIVATE);

        // six random lowercase letters shown as captcha
        Random random = new Random();
        char[] captchaChars = new char[6];

        for (int i = 0; i < captchaChars.length; i++) {
            // nextInt(26) gives 0 to 25, and adding 97 shifts that onto the character codes 'a' to
            // 'z', so 0 becomes 'a' and 25 becomes 'z'.
            captchaChars[i] = (char) (random.nextInt(26) + 97);
        }

        captchaCode = new String(captchaChars);
        // The register check compares against captchaCode exactly, so typing "ABCDEF" for "abcdef"
        // fails; a new code appears only when onCreate runs again.
        captchaText.setText(captchaCode);

        termsView.setPaintFlags(termsView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        termsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity.this, TermsActivity.class);
                // The "from" extra set to "register" is what makes TermsActivity's back action
                // return to this screen rather than HomeActivity.
                intent.putExtra("from", "register");
                startActivity(intent);
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("number_full", countryPicker.getFullNumberWithPlus());

                // Reads the label of whichever radio button is checked at click time into gender.
                RadioButton rb = (RadioButton) findViewById(genderGroup.getCheckedRadioButtonId());
                gender = rb.getText().toString();

                // Checks run top to bottom and only the first failing one shows its toast, so an
                // empty name plus a wrong captcha shows only the name message; all must pass
                // before any network call.
                if (Builders.textEquals(nameInput, "")) {
                    Toast.makeText(RegisterActivity.this, "Please enter your name",
                            Toast.LENGTH_SHORT).show();
                } else if (Builders.textEquals(phoneInput, "")) {
                    Toast.makeText(RegisterActivity.this, "Please enter your phone number",
                            Toast.LENGTH_SHORT).show();
                } else if (Builders.textEquals(sponsorIdInput, "")) {
                    Toast.makeText(RegisterActivity.this, "Please enter your sponsor ID",
                            Toast.LENGTH_SHORT).show();
                } else if (Builders.textEquals(nidInput, "")) {
                    Toast.makeText(RegisterActivity.this, "Please enter your NID",
                            Toast.LENGTH_SHORT).show();
                } else if (Builders.textEquals(passwordInput, "")) {
                    Toast.makeText(RegisterActivity.this, "Please enter your password",
                            Toast.LENGTH_SHORT).show();
                } else if (Builders.textEquals(emailInput, "")) {
                    Toast.makeText(RegisterActivity.this, "Please enter your email",
                            Toast.LENGTH_SHORT).show();
                } else if (Builders.textEquals(confirmPasswordInput, "")) {
                    Toast.makeText(RegisterActivity.this, "Please enter confirm your password",
                            Toast.LENGTH_SHORT).show();
                } else if (!passwordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
                    Toast.makeText(RegisterActivity.this, "Password didn't match. Please recheck your password.",
                            Toast.LENGTH_SHORT).show();
                } else if (countryName.equals("")) {
                    Toast.makeText(RegisterActivity.this, "Please select your country",
                            Toast.LENGTH_SHORT).show();
                } else if (!captchaCode.equals(captchaInput.getText().toString())) {
                    Toast.makeText(RegisterActivity.this, "Please enter captcha correctly",
                            Toast.LENGTH_SHORT).show();
                } else if (!termsCheckBox.isChecked()) {
                    Toast.makeText(RegisterActivity.this, "Please agree to the terms and conditions",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // When interstitialAd.a() is true, the button only calls a_5.c() and does not
                    // start registration itself; the else branch shows the progress dialog and
                    // calls checkSponsor directly.
                    if (interstitialAd.a()) {
                        interstitialAd.a_5.c();
                    } else {
                        progressDialog.setTitle("Registering user");
                        progressDialog.show();
                        checkSponsor();
                    }
                }
            }
        });

        passwordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter's parity picks the state: odd clicks switch to plain text with the
                // off icon, and even clicks restore the password variation, so clicks 1, 2, 3 give
                // shown, hidden, shown.
                if (passwordVisibilityClicks % 2 == 1) {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
                    passwordToggle.setImageResource(R.drawable.ic_visibility_off);
                } else if (passwordVisibilityClicks % 2 == 0) {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordToggle.setImageResource(R.drawable.ic_visibility);
                }

                // Incremented after the branch, so the next click takes the other branch.
                passwordVisibilityClicks++;
            }
        });

        confirmPasswordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same parity scheme as the password toggle but with its own counter, so the two
                // fields switch independently.
                if (confirmVisibilityClicks % 2 == 1) {
                    confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT);
                    confirmPasswordToggle.setImageResource(R.drawable.ic_visibility_off);
                } else if (confirmVisibilityClicks % 2 == 0) {
                    confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    confirmPasswordToggle.setImageResource(R.drawable.ic_visibility);
                }

                confirmVisibilityClicks++;
            }
        });

        countryPicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                // Keeps countryName in step with the picker so the country check sees the latest
                // choice.
                countryName = countryPicker.getSelectedCountryName();
            }
        });

        adView = (AdView) findViewById(R.id.adView);
        // The banner loads independently of registration; every override in its listener is empty.
        adView.a(Builders.newAdRequest());
        adView.setAdListener(new AdListener() {
            @Override
            public void a() {}

            @Override
            public void a(int errorCode) {}

            @Override
            public void c() {}

            @Override
            public void d() {}

            @Override
            public void e() {}

            @Override
            public void l() {}
        });
    }

    /**
     * Posts the sponsor ID and starts phone verification only when the body is exactly "exists".
     * Any other body, or a network failure, dismisses the progress dialog with a message.
     */
    public void checkSponsor() {
        // Volley POST whose two listeners either move on to phone verification or dismiss the
        // progress dialog the caller showed.
        Request request = new StringRequest(Request.Method.POST, "https://api.example/service/check_sponsor.php",
                new Response.Listener<String>() {
                    @Override
                    public void a(String response) {
                        Log.d("sponsor_response", response);

                        // The comparison is exact: a body of "exists\n" or "Exists" counts as not
                        // found and shows the sponsor message.
                        if (response.equals("exists")) {
                            startPhoneVerification();
                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(RegisterActivity.this, "Sponsor ID does not exist. Please enter a valid sponsor ID.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void a(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(RegisterActivity.this, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> d() {
                Map<String, String> map = new HashMap<>();
                map.put("id", sponsorIdInput.getText().toString());

                return map;
            }
        };

        RequestQueue requestQueue = v.b(this);
        // Timeout hooks returning 50000 (ms, by Volley's convention) for both values; the retry
        // hook gives up at once.
        request.m = new RetryPolicy() {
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
        // Queued only after the retry policy is assigned, so the request runs with those values.
        requestQueue.a(request);
    }

    /**
     * Builds a code-entry dialog for one verification attempt; verificationId here is the
     * parameter from onCodeSent, which shadows the empty field of the same name.
     */
    public void showVerificationDialog(String verificationId, String phone, PhoneAuthProvider.ForceResendingToken token) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.verification_code_dialog, null);
        EditText codeInput = (EditText) view.findViewById(R.id.code);
        Button verifyButton = (Button) view.findViewById(R.id.verify);
        resendView = (TextView) view.findViewById(R.id.resend);

        resendView.setPaintFlags(resendView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Resend closes this dialog and restarts verification for the same number with the token
        // from the last onCodeSent; the next onCodeSent then opens a fresh dialog.
        resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                sendVerificationCode(phone, token);
            }
        });

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the empty check, so an empty entry leaves no code
                // dialog open after the toast.
                dialog.dismiss();

                progressDialog.setTitle("Verifying code...");
                progressDialog.show();
                if (codeInput.getText().toString().isEmpty()) {
                    progressDialog.dismiss();
                    Toast.makeText(RegisterActivity.this, "Wrong verification ocde. Please try again.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Pairs the verificationId parameter with the typed code; a non-empty but wrong
                // code is left to Firebase sign-in and RegisterVerifyListener.
                PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, codeInput.getText().toString());
                signInWithCredential(RegisterActivity.this, credential);
            }
        });

        builder.setView(view);
        // Not cancelable: back or an outside tap does not close it, so only the resend or verify
        // buttons dismiss it.
        builder.setCancelable(false);
        // Assigned before show, so the dialog field already points at this instance when either
        // button is pressed.
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Resends with the earlier token to the same full number as the first send.
     */
    public void sendVerificationCode(String phone, PhoneAuthProvider.ForceResendingToken token) {
        // 60-second timeout with this activity as the callback host; the trailing token asks
        // Firebase to send a new SMS for the earlier session.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phone, 60L, TimeUnit.SECONDS, this,
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                        Log.d("dahook", "verified");

                        signInWithCredential(RegisterActivity.this, credential);
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                        Log.w("dahook", "onVerificationFailed", e);

                        // every failure type is handled alike below
                        if (e instanceof FirebaseAuthInvalidCredentialsException) {
                        } else if (e instanceof FirebaseTooManyRequestsException) {
                        }

                        progressDialog.dismiss();

                        // Show a message and update the UI
                        Toast.makeText(RegisterActivity.this, "Sorry verification failed. Please try again.",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                        // The toast names the number as typed in phoneInput, without the country
                        // code, while the resend target stays the full number in phone.
                        progressDialog.dismiss();
                        Toast.makeText(RegisterActivity.this, Builders.newStringBuilder("Verification code sent to ")
                                .append(phoneInput.getText().toString()).toString(), Toast.LENGTH_SHORT).show();
                        showVerificationDialog(s, phone, forceResendingToken);
                    }
                }, token);
    }

    /**
     * First send: same callbacks as sendVerificationCode, but with no resend token, using the
     * picker's full number.
     */
    public void startPhoneVerification() {
        PhoneAuthProvider.getInstance().verifyPhoneNumber(countryPicker.getFullNumberWithPlus(), 60L, TimeUnit.SECONDS, this,
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                        Log.d("dahook", "verified");

                        signInWithCredential(RegisterActivity.this, credential);
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                        Log.w("dahook", "onVerificationFailed", e);

                        // every failure type is handled alike below
                        if (e instanceof FirebaseAuthInvalidCredentialsException) {
                        } else if (e instanceof FirebaseTooManyRequestsException) {
                        }

                        // Ends the progress dialog shown before checkSponsor; nothing is disabled,
                        // so the user can press register again.
                        progressDialog.dismiss();

                        // Show a message and update the UI
                        Toast.makeText(RegisterActivity.this, "Sorry verification failed. Please try again.",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                        progressDialog.dismiss();
                        Toast.makeText(RegisterActivity.this, Builders.newStringBuilder("Verification code sent to ").append(phoneInput.getText().toString()).toString(), Toast.LENGTH_SHORT).show();
                        // The full number is passed on, so a resend goes to the same number.
                        showVerificationDialog(s, countryPicker.getFullNumberWithPlus(), forceResendingToken);
                    }
                });
    }

    /**
     * Auto-verification and the typed code both funnel here; the activity-scoped
     * addOnCompleteListener ties the RegisterVerifyListener callback to this activity's lifecycle,
     * and what follows sign-in is decided there.
     */
    public static void signInWithCredential(RegisterActivity activity, PhoneAuthCredential credential) {
        activity.auth.signInWithCredential(credential).addOnCompleteListener(activity, new RegisterVerifyListener(activity));
    }
}
