/*
 * A dialog whose only content is a platform ProgressBar in its default spinning form.
 */
package com.zalriza.mossapp.uc;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The busy indicator shown while a backend request runs: a spinning progress wheel on a
 * transparent, title-less dialog.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
		// Window features must be requested before setContentView, which fixes the order of these
		// two calls.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new ProgressBar(context));
		// The transparent background hides the dialog frame, so only the wheel shows.
		if (getWindow() != null)
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
