/*
 * Counts app plays in the private analysis preferences and posts the count with the app ID and a
 * new-user flag. sp and editor are fields so that the response callback can update the same
 * preferences.
 */
package garbevik.flash.mobile;

import air.com.mafa.BabyHalenKitchenTime.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class AppEntryBase extends AIRWrapper {
	public void sendAnalysis() {
		sp = this.getSharedPreferences("analysis", Context.MODE_PRIVATE);
		editor = sp.edit();
		// An absent flag counts as a new user, whose count restarts at 1; otherwise the count
		// grows, so after a successful send resets it to 0 the next report is 1, and each failed
		// send raises the next report by one.
		if(sp.getString("newUser", "true").equals("true")) {
			editor.putLong("cachePlayTimes", 1);
			editor.commit();
		} else {
			editor.putLong("cachePlayTimes", sp.getLong("cachePlayTimes", 1) + 1);
			editor.commit();
		}
		
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("appID", getString(R.string.managed_id));
		params.put("newUser", sp.getString("newUser", "true"));
		params.put("cachePlayTimes", "" + sp.getLong("cachePlayTimes", 1));
		client.post("http://ads.example/ad/analysis.php", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Log.i("CustomApp", "sendAnalysis sent succesfully");
				// Only a successful send clears the new-user flag and the counter, so plays since
				// the last successful send are reported together.
				editor.putString("newUser", "false");
				editor.putLong("cachePlayTimes", 0);
				editor.commit();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Log.i("CustomApp", "sendAnalysis sent failed");
			}
		});
	}
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
}
