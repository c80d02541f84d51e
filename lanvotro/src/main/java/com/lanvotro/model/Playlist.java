/*
 * ActiveAndroid table "Playlists" holding a playlist's name and song count; the empty constructor
 * calls Model's so the library can create instances when it loads rows.
 */
package com.lanvotro.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Playlists")
public class Playlist extends Model {
    @Column(name = "Name")
    public String name;
    
	@Column(name = "TotalSongs")
	public int totalSongs;
	
	public Playlist() {
        super();
    }

	public int getTotalSongs() {
		return totalSongs;
	}

	public String getName() {
		return name;
	}
	
}
