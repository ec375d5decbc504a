/*
 * Lists the place categories and opens the places of a tapped category. onCreate sends the
 * categories request when online. onResponce stores the returned list and GenerateUI builds one
 * tappable row per category, tagging each row with its list index so onClick can find the matching
 * category id. Taps, and preference results that reach onResponce, need a stored user id; without
 * one a login prompt with tag 1 is shown, and OnButtonClick sends a Yes to SignInActivity.
 */
package com.zalriza.mossapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalriza.mossapp.backend.DiscoverPlaces_PlaceCategoriesAPI;
import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.backend.UserHasPersonalPreferencesAPI;
import com.zalriza.mossapp.bean.CategoryBean;
import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.uc.CustMenuDrawer;
import com.zalriza.mossapp.uc.EspTextView;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Pref;
import com.zalriza.mossapp.util.Utils;
import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.timbago.timbago.R;

import java.util.ArrayList;

public class DiscoverPlaceCategoryActivity extends CustAnimatedActivity implements ResponseListener, View.OnClickListener, AlertDailogView.OnCustPopUpDialogButoonClickListener {
	private CustHeader header;
	private CustMenuDrawer objMenu;
	private LinearLayout discoverCatList;
	private RelativeLayout catPlaceTab;
	/**
	 * Holds the categories in row order; row tags are indexes into this list, so it must not
	 * change while the rows are on screen.
	 */
	private ArrayList<CategoryBean> objlist;
	/**
	 * These row fields are overwritten on every loop pass and afterwards point only at the last
	 * row; clicks rely on the row tag instead.
	 */
	private CategoryBean objBean;

	private ImageLoader imageLoader;
	private DisplayImageOptions dImgOptions;

	private ImageView imgCategoryPic;
	private EspTextView txtCatName;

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
		setContentView(R.layout.activity_discover_place_category);

		Utils.flurryInit(this);

		header = (CustHeader) findViewById(R.id.header);
		header.imgLeft.setImageResource(R.drawable.menu_btn);
		header.imgRight.setImageResource(R.drawable.search_btn);
		header.imgRight.setVisibility(View.INVISIBLE);
		header.txtTitle.setText(getString(R.string.DiscoverPlaces));

		discoverCatList = (LinearLayout) findViewById( R.id.discoverCatList);

		objMenu = new CustMenuDrawer(this, 2);

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		dImgOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.showImageOnFail(null)
		.build();

		// When offline only an alert is shown and the category list stays empty.
		if(Utils.isOnline(DiscoverPlaceCategoryActivity.this))
		{
			new DiscoverPlaces_PlaceCategoriesAPI(DiscoverPlaceCategoryActivity.this,
					DiscoverPlaceCategoryActivity.this).callApi();
		}
		else
		{
			AlertDailogView.showAlert(DiscoverPlaceCategoryActivity.this,
					getString(R.string.No_internet_connection), 
					getString(R.string.No_internet_message), 
					0).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the drawer header each time the screen returns to the foreground.
		if (objMenu != null) {
			objMenu.refreshHeaderView();
		}
	}

