package com.selbera.extras;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * One request queue and one ImageLoader for the whole process: bitmaps are kept in a memory LRU
 * cache, and the downloaded bytes in Volley's default disk cache, where Utils.GetBitmapFromUrl
 * finds them by URL. MainApplication calls init before any screen asks for the queue or loader.
 */
public class ImageCacheManager {

	private static ImageCacheManager mInstance;

	private RequestQueue mRequestQueue;

	private ImageLoader mImageLoader;

	public static ImageCacheManager getInstance() {
		// Created lazily on first call; the queue and loader stay null until init runs.
		if (mInstance == null) {
			mInstance = new ImageCacheManager();
		}
		return mInstance;
	}

	public void init(Context context) {
		// An eighth of the heap, counted in kilobytes.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		// For a 64 MB heap, 67108864 / 1024 / 8 = 8192, so the cache holds up to 8192 KB of
		// bitmaps. The application context keeps the queue from holding an Activity.
		mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		mImageLoader = new ImageLoader(mRequestQueue, new BitmapLruCache(cacheSize));
	}

	public RequestQueue getRequestQueue() {
		return mRequestQueue;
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
			// The size is in KB to match the cache limit; a bitmap under 1 KB counts as 0.
			return bitmap.getByteCount() / 1024;
		}

		@Override
		public Bitmap getBitmap(String url) {
			// The key is the cache key ImageLoader builds from the URL and the requested size, not
			// the bare URL.
			return get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			put(url, bitmap);
		}
	}
}
