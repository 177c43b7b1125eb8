/*
 * Stand-in for the AdsMogo ad SDK's download service: it is told the title and link of an
 * app to download, logs them and stops; it has no network of its own.
 */
package com.adsmogo.controller.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.adsmogo.util.L;

public class UpdateService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			L.v("AdsMOGO SDK", "download " + intent.getStringExtra("mogo_title") + " from " + intent.getStringExtra("mogo_link"));
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
