/*
 * Turns an XMLTV guide into per-channel programme lists. parseGuide walks the stream with a pull
 * parser, holding the current programme's channel, times, title and description in locals between
 * its start and end tags, and calls parseTime for the start and stop attributes. Both
 * SimpleDateFormat instances are created once and shared by every call.
 */
package app.iptv;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class EpgParser {
    public static final SimpleDateFormat fullDateFormat;
    public static final SimpleDateFormat dateFormat;

    static {
        Locale locale = Locale.US;
        fullDateFormat = new SimpleDateFormat("yyyyMMddHHmmss Z", locale);
        dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", locale);
    }

    /** Parses an XMLTV time, first with its zone offset, then the first 14 digits alone; 0 when both fail. */
    public static long parseTime(String value) {
        Object result;
        Object fallback;
        // A null value, or a blank one, ends here with 0 before either format is
        // tried.
        if (value == null || StringsKt.isBlank(value)) {
            return 0L;
        }
        try {
            Date date = fullDateFormat.parse(StringsKt.trim(value).toString());
            Intrinsics.checkNotNull(date);
            result = Long.valueOf(date.getTime());
        } catch (Throwable e) {
            result = ResultKt.createFailure(e);
        }
        // The first attempt leaves either a time or a caught failure in result; when it is a
        // failure, dateFormat gets a second try, and having no offset it reads the
        // time in the default time zone.
        if (result instanceof Result.Failure) {
            try {
                Date date = dateFormat.parse(StringsKt.take(StringsKt.trim(value).toString(), 14));
                Intrinsics.checkNotNull(date);
                fallback = Long.valueOf(date.getTime());
            } catch (Throwable e) {
                fallback = ResultKt.createFailure(e);
            }
            // A second failure is turned into 0, so an unparsable time never throws out of this
            // method.
            if (fallback instanceof Result.Failure) {
                fallback = 0L;
            }
            result = (Long) fallback;
        }
        return ((Number) result).longValue();
    }

    /**
     * Reads the programmes of the given channels from an XMLTV stream, keeping those from the last
     * 7 days up to 2 days ahead, sorted per channel.
     */
    public static HashMap parseGuide(InputStream inputStream, Set channelIds) throws IOException, XmlPullParserException {
        Intrinsics.checkNotNullParameter(inputStream, "input");
        long now = System.currentTimeMillis();
        long windowStart = now - 604800000;
        long windowEnd = now + 172800000;
        HashMap map = new HashMap();
        XmlPullParser parser = Xml.newPullParser();
        // With namespaces off, getName returns tag names as written; the null encoding passed to
        // setInput lets the parser detect it from the stream.
        parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
        parser.setInput(inputStream, null);
        String channel = null;
        long start = 0;
        long stop = 0;
        String desc = "";
        String title = "";
        for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if (name != null) {
                    int nameHash = name.hashCode();
                    // Event 2 is a start tag, 3 an end tag and 1 the end of the document. The
                    // name's hash picks the branch and equals confirms it, so only programme, desc
                    // and title tags are acted on.
                    if (nameHash != -968778980) {
                        if (nameHash != 3079825) {
                            // Title and description are read only inside a kept programme, and
                            // only the first of each, since a non-empty value blocks any later
                            // one.
                            if (nameHash == 110371416 && name.equals("title") && channel != null && title.length() == 0) {
                                title = parser.nextText();
                                Intrinsics.checkNotNullExpressionValue(title, "nextText(...)");
                            }
                        } else if (name.equals("desc") && channel != null && desc.length() == 0) {
                            desc = parser.nextText();
                            Intrinsics.checkNotNullExpressionValue(desc, "nextText(...)");
                        }
                    } else if (name.equals("programme")) {
                        channel = parser.getAttributeValue(null, "channel");
                        start = parseTime(parser.getAttributeValue(null, "start"));
                        stop = parseTime(parser.getAttributeValue(null, "stop"));
                        // A programme is kept when it overlaps the window and its channel is in
                        // channelIds. One that started 8 days ago and ended 6 days ago passes, because
                        // stop is not before windowStart. A dropped programme sets channel to
                        // null, which also stops its title and desc from being read.
                        if (channel != null && stop >= windowStart && start <= windowEnd && channelIds.contains(channel)) {
                            title = "";
                            desc = title;
                        } else {
                            channel = null;
                        }
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG && Intrinsics.areEqual(parser.getName(), "programme")) {
                // A kept programme is appended to its channel's list, created on first use.
                // channel is then cleared, so title or desc tags outside a programme are ignored.
                if (channel != null) {
                    Object programmes = (List) map.get(channel);
                    if (programmes == null) {
                        programmes = new ArrayList();
                        map.put(channel, programmes);
                    }
                    ((List) programmes).add(new EpgEvent(title, desc, start, stop, false));
                }
                channel = null;
            }
        }
        Iterable values = map.values();
        Intrinsics.checkNotNullExpressionValue(values, "<get-values>(...)");
        Iterator it = values.iterator();
        while (it.hasNext()) {
            List list = (List) it.next();
            Intrinsics.checkNotNull(list);
            // Single-entry lists are left alone; longer ones are sorted in place with
            // FieldComparator(1).
            if (list.size() > 1) {
                FieldComparator fieldComparator = new FieldComparator(1);
                if (list.size() > 1) {
                    Collections.sort(list, fieldComparator);
                }
            }
        }
        return map;
    }
}
