/*
 * Robolectric tests that drive ActivityMain against the catalog server started by AppHost. Each
 * test taps the drawer, toolbar, list rows or Back through the private helpers below. It then runs
 * the main looper with idle or waitRows while Volley's threads answer, and compares what the
 * screens show with the same server's JSON read through AppHost.catalog. The current screen is
 * judged by the class name of the fragment in R.id.main_layout. The WidgetHost shadow lets the
 * exit test read widget updates. offline swaps the active network in the shadow
 * ConnectivityManager.
 */
package com.lanvotro;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvotro.fragments.FragmentDrawer;
import com.lanvotro.services.PlayerService;
import com.lanvotro.widget.WDGMusicWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browsing the catalog server through the drawer, toolbar, Back and the screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.WidgetHost.class)
public class BrowseTest {


    private ActivityController<ActivityMain> controller;
    private ActivityMain activity;
    /**
     * The network saved by offline(true) and put back by offline(false); null until offline(true)
     * has run.
     */
    private NetworkInfo online;

    @Before
    public void setUp() {
        // Each test gets a fresh activity. AppHost.start waits up to 30 s for home's lists to fill
        // but does not fail if they do not.
        controller = AppHost.start();
        activity = controller.get();
        // Two static app settings are reset before each test; statics outlive the activity, so one
        // test's values would otherwise carry into the next.
        com.lanvotro.extras.Config.ShowInterstitial = false;
        com.lanvotro.extras.Config.mCurrentId = "";
    }

    /** The toolbar's home button opens the drawer; entries 0-5 show their screens, 6 asks to close. */
    @Test
    public void drawerEntriesShowTheirScreens() {
        // The drawer slides open rather than appearing at once, so settleDrawer polls until it
        // reports open.
        tapToolbarHome();
        assertTrue(settleDrawer(true));
        // These indexes follow the order of R.array.drawer_items, entries 0 to 5.
        String[] screens = {"FragmentSearch", "FragmentHome", "FragmentMyPlaylist", "FragmentGenreList",
                "FragmentPlaylistList", "FragmentApps"};
        for (int i = 0; i < screens.length; i++) {
            drawerEntry(i);
            assertEquals(screens[i], screen());
        }
        // Entry 6 does not change the screen; it shows the close confirmation dialog.
        drawerEntry(6);
        assertClosePrompt();
    }

    /** Back closes the open drawer, returns from a detail screen, goes home, and on home asks to close. */
    @Test
    public void backClosesTheTopLayerThenAsksToClose() {
        tapToolbarHome();
        assertTrue(settleDrawer(true));
        // With the drawer open, Back only closes it and leaves the screen unchanged.
        activity.onBackPressed();
        assertTrue(settleDrawer(false));
        drawerEntry(3);
        // A bound of 0 waits for at least one row, meaning the genre request has answered.
        waitRows(R.id.rv_category_list, 0);
        tap(R.id.rv_category_list, 0);
        assertEquals("FragmentGenre", screen());
        // Each Back removes one layer: genre to genre list, genre list to home, then home asks to
        // close.
        back();
        assertEquals("FragmentGenreList", screen());
        back();
        assertEquals("FragmentHome", screen());
        back();
        assertClosePrompt();
    }

