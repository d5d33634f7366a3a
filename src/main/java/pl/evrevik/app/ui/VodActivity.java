/*
 * Films or series (the "series" extra): categories on the left, a poster grid of the chosen one on
 * the right, built the way LiveActivity builds its lists. The built-in rows "__all", "__fav" and
 * "__recent" come first, then the server's categories with counts; locked ones are marked, opened
 * only after the parental PIN (unlocked until the process ends) and left out with hide-locked on.
 */
package pl.evrevik.app.ui;

import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.iptv.Category;
import app.iptv.ContentRepository;
import app.iptv.StreamType;
import app.iptv.UiCallback;
import app.iptv.VodItem;
import app.ui.tasks.BaseActivity;
import app.ui.tasks.CardBinder;
import app.ui.tasks.ChannelActionCallback;
import app.ui.tasks.FocusRunnable;
import app.ui.tasks.ItemAdapter;
import app.ui.tasks.UiLoadTask;
import app.ui.tasks.VodItemHandler;
import app.update.BrandUpdateManager;
import app.update.Prefs;
import app.util.UiHelper;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import pl.evrevik.app.R;

public final class VodActivity extends BaseActivity {
    /** Odblokowane kategorie – tylko w pamięci procesu. */
    public static final HashSet<String> unlockedCategories = new HashSet<>();

    public ItemAdapter catAdapter;
    public ItemAdapter gridAdapter;
    /** Every film or series of the playlist, set by UiLoadTask.loadVod. */
    public List<VodItem> allItems = new ArrayList<>();

    public boolean isSeries() {
        return getIntent().getBooleanExtra("series", false);
    }

    public StreamType getStreamType() {
        return isSeries() ? StreamType.SERIES : StreamType.VOD;
    }

    /** True for real categories that are locked: the lock icon of a category row. */
    public boolean isCategoryLocked(Category c) {
        return !c.id.startsWith("__") && ContentRepository.isLocked(getStreamType(), c);
    }

    private boolean isBlocked(Category c) {
        return isCategoryLocked(c) && !unlockedCategories.contains(c.id);
    }

    /** allItems, without those of locked categories not unlocked when hide-locked is on. */
    public List<VodItem> visibleItems() {
        if (!Prefs.isHideLocked()) return allItems;
        Set<String> blocked = new HashSet<>();
        for (Object o : ContentRepository.getCategories(getStreamType())) {
            if (isBlocked((Category) o)) blocked.add(((Category) o).id);
        }
        List<VodItem> items = new ArrayList<>();
        for (VodItem item : allItems) {
            if (!blocked.contains(item.categoryId)) items.add(item);
        }
        return items;
    }

    private List<VodItem> itemsIn(String categoryId) {
        List<VodItem> items = new ArrayList<>();
        switch (categoryId) {
            case "__all":
                return visibleItems();
            case "__recent":
                // In the stored order, most recent first; ids no longer listed are dropped.
                Map<String, VodItem> byId = new HashMap<>();
                for (VodItem item : allItems) byId.put(item.id, item);
                for (String id : ContentRepository.getRecent(getStreamType())) {
                    VodItem item = byId.get(id);
                    if (item != null) items.add(item);
                }
                return items;
            case "__fav":
                Set<String> favs = ContentRepository.getFavorites(getStreamType());
                for (VodItem item : allItems) {
                    if (favs.contains(item.id)) items.add(item);
                }
                return items;
            default:
                for (VodItem item : allItems) {
                    if (categoryId.equals(item.categoryId)) items.add(item);
                }
                return items;
        }
    }

    /** Builds the category rows: the three built-ins, then the repository's categories with counts. */
    public void refreshCategories() {
        Map<String, Integer> counts = new HashMap<>();
        for (VodItem item : allItems) {
            Integer n = counts.get(item.categoryId);
            counts.put(item.categoryId, n == null ? 1 : n + 1);
        }
        List<Category> cats = new ArrayList<>();
        cats.add(new Category("__all", "Wszystkie", visibleItems().size()));
        cats.add(new Category("__fav", "\u2605 Ulubione", itemsIn("__fav").size()));
        cats.add(new Category("__recent", "Ostatnio oglądane", itemsIn("__recent").size()));
        for (Object o : ContentRepository.getCategories(getStreamType())) {
            Category c = (Category) o;
            if (Prefs.isHideLocked() && isBlocked(c)) continue;
            Integer count = counts.get(c.id);
            cats.add(Category.withCount(c, count != null ? count : 0));
        }
        catAdapter.setItems(cats);
    }

    /**
     * A locked category not yet unlocked asks for the PIN, and only on the user's own choice;
     * otherwise its items fill the grid, and a user's choice moves focus into the grid.
     */
    public void onCategorySelected(Category c, int pos, boolean userAction) {
        if (isBlocked(c)) {
            if (userAction) {
                BrandUpdateManager.askParentalPin(this, new ChannelActionCallback(c, this, pos, 1));
            }
            return;
        }
        catAdapter.setSelected(pos);
        List<VodItem> items = itemsIn(c.id);
        gridAdapter.setItems(items);
        TextView empty = (TextView) findViewById(R.id.empty);
        UiHelper.setVisible(empty, items.isEmpty());
        empty.setText(isSeries() ? "Brak seriali" : "Brak filmów");
        if (userAction) {
            findViewById(R.id.grid).post(new FocusRunnable(this, 0));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ensureActivated()) {
            return;
        }
        setContentView(R.layout.activity_vod);
        setupNavigation(isSeries() ? R.id.navSeries : R.id.navMovies, new UiCallback(3, this));
        RecyclerView categories = (RecyclerView) findViewById(R.id.categories);
        categories.setLayoutManager(new LinearLayoutManager(this));
        catAdapter = new ItemAdapter(R.layout.item_category, new CardBinder(this, 0),
                new VodItemHandler(this, 0), new VodItemHandler(this, 1), null);
        categories.setAdapter(catAdapter);
        RecyclerView grid = (RecyclerView) findViewById(R.id.grid);
        grid.setLayoutManager(new GridLayoutManager(this, 5));
        gridAdapter = new ItemAdapter(R.layout.item_card, new CardBinder(this, 1),
                new VodItemHandler(this, 2), new VodItemHandler(this, 3), null);
        grid.setAdapter(gridAdapter);
        ProgressBar progress = (ProgressBar) findViewById(R.id.progress);
        UiHelper.setVisible(progress, true);
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, (scope, cont) -> new UiLoadTask().loadVod(this, progress, cont));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Favourite marks and watched bars may have changed on the detail screen or in the player.
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
    }
}
