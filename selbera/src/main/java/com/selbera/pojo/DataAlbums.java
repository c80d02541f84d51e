/*
 * Wraps the album list as parsed from a response. getData puts each album into its own
 * single-entry map under the key "album", keeping the order; for example, three albums give three
 * maps.
 */
package com.selbera.pojo;

import java.util.ArrayList;
import java.util.HashMap;

public class DataAlbums {	
	public ArrayList<Album> albums;
	
	public DataAlbums() {
		super();
	}
	
	@Override
	public String toString() {
        return "Response [list=" + albums + "]";
    }
	
	public ArrayList<Album> getResults() {
		return this.albums; 
	}
	
	public ArrayList<HashMap<String, Album>> getData(){
		ArrayList<HashMap<String, Album>> temp = new ArrayList<HashMap<String, Album>>();
		int i = 0;
		
		// Calls size() on albums, so getData needs the list to be set; an empty list gives an
		// empty result.
		while(i < this.albums.size()){
			HashMap<String, Album> hashmap = new HashMap<String, Album>();
			hashmap.put("album", this.albums.get(i));
			temp.add(hashmap);
			i++;
		}
		return temp;
	}
}
