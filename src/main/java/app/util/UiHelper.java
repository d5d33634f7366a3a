package app.util;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/* Small view helpers shared by the screens. */
public final class UiHelper {
    private UiHelper() {
    }

    /* VISIBLE when shown, else GONE. */
    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
