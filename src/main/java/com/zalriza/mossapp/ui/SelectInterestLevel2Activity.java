/*
 * Shows one level of interest categories from GetInterestsAPI and lets the user toggle each leaf
 * as an interest on the server. Leaf taps call SetInterestsAPI or DeleteInterestAPI, and
 * lastChacked remembers the tapped check mark so onResponce can update it and the bean's selected
 * flag. Rows with subcategories open SelectInterestActivity one level deeper as request 100; its
 * returned "COUNT" updates that row's "selected" text and selectedSizeCount. Leaving through the
 * header button returns the sum from selectTotalCount as "COUNT".
 */
package com.zalriza.mossapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalriza.mossapp.backend.DeleteInterestAPI;
import com.zalriza.mossapp.backend.GetInterestsAPI;
import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.backend.SetInterestsAPI;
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

public class SelectInterestLevel2Activity extends CustAnimatedActivity implements View.OnClickListener, ResponseListener, AlertDailogView.OnCustPopUpDialogButoonClickListener {
	private LinearLayout	interestList;
	private RelativeLayout	catCell, catPlaceTab;
	private CustHeader		header;
	/**
	 * Rows on screen; view tags hold indices into this list.
	 */
	private ArrayList<CategoryBean>	objList;
	private CategoryBean			objBean;
	/**
	 * tempAvailable is the count label of the row whose sub-screen is open; onActivityResult
	 * writes the returned count into it.
	 */
	private EspTextView				txtCatName, txtAvailable, tempAvailable;
	/**
	 * lastChacked is the check mark of the most recently tapped leaf; onResponce updates only this
	 * one, so overlapping requests all act on the latest tap.
	 */
	private ImageView				imgSerchCat, lastChacked;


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
		setContentView(R.layout.activity_select_interest_view);
		
		Utils.flurryInit(this);
		header = (CustHeader) findViewById(R.id.header);
		header.imgLeft.setImageResource(R.drawable.back_btn);
		header.imgRight.setImageResource(R.drawable.search_btn);
		header.imgRight.setVisibility(View.INVISIBLE);
		header.txtTitle.setText(getString(R.string.Chooseinterests));
		interestList = (LinearLayout) findViewById(R.id.interestList);
		header.imgLeft.setOnClickListener(this);
		
