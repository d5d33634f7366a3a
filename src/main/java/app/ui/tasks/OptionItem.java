/*
 * Holds one settings row: its icon, label and subtitle, plus two actions: valueText
 * gives the value shown beside it (ItemBinder) and onClick runs on a click (PairReducer kind 0).
 */
package app.ui.tasks;

import kotlin.jvm.functions.Function0;

public final class OptionItem {
    public final int icon;
    public final String label;
    public final String subtitle;
    public final Function0 valueText;
    public final Function0 onClick;

    public OptionItem(int icon, String label, String subtitle, Function0 valueText, Function0 onClick) {
        this.icon = icon;
        this.label = label;
        this.subtitle = subtitle;
        this.valueText = valueText;
        this.onClick = onClick;
    }
}
