/*
 * Holds one genre as parsed from a response, with string fields exposed by getters, while getImage
 * derives an image address from image1 through Utils.ReplaceImage.
 */
package com.mellevel.pojo;

import com.mellevel.extras.Config;
import com.mellevel.extras.Utils;

import java.io.Serializable;

public class Genre implements Serializable {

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
    
    public String getImage() {
		return Utils.ReplaceImage(image1, Config.imageToLoad);
	}
    
    public String getUrl() {
    	return url;
    }
}
