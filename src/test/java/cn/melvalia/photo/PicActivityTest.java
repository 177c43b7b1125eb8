/*
 * Follows a picture from the template page through PicActivity: picking a photo, uploading it with
 * OK, the made picture arriving, then sharing or saving it, and refusing a file that is not an
 * image. After an upload the OK and Cancel buttons change their text and act as share and save.
 * makePicture therefore waits for that change before those tests go on.
 */
package cn.melvalia.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.Phone;

@RunWith(RobolectricTestRunner.class)
public class PicActivityTest {

	/**
	 * The bitmap now in upload_image; the cast fails if the drawable is not a BitmapDrawable.
	 */
	private static Bitmap shown(PicActivity pic) {
		return ((BitmapDrawable) ((ImageView) pic.findViewById(R.id.upload_image)).getDrawable()).getBitmap();
	}

	/** From the start: the template at 1, a photo picked, OK, until the made picture comes back. */
	private static PicActivity makePicture() throws Exception {
		PicActivity pic = Flow.pick(Flow.openTemplate(Flow.launch(), 1), "sea", Flow.photo());
		final Button ok = (Button) pic.findViewById(R.id.upload_OK);
		ok.performClick();
		// The upload runs on another thread, so the test idles until OK shows its new text.
		Phone.idleUntil(() -> "分享".equals(ok.getText().toString()));
		return pic;
	}

	@Test
	public void templateOpensItsPageAndAPickedPhotoOpensPicActivity() throws Exception {
		TipWebView web = Flow.openTemplate(Flow.launch(), 1);
		assertEquals("http://tx2.photoapps.example/blue/tpl.php?tag=sea",
				shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		PicActivity pic = Flow.pick(web, "sea", Flow.photo());
		assertEquals(1, pic.getIntent().getIntExtra("NUM", 0));
		assertEquals("Blue sea", ((TextView) pic.findViewById(R.id.name3)).getText().toString());
		// Before upload, the picked photo is shown at its own 200-pixel width.
		assertEquals(200, shown(pic).getWidth());
		assertEquals("sea", TipWebView.pic_tag);
		// The page address becomes pic_http, and the tag passed to clickOnAndroid becomes pic_tag.
		assertEquals(web.pageUrl(), TipWebView.pic_http);
	}

	@Test
	public void okUploadsAndShowsTheMadePictureWhileBackWaits() throws Exception {
		PicActivity pic = Flow.pick(Flow.openTemplate(Flow.launch(), 1), "sea", Flow.photo());
		Button ok = (Button) pic.findViewById(R.id.upload_OK);
		ok.performClick();
		// After one idle the wait image is up and OK is hidden; back is refused and the activity
		// stays open.
		shadowOf(pic.getMainLooper()).idle();
		assertEquals(View.VISIBLE, pic.findViewById(R.id.imageview1).getVisibility());
		assertEquals(View.INVISIBLE, ok.getVisibility());
		assertFalse(pic.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(pic.isFinishing());
		Phone.idleUntil(() -> "分享".equals(ok.getText().toString()));
		assertEquals("保存", ((Button) pic.findViewById(R.id.upload_Cancel)).getText().toString());
		assertEquals(View.INVISIBLE, pic.findViewById(R.id.imageview1).getVisibility());
		assertEquals(View.VISIBLE, ok.getVisibility());
		// The shown bitmap is now the made picture, whose width differs from the photo's 200.
		assertEquals(320, shown(pic).getWidth());
		assertTrue(TipWebView.pic_save_http.startsWith("http://tx2.photoapps.example/blue/made/"));
	}

	@Test
	public void aFileThatIsNoPictureIsRefused() throws Exception {
		File text = File.createTempFile("notes", ".txt");
		Files.write(text.toPath(), "not a picture".getBytes());
		PicActivity pic = Flow.pick(Flow.openTemplate(Flow.launch(), 0), "heart", text);
		final Button ok = (Button) pic.findViewById(R.id.upload_OK);
		ok.performClick();
		// The refusal comes later as a toast, so the test waits for one.
		Phone.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("该图片不能被识别，请选择主体突出的图片！", ShadowToast.getTextOfLatestToast());
		// OK stays visible with its first text, ready for another try.
		assertEquals(View.VISIBLE, ok.getVisibility());
		assertEquals("OK", ok.getText().toString());
	}

	@Test
	public void shareSendsTheMadePicturesLink() throws Exception {
		PicActivity pic = makePicture();
		pic.findViewById(R.id.upload_OK).performClick();
		shadowOf(pic.getMainLooper()).idle();
		// Share wraps an ACTION_SEND carrying the made picture's save link in a chooser.
		Intent chooser = shadowOf(pic).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(TipWebView.pic_save_http, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void saveWritesAJpegOfThePicture() throws Exception {
		PicActivity pic = makePicture();
		File folder = new File("/sdcard/Pictrue/");
		// Counts the files already there, so the test passes whether or not the folder exists.
		int before = folder.exists() ? folder.list().length : 0;
		pic.findViewById(R.id.upload_Cancel).performClick();
		shadowOf(pic.getMainLooper()).idle();
		assertEquals("Save Success", ShadowToast.getTextOfLatestToast());
		File[] saved = folder.listFiles();
		assertEquals(before + 1, saved.length);
		File newest = saved[0];
		// The newest file by modification time is the one just saved; it is deleted at the end so
		// that runs do not pile up files.
		for (File file : saved) {
			newest = file.lastModified() > newest.lastModified() ? file : newest;
		}
		assertTrue(newest.getName().endsWith(".jpg"));
		assertNotNull(BitmapFactory.decodeFile(newest.getPath()));
		newest.delete();
	}
}
