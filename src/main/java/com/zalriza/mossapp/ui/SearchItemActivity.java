/*
 * Collects item search filters, sends them to the server and returns the results to the caller.
 * onCreate wires up the form and stores the current GPS position in preferences, or shows a
 * location settings alert. The category and area rows open picker screens whose results, through
 * onActivityResult, update catid and areaBean. The search button calls CallApi, which reads every
 * field at that moment. onResponce returns the item list as OBJLIST with RESULT_OK and finishes,
 * while back and the header arrow return RESULT_CANCELED.
 */
package com.zalriza.mossapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.backend.SearchItemsAPI;
import com.zalriza.mossapp.bean.AreaBean;
import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.uc.EspButton;
import com.zalriza.mossapp.uc.EspEditText;
import com.zalriza.mossapp.uc.EspTextView;
import com.zalriza.mossapp.uc.GPSTracker;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Pref;
import com.zalriza.mossapp.util.Utils;
import com.flurry.android.FlurryAgent;
import com.timbago.timbago.R;

/**
 * This activity display the search option of Items.
 * 
 */
public class SearchItemActivity extends CustAnimatedActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, ResponseListener {

    private EspEditText edtSearchText;

    private EspEditText edtMinRebat;

    private EspTextView txtCatName;

    private EspEditText edtMaxDistance;

    private EspTextView txtAreaByName;

    private RelativeLayout SearchCat;

    private RelativeLayout SearchNearBy;

    private RelativeLayout SearchUserDetail;

    private RelativeLayout SearchHighestRebat;

    private RelativeLayout llareaBy;

    /**
     * The toggle states are read only when CallApi runs; only nearByOnOff does extra work when
     * changed.
     */
    private ToggleButton nearByOnOff;

    private ToggleButton userDetailOnOff;

    private ToggleButton highestRebatOnOff;

    /**
     * Starts as a new AreaBean so CallApi has an id to send before any area is picked; it is
     * replaced by the bean returned from the area picker.
     */
    private AreaBean areaBean;

    /**
     * Shared by onCreate and the near-by toggle to refresh the stored coordinates.
     */
    private GPSTracker gps;

    /**
     * Starts with a ";" that CallApi drops. With no category picked, ";" becomes "" in the
     * request; after picking id 12 it is ";12", which is sent as "12". Each pick replaces the
     * earlier one.
     */
    private String catid = ";";

    private EspButton btnSearch;

