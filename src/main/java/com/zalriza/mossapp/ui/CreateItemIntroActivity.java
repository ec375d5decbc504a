/*
 * Introduces creating a new item: a screen with a retailer menu drawer and an OK button. OK opens
 * CreateItemActivity for a signed-in user; otherwise it shows a login prompt tagged 1, and
 * choosing button index 1 there opens SignInActivity and closes this screen. The stored user id is
 * checked at each tap, so signing in elsewhere takes effect without recreating the screen.
 */
package com.zalriza.mossapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.uc.CustRetailerMenuDrawer;
import com.zalriza.mossapp.uc.EspButton;
import com.zalriza.mossapp.util.Pref;
import com.zalriza.mossapp.util.Utils;
import com.flurry.android.FlurryAgent;
import com.timbago.timbago.R;

public class CreateItemIntroActivity extends CustAnimatedActivity implements android.view.View.OnClickListener, AlertDailogView.OnCustPopUpDialogButoonClickListener
{
	private CustHeader header; 
	private CustRetailerMenuDrawer objleftDrawer;
	private EspButton btnOk;
	@Override
    protected void onStart() {
        // The analytics session begins here and ends in onStop.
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
		setContentView(R.layout.activity_create_item_intro);
		Utils.flurryInit(this);
		
		header			= ((CustHeader)findViewById(R.id.header));
		header.imgLeft.setImageResource(R.drawable.menu_btn);
		header.imgRight.setImageResource(R.drawable.search_btn);
		header.imgRight.setVisibility(View.INVISIBLE);
		header.txtTitle.setText(getString(R.string.NewItem));
		
		
		btnOk				= ((EspButton)findViewById(R.id.btnOk));
		
		
		btnOk.setOnClickListener(this);
		// The drawer is built with this activity and -1.
		objleftDrawer = new CustRetailerMenuDrawer(CreateItemIntroActivity.this, -1);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOk:
			// A stored user id of 0 counts as not signed in.
			if (Pref.getValue(CreateItemIntroActivity.this, "PREF_USER_ID", 0) == 0) 
			{
				AlertDailogView.showAlert(CreateItemIntroActivity.this, getString(R.string.youNeedToLogin), getString(R.string.youNeedLoginMessage), getString(R.string.Yes), true, getString(R.string.No), CreateItemIntroActivity.this, 1).show();
			}
			else
			{
				// This screen is not finished here, so back from item creation returns to the
				// intro.
				startAnimatedActivity(new Intent(this, CreateItemActivity.class) , R.anim.animated_activity_slide_bottom_in);
			}
			break;

		default:
			break;
		}
		
	}
	
	@Override
	public void OnButtonClick(int tag, int buttonIndex) {
		// Only index 1 of the tag-1 login prompt acts; other buttons just let the dialog close.
		if(tag == 1 && buttonIndex == 1){
			startAnimatedActivity(new Intent(this, SignInActivity.class), R.anim.animated_activity_slide_bottom_in);
			finish();
		}
	}
}
