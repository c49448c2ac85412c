// Stand-in for the Play services task completion listener (shrunk b.e.b.a.l.OnCompleteListener).
package b.e.b.a.l;

public interface OnCompleteListener<T> {

    void onComplete(Task<T> task);
}
