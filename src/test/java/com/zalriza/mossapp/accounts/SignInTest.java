/*
 * Drives the sign-in screens under Robolectric. Each test opens an activity with Harness.open,
 * taps or types through the Accounts helpers, and uses Harness.follow to step into the activity
 * the previous screen started. Outcomes are checked against the stored preferences and against
 * direct Harness.call requests to the test server. Alerts are read with Harness.dialogMessage and
 * closed with Harness.press. Accounts are created first with Accounts.emailUser, so the server
 * already knows the address and password the test then types.
 */
package com.zalriza.mossapp.accounts;

import static com.zalriza.mossapp.accounts.Accounts.tap;
import static com.zalriza.mossapp.accounts.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.timbago.timbago.R;
import com.zalriza.mossapp.Harness;
import com.zalriza.mossapp.tabPanel.TabBarActivity;
import com.zalriza.mossapp.ui.DiscoverItemActivity;
import com.zalriza.mossapp.ui.ForgottonPasswordActivity;
import com.zalriza.mossapp.ui.SignInActivity;
import com.zalriza.mossapp.ui.SignInEmailActivity;
import com.zalriza.mossapp.ui.SignInPhoneActivity;
import com.zalriza.mossapp.util.Pref;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** B1 choose how to sign in, B3 sign in with e-mail, B4 reset a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	@Test
	public void b1ChooserOpensTheChosenWayAndHandsOnCloseAll() {
		// The CLOSE_ALL extra must travel from the chooser to the phone screen it opens, and the
		// chooser finishes once it has started that screen.
		SignInActivity chooser = Harness.open(SignInActivity.class, new Intent().putExtra("CLOSE_ALL", true));
		tap(chooser, R.id.btnTelePhone);
		SignInPhoneActivity phone = Harness.follow(chooser, SignInPhoneActivity.class);
		assertTrue(phone.getIntent().getBooleanExtra("CLOSE_ALL", false));
		assertTrue(chooser.isFinishing());

		// with CLOSE_ALL the close button only returns to the caller
		phone.findViewById(R.id.imgRight).performClick();
		assertTrue(phone.isFinishing());
		// An empty queue of started intents proves the close button opened nothing new.
		assertEquals(null, shadowOf(phone).getNextStartedActivity());
	}

	@Test
	public void b1BackIsSwallowedAndCloseOpensTheFeed() {
		SignInActivity chooser = Harness.open(SignInActivity.class);
		// Back on the chooser leaves it open; only the close button leaves, and then it goes to
		// the feed.
		chooser.onBackPressed();
		assertFalse(chooser.isFinishing());
		chooser.findViewById(R.id.imgRight).performClick();
		Harness.follow(chooser, DiscoverItemActivity.class);
		assertTrue(chooser.isFinishing());
	}

	@Test
	public void b3SignsInWithEmailAndOpensMyPage() {
		// The account exists on the server before the UI is touched, so the typed credentials
		// match it.
		JSONObject user = Accounts.emailUser("b3@example.com", "pass 3");
		SignInActivity chooser = Harness.open(SignInActivity.class);
		tap(chooser, R.id.btnEmail);
		SignInEmailActivity screen = Harness.follow(chooser, SignInEmailActivity.class);
		type(screen, R.id.txtEmailAddress, "b3@example.com");
		type(screen, R.id.txtPassword, "pass 3");
		tap(screen, R.id.btnSignIn);
		// The sign-in answer arrives asynchronously, so the test polls until the screen finishes
		// before looking for the tab bar it started.
		Harness.waitFor(() -> screen.isFinishing());

		Harness.follow(screen, TabBarActivity.class);
		// The stored user id must equal the id the server gave when the account was made; 0 is the
		// default meaning nobody is stored.
		assertEquals(user.optInt("userId"), Pref.getValue(screen, "PREF_USER_ID", 0));
		String token = Pref.getValue(screen, "PREF_USER_TOKEN", "");
		// A direct getProfile call that must return a result shows that the stored token is
		// accepted.
		assertTrue(Harness.call("getProfile", "userId", "" + user.optInt("userId"), "userToken", token).has("result"));
	}

	@Test
	public void b3SignInStaysDisabledUntilBothFieldsHoldText() {
		SignInEmailActivity screen = Harness.open(SignInEmailActivity.class);
		assertFalse(screen.findViewById(R.id.btnSignIn).isEnabled());
		type(screen, R.id.txtEmailAddress, "b3b@example.com");
		// A password of only spaces counts as empty and keeps the button disabled; one visible
		// character enables it.
		type(screen, R.id.txtPassword, "   ");
		assertFalse(screen.findViewById(R.id.btnSignIn).isEnabled());
		type(screen, R.id.txtPassword, "x");
		assertTrue(screen.findViewById(R.id.btnSignIn).isEnabled());
	}

	@Test
	public void b3WrongPasswordShowsTheInvalidAlert() {
		Accounts.emailUser("b3c@example.com", "right");
		SignInEmailActivity screen = Harness.open(SignInEmailActivity.class);
		type(screen, R.id.txtEmailAddress, "b3c@example.com");
		type(screen, R.id.txtPassword, "wrong");
		tap(screen, R.id.btnSignIn);
		String invalid = screen.getString(R.string.InvalidEmailAndPassword);
		// The expected text comes from the app's own string resource, and the test waits because
		// the refusal comes back from the server.
		Harness.waitFor(() -> invalid.equals(Harness.dialogMessage()));
		assertFalse(screen.isFinishing());
		// Nothing was saved, because the user id preference still reads its default of 0.
		assertEquals(0, Pref.getValue(screen, "PREF_USER_ID", 0));
		Harness.press(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void b4MailsAResetLinkAndOffersTheWayBackToSignIn() throws Exception {
		Accounts.emailUser("b4@example.com", "forgotten");
		SignInEmailActivity signIn = Harness.open(SignInEmailActivity.class);
		signIn.findViewById(R.id.txtForgotPassword).performClick();
		ForgottonPasswordActivity screen = Harness.follow(signIn, ForgottonPasswordActivity.class);
		// The spaces around the address are typed on purpose; the reset still reaches the account,
		// so the screen must trim them.
		type(screen, R.id.txtEmailAddress, " b4@example.com ");
		tap(screen, R.id.btnSend);
		// The go-to-login link becoming visible marks the end of the send.
		Harness.waitFor(() -> screen.findViewById(R.id.txtGoToLogin).getVisibility() == View.VISIBLE);

		assertTrue(Harness.texts(screen).contains(screen.getString(R.string.ForgottonPasswordMessage1)));
		assertEquals(View.GONE, screen.findViewById(R.id.txtEmailAddress).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.btnSend).getVisibility());
		// The newest mail is the last outbox entry, and it must be addressed to this account and
		// carry a reset link.
		String mail = Harness.server.outbox.get(Harness.server.outbox.size() - 1);
		assertTrue(mail, mail.startsWith("mail b4@example.com reset-link http"));

		screen.findViewById(R.id.txtGoToLogin).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void b4BlankEmailSendsNothing() {
		ForgottonPasswordActivity screen = Harness.open(ForgottonPasswordActivity.class);
		// Counting the outbox first lets the test prove that no mail was added, whatever earlier
		// tests sent.
		int sent = Harness.server.outbox.size();
		type(screen, R.id.txtEmailAddress, "  ");
		tap(screen, R.id.btnSend);
		// A blank address gives no visible change to poll for, so pending work is left to settle
		// before the counts are compared.
		Harness.settle();
		assertEquals(sent, Harness.server.outbox.size());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btnSend).getVisibility());
	}
}
