/*
 * Drives the phone sign-in and sign-up screens against the backend, which keeps every SMS it sends
 * in its outbox. The shared enterCode step waits for the SMS screen that starts after the backend
 * reply. It types the texted code, then hands the SMS screen's result back to the screen that
 * asked for it, which then opens preferences. Other tests check the local eight-digit rule, a
 * short or wrong code, and changing the number before the code is sent.
 */
package com.zalriza.mossapp.accounts;

import static com.zalriza.mossapp.accounts.Accounts.tap;
import static com.zalriza.mossapp.accounts.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.timbago.timbago.R;
import com.zalriza.mossapp.Harness;
import com.zalriza.mossapp.ui.ChangePhoneNumberActivity;
import com.zalriza.mossapp.ui.PersonalPrefranceActivity;
import com.zalriza.mossapp.ui.SignInActivity;
import com.zalriza.mossapp.ui.SignInPhoneActivity;
import com.zalriza.mossapp.ui.SignInPhoneSmsActivity;
import com.zalriza.mossapp.ui.SignUpActivity;
import com.zalriza.mossapp.ui.SignUpPhoneActivity;
import com.zalriza.mossapp.util.Pref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** B5 sign in by phone with the SMS code, B6 change the number meanwhile, B10 sign up by phone. */
@RunWith(RobolectricTestRunner.class)
public class PhoneTest {

	@Test
	public void b5SignsInWithTheTextedCode() {
		String number = Accounts.newPhone();
		SignInActivity chooser = Harness.open(SignInActivity.class);
		tap(chooser, R.id.btnTelePhone);
		SignInPhoneActivity phone = Harness.follow(chooser, SignInPhoneActivity.class);
		type(phone, R.id.txtPhoneNumber, number);
		tap(phone, R.id.btnSignIn);
		// The confirmation shows the typed number formatted into the app's message, before
		// anything is sent.
		assertEquals(String.format(phone.getString(R.string.NumberconfirmationMessage), number), Harness.dialogMessage());
		// Confirming is what sends the number and has the backend text a code.
		Harness.press(DialogInterface.BUTTON_POSITIVE);

		SignInPhoneSmsActivity sms = enterCode(phone, number);
		PersonalPrefranceActivity next = Harness.follow(phone, PersonalPrefranceActivity.class);
		// The default of true means this passes only when the extra is present and false.
		assertFalse(next.getIntent().getBooleanExtra("CLOSE_ALL", true));
		assertTrue(phone.isFinishing());
		// The SMS screen's context reaches the session stored after the code was confirmed.
		assertEquals(number, Accounts.profile(sms).optString("phoneNumber"));
	}

	@Test
	public void b5NumberMustHaveEightDigits() {
		SignInPhoneActivity phone = Harness.open(SignInPhoneActivity.class);
		// The button starts disabled while the field is empty.
		assertFalse(phone.findViewById(R.id.btnSignIn).isEnabled());
		// The outbox size is noted first, so the check below can prove that no SMS went out.
		int sent = Harness.server.outbox.size();
		// Seven digits, one short of the eight the screen requires.
		type(phone, R.id.txtPhoneNumber, "1234567");
		tap(phone, R.id.btnSignIn);
		assertEquals(phone.getString(R.string.notValidePhoneNumber), Harness.dialogMessage());
		Harness.press(DialogInterface.BUTTON_POSITIVE);
		Harness.settle();
		assertEquals(sent, Harness.server.outbox.size());
	}

	@Test
	public void b5ShortOrWrongCodeIsRefused() {
		String number = Accounts.newPhone();
		// Has the backend text a code to the number, as the phone screen would have asked.
		Harness.call("signInPhone", "phoneNumber", number);
		SignInPhoneSmsActivity sms = Harness.open(SignInPhoneSmsActivity.class,
				new Intent().putExtra("PHONE_NUMBER", number));
		String notValid = sms.getString(R.string.CodeNotValid);

		// Three digits are refused by the screen itself, without a request.
		type(sms, R.id.txtCode, "123");
		tap(sms, R.id.btnOk);
		assertEquals(notValid, Harness.dialogMessage());
		Harness.press(DialogInterface.BUTTON_POSITIVE);

		String code = Accounts.smsCode(number);
		// Picks a four-digit code sure to differ from the real one: 1111 if the real one is 0000,
		// otherwise 0000.
		type(sms, R.id.txtCode, code.equals("0000") ? "1111" : "0000");
		tap(sms, R.id.btnOk);
		// A code the backend refuses gives the same message, but only after the reply, so this
		// waits.
		Harness.waitFor(() -> notValid.equals(Harness.dialogMessage()));
		assertFalse(sms.isFinishing());
		// No session token is stored after a refused code.
		assertEquals("", Pref.getValue(sms, "PREF_USER_TOKEN", ""));
	}

