/*
 * Runs full-screen playback of the item at PlaybackQueue.index, either through the embedded libvlc
 * wrapper (VlcPlayer) or a Media3 player (ExoPlayer) shown in a PlayerView, or by handing the stream to
 * an external app chosen in Prefs. The players are built in onStart, which then calls
 * startPlayback, and are released in onStop after the resume position is saved, so each stop/start
 * cycle rebuilds the engine and resumes from Prefs. Player callbacks (onPlaybackReady,
 * onStreamEnded, onVlcError) feed showError's retry counter, and remote-control keys in
 * dispatchKeyEvent drive channel switching, seeking and the overlays. Overlays hide through
 * coroutine jobs held in the *Job fields, each field keeping the most recently scheduled one.
 */
package pl.evrevik.app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.media3.common.Format;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Tracks;
import androidx.media3.datasource.okhttp.OkHttpDataSource;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;

import app.iptv.Channel;
import app.iptv.UiCallback;
import app.iptv.ContentRepository;
import app.iptv.HttpSource;
import app.iptv.StreamType;

import kotlin.text.StringsKt;

import app.ui.tasks.BaseActivity;
import app.ui.tasks.LiveMenuHandler;
import app.ui.tasks.PlayItem;
import app.ui.tasks.PlaybackQueue;
import app.ui.tasks.PlayerClickListener;
import app.ui.tasks.PlayerControlsHiderKt;
import app.ui.tasks.PlayerDelayedTask;
import app.ui.tasks.PlayerEventListener;
import app.ui.tasks.PlayerKeyListener;
import app.ui.tasks.ProgramInfoUpdaterKt;
import app.ui.tasks.SeekVolumeListener;
import app.ui.tasks.TrackOverrideAction;
import app.ui.tasks.TrackSelectListener;
import app.ui.tasks.UiUpdateTask;
import app.ui.tasks.VlcPlayerCallback;
import app.ui.tasks.VlcPlayer;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

import app.update.BrandUpdateManager;
import app.update.Prefs;
import app.util.TextFormat;
import app.util.UiHelper;

import coil.Coil;

import kotlin.Pair;
import kotlin.Lazy;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.EmptyList;

import kotlin.LazyKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.ranges.RangesKt;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import androidx.media3.extractor.DefaultExtractorsFactory;

import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.VLCVideoLayout;

import pl.evrevik.app.R;

import coil.ImageLoader;
import coil.request.ImageRequest;

public final class PlayerActivity extends BaseActivity implements VlcPlayerCallback {
   public PlayerView playerView;
   public ExoPlayer player;
   public VlcPlayer vlcPlayer;
   /**
    * Number of reconnect attempts made for the current item, from 0 to 5; reset by onPlaybackReady
    * and switchChannel.
    */
   public int retryCount;
   /**
    * Copy of the fallback flag from the last startPlayback call; while true, showError skips the
    * fallback restart so the same error goes on to the reconnect counter.
    */
   public boolean fallback;
   public Job liveInfoJob;
   public Job numberInputJob;
   public Job vodBarJob;
   public Job vodProgressJob;
   /**
    * PlayerView resize mode for the Media3 path; starts at 0, which showAspectMenu lists as its
    * first entry.
    */
   public int resizeMode;
   /**
    * True only after onPlaybackReady; startPlayback clears it, and onStreamEnded uses it to tell a
    * real end from a dropped connection.
    */
   public boolean playbackStarted;
   public Job firstFrameJob;
   public Job vodTopJob;
   /**
    * Evaluated once per instance: any engine value other than "exo", including the "ext_" ones,
    * selects the embedded VLC path.
    */
   public final boolean useVlcEngine = !Prefs.getEngine().equals("exo");
   /**
    * Digits typed so far on the remote in live mode, e.g. pressing 1 then 2 gives "12".
    */
   public String channelInput = "";
   public final Lazy audioManager$delegate;
   /**
    * Ids of the top-bar buttons; isControlFocused checks the focused view against this list.
    */
   public final int[] controlIds;

   public PlayerActivity() {
      this.audioManager$delegate = LazyKt.lazy(() -> this.getSystemService(AUDIO_SERVICE));
      this.controlIds = new int[]{R.id.btnInfo, R.id.btnFav, R.id.btnSubs, R.id.btnAudio, R.id.btnAspect, R.id.btnVol};
   }

   /**
    * Returns the PlayItem for PlaybackQueue.index, or null; every caller in this class handles
    * null.
    */
   public static PlayItem getCurrentItem() {
      List playlist = PlaybackQueue.playlist;
      return (PlayItem) CollectionsKt.getOrNull(playlist, PlaybackQueue.index);
   }

   /**
    * Builds the favourites key as a Pair whose first is the StreamType and second the id: live channels use
    * channel.id, otherwise the resume key's prefix picks the type. Returns null when neither a
    * channel nor a recognised prefix exists, which also hides the favourite button.
    */
   public static Pair getCurrentItemKey() {
      PlayItem item = getCurrentItem();
      if (item != null) {
         Channel channel = item.channel;
         if (channel != null) {
            return new Pair(StreamType.LIVE, channel.id);
         }

         String resumeKey = item.resumeKey;
         if (resumeKey != null) {
            if (StringsKt.startsWith(resumeKey, "vod_", false)) {
               return new Pair(StreamType.VOD, StringsKt.removePrefix(resumeKey, "vod_"));
            }

            // For episodes the text after "ep_" is further passed through substringBefore with '_', so
            // several episode keys can share one SERIES id.
            if (StringsKt.startsWith(resumeKey, "ep_", false)) {
               return new Pair(StreamType.SERIES, StringsKt.substringBefore(StringsKt.removePrefix(resumeKey, "ep_"), "_", StringsKt.removePrefix(resumeKey, "ep_")));
            }
         }
      }

      return null;
   }

