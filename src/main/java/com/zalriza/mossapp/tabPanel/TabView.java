/*
 * A vertical container whose only child is a horizontal bar of tab buttons. Selection lives in
 * each button's selected flag, and select keeps exactly one set. addTab builds the button from the
 * Tab and wires its click to select that button, then start the tab's intent from the hosting
 * activity.
 */
package com.zalriza.mossapp.tabPanel;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab bar placed at the top or the bottom of the view. Each tab added shows its button in the
 * bar; tapping a button selects that tab and opens its screen.
 */
public class TabView extends LinearLayout {

	/** Where the tab bar sits in the view */
	public enum Orientation {
		TOP, BOTTOM
	}

	private final Activity context;
	private final LinearLayout bar;
	private final List<View> buttons = new ArrayList<View>();

	/**
	 * @param context the hosting activity, which opens the tabs' screens
	 */
	public TabView(Activity context) {
		super(context);
		this.context = context;
		// Calls super because this class's own setOrientation takes the Orientation enum and only
		// changes gravity.
		super.setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setOrientation(Orientation.TOP);
	}

	/**
	 * Places the tab bar at the top or the bottom of the view.
	 */
	public void setOrientation(Orientation orientation) {
		// The bar is the only child, so gravity on the vertical layout moves it to the top or the
		// bottom edge.
		setGravity(orientation == Orientation.BOTTOM ? Gravity.BOTTOM : Gravity.TOP);
	}

	/**
	 * Adds the tab's button to the bar. The first tab added starts selected.
	 */
	public void addTab(final Tab tab) {
		final View button = tab.getView();
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				select(button);
				Intent intent = tab.getIntent();
				if (intent != null) {
					context.startActivity(intent);
				}
			}
		});
		buttons.add(button);
		// Width 0 with weight 1 gives every button an equal share of the bar's width. For example,
		// three tabs each get a third.
		bar.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		if (buttons.size() == 1) {
			select(button);
		}
	}

	private void select(View selected) {
		for (View button : buttons) {
			button.setSelected(button == selected);
		}
	}
}
