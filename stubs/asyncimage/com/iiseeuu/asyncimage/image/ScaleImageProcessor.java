/*
 * Stand-in for the async-image library's ScaleImageProcessor: draws the bitmap into one of the
 * given size, stretched for FIT_XY and fitted in the middle otherwise.
 */
package com.iiseeuu.asyncimage.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView.ScaleType;

public class ScaleImageProcessor implements ImageProcessor {

	private final int mWidth;
	private final int mHeight;
	private final ScaleType mScaleType;

	public ScaleImageProcessor(int width, int height, ScaleType scaleType) {
		mWidth = width;
		mHeight = height;
		mScaleType = scaleType;
	}

	@Override
	public Bitmap processImage(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, mWidth, mHeight),
				mScaleType == ScaleType.FIT_XY ? Matrix.ScaleToFit.FILL : Matrix.ScaleToFit.CENTER);
		Bitmap result = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
		new Canvas(result).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
		return result;
	}
}
