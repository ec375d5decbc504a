/*
 * Shows a list of retail place categories fetched from the server and returns the one the user
 * taps to the calling activity. onCreate reads the CATEGORY and MODE extras, and PLACE_ID in mode
 * 2, then starts RetailCategoryAPI. onResponce stores the returned list and GenerateGI builds one
 * row per entry, tagging each row with its list index. onClick turns the tapped row's tag back
 * into a result intent, while the back button and the header arrow return RESULT_CANCELED. objList
 * is shared by the response and the click handler, so rows exist only after a successful response.
 */
package com.zalriza.mossapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.backend.RetailCategoryAPI;
import com.zalriza.mossapp.bean.ValueBean;
import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.uc.EspTextView;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Utils;
import com.flurry.android.FlurryAgent;
import com.timbago.timbago.R;

import java.util.ArrayList;

/**
 * This activity displays the list of categories to select from and returns the selected one.
 * 
 */
public class RetailPlaceCategorySelectionActivity extends CustAnimatedActivity implements View.OnClickListener,
		ResponseListener {

	private LinearLayout retailPlaceCatList;

	/**
	 * Scratch references reassigned for every row GenerateGI inflates; after the loop they point
	 * at the last row only.
	 */
	private EspTextView txtCatName;

	private ImageView imgSerchCat;

	private ValueBean objBean;

	/**
	 * Categories from the last successful response; row tags are indices into this list.
	 */
	private ArrayList<ValueBean> objList;

	private RelativeLayout catCell;

	/**
	 * Parsed from the MODE extra; only the value 2 makes onCreate read PLACE_ID.
	 */
	private int mode;

	private String placeId;

	/**
	 * CATEGORY extra; it is sent to the API and compared with "primary" to decide whether a None
	 * row is added.
	 */
	private String category;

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
		setContentView(R.layout.activity_retail_place_categories_selection);
		Utils.flurryInit(this);
		header = (CustHeader) findViewById(R.id.header);
		header.imgLeft.setImageResource(R.drawable.back_btn);
		header.imgRight.setImageResource(R.drawable.search_btn);
		header.imgRight.setVisibility(View.INVISIBLE);
		header.txtTitle.setText(getString(R.string.SelectCategory));
		header.imgLeft.setOnClickListener(this);
		retailPlaceCatList = (LinearLayout) findViewById(R.id.retailPlaceCatList);
		category = getIntent().getStringExtra("CATEGORY");
		// MODE arrives as a string extra and is parsed, so it must hold a number; Integer.parseInt
		// throws on a missing or non-numeric value.
		mode = Integer.parseInt(getIntent().getStringExtra("MODE"));
		if (mode == 2)
			placeId = getIntent().getStringExtra("PLACE_ID");

		if (Utils.isOnline(this)) {
			// Mode 1 sends an empty place id; any other mode sends placeId, which is read only
			// when mode is 2.
			new RetailCategoryAPI(this, this, category, mode == 1 ? "" : placeId).callApi();
		} else {
			// When offline, only an alert is shown and no list is ever built.
			AlertDailogView
					.showAlert(this, getString(R.string.No_internet_connection),
							getString(R.string.No_internet_message), 0).show();
		}

	}

	/**
	 * Rebuilds the list view from objList; each row's cell and hidden icon carry the row index as
	 * tag and both route to onClick. Example: for category "primary" with 3 entries, the rows get
	 * tags 0, 1, 2; for any other category they get -1 (None), 0, 1, 2. A null or empty list
	 * leaves the view empty, with no None row either.
	 */
	private void GenerateGI() {
		// Clearing first keeps a repeated response from duplicating rows.
		retailPlaceCatList.removeAllViews();

		if (objList != null && objList.size() > 0) {
			// Non-primary lists start with an extra "None" entry at index -1
			int j = -1;
			if (category.equals("primary"))
				j = 0;
			for (int i = j; i < objList.size(); i++) {
				View v = null;
				if (i == -1) {
					v = LayoutInflater.from(this).inflate(R.layout.activity_select_interests_selection_raw, null,
							false);
					catCell = (RelativeLayout) v.findViewById(R.id.catCell);
					txtCatName = (EspTextView) v.findViewById(R.id.txtCatName);
					imgSerchCat = (ImageView) v.findViewById(R.id.imgSerchCat);
					txtCatName.setText(getResources().getString(R.string.None));
					// The icon is hidden but still gets the tag and listener, so the cell is the
					// only visible tap target.
					imgSerchCat.setVisibility(View.GONE);
					imgSerchCat.setTag(i);
					imgSerchCat.setOnClickListener(this);
					catCell.setTag(i);
					catCell.setOnClickListener(this);
					retailPlaceCatList.addView(v);
				} else {
					objBean = objList.get(i);
					v = LayoutInflater.from(this).inflate(R.layout.activity_select_interests_selection_raw, null,
							false);
					catCell = (RelativeLayout) v.findViewById(R.id.catCell);
					txtCatName = (EspTextView) v.findViewById(R.id.txtCatName);
					imgSerchCat = (ImageView) v.findViewById(R.id.imgSerchCat);
					txtCatName.setText(objBean.name);
					imgSerchCat.setVisibility(View.GONE);
					imgSerchCat.setTag(i);
					imgSerchCat.setOnClickListener(this);
					catCell.setTag(i);
					catCell.setOnClickListener(this);
					retailPlaceCatList.addView(v);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:
			setResult(RESULT_CANCELED);
			finish();
			overridePendingTransition(android.R.anim.fade_in, R.anim.animated_activity_slide_right_out);
			break;
		case R.id.catCell:
		case R.id.imgSerchCat:
			Intent i = new Intent();
			// The tag is the index set in GenerateGI. "-1" marks the None row, which returns
			// CATEGORY "NONE" and no CAT_ID.
			if (v.getTag().toString().equals("-1")) {
				i.putExtra("CATEGORY", "NONE");
			} else {
				// Example: tag 2 returns the name of objList entry 2 and its id as a string.
				i.putExtra("CATEGORY", objList.get(Integer.parseInt(v.getTag().toString())).name);
				i.putExtra("CAT_ID", String.valueOf(objList.get(Integer.parseInt(v.getTag().toString())).id));
			}
			// Unlike back, a pick finishes without overriding the exit transition.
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
		overridePendingTransition(android.R.anim.fade_in, R.anim.animated_activity_slide_right_out);
	}

	@Override
	public void onResponce(String api, Const.API_RESULT result, Object obj) {
		// Only successful RetailCategory responses are handled; on failure the list stays empty.
		if (api == Const.RetailCategory) {
			if (result == Const.API_RESULT.SUCCESS) {
				objList = new ArrayList<ValueBean>();
				objList = ((RetailCategoryAPI) obj).objList;
				GenerateGI();
			}
		}
	}
}
