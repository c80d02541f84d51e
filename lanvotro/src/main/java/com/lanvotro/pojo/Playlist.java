package com.lanvotro.pojo;

import com.lanvotro.extras.Config;
import com.lanvotro.extras.Utils;

import java.io.Serializable;

/**
 * Playlist as received from JSON; separate from the database model of the same name.
 */
public class Playlist implements Serializable {
    
	public String id;	
	public String image1;
	public String name;
	
	public String getId() {
		return id;
	}
	public String getImage1() {
		return image1;
	}
	public String getName() {
		return name;
	}
	
	/**
	 * Image url in the size set by Config.imageToLoad.
	 * @return String: image 
	 */
	public String getImage() {
		return Utils.ReplaceImage(image1, Config.imageToLoad);
	}
	
}
