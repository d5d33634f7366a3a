/*
 * Shows the detail screen for one movie or series, found by the "id" intent extra in the
 * repository's ordered list for its kind. It loads the poster and backdrop images and wires the
 * four buttons to DetailClickListener with codes 0 to 3. updateButtons reads favourites and saved
 * progress from Prefs; it runs at creation and again on every resume, so the labels follow changes
 * made on other screens. A DetailInfoLoader task is started last, given this activity and the
 * spinner. startPlayback fills the shared static PlaybackQueue before starting PlayerActivity, so
 * the queue is ready when the player opens.
 */
package pl.evrevik.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import coil.Coil;
import coil.ImageLoader;
import coil.request.ImageRequest;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import app.iptv.ContentRepository;
import app.iptv.Episode;
import app.iptv.StreamType;
import app.iptv.VodInfo;
import app.iptv.VodItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Objects;

import pl.evrevik.app.R;

import app.ui.tasks.BaseActivity;
import app.ui.tasks.DetailClickListener;
import app.ui.tasks.DetailInfoLoader;
import app.ui.tasks.PlayItem;
import app.ui.tasks.PlaybackQueue;

import app.update.Prefs;

import app.util.TextFormat;
import app.util.UiHelper;

public final class DetailActivity extends BaseActivity {
    public VodItem vod;
    /**
     * Decides between series and movie everywhere in this class (lookup list, favourite type,
     * content key and button texts) and is read only through isSeries.
     */
    public final Lazy seriesFlag;
    public VodInfo info;

    public DetailActivity() {
        seriesFlag = LazyKt.lazy(() -> getIntent().getBooleanExtra("series", false));
        // Starts as a VodInfo built from null arguments and 1023; findLastEpisode reads its
        // seasons map, so it runs against this value until info is replaced.
        info = new VodInfo(null, null, null, null, null, null, null, null, null, null, 1023);
    }

    // Episode last watched in this series, or the first known episode when none matches.
    public final Episode findLastEpisode() {
        // The key has the form "lastep_<playlist>_<id>", so playlist "p1" and item "42" give
        // "lastep_p1_42"; updateButtons builds the same key and both must stay in step.
        String lastId = (String) CollectionsKt.firstOrNull(Prefs.getRecentList("lastep_" + ContentRepository.getPlaylistId() + "_" + vod.id));
        Iterable seasonLists = info.seasons.values();
        ArrayList episodes = new ArrayList();
        // Every season's episode list is flattened in the map's iteration order, so both the
        // search and the fallback follow that order.
        for (Object season : seasonLists) {
            CollectionsKt.addAll(episodes, (Iterable) season);
        }
        Episode last = null;
        int size = episodes.size();
        int i = 0;
        // The scan stops at the first episode whose id compares equal to lastId, so when ids
        // repeat across seasons the earlier season wins.
        while (i < size) {
            Object episode = episodes.get(i);
            i++;
            if (Objects.equals(((Episode) episode).id, lastId)) {
                last = (Episode) episode;
                break;
            }
        }
        // The fallback rebuilds the flat list and returns its first episode (or null), and
        // updateButtons checks that result for null.
        if (last == null) {
            Iterable allSeasons = info.seasons.values();
            ArrayList allEpisodes = new ArrayList();
            for (Object season : allSeasons) {
                CollectionsKt.addAll(allEpisodes, (Iterable) season);
            }
            return (Episode) CollectionsKt.firstOrNull(allEpisodes);
        }
        return last;
    }

