/*
 * Wraps the songs array of a response and offers it in four forms: the list itself, a capped and
 * optionally shuffled copy, or maps keyed "song" for all songs or for the first N.
 */
package com.mellevel.pojo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class DataSongs {

	public ArrayList<Song> songs;

	@Override
	public String toString() {
		return "Response [list=" + songs + "]";
	}

	public ArrayList<Song> getResults() {
		return songs;
	}
    
    /**
     * The cap is clamped to the list size, so for 10 songs and a total of 25 all 10 come back, and
     * a negative total gives an empty list. Shuffling reorders the stored list itself before the
     * copy is made, so later calls to getResults() see the shuffled order.
     */
    public ArrayList<Song> getResults(int total, boolean shuffle) {
    	// set max songs
    	if(total > songs.size()) {
    		total = songs.size();
    	}
    	// shuffle songs lists
    	if(shuffle) {
    		Collections.shuffle(songs);
    	}
    	// store songs into new array
    	ArrayList<Song> data = new ArrayList<Song>();
        for (int i = 0; i < total; i++) {
            data.add(i, songs.get(i));
        }
    	return data;
    }

    /**
     * Wraps every song, in stored order, in its own map under the key "song".
     */
    public ArrayList<HashMap<String, Song>> getData() {
        // create list for adapter
        ArrayList<HashMap<String, Song>> data = new ArrayList<>();
        for (int i = 0; i < songs.size(); i++) {
            HashMap<String, Song> map = new HashMap<String, Song>();
            map.put("song", songs.get(i));
            data.add(map);
        }
        return data;
    }
    
    /**
     * Uses the same clamp as getResults(int, boolean) but never shuffles: with 3 songs and a total
     * of 5, the result holds 3 maps in stored order.
     */
    public ArrayList<HashMap<String, Song>> getData(int total) {
    	// set max songs
    	if(total > songs.size()) {
    		total = songs.size();
    	}
    	// fill array
        ArrayList<HashMap<String, Song>> data = new ArrayList<>();
        for (int i = 0; i < total; i++) {
            HashMap<String, Song> map = new HashMap<>();
            map.put("song", songs.get(i));
            data.add(map);
        }
        return data;
    }
}
