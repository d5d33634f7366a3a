/*
 * Binds one list row view to its item, with the row type chosen by kind: season rows, programme
 * guide rows, category rows, channel rows and settings rows. The row view arrives as view and the
 * item as item, and the third argument is not read. Season rows read
 * EpisodesActivity.pendingInfo, so that field must be set before the list is bound, as
 * DetailClickListener does.
 */
package app.ui.tasks;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import app.iptv.Category;
import app.iptv.Channel;
import app.iptv.ContentRepository;
import app.iptv.EpgEvent;
import app.iptv.StreamType;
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

    @Override public final Object invoke(Object view, Object item, Object position) {
        int k = kind;
        Unit unit = Unit.INSTANCE;
        View itemView = (View) view;
        switch (k) {
            case 0: {
                Integer season = (Integer) item;
                int seasonNumber = season;
                Intrinsics.checkNotNullParameter(itemView, "view");
                ((TextView) itemView.findViewById(R.id.name)).setText("Sezon " + seasonNumber);
                TextView countView = (TextView) itemView.findViewById(R.id.count);
                // A season missing from the map shows a count of 0.
                List episodes = (List) EpisodesActivity.pendingInfo.seasons.get(season);
                countView.setText(String.valueOf(episodes != null ? episodes.size() : 0));
                return unit;
            }
            case 1: {
                EpgEvent program = (EpgEvent) item;
                Intrinsics.checkNotNullParameter(itemView, "v");
                Intrinsics.checkNotNullParameter(program, "p");
                // Whether the programme is on air is computed once, at bind time, from the current
                // clock.
                itemView.setActivated(program.isLive(System.currentTimeMillis()));
                TextView timeView = (TextView) itemView.findViewById(R.id.time);
                String start = TextFormat.formatTime(program.start);
                long end = program.stop;
                timeView.setText(start + " \u2013 " + TextFormat.formatTime(end));
                ((TextView) itemView.findViewById(R.id.title)).setText(program.title);
                View archive = itemView.findViewById(R.id.archive);
                Intrinsics.checkNotNullExpressionValue(archive, "findViewById(...)");
                // The archive badge shows only for archived programmes that have already ended. A
                // live or future programme hides it.
                UiHelper.setVisible(archive, program.hasArchive && end < System.currentTimeMillis());
                return unit;
            }
            case 2: {
                Category category = (Category) item;
                Intrinsics.checkNotNullParameter(itemView, "v");
                Intrinsics.checkNotNullParameter(category, "c");
                ((TextView) itemView.findViewById(R.id.name)).setText(category.name);
                ((TextView) itemView.findViewById(R.id.count)).setText(String.valueOf(category.count));
                View icon = itemView.findViewById(R.id.icon);
                Intrinsics.checkNotNullExpressionValue(icon, "findViewById(...)");
                // The icon marks the categories that LiveActivity.isLockedCategory accepts.
                UiHelper.setVisible(icon, LiveActivity.isLockedCategory(category));
                return unit;
            }
            case 3: {
                Channel channel = (Channel) item;
                Integer placeholder = R.drawable.ic_tv_placeholder;
                Intrinsics.checkNotNullParameter(itemView, "v");
                Intrinsics.checkNotNullParameter(channel, "ch");
                ((TextView) itemView.findViewById(R.id.num)).setText(String.valueOf(channel.num));
                ((TextView) itemView.findViewById(R.id.name)).setText(channel.name);
                View logo = itemView.findViewById(R.id.logo);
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
                ((ImageView) itemView.findViewById(R.id.archive)).setVisibility(!channel.hasArchive || ContentRepository.client == null ? View.INVISIBLE : View.VISIBLE);
                View fav = itemView.findViewById(R.id.fav);
                Intrinsics.checkNotNullExpressionValue(fav, "findViewById(...)");
                // Favourite state is read from ContentRepository on each bind, under the LIVE type
                // and the channel id.
                UiHelper.setVisible(fav, ContentRepository.isFavorite(StreamType.LIVE, channel.id));
                return unit;
            }
            default: {
                OptionItem row = (OptionItem) item;
                Intrinsics.checkNotNullParameter(itemView, "v");
                Intrinsics.checkNotNullParameter(row, "r");
                ((TextView) itemView.findViewById(R.id.name)).setText(row.label);
                TextView sub = (TextView) itemView.findViewById(R.id.sub);
                Intrinsics.checkNotNull(sub);
                String subtitle = row.subtitle;
                // An empty subtitle hides the sub view, and the text is set either way.
                UiHelper.setVisible(sub, subtitle.length() > 0);
                sub.setText(subtitle);
                ((TextView) itemView.findViewById(R.id.value)).setText((CharSequence) row.valueText.invoke());
                ImageView icon = (ImageView) itemView.findViewById(R.id.icon);
                Intrinsics.checkNotNull(icon);
                // The icon is made visible on every bind before its image resource is set.
                UiHelper.setVisible(icon, true);
                icon.setImageResource(row.icon);
                return unit;
            }
        }
    }
}
