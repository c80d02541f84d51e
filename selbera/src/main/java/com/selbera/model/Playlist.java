/*
 * An ActiveAndroid record in the "Playlists" table that holds a name and a stored song count; rows
 * of the local Song model point to it.
 */
package com.selbera.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Playlists")
public class Playlist extends Model {

    //fields
    @Column(name = "Name")
    public String name;

    /**
     * Stored exactly as written; nothing in this class recounts it from the Songs table.
     */
    @Column(name = "TotalSongs")
    public int totalSongs;

    //empty constructor
    public Playlist() {
        // ActiveAndroid creates instances through this no-argument constructor when it loads rows.
        super();
    }

    //get count songs
    public int getTotalSongs() {
        return totalSongs;
    }

    //get name
    public String getName() {
        return name;
    }

}
