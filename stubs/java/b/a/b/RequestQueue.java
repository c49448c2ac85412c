// Stand-in for the shrunk Volley's request queue (b.a.b.RequestQueue): wraps a real
// com.android.volley.RequestQueue and adds each request to it as a real Volley request.
package b.a.b;

public class RequestQueue {

    public final com.android.volley.RequestQueue queue;

    public RequestQueue(com.android.volley.RequestQueue queue) {
        this.queue = queue;
    }

    /** Adds the request, with its retry policy if it has one. */
    public void a(Request request) {
        com.android.volley.Request<?> volleyRequest = request.toVolleyRequest();
        if (request.m != null) {
            volleyRequest.setRetryPolicy(new PolicyAdapter(request.m));
        }
        // Volley's add returns the request; a() returns nothing.
        queue.add(volleyRequest);
    }

    /** The app's retry policy under the real interface. */
    static class PolicyAdapter implements com.android.volley.RetryPolicy {
        final RetryPolicy policy;

        PolicyAdapter(RetryPolicy policy) {
            this.policy = policy;
        }

        @Override
        public int getCurrentTimeout() {
            return policy.a();
        }

        @Override
        public int getCurrentRetryCount() {
            return policy.b();
        }

        @Override
        public void retry(com.android.volley.VolleyError error) throws com.android.volley.VolleyError {
            try {
                policy.a(new VolleyError(error));
            } catch (VolleyError giveUp) {
                throw error;
            }
        }
    }
}
