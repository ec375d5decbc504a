/*
 * Keeps its parent's whole screen and only replaces the header title. This must come after
 * super.onCreate has built the layout and the header whose title field it sets.
 */
package com.zalriza.mossapp.ui;

import android.os.Bundle;

import com.zalriza.mossapp.uc.CustHeader;
import com.timbago.timbago.R;

/**
 * Shown from the retailer menu's "Create news" (and the news guide) while nobody is signed
 * in: the sign in / sign up offer of RetailPlaceNotSignInActivity.
 */
public class CreateNewsNotSignInActivity extends RetailPlaceNotSignInActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((CustHeader) findViewById(R.id.header)).txtTitle.setText(getString(R.string.Createnews));
	}
}
