package com.selbera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Started against the catalog server, home lists its playlists, genres, artists and ten top songs. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void homeListsTheServersSections() throws Exception {
		ActivityMain activity = AppHost.start().get();
		// Both sides go into capitals, so the case the playlist rows show is not checked; the
		// genre and artist rows below must already show capitals.
		assertEquals(upper(AppHost.catalog("playlist.json", "playlists", "name")), upper(AppHost.rows(activity, R.id.rv_playlist_list)));
		assertEquals(upper(AppHost.catalog("genres.json", "genres", "genre")), AppHost.rows(activity, R.id.rv_genre_list));
		assertEquals(upper(AppHost.catalog("artists.json", "artists", "artist")), AppHost.rows(activity, R.id.rv_artist_list));
		List<String> top = upper(AppHost.catalog("top.json", "songs", "song"));
		List<String> shown = new ArrayList<>();
		// A home row reads "title / artist"; only the title is compared with the top list.
		for (String row : AppHost.children(activity.findViewById(R.id.ly_song_list))) shown.add(row.split(" / ")[0]);
		// Home shows ten of the top songs, shuffled.
		assertEquals(10, new HashSet<>(shown).size());
		assertTrue(top.containsAll(shown));
	}

	/** The lists show names in capitals. */
	private static List<String> upper(List<String> names) {
		List<String> out = new ArrayList<>();
		for (String name : names) out.add(name.toUpperCase());
		return out;
	}
}
