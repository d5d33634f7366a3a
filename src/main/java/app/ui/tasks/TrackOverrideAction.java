/*
 * Applies a picked ExoPlayer track choice by rebuilding the player's track selection parameters
 * for one renderer group.
 */
package app.ui.tasks;

import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.exoplayer.ExoPlayer;

import com.google.common.collect.ImmutableList;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;

public final class TrackOverrideAction implements Function1<Integer, Unit> {

    public final ArrayList tracks;

    public final ExoPlayer player;

    public final int groupIndex;

    public final ArrayList groups;

    public TrackOverrideAction(ArrayList tracks, ExoPlayer player, int groupIndex, ArrayList groups) {
        this.tracks = tracks;
        this.player = player;
        this.groupIndex = groupIndex;
        this.groups = groups;
    }

    @Override
    public final Unit invoke(Integer picked) {
        int position = (Integer) picked;
        // Each choice pairs a track index in first with a format index in second, and position picks the
        // choice from the tracks list.
        Pair choice = (Pair) tracks.get(position);
        int track = ((Number) choice.getFirst()).intValue();
        int format = ((Number) choice.getSecond()).intValue();
        ExoPlayer exoPlayer = this.player;
        TrackSelectionParameters parameters = exoPlayer.getTrackSelectionParameters();
        TrackSelectionParameters.Builder builder = parameters.buildUpon();
        // The current parameters from exoPlayer.getTrackSelectionParameters() seed a builder. Only the group at groupIndex
        // is changed, and the rebuilt parameters go to exoPlayer.setTrackSelectionParameters.
        int groupIndex = this.groupIndex;
        // A negative track index disables the renderer group
        if (track < 0) {
            builder.setTrackTypeDisabled(groupIndex, true);
        } else {
            // For a track index of 0 or more, the group is enabled again. The entry at that index
            // in groups supplies its track group, paired with the format index.
            builder.setTrackTypeDisabled(groupIndex, false);
            builder.setOverrideForType(new TrackSelectionOverride(((Tracks.Group) this.groups.get(track)).getMediaTrackGroup(), ImmutableList.of(format)));
        }
        exoPlayer.setTrackSelectionParameters(builder.build());
        return Unit.INSTANCE;
    }
}
