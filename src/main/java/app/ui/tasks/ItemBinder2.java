/*
 * Binds list rows and handles completion callbacks through one three-argument Kotlin callback
 * whose meaning depends on kind. Kind 0 fills an episode row in EpisodesActivity with number,
 * title, meta line, plot, poster and saved watch progress. Kind 1 fills a playlist row in
 * PlaylistsActivity and starts ValidityDateUpdater for it.
 */
package app.ui.tasks;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Arrays;

import app.iptv.ContentRepository;
import app.iptv.Episode;
import app.iptv.Playlist;
import app.iptv.VodItem;
import app.update.Prefs;
import androidx.lifecycle.LifecycleOwnerKt;
import coil.Coil;
import coil.ImageLoader;
import coil.request.ImageRequest;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import pl.evrevik.app.R;
import pl.evrevik.app.ui.EpisodesActivity;
import pl.evrevik.app.ui.PlaylistsActivity;
import app.util.UiHelper;

public final class ItemBinder2 implements Function3 {

    public final int kind;

    /**
     * Its type depends on kind: EpisodesActivity or PlaylistsActivity;
     * a wrong pairing fails with ClassCastException in invoke.
     */
    public final Object target;

    public ItemBinder2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object view, Object item, Object position) {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        Object target = this.target;
        switch (kind) {
            case 0:
                EpisodesActivity episodesActivity = (EpisodesActivity) target;
                View episodeView = (View) view;
                Episode episode = (Episode) item;
                Intrinsics.checkNotNullParameter(episodeView, "view");
                Intrinsics.checkNotNullParameter(episode, "e");
                int season = episode.season;
                int number = episode.episode;
                ((TextView) episodeView.findViewById(R.id.num)).setText(String.valueOf(number));
                TextView nameView = (TextView) episodeView.findViewById(R.id.name);
                String title = episode.title;
                // When the title is blank, the row falls back to the show name plus a
                // season and episode tag; %02d pads to two digits, so season 2 episode 5 yields
                // S02E05 while episode 123 stays 123.
                if (StringsKt.isBlank(title)) {
                    VodItem series = episodesActivity.series;
                    if (series != null) {
                        title = String.format(series.name + " - S%02dE%02d", Arrays.copyOf(new Object[]{Integer.valueOf(season), Integer.valueOf(number)}, 2));
                    } else {
                        // series must already be assigned; otherwise the Kotlin helper throws
                        // naming "v".
                        Intrinsics.throwUninitializedPropertyAccessException("v");
                        throw null;
                    }
                }
                nameView.setText(title);
                ((TextView) episodeView.findViewById(R.id.meta)).setText(CollectionsKt.joinToString(ArraysKt.filterNotNull(new String[]{String.format("S%02d E%02d", Arrays.copyOf(new Object[]{Integer.valueOf(season), Integer.valueOf(number)}, 2)), StringsKt.isBlank(episode.duration) ? null : episode.duration}), "  \u2022  ", "", "", -1, "...", null));
                ((TextView) episodeView.findViewById(R.id.plot)).setText(episode.plot);
                View posterView = episodeView.findViewById(R.id.poster);
                Intrinsics.checkNotNullExpressionValue(posterView, "findViewById(...)");
                ImageView imageView = (ImageView) posterView;
                String posterUrl = episode.poster;
                // Blank poster strings become null, so the request is built with
                // no data instead of that string.
                if (StringsKt.isBlank(posterUrl)) {
                    posterUrl = null;
                }
                ImageLoader imageLoader = Coil.imageLoader(imageView.getContext());
                ImageRequest.Builder requestBuilder = new ImageRequest.Builder(imageView.getContext());
                // The poster is set as the request data and the image view as its target before
                // the built request is handed to the loader.
                requestBuilder.data(posterUrl);
                requestBuilder.target(imageView);
                imageLoader.enqueue(requestBuilder.build());
                VodItem vodItem2 = episodesActivity.series;
                if (vodItem2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("v");
                    throw null;
                }
                // Saved position and duration share the UiHelper.episodeKey scheme, the duration
                // stored under the same key with ".dur" added, so both must be written that way
                // for progress to show.
                long watchedMs = Prefs.getPosition(UiHelper.episodeKey(vodItem2, episode));
                VodItem vodItem3 = episodesActivity.series;
                if (vodItem3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("v");
                    throw null;
                }
                long durationMs = Prefs.getPosition(UiHelper.episodeKey(vodItem3, episode) + ".dur");
                ProgressBar progressBar = (ProgressBar) episodeView.findViewById(R.id.watched);
                Intrinsics.checkNotNull(progressBar);
                // The bar is visible only when both values are positive; an unwatched episode or
                // one with no stored duration keeps it hidden.
                UiHelper.setVisible(progressBar, watchedMs > 0 && durationMs > 0);
                if (durationMs > 0) {
                    // Checking durationMs avoids division by zero, and multiplying in long before
                    // the cast keeps large millisecond values from overflowing; for example 30000
                    // of 120000 gives 100*30000/120000 = 25.
                    progressBar.setProgress((int) ((100 * watchedMs) / durationMs));
                }
                return unit;
            default:
                PlaylistsActivity playlistsActivity = (PlaylistsActivity) target;
                View playlistView = (View) view;
                Playlist playlist = (Playlist) item;
                Intrinsics.checkNotNullParameter(playlistView, "v");
                Intrinsics.checkNotNullParameter(playlist, "p");
                ((TextView) playlistView.findViewById(R.id.name)).setText(playlist.name);
                TextView subView = (TextView) playlistView.findViewById(R.id.sub);
                // setVisibility(0) makes the subtitle visible; type "xtream" shows as Xtream Codes
                // and any other type, including null, as M3U.
                subView.setVisibility(0);
                subView.setText(Intrinsics.areEqual(playlist.type, "xtream") ? "Xtream Codes" : "M3U");
                TextView valueView = (TextView) playlistView.findViewById(R.id.value);
                // Only the playlist equal to ContentRepository.playlist gets the label;
                // every other row is set to the empty string, which clears the label if the view
                // is reused.
                valueView.setText(playlist.equals(ContentRepository.playlist) ? "aktualna" : "");
                // The playlist id is stored as the value view's tag before ValidityDateUpdater is
                // started with the playlist and that same view.
                valueView.setTag(playlist.id);
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(playlistsActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> ValidityDateUpdaterKt.showValidityForPlaylist(playlist, valueView, cont));
                ImageView iconView = (ImageView) playlistView.findViewById(R.id.icon);
                Intrinsics.checkNotNull(iconView);
                UiHelper.setVisible(iconView, true);
                iconView.setImageResource(R.drawable.ic_list);
                return unit;
        }
    }
}
