/*
 * Shows the introduction screen for adding a new place and routes the user onward from its OK
 * button. On OK, a stored user id of 0 is treated as not logged in: a yes/no alert with tag 1 is
 * shown, and its callback opens sign-in only for button index 1. With a non-zero id, the new-place
 * screen opens directly. A Flurry session spans each start/stop cycle, the menu drawer header is
 * refreshed on every resume, and Back is swallowed.
 */
package com.zalriza.mossapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.uc.CustMenuDrawer;
import com.zalriza.mossapp.uc.EspButton;
import com.zalriza.mossapp.util.Pref;
import com.zalriza.mossapp.util.Utils;
import com.flurry.android.FlurryAgent;
import com.timbago.timbago.R;

public class CreateRetailerIntroActivity extends CustAnimatedActivity implements View.OnClickListener, AlertDailogView.OnCustPopUpDialogButoonClickListener {
    private CustHeader header;
    private EspButton btnOk;
    private CustMenuDrawer objleftDrawer;

    @Override
    protected void onStart() {
        // The session is opened here and closed in onStop, so each visible period of the screen is
        // one analytics session.
        FlurryAgent.onStartSession(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_create_retail_place_intro);
        Utils.flurryInit(this);

        header = (CustHeader) findViewById(R.id.header);
        header.imgLeft.setImageResource(R.drawable.menu_btn);
        header.imgRight.setImageResource(R.drawable.search_btn);
        header.imgRight.setVisibility(View.INVISIBLE);
        header.txtTitle.setText(getString(R.string.Newplace));
        btnOk = (EspButton) findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);

        objleftDrawer = new CustMenuDrawer(this, 1);
    }

    protected void onResume() {
        super.onResume();
        // Refreshing on every resume lets the drawer header reflect changes made while another
        // screen was in front.
        if (objleftDrawer != null) objleftDrawer.refreshHeaderView();
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnOk:
                // The default of 0 is returned when no id is stored, so a missing id and an
                // explicit 0 both count as logged out.
                if (Pref.getValue(this, "PREF_USER_ID", 0) == 0) {
                    // Tag 1 is what OnButtonClick checks to recognise this dialog.
                    AlertDailogView.showAlert(this, getString(R.string.youNeedToLogin),
                            getString(R.string.youNeedLoginMessage), getString(R.string.Yes), true, getString(R.string.No), this, 1).show();
                } else {
                    Intent i = new Intent(this, RetailPlaceNewPlaceActivity.class);
                    startAnimatedActivity(i, R.anim.animated_activity_slide_bottom_in);
                }
                break;
        }

    }

    @Override
    public void OnButtonClick(int tag, int index) {
        // Any other tag or index falls through and does nothing here.
        if (tag == 1 && index == 1) {
            Intent i = new Intent(this, SignInActivity.class);
            startAnimatedActivity(i, R.anim.animated_activity_slide_bottom_in);
            // Finishing removes this intro from the back stack, so leaving sign-in does not return
            // to it.
            finish();
        }
    }
}
