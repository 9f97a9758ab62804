/*
 * Checks the version check made at start-up: after launch, MainActivity starts UpgradeActivity
 * when the reported version is older than the newest one offered. Accepting an optional offer
 * starts LoadingServer, which downloads the package and asks the installer to open it; the test
 * then opens that file as a zip to read its version. A version below the least supported hides the
 * dismiss button and ignores back, and the newest version gets no offer. versionName changes the
 * version the package manager reports, so it must run before launch.
 */
package cn.zendalin.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.zendalin.AppHarness;
import cn.zendalin.R;
import cn.zendalin.activity.MainActivity;
import cn.zendalin.activity.UpgradeActivity;
import cn.zendalin.service.LoadingServer;

import java.io.File;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The upgrade at the start: the splash asks the stand-in for a newer version and the main screen offers it. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeAtStartTest {
	@Rule
	public final AppHarness app = new AppHarness();

	@Test
	public void anOptionalUpgradeIsDownloadedAndHandedToTheInstaller() throws Exception {
		MainActivity main = app.launch();
		// The default version is older than 4.4.0, so the offer comes at launch without calling
		// versionName.
		UpgradeActivity offer = app.follow(main, UpgradeActivity.class);
		assertEquals("发现新版本4.4.0", ((TextView) offer.findViewById(R.id.title)).getText());
		// A visible dismiss button marks the offer as optional.
		assertEquals(View.VISIBLE, offer.findViewById(R.id.negative_tv).getVisibility());

		app.click(offer.findViewById(R.id.position_tv));
		assertTrue(offer.isFinishing());
		// runService starts the service the accepted offer asked for and returns it, so the
		// activities it starts can be read from its shadow.
		LoadingServer loader = app.runService(LoadingServer.class);
		// The download runs in the background; this waits until the service has started an
		// activity.
		app.waitFor("the installer", () -> shadowOf(loader).peekNextStartedActivity() != null);
		Intent install = shadowOf(loader).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The intent's URI path names the downloaded file; its version.txt entry must hold the
		// offered version.
		try (ZipFile apk = new ZipFile(new File(install.getData().getPath()))) {
			assertEquals("4.4.0", new String(apk.getInputStream(apk.getEntry("version.txt")).readAllBytes(), "UTF-8"));
		}
	}

	@Test
	public void aVersionBelowTheLeastSupportedMustUpgrade() {
		versionName("3.9.0");
		UpgradeActivity offer = app.follow(app.launch(), UpgradeActivity.class);
		assertEquals(View.GONE, offer.findViewById(R.id.negative_tv).getVisibility());
		// On a forced upgrade, back is ignored and the activity keeps running.
		offer.onBackPressed();
		assertFalse(offer.isFinishing());
	}

	@Test
	public void theNewestVersionStartsWithoutAnOffer() {
		versionName("4.4.0");
		MainActivity main = app.launch();
		// An offer would travel as this extra on the main intent and start an activity; the newest
		// version gets neither.
		assertFalse(main.getIntent().hasExtra(UpgradeActivity.EXTRA_UPGRADE_INFO));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/**
	 * Writes versionName into the app's own package info in Robolectric's package manager, where
	 * the version check reads it at launch.
	 */
	private static void versionName(String name) {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = name;
	}
}
