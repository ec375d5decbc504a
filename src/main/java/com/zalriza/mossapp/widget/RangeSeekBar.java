/*
 * Draws a horizontal track with two circular thumbs and lets the user drag them to choose a
 * sub-range. Positions are kept as normalizedMin and normalizedMax between 0 and 1, and
 * normalizedMin is never above normalizedMax. Screen x maps to and from these positions across the
 * width between the side paddings, and values of type T are worked out from them only when a thumb
 * moves. A press picks the nearer thumb, each move and the release drag it, and release or cancel
 * frees it. The one constructor takes the two limits, so the bar is built in code.
 */
package com.zalriza.mossapp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Seek bar with two thumbs that pick a range between an absolute minimum and maximum. Dragging a
 * thumb moves that end of the range (the two ends can meet but not pass each other), and the
 * listener is told the selected range as it changes.
 * @param <T> the number type of the values: Integer, Long, Short, Byte, Float or Double
 */
public class RangeSeekBar<T extends Number> extends View {

	/** Told the selected range whenever a thumb moves it. */
	public interface OnRangeSeekBarChangeListener<T> {
		/**
		 * Both values are converted to T on every call, so a bar of whole-number type reports
		 * rounded values.
		 */
		public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}

	private static final int LINE_COLOR = Color.GRAY;
	private static final int RANGE_COLOR = 0xFF49556E;
	private static final int THUMB_COLOR = Color.WHITE;

	// The smallest value; its class is the number type of the values
	private final T absoluteMinValue;
	/**
	 * Held as doubles so every supported number type goes through the same arithmetic.
	 */
	private final double absoluteMin, absoluteMax;

	// Selected ends as parts (0 to 1) of the absolute range
	private double normalizedMin = 0d, normalizedMax = 1d;

	/**
	 * Pixels per dp; every size below is scaled by it.
	 */
	private final float density;
	/**
	 * The radius is 12 dp and the padding 16 dp, so a thumb at either end fits inside the view; at
	 * density 2 that is 24 px and 32 px.
	 */
	private final float thumbRadius, lineHeight, padding;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private static final int NO_THUMB = 0, MIN_THUMB = 1, MAX_THUMB = 2;
	/**
	 * The thumb the current gesture moves; with NO_THUMB, moveThumb does nothing.
	 */
	private int pressedThumb = NO_THUMB;

	private OnRangeSeekBarChangeListener<T> listener;

	/**
	 * @param absoluteMinValue the smallest value that can be selected
	 * @param absoluteMaxValue the largest value that can be selected
	 * @param context the context of the view
	 */
	public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
		super(context);
		this.absoluteMinValue = absoluteMinValue;
		// absoluteMinValue is kept as well, because toT reads its class to choose the return type.
		this.absoluteMin = absoluteMinValue.doubleValue();
		this.absoluteMax = absoluteMaxValue.doubleValue();
		density = context.getResources().getDisplayMetrics().density;
		thumbRadius = 12 * density;
		lineHeight = 4 * density;
		padding = thumbRadius + 4 * density;
		setFocusable(true);
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	// region values

	private T valueOf(double normalized) {
		// For example, with limits 10 and 50, normalized 0.25 gives 10 + 0.25 * 40 = 20.
		return toT(absoluteMin + normalized * (absoluteMax - absoluteMin));
	}

	@SuppressWarnings("unchecked")
	private T toT(double value) {
		// The type is read from absoluteMinValue because T is erased at run time. Whole-number
		// types round to the nearest value, so with limits 0 and 10 a position of 0.34 gives 3.4,
		// reported as 3.
		if (absoluteMinValue instanceof Integer) {
			return (T) Integer.valueOf((int) Math.round(value));
		} else if (absoluteMinValue instanceof Long) {
			return (T) Long.valueOf(Math.round(value));
		} else if (absoluteMinValue instanceof Short) {
			return (T) Short.valueOf((short) Math.round(value));
		} else if (absoluteMinValue instanceof Byte) {
			return (T) Byte.valueOf((byte) Math.round(value));
		} else if (absoluteMinValue instanceof Float) {
			return (T) Float.valueOf((float) value);
		} else if (absoluteMinValue instanceof Double) {
			return (T) Double.valueOf(value);
		}
		// Any other Number subclass ends here, but only when a value is first reported, not when
		// the bar is built.
		throw new IllegalArgumentException("Number type " + absoluteMinValue.getClass().getName() + " is not supported");
	}

