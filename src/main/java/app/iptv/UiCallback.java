/*
 * Holds a single-method callback whose kind picks the action and how target is cast. Kind 0 maps
 * an Xtream movie record to a playable VodItem. Kinds 1 and 3 run the search boxes of the live and
 * VOD screens, filtering by name and showing an empty-result message. Kind 2 handles the player's
 * menu choices, and 4 applies brand bitmaps to tagged views.
 */
package app.iptv;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.update.BrandUpdateManager;
import app.update.CenterCropDrawable;
import app.ui.tasks.PlayItem;
import app.ui.tasks.ItemAdapter;
import app.util.UiHelper;

import java.util.ArrayList;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import pl.evrevik.app.R;
import pl.evrevik.app.ui.LiveActivity;
import pl.evrevik.app.ui.PlayerActivity;
import pl.evrevik.app.ui.VodActivity;

public final class UiCallback implements Function1 {
    public final int kind;
    /**
     * Its type must match kind: XtreamClient for 0, LiveActivity for 1, PlayerActivity for 2,
     * VodActivity for 3 and an Activity for 4, otherwise the types cast below. A mismatch throws
     * ClassCastException.
     */
    public final Object target;

    public UiCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object arg) {
        Unit unit = Unit.INSTANCE;
        Object target = this.target;
        switch (this.kind) {
            case 0: {
                XtreamClient api = (XtreamClient) target;
                Map map = (Map) arg;
                Intrinsics.checkNotNullParameter(map, "o");
                String streamId = (String) map.get("stream_id");
                // A record without stream_id yields null instead of an item.
                if (streamId == null) {
                    return null;
                }
                String extension = (String) map.get("container_extension");
                if (extension == null) {
                    extension = "";
                }
                // When the extension is blank, mp4 is used instead, so the URL still ends in a
                // named file extension.
                if (StringsKt.isBlank(extension)) {
                    extension = "mp4";
                }
                String name = (String) map.get("name");
                String trimmedName = StringsKt.trim((CharSequence) (name == null ? "" : name)).toString();
                String icon = (String) map.get("stream_icon");
                if (icon == null) {
                    icon = "";
                }
                String categoryId = (String) map.get("category_id");
                if (categoryId == null) {
                    categoryId = "";
                }
                // With user u, password p, id 42 and extension mkv, this gives
                // <base>/movie/u/p/42.mkv; M3uParser also treats URLs containing /movie/ as films.
                String streamUrl = api.baseUrl + "/movie/" + api.username + "/" + api.password + "/" + streamId + "." + extension;
                String rating = (String) map.get("rating");
                if (rating == null) {
                    rating = "";
                }
                // As in series records, the ratings null and 0 become empty.
                if (rating.equals("null") || rating.equals("0")) {
                    rating = "";
                }
                String added = (String) map.get("added");
                // added becomes the timestamp, which is 0 when the key is missing or not a
                // number.
                Long addedValue = added != null ? StringsKt.toLongOrNull(added) : null;
                return new VodItem(streamId, trimmedName, icon, categoryId, streamUrl, rating, null, null,
                        addedValue != null ? addedValue.longValue() : 0L, 192);
            }
            case 1: {
                LiveActivity liveActivity = (LiveActivity) target;
                String query = (String) arg;
                Intrinsics.checkNotNullParameter(query, "q");
                // An empty query leaves search mode by reselecting the first of the category
                // items, if there is one.
                if (query.length() == 0) {
                    ItemAdapter categoryAdapter = liveActivity.catAdapter;
                    if (categoryAdapter != null) {
                        Category category = (Category) CollectionsKt.firstOrNull(categoryAdapter.items);
                        if (category != null) {
                            liveActivity.selectCategory(category, 0, false);
                        }
                    } else {
                        // Reached only while catAdapter is still null.
                        Intrinsics.throwUninitializedPropertyAccessException("catAdapter");
                        throw null;
                    }
                } else {
                    ArrayList matches = new ArrayList();
                    // The search covers every channel from allChannels, not only the selected
                    // category.
                    for (Object channel : LiveActivity.allChannels()) {
                        if (StringsKt.contains(((Channel) channel).name, query, true)) {
                            matches.add(channel);
                        }
                    }
                    ItemAdapter categoryAdapter = liveActivity.catAdapter;
                    if (categoryAdapter != null) {
                        // Selection -1 clears the category highlight, since the results may span
                        // several categories.
                        categoryAdapter.setSelected(-1);
                        ItemAdapter channelAdapter = liveActivity.chAdapter;
                        if (channelAdapter != null) {
                            channelAdapter.setItems(matches);
                            TextView textView = (TextView) liveActivity.findViewById(R.id.empty);
                            Intrinsics.checkNotNull(textView);
                            // The empty view receives whether the result is empty, plus a message
                            // that quotes the query.
                            UiHelper.setVisible(textView, matches.isEmpty());
                            textView.setText("Brak wyników dla \u201e" + query + "\u201d");
                            return unit;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("chAdapter");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("catAdapter");
                    throw null;
                }
                return unit;
            }
            case 2: {
                PlayerActivity playerActivity = (PlayerActivity) target;
                int menuIndex = ((Integer) arg).intValue();
                // Menu index 0 opens the aspect menu, 1 and 2 open track pickers with types 1 and
                // 3, and 3 toggles the current live channel as a favourite; any other index does
                // nothing.
                if (menuIndex == 0) {
                    playerActivity.showAspectMenu();
                } else if (menuIndex == 1) {
                    playerActivity.showTrackPicker(1);
                } else if (menuIndex == 2) {
                    playerActivity.showTrackPicker(3);
                } else if (menuIndex == 3) {
                    PlayItem currentChannel = PlayerActivity.getCurrentItem();
                    Channel channel = currentChannel != null ? currentChannel.channel : null;
                    if (channel != null) {
                        // The result of toggleFavorite picks the message: true means added and
                        // false means removed.
                        playerActivity.showToast(ContentRepository.toggleFavorite(StreamType.LIVE, channel.id) ? "Dodano do ulubionych" : "Usunięto z ulubionych");
                    }
                }
                return unit;
            }
            case 3: {
                VodActivity vodActivity = (VodActivity) target;
                String query = (String) arg;
                Intrinsics.checkNotNullParameter(query, "q");
                if (query.length() == 0) {
                    ItemAdapter catAdapter = vodActivity.catAdapter;
                    if (catAdapter != null) {
                        Category category = (Category) CollectionsKt.firstOrNull(catAdapter.items);
                        if (category != null) {
                            vodActivity.onCategorySelected(category, 0, false);
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("catAdapter");
                        throw null;
                    }
                } else {
                    ArrayList matches = new ArrayList();
                    // The VOD search looks only at the activity's visibleItems.
                    for (Object item : vodActivity.visibleItems()) {
                        if (StringsKt.contains(((VodItem) item).name, query, true)) {
                            matches.add(item);
                        }
                    }
                    ItemAdapter catAdapter = vodActivity.catAdapter;
                    if (catAdapter != null) {
                        catAdapter.setSelected(-1);
                        ItemAdapter gridAdapter = vodActivity.gridAdapter;
                        if (gridAdapter != null) {
                            gridAdapter.setItems(matches);
                            TextView textView = (TextView) vodActivity.findViewById(R.id.empty);
                            Intrinsics.checkNotNull(textView);
                            UiHelper.setVisible(textView, matches.isEmpty());
                            textView.setText("Brak wyników dla \u201e" + query + "\u201d");
                            return unit;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("gridAdapter");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("catAdapter");
                    throw null;
                }
                return unit;
            }
            default: {
                Activity activity = (Activity) target;
                View view = (View) arg;
                Intrinsics.checkNotNullParameter(view, "v");
                Object tag = view.getTag();
                // A brand_logo view gets the logo only if it is an ImageView and the bitmap is
                // loaded; a brand_bg view gets the background wrapped in CenterCropDrawable.
                if (Intrinsics.areEqual(tag, "brand_logo")) {
                    Bitmap logoBitmap = BrandUpdateManager.logoBitmap;
                    if (logoBitmap != null) {
                        ImageView imageView = view instanceof ImageView ? (ImageView) view : null;
                        if (imageView != null) {
                            imageView.setImageBitmap(logoBitmap);
                        }
                    }
                } else if (Intrinsics.areEqual(tag, "brand_bg")) {
                    Bitmap bitmap = BrandUpdateManager.backgroundBitmap;
                    if (bitmap != null) {
                        view.setBackground(new CenterCropDrawable(new BitmapDrawable(activity.getResources(), bitmap)));
                    }
                }
                return unit;
            }
        }
    }
}
