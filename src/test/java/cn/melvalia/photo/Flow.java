/*
 * Steps through the app the way a person would, for the Robolectric tests: launch, open a template
 * from the grid, pick a photo through the page's script bridge, and run each activity the previous
 * one started. Each step returns the next screen so that tests can chain the steps, and service
 * keeps the upload service that was started at launch.
 */
package cn.melvalia.photo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;

import stub.Phone;

/** What a person does in the app, step by step, for the tests. */
class Flow {
	/** The service that the app's start asked for, running. */
	static Service service;

	/** Starts the app from the launcher with the service it asks for, and waits for the grid's images. */
	static MainActivity launch() throws Exception {
		Phone.prepare();
		MainActivity main = Phone.<MainActivity>launch().get();
		service = Phone.startRequestedService();
		GridView grid = (GridView) main.findViewById(R.id.grid);
		Phone.idleUntilImagesShow(grid, R.id.async_image);
		return main;
	}

	/** Runs the activity that the given one started last. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// Consumes the next started intent, so each call moves one screen on; with none, the step
		// fails at once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("nothing started");
		}
		// setup runs create, start and resume, so the screen is ready to be clicked.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static TipWebView openTemplate(MainActivity main, int position) {
		GridView grid = (GridView) main.findViewById(R.id.grid);
		// The position is used as both the index and the id of the click.
		grid.performItemClick(grid.getChildAt(position), position, position);
		return next(main, TipWebView.class);
	}

	/** The page's "use this template", then the chooser answers with the file. */
	static PicActivity pick(TipWebView web, String tag, File file) {
		WebView view = (WebView) web.findViewById(R.id.webview);
		((TipWebView.DemoJavaScriptInterface) shadowOf(view).getJavascriptInterface("apkshare")).clickOnAndroid(tag);
		Intent chooser = shadowOf(web).getNextStartedActivityForResult().intent;
		// Answers the chooser with RESULT_OK and a file uri, which onActivityResult then copies.
		shadowOf(web).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		return next(web, PicActivity.class);
	}

	/** Any picture file: a photo of a given size. */
	static File photo() throws Exception {
		File file = File.createTempFile("photo", ".jpg");
		Bitmap bitmap = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff336699);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}
}
