/*
 * Shows one remote image over the whole screen and closes on the close button. Analytics sessions
 * start in onStart and end in onStop, so each visible period counts as one session. The shared
 * image loader is set up here before it is used.
 */
package com.zalriza.mossapp.ui;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.util.Utils;
import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.timbago.timbago.R;

/**
 * Shows one picture, the URL given as "imagePath", over the whole screen. The close button and
 * back return to the screen it was opened from.
 */
public class FullScreenImageActivity extends CustAnimatedActivity implements View.OnClickListener {

	private ImageView imgFullScreen;

	@Override
	protected void onStart() {
		FlurryAgent.onStartSession(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(this);
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_full_screen_image);
		Utils.flurryInit(this);

		imgFullScreen = (ImageView) findViewById(R.id.imgFullScreen);
		findViewById(R.id.imgClose).setOnClickListener(this);

		// The same loader and options as the picture sliders, so a picture seen there comes from
		// the cache.
		ImageLoader imageLoader = ImageLoader.getInstance();
		// This runs on every create. The universal image loader keeps its first configuration when
		// init is called again on a loader that is already set up.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Images are cached in memory and on disk, and a failed load shows no placeholder.
		DisplayImageOptions dImgOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).showImageOnFail(null).build();

		String imagePath = getIntent().getStringExtra("imagePath");
		// A missing or empty path leaves the view blank instead of asking the loader for nothing.
		if (imagePath != null && !imagePath.equals("")) {
			imageLoader.displayImage(imagePath, imgFullScreen, dImgOptions);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the close button is registered with this listener, so any other id falls through to
		// default.
		switch (v.getId()) {
		case R.id.imgClose:
			finish();
			break;

		default:
			break;
		}
	}
}
