package com.selbera.extras;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * One ImageLoader for the whole process: bitmaps are kept in a memory LRU cache, and the
 * downloaded bytes in Volley's default disk cache, where Utils.GetBitmapFromUrl finds them by URL.
 * MainApplication calls init before any screen asks for the loader.
 */
public class ImageCacheManager {

	private static ImageCacheManager mInstance;

	private ImageLoader mImageLoader;

	public static ImageCacheManager getInstance() {
		if (mInstance == null) {
			mInstance = new ImageCacheManager();
		}
		return mInstance;
	}

	public void init(Context context) {
		// An eighth of the heap, counted in kilobytes.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		mImageLoader = new ImageLoader(Volley.newRequestQueue(context.getApplicationContext()), new BitmapLruCache(cacheSize));
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	private static class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

		BitmapLruCache(int maxSizeKb) {
			super(maxSizeKb);
		}

		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount() / 1024;
		}

		@Override
		public Bitmap getBitmap(String url) {
			return get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			put(url, bitmap);
		}
	}
}
