/*
 * Keeps its parent's whole screen and behaviour, replacing only the header title once
 * super.onCreate has created the header.
 */
package com.zalriza.mossapp.ui;

import android.os.Bundle;

import com.zalriza.mossapp.uc.CustHeader;
import com.timbago.timbago.R;

/**
 * The retailer menu's "Your items" for a retailer with no place yet: the screen of
 * CreateItemNoPlaceCreatedActivity under the items' title, since items belong to a place.
 */
public class RetailItemNoPlaceCreatedActivity extends CreateItemNoPlaceCreatedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((CustHeader) findViewById(R.id.header)).txtTitle.setText(getString(R.string.YourItems));
	}
}
