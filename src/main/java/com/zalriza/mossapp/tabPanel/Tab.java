/*
 * Stores the look and the target of one tab and turns them into a button view on demand. The
 * setters only store values, and getView reads them all at once, so a change made after getView
 * does not reach a button already built. Selection is expressed through state lists keyed on
 * state_selected. The icon and the text copy their parent's state, so selecting the outer layout
 * switches all three parts. colorOrDrawable lets a single int stand for either a colour or a
 * drawable.
 */
package com.zalriza.mossapp.tabPanel;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One button of a tab bar: an icon over a text, with the colours of its normal and its selected
 * state, and the intent of the screen it opens. getView builds the button; the selected icon and
 * colours show while the button's view is selected (TabHost and TabView select it).
 */
public class Tab {

	private final Context context;
	private final String tag;
	/**
	 * Resource ids, where 0 means not set and leaves that part out of the button.
	 */
	private int icon, iconSelected;
	private String btnText;
	private int btnTextColor, selectedBtnTextColor;
	/**
	 * Boxed so that null can mean no background, since every int, 0 included, is a valid colour.
	 */
	private Integer btnColor, selectedBtnColor;
	private Intent intent;

	/**
	 * @param context the hosting activity
	 * @param tag the tag of the tab's view
	 */
	public Tab(Context context, String tag) {
		this.context = context;
		this.tag = tag;
	}

	/** @param icon the icon drawable resource (may be a state list) */
	public void setIcon(int icon) {
		this.icon = icon;
	}

	/** @param iconSelected the icon drawable resource shown while the tab is selected */
	public void setIconSelected(int iconSelected) {
		this.iconSelected = iconSelected;
	}

	public void setBtnText(String btnText) {
		this.btnText = btnText;
	}

	/** @param btnTextColor a colour or colour state list resource for the text */
	public void setBtnTextColor(int btnTextColor) {
		this.btnTextColor = btnTextColor;
	}

	/** @param selectedBtnTextColor a colour resource for the text while the tab is selected */
	public void setSelectedBtnTextColor(int selectedBtnTextColor) {
		this.selectedBtnTextColor = selectedBtnTextColor;
	}

	/** @param btnColor the background: a colour value or a drawable resource (may be a state list) */
	public void setBtnColor(int btnColor) {
		this.btnColor = btnColor;
	}

	/** @param selectedBtnColor the background colour value while the tab is selected */
	public void setSelectedBtnColor(int selectedBtnColor) {
		this.selectedBtnColor = selectedBtnColor;
	}

	/** @param intent the screen the tab opens */
	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	/**
	 * Package-private; TabView reads it when the button is tapped.
	 */
	Intent getIntent() {
		return intent;
	}

	/**
	 * Builds the tab's button.
	 * @return a new view with the tab's icon, text and colours
	 */
	public View getView() {
		Resources res = context.getResources();
		float density = res.getDisplayMetrics().density;

		LinearLayout view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
		view.setGravity(Gravity.CENTER);
		int pad = (int) (4 * density);
		view.setPadding(pad, pad, pad, pad);
		// The tag is set on the outer layout, so findViewWithTag(tag) returns the whole button.
		view.setTag(tag);

		if (icon != 0) {
			ImageView imgIcon = new ImageView(context);
			Drawable normal = res.getDrawable(icon);
			if (iconSelected != 0) {
				StateListDrawable states = new StateListDrawable();
				// Order matters here. A StateListDrawable uses the first entry that matches, and
				// the empty state set matches every state, so the selected entry must come first.
				states.addState(new int[] { android.R.attr.state_selected }, res.getDrawable(iconSelected));
				states.addState(new int[] {}, normal);
				normal = states;
			}
			imgIcon.setImageDrawable(normal);
			// Without this, the image would not see the selected state that is set on the parent
			// layout.
			imgIcon.setDuplicateParentStateEnabled(true);
			view.addView(imgIcon, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		if (btnText != null) {
			TextView txtText = new TextView(context);
			txtText.setText(btnText);
			txtText.setGravity(Gravity.CENTER);
			txtText.setTextSize(11);
			txtText.setSingleLine();
			if (btnTextColor != 0) {
				ColorStateList colors = res.getColorStateList(btnTextColor);
				if (selectedBtnTextColor != 0) {
					// The given list's default colour becomes the unselected colour, and any other
					// states it held, such as pressed, are dropped.
					colors = new ColorStateList(new int[][] { { android.R.attr.state_selected }, {} },
							new int[] { res.getColor(selectedBtnTextColor), colors.getDefaultColor() });
				}
				txtText.setTextColor(colors);
			}
			txtText.setDuplicateParentStateEnabled(true);
			view.addView(txtText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		Drawable background = btnColor == null ? null : colorOrDrawable(res, btnColor);
		if (selectedBtnColor != null) {
			StateListDrawable states = new StateListDrawable();
			states.addState(new int[] { android.R.attr.state_selected }, new ColorDrawable(selectedBtnColor));
			// With only a selected colour, the unselected state has no drawable and shows no
			// background.
			if (background != null) {
				states.addState(new int[] {}, background);
			}
			background = states;
		}
		if (background != null) {
			view.setBackground(background);
		}
		return view;
	}

	/**
	 * A drawable resource id (of the app or the platform) gives that drawable, any other value is
	 * taken as a colour.
	 */
	private static Drawable colorOrDrawable(Resources res, int value) {
		// The top byte of an Android resource id names its package. For example, 0x7f020010 gives
		// 0x7f and is tried as a drawable, while the colour 0xff336699 gives 0xff and becomes a
		// ColorDrawable. A colour whose alpha byte is 0x7f or 0x01 is looked up first, then falls
		// back through the catch.
		int packageId = value >>> 24;
		if (packageId == 0x7f || packageId == 0x01) {
			try {
				return res.getDrawable(value);
			} catch (Resources.NotFoundException e) {
				// no such resource: the value is a colour
			}
		}
		return new ColorDrawable(value);
	}
}
