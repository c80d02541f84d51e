/*
 * Holds one artist as parsed from a response, with public string fields, getters and two image
 * helpers that rewrite image1 through Utils.ReplaceImage.
 */
package com.mellevel.pojo;

import com.mellevel.extras.Config;
import com.mellevel.extras.Utils;

import java.io.Serializable;

public class Artist implements Serializable {

	public String id;
	public String artist;
    public String image1;
    public String songs;
    public String url;
	/**
	 * Starts as "0", so hasImage7 stays false unless the field is set to exactly "1".
	 */
	public String image7 = "0";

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

	public boolean hasImage7(){
		return image7.equals("1");
	}

	/**
	 * Built from image1, not image7; in this class image7 only acts as the flag that hasImage7
	 * checks.
	 */
	public String getImage7(){
		return Utils.ReplaceImage(image1,7);
	}
}
