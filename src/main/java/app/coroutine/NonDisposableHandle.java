/*
 * A shared no-op handle: dispose does nothing and tryCancel always returns false. Both jobs and
 * child registrations can receive this one instance.
 */
package app.coroutine;

public final class NonDisposableHandle implements DisposableHandle, ChildHandle {
    public static final NonDisposableHandle instance = new NonDisposableHandle();

    @Override // app.coroutine.DisposableHandle
    public final void dispose() {
    }

    @Override // app.coroutine.ChildHandle
    public final boolean tryCancel(Throwable th) {
        return false;
    }

    public final String toString() {
        return "NonDisposableHandle";
    }
}
