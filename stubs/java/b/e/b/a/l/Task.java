// Stand-in for the Play services task (shrunk b.e.b.a.l.Task): a finished task, successful when
// it has no exception; d() is isSuccessful, a() getException. Its completion listener is called
// on the main looper, as the real one is.
package b.e.b.a.l;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<T> {

    /** Why it failed; null when it succeeded. */
    public final Exception exception;

    public Task(Exception exception) {
        this.exception = exception;
    }

    public Task<T> addOnCompleteListener(Activity activity, final OnCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }

    /** Whether it succeeded. */
    public boolean d() {
        return exception == null;
    }

    /** Why it failed, or null. */
    public Exception a() {
        return exception;
    }
}
