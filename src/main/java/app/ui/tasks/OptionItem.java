/*
 * Holds one option row: its index, label and value, plus two actions, onSelected and onDefault,
 * kept for whoever handles the row; nothing here calls them.
 */
package app.ui.tasks;

import functions.Action;

public final class OptionItem {
    public final int index;
    public final String label;
    public final String value;
    public final Action onSelected;
    public final Action onDefault;

    public OptionItem(int index, String label, String value, Action onSelected, Action onDefault) {
        this.index = index;
        this.label = label;
        this.value = value;
        this.onSelected = onSelected;
        this.onDefault = onDefault;
    }
}
