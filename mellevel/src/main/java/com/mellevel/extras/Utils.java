/*
 * Static helpers shared across the app's screens: they style the host activity's toolbar, rewrite
 * image URL size suffixes, format durations, and show dialogs and popup menus that change
 * ActiveAndroid song and playlist rows. They also convert, blur and cache-load bitmaps, send
 * analytics hits, build ad requests, and throttle interstitial ads through a 30-minute expiry kept
 * in SharedPreferences. State is shared through static fields on Config (serviceIntent,
 * playerServiceStarted, ShowInterstitial, DOMAIN) and static methods on ActivityMain and
 * FragmentMyPlaylist, which must be ready before the matching helper runs. getExpireInterstitialAd
 * and setExpireInterstitialAd work as a pair: the first reads the stored expiry and the second
 * writes the next one.
 */
package com.mellevel.extras;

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
import com.mellevel.ActivityMain;
import com.mellevel.MainApplication;
import com.mellevel.R;
import com.mellevel.fragments.FragmentMyPlaylist;
import com.mellevel.model.Playlist;
import com.mellevel.pojo.Song;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds no state of its own; every member is a static method, so callers pass in the Context each
 * helper needs.
 */
public class Utils {

    /**
     * Builds a new CheckInternetConnection on each call rather than caching one.
     */
    public static boolean isConnectedToInternet(Context _context) {
        return new CheckInternetConnection(_context).isConnectingToInternet();
    }

    /**
     * Reads actionBarSize from the current theme and returns it in pixels. API 11 and later use
     * the framework attribute, older releases use the app's own attribute. Returns 0 when the
     * theme does not resolve it, because 0 is the default passed to getDimensionPixelSize.
     */
    public static float GetActionBarHeight(Context context) {
        int[] abSzAttr;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            abSzAttr = new int[] { android.R.attr.actionBarSize };
        else
            abSzAttr = new int[] { R.attr.actionBarSize };
        final TypedArray a = context.getTheme().obtainStyledAttributes(abSzAttr);
        float actionBarHeight = a.getDimensionPixelSize(0, 0);
        // The TypedArray must be recycled once the value is read. The value is copied into a local
        // first because the array can't be used after recycle.
        a.recycle();
        return actionBarHeight;
    }

    /**
     * Resource-id overload: resolves the string and then applies the drawer-icon style.
     */
    public static void SetActionBarStyleAndTitle(Context _context, int _resource) {
        String _title = _context.getResources().getString(_resource);
        SetActionBarStyleAndTitle(_context, _title);
    }

    public static void SetActionBarStyleAndTitle(Context _context, String _title) {
        SetActionBarStyle(_context, _title, R.drawable.ic_ab_drawer);
    }

    /**
     * Same as SetActionBarStyleAndTitle, but with the back-arrow navigation icon.
     */
    public static void SetActionBarBackStyle(Context _context, int _resource) {
        String _title = _context.getResources().getString(_resource);
        SetActionBarBackStyle(_context, _title);
    }

    public static void SetActionBarBackStyle(Context _context, String _title) {
        SetActionBarStyle(_context, _title, R.drawable.ic_arrow_left);
    }

    /**
     * Casts the context to ActionBarActivity, so any other context throws ClassCastException. The
     * layout must contain R.id.toolbar and a support action bar. The toolbar's own background is
     * forced to alpha 255 and set as the action bar background, so a background whose alpha was
     * lowered earlier becomes fully opaque again.
     */
    public static void SetActionBarStyle(Context _context, String _title, int _ico) {

        Toolbar toolbar = (Toolbar)((ActionBarActivity)_context).findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(_ico);
        toolbar.setTitleTextColor(_context.getResources().getColor(R.color.color_800));
        Drawable mActionBarBackgroundDrawable = toolbar.getBackground();
        mActionBarBackgroundDrawable.setAlpha(255);
        ((ActionBarActivity)_context).getSupportActionBar().setBackgroundDrawable(mActionBarBackgroundDrawable);
        ((ActionBarActivity)_context).getSupportActionBar().setTitle(_title);

        // Resets the shared search icon through ActivityMain's static method on every styling
        // call.
        ActivityMain.changeSearchIcon(R.drawable.ic_search_grey600_24dp);
    }

    public static void SetActionBarWhiteStyleAndTitle(Context _context, int _resource) {
        String _title = _context.getResources().getString(_resource);
        SetActionBarWhiteStyleAndTitle(_context, _title);
    }

