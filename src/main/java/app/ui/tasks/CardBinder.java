/*
 * Binds one list row of the VOD screen: kind 0 fills a category row, and any other kind fills a
 * VodItem card. A card shows the name, shortened rating, poster with placeholder, favorite mark
 * and watch progress. These come from the item, the shared repository and stored positions keyed
 * by the activity's stream type. Every branch returns g6.j_2.a and ignores the position.
 */
package app.ui.tasks;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashSet;

import pl.evrevik.app.R;
import pl.evrevik.app.ui.VodActivity;
import app.iptv.Category;
import app.iptv.ContentRepository;
import app.iptv.StreamType;
import app.iptv.VodItem;
import app.update.Prefs;

public final class CardBinder implements t6.q_2 {
    public final int kind;
    public final VodActivity activity;

    public CardBinder(VodActivity vodActivity, int i) {
        this.kind = i;
        this.activity = vodActivity;
    }

    @Override
    public final Object g(Object view, Object item, Object position) {
        int n = this.kind;
        g6.j_2 unitType = g6.j_2.a;
        VodActivity activity = this.activity;
        View itemView = (View) view;
        switch (n) {
            case 0:
                Category category = (Category) item;
                ((Integer) position).intValue();
                HashSet set = VodActivity.unlockedCategories;
                u6.g_2.e(itemView, "v");
                u6.g_2.e(category, "c");
                ((TextView) itemView.findViewById(R.id.name)).setText(category.name);
                ((TextView) itemView.findViewById(R.id.count)).setText(String.valueOf(category.count));
                View iconView = itemView.findViewById(R.id.icon);
                u6.g_2.d(iconView, "findViewById(...)");
                t7.d_2.q0(iconView, activity.isCategoryVisible(category));
                return unitType;
            default:
                VodItem vodItem = (VodItem) item;
                ((Integer) position).getClass();
                HashSet set2 = VodActivity.unlockedCategories;
                Integer placeholder = R.drawable.placeholder_poster;
                u6.g_2.e(itemView, "v");
                u6.g_2.e(vodItem, "item");
                String id = vodItem.id;
                ((TextView) itemView.findViewById(R.id.name)).setText(vodItem.name);
                TextView ratingView = (TextView) itemView.findViewById(R.id.rating);
                String rating = vodItem.rating;
                // The view shows c7.j_2.F0(3, rating) and is hidden whenever c7.j_2.p0 holds for
                // the rating.
                ratingView.setText(c7.j_2.F0(3, rating));
                boolean hasRating = !(c7.j_2.p0(rating));
                t7.d_2.q0(ratingView, hasRating);

                View posterView = itemView.findViewById(R.id.poster);
                u6.g_2.d(posterView, "findViewById(...)");
                ImageView imageView = (ImageView) posterView;
                String poster = vodItem.poster;
                // When c7.j_2.p0 holds for the poster, a null source is requested, leaving the
                // placeholder set below in k and l.
                String posterUrl = c7.j_2.p0(poster) ? null : poster;
                f4.j_2 imageLoader = f4.a_2.a(imageView.getContext());
                p4.h_2 requestBuilder = new p4.h_2(imageView.getContext());
                requestBuilder.c = posterUrl;
                requestBuilder.b(imageView);
                requestBuilder.k = placeholder;
                requestBuilder.l = placeholder;
                imageLoader.b(requestBuilder.a());

                View favView = itemView.findViewById(R.id.fav);
                u6.g_2.d(favView, "findViewById(...)");
                ContentRepository repository = ContentRepository.INSTANCE;
                // Favorites are looked up per stream type, so the same id can be marked on one
                // screen and not another.
                boolean isFavorite = ContentRepository.isFavorite(activity.getStreamType(), id);
                t7.d_2.q0(favView, isFavorite);

                // Watch progress is stored as "<type>_<id>" and its duration as "<type>_<id>.dur"
                final ProgressBar watchedView = (ProgressBar) itemView.findViewById(R.id.watched);
                SharedPreferences sharedPreferences = Prefs.prefs;
                StringBuilder sb = new StringBuilder();
                StreamType streamType = activity.getStreamType();
                sb.append(streamType.value);
                sb.append("_");
                sb.append(id);
                final long watchedMs = Prefs.getPosition(sb.toString());
                StringBuilder sb2 = new StringBuilder();
                StreamType streamType2 = activity.getStreamType();
                sb2.append(streamType2.value);
                sb2.append("_");
                sb2.append(id);
                sb2.append(".dur");
                final long durationMs = Prefs.getPosition(sb2.toString());
                u6.g_2.b(watchedView);
                // The bar shows only on non-series screens, and only when both stored values are
                // positive.
                t7.d_2.q0(watchedView, (!activity.isSeries()) && watchedMs > 0 && durationMs > 0);
                // The duration check also guards the division. Example: 1800000 watched of 3600000
                // gives 180000000 / 3600000 = 50. Progress is written even when the bar is hidden,
                // and a position beyond the duration computes more than 100.
                if (durationMs > 0) {
                    watchedView.setProgress((int) ((watchedMs * 100) / durationMs));
                    return unitType;
                }
                return unitType;
        }
    }
}