    private CustHeader header;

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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_item);

        Utils.flurryInit(this);
        header = (CustHeader) findViewById(R.id.header);
        header.imgLeft.setImageResource(R.drawable.back_btn);
        header.imgRight.setImageResource(R.drawable.search_btn);
        header.imgRight.setVisibility(View.INVISIBLE);
        header.txtTitle.setText(getString(R.string.Finditems));
        header.imgLeft.setOnClickListener(this);
        areaBean = new AreaBean();
        edtSearchText = (EspEditText) findViewById(R.id.edtSearchText);
        SearchCat = (RelativeLayout) findViewById(R.id.SearchCat);
        edtMinRebat = (EspEditText) findViewById(R.id.edtMinRebat);
        txtCatName = (EspTextView) findViewById(R.id.txtCatName);
        edtMaxDistance = (EspEditText) findViewById(R.id.edtMaxDistance);
        llareaBy = (RelativeLayout) findViewById(R.id.llareaBy);
        txtAreaByName = (EspTextView) findViewById(R.id.txtAreaByName);
        SearchNearBy = (RelativeLayout) findViewById(R.id.SearchNearBy);
        SearchUserDetail = (RelativeLayout) findViewById(R.id.SearchUserDetail);
        SearchHighestRebat = (RelativeLayout) findViewById(R.id.SearchHighestRebat);
        nearByOnOff = (ToggleButton) findViewById(R.id.nearByOnOff);
        userDetailOnOff = (ToggleButton) findViewById(R.id.userDetailOnOff);
        highestRebatOnOff = (ToggleButton) findViewById(R.id.highestRebatOnOff);
        btnSearch = (EspButton) findViewById(R.id.btnSearch);

        nearByOnOff.setOnCheckedChangeListener(this);
        userDetailOnOff.setOnCheckedChangeListener(this);
        highestRebatOnOff.setOnCheckedChangeListener(this);
        SearchCat.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        llareaBy.setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.areaByTab)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.llareaByTab)).setOnClickListener(this);

        // The alert title and text are assigned before any call below that may show the settings
        // alert.
        gps = new GPSTracker(this);
        gps.errorAlertTitle = getString(R.string.alertTitleItemGPS);
        gps.errorAlertText = getString(R.string.alertTextItemGPS);
        if (gps.canGetLocation()) {
            // Coordinates are stored in preferences under PREF_LATETUDE and PREF_LONGITUDE;
            // CallApi itself passes no coordinates.
            Pref.setValue(this, "PREF_LATETUDE", String.valueOf(gps.getLatitude()));
            Pref.setValue(this, "PREF_LONGITUDE", String.valueOf(gps.getLongitude()));
        } else {
            gps.showSettingsAlert();
        }

    };

    /**
     * Builds the request from the form as it stands when search is tapped. Text fields are
     * trimmed, so empty fields go as "". Example: with no picks, text " shoes " and all toggles
     * off, the request gets query "shoes", category "", the id of the initial AreaBean, three
     * false flags, then the fixed trailing values. When offline, only an alert appears.
     */
    private void CallApi() {
        if (Utils.isOnline(this)) {

            // catid starts with a ';' placeholder that is stripped before sending
            new SearchItemsAPI(
                    SearchItemActivity.this,
                    this,
                    edtSearchText.getText().toString().trim(),
                    catid.length() > 0 ? catid.substring(1, catid.length()) : "0",
                    edtMinRebat.getText().toString().trim(),
                    edtMaxDistance.getText().toString().trim(),
                    areaBean != null ? String.valueOf(areaBean.id) : "0",
                    nearByOnOff.isChecked(),
                    userDetailOnOff.isChecked(),
                    highestRebatOnOff.isChecked(),
                    String.valueOf(0),
                    0,
                    0).callApi();
        } else {
            AlertDailogView.showAlert(this, getString(R.string.No_internet_connection),
                    getString(R.string.No_internet_message), 0).show();
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgLeft:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(android.R.anim.fade_in,
                        R.anim.animated_activity_slide_right_out);
                break;
            case R.id.SearchCat:
                // Request code 200 routes the picker result to the category branch of
                // onActivityResult.
                startAnimatedActivityForResult(new Intent(this,
                        SearchSelectCategoryActivity.class), 200,
                        R.anim.animated_activity_slide_bottom_in);
                break;
            case R.id.llareaBy:
            case R.id.llareaByTab:
            case R.id.areaByTab:
                // All three area views open the same picker with request code 300.
                startAnimatedActivityForResult(new Intent(this, SelectAreaActivity.class), 300,
                        R.anim.animated_activity_slide_bottom_in);
                break;
            case R.id.btnSearch:
                CallApi();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the near-by toggle reacts, in either direction, by refreshing the stored
        // coordinates when a fix is available; nothing is shown otherwise.
        switch (buttonView.getId()) {
            case R.id.nearByOnOff:
                if (gps.canGetLocation()) {
                    Pref.setValue(this, "PREF_LATETUDE", String.valueOf(gps.getLatitude()));
                    Pref.setValue(this, "PREF_LONGITUDE", String.valueOf(gps.getLongitude()));
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(android.R.anim.fade_in,
                R.anim.animated_activity_slide_right_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result other than RESULT_OK, or one with no data, leaves the previous choice and its
        // label unchanged.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            if (data != null) {
                txtCatName.setText(data.getStringExtra("CAT_NAME"));
                // The ";" prefix keeps the shape CallApi expects, since it drops the first
                // character before sending.
                catid = ";" + data.getStringExtra("CAT_ID");
            }
        } else if (requestCode == 300 && resultCode == RESULT_OK) {
            if (data != null) {
                // The picked area replaces areaBean as a whole, so its id is what the next search
                // sends.
                areaBean = (AreaBean) data.getSerializableExtra("AREABEAN");
                txtAreaByName.setText(areaBean.area_name);
            }
        }
    }

    @Override
    public void onResponce(String api, Const.API_RESULT result, Object obj) {
        // Only a successful search response ends the screen; any other result leaves the form open
        // for another try.
        if (api == Const.SearchItems) {
            if (result == Const.API_RESULT.SUCCESS) {
                // The caller reads the result list from the OBJLIST extra.
                setResult(RESULT_OK,
                        new Intent().putExtra("OBJLIST", ((SearchItemsAPI) obj).objList));
                finish();
            }
        }

    }
}
