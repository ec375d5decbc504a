/*
 * Screen with a single button that opens RetailPlaceNewPlaceActivity for a logged-in user, or
 * shows a sign-in prompt when no user id is stored. The prompt is raised with tag 1 and answered
 * in OnButtonClick, which opens SignInActivity and closes this screen. The header gets the menu
 * image and the YourNews title, and a menu drawer is attached.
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

public class NewsItemNoPlaceCreatedActivity extends CustAnimatedActivity implements View.OnClickListener,
        AlertDailogView.OnCustPopUpDialogButoonClickListener {

    private EspButton btnCreateRetailPlace;
    private CustHeader header;
    private CustRetailerMenuDrawer objleftDrawer;

    @Override
    protected void onStart() {
        FlurryAgent.onStartSession(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_item_not_place_created);
        Utils.flurryInit(this);
        header = (CustHeader) findViewById(R.id.header);
        header.imgLeft.setImageResource(R.drawable.menu_btn);
        header.imgRight.setImageResource(R.drawable.search_btn);
        // The right header image is set but hidden, so no search button appears on this screen.
        header.imgRight.setVisibility(View.INVISIBLE);
        header.txtTitle.setText(getString(R.string.YourNews));

        // Built with the argument 4, the same value NewsItemActivity passes for its drawer.
        objleftDrawer = new CustRetailerMenuDrawer(NewsItemNoPlaceCreatedActivity.this, 4);

        // Button
        btnCreateRetailPlace = (EspButton) findViewById(R.id.btnCreateretailplace);
        btnCreateRetailPlace.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btnCreateretailplace:
                // A stored user id of 0 is treated as not logged in, and the sign-in prompt is
                // shown instead of the create-place screen.
                if (Pref.getValue(NewsItemNoPlaceCreatedActivity.this, "PREF_USER_ID", 0) == 0) {
                    AlertDailogView.showAlert(NewsItemNoPlaceCreatedActivity.this, getString(R.string.youNeedToLogin),
                            getString(R.string.youNeedLoginMessage), getString(R.string.Yes), true, getString(R.string.No),
                            NewsItemNoPlaceCreatedActivity.this, 1).show();
                } else {
                    startAnimatedActivity(new Intent(this, RetailPlaceNewPlaceActivity.class),
                            R.anim.animated_activity_slide_bottom_in);
                }
                break;
        }
    }

    /**
     * Leaving out the call to super is what keeps Back from closing the activity.
     */
    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen
    }

    @Override
    public void OnButtonClick(final int tag, final int buttonIndex) {
        // Only the prompt raised with tag 1 is handled here, and only button index 1 acts; any
        // other answer just dismisses the dialog.
        if (tag == 1 && buttonIndex == 1) {
            startAnimatedActivity(new Intent(this, SignInActivity.class), R.anim.animated_activity_slide_bottom_in);
            finish();
        }
    }
}
