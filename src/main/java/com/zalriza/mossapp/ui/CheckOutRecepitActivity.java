/*
 * Shows the thank-you screen after a payment is approved, with a menu drawer and one button that
 * leads back to browsing. The drawer is built in onCreate and its header view is refreshed on
 * every resume; Continue Shopping opens DiscoverItemActivity and closes this screen.
 */
package com.zalriza.mossapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.uc.CustMenuDrawer;
import com.zalriza.mossapp.uc.EspButton;
import com.zalriza.mossapp.uc.EspTextView;
import com.zalriza.mossapp.util.Utils;
import com.flurry.android.FlurryAgent;
import com.timbago.timbago.R;

public class CheckOutRecepitActivity extends CustAnimatedActivity implements android.view.View.OnClickListener{
	private CustHeader header; 
	
	private EspButton btnContinueShoping;
	private EspTextView lblCustomizeProfile;
	private CustMenuDrawer objMenu;
	@Override
    protected void onStart() {
        // Pairs an analytics session with the visible lifetime of the screen, ended in onStop.
        FlurryAgent.onStartSession(this);
        super.onStart(); 
    }

    @Override
    protected void onStop() {
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkout_reciept);
		Utils.flurryInit(this);
		header							= ((CustHeader)findViewById(R.id.header));
		header.imgLeft.setImageResource(R.drawable.menu_btn);
		header.imgRight.setImageResource(R.drawable.search_btn);
		header.imgRight.setVisibility(View.INVISIBLE);
		header.txtTitle.setText(getString(R.string.Thankyouforyourpurchase));
		
		btnContinueShoping				= ((EspButton)findViewById(R.id.btnContinueShoping));
		lblCustomizeProfile				= ((EspTextView)findViewById(R.id.lblCustomizeProfile));
		
		//Events
		btnContinueShoping.setOnClickListener(this);
		
		// Built with this activity and -1; onResume relies on this object to refresh the drawer's
		// header.
		objMenu = new CustMenuDrawer(CheckOutRecepitActivity.this, -1);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		if (objMenu != null) 
		{
			// Runs on every return to the screen, not only on first display, so the header is
			// redrawn each time the screen resumes.
			objMenu.refreshHeaderView();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnContinueShoping:
			startAnimatedActivity(new Intent(this, DiscoverItemActivity.class) , R.anim.animated_activity_slide_bottom_in);
			// Finishing takes the receipt out of the back stack, so back from the discover screen
			// does not return here.
			finish();
			break;

		default:
			break;
		}
		
	}
}