	/**
	 * Rebuilds the whole list from objlist; a null or empty list leaves the container empty.
	 */
	private void GenerateUI() {
		// Clearing first keeps a second response from adding duplicate rows.
		discoverCatList.removeAllViews();
		if (objlist != null && objlist.size() > 0) {
			for (int i = 0; i < objlist.size(); i++) {
				objBean = objlist.get(i);
				View res = LayoutInflater.from(this).inflate(R.layout.activity_discover_place_category_raw, null, false);

				catPlaceTab = (RelativeLayout) res.findViewById(R.id.catPlaceTab);
				imgCategoryPic = (ImageView) res.findViewById(R.id.imgCategoryPic);
				txtCatName = (EspTextView) res.findViewById(R.id.txtCatName);

				if (objBean.categoryPicture != null && !objBean.categoryPicture.equals("")) {
					// The image URL is the category picture path joined with the file name,
					// displayed with the memory and disk caching options built in onCreate.
					imageLoader.displayImage(objBean.categoryPicturePath + objBean.categoryPicture, imgCategoryPic, dImgOptions);
				}else {
					// Resource id 0 clears the image view when a category has no picture.
					imgCategoryPic.setImageResource(0);
				}
				txtCatName.setText(objBean.categoryName);

				discoverCatList.addView(res);
				// The tag holds the row's index i; onClick turns it back into an int to look up
				// the category.
				catPlaceTab.setTag(i);
				catPlaceTab.setOnClickListener(this);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.catPlaceTab: 
			// A stored user id of 0 (also the default) counts as logged out, so the user is asked
			// to sign in instead of opening the category.
			if(Pref.getValue(this, "PREF_USER_ID", 0) == 0){ 
				AlertDailogView.showAlert(this, getString(R.string.YouAreNotLoggedOn), 
						getString(R.string.followloginMessage), 
						getString(R.string.Yes), true, getString(R.string.No), this, 1).show();
			}
			else{
				// The category id is passed as a string extra under "Cat_Id", read from objlist at
				// the tagged index.
				Intent intent = new Intent(DiscoverPlaceCategoryActivity.this, DiscoverPlaceViewActivity.class).putExtra("Cat_Id", 
						String.valueOf(objlist.get(Integer.parseInt(v.getTag().toString())).categoryId));
				startAnimatedActivity(intent, R.anim.animated_activity_slide_bottom_in);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onResponce(String api, Const.API_RESULT result, Object obj) {
		//-- DiscoverPlaces_PlaceCategories
		if(api == Const.DiscoverPlaces_PlaceCategories && result == Const.API_RESULT.SUCCESS){
			objlist = new ArrayList<CategoryBean>();
			// The new empty list is replaced at once by the list parsed by the categories request.
			objlist = ((DiscoverPlaces_PlaceCategoriesAPI)obj).objList;

			GenerateUI();
		}
		//-- User has Preferences
		else if(api == Const.UserHasPersonalPreferences && result == Const.API_RESULT.SUCCESS){
			// A false preferences flag leads to SelectForYouNotProfileActivity and a true one to
			// SelectForYouItemSelectedActivity. Either way a logged-out user gets the login prompt
			// instead, and this activity finishes only after navigating.
			if(!Boolean.valueOf(((UserHasPersonalPreferencesAPI)obj).hasPersonalPreferences)){
				if(Pref.getValue(this, "PREF_USER_ID", 0) == 0){ 
					AlertDailogView.showAlert(DiscoverPlaceCategoryActivity.this,
							getString(R.string.youNeedToLogin)
							, getString(R.string.youNeedLoginMessage), 
							getString(R.string.Yes), true, getString(R.string.No), this, 1).show();
					
				}
				else{
					Intent intentNews = new Intent(this, SelectForYouNotProfileActivity.class);
					startAnimatedActivity(intentNews, R.anim.animated_activity_slide_bottom_in);
					finish();
				}
			}else{
				if(Pref.getValue(this, "PREF_USER_ID", 0) == 0){ 
					AlertDailogView.showAlert(DiscoverPlaceCategoryActivity.this,
							getString(R.string.youNeedToLogin)
							, getString(R.string.youNeedLoginMessage), 
							getString(R.string.Yes), true, getString(R.string.No), this, 1).show();
					
				}
				else{
				Intent intentNews = new Intent(this, SelectForYouItemSelectedActivity.class);
				startAnimatedActivity(intentNews, R.anim.animated_activity_slide_bottom_in);
				finish();
				}
			}
		}
	}

	@Override
	public void OnButtonClick(int tag,int witch) {
		// Only tag 1 with which equal to 1 opens sign-in and closes this screen.
		if(tag == 1 && witch == 1){
			Intent signIn = new Intent(DiscoverPlaceCategoryActivity.this, SignInActivity.class);
			startAnimatedActivity(signIn, R.anim.animated_activity_slide_bottom_in);
			finish();
		}
	}
}
