/*
 * Holds one genre's text fields; getImage passes image1 through Utils.ReplaceImage using the
 * configured image setting.
 */
package com.selbera.pojo;

import com.selbera.extras.Config;
import com.selbera.extras.Utils;

import java.io.Serializable;

public class Genre implements Serializable {
	//Genres
	public String id,
		genre,
		slug,
		image1,
		url;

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
	 * Reads Config.imageToLoad on every call, so the result follows the current setting.
	 */
	public String getImage() {
		return Utils.ReplaceImage(image1, Config.imageToLoad);
	}

	public String getUrl() {
		return url;
	}
}
