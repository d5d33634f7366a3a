/*
 * Handles callbacks from the catch-up screen: kinds 0 and 1 pass a day choice to the activity, and
 * any other kind reacts to a picked programme guide entry. For a picked entry it fills the shared
 * PlaybackQueue fields (playlist, index, isLive) and then opens PlayerActivity, so the queue is
 * already in place when the intent is sent. Programmes on air now queue the whole live channel
 * order. Past programmes queue a single archive item. Unavailable ones only show a toast.
 */
package app.ui.tasks;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.iptv.Channel;
import app.iptv.ContentRepository;
import app.iptv.EpgEvent;
import app.iptv.XtreamClient;
import app.util.UiHelper;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import pl.evrevik.app.ui.CatchupActivity;
import pl.evrevik.app.ui.PlayerActivity;

/**
 * kind picks the branch in invoke and is fixed at construction, so one instance always does the same
 * job.
 */
public final class CatchupHandler implements Function2<Object, Object, Unit> {
    public final int kind;

    public final CatchupActivity activity;

    public CatchupHandler(CatchupActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * first and second are cast by kind: a Long day centre and an Integer selection for kinds 0 and 1,
     * and an EpgEvent and an Integer for the rest. A wrong type throws ClassCastException, and
     * every path returns Unit.INSTANCE.
     */
    @Override public final Unit invoke(Object first, Object second) {
        int k = kind;
        switch (k) {
            // Kinds 0 and 1 differ only in the boolean they pass to selectDay.
            case 0: { long dayStart = (Long) first; int position = (Integer) second; activity.selectDay(position, dayStart, true); return Unit.INSTANCE; }
            case 1: { long dayStart = (Long) first; int position = (Integer) second; activity.selectDay(position, dayStart, false); return Unit.INSTANCE; }
            default: {
                EpgEvent program = (EpgEvent) first;
                Integer idx = (Integer) second;
                Intrinsics.checkNotNullParameter(program, "p");
                long now = System.currentTimeMillis();
                XtreamClient client = ContentRepository.client;
                // Without a client nothing is queued and the player is not opened.
                if (client != null) {
                    if (program.isLive(now)) {
                        // Live programme: queue the whole live channel list, starting at the current channel
                        List<Channel> live = ContentRepository.liveStreams;
                        ArrayList<PlayItem> list = new ArrayList<>(live.size());
                        for (Channel channel : live) {
                            list.add(new PlayItem(channel.name, channel.streamUrl, null, channel, 4));
                        }
                        Channel current = activity.ch;
                        if (current == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("ch");
                            throw null;
                        }
                        // Example: if the current channel is third in liveStreams, index becomes 2.
                        // If it is not in the list, indexOf gives -1 and playback starts from the
                        // first channel.
                        int index = live.indexOf(current);
                        PlaybackQueue.playlist = list;
                        PlaybackQueue.index = index >= 0 ? index : 0;
                        PlaybackQueue.isLive = true;
                    } else {
                        if (! activity.isAvailableForCatchup(program, now)) {
                            // A programme that fails the catch-up check gets one of two toasts:
                            // not started yet if its start lies after now, otherwise not in the
                            // archive.
                            if (program.start > now) {
                                UiHelper.showToast(activity, "Ta audycja jeszcze się nie zaczęła");
                                return Unit.INSTANCE;
                            }
                            UiHelper.showToast(activity, "Ta audycja nie jest dostępna w archiwum");
                            return Unit.INSTANCE;
                        }
                        // Past programme: play a single archived item
                        Channel channel = activity.ch;
                        if (channel == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("ch");
                            throw null;
                        }
                        String title = channel.name + ": " + program.title;
                        Channel archiveChannel = activity.ch;
                        if (archiveChannel == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("ch");
                            throw null;
                        }
                        String url = client.buildTimeshiftUrl(archiveChannel, program);
                        // Mask 12 sets both bits 4 and 8, so the archive item carries neither a
                        // resume key nor a channel.
                        PlaybackQueue.playlist = Collections.singletonList(new PlayItem(title, url, null, null, 12));
                        PlaybackQueue.index = 0;
                        PlaybackQueue.isLive = false;
                    }
                    activity.startActivity(new Intent(activity, PlayerActivity.class));
                }
                return Unit.INSTANCE;
            }
        }
    }
}
