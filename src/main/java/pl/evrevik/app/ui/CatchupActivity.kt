/*
 * Shows a channel's archive as two lists, with days on the left and the chosen day's programmes on
 * the right. onCreate finds the channel from the "id" extra and builds both adapters. It then
 * loads the archive with CatchupLoaderTask.loadCatchup, which lists the day starts newest first.
 * Selecting or focusing a day filters allPrograms into the right panel and scrolls it near the
 * present. Clicking a programme goes to CatchupHandler, which plays it when on air or available in
 * the archive and explains otherwise.
 */
package pl.evrevik.app.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.iptv.Channel
import app.iptv.ContentRepository
import app.iptv.EpgEvent
import app.util.TextFormat
import app.ui.tasks.BaseActivity
import app.ui.tasks.ItemAdapter
import app.ui.tasks.CatchupItemBinder
import app.ui.tasks.CatchupHandler
import app.ui.tasks.CatchupLoaderTask
import app.util.UiHelper
import coil.load
import kotlinx.coroutines.launch
import pl.evrevik.app.R
import java.util.Locale

/**
 * Archiwum — dwa panele: po lewej dni, po prawej programy wybranego dnia.
 */
class CatchupActivity : BaseActivity() {

    lateinit var ch: Channel
    lateinit var dayAdapter: ItemAdapter
    private lateinit var progAdapter: ItemAdapter
    var allPrograms: List<EpgEvent> = emptyList()
    var days: List<Long> = emptyList()
    /**
     * -1 matches no day start, so the first selectDay call always fills the programme panel.
     */
    private var selectedDay = -1L
    val polishLocale = Locale("pl")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!ensureActivated()) return
        setContentView(R.layout.activity_catchup)

        val chId = intent.getStringExtra("id")
        // A channel missing from the live order closes the screen before any view is wired up.
        ch = ContentRepository.liveStreams.firstOrNull { it.id == chId } ?: run { finish(); return }
        if (ContentRepository.client == null) { finish(); return }

        findViewById<TextView>(R.id.chName).text = "${ch.num}  ${ch.name}"
        findViewById<ImageView>(R.id.logo).load(ch.logo.ifBlank { null }) { placeholder(R.drawable.ic_tv_placeholder) }
        findViewById<TextView>(R.id.btnBack).setOnClickListener { finish() }

        // panel dni (lewy)
        val daysRv = findViewById<RecyclerView>(R.id.days)
        daysRv.layoutManager = LinearLayoutManager(this)
        // A click on a day also moves focus into the programme panel, while focus alone only
        // previews that day.
        dayAdapter = ItemAdapter(
            R.layout.item_day,
            { v, item, _ -> CatchupItemBinder(this).bindDay(v, item as Long) },
            CatchupHandler(this, 0),
            onFocus = CatchupHandler(this, 1),
        )
        daysRv.adapter = dayAdapter

        // panel programów (prawy)
        val progsRv = findViewById<RecyclerView>(R.id.progs)
        progsRv.layoutManager = LinearLayoutManager(this)
        progAdapter = ItemAdapter(R.layout.item_prog, { v, item, _ -> CatchupItemBinder(this).bindProgram(v, item as EpgEvent) }, CatchupHandler(this, 2))
        progsRv.adapter = progAdapter

        val progress = findViewById<ProgressBar>(R.id.progress)
        UiHelper.setVisible(progress, true)
        lifecycleScope.launch {
            CatchupLoaderTask().loadCatchup(this@CatchupActivity, progress, daysRv)
        }
    }

    /** Program można odtworzyć, gdy już się skończył i mieści się w archiwum. */
    fun isAvailableForCatchup(ev: EpgEvent, now: Long): Boolean {
        if (ev.stop < now) {
            // bez własnego nagrania tylko w oknie archiwum kanału (dni * ms w dobie)
            if (!ev.hasArchive && ev.start <= now - ch.archiveDays * 86400000L) return false
            return true
        }
        return false
    }

    fun selectDay(position: Int, dayStart: Long, focusProgs: Boolean) {
        val progsRv = findViewById<RecyclerView>(R.id.progs)
        // Re-selecting the current day skips refiltering, so repeated focus events don't reset the
        // list or its scroll position.
        if (selectedDay == dayStart) {
            // The focus request is posted rather than made directly, so it runs after the current
            // work on the main thread.
            if (focusProgs) progsRv.post { progsRv.requestFocus() }
            return
        }
        selectedDay = dayStart
        dayAdapter.setSelected(position)
        val programs = allPrograms.filter { TextFormat.startOfDay(it.start) == dayStart }
        progAdapter.setItems(programs)
        scrollToNow(progsRv, programs)
        UiHelper.setVisible(findViewById<View>(R.id.empty), programs.isEmpty())
        if (focusProgs) progsRv.post { progsRv.requestFocus() }
    }

    /** Przewija do programu na żywo albo ostatniego zakończonego — nie na górę listy. */
    private fun scrollToNow(progsRv: RecyclerView, programs: List<EpgEvent>) {
        val now = System.currentTimeMillis()
        // The order of preference is the programme on air, then the highest index whose programme
        // has ended, then 0 when neither exists.
        val idx = programs.indexOfFirst { it.isLive(now) }
            .takeIf { it >= 0 } ?: programs.indexOfLast { it.stop < now }
                .takeIf { it >= 0 } ?: 0
        // trochę wyżej, żeby zostawić widocznych kilka poprzednich
        val lm = progsRv.layoutManager as LinearLayoutManager
        // For idx = 5 the list starts at position 2, leaving three earlier rows visible. For idx =
        // 1 it starts at 0.
        lm.scrollToPositionWithOffset((idx - 3).coerceAtLeast(0), 0)
    }
}
