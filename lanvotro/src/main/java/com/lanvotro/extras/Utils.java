/*
 * Static helpers used by an Android music app's screens: they style the support toolbar, format
 * durations, rewrite image URL size suffixes, show song and playlist popup menus backed by
 * ActiveAndroid records, share links, encode and blur bitmaps, read images from Volley's cache,
 * send analytics hits, build ad requests, and run a two-hour interstitial ad timer. The toolbar
 * and analytics helpers cast the given Context to an activity type, so they need an activity
 * rather than an application context. State shared with the rest of the app lives in static fields
 * of Config and in static methods of ActivityMain and FragmentMyPlaylist. getExpireInterstitialAd
 * reads that timer and calls setExpireInterstitialAd to restart it.
 */
package com.lanvotro.extras;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.activeandroid.query.Delete;
import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lanvotro.ActivityMain;
import com.lanvotro.MainApplication;
import com.lanvotro.R;
import com.lanvotro.fragments.FragmentMyPlaylist;
import com.lanvotro.model.Playlist;
import com.lanvotro.pojo.Song;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Utils {

    public Utils() {

    }

    public static boolean isConnectedToInternet(Context context) {
        return new CheckInternetConnection(context).isConnectingToInternet();
    }

    /**
     * Returns the theme's action bar height in pixels as a float. API 11 and later read the
     * platform attribute; older versions read the app's own compat attribute of the same name.
     */
    public static float GetActionBarHeight(Context context) {
        int[] abSzAttr;

        // Calculate ActionBar height
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            abSzAttr = new int[] { android.R.attr.actionBarSize };
        else
            abSzAttr = new int[] { R.attr.actionBarSize };

        TypedArray a = context.getTheme().obtainStyledAttributes(abSzAttr);
        // If the theme does not define the attribute, the default argument makes the result 0.
        float actionBarHeight = a.getDimensionPixelSize(0, 0);
        // The TypedArray must be recycled, and only after the value has been read.
        a.recycle();

        return actionBarHeight;
    }

    /**
     * Resolves the string resource and delegates to the String overload.
     */
    public static void SetActionBarStyleAndTitle(Context context, int resourceTitle) {
        SetActionBarStyleAndTitle(context, context.getResources().getString(resourceTitle));
    }

    /**
     * Dark style with the drawer icon; see SetActionBarStyle.
     */
    public static void SetActionBarStyleAndTitle(Context context, String title) {
        int imgResource = R.drawable.ic_ab_drawer;

        SetActionBarStyle( context, title, imgResource);

    }

    public static void SetActionBarBackStyle(Context context, int resourceTitle) {
        SetActionBarBackStyle(context, context.getResources().getString(resourceTitle));
    }

    /**
     * Same dark style, but with a back arrow as the navigation icon.
     */
    public static void SetActionBarBackStyle(Context context, String title) {
        int imgResource = R.drawable.ic_arrow_left;

        SetActionBarStyle( context, title, imgResource);
    }


    /**
     * The context must be an ActionBarActivity whose layout has R.id.toolbar and a support action
     * bar. Otherwise the cast throws, or a null toolbar fails on the next line.
     */
    public static void SetActionBarStyle(Context context, String title, int imgResource) {

        Toolbar toolbar = (Toolbar) ((ActionBarActivity) context).findViewById(R.id.toolbar);

        toolbar.setNavigationIcon(imgResource);
        toolbar.setTitleTextColor(context.getResources().getColor(R.color.color_800));

        Drawable mActionBarBackgroundDrawable = toolbar.getBackground();
        // Forces the drawable to full opacity (255 on the 0..255 scale) before the same drawable
        // is handed to the support action bar as its background.
        mActionBarBackgroundDrawable.setAlpha(255);
        ((ActionBarActivity) context).getSupportActionBar().setBackgroundDrawable(mActionBarBackgroundDrawable);
        ((ActionBarActivity) context).getSupportActionBar().setTitle(title);
        // Only this dark style swaps the search icon to the grey variant. The white style leaves
        // the icon as it is.
        ActivityMain.changeSearchIcon(R.drawable.ic_search_grey600_24dp);
    }


    public static void SetActionBarWhiteStyleAndTitle(Context context, int resourceTitle) {
        SetActionBarWhiteStyleAndTitle(context, context.getResources().getString(resourceTitle));
    }

    /**
     * Mirrors SetActionBarStyle with a white drawer icon and white-range title color, and does not
     * touch the search icon.
     */
    public static void SetActionBarWhiteStyleAndTitle(Context context, String title) {

        Toolbar toolbar = (Toolbar) ((ActionBarActivity) context).findViewById(R.id.toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_ab_drawer_white);
        toolbar.setTitleTextColor(context.getResources().getColor(R.color.color_1000w));

        Drawable mActionBarBackgroundDrawable = toolbar.getBackground();
        mActionBarBackgroundDrawable.setAlpha(255);
        ((ActionBarActivity) context).getSupportActionBar().setBackgroundDrawable(mActionBarBackgroundDrawable);
        ((ActionBarActivity) context).getSupportActionBar().setTitle(title);
    }

    /**
     * Swaps the size suffix in an image URL. For example, "x-3.jpg" with value 1 gives "x-1.jpg".
     * Value 2 accepts either a -3 or a -1 source, while 3, 5 and 7 only rewrite -1, so "x-3.jpg"
     * with 5 comes back unchanged. Any other value, or a null or empty URL, yields "" rather than
     * the input.
     */
    public static String ReplaceImage(String urlImage, int value) {
        String finalImage = "";
        String image_1 = "-1.jpg";
        String image_2 = "-2.jpg";
        String image_3 = "-3.jpg";
        String image_5 = "-5.jpg";
        String image_7 = "-7.jpg";
        if (Utils.ValidateString(urlImage)) {
            switch (value) {
                case 1:
                    // String.replace changes every occurrence, not just a trailing one.
                    finalImage = urlImage.replace(image_3, image_1);
                    break;
                case 2:
                    finalImage = urlImage.replace(image_3, image_2);
                    finalImage = finalImage.replace(image_1, image_2);
                    break;
                case 3:
                    finalImage = urlImage.replace(image_1, image_3);
                    break;
                case 5:
                    finalImage = urlImage.replace(image_1, image_5);
                    break;
                case 7:
                    finalImage = urlImage.replace(image_1, image_7);
                    break;
            }
        }
        return finalImage;
    }

    /**
     * Whitespace-only strings count as valid; only null and "" are rejected.
     */
    public static boolean ValidateString(String myString) {
        if (myString != null && myString.length() > 0)
            return true;
        else
            return false;
    }

    /*
     * Function to convert a duration in seconds to Timer Format
     * Minutes:Seconds
     */
    public static String getTotalDuration(int seconds) {
        String finalTimerString = "";
        String secondsString = "";
        String minutesString = "";

        // calculating minutes
        int minutes = 0;
        // For example, 125 gives minutes 2 and seconds 5, so the result is "02:05"; 59 stays as 0
        // minutes and gives "00:59".
        if (seconds >= 60) {
            minutes = seconds / 60;
            seconds = seconds % 60;
        }

        // Prepending 0 to seconds if it is one digit
        if(seconds < 10)
            secondsString = "0";

        // Minutes are never rolled into hours: 3725 seconds gives "62:05", and three-digit minutes
        // get no padding.
        if(minutes < 10)
            minutesString = "0";

        finalTimerString = finalTimerString + minutesString;
        finalTimerString = finalTimerString + minutes + ":" + secondsString + seconds;

        // return timer string
        return finalTimerString;
    }

    /**
     * Integer division truncates, so 1999 ms becomes 1 second.
     */
    public static int toSeconds(int milliseconds){
        return milliseconds/1000;
    }

    /**
     * Asks for confirmation before closing. Cancel does nothing beyond dismissing the dialog.
     */
    public static void CloseApp(final Context context) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        alert.setTitle(context.getResources().getString(R.string.app_name));
        alert.setMessage(context.getResources().getString(R.string.close_message));

        alert.setPositiveButton(context.getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The service is stopped only when there is both a stored intent and a started
                // flag.
                if (Config.serviceIntent != null && Config.playerServiceStarted)
                    context.stopService(Config.serviceIntent);
                // Both fields are reset whether or not a stop happened, so the next start begins
                // from a cleared state.
                Config.playerServiceStarted = false;
                Config.serviceIntent = null;
                ActivityMain.CloseActivity();

            }
        });

        alert.setNegativeButton(context.getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {


            }
        });

        alert.show();
    }

    public static void showMenuOptionsSong(final Context context, View v, final Song song) {
        showMenuOptionsSong(context , v , song , true);
    }

    /**
     * When showFirst is false, whatever item sits first in menu_song is hidden by position, not by
     * id.
     */
    public static void showMenuOptionsSong(final Context context, View v, final Song song , boolean showFirst) {

        PopupMenu popup = new PopupMenu(context, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_song, popup.getMenu());

        if(!showFirst)
            popup.getMenu().getItem(0).setVisible(false);

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Handled ids return true to consume the click; any other id returns false so the
                // menu can pass it on.
                switch (item.getItemId()) {

                    case R.id.menu_add_playlist:
                        ActivityMain.showMyPlaylist(song);
                        return true;

                    case R.id.menu_shared_song:
                        ShareLink(context, song.getUrl());
                        return true;

                    case R.id.menu_show_lyrics:
                        ActivityMain.showLyrics(song);
                        return true;

                    default:
                        return false;

                }
            }
        });

        popup.show();

    }


    /**
     * Offers delete and rename for a stored playlist. Each action first asks for confirmation in a
     * dialog, and the database work runs only when OK is pressed.
     */
    public static void showMenuOptionsPlaylist(final Context context, View v, final Playlist playlist) {
        PopupMenu popup = new PopupMenu(context, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_playlist, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {

                    case R.id.menu_playlist_delete:

                        try{

                            AlertDialog.Builder alert = new AlertDialog.Builder(context);
                            alert.setTitle(context.getResources().getString(R.string.app_name));
                            alert.setMessage(context.getResources().getString(R.string.message_delete_playlist));

                            alert.setPositiveButton(context.getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Song rows pointing at the playlist through their Playlist
                                    // column are removed first, then the playlist row itself, so
                                    // no songs are left referencing a deleted id.
                                    new Delete().from(com.lanvotro.model.Song.class).where("Playlist = ?", playlist.getId()).execute();
                                    new Delete().from(Playlist.class).where("Id = ?", playlist.getId()).execute();
                                    Toast.makeText(context, "Playlist Removed", Toast.LENGTH_SHORT).show();
                                    // Refreshes the playlist screen through its static method
                                    // after the change.
                                    FragmentMyPlaylist.getMyPlaylist();

                                }
                            });

                            alert.setNegativeButton(context.getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {


                                }
                            });

                            alert.show();


                        }catch(Exception e) {
                            // This catch covers only building and showing the dialog. The delete
                            // runs later inside the button callback, outside this try.
                            Toast.makeText(context, "Error: " + e.toString(), Toast.LENGTH_SHORT).show();
                        }

                        // The click is reported as handled even if the dialog failed to show.
                        return true;

                    case R.id.menu_playlist_update:

                        try{

                            AlertDialog.Builder alert = new AlertDialog.Builder(context);
                            alert.setTitle(context.getResources().getString(R.string.app_name));
                            alert.setMessage(context.getResources().getString(R.string.message_update_playlist));

                            final EditText input = new EditText(context);

                            alert.setView(input);

                            alert.setPositiveButton(context.getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    String value = input.getText().toString();

                                    // An empty name is ignored silently; a name made only of
                                    // spaces is accepted.
                                    if(!value.equals("")){
                                        // The row is reloaded by id and renamed, rather than the
                                        // passed-in object being edited and saved.
                                        Playlist tPlaylist =  Playlist.load(Playlist.class , playlist.getId());
                                        tPlaylist.name = value;
                                        tPlaylist.save();
                                        Toast.makeText(context, "Playlist Updated", Toast.LENGTH_SHORT).show();
                                        FragmentMyPlaylist.getMyPlaylist();
                                    }

                                }
                            });

                            alert.setNegativeButton(context.getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {


                                }
                            });

                            alert.show();


                        }catch(Exception e) {
                            Toast.makeText(context, "Error: " + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                        return true;


                    default:
                        return false;

                }
            }
        });

        popup.show();

    }

    /**
     * Copies the song's fields into a new ActiveAndroid Song record linked to the playlist and
     * saves it. It then reloads the playlist and increments its stored totalSongs. Nothing checks
     * for an existing copy, so adding the same song twice creates two rows and counts it twice.
     */
    public static void AddSongToPlaylist(Context context, Playlist playlist, Song song){

        com.lanvotro.model.Song tSong = new com.lanvotro.model.Song();
        tSong.songId = song.getId();
        tSong.album = song.getAlbum();
        tSong.artist = song.getArtist();
        tSong.duration = song.getDuration();
        tSong.image1 = song.image1;
        tSong.mp3 = song.getMp3();
        tSong.song = song.getSong();
        tSong.url = song.url;
        tSong.playlist = playlist;

        tSong.save();

        // The count is updated on a freshly loaded row, so the caller's Playlist object keeps its
        // old totalSongs.
        Playlist tPlaylist =  Playlist.load(Playlist.class , playlist.getId());
        tPlaylist.totalSongs++;
        tPlaylist.save();

        Toast.makeText(context, context.getString(R.string.message_add_2), Toast.LENGTH_SHORT).show();
    }

    public static void ShareLink(Context context, String link) {
        // The link is treated as a path and appended to Config.DOMAIN; a full URL passed in would
        // end up prefixed a second time.
        String linkToShare = Config.DOMAIN + link;

        Intent sintent = new Intent(Intent.ACTION_SEND);
        sintent.setType("text/plain");
        sintent.putExtra(Intent.EXTRA_TEXT,
                        linkToShare);
        sintent.putExtra(Intent.EXTRA_SUBJECT,
                context.getResources().getString(R.string.share_title));
        context.startActivity(Intent.createChooser(sintent, context.getResources()
                .getString(R.string.share)));
    }

    /**
     * A null bitmap returns null. Any exception during encoding is printed and also gives null.
     */
    public static byte[] convertBitmapToByteArray(Bitmap bm) {

        byte[] byteArray = null;

        if (bm == null)
            return byteArray;

        try {

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument has no effect.
            bm.compress(Bitmap.CompressFormat.PNG, 0/* ignored for PNG */, stream);
            byteArray = stream.toByteArray();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return byteArray;

    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size, blurred with ScriptIntrinsicBlur; the input
     * is not modified. The intrinsic only accepts radii above 0 and up to 25. An out-of-range
     * radius, or any other failure, falls into the catch and returns the original input.
     */
    public static Bitmap GetBlurImage(Context context , Bitmap input , float radius){

        final Bitmap finalBitmap;
        try{
            final RenderScript rsScript = RenderScript.create(context);
            final Allocation alloc = Allocation.createFromBitmap(rsScript, input);
            // U8_4 is four unsigned bytes per pixel, matching the ARGB_8888 layout of the bitmaps.
            final ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rsScript, Element.U8_4(rsScript));
            blur.setRadius(radius);
            blur.setInput(alloc);
            finalBitmap = Bitmap.createBitmap(input.getWidth(), input.getHeight(), Bitmap.Config.ARGB_8888);
            final Allocation outAlloc = Allocation.createFromBitmap(rsScript, finalBitmap);
            blur.forEach(outAlloc);
            // forEach writes into the output allocation, and this copy moves the result back into
            // finalBitmap.
            outAlloc.copyTo(finalBitmap);

            rsScript.destroy();
            return finalBitmap;
        }catch(Exception e){
            e.printStackTrace();
            return input;
        }

    }

    public static Bitmap GetBlurImage(Context context , Bitmap input){
        // Uses a default blur radius of 10.
        return GetBlurImage(context , input , 10.0f);
    }

    public static Bitmap GetBitmapFromUrl(Context context, String url){
        // Only reads the shared request queue's disk cache; nothing is ever fetched. Returns null
        // when the URL is not cached or the data cannot be decoded.
        RequestQueue mRequestQueue = ImageCacheManager.getInstance().getRequestQueue();
        Cache.Entry entry = mRequestQueue.getCache().get(url);
        Bitmap finalBitmap = null;

        if (entry != null) {
            try {
                // decodeByteArray returns null, without throwing, when the cached bytes are not an
                // image.
                finalBitmap = BitmapFactory.decodeByteArray(entry.data, 0, entry.data.length);
            } catch (Exception e) {
                finalBitmap = null;
                e.printStackTrace();
            }

        }
        return finalBitmap;
    }


    /**
     * Like GetBitmapFromUrl, but falls back to decoding the defaultImage resource when the URL is
     * not cached or decoding throws. If decoding returns null without throwing, null is returned
     * rather than the default.
     */
    public static Bitmap getBitmapFromUrl(Context context , String url, int defaultImage){
        RequestQueue mRequestQueue = ImageCacheManager.getInstance().getRequestQueue();
        Cache.Entry entry = mRequestQueue.getCache().get(url);
        Bitmap bitmap = null;
        if (entry != null) {
            try {
                bitmap = BitmapFactory.decodeByteArray(entry.data, 0, entry.data.length);

            } catch (Exception e) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), defaultImage);
            }

        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), defaultImage);
        }
        return bitmap;
    }

    /**
     * Sends a screen view hit through the app tracker. The context must be an Activity whose
     * Application is MainApplication; any failure is printed and ignored.
     */
    public static void gaSendView(Context context , String viewName){
        try{
            Tracker t = ((MainApplication) ((Activity) context).getApplication()).getTracker(MainApplication.TrackerName.APP_TRACKER);
            t.setScreenName(viewName);
            t.send(new HitBuilders.AppViewBuilder().build());
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends an event hit, with eventName as the action and categoryName as the category; errors
     * are printed and swallowed.
     */
    public static void gaSendEvent(Context context , String eventName, String categoryName){
        try{
            Tracker t = ((MainApplication) ((Activity) context).getApplication()).getTracker(MainApplication.TrackerName.APP_TRACKER);

            t.send(new HitBuilders.EventBuilder()
                    .setCategory(categoryName)
                    .setAction(eventName)
                    .build());
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Returns true when PackageManager can find the package. NameNotFoundException means it is not
     * installed.
     */
    public static boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void setAdView(AdView adView) {

        // Initiate a generic request to load it with an ad
        AdRequest adRequest = newAdRequest();

        // Load the adView with the ad request.
        adView.loadAd(adRequest);

    }

    /**
     * Ad requests from the emulator and from the device in Config.DEVICE_ID are served test ads.
     */
    public static AdRequest newAdRequest() {
        AdRequest.Builder adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice( Config.DEVICE_ID );

        return adRequest.build();
    }

    /**
     * Decides whether an interstitial may show now. The flag is cleared first. If no expiry is
     * stored, a timer is started and the flag stays false. If the stored time has passed, the flag
     * is set and the timer restarts. For example, a stored 10:00:00 checked at 12:30:00 sets the
     * flag and stores 14:30:00. A parse failure leaves the flag false and keeps the old value.
     */
    public static void getExpireInterstitialAd(Context context) {
        Config.ShowInterstitial = false;

        SharedPreferences settings = context.getSharedPreferences("CacheWDG", 0);
        String expireD =  settings.getString("CacheExpire", null);
        if(expireD != null) {
            try {

                Calendar cal = Calendar.getInstance();

                SimpleDateFormat dateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");

                String currentD = dateFormat.format(cal.getTime());

                // The current time is formatted and parsed back so both dates use the same second
                // precision and default time zone.
                Date currentDate = dateFormat.parse(currentD);
                Date expireDate = dateFormat.parse(expireD);


                Log.d("LOG", "currentD: " + currentDate);
                Log.d("LOG", "expireD: " + expireDate);

                // compare the two dates
                // if current date > expiration date
                // it should show a ad
                if ( expireDate.getTime() < currentDate.getTime() ) {
                    Config.ShowInterstitial = true;
                    setExpireInterstitialAd(context);

                }
            } catch (Exception e) {
                e.printStackTrace();
                Config.ShowInterstitial = false;
            }
        }else
            setExpireInterstitialAd(context);
    }

    /**
     * Stores now plus two hours in the "CacheWDG" preferences under "CacheExpire", as local time
     * text in the pattern getExpireInterstitialAd parses.
     */
    public static void setExpireInterstitialAd(Context context) {

        SharedPreferences settings = context.getSharedPreferences("CacheWDG", 0);

        Calendar cal = Calendar.getInstance();
        // 2 horas
        cal.add(Calendar.HOUR_OF_DAY , 2);


        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String ms = dateFormat.format(cal.getTime());

        SharedPreferences.Editor editor = settings.edit();
        editor.putString("CacheExpire", ms);

        // commit writes synchronously, so a check made right after this call sees the new value.
        editor.commit();

    }

}
