package garbevik.ad;

import android.view.ViewGroup;

/**
 * A cross promotion fed by the ad server: it loads its config and images, then shows its content
 * or its banner.
 */
public abstract class CrossPromotion {
	protected abstract ViewGroup createBannerContent();

	protected abstract ViewGroup createContent();

	public abstract boolean enabled();

	public abstract void getHttpBitmap();

	public abstract void requestConfig();

	public abstract void show();

	public abstract void showBanner();
}
