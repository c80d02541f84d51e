/*
 * Gson target for a response with a "playlists" array of pojo Playlist items. getResults returns
 * that list itself, and getData wraps each one in a one-entry map under the key "playlist", in
 * order.
 */
package com.lanvotro.pojo;

import java.util.ArrayList;
import java.util.HashMap;

public class DataPlaylist {
    public ArrayList<Playlist> playlists;

    public DataPlaylist() {
        // No-arg, empty constructor required for GSON
        // GSON will use reflection once it creates this object
    }
    
    @Override
    public String toString() {
        return "Response [list=" + playlists + "]";
    }

    public ArrayList<Playlist> getResults() {
        return playlists;
    }
   
    public ArrayList<HashMap<String, Playlist>> getData() {
        ArrayList<HashMap<String, Playlist>> data = new ArrayList<HashMap<String, Playlist>>();
    	// If the response had no playlists array the field stays null and size() throws.
    	for(int i = 0; i < playlists.size(); i++) {
        	HashMap<String,Playlist> item  = new HashMap<String,Playlist>();
        	item.put("playlist", playlists.get(i)); 
        	data.add(item);
    	}
		return data;
    }
}
