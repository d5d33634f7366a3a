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
import app.util.UiHelper;
import pl.evrevik.app.R;
import pl.evrevik.app.ui.EpisodesActivity;
import pl.evrevik.app.ui.LiveActivity;
import pl.evrevik.app.ui.SettingsActivity;

public final class ItemBinder implements t6.q_2 {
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

    @Override public final Object g(Object oa, Object ob, Object c) {
        int k = kind;
        g6.j_2 unit = g6.j_2.a;
        View view = (View) oa;
        switch (k) {
            case 0: {
                Integer season = (Integer) ob;
                int seasonNumber = season;
                ((Integer) c).intValue();
                VodItem pending = EpisodesActivity.pendingMovie;
                u6.g_2.e(view, "view");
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
                HashSet set = LiveActivity.idSet;
                u6.g_2.e(view, "v");
                u6.g_2.e(p, "p");
                // Whether the programme is on air is computed once, at bind time, from the current
                // clock.
                view.setActivated(p.isLiveAt(System.currentTimeMillis()));
                TextView timeView = (TextView) view.findViewById(R.id.time);
                String start = i1.f_2.Z(p.start);
                long end = p.end;
                timeView.setText(start + " \u2013 " + i1.f_2.Z(end));
                ((TextView) view.findViewById(R.id.title)).setText(p.title);
                View archive = view.findViewById(R.id.archive);
                u6.g_2.d(archive, "findViewById(...)");
                // The archive badge shows only for archived programmes that have already ended. A
                // live or future programme hides it.
                UiHelper.setVisible(archive, p.hasArchive && end < System.currentTimeMillis());
                return unit;
            }
            case 2: {
                Category category = (Category) ob;
                ((Integer) c).getClass();
                HashSet set = LiveActivity.idSet;
                u6.g_2.e(view, "v");
                u6.g_2.e(category, "c");
                ((TextView) view.findViewById(R.id.name)).setText(category.name);
                ((TextView) view.findViewById(R.id.count)).setText(String.valueOf(category.count));
                View icon = view.findViewById(R.id.icon);
                u6.g_2.d(icon, "findViewById(...)");
                // The icon marks the categories that LiveActivity.isUserCategory accepts.
                UiHelper.setVisible(icon, LiveActivity.isUserCategory(category));
                return unit;
            }
            case 3: {
                Channel channel = (Channel) ob;
                ((Integer) c).getClass();
                HashSet set = LiveActivity.idSet;
                Integer placeholder = R.drawable.ic_tv_placeholder;
                u6.g_2.e(view, "v");
                u6.g_2.e(channel, "ch");
                ((TextView) view.findViewById(R.id.num)).setText(String.valueOf(channel.number));
                ((TextView) view.findViewById(R.id.name)).setText(channel.name);
                View logo = view.findViewById(R.id.logo);
                u6.g_2.d(logo, "findViewById(...)");
                ImageView logoView = (ImageView) logo;
                String logoUrl = channel.logoUrl;
                // A logo url that c7.j_2.p0 accepts is replaced by null. The placeholder drawable
                // is set as both request.l and request.k.
                String data = c7.j_2.p0(logoUrl) ? null : logoUrl;
                f4.j_2 loader = f4.a_2.a(logoView.getContext());
                p4.h_2 request = new p4.h_2(logoView.getContext());
                request.c = data;
                request.b(logoView);
                request.l = placeholder;
                request.k = placeholder;
                loader.b(request.a());
                ((ImageView) view.findViewById(R.id.archive)).setVisibility(!channel.hasArchive || ContentRepository.client == null ? 4 : 0);
                View fav = view.findViewById(R.id.fav);
                u6.g_2.d(fav, "findViewById(...)");
                ContentRepository repository = ContentRepository.INSTANCE;
                // Favourite state is read from ContentRepository on each bind, under the LIVE type
                // and the channel id.
                UiHelper.setVisible(fav, ContentRepository.isFavorite(StreamType.LIVE, channel.id));
                return unit;
            }
            default: {
                SettingRow row = (SettingRow) ob;
                ((Integer) c).getClass();
                int i = SettingsActivity.DEFAULT_INDEX;
                u6.g_2.e(view, "v");
                u6.g_2.e(row, "r");
                ((TextView) view.findViewById(R.id.name)).setText(row.title);
                TextView sub = (TextView) view.findViewById(R.id.sub);
                u6.g_2.b(sub);
                String subtitle = row.subtitle;
                // An empty subtitle hides the sub view, and the text is set either way.
                UiHelper.setVisible(sub, subtitle.length() > 0);
                sub.setText(subtitle);
                ((TextView) view.findViewById(R.id.value)).setText((CharSequence) row.value.b());
                ImageView icon = (ImageView) view.findViewById(R.id.icon);
                u6.g_2.b(icon);
                // The icon is made visible on every bind before its image resource is set.
                UiHelper.setVisible(icon, true);
                icon.setImageResource(row.iconRes);
                return unit;
            }
        }
    }
}
