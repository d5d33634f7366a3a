/*
 * Applies a picked VLC audio or subtitle track, given its position in a list of choices.
 */
package app.ui.tasks;

import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TrackSelectListener implements Function1<Integer, Unit> {
    public final int kind;

    public final VlcPlayer vlcPlayer;

    public final Object tracks;

    public TrackSelectListener(int kind, VlcPlayer vlcPlayer, List tracks) {
        this.kind = kind;
        this.vlcPlayer = vlcPlayer;
        this.tracks = tracks;
    }

    @Override
    public final Unit invoke(Integer picked) {
        int position = (Integer) picked;
        int k = kind;
        VlcPlayer player = vlcPlayer;
        // position indexes the tracks list given at construction, and a position outside it throws
        // from List.get. Only the pair's first, the VLC track id, is used.
        Pair track = (Pair) ((List) tracks).get(position);
        // Kind 1 selects an audio track, anything else a subtitle track
        if (k == 1) {
            int trackId = ((Number) track.getFirst()).intValue();
            player.mediaPlayer.setAudioTrack(trackId);
        } else {
            int trackId = ((Number) track.getFirst()).intValue();
            player.mediaPlayer.setSpuTrack(trackId);
        }
        return Unit.INSTANCE;
    }
}
