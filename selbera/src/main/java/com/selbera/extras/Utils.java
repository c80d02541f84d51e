/*
 * Static helpers for an Android music app, called from activities and fragments, that style the
 * toolbar, format song data, show popup menus and dialogs, save playlists through ActiveAndroid,
 * blur and decode bitmaps, and send analytics and ad requests. The helpers keep no state of their
 * own; shared state lives in static Config fields (the player service intent and flag, the
 * interstitial flag) and in a SharedPreferences file. The playlist menu and AddSongToPlaylist
 * write through the model classes and then ask FragmentMyPlaylist to reload.
 * getExpireInterstitialAd reads the expiry time that setExpireInterstitialAd writes, so together
 * they allow an interstitial ad at most once every two hours.
 */
package com.selbera.extras;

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
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.activeandroid.query.Delete;
import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.selbera.ActivityMain;
import com.selbera.MainApplication;
import com.selbera.R;
import com.selbera.fragments.FragmentMyPlaylist;
import com.selbera.model.Playlist;
import com.selbera.pojo.Song;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Utils {

	/* CHECK INTERNET CONNECTION */
	public static boolean isConnectedToInternet(Context context) {
		// A new CheckInternetConnection is built on each call; no result is cached.
		return new CheckInternetConnection(context).isConnectingToInternet();
	}

	/* GET ACTIONBAR HEIGHT */
	public static float GetActionBarHeight(Context context){
		final int[] abSzAttr;
    	// From Honeycomb on, the platform attribute is used; older versions use the app's own
    	// R.attr.actionBarSize.
    	abSzAttr = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
            ? new int[] { android.R.attr.actionBarSize } : new int[] { R.attr.actionBarSize };
    	TypedArray a = context.getTheme().obtainStyledAttributes(abSzAttr);
    	// Gives the size in whole pixels, or 0 if the theme does not define the attribute; the
    	// array must be recycled once read.
    	float actionBarHeight = a.getDimensionPixelSize(0, 0);
    	a.recycle();
    	return actionBarHeight;
	}

	/* SET ACTIONBAR STYLE AND TITLE */
	public static void SetActionBarStyleAndTitle(Context context, int title) {
		// The int is a string resource id, resolved here before the String overload is called.
		SetActionBarStyleAndTitle(context, context.getResources().getString(title));
	}
	public static void SetActionBarStyleAndTitle(Context context, String title) {
		// Drawer-icon form of the shared styling method.
		SetActionBarStyle(context, title, R.drawable.ic_ab_drawer);
	}
	public static void SetActionBarBackStyle(Context context, int title) {
		SetActionBarBackStyle(context, context.getResources().getString(title));
	}
	public static void SetActionBarBackStyle(Context context, String title) {
		// Back-arrow form of the same styling, for screens that should look like they return to a
		// parent.
		SetActionBarStyle(context, title, R.drawable.ic_arrow_left);
	}
	public static void SetActionBarStyle(Context context, String title, int ico) {
		// The context must be an ActionBarActivity whose layout has R.id.toolbar; otherwise the
		// cast or the null toolbar throws.
		Toolbar mToolbar = (Toolbar) ((ActionBarActivity) context).findViewById(R.id.toolbar);
		mToolbar.setNavigationIcon(ico);
		mToolbar.setTitleTextColor(context.getResources().getColor(R.color.color_800));
		Drawable mActionBarBackgroundDrawable = mToolbar.getBackground();
		// Makes the toolbar background fully opaque before it is reused as the action bar
		// background.
		mActionBarBackgroundDrawable.setAlpha(255);
		((ActionBarActivity) context).getSupportActionBar().setBackgroundDrawable(mActionBarBackgroundDrawable);
		((ActionBarActivity) context).getSupportActionBar().setTitle(title);
		// Only this styling path switches the search icon to the grey drawable; the white style
		// leaves it as it was.
		ActivityMain.changeSearchIcon(R.drawable.ic_search_grey600_24dp);
	}

	/* SET ACTIONBAR WHITE STYLE AND TITLE */
	public static void SetActionBarWhiteStyleAndTitle(Context context, int title) {
		SetActionBarWhiteStyleAndTitle(context, context.getResources().getString(title));
	}
	/**
	 * Same steps as SetActionBarStyle, but with a different drawer icon and title colour, and
	 * without changing the search icon.
	 */
	public static void SetActionBarWhiteStyleAndTitle(Context context, String title) {
		Toolbar mToolbar = (Toolbar) ((ActionBarActivity) context).findViewById(R.id.toolbar);
		mToolbar.setNavigationIcon(R.drawable.ic_ab_drawer_white);
		mToolbar.setTitleTextColor(context.getResources().getColor(R.color.color_1000w));
		Drawable mActionBarBackgroundDrawable = mToolbar.getBackground();
		mActionBarBackgroundDrawable.setAlpha(255);
		((ActionBarActivity) context).getSupportActionBar().setBackgroundDrawable(mActionBarBackgroundDrawable);
		((ActionBarActivity) context).getSupportActionBar().setTitle(title);
	}

	/* REPLACE IMAGE */
	public static String ReplaceImage(String urlImage, int value) {
		// Returns "" when the URL is null or empty, or when value is not 1, 2, 3, 5 or 7.
		// String.replace changes every match: "a-3.jpg" with value 1 gives "a-1.jpg".
		String finalImage = "";
		String image_1 = "-1.jpg";
		String image_2 = "-2.jpg";
		String image_3 = "-3.jpg";
		String image_5 = "-5.jpg";
		String image_7 = "-7.jpg";
		if (ValidateString(urlImage)) {
			switch (value) {
				case 1:
					finalImage = urlImage.replace(image_3, image_1);
					break;
				case 2:
					// Size 2 is reached from either the -3 or the -1 form, so both suffixes are
					// rewritten.
					String image = urlImage.replace(image_3, image_2);
					finalImage = image.replace(image_1, image_2);
					break;
				case 3:
					finalImage = urlImage.replace(image_1, image_3);
					break;
				case 5:
					// Cases 5 and 7 only rewrite the -1 suffix, so a "-3.jpg" URL comes back
					// unchanged.
					finalImage = urlImage.replace(image_1, image_5);
					break;
				case 7:
					finalImage = urlImage.replace(image_1, image_7);
					break;
			}
		}
		return finalImage;
	}

	/* VALIDATE STRING */
	public static boolean ValidateString(String myString) {
		// True for any non-null, non-empty string, including one made only of spaces.
		boolean isCorrect = false;
		if (myString != null) {
			if (myString.length() > 0) {
				isCorrect = true;
			}
		}
		return isCorrect;
	}

	/* GET DURATION */
	public static String getTotalDuration(int duration) {
		// Formats a count of seconds as MM:SS with zero padding. For example, 125 gives min 2 and
		// seg 5, so "02:05". Minutes are never rolled into hours: 3725 gives "62:05".
		int seg, min;
		String txtSeg = "";
		String txtMin = "";
		if (duration < 60) {
			min = 0;
			seg = duration;
		} else {
			min = duration / 60;
			seg = duration % 60;
		}
		if (seg < 10)
			txtSeg = "0";
		if (min < 10)
			txtMin = "0";
		return txtMin + min + ":" + txtSeg + seg;
	}

    /* MILISECONDS TO SECONDS */
    public static int toSeconds(int milliseconds) {
        // Integer division drops the remainder, so 1999 ms gives 1.
        return milliseconds/1000;
    }

	/* CLOSE APP */
	public static void CloseApp(final Context context) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle(context.getResources().getString(R.string.app_name));
		alert.setMessage(context.getResources().getString(R.string.close_message));
		alert.setPositiveButton(context.getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// The service is stopped only if both an intent and the started flag are present.
				if (Config.serviceIntent != null && Config.playerServiceStarted) {
					context.stopService(Config.serviceIntent);
				}
				// Both fields are cleared so a later close or restart does not act on a service
				// that is already stopped.
				Config.playerServiceStarted = false;
				Config.serviceIntent = null;
				ActivityMain.CloseActivity();
			}
		});
		alert.setNegativeButton(context.getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
			// Cancel just dismisses the dialog.
			public void onClick(DialogInterface dialog, int whichButton) { }
		});
		alert.show();
	}

	/* SHOW MENU OPTIONS SONG */
	public static void showMenuOptionsSong(final Context context, View v, final Song song) {
        showMenuOptionsSong(context, v, song, true);
    }

    public static void showMenuOptionsSong(final Context context, View v, final Song song, boolean showFirst) {
		PopupMenu popup = new PopupMenu(context, v);
		popup.getMenuInflater().inflate(R.menu.menu_song, popup.getMenu());
        // With showFirst false, whichever item is first in menu_song is hidden.
        if(!showFirst) popup.getMenu().getItem(0).setVisible(false);
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
					case R.id.menu_add_playlist:
						ActivityMain.showMyPlaylist(song);
						return true;
					case R.id.menu_show_lyrics:
						ActivityMain.showLyrics(song);
						return true;
					case R.id.menu_shared_song:
						// Passes only the song's relative URL; ShareLink adds the domain.
						ShareLink(context, song.getUrl());
						return true;
					default:
						return false;
				}
			}
		});
		popup.show();
	}

	/* SHOW MENU OPTIONS PLAYLIST */
	public static void showMenuOptionsPlaylist(final Context context, View v, final Playlist playlist) {
		PopupMenu popup = new PopupMenu(context, v);
		popup.getMenuInflater().inflate(R.menu.menu_playlist, popup.getMenu());
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
					case R.id.menu_playlist_delete:
						// The try only covers building and showing the dialog; the delete itself
						// runs later in the click handler, outside this catch.
						try {
							AlertDialog.Builder alert = new AlertDialog.Builder(context);
							alert.setTitle(context.getResources().getString(R.string.app_name));
							alert.setMessage(context.getResources().getString(R.string.message_delete_playlist));
							alert.setPositiveButton(context.getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									// Songs that point at the playlist are deleted before the
									// playlist row itself, both by its id.
									new Delete().from(com.selbera.model.Song.class).where("Playlist = ?", playlist.getId()).execute();
									new Delete().from(Playlist.class).where("Id = ?", playlist.getId()).execute();
									Toast.makeText(context, "Playlist Removed", Toast.LENGTH_SHORT).show();
									// Reloads the list so the deleted playlist disappears from
									// view.
									FragmentMyPlaylist.getMyPlaylist();
								}
							});
							alert.setNegativeButton(context.getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) { }
							});
							alert.show();
						} catch (Exception e) {
							Toast.makeText(context, "Error: " + e.toString(), Toast.LENGTH_SHORT).show();
						}
						return true;
					case R.id.menu_playlist_update:
						try {
							AlertDialog.Builder alert = new AlertDialog.Builder(context);
							alert.setTitle(context.getResources().getString(R.string.app_name));
							alert.setMessage(context.getResources().getString(R.string.message_update_playlist));
							// A bare EditText is the dialog body and holds the new playlist name.
							final EditText input = new EditText(context);
							alert.setView(input);
							alert.setPositiveButton(context.getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									String value = input.getText().toString();
									// Empty input leaves the playlist untouched; the text is not
									// trimmed, so a name made only of spaces is saved.
									if (!value.equals("")) {
										// Loads a fresh copy by id and renames and saves that
										// copy.
										Playlist tPlaylist = Playlist.load(Playlist.class, playlist.getId());
										tPlaylist.name = value;
										tPlaylist.save();
										Toast.makeText(context, "Playlist Updated", Toast.LENGTH_SHORT).show();
										FragmentMyPlaylist.getMyPlaylist();
									}
								}
							});
							alert.setNegativeButton(context.getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) { }
							});
							alert.show();
						} catch (Exception e) {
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

	/* ADD SONG TO PLAYLIST */
	public static void AddSongToPlaylist(Context context, Playlist playlist, Song song) {
		// Copies the pojo song's fields into a new persistent row tied to the playlist. No
		// duplicate check is made, so adding the same song twice stores two rows.
		com.selbera.model.Song tSong = new com.selbera.model.Song();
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
		
		// The count is raised on a copy reloaded by id; one call adds exactly 1 to totalSongs.
		Playlist tPlaylist = Playlist.load(Playlist.class, playlist.getId());
		tPlaylist.totalSongs = (tPlaylist.totalSongs + 1);
		tPlaylist.save();
		
		Toast.makeText(context, context.getString(R.string.message_add_2), Toast.LENGTH_SHORT).show();
	}

	/* SHARED LINK */
	public static void ShareLink(Context context, String link) {
		// The link is joined to Config.DOMAIN with no separator, so any slash between them must
		// already be in one of the two parts.
		String linkToShare = Config.DOMAIN + link;
		Intent sintent = new Intent(Intent.ACTION_SEND);
        sintent.setType("text/plain");
        sintent.putExtra(Intent.EXTRA_TEXT, linkToShare);
        sintent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.share_title));
        // The chooser lets the user pick which app receives the plain-text share.
        context.startActivity(Intent.createChooser(sintent, context.getResources().getString(R.string.share)));
	}

	/* CONVERT BITMAP TO BITMAPDATA */
	public static byte[] convertBitmapToByteArray(Bitmap bitmap) {
		// Null in gives null out; a failure while compressing also returns null.
		if (bitmap == null) {
			return null;
		}
		byte[] data = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument 0 is ignored and the full image is encoded.
			bitmap.compress(Bitmap.CompressFormat.PNG, 0, baos);
			data = baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/* GET BLUR EFFECT */
	public static Bitmap GetBlurImage(Context context, Bitmap input, float radius) {
		Bitmap bitmap;
		try {
	        RenderScript rsScript = RenderScript.create(context);
	        Allocation alloc = Allocation.createFromBitmap(rsScript, input);
	        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rsScript, Element.U8_4(rsScript));
	        blur.setRadius(radius);
	        blur.setInput(alloc);
	        // The output is a new ARGB_8888 bitmap of the same size; the input is only read.
	        bitmap = Bitmap.createBitmap(input.getWidth(), input.getHeight(), Bitmap.Config.ARGB_8888);
	        Allocation outAlloc = Allocation.createFromBitmap(rsScript, bitmap);
	        blur.forEach(outAlloc);
	        // The blurred pixels are copied back from the output allocation into the new bitmap
	        // before the RenderScript context is destroyed.
	        outAlloc.copyTo(bitmap);
	        rsScript.destroy();
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = input;
		}
        return bitmap;
	}
	
	/* GET BLUR EFFECT RADIOUS: 10 */
	public static Bitmap GetBlurImage(Context context, Bitmap input) {
	    // Uses a fixed blur radius of 10.
	    return GetBlurImage(context, input, 10f);
	}

	/* GET BITMAP FROM URL */
	public static Bitmap GetBitmapFromUrl(Context context, String url) {
		// Reads only the Volley cache of the image request queue and never fetches from the
		// network. It returns null on a cache miss, and also if decoding fails, since
		// decodeByteArray returns null for data it cannot read.
		Bitmap final_bitmap = null;
		RequestQueue queue = ImageCacheManager.getInstance().getRequestQueue();
		Cache.Entry entry = queue.getCache().get(url);
		try {
			if (entry != null) {
				final_bitmap = BitmapFactory.decodeByteArray(entry.data, 0, entry.data.length);            
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
        return final_bitmap;
	}
	
	/* GET BITMAP FROM URL WITH DEFAULT IMAGE */
	public static Bitmap getBitmapFromUrl(Context nContext, String url, int defaultImage) {
		// Like GetBitmapFromUrl, but a cache miss or a thrown exception falls back to decoding the
		// defaultImage resource.
		Bitmap bitmap;
		RequestQueue queue = ImageCacheManager.getInstance().getRequestQueue();
		Cache.Entry entry = queue.getCache().get(url);
		if (entry != null) {
            try {
            	bitmap = BitmapFactory.decodeByteArray(entry.data, 0, entry.data.length);
            } catch (Exception e) {
            	bitmap = BitmapFactory.decodeResource(nContext.getResources(), defaultImage);
            }
        } else {
        	bitmap = BitmapFactory.decodeResource(nContext.getResources(), defaultImage);
        }
        return bitmap;
	}

	/* SEND GA VIEW */
	public static void gaSendView(Context context, String viewName) {
		try {
			// The context must be an Activity whose Application is MainApplication; a failed cast
			// is caught and the hit is dropped.
			Tracker t = ((MainApplication) ((Activity) context).getApplication()).getTracker(MainApplication.TrackerName.APP_TRACKER);
			// The screen name is set on the tracker itself, so later hits from this tracker carry
			// it too.
			t.setScreenName(viewName);
			t.send(new HitBuilders.AppViewBuilder().build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* SEND GA EVENT */
	public static void gaSendEvent(Context context, String eventName, String categoryName) {
		try {
			Tracker t = ((MainApplication) ((Activity) context).getApplication()).getTracker(MainApplication.TrackerName.APP_TRACKER);
            // The event name goes in as the action and categoryName as the category.
            t.send(new HitBuilders.EventBuilder().setCategory(categoryName).setAction(eventName).build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* IS PACKAGE INSTALLED */
    public static boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent; that is the
            // only way this returns false.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

	/* SET ADVIEW */
	public static void setAdView(AdView mAdView) {
		AdRequest adRequest = newAdRequest();
		mAdView.loadAd(adRequest);
	}
	
	/* NEW AD REQUEST */
	public static AdRequest newAdRequest() {
		// Ads on the emulator and on the device in Config.DEVICE_ID are served as test ads.
		return new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice(Config.DEVICE_ID).build();
	}

    /* GET VALID CACHE (INTERSTITIAL) */
    public static void getExpireInterstitialAd(Context context) {
        // Cleared first so the flag is true only when a stored expiry is found to be in the past.
        Config.ShowInterstitial = false;

        SharedPreferences settings = context.getSharedPreferences("CacheWDG", 0);
        String _expireDate = settings.getString("CacheExpire", null);
        // On first run nothing is stored, so only an expiry two hours ahead is written and no ad
        // is allowed.
        if (_expireDate == null) {
            setExpireInterstitialAd(context);
        } else {
            try {
                Calendar _calendar = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Formatting and re-parsing the current time drops milliseconds, so both times are
                // compared to the second in the default time zone.
                String _currentDate = df.format(_calendar.getTime());
                Date _currentD = df.parse(_currentDate);
                Date _expireD = df.parse(_expireDate);

                Log.d("LOG", "currentD: " + _currentD);
                Log.d("LOG", "expireD: " + _expireD);

                // For example, if the stored time is 10:00:00 and it is now 10:00:01, the ad is
                // allowed and the next expiry becomes 12:00:01.
                if (_expireD.getTime() < _currentD.getTime()) {
                    Config.ShowInterstitial = true;
                    setExpireInterstitialAd(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // If parsing fails, the stored value is left as it is, so later calls reach this
                // branch again.
                Config.ShowInterstitial = false;
            }
        }
    }

    public static void setExpireInterstitialAd(Context context) {
        SharedPreferences settings = context.getSharedPreferences("CacheWDG", 0);
        Calendar _calendar = Calendar.getInstance();
        // The expiry is two hours from now, written in the same pattern that
        // getExpireInterstitialAd parses.
        _calendar.add(Calendar.HOUR_OF_DAY, 2);
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String _expireDate = df1.format(_calendar.getTime());

        SharedPreferences.Editor editor = settings.edit();
        editor.putString("CacheExpire", _expireDate);
        // commit writes synchronously, so the new expiry is saved before this method returns.
        editor.commit();
    }

}
