/*
 * Shows one level of item categories fetched from the server and lets the user either drill into a
 * category that has sub-categories or pick one that has none. onCreate reads the level, parent id
 * and parent name from the launching intent, then requests that level's categories. onResponce
 * stores the returned list and GenerateGI builds one row per category, tagged with its list index.
 * A row with sub-categories opens another copy of this activity one level deeper (login required).
 * A leaf row returns CatName and CatId with RESULT_OK, and onActivityResult passes a deeper pick
 * back up the chain of screens.
 */
package com.zalriza.mossapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalriza.mossapp.backend.GetRetailItemCategoriesV2;
import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.bean.CategoryBean;
import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.uc.EspTextView;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Pref;
import com.zalriza.mossapp.util.Utils;
import com.flurry.android.FlurryAgent;
import com.timbago.timbago.R;

import java.util.ArrayList;

public class ItemCategoryLevel1Activity extends CustAnimatedActivity implements View.OnClickListener,
		ResponseListener, AlertDailogView.OnCustPopUpDialogButoonClickListener {
	private CustHeader header;
	private LinearLayout itemCatList;
	private ArrayList<CategoryBean> objList;
	private CategoryBean objBean;
	private RelativeLayout catCell;
	private EspTextView txtCatName, txtAvailable;
	private RelativeLayout catPlaceTab;
	/**
	 * Stays 1 when no LEVEL extra is present; each drill-down passes level + 1, so a tap on a
	 * level-2 screen opens level 3.
	 */
	private int level = 1;
	/**
	 * Parent category received from the previous level screen; both stay empty on the top-level
	 * screen.
	 */
	private String catID = "", catName = "";
	/**
	 * Holds the check icon of the leaf row most recently tapped in onClick.
	 */
	private ImageView imgSerchCat, lastChacked;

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
		header.txtTitle.setText(getString(R.string.Choosecategory));

		itemCatList = (LinearLayout) findViewById(R.id.itemCatList);

		header.imgLeft.setOnClickListener(this);

		// The extras are only present when a parent level screen started this one, so the first
		// screen keeps level 1 and an empty parent id.
		if (getIntent().hasExtra("LEVEL")) {
			level = getIntent().getIntExtra("LEVEL", 1);
			catID = getIntent().getStringExtra("CAT_ID");
			catName = getIntent().getStringExtra("CAT_NAME");
		}

		// When offline only an alert is shown and no request is made, so the list stays empty.
		if (Utils.isOnline(this)) {
			new GetRetailItemCategoriesV2(this, this, level, catID).callApi();
		} else {
			AlertDailogView.showAlert(this,
					getString(R.string.No_internet_connection),
					getString(R.string.No_internet_message), 0).show();
		}

	}

	/**
	 * Clears and rebuilds all rows from objList, using one layout for leaf categories and another
	 * for categories with children. Each clickable view is tagged with its index i, which onClick
	 * parses back to find the category in objList.
	 */
	private void GenerateGI() {
		itemCatList.removeAllViews();
		if (objList != null && objList.size() > 0) {
			for (int i = 0; i < objList.size(); i++) {
				objBean = objList.get(i);
				View res;
				if (objBean.hasSubCategories == false) {
					res = LayoutInflater.from(this).inflate(
							R.layout.activity_select_interests_selection_raw,
							null, false);

					catCell = (RelativeLayout) res.findViewById(R.id.catCell);
					txtCatName = (EspTextView) res
							.findViewById(R.id.txtCatName);
					imgSerchCat = (ImageView) res
							.findViewById(R.id.imgSerchCat);
					// setup
					txtCatName.setText(objBean.categoryName);

					// The check icon starts visible only for categories already marked selected.
					if (objBean.selected) {
						imgSerchCat.setVisibility(View.VISIBLE);
					} else {
						imgSerchCat.setVisibility(View.GONE);
					}
					// The icon and its cell carry the same index, so a click on either resolves to
					// the same category.
					imgSerchCat.setTag(i);
					imgSerchCat.setOnClickListener(this);
					// click event
					catCell.setTag(i);
					catCell.setOnClickListener(this);
				} else {
					res = LayoutInflater.from(this).inflate(
							R.layout.activity_select_interests_level_raw, null,
							false);

					catPlaceTab = (RelativeLayout) res
							.findViewById(R.id.catPlaceTab);
					txtCatName = (EspTextView) res
							.findViewById(R.id.txtCatName);
					txtAvailable = (EspTextView) res
							.findViewById(R.id.txtAvailable);

					txtCatName.setText(objBean.categoryName);
					// The availability text is always hidden on rows that lead to sub-categories.
					txtAvailable.setVisibility(View.GONE);
					catPlaceTab.setTag(i);
					catPlaceTab.setOnClickListener(this);
				}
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
		case R.id.catPlaceTab:
			// A stored user id of 0 leads to the login prompt; the prompt's tag 1 is what
			// OnButtonClick checks for.
			if (Pref.getValue(this, "PREF_USER_ID", 0) == 0) {
				AlertDailogView
						.showAlert(this, getString(R.string.youNeedToLogin),
								getString(R.string.youNeedLoginMessage),
								getString(R.string.Yes), true,
								getString(R.string.No), this, 1).show();
			} else {
				// Request code 100 is the one onActivityResult accepts, so a pick made on the
				// deeper screen comes back here.
				startAnimatedActivityForResult(
						new Intent(this, ItemCategoryLevel1Activity.class)
								.putExtra("CAT_ID",
										String.valueOf(objList.get(
												Integer.parseInt(v.getTag()
														.toString())).categoryId))
								.putExtra(
										"CAT_NAME",
										String.valueOf(objList.get(
												Integer.parseInt(v.getTag()
														.toString())).categoryName))
								.putExtra("LEVEL", level + 1), 100,
						R.anim.animated_activity_slide_bottom_in);
			}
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

			// Only a row whose icon is not yet visible returns a result; tapping a row that
			// already shows its icon does nothing.
			if (lastChacked.getVisibility() != View.VISIBLE) {
				lastChacked.setVisibility(View.VISIBLE);
				Intent i = new Intent();
				i.putExtra(
						"CatName",
						String.valueOf(objList.get(
								Integer.parseInt(v.getTag().toString())).categoryName));
				i.putExtra(
						"CatId",
						String.valueOf(objList.get(
								Integer.parseInt(v.getTag().toString())).categoryId));
				setResult(RESULT_OK, (i));
				finish();
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards the child's pick under the same keys and finishes, so a choice made at level 3
		// closes level 2 and then level 1 before reaching the original caller.
		if (resultCode == RESULT_OK && requestCode == 100) {
			Intent i = new Intent();
			i.putExtra("CatName", data.getStringExtra("CatName"));
			i.putExtra("CatId", data.getStringExtra("CatId"));
			setResult(RESULT_OK, (i));
			finish();
		}
	}

	@Override
	public void onResponce(String api, Const.API_RESULT result, Object obj) {
		if (api == Const.GetRetailItemCategoriesV2 && result == Const.API_RESULT.SUCCESS) {
			objList = new ArrayList<CategoryBean>();
			// The list returned by the request object replaces the one just created, and the rows
			// are rebuilt from it.
			objList = ((GetRetailItemCategoriesV2) obj).objList;
			GenerateGI();
		}

	}

	@Override
	public void onBackPressed() {
		// Matches the header back button: cancel and slide out.
		setResult(RESULT_CANCELED);
		finish();
		overridePendingTransition(android.R.anim.fade_in,
				R.anim.animated_activity_slide_right_out);
	}

	@Override
	public void OnButtonClick(int tag, int buttonIndex) {
		// Button index 1 on the login prompt (tag 1) opens sign-in; this screen finishes without
		// setting a result, so its caller receives RESULT_CANCELED.
		if (tag == 1 && buttonIndex == 1) {
			// start login
			startAnimatedActivity(new Intent(this, SignInActivity.class),
					R.anim.animated_activity_slide_bottom_in);
			finish();
		}

	}
}
