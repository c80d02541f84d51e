/*
 * Serializable artist record with public string fields and getters; two getters build image URLs
 * from image1, one sized by Config.imageToLoad and one with the fixed size 7.
 */
package com.lanvotro.pojo;

import com.lanvotro.extras.Config;
import com.lanvotro.extras.Utils;

import java.io.Serializable;

public class Artist implements Serializable{	
	
	public String id;
	public String image1;
	/**
	 * Defaults to "0", so hasImage7 is false unless something sets this field.
	 */
	public String image7 = "0";
	public String artist;	
	public String songs;
	public String url;	
		
	public String getId() {
		return id;
	}	
	public String getArtist() {
		return artist;
	}
	public String getImage1() {
		return image1;
	}
	/**
	 * Image url in the size set by Config.imageToLoad.
	 * @return String: image 
	 */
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
		// Only the exact string "1" counts as true; "true" or "01" give false.
		return image7.equals("1");
	}
	public String getImage7() {
		// Uses image1 as the base with the fixed size 7 instead of Config.imageToLoad, whatever
		// image7 says.
		return Utils.ReplaceImage(image1, 7);
	}
}
