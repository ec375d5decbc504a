/*
 * Tests the help, terms and privacy screens. Help is reached from sign-in, and terms and privacy
 * from the links in the sign-up screen's terms line. Each page's WebView must have loaded the site
 * URL from Const followed by the language code. For the links, the intent is resolved through the
 * package manager and that activity is opened, so the test covers the routing too.
 */
package com.zalriza.mossapp.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.timbago.timbago.R;
import com.zalriza.mossapp.Harness;
import com.zalriza.mossapp.ui.HelpActivity;
import com.zalriza.mossapp.ui.PrivecyActivity;
import com.zalriza.mossapp.ui.SignInActivity;
import com.zalriza.mossapp.ui.SignUpActivity;
import com.zalriza.mossapp.ui.TermsActivity;
import com.zalriza.mossapp.util.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A11 and A12: help, terms and privacy show the pages of the site. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

	@Test
	public void helpFromSignInShowsTheHelpPage() throws Exception {
		SignInActivity signIn = Harness.open(SignInActivity.class);
		signIn.findViewById(R.id.imgInfo).performClick();
		HelpActivity help = Harness.follow(signIn, HelpActivity.class);
		// The URL ends with the language code, which the test expects to be en_US.
		assertEquals(Const.HELP_URL + "en_US", shadowOf((WebView) help.findViewById(R.id.webHelp)).getLastLoadedUrl());
		help.findViewById(R.id.imgLeft).performClick();
		assertTrue(help.isFinishing());
	}

	/** Taps the link with this text in the sign-up screen's terms line and opens the screen the host resolves it to. */
	private static Activity link(SignUpActivity signUp, String text) {
		Spanned line = (Spanned) ((TextView) signUp.findViewById(R.id.txtTermsAndPrivecy)).getText();
		// Every URLSpan in the line is checked, and only the one covering exactly this text is
		// clicked. If none matches, no intent is started and resolving fails.
		for (URLSpan span : line.getSpans(0, line.length(), URLSpan.class))
			if (line.subSequence(line.getSpanStart(span), line.getSpanEnd(span)).toString().equals(text))
				span.onClick(signUp.findViewById(R.id.txtTermsAndPrivecy));
		Intent view = shadowOf(signUp).getNextStartedActivity();
		// The package manager picks the handling activity from the manifest, which is then opened
		// with the same intent.
		ResolveInfo target = signUp.getPackageManager().resolveActivity(view, 0);
		try {
			return Harness.open(Class.forName(target.activityInfo.name).asSubclass(Activity.class), view);
		} catch (ClassNotFoundException e) {
			// A class name from the manifest that cannot be loaded fails the test as an assertion.
			throw new AssertionError(e);
		}
	}

	@Test
	public void termsAndPrivacyLinksInSignUpShowTheirPages() throws Exception {
		SignUpActivity signUp = Harness.open(SignUpActivity.class);
		Activity terms = link(signUp, signUp.getString(R.string.Terms));
		assertTrue(terms instanceof TermsActivity);
		// Terms and privacy both show their page in a view with the id webHelp.
		assertEquals(Const.TERMS_URL + "en_US", shadowOf((WebView) terms.findViewById(R.id.webHelp)).getLastLoadedUrl());

		Activity privacy = link(signUp, signUp.getString(R.string.Privecy));
		assertTrue(privacy instanceof PrivecyActivity);
		assertEquals(Const.PRIVECY_URL + "en_US", shadowOf((WebView) privacy.findViewById(R.id.webHelp)).getLastLoadedUrl());
	}
}
