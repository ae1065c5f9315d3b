/*
 * At startup, stores the application in a static field and initialises Universal Image Loader. It
 * also creates one AsyncHttpClient and one Volley ImageLoader on first request and returns the
 * same object on every later call.
 */
package com.talriren.aircoach_coach.activity;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.ixvinor.UILImageLoader;
import com.loopj.android.http.AsyncHttpClient;

/**
 * 应用入口: 提供全局的HTTP客户端和Volley图片加载器
 */
public class MyApplication extends Application {

	private static MyApplication instance;

	private AsyncHttpClient httpClient;
	private ImageLoader imageLoader;

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this line has run.
		instance = this;
		// This must run before any screen calls ImageLoader.getInstance().displayImage.
		UILImageLoader.initImageLoader(this);
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public AsyncHttpClient getHttpClient() {
		if (httpClient == null) {
			httpClient = new AsyncHttpClient();
		}
		return httpClient;
	}

	public ImageLoader getImageLoader() {
		if (imageLoader == null) {
			RequestQueue requestQueue = Volley.newRequestQueue(this);
			imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
				// The default LruCache sizeOf counts entries, so this cache holds at most 20
				// bitmaps whatever their size.
				private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

				@Override
				public Bitmap getBitmap(String url) {
					return cache.get(url);
				}

				@Override
				public void putBitmap(String url, Bitmap bitmap) {
					cache.put(url, bitmap);
				}
			});
		}
		return imageLoader;
	}
}
