// Stand-in for Firebase Auth's invalid-credentials exception (shrunk b.e.c.k.i): a sign-in with a
// code that is not the one sent for that verification id fails with it.
package b.e.c.k;

import com.google.firebase.FirebaseException;

public class i extends FirebaseException {

    public i(String message) {
        super(message);
    }
}
