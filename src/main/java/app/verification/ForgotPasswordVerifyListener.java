/*
 * Handles the result of the Firebase verification-code sign-in during a password reset. On success
 * it opens NewPasswordActivity, carrying the entered email and the activity's userNumber and
 * userId as extras, then finishes the reset screen. On failure it logs the exception, dismisses
 * the progress dialog and shows a toast, and the user stays on the same screen to retry.
 */
package app.verification;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;

import com.nornelin.realking.activity.ForgetPasswordActivity;
import com.nornelin.realking.activity.NewPasswordActivity;

public class ForgotPasswordVerifyListener implements OnCompleteListener<AuthResult> {

    public final ForgetPasswordActivity activity;

    public ForgotPasswordVerifyListener(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<AuthResult> task) {
        if (task.isSuccessful()) {
            Intent intent = new Intent(activity, NewPasswordActivity.class);
            // CLEAR_TOP removes any activities above an existing NewPasswordActivity in the task,
            // and NEW_TASK starts it as a new task if needed.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            // The email is read from the input field when sign-in completes, so it is whatever the
            // field holds at that moment.
            intent.putExtra("email", activity.emailInput.getText().toString());
            intent.putExtra("number", activity.userNumber);
            intent.putExtra("userID", activity.userId);
            activity.startActivity(intent);
            // Finishing the reset screen keeps Back from returning to the code entry.
            activity.finish();
        } else {
            // Sign in failed, display a message and update the UI
            Log.w("mibview_test", "signInWithCredential:failure", task.getException());
            activity.progressDialog.dismiss();
            Toast.makeText(activity, "Wrong verification ocde. Please try again.", Toast.LENGTH_SHORT).show();
            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
            }
        }
    }
}
