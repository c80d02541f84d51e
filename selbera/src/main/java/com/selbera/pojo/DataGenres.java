/*
 * Wraps the genre list as parsed from a response. getData puts each genre into its own
 * single-entry map under the key "genre", keeping the list order, while getResults returns the
 * list itself.
 */
package com.selbera.pojo;

import java.util.ArrayList;
import java.util.HashMap;

public class DataGenres {
	public ArrayList<Genre> genres;	
	
	public DataGenres() {
		super();
	}
	
	@Override
	public String toString() {
        return "Response [list=" + genres + "]";
    }
	
	public ArrayList<Genre> getResults() {
		return this.genres; 
	}

	public ArrayList<HashMap<String, Genre>> getData(){
		ArrayList<HashMap<String, Genre>> temp = new ArrayList<HashMap<String, Genre>>();
		int i = 0;
		
		// Needs genres to be set; an empty list gives an empty result.
		while(i < this.genres.size()){
			HashMap<String, Genre> hashmap = new HashMap<String, Genre>();
			hashmap.put("genre", this.genres.get(i));
			temp.add(hashmap);
			i++;
		}
		return temp;
	}
}
