/*
 * Wraps a throwable raised by a coroutine dispatcher, naming the dispatcher and context in the
 * message and keeping the throwable in a field that getCause returns.
 */
package app.coroutine;

import kotlin.coroutines.CoroutineContext;

public final class DispatcherException extends Exception {
    @Override // java.lang.Throwable
    public final Throwable getCause() {
        return this.cause;
    }

    public DispatcherException(Throwable th, CoroutineDispatcher coroutineDispatcher, CoroutineContext coroutineContext) {
        super("Coroutine dispatcher " + coroutineDispatcher + " threw an exception, context = " + coroutineContext, th);
        this.cause = th;
    }

    public final Throwable cause;
}
