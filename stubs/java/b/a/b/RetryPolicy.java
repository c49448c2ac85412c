// Stand-in for the shrunk Volley's RetryPolicy: the real com.android.volley.RetryPolicy under
// shrunk names, handed to real Volley by b.a.b.RequestQueue.
package b.a.b;

public interface RetryPolicy {

    /** The current timeout in ms (getCurrentTimeout). */
    int a();

    /** The current retry count (getCurrentRetryCount). */
    int b();

    /** Prepares a retry; throwing gives up (retry). */
    void a(VolleyError error) throws VolleyError;
}
