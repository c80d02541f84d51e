/*
 * Wraps the genres array of a response; getResults returns the list directly, and getData turns it
 * into single-entry maps keyed "genre", one per genre, in the same order.
 */
package com.mellevel.pojo;

import java.util.ArrayList;
import java.util.HashMap;

public class DataGenres {

	public ArrayList<Genre> genres;

	@Override
	public String toString() {
		return "Response [list=" + genres + "]";
	}

	public ArrayList<Genre> getResults() {
		return genres;
	}

    /**
     * An empty genre list returns an empty list, and a missing genres array throws on size().
     */
    public ArrayList<HashMap<String, Genre>> getData() {

        // create list for adaptar

        ArrayList<HashMap<String, Genre>> data = new ArrayList<HashMap<String, Genre>>();

        for (int i = 0; i < genres.size(); i++) {
            HashMap<String, Genre> map = new HashMap<String, Genre>();
            map.put("genre", genres.get(i));
            data.add(map);
        }
        return data;
    }
}
