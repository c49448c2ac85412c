package com.nornelin.realking.activity;

import a.b.k.k;
import a.b.k.l;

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

import androidx.appcompat.app.AlertController;

import app.util.StringDecoder;
import app.verification.ForgotPasswordVerifyListener;

import b.a.b.n;
import b.a.b.o;
import b.a.b.p;
import b.a.b.r;
import b.a.b.w.i;
import b.e.b.a.a.d_2;
import b.e.c.e_2;
import b.e.c.k.u;
import b.e.c.k.v;

import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.nornelin.realking.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForgetPasswordActivity extends l {

    public EditText emailInput;
    public Button recoverButton;

    public AdView adView;

    public ProgressDialog progressDialog;
    public FirebaseAuth auth;

    public String userNumber = "";
    public String userId = "";
    public TextView resendView;
    public k verificationDialog;

    public void showVerificationDialog(String verificationId, final String phone, final v.a_2 forceResendingToken) {
        k.a_2 builder = new k.a_2(this);
        View dialogView = getLayoutInflater().inflate(R.layout.verification_code_dialog, null);
        final EditText codeInput = (EditText) dialogView.findViewById(R.id.code);
        Button verifyButton = (Button) dialogView.findViewById(R.id.verify);
        resendView = (TextView) dialogView.findViewById(R.id.resend);

        resendView.setPaintFlags(resendView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestVerificationCode(phone, forceResendingToken);
            }
        });

        final String id = verificationId;

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verificationDialog.dismiss();
                progressDialog.setTitle("Verifying code...");
                progressDialog.show();
                u credential = v.a(id, codeInput.getText().toString());
                auth.a(credential)
                        .a(ForgetPasswordActivity.this, new ForgotPasswordVerifyListener(ForgetPasswordActivity.this));
            }
        });

        // attach the custom view to the dialog parameters
        AlertController.b_2 params = builder.a_5;
        params.z = dialogView;
        params.y = 0;
        params.E = false;
        verificationDialog = builder.a();
        verificationDialog.show();
    }

    public void recoverPassword() {
        n stringRequest = new i(1, "http://backend.example/service/recover_password.php",
                new p.b_2() {
                    @Override
                    public void a(Object result) {
                        String response = (String) result;
                        Log.d("profile_data", response);
                        progressDialog.dismiss();
                        try {
                            JSONArray array = new JSONArray(response);
                            if (array.length() == 0) {
                                Toast.makeText(ForgetPasswordActivity.this, "No account is associated with this email.", Toast.LENGTH_SHORT).show();
                            } else {
                                JSONObject object = array.getJSONObject(0);
                                userId = object.getString("user_id");
                                userNumber = object.getString("user_number");

                                verifyPhone(object.getString("user_number"));
                            }
                        } catch (Exception e) {

                        }
                    }
                },
                new p.a_2() {
                    @Override
                    public void a(b.a.b.u error) {

                    }
                }) {
            @Override
            public Map<String, String> d() {
                Map<String, String> data = new HashMap<>();

                data.put("email", emailInput.getText().toString());

                return data;
            }
        };

        o queue = a.b.k.v.b(this);
        stringRequest.m = new r() {
            @Override
            public int a() {
                return 50000;
            }

            @Override
            public int b() {
                return 50000;
            }

            @Override
            public void a(b.a.b.u volleyError) {

            }
        };

        queue.a(stringRequest);
    }

    public void verifyPhone(String phone) {
        final String actualPhone = phone;

        v.a().a(phone, 60L, TimeUnit.SECONDS, this, new v.b_2() {
            @Override
            public void a(u credential) {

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
            public void a(e_2 e) {
                Log.w("dahook", "onVerificationFailed", e);

                // failure types are not told apart; every failure gets the same message
                if (e instanceof b.e.c.k.i) {
                } else if (e instanceof b.e.c.i) {
                }
                progressDialog.dismiss();
                Toast.makeText(ForgetPasswordActivity.this, "Sorry verification failed. Please try again.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void a(String id, v.a_2 token) {
                progressDialog.dismiss();
                Toast.makeText(ForgetPasswordActivity.this, StringDecoder.a("Verification code sent to ").append(actualPhone).toString(), Toast.LENGTH_SHORT).show();
                showVerificationDialog(id, actualPhone, token);
            }
        });
    }

    public void requestVerificationCode(String phone, v.a_2 token) {
        final String actualPhone = phone;
        String phoneNumber = StringDecoder.a("+88", phone);
        v.a().a(phoneNumber, 60L, TimeUnit.SECONDS, this, new v.b_2() {
            @Override
            public void a(u credential) {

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
            public void a(e_2 e) {
                Log.w("dahook", "onVerificationFailed", e);

                // failure types are not told apart; every failure gets the same message
                if (e instanceof b.e.c.k.i) {
                } else if (e instanceof b.e.c.i) {
                }
                progressDialog.dismiss();
                Toast.makeText(ForgetPasswordActivity.this, "Sorry verification failed. Please try again.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void a(String id, v.a_2 forceResendingToken) {
                progressDialog.dismiss();
                Toast.makeText(ForgetPasswordActivity.this, StringDecoder.a("Verification code sent to ").append(actualPhone).toString(), Toast.LENGTH_SHORT).show();
                showVerificationDialog(id, actualPhone, forceResendingToken);
            }
        }, token);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(a.h.e.a_2.a(getApplicationContext(), R.color.colorPrimaryDark));

        emailInput = (EditText) findViewById(R.id.email);
        recoverButton = (Button) findViewById(R.id.recover);
        progressDialog = new ProgressDialog(this);
        auth = FirebaseAuth.getInstance();

        recoverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringDecoder.a(emailInput, "")) {
                    Toast.makeText(ForgetPasswordActivity.this, "Please enter your email", Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog.show();
                    recoverPassword();
                }
            }
        });

        adView = (AdView) findViewById(R.id.adView);
        d_2 request = StringDecoder.a();
        adView.a(request);
        adView.setAdListener(new b.e.b.a.a.b_2() {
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
