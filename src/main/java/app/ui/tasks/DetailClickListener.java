/*
 * Dispatches clicks on the VOD detail screen by kind: the main play button, a second play button,
 * a favourite toggle and a trailer button. Series and films take different paths. Series go to
 * EpisodesActivity or to the chosen episode, and films go to startPlayback. Series data reaches
 * EpisodesActivity through its static pendingSeries and pendingInfo fields, which are filled
 * before that activity is started.
 */
package app.ui.tasks;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import app.iptv.ContentRepository;
import app.iptv.Episode;
import app.iptv.StreamType;
import app.iptv.VodInfo;
import app.iptv.VodItem;
import app.util.UiHelper;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import pl.evrevik.app.R;
import pl.evrevik.app.ui.DetailActivity;
import pl.evrevik.app.ui.EpisodesActivity;

public final class DetailClickListener implements View.OnClickListener {
    public final int kind;

    public final DetailActivity activity;

    public DetailClickListener(DetailActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override public final void onClick(View v) {
        int k = kind;
        DetailActivity detailActivity = activity;
        switch (k) {
            case 0: {
                if (detailActivity.isSeries()) {
                    if (detailActivity.info.seasons.isEmpty()) {
                        // An empty season map gives a loading toast while the progress bar is
                        // VISIBLE (0), and a no-episodes toast otherwise.
                        String message = ((ProgressBar) detailActivity.findViewById(R.id.progress)).getVisibility() == 0 ? "Wczytywanie odcinków…" : "Brak odcinków";
                        UiHelper.showToast(detailActivity, message);
                    } else {
                        VodItem vod = detailActivity.vod;
                        // A null vod ends in a thrown exception instead of opening the episode
                        // list.
                        if (vod == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("vod");
                            throw null;
                        }
                        EpisodesActivity.pendingSeries = vod;
                        VodInfo info = detailActivity.info;
                        Intrinsics.checkNotNullParameter(info, "<set-?>");
                        EpisodesActivity.pendingInfo = info;
                        detailActivity.startActivity(new Intent(detailActivity, EpisodesActivity.class));
                    }
                } else {
                    // Films start with true here and with false from kind 1.
                    detailActivity.startPlayback(true);
                }
                return;
            }
            case 1: {
                if (detailActivity.isSeries()) {
                    Episode episode = detailActivity.findLastEpisode();
                    // With no selected episode, the second button does nothing for a series.
                    if (episode != null) {
                        VodItem vod = detailActivity.vod;
                        if (vod == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("vod");
                            throw null;
                        }
                        UiHelper.playEpisode(detailActivity, vod, detailActivity.info, episode);
                    }
                } else {
                    detailActivity.startPlayback(false);
                }
                return;
            }
            case 2: {
                // The favourite is stored under SERIES or VOD according to the screen's type and
                // keyed by vod.id. The buttons are then redrawn to show the new state.
                StreamType type = detailActivity.isSeries() ? StreamType.SERIES : StreamType.VOD;
                VodItem vod = detailActivity.vod;
                if (vod == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("vod");
                    throw null;
                }
                UiHelper.showToast(detailActivity, ContentRepository.toggleFavorite(type, vod.id) ? "Dodano do ulubionych" : "Usunięto z ulubionych");
                detailActivity.updateButtons();
                return;
            }
            default: {
                String trailer = detailActivity.info.trailer;
                // A blank trailer value gives a no-trailer toast and launches nothing.
                if (StringsKt.isBlank(trailer))
                    UiHelper.showToast(detailActivity, "Brak zwiastuna");
                else {
                    // A bare id is treated as a YouTube video id
                    String url = ! StringsKt.startsWith(trailer, "http", false) ? "https://www.youtube.com/watch?v=".concat(trailer) : trailer;
                    // Any Throwable from startActivity is caught, for example when no app handles
                    // the VIEW intent, and shows the toast.
                    try {
                        detailActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    } catch (Throwable e) {
                        UiHelper.showToast(detailActivity, "Brak aplikacji YouTube");
                    }
                }
                return;
            }
        }
    }
}
