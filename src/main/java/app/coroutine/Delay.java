/*
 * Schedules a cancellable continuation to be resumed after a delay given as a long.
 */
package app.coroutine;

public interface Delay {
    void scheduleResumeAfterDelay(long j, CancellableContinuation cancellableContinuation);
}
