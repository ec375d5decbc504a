/*
 * Shows a help screen for an empty personal feed, with a header that displays the logo in place of
 * a title, a side menu drawer, and two help images whose language follows a string resource. An
 * intent extra can hide the header, and each resume refreshes the drawer's header view.
 */
package com.zalriza.mossapp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.uc.CustMenuDrawer;
import com.zalriza.mossapp.util.Utils;
import com.timbago.timbago.R;

public class MyFeedEmptyActivity extends CustAnimatedActivity {

	private CustHeader header;
	private CustMenuDrawer objMenu;
	private ImageView imgTop, imgBottom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_feed_empty);
		Utils.flurryInit(this);
		header = (CustHeader) findViewById(R.id.header);
		header.imgRight.setImageResource(R.drawable.search_btn);
		header.imgLeft.setImageResource(R.drawable.menu_btn);
		header.txtTitle.setText((getString(R.string.SelectedForYou)));
		imgTop = (ImageView) findViewById(R.id.imgTop);
		imgBottom = (ImageView) findViewById(R.id.imgBottom);
		header.txtTitle.setVisibility(View.GONE);
		header.imgHeaderLogo.setVisibility(View.VISIBLE);
		header.imgRight.setVisibility(View.INVISIBLE);

		// The drawer is kept so onResume can refresh its header.
		objMenu = new CustMenuDrawer(this, 0);

		// Only the presence of the extra matters, not its value.
		if (getIntent().hasExtra("HIDE_HEADER")) {
			header.setVisibility(View.GONE);
		}

		// The language string resource picks the Danish images for "da_DK" and the English ones
		// for any other value.
		if (getString(R.string.language).equals("da_DK")) {
			imgTop.setImageDrawable(getResources().getDrawable(R.drawable.my_feed_help_follow_stores_da));
			imgBottom.setImageDrawable(getResources().getDrawable(R.drawable.my_feed_help_set_shopping_profile_da));
		} else {
			imgTop.setImageDrawable(getResources().getDrawable(R.drawable.my_feed_help_follow_stores_en));
			imgBottom.setImageDrawable(getResources().getDrawable(R.drawable.my_feed_help_set_shopping_profile_en));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The drawer exists only after onCreate, hence the null check.
		if (objMenu != null)
			objMenu.refreshHeaderView();
	}
}
