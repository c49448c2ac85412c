/*
 * Runs after the splash startup work and chooses where the app goes next. When the activity's
 * shouldRedirect flag is set, a stored non-empty userID triggers fetchProfileData; otherwise it
 * opens MainActivity and closes the splash. When the flag is clear, it does nothing.
 */
package app.verification;

import android.content.Intent;
import android.util.Log;

import com.nornelin.realking.activity.MainActivity;
import com.nornelin.realking.activity.SplashActivity;

public class SplashRedirect implements Runnable {


    public final SplashActivity.StartupTask owner;

    public SplashRedirect(SplashActivity.StartupTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.activity.shouldRedirect) {
            Log.d("userID", owner.activity.prefs.getString("userID", "") + " true");
            // The "" default means a missing key and an empty stored ID both take the MainActivity
            // branch.
            if (!owner.activity.prefs.getString("userID", "").equals("")) {
                owner.activity.fetchProfileData();
            } else {
                owner.activity.startActivity(new Intent(owner.activity, MainActivity.class));
                owner.activity.finish();
            }
        }
    }
}
