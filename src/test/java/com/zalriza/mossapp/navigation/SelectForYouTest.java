/*
 * Tests the two gate pages in front of the "selected for you" items. Without sign-in, the page
 * shows the selected-items title and offers sign-in and sign-up. When the user is signed in but
 * has no profile, the page sends the user to profile editing and closes itself.
 */
package com.zalriza.mossapp.navigation;

import static org.junit.Assert.assertTrue;

import com.timbago.timbago.R;
import com.zalriza.mossapp.Harness;
import com.zalriza.mossapp.ui.SelectForYouNotProfileActivity;
import com.zalriza.mossapp.ui.SelectForYouNotSignInActivity;
import com.zalriza.mossapp.ui.SignInActivity;
import com.zalriza.mossapp.ui.SignUpActivity;
import com.zalriza.mossapp.ui.ViewEditProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The "selected for you" pages: sign in first, or fill in the profile first. */
@RunWith(RobolectricTestRunner.class)
public class SelectForYouTest {

	@Test
	public void notSignedInThePageOffersSignInAndSignUp() {
		SelectForYouNotSignInActivity page = Harness.open(SelectForYouNotSignInActivity.class);
		assertTrue(Harness.texts(page).contains(page.getString(R.string.Selecteditems)));
		// The sign-in and sign-up buttons are looked up inside child 1 of the view Menus.of
		// returns, not directly on the activity.
		Menus.of(page).getChildAt(1).findViewById(R.id.btnSignIn).performClick();
		Harness.follow(page, SignInActivity.class);
		Menus.of(page).getChildAt(1).findViewById(R.id.btnSignUp).performClick();
		Harness.follow(page, SignUpActivity.class);
	}

	@Test
	public void withoutAProfileThePageLeadsToEditingIt() {
		Harness.signedIn(RuntimeEnvironment.getApplication(), "select-profile@example.com");
		SelectForYouNotProfileActivity page = Harness.open(SelectForYouNotProfileActivity.class);
		page.findViewById(R.id.btnEditProfile).performClick();
		// The profile editor is started with FROM_SELECTACIVITY set to true, spelled exactly as
		// the extra is read. The gate page finishes so back does not return to it.
		assertTrue(Harness.follow(page, ViewEditProfileActivity.class).getIntent().getBooleanExtra("FROM_SELECTACIVITY", false));
		assertTrue(page.isFinishing());
	}
}