	private double screenToNormalized(float x) {
		// For example, a 300 px view with 32 px padding has a 236 px track, so x = 150 gives (150
		// - 32) / 236 = 0.5. Touches left of the track clamp to 0 and right of it to 1.
		float width = getWidth() - 2 * padding;
		// Before layout the width is 0, and a view narrower than both paddings gives a negative
		// track; returning 0 avoids dividing by either.
		if (width <= 0) {
			return 0d;
		}
		return Math.min(1d, Math.max(0d, (x - padding) / width));
	}

	private float normalizedToScreen(double normalized) {
		return (float) (padding + normalized * (getWidth() - 2 * padding));
	}

	// endregion

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no size from the parent the bar asks for 200 dp; otherwise it takes the offered
		// size, even under AT_MOST.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? (int) (200 * density) : MeasureSpec.getSize(widthMeasureSpec);
		// The height is the thumb diameter plus 16 dp, limited by the parent through resolveSize.
		int height = resolveSize((int) (2 * thumbRadius + 16 * density), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;

		// The whole line, then the selected part of it
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(LINE_COLOR);
		// Both rectangles span the same strip of the line, and the selected part is drawn second
		// so it covers the grey between the thumbs.
		canvas.drawRect(padding, centerY - lineHeight / 2, getWidth() - padding, centerY + lineHeight / 2, paint);
		paint.setColor(RANGE_COLOR);
		canvas.drawRect(normalizedToScreen(normalizedMin), centerY - lineHeight / 2,
				normalizedToScreen(normalizedMax), centerY + lineHeight / 2, paint);

		// The thumbs are drawn last so they sit on top of the line; the pressed one is filled with
		// the range color.
		drawThumb(canvas, normalizedToScreen(normalizedMin), centerY, pressedThumb == MIN_THUMB);
		drawThumb(canvas, normalizedToScreen(normalizedMax), centerY, pressedThumb == MAX_THUMB);
	}

	private void drawThumb(Canvas canvas, float x, float y, boolean pressed) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(pressed ? RANGE_COLOR : THUMB_COLOR);
		canvas.drawCircle(x, y, thumbRadius, paint);
		// The outline is drawn over the fill at the same radius, so half of its stroke lies
		// outside the filled circle.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2 * density);
		paint.setColor(RANGE_COLOR);
		canvas.drawCircle(x, y, thumbRadius, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// The thumb is chosen once per gesture, so a drag cannot switch thumbs partway.
			pressedThumb = nearestThumb(event.getX());
			setPressed(true);
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the drag as its own scroll.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// Moving at once makes a tap on the track jump the nearer thumb to that spot.
			moveThumb(event.getX());
			return true;

		case MotionEvent.ACTION_MOVE:
			moveThumb(event.getX());
			return true;

		case MotionEvent.ACTION_UP:
			// The last position is applied before the thumb is released, because moveThumb ignores
			// NO_THUMB.
			moveThumb(event.getX());
			pressedThumb = NO_THUMB;
			setPressed(false);
			// Lets click listeners and accessibility services see the finished touch as a click.
			performClick();
			// Redraws so the released thumb loses its pressed color.
			invalidate();
			return true;

		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture keeps the position reached so far and only clears the pressed
			// state.
			pressedThumb = NO_THUMB;
			setPressed(false);
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	/** The thumb nearer to x; where both sit on one spot, the one that can move toward x. */
	private int nearestThumb(float x) {
		float minX = normalizedToScreen(normalizedMin);
		float maxX = normalizedToScreen(normalizedMax);
		// When both thumbs sit on one spot, distance cannot choose. A touch left of it takes the
		// min thumb so it can move left, and any other touch takes the max thumb so it can move
		// right; otherwise the tie would always go to the min thumb, which cannot pass the max.
		if (minX == maxX) {
			return x < minX ? MIN_THUMB : MAX_THUMB;
		}
		// An equal distance anywhere else goes to the min thumb.
		return Math.abs(x - minX) <= Math.abs(x - maxX) ? MIN_THUMB : MAX_THUMB;
	}

	private void moveThumb(float x) {
		double normalized = screenToNormalized(x);
		if (pressedThumb == MIN_THUMB) {
			// Clamping to the other end lets the thumbs meet but never cross.
			normalized = Math.min(normalized, normalizedMax);
			// An unchanged position returns early, so there is no redraw and the listener hears
			// only real changes.
			if (normalized == normalizedMin) {
				return;
			}
			normalizedMin = normalized;
		} else if (pressedThumb == MAX_THUMB) {
			normalized = Math.max(normalized, normalizedMin);
			if (normalized == normalizedMax) {
				return;
			}
			normalizedMax = normalized;
		} else {
			return;
		}
		invalidate();
		if (listener != null) {
			// Both ends are reported every time, even though only one of them moved.
			listener.onRangeSeekBarValuesChanged(this, valueOf(normalizedMin), valueOf(normalizedMax));
		}
	}
}
