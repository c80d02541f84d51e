/*
 * Wraps the artists array of a response; getResults returns that list as it is, while getData
 * wraps each artist in its own map under the key "artist" and keeps the list order.
 */
package com.mellevel.pojo;

import java.util.ArrayList;
import java.util.HashMap;

public class DataArtists {

	public ArrayList<Artist> artists;

	@Override
	public String toString() {
		return "Response [list=" + artists + "]";
	}

	public ArrayList<Artist> getResults() {
		return artists;
	}

    /**
     * An empty list gives an empty result; a null list, from a response without artists, makes
     * this throw.
     */
    public ArrayList<HashMap<String, Artist>> getData() {

        // create list for adaptar

        ArrayList<HashMap<String, Artist>> data = new ArrayList<HashMap<String, Artist>>();

        for (int i = 0; i < artists.size(); i++) {
            HashMap<String, Artist> map = new HashMap<String, Artist>();
            map.put("artist", artists.get(i));
            data.add(map);
        }
        return data;
    }
}
