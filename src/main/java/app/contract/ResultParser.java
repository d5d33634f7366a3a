/*
 * Turns an activity result into a value chosen by mode. Mode 0 reads a permission request result
 * into permission/granted pairs, which it passes to r_2.R. Every other mode wraps the result code
 * and intent in d.a_2.
 */
package app.contract;

import android.content.Intent;

import g6.d_2;

import h6.f_2;
import h6.i;
import h6.p_2;
import h6.r_2;

import java.util.ArrayList;
import java.util.Iterator;

import t7.l_2;

public final class ResultParser extends l_2 {
    public final int mode;

    public ResultParser(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object I(int resultCode, Intent intent) {
        switch (this.mode) {
            case 0:
                // Pairs each requested permission with whether it was granted
                if (resultCode == -1 && intent != null) {
                    String[] stringArrayExtra = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
                    int[] intArrayExtra = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
                    if (intArrayExtra != null && stringArrayExtra != null) {
                        ArrayList grantedList = new ArrayList(intArrayExtra.length);
                        for (int grantResult : intArrayExtra) {
                            // 0 is PackageManager.PERMISSION_GRANTED, so any other code counts as
                            // denied.
                            grantedList.add(Boolean.valueOf(grantResult == 0));
                        }
                        ArrayList permissions = f_2.g0(stringArrayExtra);
                        Iterator permissionIterator = permissions.iterator();
                        Iterator grantedIterator = grantedList.iterator();
                        ArrayList pairs = new ArrayList(Math.min(i.e0(permissions), i.e0(grantedList)));
                        // Pairs by position and stops at the end of the shorter list. Example:
                        // [CAMERA, RECORD_AUDIO] with results [0, -1] gives (CAMERA, true),
                        // (RECORD_AUDIO, false).
                        while (permissionIterator.hasNext() && grantedIterator.hasNext()) {
                            pairs.add(new d_2(permissionIterator.next(), grantedIterator.next()));
                        }
                        return r_2.R(pairs);
                    }
                }
                return p_2.l;
            case 1:
                // Mode 1 and all other values build the same d.a_2.
                return new d.a_2(resultCode, intent);
            default:
                return new d.a_2(resultCode, intent);
        }
    }
}
