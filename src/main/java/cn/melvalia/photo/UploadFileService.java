/*
 * Runs a receiver for NEW_FILE broadcasts for as long as the service lives, and handles each
 * broadcast on a new thread of its own. upload posts the file at ADDFILEPATH with title, url and
 * tag in the query and reads a JSON answer. It then downloads the picture named by the answer's
 * img field and stores it, with the save and more links, in static fields before it broadcasts
 * UPLOAD_FINISH.
 */
package cn.melvalia.photo;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import java.io.File;

import org.apache.http.entity.FileEntity;
import org.json.JSONObject;

/**
 * Uploads the files that PicActivity sends (NEW_FILE) to the server, fetches the made picture
 * and answers with UPLOAD_FINISH: RESULT "YES" or "NO", NUMBER the WHO it was given.
 */
public class UploadFileService extends Service {
	private static final String ACTION = "cn.melvalia.photo.action.NEW_FILE";
	private static final String ACTION_FINISH = "cn.melvalia.photo.action.UPLOAD_FINISH";
	private static final String UPLOAD_URL = "http://tx2.photoapps.example/blue/upload.php";

	/**
	 * Written on the upload thread before the finish broadcast is sent, so a receiver that gets
	 * YES finds them set.
	 */
	public static Bitmap image;
	public static String pic_save_http;
	public static String pic_more_http;

	private final BroadcastReceiver newFile = new BroadcastReceiver() {
		public void onReceive(Context context, final Intent intent) {
			new Thread() {
				public void run() {
					upload(intent);
				}
			}.start();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(newFile, new IntentFilter(ACTION));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(newFile);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void upload(Intent intent) {
		Intent finish = new Intent(ACTION_FINISH);
		// NO is set first, so every failure path, thrown or not, still broadcasts a result.
		finish.putExtra("RESULT", "NO");
		try {
			// WHO arrives as a string; a missing or non-numeric WHO throws here, and the answer
			// then carries no NUMBER.
			finish.putExtra("NUMBER", Integer.parseInt(intent.getStringExtra("WHO")));
			String uri = UPLOAD_URL + "?title=" + Uri.encode(intent.getStringExtra("TITLE"))
					+ "&url=" + Uri.encode(intent.getStringExtra("URL"))
					+ "&tag=" + Uri.encode(intent.getStringExtra("TAG"));
			String answer = new MyHttp(uri, new FileEntity(new File(intent.getStringExtra("ADDFILEPATH")))).httpPost();
			if (answer != null) {
				JSONObject json = new JSONObject(answer);
				byte[] data = new MyHttpGet(json.getString("img")).httpGet();
				// A failed download or bytes that will not decode leave made null and the result
				// NO.
				Bitmap made = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
				if (made != null) {
					image = made;
					pic_save_http = json.getString("save");
					pic_more_http = json.getString("more");
					finish.putExtra("RESULT", "YES");
				}
			}
		} catch (Exception e) {
			Log.e("UploadFileService", "upload failed", e);
		}
		sendBroadcast(finish);
	}
}
