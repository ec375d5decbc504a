/*
 * Checks that inviting a friend and sending feedback, from the feed menu, the tab bar menu and the
 * retailer menu, each start a chooser with the expected title. The chooser wraps an ACTION_SEND
 * whose type and extras come from string resources. share() taps the row and unwraps the chooser
 * through Menus, and the two assert helpers check the inner intent.
 */
package com.zalriza.mossapp.navigation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.timbago.timbago.R;
import com.zalriza.mossapp.Harness;
import com.zalriza.mossapp.tabPanel.TabBarActivity;
import com.zalriza.mossapp.ui.CreateNewsNoPlaceCreatedActivity;
import com.zalriza.mossapp.ui.DiscoverItemActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A9 and A10: inviting a friend and sending feedback hand a filled-in message to the host's chooser. */
@RunWith(RobolectricTestRunner.class)
public class InviteFeedbackTest {

	/** Taps the menu row and returns what the app put in the chooser it opened, checking its title. */
	private static Intent share(Activity a, int row, int title) {
		// Menus.tap returns only after the menu has closed; the chooser has been started by then.
		Menus.tap(a, row);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		// The title is a CharSequence extra and may carry styling, so it is compared as a String.
		assertEquals(a.getString(title), String.valueOf(chooser.getCharSequenceExtra(Intent.EXTRA_TITLE)));
		return Menus.chosen(chooser);
	}

	private static void assertInvite(Activity a, Intent send) {
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// An invite is plain text, while feedback is sent as text/html with a recipient, subject
		// and body.
		assertEquals("text/plain", send.getType());
		assertEquals(a.getString(R.string.shareTimbagoText), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	private static void assertFeedback(Activity a, Intent send) {
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/html", send.getType());
		// The recipient list must be exactly one address, taken from resources.
		assertArrayEquals(new String[] { a.getString(R.string.feedbackEmail) }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(a.getString(R.string.feedbackSubject), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(a.getString(R.string.feedbackText), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void inviteAFriendFromEachMenu() {
		DiscoverItemActivity feed = Harness.open(DiscoverItemActivity.class);
		assertInvite(feed, share(feed, R.id.txtInviteFriend, R.string.shareTimbagoHelpText));
		// The tab bar screen is built through TabBarTest.tabBar with a SIGN_OUT extra, the same
		// intent for both tests.
		TabBarActivity bar = TabBarTest.tabBar(new Intent().putExtra("SIGN_OUT", true));
		assertInvite(bar, share(bar, R.id.txtInviteFriend, R.string.shareTimbagoHelpText));
		CreateNewsNoPlaceCreatedActivity retail = Harness.open(CreateNewsNoPlaceCreatedActivity.class);
		// The retailer menu uses a different row id, btnSeandToFriend, for the same invite.
		assertInvite(retail, share(retail, R.id.btnSeandToFriend, R.string.shareTimbagoHelpText));
	}

	@Test
	public void sendFeedbackFromEachMenu() {
		DiscoverItemActivity feed = Harness.open(DiscoverItemActivity.class);
		assertFeedback(feed, share(feed, R.id.txtFeedback, R.string.feedbackHelpText));
		TabBarActivity bar = TabBarTest.tabBar(new Intent().putExtra("SIGN_OUT", true));
		assertFeedback(bar, share(bar, R.id.txtFeedback, R.string.feedbackHelpText));
		CreateNewsNoPlaceCreatedActivity retail = Harness.open(CreateNewsNoPlaceCreatedActivity.class);
		assertFeedback(retail, share(retail, R.id.txtFeedback, R.string.feedbackHelpText));
	}
}
