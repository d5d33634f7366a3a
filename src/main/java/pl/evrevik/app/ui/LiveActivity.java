/*
 * Runs the live TV screen: a category list, the channels in the chosen category, an EPG list and a
 * small preview player that can be enlarged to fullscreen. Choosing a category refills the channel
 * adapter through channelsInCategory, and choosing a channel restarts the preview and relaunches
 * the EPG load. Categories that are locked and not unlocked in unlockedIds are either skipped or
 * asked a parental PIN for. Coroutine jobs for EPG, the info overlay and number entry are stored
 * so that each new launch can cancel the previous one. onStop releases both players, and onResume
 * restarts playback.
 */
package pl.evrevik.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.media3.datasource.okhttp.OkHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.extractor.DefaultExtractorsFactory;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.iptv.Category;
import app.iptv.Channel;
import app.iptv.ContentRepository;
import app.iptv.HttpSource;
import app.iptv.StreamType;
import app.iptv.UiCallback;

import app.ui.callbacks.ProgressCallback;

import app.ui.tasks.BaseActivity;
import app.ui.tasks.CatchupLoaderTask;
import app.ui.tasks.ChannelActionCallback;
import app.ui.tasks.ChannelCountMapper;
import app.ui.tasks.ChannelScrollRunnable;
import app.ui.tasks.DeferredActionRunnable;
import app.ui.tasks.ItemAdapter;
import app.ui.tasks.ItemBinder;
import app.ui.tasks.LiveBackCallback;
import app.ui.tasks.LiveChannelAction;
import app.ui.tasks.LiveClickHandler;
import app.ui.tasks.LiveMenuHandler;
import app.ui.tasks.PlayItem;
import app.ui.tasks.PlaybackQueue;
import app.ui.tasks.PlayerListener;
import app.ui.tasks.UiDelayedTask;
import app.ui.tasks.UiLoadTask;
import app.ui.tasks.UiUpdateTask;
import app.ui.tasks.VlcPlayer;

import app.util.UiHelper;

import app.update.BrandUpdateManager;
import app.update.Prefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kotlin.collections.GroupingKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

import org.videolan.libvlc.util.VLCVideoLayout;

public final class LiveActivity extends BaseActivity {

    /**
     * Adapter for the category rows; entries are Category objects whose count field is rewritten
     * in place when favorites or recent channels change.
     */
    public ItemAdapter catAdapter;
    public ItemAdapter chAdapter;
    public ItemAdapter epgAdapter;

    /**
     * Id of the category whose channels are shown; toggleFavorite compares it to "__fav" to decide
     * whether to rebuild the channel list.
     */
    public String selectedCategory = "__all";
    public Channel currentChannel;
    /**
     * While true, dispatchKeyEvent takes all key input for the fullscreen controls instead of
     * normal focus navigation.
     */
    public boolean fullscreen;
    /**
     * At most one of these is created by startPreview, depending on the engine preference; onStop
     * releases both and sets them to null.
     */
    public ExoPlayer player;
    public VlcPlayer vlcPlayer;
    /**
     * Digits typed in fullscreen are appended as text, so pressing 1 and then 2 gives "12";
     * UiDelayedTask is launched after each digit.
     */
    public String numberInput = "";

    /**
     * Kept so that a new launch can cancel the previous job of the same kind before starting.
     */
    public Job epgJob;
    public Job infoJob;
    public Job numberJob;

    /** Odblokowane kategorie – tylko w pamięci procesu. */
    public static final HashSet<String> unlockedIds = new HashSet<>();

    /**
     * True only for real categories (ids not starting with "__") that the repository reports as
     * locked for live streams.
     */
    public static boolean isLockedCategory(Category cat) {
        return !cat.id.startsWith("__")
                && ContentRepository.isLocked(StreamType.LIVE, cat);
    }

