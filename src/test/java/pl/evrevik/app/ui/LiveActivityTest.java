/*
 * Robolectric tests drive the live channel screen from end to end. Each test opens Home, takes the
 * Intent its Live tile starts, and builds LiveActivity from that Intent. The activity talks to a
 * local HTTP server that the class-wide hooks start once and stop once. Before each test,
 * ContentRepository and Prefs are seeded with device info and a playlist that points at that
 * server, and the static unlocked-ids set is cleared because it outlives any one activity. Helpers
 * lay out lists at a fixed size so their rows exist, send key pairs, and move the main looper's
 * clock so delayed work runs.
 */
package pl.evrevik.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.iptv.Category;
import app.iptv.Channel;
import app.iptv.ContentRepository;
import app.iptv.DeviceInfo;
import app.iptv.EpgEvent;
import app.iptv.Playlist;
import app.ui.tasks.PlayItem;
import app.ui.tasks.PlaybackQueue;
import app.update.Prefs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.videolan.libvlc.MediaPlayer;

import pl.evrevik.app.R;
import stubs.server.StandInServer;

/* The live screen's jobs, opened from Home's Live tile behind the activation check, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class LiveActivityTest {
    /**
     * Static, so every test in the class shares one server. It is started in startServer and
     * stopped in stopServer.
     */
    private static StandInServer server;
    /**
     * Each call to open replaces this. It lets a test run later lifecycle steps such as pause,
     * stop and restart on the same activity that open built.
     */
    private ActivityController<LiveActivity> controller;
    private LiveActivity live;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void playlist() {
        // as activation leaves it: the device's info and its chosen playlist
        Playlist playlist = new Playlist("1", "Stand-in Xtream", "xtream", server.baseUrl(), StandInServer.USER, StandInServer.PASS, "", "", "");
        // The expiry is the current time plus 30 × 86,400,000 ms, so it stays in the future for
        // the whole run.
        ContentRepository.deviceInfo = new DeviceInfo("00:00:00:00:00:00", "", "active", System.currentTimeMillis() + 30L * 86400000L,
                "", "", new ArrayList<>(Collections.singletonList(playlist)), new ArrayList<>(), 7);
        ContentRepository.setPlaylist(playlist);
        // Any read of the panel_url preference during a test gets the local server's base URL.
        Prefs.putString("panel_url", server.baseUrl());
        // The set is static on LiveActivity and lasts across tests. Clearing it stops a PIN
        // entered in one test from opening a locked category in the next.
        LiveActivity.unlockedIds.clear();
    }

    /* Opens Home, clicks its Live tile and starts what it asks for; waits for the lists. */
    private LiveActivity open() {
        // setup() runs create, start and resume, so Home's views exist before the tile is clicked.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tileLive).performClick();
        // Robolectric only records started activities and does not launch them. The recorded
        // Intent is built into LiveActivity by hand, so any extras Home put on it reach the
        // screen.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        live = controller.get();
        // Loading runs off the main thread. The progress view leaving the screen is taken as the
        // sign that the lists have either loaded or failed.
        waitFor(() -> live.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
        return live;
    }

    /**
     * Polls up to 200 times. Each round idles the main looper, then sleeps 25 ms, which gives
     * background work about 5 s of real time to post its results. A last idle runs anything posted
     * after the final check. The test then fails with "timed out" if the condition is still false.
     */
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Moves the looper's clock forward by ms and runs every task due in that span. This fires
     * delayed posts without waiting in real time.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Scrolls the list to pos, then measures and lays it out at exactly 900 × 2000 px so a holder
     * is bound for pos. findViewHolderForAdapterPosition returns null for an unbound position, and
     * the .itemView call would then throw.
     */
    private View row(int listId, int pos) {
        RecyclerView list = live.findViewById(listId);
        list.scrollToPosition(pos);
        list.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 900, 2000);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * Linear search of the category adapter by id. It returns -1 when the id is missing, which the
     * hide-locked check relies on. Passing -1 on to row or count fails.
     */
    private int categoryPos(String id) {
        for (int i = 0; i < live.catAdapter.items.size(); i++) {
            if (((Category) live.catAdapter.items.get(i)).id.equals(id)) return i;
        }
        return -1;
    }

    private void clickCategory(String id) {
        // The 100 ms idle lets short delayed work posted by the click run before the lists are
        // checked.
        row(R.id.categories, categoryPos(id)).performClick();
        idleFor(100);
    }

    private void clickChannel(int pos) {
        row(R.id.channels, pos).performClick();
        idleFor(100);
    }

    private String text(int id) {
        return ((TextView) live.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return live.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private Channel current() {
        return live.currentChannel;
    }

    /**
     * Sends a down event and then an up event, so a handler reacting to either one fires. The 50
     * ms idle then runs what the key posted.
     */
    private void key(int code) {
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idleFor(50);
    }

    /**
     * Assumes the newest AlertDialog is the PIN prompt and that its custom view is the EditText.
     * It types the PIN and presses the positive button.
     */
    private void enterPin(String pin) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(pin);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(100);
    }

    /**
     * Picks are often paired: the first opens a sub-list dialog and the second chooses inside that
     * newer dialog.
     */
    private void pick(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idleFor(100);
    }

    private int count(String id) {
        return ((Category) live.catAdapter.items.get(categoryPos(id))).count;
    }

    @Test
    public void opensFromHomesLiveTile() {
        open();
        // Row 0 of the categories is the all-channels entry. Row 0 of the channels is the first
        // channel the server lists.
        assertEquals("Wszystkie", ((TextView) row(R.id.categories, 0).findViewById(R.id.name)).getText().toString());
        assertEquals("Polska Info HD", ((TextView) row(R.id.channels, 0).findViewById(R.id.name)).getText().toString());
        assertFalse(shown(R.id.empty));
    }

    @Test
    public void openLoadsCategoriesWithCountsAndReselectsTheLastChannel() {
        Prefs.setLastChannel("201");
        open();
        // With no category chosen, the selection rests on __all. The saved last channel, 201, is
        // selected again and shown with its number, 3, before its name.
        assertEquals("__all", ((Category) live.catAdapter.items.get(live.catAdapter.selected)).id);
        // Six channels in all, two in category 1, and one in the locked category 4, whose lone
        // channel later makes the hidden total 6 − 1 = 5.
        assertEquals(6, count("__all"));
        assertEquals(2, count("1"));
        assertEquals(1, count("4"));
        assertEquals(6, live.chAdapter.items.size());
        assertEquals("201", current().id);
        assertEquals("3. Arena Sport", text(R.id.chName));
    }

    @Test
    public void aLoadErrorShowsInTheEmptyView() {
        // Nothing listens on loopback port 1, so the load fails. The error text must land in the
        // empty view, and progress must be hidden.
        ContentRepository.setPlaylist(new Playlist("2", "Dead", "xtream", "http://127.0.0.1:1", "u", "p", "", "", ""));
        open();
        assertTrue(shown(R.id.empty));
        assertFalse(text(R.id.empty).isEmpty());
        assertFalse(shown(R.id.progress));
    }

    @Test
    public void pickingACategoryShowsItsChannelsAndBuiltInsCount() {
        open();
        clickCategory("2");
        assertEquals(2, live.chAdapter.items.size());
        assertEquals("Gol TV", ((Channel) live.chAdapter.items.get(1)).name);
        assertFalse(shown(R.id.empty));
        // __fav is a built-in category. With nothing favourited it has no channels, so the empty
        // view shows its no-channels text.
        clickCategory("__fav");
        assertTrue(live.chAdapter.items.isEmpty());
        assertTrue(shown(R.id.empty));
        assertEquals("Brak kanałów", text(R.id.empty));
    }

    @Test
    public void aLockedCategoryAsksForThePinAndHideLockedHidesIt() {
        open();
        clickCategory("4");
        // A wrong PIN raises a toast and leaves the previous list of all six channels in place.
        // 0000 then opens the category, which lists one channel.
        enterPin("1234");
        assertEquals("Nieprawidłowy PIN", ShadowToast.getTextOfLatestToast());
        assertEquals(6, live.chAdapter.items.size());
        clickCategory("4");
        enterPin("0000");
        assertEquals(1, live.chAdapter.items.size());
        assertEquals("Nocne Kino", ((Channel) live.chAdapter.items.get(0)).name);
        // open until the app ends: a new screen opens it without asking
        open();
        clickCategory("4");
        assertEquals(1, live.chAdapter.items.size());
        LiveActivity.unlockedIds.clear();
        // With hide_locked on, category 4 drops out of the category list, and its single channel
        // drops out of the all count.
        Prefs.sp.edit().putBoolean("hide_locked", true).apply();
        open();
        assertEquals(-1, categoryPos("4"));
        assertEquals(5, count("__all"));
    }

    @Test
    public void longPressingACategoryTogglesItsLockAfterThePin() {
        open();
        // A long press asks for the PIN and then locks category 3, so the lock icon shows on its
        // row. A plain click then brings up the PIN dialog, which is dismissed, and a second long
        // press with the PIN unlocks it.
        row(R.id.categories, categoryPos("3")).performLongClick();
        enterPin("0000");
        assertTrue(row(R.id.categories, categoryPos("3")).findViewById(R.id.icon).getVisibility() == View.VISIBLE);
        clickCategory("3");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        row(R.id.categories, categoryPos("3")).performLongClick();
        enterPin("0000");
        assertFalse(row(R.id.categories, categoryPos("3")).findViewById(R.id.icon).getVisibility() == View.VISIBLE);
    }

    @Test
    public void selectingAChannelPlaysItsPreviewLoadsItsGuideAndKeepsItAsLast() {
        open();
        // On the default engine the preview plays the channel's stream URL through VLC. The VLC
        // surface shows and the other preview view stays hidden.
        clickChannel(0);
        Channel ch = current();
        assertEquals("101", ch.id);
        assertEquals("1. Polska Info HD", text(R.id.chName));
        assertEquals("Dodaj do ulubionych", text(R.id.btnFav));
        assertEquals(ch.streamUrl, live.vlcPlayer.mediaPlayer.getMedia().getUri().toString());
        assertTrue(live.vlcPlayer.mediaPlayer.isPlaying());
        assertFalse(shown(R.id.previewBuffering));
        assertTrue(shown(R.id.previewVlc));
        assertFalse(shown(R.id.preview));
        // The guide is fetched off the main thread, so the test waits until its adapter has rows.
        waitFor(() -> !live.epgAdapter.items.isEmpty());
        assertEquals("101", Prefs.getLastChannel());
        // Setting the engine to exo and reopening makes the preview use the ExoPlayer instance and
        // the other preview view.
        Prefs.putString("engine", "exo");
        open();
        clickChannel(1);
        assertEquals(current().streamUrl, live.player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(shown(R.id.preview));
        assertFalse(shown(R.id.previewVlc));
    }

    @Test
    public void fullscreenComesInAndGoesOut() {
        open();
        clickChannel(0);
        // A second click on the channel that is already selected enters fullscreen, which hides
        // the nav bar and the channel box.
        clickChannel(0);
        assertTrue(live.fullscreen);
        assertFalse(shown(R.id.navBar));
        assertFalse(shown(R.id.channelsBox));
        key(KeyEvent.KEYCODE_BACK);
        assertFalse(live.fullscreen);
        assertTrue(shown(R.id.channelsBox));
        live.findViewById(R.id.btnFull).performClick();
        assertTrue(live.fullscreen);
        // Clicking the preview box toggles fullscreen in both directions.
        live.findViewById(R.id.previewBox).performClick();
        assertFalse(live.fullscreen);
        live.findViewById(R.id.previewBox).performClick();
        assertTrue(live.fullscreen);
        key(KeyEvent.KEYCODE_BACK);
        // an external engine gets the visible channels in the player screen
        Prefs.putString("engine", "ext_vlc");
        clickCategory("2");
        clickChannel(1);
        live.findViewById(R.id.btnFull).performClick();
        assertFalse(live.fullscreen);
        assertEquals(PlayerActivity.class.getName(), shadowOf(live).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, PlaybackQueue.playlist.size());
        assertEquals(1, PlaybackQueue.index);
        assertTrue(PlaybackQueue.isLive);
        assertEquals("Gol TV", PlaybackQueue.playlist.get(1).title);
        assertNull(live.vlcPlayer);
    }

    @Test
    public void fullscreenKeysSwitchJumpShowInfoAndOpenOptions() {
        open();
        clickChannel(0);
        live.findViewById(R.id.btnFull).performClick();
        // Up from the first of the six channels wraps to the last one, 401. Down then returns to
        // 101.
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("401", current().id);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("101", current().id);
        // A digit key shows the typed number in a toast. After the 1.6 s idle, the screen has
        // switched to channel number 3, id 201.
        key(KeyEvent.KEYCODE_3);
        assertEquals("Kanał: 3", ShadowToast.getTextOfLatestToast());
        idleFor(1600);
        assertEquals("201", current().id);
        // Info shows the card with the current channel. Its now-playing line fills once the guide
        // arrives, and the card is hidden again after 4.6 s.
        key(KeyEvent.KEYCODE_INFO);
        assertTrue(shown(R.id.fullInfo));
        assertEquals("3. Arena Sport", text(R.id.fiName));
        waitFor(() -> !text(R.id.fiNow).isEmpty());
        idleFor(4600);
        assertFalse(shown(R.id.fullInfo));
        // Left opens the options menu; item 0 leads to picture formats, where item 3 sets 16:9.
        // Menu item 1 leads to audio, where pick 0 gives track -1. Right opens the menu again;
        // item 2 leads to subtitles, where pick 1 gives track 2. Menu item 3 favourites channel
        // 201.
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        pick(0);
        pick(3);
        assertEquals(MediaPlayer.ScaleType.SURFACE_16_9, live.vlcPlayer.mediaPlayer.getVideoScale());
        key(KeyEvent.KEYCODE_MENU);
        pick(1);
        pick(0);
        assertEquals(-1, live.vlcPlayer.mediaPlayer.getAudioTrack());
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        pick(2);
        pick(1);
        assertEquals(2, live.vlcPlayer.mediaPlayer.getSpuTrack());
        key(KeyEvent.KEYCODE_MENU);
        pick(3);
        assertTrue(ContentRepository.isFavorite(app.iptv.StreamType.LIVE, "201"));
    }

    @Test
    public void favouriteTogglesFromTheButtonALongPressAndTheMenu() {
        open();
        clickChannel(0);
        live.findViewById(R.id.btnFav).performClick();
        // The button toggles the current channel's favourite, and its label, the __fav count and
        // the row's marker follow. A long press on row 1 adds a second favourite. Inside __fav,
        // removing the current channel drops it from the list at once.
        assertEquals("Dodano do ulubionych", ShadowToast.getTextOfLatestToast());
        assertEquals("Usuń z ulubionych", text(R.id.btnFav));
        assertEquals(1, count("__fav"));
        assertTrue(row(R.id.channels, 0).findViewById(R.id.fav).getVisibility() == View.VISIBLE);
        row(R.id.channels, 1).performLongClick();
        assertEquals(2, count("__fav"));
        clickCategory("__fav");
        assertEquals(2, live.chAdapter.items.size());
        live.findViewById(R.id.btnFav).performClick();
        assertEquals("Usunięto z ulubionych", ShadowToast.getTextOfLatestToast());
        assertEquals(1, live.chAdapter.items.size());
        assertEquals(1, count("__fav"));
    }

    @Test
    public void aGuideRowPlaysItsArchiveOrAsksToPlayTheChannel() {
        open();
        clickChannel(0);
        waitFor(() -> !live.epgAdapter.items.isEmpty());
        // Finds the first past guide event with an archive and the first future event. The past
        // row opens the player with one timeshift item that is not live. The future row asks in an
        // appcompat dialog, which is why getLatestDialog is cast, and its positive button plays
        // the channel fullscreen.
        long now = System.currentTimeMillis();
        int past = -1, later = -1;
        for (int i = 0; i < live.epgAdapter.items.size(); i++) {
            EpgEvent e = (EpgEvent) live.epgAdapter.items.get(i);
            if (past < 0 && e.hasArchive && e.stop < now) past = i;
            if (later < 0 && e.start > now) later = i;
        }
        row(R.id.epg, past).performClick();
        assertEquals(PlayerActivity.class.getName(), shadowOf(live).getNextStartedActivity().getComponent().getClassName());
        PlayItem item = PlaybackQueue.playlist.get(0);
        assertEquals(1, PlaybackQueue.playlist.size());
        assertTrue(item.url.contains("/timeshift/"));
        assertFalse(PlaybackQueue.isLive);
        row(R.id.epg, later).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(100);
        assertTrue(live.fullscreen);
    }

    @Test
    public void theArchiveButtonOpensCatchupOrSaysWhyNot() {
        open();
        // With no channel chosen, the archive button only shows a toast. Channel 1 has no archive.
        // Channel 0 (101) does, and the button starts CatchupActivity with its id as the "id"
        // extra.
        live.findViewById(R.id.btnCatchup).performClick();
        assertEquals("Wybierz kanał", ShadowToast.getTextOfLatestToast());
        clickChannel(1);
        live.findViewById(R.id.btnCatchup).performClick();
        assertEquals("Ten kanał nie ma archiwum", ShadowToast.getTextOfLatestToast());
        clickChannel(0);
        live.findViewById(R.id.btnCatchup).performClick();
        Intent intent = shadowOf(live).getNextStartedActivity();
        assertEquals(CatchupActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("101", intent.getStringExtra("id"));
    }

    @Test
    public void searchFiltersChannelsByName() {
        open();
        EditText search = live.findViewById(R.id.search);
        // Each text change is followed by 400 ms of idle before the list is checked. "sport"
        // matches "Arena Sport" despite the case difference. Clearing the text brings back all six
        // channels and selects __all again.
        search.setText("sport");
        idleFor(400);
        assertEquals(1, live.chAdapter.items.size());
        assertEquals("Arena Sport", ((Channel) live.chAdapter.items.get(0)).name);
        search.setText("zzz");
        idleFor(400);
        assertTrue(shown(R.id.empty));
        assertEquals("Brak wyników dla „zzz”", text(R.id.empty));
        search.setText("");
        idleFor(400);
        assertEquals(6, live.chAdapter.items.size());
        assertEquals(0, live.catAdapter.selected);
    }

    @Test
    public void backLeavesAndComingBackReselectsTheLastChannel() {
        open();
        clickChannel(0);
        // Stopping releases the VLC player. The last channel is changed in Prefs while the screen
        // is stopped, and after restart the screen selects 202 and plays it.
        controller.pause().stop();
        assertNull(live.vlcPlayer);
        Prefs.setLastChannel("202");
        controller.restart().start().resume();
        assertEquals("202", current().id);
        assertTrue(live.vlcPlayer.mediaPlayer.isPlaying());
        // Back outside fullscreen finishes the activity.
        key(KeyEvent.KEYCODE_BACK);
        assertTrue(live.isFinishing());
    }
}
