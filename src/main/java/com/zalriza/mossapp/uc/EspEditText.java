package com.zalriza.mossapp.uc;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.zalriza.mossapp.util.Utils;

/**
 * EditText whose font comes from its view tag, parsed as an integer. Every instance inflated from
 * a layout needs a numeric tag, or construction throws.
 */
public class EspEditText extends EditText {

	private EspEditTextListner mOnImeBack;

	public EspEditText(Context context) {
		super(context);
		// Made in code, the view has no tag yet, so it takes the regular face.
		setTypeface(Utils.getFont(context,1));
		scrollable(this);
	}

	public EspEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTypeface(Utils.getFont(context,Integer.parseInt(this.getTag().toString())));
		scrollable(this);
	}

	public EspEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(Utils.getFont(context,Integer.parseInt(this.getTag().toString())), Typeface.NORMAL);
		scrollable(this);
	}

	// Tag "100" marks a field that scrolls inside a scrolling parent
	private void scrollable(EspEditText EdtText) {

		// The tag is both the font number and this flag, so only a tag of "100" gets the scroll
		// handling.
		if ("100".equals(EdtText.getTag())) {
			EdtText.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					// Keep the parent from intercepting the touch
					v.getParent().requestDisallowInterceptTouchEvent(true);

					// Release the parent again when the touch ends
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}

					// Returning false lets the EditText still handle the touch itself, for the
					// cursor and its own scrolling.
					return false;
				}
			});
		}
	}
	
	/**
	 * This runs for every key event before the IME gets it, not only Back, and passes the current
	 * text each time.
	 */
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
	    if (mOnImeBack != null) mOnImeBack.onImeBack(this, getText().toString());
	    return super.onKeyPreIme(keyCode, event);
	}
	
	/**
	 * Passing null removes the listener.
	 */
	public void setOnEditTextImeBackListener(EspEditTextListner listener) {
	    mOnImeBack = listener;
	}
	
	public interface EspEditTextListner {
	    public void onImeBack(EspEditText ctrl, String text);
	}

}
