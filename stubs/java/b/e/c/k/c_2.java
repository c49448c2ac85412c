// Stand-in for Firebase Auth's sign-in result (shrunk b.e.c.k.c_2): the type a sign-in task
// completes with. The app reads nothing from it.
package b.e.c.k;

public class c_2 {
}
