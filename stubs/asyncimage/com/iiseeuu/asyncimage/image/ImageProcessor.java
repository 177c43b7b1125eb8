/*
 * Stand-in for the async-image library's ImageProcessor, which can't be had: one Bitmap in, one out.
 */
package com.iiseeuu.asyncimage.image;

import android.graphics.Bitmap;

public interface ImageProcessor {

	Bitmap processImage(Bitmap bitmap);
}
