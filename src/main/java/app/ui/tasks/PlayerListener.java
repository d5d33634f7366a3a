/*
 * Listens to a LiveActivity's player and reacts to one callback only, j, which carries an error;
 * every other callback is left empty. On that error it reloads the current channel with a rebuilt
 * media item, unless the channel URL is an HLS playlist.
 */
package app.ui.tasks;

import java.util.List;

import pl.evrevik.app.ui.LiveActivity;
import app.iptv.Channel;

public final class PlayerListener implements h1.p0_2 {
    public final LiveActivity liveActivity;
    public final p1.d0_2 player;

    public PlayerListener(LiveActivity liveActivity, p1.d0_2 player) {
        this.liveActivity = liveActivity;
        this.player = player;
    }

    @Override
    public final void A(j1.c_2 cec) {
    }

    @Override
    public final void B(h1.c0_2 mediaItem, int reason) {
    }

    @Override
    public final void C(h1.f0_2 mediaMetadata) {
    }

    @Override
    public final void D(int reason, h1.q0_2 oldPosition, h1.q0_2 newPosition) {
    }

    @Override
    public final void G(boolean isLoading) {
    }

    @Override
    public final void b(h1.h1_2 errorList) {
    }

    @Override
    public final void c(int state) {
    }

    @Override
    public final void d(int repeatMode) {
    }

    @Override
    public final void e(h1.o0_2 parameters) {
    }

    @Override
    public final void f(h1.l0_2 metadata) {
    }

    @Override
    public final void g(int reason) {
    }

    @Override
    public final void h(boolean playing) {
    }

    @Override
    public final void i() {
    }

    @Override
    public final void j(h1.k0_2 error) {
        u6.g_2.e(error, "error");
        // The channel is read when the error arrives, so the retry uses whatever channel is
        // current then; with none set, nothing happens.
        Channel channel = this.liveActivity.currentChannel;
        if (channel != null) {
            String url = channel.url;
            // On error, non-HLS streams are retried with a rebuilt media item
            if (!c7.j_2.h0(url, ".m3u8", false)) {
                // buildMediaItem is called with true, the item is passed to p, and then P is
                // called on the same player.
                h1.c0_2 mediaItem = PlaybackQueue.buildMediaItem(url, true);
                p1.d0_2 p = this.player;
                p.p(mediaItem);
                p.P();
            }
        }
    }

    @Override
    public final void k(boolean skipSilence) {
    }

    @Override
    public final void l(List cues) {
    }

    @Override
    public final void m(h1.d1_2 videoSize) {
    }

    @Override
    public final void n(int reason, boolean playWhenReady) {
    }

    @Override
    public final void o(int state, boolean playWhenReady) {
    }

    @Override
    public final void q(int mode) {
    }

    @Override
    public final void r(int reason) {
    }

    /**
     * s also receives an error object but stays empty; only j triggers a reload.
     */
    @Override
    public final void s(h1.k0_2 error) {
    }

    @Override
    public final void v(boolean shuffleEnabled) {
    }

    @Override
    public final void w(h1.n0_2 playbackParameters) {
    }

    @Override
    public final void x(int width, int height) {
    }

    @Override
    public final void y(h1.h0 eventFlags) {
    }

    @Override
    public final void z(h1.b1_2 tracks) {
    }
}
