package app.iptv;

import app.coroutines.ContinuationStep;

public final class CategoryFetchContinuation extends ContinuationStep {
    public VodItem savedItem;
    public Object result;
    public final ContentRepository this$0;
    public int label;
    public CategoryFetchContinuation(ContentRepository contentRepository, ContinuationStep completion) {
        super(completion);
        this.this$0 = contentRepository;
    }
    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.loadVodInfo(null, this);
    }
}
