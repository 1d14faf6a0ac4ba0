/*
 * Robolectric tests of AppEntry's launch. They cover the runtime check with the com.adobe.air
 * package missing, installed, or on external storage, and the play-count report with its
 * SharedPreferences counters. They also cover the back-press popup grid, its tap targets and close
 * area, and the banner. Tests that need the ad server create an AdServer, and stopServer stops it
 * after each test.
 */
package air.com.mafa.BabyHalenKitchenTime;

import static air.com.mafa.BabyHalenKitchenTime.TestSupport.installRuntime;
import static air.com.mafa.BabyHalenKitchenTime.TestSupport.openedUrl;
import static air.com.mafa.BabyHalenKitchenTime.TestSupport.touch;
import static air.com.mafa.BabyHalenKitchenTime.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Map;

import garbevik.ad.zz.MaskedView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppEntryTest {
	/**
	 * Stays null in tests that never start a server, hence the check in stopServer.
	 */
	private AdServer server;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	private AppEntry launch() {
		return Robolectric.buildActivity(AppEntry.class).setup().get();
	}

	private AppEntry launchLoaded() throws Exception {
		// The runtime goes in first so the check passes and crossPromotion exists, and the server
		// starts before launch so the config request reaches it.
		installRuntime();
		server = new AdServer();
		AppEntry activity = launch();
		// Returns only after every configured image has downloaded.
		waitUntil(activity.crossPromotion::enabled);
		return activity;
	}

	private SharedPreferences analysis() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("analysis", Context.MODE_PRIVATE);
	}

	private ViewGroup root(AppEntry activity) {
		return activity.findViewById(android.R.id.content);
	}

	@Test
	public void runtimeInstalledPassesCheck() {
		installRuntime();
		AppEntry activity = launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNotNull(activity.crossPromotion);
	}

	@Test
	public void noRuntimeShowsInstallDialog() {
		// With no runtime package installed, the check fails, so no promotion is created.
		AppEntry activity = launch();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Adobe AIR", shadowOf(dialog).getTitle());
		assertEquals(activity.getString(R.string.text_runtime_required) + activity.getString(R.string.text_install_runtime),
				shadowOf(dialog).getMessage());
		assertEquals("Install", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		assertNull(activity.crossPromotion);
	}

	@Test
	public void runtimeOnExternalStorageShowsMoveDialog() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.adobe.air";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		info.applicationInfo.flags = ApplicationInfo.FLAG_EXTERNAL_STORAGE;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackageNoDefaults(info);
		AppEntry activity = launch();
		assertEquals(activity.getString(R.string.text_runtime_required) + activity.getString(R.string.text_runtime_on_external_storage),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(activity.crossPromotion);
	}

	@Test
	public void launchesReportPlayCount() throws Exception {
		installRuntime();
		server = new AdServer();
		launch();
		// newUser turning false marks the first report as sent; that report carries newUser true
		// and a count of 1, and a successful send resets the stored count to 0.
		waitUntil(() -> analysis().getString("newUser", "true").equals("false"));
		assertEquals(Map.of("appID", "BabyHalenKitchenTime", "newUser", "true", "cachePlayTimes", "1"), server.analysis.get(0));
		assertEquals(0, analysis().getLong("cachePlayTimes", -1));

		// The second launch reports newUser false and a count of 1 again.
		launch();
		waitUntil(() -> server.analysis.size() == 2);
		assertEquals(Map.of("appID", "BabyHalenKitchenTime", "newUser", "false", "cachePlayTimes", "1"), server.analysis.get(1));
	}

	@Test
	public void serverUnreachableKeepsCountingAndShowsNoPromotion() throws Exception {
		installRuntime();
		// With no server running, each send fails and the count is not reset: 0 becomes 1, then 2
		// on the next launch.
		analysis().edit().putString("newUser", "false").putLong("cachePlayTimes", 0).commit();
		AppEntry activity = launch();
		assertEquals(1, analysis().getLong("cachePlayTimes", -1));
		waitUntil(() -> ShadowLog.getLogsForTag("CustomApp").stream().anyMatch(log -> log.msg.equals("sendAnalysis sent failed")));
		launch();
		assertEquals(2, analysis().getLong("cachePlayTimes", -1));

		// No config arrived, so the back press falls through to finishing.
		assertFalse(activity.crossPromotion.enabled());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void firstBackPressShowsPopupGrid() throws Exception {
		AppEntry activity = launchLoaded();
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		ViewGroup popup = (ViewGroup) root(activity).getChildAt(0);
		ViewGroup grid = (ViewGroup) popup.getChildAt(2);
		for (int i = 0; i < 8; i++) {
			// Rows hold two images each: for i = 5 that is row 2, column 1, compared with served
			// image 6.
			ImageView image = (ImageView) ((ViewGroup) grid.getChildAt(i / 2)).getChildAt(i % 2);
			Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
			Bitmap served = BitmapFactory.decodeFile("stubs/adserver/img/" + (i + 1) + ".png");
			assertEquals(served.getPixel(0, 0), shown.getPixel(0, 0));
			touch(image, 1, 1);
			assertEquals("https://promo.example/app" + (i + 1) + "?channel=mi", openedUrl(activity));
		}
		// promotionShown is now set, so the second back press finishes.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void touchOnUpperRightOfFrameClosesPopup() throws Exception {
		AppEntry activity = launchLoaded();
		activity.onBackPressed();
		View frame = ((ViewGroup) root(activity).getChildAt(0)).getChildAt(1);
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		// On a 480 by 800 screen the first tap at (120, 600) leaves the popup open, and the tap at
		// (360, 200) in the upper right removes it.
		touch(frame, width / 4, height * 3 / 4);
		assertEquals(1, root(activity).getChildCount());
		touch(frame, width * 3 / 4, height / 4);
		assertEquals(0, root(activity).getChildCount());
	}

	@Test
	public void bannerTapOpensPairedPromotion() throws Exception {
		AppEntry activity = launchLoaded();
		activity.crossPromotion.showBanner();
		MaskedView banner = (MaskedView) ((ViewGroup) root(activity).getChildAt(0)).getChildAt(0);
		Bitmap shown = ((BitmapDrawable) banner.getDrawable()).getBitmap();
		int color = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
		touch(banner, 1, 1);
		String url = openedUrl(activity);
		// The banner may show any served image, so the number between the URL prefix and '?' picks
		// the file whose pixel must match the banner's centre pixel.
		int i = Integer.parseInt(url.substring("https://promo.example/app".length(), url.indexOf('?')));
		assertEquals(BitmapFactory.decodeFile("stubs/adserver/img/" + i + ".png").getPixel(0, 0), color);
	}
}
