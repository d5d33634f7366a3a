/*
 * Handles dialog button clicks by kind: kind 0 sets HomeActivity.noticeShown back to false, and
 * any other kind runs a stored no-argument Kotlin function.
 */
package app.ui.tasks;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;
import pl.evrevik.app.ui.HomeActivity;

public final class ClickDispatcher implements DialogInterface.OnClickListener {

    public final int kind;

    public final Object target;

    public ClickDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The dialog and the button index are not read, so every button of a dialog behaves the
        // same.
        switch (this.kind) {
            case 0:
                ((HomeActivity) this.target).noticeShown = false;
                break;
            default:
                ((Function0) this.target).invoke();
                break;
        }
    }
}
