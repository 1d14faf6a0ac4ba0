package air.com.mafa.BabyHalenKitchenTime;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Shared steps of the Robolectric tests. */
public final class TestSupport {
	public static void installRuntime() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.adobe.air";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** Runs the main looper until the condition holds, as the async HTTP answers arrive there. */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Taps the view: down, move and up at one point. */
	public static void touch(View view, float x, float y) {
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		}
	}

	/** The URL opened by the last tap, which must open exactly one activity. */
	public static String openedUrl(Activity activity) {
		String url = shadowOf(activity).getNextStartedActivity().getDataString();
		assertNull(shadowOf(activity).getNextStartedActivity());
		return url;
	}
}
