/*
 * Supplies two-argument callbacks through invoke(), one behaviour per kind. Kind 0 runs an
 * OptionItem's onClick action and ignores the Integer.
 */
package app.ui.tasks;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class PairReducer implements Function2 {
    public final int kind;

    public PairReducer(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object item, Object extra) {
        switch (this.kind) {
            default:
                OptionItem optionItem = (OptionItem) item;
                Integer num = (Integer) extra;
                Intrinsics.checkNotNullParameter(optionItem, "r");
                optionItem.onClick.invoke();
                return Unit.INSTANCE;
        }
    }
}
