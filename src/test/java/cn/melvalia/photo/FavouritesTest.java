/*
 * Drives the favourites feature end to end through Flow: adding a template with PicActivity's add
 * button, listing it in FavoActivity, opening it again through FavoWebView, and deleting it. The
 * tests read MainActivity's three parallel static lists directly and check that they grow and
 * shrink together at the same index.
 */
package cn.melvalia.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.Phone;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	/**
	 * Clicks the button, accepts the confirmation dialog it opened, and runs the main looper so
	 * the dialog's work completes.
	 */
	private static void clickYes(View button) {
		button.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(button.getContext().getMainLooper()).idle();
	}

	/** From the start: the template at 0, a photo picked, add, YES. */
	private static MainActivity addFirstTemplate() throws Exception {
		MainActivity main = Flow.launch();
		clickYes(Flow.pick(Flow.openTemplate(main, 0), "heart", Flow.photo()).findViewById(R.id.add));
		// Waits until the first favourite is in the list, rather than assuming the add is done
		// when the click returns.
		Phone.idleUntil(() -> !MainActivity.favo_list.isEmpty());
		return main;
	}

	@Test
	public void addSavesTheIconAndGrowsTheLists() throws Exception {
		MainActivity main = Flow.launch();
		PicActivity pic = Flow.pick(Flow.openTemplate(main, 0), "heart", Flow.photo());
		View add = pic.findViewById(R.id.add);
		assertEquals(View.VISIBLE, add.getVisibility());
		clickYes(add);
		Phone.idleUntil(() -> !MainActivity.favo_list.isEmpty());
		// The icon's file name is the MD5 of MainActivity.list's first entry as 32 hex digits;
		// %032x keeps leading zeros, and BigInteger with signum 1 reads the digest as positive.
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(MainActivity.list.get(0).getBytes())));
		String icon = "/data/data/cn.melvalia.photo/files/" + md5 + ".png";
		assertTrue(new File(icon).exists());
		// favo_list holds the local icon path, while favo_listHttp holds the page address.
		assertEquals(Arrays.asList(icon), MainActivity.favo_list);
		assertEquals(Arrays.asList("Red heart"), MainActivity.favo_listName);
		assertEquals(Arrays.asList(MainActivity.listHttp.get(0)), MainActivity.favo_listHttp);
		// Once the template is added the button hides, and it stays hidden when the same template
		// is picked again.
		assertEquals(View.INVISIBLE, add.getVisibility());
		PicActivity again = Flow.pick(Flow.openTemplate(main, 0), "heart", Flow.photo());
		assertEquals(View.INVISIBLE, again.findViewById(R.id.add).getVisibility());
	}

	@Test
	public void favouritesListOpensTheirPagesAndPictures() throws Exception {
		MainActivity main = addFirstTemplate();
		main.findViewById(R.id.favo).performClick();
		FavoActivity favourites = Flow.next(main, FavoActivity.class);
		GridView grid = (GridView) favourites.findViewById(R.id.favo_grid);
		assertEquals(1, grid.getChildCount());
		assertEquals("Red heart", ((TextView) grid.getChildAt(0).findViewById(R.id.text)).getText().toString());
		assertEquals(96, ((BitmapDrawable) ((ImageView) grid.getChildAt(0).findViewById(R.id.async_image)).getDrawable()).getBitmap().getWidth());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals(0, FavoActivity.num);
		FavoWebView web = Flow.next(favourites, FavoWebView.class);
		assertEquals(MainActivity.listHttp.get(0), shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		PicActivity pic = Flow.pick(web, "heart", Flow.photo());
		// FavoWebView starts PicActivity with NUM 4, and the name is shown with Favorite> in front
		// of it.
		assertEquals(4, pic.getIntent().getIntExtra("NUM", 0));
		assertEquals("Favorite>Red heart", ((TextView) pic.findViewById(R.id.name3)).getText().toString());
		assertEquals(MainActivity.listHttp.get(0), FavoWebView.pic_http);
		// Here add stays visible; in this flow it removes the favourite, as the next test shows.
		assertEquals(View.VISIBLE, pic.findViewById(R.id.add).getVisibility());
	}

	@Test
	public void deleteRemovesTheIconAndTheSameIndexFromEveryList() throws Exception {
		MainActivity main = addFirstTemplate();
		String icon = MainActivity.favo_list.get(0);
		// A second favourite is added by hand so the test can see that only index 0 is removed
		// from each list.
		MainActivity.favo_list.add("/data/data/cn.melvalia.photo/files/other.png");
		MainActivity.favo_listName.add("Other");
		MainActivity.favo_listHttp.add("http://tx2.photoapps.example/blue/tpl.php?tag=other");
		main.findViewById(R.id.favo).performClick();
		FavoActivity favourites = Flow.next(main, FavoActivity.class);
		GridView grid = (GridView) favourites.findViewById(R.id.favo_grid);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		PicActivity pic = Flow.pick(Flow.next(favourites, FavoWebView.class), "heart", Flow.photo());
		clickYes(pic.findViewById(R.id.add));
		// Deleting also removes the icon file from disk.
		assertFalse(new File(icon).exists());
		assertEquals(Arrays.asList("/data/data/cn.melvalia.photo/files/other.png"), MainActivity.favo_list);
		assertEquals(Arrays.asList("Other"), MainActivity.favo_listName);
		assertEquals(Arrays.asList("http://tx2.photoapps.example/blue/tpl.php?tag=other"), MainActivity.favo_listHttp);
	}
}
