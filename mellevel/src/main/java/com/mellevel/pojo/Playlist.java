/*
 * Holds one playlist from a response, separate from the database Playlist model; its id, image and
 * name are read through getters, and getImage rewrites image1 through Utils.ReplaceImage.
 */
package com.mellevel.pojo;

import com.mellevel.extras.Config;
import com.mellevel.extras.Utils;

import java.io.Serializable;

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
    
    public String getImage() {
		return Utils.ReplaceImage(image1, Config.imageToLoad);
	}
}
