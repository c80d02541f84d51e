/*
 * Robolectric tests that start ActivityMain, tap its song rows and check the player and everything
 * that drives or mirrors it: the mini and big player, the playlist panel, lyrics, share, the
 * notification, the home-screen widget, the lock-screen client, audio focus, phone calls and
 * streams that fail or load slowly. Each test calls start() first, directly or through
 * startPlaying(), and closeApp() tears down afterwards. The app only asks for a PlayerService
 * start, so awaitPlaying() takes that intent, stores its player_list in queue, and builds or
 * reuses the service by hand. The MediaPlayer lands in player through the create listener. The
 * checks read the static PlayerService.isPlaying and mCurrentIndex and the Config statics that
 * start() resets.
 */
package com.lanvotro;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotro.extras.Config;
import com.lanvotro.extras.RemoteControlClientCompat;
import com.lanvotro.extras.Utils;
import com.lanvotro.pojo.Song;
import com.lanvotro.services.PlayerService;
import com.lanvotro.widget.WDGMusicWidget;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A song plays, and all that drives or mirrors the player. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = AppHost.WidgetHost.class)
public class PlaybackTest {

    /**
     * Set by start(); closeApp() uses it unguarded, so every test must begin with start() or
     * startPlaying().
     */
    private ActivityController<ActivityMain> controller;
    private ActivityMain activity;
    /**
     * Null until awaitPlaying() builds the service, then reused for each later start; a test that
     * destroys it must set it back to null so closeApp() does not destroy it twice.
     */
    private ServiceController<PlayerService> service;
    /**
     * Pre-incremented before each startCommand, so the starts carry ids 1, 2, 3 and so on within a
     * test.
     */
    private int startId;
    /**
     * Holds the last MediaPlayer created, since the create listener overwrites it on each
     * creation.
     */
    private MediaPlayer player;
    /**
     * The player_list of the last start intent handled by awaitPlaying(), in the service's play
     * order.
     */
    private List<Song> queue;

    @After
    public void closeApp() {
        // The service goes first, while the activity it works with still exists.
        if (service != null) service.destroy();
        controller.pause().stop().destroy();  // the next test starts afresh, like a new run of the app
    }

    @Test
    public void aSongRowStartsThePlayerWithItsQueue() throws Exception {
        start();
        ViewGroup home = songList();
        home.getChildAt(0).performClick();
        home.getChildAt(3).performClick();  // quick taps: only the last one plays, 2.5 s after it
        long tapped = SystemClock.uptimeMillis();
        Song song = awaitPlaying();
        // The clock was read after both taps, so this bounds the delay from the last tap, not from
        // the first.
        assertTrue(SystemClock.uptimeMillis() - tapped >= 2500);
        // Adding each row at index 0 reverses the list: with ten rows, home child 0 ends up last,
        // which the queue is expected to match.
        List<String> rows = new ArrayList<>();
        for (String row : AppHost.children(home)) rows.add(0, row);  // each row went in on top
        // Rows show song and artist in capitals, so names(queue, true) gives the same "SONG /
        // ARTIST" form.
        assertEquals(rows, names(queue, true));
        // The tapped row, child 3, must be the queue entry at the service's current index.
        assertEquals(AppHost.texts(home.getChildAt(3)), names(queue, true).get(PlayerService.mCurrentIndex));
        assertEquals(song.getSong() + " / " + song.getArtist(), text(R.id.tv_player_small_song) + " / " + text(R.id.tv_player_small_artist));
        // The text begins with the five-character elapsed time; "00:0" without "00:00" means one
        // to nine seconds have played.
        assertTrue(AppHost.waitFor(() -> text(R.id.tv_player_duration).startsWith("00:0") && !text(R.id.tv_player_duration).startsWith("00:00"), 10000));
        // substring(5) drops the elapsed "mm:ss", leaving " - " and the total as
        // Utils.getTotalDuration formats the song's duration field.
        assertEquals(" - " + Utils.getTotalDuration(Integer.parseInt(song.getDuration())), text(R.id.tv_player_duration).substring(5));
        home.getChildAt(3).performClick();  // the playing song again starts nothing
        // The condition never holds, so this call only lets 3 s pass for any delayed start to show
        // up.
        AppHost.waitFor(() -> false, 3000);
        assertNull(app().peekNextStartedService());

        String album = AppHost.catalog("albums.json?artistid=101", "albums", "id").get(0);
        List<String> tracks = AppHost.catalog("album-songs.json?albumid=" + album, "songs", "id");
        int track = tracks.get(0).equals(Config.mCurrentId) ? 1 : 0;  // a track other than the one playing
        // Opens the first artist, then taps the first album card inside tl_albums_list.
        openArtist(0);
        ((ViewGroup) ((ViewGroup) find(R.id.tl_albums_list)).getChildAt(0)).getChildAt(0).performClick();
        // Position 3 must have a holder before clicking, so the detail list is known to be bound.
        assertTrue(AppHost.waitFor(() -> find(R.id.rv_album_detail) != null
                && ((RecyclerView) find(R.id.rv_album_detail)).findViewHolderForAdapterPosition(3) != null, 30000));
        ((RecyclerView) find(R.id.rv_album_detail)).findViewHolderForAdapterPosition(track + 1).itemView.performClick();
        song = awaitPlaying();
        // The new queue is the whole album, in catalog order.
        assertEquals(AppHost.catalog("album-songs.json?albumid=" + album, "songs", "song"), names(queue, false));
        assertEquals(queue.get(track).getSong(), song.getSong());
        assertEquals(song.getSong(), text(R.id.tv_player_small_song));
    }

