// Stand-in for Firebase's too-many-requests exception (shrunk b.e.c.i). The stand-in service sets
// no request limit, so nothing throws it; the app only tests for it.
package b.e.c;

import com.google.firebase.FirebaseException;

public class i extends FirebaseException {

    public i(String message) {
        super(message);
    }
}
