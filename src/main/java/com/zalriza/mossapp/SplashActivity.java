/*
 * Launch entry that makes sure the data folders exist, then starts the routing screen and
 * afterwards only waits to finish, either on an exit request or when it is brought to the front
 * again.
 */
package com.zalriza.mossapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalriza.mossapp.ui.WelcomeActivity;
import com.zalriza.mossapp.util.Storage;

import java.io.IOException;

/**
 * Launcher. It opens WelcomeActivity, which routes the start, and stays below it as the root of
 * the task. The exit dialogs start it with FLAG_ACTIVITY_CLEAR_TOP and "Exit me", which clears
 * every screen above it; it then finishes too, and the app is closed.
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An exit request that reaches onCreate finishes at once, without checking folders or
		// starting the welcome screen again.
		if (getIntent().getBooleanExtra("Exit me", false)) {
			finish();
		} else if (savedInstanceState == null) {
			// The app's folders, where the screens keep pictures they take, crop or download
			try {
				Storage.verifyDataPath();
			} catch (IOException e) {
				// A folder failure is only printed, and the welcome screen starts anyway.
				e.printStackTrace();
			}
			startActivity(new Intent(this, WelcomeActivity.class));
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.getBooleanExtra("Exit me", false)) {
			finish();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Shown again only when every screen above it has closed: the app is done
		finish();
	}
}
