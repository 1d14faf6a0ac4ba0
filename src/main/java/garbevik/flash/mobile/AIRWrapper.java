package garbevik.flash.mobile;

import android.app.Activity;

/**
 * The Activity that the AIR app's entry class builds on. On a device the AIR runtime takes over from
 * it; that runtime is not part of this project, so here it is a plain Activity.
 */
public class AIRWrapper extends Activity {
}
