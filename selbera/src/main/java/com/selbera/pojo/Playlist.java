/*
 * Holds a playlist's id, name and image as parsed from a response; getImage transforms image1 with
 * the configured image setting.
 */
package com.selbera.pojo;

import com.selbera.extras.Config;
import com.selbera.extras.Utils;

import java.io.Serializable;

public class Playlist implements Serializable {
	//playlists
	public String id,
		image1,
		name;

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
