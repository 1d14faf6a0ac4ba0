/*
 * Sets its image to the given bitmap passed through SlidePromotion.toRoundCornerImage, with 32 as
 * the second argument.
 */
package garbevik.ad.zz;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows a bitmap masked to round corners.
 */
public class MaskedView extends ImageView {
	public MaskedView(Context context) {
		super(context);
	}

	public void setResourseBitmap(Bitmap bitmap) {
		setImageBitmap(SlidePromotion.toRoundCornerImage(bitmap, 32));
	}
}
