/*
 * Gson target for a response with a "genres" array. getResults returns that list itself, and
 * getData wraps each genre in a one-entry map under the key "genre", in order.
 */
package com.lanvotro.pojo;

import java.util.ArrayList;
import java.util.HashMap;

public class DataGenres {
    public ArrayList<Genre> genres;

    public DataGenres() {
        // No-arg, empty constructor required for GSON
        // GSON will use reflection once it creates this object
    }
    
    @Override
    public String toString() {
        return "Response [list=" + genres + "]";
    }

    public ArrayList<Genre> getResults() {
        return genres;
    }
    
    public ArrayList<HashMap<String, Genre>> getData() {
        ArrayList<HashMap<String, Genre>> data = new ArrayList<HashMap<String, Genre>>();
    	// If the response had no genres array the field stays null and size() throws.
    	for(int i = 0; i < genres.size(); i++) {
        	HashMap<String,Genre> item  = new HashMap<String,Genre>();
        	item.put("genre", genres.get(i)); 
        	data.add(item);
    	}
		return data;
    }
}
