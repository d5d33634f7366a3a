/*
 * Holds a function object whose kind picks its behaviour. Kind 0 turns a series record map into a
 * VodItem, or null when the map has no series_id. Kind 1 renders a Notice as an uppercase title
 * line followed by its body, and kind 2 passes an element through only when it is a d7.n_2. Kind 3
 * formats a byte as two uppercase hex digits, and every other kind uses two lowercase ones.
 */
package app.iptv;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import pl.evrevik.app.ui.HomeActivity;

public final class ItemMapper implements t6.l_2 {
    public final int kind;

    public ItemMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object a(Object arg) {
        String str = "";
        Object obj = null;
        switch (this.kind) {
            case 0: {
                Map map = (Map) arg;
                u6.g_2.e(map, "o");
                String seriesId = (String) map.get("series_id");
                // Records without series_id map to null, so callers receive null for them.
                if (seriesId != null) {
                    String name = (String) map.get("name");
                    String trimmedName = c7.j_2.G0(name == null ? "" : name).toString();
                    String cover = (String) map.get("cover");
                    if (cover == null) {
                        cover = "";
                    }
                    String categoryId = (String) map.get("category_id");
                    if (categoryId == null) {
                        categoryId = "";
                    }
                    String rating = (String) map.get("rating");
                    if (rating == null) {
                        rating = "";
                    }
                    // The texts null and 0 count as no rating and are stored as empty.
                    if (rating.equals("null") || rating.equals("0")) {
                        rating = "";
                    }
                    // releaseDate is preferred over release_date; a missing date becomes empty
                    // text.
                    String releaseDate = (String) map.get("releaseDate");
                    if (releaseDate == null) {
                        releaseDate = (String) map.get("release_date");
                        if (releaseDate == null) {
                            releaseDate = "";
                        }
                    }
                    String releaseYear = c7.j_2.F0(4, releaseDate);
                    String plot = (String) map.get("plot");
                    String shortPlot = c7.j_2.F0(400, plot != null ? plot : str);
                    String lastModified = (String) map.get("last_modified");
                    // last_modified becomes the timestamp, which is 0 when the key is missing or
                    // a0 yields nothing.
                    Long lastModifiedValue = lastModified != null ? c7.q_2.a0(lastModified) : null;
                    obj = new VodItem(seriesId, trimmedName, cover, categoryId, null, rating, releaseYear, shortPlot,
                            lastModifiedValue != null ? lastModifiedValue.longValue() : 0L, 16);
                }
                return obj;
            }
            case 1: {
                Notice notice = (Notice) arg;
                int defaultValue = HomeActivity.DEFAULT_INT;
                u6.g_2.e(notice, "n");
                String title = notice.title;
                // When there is no title line, str stays empty and the result is built from the
                // empty string and the body.
                if (!c7.j_2.p0(title)) {
                    String upperCase = title.toUpperCase(Locale.ROOT);
                    u6.g_2.d(upperCase, "toUpperCase(...)");
                    str = upperCase.concat("\n");
                }
                return e0.e_2.l(str, notice.body);
            }
            case 2: {
                k6.f_2 element = (k6.f_2) arg;
                if (element instanceof d7.n_2) {
                    return (d7.n_2) element;
                }
                return null;
            }
            case 3: {
                byte value = ((Byte) arg).byteValue();
                // Masking with 255 maps the signed byte into 0..255, so (byte) -1 prints FF rather
                // than a sign-extended value.
                return String.format("%02X", Arrays.copyOf(new Object[]{Integer.valueOf(value & 255)}, 1));
            }
            case 4: {
                byte value = ((Byte) arg).byteValue();
                return String.format("%02x", Arrays.copyOf(new Object[]{Integer.valueOf(value & 255)}, 1));
            }
            // Kinds other than 0 to 4 format exactly like kind 4.
            default: {
                byte value = ((Byte) arg).byteValue();
                return String.format("%02x", Arrays.copyOf(new Object[]{Integer.valueOf(value & 255)}, 1));
            }
        }
    }
}