    @Test
    public void playerControls() throws Exception {
        startPlaying();
        ImageView mini = (ImageView) find(R.id.iv_pause_song);
        ImageView big = (ImageView) find(R.id.iv_big_player_pause);
        mini.performClick();
        // Pausing from the mini player must clear both the service flag and the MediaPlayer
        // itself.
        assertFalse(PlayerService.isPlaying || player.isPlaying());
        // Both icons go into one string, so a single failure shows the state of both.
        assertEquals(R.drawable.ic_player_play + " " + R.drawable.ic_big_player_play, icon(mini) + " " + icon(big));
        big.performClick();
        assertTrue(PlayerService.isPlaying && player.isPlaying());
        assertEquals(R.drawable.ic_player_pause + " " + R.drawable.ic_big_player_pause, icon(mini) + " " + icon(big));

        click(R.id.iv_big_player_previus);  // on the first song it stays there
        assertEquals(0, PlayerService.mCurrentIndex);
        // click() also waits up to 10 s for playback to resume on the new song.
        click(R.id.iv_big_player_next);
        assertEquals(queue.get(1).getSong(), text(R.id.tv_player_small_song));
        click(R.id.iv_big_player_previus);
        assertEquals(queue.get(0).getSong(), text(R.id.tv_player_small_song));

        ImageView shuffle = (ImageView) find(R.id.iv_big_player_shuffle);
        shuffle.performClick();
        // Turning shuffle on shows a toast and swaps the icon; start() sets shuffle off, so one
        // tap turns it on.
        assertEquals(activity.getString(R.string.shuffle_on), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_shuffle_white_on, icon(shuffle));

        click(R.id.iv_show_playlist);
        assertEquals(View.VISIBLE, find(R.id.sp_player_playlist).getVisibility());
        List<String> rows = AppHost.rows(activity, R.id.rv_player_playlist_list);
        // Each playlist row must contain "song / artist" for the queue entry at the same index.
        for (int i = 0; i < queue.size(); i++) assertTrue(rows.get(i).contains(queue.get(i).getSong() + " / " + queue.get(i).getArtist()));
        RecyclerView panel = (RecyclerView) find(R.id.rv_player_playlist_list);
        // RecyclerView binds only rows near the screen, so position 9 is scrolled in before its
        // holder is looked up.
        panel.scrollToPosition(9);
        assertTrue(AppHost.waitFor(() -> panel.findViewHolderForAdapterPosition(9) != null, 5000));
        panel.findViewHolderForAdapterPosition(9).itemView.performClick();
        // Picking a song from the panel also closes the panel.
        assertEquals(View.GONE, find(R.id.sp_player_playlist).getVisibility());
        assertEquals(queue.get(9).getSong(), awaitPlaying().getSong());
        click(R.id.iv_big_player_next);  // after the last song comes the first
        assertEquals(0, PlayerService.mCurrentIndex);
    }

