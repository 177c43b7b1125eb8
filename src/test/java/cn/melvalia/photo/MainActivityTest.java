/*
 * Checks MainActivity from launch to exit: the template grid and its thumbnails, the start of the
 * upload service, the no-network path, pausing images during a fling, the back dialog, emptying
 * the image cache on low memory, and saving favourites on pause. Most tests start through
 * Flow.launch. The no-network and favourites tests build the activity themselves, so they control
 * what happens before onCreate.
 */
package cn.melvalia.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.iiseeuu.asyncimage.GDApplication;
import com.iiseeuu.asyncimage.widget.AsyncImageView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.LocalServer;
import stub.Phone;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void gridShowsTheTemplatesAndStartsTheUploadService() throws Exception {
		MainActivity main = Flow.launch();
		GridView grid = (GridView) main.findViewById(R.id.grid);
		// Every thumbnail must be shown at the width of the thumbnail_size dimension.
		int size = main.getResources().getDimensionPixelSize(R.dimen.thumbnail_size);
		String[] names = new String[grid.getChildCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = ((TextView) grid.getChildAt(i).findViewById(R.id.text)).getText().toString();
			AsyncImageView image = (AsyncImageView) grid.getChildAt(i).findViewById(R.id.async_image);
			assertEquals(size, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		}
		assertEquals(Arrays.asList("Red heart", "Blue sea", "Green leaf"), Arrays.asList(names));
		assertEquals("http://tx2.photoapps.example/blue/tpl.php?tag=sea", MainActivity.listHttp.get(1));
		assertTrue(Flow.service instanceof UploadFileService);
	}

	@Test
	public void noNetworkToastsAndFinishes() throws Exception {
		Phone.prepare();
		// With the local server stopped, the start must toast and finish; the finally block
		// restarts the server so later tests find it running.
		LocalServer.stop();
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			assertEquals("There is no available network, please check !", ShadowToast.getTextOfLatestToast());
			assertTrue(main.isFinishing());
		} finally {
			LocalServer.start();
		}
	}

	@Test
	public void flingPausesTheGridImagesUntilItEnds() throws Exception {
		MainActivity main = Flow.launch();
		GridView grid = (GridView) main.findViewById(R.id.grid);
		// Calls the scroll listener directly instead of flinging; every visible AsyncImageView
		// must pause, then resume when the state goes idle.
		main.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
		for (int i = 0; i < grid.getChildCount(); i++) {
			assertTrue(((AsyncImageView) grid.getChildAt(i).findViewById(R.id.async_image)).isPaused());
		}
		main.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		for (int i = 0; i < grid.getChildCount(); i++) {
			assertFalse(((AsyncImageView) grid.getChildAt(i).findViewById(R.id.async_image)).isPaused());
		}
	}

	@Test
	public void backAsksGooglePlayOrExit() throws Exception {
		MainActivity main = Flow.launch();
		// onKeyDown must consume back and show a dialog instead of finishing.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Developer's Apps", shadowOf(dialog).getTitle());
		// The negative button opens the market search and leaves the app running; only the
		// positive button finishes it.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(main.getMainLooper()).idle();
		Intent market = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://search?q=pub:appmaker", market.getDataString());
		assertFalse(main.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(main.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void lowMemoryEmptiesTheImageCache() throws Exception {
		Flow.launch();
		GDApplication app = (GDApplication) RuntimeEnvironment.getApplication();
		// Launch cached three images, one for each template in the grid.
		assertEquals(3, app.getImageCache().size());
		app.onLowMemory();
		assertTrue(app.getImageCache().isEmpty());
	}

	@Test
	public void favouritesAreWrittenOnPauseAndReadBack() throws Exception {
		Phone.prepare();
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		// The space, the non-ASCII name and the ampersand exercise the encoding round trip.
		MainActivity.favo_list.add("/data/data/cn.melvalia.photo/files/a b.png");
		MainActivity.favo_listName.add("心 heart & co");
		MainActivity.favo_listHttp.add("http://tx2.photoapps.example/blue/tpl.php?tag=heart");
		// pause writes the lists; the name file holds one percent-encoded line per entry, with
		// spaces as %20 rather than +.
		first.pause();
		assertEquals(Arrays.asList("%E5%BF%83%20heart%20%26%20co"),
				Files.readAllLines(Paths.get("/data/data/cn.melvalia.photo/files/favoname.xml")));
		// Clearing the name list and then creating a new activity proves that the names come back
		// from the file, not from memory.
		MainActivity.favo_listName.clear();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(Arrays.asList("心 heart & co"), MainActivity.favo_listName);
		assertEquals(Arrays.asList("/data/data/cn.melvalia.photo/files/a b.png"), MainActivity.favo_list);
		assertEquals(Arrays.asList("http://tx2.photoapps.example/blue/tpl.php?tag=heart"), MainActivity.favo_listHttp);
		// Creating the activity again still leaves exactly three templates in list.
		assertEquals(3, MainActivity.list.size());
	}
}
