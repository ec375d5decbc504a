/*
 * Tests that "How it works" in the shopper and retailer menus opens WelcomeActivity again, with
 * MODE "1" or "2" as a string and the sign buttons hidden. Closing it finishes only the intro and
 * starts nothing. Menus.tap opens each side menu and taps the row.
 */
package com.zalriza.mossapp.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.timbago.timbago.R;
import com.zalriza.mossapp.Harness;
import com.zalriza.mossapp.ui.CreateItemNoPlaceCreatedActivity;
import com.zalriza.mossapp.ui.DiscoverItemActivity;
import com.zalriza.mossapp.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A2: "How it works" in the shopper and the retailer menu shows the intro again, without the sign buttons. */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {

	@Test
	public void howItWorksShowsTheIntroAgainAndOkClosesIt() {
		DiscoverItemActivity feed = Harness.open(DiscoverItemActivity.class);
		Menus.tap(feed, R.id.txtHowTimbagoWorks);
		WelcomeActivity intro = Harness.follow(feed, WelcomeActivity.class);
		assertEquals("1", intro.getIntent().getStringExtra("MODE"));
		assertEquals(View.GONE, intro.findViewById(R.id.llSignFrame).getVisibility());
		ViewPager pager = (ViewPager) intro.findViewById(R.id.viewPager);
		// In shopper mode the intro has four pages.
		assertEquals(4, pager.getAdapter().getCount());

		// Tapping the fourth indicator jumps to page index 3; settle lets the pager finish moving
		// before the current item is read.
		intro.findViewById(R.id.img4).performClick();
		Harness.settle();
		assertEquals(3, pager.getCurrentItem());
		// btnOk is looked up inside the pager because it sits on the last page, not in the
		// activity's fixed layout.
		pager.findViewById(R.id.btnOk).performClick();
		assertTrue(intro.isFinishing());
		assertNull(shadowOf(intro).getNextStartedActivity());
	}

	@Test
	public void theRetailerMenuOpensItWithModeTwoAndCloseJustFinishes() {
		CreateItemNoPlaceCreatedActivity retail = Harness.open(CreateItemNoPlaceCreatedActivity.class);
		Menus.tap(retail, R.id.txtHowMoshWork);
		WelcomeActivity intro = Harness.follow(retail, WelcomeActivity.class);
		assertEquals("2", intro.getIntent().getStringExtra("MODE"));
		assertEquals(View.GONE, intro.findViewById(R.id.llSignFrame).getVisibility());
		// In retailer mode the header's right image closes the intro.
		intro.findViewById(R.id.imgRight).performClick();
		assertTrue(intro.isFinishing());
		assertNull(shadowOf(intro).getNextStartedActivity());
		// The retailer screen stays open beneath the closed intro.
		assertFalse(retail.isFinishing());
	}
}
