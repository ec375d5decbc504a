/*
 * Reuses the whole phone sign-in screen and only prefills the number field, which must come after
 * super.onCreate has set the layout. A missing extra leaves the field empty.
 */
package com.zalriza.mossapp.ui;

import android.os.Bundle;
import android.widget.EditText;

import com.timbago.timbago.R;

/**
 * Phone sign-in with another number: the phone sign-in screen, opened from it with its number as
 * "PHONE_NUMBER" in the field, where it is changed before the code is sent.
 */
public class ChangePhoneNumberActivity extends SignInPhoneActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((EditText) findViewById(R.id.txtPhoneNumber)).setText(getIntent().getStringExtra("PHONE_NUMBER"));
	}
}
