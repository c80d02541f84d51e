/*
 * Holds one artist's text fields, plus a flag string that says whether a second image form exists.
 * getImage and getImage7 both derive their URLs from image1 through Utils.ReplaceImage.
 */
package com.selbera.pojo;

import com.selbera.extras.Config;
import com.selbera.extras.Utils;

import java.io.Serializable;

public class Artist implements Serializable {
	//artists
	public String id,
		artist,
		image1,
		songs,
		url,
		image7="0";

	public String getId() {
		return id;
	}
	
	public String getArtist() {
		return artist;
	}
	
	public String getImage1() {
		return image1;
	}	

	public String getImage() {
		return Utils.ReplaceImage(image1, Config.imageToLoad);
	}
	
	public String getSongs() {
		return songs;
	}

	public String getUrl() {
		return url;
	}

	public boolean hasImage7() {
		return image7.equals("1");
	}

	/**
	 * Passes the literal 7 in place of Config.imageToLoad, and does not check hasImage7 first.
	 */
	public String getImage7() {
		return Utils.ReplaceImage(image1, 7);
	}
}
