/*
 * STAND-IN for the outside servers the app talks to, none of which can be reached here:
 *  - the IPTV provider's Xtream Codes server: /player_api.php, /get.php (M3U), /xmltv.php (XMLTV);
 *  - plain M3U and XMLTV files: /playlist.m3u, /xmltv.xml.gz;
 *  - the media streams under /live/, /movie/, /series/ and /timeshift/ (a real 2-second H.264+AAC
 *    clip, data/clip.mp4 or data/clip.ts, or an HLS playlist of it for .m3u8), logos at /img/NAME.png;
 *  - the app-update file: /update/app-update.apk;
 *  - the device activation panel: POST /api/device.php. That panel is a licence server, so this
 *    stand-in ALWAYS refuses ({"ok":false,"error":...}), whatever it is sent.
 * Every answer is computed from data/catalog.tsv (found through -Dstubs.server.data=DIR, else
 * stubs/server/data in the working directory or one of its parents). Only the JDK is used.
 * Times come from System.currentTimeMillis(), so under Robolectric the server sees the same clock
 * as the app. Tests: StandInServer.start(), baseUrl(), stop(). Alone: `java StandInServer.java [port]`
 * prints http://127.0.0.1:PORT as its first line and serves until killed.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

public final class StandInServer {
    private static final Path DATA_DIR = findDataDir();
    private static final Map<String, List<Map<String, String>>> DATA = load(DATA_DIR.resolve("catalog.tsv"));
    private static final Map<String, String> ACCOUNT = DATA.get("account").get(0);
    /** The one valid Xtream login (from data/catalog.tsv, section [account]). */
    public static final String USER = ACCOUNT.get("username");
    public static final String PASS = ACCOUNT.get("password");
    /** Size of the generated update file: above 256 KiB, so a download reports progress. */
    public static final int UPDATE_SIZE = 640 * 1024;
    private static final long HOUR = 3600, DAY = 86400;
    private static final DateTimeFormatter XMLTV_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss +0000").withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter PLAIN_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);

    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private final long startSec = System.currentTimeMillis() / 1000;
    private final byte[] mp4, ts, apk = new byte[UPDATE_SIZE];
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private volatile Map<String, String> lastPanelForm = Map.of();

    private StandInServer(int port) throws IOException {
        mp4 = Files.readAllBytes(DATA_DIR.resolve("clip.mp4"));
        ts = Files.readAllBytes(DATA_DIR.resolve("clip.ts"));
        // The update file is 640 KiB of seeded random bytes, the same on every run but not an APK,
        // so a download can be checked for size and hand-off while no installer could unpack it; a
        // real update is an APK, a ZIP archive.
        new Random(136).nextBytes(apk);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stand-in-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on a free loopback port. */
    public static StandInServer start() throws IOException { return new StandInServer(0); }

    /** "http://127.0.0.1:PORT", no trailing slash. */
    public String baseUrl() { return base; }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** Every request so far as "METHOD /path?query" (raw, as received), oldest first. */
    public List<String> requests() { synchronized (requests) { return new ArrayList<>(requests); } }

    /** The form fields of the last POST to /api/device.php (empty map before any). */
    public Map<String, String> lastPanelForm() { return lastPanelForm; }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
        System.out.flush();
        Thread.currentThread().join();
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getRawPath();
            requests.add(ex.getRequestMethod() + " " + ex.getRequestURI().getRawPath()
                    + (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery()));
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) q.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            boolean login = USER.equals(q.get("username")) && PASS.equals(q.get("password"));
            if (path.equals("/player_api.php")) sendJson(ex, login ? playerApi(q) : obj("user_info", obj("auth", 0)));
            else if (path.equals("/get.php")) {
                if (!login) { send(ex, 401, "text/plain; charset=utf-8", bytes("Unauthorized")); return; }
                String out = q.getOrDefault("output", "ts");
                send(ex, 200, "audio/x-mpegurl; charset=utf-8", bytes(m3u(false, out.equals("m3u8") || out.equals("hls") ? "m3u8" : "ts")));
            } else if (path.equals("/playlist.m3u")) send(ex, 200, "audio/x-mpegurl; charset=utf-8", bytes(m3u(true, "ts")));
            else if (path.equals("/xmltv.php")) {
                if (login) send(ex, 200, "application/xml; charset=utf-8", bytes(xmltv()));
                else send(ex, 401, "text/plain; charset=utf-8", bytes("Unauthorized"));
            } else if (path.equals("/xmltv.xml.gz")) send(ex, 200, "application/gzip", gzip(bytes(xmltv())));
            else if (path.equals("/api/device.php")) panel(ex, q);
            else if (path.equals("/update/app-update.apk")) sendBytes(ex, "application/vnd.android.package-archive", apk);
            else if (path.matches("/img/[\\w.-]+\\.png")) send(ex, 200, "image/png", png(path));
            else if (path.matches("/(live|movie|series|timeshift)/.*")) media(ex, path);
            else send(ex, 404, "text/plain; charset=utf-8", bytes("Not found: " + path));
        } catch (Exception e) {
            try { send(ex, 500, "text/plain; charset=utf-8", bytes(String.valueOf(e))); } catch (IOException ignored) { }
        } finally {
            ex.close();
        }
    }

    // ---- Xtream player_api.php ----

    private Object playerApi(Map<String, String> q) {
        String cat = q.get("category_id");
        switch (q.getOrDefault("action", "")) {
            case "": {
                long now = System.currentTimeMillis() / 1000;
                return obj("user_info", obj("username", USER, "password", PASS, "message", "Serwer zastępczy Xtream", "auth", 1,
                                "status", ACCOUNT.get("status"), "exp_date", String.valueOf(startSec + num(ACCOUNT.get("exp_days")) * DAY),
                                "is_trial", "0", "active_cons", ACCOUNT.get("active_cons"),
                                "created_at", String.valueOf(startSec - num(ACCOUNT.get("created_days_ago")) * DAY),
                                "max_connections", ACCOUNT.get("max_connections"), "allowed_output_formats", List.of("m3u8", "ts")),
                        "server_info", obj("url", "127.0.0.1", "port", String.valueOf(http.getAddress().getPort()), "https_port", "",
                                "server_protocol", "http", "rtmp_port", "", "timezone", "UTC", "timestamp_now", now,
                                "time_now", PLAIN_TIME.format(Instant.ofEpochSecond(now))));
            }
            case "get_live_categories": return categories("live_categories");
            case "get_vod_categories": return categories("vod_categories");
            case "get_series_categories": return categories("series_categories");
            case "get_live_streams": {
                List<Object> out = new ArrayList<>();
                for (Map<String, String> c : rows("live", "category_id", cat))
                    out.add(obj("num", num(c.get("num")), "name", c.get("name"), "stream_type", "live", "stream_id", num(c.get("stream_id")),
                            "stream_icon", v(c, "stream_icon"), "epg_channel_id", c.get("epg_channel_id"), "added", String.valueOf(startSec),
                            "category_id", c.get("category_id"), "custom_sid", "", "tv_archive", num(c.get("tv_archive")),
                            "direct_source", "", "tv_archive_duration", num(c.get("tv_archive_duration"))));
                return out;
            }
            case "get_vod_streams": {
                List<Object> out = new ArrayList<>();
                int i = 0;
                for (Map<String, String> f : rows("vod", "category_id", cat))
                    out.add(obj("num", ++i, "name", f.get("name"), "stream_type", "movie", "stream_id", num(f.get("stream_id")),
                            "stream_icon", v(f, "stream_icon"), "rating", f.get("rating"), "rating_5based", half(f.get("rating")),
                            "added", f.get("added"), "category_id", f.get("category_id"),
                            "container_extension", f.get("container_extension"), "custom_sid", "", "direct_source", ""));
                return out;
            }
            case "get_series": {
                List<Object> out = new ArrayList<>();
                int i = 0;
                for (Map<String, String> s : rows("series", "category_id", cat)) {
                    Map<String, Object> o = obj("num", ++i);
                    o.putAll(seriesInfo(s));
                    o.put("series_id", num(s.get("series_id")));
                    out.add(o);
                }
                return out;
            }
            case "get_vod_info": {
                Map<String, String> f = find("vod", "stream_id", q.get("vod_id"));
                if (f == null) return obj("info", List.of(), "movie_data", List.of());
                return obj("info", obj("movie_image", v(f, "stream_icon"), "backdrop_path", List.of(v(f, "backdrop")),
                                "youtube_trailer", f.get("youtube_trailer"), "genre", f.get("genre"), "plot", f.get("plot"), "cast", f.get("cast"),
                                "rating", f.get("rating"), "director", f.get("director"), "releasedate", f.get("releasedate"),
                                "duration_secs", seconds(f.get("duration")), "duration", f.get("duration")),
                        "movie_data", obj("stream_id", num(f.get("stream_id")), "name", f.get("name"), "added", f.get("added"),
                                "category_id", f.get("category_id"), "container_extension", f.get("container_extension"),
                                "custom_sid", "", "direct_source", ""));
            }
            case "get_series_info": {
                Map<String, String> s = find("series", "series_id", q.get("series_id"));
                if (s == null) return obj("seasons", List.of(), "info", List.of(), "episodes", List.of());
                Map<String, Object> episodes = new java.util.TreeMap<>(java.util.Comparator.comparingInt(Integer::parseInt));
                for (Map<String, String> e : rows("episodes", "series_id", s.get("series_id"))) {
                    @SuppressWarnings("unchecked")
                    List<Object> season = (List<Object>) episodes.computeIfAbsent(e.get("season"), k -> new ArrayList<>());
                    // Every episode gets container_extension "mp4" and a cover URL built from its
                    // id under /img/, where a real panel lists each episode's own format and
                    // image.
                    season.add(obj("id", e.get("id"), "episode_num", num(e.get("episode_num")),
                            "title", s.get("name") + " - " + sxe(e) + " - " + e.get("title"), "container_extension", "mp4",
                            "info", obj("movie_image", base + "/img/ep-" + e.get("id") + ".png", "plot", e.get("plot"),
                                    "duration_secs", seconds(e.get("duration")), "duration", e.get("duration")),
                            "custom_sid", "", "added", s.get("last_modified"), "season", num(e.get("season")), "direct_source", ""));
                }
                List<Object> seasons = new ArrayList<>();
                episodes.forEach((k, list) -> seasons.add(obj("season_number", num(k), "name", "Sezon " + k,
                        "episode_count", ((List<?>) list).size(), "cover", v(s, "cover"))));
                return obj("seasons", seasons, "info", seriesInfo(s), "episodes", episodes);
            }
            case "get_simple_data_table": {
                Map<String, String> c = find("live", "stream_id", q.get("stream_id"));
                List<Object> out = new ArrayList<>();
                long now = System.currentTimeMillis() / 1000;
                if (c != null) for (long[] p : programmes(c, now)) {
                    String[] text = programme(c, p[0]);
                    out.add(obj("id", c.get("stream_id") + "_" + p[0], "epg_id", c.get("stream_id"), "title", b64(text[0]), "lang", "pl",
                            "start", PLAIN_TIME.format(Instant.ofEpochSecond(p[0])), "end", PLAIN_TIME.format(Instant.ofEpochSecond(p[1])),
                            "description", b64(text[1]), "channel_id", c.get("epg_channel_id"),
                            "start_timestamp", String.valueOf(p[0]), "stop_timestamp", String.valueOf(p[1]),
                            "now_playing", p[0] <= now && now < p[1] ? 1 : 0, "has_archive", p[2]));
                }
                return obj("epg_listings", out);
            }
            default: return List.of();
        }
    }

    private Map<String, Object> seriesInfo(Map<String, String> s) {
        return obj("name", s.get("name"), "cover", v(s, "cover"), "plot", s.get("plot"), "cast", s.get("cast"),
                "director", s.get("director"), "genre", s.get("genre"), "releaseDate", s.get("releaseDate"),
                "last_modified", s.get("last_modified"), "rating", s.get("rating"), "rating_5based", half(s.get("rating")),
                "backdrop_path", List.of(v(s, "backdrop")), "youtube_trailer", s.get("youtube_trailer"),
                "episode_run_time", "45", "category_id", s.get("category_id"));
    }

    private static List<Object> categories(String section) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> c : DATA.get(section))
            out.add(obj("category_id", c.get("category_id"), "category_name", c.get("category_name"), "parent_id", 0));
        return out;
    }

    /** One-hour programmes from one day back to one day ahead: {start, stop, hasArchive} in seconds. */
    private static List<long[]> programmes(Map<String, String> c, long now) {
        List<long[]> out = new ArrayList<>();
        if (rows("programmes", "epg_channel_id", c.get("epg_channel_id")).isEmpty() || c.get("epg_channel_id").isEmpty()) return out;
        long first = Math.floorDiv(now, HOUR) * HOUR - DAY;
        boolean archive = c.get("tv_archive").equals("1");
        for (long s = first; s < first + 2 * DAY; s += HOUR) {
            boolean past = s + HOUR <= now && s >= now - num(c.get("tv_archive_duration")) * DAY;
            out.add(new long[]{s, s + HOUR, archive && past ? 1 : 0});
        }
        return out;
    }

    /** Title and description of the programme starting at {@code start}: the channel's rows in turn. */
    private static String[] programme(Map<String, String> c, long start) {
        List<Map<String, String>> rows = rows("programmes", "epg_channel_id", c.get("epg_channel_id"));
        Map<String, String> r = rows.get((int) Math.floorMod(Math.floorDiv(start, HOUR), (long) rows.size()));
        return new String[]{r.get("title"), r.get("description")};
    }

    // ---- M3U, XMLTV ----

    /** plain: the /playlist.m3u file (header url-tvg); else get.php. Live urls end in liveExt. */
    private String m3u(boolean plain, String liveExt) {
        String creds = "/" + USER + "/" + PASS + "/";
        StringBuilder sb = new StringBuilder("#EXTM3U");
        if (plain) sb.append(" url-tvg=\"").append(base).append("/xmltv.php?username=").append(enc(USER)).append("&password=").append(enc(PASS)).append('"');
        sb.append('\n');
        for (Map<String, String> c : DATA.get("live")) {
            boolean archive = c.get("tv_archive").equals("1");
            extinf(sb, c.get("epg_channel_id"), c.get("name"), v(c, "stream_icon"), name("live_categories", c.get("category_id")),
                    " tvg-chno=\"" + c.get("num") + "\"" + (archive ? " catchup=\"default\"" : "") + " catchup-days=\"" + c.get("tv_archive_duration") + "\"");
            sb.append(base).append("/live").append(creds).append(c.get("stream_id")).append('.').append(liveExt).append('\n');
        }
        for (Map<String, String> f : DATA.get("vod")) {
            extinf(sb, "", f.get("name"), v(f, "stream_icon"), name("vod_categories", f.get("category_id")), "");
            sb.append(base).append("/movie").append(creds).append(f.get("stream_id")).append('.').append(f.get("container_extension")).append('\n');
        }
        for (Map<String, String> e : DATA.get("episodes")) {
            Map<String, String> s = find("series", "series_id", e.get("series_id"));
            extinf(sb, "", s.get("name") + " " + sxe(e), v(s, "cover"), name("series_categories", s.get("category_id")), "");
            sb.append(base).append("/series").append(creds).append(e.get("id")).append(".mp4\n");
        }
        return sb.toString();
    }

    private static void extinf(StringBuilder sb, String id, String name, String logo, String group, String more) {
        sb.append("#EXTINF:-1 tvg-id=\"").append(id).append("\" tvg-name=\"").append(name).append("\" tvg-logo=\"").append(logo)
                .append("\" group-title=\"").append(group).append('"').append(more).append(',').append(name).append('\n');
    }

    private String xmltv() {
        long now = System.currentTimeMillis() / 1000;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv generator-info-name=\"StandInServer\">\n");
        for (Map<String, String> c : DATA.get("live"))
            if (!c.get("epg_channel_id").isEmpty())
                sb.append("  <channel id=\"").append(xml(c.get("epg_channel_id"))).append("\"><display-name>").append(xml(c.get("name")))
                        .append("</display-name><icon src=\"").append(xml(v(c, "stream_icon"))).append("\"/></channel>\n");
        for (Map<String, String> c : DATA.get("live"))
            for (long[] p : programmes(c, now)) {
                String[] text = programme(c, p[0]);
                sb.append("  <programme start=\"").append(XMLTV_TIME.format(Instant.ofEpochSecond(p[0]))).append("\" stop=\"")
                        .append(XMLTV_TIME.format(Instant.ofEpochSecond(p[1]))).append("\" channel=\"").append(xml(c.get("epg_channel_id")))
                        .append("\">\n    <title lang=\"pl\">").append(xml(text[0])).append("</title>\n    <desc lang=\"pl\">")
                        .append(xml(text[1])).append("</desc>\n  </programme>\n");
            }
        return sb.append("</tv>\n").toString();
    }

    // ---- streams, panel, images ----

    private static final Pattern MEDIA = Pattern.compile("/(live|movie|series|timeshift)/([^/]+)/([^/]+)/(?:(\\d+)/(\\d{4}-\\d\\d-\\d\\d:\\d\\d-\\d\\d)/)?(\\d+)(?:\\.(\\w+))?");

    private void media(HttpExchange ex, String path) throws IOException {
        Matcher m = MEDIA.matcher(path);
        // For timeshift, the duration and start time in the path are only checked for shape; any
        // matching request gets the same clip from its beginning, whereas a real Xtream server
        // plays the archive from that start.
        if (!m.matches() || (m.group(1).equals("timeshift") != (m.group(4) != null))) { send(ex, 404, "text/plain", bytes("Not found")); return; }
        if (!USER.equals(dec(m.group(2))) || !PASS.equals(dec(m.group(3)))) { send(ex, 401, "text/plain", bytes("Unauthorized")); return; }
        String kind = m.group(1), id = m.group(6), ext = m.group(7) == null ? "ts" : m.group(7);
        Map<String, String> item = kind.equals("movie") ? find("vod", "stream_id", id)
                : kind.equals("series") ? find("episodes", "id", id) : find("live", "stream_id", id);
        if (item == null || (kind.equals("timeshift") && !item.get("tv_archive").equals("1"))) { send(ex, 404, "text/plain", bytes("No such stream")); return; }
        if (ext.equals("m3u8")) {
            String segment = base + path.substring(0, path.length() - ".m3u8".length()) + ".ts";
            // A .m3u8 request gets a one-segment playlist ending in #EXT-X-ENDLIST, even under
            // /live/; a real live HLS playlist has no end tag and keeps adding segments, so
            // players here treat the stream as finished after its one segment.
            send(ex, 200, "application/vnd.apple.mpegurl", bytes("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n"
                    + "#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:2.000,\n" + segment + "\n#EXT-X-ENDLIST\n"));
        } else if (ext.equals("mp4")) sendBytes(ex, "video/mp4", mp4);
        else sendBytes(ex, "video/mp2t", ts);
    }

    private void panel(HttpExchange ex, Map<String, String> form) throws IOException {
        lastPanelForm = Collections.unmodifiableMap(new LinkedHashMap<>(form));
        String mac = form.getOrDefault("mac", "").trim();
        sendJson(ex, obj("ok", false, "error", "Urządzenie " + (mac.isEmpty() ? "bez adresu MAC" : mac)
                + " nie jest aktywne (serwer zastępczy panelu licencji zawsze odmawia aktywacji)."));
    }

    /** A 32x32 PNG in one colour taken from the path's hash. */
    private static byte[] png(String path) throws IOException {
        int size = 32, rgb = path.hashCode();
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) { raw.write(rgb >> 16); raw.write(rgb >> 8); raw.write(rgb); }
        }
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(zipped)) { raw.writeTo(z); }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", zipped.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        d.writeInt(data.length);
        d.writeBytes(type);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    // ---- HTTP helpers ----

    private static void sendJson(HttpExchange ex, Object value) throws IOException {
        StringBuilder sb = new StringBuilder();
        json(sb, value);
        send(ex, 200, "application/json; charset=utf-8", bytes(sb.toString()));
    }

    /** Whole body, or the part a "Range: bytes=N-[M]" (or "bytes=-N") asks for with 206. */
    private static void sendBytes(HttpExchange ex, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        // Only a single range is understood; a multi-range header such as "bytes=0-9,20-29" fails
        // the match and gets the whole body with 200, where a full web server may answer with a
        // multipart 206.
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d{0,18})-(\\d{0,18})").matcher(range.trim());
        if (m == null || !m.matches() || (m.group(1).isEmpty() && m.group(2).isEmpty())) { send(ex, 200, type, data); return; }
        long len = data.length, from, to = len - 1;
        if (m.group(1).isEmpty()) from = Math.max(0, len - Long.parseLong(m.group(2)));
        else { from = Long.parseLong(m.group(1)); if (!m.group(2).isEmpty()) to = Math.min(to, Long.parseLong(m.group(2))); }
        if (from >= len || from > to) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
            send(ex, 416, type, new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
        send(ex, 206, type, Arrays.copyOfRange(data, (int) from, (int) to + 1));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    // ---- data ----

    private static Path findDataDir() {
        String prop = System.getProperty("stubs.server.data");
        if (prop != null) return Path.of(prop);
        for (Path d = Path.of("").toAbsolutePath(); d != null; d = d.getParent())
            if (Files.isRegularFile(d.resolve("stubs/server/data/catalog.tsv"))) return d.resolve("stubs/server/data");
        throw new IllegalStateException("stubs/server/data/catalog.tsv not found above " + Path.of("").toAbsolutePath()
                + "; set -Dstubs.server.data=DIR");
    }

    /** [section] lines, then a line of column names, then TAB-separated rows; '-' is empty, '#' a comment. */
    private static Map<String, List<Map<String, String>>> load(Path file) {
        Map<String, List<Map<String, String>>> out = new LinkedHashMap<>();
        List<Map<String, String>> rows = null;
        String[] cols = null;
        try {
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                if (line.isBlank() || line.startsWith("#")) continue;
                if (line.startsWith("[")) { out.put(line.substring(1, line.indexOf(']')), rows = new ArrayList<>()); cols = null; continue; }
                String[] f = line.split("\t", -1);
                if (cols == null) { cols = f; continue; }
                if (f.length != cols.length) throw new IllegalStateException(file + ": " + cols.length + " fields expected: " + line);
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < f.length; i++) row.put(cols[i], f[i].equals("-") ? "" : f[i]);
                rows.add(row);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }

    /** Rows of a section whose column equals value (all rows when value is null). */
    private static List<Map<String, String>> rows(String section, String column, String value) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : DATA.get(section)) if (value == null || value.equals(r.get(column))) out.add(r);
        return out;
    }

    private static Map<String, String> find(String section, String column, String value) {
        List<Map<String, String>> r = value == null ? List.of() : rows(section, column, value);
        return r.isEmpty() ? null : r.get(0);
    }

    private static String name(String section, String id) { return find(section, "category_id", id).get("category_name"); }

    /** A data value with {base} replaced by this server's base URL. */
    private String v(Map<String, String> row, String key) { return row.get(key).replace("{base}", base); }

    private static String sxe(Map<String, String> e) {
        return String.format("S%02dE%02d", Integer.parseInt(e.get("season")), Integer.parseInt(e.get("episode_num")));
    }

    private static long num(String s) { return Long.parseLong(s); }

    private static double half(String rating) { return Math.round(Double.parseDouble(rating) * 5) / 10.0; }

    private static long seconds(String hms) {
        String[] p = hms.split(":");
        return Long.parseLong(p[0]) * 3600 + Long.parseLong(p[1]) * 60 + Long.parseLong(p[2]);
    }

    // ---- encoding ----

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** JSON as PHP's json_encode writes it (Xtream panels are PHP): "/" and non-ASCII escaped. */
    private static void json(StringBuilder sb, Object o) {
        if (o == null) sb.append("null");
        else if (o instanceof Number || o instanceof Boolean) sb.append(o);
        else if (o instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) { sb.append(sep); json(sb, String.valueOf(e.getKey())); sb.append(':'); json(sb, e.getValue()); sep = ","; }
            sb.append('}');
        } else if (o instanceof Collection) {
            sb.append('[');
            String sep = "";
            for (Object e : (Collection<?>) o) { sb.append(sep); json(sb, e); sep = ","; }
            sb.append(']');
        } else {
            sb.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\' || c == '/') sb.append('\\').append(c);
                else if (c == '\n') sb.append("\\n");
                else if (c < 0x20 || c > 0x7e) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) m.put(dec(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : dec(pair.substring(eq + 1)));
        }
        return m;
    }

    private static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    private static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }

    private static String b64(String s) { return Base64.getEncoder().encodeToString(bytes(s)); }

    private static byte[] bytes(String s) { return s.getBytes(StandardCharsets.UTF_8); }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream z = new GZIPOutputStream(out)) { z.write(data); }
        return out.toByteArray();
    }
}
