/*
 * Wraps another CrossPromotion and passes enabled, getHttpBitmap and requestConfig through to it,
 * while show loads a page into a WebView and the create methods return null.
 */
package garbevik.ad.zz;

import android.view.ViewGroup;
import android.webkit.WebView;

import garbevik.ad.CrossPromotion;

public class WebCP extends CrossPromotion {
	private CrossPromotion cp;
	private WebView popupView;
	
	private String[] popupURLs;
	private int currentIndex = 0;
	
	public WebCP(CrossPromotion cp, WebView popupView, String[] popupURLs){
		this.cp = cp;
		this.popupView = popupView;
		this.popupURLs = popupURLs;
	}
	
	@Override
	protected ViewGroup createBannerContent() {
		return null;
	}

	@Override
	protected ViewGroup createContent() {
		return null;
	}

	@Override
	public boolean enabled() {
		return cp.enabled();
	}

	@Override
	public void getHttpBitmap() {
		cp.getHttpBitmap();
	}

	@Override
	public void requestConfig() {
		cp.requestConfig();
	}

	@Override
	public void show() {
		// Cycles through popupURLs, so three URLs load in the order 0, 1, 2, 0; an empty array
		// makes the modulo throw ArithmeticException.
		popupView.loadUrl(popupURLs[currentIndex % popupURLs.length]);
		++ currentIndex;
	}

	@Override
	public void showBanner() {
	}
}
