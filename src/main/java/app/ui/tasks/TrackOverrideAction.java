/*
 * Applies a picked ExoPlayer track choice by rebuilding the player's track selection parameters
 * for one renderer group.
 */
package app.ui.tasks;

import androidx.media3.exoplayer.ExoPlayer;

import java.util.ArrayList;

import pl.evrevik.app.ui.PlayerActivity;

public final class TrackOverrideAction implements t6.l_2 {

    public final ArrayList tracks;

    public final ExoPlayer player;

    public final int groupIndex;

    public final ArrayList groups;

    public TrackOverrideAction(ArrayList tracks, p1.d0_2 player, int groupIndex, ArrayList groups) {
        this.tracks = tracks;
        this.player = player;
        this.groupIndex = groupIndex;
        this.groups = groups;
    }

    @Override
    public final Object a(Object o) {
        int position = (Integer) o;
        int i = PlayerActivity.INITIAL_INDEX;
        // Each choice pairs a track index in l with a format index in m, and position picks the
        // choice from the tracks list.
        g6.d_2 choice = (g6.d_2) tracks.get(position);
        int track = ((Number) choice.l).intValue();
        int format = ((Number) choice.m).intValue();
        p1.d0_2 exoPlayer = (p1.d0_2) this.player;
        e2.l_2 parameters = (e2.l_2) exoPlayer.J();
        parameters.getClass();
        e2.k_2 builder = new e2.k_2(parameters);
        // The current parameters from exoPlayer.J() seed a builder. Only the group at groupIndex
        // is changed, and the rebuilt parameters go to exoPlayer.W.
        int groupIndex = this.groupIndex;
        // A negative track index disables the renderer group
        if (track < 0) {
            builder.i(groupIndex, true);
        } else {
            // For a track index of 0 or more, the group is enabled again. The entry at that index
            // in groups supplies its field b, paired with the format index.
            builder.i(groupIndex, false);
            builder.e(new h1.y0_2(((h1.c1_2) this.groups.get(track)).b, v5.g0_2.n(format)));
        }
        exoPlayer.W(new e2.l_2(builder));
        return g6.j_2.a;
    }
}
