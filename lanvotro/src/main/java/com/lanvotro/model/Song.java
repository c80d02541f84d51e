/*
 * ActiveAndroid table "Songs" with one stored song per row and a foreign key to its Playlist.
 * Deleting a playlist row deletes its songs through the cascade action. The other columns hold the
 * song's id, links, names, image and duration as strings, read back through plain getters.
 */
package com.lanvotro.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Songs")
public class Song extends Model {
    @Column(name = "Playlist", onDelete = Column.ForeignKeyAction.CASCADE)
    public Playlist playlist;
    @Column(name = "SongId")
    public String songId;
    @Column(name = "Url")
    public String url;
    @Column(name = "Mp3")
    public String mp3;
    @Column(name = "Artist")
    public String artist;
    @Column(name = "Song")
    public String song;
    @Column(name = "Album")
    public String album;
    @Column(name = "Image1")
    public String image1;
    @Column(name = "Duration")
    public String duration;

	/**
	 * Empty constructor used by ActiveAndroid to build instances when loading rows.
	 */
	public Song() {
        super();
    }

    public String getAlbum() {
        return album;
    }   
    public String getArtist() { 	
        return artist;
    }
    public String getDuration() {
        return duration;
    }
    public String getImage1() {
        return image1;
    }
    public String getMp3() {
        return mp3;
    }
    public String getSong() {
        return song;
    }	
    public String getUrl() {
        return url;
    }    
    
    public String getSongId() {
        return songId;
    }

}
