package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.iptv.Episode;
import app.iptv.VodInfo;
import app.iptv.VodItem;
import app.ui.tasks.PlayItem;
import app.ui.tasks.PlaybackQueue;
import pl.evrevik.app.ui.PlayerActivity;

/* Small view helpers shared by the screens. */
public final class UiHelper {
    private UiHelper() {
    }

    /* VISIBLE when shown, else GONE. */
    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /* Resume key of an episode, "ep_<series>_<episode>": the player saves its position under it and reads the
     * series back from it for "lastep_". */
    public static String episodeKey(VodItem series, Episode e) {
        return "ep_" + series.id + "_" + e.id;
    }

    /* Plays the episode with the series' episodes of every season queued after it, each under its resume key. */
    public static void playEpisode(Activity activity, VodItem series, VodInfo info, Episode episode) {
        List<PlayItem> queue = new ArrayList<>();
        int index = 0;
        for (Object season : info.seasons.values()) {
            for (Object o : (List<?>) season) {
                Episode e = (Episode) o;
                if (e.id.equals(episode.id)) index = queue.size();
                String title = e.title == null || e.title.trim().isEmpty()
                        ? String.format(Locale.ROOT, "%s - S%02dE%02d", series.name, e.season, e.episode) : e.title;
                queue.add(new PlayItem(title, e.url, episodeKey(series, e), null, 8));
            }
        }
        PlaybackQueue.playlist = queue;
        PlaybackQueue.index = index;
        PlaybackQueue.isLive = false;
        activity.startActivity(new Intent(activity, PlayerActivity.class));
    }
}
