/*
 * Holds one song as parsed from a response or filled in through setters, and picks the image to
 * show. getImage uses image1 when it is set, otherwise an album image, otherwise an artist image.
 * The fallback addresses are built from Config.CDN_DOMAIN and the slash-separated pieces of url,
 * so those branches need url to be set.
 */
package com.mellevel.pojo;

import com.mellevel.extras.Config;
import com.mellevel.extras.Utils;

import java.io.Serializable;

public class Song implements Serializable {

	public String album;
    public String artist;
    public String duration;
    public String id;
    public String image1 = null;
	public String mp3;
    public String song;
    public String url;
	public String albumImage1;
	
	public String getAlbum() {
		return album;
	}
    
    public String getArtist() {
    	return artist;
    }
	
	public String getDuration() {
		return duration;
	}
	
	public String getId() {
		return id;
	}
    
    public String getImage1() {
    	return image1;
    }
    
    /**
     * A set image1 wins whatever album holds; with no image1, a non-null album selects
     * getAlbumImage and a null album selects getArtistImage.
     */
    public String getImage() {
    	if(image1 == null && album != null) {
        	return getAlbumImage();
        } else if(image1 == null && album == null) {
    		return getArtistImage();
    	} else {
    		return Utils.ReplaceImage(image1, Config.imageToLoad);
    	}
	}
    
    public String getMp3() {
    	return mp3;
    }
    
    public String getSong() {
    	return song;
    }
    
    public String getUrl() {
    	return url;
    }
    
    /**
     * Uses the second piece of url split on slashes. For a url such as "/name/title" the pieces
     * are "", "name" and "title", so the path after the CDN domain is n/name/name-1.jpg. It throws
     * if url splits into fewer than two pieces.
     */
    public String getArtistImage() {
    	String urlImage = Config.CDN_DOMAIN;
		String[] parts = getUrl().split("/");
		urlImage = urlImage +
	    		parts[1].substring(0, 1).toLowerCase() + "/" +
	    		parts[1] + "/" + parts[1] +
	    		"-1.jpg";
		// return replace image
		return Utils.ReplaceImage(urlImage, Config.imageToLoad);
    }
    
    /**
     * A set albumImage1 is used directly. Otherwise the path takes the lower-cased first letter of
     * artist, then url pieces 1 and 2; for artist "Abc" and url "/name/title" that gives the CDN
     * domain followed by a/name/albums/title-2.jpg. The first branch repeats the null check of
     * getImage for direct callers.
     */
    public String getAlbumImage() {
    	if(image1 == null && album == null) {
    		return getArtistImage();
    	} else {
	    	if (albumImage1 == null) {
	    		String urlImage = Config.CDN_DOMAIN;
	    		String[] parts = getUrl().split("/");
	    		urlImage = urlImage +
	    				getArtist().substring(0, 1).toLowerCase() + "/" +
	    				parts[1] + "/" +
	    				"albums/" +
	    				parts[2] +
	    				"-2.jpg";
	    		// return replace image
	    		return Utils.ReplaceImage(urlImage, Config.imageToLoad);
	    	} else {
	    		return Utils.ReplaceImage(albumImage1, Config.imageToLoad);
	    	}
    	}
    }

	public void setAlbum(String album) {
		this.album = album;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImage1(String image1) {
		this.image1 = image1;
	}

	public void setMp3(String mp3) {
		this.mp3 = mp3;
	}

	public void setSong(String song) {
		this.song = song;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
