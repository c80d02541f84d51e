/*
 * Holds one album as parsed from a response, with public string fields read through getters; it is
 * Serializable, so it can be written into a Bundle or Intent.
 */
package com.mellevel.pojo;

import com.mellevel.extras.Config;
import com.mellevel.extras.Utils;

import java.io.Serializable;

public class Album implements Serializable {

	public String releaseDate;
	public String id;
	public String album;
	public String artist;
	public String image1;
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

	public String getImage1() {
		return image1;
	}
	
	public String getSongs() {
		return songs;
	}
	
	public String getUrl() {
		return url;
	}
	
	/**
	 * Derives the image address from image1 through Utils.ReplaceImage with the shared
	 * Config.imageToLoad value, whereas getImage1 returns the raw value.
	 */
	public String getImage() {
		return Utils.ReplaceImage(image1, Config.imageToLoad);
	}
}
