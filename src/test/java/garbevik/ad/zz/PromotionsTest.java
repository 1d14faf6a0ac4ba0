/*
 * Runs SlidePromotion and WebCP against an AdServer on a bare Robolectric Activity. start creates
 * a new server for each test, and stop shuts it down.
 */
package garbevik.ad.zz;

import static air.com.mafa.BabyHalenKitchenTime.TestSupport.openedUrl;
import static air.com.mafa.BabyHalenKitchenTime.TestSupport.touch;
import static air.com.mafa.BabyHalenKitchenTime.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import air.com.mafa.BabyHalenKitchenTime.R;
import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ViewFlipper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PromotionsTest {
	private AdServer server;
	private Activity activity;

	@Before
	public void start() throws Exception {
		server = new AdServer();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void slideshowOpensPromotionAndCloses() throws Exception {
		SlidePromotion slides = new SlidePromotion(activity);
		slides.requestConfig();
		waitUntil(slides::enabled);
		slides.show();
		ViewGroup root = activity.findViewById(android.R.id.content);
		ViewFlipper flipper = root.findViewById(R.id.promotion_slide);
		assertEquals(8, flipper.getChildCount());
		assertTrue(flipper.isFlipping());

		// Touching slide 2 opens promotion 3 and also removes the slideshow from the root.
		touch(flipper.getChildAt(2), 1, 1);
		assertEquals("https://promo.example/app3?channel=mi", openedUrl(activity));
		assertEquals(0, root.getChildCount());

		// A second show adds exactly one view, which the close button removes.
		slides.show();
		assertEquals(1, root.getChildCount());
		root.findViewById(R.id.close_slide_prom).performClick();
		assertEquals(0, root.getChildCount());
	}

	@Test
	public void webPopupCyclesUrlsAndWrapsPromotion() throws Exception {
		PopupVerticalWindow popup = new PopupVerticalWindow(activity);
		WebView view = new WebView(activity);
		WebCP web = new WebCP(popup, view, new String[] {"http://a.example/", "http://b.example/", "http://c.example/"});
		// WebCP stays disabled until the wrapped popup has loaded its images.
		assertFalse(web.enabled());
		web.requestConfig();
		waitUntil(web::enabled);
		assertEquals(8, popup.xPromImages.size());
		// Reloading clears the popup's images, so it is disabled until all eight arrive again.
		web.getHttpBitmap();
		assertFalse(popup.enabled());
		waitUntil(web::enabled);
		assertEquals(8, popup.xPromImages.size());

		// Each show loads the next URL in order, wrapping back to the first after the third.
		for (String url : new String[] {"http://a.example/", "http://b.example/", "http://c.example/", "http://a.example/"}) {
			web.show();
			assertEquals(url, shadowOf(view).getLastLoadedUrl());
		}
	}
}