    /**
     * When the hide-locked preference is off, this returns the repository's own list, not a copy.
     * Otherwise it drops every channel whose category is locked and not in unlockedIds, keeping the
     * repository order.
     */
    public static List allChannels() {
        if (!Prefs.isHideLocked()) return ContentRepository.liveStreams;
        List<Category> blocked = new ArrayList<>();
        for (Category cat : ContentRepository.liveCategories) {
            if (isLockedCategory(cat) && !unlockedIds.contains(cat.id)) {
                blocked.add(cat);
            }
        }
        List<String> blockedIds = new ArrayList<>(blocked.size());
        for (Category cat : blocked) {
            blockedIds.add(cat.id);
        }
        Set<String> blockedSet = new LinkedHashSet<>(blockedIds);
        List<Channel> channels = new ArrayList<>();
        for (Channel ch : ContentRepository.liveStreams) {
            if (!blockedSet.contains(ch.categoryId)) {
                channels.add(ch);
            }
        }
        return channels;
    }

    public static List channelsInCategory(String categoryId) {
        // Picks the built-in ids "__recent", "__all" and "__fav" by hash, and equals confirms each
        // one. Any other id, including one with a matching hash, falls through to filtering
        // channels by categoryId.
        switch (categoryId.hashCode()) {
            case -163190213:
                if (categoryId.equals("__recent")) {
                    // Indexes channels by id so the recent list keeps its own order (most recent
                    // order as stored) while ids that no longer match a channel are dropped.
                    Map<String, Channel> byId = new LinkedHashMap<>();
                    for (Channel ch : ContentRepository.liveStreams) {
                        byId.put(ch.id, ch);
                    }
                    List<String> recent = ContentRepository.getRecent(StreamType.LIVE);
                    List<Channel> result = new ArrayList<>();
                    for (String id : recent) {
                        Channel ch = byId.get(id);
                        if (ch != null) {
                            result.add(ch);
                        }
                    }
                    return result;
                }
                break;
            case 90661313:
                if (categoryId.equals("__all")) {
                    return allChannels();
                }
                break;
            case 90665787:
                if (categoryId.equals("__fav")) {
                    Set<String> favs = ContentRepository.getFavorites(StreamType.LIVE);
                    List<Channel> result = new ArrayList<>();
                    for (Channel ch : ContentRepository.liveStreams) {
                        if (favs.contains(ch.id)) {
                            result.add(ch);
                        }
                    }
                    return result;
                }
                break;
        }

        List<Channel> result = new ArrayList<>();
        for (Channel ch : ContentRepository.liveStreams) {
            if (ch.categoryId.equals(categoryId)) {
                result.add(ch);
            }
        }
        return result;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Outside fullscreen every key goes through normal dispatch. Inside fullscreen the key is
        // consumed on both press and release.
        if (!fullscreen) return super.dispatchKeyEvent(event);
        int key = event.getKeyCode();
        // On ACTION_UP only BACK does something: it leaves fullscreen on release, so the press of
        // that same key cannot trigger anything else.
        if (event.getAction() == 1) {
            switch (key) {
                case 4:
                    exitFullscreen();
                default:
                    break;
            }

            return true;
        } else {
            switch (key) {
                case 4:
                    // BACK on key-down is swallowed on purpose; the exit happens on the matching
                    // key-up above.
                    break;
                case 19:
                case 166:
                    // DPAD_UP and CHANNEL_UP move to the previous channel, and DPAD_DOWN and
                    // CHANNEL_DOWN move to the next, wrapping at either end.
                    moveChannel(-1);
                    break;
                case 20:
                case 167:
                    moveChannel(1);
                    break;
                case 22:
                case 82:
                case 21:
                    // DPAD_LEFT, DPAD_RIGHT and MENU open the options dialog. Its last entry shows
                    // as add or remove depending on whether the current channel is already a
                    // favorite.
                    VlcPlayer vlc = this.vlcPlayer;
                    String favLabel = "Dodaj do ulubionych";
                    Channel current = currentChannel;
                    if (current != null && ContentRepository.isFavorite(StreamType.LIVE, current.id)) {
                        favLabel = "Usuń z ulubionych";
                    }
                    String[] items = {
                            "Format obrazu",
                            "Ścieżka dźwiękowa",
                            "Napisy",
                            favLabel};
                    BrandUpdateManager.showChoiceDialog(
                            this,
                            "Opcje",
                            new ArrayList<>(Arrays.asList(items)),
                            -1,
                            new LiveMenuHandler(vlc, 0, this));
                    break;
                default:
                    // cyfry 0–9: wpisywanie numeru kanału
                    if (7 <= key && key <= 16) {
                        numberInput += key - 7;
                        UiHelper.showToast(this, "Kanał: " + numberInput);
                        // Cancelling the pending job before relaunching means only the job from
                        // the last digit pressed stays active.
                        Job job = numberJob;
                        if (job != null) {
                            job.cancel(null);
                        }

                        numberJob =
                                BuildersKt.launch(
                                        LifecycleOwnerKt.getLifecycleScope(this),
                                        EmptyCoroutineContext.INSTANCE,
                                        CoroutineStart.DEFAULT,
                                        (scope, cont) -> new UiDelayedTask().selectByNumber(this, cont));
                    } else {
                        showFullInfo();
                    }
            }

            return true;
        }
    }

