package air.com.mafa.BabyHalenKitchenTime;

import android.os.Bundle;

import garbevik.ad.zz.PopupVerticalWindow;
import garbevik.flash.mobile.AIRRuntimeChecker;
import garbevik.flash.mobile.AppEntryBase;

/**
 * The launcher activity: checks for the AIR runtime, reports the launch and loads the popup
 * promotion, which the first back press after it has loaded shows instead of leaving.
 */
public class AppEntry extends AppEntryBase {
	PopupVerticalWindow crossPromotion;
	private boolean promotionShown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(AIRRuntimeChecker.check(this)) {
			sendAnalysis();
			crossPromotion = new PopupVerticalWindow(getApplicationContext());
			crossPromotion.setContext(this);
			crossPromotion.requestConfig();
		}
	}

	@Override
	public void onBackPressed() {
		if(!promotionShown && crossPromotion != null && crossPromotion.enabled()) {
			promotionShown = true;
			crossPromotion.show();
		} else {
			super.onBackPressed();
		}
	}
}
