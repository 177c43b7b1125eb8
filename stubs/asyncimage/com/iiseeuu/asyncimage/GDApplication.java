/*
 * Stand-in for the async-image library's GDApplication, which can't be had: written from its
 * callers in this project. It holds the image cache that AsyncImageView loads through.
 */
package com.iiseeuu.asyncimage;

import android.app.Application;
import android.graphics.Bitmap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class GDApplication extends Application {

	private final Map<String, Bitmap> mImageCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

	public Map<String, Bitmap> getImageCache() {
		return mImageCache;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mImageCache.clear();
	}
}
