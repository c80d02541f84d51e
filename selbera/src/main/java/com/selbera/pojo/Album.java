/*
 * Holds one album's text fields. getImage passes image1 through Utils.ReplaceImage using the
 * configured image setting. Serializable, so instances can go into bundles and intents.
 */
package com.selbera.pojo;

import com.selbera.extras.Config;
import com.selbera.extras.Utils;

import java.io.Serializable;

public class Album implements Serializable {
	//albums	
	public String id,album,artist,songs,image1,releaseDate,url;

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
	 * Unlike getImage1, this reads Config.imageToLoad at call time, so changing that setting
	 * changes what later calls return.
	 */
	public String getImage() {
		return Utils.ReplaceImage(image1, Config.imageToLoad);
	}
}
