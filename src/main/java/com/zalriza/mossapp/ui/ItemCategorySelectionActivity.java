/*
 * Shows the categories under the parent passed in the CAT_ID extra, always requested as level 3,
 * with the CAT_NAME extra as the header title. onCreate starts the request, onResponce stores the
 * returned list, and GenerateGI builds one selectable row per category, tagged with its list
 * index. Tapping a row whose check icon is hidden returns CatName and CatId with RESULT_OK; the
 * back button or header arrow returns RESULT_CANCELED.
 */
package com.zalriza.mossapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalriza.mossapp.backend.GetRetailItemCategoriesAPI;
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

public class ItemCategorySelectionActivity extends CustAnimatedActivity
		implements View.OnClickListener, ResponseListener {
	private CustHeader header;
	private LinearLayout itemCatList;
	private ArrayList<CategoryBean> objList;
	private CategoryBean objBean;
	private RelativeLayout catCell;
	/**
	 * txtCatTitel is declared but never assigned in this class.
	 */
	private EspTextView txtCatName, txtCatTitel;

	private ImageView imgSerchCat, lastChacked;
	private LinearLayout topCatName;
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
		setContentView(R.layout.activity_item_category_level);
		Utils.flurryInit(this);

		header = (CustHeader) findViewById(R.id.header);
		header.imgLeft.setImageResource(R.drawable.back_btn);
		header.imgRight.setImageResource(R.drawable.search_btn);
		header.imgRight.setVisibility(View.INVISIBLE);
		header.txtTitle.setText(getIntent().getStringExtra("CAT_NAME"));

		itemCatList = (LinearLayout) findViewById(R.id.itemCatList);

		header.imgLeft.setOnClickListener(this);
		topCatName=(LinearLayout)findViewById(R.id.topCatName);
		// The parent-name bar is hidden, so only the category rows are shown.
		topCatName.setVisibility(View.GONE);

		if (Utils.isOnline(this)) {
			// The level here is fixed at 3 rather than read from the intent.
			new GetRetailItemCategoriesAPI(this, this, 3, getIntent()
					.getStringExtra("CAT_ID")).callApi();
		} else {
			AlertDailogView.showAlert(this,
					getString(R.string.No_internet_connection),
					getString(R.string.No_internet_message), 0).show();
		}

	}

	/**
	 * Rebuilds every row with the same selection layout; the icon and cell both carry index i so
	 * onClick can look the category up in objList.
	 */
	private void GenerateGI() {
		itemCatList.removeAllViews();
		if (objList != null && objList.size() > 0) {
			for (int i = 0; i < objList.size(); i++) {
				objBean = objList.get(i);
				View res;
				
				res = LayoutInflater.from(this).inflate(
						R.layout.activity_select_interests_selection_raw, null,
						false);

				catCell = (RelativeLayout) res.findViewById(R.id.catCell);
				txtCatName = (EspTextView) res.findViewById(R.id.txtCatName);
				imgSerchCat = (ImageView) res.findViewById(R.id.imgSerchCat);
				// setup
				txtCatName.setText(objBean.categoryName);

				// The check icon starts visible only for categories already marked selected.
				if (objBean.selected) {
					imgSerchCat.setVisibility(View.VISIBLE);
				} else {
					imgSerchCat.setVisibility(View.GONE);
				}
				imgSerchCat.setTag(i);
				imgSerchCat.setOnClickListener(this);
				// click event
				catCell.setTag(i);
				catCell.setOnClickListener(this);
				itemCatList.addView(res);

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
		// Returns the parent category itself, using the id and name this screen was opened with.
		case R.id.txtCatTitel:		
		case R.id.topCatName:
			Intent i = new Intent();
			i.putExtra("CatName", getIntent().getStringExtra("CAT_NAME"));
			i.putExtra("CatId", getIntent().getStringExtra("CAT_ID"));
			setResult(RESULT_OK, (i));
			finish();
			
			break;
		case R.id.imgSerchCat:
		case R.id.catCell:

			// Clicks on the cell are resolved to the icon inside it, so both paths test the same
			// view.
			if (v.getId() == R.id.imgSerchCat) {
				lastChacked = (ImageView) v;
			} else {
				lastChacked = (ImageView) ((RelativeLayout) v)
						.findViewById(R.id.imgSerchCat);
			}

			// A visible icon is hidden and the screen stays open with no result set; a hidden icon
			// is shown and the tapped category is returned at once.
			if (lastChacked.getVisibility() == View.VISIBLE) {
				 lastChacked.setVisibility(View.GONE);
				 objBean.selected = false;
			} else {
				lastChacked.setVisibility(View.VISIBLE);
				 objBean.selected = true;
				Intent ii = new Intent();
				ii.putExtra(
						"CatName",
						String.valueOf(objList.get(
								Integer.parseInt(v.getTag().toString())).categoryName));
				ii.putExtra(
						"CatId",
						String.valueOf(objList.get(
								Integer.parseInt(v.getTag().toString())).categoryId));
				setResult(RESULT_OK, (ii));
				finish();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onResponce(String api, Const.API_RESULT result, Object obj) {
		// Reacts only to a successful category response; any other result leaves the rows
		// unchanged.
		if (api == Const.GetRetailItemCategories && result == Const.API_RESULT.SUCCESS) {
			objList = new ArrayList<CategoryBean>();
			objList = ((GetRetailItemCategoriesAPI) obj).objList;
			GenerateGI();
		}

	}

	@Override
	public void onBackPressed() {
		// Same as the header back arrow: cancel the pick and slide out.
		setResult(RESULT_CANCELED);
		finish();
		overridePendingTransition(android.R.anim.fade_in,
				R.anim.animated_activity_slide_right_out);
	}
}
