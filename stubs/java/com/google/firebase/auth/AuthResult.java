// Stand-in for Firebase Auth's sign-in result: the type a sign-in task completes with. The app
// reads nothing from it.
package com.google.firebase.auth;

/**
 * A class here; Firebase's AuthResult is an interface.
 */
public class AuthResult {
}