    @Test
    public void lyricsOfTheSongOrTheNoLyricText() throws Exception {
        start();
        // The returned title is the row's text in capitals; topSong maps it back to the catalog
        // entry.
        String title = chooseOnHomeSong(R.string.menu_lyrics);
        // The expected lyrics come from the detail of that song's id.
        String lyrics = AppHost.catalog("song-detail.json?id=" + topSong(title, "id"), "songs", "lyrics").get(0);
        assertTrue(AppHost.waitFor(() -> text(R.id.tv_lyrics).equals(lyrics), 20000));
        assertEquals(View.VISIBLE, find(R.id.sp_lyrics).getVisibility());

        // The artist's adapter position is its index in the catalog's artists list.
        openArtist(AppHost.catalog("artists.json", "artists", "artist").indexOf("Banda Cerro Azul"));
        ViewGroup songs = (ViewGroup) find(R.id.ly_song_list);
        // Each row whose text starts with "Ruta 40" gets its menu tapped; the menu chosen next is
        // the latest popup.
        for (int i = 0; i < songs.getChildCount(); i++)
            if (AppHost.texts(songs.getChildAt(i)).startsWith("Ruta 40")) songs.getChildAt(i).findViewById(R.id.iv_menu_options).performClick();
        chooseMenuItem(R.string.menu_lyrics);
        // For this song the app is expected to show the no_lyric string instead of lyrics.
        assertTrue(AppHost.waitFor(() -> text(R.id.tv_lyrics).equals(activity.getString(R.string.no_lyric)), 20000));
    }

    @Test
    public void shareSendsTheSongsLink() throws Exception {
        start();
        String title = chooseOnHomeSong(R.string.menu_share);
        // The started activity carries the send intent as its EXTRA_INTENT extra, the way a
        // chooser intent does.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is Config.DOMAIN followed by the song's url field from top.json.
        assertEquals(Config.DOMAIN + topSong(title, "url"), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void notificationShowsTheSongAndDrivesThePlayer() throws Exception {
        Song song = startPlaying();
        // AppHost.texts is compared with "song / artist / album", the order the notification shows
        // them in.
        assertEquals(song.getSong() + " / " + song.getArtist() + " / " + song.getAlbum(), AppHost.texts(notificationView()));
        tap(notificationView(), R.id.not_pause);
        assertFalse(PlayerService.isPlaying);
        tap(notificationView(), R.id.not_play);
        assertTrue(PlayerService.isPlaying);
        tap(notificationView(), R.id.not_next);
        // Next starts a new stream, so playback is awaited before the title is read.
        assertTrue(playing());
        assertEquals(queue.get(1).getSong(), text(notificationView(), R.id.not_song));
        tap(notificationView(), R.id.not_prev);
        assertTrue(playing());
        assertEquals(0, PlayerService.mCurrentIndex);

        // Sending the content intent asks for ActivityMain to open again.
        notification().contentIntent.send();
        Intent reopen = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), reopen.getComponent().getClassName());
        controller.pause().newIntent(reopen).resume();  // the host's part: a singleTop activity gets the intent
        SlidingUpPanelLayout panel = (SlidingUpPanelLayout) find(R.id.sliding_layout);
        assertTrue(AppHost.waitFor(() -> {
            panel.computeScroll();  // the panel moves only in computeScroll, which Robolectric never calls
            return panel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED;
        }, 5000));

        // Close stops playback and cancels notification 0, so notification() returns null.
        tap(notificationView(), R.id.not_close);
        assertFalse(PlayerService.isPlaying);
        assertNull(notification());
    }

