package pl.evrevik.app.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import pl.evrevik.app.R;

@RunWith(RobolectricTestRunner.class)
public class LiveProbeTmp {
    @Test
    public void probe() throws Exception {
        Activity a = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        a.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        LayoutInflater inf = LayoutInflater.from(a);
        int[] ls = {R.layout.item_category, R.layout.item_channel, R.layout.item_epg, R.layout.activity_live};
        for (int l : ls) { System.out.println("PROBE " + l); inf.inflate(l, null); }
        System.out.println("PROBE img");
        ImageView iv = new ImageView(a);
        coil.Coil.imageLoader(a).enqueue(new coil.request.ImageRequest.Builder(a).data(null).target(iv).placeholder(R.drawable.ic_tv_placeholder).error(R.drawable.ic_tv_placeholder).build());
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("PROBE done");
    }
}