   public final AudioManager getAudioManager() {
      return (AudioManager) this.audioManager$delegate.getValue();
   }

   /**
    * Called from the player callbacks with an error code and a short reason; always hides the
    * buffering spinner first.
    */
   public final void showError(int code, String detail) {
      TextView err = (TextView) this.findViewById(R.id.error);
      UiHelper.setVisible(this.findViewById(R.id.buffering), false);
      // Parser and generic I/O errors: retry once in fallback mode before counting reconnects
      if (this.player != null && !this.fallback && CollectionsKt.listOf(new Integer[]{PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED, PlaybackException.ERROR_CODE_PARSING_CONTAINER_MALFORMED, PlaybackException.ERROR_CODE_IO_UNSPECIFIED}).contains(code)) {
         this.startPlayback(true);
         return;
      }

      // Up to five delayed retries, shown as "(1/5)" to "(5/5)"; the sixth failure falls through
      // to the diagnostic message.
      if (this.retryCount < 5) {
         this.retryCount++;
         err.setText("Ponowne łączenie… (" + this.retryCount + "/5)");
         UiHelper.setVisible(err, true);
         BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> new PlayerDelayedTask().retryPlayback(this, cont));
         return;
      }

      PlayItem item = getCurrentItem();
      String url;
      if (item == null || (url = item.url) == null) {
         url = "";
      }

