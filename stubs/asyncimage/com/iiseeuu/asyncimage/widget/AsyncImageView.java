/*
 * Stand-in for the async-image library's AsyncImageView, which can't be had: an ImageView that
 * loads its url off the main thread through GDApplication's cache, runs the image processor on
 * it and shows it. While paused it holds loading back.
 */
package com.iiseeuu.asyncimage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.iiseeuu.asyncimage.GDApplication;
import com.iiseeuu.asyncimage.image.ImageProcessor;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageView extends ImageView {

	private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);

	private String mUrl;
	private String mLoadingUrl;
	private String mShownUrl;
	private boolean mPaused;
	private ImageProcessor mImageProcessor;

	public AsyncImageView(Context context) {
		super(context);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageProcessor(ImageProcessor imageProcessor) {
		mImageProcessor = imageProcessor;
	}

	public boolean isPaused() {
		return mPaused;
	}

	public void setPaused(boolean paused) {
		mPaused = paused;
		load();
	}

	public void setUrl(String url) {
		if (url != null && url.equals(mUrl)) {
			return;
		}
		mUrl = url;
		setImageDrawable(null);
		load();
	}

	private void load() {
		final String url = mUrl;
		if (mPaused || url == null || url.equals(mLoadingUrl) || url.equals(mShownUrl)) {
			return;
		}
		mLoadingUrl = url;
		final ImageProcessor processor = mImageProcessor;
		final Handler main = new Handler(Looper.getMainLooper());
		Context app = getContext().getApplicationContext();
		final Map<String, Bitmap> cache = app instanceof GDApplication ? ((GDApplication) app).getImageCache() : null;
		LOADER.execute(new Runnable() {
			public void run() {
				Bitmap bitmap = cache == null ? null : cache.get(url);
				try {
					if (bitmap == null) {
						InputStream in = new URL(url).openStream();
						bitmap = BitmapFactory.decodeStream(in);
						in.close();
						if (bitmap != null && cache != null) {
							cache.put(url, bitmap);
						}
					}
					if (bitmap != null && processor != null) {
						bitmap = processor.processImage(bitmap);
					}
				} catch (Exception e) {
					Log.e("AsyncImageView", "Can't load " + url, e);
				}
				final Bitmap shown = bitmap;
				main.post(new Runnable() {
					public void run() {
						if (url.equals(mUrl) && shown != null) {
							mShownUrl = url;
							setImageBitmap(shown);
						}
						if (url.equals(mLoadingUrl)) {
							mLoadingUrl = null;
						}
					}
				});
			}
		});
	}
}
