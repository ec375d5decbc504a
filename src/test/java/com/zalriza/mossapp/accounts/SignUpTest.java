/*
 * Covers the sign-up chooser, e-mail sign-up and the profile-customisation choice. The tests step
 * between activities with Harness.open and Harness.follow and inspect started intents through
 * shadowOf. E-mail sign-up has two gates: both fields must be filled, and the address must then be
 * confirmed in an alert. Each gate is tested on its own. Whether an account really exists is
 * decided by calling the server's signInEmail directly, with the password passed through
 * Accounts.sent. The profile-choice tests seed a user with Harness.signedIn and vary the CLOSE_ALL
 * extra to see where skipping leads.
 */
package com.zalriza.mossapp.accounts;

import static com.zalriza.mossapp.accounts.Accounts.tap;
import static com.zalriza.mossapp.accounts.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.timbago.timbago.R;
import com.zalriza.mossapp.Harness;
import com.zalriza.mossapp.tabPanel.TabBarActivity;
import com.zalriza.mossapp.ui.PersonalPrefranceActivity;
import com.zalriza.mossapp.ui.ShoppingProfileActivity;
import com.zalriza.mossapp.ui.SignInActivity;
import com.zalriza.mossapp.ui.SignUpActivity;
import com.zalriza.mossapp.ui.SignUpEmailActivity;
import com.zalriza.mossapp.util.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** B7 choose how to sign up, B9 sign up with e-mail, B11 customize the profile now or skip. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

	@Test
	public void b7ChooserOffersEveryWayAndTheTermsLinks() {
		SignUpActivity chooser = Harness.open(SignUpActivity.class);
		// The terms line is read as a Spanned so that its link spans can be counted.
		Spanned terms = (Spanned) ((TextView) chooser.findViewById(R.id.txtTermsAndPrivecy)).getText();
		URLSpan[] links = terms.getSpans(0, terms.length(), URLSpan.class);
		assertEquals(2, links.length);
		// The two links may come in either order, so each scheme is looked for in both spans.
		assertTrue(links[0].getURL().startsWith("terms-activity://") || links[1].getURL().startsWith("terms-activity://"));
		assertTrue(links[0].getURL().startsWith("privecy-activity://") || links[1].getURL().startsWith("privecy-activity://"));

		// Back is swallowed here as on the sign-in chooser, so the screen stays open.
		chooser.onBackPressed();
		assertFalse(chooser.isFinishing());
		tap(chooser, R.id.btnEmailSignUp);
		Harness.follow(chooser, SignUpEmailActivity.class);
		// Opening e-mail sign-up does not finish the chooser, so it can still be tapped; moving on
		// to sign in does finish it.
		tap(chooser, R.id.btnSignIn);
		Harness.follow(chooser, SignInActivity.class);
		assertTrue(chooser.isFinishing());
	}

	@Test
	public void b9SignsUpWithEmailAfterConfirmingTheAddress() {
		SignUpActivity chooser = Harness.open(SignUpActivity.class);
		tap(chooser, R.id.btnEmailSignUp);
		SignUpEmailActivity screen = Harness.follow(chooser, SignUpEmailActivity.class);
		type(screen, R.id.txtEmailAddress, "b9@example.com");
		type(screen, R.id.txtPassword, "new one");
		tap(screen, R.id.btnSignUp);
		// Tapping sign up first shows a confirmation alert that has the typed address filled into
		// the resource's format string.
		assertEquals(String.format(screen.getString(R.string.CorrectEmailAddressMessage), "b9@example.com"), Harness.dialogMessage());
		Harness.press(DialogInterface.BUTTON_POSITIVE);
		// The next screen starts only after the server answers, so the test polls until some
		// activity has been started.
		Harness.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

		Harness.follow(screen, PersonalPrefranceActivity.class);
		assertTrue(Pref.getValue(screen, "PREF_USER_ID", 0) != 0);
		// The stored id must equal the id the server returns when signing in with the new
		// credentials, which proves the account exists on the server and not only in the
		// preferences.
		assertEquals(Pref.getValue(screen, "PREF_USER_ID", 0), Harness.call("signInEmail", "email", "b9@example.com",
				"password", Accounts.sent("new one")).optJSONArray("result").optJSONObject(0).optInt("userId"));
	}

	@Test
	public void b9SignUpWaitsForBothFieldsAndTheAddressConfirmation() {
		SignUpEmailActivity screen = Harness.open(SignUpEmailActivity.class);
		assertFalse(screen.findViewById(R.id.btnSignUp).isEnabled());
		type(screen, R.id.txtEmailAddress, "b9b@example.com");
		// With only one field filled the button stays disabled; once the password is typed, the
		// tap reaches the confirmation alert.
		assertFalse(screen.findViewById(R.id.btnSignUp).isEnabled());
		type(screen, R.id.txtPassword, "pw");
		tap(screen, R.id.btnSignUp);
		// Declining the confirmation must stop everything: no screen starts, and signing in with
		// these credentials gives a null result.
		Harness.press(DialogInterface.BUTTON_NEGATIVE);
		Harness.settle();
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertTrue(Harness.call("signInEmail", "email", "b9b@example.com", "password", Accounts.sent("pw")).isNull("result"));
	}

	@Test
	public void b9UsedAddressShowsTheAlert() {
		Accounts.emailUser("b9c@example.com", "first");
		SignUpEmailActivity screen = Harness.open(SignUpEmailActivity.class);
		type(screen, R.id.txtEmailAddress, "b9c@example.com");
		type(screen, R.id.txtPassword, "second");
		tap(screen, R.id.btnSignUp);
		Harness.press(DialogInterface.BUTTON_POSITIVE);
		// The expected text is a literal rather than a string resource, and the test waits for it
		// because the refusal comes back asynchronously.
		Harness.waitFor(() -> "Email is already in use".equals(Harness.dialogMessage()));
		assertNull(shadowOf(screen).getNextStartedActivity());
		// After the refusal the id preference stays at its default of 0.
		assertEquals(0, Pref.getValue(screen, "PREF_USER_ID", 0));
	}

	@Test
	public void b11CustomizeOpensTheShoppingProfileAndSkipMyPage() {
		PersonalPrefranceActivity choice = Harness.open(PersonalPrefranceActivity.class);
		// Customising needs a signed-in user; the signed-out case is covered by the last test.
		Harness.signedIn(choice, "b11@example.com");
		tap(choice, R.id.btnCustmizeProfile);
		Intent next = shadowOf(choice).getNextStartedActivity();
		assertEquals(ShoppingProfileActivity.class.getName(), next.getComponent().getClassName());
		// The started intent must carry FROM_SELECTACIVITY set to true, and the choice screen
		// finishes behind it.
		assertTrue(next.getBooleanExtra("FROM_SELECTACIVITY", false));
		assertTrue(choice.isFinishing());

		PersonalPrefranceActivity again = Harness.open(PersonalPrefranceActivity.class);
		tap(again, R.id.btnSkipForNow);
		Harness.follow(again, TabBarActivity.class);
		// With CLOSE_ALL, skipping only finishes and starts nothing, unlike the plain skip above
		// that opens the tab bar.
		PersonalPrefranceActivity closeAll = Harness.open(PersonalPrefranceActivity.class, new Intent().putExtra("CLOSE_ALL", true));
		tap(closeAll, R.id.btnSkipForNow);
		assertTrue(closeAll.isFinishing());
		assertNull(shadowOf(closeAll).getNextStartedActivity());
	}

	@Test
	public void b11SignedOutCustomizeAsksToSignIn() {
		PersonalPrefranceActivity choice = Harness.open(PersonalPrefranceActivity.class);
		tap(choice, R.id.btnCustmizeProfile);
		// When signed out, customise only shows the login prompt, and its positive button leads to
		// sign in.
		assertEquals(choice.getString(R.string.youNeedLoginMessage), Harness.dialogMessage());
		Harness.press(DialogInterface.BUTTON_POSITIVE);
		Harness.follow(choice, SignInActivity.class);
	}
}
