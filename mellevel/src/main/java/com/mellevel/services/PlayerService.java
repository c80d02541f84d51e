/*
 * Plays a list of songs through one shared MediaPlayer kept in static fields, so the notification
 * receiver and other callers drive playback through static methods without binding to the service.
 * onStartCommand loads the list and index from the starting intent, installs the player listeners
 * and calls play(), which resets the player and prepares the song's mp3 source asynchronously
 * under a 20-second timeout. The prepared listener starts playback, takes audio focus, fills the
 * lock-screen controls and starts a once-a-second position broadcast, while completion, errors and
 * the timeout all advance through next(). Audio focus changes pause, duck or resume playback.
 */
package com.mellevel.services;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.mellevel.R;
import com.mellevel.extras.AudioFocusHelper;
import com.mellevel.extras.Config;
import com.mellevel.extras.MediaButtonHelper;
import com.mellevel.extras.MusicFocusable;
import com.mellevel.extras.NotificationHandler;
import com.mellevel.extras.RemoteControlClientCompat;
import com.mellevel.extras.RemoteControlHelper;
import com.mellevel.extras.Utils;
import com.mellevel.pojo.Song;
import com.mellevel.receiver.LockScreenMusic;
import com.mellevel.receiver.NotificationButtons;
import com.mellevel.widget.WDGMusicWidget;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class PlayerService extends Service implements MusicFocusable {

    /**
     * Shared playlist; when it is null or empty, checkSongsList makes every track-changing method
     * do nothing.
     */
    public static ArrayList<Song> songList = null;
    /**
     * Index of the current song; play() reads songList at this index, so it must lie in 0..size-1
     * before play runs.
     */
    public static int mCurrentIndex = 0;
    /**
     * Cleared by play() and pause(), set by playSong and the prepared listener; togglePlayPause
     * and GainedAudioFocus decide by it rather than by the player's own state.
     */
    public static boolean isPlaying = false;

    public static final String BROADCAST_ACTION_UPDATE = "com.mellevel.UPDATE_PLAYER";
    public static final String BROADCAST_ACTION_FINISH = "com.mellevel.END_PLAYER";
    public static final float DUCK_VOLUME = 0.1f;
    /**
     * Cleared when a new song starts preparing and set in the prepared listener; playSong and the
     * player-duration fallback wait for it because the player cannot start or report a duration
     * before preparation.
     */
    public static boolean isPrepared = false;
    private static AudioManager mAudioManager;
    private static Context mContext;
    private static Intent mBroadcastFinishIntent;
    private static ComponentName mMediaButtonReceiverComponent;
    private static RemoteControlClientCompat mRemoteControlClientCompat;
    private static AudioFocusHelper mAudioFocusHelper = null;
    /**
     * Starts with no focus and is set to Focused directly in onCreate on devices too old for the
     * focus helper.
     */
    private static AudioFocus mAudioFocus = AudioFocus.NoFocusNoDuck;
    private static MediaPlayer mPlayer;
    private final Handler mHandler = new Handler();
    /**
     * Static so the static play() can post and cancel the buffering timeout on it; mHandler
     * instead drives the per-second UI updates.
     */
    private static final Handler mHandlerPlayer = new Handler();
    private Intent mBroadcastUpdateIntent;


    //Runnable that skips to the next song when buffering takes longer than 20 seconds
    private static Runnable waitNextSong = new Runnable() {
        // Runs only if the prepared listener has not cancelled it within 20 seconds of play(); it
        // skips ahead and sends the finish broadcast as a completed song does.
        public void run() {
            Toast.makeText(mContext, "SONG: ERROR_TIMED_OUT", Toast.LENGTH_SHORT).show();
            PlayerService.next();
            mContext.sendBroadcast(mBroadcastFinishIntent);

        }
    };
    /**
     * Buffered position in the unit of getMusicDuration, written by the buffering listener and
     * read by the UI update runnable.
     */
    private int mBufferPosition;

    //===================================================================================================================================================//
    //PRINCIPAL METHODS AND OVERRIDES
    //===================================================================================================================================================//
    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; callers use the static methods and broadcasts instead.
        return null;
    }

    /**
     * Called when it is time to start the task
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Stored statically so the static methods can show toasts, send broadcasts and update the
        // notification and widget.
        mContext = getApplicationContext();
        Config.playerServiceStarted = true;
        mPlayer = new MediaPlayer();
        // The partial wake lock keeps the CPU running for playback while the screen is off.
        mPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mBroadcastUpdateIntent = new Intent(BROADCAST_ACTION_UPDATE);
        mBroadcastFinishIntent = new Intent(BROADCAST_ACTION_FINISH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            mAudioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);
        } else {
            mAudioFocus = AudioFocus.Focused; // no focus feature, so we always "have" audio focus
        }
        mMediaButtonReceiverComponent = new ComponentName(this, LockScreenMusic.class);
        TelephonyManager telMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        int events = PhoneStateListener.LISTEN_CALL_STATE;
        // Call-state changes go to CustomPhoneStateListener, which is handed this service.
        telMgr.listen(new CustomPhoneStateListener(this), events);
    }

    /**
     * Reads the song list and index from the intent and starts playback
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent leaves the current state untouched; a non-null one must carry extras,
        // since getExtras() is dereferenced directly.
        if (intent != null) {
            isPrepared = false;
            mCurrentIndex = intent.getExtras().getInt(Config.PLAYER_CURRENT_INDEX);
            songList = (ArrayList<Song>) intent.getSerializableExtra(Config.PLAYER_LIST);
            // Config mirrors the list and index so LayerLockScreen and other screens can read the
            // current song.
            Config.mCurrentPosition = mCurrentIndex;
            Config.mCurrentData = songList;
            // Listeners are installed on every start command, before play() starts preparing.
            mPlayer.setOnCompletionListener(mOnCompletionListener);
            mPlayer.setOnErrorListener(mOnErrorListener);
            mPlayer.setOnPreparedListener(mOnPreparedListener);
            mPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
            play();
        }
        // The system does not recreate the service after killing it, so playback comes back only
        // with a new start command.
        return START_NOT_STICKY;
    }

    /**
     * Play selected song
     */
    @SuppressWarnings("ConstantConditions")
    private static void play() {
        try {
            if (mPlayer != null && checkSongsList()) {
                Log.d("LOG", "SERVICE: play");

                // Both flags are cleared first so playSong and the duration fallback treat the
                // player as unprepared until the new song's prepared callback.
                isPlaying = false;
                isPrepared = false;
                // Removing before posting keeps exactly one 20000 ms timeout pending, even when
                // songs are switched quickly.
                mHandlerPlayer.removeCallbacks(waitNextSong);
                mHandlerPlayer.postDelayed(waitNextSong, 20000);//timeout for buffering in case of error
                // reset returns the player to idle so setDataSource is allowed whatever state the
                // previous song left it in.
                mPlayer.reset();
                mPlayer.setDataSource(songList.get(mCurrentIndex).getMp3());
                // Preparation runs in the background; playback begins in mOnPreparedListener, not
                // here.
                mPlayer.prepareAsync();
                NotificationHandler.create(mContext);

                WDGMusicWidget.updateWidget(mContext);
            }
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            // Failures are only logged; the timeout posted above still fires 20 seconds later and
            // moves to the next song.
            e.printStackTrace();
        }
    }

    /**
     * Resume playback
     */
    public static void playSong() {
        try {
            // isPrepared is set in onPrepared and cleared in play(), so resuming is ignored until
            // the current song has finished preparing.
            if (mPlayer != null && isPrepared) {
                // start after pause resumes from the paused position.
                isPlaying = true;
                mPlayer.start();
                tryToGetAudioFocus();
                NotificationHandler.setPlay();
                WDGMusicWidget.setPlay(mContext);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    if (mRemoteControlClientCompat != null)
                        mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pause playback
     */
    public static void pause() {
        try {
            // When the player is not playing nothing changes, so isPlaying keeps its value.
            if (mPlayer != null && mPlayer.isPlaying()) {
                isPlaying = false;
                mPlayer.pause();
                NotificationHandler.setPause();
                WDGMusicWidget.setPause(mContext);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    if (mRemoteControlClientCompat != null)
                        mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);

                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public static void togglePlayPause() {
        // During preparation isPlaying is false, so the toggle calls playSong, which does nothing
        // until isPrepared is set.
        if (!isPlaying) {
            playSong();
        } else {
            pause();
        }
    }


    /**
     * Play next song
     */
    public static void next() {

        if (checkSongsList()) {
            // getNextIndex also stores the new index in mCurrentIndex, which play() then reads.
            Config.mCurrentPosition = getNextIndex();
            play();
        }
    }

    private static int getNextIndex() {
        int next;

        // The last index wraps to 0 before shuffle is checked: with 5 songs, index 4 gives 0,
        // while index 2 gives 3 without shuffle or any of 0..4 with shuffle, including 2 again.
        if (mCurrentIndex >= songList.size() - 1) {
            next = 0;
        } else if (Config.playerShuffleActive) {
            Random r = new Random();
            next = r.nextInt(songList.size());
        } else {
            next = mCurrentIndex + 1;
        }

        mCurrentIndex = next;
        return mCurrentIndex;

    }

    /**
     * Play any song
     *
     * @param position the position of the selected song
     */
    public static void play(int position) {
        // position must be 0..size-1, since play() reads songList at it and
        // IndexOutOfBoundsException is not among the exceptions play() catches.
        if (checkSongsList()) {
            mCurrentIndex = position;
            Config.mCurrentPosition = mCurrentIndex;
            play();
        }
    }

    /**
     * Play previous song
     */
    public static void previous() {
        if (checkSongsList()) {
            // An index past the end resets to 0 and index 0 stays at 0; otherwise it steps back
            // one, e.g. 3 becomes 2. Shuffle plays no part here.
            if (mCurrentIndex > (songList.size() - 1)) {
                mCurrentIndex = 0;
            } else if (mCurrentIndex > 0) {
                mCurrentIndex -= 1;
            }
            Config.mCurrentPosition = mCurrentIndex;
            play();
        }
    }

    /**
     * Registers the media-button receiver on every call but creates and registers the remote
     * control client only once, then publishes the playing state, the four transport keys and the
     * current song's metadata and artwork. The song comes from Config's mirrored list and
     * position, so those must be set first.
     */
    private static void LayerLockScreen() {
        MediaButtonHelper.registerMediaButtonEventReceiverCompat(mAudioManager, mMediaButtonReceiverComponent);
        if (mRemoteControlClientCompat == null) {
            Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            mediaButtonIntent.setComponent(mMediaButtonReceiverComponent);
            mRemoteControlClientCompat = new RemoteControlClientCompat(
                    PendingIntent.getBroadcast(mContext, 0, mediaButtonIntent, 0));
            RemoteControlHelper.registerRemoteControlClient(mAudioManager, mRemoteControlClientCompat);
        }
        Song mSong = Config.mCurrentData.get(Config.mCurrentPosition);
        mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
        mRemoteControlClientCompat.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS |
                RemoteControlClient.FLAG_KEY_MEDIA_PLAY | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE |
                RemoteControlClient.FLAG_KEY_MEDIA_NEXT);

        // Update the remote controls
        mRemoteControlClientCompat
                .editMetadata(true)
                .putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, mSong.getArtist())
                .putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, mSong.getAlbum())
                .putString(MediaMetadataRetriever.METADATA_KEY_TITLE, mSong.getSong())
                .putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, Utils.getBitmapFromUrl(mContext, mSong.getImage(), R.drawable.ic_default_img_1))
                .apply();
    }

    protected void setBufferPosition(int mBufferPosition) {
        this.mBufferPosition = mBufferPosition;
    }

    public int getBufferPosition() {
        return this.mBufferPosition;
    }

    public static boolean checkSongsList() {
        // True only for a non-null list with at least one song.
        return (songList != null && songList.size() > 0);
    }

    /**
     * OVERRIDED METHODS AND INNER CLASS
     */

    @Override
    public void onDestroy() {
        Config.playerServiceStarted = false;
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.release();
            // The UI update loop and, below, the buffering timeout are cancelled so neither runs
            // after the service is destroyed.
            mHandler.removeCallbacks(sendUpdatesToUI);
        }
        mHandlerPlayer.removeCallbacks(waitNextSong);
        giveUpAudioFocus();
        NotificationHandler.delete();
        WDGMusicWidget.clear(mContext);
        super.onDestroy();
    }

    /**
     * Update user interface.
     */
    public void setupHandler() {
        // Removing first keeps a single update loop when a new song is prepared while the loop is
        // already running.
        mHandler.removeCallbacks(sendUpdatesToUI);
        mHandler.postDelayed(sendUpdatesToUI, 1000); // 1 second
    }

    /**
     * @return The selected song duration. Falls back to the player's duration if the song doesn't have a positive duration specified in the list.
     */
    private int getMusicDuration() {
        String fullDuration = songList.get(mCurrentIndex).getDuration();
        int duration = 0;
        // A non-empty duration string must parse as an integer, or parseInt throws
        // NumberFormatException; otherwise duration stays 0 and reaches the fallback below.
        if (fullDuration.length() > 0 || !fullDuration.equals("")) {
            duration = Integer.parseInt(fullDuration);
        }
        // Zero or negative list durations fall back to the player's own duration in milliseconds,
        // once the song is prepared.
        if (duration <= 0 && isPrepared) {
            duration = mPlayer.getDuration();
        }
        return duration;
    }

    /**
     * Read by configAndStartMediaPlayer to pause, duck or play at full volume.
     */
    enum AudioFocus {
        NoFocusNoDuck,    // we don't have audio focus, and can't duck
        NoFocusCanDuck,   // we don't have focus, but can play at a low volume ("ducking")
        Focused           // we have full audio focus
    }

    /**
     * Applies the current audio focus state: without focus and without ducking, playback is paused.
     * Otherwise the volume is lowered (ducking) or restored, and playback is resumed if stopped.
     */
    private static void configAndStartMediaPlayer() {

        if (mAudioFocus == AudioFocus.NoFocusNoDuck) {
            // If we don't have audio focus and can't duck, we have to pause,
            if (mPlayer.isPlaying()) {
                pause();
                // The refresh broadcast lets listeners redraw the play/pause state after a
                // focus-driven pause.
                mContext.sendBroadcast(new Intent(NotificationButtons.BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
            }
        } else { // we have audio focus or may duck:
            if (mAudioFocus == AudioFocus.NoFocusCanDuck) {
                // 0.1 on both channels plays at a tenth of full volume.
                mPlayer.setVolume(DUCK_VOLUME, DUCK_VOLUME);  // we'll be relatively quiet
            } else {
                mPlayer.setVolume(1.0f, 1.0f); // we can be loud
            }
            if (!mPlayer.isPlaying()) {
                // playSong does nothing until the song is prepared, so while buffering the
                // prepared listener starts playback instead.
                playSong();
                mContext.sendBroadcast(new Intent(NotificationButtons.BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
            }

        }
    }

    @Override
    public void onGainedAudioFocus() {
        GainedAudioFocus();
    }

    /**
     * After a full loss pause() clears isPlaying, so regaining focus does not resume; after
     * ducking isPlaying is still true and the volume returns to 1.0.
     */
    public static void GainedAudioFocus() {
        mAudioFocus = AudioFocus.Focused;
        // resume playback
        if (isPlaying) {
            configAndStartMediaPlayer();
        }
    }

    @Override
    public void onLostAudioFocus(boolean canDuck) {
        LostAudioFocus(canDuck);
    }

    private static void LostAudioFocus(boolean canDuck) {
        mAudioFocus = canDuck ? AudioFocus.NoFocusCanDuck : AudioFocus.NoFocusNoDuck;
        // A paused player only records the new focus state; a playing one is paused or ducked at
        // once.
        if (mPlayer != null && mPlayer.isPlaying()) {
            configAndStartMediaPlayer();
        }
    }

    /**
     * Methods to manage audio focus
     */

    private static void tryToGetAudioFocus() {
        // Requests focus only when not already Focused and the helper exists; without the helper
        // the state is already Focused from onCreate.
        if (mAudioFocus != AudioFocus.Focused && mAudioFocusHelper != null
                && mAudioFocusHelper.requestFocus())
            mAudioFocus = AudioFocus.Focused;
    }

    private static void giveUpAudioFocus() {
        // The state drops to no focus only when the helper reports the abandon succeeded.
        if (mAudioFocus == AudioFocus.Focused && mAudioFocusHelper != null
                && mAudioFocusHelper.abandonFocus())
            mAudioFocus = AudioFocus.NoFocusNoDuck;
    }

    //Listener triggers when it's ready for the player to start
    private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {
            // Playback starts as soon as preparation finishes; cancelling the timeout below means
            // a song prepared within 20 seconds is never skipped by it.
            mPlayer.start();
            isPlaying = true;
            setupHandler();
            isPrepared = true;
            Log.d("LOG", "SERVICE: OnPreparedListener");
            Config.mCurrentId = songList.get(mCurrentIndex).getId();
            mHandlerPlayer.removeCallbacks(waitNextSong);
            tryToGetAudioFocus();
            // LayerLockScreen reads Config's list and position, which onStartCommand, next,
            // previous and play(int) keep in step with mCurrentIndex.
            LayerLockScreen();
            NotificationHandler.setPlay();
            WDGMusicWidget.setPlay(mContext);
        }
    };

    //Listener updates the buffer bar
    private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {

            int duration = getMusicDuration();
            // percent runs 0..100: duration 200000 and percent 35 give (200000*35)/100 = 70000;
            // multiplying first keeps small percents from truncating to 0.
            setBufferPosition((duration * percent) / 100);

        }
    };

    //Listener triggers when the song is completed and plays the next one
    private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            Log.d("LOG", "SERVICE: OnCompletionListener");

            if (mPlayer != null && checkSongsList()) {
                // Advancing goes through play(), so the next song is prepared asynchronously under
                // its own timeout.
                next();
                // The finish broadcast follows the switch, as it does in the timeout runnable and
                // the error listener.
                sendBroadcast(mBroadcastFinishIntent);
            }
        }
    };

    private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // what and extra are mapped to names for the toast; unrecognised codes show "!".
            String errorWhat = "";
            String errorExtra = "";
            switch (what) {
                case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                    errorWhat = "MEDIA_ERROR_UNKNOWN";
                    break;
                case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                    errorWhat = "MEDIA_ERROR_SERVER_DIED";
                    break;
                default:
                    errorWhat = "!";
                    break;
            }
            switch (extra) {
                case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                    errorExtra = "MEDIA_ERROR_TIMED_OUT";
                    break;
                case MediaPlayer.MEDIA_ERROR_IO:
                    errorExtra = "MEDIA_ERROR_IO";
                    break;
                case MediaPlayer.MEDIA_ERROR_MALFORMED:
                    errorExtra = "MEDIA_ERROR_MALFORMED";
                    break;
                case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                    errorExtra = "MEDIA_ERROR_UNSUPPORTED";
                    break;
                default:
                    errorExtra = "!";
                    break;
            }

            Toast.makeText(mContext, "Error:\n" + errorWhat + "\n" + errorExtra, Toast.LENGTH_SHORT).show();
            // Any error skips to the next song and then releases focus; playSong or the next
            // prepared callback requests it again.
            next();
            sendBroadcast(mBroadcastFinishIntent);
            giveUpAudioFocus();

            // Returning true marks the error handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        }
    };

    //Broadcasts the playback position, duration and buffer state every second
    private Runnable sendUpdatesToUI = new Runnable() {
        public void run() {
            // The same intent object is reused, each putExtra overwriting the previous second's
            // values.
            mBroadcastUpdateIntent.putExtra(Config.CURRENT_DURATION, mPlayer.getCurrentPosition());
            mBroadcastUpdateIntent.putExtra(Config.CURRENT_TOTAL_DURATION, getMusicDuration());
            mBroadcastUpdateIntent.putExtra(Config.CURRENT_BUFFERING, getBufferPosition());

            sendBroadcast(mBroadcastUpdateIntent);
            // Reposts itself every 1000 ms until setupHandler or onDestroy removes it.
            mHandler.postDelayed(this, 1000); // 1 second
        }
    };

}
