/*
 * Handles LiveActivity list callbacks, one kind per list event, casting both arguments to the
 * types that kind expects and returning Unit.INSTANCE. Kind 0 reacts to an EPG entry: a finished entry
 * with an archive is played at once as a one-item queue, and another entry with a description asks
 * whether to play the channel. Kind 1 selects a category, kind 2 sends a category through the
 * parental PIN step, kind 3 selects a channel or goes fullscreen on the current one, and the
 * default kind toggles a favourite. Nothing happens for an EPG entry when no channel is current.
 */
package app.ui.tasks;

import android.content.Intent;

import java.util.List;

import androidx.appcompat.app.AlertDialog;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import app.iptv.Category;
import app.iptv.Channel;
import app.iptv.ContentRepository;
import app.iptv.EpgEvent;
import app.iptv.StreamType;
import app.iptv.XtreamClient;
import app.update.BrandUpdateManager;
import app.update.Prefs;
import pl.evrevik.app.ui.LiveActivity;
import pl.evrevik.app.ui.PlayerActivity;

public final class LiveChannelAction implements Function2 {
    public final int kind;
    public final LiveActivity activity;

    public LiveChannelAction(LiveActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object item, Object extra) {
        Unit unit = Unit.INSTANCE;
        LiveActivity liveActivity = this.activity;
        switch (this.kind) {
            case 0:
                EpgEvent epgEvent = (EpgEvent) item;
                Integer num = (Integer) extra;
                Intrinsics.checkNotNullParameter(epgEvent, "p");
                String description = epgEvent.desc;
                String title = epgEvent.title;
                Channel channel = liveActivity.currentChannel;
                if (channel != null) {
                    // stop is compared with System.currentTimeMillis(), so both are epoch
                    // milliseconds; an entry ending at or after the current instant is not treated
                    // as archive and goes to the description branch instead.
                    if (epgEvent.hasArchive && epgEvent.stop < System.currentTimeMillis()) {
                        XtreamClient client = ContentRepository.client;
                        // When ContentRepository.client is null an archived entry does nothing: no
                        // dialog and no playback.
                        if (client != null) {
                            List list = PlaybackQueue.playlist;
                            String timeshiftUrl = client.buildTimeshiftUrl(channel, epgEvent);
                            // The static queue is replaced before PlayerActivity starts: one
                            // PlayItem titled channel name, ": " and the entry title, index 0,
                            // isLive false, and the preview is released first.
                            PlaybackQueue.playlist = CollectionsKt.listOf(new PlayItem(channel.name + ": " + title, timeshiftUrl, null, null, 12));
                            PlaybackQueue.index = 0;
                            PlaybackQueue.isLive = false;
                            liveActivity.releasePreview();
                            liveActivity.startActivity(new Intent(liveActivity, PlayerActivity.class));
                        }
                    } else if (!StringsKt.isBlank(description)) {
                        // The entry's description is shown with "Odtworzyć kanał?" appended, and
                        // only "Tak" carries a listener, which plays the channel full screen,
                        // inside a ClickDispatcher.
                        String message = description.concat("\n\nOdtworzyć kanał?");
                        Function0<Unit> playChannel = () -> { liveActivity.enterFullscreen(); return Unit.INSTANCE; };
                        Intrinsics.checkNotNullParameter(title, "title");
                        Intrinsics.checkNotNullParameter(message, "msg");
                        AlertDialog.Builder builder = new AlertDialog.Builder(liveActivity).setTitle(title);
                        builder.setMessage(message);
                        builder.setPositiveButton("Tak", new ClickDispatcher(1, playChannel));
                        builder.setNegativeButton("Nie", null);
                        builder.show();
                    }
                }
                return unit;
            case 1:
                Category category = (Category) item;
                int position = ((Integer) extra).intValue();
                Intrinsics.checkNotNullParameter(category, "c");
                // The position is passed on and the third argument is true for this path.
                liveActivity.selectCategory(category, position, true);
                return unit;
            case 2:
                Category category2 = (Category) item;
                Integer num2 = (Integer) extra;
                Intrinsics.checkNotNullParameter(category2, "c");
                // Built-in categories (ids starting with "__") are skipped; any other goes to
                // askParentalPin, and the right PIN toggles its lock and rebuilds the category rows.
                if (!StringsKt.startsWith(category2.id, "__", false)) {
                    BrandUpdateManager.askParentalPin(liveActivity, () -> {
                        Prefs.toggleStringSetItem("lock_" + ContentRepository.INSTANCE.getPlaylistId() + "_" + StreamType.LIVE.value, category2.id);
                        liveActivity.loadCategories();
                        return Unit.INSTANCE;
                    });
                }
                return unit;
            case 3:
                Channel channel2 = (Channel) item;
                int position2 = ((Integer) extra).intValue();
                Intrinsics.checkNotNullParameter(channel2, "ch");
                Channel channel3 = liveActivity.currentChannel;
                // Ids are compared through Intrinsics.areEqual, with null as the first id when no channel is
                // current; a match enters fullscreen instead of selecting the channel again.
                if (Intrinsics.areEqual(channel3 != null ? channel3.id : null, channel2.id)) {
                    liveActivity.enterFullscreen();
                } else {
                    liveActivity.selectChannel(channel2, position2);
                }
                return unit;
            default:
                Channel channel4 = (Channel) item;
                Integer num3 = (Integer) extra;
                Intrinsics.checkNotNullParameter(channel4, "ch");
                // Every kind above 3 lands here, so any unlisted kind toggles the channel's
                // favourite state.
                liveActivity.toggleFavorite(channel4);
                return unit;
        }
    }
}
