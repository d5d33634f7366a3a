/*
 * Handles a dialog button press in one of two ways chosen by kind. Kind 0 treats the payload as a
 * list of Notice objects and the target as HomeActivity, stores every notice id as seen and then
 * lets the activity run its reminder check. Any other kind treats the target as an EditText and
 * passes its text to the Function1 held in the payload. Because payload and target are untyped, a
 * mismatch between kind and the objects given to the constructor shows up only as a
 * ClassCastException on click.
 */
package app.ui.tasks;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Iterator;

import app.iptv.Notice;
import app.update.Prefs;
import kotlin.jvm.functions.Function1;
import pl.evrevik.app.ui.HomeActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object payload;
    public final KeyEvent.Callback target;

    public DialogClickListener(Object payload, KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0:
                ArrayList notices = (ArrayList) this.payload;
                HomeActivity homeActivity = (HomeActivity) this.target;
                Iterator it = notices.iterator();
                while (it.hasNext()) {
                    // Ids go through Prefs.pushRecent under the "seen_notices" key with 200 as the
                    // first argument, one per notice in list order; an empty list stores nothing
                    // but still reaches the reminder check.
                    Prefs.pushRecent(200, "seen_notices", ((Notice) it.next()).id);
                }
                // noticeShown is cleared before checkReminder is called, so that call runs with
                // the flag already false.
                homeActivity.noticeShown = false;
                homeActivity.checkReminder();
                return;
            default:
                ((Function1) this.payload).invoke(((EditText) this.target).getText().toString());
                return;
        }
    }
}
