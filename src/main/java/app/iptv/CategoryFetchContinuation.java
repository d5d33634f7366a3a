/*
 * Continuation for a suspended ContentRepository.loadVodInfo call. On resume it stores the result,
 * sets the resumption bit in label and calls loadVodInfo again with itself.
 */
package app.iptv;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CategoryFetchContinuation extends ContinuationImpl {
    public VodItem savedItem;
    public Object result;
    public final ContentRepository this$0;
    public int label;
    public CategoryFetchContinuation(ContentRepository contentRepository, ContinuationImpl completion) {
        super(completion);
        this.this$0 = contentRepository;
    }
    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        this.label |= Integer.MIN_VALUE;
        // The item argument is null here; the resumed call works from the state held in this
        // continuation.
        return this.this$0.loadVodInfo(null, this);
    }
}