    public final void enterFullscreen() {
        Channel ch = currentChannel;
        if (ch == null) return;

        // zewnętrzny silnik: odtwarzanie w PlayerActivity
        if (Prefs.getEngine().startsWith("ext_")) {
            List<Channel> items = (List) chAdapter.items;
            // If the channel list is empty, the queue holds just the current channel, so the queue
            // always has at least one entry.
            if (items.isEmpty()) {
                items = Collections.singletonList(ch);
            }

            // Locates the current channel in the list; for A, B, C with B current the index is 1.
            // A channel missing from the list starts the queue at 0.
            int selectedPos = -1;
            int index = 0;
            for (Channel channel : items) {
                if (Objects.equals(channel.id, ch.id)) {
                    selectedPos = index;
                    break;
                }
                index++;
            }

            int pos = selectedPos;
            if (pos < 0) pos = 0;
            List<PlayItem> queue = new ArrayList<>(items.size());

            for (Channel channel : items) {
                queue.add(new PlayItem(channel.name, channel.streamUrl, null, channel, 4));
            }

            PlaybackQueue.playlist = queue;
            PlaybackQueue.index = pos;
            PlaybackQueue.isLive = true;
            // The preview is stopped before PlayerActivity starts, so the two screens do not play
            // at once.
            releasePreview();
            startActivity(new Intent(this, PlayerActivity.class));
        } else {
            // For the built-in engines the side panels are hidden and the preview box fills the
            // screen with an opaque black background and no frame.
            fullscreen = true;
            List<Integer> viewIds = Arrays.asList(
                    pl.evrevik.app.R.id.navBar,
                    pl.evrevik.app.R.id.categories,
                    pl.evrevik.app.R.id.channelsBox,
                    pl.evrevik.app.R.id.infoPanel);

            for (int viewId : viewIds) {
                UiHelper.setVisible(findViewById(viewId), false);
            }

            findViewById(pl.evrevik.app.R.id.rightCol)
                    .setBackgroundColor(-16777216);
            ((FrameLayout) findViewById(pl.evrevik.app.R.id.previewBox)).setForeground(null);
            // The preview box gets focus so that leftover focus does not stay on a hidden list.
            findViewById(pl.evrevik.app.R.id.previewBox).requestFocus();
            // Playback starts only if no player exists yet, for example after onStop cleared them;
            // a running preview keeps playing without a restart.
            if (player == null && vlcPlayer == null) startPreview(ch);
            recordChannelWatched(ch);
            showFullInfo();
        }
    }

    /**
     * Stores the channel as recent and as the last watched channel, then updates the count on the
     * "__recent" row if that row is in the adapter.
     */
    public final void recordChannelWatched(Channel ch) {
        ContentRepository.addRecent(StreamType.LIVE, ch.id);
        Prefs.setLastChannel(ch.id);

        int recentIdx = -1;
        int index = 0;
        for (Object item : catAdapter.items) {
            if (Objects.equals(((Category) item).id, "__recent")) {
                recentIdx = index;
                break;
            }
            index++;
        }

        if (recentIdx >= 0) {
            Category cat = (Category) catAdapter.items.get(recentIdx);
            cat.count = ContentRepository.getRecent(StreamType.LIVE).size();
            catAdapter.notifyItemChanged(recentIdx);
        }
    }

