/*
 * Wraps a list of playlists of the Playlist type from this same package, not the database model.
 * getData gives one single-entry map per playlist under the key "playlist", keeping the order,
 * while getResults returns the list itself.
 */
package com.selbera.pojo;

import java.util.ArrayList;
import java.util.HashMap;

public class DataPlaylist {
	public ArrayList<Playlist> playlists;
	
	public DataPlaylist() {
		super();
	}
	
	@Override
	public String toString() {
		return "Response [list=" + playlists + "]";
	}
	
	public ArrayList<Playlist> getResults() {
		return this.playlists; 
	}

	public ArrayList<HashMap<String, Playlist>> getData(){
		ArrayList<HashMap<String, Playlist>> temp = new ArrayList<HashMap<String, Playlist>>();
		int i = 0;
		
		// Needs playlists to be set; an empty list gives an empty result.
		while(i < this.playlists.size()){
			HashMap<String, Playlist> hashmap = new HashMap<String, Playlist>();
			hashmap.put("playlist", this.playlists.get(i));
			temp.add(hashmap);
			i++;
		}
		return temp;
	}
}
