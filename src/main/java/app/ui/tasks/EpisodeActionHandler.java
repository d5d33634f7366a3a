/*
 * Adapts EpisodesActivity actions to a two-argument Kotlin callback whose behaviour depends on
 * kind. Kinds 0 and 1 pass two integers to selectSeason with the flag true or false, and any other
 * kind treats the arguments as an episode and its index and starts playback of that episode.
 */
package app.ui.tasks;

import app.iptv.Episode;
import app.iptv.VodItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import pl.evrevik.app.ui.EpisodesActivity;
import app.util.UiHelper;

public final class EpisodeActionHandler implements Function2 {

    /**
     * Chooses the branch in invoke; every value other than 0 and 1 takes the episode-playback
     * path.
     */
    public final int kind;

    public final EpisodesActivity activity;

    public EpisodeActionHandler(EpisodesActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object first, Object second) {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        EpisodesActivity episodesActivity = this.activity;
        // The casts assume the caller passes arguments of the types this kind expects; a mismatch
        // fails with ClassCastException.
        switch (kind) {
            case 0:
                int season = (Integer) first;
                int position = (Integer) second;
                episodesActivity.selectSeason(season, position, true);
                return unit;
            case 1:
                int focusedSeason = (Integer) first;
                int focusedPosition = (Integer) second;
                episodesActivity.selectSeason(focusedSeason, focusedPosition, false);
                return unit;
            default:
                Episode episode = (Episode) first;
                Integer index = (Integer) second;
                // A null episode is rejected here by the Kotlin null check before series is read.
                Intrinsics.checkNotNullParameter(episode, "e");
                VodItem vodItem = episodesActivity.series;
                // series must be assigned before an episode is played; when it is null the Kotlin
                // helper throws naming "v", so the throw after it is never reached.
                if (vodItem != null) {
                    UiHelper.playEpisode(episodesActivity, vodItem, EpisodesActivity.pendingInfo, episode);
                    return unit;
                }
                Intrinsics.throwUninitializedPropertyAccessException("v");
                throw null;
        }
    }
}
