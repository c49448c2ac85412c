// Stand-in for the shrunk Volley's JSON array request (b.a.b.w.JsonArrayRequest): sent as a real
// com.android.volley.toolbox.JsonArrayRequest; the listener gets the parsed org.json.JSONArray.
package b.a.b.w;

import b.a.b.Request;
import b.a.b.Response;

import java.util.Map;

import org.json.JSONArray;

public class JsonArrayRequest extends Request<JSONArray> {

    public final JSONArray jsonRequest;

    public JsonArrayRequest(int method, String url, JSONArray jsonRequest, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.jsonRequest = jsonRequest;
    }

    @Override
    protected com.android.volley.Request<JSONArray> toVolleyRequest() {
        return new com.android.volley.toolbox.JsonArrayRequest(method, url, jsonRequest, volleyListener(), volleyErrorListener()) {
            @Override
            protected Map<String, String> getParams() {
                return JsonArrayRequest.this.d();
            }
        };
    }
}
