package com.mellevel;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.google.android.gms.ads.AdView;
import com.mellevel.extras.Config;
import com.mellevel.model.Playlist;
import com.mellevel.model.Song;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import catalog.CatalogServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's playlists, banners, the interstitial and analytics. */
@RunWith(RobolectricTestRunner.class)
public class MyPlaylistsAdsTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		CatalogServer.start(); // before Config reads the server setting
		Config.mCurrentId = "";
		Config.ShowInterstitial = false;
	}

	/** Drawer 2, "+" with a name creates a playlist with 0 songs; an empty name none. */
	@Test
	public void myPlaylistsCreateByName() {
		// With no playlists saved, the empty message shows.
		ActivityMain activity = AppHost.start().get();
		drawer(activity, 2);
		View empty = activity.findViewById(R.id.tv_message_empty);
		assertEquals(View.VISIBLE, empty.getVisibility());
		activity.findViewById(R.id.ib_add_playlist).performClick();
		answer("");
		// An empty name creates nothing.
		assertEquals(0, AppHost.count(activity, R.id.rv_my_list));
		activity.findViewById(R.id.ib_add_playlist).performClick();
		answer("Favoritas");
		// A row is position from 1, name and song count.
		assertEquals(Arrays.asList("1 / Favoritas / 0 canciones"), AppHost.rows(activity, R.id.rv_my_list));
		assertEquals(View.GONE, empty.getVisibility());
	}

	/** The song menu's "add" and the big player's button open the panel; taps save the song. */
	@Test
	public void addToMyPlaylist() {
		ActivityMain activity = AppHost.start().get();
		View song = homeSong(activity, 0);
		menu(song.findViewById(R.id.iv_home_menu_song), R.id.menu_add_playlist);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.sp_myplaylist).getVisibility());
		assertEquals(0, AppHost.count(activity, R.id.rv_myplaylist));
		// The panel's "+" creates the playlist and adds the song to it.
		activity.findViewById(R.id.iv_myplaylist_add).performClick();
		answer("Viaje");
		assertEquals(app.getString(R.string.message_add_2), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, activity.findViewById(R.id.sp_myplaylist).getVisibility());

		// The menu of another song: the panel lists the playlist; a tap adds the song.
		menu(homeSong(activity, 1).findViewById(R.id.iv_home_menu_song), R.id.menu_add_playlist);
		assertEquals(Arrays.asList("1 / Viaje / 1 canción"), AppHost.rows(activity, R.id.rv_myplaylist));
		// Reset, so the next check can't pass on the toast from creating the playlist.
		ShadowToast.reset();
		row(activity, R.id.rv_myplaylist, 0).itemView.performClick();
		assertEquals(app.getString(R.string.message_add_2), ShadowToast.getTextOfLatestToast());

		// The big player's button adds the song playing.
		homeSong(activity, 2).performClick();
		activity.findViewById(R.id.iv_add_to_myplaylist).performClick();
		assertEquals(Arrays.asList("1 / Viaje / 2 canciones"), AppHost.rows(activity, R.id.rv_myplaylist));
		row(activity, R.id.rv_myplaylist, 0).itemView.performClick();
		// The one playlist now holds all three songs.
		assertEquals(3, new Select().from(Playlist.class).<Playlist>execute().get(0).getTotalSongs());
		assertEquals(Arrays.asList(title(song), title(homeSong(activity, 1)), title(homeSong(activity, 2))), savedSongs());
	}

	/** A saved playlist lists its songs; a tap plays one; the delete icon removes it from that playlist only. */
	@Test
	public void myPlaylistSongs() {
		ActivityMain activity = AppHost.start().get();
		String first = title(homeSong(activity, 0)), second = title(homeSong(activity, 1));
		saveInNewPlaylist(activity, "Mías", 0);
		menu(homeSong(activity, 1).findViewById(R.id.iv_home_menu_song), R.id.menu_add_playlist);
		row(activity, R.id.rv_myplaylist, 0).itemView.performClick();
		// The first song is then saved under two playlists.
		saveInNewPlaylist(activity, "Otra", 0);  // the first song is in a second playlist too
		drawer(activity, 2);
		row(activity, R.id.rv_my_list, 0).itemView.performClick();
		AppHost.waitFor(() -> false, 100);
		List<String> rows = AppHost.rows(activity, R.id.rv_my_playlist_song_list);
		assertEquals(2, rows.size());
		assertTrue(rows.get(0).toUpperCase().startsWith(first) && rows.get(1).toUpperCase().startsWith(second));

		row(activity, R.id.rv_my_playlist_song_list, 1).itemView.performClick();
		// The started intent carries the whole list and an index into it.
		assertEquals(second, startedSong(awaitService()));

		row(activity, R.id.rv_my_playlist_song_list, 0).itemView.findViewById(R.id.iv_song_delete).performClick();
		assertEquals(app.getString(R.string.message_remove), ShadowToast.getTextOfLatestToast());
		assertEquals(1, AppHost.rows(activity, R.id.rv_my_playlist_song_list).size());
		activity.onBackPressed();
		AppHost.waitFor(() -> false, 100);
		assertEquals(Arrays.asList("1 / Mías / 1 canción", "2 / Otra / 1 canción"), AppHost.rows(activity, R.id.rv_my_list));
		// Each playlist keeps its own Song row, so removing the first song from Mías leaves its
		// row from Otra.
		assertEquals(Arrays.asList(second, first), savedSongs());
	}

	/** The playlist menu renames it; delete, confirmed, removes it and its songs;
	 * with none left the empty message shows. */
	@Test
	public void renameOrDeletePlaylist() {
		ActivityMain activity = AppHost.start().get();
		saveInNewPlaylist(activity, "Vieja", 0);
		saveInNewPlaylist(activity, "Otra", 1);
		String other = title(homeSong(activity, 1));
		drawer(activity, 2);
		menu(row(activity, R.id.rv_my_list, 0).itemView.findViewById(R.id.iv_menu_item), R.id.menu_playlist_update);
		answer(""); // an empty name keeps the old one
		menu(row(activity, R.id.rv_my_list, 0).itemView.findViewById(R.id.iv_menu_item), R.id.menu_playlist_update);
		answer("Nueva");
		assertEquals(Arrays.asList("1 / Nueva / 1 canción", "2 / Otra / 1 canción"), AppHost.rows(activity, R.id.rv_my_list));
		menu(row(activity, R.id.rv_my_list, 0).itemView.findViewById(R.id.iv_menu_item), R.id.menu_playlist_delete);
		// No text is typed; OK confirms the delete.
		answer(null);
		assertEquals(Arrays.asList("1 / Otra / 1 canción"), AppHost.rows(activity, R.id.rv_my_list));
		// Only the deleted playlist's songs go with it.
		assertEquals(Arrays.asList(other), savedSongs());
		menu(row(activity, R.id.rv_my_list, 0).itemView.findViewById(R.id.iv_menu_item), R.id.menu_playlist_delete);
		answer(null);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_message_empty).getVisibility());
	}

	/** Home, lyrics and the genre header load their banner. */
	@Test
	public void bannersLoad() {
		ActivityMain activity = AppHost.start().get();
		assertTrue(((AdView) activity.findViewById(R.id.home_admob_banner_1)).isLoaded());
		menu(homeSong(activity, 0).findViewById(R.id.iv_home_menu_song), R.id.menu_show_lyrics);
		assertTrue(((AdView) activity.findViewById(R.id.lyrics_admob_banner_1)).isLoaded());
		row(activity, R.id.rv_genre_list, 0).itemView.performClick();
		assertTrue(AppHost.waitFor(() -> AppHost.count(activity, R.id.rv_genre_detail) > 1, 10000));
		ViewGroup banner = (ViewGroup) row(activity, R.id.rv_genre_detail, 0).itemView.findViewById(R.id.ly_admob_banner_1);
		// The AdView is the last child of the header's banner layout.
		assertTrue(((AdView) banner.getChildAt(banner.getChildCount() - 1)).isLoaded());
	}

	/**
	 * The timer runs when a song is chosen. Not due, the song plays without the
	 * interstitial; due, it shows (the loading dialog, then the due flag used up) and the song plays
	 * when it closes.
	 */
	@Test
	public void interstitialWhenTimerDue() {
		ActivityController<ActivityMain> controller = AppHost.start();
		ActivityMain activity = controller.get();
		homeSong(activity, 0).performClick();
		assertEquals(title(homeSong(activity, 0)), startedSong(awaitService()));
		assertFalse(Config.ShowInterstitial);
		assertNull(ShadowDialog.getLatestDialog());

		// An expiry in the past makes the timer due at the next song tap.
		app.getSharedPreferences(Config.CacheName, 0).edit().putString(Config.CacheExpire, "2000-01-01 00:00:00").commit();
		homeSong(activity, 1).performClick();
		assertTrue(Config.ShowInterstitial);
		assertEquals(title(homeSong(activity, 1)), startedSong(awaitService()));
		// The loading dialog shows before the interstitial, then the due flag is cleared.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertFalse(Config.ShowInterstitial);
		// Showing it moved the timer on: the next song is not due.
		homeSong(activity, 2).performClick();
		assertFalse(Config.ShowInterstitial);
		// Due again, and the app closed right after the tap: no loading dialog comes up later.
		app.getSharedPreferences(Config.CacheName, 0).edit().putString(Config.CacheExpire, "2000-01-01 00:00:00").commit();
		homeSong(activity, 3).performClick();
		// Destroyed straight after the tap; 1800 ms of looper time then lets any delayed dialog
		// show run.
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(1800, TimeUnit.MILLISECONDS);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Started offline there is no interstitial: online again, a song tapped on home still plays. */
	@Test
	public void songPlaysAfterAnOfflineStart() {
		ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class);
		ConnectivityManager cm = (ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// Offline before setup, so onCreate starts with no network.
		shadowOf(cm).setActiveNetworkInfo(null);
		// Cleared, since the static field keeps an ad from an earlier test.
		ActivityMain.mInterstitialAd = null; // as in a new process
		ActivityMain activity = controller.setup().get();
		shadowOf(cm).setActiveNetworkInfo(online);
		drawer(activity, 1);
		assertTrue(AppHost.waitFor(() -> AppHost.homeLoaded(activity), 10000));
		homeSong(activity, 0).performClick();
		assertEquals(title(homeSong(activity, 0)), startedSong(awaitService()));
	}

	/** A screen sends its screen view; a promoted-app tap sends its event. */
	@Test
	public void analyticsHits() {
		ActivityMain activity = AppHost.start().get();
		// The tracker keeps its hits in a list, so later hits show up in this same reference.
		List<Map<String, String>> hits = ((MainApplication) app).getTracker(MainApplication.TrackerName.APP_TRACKER).getHits();
		assertTrue(hits.toString(), hasHit(hits, "screenview", "&cd", "HOME"));
		drawer(activity, 5);
		assertTrue(AppHost.waitFor(() -> AppHost.count(activity, R.id.rv_apps_list) > 0, 10000));
		assertTrue(hasHit(hits, "screenview", "&cd", "APP_LIST"));
		row(activity, R.id.rv_apps_list, 0).itemView.performClick();
		assertTrue(hasHit(hits, "event", "&ec", Config.GAAd_Category));
	}

	private static boolean hasHit(List<Map<String, String>> hits, String type, String key, String value) {
		// "&t" holds the hit type.
		for (Map<String, String> hit : hits) if (type.equals(hit.get("&t")) && value.equals(hit.get(key))) return true;
		return false;
	}

	/** Opens the song menu of home song `index`, picks "add", creates a playlist in the panel. */
	private void saveInNewPlaylist(ActivityMain activity, String name, int index) {
		menu(homeSong(activity, index).findViewById(R.id.iv_home_menu_song), R.id.menu_add_playlist);
		activity.findViewById(R.id.iv_myplaylist_add).performClick();
		answer(name);
	}

	private List<String> savedSongs() {
		List<String> titles = new ArrayList<>();
		for (Song song : new Select().from(Song.class).<Song>execute()) titles.add(song.getSong().toUpperCase());
		return titles;
	}

	private Intent awaitService() {
		Intent[] started = new Intent[1];
		// A one-slot array, so the lambda can keep the intent it took.
		assertTrue(AppHost.waitFor(() -> (started[0] = shadowOf(app).getNextStartedService()) != null, 5000));
		return started[0];
	}

	/** The song a started PlayerService intent asks to play, in capitals. */
	private static String startedSong(Intent intent) {
		List<?> list = (List<?>) intent.getSerializableExtra(Config.PLAYER_LIST);
		// A missing index extra gives -1 and the get throws.
		return ((com.mellevel.pojo.Song) list.get(intent.getIntExtra(Config.PLAYER_CURRENT_INDEX, -1))).getSong().toUpperCase();
	}

	private static View homeSong(ActivityMain activity, int index) {
		return ((ViewGroup) activity.findViewById(R.id.ly_song_list)).getChildAt(index);
	}

	private static String title(View homeSong) {
		return ((TextView) homeSong.findViewById(R.id.tv_top_title)).getText().toString();
	}

	private static void drawer(ActivityMain activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.fragment_drawer);
		// No row view is passed; the listener gets null.
		list.performItemClick(null, position, position);
		AppHost.waitFor(() -> false, 100);
	}

	/** The row's holder as the list shows it, or a freshly bound one when not laid out. */
	@SuppressWarnings("unchecked")
	private static RecyclerView.ViewHolder row(ActivityMain activity, int listId, int position) {
		RecyclerView list = (RecyclerView) activity.findViewById(listId);
		// Null when the row is not laid out; then a holder is bound off screen.
		RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
		if (holder == null) {
			RecyclerView.Adapter adapter = list.getAdapter();
			holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
			adapter.bindViewHolder(holder, position);
		}
		return holder;
	}

	/** Taps the anchor, then the item of the popup menu it opened. */
	private static void menu(View anchor, int itemId) {
		anchor.performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = findList(popup.getContentView());
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Matched by item id, not position, so the menu's order doesn't matter.
			if (((MenuItem) adapter.getItem(i)).getItemId() == itemId) list.performItemClick(null, i, i);
		}
		AppHost.waitFor(() -> false, 100);
	}

	private static ListView findList(View view) {
		if (view instanceof ListView) return (ListView) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView list = findList(((ViewGroup) view).getChildAt(i));
				if (list != null) return list;
			}
		}
		return null;
	}

	/** Types the text (if any) into the latest dialog's field and presses OK. */
	private static void answer(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The field is the dialog's custom view. Null leaves it alone, for confirm dialogs with no
		// field.
		if (text != null) ((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.waitFor(() -> false, 100);
	}
}
