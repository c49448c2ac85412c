// Stand-in for the shrunk Volley's queue factory (a.b.k.v): b(context) is Volley.newRequestQueue,
// wrapped for the shrunk Volley.
package a.b.k;

import android.content.Context;

import b.a.b.RequestQueue;

import com.android.volley.toolbox.Volley;

public class v {

    public static RequestQueue b(Context context) {
        return new RequestQueue(Volley.newRequestQueue(context));
    }
}
