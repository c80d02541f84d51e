/*
 * Wraps the playlists array of a response; getResults returns the parsed list as it is, and
 * getData builds a new list holding one map per playlist under the key "playlist", in the original
 * order.
 */
package com.mellevel.pojo;

import java.util.ArrayList;
import java.util.HashMap;

public class DataPlaylist {

	public ArrayList<Playlist> playlists;

	@Override
	public String toString() {
		return "Response [list=" + playlists + "]";
	}

	public ArrayList<Playlist> getResults() {
		return playlists;
	}

    /**
     * No playlists gives an empty result, while a response without the playlists array leaves the
     * field null and throws here.
     */
    public ArrayList<HashMap<String, Playlist>> getData() {

        // create list for adaptar

        ArrayList<HashMap<String, Playlist>> data = new ArrayList<HashMap<String, Playlist>>();

        for (int i = 0; i < playlists.size(); i++) {
            HashMap<String, Playlist> map = new HashMap<String, Playlist>();
            map.put("playlist", playlists.get(i));
            data.add(map);
        }
        return data;
    }
}
