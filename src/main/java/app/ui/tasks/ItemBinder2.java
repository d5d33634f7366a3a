/*
 * Binds list rows and handles completion callbacks through one three-argument Kotlin callback
 * whose meaning depends on kind. Kind 0 fills an episode row in EpisodesActivity with number,
 * title, meta line, plot, poster and saved watch progress. Kind 1 fills a playlist row in
 * PlaylistsActivity and starts ValidityDateUpdater for it. Kind 2 forwards an error to a
 * UiCallback, and kinds 3 and higher call into the k7 target object.
 */
package app.ui.tasks;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Arrays;

import app.iptv.ContentRepository;
import app.iptv.Episode;
import app.iptv.Playlist;
import app.iptv.UiCallback;
import app.iptv.VodItem;
import app.update.Prefs;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import pl.evrevik.app.R;
import pl.evrevik.app.ui.EpisodesActivity;
import pl.evrevik.app.ui.PlaylistsActivity;
import ui.UiHelper;

public final class ItemBinder2 implements Function3 {

    public final int kind;

    /**
     * Its type depends on kind: EpisodesActivity, PlaylistsActivity, UiCallback, k7.c_2 or k7.h_2;
     * a wrong pairing fails with ClassCastException in invoke.
     */
    public final Object target;

    public ItemBinder2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object first, Object second, Object third) {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        Object target = this.target;
        switch (kind) {
            case 0:
                EpisodesActivity episodesActivity = (EpisodesActivity) target;
                View view = (View) first;
                Episode episode = (Episode) second;
                ((Integer) third).getClass();
                VodItem pending = EpisodesActivity.pendingMovie;
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(episode, "e");
                int season = episode.season;
                int number = episode.episode;
                ((TextView) view.findViewById(R.id.num)).setText(String.valueOf(number));
                TextView textView = (TextView) view.findViewById(R.id.name);
                String str = episode.title;
                // When c7.j_2.p0 accepts the title, the row falls back to the show name plus a
                // season and episode tag; %02d pads to two digits, so season 2 episode 5 yields
                // S02E05 while episode 123 stays 123.
                if (c7.j_2.p0(str)) {
                    VodItem vodItem = episodesActivity.movie;
                    if (vodItem != null) {
                        str = String.format(e0.e_2.l(vodItem.name, " - S%02dE%02d"), Arrays.copyOf(new Object[]{Integer.valueOf(season), Integer.valueOf(number)}, 2));
                    } else {
                        // movie must already be assigned; otherwise the Kotlin helper throws
                        // naming "v".
                        Intrinsics.throwUninitializedPropertyAccessException("v");
                        throw null;
                    }
                }
                textView.setText(str);
                ((TextView) view.findViewById(R.id.meta)).setText(h6.g_2.l0(h6.f_2.g0(new String[]{String.format("S%02d E%02d", Arrays.copyOf(new Object[]{Integer.valueOf(season), Integer.valueOf(number)}, 2)), c7.j_2.p0(episode.duration) ? null : episode.duration}), "  \u2022  ", null, null, null, 62));
                ((TextView) view.findViewById(R.id.plot)).setText(episode.plot);
                View posterView = view.findViewById(R.id.poster);
                Intrinsics.checkNotNullExpressionValue(posterView, "findViewById(...)");
                ImageView imageView = (ImageView) posterView;
                String str2 = episode.poster;
                // Poster strings that c7.j_2.p0 accepts become null, so the request is built with
                // no data instead of that string.
                if (c7.j_2.p0(str2)) {
                    str2 = null;
                }
                f4.j_2 imageLoader = f4.a_2.a(imageView.getContext());
                p4.h_2 requestBuilder = new p4.h_2(imageView.getContext());
                // The poster is set as the request data and the image view as its target before
                // the built request is handed to the loader.
                requestBuilder.c = str2;
                requestBuilder.b(imageView);
                imageLoader.b(requestBuilder.a());
                SharedPreferences sharedPreferences = Prefs.prefs;
                VodItem vodItem2 = episodesActivity.movie;
                if (vodItem2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("v");
                    throw null;
                }
                // Saved position and duration share the UiHelper.episodeKey scheme, the duration
                // stored under the same key with ".dur" added, so both must be written that way
                // for progress to show.
                long position = Prefs.getPosition(UiHelper.episodeKey(vodItem2, episode));
                VodItem vodItem3 = episodesActivity.movie;
                if (vodItem3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("v");
                    throw null;
                }
                long position2 = Prefs.getPosition(UiHelper.episodeKey(vodItem3, episode) + ".dur");
                ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.watched);
                Intrinsics.checkNotNull(progressBar);
                // The bar is visible only when both values are positive; an unwatched episode or
                // one with no stored duration keeps it hidden.
                UiHelper.setVisible(progressBar, position > 0 && position2 > 0);
                if (position2 > 0) {
                    // Checking position2 avoids division by zero, and multiplying in long before
                    // the cast keeps large millisecond values from overflowing; for example 30000
                    // of 120000 gives 100*30000/120000 = 25.
                    progressBar.setProgress((int) ((100 * position) / position2));
                }
                return unit;
            case 1:
                PlaylistsActivity playlistsActivity = (PlaylistsActivity) target;
                View view2 = (View) first;
                Playlist playlist = (Playlist) second;
                ((Integer) third).getClass();
                int pending2 = PlaylistsActivity.pendingMovie;
                Intrinsics.checkNotNullParameter(view2, "v");
                Intrinsics.checkNotNullParameter(playlist, "p");
                ((TextView) view2.findViewById(R.id.name)).setText(playlist.name);
                TextView textView2 = (TextView) view2.findViewById(R.id.sub);
                // setVisibility(0) makes the subtitle visible; type "xtream" shows as Xtream Codes
                // and any other type, including null, as M3U.
                textView2.setVisibility(0);
                textView2.setText(Intrinsics.areEqual(playlist.type, "xtream") ? "Xtream Codes" : "M3U");
                TextView textView3 = (TextView) view2.findViewById(R.id.value);
                // Only the playlist equal to ContentRepository.currentPlaylist gets the label;
                // every other row is set to the empty string, which clears the label if the view
                // is reused.
                textView3.setText(playlist.equals(ContentRepository.currentPlaylist) ? "aktualna" : "");
                // The playlist id is stored as the value view's tag before ValidityDateUpdater is
                // started with the playlist and that same view.
                textView3.setTag(playlist.id);
                d7.t_2.i(androidx.lifecycle.p0_2.d(playlistsActivity), null, new ValidityDateUpdater(playlist, textView3, null, 1), 3);
                ImageView imageView2 = (ImageView) view2.findViewById(R.id.icon);
                Intrinsics.checkNotNull(imageView2);
                UiHelper.setVisible(imageView2, true);
                imageView2.setImageResource(R.drawable.ic_list);
                return unit;
            case 2:
                UiCallback uiCallback = (UiCallback) target;
                Throwable th = (Throwable) first;
                k6.h_2 context = (k6.h_2) third;
                // Only the throwable is passed on; the second and third arguments are ignored.
                uiCallback.onError(th);
                return unit;
            case 3:
                k7.c_2 waiter = (k7.c_2) target;
                Throwable th2 = (Throwable) first;
                Unit result = (Unit) second;
                k6.h_2 context2 = (k6.h_2) third;
                // The target's entry in the static holder h is set to null before d(null) is
                // called on it; none of the arguments are read.
                k7.c_2.h.set(waiter, null);
                waiter.d(null);
                return unit;
            default:
                k7.h_2 lock = (k7.h_2) target;
                Throwable th3 = (Throwable) first;
                Unit result2 = (Unit) second;
                k6.h_2 context3 = (k6.h_2) third;
                // Calls b() on the target whatever arguments arrive.
                lock.b();
                return unit;
        }
    }

    /**
     * Always builds the kind 3 form with waiter as the target.
     */
    public ItemBinder2(k7.c_2 waiter, k7.b_2 source) {
        this.kind = 3;
        this.target = waiter;
    }
}
