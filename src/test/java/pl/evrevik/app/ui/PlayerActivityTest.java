/*
 * Robolectric tests of the player screen start it the way the app does. Each test fills the static
 * PlaybackQueue (items, index, live flag) and the engine preference, then builds PlayerActivity.
 * Every test runs its own local server and points ContentRepository's playlist at it. Queue items
 * get URLs built from the server base, the credentials, a kind segment and a file name. Tests
 * press keys, buttons and list dialogs, then check the VLC or ExoPlayer state, Prefs and views.
 * Time moves by the main looper's clock, and await also sleeps so work on other threads can land.
 */
package pl.evrevik.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.media3.common.C;
import androidx.media3.exoplayer.ExoPlayer;

import app.iptv.Channel;
import app.iptv.ContentRepository;
import app.iptv.Playlist;
import app.iptv.StreamType;
import app.ui.tasks.PlayItem;
import app.ui.tasks.PlaybackQueue;
import app.update.Prefs;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.videolan.libvlc.MediaPlayer;

import pl.evrevik.app.R;
import stubs.server.StandInServer;

/* The player's jobs, started as the app starts it: PlaybackQueue set, then PlayerActivity. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    /**
     * A new server for each test, started in setUp and stopped in tearDown.
     */
    private StandInServer server;
    private String creds;
    private ActivityController<PlayerActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // Two %s slots, kind first and file second. String.format(creds, "movie", "1001.mp4")
        // gives base + "/movie/" + USER + "/" + PASS + "/1001.mp4".
        creds = server.baseUrl() + "/%s/" + StandInServer.USER + "/" + StandInServer.PASS + "/%s";
        ContentRepository.setPlaylist(new Playlist("1", "Stand-in", "xtream", server.baseUrl(), StandInServer.USER, StandInServer.PASS, "", "", ""));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private PlayItem film(String id) {
        // Title "Film " + id, a movie URL ending in id + ".mp4", and the key "vod_" + id. The
        // resume tests read and write positions under that key.
        return new PlayItem("Film " + id, String.format(creds, "movie", id + ".mp4"), "vod_" + id, null, 8);
    }

    private List<PlayItem> channels(String ext) throws Exception {
        // Blocks on the client's suspend call to get the live channels from the server. The
        // unchecked cast assumes the result is a list of Channel.
        List<Channel> list = (List<Channel>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (s, c) -> ContentRepository.client.getLiveStreams(c));
        List<PlayItem> queue = new ArrayList<>();
        for (Channel ch : list) {
            // Each channel becomes a live URL ending in its id plus ext. The item carries the
            // Channel itself, which the live card, the guide and the favourite actions use.
            queue.add(new PlayItem(ch.name, String.format(creds, "live", ch.id + "." + ext), null, ch, 4));
        }
        return queue;
    }

    private PlayerActivity open(String engine, boolean live, List<PlayItem> items) {
        // commit rather than apply, so the engine value is written synchronously before the
        // activity is built.
        Prefs.sp.edit().putString("engine", engine).commit();
        // The queue is static and is filled before the build, so the activity finds it during
        // setup.
        PlaybackQueue.playlist = items;
        PlaybackQueue.index = 0;
        PlaybackQueue.isLive = live;
        controller = Robolectric.buildActivity(PlayerActivity.class).setup();
        // Runs the main-looper tasks that setup posted.
        idle();
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /* Lets answers from other threads (network, ExoPlayer) land on the main thread; the clock moves on
     * a little each time, as ExoPlayer's playback thread waits on it. */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 50 ms real sleep plus 10 ms of looper time, about 10 s in total.
        // Unlike the live screen helper it never asserts, so callers check the condition
        // themselves afterwards.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            later(10);
        }
    }

    private static void key(PlayerActivity a, int code) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void pick(int index) {
        shadowOf(dialog()).clickOnItem(index);
        idle();
    }

    private static String text(PlayerActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(PlayerActivity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void opensWithTheChosenEngineSurface() {
        // The vlc engine shows the VLC surface and hides the ExoPlayer view. A non-live item shows
        // the film bar with its title.
        PlayerActivity a = open("vlc", false, Arrays.asList(film("1001")));
        assertTrue(shown(a, R.id.vlc));
        assertFalse(shown(a, R.id.player));
        assertTrue(shown(a, R.id.vodBar));
        assertEquals("Film 1001", text(a, R.id.vodTitle));
    }

    @Test
    public void playsTheQueueItemOnVlcAndAnEmptyQueueCloses() {
        PlayerActivity a = open("vlc", false, Arrays.asList(film("1001")));
        MediaPlayer mp = a.vlcPlayer.mediaPlayer;
        assertTrue(mp.isPlaying());
        assertEquals(String.format(creds, "movie", "1001.mp4"), mp.getMedia().getUri().toString());
        assertFalse(shown(a, R.id.buffering));
        // An empty queue leaves nothing to play, so the activity is already finishing after setup.
        assertTrue(open("vlc", false, new ArrayList<>()).isFinishing());
    }

    @Test
    public void playsHlsOnExoPlayerFromTheServer() throws Exception {
        PlayerActivity a = open("exo", true, channels("m3u8"));
        ExoPlayer exo = a.player;
        assertNull(a.vlcPlayer);
        // The m3u8 item reaches ExoPlayer with the HLS MIME type. The test then waits until the
        // server has logged a request for channel 101's .ts segment and the activity reports that
        // playback started.
        assertEquals("application/x-mpegURL", exo.getCurrentMediaItem().localConfiguration.mimeType);
        await(() -> server.requests().stream().anyMatch(r -> r.contains("/live/") && r.contains("101.ts")));
        assertTrue(server.requests().toString(), server.requests().stream().anyMatch(r -> r.contains("101.ts")));
        await(() -> a.playbackStarted);
        assertTrue(a.playbackStarted);
    }

    @Test
    public void resumesAFilmAndSavesItsPositionOnLeaving() {
        // The saved 90 s is resumed. Stopping at 30 s stores 30000, with 120000 under the ".dur"
        // key. Reopening resumes at 30 s. Stopping at 100 of 120 s stores 0. A saved 4 s is not
        // resumed either, and playback starts at 0.
        Prefs.putPosition(90000L, "vod_1001");
        PlayerActivity a = open("vlc", false, Arrays.asList(film("1001")));
        MediaPlayer mp = a.vlcPlayer.mediaPlayer;
        assertEquals(90000L, mp.getTime());
        mp.setTime(30000L);
        controller.pause().stop();
        assertEquals(30000L, Prefs.getPosition("vod_1001"));
        assertEquals(120000L, Prefs.getPosition("vod_1001.dur"));
        mp = open("vlc", false, Arrays.asList(film("1001"))).vlcPlayer.mediaPlayer;
        assertEquals(30000L, mp.getTime());
        mp.setTime(100000L);
        controller.pause().stop();
        assertEquals(0L, Prefs.getPosition("vod_1001"));
        Prefs.putPosition(4000L, "vod_1001");
        assertEquals(0L, open("vlc", false, Arrays.asList(film("1001"))).vlcPlayer.mediaPlayer.getTime());
    }

    @Test
    public void handsTheStreamToTheFirstInstalledExternalPlayer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With checkActivities on, starting an Intent that nothing resolves throws. Only the
        // resolver registered below counts as installed.
        shadowOf(app).checkActivities(true);
        PlayItem item = film("1002");
        Prefs.putPosition(60000L, "vod_1002");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.mxtech.videoplayer.ad";
        info.activityInfo.name = "Player";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.parse(item.url), "video/*").setPackage("com.mxtech.videoplayer.ad"), info);
        PlayerActivity a = open("ext_mx", false, Arrays.asList(item));
        // The Intent carries the URL, the title, a headers array whose index 1 holds the user
        // agent, and the saved 60000 ms as an int. The activity then finishes.
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals("com.mxtech.videoplayer.ad", sent.getPackage());
        assertEquals(item.url, sent.getDataString());
        assertEquals("Film 1002", sent.getStringExtra("title"));
        assertEquals("EvreVik/1.0 (Android)", sent.getStringArrayExtra("headers")[1]);
        assertEquals(60000, sent.getIntExtra("position", 0));
        assertTrue(a.isFinishing());

        // No resolver exists for ext_vlc, so a toast reports it. The built-in VLC player then
        // plays channel 101, which is saved as the last channel.
        PlayerActivity b = open("ext_vlc", true, channels("ts"));
        assertEquals("Brak aplikacji VLC – używam wbudowanego odtwarzacza", ShadowToast.getTextOfLatestToast());
        assertFalse(b.isFinishing());
        assertTrue(b.vlcPlayer.mediaPlayer.isPlaying());
        assertEquals("101", Prefs.getLastChannel());
    }

    @Test
    public void liveSwitchesChannelsJumpsToANumberAndShowsTheCard() throws Exception {
        PlayerActivity a = open("vlc", true, channels("ts"));
        assertTrue(shown(a, R.id.liveInfo));
        assertEquals("Polska Info HD", text(a, R.id.liName));
        // Six channels: up from index 0 wraps to 5, channel-down returns to 0, and down moves to
        // index 1, shown as number 2.
        key(a, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(5, PlaybackQueue.index);
        key(a, KeyEvent.KEYCODE_CHANNEL_DOWN);
        assertEquals(0, PlaybackQueue.index);
        key(a, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("Wiadomości 24", text(a, R.id.liName));
        assertEquals("2", text(a, R.id.liNum));
        // The now line waits for guide data from the server and then contains an en dash.
        await(() -> text(a, R.id.liNow).length() > 0);
        assertTrue(text(a, R.id.liNow), text(a, R.id.liNow).contains("–"));
        // After 5 s the card is hidden. Digit 5 appears in the number field, and after 1.8 s the
        // channel numbered 5 plays and the field hides again.
        later(5000);
        assertFalse(shown(a, R.id.liveInfo));
        key(a, KeyEvent.KEYCODE_5);
        assertEquals("5", text(a, R.id.numInput));
        later(1800);
        assertEquals("Kino Rodzinne", text(a, R.id.liName));
        assertFalse(shown(a, R.id.numInput));
    }

    @Test
    public void optionsMenuOffersFormatTracksAndFavourite() throws Exception {
        PlayerActivity a = open("vlc", true, channels("ts"));
        key(a, KeyEvent.KEYCODE_MENU);
        // The live menu has four items, and item 3 favourites channel 101. Left opens the menu
        // again, and its item 2 opens the subtitle list.
        assertEquals(4, shadowOf(dialog()).getItems().length);
        pick(3);
        assertTrue(ContentRepository.isFavorite(StreamType.LIVE, "101"));
        assertEquals("Dodano do ulubionych", ShadowToast.getTextOfLatestToast());
        key(a, KeyEvent.KEYCODE_DPAD_LEFT);
        pick(2);
        assertEquals("Napisy", shadowOf(dialog()).getTitle());

        PlayerActivity b = open("vlc", false, Arrays.asList(film("1001")));
        // For a film, the first MENU press only moves focus to the info button. Once that focus is
        // mirrored into the activity, a second press opens a three-item menu.
        b.getWindow().getDecorView().requestFocusFromTouch(); // a remote's key leaves touch mode
        key(b, KeyEvent.KEYCODE_MENU);
        View focused = b.getWindow().getCurrentFocus();
        assertEquals(R.id.btnInfo, focused.getId());
        shadowOf(b).setCurrentFocus(focused); // Robolectric keeps the activity's focus apart from the window's
        key(b, KeyEvent.KEYCODE_MENU);
        assertEquals(3, shadowOf(dialog()).getItems().length);
    }

    @Test
    public void picksTracksAndPictureFormatOnBothEngines() {
        // On VLC: audio pick 0 sets track -1, subtitle pick 1 sets track 2, and aspect pick 3 sets
        // 16:9, which the reopened aspect list then shows as checked.
        PlayerActivity a = open("vlc", false, Arrays.asList(film("1001")));
        MediaPlayer mp = a.vlcPlayer.mediaPlayer;
        a.findViewById(R.id.btnAudio).performClick();
        pick(0);
        assertEquals(-1, mp.getAudioTrack());
        a.findViewById(R.id.btnSubs).performClick();
        pick(1);
        assertEquals(2, mp.getSpuTrack());
        a.findViewById(R.id.btnAspect).performClick();
        pick(3);
        assertEquals(MediaPlayer.ScaleType.SURFACE_16_9, mp.getVideoScale());
        a.findViewById(R.id.btnAspect).performClick();
        assertEquals(3, dialog().getListView().getCheckedItemPosition());

        // On ExoPlayer: aspect pick 2 sets resize mode 3, which is FILL in media3. The subtitle
        // list starts with an off entry, and picking it disables text tracks.
        PlayerActivity b = open("exo", false, Arrays.asList(film("1001")));
        b.findViewById(R.id.btnAspect).performClick();
        pick(2);
        assertEquals(3, b.playerView.getResizeMode());
        b.findViewById(R.id.btnSubs).performClick();
        assertEquals("Wyłączone", shadowOf(dialog()).getItems()[0]);
        pick(0);
        assertTrue(b.player.getTrackSelectionParameters().disabledTrackTypes.contains(C.TRACK_TYPE_TEXT));
    }

    @Test
    public void volumeMutesStepsAndFollowsTheSlider() {
        PlayerActivity a = open("vlc", false, Arrays.asList(film("1001")));
        AudioManager audio = a.getAudioManager();
        // Volume starts at 5. The first click mutes, and the second sets max / 2 shown as a
        // percentage, all in integer maths: with max 15, 7 × 100 / 15 = 46%. D-pad up raises the
        // volume by one. A slider move to 3 shows 3 × 100 / max and sets the bar to 3.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        View btnVol = a.findViewById(R.id.btnVol);
        btnVol.performClick();
        assertEquals("wycisz.", text(a, R.id.volText));
        btnVol.performClick();
        assertEquals(max / 2 * 100 / max + "%", text(a, R.id.volText));
        btnVol.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals(max / 2 + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        SeekBar seek = a.findViewById(R.id.volSeek);
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 3, true);
        assertEquals(3 * 100 / max + "%", text(a, R.id.volText));
        assertEquals(3, seek.getProgress());
    }

    @Test
    public void infoDialogTellsTitleTimeFormatEngineAndPosition() {
        // The message lists the title, the time as position / duration, the format and the engine,
        // and ends with the item's place in the two-item queue.
        PlayerActivity a = open("vlc", false, Arrays.asList(film("1001"), film("1002")));
        a.findViewById(R.id.btnInfo).performClick();
        assertEquals("Informacje", shadowOf(dialog()).getTitle());
        String msg = shadowOf(dialog()).getMessage().toString();
        assertTrue(msg, msg.startsWith("Film 1001\n\nCzas: 00:00 / 02:00\nFormat: mp4\nOdtwarzacz: VLC ("));
        assertTrue(msg, msg.endsWith("\nPozycja: 1 z 2"));
    }

    @Test
    public void favouriteButtonTogglesFilmAndEpisodeSeries() {
        // An episode key made of ep_, series id and episode id makes the button toggle series 501.
        // The film key vod_1003 toggles VOD 1003. Setting PlaybackQueue.index to 1 makes the
        // button act on the episode.
        PlayItem episode = new PlayItem("Dom nad Rzeką S1E1", String.format(creds, "series", "50101.mp4"), "ep_501_50101", null, 8);
        PlayerActivity a = open("vlc", false, Arrays.asList(film("1003"), episode));
        a.findViewById(R.id.btnFav).performClick();
        assertTrue(ContentRepository.isFavorite(StreamType.VOD, "1003"));
        PlaybackQueue.index = 1;
        a.findViewById(R.id.btnFav).performClick();
        assertTrue(ContentRepository.isFavorite(StreamType.SERIES, "501"));
        a.findViewById(R.id.btnFav).performClick();
        assertFalse(ContentRepository.isFavorite(StreamType.SERIES, "501"));
        assertEquals("Usunięto z ulubionych", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void filmsSeekAndPauseOnBothEngines() throws Exception {
        PlayerActivity a = open("vlc", false, Arrays.asList(film("1001")));
        MediaPlayer mp = a.vlcPlayer.mediaPlayer;
        // Right and fast-forward each move 10 s, reaching 20000 ms. Left returns to 00:10 of
        // 02:00. Play/pause pauses, and center resumes.
        key(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(a, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        assertEquals(20000L, mp.getTime());
        key(a, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("00:10", text(a, R.id.vodPos));
        assertEquals("02:00", text(a, R.id.vodDur));
        key(a, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(mp.isPlaying());
        key(a, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(mp.isPlaying());

        // On ExoPlayer the controller button pauses. With the controller hidden, left seeks back
        // to 0 and shows the controller, and right moves past 1 s.
        PlayerActivity b = open("exo", false, Arrays.asList(film("1001")));
        await(() -> b.playbackStarted);
        b.findViewById(androidx.media3.ui.R.id.exo_play_pause).performClick();
        assertFalse(b.player.getPlayWhenReady());
        b.playerView.hideController();
        key(b, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(0L, b.player.getCurrentPosition());
        assertTrue(b.playerView.isControllerFullyVisible());
        b.playerView.hideController();
        key(b, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(b.player.getCurrentPosition() > 1000L);
    }

    @Test
    public void autoplayPlaysTheNextItemAndTheLastOneCloses() {
        // With autoplay_next on, the end of item 0 moves the index to 1 and plays 1002.mp4. The
        // end of the last item finishes the activity.
        Prefs.sp.edit().putBoolean("autoplay_next", true).commit();
        PlayerActivity a = open("vlc", false, Arrays.asList(film("1001"), film("1002")));
        a.vlcPlayer.mediaPlayer.setTime(60000L);
        a.vlcPlayer.mediaPlayer.simulate(MediaPlayer.Event.EndReached);
        idle();
        assertEquals(1, PlaybackQueue.index);
        assertTrue(a.vlcPlayer.mediaPlayer.getMedia().getUri().toString().endsWith("/1002.mp4"));
        a.vlcPlayer.mediaPlayer.setTime(60000L);
        a.vlcPlayer.mediaPlayer.simulate(MediaPlayer.Event.EndReached);
        idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void errorsRetryFiveTimesThenExplainAndBufferingShows() {
        // A buffering event shows the indicator. The first five errors each show a retry count n/5
        // and hide the indicator. A sixth error shows a failure line with kind, format and engine,
        // which is hidden within 3 s.
        PlayerActivity a = open("vlc", false, Arrays.asList(film("1001")));
        MediaPlayer mp = a.vlcPlayer.mediaPlayer;
        mp.simulate(MediaPlayer.Event.Buffering);
        idle();
        assertTrue(shown(a, R.id.buffering));
        for (int i = 1; i <= 5; i++) {
            mp.simulate(MediaPlayer.Event.EncounteredError);
            idle();
            assertEquals("Ponowne łączenie… (" + i + "/5)", text(a, R.id.error));
        }
        assertFalse(shown(a, R.id.buffering));
        mp.simulate(MediaPlayer.Event.EncounteredError);
        idle();
        assertTrue(text(a, R.id.error).startsWith("Nie można odtworzyć (VLC)\nfilm • format: mp4 • odtwarzacz: VLC"));
        later(3000);
        assertFalse(shown(a, R.id.error));
    }

    @Test
    public void watchdogReportsNoPictureAfter20Seconds() throws Exception {
        // A socket with backlog 1 that never replies gives ExoPlayer no data. No error shows at 19
        // s, and the first retry message appears at 20 s.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            String url = "http://127.0.0.1:" + silent.getLocalPort() + "/movie/x/y/1.mp4";
            PlayerActivity a = open("exo", false, Arrays.asList(new PlayItem("Cisza", url, null, null, 12)));
            later(19000);
            assertFalse(shown(a, R.id.error));
            later(1000);
            assertEquals("Ponowne łączenie… (1/5)", text(a, R.id.error));
        }
    }
}
