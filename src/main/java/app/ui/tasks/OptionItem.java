/*
 * Holds one settings row: its icon (index), label and subtitle (value), plus two actions: onSelected
 * gives the value shown beside it (ItemBinder) and onDefault runs on a click (PairReducer kind 0).
 */
package app.ui.tasks;

import kotlin.jvm.functions.Function0;

public final class OptionItem {
    public final int index;
    public final String label;
    public final String value;
    public final Function0 onSelected;
    public final Function0 onDefault;

    public OptionItem(int index, String label, String value, Function0 onSelected, Function0 onDefault) {
        this.index = index;
        this.label = label;
        this.value = value;
        this.onSelected = onSelected;
        this.onDefault = onDefault;
    }
}
