/*
 * Runs a single MediaPlayer over a song list passed in a start intent, keeping playback state in
 * static fields so receivers and other classes can drive it through static methods. onStartCommand
 * stores the list and index, mirrors them into Config, attaches the listeners and calls play,
 * which resets the player, prepares the current song asynchronously and arms a 20-second timeout
 * that skips ahead if preparation never finishes. onPrepared starts playback, sets isPrepared,
 * cancels the timeout, requests audio focus, fills the lock-screen remote control and begins a
 * once-per-second progress broadcast. Completion, errors and the timeout all move on through next,
 * and audio focus changes pause, duck or restore the volume.
 */
package com.lanvotro.services;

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
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.lanvotro.R;
import com.lanvotro.extras.AudioFocusHelper;
import com.lanvotro.extras.Config;
import com.lanvotro.extras.MediaButtonHelper;
import com.lanvotro.extras.MusicFocusable;
import com.lanvotro.extras.NotificationHandler;
import com.lanvotro.extras.RemoteControlClientCompat;
import com.lanvotro.extras.RemoteControlHelper;
import com.lanvotro.extras.Utils;
import com.lanvotro.pojo.Song;
import com.lanvotro.receiver.LockScreenMusic;
import com.lanvotro.receiver.NotificationButtons;
import com.lanvotro.widget.WDGMusicWidget;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class PlayerService extends Service implements MusicFocusable {

    /**
     * Focus state read by configAndStartMediaPlayer: Focused plays at full volume, NoFocusCanDuck
     * keeps playing at DUCK_VOLUME, and NoFocusNoDuck pauses.
     */
    enum AudioFocus {
        NoFocusNoDuck,
        NoFocusCanDuck,
        Focused
    }

    /**
     * Action of the progress broadcast sent every second by sendUpdatesToUI, carrying the current
     * position, total duration and buffered position as extras.
     */
    public final static String BROADCAST_ACTION_UPDATE = "com.lanvotro.UPDATE_PLAYER";
    /**
     * Action sent after a song ends, fails or times out, once next has already started loading the
     * following song.
     */
    public final static String BROADCAST_ACTION_FINISH = "com.lanvotro.END_PLAYER";

    private final Handler mHandler = new Handler();
    private Intent mBroadcastUpdateIntent;
    /**
     * These fields are static so the static control methods can reach them; they are assigned only
     * in onCreate, and play, playSong and pause check mPlayer for null before using it.
     */
    private static Intent mBroadcastFinishIntent;
    private static MediaPlayer mPlayer;
    private static AudioManager mAudioManager;
    private static Context mContext;

    /**
     * Shared state read and written from outside the service. isPrepared is true only from
     * onPrepared until the next play or onStartCommand, and playSong does nothing while it is
     * false.
     */
    public static ArrayList<Song> songList = null;
    public static int mCurrentIndex = 0;
    public static boolean isPlaying = false;
    public static boolean isPrepared = false;

    private static AudioFocusHelper mAudioFocusHelper = null;
    private static AudioFocus mAudioFocus = AudioFocus.NoFocusNoDuck;

    /**
     * Left and right channel volume used while focus is lost but ducking is allowed, a tenth of
     * full volume.
     */
    public static final float DUCK_VOLUME = 0.1f;

    private static RemoteControlClientCompat mRemoteControlClientCompat;
    private static ComponentName mMediaButtonReceiverComponent;

    /**
     * Carries only the waitNextSong timeout, which is posted in play and removed in play,
     * onPrepared and onDestroy.
     */
    private static final Handler mHandlerPlayer = new Handler();

    // Skips to the next song when the current one does not get prepared in time
    private static Runnable waitNextSong = new Runnable() {
        // Runs 20 seconds after play unless onPrepared removed it first. Because next calls play,
        // which posts the timeout again, a list whose songs never prepare keeps skipping every 20
        // seconds.
        public void run() {

            Toast.makeText(mContext, "SONG: " + "ERROR_TIMED_OUT", Toast.LENGTH_SHORT).show();
            next();
            mContext.sendBroadcast(mBroadcastFinishIntent);

        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind; the service is driven by start intents and the
        // static methods.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context is kept because the static methods and runnables need a Context
        // for toasts, broadcasts, the notification and the widget outside any single call.
        mContext = getApplicationContext();
        Config.playerServiceStarted = true;
        mPlayer = new MediaPlayer();
        // The partial wake lock lets the CPU keep running while the player plays with the screen
        // off.
        mPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        mBroadcastUpdateIntent = new Intent(BROADCAST_ACTION_UPDATE);
        mBroadcastFinishIntent = new Intent(BROADCAST_ACTION_FINISH);

        // AudioFocusHelper is built only on Froyo or later; while it is null, tryToGetAudioFocus
        // and giveUpAudioFocus leave mAudioFocus unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            mAudioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);
        } else {
            mAudioFocus = AudioFocus.Focused; // no focus feature, so we always "have" audio focus
        }

        // LayerLockScreen registers media buttons and the remote control client against this
        // LockScreenMusic component.
        mMediaButtonReceiverComponent = new ComponentName(this, LockScreenMusic.class);

        TelephonyManager telMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        int events = PhoneStateListener.LISTEN_CALL_STATE;
        telMgr.listen(new CustomPhoneStateListener(this), events);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // With no intent, the current list, index and player are left untouched.
        if (intent != null) {

            isPrepared = false;

            // The intent is expected to carry the start index and the song list; Config receives
            // the same values so other classes see the current position and list.
            mCurrentIndex = intent.getExtras().getInt(Config.PLAYER_CURRENT_INDEX);
            songList = (ArrayList<Song>) intent.getSerializableExtra(Config.PLAYER_LIST);
            Config.mCurrentPosition = mCurrentIndex;
            Config.mCurrentData = songList;
            // Listeners are set on every start; setting them again replaces the earlier ones on
            // the same player.
            mPlayer.setOnCompletionListener(mOnCompletionListener);
            mPlayer.setOnErrorListener(mOnErrorListener);
            mPlayer.setOnPreparedListener(mOnPreparedListener);
            mPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
            play();

        }

        // START_NOT_STICKY means the system does not recreate the service after its process is
        // killed until another start intent arrives.
        return Service.START_NOT_STICKY;
    }

    /**
     * Loads songList at mCurrentIndex: reset returns the player to the idle state so setDataSource
     * is allowed, and prepareAsync returns at once, leaving onPrepared to start playback.
     * Exceptions are printed and swallowed, but the timeout posted beforehand stays armed, so a
     * failed load still moves on after 20 seconds.
     */
    private static void play() {

        try {

            if (mPlayer != null) {

                if (checkSongsList()) {
                    Log.d("LOG", "SERVICE: " + "play");
                    // Clearing both flags first makes playSong, and therefore togglePlayPause, a
                    // no-op until the new song is prepared.
                    isPlaying = false;
                    isPrepared = false;
                    // Removing before posting keeps a single pending timeout when play runs
                    // repeatedly, for example on fast next presses.
                    mHandlerPlayer.removeCallbacks(waitNextSong);
                    mHandlerPlayer.postDelayed(waitNextSong, 20000L);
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
     * Resumes the prepared player and reports the playing state to the notification, the widget
     * and, from Ice Cream Sandwich on, the remote control client. Before onPrepared it does
     * nothing, so a play tap while the song is loading is ignored.
     */
    public static void playSong() {

        try {

            if (mPlayer != null && isPrepared) {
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
     * Acts only when MediaPlayer itself reports playing, so a pause during preparation changes
     * nothing and the song still starts when onPrepared runs.
     */
    public static void pause() {

        try {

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

    /**
     * Chooses by the isPlaying flag, not by the player's state; the flag is set in playSong and
     * onPrepared and cleared in play and pause.
     */
    public static void togglePlayPause() {

        if (!isPlaying) {

            playSong();
        } else {

            pause();

        }

    }

    /**
     * Moves to the next song and tells listeners the previous one finished; since getNextIndex
     * wraps from the last index to 0, playback loops through the list.
     */
    private OnCompletionListener mOnCompletionListener = new OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            Log.d("LOG", "SERVICE: " + "OnCompletionListener");
            if (mPlayer != null && checkSongsList()) {
                next();
                sendBroadcast(mBroadcastFinishIntent);
            }

        }
    };

    private OnBufferingUpdateListener mOnBufferingUpdateListener = new OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // Turns the buffered percentage into a position on the song's duration scale, for
            // example a duration of 200000 at 45 percent gives 200000 * 45 / 100 = 90000.
            setBufferPosition(getMusicDuration() * percent / 100);
        }
    };

    /**
     * Starts playback as soon as the source is ready. Config.mCurrentId records the song that
     * actually became ready, while mCurrentPosition was already set before loading.
     */
    private OnPreparedListener mOnPreparedListener = new OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            mPlayer.start();
            isPlaying = true;
            // The progress loop starts here and pause does not stop it, so broadcasts continue
            // while paused; only setupHandler and onDestroy remove it.
            setupHandler();
            isPrepared = true;
            Log.d("LOG", "SERVICE: " + "OnPreparedListener");
            Config.mCurrentId = songList.get(mCurrentIndex).getId();
            mHandlerPlayer.removeCallbacks(waitNextSong);

            tryToGetAudioFocus();

            // LayerLockScreen reads Config.mCurrentData at Config.mCurrentPosition, which
            // onStartCommand, next, previous and play(int) keep equal to mCurrentIndex.
            LayerLockScreen();

            NotificationHandler.setPlay();
            WDGMusicWidget.setPlay(mContext);
        }
    };

    private OnErrorListener mOnErrorListener = new OnErrorListener() {
        // Turns the error codes into readable names for a toast, with "!" for codes not listed,
        // then skips to the next song and gives up audio focus. Returning true marks the error as
        // handled, so MediaPlayer does not also call onCompletion.
        public boolean onError(MediaPlayer mp, int what, int extra) {
            String mserver = "";
            String mext = "";
            switch (what) {
                case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                    mserver = "MEDIA_ERROR_SERVER_DIED";
                    break;
                case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                    mserver = "MEDIA_ERROR_UNKNOWN";
                    break;
                default:
                    mserver = "!";

            }

            switch (extra) {
                case MediaPlayer.MEDIA_ERROR_IO:
                    mext = "MEDIA_ERROR_IO";
                    break;
                case MediaPlayer.MEDIA_ERROR_MALFORMED:
                    mext = "MEDIA_ERROR_MALFORMED";
                    break;
                case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                    mext = "MEDIA_ERROR_UNSUPPORTED";
                    break;
                case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                    mext = "MEDIA_ERROR_TIMED_OUT";
                    break;
                default:
                    mext = "!";
            }

            Toast.makeText(mContext, "Error:\n" + mserver + "\n" + mext, Toast.LENGTH_SHORT).show();
            next();
            sendBroadcast(mBroadcastFinishIntent);
            giveUpAudioFocus();
            return true;
        }
    };

    /**
     * Does nothing when the list is null or empty; otherwise picks the index with getNextIndex and
     * loads that song.
     */
    public static void next() {

        if (checkSongsList()) {

            Config.mCurrentPosition = getNextIndex();
            play();

        }
    }

    private static int getNextIndex() {
        // The wrap check comes before shuffle, so from the last song the next one is index 0 even
        // with shuffle on. With 5 songs, index 4 goes to 0, and index 2 goes to 3, or with shuffle
        // to a random 0 to 4 that may repeat the current song.
        if (mCurrentIndex >= (songList.size() - 1)) {
            mCurrentIndex = 0;
        } else if (Config.playerShuffleActive) {
            mCurrentIndex = new Random().nextInt(songList.size());
        } else {
            mCurrentIndex += 1;
        }

        return mCurrentIndex;
    }

    /**
     * The given index is stored as is, and play then reads songList at that index.
     */
    public static void play(int index) {

        if (checkSongsList()) {

            mCurrentIndex = index;
            Config.mCurrentPosition = mCurrentIndex;
            play();

        }
    }

    /**
     * Steps back one, stays at 0 on the first song so that song restarts, and resets an index
     * beyond the list end to 0. With 5 songs, 3 goes to 2, 0 stays 0 and 7 becomes 0.
     */
    public static void previous() {

        if (checkSongsList()) {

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
     * Registers the media button receiver on every call, but builds and registers the
     * RemoteControlClientCompat only once. Its pending intent sends ACTION_MEDIA_BUTTON to
     * LockScreenMusic; later calls reuse the client and only refresh its state, transport flags
     * and the current song's metadata and artwork.
     */
    private static void LayerLockScreen() {

        MediaButtonHelper.registerMediaButtonEventReceiverCompat(mAudioManager, mMediaButtonReceiverComponent);

        if (mRemoteControlClientCompat == null) {

            Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
            mediaButtonIntent.setComponent(mMediaButtonReceiverComponent);
            mRemoteControlClientCompat = new RemoteControlClientCompat(PendingIntent.getBroadcast(mContext, 0, mediaButtonIntent, 0));

            RemoteControlHelper.registerRemoteControlClient(mAudioManager, mRemoteControlClientCompat);
        }

        Song mSong = Config.mCurrentData.get(Config.mCurrentPosition);

        mRemoteControlClientCompat.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);

        mRemoteControlClientCompat.setTransportControlFlags(
                RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS |
                        RemoteControlClient.FLAG_KEY_MEDIA_PLAY |
                        RemoteControlClient.FLAG_KEY_MEDIA_PAUSE |
                        RemoteControlClient.FLAG_KEY_MEDIA_NEXT
        );

        // editMetadata(true) starts from empty metadata, so fields of the previous song do not
        // carry over.
        mRemoteControlClientCompat.editMetadata(true)
                .putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, mSong.getArtist())
                .putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, mSong.getAlbum())
                .putString(MediaMetadataRetriever.METADATA_KEY_TITLE, mSong.getSong())
                .putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, Utils.getBitmapFromUrl(mContext, mSong.getImage(), R.drawable.ic_default_img_1))
                .apply();

    }


    /**
     * Last buffered position set by onBufferingUpdate and sent with each progress broadcast.
     */
    private int mBufferPosition;

    protected void setBufferPosition(int progress) {
        mBufferPosition = progress;
    }

    public int getBufferPosition() {
        return mBufferPosition;
    }

    /**
     * Guard used by play, next, previous, play(int) and the completion listener, so a null or
     * empty list turns them into no-ops.
     */
    public static boolean checkSongsList() {
        return songList != null && songList.size() > 0;
    }

    public void setupHandler() {
        // Removing first keeps a single update loop when a new song prepares while the previous
        // loop is still posted.
        mHandler.removeCallbacks(sendUpdatesToUI);
        mHandler.postDelayed(sendUpdatesToUI, 1000);
    }

    private Runnable sendUpdatesToUI = new Runnable() {
        // Reposts itself every second, reusing the same intent and overwriting its extras each
        // time.
        public void run() {

            mBroadcastUpdateIntent.putExtra(Config.CURRENT_DURATION, mPlayer.getCurrentPosition());
            mBroadcastUpdateIntent.putExtra(Config.CURRENT_TOTAL_DURATION, getMusicDuration());
            mBroadcastUpdateIntent.putExtra(Config.CURRENT_BUFFERING, getBufferPosition());
            sendBroadcast(mBroadcastUpdateIntent);
            mHandler.postDelayed(this, 1000);
        }
    };

    private int getMusicDuration() {


        // Reads the current song's stored duration string as an int, the value that buffering and
        // progress are measured against.
        String _duration = songList.get(mCurrentIndex).getDuration();
        int duration = 0;
        if (_duration.length() > 0 || !_duration.equals(""))
            duration = Integer.parseInt(_duration);

        // A zero or negative stored duration falls back to the player's own value, once the song is
        // prepared.
        if (duration <= 0 && isPrepared) {

            duration = mPlayer.getDuration();

        }

        return duration;
    }


    /**
     * Applies the current mAudioFocus to the player. Ducked focus sets both channels to 0.1 and
     * full focus restores 1.0; in both cases a player that is not playing is resumed through
     * playSong, followed by a play/pause refresh broadcast.
     */
    private static void configAndStartMediaPlayer() {
        // Without focus and no ducking the player pauses as on a user pause, which clears
        // isPlaying, so a later focus gain does not restart playback.
        if (mAudioFocus == AudioFocus.NoFocusNoDuck) {
            if (mPlayer.isPlaying()) {
                pause();
                mContext.sendBroadcast(new Intent(NotificationButtons.BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
            }
            return;
        } else if (mAudioFocus == AudioFocus.NoFocusCanDuck) {
            mPlayer.setVolume(DUCK_VOLUME, DUCK_VOLUME);
        } else {
            mPlayer.setVolume(1.0f, 1.0f);
        }

        if (!mPlayer.isPlaying()) {
            playSong();
            mContext.sendBroadcast(new Intent(NotificationButtons.BROADCAST_ACTION_REFRESH_PLAY_PAUSE));
        }
    }

    @Override
    public void onGainedAudioFocus() {
        GainedAudioFocus();

    }

    /**
     * After a loss that allowed ducking, isPlaying stays true, so regaining focus here restores
     * full volume.
     */
    public static void GainedAudioFocus() {
        mAudioFocus = AudioFocus.Focused;

        if (isPlaying)
            configAndStartMediaPlayer();
    }

    @Override
    public void onLostAudioFocus(boolean canDuck) {

        LostAudioFocus(canDuck);

    }

    /**
     * Acts only on a player that is playing; a loss while paused just records the new state for
     * the next configAndStartMediaPlayer.
     */
    private static void LostAudioFocus(boolean canDuck) {
        mAudioFocus = canDuck ? AudioFocus.NoFocusCanDuck : AudioFocus.NoFocusNoDuck;

        if (mPlayer != null && mPlayer.isPlaying())
            configAndStartMediaPlayer();
    }

    private static void tryToGetAudioFocus() {
        // Asks only when focus is not already held; a refused request or a missing helper leaves
        // the state as it was.
        if (mAudioFocus != AudioFocus.Focused && mAudioFocusHelper != null && mAudioFocusHelper.requestFocus())
            mAudioFocus = AudioFocus.Focused;
    }

    private static void giveUpAudioFocus() {
        // Releases only held focus, and the state drops to NoFocusNoDuck only when the helper
        // reports success.
        if (mAudioFocus == AudioFocus.Focused && mAudioFocusHelper != null && mAudioFocusHelper.abandonFocus())
            mAudioFocus = AudioFocus.NoFocusNoDuck;
    }


    /**
     * Stops and releases the player and removes both posted runnables so neither runs against the
     * released player, then gives up focus and clears the notification and the widget. The static
     * mPlayer keeps the released instance until the next onCreate replaces it.
     */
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
