/*
 * Stand-in for the AdsMogo ad SDK's banner layout: the activity it sits on, the configuration's
 * country, the scheduler that adapters request on, the main-thread handler and whether a
 * download asks first.
 */
package com.adsmogo.adview;

import android.app.Activity;
import android.os.Handler;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class AdsMogoLayout extends FrameLayout {

	public static class ConfigCenter {
		public String getCountryCode() {
			return Locale.getDefault().getCountry();
		}
	}

	public final WeakReference<Activity> activityReference;
	public ConfigCenter configCenter = new ConfigCenter();
	public final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
	public final Handler handler = new Handler();
	public boolean downloadIsShowDialog;

	public AdsMogoLayout(Activity activity) {
		super(activity);
		activityReference = new WeakReference<Activity>(activity);
	}
}
