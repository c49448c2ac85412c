package backend;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs Robolectric's paused main looper while answers arrive: Volley and Glide work on their own
 * threads and deliver on the main looper, which only runs when a test idles it.
 */
public final class Wait {

    /**
     * Idles the main looper, and moves its clock on in step with real time (so postDelayed runs),
     * until done holds or timeoutMs of real time pass. Returns whether done held. Call it on the
     * test's (main) thread.
     */
    public static boolean until(BooleanSupplier done, long timeoutMs) {
        ShadowLooper main = Shadows.shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            main.idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            main.idleFor(Duration.ofMillis(10));
        }
    }

    /**
     * Idles the main looper until BackendServer has had no request open and no new one for quietMs,
     * at most timeoutMs: for screens whose chain of requests is not known in advance.
     */
    public static boolean settle(final long quietMs, long timeoutMs) {
        final int[] seen = {-1};
        final long[] since = {0};
        return until(() -> {
            int count;
            boolean open;
            synchronized (BackendServer.LOCK) {
                count = BackendServer.received;
                open = BackendServer.answered != count;
            }
            long now = System.currentTimeMillis();
            if (count != seen[0] || open) {
                seen[0] = count;
                since[0] = now;
            }
            return now - since[0] >= quietMs;
        }, timeoutMs);
    }
}
