/*
 * Loads the item categories from ItemCategoriesAPI when created, shows one tappable row per
 * category, and returns the tapped category to the caller. onResponce stores the list and calls
 * GenerateGI to build the rows. Each row carries its list index as a tag so onClick can find the
 * category again. The result is RESULT_OK with the "CAT_NAME" and "CAT_ID" string extras, which
 * SearchPlaceActivity reads for request code 200; back and the header's left image return
 * RESULT_CANCELED.
 */
package com.zalriza.mossapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zalriza.mossapp.backend.ItemCategoriesAPI;
import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.bean.CategoryBean;
import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.uc.EspTextView;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Utils;
import com.flurry.android.FlurryAgent;
import com.timbago.timbago.R;

import java.util.ArrayList;

public class SearchSelectCategoryActivity extends CustAnimatedActivity
		implements View.OnClickListener, ResponseListener {

	private LinearLayout CatTab;
	private EspTextView txtCatName;
	/**
	 * Set only by onResponce. Rows are built from it and onClick indexes into it, so a row's index
	 * is valid only while this list is unchanged.
	 */
	private ArrayList<CategoryBean> objList;
	private CategoryBean objBean;
	private CustHeader header;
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
		header.txtTitle.setText(getString(R.string.Choosecategories));

		catList = (LinearLayout) findViewById(R.id.catList);
		header.imgLeft.setOnClickListener(this);

		if (Utils.isOnline(this)) {
			new ItemCategoriesAPI(this, this).callApi();
		} else {
			AlertDailogView.showAlert(this,
					getString(R.string.No_internet_connection),
					getString(R.string.No_internet_message),
					0).show();
		}

	}

	/**
	 * Clears the container first, so a repeated call does not duplicate rows. CatTab and
	 * txtCatName are reassigned for each row and end up pointing at the last one.
	 */
	private void GenerateGI() {
		catList.removeAllViews();
		if (objList != null && objList.size() > 0) {
			for (int i = 0; i < objList.size(); i++) {
				objBean = objList.get(i);
				View res = LayoutInflater.from(this).inflate(
						R.layout.activity_search_select_categories_raw, null,
						false);
				CatTab = (LinearLayout) res.findViewById(R.id.CatTab);
				txtCatName = (EspTextView) res.findViewById(R.id.txtCatName);
				txtCatName.setText(objBean.categoryName);
				// The tag is the list position, so the third category gets 2; onClick parses it
				// back with Integer.parseInt.
				CatTab.setTag(i);
				CatTab.setOnClickListener(this);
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
		// Every row shares the CatTab id, so this one case serves all of them.
		case R.id.CatTab:
			Intent i = new Intent();
			i.putExtra("CAT_NAME",
					String.valueOf(objList.get(Integer.parseInt(v.getTag()
							.toString())).categoryName));
			// The id is sent as a string, and SearchPlaceActivity prefixes it with its separator.
			i.putExtra("CAT_ID",
					String.valueOf(objList.get(Integer.parseInt(v.getTag()
							.toString())).categoryId));
			setResult(RESULT_OK, i);
			// Unlike back, a pick finishes without overriding the transition.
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
		// On any other result no rows are built and no alert is shown.
		if (api == Const.ItemCategories && result == Const.API_RESULT.SUCCESS) {
			objList = new ArrayList<CategoryBean>();
			objList = ((ItemCategoriesAPI) obj).objList;
			GenerateGI();
		}
	}

}
