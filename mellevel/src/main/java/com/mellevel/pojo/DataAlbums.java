/*
 * Wraps the albums array of a response; getResults returns the parsed list itself, and getData
 * copies it into one map per album, keyed "album", in the same order.
 */
package com.mellevel.pojo;

import java.util.ArrayList;
import java.util.HashMap;

public class DataAlbums {

	public ArrayList<Album> albums;

	@Override
	public String toString() {
		return "Response [list=" + albums + "]";
	}

	public ArrayList<Album> getResults() {
		return albums;
	}

	/**
	 * An empty list yields an empty result; if the response had no albums array, albums is null
	 * and this throws.
	 */
	public ArrayList<HashMap<String, Album>> getData() {

		// create list for adaptar

		ArrayList<HashMap<String, Album>> data = new ArrayList<>();

		for (int i = 0; i < albums.size(); i++) {
			HashMap<String, Album> map = new HashMap<>();
			map.put("album", albums.get(i));
			data.add(map);
		}
		return data;
	}
}