    public final void selectCategory(Category cat, int pos, boolean fromUser) {
        // A locked category that has not been unlocked is never opened here. When fromUser is false
        // nothing happens, and when fromUser is true the parental PIN prompt is shown with a callback
        // that holds the category and position.
        if (isLockedCategory(cat) && !unlockedIds.contains(cat.id)) {
            if (fromUser) {
                BrandUpdateManager.askParentalPin(this,
                    new ChannelActionCallback(cat, this, pos, 0));
            }
        } else {
            selectedCategory = cat.id;
            catAdapter.setSelected(pos);
            List items = channelsInCategory(cat.id);
            chAdapter.setItems(items);
            // The "Brak kanałów" placeholder is shown only when the chosen category has no
            // channels.
            TextView empty = (TextView) findViewById(pl.evrevik.app.R.id.empty);
            UiHelper.setVisible(empty, items.isEmpty());
            empty.setText("Brak kanałów");
            // The scroll runnable is posted to the RecyclerView so that it runs after the new
            // items have been laid out.
            if (fromUser) {
                ((RecyclerView) findViewById(pl.evrevik.app.R.id.channels)).post(new ChannelScrollRunnable(this, 0));
            }
        }
    }

    /**
     * Updates the selection, the name and favorite label, restarts the preview on the new URL, and
     * clears the EPG list before relaunching its load so that an earlier channel's entries do not
     * stay visible.
     */
    public final void selectChannel(Channel ch, int pos) {
        currentChannel = ch;
        chAdapter.setSelected(pos);
        TextView name = (TextView) findViewById(pl.evrevik.app.R.id.chName);
        name.setText(ch.num + ". " + ch.name);
        TextView fav = (TextView) findViewById(pl.evrevik.app.R.id.btnFav);
        fav.setText(ContentRepository.isFavorite(StreamType.LIVE, ch.id) ? "Usuń z ulubionych" : "Dodaj do ulubionych");
        UiHelper.setVisible(findViewById(pl.evrevik.app.R.id.previewLogo), false);
        startPreview(ch);
        epgAdapter.setItems(Collections.emptyList());
        // Cancels the EPG load of the previously selected channel before starting the new one.
        Job job = epgJob;
        if (job != null) {
            job.cancel(null);
        }

        epgJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE,
            CoroutineStart.DEFAULT, (scope, cont) -> new UiLoadTask().loadEpg(this, ch, cont));
        Prefs.setLastChannel(ch.id);
    }

    /**
     * Does nothing without a current channel. Otherwise it shows the overlay with the name at once
     * and clears the now and next lines, which loadNowNext then fills; any earlier parse job is
     * cancelled first.
     */
    public final void showFullInfo() {
        Channel ch = currentChannel;
        if (ch == null) return;

        View box = findViewById(pl.evrevik.app.R.id.fullInfo);
        ((TextView) findViewById(pl.evrevik.app.R.id.fiName)).setText(ch.num + ". " + ch.name);
        TextView now = (TextView) findViewById(pl.evrevik.app.R.id.fiNow);
        TextView next = (TextView) findViewById(pl.evrevik.app.R.id.fiNext);
        now.setText("");
        next.setText("");
        UiHelper.setVisible(box, true);
        Job job = infoJob;
        if (job != null) {
            job.cancel(null);
        }

        infoJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE,
            CoroutineStart.DEFAULT, (scope, cont) -> new CatchupLoaderTask().loadNowNext(now, box, ch, next, cont));
    }

    public final void startPreview(Channel ch) {
        // Only the engine value "exo" uses ExoPlayer; every other value, "ext_" ones included,
        // plays the preview through VLC.
        if (!Prefs.getEngine().equals("exo")) {
            UiHelper.setVisible(findViewById(pl.evrevik.app.R.id.preview), false);
            UiHelper.setVisible(findViewById(pl.evrevik.app.R.id.previewVlc), true);
            View buffering = findViewById(pl.evrevik.app.R.id.previewBuffering);
            UiHelper.setVisible(buffering, true);
            VlcPlayer vlc = vlcPlayer;
            // The VLC player is created once with the layout and a buffering callback, then
            // reused; releasePreview and onStop set it to null, so the next call builds a new one.
            if (vlc == null) {
                VLCVideoLayout layout = (VLCVideoLayout) findViewById(pl.evrevik.app.R.id.previewVlc);
                ProgressCallback callback = new ProgressCallback(buffering);
                vlc = new VlcPlayer(this, layout, callback);
                vlcPlayer = vlc;
            }

            vlc.play(0L, ch.streamUrl);
        } else {
            ExoPlayer exo = player;
            if (exo == null) {
                // ExoPlayer is built once: it uses an OkHttp data source over the shared
                // HttpSource client with a fixed user agent and a progressive media source with
                // default extractors. The view and listener are attached only at creation.
                ExoPlayer.Builder builder = new ExoPlayer.Builder(this);
                OkHttpDataSource.Factory dataSourceFactory = new OkHttpDataSource.Factory(HttpSource.client)
                        .setUserAgent("EvreVik/1.0 (Android)");
                DefaultExtractorsFactory extractors = new DefaultExtractorsFactory();
                ProgressiveMediaSource.Factory mediaSourceFactory = new ProgressiveMediaSource.Factory(dataSourceFactory, extractors);
                builder.setMediaSourceFactory(mediaSourceFactory);
                exo = builder.build();
                player = exo;
                ((PlayerView) findViewById(pl.evrevik.app.R.id.preview)).setPlayer(exo);
                exo.addListener(new PlayerListener(this, exo));
            }

            // Replacing the media item on the existing player switches channels without building a
            // new ExoPlayer.
            exo.setMediaItem(PlaybackQueue.buildMediaItem(ch.streamUrl, false));
            exo.prepare();
            exo.play();
        }
    }

    /**
     * ExoPlayer is only stopped and kept, so startPreview can reuse it, while VLC is fully
     * released and cleared.
     */
    public final void releasePreview() {
        ExoPlayer exo = player;
        if (exo != null) {
            exo.stop();
        }
        VlcPlayer vlc = vlcPlayer;
        if (vlc != null) vlc.release();
        vlcPlayer = null;
    }

    public final void toggleFavorite(Channel ch) {
        // The repository returns the new state: true means the channel is now a favorite.
        boolean nowFav = ContentRepository.toggleFavorite(StreamType.LIVE, ch.id);
        UiHelper.showToast(this, nowFav ? "Dodano do ulubionych" : "Usunięto z ulubionych");
        // The whole channel list is refreshed because any visible row may show the favorite state.
        chAdapter.notifyDataSetChanged();
        Channel current = currentChannel;
        // The button label changes only when the toggled channel is the one currently selected.
        if (Objects.equals(current != null ? current.id : null, ch.id)) {
            ((TextView) findViewById(pl.evrevik.app.R.id.btnFav))
                    .setText(nowFav ? "Usuń z ulubionych" : "Dodaj do ulubionych");
        }

        int favIdx = -1;
        int index = 0;
        for (Object item : catAdapter.items) {
            if (Objects.equals(((Category) item).id, "__fav")) {
                favIdx = index;
                break;
            }
            index++;
        }

        if (favIdx >= 0) {
            Category cat = (Category) catAdapter.items.get(favIdx);
            cat.count = ContentRepository.getFavorites(StreamType.LIVE).size();
            catAdapter.notifyItemChanged(favIdx);
        }

        // While the favorites category is open, the list is rebuilt so that a removed channel
        // disappears at once.
        if (Objects.equals(selectedCategory, "__fav")) {
            chAdapter.setItems(channelsInCategory("__fav"));
        }
    }

    /**
     * Moves the selection by dir with wraparound, marks the new channel as watched and shows the
     * info overlay. An empty list does nothing.
     */
    public final void moveChannel(int dir) {
        List items = chAdapter.items;
        if (items.isEmpty()) return;
        int selectedPos = -1;

        int index = 0;
        for (Object item : items) {
            Channel current = currentChannel;
            if (Objects.equals(((Channel) item).id, current != null ? current.id : null)) {
                selectedPos = index;
                break;
            }
            index++;
        }

        int sel = selectedPos;
        // If the current channel is not in the list, the move counts from position 0.
        if (sel < 0) sel = 0;
        // Java's % keeps the sign, so with 5 items: from 4 with +1 it gives 0, and from 0 with -1
        // it gives -1, which becomes 4 after adding the size.
        int target = (sel + dir) % items.size();
        if (target < 0) target += items.size();

        selectChannel((Channel) items.get(target), target);
        recordChannelWatched((Channel) items.get(target));
        showFullInfo();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without activation the activity stops here, before any layout or adapter is set up, so
        // every adapter field stays null.
        if (!ensureActivated()) {
            return;
        }

        setContentView(pl.evrevik.app.R.layout.activity_live);
        setupNavigation(pl.evrevik.app.R.id.navLive, new UiCallback(1, this));
        RecyclerView categories = (RecyclerView) findViewById(pl.evrevik.app.R.id.categories);
        categories.setLayoutManager(new LinearLayoutManager(this));
        // Each adapter gets a row layout, a binder and click actions; LiveChannelAction codes 1
        // and 2 handle categories, 3 and 4 handle channels, and 0 handles EPG rows.
        catAdapter = new ItemAdapter(pl.evrevik.app.R.layout.item_category, new ItemBinder(this),
                new LiveChannelAction(this, 1), new LiveChannelAction(this, 2), null);
        categories.setAdapter(catAdapter);
        RecyclerView channels = (RecyclerView) findViewById(pl.evrevik.app.R.id.channels);
        channels.setLayoutManager(new LinearLayoutManager(this));
        chAdapter = new ItemAdapter(pl.evrevik.app.R.layout.item_channel, new ItemBinder(3),
                new LiveChannelAction(this, 3), new LiveChannelAction(this, 4), null);
        channels.setAdapter(chAdapter);
        RecyclerView epg = (RecyclerView) findViewById(pl.evrevik.app.R.id.epg);
        epg.setLayoutManager(new LinearLayoutManager(this));
        epgAdapter = new ItemAdapter(pl.evrevik.app.R.layout.item_epg, new ItemBinder(1),
                new LiveChannelAction(this, 0), null, null);
        epg.setAdapter(epgAdapter);
        findViewById(pl.evrevik.app.R.id.btnFull).setOnClickListener(new LiveClickHandler(this, 0));
        findViewById(pl.evrevik.app.R.id.previewBox).setOnClickListener(new LiveClickHandler(this, 1));
        findViewById(pl.evrevik.app.R.id.btnFav).setOnClickListener(new LiveClickHandler(this, 2));
        findViewById(pl.evrevik.app.R.id.btnCatchup).setOnClickListener(new LiveClickHandler(this, 3));
        getOnBackPressedDispatcher().addCallback(this, new LiveBackCallback(this));
        ProgressBar progress = (ProgressBar) findViewById(pl.evrevik.app.R.id.progress);
        // The progress bar is shown until UiUpdateTask, launched in the lifecycle scope, finishes
        // the initial load.
        UiHelper.setVisible(progress, true);

        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, (scope, cont) -> UiUpdateTask.INSTANCE.refreshLive(progress, this, cont));
    }

    @Override
    public final void onResume() {
        super.onResume();
        String lastId = Prefs.getLastChannel();
        // If the stored last channel differs from the current one, that channel is selected and
        // scrolled to, which also restarts the preview. Because of the early return, a last id
        // that is not in the current list leaves playback as it is.
        if (this.chAdapter != null && lastId != null) {
            Channel current = this.currentChannel;
            if (!Objects.equals(current != null ? current.id : null, lastId)) {
                int pos = -1;
                int index = 0;
                for (Object item : this.chAdapter.items) {
                    if (Objects.equals(((Channel) item).id, lastId)) {
                        pos = index;
                        break;
                    }
                    index++;
                }

                if (pos >= 0) {
                    this.selectChannel((Channel) this.chAdapter.items.get(pos), pos);
                    ((RecyclerView) this.findViewById(pl.evrevik.app.R.id.channels)).scrollToPosition(pos);
                }

                return;
            }
        }

        Channel ch = this.currentChannel;
        if (ch != null) {
            ExoPlayer exo = this.player;
            // Otherwise the preview restarts only when neither player is playing; after onStop
            // both are null, so returning from the background always restarts it.
            if (exo == null || !exo.isPlaying()) {
                VlcPlayer vlc = this.vlcPlayer;
                if (vlc == null || !vlc.mediaPlayer.isPlaying()) {
                    this.startPreview(ch);
                }
            }
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Both players are released and set to null, so startPreview builds new ones. The
        // PlayerView is detached so it keeps no reference to a released player.
        ExoPlayer exo = this.player;
        if (exo != null) {
            exo.release();
        }

        this.player = null;
        VlcPlayer vlc = this.vlcPlayer;
        if (vlc != null) {
            vlc.release();
        }

        this.vlcPlayer = null;
        PlayerView view = (PlayerView) this.findViewById(pl.evrevik.app.R.id.preview);
        if (view != null) {
            view.setPlayer(null);
        }
    }

    /**
     * Builds the category rows: three built-in entries first, then the repository's live
     * categories with channel counts keyed by category id.
     */
    public final void loadCategories() {
        List<Channel> channels = ContentRepository.liveStreams;
        Map counts = GroupingKt.eachCount(new ChannelCountMapper(channels));

        List<Category> cats = new ArrayList<>();
        // The "__all" count comes from allChannels, so channels hidden by locked categories are
        // not counted.
        cats.add(new Category("__all", "Wszystkie", allChannels().size()));
        cats.add(new Category("__fav", "\u2605 Ulubione", ContentRepository.getFavorites(StreamType.LIVE).size()));
        cats.add(new Category("__recent", "Ostatnio oglądane", ContentRepository.getRecent(StreamType.LIVE).size()));

        List<Category> liveCats = ContentRepository.liveCategories;
        for (Category cat : liveCats) {
            // With hide-locked on, locked categories that have not been unlocked are left out of
            // the list entirely. A category with no counted channels shows 0.
            if (Prefs.isHideLocked() && isLockedCategory(cat) && !unlockedIds.contains(cat.id)) {
                continue;
            }
            Integer count = (Integer) counts.get(cat.id);
            cats.add(Category.withCount(cat, count != null ? count.intValue() : 0));
        }

        catAdapter.setItems(cats);
    }

    public final void exitFullscreen() {
        fullscreen = false;
        List<Integer> viewIds = Arrays.asList(pl.evrevik.app.R.id.navBar, pl.evrevik.app.R.id.categories,
                pl.evrevik.app.R.id.channelsBox, pl.evrevik.app.R.id.infoPanel);

        for (int viewId : viewIds) {
            UiHelper.setVisible(findViewById(viewId), true);
        }

        // Brings back the panels and restores the semi-transparent black (alpha 0xCC) background
        // and preview frame, replacing the opaque black set in fullscreen.
        findViewById(pl.evrevik.app.R.id.rightCol).setBackgroundColor(-872415232);
        FrameLayout previewBox = (FrameLayout) findViewById(pl.evrevik.app.R.id.previewBox);
        previewBox.setForeground(getDrawable(pl.evrevik.app.R.drawable.preview_frame));
        UiHelper.setVisible(findViewById(pl.evrevik.app.R.id.fullInfo), false);
        RecyclerView channels = (RecyclerView) findViewById(pl.evrevik.app.R.id.channels);
        int pos = chAdapter.selected;
        // A negative selected position means no channel row is selected, so there is nothing to
        // scroll to. Otherwise the list jumps to it and posts a deferred action that runs after
        // layout.
        if (pos >= 0) {
            channels.scrollToPosition(pos);

            channels.post(new DeferredActionRunnable(pos, 0, channels));
        }
    }
}
