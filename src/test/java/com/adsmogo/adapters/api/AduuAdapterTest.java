/*
 * Runs AduuAdapter against the local server with app ids that each lead to a different ad: a text
 * link, a picture download, a call, a text message, an error and unsupported kinds. Each test
 * builds an adapter, handles it and waits for the banner WebView it creates, then plays the page's
 * finish. It checks what the listener was told, the events the server recorded, and what a click
 * starts.
 */
package com.adsmogo.adapters.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.adsmogo.adapters.AdsMogoAdapter;
import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.adview.AdsMogoWebView;
import com.adsmogo.controller.service.UpdateService;
import com.adsmogo.model.obj.Ration;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.LocalServer;
import stub.Phone;

@RunWith(RobolectricTestRunner.class)
public class AduuAdapterTest {

	private Activity activity;
	private AdsMogoLayout layout;
	private AduuAdapter adapter;
	/** What the listener was told: "success 60 320x50" or "fail". */
	private volatile String told;
	private ViewGroup adView;

	@Before
	public void setUp() throws Exception {
		Phone.prepare();
		LocalServer.events.clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		layout = new AdsMogoLayout(activity);
	}

	/** The SDK's part, as in the README's example: an adapter for the app id, then handle(). */
	private void handle(String appid) throws Exception {
		Ration ration = new Ration();
		// Ration.key carries the app id and the secret as a JSON string.
		ration.key = "{\"appid\":\"" + appid + "\",\"appsecret\":\"secret\"}";
		adapter = new AduuAdapter(layout, ration);
		adapter.setAdsMogoCoreListener(new AdsMogoAdapter.AdsMogoCoreListener() {
			public void requestAdSuccess(ViewGroup view, int adType, int width, int height) {
				adView = view;
				told = "success " + adType + " " + width + "x" + height;
			}

			public void requestAdFail(ViewGroup view) {
				told = "fail";
			}
		});
		// Cleared before handle, so each round of the error test waits for its own answer.
		told = null;
		adapter.handle();
	}

	/** Handles the ad until its page is shown; the WebView plays the page's end. */
	private WebView show(String appid) throws Exception {
		handle(appid);
		// bannerView is private, so the test reads it by reflection and polls until the adapter
		// sets it.
		Field field = AduuAdapter.class.getDeclaredField("bannerView");
		field.setAccessible(true);
		Phone.idleUntil(() -> {
			try {
				return field.get(adapter) != null;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		WebView banner = (WebView) field.get(adapter);
		// Calls onPageFinished by hand, since Robolectric's WebView loads nothing itself.
		shadowOf(banner).getWebViewClient().onPageFinished(banner, "about:blank");
		return banner;
	}

	/**
	 * Waits until the server has recorded an event with this evttype; the tests wait for 1 after a
	 * show and 2 after a click.
	 */
	private void awaitEvent(String evttype) throws Exception {
		Phone.idleUntil(() -> {
			synchronized (LocalServer.events) {
				for (Map<String, String> event : LocalServer.events) {
					if (evttype.equals(event.get("evttype"))) {
						return true;
					}
				}
			}
			return false;
		});
	}

	private void click(WebView banner) throws Exception {
		// The banner must take over the link load; then the click is reported, and the looper runs
		// what the click queued.
		assertTrue(shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner, "www.baidu.com"));
		awaitEvent("2");
		shadowOf(activity.getMainLooper()).idle();
	}

	@Test
	public void adIsShownAndReported() throws Exception {
		WebView banner = show("text-link");
		assertTrue(shadowOf(banner).getLastLoadDataWithBaseURL().data.contains("Frames for every photo"));
		// The listener gets success with the adapter's ad type and size, and the banner itself as
		// the view.
		assertEquals("success 60 320x50", told);
		assertSame(banner, adView);
		awaitEvent("1");
	}

	@Test
	public void errorAnswersAndUnsupportedAdsFail() throws Exception {
		// An unknown app, a video ad and an unsupported click type must each end in fail.
		for (String appid : new String[] { "no-such-app", "video", "clicktype-5" }) {
			handle(appid);
			Phone.idleUntil(() -> told != null);
			assertEquals(appid, "fail", told);
		}
	}

	@Test
	public void clickOpensTheLink() throws Exception {
		click(show("text-link"));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(AdsMogoWebView.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://a.photoapps.example/ad/101", intent.getStringExtra("link"));
	}

	@Test
	public void clickDownloadsAfterAskingOnlyWhenTold() throws Exception {
		layout.downloadIsShowDialog = true;
		click(show("pic-download"));
		// With downloadIsShowDialog on, nothing downloads until the dialog's positive button is
		// clicked.
		assertNull(shadowOf(activity).getNextStartedService());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(activity.getMainLooper()).idle();
		Intent asked = shadowOf(activity).getNextStartedService();
		assertEquals(UpdateService.class.getName(), asked.getComponent().getClassName());
		assertEquals("http://a.photoapps.example/ad/frames.apk", asked.getStringExtra("mogo_link"));
		layout.downloadIsShowDialog = false;
		// reset clears the last dialog, so the null check below sees only what this click shows.
		ShadowAlertDialog.reset();
		click(show("pic-download"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("APK", shadowOf(activity).getNextStartedService().getStringExtra("mogo_title"));
	}

	@Test
	public void clickDialsOrTexts() throws Exception {
		// A call ad opens the dialer rather than calling, and a text ad opens a message with its
		// body already filled.
		click(show("text-call"));
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:10086", dial.getDataString());
		click(show("text-sms"));
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:10086", sms.getDataString());
		assertEquals("FRAMES", sms.getStringExtra("sms_body"));
	}
}
