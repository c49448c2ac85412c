// Stand-in for the shrunk Volley's request (b.a.b.Request): holds what the app gives a request
// (method, url, listener, error listener, POST params from d(), retry policy) and builds from it
// the real com.android.volley request that RequestQueue sends.
package b.a.b;

import java.util.Map;

public abstract class Request<T> {

    /** Method constants, the real Volley's. */
    public interface Method {
        int GET = com.android.volley.Request.Method.GET;
        int POST = com.android.volley.Request.Method.POST;
    }

    public final int method;
    public final String url;
    public final Response.Listener<T> listener;
    public final Response.ErrorListener errorListener;

    /** The retry policy; null keeps real Volley's default. */
    public RetryPolicy m;

    public Request(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    /** The POST params; null for none. */
    public Map<String, String> d() {
        return null;
    }

    /**
     * Volley's setRetryPolicy returns the request for chaining; this one returns nothing.
     */
    public void setRetryPolicy(RetryPolicy retryPolicy) {
        m = retryPolicy;
    }

    /** The real Volley request that does the work: a fresh one each time it is queued. */
    protected abstract com.android.volley.Request<T> toVolleyRequest();

    /** Hands the parsed body on to the listener. */
    protected com.android.volley.Response.Listener<T> volleyListener() {
        return new com.android.volley.Response.Listener<T>() {
            @Override
            public void onResponse(T response) {
                listener.a(response);
            }
        };
    }

    /** Hands the error on to the error listener, wrapped. */
    protected com.android.volley.Response.ErrorListener volleyErrorListener() {
        return new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                errorListener.a(new VolleyError(error));
            }
        };
    }
}