    /**
     * For series, the resume button depends on the stored last-episode list; for movies, it
     * depends on the saved playback position under contentKey.
     */
    public final void updateButtons() {
        TextView btnFav = (TextView) findViewById(R.id.btnFav);
        StreamType type = isSeries() ? StreamType.SERIES : StreamType.VOD;
        // Uses the same StreamType choice as startPlayback, so the favourite and recent entries
        // share one kind per item.
        btnFav.setText(ContentRepository.isFavorite(type, vod.id) ? "Usuń z ulubionych" : "Do ulubionych");
        TextView btnResume = (TextView) findViewById(R.id.btnResume);
        boolean series = isSeries();
        boolean visible = false;
        if (series) {
            Episode last = findLastEpisode();
            if (last != null) {
                // findLastEpisode can return a fallback episode even when nothing was watched, so
                // for an unwatched series it is this non-empty check that keeps the button hidden.
                if (!Prefs.getRecentList("lastep_" + ContentRepository.getPlaylistId() + "_" + vod.id).isEmpty()) {
                    visible = true;
                }
            }
            UiHelper.setVisible(btnResume, visible);
            if (last != null) {
                // The label reads like "Kontynuuj S2 O5" for season 2, episode 5. When no episode
                // is found, the text is left unchanged while the button stays hidden.
                btnResume.setText("Kontynuuj S" + last.season + " O" + last.episode);
            }
            return;
        }
        long pos = Prefs.getPosition(contentKey());
        // visible is still false on this path, so the button shows exactly when the saved position
        // is above zero.
        UiHelper.setVisible(btnResume, pos > 0L ? true : visible);
        btnResume.setText("Wznów od ".concat(TextFormat.formatDuration(pos)));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When activation fails, vod is never set, which is why onResume checks it for null.
        if (!ensureActivated()) {
            return;
        }
        setContentView(R.layout.activity_movie);
        String id = getIntent().getStringExtra("id");
        Iterator iterator = (isSeries() ? ContentRepository.seriesStreams : ContentRepository.vodStreams).iterator();
        VodItem found = null;
        while (iterator.hasNext()) {
            VodItem item = (VodItem) iterator.next();
            if (Objects.equals(item.id, id)) {
                found = item;
                break;
            }
        }
        // An unknown or missing id closes the screen before any view reads vod.
        if (found == null) {
            finish();
            return;
        }
        vod = found;
        ((TextView) findViewById(R.id.title)).setText(vod.name);
        ImageView poster = (ImageView) findViewById(R.id.poster);
        // A blank poster gives the request a null address, so it shows the placeholder_poster
        // resource.
        String posterUrl = StringsKt.isBlank(vod.poster) ? null : vod.poster;
        ImageLoader loader = Coil.imageLoader(poster.getContext());
        ImageRequest.Builder request = new ImageRequest.Builder(poster.getContext());
        request.data(posterUrl);
        request.target(poster);
        request.error(R.drawable.placeholder_poster);
        loader.enqueue(request.build());
        ImageView backdrop = (ImageView) findViewById(R.id.backdrop);
        // The backdrop also takes vod.poster, without a placeholder.
        String backdropUrl = StringsKt.isBlank(vod.poster) ? null : vod.poster;
        ImageLoader backdropLoader = Coil.imageLoader(backdrop.getContext());
        ImageRequest.Builder backdropRequest = new ImageRequest.Builder(backdrop.getContext());
        backdropRequest.data(backdropUrl);
        backdropRequest.target(backdrop);
        backdropLoader.enqueue(backdropRequest.build());
        ((TextView) findViewById(R.id.plot)).setText(vod.plot);
        findViewById(R.id.btnPlay).setOnClickListener(new DetailClickListener(this, 0));
        findViewById(R.id.btnResume).setOnClickListener(new DetailClickListener(this, 1));
        findViewById(R.id.btnFav).setOnClickListener(new DetailClickListener(this, 2));
        findViewById(R.id.btnTrailer).setOnClickListener(new DetailClickListener(this, 3));
        // For a series, the play button is relabelled "Odcinki" and serves as the entry to the
        // episodes.
        if (isSeries()) {
            ((TextView) findViewById(R.id.btnPlay)).setText("Odcinki");
        }
        // Runs only after vod is set, because the favourite check and the content key both need
        // vod.id.
        updateButtons();
        findViewById(R.id.btnPlay).requestFocus();
        ProgressBar spinner = (ProgressBar) findViewById(R.id.progress);
        UiHelper.setVisible(spinner, true);
        // Started after every view exists and the spinner is visible, since the loader is handed
        // both this activity and that spinner.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> new DetailInfoLoader().loadDetails(this, spinner, cont));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // vod is still null when onCreate returned early or finished.
        if (vod != null) {
            updateButtons();
        }
    }

    /**
     * Joins the type's value and the id with an underscore, giving "<type>_42" for id 42. The same
     * key indexes the saved position in Prefs and the PlayItem.
     */
    public final String contentKey() {
        String type = (isSeries() ? StreamType.SERIES : StreamType.VOD).value;
        return type + "_" + vod.id;
    }

    public final boolean isSeries() {
        return (Boolean) seriesFlag.getValue();
    }

    public final void startPlayback(boolean fromStart) {
        // A blank URL does nothing: no position reset, no recent entry and no player.
        if (StringsKt.isBlank(vod.url)) {
            return;
        }
        if (fromStart) {
            // Zeroing the stored position before the player starts means a player reading this key
            // begins from the start.
            Prefs.putPosition(0L, contentKey());
        }
        StreamType type = isSeries() ? StreamType.SERIES : StreamType.VOD;
        ContentRepository.addRecent(type, vod.id);
        String name = vod.name;
        String url = vod.url;
        String key = contentKey();
        // Replaces the shared queue with this single item at index 0 and marks it as not live. All
        // three are set before startActivity, so PlayerActivity sees them.
        PlaybackQueue.playlist = Collections.singletonList(new PlayItem(name, url, key, null, 8));
        PlaybackQueue.index = 0;
        PlaybackQueue.isLive = false;
        startActivity(new Intent(this, PlayerActivity.class));
    }
}
