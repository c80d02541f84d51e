/*
 * Gson target for a response with an "albums" array. getResults returns that list itself, and
 * getData wraps each album in its own one-entry map under the key "album", keeping the order.
 */
package com.lanvotro.pojo;

import java.util.ArrayList;
import java.util.HashMap;

public class DataAlbums {

    public ArrayList<Album> albums;

    public DataAlbums() {
        // No-arg, empty constructor required for GSON
        // GSON will use reflection once it creates this object
    }
    
    @Override
    public String toString() {
        return "Response [list=" + albums + "]";
    }

    public ArrayList<Album> getResults() {
        return albums;
    }
    
    public ArrayList<HashMap<String, Album>> getData() {
        ArrayList<HashMap<String, Album>> data = new ArrayList<HashMap<String, Album>>();
    	// If the response had no albums array the field stays null and size() throws.
    	for(int i = 0; i < albums.size(); i++) {
        	HashMap<String,Album> item  = new HashMap<String,Album>();
        	item.put("album", albums.get(i)); 
        	data.add(item);
    	}
		return data;
    }  
}
