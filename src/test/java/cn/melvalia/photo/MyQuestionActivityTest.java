/*
 * Covers MyQuestionActivity, which holds three WebViews and three tab buttons that share one
 * index, so PAGES[i] is shown by TABS[i]. The tests check the URLs built from ChatActivity.userID
 * and that a tab shows only its own page and marks only its own button. They also check how the
 * pages' alerts, script calls and links are handled.
 */
package cn.melvalia.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MyQuestionActivityTest {

	/**
	 * Same order as TABS; assertShows relies on the shared index.
	 */
	private static final int[] PAGES = { R.id.webview1, R.id.webview2, R.id.webview3 };
	private static final int[] TABS = { R.id.bt_question, R.id.bt_answer, R.id.bt_favorite };

	private static void assertShows(MyQuestionActivity activity, int shown) {
		for (int i = 0; i < 3; i++) {
			assertEquals(i == shown ? View.VISIBLE : View.INVISIBLE, activity.findViewById(PAGES[i]).getVisibility());
			// The shown tab has the anniu4 background and the others bg1, compared by the resource
			// each drawable was created from.
			assertEquals(i == shown ? R.drawable.anniu4 : R.drawable.bg1,
					shadowOf(activity.findViewById(TABS[i]).getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void threePagesSwitchByTheirButtons() throws Exception {
		// Set before the activity is built, because the page URLs take userID when the activity is
		// created.
		ChatActivity.userID = "42";
		MyQuestionActivity activity = Robolectric.buildActivity(MyQuestionActivity.class).setup().get();
		String[] urls = { "http://a.photoapps.example/wo/index.php?id=42", "http://a.photoapps.example/wo/index.php?id=42&type=answer",
				"http://a.photoapps.example/wo/index.php?id=42&type=shoucang" };
		for (int i = 0; i < 3; i++) {
			assertEquals(urls[i], shadowOf((WebView) activity.findViewById(PAGES[i])).getLastLoadedUrl());
		}
		assertEquals(View.VISIBLE, activity.findViewById(R.id.webview1).getVisibility());
		// Clicks from the last tab to the first, so every click changes the shown page, including
		// the switch back to the first.
		for (int i : new int[] { 2, 1, 0 }) {
			activity.findViewById(TABS[i]).performClick();
			assertShows(activity, i);
		}
		activity.findViewById(R.id.dback).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pageAlertsMarketLinksAndLinksToOtherSites() throws Exception {
		MyQuestionActivity activity = Robolectric.buildActivity(MyQuestionActivity.class).setup().get();
		WebView page = (WebView) activity.findViewById(R.id.webview2);
		final boolean[] confirmed = { false };
		JsResult result = new JsResult(new JsResult.ResultReceiver() {
			public void onJsResultComplete(JsResult result) {
				confirmed[0] = result.getResult();
			}
		});
		// onJsAlert must return true and take over the alert with a Tips dialog; its positive
		// button confirms the JsResult.
		assertTrue(shadowOf(page).getWebChromeClient().onJsAlert(page, "", "Saved!", result));
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Tips", dialog.getTitle());
		assertEquals("Saved!", dialog.getMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(activity.getMainLooper()).idle();
		assertTrue(confirmed[0]);
		((MyQuestionActivity.DemoJavaScriptInterface) shadowOf(page).getJavascriptInterface("apkshare"))
				.adver_market("http://a.photoapps.example/app/7");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://a.photoapps.example/app/7", view.getDataString());
		String next = "http://a.photoapps.example/wo/index.php?id=&type=answer&page=2";
		// A link on the same site loads inside the page; a link elsewhere leaves the page as it
		// was and starts another activity with that address.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, next));
		assertEquals(next, shadowOf(page).getLastLoadedUrl());
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://elsewhere.example/");
		assertEquals(next, shadowOf(page).getLastLoadedUrl());
		assertEquals("http://elsewhere.example/", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
