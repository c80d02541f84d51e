/*
 * Wraps the song list as parsed from a response. The overloads return the whole list, the first N
 * songs (shuffled in place first if asked), or songs wrapped one per map under the key "song".
 * Each limited form clamps N to the list size.
 */
package com.selbera.pojo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class DataSongs {	
	public ArrayList<Song> songs;
	
	public DataSongs() {
		super();
	}
	
	@Override
	public String toString() {
        return "Response [list=" + songs + "]";
    }
	
	public ArrayList<Song> getResults() {
		return this.songs; 
	}
	
	//get x results
	public ArrayList<Song> getResults(int total,boolean shuffle) {
		if(total>this.songs.size()){
			total = this.songs.size();
		}

		if(shuffle){
			// Shuffles the stored list itself, so later calls to getResults() and getData see the
			// shuffled order too.
			Collections.shuffle(this.songs);
		}

		ArrayList<Song> temp = new ArrayList<Song>();
		for(int i=0;i<total;i++){
			// Adding at index i is the same as appending, because temp already holds exactly i
			// songs.
			temp.add(i,this.songs.get(i));
		}

		return temp;
	}
	
	public ArrayList<HashMap<String, Song>> getData(){
		ArrayList<HashMap<String, Song>> temp = new ArrayList<HashMap<String, Song>>();
		int i = 0;
		
		while(i < this.songs.size()){
			HashMap<String, Song> hashmap = new HashMap<String, Song>();
			hashmap.put("song", this.songs.get(i));
			temp.add(hashmap);
			i++;
		}
		return temp;
	}

	//get contents array
	public ArrayList<HashMap<String, Song>> getData(int total){

		if(total>this.songs.size()){
			total = this.songs.size();
		}

		ArrayList<HashMap<String, Song>> temp = new ArrayList<HashMap<String, Song>>();
		int i = 0;

		while(i < total){
			HashMap<String, Song> hashmap = new HashMap<String, Song>();
			hashmap.put("song", this.songs.get(i));
			temp.add(hashmap);
			i++;
		}
		return temp;
	}
}
