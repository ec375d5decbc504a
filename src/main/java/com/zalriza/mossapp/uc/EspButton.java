package com.zalriza.mossapp.uc;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.zalriza.mossapp.util.Utils;

/**
 * Button whose font comes from its view tag, parsed as an integer (see Utils.getFont). Every
 * instance inflated from a layout needs a numeric tag, or construction throws.
 */
public class EspButton extends Button {

	public EspButton(Context context) {
		super(context);
		// Made in code, the view has no tag yet, so it takes the regular face.
		setTypeface(Utils.getFont(context,1));
	}

	public EspButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTypeface(Utils.getFont(context,Integer.parseInt(this.getTag().toString())));
	}

	public EspButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(Utils.getFont(context,Integer.parseInt(this.getTag().toString())), Typeface.NORMAL);
	}
}
