/*
 * Walks the films, series, detail, episodes and catch-up screens the way a user reaches them from
 * Home. Each test first seeds ContentRepository with an active device and one playlist on the
 * local StandInServer. A screen is opened by clicking in the activity that launches it, then
 * building the intent that activity started with Robolectric. Every controller is kept in
 * CONTROLLERS so a test can pause and resume a screen later. Server answers arrive on other
 * threads, so settle alternates real sleeps with advances of the main looper before assertions
 * read views.
 */
package pl.evrevik.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.iptv.ContentRepository;
import app.iptv.DeviceInfo;
import app.iptv.EpgEvent;
import app.iptv.Playlist;
import app.iptv.StreamType;
import app.ui.tasks.ItemAdapter;
import app.ui.tasks.PlayItem;
import app.ui.tasks.PlaybackQueue;
import app.update.Prefs;

import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pl.evrevik.app.R;
import stubs.server.StandInServer;

/* Films, series, detail, episodes and catch-up as a user reaches them from Home, behind the activation check. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class BrowseTest {
    private StandInServer server;
    /**
     * Captured when the test instance is created, so stop can undo the catch-up test's
     * TimeZone.setDefault, which would otherwise affect later tests in the same process.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
        // The set is static, so a category unlocked by PIN in one test would stay unlocked in the
        // next without this.
        VodActivity.unlockedCategories.clear();
    }

    @After
    public void stop() {
        server.stop();
        TimeZone.setDefault(zone);
    }

    // ---- jobs 1-3: the films and series screen ----

    @Test
    public void moviesTileListsCategoriesWithCountsAndOpensOneIntoTheGrid() throws Exception {
        behindCheck("xtream", server.baseUrl());
        VodActivity films = (VodActivity) fromHome(R.id.tileMovies);
        RecyclerView cats = films.findViewById(R.id.categories);
        // Rows read as name and count. Wszystkie's 4 is 2+1+1 from the three real categories.
        // Position 4 is Komedie, whose single film fills the grid after the click.
        assertEquals("Wszystkie 4|\u2605 Ulubione 0|Ostatnio oglądane 0|Filmy akcji 2|Komedie 1|Dokumentalne 1", rows(cats, R.id.name, R.id.count));
        RecyclerView grid = films.findViewById(R.id.grid);
        row(cats, 4).performClick();
        settle();
        assertEquals("Wesele po Polsku", rows(grid, R.id.name));
        // Choosing a category moves focus to the first poster.
        assertTrue(row(grid, 0).isFocused());
        // the poster fills its card's column, less the card's 6 dp padding on each side
        assertEquals((grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight()) / 5 - 12, row(grid, 0).findViewById(R.id.poster).getWidth(), 1);

        // long-press + PIN locks "Dokumentalne": marked, behind the PIN, hidden with hide-locked
        row(cats, 5).performLongClick();
        // Entering 0000 confirms the lock, and row 5 then shows its lock icon.
        enterPin("0000");
        assertEquals(View.VISIBLE, row(cats, 5).findViewById(R.id.icon).getVisibility());
        // Writes hide_locked straight into Prefs.sp, then opens a new films screen. The locked
        // category and its one film drop out, so Wszystkie goes from 4 to 3 and the last row
        // disappears.
        Prefs.sp.edit().putBoolean("hide_locked", true).apply();
        VodActivity hidden = (VodActivity) fromHome(R.id.tileMovies);
        assertEquals("Wszystkie 3|\u2605 Ulubione 0|Ostatnio oglądane 0|Filmy akcji 2|Komedie 1", rows(hidden.findViewById(R.id.categories), R.id.name, R.id.count));
        // The earlier screen still lists the locked row. Clicking it leaves the previous grid in
        // place until the PIN is entered, and only then does the locked film appear.
        row(cats, 5).performClick();
        settle();
        assertEquals("Wesele po Polsku", rows(grid, R.id.name));
        enterPin("0000");
        assertEquals("Góry i Ludzie", rows(grid, R.id.name));
    }

    @Test
    public void seriesTileListsSeriesAndM3uPlaylistListsItsFilms() throws Exception {
        behindCheck("xtream", server.baseUrl());
        VodActivity series = (VodActivity) fromHome(R.id.tileSeries);
        assertEquals("Wszystkie 2|\u2605 Ulubione 0|Ostatnio oglądane 0|Seriale obyczajowe 1|Seriale kryminalne 1",
                rows(series.findViewById(R.id.categories), R.id.name, R.id.count));
        // Wszystkie lists the series in this order, one from each category.
        assertEquals("Dom nad Rzeką|Cienie Miasta", rows(series.findViewById(R.id.grid), R.id.name));

        // Re-seeds the same test with an M3U playlist read from the server's playlist file, and
        // the films tile then lists four titles from it.
        behindCheck("m3u", server.baseUrl() + "/playlist.m3u");
        VodActivity films = (VodActivity) fromHome(R.id.tileMovies);
        assertEquals("Ostatni Rejs|Szybki Pościg|Wesele po Polsku|Góry i Ludzie", rows(films.findViewById(R.id.grid), R.id.name));
    }

    @Test
    public void searchFiltersTheFilmsAndSaysWhenNothingMatches() throws Exception {
        behindCheck("xtream", server.baseUrl());
        VodActivity films = (VodActivity) fromHome(R.id.tileMovies);
        EditText search = films.findViewById(R.id.search);
        search.setText("pości");
        // Advances the main looper 400 ms before reading the grid, which is enough here for the
        // search text to be applied. "pości" matching "Szybki Pościg" shows the match ignores
        // case.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("Szybki Pościg", rows(films.findViewById(R.id.grid), R.id.name));
        search.setText("xyz");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        TextView empty = films.findViewById(R.id.empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("Brak wyników dla \u201exyz\u201d", empty.getText().toString());
    }

    @Test
    public void posterOpensDetailAsRecentAndLongPressTogglesFavourite() throws Exception {
        behindCheck("xtream", server.baseUrl());
        VodActivity films = (VodActivity) fromHome(R.id.tileMovies);
        RecyclerView grid = films.findViewById(R.id.grid);
        // Position 2 under Wszystkie is the film with id 1003. Opening it records that film in the
        // VOD recents before any playback, and starts detail with series set to false.
        row(grid, 2).performClick();
        Intent detail = shadowOf(films).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1003", detail.getStringExtra("id"));
        assertFalse(detail.getBooleanExtra("series", true));
        assertEquals(Collections.singletonList("1003"), ContentRepository.getRecent(StreamType.VOD));
        // The first long-press adds the film to favourites and shows its marker after a settle.
        // The second long-press removes it, and each shows its own toast.
        row(grid, 2).performLongClick();
        settle();
        assertEquals("Dodano do ulubionych", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, row(grid, 2).findViewById(R.id.fav).getVisibility());
        row(grid, 2).performLongClick();
        assertEquals("Usunięto z ulubionych", ShadowToast.getTextOfLatestToast());
    }

    // ---- jobs 4-7: the detail screen ----

    @Test
    public void detailShowsTheLoadedFilmAndTheSeriesEpisodeCount() throws Exception {
        behindCheck("xtream", server.baseUrl());
        Activity film = detail(R.id.tileMovies, 0);
        assertEquals("Ostatni Rejs", text(film, R.id.title));
        assertTrue(text(film, R.id.plot).startsWith("Kapitan statku"));
        // The year, duration, genres and rating are joined by two spaces, a bullet and two spaces.
        assertEquals("2021  •  01:52:00  •  Akcja, Thriller  •  ★ 7.4", text(film, R.id.meta));
        assertEquals("Reżyseria: Anna Wiśniewska\nObsada: Piotr Nowak, Ewa Zielińska", text(film, R.id.people));
        assertEquals(View.VISIBLE, film.findViewById(R.id.btnTrailer).getVisibility());
        // The second film has no trailer, so its trailer button is hidden.
        assertEquals(View.GONE, detail(R.id.tileMovies, 1).findViewById(R.id.btnTrailer).getVisibility());
        // For a series the play button becomes the episodes entry, counting 2 seasons and 5
        // episodes. This matches the 3+2 the episodes test lists.
        assertEquals("Odcinki (2 sez. · 5 odc.)", text(detail(R.id.tileSeries, 0), R.id.btnPlay));
    }

    @Test
    public void filmPlaysFromTheStartOrResumesFromTheSavedPosition() throws Exception {
        behindCheck("xtream", server.baseUrl());
        Activity film = detail(R.id.tileMovies, 0);
        assertEquals(View.GONE, film.findViewById(R.id.btnResume).getVisibility());
        // A position saved after the screen was built doesn't show the resume button yet. Play
        // starts from the beginning and resets vod_1001 to 0.
        Prefs.putPosition(65000L, "vod_1001");
        film.findViewById(R.id.btnPlay).performClick();
        assertPlays(film, "vod_1001", "/movie/demo/tajne123/1001.mp4");
        assertEquals(0L, Prefs.getPosition("vod_1001"));

        Prefs.putPosition(65000L, "vod_1001");
        // Pausing and resuming through the kept controller makes the screen reread the saved 65000
        // ms, shown as 01:05 (65 s). Resuming plays the same url and keeps the saved value.
        CONTROLLERS.get(film).pause().resume();
        assertEquals("Wznów od 01:05", text(film, R.id.btnResume));
        film.findViewById(R.id.btnResume).performClick();
        assertPlays(film, "vod_1001", "/movie/demo/tajne123/1001.mp4");
        assertEquals(65000L, Prefs.getPosition("vod_1001"));
    }

    @Test
    public void seriesOpensEpisodesAndContinuesTheLastWatchedEpisode() throws Exception {
        behindCheck("xtream", server.baseUrl());
        Activity series = detail(R.id.tileSeries, 0);
        series.findViewById(R.id.btnPlay).performClick();
        assertEquals(EpisodesActivity.class.getName(), shadowOf(series).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, series.findViewById(R.id.btnResume).getVisibility());
        // Stores episode 50102 under lastep_1_501. After a resume, the button names season 1
        // episode 2, and its click queues all 5 episodes of the series.
        Prefs.pushRecent(1, "lastep_1_501", "50102");
        CONTROLLERS.get(series).pause().resume();
        assertEquals("Kontynuuj S1 O2", text(series, R.id.btnResume));
        series.findViewById(R.id.btnResume).performClick();
        assertPlays(series, "ep_501_50102", "/series/demo/tajne123/50102.mp4");
        assertEquals(5, PlaybackQueue.playlist.size());
    }

    @Test
    public void favouriteLabelAndTrailerIntent() throws Exception {
        behindCheck("xtream", server.baseUrl());
        Activity film = detail(R.id.tileMovies, 0);
        film.findViewById(R.id.btnFav).performClick();
        assertEquals("Dodano do ulubionych", ShadowToast.getTextOfLatestToast());
        assertEquals("Usuń z ulubionych", text(film, R.id.btnFav));
        film.findViewById(R.id.btnFav).performClick();
        assertEquals("Do ulubionych", text(film, R.id.btnFav));
        film.findViewById(R.id.btnTrailer).performClick();
        Intent view = shadowOf(film).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.youtube.com/watch?v=Xq3rT9pLm2A", view.getDataString());
        // Once Robolectric checks activities, the view intent resolves to nothing, so a second
        // click reports the missing app by toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        film.findViewById(R.id.btnTrailer).performClick();
        assertEquals("Brak aplikacji YouTube", ShadowToast.getTextOfLatestToast());
        Activity noTrailer = detail(R.id.tileMovies, 1);
        noTrailer.findViewById(R.id.btnTrailer).performClick();
        assertEquals("Brak zwiastuna", ShadowToast.getTextOfLatestToast());
    }

    // ---- job 8: episodes ----

    @Test
    public void episodesListSeasonsAndPlayTheClickedEpisode() throws Exception {
        behindCheck("xtream", server.baseUrl());
        Activity series = detail(R.id.tileSeries, 0);
        // 600000 ms watched of a 2700000 ms duration (10 of 45 minutes) is what makes the first
        // episode show its watched marker.
        Prefs.putPosition(600000L, "ep_501_50101");
        Prefs.putPosition(2700000L, "ep_501_50101.dur");
        series.findViewById(R.id.btnPlay).performClick();
        Activity episodes = open(shadowOf(series).getNextStartedActivity());
        RecyclerView seasons = episodes.findViewById(R.id.seasons);
        RecyclerView list = episodes.findViewById(R.id.episodes);
        assertEquals("Sezon 1 3|Sezon 2 2", rows(seasons, R.id.name, R.id.count));
        assertEquals("Sezon 1  ·  3 odc.", text(episodes, R.id.seasonTitle));
        View first = row(list, 0);
        // The first row's number, name, meta and plot, joined by spaces; split keeps only the part
        // before the first "|".
        assertEquals("1 Dom nad Rzeką - S01E01 - Powrót S01 E01  •  00:45:00 Marta wraca z miasta do rodzinnego domu.",
                rows(list, R.id.num, R.id.name, R.id.meta, R.id.plot).split("\\|")[0]);
        assertEquals(View.VISIBLE, first.findViewById(R.id.watched).getVisibility());
        // Focusing a season row alone, without a click, switches the title to that season.
        row(seasons, 1).requestFocus();
        settle();
        assertEquals("Sezon 2  ·  2 odc.", text(episodes, R.id.seasonTitle));
        assertTrue(row(seasons, 1).isFocused());
        row(seasons, 0).requestFocus();
        // Clicking a season moves focus into its first episode.
        row(seasons, 0).performClick();
        settle();
        assertTrue(row(list, 0).isFocused());
        row(list, 1).performClick();
        assertPlays(episodes, "ep_501_50102", "/series/demo/tajne123/50102.mp4");
        episodes.findViewById(R.id.btnBack).performClick();
        assertTrue(episodes.isFinishing());
    }

    // ---- job 9: catch-up ----

    @Test
    public void archiveButtonListsDaysAndPlaysWhatTheArchiveHolds() throws Exception {
        // local noon, so the hours before and after the one on air lie on the same day
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
        behindCheck("xtream", server.baseUrl());
        Activity live = fromHome(R.id.tileLive);
        RecyclerView channels = live.findViewById(R.id.channels);
        row(channels, 0).performClick();
        settle();
        live.findViewById(R.id.btnCatchup).performClick();
        CatchupActivity catchup = (CatchupActivity) open(shadowOf(live).getNextStartedActivity());
        assertEquals("1  Polska Info HD", text(catchup, R.id.chName));
        RecyclerView days = catchup.findViewById(R.id.days);
        String names = rows(days, R.id.dow);
        // Days may start with a tomorrow row, then today and yesterday, followed by any older
        // days.
        assertTrue(names, names.matches("(Jutro\\|)?Dzisiaj\\|Wczoraj(\\|.*)?"));
        RecyclerView progs = catchup.findViewById(R.id.progs);
        // Today's index is 1 when tomorrow leads the list, else 0; today's row must be the
        // activated one.
        int today = names.startsWith("Jutro") ? 1 : 0;
        assertTrue(row(days, today).isActivated());
        // Stops at the first EPG item whose isLive holds for the current time.
        int onAir = 0;
        while (!((EpgEvent) ((ItemAdapter) progs.getAdapter()).items.get(onAir)).isLive(System.currentTimeMillis())) onAir++;
        LinearLayoutManager shown = (LinearLayoutManager) progs.getLayoutManager();
        int first = shown.findFirstVisibleItemPosition(), rows = shown.findLastVisibleItemPosition() - first + 1;
        // The list is scrolled so the programme on air sits three rows below the top, clamped to 0
        // and to the last full page. For example, with 30 items and 8 rows shown, on air at 10
        // gives 7, on air at 2 gives 0, and on air at 28 gives min(25, 22) = 22.
        assertEquals(Math.max(0, Math.min(onAir - 3, progs.getAdapter().getItemCount() - rows)), first);

        // The programme before the one on air plays as a timeshift url with no resume key. The
        // programme on air switches to live channel 101. The next one is refused with a toast.
        row(progs, onAir - 1).performClick();
        assertPlays(catchup, null, "/timeshift/demo/tajne123/60/");
        row(progs, onAir).performClick();
        assertTrue(PlaybackQueue.isLive);
        assertEquals("101", ((PlayItem) PlaybackQueue.playlist.get(PlaybackQueue.index)).channel.id);
        row(progs, onAir + 1).performClick();
        assertEquals("Ta audycja jeszcze się nie zaczęła", ShadowToast.getTextOfLatestToast());
        catchup.findViewById(R.id.btnBack).performClick();
        assertTrue(catchup.isFinishing());

        // an M3U playlist whose url carries the account: the same archive
        behindCheck("m3u", server.baseUrl() + "/get.php?username=demo&password=tajne123&type=m3u_plus");
        // This M3U url carries the account's username and password, and its catch-up screen must
        // list the same days as the Xtream one.
        live = fromHome(R.id.tileLive);
        row(live.findViewById(R.id.channels), 0).performClick();
        settle();
        live.findViewById(R.id.btnCatchup).performClick();
        catchup = (CatchupActivity) open(shadowOf(live).getNextStartedActivity());
        assertEquals(names, rows(catchup.findViewById(R.id.days), R.id.dow));
    }

    // ---- helpers ----

    /* As activation leaves it: the device's info and its chosen playlist on the stand-in server. */
    private static void behindCheck(String type, String url) {
        // The playlist uses the server's account, so its urls point back at the same server.
        Playlist playlist = new Playlist("1", "Stand-in", type, url, StandInServer.USER, StandInServer.PASS, "", "", "");
        // An active device valid for 30 days, with the given playlist as its only playlist and no
        // notices.
        ContentRepository.deviceInfo = new DeviceInfo("00:00:00:00:00:00", "", "active", System.currentTimeMillis() + 30L * 86400000L,
                "", "", new ArrayList<>(Collections.singletonList(playlist)), new ArrayList<>(), 7);
        ContentRepository.setPlaylist(playlist);
    }

    private static Activity fromHome(int tile) throws Exception {
        // A new HomeActivity is built on each call, so whatever Home reads at creation follows the
        // latest behindCheck.
        Activity home = open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        home.findViewById(tile).performClick();
        return open(shadowOf(home).getNextStartedActivity());
    }

    /* The detail page of the pos-th poster under "Wszystkie". */
    private static Activity detail(int tile, int pos) throws Exception {
        Activity vod = fromHome(tile);
        row(vod.findViewById(R.id.grid), pos).performClick();
        return open(shadowOf(vod).getNextStartedActivity());
    }

    /**
     * Keyed by the activity instance, so a test can find that screen's controller and drive pause
     * and resume on it.
     */
    private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new HashMap<>();

    private static Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs the lifecycle through to a resumed, visible activity before any assertions
        // read it.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        settle();
        return controller.get();
    }

    /* Lets answers from the stand-in server, which arrive on other threads, land. */
    private static void settle() throws InterruptedException {
        // 15 rounds of a 60 ms real sleep, which lets background threads post, then 60 ms of
        // looper time, which runs posted and delayed work: about 0.9 s of each in all.
        for (int i = 0; i < 15; i++) {
            Thread.sleep(60);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        }
    }

    private static void enterPin(String pin) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(pin);
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static void assertPlays(Activity from, String key, String url) {
        // getNextStartedActivity consumes the intent, so each call checks a new start.
        assertEquals(PlayerActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        PlayItem item = (PlayItem) PlaybackQueue.playlist.get(PlaybackQueue.index);
        assertEquals(key, item.resumeKey);
        // The url is matched by substring, and the url itself is the failure message.
        assertTrue(item.url, item.url.contains(url));
        assertFalse(PlaybackQueue.isLive);
    }

    private static View row(RecyclerView list, int pos) {
        // Rows off screen have no holder. Scrolling and idling 50 ms of looper time lays them out
        // before the second lookup.
        if (list.findViewHolderForAdapterPosition(pos) == null) {
            list.scrollToPosition(pos);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /* The rows' texts under the given ids, joined by spaces within a row and "|" between rows. */
    private static String rows(RecyclerView list, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            for (int j = 0; j < ids.length; j++) {
                // The first id of each row gets "|" unless it's row 0, and later ids get a space.
                // For example, name and count on rows "A","1" and "B","2" give "A 1|B 2".
                sb.append(j == 0 ? (i == 0 ? "" : "|") : " ").append(((TextView) row.findViewById(ids[j])).getText());
            }
        }
        return sb.toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Searches depth-first in child order, returns the first match, and returns null when
        // nothing matches.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
