/*
 * Wraps the artist list as parsed from a response. getResults returns the list itself. getData
 * gives one single-entry map per artist under the key "artist", in the same order; for example,
 * two artists give two maps.
 */
package com.selbera.pojo;

import java.util.ArrayList;
import java.util.HashMap;

public class DataArtists {	
	public ArrayList<Artist> artists;
	
	public DataArtists() {
		super();
	}
	
	@Override
	public String toString() {
        return "Response [list=" + artists + "]";
    }
	
	public ArrayList<Artist> getResults() {
		return this.artists; 
	}
	
	public ArrayList<HashMap<String, Artist>> getData(){
		ArrayList<HashMap<String, Artist>> temp = new ArrayList<HashMap<String, Artist>>();
		int i = 0;
		
		// Needs artists to be set; an empty list gives an empty result.
		while(i < this.artists.size()){
			HashMap<String, Artist> hashmap = new HashMap<String, Artist>();
			hashmap.put("artist", this.artists.get(i));
			temp.add(hashmap);
			i++;
		}
		return temp;
	}
}
