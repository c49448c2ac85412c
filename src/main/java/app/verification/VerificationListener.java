/*
 * Completes registration after a successful Firebase sign-in on the verification screen. It posts
 * the user's stored details to insert_user.php with Volley and handles the plain-text reply the
 * same way RegisterVerifyListener does: "exists" means a duplicate, a reply without "error" is
 * saved as userID and opens HomeActivity, and anything else is a failure. Unlike that listener,
 * the values come from fields already held by VerificationActivity rather than from input views,
 * and no date or country is sent. The progress dialog is closed before the request rather than
 * when the reply arrives.
 */
package app.verification;

import a.b.k.v;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import b.a.b.Request;
import b.a.b.RequestQueue;
import b.a.b.Response;
import b.a.b.RetryPolicy;
import b.a.b.VolleyError;
import b.a.b.w.StringRequest;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;

import com.nornelin.realking.activity.HomeActivity;
import com.nornelin.realking.activity.VerificationActivity;

import java.util.HashMap;
import java.util.Map;

public class VerificationListener implements OnCompleteListener<AuthResult> {
    public final VerificationActivity activity;


    public VerificationListener(VerificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<AuthResult> task) {
        if (task.isSuccessful()) {
            // Any exception from dismissing the dialog is ignored, so the request below is still
            // sent.
            try {
                activity.progressDialog.dismiss();
            } catch (Exception e) {
            }
            Request stringRequest = new StringRequest(Request.Method.POST, "https://api.example/app/insert_user.php",
                    new Response.Listener<String>() {
                        @Override
                        public void a(String response) {
                            Log.d("volley_response", response);
                            // "exists" must match the whole body exactly, while "error" anywhere
                            // in the body counts as failure. An empty body therefore falls into
                            // the success branch.
                            if (response.equals("exists")) {
                                Toast.makeText(activity, "This number is already registered. Please login using this number.",
                                        Toast.LENGTH_SHORT).show();
                            } else if (!response.contains("error")) {
                                // The reply body is stored as the user ID under "userID", the key
                                // SplashRedirect reads on the next launch.
                                activity.prefs.edit().putString("userID", response).apply();
                                Toast.makeText(activity, "Verification successful", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(activity, HomeActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent);
                                activity.finish();
                            } else {
                                Toast.makeText(activity, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void a(VolleyError error) {
                            // The dialog was already dismissed before the request, so this only
                            // shows a toast.
                            Toast.makeText(activity, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                        }
                    }) {
                @Override
                public Map<String, String> d() {
                    // Every value is a field already set on VerificationActivity, so they must be
                    // filled before sign-in completes.
                    Map<String, String> params = new HashMap<>();
                    params.put("number", activity.phoneNumber);
                    params.put("nid", activity.nid);
                    params.put("gender", activity.gender);
                    params.put("sponsorID", activity.sponsorId);
                    params.put("name", activity.userName);
                    params.put("password", activity.password);
                    params.put("email", activity.email);
                    return params;
                }
            };

            RequestQueue requestQueue = v.b(activity);
            // Same policy as in RegisterVerifyListener: both int methods return 50000, and the
            // error passed in is rethrown.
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
            requestQueue.a(stringRequest);
        } else {
            // On sign-in failure no request is sent. The dialog is closed and the user is asked to
            // re-enter the code.
            Log.w("mibview_test", "signInWithCredential:failure", task.getException());
            activity.progressDialog.dismiss();
            Toast.makeText(activity, "Wrong verification ocde. Please try again.", Toast.LENGTH_SHORT).show();
            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
            }
        }
    }
}
