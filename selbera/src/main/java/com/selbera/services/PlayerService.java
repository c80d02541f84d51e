/*
 * Plays a playlist of songs with a single MediaPlayer, keeping player and playback state in static
 * fields so receivers, the notification and the widget can call its static methods without
 * binding. onStartCommand takes the list and start index from the intent, attaches the listeners
 * and calls play(), which resets the player, sets the song source, prepares it asynchronously and
 * arms a 20-second timeout. When the song is prepared, the listener starts it, begins broadcasting
 * progress once a second, requests audio focus and updates the lock screen, notification and
 * widget. Completion, errors and timeouts move on to the next song, and focus changes pause, duck
 * or restore playback through configAndStartMediaPlayer.
 */
package com.selbera.services;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.RemoteControlClient;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.selbera.R;
import com.selbera.extras.AudioFocusHelper;
import com.selbera.extras.Config;
import com.selbera.extras.MediaButtonHelper;
import com.selbera.extras.MusicFocusable;
import com.selbera.extras.NotificationHandler;
import com.selbera.extras.RemoteControlClientCompat;
import com.selbera.extras.RemoteControlHelper;
import com.selbera.extras.Utils;
import com.selbera.pojo.Song;
import com.selbera.receiver.LockScreenMusic;
import com.selbera.receiver.NotificationButtons;
import com.selbera.widget.WDGMusicWidget;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class PlayerService extends Service implements MusicFocusable {

    /**
     * Action broadcast every second with the current position, total duration and buffered amount
     * as extras.
     */
    public final static String BROADCAST_ACTION_UPDATE = "com.selbera.UPDATE_PLAYER";
    /**
     * Action broadcast after a song ends, fails or times out and the service has moved on to
     * another song.
     */
    public final static String BROADCAST_ACTION_FINISH = "com.selbera.END_PLAYER";
    /**
     * Stays null until onStartCommand supplies it; checkSongsList guards the methods that index
     * into it.
     */
    public static ArrayList<Song> songList = null;
    /**
     * Index into songList, changed by getNextIndex, previous and play(int); each of them copies it
     * to Config.mCurrentPosition, which LayerLockScreen reads.
     */
    public static int mCurrentIndex = 0;
    /**
     * Set true when playback starts, and false by pause and by play() while a new song prepares;
     * togglePlayPause relies on this flag, not on the player's own state.
     */
    public static boolean isPlaying = false;
    /**
     * Becomes true only in onPrepared and is cleared by each play(), so playSong has no effect
     * while a song is still preparing.
     */
    public static boolean isPrepared = false;
    private static Context mContext;
    private static AudioFocusHelper mAudioFocusHelper = null;
    /**
     * Volume for both channels while ducking, a tenth of full volume.
     */
    public static final float DUCK_VOLUME = 0.1f;
    private static final Handler mHandlerPlayer = new Handler();
    private static AudioFocus mAudioFocus = AudioFocus.NoFocusNoDuck;
    private static MediaPlayer mPlayer;
    private static AudioManager mAudioManager;
    private static ComponentName mMediaButtonReceiverComponent;
    private static RemoteControlClientCompat mRemoteControlClientCompat;
    /**
     * One intent reused by every progress tick; each tick overwrites its three extras.
     */
    private Intent mBroadcastUpdateIntent;
    private static Intent mBroadcastFinishIntent;
    private final Handler mHandler = new Handler();
    /**
     * Buffered position, worked out from the buffering percent against getMusicDuration.
     */
    private int mBufferPosition;
    /**
     * Posted by play() and removed in onPrepared, so it runs only when a song has not prepared
     * within 20 seconds; it then skips to the next song and announces the change.
     */
    private static Runnable waitNextSong = new Runnable() {
        @Override
        public void run() {
            Toast.makeText(mContext,"SONG: ERROR_TIMED_OUT", Toast.LENGTH_SHORT).show();
            next();
            mContext.sendBroadcast(mBroadcastFinishIntent);
        }
    };
    private OnBufferingUpdateListener mOnBufferingUpdateListener = new OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // Converts the percent to a position, for example a duration of 200000 at 45 percent
            // gives 200000 * 45 / 100 = 90000.
            setBufferPosition(getMusicDuration() * percent / 100);
        }
    };
    private OnPreparedListener mOnPreparedListener = new OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            mPlayer.start();
            isPlaying = true;
            setupHandler();
            // playSong() checks this flag before calling start().
            isPrepared = true;
            Log.d("LOG", "SERVICE: OnPreparedListener");
            // Records the id of the song that has just become ready in the shared Config.
            Config.mCurrentId = songList.get(mCurrentIndex).getId();
            // Preparing succeeded, so the 20-second skip is cancelled.
            mHandlerPlayer.removeCallbacks(waitNextSong);
            tryToGetAudioFocus();
            // The lock screen reads the song through Config.mCurrentData and
            // Config.mCurrentPosition, which onStartCommand and the index-changing methods keep in
            // step with songList and mCurrentIndex.
            LayerLockScreen();
            NotificationHandler.setPlay();
            WDGMusicWidget.setPlay(mContext);
        }
    };
    private OnErrorListener mOnErrorListener = new OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // "!" remains for any error code not named in the switches below.
            String _what = "!", _extra = "!";
            switch (what) {
                case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                    _what = "MEDIA_ERROR_SERVER_DIED";
                    break;
                case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                    _what = "MEDIA_ERROR_UNKNOWN";
                    break;
            }
            switch (extra) {
                case MediaPlayer.MEDIA_ERROR_IO:
                    _extra = "MEDIA_ERROR_IO";
                    break;
                case MediaPlayer.MEDIA_ERROR_MALFORMED:
                    _extra = "MEDIA_ERROR_MALFORMED";
                    break;
                case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                    _extra = "MEDIA_ERROR_TIMED_OUT";
                    break;
                case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                    _extra = "MEDIA_ERROR_UNSUPPORTED";
                    break;
            }
            Toast.makeText(mContext, "Error:\n" + _what + "\n" + _extra, Toast.LENGTH_SHORT).show();
            // A failed song is skipped, the finish action is broadcast and focus is given up.
            // Returning true marks the error as handled, so MediaPlayer does not call the
            // completion listener as well.
            next();
            sendBroadcast(mBroadcastFinishIntent);
            giveUpAudioFocus();
            return true;
        }
    };
    private OnCompletionListener mOnCompletionListener = new OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer player) {
            Log.d("LOG", "SERVICE: OnCompletionListener");
            if (mPlayer != null) {
                // An empty or absent list leaves the player stopped at the end of the song.
                if (checkSongsList()) {
                    next();
                    sendBroadcast(mBroadcastFinishIntent);
                }
            }
        }
    };
    /**
     * Posts itself again after each broadcast, so progress goes out every second until onDestroy
     * removes it.
     */
    private Runnable sendUpdatesToUI = new Runnable() {
        @Override
        public void run() {
            mBroadcastUpdateIntent.putExtra(Config.CURRENT_DURATION, mPlayer.getCurrentPosition());
            mBroadcastUpdateIntent.putExtra(Config.CURRENT_TOTAL_DURATION, getMusicDuration());
            mBroadcastUpdateIntent.putExtra(Config.CURRENT_BUFFERING, getBufferPosition());
            sendBroadcast(mBroadcastUpdateIntent);
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context goes into a static field because the static methods need it for
        // toasts, the notification, the widget and broadcasts.
        mContext = getApplicationContext();
        Config.playerServiceStarted = true;
        mPlayer = new MediaPlayer();
        // A partial wake lock keeps the CPU running while playing with the screen off.
        mPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mBroadcastUpdateIntent = new Intent(BROADCAST_ACTION_UPDATE);
        mBroadcastFinishIntent = new Intent(BROADCAST_ACTION_FINISH);
        // Before Froyo there is no audio focus API, so playback is treated as always focused and
        // no helper is created.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
            mAudioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);
        } else {
            mAudioFocus = AudioFocus.Focused;
        }
        // Target component for media button events; LayerLockScreen registers it and builds the
        // remote control client's intent from it.
        mMediaButtonReceiverComponent = new ComponentName(this, LockScreenMusic.class);
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(new CustomPhoneStateListener(this), PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only an intent carries a new playlist; it must hold the extras "player_current_index"
        // and "player_list".
        if (intent != null) {
            isPrepared = false;
            mCurrentIndex = intent.getExtras().getInt("player_current_index");
            songList = (ArrayList<Song>) intent.getSerializableExtra("player_list");
            Config.mCurrentPosition = mCurrentIndex;
            Config.mCurrentData = songList;
            // Listeners are attached on every start command, each time with the same listener
            // objects.
            mPlayer.setOnCompletionListener(mOnCompletionListener);
            mPlayer.setOnErrorListener(mOnErrorListener);
            mPlayer.setOnPreparedListener(mOnPreparedListener);
            mPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
            play();
        }
        // START_NOT_STICKY: if the system kills the service, it is not recreated until something
        // starts it again.
        return START_NOT_STICKY;
    }

    private static void play() {
        try {
            if (mPlayer != null) {
                if (checkSongsList()) {
                    Log.d("LOG", "SERVICE: play");
                    isPlaying = false;
                    isPrepared = false;
                    // Armed before reset, so a source that never prepares is skipped after 20
                    // seconds; an earlier song's timeout is dropped first.
                    mHandlerPlayer.removeCallbacks(waitNextSong);
                    mHandlerPlayer.postDelayed(waitNextSong, 20000);
                    // reset returns the player to its idle state, the only state in which
                    // setDataSource is allowed, whatever state the last song left it in.
                    mPlayer.reset();
                    mPlayer.setDataSource(songList.get(mCurrentIndex).getMp3());
                    mPlayer.prepareAsync();
                    NotificationHandler.create(mContext);
                    WDGMusicWidget.updateWidget(mContext);
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resumes a song that is already prepared; before preparing ends nothing happens, and
     * onPrepared starts playback itself.
     */
    public static void playSong() {
        try {
            if (mPlayer != null) {
                if (PlayerService.isPrepared) {
                    isPlaying = true;
                    mPlayer.start();
                    tryToGetAudioFocus();
                    NotificationHandler.setPlay();
                    WDGMusicWidget.setPlay(mContext);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        if (mRemoteControlClientCompat != null) {
                            mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
                        }
                    }
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only if the player reports that it is playing, so a second pause does nothing.
     */
    public static void pause() {
        try {
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    isPlaying = false;
                    mPlayer.pause();
                    NotificationHandler.setPause();
                    WDGMusicWidget.setPause(mContext);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        if (mRemoteControlClientCompat != null) {
                            mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
                        }
                    }
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public static void togglePlayPause() {
        if (!isPlaying) {
            playSong();
        } else {
            pause();
        }
    }

    public static void next() {
        // getNextIndex updates mCurrentIndex itself; its result is copied to Config.
        if (checkSongsList()) {
            Config.mCurrentPosition = getNextIndex();
            play();
        }
    }

    private static int getNextIndex() {
        // With five songs: index 4 wraps to 0 even with shuffle on; index 2 goes to 3 without
        // shuffle, or to a random index from 0 to 4 with shuffle, which may be 2 again.
        mCurrentIndex = (mCurrentIndex >= songList.size() - 1) ? 0
                : Config.playerShuffleActive ? new Random().nextInt(songList.size()) : mCurrentIndex + 1;
        return mCurrentIndex;
    }

    public static void play(int index) {
        if (checkSongsList()) {
            mCurrentIndex = index;
            Config.mCurrentPosition = mCurrentIndex;
            play();
        }
    }

    public static void previous() {
        if (checkSongsList()) {
            // An index past the end of a shorter list resets to 0; at index 0 the first song
            // restarts instead of wrapping to the last.
            if (mCurrentIndex > songList.size() - 1) {
                mCurrentIndex = 0;
            } else if (mCurrentIndex > 0) {
                mCurrentIndex = mCurrentIndex - 1;
            }
            Config.mCurrentPosition = mCurrentIndex;
            play();
        }
    }

    /**
     * Registers the media button receiver on every call, builds and registers the remote control
     * client only once, then pushes the playing state, the allowed transport keys and the current
     * song's metadata.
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
        // The song comes from the Config copies of the list and index, not from songList directly.
        Song mSong = Config.mCurrentData.get(Config.mCurrentPosition);
        mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
        mRemoteControlClientCompat.setTransportControlFlags(
                RemoteControlClient.FLAG_KEY_MEDIA_PLAY |
                        RemoteControlClient.FLAG_KEY_MEDIA_PAUSE |
                        RemoteControlClient.FLAG_KEY_MEDIA_NEXT |
                        RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS);
        // editMetadata(true) starts from empty metadata, so fields of the previous song do not
        // carry over; the artwork is fetched from the song's image with a default drawable passed
        // in.
        mRemoteControlClientCompat
                .editMetadata(true)
                .putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, mSong.getArtist())
                .putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, mSong.getAlbum())
                .putString(MediaMetadataRetriever.METADATA_KEY_TITLE, mSong.getSong())
                .putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK,
                        Utils.getBitmapFromUrl(mContext, mSong.getImage(), R.drawable.ic_default_img_1))
                .apply();
    }

    protected void setBufferPosition(int progress) {
        this.mBufferPosition = progress;
    }

    public int getBufferPosition() {
        return mBufferPosition;
    }

    /**
     * play(), next, previous, play(int) and the completion listener all check this first, so an
     * absent or empty list turns them into no-ops.
     */
    public static boolean checkSongsList() {
        //Evalua si se creó una lista de reproducción.
        return songList != null && songList.size() > 0;
    }

    public void setupHandler() {
        // Removing before posting keeps a single progress loop running when one song after another
        // is prepared.
        mHandler.removeCallbacks(sendUpdatesToUI);
        mHandler.postDelayed(sendUpdatesToUI, 1000); // 1 second
    }

    private int getMusicDuration() {
        int duration = 0;
        // A stored value such as "245000" is parsed as is; with "" or "0" the duration stays 0 and
        // the check below is used.
        String _duration = songList.get(mCurrentIndex).getDuration();
        if (_duration.length() > 0 || !_duration.equals("")) {
            duration = Integer.parseInt(_duration);
        }
        // A missing or non-positive stored duration falls back to the player's own duration, once
        // the song is prepared.
        if (duration <= 0 && isPrepared) {
            duration = mPlayer.getDuration();
        }
        return duration;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Applies the current focus state: without focus a playing song is paused; with focus or
     * ducking the volume is set to 1.0 or DUCK_VOLUME and a stopped player is resumed. Each start
     * or stop also broadcasts the play/pause refresh.
     */
    private static void configAndStartMediaPlayer() {
        if (mAudioFocus == AudioFocus.NoFocusNoDuck) {
            if (mPlayer.isPlaying()) {
                pause();
                mContext.sendBroadcast(new Intent(NotificationButtons.BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
            }
        } else {
            if (mAudioFocus == AudioFocus.NoFocusCanDuck) {
                mPlayer.setVolume(DUCK_VOLUME, DUCK_VOLUME);
            } else {
                mPlayer.setVolume(1.0F, 1.0F);
            }
            if (!mPlayer.isPlaying()) {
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
     * Acts only when isPlaying is set. A loss of focus that paused the song cleared that flag
     * through pause(), so playback does not resume, while after ducking the flag stays true and
     * full volume comes back.
     */
    public static void GainedAudioFocus() {
        mAudioFocus = AudioFocus.Focused;
        if (isPlaying) {
            configAndStartMediaPlayer();
        }
    }

    @Override
    public void onLostAudioFocus(boolean canDuck) {
        LostAudioFocus(canDuck);
    }

    /**
     * Records whether ducking is allowed and changes playback only if the player is actually
     * playing.
     */
    private static void LostAudioFocus(boolean canDuck) {
        mAudioFocus = canDuck ? AudioFocus.NoFocusCanDuck : AudioFocus.NoFocusNoDuck;
        if (mPlayer != null && mPlayer.isPlaying()) {
            configAndStartMediaPlayer();
        }
    }

    enum AudioFocus {
        NoFocusNoDuck,    // we don't have audio focus, and can't duck
        NoFocusCanDuck,   // we don't have focus, but can play at a low volume
        // ("ducking")
        Focused           // we have full audio focus
    }

    /**
     * Asks for focus only when it is not already held and a helper exists, which is from Froyo on;
     * a refused request leaves the state unchanged.
     */
    private static void tryToGetAudioFocus() {
        if (mAudioFocus != AudioFocus.Focused
                && mAudioFocusHelper != null
                && mAudioFocusHelper.requestFocus()) {
            mAudioFocus = AudioFocus.Focused;
        }
    }

    /**
     * The state goes back to no focus only when the helper reports that focus was abandoned.
     */
    private static void giveUpAudioFocus() {
        if (mAudioFocus == AudioFocus.Focused && mAudioFocusHelper != null
                && mAudioFocusHelper.abandonFocus()) {
            mAudioFocus = AudioFocus.NoFocusNoDuck;
        }
    }

    @Override
    public void onDestroy() {
        Config.playerServiceStarted = false;
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.release();
            mHandler.removeCallbacks(sendUpdatesToUI);
        }
        mHandlerPlayer.removeCallbacks(waitNextSong);
        giveUpAudioFocus();
        NotificationHandler.delete();
        WDGMusicWidget.clear(mContext);
        super.onDestroy();
    }

}
