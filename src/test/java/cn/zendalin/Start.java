/*
 * Launches the app through AppHarness on a 360 by 800 dp screen with native graphics. It waits for
 * the home tab's recommended cars and then a further two seconds for pictures, prints the screen's
 * visible text and renders the decor view to target/start.png.
 */
package cn.zendalin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import cn.zendalin.activity.MainActivity;
import cn.zendalin.activity.NewHomeActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (the host's part, not a test): runs the app under Robolectric as a user starts it, against the
 * server stand-in, and shows its first screen: prints the visible text and writes target/start.png.
 * Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class Start {
	@Rule
	public final AppHarness app = new AppHarness();

	@Test
	public void start() throws IOException {
		MainActivity main = app.launch();
		GridView cars = app.<NewHomeActivity>tab(main, MainActivity.TAB_NEW_HOME).findViewById(R.id.lv_recommend);
		app.waitFor("the home page's cars", () -> cars.getCount() > 0);
		// A fixed 2000 ms of real time, passed inside waitFor so the looper and the loading
		// threads keep running meanwhile.
		long pictures = System.currentTimeMillis() + 2000;
		app.waitFor("the pictures", () -> System.currentTimeMillis() > pictures);

		View screen = main.getWindow().getDecorView();
		System.out.println(app.text(screen));
		// The bitmap takes the size of the laid-out decor view, which follows the screen
		// qualifiers.
		Bitmap png = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(png));
		try (OutputStream out = new FileOutputStream("target/start.png")) {
			// PNG is lossless, so the quality value of 100 has no effect.
			png.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen written to target/start.png");
	}
}
