/*
 * Plays the phone around the app on Robolectric, for the start and the tests: the folders a
 * phone has, the local server, the launcher, the service that an activity asks for, and waiting
 * for work that runs off the main thread.
 */
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class Phone {

	/** A phone with the app freshly installed: its folders, no files of its own yet. */
	public static void prepare() throws Exception {
		File files = new File("/data/data/cn.melvalia.photo/files");
		for (File file : files.exists() ? files.listFiles() : new File[0]) {
			file.delete();
		}
		new File("/data/data/cn.melvalia.photo").mkdirs();
		new File("/sdcard").mkdirs();
		LocalServer.start();
	}

	/** Runs the main looper until done says so, for 20 seconds at most. */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Runs the main looper until every cell of the grid shows its image (the view imageId). */
	public static void idleUntilImagesShow(final ViewGroup grid, final int imageId) throws InterruptedException {
		idleUntil(() -> {
			for (int i = 0; i < grid.getChildCount(); i++) {
				if (((ImageView) grid.getChildAt(i).findViewById(imageId)).getDrawable() == null) {
					return false;
				}
			}
			return grid.getChildCount() > 0;
		});
	}

	/** Starts the manifest's launcher activity, as the phone's launcher does. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Runs the service that the app last asked for, resolved from its intent as the phone does. */
	@SuppressWarnings("unchecked")
	public static Service startRequestedService() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = shadowOf(app).getNextStartedService();
		String name = app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
		return Robolectric.buildService((Class<Service>) Class.forName(name), intent).create().startCommand(0, 1).get();
	}
}
