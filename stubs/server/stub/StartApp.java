/*
 * The start: runs the app on Robolectric as a phone would (mvn -B test -Dtest=StartApp).
 * It launches the launcher activity against the local server, starts the service that it asks
 * for, waits for the grid's images, prints the names that the grid shows and writes a
 * screenshot to target/start.png. Not part of the test run.
 */
package stub;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.melvalia.photo.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Phone.prepare();
		Activity activity = Phone.launch().get();
		System.out.println("Service started: " + Phone.startRequestedService().getClass().getName());
		GridView grid = (GridView) activity.findViewById(R.id.grid);
		Phone.idleUntilImagesShow(grid, R.id.async_image);
		for (int i = 0; i < grid.getChildCount(); i++) {
			System.out.println("Grid shows: " + ((TextView) grid.getChildAt(i).findViewById(R.id.text)).getText());
		}
		View screen = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		FileOutputStream out = new FileOutputStream("target/start.png");
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: target/start.png");
		LocalServer.stop();
	}
}
