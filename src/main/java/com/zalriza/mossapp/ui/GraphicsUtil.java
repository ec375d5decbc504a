/*
 * A circular crop used to make round profile pictures.
 */
package com.zalriza.mossapp.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * Bitmap helpers for profile pictures.
 */
public class GraphicsUtil {

	/**
	 * The largest centred circle of the bitmap, on a transparent square (null for null). The
	 * pixels argument is not used; the crop is always a full circle.
	 */
	public Bitmap getCircleBitmap(Bitmap bitmap, int pixels) {
		if (bitmap == null)
			return null;
		// For example, a 300 by 200 bitmap gives size 200, left 50 and top 0, so the middle 200 by
		// 200 square is used.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;

		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps bitmap pixels only where the circle was drawn, so the corners stay
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}
}
