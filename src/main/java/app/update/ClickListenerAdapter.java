/*
 * Adapts a dialog click to a one-argument callback, which receives the clicked index as an
 * Integer.
 */
package app.update;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function1;

public final class ClickListenerAdapter implements DialogInterface.OnClickListener {
    public final int mode;
    public final Function1 callback;

    public ClickListenerAdapter(int mode, Function1 callback) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        // Only mode == 0 dismisses the dialog first. Any other value just forwards the index and
        // leaves the dialog open.
        switch (this.mode) {
            case 0:
                dialog.dismiss();
                this.callback.invoke(Integer.valueOf(which));
                return;
            default:
                this.callback.invoke(Integer.valueOf(which));
                return;
        }
    }
}