	@Test
	public void b6ChangesTheNumberAndSignsInWithIt() {
		String first = Accounts.newPhone(), other = Accounts.newPhone();
		SignInPhoneActivity phone = Harness.open(SignInPhoneActivity.class);
		type(phone, R.id.txtPhoneNumber, first);
		tap(phone, R.id.txtChangePhoneNumber);
		ChangePhoneNumberActivity change = Harness.follow(phone, ChangePhoneNumberActivity.class);
		// The change screen starts with the number already typed on the first screen.
		assertEquals(first, ((EditText) change.findViewById(R.id.txtPhoneNumber)).getText().toString());

		type(change, R.id.txtPhoneNumber, other);
		tap(change, R.id.btnSignIn);
		assertEquals(String.format(change.getString(R.string.NumberconfirmationMessage), other), Harness.dialogMessage());
		Harness.press(DialogInterface.BUTTON_POSITIVE);

		SignInPhoneSmsActivity sms = enterCode(change, other);
		// As on the first screen, preferences open after the SMS result has been handed back.
		Harness.follow(change, PersonalPrefranceActivity.class);
		assertTrue(change.isFinishing());
		assertEquals(other, Accounts.profile(sms).optString("phoneNumber"));
	}

	@Test
	public void b10SignsUpWithTheTextedCode() {
		String number = Accounts.newPhone();
		SignUpActivity chooser = Harness.open(SignUpActivity.class);
		tap(chooser, R.id.btnTelePhoneSignUp);
		SignUpPhoneActivity signUp = Harness.follow(chooser, SignUpPhoneActivity.class);
		type(signUp, R.id.txtPhoneNumber, number);
		// Unlike sign-in, the test presses no confirmation dialog before the SMS screen starts.
		tap(signUp, R.id.btnSignUp);

		SignInPhoneSmsActivity sms = enterCode(signUp, number);
		Harness.follow(signUp, PersonalPrefranceActivity.class);
		assertTrue(signUp.isFinishing());
		assertEquals(number, Accounts.profile(sms).optString("phoneNumber"));
	}

	@Test
	public void b10NumberMustHaveEightDigits() {
		SignUpPhoneActivity signUp = Harness.open(SignUpPhoneActivity.class);
		// Nine digits are refused too, so the number must have exactly eight.
		type(signUp, R.id.txtPhoneNumber, "123456789");
		tap(signUp, R.id.btnSignUp);
		assertEquals(signUp.getString(R.string.notValidePhoneNumber), Harness.dialogMessage());
		Harness.settle();
		// Nothing was started, so the number was never sent on.
		assertNull(shadowOf(signUp).getNextStartedActivity());
	}

	/**
	 * Waits for the SMS screen the given one starts, types the code the backend texted to the
	 * number, taps OK and hands the result back.
	 */
	private static SignInPhoneSmsActivity enterCode(Activity from, String number) {
		// The SMS screen starts only after the backend answers, so this waits for it; peek leaves
		// the intent for follow to take.
		Harness.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		SignInPhoneSmsActivity sms = Harness.follow(from, SignInPhoneSmsActivity.class);
		assertEquals(number, sms.getIntent().getStringExtra("PHONE_NUMBER"));
		type(sms, R.id.txtCode, Accounts.smsCode(number));
		tap(sms, R.id.btnOk);
		// The SMS screen finishes once the backend accepts the code, and its result must be OK.
		Harness.waitFor(() -> sms.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(sms).getResultCode());
		// Without this, the screen that asked would never receive the result and would never move
		// on.
		Accounts.returnResult(sms, from);
		return sms;
	}
}
