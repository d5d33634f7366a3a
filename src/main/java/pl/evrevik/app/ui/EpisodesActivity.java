/*
 * Lists the seasons and episodes of a series handed over through the static fields pendingSeries
 * and pendingInfo, which must be set before this activity starts; if pendingSeries is null, the
 * screen finishes at once. Two RecyclerViews use ItemAdapter: one holds the season numbers taken
 * from the catalog's season keys, and the other holds the episodes, refilled by selectSeason
 * whenever the chosen season changes. The first season comes from the "season" intent extra. The
 * episode adapter's notifyDataSetChanged is called on every resume.
 */
package pl.evrevik.app.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import coil.Coil;
import coil.ImageLoader;
import coil.request.ImageRequest;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import app.iptv.VodInfo;
import app.iptv.VodItem;

import java.util.Collections;
import java.util.List;

import pl.evrevik.app.R;

import app.ui.tasks.ActionClickListener;
import app.ui.tasks.BaseActivity;
import app.ui.tasks.ItemBinder2;
import app.ui.tasks.EpisodeActionHandler;
import app.ui.tasks.ItemAdapter;
import app.ui.tasks.ItemBinder;
import app.ui.tasks.ScrollFocusRunnable;

import app.util.UiHelper;

public final class EpisodesActivity extends BaseActivity {
    /**
     * Static handoff slots that outlive any single activity instance; pendingInfo starts as a
     * VodInfo built from null arguments.
     */
    public static VodItem pendingSeries;
    public static VodInfo pendingInfo = new VodInfo(null, null, null, null, null, null, null, null, null, null, 1023);
    public VodItem series;
    public ItemAdapter seasonAdapter;
    public ItemAdapter epAdapter;
    /**
     * Starting at -1 lets the first selectSeason call with any other season number fill the
     * episode list.
     */
    public int selectedSeason = -1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VodItem item = pendingSeries;
        if (item == null) {
            finish();
            return;
        }
        series = item;
        setContentView(R.layout.activity_episodes);
        ((TextView) findViewById(R.id.title)).setText(series.name);
        String backdrop = pendingInfo.backdrop;
        // The backdrop falls back to the series poster; when both are blank, no image request is
        // made.
        if (StringsKt.isBlank(backdrop)) {
            backdrop = series.poster;
        }
        if (!StringsKt.isBlank(backdrop)) {
            ImageView backdropView = (ImageView) findViewById(R.id.backdrop);
            ImageLoader loader = Coil.imageLoader(backdropView.getContext());
            ImageRequest.Builder request = new ImageRequest.Builder(backdropView.getContext());
            request.data(backdrop);
            request.target(backdropView);
            loader.enqueue(request.build());
        }
        findViewById(R.id.btnBack).setOnClickListener(new ActionClickListener(1, this));
        // The positions in this list are the adapter positions used by selectSeason and by
        // scrolling, so the list order and the adapter order must match.
        List seasonList = CollectionsKt.toList(pendingInfo.seasons.keySet());
        RecyclerView seasons = (RecyclerView) findViewById(R.id.seasons);
        seasons.setLayoutManager(new LinearLayoutManager(this));
        seasonAdapter = new ItemAdapter(R.layout.item_category, new ItemBinder(0), new EpisodeActionHandler(this, 0), null, new EpisodeActionHandler(this, 1));
        seasons.setAdapter(seasonAdapter);
        seasonAdapter.setItems(seasonList);
        RecyclerView episodes = (RecyclerView) findViewById(R.id.episodes);
        episodes.setLayoutManager(new LinearLayoutManager(this));
        epAdapter = new ItemAdapter(R.layout.item_episode_row, new ItemBinder2(0, this), new EpisodeActionHandler(this, 2), null, null);
        episodes.setAdapter(epAdapter);
        UiHelper.setVisible(findViewById(R.id.empty), seasonList.isEmpty());
        if (!seasonList.isEmpty()) {
            // The extra defaults to the first season. With seasons [1, 2, 3], extra 2 gives
            // position 1, while extra 7 gives -1, which falls back to 0.
            int position = seasonList.indexOf(getIntent().getIntExtra("season", ((Number) CollectionsKt.first(seasonList)).intValue()));
            if (position < 0) {
                position = 0;
            }
            // focusFirst is false here, so the first selection does not move focus into the
            // episode list.
            selectSeason(((Number) seasonList.get(position)).intValue(), position, false);
            seasons.scrollToPosition(position);
            episodes.post(() -> seasons.requestFocus());
            return;
        }
        findViewById(R.id.btnBack).requestFocus();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (epAdapter != null) {
            epAdapter.notifyDataSetChanged();
        }
    }

    public final void selectSeason(int season, int position, boolean focusFirst) {
        // Choosing the season that is already selected keeps the list and its scroll position, and
        // at most moves focus.
        if (selectedSeason != season) {
            selectedSeason = season;
            seasonAdapter.setSelected(position);
            List episodes = (List) pendingInfo.seasons.get(season);
            if (episodes == null) {
                // A season key with no list falls back to an empty list, so size() and setItems
                // never receive null.
                episodes = Collections.emptyList();
            }
            epAdapter.setItems(episodes);
            ((TextView) findViewById(R.id.seasonTitle)).setText("Sezon " + season + "  ·  " + episodes.size() + " odc.");
            ((RecyclerView) findViewById(R.id.episodes)).scrollToPosition(0);
        }
        if (focusFirst) {
            RecyclerView view = (RecyclerView) findViewById(R.id.episodes);
            // Posted so that it runs after the current UI pass that applies the new items.
            view.post(new ScrollFocusRunnable(view, 0));
        }
    }
}