    /** The search icon shows the field; empty, it gives the toast; a query lists the matches with their counts. */
    @Test
    public void searchListsMatchingArtistsAndSongs() throws Exception {
        // The first tap only shows the field. The second, with the field still empty, shows the
        // toast instead of searching.
        toolbarSearch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.et_search_field).getVisibility());
        toolbarSearch();
        assertEquals("Ingresa un Artista o una Cancion para buscar.", ShadowToast.getTextOfLatestToast());
        // Expected values come from the same server the app queries, so the test holds whatever
        // the catalog contains.
        List<String> artists = AppHost.catalog("artists-search.json?q=marisol", "artists", "artist");
        List<String> songs = AppHost.catalog("search.json?q=marisol", "songs", "song");
        search("marisol", songs.size());
        assertEquals(activity.getString(R.string.artists) + ": " + artists.size(), text(R.id.tv_search_artist));
        assertEquals(activity.getString(R.string.songs) + ": " + songs.size(), text(R.id.tv_search_song));
        // Artist rows are upper-cased and in server order. Song rows are compared sorted, which
        // checks only which songs appear.
        assertEquals(upper(artists), AppHost.rows(activity, R.id.rv_search_artist_list));
        assertEquals(sorted(upper(songs)), sorted(first(AppHost.children(activity.findViewById(R.id.ly_search_song_list)))));
    }

    /** A list screen paused and resumed (another app in front for a while) keeps the toolbar's drawer button. */
    @Test
    public void aResumedListScreenStillOpensTheDrawer() {
        drawerEntry(3);
        // Pausing and resuming, as when another app comes in front, must leave the toolbar's
        // drawer toggle working.
        controller.pause().resume();
        tapToolbarHome();
        assertTrue(settleDrawer(true));
    }

    /** Screens send their requests through the app's one queue, so browsing starts no more Volley threads. */
    @Test
    public void browsingStartsNoMoreRequestThreads() {
        // Volley threads are counted across the whole JVM before browsing. A screen that built its
        // own request queue would start new dispatcher threads and change the count.
        long threads = AppHost.volleyThreads();
        openArtist(0);
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.tl_albums_list)).getChildAt(0)).getChildAt(0).performClick();
        // After the first album of the table is clicked, its detail list fills; row 0 is a header,
        // hence the bound of 1.
        waitRows(R.id.rv_album_detail, 1);
        drawerEntry(3);
        waitRows(R.id.rv_category_list, 0);
        assertEquals(threads, AppHost.volleyThreads());
    }

    /** Drawer 3 lists the server's genres; a genre shows its artists in a 3-column grid. */
    @Test
    public void genreListThenGenreGrid() throws Exception {
        drawerEntry(3);
        waitRows(R.id.rv_category_list, 0);
        // Genre rows are the server's names upper-cased, in server order.
        assertEquals(upper(AppHost.catalog("genres.json", "genres", "genre")), AppHost.rows(activity, R.id.rv_category_list));
        // This is the id of the genre at position 1, the one tapped next.
        String id = AppHost.catalog("genres.json", "genres", "id").get(1);
        tap(R.id.rv_category_list, 1);
        waitRows(R.id.rv_genre_detail, 1);
        assertEquals(3, ((GridLayoutManager) list(R.id.rv_genre_detail).getLayoutManager()).getSpanCount());
        // Genre detail row 0 is a header that belowHeader drops; artist names are compared as
        // sent, not upper-cased.
        assertEquals(AppHost.catalog("genre-artists.json?genreid=" + id, "artists", "artist"), belowHeader(R.id.rv_genre_detail));
    }

    /** An artist shows its top songs and albums; "more" shows all its songs, then all its albums. */
    @Test
    public void artistWithItsSongsAndAlbums() throws Exception {
        // The last artist has more albums than its screen shows.
        String id = AppHost.catalog("artists.json", "artists", "id").get(3);
        // The fourth artist may lie off screen. Scrolling to it and idling binds its row, so tap
        // can find its view holder.
        list(R.id.rv_artist_list).scrollToPosition(3);
        idle();
        openArtist(3);
        // The top ten songs in server order; first keeps each row's first text, the song name.
        assertEquals(AppHost.catalog("artist-songs.json?artistid=" + id + "&top=10", "songs", "song"),
                first(AppHost.children(activity.findViewById(R.id.ly_song_list))));
        List<String> albums = new ArrayList<>();
        ViewGroup table = (ViewGroup) activity.findViewById(R.id.tl_albums_list);
        // Each table row holds several album cells; their first texts, row by row, give the albums
        // shown.
        for (int i = 0; i < table.getChildCount(); i++) albums.addAll(first(AppHost.children(table.getChildAt(i))));
        List<String> all = AppHost.catalog("albums.json?artistid=" + id, "albums", "album");
        // The albums shown must be a leading part of the full list and strictly shorter than it,
        // so the more-albums link has something more to show.
        assertEquals(all.subList(0, albums.size()), albums);
        assertTrue(albums.size() < all.size());
        activity.findViewById(R.id.tv_more_songs).performClick();
        waitRows(R.id.rv_song_list, 0);
        assertEquals(AppHost.catalog("artist-songs.json?artistid=" + id, "songs", "song"), first(AppHost.rows(activity, R.id.rv_song_list)));
        // Back returns from the all-songs list to the artist screen, where the more-albums link
        // must still be visible.
        back();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_more_albums).getVisibility());
        activity.findViewById(R.id.tv_more_albums).performClick();
        waitRows(R.id.rv_album_list, 0);
        // In the full album list the names are upper-cased, unlike in the table above.
        assertEquals(upper(all), first(AppHost.rows(activity, R.id.rv_album_list)));
    }

    /** An artist opened after leaving another through the drawer's "Inicio" shows its own songs. */
    @Test
    public void anotherArtistAfterTheDrawerShowsItsOwnSongs() throws Exception {
        openArtist(0);
        // Entry 1 is home. Its artist list must have more than one row before position 1 can be
        // tapped.
        drawerEntry(1);
        waitRows(R.id.rv_artist_list, 1);
        String id = AppHost.catalog("artists.json", "artists", "id").get(1);
        // The second artist's top songs must be shown, not those of the artist opened first.
        openArtist(1);
        assertEquals(AppHost.catalog("artist-songs.json?artistid=" + id + "&top=10", "songs", "song"),
                first(AppHost.children(activity.findViewById(R.id.ly_song_list))));
    }

    /** An album of the artist screen lists its tracks with mm:ss durations. */
    @Test
    public void albumListsTracksWithDurations() throws Exception {
        String artist = AppHost.catalog("artists.json", "artists", "id").get(0);
        String album = AppHost.catalog("albums.json?artistid=" + artist, "albums", "id").get(0);
        openArtist(0);
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.tl_albums_list)).getChildAt(0)).getChildAt(0).performClick();
        waitRows(R.id.rv_album_detail, 1);
        List<String> names = AppHost.catalog("album-songs.json?albumid=" + album, "songs", "song");
        List<String> durations = AppHost.catalog("album-songs.json?albumid=" + album, "songs", "duration");
        List<String> expected = new ArrayList<>();
        // Each expected row is the track number counted from 1, the name, and the duration as
        // mm:ss; e.g. 245 seconds gives 04:05.
        for (int i = 0; i < names.size(); i++) {
            int seconds = Integer.parseInt(durations.get(i));
            expected.add((i + 1) + " / " + names.get(i) + " / " + String.format("%02d:%02d", seconds / 60, seconds % 60));
        }
        assertEquals(expected, belowHeader(R.id.rv_album_detail));
    }

    /** Drawer 4 shows the playlists in a 3-column grid; a playlist lists its songs. */
    @Test
    public void playlistsThenPlaylistSongs() throws Exception {
        drawerEntry(4);
        waitRows(R.id.rv_playlist_list, 0);
        // Playlists use a StaggeredGridLayoutManager with 3 spans; names are compared as sent.
        assertEquals(3, ((StaggeredGridLayoutManager) list(R.id.rv_playlist_list).getLayoutManager()).getSpanCount());
        assertEquals(AppHost.catalog("playlist.json", "playlists", "name"), AppHost.rows(activity, R.id.rv_playlist_list));
        String id = AppHost.catalog("playlist.json", "playlists", "id").get(2);
        tap(R.id.rv_playlist_list, 2);
        waitRows(R.id.rv_playlist_detail, 1);
        // The songs are those of the playlist at position 2, with the header row dropped.
        assertEquals(AppHost.catalog("playlist-songs.json?playlistid=" + id, "songs", "song"), first(belowHeader(R.id.rv_playlist_detail)));
    }

    /** "More" under home's top songs lists the whole of top.json in rank order. */
    @Test
    public void topSongsListsTheWholeRanking() throws Exception {
        // Home's more-songs link opens the full ranking, expected in top.json's order.
        activity.findViewById(R.id.tv_more_songs).performClick();
        waitRows(R.id.rv_top_song_list, 0);
        assertEquals(AppHost.catalog("top.json", "songs", "song"), first(AppHost.rows(activity, R.id.rv_top_song_list)));
    }

    /** Losing the network swaps in the no-internet screen; a drawer choice offline shows it too. */
    @Test
    public void noInternetReplacesTheScreen() {
        // offline(true) saves the current network and sets none. The broadcast makes the
        // activity's NetworkStateReceiver post the change on EventBus.
        offline(true);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("FragmentNoInternet", screen());
        // Back online, the drawer navigates normally. Offline again, choosing entry 4 shows the
        // no-internet screen instead.
        offline(false);
        drawerEntry(3);
        assertEquals("FragmentGenreList", screen());
        offline(true);
        drawerEntry(4);
        assertEquals("FragmentNoInternet", screen());
        offline(false);
    }

    /** Drawer 5 lists the promoted apps of ad-list.json that are not installed, with title and category. */
    @Test
    public void moreAppsListsThoseNotInstalled() throws Exception {
        // AppHost.catalog appends this path, leading slash included, to the api.url system
        // property.
        List<String> ids = AppHost.catalog("/ad-list.json", "applist", "id");
        PackageInfo installed = new PackageInfo();
        // The second promoted app is marked installed, so only the first should show any text.
        installed.packageName = ids.get(1);
        shadowOf(activity.getPackageManager()).installPackage(installed);
        drawerEntry(5);
        waitRows(R.id.rv_apps_list, 0);
        List<String> shown = new ArrayList<>(AppHost.rows(activity, R.id.rv_apps_list));
        // The installed app's row stays in the adapter but shows no text, so its empty string is
        // removed; remove drops only one occurrence.
        shown.remove("");
        assertEquals(Collections.singletonList(AppHost.catalog("/ad-list.json", "applist", "title").get(0) + " / "
                + activity.getString(R.string.category) + ": " + AppHost.catalog("/ad-list.json", "applist", "type").get(0)), shown);
        RecyclerView.Adapter adapter = list(R.id.rv_apps_list).getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list(R.id.rv_apps_list), 0);
        adapter.bindViewHolder(row, 0);
        // Binding row 0 and then row 1 into the same holder checks that binding the installed app
        // clears the texts left by the first.
        adapter.bindViewHolder(row, 1);  // a recycled row now for the installed app
        assertEquals("", AppHost.texts(row.itemView));
    }

    /** Drawer 6 and OK finish the activity and clear the playing service, its notification and the widget. */
    @Test
    public void exitStopsServiceAndClearsNotificationAndWidget() {
        // Every media source reports a 200000 ms duration with no preparation delay, so playback
        // can start under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200000, 0));
        AppWidgetManager widgets = AppWidgetManager.getInstance(activity);
        int widget = shadowOf(widgets).createWidget(WDGMusicWidget.class, R.layout.wdgmusic_widget);
        ((ViewGroup) activity.findViewById(R.id.ly_song_list)).getChildAt(0).performClick();
        // Tapping a home song starts PlayerService, but Robolectric only records the start. The
        // service is therefore built and started here with the recorded intent.
        assertTrue(AppHost.waitFor(() -> shadowOf(activity.getApplication()).peekNextStartedService() != null, 10000));
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        Robolectric.buildService(PlayerService.class, started).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The running service has posted exactly one notification.
        assertEquals(1, shadowOf(notifications).size());
        String song = text(R.id.tv_player_small_song);
        // The widget must show the same song as the small player.
        assertTrue(AppHost.texts(shadowOf(widgets).getViewFor(widget)).contains(song));

        drawerEntry(6);
        // Presses OK on the close dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        // The activity must stop the same service component it started.
        assertEquals(started.getComponent(), shadowOf(activity.getApplication()).getNextStoppedService().getComponent());
        // Once the rest of the lifecycle runs, the notification must be gone and the widget must
        // no longer show the song.
        controller.pause().stop().destroy();
        assertEquals(0, shadowOf(notifications).size());
        assertFalse(AppHost.texts(shadowOf(widgets).getViewFor(widget)).contains(song));
    }

    /** Offline, Back and the toolbar's search ask to close instead of navigating. */
    @Test
    public void offlineBackAndSearchAskToClose() {
        offline(true);
        // With no network, the search action opens the close dialog instead of the field.
        toolbarSearch();
        assertClosePrompt();
        // Dismissing it first means the next assertClosePrompt can only pass on a newly shown
        // dialog.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        activity.onBackPressed();
        assertClosePrompt();
        // The close prompt leaves the screen on home.
        assertEquals("FragmentHome", screen());
        offline(false);
    }

    /** A query no artist matches hides the artist list; the next query shows its own results, not the last ones. */
    @Test
    public void searchWithoutArtistsThenAnotherQuery() throws Exception {
        search("cartas", AppHost.catalog("search.json?q=cartas", "songs", "song").size());
        // cartas matches no artist, so the count reads 0 and the artist list is GONE.
        assertEquals(activity.getString(R.string.artists) + ": 0", text(R.id.tv_search_artist));
        assertEquals(View.GONE, activity.findViewById(R.id.rv_search_artist_list).getVisibility());
        List<String> songs = AppHost.catalog("search.json?q=cerro", "songs", "song");
        search("cerro", songs.size());
        // The song rows must belong to cerro, not to the earlier cartas results.
        assertEquals(sorted(upper(songs)), sorted(first(AppHost.children(activity.findViewById(R.id.ly_search_song_list)))));
    }

    /** Back (toolbar arrow) from an artist shows the same genre again; another genre then shows its own artists. */
    @Test
    public void genreKeepsItsArtistsAndChangesWithTheGenre() throws Exception {
        List<String> ids = AppHost.catalog("genres.json", "genres", "id");
        drawerEntry(3);
        waitRows(R.id.rv_category_list, 0);
        tap(R.id.rv_category_list, 0);
        waitRows(R.id.rv_genre_detail, 1);
        // Position 1 is the first artist, because row 0 is the header.
        tap(R.id.rv_genre_detail, 1);
        assertEquals("FragmentArtist", screen());
        // On the artist screen the toolbar button acts as the back arrow. The genre screen must
        // then show genre 0's artists again.
        tapToolbarHome();
        assertEquals(AppHost.catalog("genre-artists.json?genreid=" + ids.get(0), "artists", "artist"), belowHeader(R.id.rv_genre_detail));
        // Back to the genre list, then another genre must load its own artists.
        back();
        tap(R.id.rv_category_list, 2);
        waitRows(R.id.rv_genre_detail, 1);
        assertEquals(AppHost.catalog("genre-artists.json?genreid=" + ids.get(2), "artists", "artist"), belowHeader(R.id.rv_genre_detail));
    }

    /**
     * Clicks every ImageButton child of the toolbar, which is where the navigation button sits.
     * idle then lets the click's work run.
     */
    private void tapToolbarHome() {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        idle();
    }

    /**
     * Returns false if the state is not reached within 5 s.
     */
    private boolean settleDrawer(boolean open) {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer);
        FragmentDrawer fragment = (FragmentDrawer) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_drawer);
        return AppHost.waitFor(() -> {
            // computeScroll is called on each poll to advance the drawer's slide, since no frame
            // is drawn here to call it.
            drawer.computeScroll();
            return fragment.isDrawerOpen() == open;
        }, 5000);
    }

    private void drawerEntry(int position) {
        ListView list = (ListView) activity.findViewById(R.id.fragment_drawer);
        // performItemClick needs a row view. A fresh one from the adapter is enough, because the
        // drawer's listener reads only the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /**
     * Fires the toolbar's search menu item as if it were tapped.
     */
    private void toolbarSearch() {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.item_search, 0);
        idle();
    }

    /**
     * Shows the field, types the query, then submits it. The search song count matching the
     * expected number signals that the answer has arrived.
     */
    private void search(String query, int songs) {
        toolbarSearch();
        ((EditText) activity.findViewById(R.id.et_search_field)).setText(query);
        toolbarSearch();
        assertTrue(AppHost.waitFor(() -> text(R.id.tv_search_song).equals(activity.getString(R.string.songs) + ": " + songs), 5000));
    }

    private void back() {
        activity.onBackPressed();
        idle();
    }

    private void offline(boolean off) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network is saved only when going offline. Calling offline(false) before any
        // offline(true) therefore sets no network.
        if (off) online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(off ? null : online);
    }

    private String screen() {
        // The class name of the fragment in the main container, e.g. FragmentHome.
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_layout).getClass().getSimpleName();
    }

    private void assertClosePrompt() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog must be showing and carry the close_message text.
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.close_message), shadowOf(dialog).getMessage().toString());
    }

    private void openArtist(int position) {
        tap(R.id.rv_artist_list, position);
        // Waits until the artist screen has filled both its song list and its albums table.
        assertTrue(AppHost.waitFor(() -> ((ViewGroup) activity.findViewById(R.id.ly_song_list)).getChildCount() > 0
                && ((ViewGroup) activity.findViewById(R.id.tl_albums_list)).getChildCount() > 0, 5000));
    }

    private void tap(int listId, int position) {
        // This works only for rows already laid out; findViewHolderForAdapterPosition gives null
        // for rows not on screen.
        list(listId).findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private RecyclerView list(int listId) {
        return (RecyclerView) activity.findViewById(listId);
    }

    private void waitRows(int listId, int more) {
        // Waits up to 5 s for strictly more than more rows: 0 means any row, and 1 means a row
        // beyond the header.
        assertTrue(AppHost.waitFor(() -> AppHost.count(activity, listId) > more, 5000));
    }

    private List<String> belowHeader(int listId) {
        List<String> rows = AppHost.rows(activity, listId);
        // Drops row 0, the header of the detail lists.
        return rows.subList(1, rows.size());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> upper(List<String> names) {
        List<String> out = new ArrayList<>();
        // Names are upper-cased the way the screens show them, using the default locale.
        for (String name : names) out.add(name.toUpperCase());
        return out;
    }

    private static List<String> first(List<String> rows) {
        List<String> out = new ArrayList<>();
        // Keeps the text before the first " / ", e.g. "Song / Artist" gives "Song".
        for (String row : rows) out.add(row.split(" / ")[0]);
        return out;
    }

    private static List<String> sorted(List<String> list) {
        List<String> out = new ArrayList<>(list);
        Collections.sort(out);
        return out;
    }

    private static void idle() {
        // Runs the main looper for about 200 ms of real time; the condition never holds, so it
        // always waits the full time.
        AppHost.waitFor(() -> false, 200);
    }
}
