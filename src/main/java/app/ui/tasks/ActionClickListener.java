/*
 * One click listener class serves many unrelated buttons. The action code picks the branch, and
 * the target object is cast to the type that branch expects, so a mismatched pair fails with
 * ClassCastException on click. The branches close two screens, call a callback, clear a text
 * field, flip a password transformation, flip a control flag, rebuild and write back settings on
 * B0, show one of two adapters, and start r or s by view id.
 */
package app.ui.tasks;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import pl.evrevik.app.R;
import pl.evrevik.app.ui.CatchupActivity;
import pl.evrevik.app.ui.EpisodesActivity;
import pl.evrevik.app.ui.HomeActivity;
import app.iptv.VodItem;

public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public ActionClickListener(int i, Object obj) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        Object object = this.target;
        switch (i) {
            case 0:
                CatchupActivity catchupActivity = (CatchupActivity) object;
                int n = CatchupActivity.DEFAULT_POSITION;
                catchupActivity.finish();
                return;
            case 1:
                EpisodesActivity episodesActivity = (EpisodesActivity) object;
                VodItem vodItem = EpisodesActivity.pendingMovie;
                episodesActivity.finish();
                return;
            case 2:
                t6.a_2 callback = (t6.a_2) object;
                int i2 = HomeActivity.DEFAULT_INT;
                callback.b();
                return;
            case 3:
                ((com.google.android.material.datepicker.n_2) object).G();
                throw null;
            case 4:
                r5.d_2 clearDelegate = (r5.d_2) object;
                // With no EditText nothing happens, not even p(); an EditText with null text still
                // leads to p().
                EditText editText = clearDelegate.i;
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    clearDelegate.p();
                    return;
                }
                return;
            case 5:
                ((r5.k_2) object).t();
                return;
            case 6:
                r5.u_2 passwordDelegate = (r5.u_2) object;
                TextView textView2 = passwordDelegate.f;
                if (textView2 != null) {
                    // The cursor end is saved before the transformation changes and restored after
                    // it; a negative value, meaning no selection, is not restored.
                    int selectionEnd = textView2.getSelectionEnd();
                    TextView textView3 = passwordDelegate.f;
                    // A password transformation is removed, and anything else, including none, is
                    // replaced by the password transformation, so each click flips the state.
                    if ((textView3 == null || !(textView3.getTransformationMethod() instanceof PasswordTransformationMethod)) ? false : true) {
                        passwordDelegate.f.setTransformationMethod(null);
                    } else {
                        passwordDelegate.f.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (selectionEnd >= 0) {
                        passwordDelegate.f.setSelection(selectionEnd);
                    }
                    passwordDelegate.p();
                    return;
                }
                return;
            case 7:
                u3.u_2 controlView = (u3.u_2) object;
                // Flips C0 by passing its negation to o.
                controlView.o(!controlView.C0);
                return;
            case 8:
                u3.u_2 controlView3 = ((u3.i) object).g;
                h1.r0_2 player = controlView3.B0;
                // Nothing happens unless B0 is set and e(29) returns true; in that case C is not
                // dismissed.
                if (player != null && ((androidx.lifecycle.p_2) player).e(29)) {
                    h1.b1_2 parameters = ((p1.d0_2) controlView3.B0).J();
                    h1.r0_2 player2 = controlView3.B0;
                    e2.l_2 trackParameters = (e2.l_2) parameters;
                    trackParameters.getClass();
                    // The object from J() is copied into an e2.k_2 builder, changed with b(1) and
                    // i(1, false), and the built result is passed to W. Then row 1 of the
                    // adapter's e labels is set to the auto string.
                    e2.k_2 builder = new e2.k_2(trackParameters);
                    builder.b(1);
                    builder.i(1, false);
                    h1.b1_2 newParameters = builder.a();
                    ((p1.d0_2) player2).W(newParameters);
                    u3.p_2 settingsAdapter = controlView3.x;
                    String string = controlView3.getResources().getString(R.string.exo_track_selection_auto);
                    settingsAdapter.e[1] = string;
                    controlView3.C.dismiss();
                    return;
                }
                return;
            case 9:
                u3.o_2 holder = (u3.o_2) object;
                u3.u_2 controlView4 = holder.x;
                // Position 0 shows adapter y and position 1 shows adapter A, both anchored at R;
                // any other position just dismisses C.
                int b = holder.b();
                View anchor = controlView4.R;
                if (b == 0) {
                    u3.m_2 speedAdapter = controlView4.y;
                    anchor.getClass();
                    controlView4.e(speedAdapter, anchor);
                    return;
                } else if (b == 1) {
                    u3.i audioAdapter = controlView4.A;
                    anchor.getClass();
                    controlView4.e(audioAdapter, anchor);
                    return;
                } else {
                    controlView4.C.dismiss();
                    return;
                }
            case 10:
                u3.u_2 controlView5 = ((u3.i) object).g;
                h1.r0_2 player3 = controlView5.B0;
                if (player3 != null && ((androidx.lifecycle.p_2) player3).e(29)) {
                    h1.b1_2 parameters2 = ((p1.d0_2) controlView5.B0).J();
                    h1.r0_2 player4 = controlView5.B0;
                    e2.l_2 trackParameters2 = (e2.l_2) parameters2;
                    trackParameters2.getClass();
                    e2.k_2 builder2 = new e2.k_2(trackParameters2);
                    // Same copy, change and write-back flow as action 8, using b(3), d, f and h,
                    // with no label update.
                    builder2.b(3);
                    builder2.d();
                    builder2.f();
                    builder2.h();
                    h1.b1_2 newParameters2 = builder2.a();
                    ((p1.d0_2) player4).W(newParameters2);
                    controlView5.C.dismiss();
                    return;
                }
                return;
            default:
                u3.z_2 controller = (u3.z_2) object;
                // g() runs for every click; r or s starts only for the two overflow ids, and any
                // other view stops after g().
                controller.g();
                if (view.getId() == R.id.exo_overflow_show) {
                    controller.r.start();
                    return;
                } else if (view.getId() == R.id.exo_overflow_hide) {
                    controller.s.start();
                    return;
                } else {
                    return;
                }
        }
    }
}
