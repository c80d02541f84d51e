/*
 * Persists a playlist row in the Playlists table through ActiveAndroid, with a name and a stored
 * song count read back through plain getters.
 */
package com.mellevel.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Playlists")
public class Playlist extends Model {

	@Column(name = "Name")
	public String name;

	@Column(name = "TotalSongs")
	public int totalSongs;
	
	/**
	 * ActiveAndroid needs this no-argument constructor to build the rows it loads.
	 */
	public Playlist() {}

	public int getTotalSongs() {
		return totalSongs;
	}

	public String getName() {
		return name;
	}
}
