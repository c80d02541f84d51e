/*
 * Persists a song row in the Songs table through ActiveAndroid; each field maps to a column and is
 * read back through a matching getter. Each row points to a Playlist row, and the cascade rule
 * deletes a playlist's songs at the database level when that playlist is deleted.
 */
package com.mellevel.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Songs")
public class Song extends Model {

	@Column(name = "Album")
	public String album;

	@Column(name = "Artist")
	public String artist;

	@Column(name = "Duration")
	public String duration;

	@Column(name = "Image1")
	public String image1;

	@Column(name = "Mp3")
	public String mp3;

	@Column(name = "Song")
	public String song;

	@Column(name = "Url")
	public String url;

	@Column(name = "SongId")
	public String songId;

	@Column(name = "Playlist", onDelete = Column.ForeignKeyAction.CASCADE)
	public Playlist playlist;
	
	/**
	 * Calls Model's constructor so that ActiveAndroid can create instances when it loads rows.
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
