/*
 * Fetches this app's promotion config from the ad server, keyed by the managed_id string, as a
 * JSON array of image and target URL pairs, then downloads the images one after another into
 * xPromImages. The promotion counts as enabled only once every image in the config has arrived.
 * show and showBanner add the view that a subclass builds to the Activity's content root. Touching
 * a promotion image opens its target URL with the channel parameter appended. getWindowManager,
 * getRootView and so show cast the context to Activity, so setContext must have been given an
 * Activity first.
 */
package garbevik.ad.zz;

import air.com.mafa.BabyHalenKitchenTime.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import garbevik.ad.CrossPromotion;

/**
 * Promotion that loads its config and images from the ad server and adds its content to the
 * Activity's content view. Image i is paired with URL i.
 */
public abstract class GridLayoutWindow extends CrossPromotion {
	/**
	 * Replaced by setContext; getWindowManager and getRootView cast it to Activity.
	 */
	private Context context;
	private AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * Empty until a config arrives, which keeps enabled false before then.
	 */
	private String[] xPromImageURLs = new String[0];
	protected List<Bitmap> xPromImages = new ArrayList<Bitmap>();
	/**
	 * Entry i is the target opened for image i.
	 */
	protected String[] xPromURLs = new String[0];

	public GridLayoutWindow(Context pContext) {
		context = pContext;
	}

	public void setContext(Context pContext) {
		context = pContext;
	}

	public Context getContext() {
		return context;
	}

	public Resources getResources() {
		return context.getResources();
	}

	public WindowManager getWindowManager() {
		return ((Activity) context).getWindowManager();
	}

	public ViewGroup getRootView() {
		return ((Activity) context).findViewById(android.R.id.content);
	}

	protected String appendChannel(String url) {
		// The Uri builder keeps any existing query and adds one more pair, so a target ending in
		// app3 becomes app3?channel= followed by the channel string.
		return Uri.parse(url).buildUpon().appendQueryParameter("channel", context.getString(R.string.channel)).build().toString();
	}

	protected void addTouchEvent(ImageView imageView, final String url) {
		imageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appendChannel(url))));
				}
				// Consuming every event, including DOWN, keeps the later MOVE and UP coming to
				// this listener; only the UP opens the target.
				return true;
			}
		});
	}

	@Override
	protected ViewGroup createBannerContent() {
		return null;
	}

	@Override
	public boolean enabled() {
		// For an eight-entry config with five images loaded this is false; an empty config is
		// never enabled.
		return xPromImageURLs.length > 0 && xPromImages.size() == xPromImageURLs.length;
	}

	@Override
	public void requestConfig() {
		RequestParams params = new RequestParams();
		params.put("appID", context.getString(R.string.managed_id));
		client.get("http://ads.example/ad/config.php", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				try {
					// Both arrays are filled completely before either field is replaced, so the
					// URL lists change together.
					String[] images = new String[response.length()];
					String[] urls = new String[response.length()];
					for(int i = 0; i < response.length(); i++) {
						images[i] = response.getJSONObject(i).getString("image");
						urls[i] = response.getJSONObject(i).getString("url");
					}
					xPromImageURLs = images;
					xPromURLs = urls;
					getHttpBitmap();
				} catch (JSONException e) {
				}
			}
		});
	}

	@Override
	public void getHttpBitmap() {
		// Clearing first restarts the indices at zero and turns enabled false until every image
		// has loaded again.
		xPromImages.clear();
		loadBitmap(0);
	}

	// One image at a time, so that xPromImages keeps the config's order.
	private void loadBitmap(final int index) {
		if(index >= xPromImageURLs.length) {
			return;
		}
		client.get(xPromImageURLs[index], new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The next download starts only after this one succeeds. onFailure does nothing,
				// so the chain stops there and enabled stays false.
				xPromImages.add(BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length));
				loadBitmap(index + 1);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	@Override
	public void show() {
		// createContent runs on every call, so each show adds a new view.
		getRootView().addView(createContent());
	}

	@Override
	public void showBanner() {
		ViewGroup banner = createBannerContent();
		// The base createBannerContent returns null, so showBanner adds nothing unless a subclass
		// builds a banner.
		if(banner != null) {
			getRootView().addView(banner);
		}
	}
}
