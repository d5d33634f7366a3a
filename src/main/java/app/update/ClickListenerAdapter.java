/*
 * Adapts a dialog click to a one-argument callback, which receives the clicked index as an
 * Integer.
 */
package app.update;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function1;

public final class ClickListenerAdapter implements DialogInterface.OnClickListener {
    public final int which;
    public final Function1 callback;

    public ClickListenerAdapter(int i, Function1 callback) {
        this.which = i;
        this.callback = callback;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Only which == 0 dismisses the dialog first. Any other value just forwards the index and
        // leaves the dialog open.
        switch (this.which) {
            case 0:
                dialogInterface.dismiss();
                this.callback.invoke(Integer.valueOf(i));
                return;
            default:
                this.callback.invoke(Integer.valueOf(i));
                return;
        }
    }
}
