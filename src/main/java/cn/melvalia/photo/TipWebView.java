/*
 * Loads pageUrl() into a JavaScript-enabled WebView and exposes DemoJavaScriptInterface under the
 * name apkshare. When the page calls clickOnAndroid, the tag is kept and an image chooser starts.
 * onActivityResult copies the chosen picture into the cache file "picked", decodes it and hands
 * both to showPicture, which fills the static pic fields and starts PicActivity. Subclasses change
 * only pageUrl and showPicture.
 */
package cn.melvalia.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows a template's page. Its "use this template" button calls apkshare.clickOnAndroid(tag),
 * which opens the picture chooser; the chosen picture opens PicActivity.
 */
public class TipWebView extends Activity {
	/**
	 * Must be set before onCreate runs, since the default pageUrl returns it.
	 */
	public static String URL;
	public static Bitmap image;
	public static String path;
	public static String pic_title;
	public static String pic_http;
	public static String pic_tag;
	public static String pic_save_http;
	public static String pic_more_http;

	private static final int PICK_PICTURE = 1;

	/**
	 * Tag from the last clickOnAndroid call, held until the chooser answers.
	 */
	private String tag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		WebView webView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webView.setWebViewClient(new WebViewClient());
		webView.addJavascriptInterface(new DemoJavaScriptInterface(), "apkshare");
		webView.loadUrl(pageUrl());
	}

	/** The page that this screen shows. */
	protected String pageUrl() {
		return URL;
	}

	/** Hands the chosen picture to PicActivity as a template from the main list. */
	protected void showPicture(String file, Bitmap bitmap, String tag) {
		path = file;
		image = bitmap;
		// Reads MainActivity.num, so that must still point at the template that was opened.
		pic_title = MainActivity.listName.get(MainActivity.num);
		pic_http = URL;
		pic_tag = tag;
		startPicActivity(1);
	}

	protected void startPicActivity(int num) {
		Intent intent = new Intent(this, PicActivity.class);
		intent.putExtra("NUM", num);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request, a cancel, or an answer without a uri ends here and starts nothing.
		if (requestCode != PICK_PICTURE || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		// The chosen picture is copied to a file of the app's, which the upload service reads.
		File file = new File(getCacheDir(), "picked");
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			// Copies in 8192-byte blocks until read returns -1; FileOutputStream truncates, so
			// each pick overwrites the file.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			// A failed copy starts no PicActivity.
			return;
		}
		// decodeFile may give null for a file that is not an image, and PicActivity still starts
		// with it.
		showPicture(file.getPath(), BitmapFactory.decodeFile(file.getPath()), tag);
	}

	final class DemoJavaScriptInterface {
		public void clickOnAndroid(String tag) {
			TipWebView.this.tag = tag;
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, PICK_PICTURE);
		}
	}
}