      // Derives a short format label from the URL after '?' and '.' handling, passed through
      // StringsKt.take with a limit of 6, for the diagnostic text.
      String ext = StringsKt.take(StringsKt.substringAfterLast(StringsKt.substringBefore(url, '?', url), '.', "?"), 6);
      String what = StringsKt.contains(url, "/movie/", false) ? "film" : (StringsKt.contains(url, "/series/", false) ? "odcinek" : (StringsKt.contains(url, "/timeshift/", false) ? "archiwum" : "kanał"));
      // Only the diagnostic label reads Prefs here; the engine in use is the one built in onStart.
      String engine = this.vlcPlayer != null ? "VLC" + (Prefs.isHardwareDecode() ? " HW" : " SW") : "ExoPlayer";
      err.setText("Nie można odtworzyć (" + detail + ")\n" + what + " • format: " + ext + " • odtwarzacz: " + engine + "\n\nSpróbuj: Ustawienia → Odtwarzacz → tryb zgodności\nalbo wyłącz Dekodowanie sprzętowe.");
      UiHelper.setVisible(err, true);
   }

   /**
    * Focus is cleared before hiding so that a button in the hidden bar does not keep key focus.
    */
   public final void hideVodTop() {
      View focused = this.getCurrentFocus();
      if (focused != null) {
         focused.clearFocus();
      }

      UiHelper.setVisible(this.findViewById(R.id.vodTop), false);
      Job job = this.vodTopJob;
      if (job != null) {
         job.cancel(null);
      }
   }

   /**
    * The choice index handed to ChoiceListener follows this list order; the favourite entry exists
    * only in live mode, so it is always index 3.
    */
   public final void showOptionsMenu() {
      String[] items = {"Format obrazu", "Ścieżka dźwiękowa", "Napisy"};
      ArrayList list = new ArrayList<>(ArraysKt.asList(items));
      if (PlaybackQueue.isLive) {
         list.add("Ulubiony kanał (dodaj/usuń)");
      }

      BrandUpdateManager.showChoiceDialog(this, "Opcje odtwarzania", list, -1, new UiCallback(2, this));
   }

   /**
    * Starts the current item on whichever engine onStart created; fallback=true marks a fallback
    * restart after a parser or I/O error.
    */
   public final void startPlayback(boolean fallback) {
      PlayItem item = getCurrentItem();
      if (item != null) {
         String url = item.url;
         String key = item.resumeKey;
         this.fallback = fallback;
         long startMs;
         if (key != null) {
            long savedPos = Prefs.getPosition(key);
            // Saved positions of 5000 ms or less are ignored, e.g. a stored 4000 starts from 0
            // while 120000 resumes at two minutes.
            startMs = savedPos > 5000L ? savedPos : 0L;
         } else {
            startMs = 0L;
         }

         UiHelper.setVisible(this.findViewById(R.id.error), false);
         // Cleared until the new stream reports ready, so an immediate end is treated as a
         // connection failure rather than a finished video.
         this.playbackStarted = false;
         Job job = this.firstFrameJob;
         if (job != null) {
            job.cancel(null);
         }

         // firstFrameJob always holds the delayed task for the newest start; onPlaybackReady passes it
         // to cancel(null).
         this.firstFrameJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> new PlayerDelayedTask().checkFirstFrame(this, cont));
         VlcPlayer vlc = this.vlcPlayer;
         if (vlc != null) {
            UiHelper.setVisible(this.findViewById(R.id.buffering), true);
            vlc.play(startMs, url);
            // For VOD on VLC, the seek bar overlay is shown at once and a separate vodProgressJob is
            // scheduled; live streams get neither.
            if (!PlaybackQueue.isLive) {
               this.showVodOverlay();
               Job progressJob = this.vodProgressJob;
               if (progressJob != null) {
                  progressJob.cancel(null);
               }

               this.vodProgressJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> new PlayerDelayedTask().pollVodProgress(this, cont));
            }
         }

         ExoPlayer exo = this.player;
         if (exo != null) {
            // fallback is passed into the media item built by PlaybackQueue.buildMediaItem, so the
            // fallback restart can differ from a normal start.
            exo.setMediaItem(PlaybackQueue.buildMediaItem(url, fallback));
            exo.prepare();
            if (startMs > 0L) {
               exo.seekTo(startMs);
            }

            exo.play();
         }

         // For episodes, remembers the last episode per playlist under
         // "lastep_<playlistId>_<series part>", storing the remaining key part as the value.
         if (key != null && StringsKt.startsWith(key, "ep_", false)) {
            String episode = StringsKt.removePrefix(key, "ep_");
            Prefs.pushRecent(1, "lastep_" + ContentRepository.getPlaylistId() + "_" + StringsKt.substringBefore(episode, '_', episode), StringsKt.substringAfter(episode, '_', episode));
         }

         // Live starts record the channel in recents and as the last channel before showing the
         // info card.
         if (PlaybackQueue.isLive) {
            Channel ch = item.channel;
            if (ch != null) {
               ContentRepository.addRecent(StreamType.LIVE, ch.id);
               Prefs.setLastChannel(ch.id);
            }

            this.showLiveInfo();
         }
      }
   }

   /**
    * Both branches run when both players exist, though onStart creates only one of them.
    */
   public final void seekBy(long deltaMs) {
      VlcPlayer vlc = this.vlcPlayer;
      if (vlc != null) {
         MediaPlayer mp = vlc.mediaPlayer;
         long length = mp.getLength();
         // The target is passed to RangesKt.coerceIn with a lower bound of 0 and an upper bound of length
         // minus one second, or Long.MAX_VALUE when the length is not yet known (not positive).
         mp.setTime(RangesKt.coerceIn(mp.getTime() + deltaMs, 0L, length > 0L ? length - 1000 : Long.MAX_VALUE));
         this.showVodOverlay();
      }

      ExoPlayer exo = this.player;
      if (exo != null) {
         // The Media3 path only guards against negative targets, e.g. 4000 ms minus 10000 becomes
         // 0.
         long target = exo.getCurrentPosition() + deltaMs;
         exo.seekTo(target >= 0L ? target : 0L);
         this.playerView.showController();
      }
   }

   /**
    * Shows the title and progress bar together with the top bar; vodBarJob keeps only the newest
    * PlayerControlsHider for the bar.
    */
   public final void showVodOverlay() {
      View bar = this.findViewById(R.id.vodBar);
      TextView title = (TextView) this.findViewById(R.id.vodTitle);
      PlayItem item = getCurrentItem();
      String text;
      if (item == null || (text = item.title) == null) {
         text = "";
      }

      title.setText(text);
      UiHelper.setVisible(bar, true);
      this.updateVodProgress();
      this.showVodTop();
      Job job = this.vodBarJob;
      if (job != null) {
         job.cancel(null);
      }

      this.vodBarJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> PlayerControlsHiderKt.hidePlayerControls(this, bar, cont));
   }

   /**
    * Shows the channel card only for items with a channel; VOD items leave it untouched.
    */
   public final void showLiveInfo() {
      PlayItem item = getCurrentItem();
      if (item != null) {
         Channel ch = item.channel;
         if (ch != null) {
            View card = this.findViewById(R.id.liveInfo);
            ((TextView) this.findViewById(R.id.liNum)).setText(String.valueOf(ch.num));
            ((TextView) this.findViewById(R.id.liName)).setText(ch.name);
            ImageView logoView = (ImageView) this.findViewById(R.id.liLogo);
            String logo = ch.logo;
            // A blank logo becomes a null URL so the image request falls back to the placeholder
            // drawable.
            String logoUrl = logo == null || StringsKt.isBlank(logo) ? null : logo;
            ImageLoader imageLoader = Coil.imageLoader(logoView.getContext());
            ImageRequest.Builder request = new ImageRequest.Builder(logoView.getContext());
            request.data(logoUrl);
            request.target(logoView);
            request.placeholder(R.drawable.ic_tv_placeholder);
            imageLoader.enqueue(request.build());
            TextView clock = (TextView) this.findViewById(R.id.liClock);
            long now = System.currentTimeMillis();
            // The clock is formatted once when the card is shown, in 24-hour or 12-hour style per
            // Prefs.
            String time = new SimpleDateFormat(Prefs.isTime24() ? "HH:mm" : "hh:mm a", Locale.getDefault()).format(new Date(now));
            clock.setText(time);
            TextView nowView = (TextView) this.findViewById(R.id.liNow);
            TextView next = (TextView) this.findViewById(R.id.liNext);
            ProgressBar liProgress = (ProgressBar) this.findViewById(R.id.liProgress);
            // Now/next text and progress are reset so the previous channel's programme is never
            // shown while ProgramInfoUpdater runs for the new channel.
            nowView.setText("");
            next.setText("");
            liProgress.setProgress(0);
            UiHelper.setVisible(card, true);
            Job job = this.liveInfoJob;
            if (job != null) {
               job.cancel(null);
            }

            this.liveInfoJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> ProgramInfoUpdaterKt.updateProgramInfo(nowView, liProgress, card, ch, next, cont));
         }
      }
   }

   /**
    * Live mode has no top bar, so nothing is shown or scheduled there.
    */
   public final void showVodTop() {
      if (PlaybackQueue.isLive) {
         return;
      }

      View topBar = this.findViewById(R.id.vodTop);
      UiHelper.setVisible(topBar, true);
      this.updateVolumeUi();
      Job job = this.vodTopJob;
      if (job != null) {
         job.cancel(null);
      }

      this.vodTopJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> PlayerControlsHiderKt.hideControlsWhenIdle(this, topBar, cont));
   }

   public final void showToast(String msg) {
      Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
   }

   /**
    * Boxes controlIds into a list of Integers to compare with the focused view's id; with nothing
    * focused it checks for null, which the list never contains, so the result is false.
    */
   public final boolean isControlFocused() {
      int[] ids = this.controlIds;
      int length = ids.length;
      List list;
      if (length != 0) {
         if (length != 1) {
            ArrayList boxed = new ArrayList<>(ids.length);
            for (int index = 0; index < ids.length; index++) {
               boxed.add(Integer.valueOf(ids[index]));
            }
            list = boxed;
         } else {
            list = CollectionsKt.listOf(ids[0]);
         }
      } else {
         list = EmptyList.INSTANCE;
      }

      View focused = this.getCurrentFocus();
      return list.contains(focused != null ? Integer.valueOf(focused.getId()) : null);
   }

   /**
    * type 1 lists audio tracks; any other value lists subtitles, and only type 3 gets an "off"
    * entry on the Media3 path.
    */
   public final void showTrackPicker(int type) {
      Integer none = -1;
      String title = type == 1 ? "Ścieżka dźwiękowa" : "Napisy";
      VlcPlayer vlc = this.vlcPlayer;
      if (vlc != null) {
         // The VLC wrapper returns Pair entries whose second is the display name; the full list goes to
         // TrackSelectListener so the chosen index maps back to a track.
         List tracks = type == 1 ? vlc.audioTracks() : vlc.subtitleTracks();
         if (tracks.isEmpty()) {
            this.showToast("Brak dostępnych ścieżek");
            return;
         }

         ArrayList names = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(tracks, 10));
         Iterator iterator = tracks.iterator();
         while (iterator.hasNext()) {
            names.add((String) ((Pair) iterator.next()).getSecond());
         }

         BrandUpdateManager.showChoiceDialog(this, title, names, -1, new TrackSelectListener(type, vlc, tracks));
         return;
      }

      ExoPlayer exo = this.player;
      if (exo == null) {
         return;
      }

      // Keeps only the track groups whose type equals the requested type; groupIndex below counts
      // within this filtered list, not among all groups.
      List groups = exo.getCurrentTracks().getGroups();
      ArrayList matching = new ArrayList<>();
      int groupCount = groups.size();
      int position = 0;
      while (position < groupCount) {
         Object group = groups.get(position);
         position++;
         if (((Tracks.Group) group).getType() == type) {
            matching.add(group);
         }
      }

      ArrayList labels = new ArrayList<>();
      ArrayList selections = new ArrayList<>();
      // The "Wyłączone" entry is paired with (-1, -1) so the selection list stays aligned
      // one-to-one with the labels.
      if (type == 3) {
         labels.add("Wyłączone");
         selections.add(new Pair(none, none));
      }

      int matchCount = matching.size();
      int groupIndex = 0;
      int cursor = 0;
      while (cursor < matchCount) {
         Object item = matching.get(cursor);
         cursor++;
         int nextGroupIndex = groupIndex + 1;
         if (groupIndex < 0) {
            throw new ArithmeticException("Index overflow has happened.");
         }

         Tracks.Group group = (Tracks.Group) item;
         int trackCount = group.length;
         for (int track = 0; track < trackCount; track++) {
            if (group.isTrackSupported(track)) {
               Format format = group.getTrackFormat(track);
               String label = format.label;
               String language = format.language;
               String languageUpper = language != null ? language.toUpperCase(Locale.ROOT) : null;
               String codecs = format.codecs;
               String channels = null;
               int channelCount = format.channelCount;
               if (channelCount > 0) {
                  channels = channelCount + "ch";
               }

               // The label joins name, upper-cased language, codecs and channel count with " · ",
               // e.g. a six-channel track adds "6ch".
               String name = CollectionsKt.joinToString(ArraysKt.filterNotNull(new String[]{label, languageUpper, codecs, channels}), " · ", "", "", -1, "...", null);
               // Fallback numbering counts existing labels, so for subtitles the first unnamed
               // track is "Ścieżka 2" because "Wyłączone" is already entry 1.
               if (StringsKt.isBlank(name)) {
                  name = "Ścieżka " + (labels.size() + 1);
               }

               labels.add(name);
               // Only tracks for which group.isTrackSupported(track) is true are listed, so track indexes can
               // skip numbers.
               selections.add(new Pair(Integer.valueOf(groupIndex), Integer.valueOf(track)));
            }
         }

         groupIndex = nextGroupIndex;
      }

      if (labels.isEmpty()) {
         this.showToast("Brak dostępnych ścieżek");
         return;
      }

      BrandUpdateManager.showChoiceDialog(this, title, labels, -1, new TrackOverrideAction(selections, exo, type, matching));
   }

   /**
    * Only the VLC path has this custom bar; the Media3 path uses PlayerView's own controller.
    */
   public final void updateVodProgress() {
      VlcPlayer vlc = this.vlcPlayer;
      if (vlc == null) {
         return;
      }

      MediaPlayer mp = vlc.mediaPlayer;
      long cur = mp.getTime();
      if (cur < 0L) {
         cur = 0L;
      }

      // Progress is in thousandths of the length, e.g. 30000 ms of 120000 gives 250; an unknown
      // length shows 0 and an empty duration, and the play button is dimmed to 0.4 while playing.
      long len = mp.getLength();
      ((TextView) this.findViewById(R.id.vodPos)).setText(TextFormat.formatDuration(cur));
      ((TextView) this.findViewById(R.id.vodDur)).setText(len > 0L ? TextFormat.formatDuration(len) : "");
      ((SeekBar) this.findViewById(R.id.vodSeek)).setProgress(len > 0L ? (int) (cur * 1000 / len) : 0);
      ((ImageView) this.findViewById(R.id.vodPlay)).setAlpha(mp.isPlaying() ? 0.4F : 1.0F);
   }

   /**
    * The heart icon reflects ContentRepository's favourite state, and the button is hidden when
    * the item has no key.
    */
   public final void updateFavoriteIcon() {
      Pair key = getCurrentItemKey();
      boolean favorite;
      if (key != null) {
         favorite = ContentRepository.isFavorite((StreamType) key.getFirst(), (String) key.getSecond());
      } else {
         favorite = false;
      }

      ((ImageView) this.findViewById(R.id.btnFav)).setImageResource(favorite ? R.drawable.ic_heart_filled : R.drawable.ic_heart);
      UiHelper.setVisible(this.findViewById(R.id.btnFav), getCurrentItemKey() != null);
   }

   /**
    * Stream 3 is AudioManager.STREAM_MUSIC; the seek bar's max is set to its max volume in
    * onCreate.
    */
   public final void updateVolumeUi() {
      int cur = this.getAudioManager().getStreamVolume(3);
      int max = this.getAudioManager().getStreamMaxVolume(3);
      // Guards the percentage against a zero maximum; e.g. 7 of 15 shows 7*100/15 = 46%.
      if (max < 1) {
         max = 1;
      }

      ((SeekBar) this.findViewById(R.id.volSeek)).setProgress(cur);
      ((TextView) this.findViewById(R.id.volText)).setText(cur == 0 ? "wycisz." : cur * 100 / max + "%");
   }

   /**
    * Wraps around both ends of the playlist and clears the retry counter before starting the new
    * item.
    */
   public final void switchChannel(int delta) {
      if (PlaybackQueue.playlist.isEmpty()) {
         return;
      }

      int target = PlaybackQueue.index + delta;
      // Adding the size keeps the index non-negative for deltas down to minus the size: with 10
      // items, index 0 and delta -1 gives (10-1)%10 = 9, and index 9 with +1 gives 20%10 = 0.
      PlaybackQueue.index = (PlaybackQueue.playlist.size() + target) % PlaybackQueue.playlist.size();
      this.retryCount = 0;
      this.startPlayback(false);
   }

   /**
    * Handles only key-down events (action 0); key codes are Android KeyEvent values, e.g. 19-23
    * for the D-pad, 4 back, 82 menu, 165 info, 166/167 channel up/down and 7-16 for digits 0-9.
    */
   @Override
   public final boolean dispatchKeyEvent(KeyEvent event) {
      if (event.getAction() != KeyEvent.ACTION_DOWN) {
         return super.dispatchKeyEvent(event);
      }

      int keyCode = event.getKeyCode();
      if (!PlaybackQueue.isLive) {
         // While a top-bar button has focus, keys keep the bar alive: back hides it, up is
         // swallowed except on the volume button, down hides the bar except on the volume button,
         // menu opens the options and other keys get default focus handling.
         if (this.isControlFocused()) {
            this.showVodTop();
            if (this.vlcPlayer != null) {
               this.showVodOverlay();
            }

            if (keyCode != KeyEvent.KEYCODE_BACK) {
               if (keyCode != KeyEvent.KEYCODE_DPAD_UP) {
                  if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                     View focused = this.getCurrentFocus();
                     if (focused == null || focused.getId() != R.id.btnVol) {
                        this.hideVodTop();
                        return true;
                     }
                  }
               } else {
                  View focused = this.getCurrentFocus();
                  if (focused == null || focused.getId() != R.id.btnVol) {
                     return true;
                  }
               }

               if (keyCode == KeyEvent.KEYCODE_MENU) {
                  this.showOptionsMenu();
                  return true;
               }

               return super.dispatchKeyEvent(event);
            }

            this.hideVodTop();
            return true;
         }

         // Menu or info opens the top bar with focus on the info button; menu only reaches
         // showOptionsMenu below when a bar button already has focus.
         if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_INFO) {
            this.showVodTop();
            if (this.vlcPlayer != null) {
               this.showVodOverlay();
            }

            this.findViewById(R.id.btnInfo).requestFocus();
            return true;
         }

         // With VLC, D-pad up also opens the bar, since up is otherwise unused for VOD there.
         if (this.vlcPlayer != null && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            this.showVodTop();
            if (this.vlcPlayer != null) {
               this.showVodOverlay();
            }

            this.findViewById(R.id.btnInfo).requestFocus();
            return true;
         }

         // Volume keys are not consumed; the system still changes the volume and PlayerDelayedTask
         // variant 0 is scheduled as well.
         if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> new PlayerDelayedTask().refreshVolumeLater(this, cont));
         }
      }

      if (keyCode == KeyEvent.KEYCODE_MENU) {
         this.showOptionsMenu();
         return true;
      }

      // Live mode: up and channel-up (166) go to the previous index, down and channel-down (167)
      // to the next, left/right open options, and centre, enter or info show the channel card.
      if (PlaybackQueue.isLive) {
         if (keyCode != KeyEvent.KEYCODE_ENTER) {
            switch (keyCode) {
               case KeyEvent.KEYCODE_DPAD_UP:
                  this.switchChannel(-1);
                  return true;
               case KeyEvent.KEYCODE_DPAD_DOWN:
                  break;
               case KeyEvent.KEYCODE_DPAD_LEFT:
               case KeyEvent.KEYCODE_DPAD_RIGHT:
                  this.showOptionsMenu();
                  return true;
               case KeyEvent.KEYCODE_DPAD_CENTER:
                  this.showLiveInfo();
                  return true;
               default:
                  switch (keyCode) {
                     case KeyEvent.KEYCODE_INFO:
                        this.showLiveInfo();
                        return true;
                     case KeyEvent.KEYCODE_CHANNEL_UP:
                        this.switchChannel(-1);
                        return true;
                     case KeyEvent.KEYCODE_CHANNEL_DOWN:
                        this.switchChannel(1);
                        return true;
                     default:
                        // Digit keys 0-9 build up a channel number
                        if (KeyEvent.KEYCODE_0 <= keyCode && keyCode <= KeyEvent.KEYCODE_9) {
                           // KEYCODE_0 is 7, so keyCode - 7 gives the digit; numberInputJob keeps
                           // only the newest UiUpdateTask, so typing extends the same number.
                           this.channelInput = this.channelInput + (keyCode - KeyEvent.KEYCODE_0);
                           TextView numInput = (TextView) this.findViewById(R.id.numInput);
                           numInput.setText(this.channelInput);
                           UiHelper.setVisible(numInput, true);
                           Job job = this.numberInputJob;
                           if (job != null) {
                              job.cancel(null);
                           }

                           this.numberInputJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> UiUpdateTask.INSTANCE.jumpToChannelNumber(numInput, this, cont));
                           return true;
                        }

                        return super.dispatchKeyEvent(event);
                  }
            }

            this.switchChannel(1);
            return true;
         }

         this.showLiveInfo();
         return true;
      }

      VlcPlayer vlc = this.vlcPlayer;
      if (vlc != null) {
         // Space, enter, play/pause and D-pad centre toggle play/pause; rewind/fast-forward and
         // left/right seek by 10 s; down shows the overlay.
         if (keyCode != KeyEvent.KEYCODE_SPACE && keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
               this.seekBy(-10000L);
               return true;
            }

            if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
               this.seekBy(10000L);
               return true;
            }

            switch (keyCode) {
               case KeyEvent.KEYCODE_DPAD_DOWN:
                  this.showVodOverlay();
                  return true;
               case KeyEvent.KEYCODE_DPAD_LEFT:
                  this.seekBy(-10000L);
                  return true;
               case KeyEvent.KEYCODE_DPAD_RIGHT:
                  this.seekBy(10000L);
                  return true;
               case KeyEvent.KEYCODE_DPAD_CENTER:
                  break;
               default:
                  return super.dispatchKeyEvent(event);
            }
         }

         MediaPlayer mp = vlc.mediaPlayer;
         if (mp.isPlaying()) {
            mp.pause();
         } else {
            mp.play();
         }

         this.showVodOverlay();
         return true;
      }

      // Media3 path: while PlayerView's controller isControllerFullyVisible() reports true, keys go to it; otherwise
      // left/right seek and enter/centre call playerView.showController().
      PlayerView playerView = this.playerView;
      if (playerView == null || !playerView.isControllerFullyVisible()) {
         if (keyCode != KeyEvent.KEYCODE_ENTER) {
            switch (keyCode) {
               case KeyEvent.KEYCODE_DPAD_LEFT:
                  this.seekBy(-10000L);
                  return true;
               case KeyEvent.KEYCODE_DPAD_RIGHT:
                  this.seekBy(10000L);
                  return true;
               case KeyEvent.KEYCODE_DPAD_CENTER:
                  break;
               default:
                  return super.dispatchKeyEvent(event);
            }
         }

         playerView.showController();
         return true;
      }

      return super.dispatchKeyEvent(event);
   }

   /**
    * Marks the stream as genuinely started: reconnect counting restarts from 0 and the pending
    * firstFrameJob is passed to cancel(null).
    */
   @Override
   public final void onPlaybackReady() {
      this.playbackStarted = true;
      Job job = this.firstFrameJob;
      if (job != null) {
         job.cancel(null);
      }

      this.retryCount = 0;
      UiHelper.setVisible(this.findViewById(R.id.error), false);
      UiHelper.setVisible(this.findViewById(R.id.buffering), false);
   }

   /**
    * The spinner stays visible for any value below 100.
    */
   @Override
   public final void onBufferProgress(float percent) {
      UiHelper.setVisible(this.findViewById(R.id.buffering), percent < 100.0F);
   }

   @Override
   public final void onVlcError() {
      this.showError(-1, "VLC");
   }

   /**
    * Live streams should not end, so an end is reported as an error and goes through the reconnect
    * logic.
    */
   @Override
   public final void onStreamEnded() {
      if (PlaybackQueue.isLive) {
         this.showError(-1, "koniec strumienia");
         return;
      }

      VlcPlayer vlc = this.vlcPlayer;
      long pos;
      if (vlc != null) {
         pos = vlc.mediaPlayer.getTime();
      } else {
         ExoPlayer exo = this.player;
         if (exo != null) {
            pos = exo.getCurrentPosition();
         } else {
            pos = 0L;
         }
      }

      // A real end needs a ready stream and a position that is negative or at least 15001 ms; e.g.
      // an end at 8000 ms is reported as the server closing the connection.
      if (this.playbackStarted && (0L > pos || pos >= 15001L)) {
         PlayItem item = getCurrentItem();
         if (item != null) {
            String key = item.resumeKey;
            if (key != null) {
               Prefs.putPosition(0L, key);
            }
         }

         // Autoplay moves to the next item only if one exists; the last item closes the player
         // instead of wrapping.
         if (Prefs.isAutoplayNext() && PlaybackQueue.index < PlaybackQueue.playlist.size() - 1) {
            PlaybackQueue.index++;
            this.startPlayback(false);
            return;
         }

         this.finish();
         return;
      }

      this.showError(-1, "serwer zamknął połączenie");
   }

   /**
    * With an empty queue the activity finishes before any listeners or engines are set up, and
    * onStart also returns early.
    */
   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_player);
      this.playerView = (PlayerView) this.findViewById(R.id.player);
      if (PlaybackQueue.playlist.isEmpty()) {
         this.finish();
         return;
      }

      // External engines: each candidate package is tried in order, and the first that starts
      // closes this activity; if none is installed a toast is shown and the embedded player is
      // used instead.
      external: {
         if (StringsKt.startsWith(Prefs.getEngine(), "ext_", false)) {
            PlayItem item = getCurrentItem();
            if (item != null) {
               String engine = Prefs.getEngine();
               List packages;
               if (engine.equals("ext_vlc")) {
                  packages = CollectionsKt.listOf("org.videolan.vlc");
               } else {
                  if (!engine.equals("ext_mx")) {
                     break external;
                  }

                  packages = CollectionsKt.listOf(new String[]{"com.mxtech.videoplayer.pro", "com.mxtech.videoplayer.ad", "com.mxtech.videoplayer.beta"});
               }

               for (String pkg : (List<String>) packages) {
                  Intent intent = new Intent("android.intent.action.VIEW")
                        .setDataAndType(Uri.parse(item.url), "video/*").setPackage(pkg).putExtra("title", item.title)
                        .putExtra("headers", new String[]{"User-Agent", "EvreVik/1.0 (Android)"});
                  String key = item.resumeKey;
                  long pos;
                  if (key != null) {
                     pos = Prefs.getPosition(key);
                  } else {
                     pos = 0L;
                  }

                  // Resume position follows the same 5000 ms threshold as startPlayback, sent as
                  // an int extra.
                  if (pos > 5000L) {
                     intent.putExtra("position", (int) pos);
                  }

                  try {
                     this.startActivity(intent);
                     Channel ch = item.channel;
                     if (ch != null) {
                        ContentRepository.addRecent(StreamType.LIVE, ch.id);
                        Prefs.setLastChannel(ch.id);
                     }
                  } catch (ActivityNotFoundException notInstalled) {
                     // ActivityNotFoundException means this package is not installed, so the next
                     // candidate is tried.
                     continue;
                  }

                  this.finish();
                  return;
               }

               this.showToast(Prefs.getEngine().equals("ext_vlc") ? "Brak aplikacji VLC – używam wbudowanego odtwarzacza" : "Brak MX Player – używam wbudowanego odtwarzacza");
            }
         }
      }

      // Only one video surface is visible: the VLC layout or the PlayerView.
      if (this.useVlcEngine) {
         UiHelper.setVisible(this.playerView, false);
         UiHelper.setVisible(this.findViewById(R.id.vlc), true);
      } else {
         // The built-in controller exists only for VOD; next/previous buttons also need more than
         // one item in the queue.
         this.playerView.setUseController(!PlaybackQueue.isLive);
         this.playerView.setShowNextButton(!PlaybackQueue.isLive && PlaybackQueue.playlist.size() > 1);
         this.playerView.setShowPreviousButton(!PlaybackQueue.isLive && PlaybackQueue.playlist.size() > 1);
         this.playerView.setControllerVisibilityListener((PlayerView.ControllerVisibilityListener) visibility -> {
            if (visibility == View.VISIBLE) {
               this.showVodTop();
            }
         });
      }

      this.findViewById(R.id.btnInfo).setOnClickListener(new PlayerClickListener(this, 3));
      this.findViewById(R.id.btnFav).setOnClickListener(new PlayerClickListener(this, 4));
      this.findViewById(R.id.btnSubs).setOnClickListener(new PlayerClickListener(this, 5));
      this.findViewById(R.id.btnAudio).setOnClickListener(new PlayerClickListener(this, 0));
      this.findViewById(R.id.btnAspect).setOnClickListener(new PlayerClickListener(this, 1));
      this.findViewById(R.id.btnVol).setOnClickListener(new PlayerClickListener(this, 2));
      SeekBar volumeSeek = (SeekBar) this.findViewById(R.id.volSeek);
      volumeSeek.setMax(this.getAudioManager().getStreamMaxVolume(3));
      volumeSeek.setOnSeekBarChangeListener(new SeekVolumeListener(this));
      this.findViewById(R.id.btnVol).setOnKeyListener(new PlayerKeyListener(this));
      this.updateFavoriteIcon();
      this.updateVolumeUi();
   }

   /**
    * The player is rebuilt on every start.
    */
   @Override
   public final void onStart() {
      super.onStart();
      if (PlaybackQueue.playlist.isEmpty()) {
         return;
      }

      if (this.useVlcEngine) {
         VLCVideoLayout layout = (VLCVideoLayout) this.findViewById(R.id.vlc);
         this.vlcPlayer = new VlcPlayer(this, layout, this);
      } else {
         DefaultLoadControl loadControl;
         // Large-buffer mode uses minBufferMs 30000, maxBufferMs 120000, bufferForPlaybackMs 5000
         // and 8000 after a rebuffer; the default uses 15000, 50000, 2000 and 4000.
         if (Prefs.isLargeBuffer()) {
            loadControl = new DefaultLoadControl.Builder().setBufferDurationsMs(30000, 120000, 5000, 8000).build();
         } else {
            loadControl = new DefaultLoadControl.Builder().setBufferDurationsMs(15000, 50000, 2000, 4000).build();
         }

         DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this);
         renderersFactory.setEnableDecoderFallback(true);
         ExoPlayer.Builder builder = new ExoPlayer.Builder(this, renderersFactory);
         builder.setLoadControl(loadControl);
         OkHttpDataSource.Factory dataSourceFactory = new OkHttpDataSource.Factory(HttpSource.client);
         // Every Media3 HTTP request is sent with this user agent through the shared
         // HttpSource client.
         dataSourceFactory.setUserAgent("EvreVik/1.0 (Android)");
         DefaultExtractorsFactory extractors = new DefaultExtractorsFactory();
         DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory, extractors);
         builder.setMediaSourceFactory(mediaSourceFactory);
         ExoPlayer exo = builder.build();
         PlayerEventListener listener = new PlayerEventListener(0, this);
         exo.addListener(listener);
         this.playerView.setPlayer(exo);
         this.playerView.setResizeMode(this.resizeMode);
         this.player = exo;
      }

      // Runs after the engine exists, so a restart after onStop resumes from the position saved
      // there.
      this.startPlayback(false);
   }

   /**
    * Saves the resume position for VOD before releasing the engine, because the engine is read
    * here and becomes null afterwards.
    */
   @Override
   public final void onStop() {
      super.onStop();
      savePosition: {
         if (!PlaybackQueue.isLive) {
            PlayItem item = getCurrentItem();
            if (item != null) {
               String key = item.resumeKey;
               if (key != null) {
                  VlcPlayer vlc = this.vlcPlayer;
                  Pair progress;
                  if (vlc != null) {
                     Long time = vlc.mediaPlayer.getTime();
                     Long length = vlc.mediaPlayer.getLength();
                     progress = new Pair(time, length);
                  } else {
                     ExoPlayer exo = this.player;
                     if (exo == null) {
                        break savePosition;
                     }

                     Long time = exo.getCurrentPosition();
                     Long length = exo.getDuration();
                     progress = new Pair(time, length);
                  }

                  // Example: with a 3600000 ms duration, a position of 3560000 is within the last
                  // minute and is reset to 0, while 1800000 is stored; a position of 0 or less is
                  // never written.
                  long pos = ((Number) progress.getFirst()).longValue();
                  long dur = ((Number) progress.getSecond()).longValue();
                  // Close to the end counts as watched: reset the resume position
                  if (dur > 0L && pos > dur - 60000) {
                     Prefs.putPosition(0L, key);
                  } else if (pos > 0L) {
                     Prefs.putPosition(pos, key);
                  }

                  // The duration is stored under the key plus ".dur", alongside the position.
                  if (dur > 0L) {
                     Prefs.putPosition(dur, key.concat(".dur"));
                  }
               }
            }
         }
      }

      Job progressJob = this.vodProgressJob;
      if (progressJob != null) {
         progressJob.cancel(null);
      }

      // Both engines are released and nulled, so onStart always builds a fresh one.
      ExoPlayer exo = this.player;
      if (exo != null) {
         exo.release();
      }

      this.player = null;
      VlcPlayer vlc = this.vlcPlayer;
      if (vlc != null) {
         vlc.release();
      }

      this.vlcPlayer = null;
   }

   /**
    * Acts on touch release (action 1): live shows the channel card; on VLC VOD, the first tap
    * shows the bar and a tap while the bar is visible (0 is View.VISIBLE) toggles playback.
    */
   @Override
   public final boolean onTouchEvent(MotionEvent event) {
      if (event.getAction() == 1) {
         if (PlaybackQueue.isLive) {
            this.showLiveInfo();
         } else if (this.vlcPlayer != null) {
            if (this.findViewById(R.id.vodBar).getVisibility() == 0) {
               VlcPlayer vlc = this.vlcPlayer;
               if (vlc != null) {
                  MediaPlayer mp = vlc.mediaPlayer;
                  if (mp.isPlaying()) {
                     mp.pause();
                  } else {
                     mp.play();
                  }
               }
            }

            this.showVodOverlay();
         }
      }

      return super.onTouchEvent(event);
   }

   /**
    * VLC uses its own scale options and current scaleIndex; the Media3 path lists fixed resize
    * modes.
    */
   public final void showAspectMenu() {
      VlcPlayer vlc = this.vlcPlayer;
      if (vlc != null) {
         Iterable opts = vlc.scaleOptions;
         ArrayList labels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(opts, 10));
         for (Pair option : (Iterable<Pair>) opts) {
            labels.add((String) option.getFirst());
         }

         BrandUpdateManager.showChoiceDialog(this, "Format obrazu", labels, vlc.scaleIndex, pos -> {
            vlc.scaleIndex = pos;
            vlc.mediaPlayer.setVideoScale((MediaPlayer.ScaleType) ((Pair) vlc.scaleOptions.get(pos)).getSecond());
            return Unit.INSTANCE;
         });
         return;
      }

      int selected = 0;
      // Values are the PlayerView resize modes
      List modes = CollectionsKt.listOf(new Pair[]{new Pair("Dopasuj", AspectRatioFrameLayout.RESIZE_MODE_FIT), new Pair("Wypełnij (przytnij)", AspectRatioFrameLayout.RESIZE_MODE_ZOOM), new Pair("Rozciągnij", AspectRatioFrameLayout.RESIZE_MODE_FILL), new Pair("Dopasuj szerokość", AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH)});
      ArrayList labels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(modes, 10));
      Iterator labelIterator = modes.iterator();
      while (labelIterator.hasNext()) {
         labels.add((String) ((Pair) labelIterator.next()).getFirst());
      }

      // Finds the position of the current resizeMode in the list, e.g. mode 3 gives 2; a mode not
      // listed gives -1, so nothing is preselected.
      Iterator modeIterator = modes.iterator();
      while (true) {
         if (!modeIterator.hasNext()) {
            selected = -1;
            break;
         }

         if (((Number) ((Pair) modeIterator.next()).getSecond()).intValue() == this.resizeMode) {
            break;
         }

         selected++;
      }

      BrandUpdateManager.showChoiceDialog(this, "Format obrazu", labels, selected, new LiveMenuHandler(this, 1, modes));
   }

   /**
    * Mute toggles between silence and a restored level; otherwise it steps the music stream one
    * unit up for a positive direction and down for zero or less, with no system volume UI (flag
    * 0).
    */
   public final void adjustVolume(int direction, boolean mute) {
      if (mute) {
         int cur = this.getAudioManager().getStreamVolume(3);
         // Unmuting from 0 restores half the maximum, at least 1, e.g. max 15 gives 7; any
         // non-zero level becomes 0.
         this.getAudioManager().setStreamVolume(3, cur == 0 ? Math.max(this.getAudioManager().getStreamMaxVolume(3) / 2, 1) : 0, 0);
      } else {
         this.getAudioManager().adjustStreamVolume(3, direction <= 0 ? -1 : 1, 0);
      }

      this.updateVolumeUi();
      this.showVodTop();
   }
}
