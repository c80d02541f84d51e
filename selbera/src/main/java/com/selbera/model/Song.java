/*
 * An ActiveAndroid record in the "Songs" table that keeps a song's text fields and a link to the
 * Playlist that holds it. Each getter returns its column unchanged.
 */
package com.selbera.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Songs")
public class Song extends Model {

    //fields
    @Column(name = "SongId")
    public String songId;

    /**
     * Foreign key to a playlist row; with ON DELETE CASCADE, deleting a playlist deletes its
     * songs. One row belongs to one playlist, so a song that is in two playlists needs two rows.
     */
    @Column(name = "Playlist", onDelete = Column.ForeignKeyAction.CASCADE)
    public Playlist playlist;

    @Column(name = "Artist")
    public String artist;

    @Column(name = "Album")
    public String album;

    @Column(name = "Image1")
    public String image1;

    @Column(name = "Url")
    public String url;

    @Column(name = "Song")
    public String song;

    @Column(name = "Mp3")
    public String mp3;

    /**
     * Kept as text; nothing here parses it into a number.
     */
    @Column(name = "Duration")
    public String duration;

    //empty constructor
    public Song() {
        super();
    }

    //get album
    public String getAlbum() {
        return album;
    }

    //get artist
    public String getArtist() {
        return artist;
    }

    //get duration
    public String getDuration() {
        return duration;
    }

    //get image
    public String getImage1() {
        return image1;
    }

    //get mp3
    public String getMp3() {
        return mp3;
    }

    //get song title
    public String getSong() {
        return song;
    }

    //get url
    public String getUrl() {
        return url;
    }

    //get songId
    public String getSongId() {
        return songId;
    }

}
