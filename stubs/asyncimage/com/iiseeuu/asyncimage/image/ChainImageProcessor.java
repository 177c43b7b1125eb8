/*
 * Stand-in for the async-image library's ChainImageProcessor: runs its processors in order.
 */
package com.iiseeuu.asyncimage.image;

import android.graphics.Bitmap;

public class ChainImageProcessor implements ImageProcessor {

	private final ImageProcessor[] mProcessors;

	public ChainImageProcessor(ImageProcessor... processors) {
		mProcessors = processors;
	}

	@Override
	public Bitmap processImage(Bitmap bitmap) {
		for (ImageProcessor processor : mProcessors) {
			bitmap = processor.processImage(bitmap);
		}
		return bitmap;
	}
}
