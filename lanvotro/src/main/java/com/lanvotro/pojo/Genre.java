/*
 * Serializable genre record with public string fields and getters; getImage is the only one that
 * changes its value, sizing image1 with Config.imageToLoad.
 */
package com.lanvotro.pojo;

import com.lanvotro.extras.Config;
import com.lanvotro.extras.Utils;

import java.io.Serializable;

public class Genre implements Serializable{	
	
	public String id;	
	public String genre;
	public String slug;
	public String image1;		
	public String url;	
		
	public String getId() {
		return id;
	}	
	public String getGenre() {
		return genre;
	}			
	public String getSlug() {
		return slug;
	}
	public String getImage1() {
		return image1;
	}
	/**
	 * Image url in the size set by Config.imageToLoad.
	 * @return String: image 
	 */
	public String getImage() {
		// Reads Config.imageToLoad at each call, so the URL follows the current global setting.
		return Utils.ReplaceImage(image1, Config.imageToLoad);
	}	
	public String getUrl() {
		return url;
	}
}
