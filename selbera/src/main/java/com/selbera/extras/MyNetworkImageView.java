package com.selbera.extras;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**
 * NetworkImageView that can also show a bitmap held in memory; whichever of the URL and the local
 * bitmap was set last is shown.
 */
public class MyNetworkImageView extends NetworkImageView {

	private Bitmap mLocalBitmap;
	private boolean mShowLocal = false;
	/**
	 * Remembered from setImageUrl so setLocalImageBitmap can clear the URL. It stays null if no
	 * URL was ever set.
	 */
	private ImageLoader mImageLoader;

	public MyNetworkImageView(Context context) {
		super(context);
	}

	public MyNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setImageUrl(String url, ImageLoader imageLoader) {
		// Cleared first, so onLayout stops putting the local bitmap back over the URL image.
		mShowLocal = false;
		mImageLoader = imageLoader;
		super.setImageUrl(url, imageLoader);
	}

	public void setLocalImageBitmap(Bitmap bitmap) {
		// Drops the URL, so an answer still on its way cannot replace the local bitmap.
		if (mImageLoader != null) {
			super.setImageUrl(null, mImageLoader);
		}
		mShowLocal = true;
		mLocalBitmap = bitmap;
		setImageBitmap(bitmap);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// NetworkImageView shows its default (or nothing) on layout when it has no URL.
		super.onLayout(changed, left, top, right, bottom);
		if (mShowLocal) {
			setImageBitmap(mLocalBitmap);
		}
	}
}
