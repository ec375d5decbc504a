/*
 * Loads the areas from AreasAPI when created, shows one tappable row per area, and returns the
 * whole tapped AreaBean to the caller. It reuses the category screen's layouts and row ids, so
 * rows are found through CatTab and txtCatName. onResponce keeps the list and calls GenerateGI.
 * Each row's tag is its list index, which onClick uses to pick the AreaBean for the "AREABEAN"
 * extra that SearchPlaceActivity reads for request code 300.
 */
package com.zalriza.mossapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zalriza.mossapp.backend.AreasAPI;
import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.bean.AreaBean;
import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.uc.EspTextView;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Utils;
import com.flurry.android.FlurryAgent;
import com.timbago.timbago.R;

import java.util.ArrayList;

public class SelectAreaActivity extends CustAnimatedActivity implements
		View.OnClickListener, ResponseListener {

	private LinearLayout areaTab;
	private EspTextView txtAreaName;
	private ArrayList<AreaBean> objList;
	private AreaBean objBean;
	private CustHeader header;
	/**
	 * Holds the area rows; the name comes from the shared layout's catList id.
	 */
	private LinearLayout catList;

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
		setContentView(R.layout.activity_search_select_categories);
		Utils.flurryInit(this);
		header = (CustHeader) findViewById(R.id.header);

		header.imgLeft.setImageResource(R.drawable.back_btn);
		header.imgRight.setImageResource(R.drawable.search_btn);
		header.imgRight.setVisibility(View.INVISIBLE);
		header.txtTitle.setText(getString(R.string.Choosearea));

		catList = (LinearLayout) findViewById(R.id.catList);
		header.imgLeft.setOnClickListener(this);

		if (Utils.isOnline(this)) {
			new AreasAPI(this, this).callApi();
		} else {
			AlertDailogView.showAlert(this,
					getString(R.string.No_internet_connection),
					getString(R.string.No_internet_message),
					0).show();
		}
	}

	/**
	 * Clears the container, then inflates one row per area in list order.
	 */
	private void GenerateGI() {
		catList.removeAllViews();
		System.out.println("Size::" + objList.size());
		if (objList != null && objList.size() > 0) {
			for (int i = 0; i < objList.size(); i++) {
				objBean = objList.get(i);
				View res = LayoutInflater.from(this).inflate(
						R.layout.activity_search_select_categories_raw, null,
						false);
				areaTab = (LinearLayout) res.findViewById(R.id.CatTab);
				txtAreaName = (EspTextView) res.findViewById(R.id.txtCatName);
				txtAreaName.setText(objBean.area_name);
				// The tag is the list position, so the first area gets 0; onClick turns it back
				// into an index into objList.
				areaTab.setTag(i);
				areaTab.setOnClickListener(this);
				catList.addView(res);
			}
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
		case R.id.CatTab:
			Intent i = new Intent();
			// The bean itself is returned, so the caller gets both id and area_name from one
			// extra, read back with getSerializableExtra.
			i.putExtra("AREABEAN",
					objList.get(Integer.parseInt(v.getTag().toString())));
			// As with category picks, this finishes without the slide-right transition used by
			// back.
			setResult(RESULT_OK, i);
			finish();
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
	public void onResponce(String api, Const.API_RESULT result, Object obj) {
		// Only a successful Areas response builds rows; any other result leaves the screen without
		// rows.
		if (api == Const.Areas && result == Const.API_RESULT.SUCCESS) {
			objList = new ArrayList<AreaBean>();
			objList = ((AreasAPI) obj).objList;
			System.out.println(" objList ::" + objList.size());
			GenerateGI();
		}

	}

}
