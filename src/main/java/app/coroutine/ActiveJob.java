/*
 * A JobState that is always active and never cancelling, and that returns itself as its own job.
 */
package app.coroutine;

public final class ActiveJob extends h7.j_2 implements JobState {
    @Override // app.coroutine.JobState
    public final boolean isActive() {
        return true;
    }

    @Override // app.coroutine.JobState
    public final ActiveJob getJob() {
        return this;
    }

    @Override // app.coroutine.JobState
    public final boolean isCancelling() {
        return false;
    }
}
