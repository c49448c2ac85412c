// Stand-in for the shrunk Volley's string request (b.a.b.w.StringRequest): sent as a real
// com.android.volley.toolbox.StringRequest whose POST params are d().
package b.a.b.w;

import b.a.b.Request;
import b.a.b.Response;

import java.util.Map;

public class StringRequest extends Request<String> {

    public StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected com.android.volley.Request<String> toVolleyRequest() {
        return new com.android.volley.toolbox.StringRequest(method, url, volleyListener(), volleyErrorListener()) {
            @Override
            protected Map<String, String> getParams() {
                return StringRequest.this.d();
            }
        };
    }
}
