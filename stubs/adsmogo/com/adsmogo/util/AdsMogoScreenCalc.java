/*
 * Stand-in for the AdsMogo ad SDK's screen helper: density, dips to pixels, screen size.
 */
package com.adsmogo.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class AdsMogoScreenCalc {

	public static double getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static int convertToScreenPixels(int dips, double density) {
		return (int) Math.round(dips * density);
	}

	public static int[] getWidthAndHeight(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}
}
