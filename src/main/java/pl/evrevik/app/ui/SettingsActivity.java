/*
 * Settings: one row per setting (OptionItem: icon, title, subtitle, the value shown, the click),
 * bound by ItemBinder and clicked through PairReducer kind 0. The values come from SettingsSummary
 * and SettingsAction, the clicks from SettingsAction; after a change refreshList redraws the rows.
 */
package pl.evrevik.app.ui;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import app.ui.tasks.BaseActivity;
import app.ui.tasks.ItemAdapter;
import app.ui.tasks.ItemBinder;
import app.ui.tasks.OptionItem;
import app.ui.tasks.PairReducer;
import app.ui.tasks.ScrollFocusRunnable;
import app.ui.tasks.SettingsAction;
import app.ui.tasks.SettingsSummary;
import kotlin.Pair;
import pl.evrevik.app.R;

public final class SettingsActivity extends BaseActivity {
    /** Player engines: the stored "engine" value and its label. */
    public final List<Pair<String, String>> playerOptions = Arrays.asList(
            new Pair<>("vlc", "VLC (wbudowany)"), new Pair<>("exo", "ExoPlayer (wbudowany)"),
            new Pair<>("ext_vlc", "Zewnętrzny VLC"), new Pair<>("ext_mx", "Zewnętrzny MX Player"));
    /** Audio outputs: the stored "audio_out" value and its label. */
    public final List<Pair<String, String>> audioOutOptions = Arrays.asList(
            new Pair<>("auto", "Automatycznie"), new Pair<>("audiotrack", "AudioTrack"),
            new Pair<>("opensles", "OpenSL ES"), new Pair<>("aaudio", "AAudio"));
    /** Playlist auto-refresh, by the stored "auto_refresh" index 0..2; the row shows the part after " seriali ". */
    public final List<String> autoUpdateOptions = Arrays.asList(
            "Wyłączona (dane pobierane przy każdym otwarciu)",
            "Pamiętaj listy kanałów, filmów i seriali przez 1 dzień",
            "Pamiętaj listy kanałów, filmów i seriali przez 2 dni");
    public ItemAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ensureActivated()) {
            return;
        }
        setContentView(R.layout.activity_settings);
        RecyclerView list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ItemAdapter(R.layout.item_option, new ItemBinder(4), new PairReducer(0), null, null);
        list.setAdapter(adapter);
        adapter.setItems(Arrays.asList(
                row("Odtwarzacz", "Silnik odtwarzania", new SettingsAction(this, 12), 13),
                row("Wyjście dźwięku", "Sterownik audio odtwarzacza VLC", new SettingsAction(this, 20), 21),
                row("Dekodowanie sprzętowe", "Wyłącz, gdy obraz się zacina", new SettingsSummary(this, 5), 19),
                row("Duży bufor", "Dla wolnych łączy", new SettingsSummary(this, 6), 22),
                row("Następny odcinek automatycznie", "", new SettingsSummary(this, 7), 0),
                row("Format strumienia TV", "", new SettingsSummary(this, 4), 11),
                row("Zegar 24-godzinny", "", new SettingsSummary(this, 0), 1),
                row("Automatyczna aktualizacja playlisty", "", new SettingsAction(this, 4), 5),
                row("Wyczyść pamięć podręczną", "Dane zostaną pobrane ponownie", new SettingsSummary(this, 8), 6),
                row("Wyczyść historię oglądania", "", new SettingsSummary(this, 8), 7),
                row("Blokuj kategorie dla dorosłych", "Wymaga PIN-u", new SettingsSummary(this, 2), 9),
                row("Ukryj zablokowane kategorie", "Wymaga PIN-u", new SettingsSummary(this, 3), 10),
                row("Zmień PIN rodzicielski", "", new SettingsSummary(this, 8), 18),
                row("Konto Xtream", "Status i ważność konta", new SettingsSummary(this, 8), 3),
                row("Sprawdź aktualizację", "", new SettingsSummary(this, 1), 2),
                row("O aplikacji", "", new SettingsSummary(this, 8), 8)));
        list.post(new ScrollFocusRunnable(list, 2));
    }

    private OptionItem row(String title, String subtitle, kotlin.jvm.functions.Function0 value, int clickKind) {
        return new OptionItem(R.drawable.ic_setting, title, subtitle, value, new SettingsAction(this, clickKind));
    }

    /** Redraws the rows after a setting changed. */
    public final void refreshList() {
        adapter.notifyDataSetChanged();
    }
}
