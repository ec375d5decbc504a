/*
 * Reuses the not-signed-in retailer screen and picks the header title from the INDEX extra after
 * the parent has built the header. Any INDEX other than 3 gives the items title.
 */
package com.zalriza.mossapp.ui;

import android.os.Bundle;

import com.zalriza.mossapp.uc.CustHeader;
import com.timbago.timbago.R;

/**
 * Shown from the retailer menu's "Your items" (or "Create item", INDEX 3) while nobody is
 * signed in: the sign in / sign up offer of RetailPlaceNotSignInActivity under the items' title.
 */
public class RetailItemNotSignInActivity extends RetailPlaceNotSignInActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// INDEX 3 is the create-item entry; without it, or with 2, this is the items list.
		((CustHeader) findViewById(R.id.header)).txtTitle.setText(getString(getIntent().getIntExtra("INDEX", 2) == 3 ? R.string.Createitem : R.string.YourItems));
	}
}
