/*
 * Serves as a callback for several player dialogs, with kind choosing the branch and first and
 * second holding that branch's context. Branch 0 handles the live player menu and opens aspect,
 * audio or subtitle choice dialogs whose picks go to further callbacks; branch 1 applies a chosen
 * resize mode; branch 2 checks a typed PIN before running a pending action. Every branch returns
 * Unit.INSTANCE.
 */
package app.ui.tasks;

import android.app.Activity;

import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;

import java.util.ArrayList;
import java.util.List;

import org.videolan.libvlc.MediaPlayer;

import app.update.BrandUpdateManager;
import app.update.Prefs;
import app.util.UiHelper;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import pl.evrevik.app.R;
import pl.evrevik.app.ui.LiveActivity;
import pl.evrevik.app.ui.PlayerActivity;

/** Shared callback for player menus and PIN checks — kind selects the operation. */
public final class LiveMenuHandler implements Function1 {
    public final int kind;
    /**
     * What first and second hold depends on kind, and each branch casts them, so a wrong pairing
     * fails with a cast error.
     */
    public final Object first;
    public final Object second;

    public LiveMenuHandler(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public Object invoke(Object choice) {
        switch (kind) {
            case 0:
                {
                    // menu item click — switch on item id
                    VlcPlayer player = (VlcPlayer) first;
                    LiveActivity activity = (LiveActivity) second;
                    int item = (Integer) choice;
                    // Item ids: 0 picture format, 1 audio track, 2 subtitles, 3 favourite; any
                    // other id does nothing.
                    if (item == 0) {
                        // With no player, the format item toggles the preview view's resize mode
                        // instead: mode 0 becomes 3 and any other mode becomes 0.
                        if (player != null) {
                            Iterable ratios = player.scaleOptions;
                            // Labels keep the order of scaleOptions, so the index picked in the
                            // dialog lines up with the same pair; scaleIndex is passed as the
                            // current choice.
                            ArrayList labels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(ratios, 10));
                            for (Pair pair : (Iterable<Pair>) ratios) {
                                labels.add((String) pair.getFirst());
                            }
                            BrandUpdateManager.showChoiceDialog(activity, "Format obrazu", labels, player.scaleIndex,
                                    pos -> {
                                        // The picked scale is applied and its index kept as the
                                        // current choice for the next time the dialog opens.
                                        player.mediaPlayer.setVideoScale((MediaPlayer.ScaleType) ((Pair) player.scaleOptions.get(pos)).getSecond());
                                        player.scaleIndex = pos;
                                        return Unit.INSTANCE;
                                    });
                        } else {
                            PlayerView view = (PlayerView) activity.findViewById(R.id.preview);
                            view.setResizeMode(view.getResizeMode() == AspectRatioFrameLayout.RESIZE_MODE_FIT ? AspectRatioFrameLayout.RESIZE_MODE_FILL : AspectRatioFrameLayout.RESIZE_MODE_FIT);
                        }
                    } else if (item == 1) {
                        if (player != null) {
                            List tracks = player.audioTracks();
                            // No player or an empty list falls through to the toast; the return
                            // inside keeps the toast from showing once a dialog has opened.
                            if (!tracks.isEmpty()) {
                                ArrayList labels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(tracks, 10));
                                for (Object track : tracks) {
                                    // Labels are each track's second element, and the full track
                                    // list goes to TrackSelectListener, here with kind 1 (audio)
                                    // and with 3 for subtitles, so a picked position maps back to
                                    // the same entry.
                                    labels.add((String) ((Pair) track).getSecond());
                                }
                                BrandUpdateManager.showChoiceDialog(activity, "\u015acie\u017cka d\u017awi\u0119kowa", labels, -1,
                                        new TrackSelectListener(1, player, tracks));
                                return Unit.INSTANCE;
                            }
                        }
                        UiHelper.showToast(activity, "Brak \u015bcie\u017cek do wyboru");
                    } else if (item == 2) {
                        if (player != null) {
                            List tracks = player.subtitleTracks();
                            if (!tracks.isEmpty()) {
                                ArrayList labels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(tracks, 10));
                                for (Object track : tracks) {
                                    labels.add((String) ((Pair) track).getSecond());
                                }
                                BrandUpdateManager.showChoiceDialog(activity, "Napisy", labels, -1,
                                        new TrackSelectListener(3, player, tracks));
                                return Unit.INSTANCE;
                            }
                        }
                        UiHelper.showToast(activity, "Brak napis\u00f3w");
                    } else if (item == 3) {
                        app.iptv.Channel channel = activity.currentChannel;
                        if (channel != null) {
                            activity.toggleFavorite(channel);
                        }
                    }
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    // resize mode selection
                    PlayerActivity activity = (PlayerActivity) first;
                    List options = (List) second;
                    int position = (Integer) choice;
                    // The picked position indexes options and the Pair's second element is the
                    // mode, e.g. a second of 3 sets mode 3 on both the activity field and the
                    // view.
                    int mode = ((Number) ((Pair) options.get(position)).getSecond()).intValue();
                    activity.resizeMode = mode;
                    activity.playerView.setResizeMode(mode);
                    return Unit.INSTANCE;
                }
            default:
                {
                    // PIN verification callback — run the pending action
                    Function0 onGranted = (Function0) first;
                    Activity activity = (Activity) second;
                    String pin = (String) choice;
                    String stored = Prefs.sp.getString("pin", "0000");
                    // A null stored value is compared against the same default used for a missing
                    // key; on a match the pending action runs, otherwise only a toast shows and
                    // the action is dropped.
                    if (pin.equals(stored != null ? stored : "0000")) {
                        onGranted.invoke();
                    } else {
                        UiHelper.showToast(activity, "Nieprawid\u0142owy PIN");
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
