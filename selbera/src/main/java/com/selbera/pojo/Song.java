/*
 * Holds one song's text fields as parsed from a response. getImage chooses an image source: image1
 * if it is set; otherwise an artist image when album is also null; otherwise an album image. The
 * artist and album image URLs are built from the CDN domain and slash-separated pieces of url, and
 * every result goes through Utils.ReplaceImage.
 */
package com.selbera.pojo;

import com.selbera.extras.Config;
import com.selbera.extras.Utils;

import java.io.Serializable;

public class Song implements Serializable {
	//songs
	public String id,
		song,
        artist,
        album,
        image1=null,
        mp3,
        url,
        duration;

	//albums
	public String albumImage1;
	
	public String getAlbum() {
		return album;
	}
	
	public String getArtist() {
		return artist;
	}
	
	public String getDuration() {
		return duration;
	}
	
	public String getId() {
		return id;
	}
	
	public String getImage1() {
		return image1;
	}
	
	/**
	 * For example, image1 null, album "X" and albumImage1 null lead to getAlbumImage, which builds
	 * the path from url.
	 */
	public String getImage() {
		if(image1!=null){
			return Utils.ReplaceImage(image1, Config.imageToLoad);
		} else if (image1==null && album==null){
            return getArtistImage();
        } else {
            return getAlbumImage();
        }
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

	/**
	 * For a url such as "/abc/def", split gives ["", "abc", "def"], so the result is CDN +
	 * "a/abc/abc-1.jpg" before ReplaceImage. url needs at least two pieces and a non-empty second
	 * piece, or indexing throws.
	 */
	public String getArtistImage(){
        String imageUrl = Config.CDN_DOMAIN;
        String[] s = getUrl().split("/");
        imageUrl += s[1].substring(0,1).toLowerCase() + "/";
        imageUrl += s[1] + "/" +s[1] + "-1" + ".jpg";
        return Utils.ReplaceImage(imageUrl, Config.imageToLoad);
    }

    /**
     * Falls back to the artist image when image1 and album are both null, prefers albumImage1 when
     * it is set, and otherwise builds the path from url.
     */
    public String getAlbumImage(){
        String imageUrl;
        if(image1==null && album==null){
            imageUrl = getArtistImage();
        } else {
            if(albumImage1==null) {
                imageUrl = Config.CDN_DOMAIN;
                String[] s = getUrl().split("/");
                // The folder letter comes from the artist name, not from the url piece that
                // getArtistImage uses, so the two paths match only when both start with the same
                // letter, ignoring case.
                imageUrl += getArtist().substring(0, 1).toLowerCase() + "/";
                imageUrl += s[1] + "/albums/";
                // For a url such as "/abc/def" and artist "Abc", this yields CDN +
                // "a/abc/albums/def-2.jpg"; url needs at least three pieces.
                imageUrl += s[2] + "-2" + ".jpg";
                imageUrl = Utils.ReplaceImage(imageUrl, Config.imageToLoad);
            } else {
                imageUrl = Utils.ReplaceImage(albumImage1, Config.imageToLoad);
            }
        }
        return imageUrl;
    }

	public void setAlbum(String album) {
		this.album = album;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImage1(String image1) {
		this.image1 = image1;
	}

	public void setMp3(String mp3) {
		this.mp3 = mp3;
	}

	public void setSong(String song) {
		this.song = song;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
