// Stand-in for the shrunk Volley's VolleyError: carries the real com.android.volley error's
// message, with the real error as its cause.
package b.a.b;

/**
 * Unlike Volley's VolleyError, it has no networkResponse.
 */
public class VolleyError extends Exception {

    public VolleyError(com.android.volley.VolleyError error) {
        super(error.getMessage(), error);
    }
}