    @Test
    public void widgetShowsTheSongAndDrivesThePlayer() throws Exception {
        start();
        // The shadow manager lets the test create a widget and inflate its current views.
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(activity));
        int widget = widgets.createWidget(WDGMusicWidget.class, R.layout.wdgmusic_widget);
        Song song = play(9);
        View view = widgets.getViewFor(widget);  // the play state keeps the song and the buttons
        // The widget_artist view holds "artist - album".
        assertEquals(song.getSong() + " / " + song.getArtist() + " - " + song.getAlbum(), text(view, R.id.widget_song) + " / " + text(view, R.id.widget_artist));
        assertEquals(View.VISIBLE, view.findViewById(R.id.widget_btn_next_normal).getVisibility());
        // After a pause the widget is re-read: the old view does not change, and the new one shows
        // the play button.
        tap(view, R.id.widget_btn_pause);
        assertFalse(PlayerService.isPlaying);
        view = widgets.getViewFor(widget);
        assertEquals(song.getSong(), text(view, R.id.widget_song));
        assertEquals(View.VISIBLE, view.findViewById(R.id.widget_btn_play_normal).getVisibility());
        tap(view, R.id.widget_btn_play_normal);
        assertTrue(PlayerService.isPlaying);
        tap(widgets.getViewFor(widget), R.id.widget_btn_next_normal);
        assertTrue(playing());
        assertEquals(queue.get(1).getSong(), text(widgets.getViewFor(widget), R.id.widget_song));
        tap(widgets.getViewFor(widget), R.id.widget_btn_prev_normal);
        assertTrue(playing());
        assertEquals(queue.get(0).getSong(), text(widgets.getViewFor(widget), R.id.widget_song));
    }

    @Test
    public void lockScreenGetsTheSongAndMediaButtonsDriveThePlayer() throws Exception {
        Song song = startPlaying();
        RemoteControlClient client = lockScreenClient();
        // The lock screen's metadata is read from the client's private field through reflection.
        Bundle data = ReflectionHelpers.getField(client, "mMetadata");
        // The Bundle is keyed by each METADATA_KEY value as a string, hence the "" + key.
        assertEquals(song.getSong() + " / " + song.getArtist() + " / " + song.getAlbum(), data.getString("" + MediaMetadataRetriever.METADATA_KEY_TITLE)
                + " / " + data.getString("" + MediaMetadataRetriever.METADATA_KEY_ARTIST) + " / " + data.getString("" + MediaMetadataRetriever.METADATA_KEY_ALBUM));
        // Each key goes through mediaButton(), which sends it to the client's media intent and
        // runs the main looper.
        mediaButton(client, KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertFalse(PlayerService.isPlaying);
        mediaButton(client, KeyEvent.KEYCODE_MEDIA_PLAY);
        assertTrue(PlayerService.isPlaying);
        mediaButton(client, KeyEvent.KEYCODE_MEDIA_NEXT);
        assertTrue(playing());
        // The next key moves the service from index 0 to 1.
        assertEquals(1, PlayerService.mCurrentIndex);
    }

    @Test
    public void audioFocusLossPausesAndDuckLowersTheVolume() throws Exception {
        startPlaying();
        // The listener of the latest focus request is the one the player registered when playback
        // began.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // Ducking must set the left volume to exactly DUCK_VOLUME (delta 0) while playback goes
        // on.
        assertEquals(PlayerService.DUCK_VOLUME, shadowOf(player).getLeftVolume(), 0f);
        assertTrue(player.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        // Regaining focus brings the volume back to exactly 1.
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0f);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        // A permanent loss stops both the service flag and the MediaPlayer.
        assertFalse(PlayerService.isPlaying || player.isPlaying());
    }

    @Test
    public void aCallPausesAndItsEndResumesWhatItPaused() throws Exception {
        startPlaying();
        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // The ringing state reaches the app's phone listener, which must pause playback.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // idle() runs the main looper and returns true, so this assertion checks that the player
        // is not playing.
        assertFalse(idle() && player.isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // Going idle again resumes the song the call paused.
        assertTrue(idle() && player.isPlaying());
        find(R.id.iv_pause_song).performClick();  // what the user paused stays paused after a call
        // A second call after a user pause must leave playback paused.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(idle() && player.isPlaying());
    }

    @Test
    public void aStreamThatFailsOrNeverGetsReadySkipsToTheNextSong() throws Exception {
        start();
        // Row 9, the bottom one, becomes the first song of the queue.
        songList().getChildAt(9).performClick();
        assertTrue(AppHost.waitFor(() -> app().peekNextStartedService() != null, 30000));
        // The queue is read before the service exists, so the provider below can pick out each
        // song's stream.
        List<Song> songs = (List<Song>) app().peekNextStartedService().getSerializableExtra("player_list");
        // Song 0 is ready only after 60 s and so times out, song 1 fails 1 s into playback, and
        // every other song is ready after 50 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            if (source.equals(DataSource.toDataSource(songs.get(0).getMp3()))) return new MediaInfo(300000, 60000);
            MediaInfo info = new MediaInfo(300000, 50);
            if (source.equals(DataSource.toDataSource(songs.get(1).getMp3()))) info.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            return info;
        });
        // Built here by hand with start id 1, since awaitPlaying() would require a song to play at
        // once.
        service = Robolectric.buildService(PlayerService.class, app().getNextStartedService()).create().startCommand(0, 1);
        // Twenty seconds of main looper time are long enough for the app's load timeout on song 0
        // to fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("SONG: ERROR_TIMED_OUT", ShadowToast.getTextOfLatestToast());
        // Song 1 fails after its timeout skip, so the player lands on index 2.
        assertTrue(AppHost.waitFor(() -> PlayerService.mCurrentIndex == 2 && PlayerService.isPlaying, 10000));
        // The error toast lists the what and extra codes by name, each on its own line.
        assertEquals("Error:\nMEDIA_ERROR_UNKNOWN\nMEDIA_ERROR_IO", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPlayKeyWhileTheNextSongLoadsWaitsForIt() throws Exception {
        startPlaying();
        // Each new stream becomes ready 3 s after it is asked for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(300000, 3000));
        // EMULATE makes the shadow apply MediaPlayer's state rules to each call, as a device
        // would.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        find(R.id.iv_big_player_next).performClick();
        idle();
        // The play key arrives while the next song is still preparing.
        mediaButton(lockScreenClient(), KeyEvent.KEYCODE_MEDIA_PLAY);
        // Four seconds pass the 3 s preparation, so the song that loaded must be the one playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(PlayerService.isPlaying && player.isPlaying());
        assertEquals(1, PlayerService.mCurrentIndex);
    }

    @Test
    public void aSkipWhileLoadingGivesTheNextSongItsOwnTimeout() throws Exception {
        startPlaying();
        RemoteControlClient client = lockScreenClient();
        // Each new stream takes 15 s to get ready, past the 10 s wait that comes next.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(300000, 15000));
        mediaButton(client, KeyEvent.KEYCODE_MEDIA_NEXT);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        mediaButton(client, KeyEvent.KEYCODE_MEDIA_NEXT);  // the next song loads slowly too
        // 26 s have passed since the first skip, but only 16 s since the second, so the song at
        // index 2 must play rather than be skipped by a timeout left over from index 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertTrue(PlayerService.isPlaying);
        assertEquals(2, PlayerService.mCurrentIndex);
    }

    @Test
    public void aSongStillLoadingWhenThePlayerStopsIsNotSkippedLater() throws Exception {
        startPlaying();
        // A 60 s load keeps the next song preparing when the service is destroyed.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(300000, 60000));
        find(R.id.iv_big_player_next).performClick();
        idle();
        service.destroy();
        // Cleared so closeApp() does not destroy the service a second time.
        service = null;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        // No timeout from the abandoned load may fire after the service is gone.
        assertNotEquals("SONG: ERROR_TIMED_OUT", ShadowToast.getTextOfLatestToast());
        // The stopped service leaves no notification 0 behind.
        assertNull(notification());
    }

    // ---- the host's part and small helpers ----

    private void start() {
        // AppHost.start() returns the controller; the activity comes from it.
        controller = AppHost.start();
        activity = controller.get();
        // The Config fields are static and outlive a test, so each run resets them before any song
        // is tapped.
        Config.ShowInterstitial = false;
        Config.playerShuffleActive = false;
        Config.mCurrentId = "";
        // The device's part: each stream lasts five minutes and is ready 50 ms after it is asked for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(300000, 50));
        // Keeps the newest MediaPlayer, so player follows the service when it creates a new one.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
    }

    /** Starts the app and plays the bottom home row, the first song of the queue. */
    private Song startPlaying() {
        start();
        return play(9);
    }

    /**
     * Taps the home row and returns the song the service then plays.
     */
    private Song play(int homeRow) {
        songList().getChildAt(homeRow).performClick();
        return awaitPlaying();
    }

    /** Waits for the service start the app asks for, runs it and returns the song playing. */
    private Song awaitPlaying() {
        // Waits up to 30 s for the app to ask for a service start.
        assertTrue(AppHost.waitFor(() -> app().peekNextStartedService() != null, 30000));
        Intent intent = app().getNextStartedService();
        // The song list the app sends as player_list becomes the queue the checks compare against.
        queue = (List<Song>) intent.getSerializableExtra("player_list");
        // The host's part: Robolectric creates no started service, so it is created once and handed each start.
        if (service == null) service = Robolectric.buildService(PlayerService.class, intent).create();
        else service.withIntent(intent);
        // Each start gets the next id from startId.
        service.startCommand(0, ++startId);
        // Fails the test if the service does not report playing within 10 s.
        assertTrue(playing());
        // The song is picked by the service's current index, not by the row tapped.
        return queue.get(PlayerService.mCurrentIndex);
    }

    /** Clicks a view and waits until a song plays. */
    private void click(int id) {
        // After the click, playing() waits for the service to report playing again.
        find(id).performClick();
        playing();
    }

    /** The client the app registered, read as the lock screen reads it. */
    private static RemoteControlClient lockScreenClient() {
        // The service keeps its compat client in a static field; the framework client inside it is
        // what the lock screen sees.
        return ((RemoteControlClientCompat) ReflectionHelpers.getStaticField(PlayerService.class, "mRemoteControlClientCompat")).getActualRemoteControlClientObject();
    }

    /** The host's part: a media button goes to the media intent of the app's remote control client. */
    private void mediaButton(RemoteControlClient client, int key) throws Exception {
        // Only an ACTION_DOWN event is sent, in the extra where media buttons carry their key.
        client.getRcMediaIntent().send(activity, 0, new Intent().putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, key)));
        // Runs the main looper so the broadcast is handled before the caller checks.
        idle();
    }


    private Notification notification() {
        // The player's notification is the one with id 0; null when there is none.
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    /** The notification's expanded view, as the status bar draws it. */
    private View notificationView() {
        // Inflates the notification's big RemoteViews into a new view, so it must be called again
        // after each change to see the new state.
        return notification().bigContentView.apply(activity, new FrameLayout(activity));
    }

    /** Picks an item of the top home row's song menu; returns the row's title. */
    private String chooseOnHomeSong(int item) {
        // Home child 0 is the top row.
        View row = songList().getChildAt(0);
        row.findViewById(R.id.iv_home_menu_song).performClick();
        chooseMenuItem(item);
        // The title is read after the menu action, from the same row view.
        return ((TextView) row.findViewById(R.id.tv_top_title)).getText().toString();
    }

    /** Taps the item of the song menu on screen with the given title. */
    private void chooseMenuItem(int title) {
        // The song menu appears as the latest popup window, whose content is a ListView of
        // MenuItems.
        ListView list = (ListView) app().getLatestPopupWindow().getContentView();
        // Every item whose title matches is clicked, using the adapter's own view for that
        // position.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((MenuItem) list.getAdapter().getItem(i)).getTitle().toString().equals(activity.getString(title)))
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    private void openArtist(int index) {
        RecyclerView artists = (RecyclerView) find(R.id.rv_artist_list);
        // The target row is scrolled into view first, since only bound rows have a holder.
        artists.scrollToPosition(index);
        assertTrue(AppHost.waitFor(() -> artists.findViewHolderForAdapterPosition(index) != null, 5000));
        artists.findViewHolderForAdapterPosition(index).itemView.performClick();
        // Waits until both the albums tab list and the artist's song list have children.
        assertTrue(AppHost.waitFor(() -> find(R.id.tl_albums_list) != null
                && ((ViewGroup) find(R.id.tl_albums_list)).getChildCount() > 0
                && songList().getChildCount() > 0, 30000));
    }

    /** One field of the top song whose title a home row shows in capitals. */
    private static String topSong(String title, String field) throws Exception {
        // Titles come from top.json in catalog order; the field list read below shares that order.
        List<String> titles = AppHost.catalog("top.json", "songs", "song");
        for (int i = 0; i < titles.size(); i++)
            if (titles.get(i).toUpperCase().equals(title)) return AppHost.catalog("top.json", "songs", field).get(i);
        // No match fails the test, with the row title as the message.
        throw new AssertionError(title);
    }

    private View find(int id) {
        return activity.findViewById(id);
    }

    private ViewGroup songList() {
        return (ViewGroup) find(R.id.ly_song_list);
    }

    private static boolean playing() {
        // True once the service reports playing, false if 10 s pass first.
        return AppHost.waitFor(() -> PlayerService.isPlaying, 10000);
    }

    private static boolean idle() {
        // Runs every task queued on the main looper at the current time.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns true so it can be called inside a boolean assertion, as in idle() &&
        // player.isPlaying().
        return true;
    }

    private static ShadowApplication app() {
        // The shadow application records the services and popups the app asks for.
        return shadowOf((Application) RuntimeEnvironment.getApplication());
    }

    private String text(int id) {
        // Searching from the decor view finds text views anywhere in the window.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps a button of a notification or widget view, and lets its broadcast arrive. */
    private static void tap(View root, int id) {
        // The click fires the view's pending intent; idle() then lets the broadcast arrive.
        root.findViewById(id).performClick();
        idle();
    }

    private static int icon(ImageView view) {
        // Icons are compared by the resource id each drawable was created from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static List<String> names(List<Song> songs, boolean rows) {
        List<String> out = new ArrayList<>();
        // For song "Ab" by "Cd", rows=true gives "AB / CD" as home rows show it, and rows=false
        // gives "Ab".
        for (Song s : songs) out.add(rows ? s.getSong().toUpperCase() + " / " + s.getArtist().toUpperCase() : s.getSong());
        return out;
    }
}
