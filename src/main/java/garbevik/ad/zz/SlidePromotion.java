/*
 * Builds a slideshow popup from eight promotion images with rounded corners, shown in a
 * ViewFlipper that advances every three seconds. createContent inflates the layout only once and
 * keeps it in vi, so later calls return the same view. The addTouchEvent override and the close
 * button both remove that vi from the root view, and a tapped slide opens its URL first.
 */
package garbevik.ad.zz;

import air.com.mafa.BabyHalenKitchenTime.R;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewFlipper;

public class SlidePromotion extends GridLayoutWindow {
	public SlidePromotion(Context pContext) {
		super(pContext);
	}
	private View vi = null;
	private ViewFlipper fliper = null;
	private ImageView[] images = null;
	/**
	 * Draws an opaque rounded rectangle onto a transparent bitmap of the same size, then draws the
	 * source with SRC_IN so it shows only where the rectangle is, which leaves transparent corners
	 * of radius pixels.
	 */
	public static Bitmap toRoundCornerImage(Bitmap bitmap, int pixels)
	{
		Bitmap roundCornerBitmap = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(roundCornerBitmap);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		final float roundPx = pixels;
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return roundCornerBitmap;
	}
	
	@Override
	protected void addTouchEvent(ImageView imageView, final String url) {
		imageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Opens once per tap, when the finger lifts.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Uri uri = Uri.parse(appendChannel(url));
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
					getContext().startActivity(intent);
					// Closes the slideshow right after opening the link, only on finger lift;
					// every event returns true, so it is consumed.
					getRootView().removeView(vi);
				}
				return true;
			}
		});
	}
	
	@Override
	protected ViewGroup createContent() {
		if(vi == null) {
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.singlead, null);
			fliper = vi.findViewById(R.id.promotion_slide);
			
			// Reads xPromImages and xPromURLs at indices 0 to 7, so both need at least eight
			// entries.
			this.images = new ImageView[8];
			for(int i = 0; i < images.length; i++) {
				ImageView imageView = new ImageView(this.getContext());
				this.images[i] = imageView;
				fliper.addView(imageView);
				// The corner radius depends on the source width: 256 pixels or narrower uses 32,
				// and anything wider uses 105.
				if(xPromImages.get(i).getWidth() <= 256) {
					imageView.setImageBitmap(toRoundCornerImage(xPromImages.get(i), 32));
				} else {
					imageView.setImageBitmap(toRoundCornerImage(xPromImages.get(i), 105));
				}
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				addTouchEvent(imageView, xPromURLs[i]);
			}
			fliper.setInAnimation(this.getContext(), R.anim.left_in);
			fliper.setOutAnimation(this.getContext(), R.anim.left_out);
			

			fliper.setFlipInterval(3000);  
			fliper.startFlipping();  

			vi.findViewById(R.id.close_slide_prom).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getRootView().removeView(vi);
				}
			});
			

		}
		return (ViewGroup)vi;
	}
}
