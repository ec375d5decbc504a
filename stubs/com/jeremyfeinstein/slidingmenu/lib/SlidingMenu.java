/*
 * Stand-in for com.jeremyfeinstein.slidingmenu.lib.SlidingMenu, the side-menu view of the
 * SlidingMenu library, which no package registry reachable here serves. A small working
 * replacement with only the members that uc/CustMenuDrawer, uc/CustMenuDrawerForTabActivity and
 * uc/CustRetailerMenuDrawer call: it wraps the activity's content view, keeps the menu view
 * behind it, and slides the content aside to show the menu and back to hide it.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** The menu is on the left of the content. */
	public static final int LEFT = 0;

	/** attachToActivity wraps the activity's content view (the window's title stays where it is). */
	public static final int SLIDING_CONTENT = 1;

	private static final int SLIDE_DURATION_MS = 250;

	private final FrameLayout menuFrame;
	private final FrameLayout contentFrame;
	private final GradientDrawable shadow;
	private int shadowWidth;
	private int behindOffset;
	private float fadeDegree;
	private boolean menuShowing;

	public SlidingMenu(Context context) {
		super(context);
		// The menu lies behind the content: added first, it is also found first by findViewById
		menuFrame = new FrameLayout(context);
		menuFrame.setVisibility(View.INVISIBLE);
		addView(menuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		contentFrame = new FrameLayout(context);
		addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		shadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] { 0x66000000, 0x00000000 });
		setWillNotDraw(false);
		// The content's shadow is redrawn at each step of a slide
		contentFrame.animate().setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				invalidate();
			}
		});
	}

	/** Only LEFT is supported. */
	public void setMode(int mode) {
		// Any other side throws here, unlike the library, which also takes a menu on the right or
		// on both sides.
		if (mode != LEFT) {
			throw new IllegalArgumentException("Only SlidingMenu.LEFT is supported");
		}
	}

	/** Width of the shadow the content casts on the menu. */
	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	/** How much of the content stays in view while the menu shows. */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		LayoutParams params = (LayoutParams) menuFrame.getLayoutParams();
		params.rightMargin = behindOffset;
		menuFrame.setLayoutParams(params);
	}

	/** How much the menu is faded (0 to 1) at the start of its sliding in. */
	public void setFadeDegree(float fadeDegree) {
		if (fadeDegree < 0 || fadeDegree > 1) {
			throw new IllegalArgumentException("The fade degree must be between 0 and 1");
		}
		this.fadeDegree = fadeDegree;
	}

	/**
	 * Moves the activity's content view into this menu and puts this menu in its place. Call it
	 * after the activity's setContentView.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		// The window-sliding style throws here, though the library supports it.
		if (slideStyle != SLIDING_CONTENT) {
			throw new IllegalArgumentException("Only SlidingMenu.SLIDING_CONTENT is supported");
		}
		if (getParent() != null) {
			throw new IllegalStateException("This SlidingMenu is already attached");
		}
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = contentParent.getChildAt(0);
		contentParent.removeView(content);
		contentParent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		if (content != null) {
			contentFrame.addView(content);
		}
		// The content must hide the menu behind it: give it the window background if it has none
		if (content == null || content.getBackground() == null) {
			TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
			int background = a.getResourceId(0, 0);
			a.recycle();
			if (background != 0) {
				contentFrame.setBackgroundResource(background);
			}
		}
	}

	/** Sets the menu from a layout. */
	public void setMenu(int layoutRes) {
		menuFrame.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, menuFrame, true);
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	/** Slides the content aside to show the menu. */
	public void showMenu(boolean animate) {
		menuShowing = true;
		menuFrame.setVisibility(View.VISIBLE);
		menuFrame.animate().cancel();
		contentFrame.animate().cancel();
		float target = Math.max(0, getWidth() - behindOffset);
		if (animate) {
			menuFrame.setAlpha(1 - fadeDegree);
			menuFrame.animate().alpha(1).setDuration(SLIDE_DURATION_MS);
			contentFrame.animate().translationX(target).setDuration(SLIDE_DURATION_MS);
		} else {
			menuFrame.setAlpha(1);
			contentFrame.setTranslationX(target);
			invalidate();
		}
	}

	/** Slides the content back over the menu. */
	public void showContent(boolean animate) {
		menuShowing = false;
		menuFrame.animate().cancel();
		contentFrame.animate().cancel();
		if (animate) {
			menuFrame.animate().alpha(1 - fadeDegree).setDuration(SLIDE_DURATION_MS);
			contentFrame.animate().translationX(0).setDuration(SLIDE_DURATION_MS).withEndAction(new Runnable() {
				@Override
				public void run() {
					if (!menuShowing) {
						menuFrame.setVisibility(View.INVISIBLE);
					}
				}
			});
		} else {
			contentFrame.setTranslationX(0);
			menuFrame.setVisibility(View.INVISIBLE);
			invalidate();
		}
	}

	/** While the menu shows, a touch on the content still in view closes the menu. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only a touch on the content still in view is taken, and a swipe never opens or drags the
		// menu, unlike the library, which slides it with the finger.
		return menuShowing && ev.getX() >= contentFrame.getTranslationX();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (menuShowing && ev.getX() >= contentFrame.getTranslationX()) {
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				showContent(true);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The content casts its shadow on the menu, left of its edge
		float left = contentFrame.getTranslationX();
		if (shadowWidth > 0 && left > 0) {
			shadow.setBounds((int) left - shadowWidth, 0, (int) left, getHeight());
			shadow.draw(canvas);
		}
	}
}
