/*
 * Handles LiveActivity list callbacks, one kind per list event, casting both arguments to the
 * types that kind expects and returning g6.j_2.a. Kind 0 reacts to an EPG entry: a finished entry
 * with an archive is played at once as a one-item queue, and another entry with a description asks
 * whether to play the channel. Kind 1 selects a category, kind 2 sends a category through the
 * parental PIN step, kind 3 selects a channel or goes fullscreen on the current one, and the
 * default kind toggles a favourite. Nothing happens for an EPG entry when no channel is current.
 */
package app.ui.tasks;

import android.content.Intent;

import java.util.HashSet;
import java.util.List;

import app.iptv.Category;
import app.iptv.Channel;
import app.iptv.ContentRepository;
import app.iptv.EpgEvent;
import app.iptv.XtreamApi;
import app.search.SequenceInitializer;
import app.update.BrandUpdateManager;
import pl.evrevik.app.ui.LiveActivity;
import pl.evrevik.app.ui.PlayerActivity;

public final class LiveChannelAction implements t6.p_2 {
    public final int kind;
    public final LiveActivity activity;

    public LiveChannelAction(LiveActivity liveActivity, int kind) {
        this.kind = kind;
        this.activity = liveActivity;
    }

    @Override
    public final Object h(Object obj, Object obj2) {
        g6.j_2 unit = g6.j_2.a;
        LiveActivity liveActivity = this.activity;
        switch (this.kind) {
            case 0:
                EpgEvent epgEvent = (EpgEvent) obj;
                Integer num = (Integer) obj2;
                HashSet hashSet = LiveActivity.hiddenIds;
                u6.g_2.e(epgEvent, "p");
                String description = epgEvent.description;
                String title = epgEvent.title;
                Channel channel = liveActivity.currentChannel;
                if (channel != null) {
                    // endTime is compared with System.currentTimeMillis(), so both are epoch
                    // milliseconds; an entry ending at or after the current instant is not treated
                    // as archive and goes to the description branch instead.
                    if (epgEvent.hasArchive && epgEvent.endTime < System.currentTimeMillis()) {
                        XtreamApi xtreamApi = ContentRepository.client;
                        // When ContentRepository.client is null an archived entry does nothing: no
                        // dialog and no playback.
                        if (xtreamApi != null) {
                            List list = PlaybackQueue.playlist;
                            String timeshiftUrl = xtreamApi.buildTimeshiftUrl(channel, epgEvent);
                            // The static queue is replaced before PlayerActivity starts: one
                            // PlayItem titled channel name, ": " and the entry title, index 0,
                            // isLive false, and the preview is released first.
                            PlaybackQueue.playlist = i1.f_2.K(new PlayItem(channel.name + ": " + title, timeshiftUrl, null, null, 12));
                            PlaybackQueue.index = 0;
                            PlaybackQueue.isLive = false;
                            liveActivity.releasePreview();
                            liveActivity.startActivity(new Intent(liveActivity, PlayerActivity.class));
                        }
                    } else if (!c7.j_2.p0(description)) {
                        // The entry's description is shown with "Odtworzyć kanał?" appended, and
                        // only "Tak" carries a listener, an androidx.lifecycle.q0_2 of kind 4 for
                        // this activity inside a ClickDispatcher.
                        String message = description.concat("\n\nOdtworzyć kanał?");
                        androidx.lifecycle.q0_2 playChannel = new androidx.lifecycle.q0_2(4, liveActivity);
                        u6.g_2.e(title, "title");
                        u6.g_2.e(message, "msg");
                        h.f_2 builder = new h.f_2(liveActivity).setTitle(title);
                        builder.a.f = message;
                        builder.a("Tak", new ClickDispatcher(1, playChannel));
                        h.b_2 params = builder.a;
                        params.i = "Nie";
                        params.j = null;
                        builder.b();
                    }
                }
                return unit;
            case 1:
                Category category = (Category) obj;
                int position = ((Integer) obj2).intValue();
                HashSet hashSet2 = LiveActivity.hiddenIds;
                u6.g_2.e(category, "c");
                // The position is passed on and the third argument is true for this path.
                liveActivity.selectCategory(category, position, true);
                return unit;
            case 2:
                Category category2 = (Category) obj;
                Integer num2 = (Integer) obj2;
                HashSet hashSet3 = LiveActivity.hiddenIds;
                u6.g_2.e(category2, "c");
                // Categories for which c7.r_2.g0(id, "__") holds are skipped; any other goes to
                // askParentalPin with a SequenceInitializer of kind 1 for that category.
                if (!c7.r_2.g0(category2.id, "__", false)) {
                    BrandUpdateManager.instanceAlt.askParentalPin(liveActivity, new SequenceInitializer(category2, 1, liveActivity));
                }
                return unit;
            case 3:
                Channel channel2 = (Channel) obj;
                int position2 = ((Integer) obj2).intValue();
                HashSet hashSet4 = LiveActivity.hiddenIds;
                u6.g_2.e(channel2, "ch");
                Channel channel3 = liveActivity.currentChannel;
                // Ids are compared through u6.g_2.a, with null as the first id when no channel is
                // current; a match enters fullscreen instead of selecting the channel again.
                if (u6.g_2.a(channel3 != null ? channel3.id : null, channel2.id)) {
                    liveActivity.enterFullscreen();
                } else {
                    liveActivity.selectChannel(channel2, position2);
                }
                return unit;
            default:
                Channel channel4 = (Channel) obj;
                Integer num3 = (Integer) obj2;
                HashSet hashSet5 = LiveActivity.hiddenIds;
                u6.g_2.e(channel4, "ch");
                // Every kind above 3 lands here, so any unlisted kind toggles the channel's
                // favourite state.
                liveActivity.toggleFavorite(channel4);
                return unit;
        }
    }
}
