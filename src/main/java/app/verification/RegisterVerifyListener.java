/*
 * After a successful Firebase sign-in during registration, posts the registration form to
 * insert_user.php with Volley and acts on the plain-text reply. The form values come from the
 * activity's input views and picker, read inside d() when that method builds the parameter map. A
 * reply of "exists" keeps the user on the screen; a reply without "error" is stored as the user ID
 * and opens HomeActivity; anything else shows a generic error. A failed sign-in skips the request
 * and only dismisses the dialog and shows a toast.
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
import com.nornelin.realking.activity.RegisterActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RegisterVerifyListener implements OnCompleteListener<AuthResult> {

    public final RegisterActivity activity;

    public RegisterVerifyListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<AuthResult> task) {
        if (task.isSuccessful()) {

            // Formats today's date as day, month and four-digit year joined by hyphens. This
            // overwrites activity.verificationId, and that string is later sent as the "date"
            // field.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            Date date = Calendar.getInstance().getTime();
            activity.verificationId = dateFormat.format(date);

            Request stringRequest = new StringRequest(Request.Method.POST, "https://api.example/app/insert_user.php",
                    new Response.Listener<String>() {
                        @Override
                        public void a(String response) {
                            // The dialog is dismissed first, so it closes whichever of the three
                            // reply branches follows.
                            activity.progressDialog.dismiss();
                            Log.d("volley_response", response);
                            // The server body is compared as plain text: exactly "exists" means a
                            // duplicate, and any body containing "error" is a failure.
                            if (response.equals("exists")) {
                                Toast.makeText(activity, "This number or email is already registered. Please login using this number.",
                                        Toast.LENGTH_SHORT).show();
                            } else if (!response.contains("error")) {
                                // The whole reply body becomes the stored user ID under the key
                                // "userID", the same key SplashRedirect checks to decide whether
                                // to fetch a profile.
                                activity.prefs.edit().putString("userID", response).apply();
                                Toast.makeText(activity, "Verification successful", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(activity, HomeActivity.class);
                                // CLEAR_TOP together with NEW_TASK and the finish() below keep the
                                // registration screen out of the back stack once HomeActivity
                                // opens.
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
                            // A transport or server error also closes the dialog, so the user can
                            // try again from the same screen.
                            activity.progressDialog.dismiss();
                            Toast.makeText(activity, "Something went wrong. Please try again.", Toast.LENGTH_SHORT).show();
                        }
                    }) {
                @Override
                public Map<String, String> d() {
                    Map<String, String> params = new HashMap<>();
                    // The number is sent in full international form with a leading plus, as built
                    // by the country picker.
                    params.put("number", activity.countryPicker.getFullNumberWithPlus());
                    params.put("nid", activity.nidInput.getText().toString());
                    params.put("gender", activity.gender);
                    params.put("sponsorID", activity.sponsorIdInput.getText().toString());
                    params.put("name", activity.nameInput.getText().toString());
                    params.put("password", activity.passwordInput.getText().toString());
                    params.put("email", activity.emailInput.getText().toString());
                    // Sends the date string set above, so that assignment must happen before the
                    // request is built.
                    params.put("date", activity.verificationId);
                    params.put("country", activity.countryName);
                    return params;
                }
            };

            RequestQueue requestQueue = v.b(activity);
            // Both int-returning methods of this custom RetryPolicy return 50000, and
            // a(VolleyError) rethrows the error it receives. The policy is attached before the
            // request is handed to the queue.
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
            // On sign-in failure no request is sent. The dialog is closed and a toast asks for the
            // code again.
            Log.w("mibview_test", "signInWithCredential:failure", task.getException());
            activity.progressDialog.dismiss();
            Toast.makeText(activity, "Wrong verification ocde. Please try again.", Toast.LENGTH_SHORT).show();
            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {

            }
        }
    }
}
