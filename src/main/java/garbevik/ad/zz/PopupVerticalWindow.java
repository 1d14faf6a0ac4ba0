/*
 * Builds a cross-promotion popup and a banner from the inherited xPromImages list and xPromURLs
 * array, which are read by the same index, so their entries must line up. setContext derives
 * scaleFactor from the display's long side, and the layout code multiplies its pixel margins and
 * padding by it. createContent stacks a modal background and a promo image under a centered grid
 * of eight tappable images, and createBannerContent shows one randomly chosen image that opens its
 * URL when tapped.
 */
package garbevik.ad.zz;

import air.com.mafa.BabyHalenKitchenTime.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class PopupVerticalWindow extends GridLayoutWindow{

	public PopupVerticalWindow(Context pContext) {
		super(pContext);
	}
	/**
	 * Multiplier for pixel sizes; it stays 1 until setContext receives an Activity.
	 */
	private float scaleFactor = 1;
	/**
	 * Adds two children to container, a stretched background and a centered promo image inset by
	 * scaled side margins (for example 50 * 0.9375 gives 46 pixels), and returns the same
	 * container.
	 */
	private RelativeLayout addXPromotionBg(final RelativeLayout container) {
		
		RelativeLayout.LayoutParams bgLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		ImageView background = new ImageView(getContext());
		background.setImageResource(R.drawable.modal);
		background.setScaleType(ImageView.ScaleType.FIT_XY);
		background.setLayoutParams(bgLayoutParam);

		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParam.leftMargin = (int) (50 * scaleFactor);
		layoutParam.rightMargin = (int) (50 * scaleFactor);
		layoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParam.addRule(RelativeLayout.CENTER_VERTICAL);

		ImageView prom = new ImageView(getContext());
		prom.setImageResource(R.drawable.xpromv);
		prom.setScaleType(ImageView.ScaleType.FIT_CENTER);
		prom.setLayoutParams(layoutParam);

		container.addView(background);
		container.addView(prom);

		// touching the upper right quarter closes the popup
		prom.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float x = event.getX();
				float y = event.getY();
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				// MotionEvent reports the touch relative to the promo image, and that position is
				// compared with half the display width and height; every touch returns true, so
				// none passes through to views underneath.
				if (x > metrics.widthPixels / 2 && y < metrics.heightPixels / 2){
					getRootView().removeView(container);
				}

				return true;
			}
		});
		// swallow touches so they do not reach the views below
		background.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		return container;
	}
	@Override
	protected ViewGroup createBannerContent(){
		ViewGroup group = new RelativeLayout(getContext());
		final MaskedView view = new MaskedView(getContext());
		// Math.random() is below 1, so index always falls in 0 to size - 1; an empty list gives
		// index 0, and get throws.
		int index = (int) (Math.random() * xPromImages.size());
		view.setResourseBitmap(xPromImages.get(index));
		group.addView(view);	
		// The banner position is fixed in raw pixels and is not multiplied by scaleFactor.
		group.setX(20);
		group.setY(130.2f);
		// A tap opens the URL paired with the image shown, so xPromURLs must follow the same order
		// as xPromImages.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Opens once per tap, when the finger lifts.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Uri uri = Uri.parse(appendChannel(xPromURLs[index]));  
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
					getContext().startActivity(intent);
				}
				return true;
			}
		});
		return group;
	}
	@Override
	protected ViewGroup createContent() {
		RelativeLayout widget = new RelativeLayout(getContext());
		// Added first so the background and promo image sit under the grid, which is added last
		// and drawn on top.
		addXPromotionBg(widget);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = 0;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			// In portrait the usable length is the long side minus scaled padding, and the smaller
			// of a quarter and a half is the quarter whenever that length is not negative; for
			// example 1920 x 1080 at scale 0.9375 gives (1920 - 225) / 4 = 423.
			int max = Math.max(metrics.widthPixels, metrics.heightPixels);
			int paddingHorizontal = (int) (240 * scaleFactor);
			width = Math.min( 
					(max - paddingHorizontal) / 4,
					(max - paddingHorizontal) / 2);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			int min = Math.min(metrics.widthPixels, metrics.heightPixels);
			int paddingHorizontal = (int) (240 * scaleFactor);
			// Landscape uses the short side instead, for example (1080 - 225) / 4 = 213.
			width = (min - paddingHorizontal) / 4;
		} else{
			width = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		// The compound assignment truncates toward zero: 423 becomes 397, 213 becomes 200, and the
		// WRAP_CONTENT value -2 becomes -1.
		width *= 0.94;
		LinearLayout rowList = new LinearLayout(this.getContext());
		LinearLayout.LayoutParams rowParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rowParam.topMargin = (int) (10 * scaleFactor);
		rowList.setOrientation(LinearLayout.VERTICAL);

		// 8 promoted images, 2 per row
		int rowCount = (int)Math.ceil(8.0 / 2);
		LinearLayout.LayoutParams cellParam = new LinearLayout.LayoutParams(width, width);
		cellParam.leftMargin = (int) (15 * scaleFactor);
		for(int i = 0; i < rowCount; i++){
			LinearLayout row = new LinearLayout(this.getContext());
			rowList.addView(row, rowParam);
			for(int j = 0; j < 2; j++){
				ImageView imageView = new ImageView(getContext());
				imageView.setImageBitmap(xPromImages.get(i * 2 + j));
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setLayoutParams(cellParam);
				addTouchEvent(imageView, xPromURLs[i * 2 + j]);
				row.addView(imageView, cellParam);
			}
		}
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
		widget.addView(rowList, layoutParam);
		return widget;
	}

	@Override
	public void setContext(Context pContext){
		super.setContext(pContext);
		// Only an Activity context updates scaleFactor; any other context keeps the current value.
		// A long side of 1920 pixels gives 1920 / 2048 = 0.9375.
		if(pContext instanceof Activity) {
			DisplayMetrics metrics = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// layout values are designed for a 2048 pixel long side
			scaleFactor = (float) Math.max(metrics.heightPixels, metrics.widthPixels) / 2048.0f;
		}
	}
}
