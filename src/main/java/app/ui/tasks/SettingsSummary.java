/*
 * Produces the short summary text shown beside settings rows, one branch per kind, reading Prefs
 * on every call so the text always reflects the current stored value. Most branches map a boolean
 * preference to "Włączone" or "Wyłączone". Kind 9 rebuilds a String from a Base64 payload.
 */
package app.ui.tasks;

import android.util.Base64;

import app.update.Prefs;
import kotlin.jvm.functions.Function0;
import kotlin.text.Charsets;
import pl.evrevik.app.ui.SettingsActivity;

/** Podsumowania ustawień. */
public final class SettingsSummary implements Function0 {
    /**
     * Selects the branch of invoke(); both constructors set only this field.
     */
    public final int kind;

    public SettingsSummary(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return Prefs.isTime24() ? "24h" : "12h";
            case 1:
                return "wersja 1.3.6";
            case 2:
                return Prefs.isAutoLockAdult() ? "Włączone" : "Wyłączone";
            case 3:
                return Prefs.isHideLocked() ? "Włączone" : "Wyłączone";
            case 4:
                // Any format other than exactly "ts" is reported as HLS, mirroring the
                // preselection in SettingsAction kind 11.
                return Prefs.getLiveFormat().equals("ts") ? "MPEG-TS" : "HLS (m3u8)";
            case 5:
                return Prefs.isHardwareDecode() ? "Włączone" : "Wyłączone";
            case 6:
                return Prefs.isLargeBuffer() ? "Włączone" : "Wyłączone";
            case 7:
                return Prefs.isAutoplayNext() ? "Włączone" : "Wyłączone";
            case 8:
                return "";
            default:
                // Odkodowanie zaciemnionego napisu: XOR z kluczem i indeksem.
                byte[] bytes = "Pr3z3s-TV#k".getBytes(Charsets.UTF_8);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                // Flag 0 is Base64.DEFAULT, so the payload is read as standard Base64.
                byte[] decode = Base64.decode("OAFJH1xqKEoebkhnQxs1LnV0SbyBjaE=", 0);
                int length = decode.length;
                byte[] result = new byte[length];
                for (int i = 0; i < length; i++) {
                    // Each byte is XORed with the key byte at i modulo the key length and with
                    // (i*7)&255; at i = 40 that mask is 280&255 = 24, so it wraps within one byte
                    // as i grows.
                    result[i] = (byte) (decode[i] ^ bytes[i % bytes.length] ^ ((i * 7) & 255));
                }
                return new String(result, Charsets.UTF_8);
        }
    }

    public SettingsSummary(SettingsActivity activity, int kind) {
        this.kind = kind;
    }
}
