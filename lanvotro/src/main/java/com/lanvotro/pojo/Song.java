package com.lanvotro.pojo;

import com.lanvotro.extras.Config;
import com.lanvotro.extras.Utils;

import java.io.Serializable;

public class Song implements Serializable{
    
	/**
	 * Null means no song image, and getImage then falls back to the album or artist image.
	 */
	public String image1 = null;

	public String url;
	public String artist;
	public String song;
	public String mp3;
	public String id;
	public String album;
	public String albumImage1;
	public String duration;
	
	public Song() {}
	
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
	 * Image url in the size set by Config.imageToLoad - IF IMAGE1 IS NULL, LOAD ALBUM IMAGE, AND IF ALBUM IS NULL, LOAD ARTIST IMAGE
	 * @return String: image 
	 */
	public String getImage() {
		String urlImage;
		if(image1 == null && album != null) {
			urlImage = getAlbumImage();
		} else if(image1 == null && album == null) {
			urlImage = getArtistImage();
		} else {
			urlImage = Utils.ReplaceImage(image1, Config.imageToLoad);
		}
		return urlImage;
	}
	
	// Builds the artist image url from the artist part of the song url
	public String getArtistImage() {
		String urlImage;
		
		urlImage = Config.CDN_DOMAIN;
		// A url without a second segment throws ArrayIndexOutOfBoundsException, and a null url
		// throws NullPointerException.
		String[] params = getUrl().split("/");					
		
		urlImage = urlImage + params[1].substring(0,1).toLowerCase() + "/" + params[1] + "/" + params[1] + "-1.jpg";
		urlImage = Utils.ReplaceImage(urlImage, Config.imageToLoad);
		return urlImage;
	}
	// Uses albumImage1 if set, otherwise builds the album image url from the song url
	public String getAlbumImage() {
		String urlImage;
		
		if(image1 == null && album == null) {
			urlImage = getArtistImage();
		} else {
			if(albumImage1 == null) {
				urlImage = Config.CDN_DOMAIN;
				String[] params = getUrl().split("/");	
												
				// Needs three url segments and a non-empty artist name; e.g. url "/abc/def" with
				// artist "Bob" gives ".../b/abc/albums/def-2.jpg".
				urlImage = urlImage + getArtist().substring(0,1).toLowerCase() + "/" + 
								params[1] + "/albums/" +  
								params[2] + "-2.jpg";
				
				urlImage = Utils.ReplaceImage(urlImage, Config.imageToLoad);
				
			} else {
				urlImage = Utils.ReplaceImage(albumImage1, Config.imageToLoad);
			}
		}
		return urlImage;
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
