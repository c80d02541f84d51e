/*
 * Gson target for a response with an "artists" array. getResults returns that list itself, and
 * getData wraps each artist in a one-entry map under the key "artist", in order.
 */
package com.lanvotro.pojo;

import java.util.ArrayList;
import java.util.HashMap;

public class DataArtists {
    public ArrayList<Artist> artists;

    public DataArtists() {
        // No-arg, empty constructor required for GSON
        // GSON will use reflection once it creates this object
    }
    
    @Override
    public String toString() {
        return "Response [list=" + artists + "]";
    }

    public ArrayList<Artist> getResults() {
        return artists;
    }
    
    public ArrayList<HashMap<String, Artist>> getData() {
        ArrayList<HashMap<String, Artist>> data = new ArrayList<HashMap<String, Artist>>();
    	// If the response had no artists array the field stays null and size() throws.
    	for(int i = 0; i < artists.size(); i++) {
        	HashMap<String,Artist> item  = new HashMap<String,Artist>();
        	item.put("artist", artists.get(i)); 
        	data.add(item);
    	}
		return data;
    }
}
