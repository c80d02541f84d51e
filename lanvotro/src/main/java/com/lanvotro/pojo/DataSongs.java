/*
 * Gson target for a response with a "songs" array. It offers the whole list, a new list of at most
 * limit songs (optionally shuffled first), or per-song one-entry maps under the key "song", either
 * all of them or the first limit.
 */
package com.lanvotro.pojo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class DataSongs{

    public ArrayList<Song> songs;

    public DataSongs() {
        // No-arg, empty constructor required for GSON
        // GSON will use reflection once it creates this object
    }
    
    @Override
    public String toString() {
        return "Response [list=" + songs + "]";
    }

    public ArrayList<Song> getResults() {
        return songs;
    }
  
    
    // Up to limit songs, optionally shuffled first
    public ArrayList<Song> getResults(int limit, boolean shuffle) {
    	
    	// Caps limit at the list size: limit 10 with 4 songs copies 4, and a limit of zero or less
    	// copies nothing.
    	if(limit > songs.size()) {
    		limit = songs.size();
    	}
    	
    	if(shuffle) {
	    	// Shuffles the stored list in place, so getResults() and both getData calls see the
	    	// new order afterwards.
	    	Collections.shuffle(songs);
    	}

    	ArrayList<Song> data = new ArrayList<Song>();
	    for (int i = 0; i < limit; i++) {
	        // Index i always equals the current size of data, so this simply appends.
	        data.add(i, songs.get(i));
	    }
	    return data;
	    
    }

    public ArrayList<HashMap<String, Song>> getData() {
        ArrayList<HashMap<String, Song>> data = new ArrayList<HashMap<String, Song>>();
    	for(int i = 0; i < songs.size(); i++) {
        	HashMap<String,Song> item  = new HashMap<String,Song>();
        	item.put("song", songs.get(i)); 
        	data.add(item);
    	}
		return data;
    }
    
    public ArrayList<HashMap<String, Song>> getData(int limit) {
    	// Same cap as above, with no shuffle; it takes the first limit songs in the current order,
    	// which an earlier shuffle may have changed.
    	if(limit > songs.size()) {
    		limit = songs.size();
    	}
        ArrayList<HashMap<String, Song>> data = new ArrayList<HashMap<String, Song>>();
    	for(int i = 0; i < limit; i++) {
        	HashMap<String,Song> item  = new HashMap<String,Song>();
        	item.put("song", songs.get(i)); 
        	data.add(item);
    	}
		return data;
    }
}