    /**
     * Variant with the white drawer icon and R.color.color_1000w for the title. Unlike
     * SetActionBarStyle, it leaves the search icon unchanged.
     */
    public static void SetActionBarWhiteStyleAndTitle(Context _context, String _title) {

        Toolbar toolbar = (Toolbar)((ActionBarActivity)_context).findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_ab_drawer_white);
        toolbar.setTitleTextColor(_context.getResources().getColor(R.color.color_1000w));
        Drawable mActionBarBackgroundDrawable = toolbar.getBackground();
        mActionBarBackgroundDrawable.setAlpha(255);
        ((ActionBarActivity) _context).getSupportActionBar().setBackgroundDrawable(mActionBarBackgroundDrawable);
        ((ActionBarActivity)_context).getSupportActionBar().setTitle(_title);
    }


    /**
     * Rewrites the size suffix of an image URL, and String.replace changes every occurrence. Type
     * 1 turns "-3.jpg" into "-1.jpg". Type 2 accepts either "-3" or "-1", so "x-1.jpg" passes the
     * first replace unchanged and becomes "x-2.jpg". Types 3, 5 and 7 convert only from "-1", so
     * "x-3.jpg" with type 5 comes back as "x-3.jpg".
     */
    public static String ReplaceImage(String _url_image, int _type) {

        String image_1 = "-1.jpg";
        String image_2 = "-2.jpg";
        String image_3 = "-3.jpg";
        String image_5 = "-5.jpg";
        String image_7 = "-7.jpg";
        String final_image = "";

        if (ValidateString(_url_image)) {
            switch (_type) {
                case 1:
                    final_image = _url_image.replace(image_3, image_1);
                    break;
                case 2:
                    String image = _url_image.replace(image_3, image_2);
                    final_image = image.replace(image_1, image_2);
                    break;
                case 3:
                    final_image = _url_image.replace(image_1, image_3);
                    break;
                case 5:
                    final_image = _url_image.replace(image_1, image_5);
                    break;
                case 7:
                    final_image = _url_image.replace(image_1, image_7);
                    break;
            }
        }

        // Null or empty input, or a type outside 1, 2, 3, 5 and 7, gives "" rather than the
        // original URL.
        return final_image;
    }

    /**
     * Only null and length zero fail here; a string of spaces counts as valid.
     */
    public static boolean ValidateString(String _value) {
        return (_value != null && _value.length() > 0);
    }

    /**
     * Formats whole seconds as mm:ss, padding each part below 10 with a leading zero. For example,
     * 125 gives 2 minutes and 5 seconds, so "02:05", and 45 gives "00:45". Minutes are not wrapped
     * into hours, so 3725 gives "62:05".
     */
    public static String getTotalDuration(int _totalDuration) {
        String secondsPref = "";
        String minutesPref = "";
        int minutes = 0;
        int seconds = 0;
        if (_totalDuration < 60)
            seconds = _totalDuration;
        else {
            minutes = _totalDuration / 60;
            seconds = _totalDuration % 60;
        }
        if (seconds < 10)
            secondsPref = "0";
        if (minutes < 10)
            minutesPref = "0";
        return minutesPref + minutes + ":" + secondsPref + seconds;
    }

    /**
     * Integer division truncates toward zero, so 1999 ms gives 1.
     */
    public static int toSeconds(int milliseconds) {
        return (milliseconds / 1000);
    }

    /**
     * Asks for confirmation before leaving the app; Cancel only dismisses the dialog.
     */
    public static void CloseApp(final Context _context) {

        AlertDialog.Builder alert = new AlertDialog.Builder(_context);
        alert.setTitle(_context.getResources().getString(R.string.app_name));
        alert.setMessage(_context.getResources().getString(R.string.close_message));
        alert.setPositiveButton(_context.getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The player service is stopped only when an intent exists and the started flag is
                // set, since stopping without an intent is impossible.
                if (Config.serviceIntent != null && Config.playerServiceStarted) {
                    _context.stopService(Config.serviceIntent);
                }
                // Both fields are cleared on every confirm, so later code sees no running service
                // even if none was started.
                Config.playerServiceStarted = false;
                Config.serviceIntent = null;

                // Finishing is delegated to ActivityMain's static method after the service state
                // is cleared.
                ActivityMain.CloseActivity();
            }
        });
        alert.setNegativeButton(_context.getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
            // Canceled.
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        alert.show();
    }

    /**
     * Default overload: the first menu item stays visible.
     */
    public static void showMenuOptionsSong(final Context _context, View anchorView, final Song song) {
        showMenuOptionsSong(_context, anchorView, song, true);
    }

    /**
     * Inflates R.menu.menu_song and, when _visibleMenuPlaylist is false, hides whichever item is
     * first in that menu. The listener returns true for the three handled ids and false for any
     * other item.
     */
    public static void showMenuOptionsSong(final Context _context, View anchorView, final Song song, boolean _visibleMenuPlaylist) {

        PopupMenu popup = new PopupMenu(_context, anchorView);
        popup.getMenuInflater().inflate(R.menu.menu_song, popup.getMenu());
        if (!_visibleMenuPlaylist)
            popup.getMenu().getItem(0).setVisible(false);
        // Set a listener so we are notified if a menu item is clicked
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.menu_shared_song:
                        // song.getUrl() is only the path part; ShareLink prefixes Config.DOMAIN.
                        ShareLink(_context, song.getUrl());
                        return true;
                    case R.id.menu_add_playlist:
                        ActivityMain.showMyPlaylist(song);
                        return true;
                    case R.id.menu_show_lyrics:
                        ActivityMain.showLyrics(song);
                        return true;
                }
                return false;
            }
        });
        // Finally show the PopupMenu
        popup.show();
    }

    /**
     * Popup with delete and rename actions for a stored playlist, each behind an OK/Cancel dialog.
     */
    public static void showMenuOptionsPlaylist(final Context _context, View anchorView, final Playlist playlist) {

        PopupMenu popup = new PopupMenu(_context, anchorView);
        popup.getMenuInflater().inflate(R.menu.menu_playlist, popup.getMenu());
        // Set a listener so we are notified if a menu item is clicked
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.menu_playlist_delete:
                        // This try covers only building and showing the dialog. The database work
                        // runs later in onClick, outside it, so exceptions from those statements
                        // are not caught here.
                        try {
                            AlertDialog.Builder alert = new AlertDialog.Builder(_context);
                            alert.setTitle(_context.getResources().getString(R.string.app_name));
                            alert.setMessage(_context.getResources().getString(R.string.message_delete_playlist));
                            alert.setPositiveButton(_context.getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Songs whose Playlist column holds this id are deleted first,
                                    // then the playlist row. These are two separate statements
                                    // with no transaction around them.
                                    new Delete().from(com.mellevel.model.Song.class).where("Playlist = ?", playlist.getId()).execute();
                                    new Delete().from(com.mellevel.model.Playlist.class).where("Id = ?", playlist.getId()).execute();

                                    Toast.makeText(_context, "Playlist Removed", Toast.LENGTH_SHORT).show();
                                    // Refreshes the list shown by FragmentMyPlaylist through its
                                    // static method once the rows are gone.
                                    FragmentMyPlaylist.getMyPlaylist();
                                }
                            });
                            alert.setNegativeButton(_context.getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                                // Canceled.
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            });
                            alert.show();
                        }
                        catch (Exception ex) {
                            Toast.makeText(_context, "Error: " + ex.toString(), Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    case R.id.menu_playlist_update:
                        try {
                            AlertDialog.Builder alert = new AlertDialog.Builder(_context);
                            alert.setTitle(_context.getResources().getString(R.string.app_name));
                            alert.setMessage(_context.getResources().getString(R.string.message_update_playlist));

                            // A fresh empty EditText serves as the dialog body, so the current
                            // name is not prefilled.
                            final EditText input = new EditText(_context);
                            alert.setView(input);

                            alert.setPositiveButton(_context.getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    String value = input.getText().toString();
                                    // An empty name is ignored with no message; a name made only
                                    // of spaces is accepted.
                                    if (!value.equals("")) {
                                        // Reloads the row by id and saves that copy, rather than
                                        // changing the object the menu was opened with.
                                        Playlist tPlaylist = Playlist.load(Playlist.class, playlist.getId());
                                        tPlaylist.name = value;
                                        tPlaylist.save();

                                        Toast.makeText(_context, "Playlist Updated", Toast.LENGTH_SHORT).show();
                                        FragmentMyPlaylist.getMyPlaylist();
                                    }
                                }
                            });
                            alert.setNegativeButton(_context.getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                                // Canceled.
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            });
                            alert.show();
                        }
                        catch (Exception ex) {
                            Toast.makeText(_context, "Error: " + ex.toString(), Toast.LENGTH_SHORT).show();
                        }
                        return true;
                }
                return false;
            }
        });
        // Finally show the PopupMenu
        popup.show();
    }

    /**
     * Copies the song's fields into a new database row linked to the playlist. There is no
     * duplicate check, so adding the same song twice stores two rows and raises the counter by 2.
     */
    public static void AddSongToPlaylist(Context _context, Playlist playlist, Song song) {

        //save item in db
        com.mellevel.model.Song tSong = new com.mellevel.model.Song();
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

        //update playlist
        Playlist tPlaylist = Playlist.load(Playlist.class, playlist.getId());
        // totalSongs is a counter maintained by hand, not a count of rows. Every path that adds or
        // removes songs must adjust it.
        tPlaylist.totalSongs++;
        tPlaylist.save();

        Toast.makeText(_context, _context.getString(R.string.message_add_2), Toast.LENGTH_SHORT).show();
    }

    public static void ShareLink(Context _context, String _parameterLink) {

        // Plain concatenation with no separator, so the parameter must carry any leading slash.
        String linkToShare = Config.DOMAIN + _parameterLink;
        // Sends the link as plain text through a chooser, so the user always picks the target app.
        Intent sintent = new Intent(Intent.ACTION_SEND);
        sintent.setType("text/plain");
        sintent.putExtra(Intent.EXTRA_TEXT, linkToShare);
        sintent.putExtra(Intent.EXTRA_SUBJECT, _context.getResources().getString(R.string.share_title));
        _context.startActivity(Intent.createChooser(sintent, _context.getResources().getString(R.string.share)));
    }

    /**
     * Returns the PNG bytes of the bitmap, or null when the bitmap is null or compression throws.
     */
    public static byte[] convertBitmapToByteArray(Bitmap bitmap) {

        byte[] byteArray = null;

        if (bitmap != null) {
            try {

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument 0 is ignored and does not shrink the
                // output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
                byteArray = stream.toByteArray();

            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return byteArray;
    }

    /**
     * Blurs into a new ARGB_8888 bitmap of the same size and leaves the input untouched.
     */
    public static Bitmap GetBlurImage(Context _context, Bitmap _bitmap, float _radius) {

        Bitmap blurred;
        try {
            // A new RenderScript context is created for every call and destroyed after the copy
            // succeeds.
            RenderScript rsScript = RenderScript.create(_context);

            Allocation alloc = Allocation.createFromBitmap(rsScript, _bitmap);
            // The U8_4 element matches four-byte pixels, so the input bitmap's config must be
            // compatible. Otherwise the allocation throws and the catch returns the input.
            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rsScript, Element.U8_4(rsScript));

            // ScriptIntrinsicBlur accepts radii greater than 0 and up to 25; a value outside that
            // range throws and ends in the same fallback.
            blur.setRadius(_radius);
            blur.setInput(alloc);

            blurred = Bitmap.createBitmap(_bitmap.getWidth(), _bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Allocation outAlloc = Allocation.createFromBitmap(rsScript, blurred);

            blur.forEach(outAlloc);
            // Copies the blurred pixels out of the GPU-side allocation into the Bitmap.
            outAlloc.copyTo(blurred);

            rsScript.destroy();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            // fall back to the unblurred input
            blurred = _bitmap;
        }

        // On failure the very same input object is returned, so callers can detect a fallback by
        // comparing references.
        return blurred;
    }

    /**
     * Uses radius 10f, which sits inside the intrinsic's allowed range.
     */
    public static Bitmap GetBlurImage(Context _context, Bitmap _bitmap) {
        return GetBlurImage(_context, _bitmap, 10f);
    }

    /**
     * Reads only Volley's disk cache for _url and never fetches from the network. Returns null on
     * a cache miss or a decode failure.
     */
    public static Bitmap GetBitmapFromUrl(Context _context, String _url) {

        Bitmap final_bitmap = null;
        RequestQueue queue = ImageCacheManager.getInstance().getRequestQueue();
        Cache cache = queue.getCache();
        // The lookup key is the URL string exactly as given.
        Cache.Entry entry = cache.get(_url);
        if (entry != null) {
            try {
                final_bitmap = BitmapFactory.decodeByteArray(entry.data, 0, entry.data.length);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return final_bitmap;
    }

    /**
     * Same cache-only lookup, but a miss or a thrown decode falls back to the drawable resource
     * defaultImage. decodeByteArray returns null for undecodable bytes without throwing, so
     * corrupt data yields null rather than the default.
     */
    public static Bitmap getBitmapFromUrl(Context nContext, String _image, int defaultImage) {

        Bitmap bitmap;
        RequestQueue queue = ImageCacheManager.getInstance().getRequestQueue();
        Cache cache = queue.getCache();
        Cache.Entry entry = cache.get(_image);
        if (entry != null) {
            try {
                bitmap = BitmapFactory.decodeByteArray(entry.data, 0, entry.data.length);
            }
            catch (Exception ex) {
                bitmap = BitmapFactory.decodeResource(nContext.getResources(), defaultImage);
            }
        }
        else
            bitmap = BitmapFactory.decodeResource(nContext.getResources(), defaultImage);

        return bitmap;
    }

    /**
     * Sends a screen-view hit. The context must be an Activity whose Application is
     * MainApplication; otherwise the cast fails and the exception is only printed.
     */
    public static void gaSendView(Context _context, String _name) {

        try {
            MainApplication applicationGa = (MainApplication) ((Activity) _context).getApplication();
            Tracker t = applicationGa.getTracker(MainApplication.TrackerName.APP_TRACKER);
            // The screen name stays set on the tracker, so later hits from the same tracker carry
            // it too.
            t.setScreenName(_name);
            t.send(new HitBuilders.AppViewBuilder().build());
        }catch (Exception ex) {ex.printStackTrace();}
    }
    /**
     * Sends an event whose action is _name and category is _category, with no label or value.
     * Failures are printed and swallowed as in gaSendView.
     */
    public static void gaSendEvent(Context _context, String _name, String _category) {

        try {
            MainApplication applicationGa = (MainApplication) ((Activity) _context).getApplication();
            Tracker t = applicationGa.getTracker(MainApplication.TrackerName.APP_TRACKER);
            t.send(new HitBuilders.EventBuilder().setCategory(_category).setAction(_name).build());
        }catch (Exception ex) {ex.printStackTrace();}
    }

    /**
     * Returns true when PackageManager resolves the package name. The GET_ACTIVITIES flag only
     * shapes the returned info, which is discarded.
     */
    public static boolean isPackageInstalled(String packagename, Context context) {

        PackageManager pm = context.getPackageManager();
        boolean installed;
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {installed = false;}
        return installed;
    }

    /**
     * Loads a plain request built by newAdRequest into the given view.
     */
    public static void setAdView(AdView adView) {
        AdRequest adRequest = Utils.newAdRequest();
        adView.loadAd(adRequest);
    }

    /**
     * The builder gets no targeting or test-device settings.
     */
    public static AdRequest newAdRequest() {

        return new AdRequest.Builder()
                .build();
    }

    /**
     * Decides whether an interstitial may show, and writes the result to Config.ShowInterstitial.
     * The flag is reset to false first, so it is true only when the stored expiry has passed. On
     * the very first call nothing is stored yet, so an expiry 30 minutes ahead is written and no
     * ad shows. If the stored expiry is 10:00:00, a call at 10:10 leaves the flag false. A call at
     * 10:31 sets it true and stores 11:01.
     */
    public static void getExpireInterstitialAd(Context context){

        Config.ShowInterstitial = false;

        String _expireDate;
        SharedPreferences settings = context.getSharedPreferences("mellevel.com_CacheWDG", 0);
        _expireDate = settings.getString("mellevel.com_CacheExpire", null);
        if(null == _expireDate){
            setExpireInterstitialAd(context);
        }else{
            Date _expireD;
            Date _currentD;
            Calendar _calendar = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The current time is formatted and parsed back so both sides are compared in whole
            // seconds with the same pattern and default time zone.
            String _currentDate = df.format(_calendar.getTime());
            try {
                _currentD = df.parse(_currentDate);
                _expireD = df.parse(_expireDate);
                // Strictly earlier. An expiry equal to the current second does not yet allow an
                // ad.
                if (_expireD.getTime() < _currentD.getTime()) {
                    Config.ShowInterstitial = true;
                    setExpireInterstitialAd(context);
                }
            }
            catch (Exception ex){ex.printStackTrace();Config.ShowInterstitial = false;}
        }
    }

    /**
     * Stores now plus 30 minutes as local time in the same pattern getExpireInterstitialAd parses.
     * The pattern must stay identical in both methods.
     */
    public static void setExpireInterstitialAd(Context context){

        SharedPreferences settings = context.getSharedPreferences("mellevel.com_CacheWDG", 0);
        Calendar _calendar = Calendar.getInstance();
        _calendar.add(Calendar.MINUTE, 30);
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String _expireDate = df1.format(_calendar.getTime());
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("mellevel.com_CacheExpire", _expireDate);
        // apply writes asynchronously, and an immediate read in the same process already sees the
        // new value.
        editor.apply();
    }

}
