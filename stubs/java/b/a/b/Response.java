// Stand-in for the shrunk Volley's Response: only its two callback interfaces, which the real
// Volley request calls through b.a.b.Request.
package b.a.b;

public class Response {

    /** Gets the parsed body. */
    public interface Listener<T> {
        void a(T response);
    }

    /** Gets the error. */
    public interface ErrorListener {
        void a(VolleyError error);
    }
}
