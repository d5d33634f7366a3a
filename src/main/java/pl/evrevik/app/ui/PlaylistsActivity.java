/*
 * The panel's playlists: each row shows the name, its type and its validity, the current one marked
 * (ItemBinder2 kind 1). Choosing one makes it current and returns to Home.
 */
package pl.evrevik.app.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.iptv.ContentRepository;
import app.iptv.DeviceInfo;
import app.iptv.Playlist;
import app.ui.tasks.BaseActivity;
import app.ui.tasks.ItemAdapter;
import app.ui.tasks.ItemBinder2;
import app.ui.tasks.ScrollFocusRunnable;
import kotlin.Unit;
import pl.evrevik.app.R;

public final class PlaylistsActivity extends BaseActivity {
    public ItemAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!ensureActivated()) {
            return;
        }
        setContentView(R.layout.activity_playlists);
        RecyclerView list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ItemAdapter(R.layout.item_option, new ItemBinder2(1, this), (item, position) -> {
            choose((Playlist) item);
            return Unit.INSTANCE;
        }, null, null);
        list.setAdapter(adapter);
        DeviceInfo info = ContentRepository.deviceInfo;
        adapter.setItems(info != null ? info.playlists : new ArrayList<Playlist>());
        list.post(new ScrollFocusRunnable(list, 1));
    }

    /** Makes the playlist current (its id is saved, the loaded lists are dropped) and goes back to Home. */
    public final void choose(Playlist playlist) {
        ContentRepository.setPlaylist(playlist);
        startActivity(new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();
    }
}
