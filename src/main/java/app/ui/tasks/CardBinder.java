/*
 * Binds one list row of the VOD screen: kind 0 fills a category row, and any other kind fills a
 * VodItem card. A card shows the name, shortened rating, poster with placeholder, favorite mark
 * and watch progress. These come from the item, the shared repository and stored positions keyed
 * by the activity's stream type. Every branch returns Unit.INSTANCE and ignores the position.
 */
package app.ui.tasks;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import pl.evrevik.app.R;
import pl.evrevik.app.ui.VodActivity;
import app.iptv.Category;
import app.iptv.ContentRepository;
import app.iptv.StreamType;
import app.iptv.VodItem;
import app.update.Prefs;
import app.util.UiHelper;
import coil.Coil;
import coil.ImageLoader;
import coil.request.ImageRequest;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class CardBinder implements Function3 {
    public final int kind;
    public final VodActivity activity;

    public CardBinder(VodActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object view, Object item, Object position) {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        VodActivity activity = this.activity;
        View itemView = (View) view;
        switch (kind) {
            case 0:
                Category category = (Category) item;
                Intrinsics.checkNotNullParameter(itemView, "v");
                Intrinsics.checkNotNullParameter(category, "c");
                ((TextView) itemView.findViewById(R.id.name)).setText(category.name);
                ((TextView) itemView.findViewById(R.id.count)).setText(String.valueOf(category.count));
                View iconView = itemView.findViewById(R.id.icon);
                Intrinsics.checkNotNullExpressionValue(iconView, "findViewById(...)");
                UiHelper.setVisible(iconView, activity.isCategoryLocked(category));
                return unit;
            default:
                VodItem vodItem = (VodItem) item;
                Integer placeholder = R.drawable.placeholder_poster;
                Intrinsics.checkNotNullParameter(itemView, "v");
                Intrinsics.checkNotNullParameter(vodItem, "item");
                String id = vodItem.id;
                ((TextView) itemView.findViewById(R.id.name)).setText(vodItem.name);
                TextView ratingView = (TextView) itemView.findViewById(R.id.rating);
                String rating = vodItem.rating;
                // The view shows the rating's first 3 characters and is hidden when the rating is
                // blank.
                ratingView.setText(StringsKt.take(rating, 3));
                boolean hasRating = !(StringsKt.isBlank(rating));
                UiHelper.setVisible(ratingView, hasRating);

                View posterView = itemView.findViewById(R.id.poster);
                Intrinsics.checkNotNullExpressionValue(posterView, "findViewById(...)");
                ImageView imageView = (ImageView) posterView;
                String poster = vodItem.poster;
                // A blank poster requests a null source, leaving the placeholder set below as
                // placeholder and error image.
                String posterUrl = StringsKt.isBlank(poster) ? null : poster;
                ImageLoader imageLoader = Coil.imageLoader(imageView.getContext());
                ImageRequest.Builder requestBuilder = new ImageRequest.Builder(imageView.getContext());
                requestBuilder.data(posterUrl);
                requestBuilder.target(imageView);
                requestBuilder.placeholder(placeholder);
                requestBuilder.error(placeholder);
                imageLoader.enqueue(requestBuilder.build());

                View favView = itemView.findViewById(R.id.fav);
                Intrinsics.checkNotNullExpressionValue(favView, "findViewById(...)");
                // Favorites are looked up per stream type, so the same id can be marked on one
                // screen and not another.
                boolean isFavorite = ContentRepository.isFavorite(activity.getStreamType(), id);
                UiHelper.setVisible(favView, isFavorite);

                // Watch progress is stored as "<type>_<id>" and its duration as "<type>_<id>.dur"
                final ProgressBar watchedView = (ProgressBar) itemView.findViewById(R.id.watched);
                StringBuilder watchedKey = new StringBuilder();
                StreamType streamType = activity.getStreamType();
                watchedKey.append(streamType.value);
                watchedKey.append("_");
                watchedKey.append(id);
                final long watchedMs = Prefs.getPosition(watchedKey.toString());
                StringBuilder durationKey = new StringBuilder();
                StreamType streamType2 = activity.getStreamType();
                durationKey.append(streamType2.value);
                durationKey.append("_");
                durationKey.append(id);
                durationKey.append(".dur");
                final long durationMs = Prefs.getPosition(durationKey.toString());
                Intrinsics.checkNotNull(watchedView);
                // The bar shows only on non-series screens, and only when both stored values are
                // positive.
                UiHelper.setVisible(watchedView, (!activity.isSeries()) && watchedMs > 0 && durationMs > 0);
                // The duration check also guards the division. Example: 1800000 watched of 3600000
                // gives 180000000 / 3600000 = 50. Progress is written even when the bar is hidden,
                // and a position beyond the duration computes more than 100.
                if (durationMs > 0) {
                    watchedView.setProgress((int) ((watchedMs * 100) / durationMs));
                    return unit;
                }
                return unit;
        }
    }
}
