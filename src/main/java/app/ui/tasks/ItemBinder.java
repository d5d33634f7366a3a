/*
 * Binds one list row view to its item, with the row type chosen by kind: season rows, programme
 * guide rows, category rows, channel rows and settings rows. The row view arrives as oa and the
 * item as ob, and the third argument is only cast. Season rows read
 * EpisodesActivity.pendingCatalog, so that field must be set before the list is bound, as
 * DetailClickListener does.
 */
package app.ui.tasks;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashSet;
import java.util.List;

import app.iptv.Category;
import app.iptv.Channel;
import app.iptv.ContentRepository;
import app.iptv.EpgEvent;
import app.iptv.StreamType;
import app.iptv.VodItem;
import app.util.TextFormat;
import app.util.UiHelper;
import coil.Coil;
import coil.ImageLoader;
import coil.request.ImageRequest;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import pl.evrevik.app.R;
import pl.evrevik.app.ui.EpisodesActivity;
import pl.evrevik.app.ui.LiveActivity;

public final class ItemBinder implements Function3 {
    public final int kind;

    /**
     * The LiveActivity constructor always builds a category binder and does not store the
     * activity.
     */
    public ItemBinder(LiveActivity activity) {
        kind = 2;
    }

    public ItemBinder(int kind) {
        this.kind = kind;
    }

    @Override public final Object invoke(Object oa, Object ob, Object c) {
        int k = kind;
        Unit unit = Unit.INSTANCE;
        View view = (View) oa;
        switch (k) {
            case 0: {
                Integer season = (Integer) ob;
                int seasonNumber = season;
                ((Integer) c).intValue();
                VodItem pending = EpisodesActivity.pendingMovie;
                Intrinsics.checkNotNullParameter(view, "view");
                ((TextView) view.findViewById(R.id.name)).setText("Sezon " + seasonNumber);
                TextView countView = (TextView) view.findViewById(R.id.count);
                // A season missing from the map shows a count of 0.
                List episodes = (List) EpisodesActivity.pendingCatalog.seasons.get(season);
                countView.setText(String.valueOf(episodes != null ? episodes.size() : 0));
                return unit;
            }
            case 1: {
                EpgEvent p = (EpgEvent) ob;
                ((Integer) c).getClass();
                HashSet set = LiveActivity.hiddenIds;
                Intrinsics.checkNotNullParameter(view, "v");
                Intrinsics.checkNotNullParameter(p, "p");
                // Whether the programme is on air is computed once, at bind time, from the current
                // clock.
                view.setActivated(p.isLive(System.currentTimeMillis()));
                TextView timeView = (TextView) view.findViewById(R.id.time);
                String start = TextFormat.formatTime(p.start);
                long end = p.stop;
                timeView.setText(start + " \u2013 " + TextFormat.formatTime(end));
                ((TextView) view.findViewById(R.id.title)).setText(p.title);
                View archive = view.findViewById(R.id.archive);
                Intrinsics.checkNotNullExpressionValue(archive, "findViewById(...)");
                // The archive badge shows only for archived programmes that have already ended. A
                // live or future programme hides it.
                UiHelper.setVisible(archive, p.hasArchive && end < System.currentTimeMillis());
                return unit;
            }
            case 2: {
                Category category = (Category) ob;
                ((Integer) c).getClass();
                HashSet set = LiveActivity.hiddenIds;
                Intrinsics.checkNotNullParameter(view, "v");
                Intrinsics.checkNotNullParameter(category, "c");
                ((TextView) view.findViewById(R.id.name)).setText(category.name);
                ((TextView) view.findViewById(R.id.count)).setText(String.valueOf(category.count));
                View icon = view.findViewById(R.id.icon);
                Intrinsics.checkNotNullExpressionValue(icon, "findViewById(...)");
                // The icon marks the categories that LiveActivity.isUserCategory accepts.
                UiHelper.setVisible(icon, LiveActivity.isUserCategory(category));
                return unit;
            }
            case 3: {
                Channel channel = (Channel) ob;
                ((Integer) c).getClass();
                HashSet set = LiveActivity.hiddenIds;
                Integer placeholder = R.drawable.ic_tv_placeholder;
                Intrinsics.checkNotNullParameter(view, "v");
                Intrinsics.checkNotNullParameter(channel, "ch");
                ((TextView) view.findViewById(R.id.num)).setText(String.valueOf(channel.num));
                ((TextView) view.findViewById(R.id.name)).setText(channel.name);
                View logo = view.findViewById(R.id.logo);
                Intrinsics.checkNotNullExpressionValue(logo, "findViewById(...)");
                ImageView logoView = (ImageView) logo;
                String logoUrl = channel.logo;
                // A missing or blank logo url is replaced by null. The placeholder drawable is set
                // as both the placeholder and the error image.
                String data = logoUrl == null || StringsKt.isBlank(logoUrl) ? null : logoUrl;
                ImageLoader loader = Coil.imageLoader(logoView.getContext());
                ImageRequest.Builder request = new ImageRequest.Builder(logoView.getContext());
                request.data(data);
                request.target(logoView);
                request.placeholder(placeholder);
                request.error(placeholder);
                loader.enqueue(request.build());
                ((ImageView) view.findViewById(R.id.archive)).setVisibility(!channel.hasArchive || ContentRepository.client == null ? 4 : 0);
                View fav = view.findViewById(R.id.fav);
                Intrinsics.checkNotNullExpressionValue(fav, "findViewById(...)");
                ContentRepository repository = ContentRepository.INSTANCE;
                // Favourite state is read from ContentRepository on each bind, under the LIVE type
                // and the channel id.
                UiHelper.setVisible(fav, ContentRepository.isFavorite(StreamType.LIVE, channel.id));
                return unit;
            }
            default: {
                OptionItem row = (OptionItem) ob;
                ((Integer) c).getClass();
                Intrinsics.checkNotNullParameter(view, "v");
                Intrinsics.checkNotNullParameter(row, "r");
                ((TextView) view.findViewById(R.id.name)).setText(row.label);
                TextView sub = (TextView) view.findViewById(R.id.sub);
                Intrinsics.checkNotNull(sub);
                String subtitle = row.value;
                // An empty subtitle hides the sub view, and the text is set either way.
                UiHelper.setVisible(sub, subtitle.length() > 0);
                sub.setText(subtitle);
                ((TextView) view.findViewById(R.id.value)).setText((CharSequence) row.onSelected.invoke());
                ImageView icon = (ImageView) view.findViewById(R.id.icon);
                Intrinsics.checkNotNull(icon);
                // The icon is made visible on every bind before its image resource is set.
                UiHelper.setVisible(icon, true);
                icon.setImageResource(row.index);
                return unit;
            }
        }
    }
}
