/*
 * Serializable album record whose public string fields hold the parsed values; every getter
 * returns its field as is, except getImage.
 */
package com.lanvotro.pojo;

import com.lanvotro.extras.Config;
import com.lanvotro.extras.Utils;

import java.io.Serializable;

public class Album implements Serializable{
	
	public String releaseDate;
	public String id;	
	public String image1;
	public String artist;	
	public String album;
	public String songs;
	public String url;
	
	public String getReleaseDate() {
		return releaseDate;
	}
	public String getId() {
		return id;
	}	
	public String getAlbum() {
		return album;
	}	
	public String getArtist() {
		return artist;
	}	
	/**
	 * Image url in the size set by Config.imageToLoad.
	 * @return String: image 
	 */
	public String getImage() {
		// Reads the global Config.imageToLoad at each call, so the same album yields a different
		// URL if that setting changes.
		return Utils.ReplaceImage(image1, Config.imageToLoad);
	}
	public String getImage1() {
		return image1;
	}
	public String getSongs() {
		return songs;
	}
	public String getUrl() {
		return url;
	}
}
