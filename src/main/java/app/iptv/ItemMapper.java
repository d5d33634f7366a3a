/*
 * Holds a function object whose kind picks its behaviour. Kind 0 turns a series record map into a
 * VodItem, or null when the map has no series_id. Kind 1 renders a Notice as an uppercase title
 * line followed by its body.
 */
package app.iptv;

import java.util.Locale;
import java.util.Map;

import app.util.CommonUtils;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ItemMapper implements Function1 {
    public final int kind;

    public ItemMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object arg) {
        String titleLine = "";
        Object item = null;
        switch (this.kind) {
            case 0: {
                Map map = (Map) arg;
                Intrinsics.checkNotNullParameter(map, "o");
                String seriesId = (String) map.get("series_id");
                // Records without series_id map to null, so callers receive null for them.
                if (seriesId != null) {
                    String name = (String) map.get("name");
                    String trimmedName = StringsKt.trim((CharSequence) name == null ? "" : name).toString();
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
                    String releaseYear = StringsKt.take(releaseDate, 4);
                    String plot = (String) map.get("plot");
                    String shortPlot = StringsKt.take(plot != null ? plot : "", 400);
                    String lastModified = (String) map.get("last_modified");
                    // last_modified becomes the timestamp, which is 0 when the key is missing or
                    // does not parse as a number.
                    Long lastModifiedValue = lastModified != null ? StringsKt.toLongOrNull(lastModified) : null;
                    item = new VodItem(seriesId, trimmedName, cover, categoryId, null, rating, releaseYear, shortPlot,
                            lastModifiedValue != null ? lastModifiedValue.longValue() : 0L, 16);
                }
                return item;
            }
            default: {
                Notice notice = (Notice) arg;
                Intrinsics.checkNotNullParameter(notice, "n");
                String title = notice.title;
                // When there is no title line, titleLine stays empty and the result is built from the
                // empty string and the body.
                if (!StringsKt.isBlank(title)) {
                    String upperCase = title.toUpperCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
                    titleLine = upperCase.concat("\n");
                }
                return CommonUtils.concatPair(titleLine, notice.body);
            }
        }
    }
}
