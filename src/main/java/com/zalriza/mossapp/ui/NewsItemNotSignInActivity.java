/*
 * Reuses the not-signed-in retailer screen and picks the header title from the INDEX extra after
 * the parent has built the header. Any INDEX other than 5 gives the news list title.
 */
package com.zalriza.mossapp.ui;

import android.os.Bundle;

import com.zalriza.mossapp.uc.CustHeader;
import com.timbago.timbago.R;

/**
 * Shown from the retailer menu's "Your news" (or "Create news", INDEX 5) while nobody is
 * signed in: the sign in / sign up offer of RetailPlaceNotSignInActivity under the news' title.
 */
public class NewsItemNotSignInActivity extends RetailPlaceNotSignInActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// INDEX 5 is the create-news entry; without it, or with 4, this is the news list.
		((CustHeader) findViewById(R.id.header)).txtTitle.setText(getString(getIntent().getIntExtra("INDEX", 4) == 5 ? R.string.Createnews : R.string.YourNews));
	}
}