		if (Utils.isOnline(SelectInterestLevel2Activity.this)) {
			// LEVEL defaults to 1 and, with CAT_ID, selects which level the server returns; the
			// result arrives in onResponce.
			new GetInterestsAPI(SelectInterestLevel2Activity.this, this, getIntent().getIntExtra("LEVEL", 1),
					getIntent().getStringExtra("CAT_ID")).callApi();
		} else {
			AlertDailogView.showAlert(SelectInterestLevel2Activity.this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message), 0)
			.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Rebuilds interestList from objList. Leaf rows show a check mark according to bean.selected,
	 * and parent rows show an available/selected count. Clickable views and the count label are
	 * tagged with the row index.
	 */
	private void GenerateGI() {
		interestList.removeAllViews();
		if (objList != null && objList.size() > 0) {
			for (int i = 0; i < objList.size(); i++) {
				objBean = objList.get(i);
				LayoutInflater inflater;
				View res;
				if (!objBean.hasSubCategories) {
					inflater = LayoutInflater.from(SelectInterestLevel2Activity.this);
					res = inflater.inflate(R.layout.activity_select_interests_selection_raw, null, false);
					catCell = (RelativeLayout) res.findViewById(R.id.catCell);
					txtCatName = (EspTextView) res.findViewById(R.id.txtCatName);
					imgSerchCat = (ImageView) res.findViewById(R.id.imgSerchCat);

					txtCatName.setText(objBean.categoryName);
					if (objBean.selected) {
						imgSerchCat.setVisibility(View.VISIBLE);
					} else {
						imgSerchCat.setVisibility(View.GONE);
					}
					imgSerchCat.setTag(i);
					imgSerchCat.setOnClickListener(this);
					catCell.setTag(i);
					catCell.setOnClickListener(this);
				} else {
					inflater = LayoutInflater.from(SelectInterestLevel2Activity.this);
					res = inflater.inflate(R.layout.activity_select_interests_level_raw, null, false);
					catPlaceTab = (RelativeLayout) res.findViewById(R.id.catPlaceTab);
					txtCatName = (EspTextView) res.findViewById(R.id.txtCatName);
					txtAvailable = (EspTextView) res.findViewById(R.id.txtAvailable);
					txtCatName.setText(objBean.categoryName);
					// The label's index tag lets onActivityResult find the bean of the row it
					// updates.
					txtAvailable.setTag(i);
					txtAvailable.setText(objBean.availableCategories + " " + getString(R.string.available) + " - " + objBean.selectedCategories + " "
							+ getString(R.string.selected));
					// selectedCategories is parsed as an integer and kept in selectedSizeCount for
					// selectTotalCount; a non-numeric value throws NumberFormatException.
					objBean.selectedSizeCount = Integer.parseInt(objBean.selectedCategories);
					catPlaceTab.setTag(i);
					catPlaceTab.setOnClickListener(this);
				}
				interestList.addView(res);				
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imgLeft :
				// Returns the summed count as a String under "COUNT", the form onActivityResult
				// reads with getStringExtra.
				setResult(RESULT_OK, new Intent().putExtra("COUNT", selectTotalCount()));
				finish();
				overridePendingTransition(android.R.anim.fade_in, R.anim.animated_activity_slide_right_out);
				break;
			case R.id.catPlaceTab :
				 // A stored user id of 0 means not signed in; the alert uses tag 1, which
				 // OnButtonClick turns into a sign-in screen.
				 if(Pref.getValue(SelectInterestLevel2Activity.this, "PREF_USER_ID", 0)  == 0) {
						AlertDailogView.showAlert(SelectInterestLevel2Activity.this, getString(R.string.youNeedToLogin), getString(R.string.youNeedLoginMessage), getString(R.string.Yes),true,getString(R.string.No), SelectInterestLevel2Activity.this, 1).show();
					} else {
						tempAvailable = (EspTextView) ((RelativeLayout) v).findViewById(R.id.txtAvailable);
						Intent i = new Intent(SelectInterestLevel2Activity.this, SelectInterestActivity.class);
						i.putExtra("CAT_ID", String.valueOf(objList.get(Integer.parseInt(v.getTag().toString())).categoryId));
						i.putExtra("CAT_NAME", String.valueOf(objList.get(Integer.parseInt(v.getTag().toString())).categoryName));
						// The sub-screen receives the next level, e.g. 2 when this screen was
						// opened at level 1.
						i.putExtra("LEVEL", getIntent().getIntExtra("LEVEL", 1) + 1);
						startAnimatedActivityForResult(i, 100, R.anim.animated_activity_slide_bottom_in);
					}
				break;
			case R.id.imgSerchCat :
			case R.id.catCell :
				// Both views resolve to the row's check-mark image, whose tag is the row index
				// read later in onResponce.
				if (v.getId() == R.id.imgSerchCat) {
					lastChacked = (ImageView) v;
				} else {
					lastChacked = (ImageView) ((RelativeLayout) v).findViewById(R.id.imgSerchCat);
				}

				// A visible mark means the interest is set, so it is deleted. Otherwise the mark
				// is shown at once, and it is hidden again when offline or when the set request
				// fails.
				if (lastChacked.getVisibility() == View.VISIBLE) {
					if (Utils.isOnline(SelectInterestLevel2Activity.this)) {
						new DeleteInterestAPI(SelectInterestLevel2Activity.this, this,
								String.valueOf(objList.get(Integer.parseInt(v.getTag().toString())).categoryId)).callApi();
					} else {
						AlertDailogView.showAlert(SelectInterestLevel2Activity.this, getString(R.string.No_internet_connection),
								getString(R.string.No_internet_message), 0).show();
					}
				} else {
					lastChacked.setVisibility(View.VISIBLE);
					if (Utils.isOnline(SelectInterestLevel2Activity.this)) {
						new SetInterestsAPI(SelectInterestLevel2Activity.this, this, String.valueOf(objList.get(Integer.parseInt(v.getTag().toString())).categoryId))
								.callApi();
					} else {
						lastChacked.setVisibility(View.GONE);
						AlertDailogView.showAlert(SelectInterestLevel2Activity.this, getString(R.string.No_internet_connection),
								getString(R.string.No_internet_message), 0).show();
					}
				}
				break;
			default :
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only request 100, the drill-down, is handled; COUNT must be numeric. Example:
		// availableCategories "12" and COUNT "3" produce "12", the available string, "- 3", and
		// the selected string, and selectedSizeCount becomes 3.
		if (resultCode == RESULT_OK) {
			if (requestCode == 100) {
				tempAvailable.setText(objList.get(Integer.parseInt(tempAvailable.getTag().toString())).availableCategories + " "
						+ getString(R.string.available) + " - " + data.getStringExtra("COUNT") + " " + getString(R.string.selected));
				objList.get(Integer.parseInt(tempAvailable.getTag().toString())).selectedSizeCount = Integer.parseInt(data.getStringExtra("COUNT"));
			}
		}
	}

	@Override
	public void onResponce(String api, Const.API_RESULT result, Object obj) {
		if (api == Const.GetInterests && result == Const.API_RESULT.SUCCESS) {
			objList = new ArrayList<CategoryBean>();
			objList	= ((GetInterestsAPI) obj).objList;
			// A new interest list replaces objList and is rendered.
			GenerateGI();
		} else if (api == Const.SetInterest && result == Const.API_RESULT.SUCCESS) {
			lastChacked.setVisibility(View.VISIBLE);
			objList.get(Integer.parseInt(lastChacked.getTag().toString())).selected = true;
		} else if (api == Const.DeleteInterest && result == Const.API_RESULT.SUCCESS) {
			lastChacked.setVisibility(View.GONE);
			objList.get(Integer.parseInt(lastChacked.getTag().toString())).selected = false;
		} else if (api == Const.SetInterest) {
			lastChacked.setVisibility(View.GONE);
		}
	}

	/**
	 * Sums the positive selectedSizeCount values of all rows; for example, rows with 2, 0 and 3
	 * give "5", and an empty or null list gives "0".
	 */
	public String selectTotalCount() {
		int count = 0;
		if (objList != null && objList.size() > 0) {
			for (CategoryBean rawBean : objList) {
				System.out.println("rawBean.selectedSizeCount:: "+rawBean.selectedSizeCount);
				if (rawBean.selectedSizeCount > 0)
					count = count + rawBean.selectedSizeCount;
			}
		}
		System.out.println(" Count is :: " + count);
		return String.valueOf(count);
	}

	@Override
	public void onBackPressed() {
		// Finishes without setResult, so the caller gets RESULT_CANCELED and its count label keeps
		// its old value.
		finish();
		overridePendingTransition(android.R.anim.fade_in, R.anim.animated_activity_slide_right_out);
	}

	@Override
	public void OnButtonClick(int tag, int buttonIndex) {
		// Button index 1 of the login alert (tag 1) opens SignInActivity and closes this screen.
		if (tag == 1 && buttonIndex == 1) {
			startAnimatedActivity(new Intent(SelectInterestLevel2Activity.this, SignInActivity.class), R.anim.animated_activity_slide_bottom_in);
			finish();

		}
	}
}
