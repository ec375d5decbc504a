/*
 * Wraps both start calls so that every screen opened through them gets the same transition.
 */
package com.zalriza.mossapp.uc;

import android.app.Activity;
import android.content.Intent;

/**
 * Base of the app's screens: starts other screens with an entry animation. The new screen comes
 * in with the given animation while this one fades out.
 */
public class CustAnimatedActivity extends Activity {

	public void startAnimatedActivity(Intent intent, int enterAnim) {
		startActivity(intent);
		// overridePendingTransition must follow the start call, because it changes the transition
		// that call just requested.
		overridePendingTransition(enterAnim, android.R.anim.fade_out);
	}

	public void startAnimatedActivityForResult(Intent intent, int requestCode, int enterAnim) {
		startActivityForResult(intent, requestCode);
		overridePendingTransition(enterAnim, android.R.anim.fade_out);
	}
}
