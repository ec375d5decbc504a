/*
 * Shows a paged list of places from DiscoverPlaces_PlaceListAPI, filtered by a sort key, a
 * category id and an area id held in fields. Every reload goes through CallApi, which sends those
 * fields together with offSet. onResponce replaces the list when offSet is 0 and appends only
 * unseen places otherwise. Sort menu rows, the category and area menus, the filter header and
 * results from child screens all set those fields, reset offSet to 0 and call CallApi again.
 * Follow and unfollow taps swap the row's buttons first and remember the tapped button in
 * tempfollow, so the API callback can update that row or swap the buttons back.
 */
package com.zalriza.mossapp.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalriza.mossapp.SplashActivity;
import com.zalriza.mossapp.adapter.SelectedPlaceAdapter;
import com.zalriza.mossapp.backend.AreasAPI;
import com.zalriza.mossapp.backend.DiscoverPlaces_PlaceListAPI;
import com.zalriza.mossapp.backend.FollowAPI;
import com.zalriza.mossapp.backend.PlaceCategoriesAPI;
import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.backend.SearchPlacesAPI;
import com.zalriza.mossapp.backend.UnfollowAPI;
import com.zalriza.mossapp.bean.AreaBean;
import com.zalriza.mossapp.bean.CategoryBean;
import com.zalriza.mossapp.bean.PlaceBean;
import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.AlertDailogView.OnCustPopUpDialogButoonClickListener;
import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.CustCategoryFilterHeader;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.uc.CustMenuDrawer;
import com.zalriza.mossapp.uc.EspButton;
import com.zalriza.mossapp.uc.EspTextView;
import com.zalriza.mossapp.uc.GPSTracker;
import com.zalriza.mossapp.uc.OnDetectScrollListener;
import com.zalriza.mossapp.uc.PSListView;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Const.API_RESULT;
import com.zalriza.mossapp.util.FilterResponseListener;
import com.zalriza.mossapp.util.Pref;
import com.zalriza.mossapp.util.Utils;
import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.timbago.timbago.R;

import java.util.ArrayList;

public class DiscoverPlaceViewActivity extends CustAnimatedActivity implements
		OnClickListener, ResponseListener, OnCustPopUpDialogButoonClickListener,FilterResponseListener {

	/**
	 * List view that reports scroll direction through OnDetectScrollListener as well as the usual
	 * scroll callbacks.
	 */
	private PSListView discoverPlaceList;
	private LinearLayout categoryList;
	private LinearLayout menuFrame;
	private RelativeLayout searchMenu,catMainFrame,categoryMenu,catRaw;
	private boolean isSearchOpen = false,isCatOpen = false;
	private SelectedPlaceAdapter selectedPlaceAdapter;
	/**
	 * Sort key sent with every list request; the menu rows set it to "nearby", "created" or
	 * "offers".
	 */
	private String filtSortBy = "name";
	private CategoryBean objCatBean;
	private AreaBean objAreaBean;
	private ArrayList<CategoryBean> objCatList;
	private ArrayList<AreaBean> objAreaList;
	/**
	 * Places currently shown. Row views carry their index into this list as a tag, and follow,
	 * unfollow and detail clicks read that tag.
	 */
	private ArrayList<PlaceBean> objList;
	private EspTextView txtNewestPlace, txtNearBy, txtMostItem, txtCatName,
			txtCategory, txtFindSpecificationPlace,txtAreaCity;
	private Animation animUp, animDown;
	/**
	 * Paging cursor sent to the list API. 0 asks for the first page and makes the response replace
	 * the list. A positive value equals the list size at the moment the next page was requested,
	 * and -1 stops all paging.
	 */
	private int offSet = 0;
	/**
	 * An empty string means no category filter; otherwise a numeric id kept as a string and parsed
	 * when the category menu picks its bold row.
	 */
	private String placeCategoryId = "", placeCategoryName = "";
	private ImageLoader imageLoader;
	private GPSTracker gps;
	private EspTextView txtFilter,txtCurrentFilter;
	private ImageView img_arrow_bottom;
	/**
	 * Area filter in the same form as placeCategoryId: empty for all areas, otherwise an area id
	 * as a string.
	 */
	private String areaFilter = "",areaFilterName = "";
	private RelativeLayout llFilterView;
	private CustCategoryFilterHeader FilterView;
	private CustHeader header;
	private CustMenuDrawer objMenu;
	/**
	 * The category menu and the area menu use the same row layout and row id, so this flag tells a
	 * catRaw click which list its tag indexes.
	 */
	private boolean isAreaOpen = false;
	
	/**
	 * Filter bar that the scroll listeners slide between y = -height (fully hidden) and y = 0
	 * (fully shown).
	 */
	private RelativeLayout rlFullFilterView; 

    Handler handler = new Handler();
    /**
     * Row index of the place opened in the detail screen; the result of request 400 is written
     * back to this row.
     */
    int currentPosition = -999;
    /**
     * While this is true, opening the filter header runs FilterView.init again before showing it.
     */
    private boolean isFirstLaunch = true;
	@Override
	protected void onStart() {
		// The Flurry session is tied to onStart and onStop, so it is open only while the activity
		// is visible.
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
		setContentView(R.layout.activity_discover_place_view);

		/////**********************Flurry setup*********************************
		Utils.flurryInit(this);
		
		// The flag and the listener are set before init(). This activity then receives the chosen
		// filter in onFilterResponce.
		FilterView = (CustCategoryFilterHeader)findViewById(R.id.FilterView);		
		
		FilterView.isPlace = true;
		
		FilterView.ObjActivityFilterLister = this;
		FilterView.init();
		
		header = (CustHeader) findViewById(R.id.header);

		// The right header image opens the place search (case imgRight in onClick).
		header.imgRight.setImageResource(R.drawable.search_btn);
		header.imgLeft.setImageResource(R.drawable.menu_btn);
		header.imgHeaderLogo.setVisibility(View.VISIBLE);

		header.imgRight.setOnClickListener(this);
		
		categoryMenu = (RelativeLayout)findViewById(R.id.categoryMenu);
		
		// The shared ImageLoader is set up here with the default configuration for this context.
		imageLoader = ImageLoader.getInstance();
		// *****get instance of image loader*******
		imageLoader.init(ImageLoaderConfiguration
				.createDefault(DiscoverPlaceViewActivity.this));
		
		rlFullFilterView = (RelativeLayout)findViewById(R.id.rlFullFilterView);

		llFilterView = (RelativeLayout)findViewById(R.id.rlFilterView);
		discoverPlaceList = (PSListView) findViewById(R.id.discoverPlaceList);
		
		searchMenu = (RelativeLayout) findViewById(R.id.searchMenu);
		menuFrame = (LinearLayout) findViewById(R.id.menuFrame);
		txtNewestPlace = (EspTextView) findViewById(R.id.txtNewestPlace);
		txtNearBy = (EspTextView) findViewById(R.id.txtNearBy);
		txtMostItem = (EspTextView) findViewById(R.id.txtMostItem);
		catMainFrame = (RelativeLayout)findViewById(R.id.catMainFrame);
		categoryList = (LinearLayout) findViewById(R.id.categoryList);
		txtAreaCity = (EspTextView)findViewById(R.id.txtAreaCity);
		txtCategory = (EspTextView) findViewById(R.id.txtCategory);
		txtFindSpecificationPlace = (EspTextView) findViewById(R.id.txtFindSpecificationPlace);
		txtFilter = (EspTextView)findViewById(R.id.txtFilter);
		txtCurrentFilter = (EspTextView)findViewById(R.id.txtCurrentFilter);
		img_arrow_bottom = (ImageView)findViewById(R.id.img_arrow_bottom);

		// Both overlay frames start hidden and are shown only when a menu is opened.
		menuFrame.setVisibility(View.GONE);
		catMainFrame.setVisibility(View.GONE);
		animUp = AnimationUtils.loadAnimation(this,
				R.anim.animated_activity_slide_top_in);
		// animDown slides the search menu out before its frame is hidden after a delay.
		animDown = AnimationUtils.loadAnimation(this,
				R.anim.animated_activity_slide_top_out);

		// ************Set Click Listener********************

		menuFrame.setOnClickListener(this);
		catMainFrame.setOnClickListener(this);
		txtNewestPlace.setOnClickListener(this);
		txtNearBy.setOnClickListener(this);
		txtMostItem.setOnClickListener(this);
		txtAreaCity.setOnClickListener(this);
		txtCategory.setOnClickListener(this);
		txtFindSpecificationPlace.setOnClickListener(this);
		txtFilter.setOnClickListener(this);
		img_arrow_bottom.setOnClickListener(this);
		
		// Empty strings mean no category and no area filter. The menus bold their "all" row in
		// that state. A category row of DiscoverPlaceCategoryActivity hands its id as "Cat_Id".
		placeCategoryId = getIntent().hasExtra("Cat_Id") ? getIntent().getStringExtra("Cat_Id") : ""; 
		areaFilter = "";
 
		// Raises the filter bar above the list so the list scrolls underneath it.
		rlFullFilterView.bringToFront();
		discoverPlaceList.setOnScrollListener(new OnScrollListener() {
 
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Estimates the list's scroll offset from its first child, assuming every row has
				// that child's height. For example, first visible position 3, row height 100 and
				// child top -40 give 3*100+40 = 340, which is negated to -340. scrollCount is the
				// change since the last callback, and scrolly keeps the previous value.
				View c = discoverPlaceList.getChildAt(0);
				if(c != null){
				    int listViewY = -c.getTop() + discoverPlaceList.getFirstVisiblePosition() * c.getHeight();
				    listViewY = -listViewY;  
				    scrollCount = listViewY - scrolly;
				    scrolly = listViewY;
				    Log.d("ListView ScrollY ------ >>>>", String.valueOf(listViewY));
				}
				
				// An empty list has nothing to page.
				if (totalItemCount == 0)
					return;
				// Load the next page when the list nears its end
				if (firstVisibleItem + visibleItemCount >= totalItemCount - Const.PREF_CALL_BEFOR) {

					// -1 means the list came whole (a search result) or the last first page was
					// empty, so no further page is requested.
					if (offSet == -1) {

					} else {
						// Pages only when the list holds at least one full page and offSet differs
						// from the list size. For example, with a limit of 20 and 20 rows, offSet
						// moves from 0 to 20 and one request is sent. Repeated scroll callbacks
						// then see offSet == size and send nothing until the list grows.
						if (objList != null && objList.size() >= Integer.parseInt(Const.PREF_LIMIT) && offSet != objList.size()) {

							if (objList != null) {

								offSet = objList.size();

							} else {
								offSet = 0;
							}
							CallApi();
						}
					}
				}
			}
		});
		// Moves the filter bar by the size of the last scroll change, up when scrolling up and
		// down when scrolling down.
		discoverPlaceList.setOnDetectScrollListener(new OnDetectScrollListener() {
            
            @Override
            public void onUpScrolling() {
            	
            	
            	 // Takes the absolute value of the last scroll change, since the direction comes
            	 // from which callback fired.
            	 scrollCount = (scrollCount < 0)? -scrollCount : (scrollCount > 0)? scrollCount : scrollCount ;
				 // Pins the bar at -height once it is fully off the top, and otherwise moves it up
				 // by the change.
				 if(rlFullFilterView.getY() <= -rlFullFilterView.getHeight()){
				    rlFullFilterView.setY(-rlFullFilterView.getHeight());
				 }else{
				    rlFullFilterView.setY(rlFullFilterView.getY() - scrollCount);
				 } 
            }
            
            @Override
            public void onDownScrolling() {
            	
            	scrollCount = (scrollCount < 0)? -scrollCount : (scrollCount > 0)? scrollCount : scrollCount ;
				 // Pins the bar at 0 once it is fully shown, and otherwise moves it down by the
				 // change.
				 if(rlFullFilterView.getY() >= 0){
				    rlFullFilterView.setY(0);
				 }else{
					  rlFullFilterView.setY(rlFullFilterView.getY() + scrollCount);
				 }
            
            }
            
            
        });
		// First load uses the "name" sort, offset 0, the category from the intent and no area.
		CallApi();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (objMenu != null) {
			objMenu.refreshHeaderView();
		} else {
			objMenu = new CustMenuDrawer(this, 2);
		}
	}
 
	int scrollCount = 0;
	int scrolly = 0;
	int lastScrollPosition = -999;
	boolean holdOn = false;
	
	/**
	 * When a location is available, stores latitude and longitude as strings under the Pref keys
	 * and reloads the list. Otherwise it only shows the settings alert, so the list stays as it
	 * was while filtSortBy already holds "nearby" for the next request.
	 */
	private void getLatLngFronGPS() {

		gps = new GPSTracker(this);

		gps.errorAlertTitle = getString(R.string.alertTitleShopGPS);
		gps.errorAlertText = getString(R.string.alertTextShopGPS);

		// check if GPS enabled
		if (gps.canGetLocation()) {

			Pref.setValue(this, "PREF_LATETUDE",
					String.valueOf(gps.getLatitude()));
			Pref.setValue(this, "PREF_LONGITUDE",
					String.valueOf(gps.getLongitude()));

			String.valueOf(gps.getLongitude());
			CallApi();

			
		} else {
			// can't get location
			// GPS or Network is not enabled
			// Ask user to enable GPS/network in settings
			gps.showSettingsAlert();

		}

	}

	/**
	 * Rebuilds the category menu. Row index -1 is the "all categories" row, and other rows use
	 * their index into objCatList. Each row's tag is that index, and the row whose id matches
	 * placeCategoryId is drawn bold.
	 */
	private void GenerateCategoryMenu() {

		categoryList.removeAllViews();
		
		if (objCatList != null && objCatList.size() > 0) {
			for (int i = -1; i < objCatList.size(); i++) {
				
				View res;
				
				if(i == -1)
				{
					res = LayoutInflater.from(DiscoverPlaceViewActivity.this).inflate(
							R.layout.activity_item_filter_category, null,
							false);
					// txtCatName and catRaw are reused for each row, so after the loop they point
					// at the last row only.
					txtCatName = (EspTextView) res.findViewById(R.id.txtCatName);
					catRaw = (RelativeLayout) res.findViewById(R.id.catRaw);
					txtCatName.setText(getString(R.string.AllCategories));	
					
					if(placeCategoryId.equals(""))
					{
						txtCatName.setTypeface(null, Typeface.BOLD);
					}
					else
					{
						txtCatName.setTypeface(null, Typeface.NORMAL);
					}
					
					// Tag -1 marks the "all" row; the catRaw click compares the tag's string with
					// "-1".
					catRaw.setTag(Integer.valueOf(i));
					catRaw.setOnClickListener(this);
					
					categoryList.addView(res);
					
				}
				else
				{
					objCatBean = objCatList.get(i);
					res = LayoutInflater.from(DiscoverPlaceViewActivity.this).inflate(
							R.layout.activity_item_filter_category, null,
							false);
					txtCatName = (EspTextView) res.findViewById(R.id.txtCatName);
					catRaw = (RelativeLayout) res.findViewById(R.id.catRaw);
					txtCatName.setText(objCatBean.categoryName);	
					
					// An empty or non-numeric placeCategoryId throws on parse and leaves -99, so
					// no category row is bold. For example, "" gives -99, and only the "all" row
					// is bold.
					int tempCatId = -99;
					try
					{
						tempCatId = Integer.parseInt(placeCategoryId);
					}
					catch(NumberFormatException nfe)
					{
						System.out.println("Could not parse " + nfe);
					}
										
					
					if(tempCatId ==  objCatBean.categoryId)
					{
						txtCatName.setTypeface(null, Typeface.BOLD);
					}
					else
					{
						txtCatName.setTypeface(null, Typeface.NORMAL);
					}
					
					catRaw.setTag(Integer.valueOf(i));
					catRaw.setOnClickListener(this);
					
					categoryList.addView(res);
				}
				
			}
		}

		// The frame is shown even when objCatList is null or empty; in that case it holds no rows,
		// not even the "all" row.
		catMainFrame.setVisibility(View.VISIBLE);
		categoryMenu.startAnimation(AnimationUtils.loadAnimation(this, R.anim.animated_activity_slide_right_in));
	}

	
	/**
	 * Same as GenerateCategoryMenu, but for areas: rows come from objAreaList and are matched
	 * against areaFilter by AreaBean.id.
	 */
	private void GenerateCategoryMenuForArea() {

		categoryList.removeAllViews();
		
		if (objAreaList != null && objAreaList.size() > 0) {
			for (int i = -1; i < objAreaList.size(); i++) {
				
				View res;
				
				if(i == -1)
				{
					res = LayoutInflater.from(DiscoverPlaceViewActivity.this).inflate(
							R.layout.activity_item_filter_category, null,
							false);
					txtCatName = (EspTextView) res.findViewById(R.id.txtCatName);
					catRaw = (RelativeLayout) res.findViewById(R.id.catRaw);
					txtCatName.setText(getString(R.string.AllCategoriesArea));	
					
					if(areaFilter.equals(""))
					{
						txtCatName.setTypeface(null, Typeface.BOLD);
					}
					else
					{
						txtCatName.setTypeface(null, Typeface.NORMAL);
					}
					
					catRaw.setTag(Integer.valueOf(i));
					catRaw.setOnClickListener(this);
					
					categoryList.addView(res);
					
				}
				else
				{
					objAreaBean = objAreaList.get(i);
					res = LayoutInflater.from(DiscoverPlaceViewActivity.this).inflate(
							R.layout.activity_item_filter_category, null,
							false);
					txtCatName = (EspTextView) res.findViewById(R.id.txtCatName);
					catRaw = (RelativeLayout) res.findViewById(R.id.catRaw);
					txtCatName.setText(objAreaBean.area_name);	
					
					// Same parse fallback as the category menu: an empty areaFilter leaves -99, so
					// only the "all" row is bold.
					int tempCatId = -99;
					try
					{
						tempCatId = Integer.parseInt(areaFilter);
					}
					catch(NumberFormatException nfe)
					{
						System.out.println("Could not parse " + nfe);
					}
										
					
					if(tempCatId ==  objAreaBean.id)
					{
						txtCatName.setTypeface(null, Typeface.BOLD);
					}
					else
					{
						txtCatName.setTypeface(null, Typeface.NORMAL);
					}
					
					catRaw.setTag(Integer.valueOf(i));
					catRaw.setOnClickListener(this);
					
					categoryList.addView(res);
				}
				
			}
		}

		catMainFrame.setVisibility(View.VISIBLE);
		categoryMenu.startAnimation(AnimationUtils.loadAnimation(this, R.anim.animated_activity_slide_right_in));
	}

	

	
	/**
	 * Sends the current sort key, offset (as a string), category and area. The reply arrives in
	 * onResponce as Const.DiscoverPlaces_PlaceList. When offline, it shows an alert with tag 0 and
	 * leaves the list unchanged.
	 */
	private void CallApi() {
		// ******************Check for network*************
		if (Utils.isOnline(DiscoverPlaceViewActivity.this)) {

			new DiscoverPlaces_PlaceListAPI(this, DiscoverPlaceViewActivity.this,
					filtSortBy, String.valueOf(offSet), placeCategoryId,areaFilter).callApi();

		} else {
			AlertDailogView.showAlert(DiscoverPlaceViewActivity.this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message), 0).show();

		}
	}

	@Override
	public void onClick(View v) {
		// Handles the header, menu and filter views of this screen, plus row views
		// (discoverPlaceTab, btnFollow, btnFollowing) whose tags hold their index in objList.
		switch (v.getId()) {
		case R.id.txtFilter:
		case R.id.img_arrow_bottom:
			if(isFirstLaunch){
				FilterView.init();
			}
			FilterView.setVisibility(View.VISIBLE);
			break;
			
		case R.id.menuFrame:
			// The menu slides out first and its frame is hidden 500 ms later, so the animation can
			// finish before the view disappears.
			isSearchOpen = false;
			searchMenu.startAnimation(animDown);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					menuFrame.setVisibility(View.GONE);
				}
			}, 500);
			break;

		case R.id.txtNearBy:
			// Resetting offSet makes the coming response replace the list. The reload itself
			// happens in getLatLngFronGPS, and only when a location is available.
			filtSortBy = "nearby";
			offSet = 0;
			isSearchOpen = false;
			searchMenu.startAnimation(animDown);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					menuFrame.setVisibility(View.GONE);
				}
			}, 500);
			getLatLngFronGPS();
			break;

		case R.id.txtAreaCity:
			
			// The flags are set before the request so that, once the area menu is built, catRaw
			// clicks index objAreaList.
			isSearchOpen = false;
			isCatOpen = true;
			isAreaOpen = true;
			
			searchMenu.startAnimation(animDown);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					menuFrame.setVisibility(View.GONE);
				}
			}, 500);
			// ******************Check for network*************
			if (Utils.isOnline(this)) {
				new AreasAPI(this,this).callApi();

			} else {
				AlertDailogView.showAlert(this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message), 0).show();
			}
			break;
			
		case R.id.txtCategory:
			
			// isAreaOpen is cleared so that catRaw clicks index objCatList once the category menu
			// is built.
			isSearchOpen = false;
			isCatOpen = true;
			isAreaOpen = false;
			
			searchMenu.startAnimation(animDown);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					menuFrame.setVisibility(View.GONE);
				}
			}, 500);
			// ******************Check for network*************
			if (Utils.isOnline(DiscoverPlaceViewActivity.this)) {
				new PlaceCategoriesAPI(DiscoverPlaceViewActivity.this,
						DiscoverPlaceViewActivity.this).callApi();

			} else {
				AlertDailogView.showAlert(DiscoverPlaceViewActivity.this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message), 0).show();

			}

			break;

			
		case R.id.catMainFrame:
            // A tap on the dimmed frame closes the side menu; the 200 ms delay matches the
            // slide-out before the frame is hidden.
            isCatOpen = false;
            
            categoryMenu.startAnimation(AnimationUtils.loadAnimation(this, R.anim.animated_activity_slide_right_out));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    catMainFrame.setVisibility(View.GONE);
                }
            }, 200);
            break;

		case R.id.txtNewestPlace:
			// Offset 0 makes the newest-first response replace the current list instead of being
			// appended to it.
			offSet = 0;
			filtSortBy = "created";
			isSearchOpen = false;
			searchMenu.startAnimation(animDown);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					menuFrame.setVisibility(View.GONE);
				}
			}, 500);

			CallApi();

			break;

		case R.id.txtMostItem:
			// Same as the newest sort, with the "offers" key.
			offSet = 0;
			filtSortBy = "offers";
			isSearchOpen = false;
			searchMenu.startAnimation(animDown);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					menuFrame.setVisibility(View.GONE);
				}
			}, 500);

			CallApi();

			break;

		case R.id.txtFindSpecificationPlace:
			// Opens place search for request 200; its result replaces the list in
			// onActivityResult. Here the menu frame is hidden at once rather than after the delay.
			isSearchOpen = false;
			searchMenu.startAnimation(animDown);
			startActivityForResult(new Intent(DiscoverPlaceViewActivity.this,SearchPlaceActivity.class), 200);
			overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
			menuFrame.setVisibility(View.GONE);
			break;

		case R.id.discoverPlaceTab:
			// The tag is the row index, kept so the detail result (request 400) can update the
			// same row.
			currentPosition = Integer.parseInt(v.getTag().toString());
			
			startAnimatedActivityForResult(new Intent(DiscoverPlaceViewActivity.this, PlaceItemDetailActivity.class)
			.putExtra("PLACE_ID", objList.get(Integer.parseInt(v.getTag().toString())).place_id).putExtra("ForResult", true),
			400,R.anim.animated_activity_slide_bottom_in);
			
			overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
			break;

		// Follow
		case R.id.btnFollow:
			// A stored user id of 0 means no one is signed in. The dialog uses tag 1, and
			// OnButtonClick opens sign-in for tag 1 with buttonIndex 1.
			if (Pref.getValue(this, "PREF_USER_ID", 0) == 0) {
				AlertDailogView.showAlert(this, getString(R.string.YouAreNotLoggedOn), 
						getString(R.string.followloginMessage), getString(R.string.Yes), true,
						getString(R.string.No), DiscoverPlaceViewActivity.this, 1).show();
			} else {
	
				// Swaps Follow for its Following sibling before the request is sent. tempfollow
				// keeps only the last tapped button, and onResponce reads its tag to update the
				// row or to swap the buttons back on failure.
				tempfollow = (EspButton)v;
				tempfollow.setVisibility(View.GONE);
				((EspButton) ((RelativeLayout) tempfollow.getParent()).findViewById(R.id.btnFollowing)).setVisibility(View.VISIBLE);
				
				// ******************Check for network*************
				if (Utils.isOnline(DiscoverPlaceViewActivity.this)) {
					new FollowAPI(DiscoverPlaceViewActivity.this,DiscoverPlaceViewActivity.this,
									objList.get(Integer.parseInt(v.getTag().toString())).place_id).callApi();
	
				} else {
					AlertDailogView.showAlert(DiscoverPlaceViewActivity.this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message), 0).show();
				}
			}
			break;
		// Unfollow
		case R.id.btnFollowing:
			if (Pref.getValue(this, "PREF_USER_ID", 0) == 0) {
				AlertDailogView.showAlert(this, getString(R.string.YouAreNotLoggedOn), 
						getString(R.string.followloginMessage), getString(R.string.Yes), true,
						getString(R.string.No), DiscoverPlaceViewActivity.this, 1).show();
			} else {
				
				// Mirror of the follow case: shows Follow again and sends UnfollowAPI for the
				// row's place.
				tempfollow = (EspButton)v;
				tempfollow.setVisibility(View.GONE);
				((EspButton) ((RelativeLayout) tempfollow.getParent()).findViewById(R.id.btnFollow)).setVisibility(View.VISIBLE);
				
				// ******************Check for network*************
				if (Utils.isOnline(DiscoverPlaceViewActivity.this)) {
					new UnfollowAPI(DiscoverPlaceViewActivity.this,DiscoverPlaceViewActivity.this,
									objList.get(Integer.parseInt(v.getTag().toString())).place_id).callApi();
		
				} else {
					AlertDailogView.showAlert(DiscoverPlaceViewActivity.this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message), 0).show();
				}
			}
			break;
		case R.id.imgLeft:
			DiscoverPlaceViewActivity.this.finish();
			break;
		case R.id.imgRight:
			Intent intent = new Intent(DiscoverPlaceViewActivity.this, SearchItemPlaceActivity.class);
			intent.putExtra("mode", 1);
			startActivity(intent);
			break;

		// Menu row chosen. Only the filter for the open menu changes, so choosing an area keeps
		// the current category, and the other way round.
		case R.id.catRaw:
			
			offSet = 0;
			
			 if (!isAreaOpen) {  
            if (v.getTag().toString().equals("-1")) {
				placeCategoryId = "";
			} else {

				// The tag is the row's index into objCatList, turned into the category id sent to
				// the API.
				placeCategoryId = String.valueOf(objCatList.get(Integer.parseInt(v.getTag().toString())).categoryId);
			}
		}
            else
             {
            	 offSet = 0;
            	 if (v.getTag().toString().equals("-1")) {
     				areaFilter = "";
     			} else {

     				// The tag is the row's index into objAreaList, turned into the area id sent to
     				// the API.
     				areaFilter = String.valueOf(objAreaList.get(Integer.parseInt(v.getTag().toString())).id);
     			}
             }
 
			 categoryMenu.startAnimation(AnimationUtils.loadAnimation(this, R.anim.animated_activity_slide_right_out));
			    handler.postDelayed(new Runnable() {
			         @Override
			         public void run() {
			              catMainFrame.setVisibility(View.GONE);
			         }
			        }, 200);
			 
			// offSet is already 0, so this response replaces the list under the new filter.
			CallApi();

			break;

		case R.id.txtSignIn:
			// Opens the sign-in screen and closes this one.
			startAnimatedActivity(new Intent(DiscoverPlaceViewActivity.this, SignInActivity.class),R.anim.animated_activity_slide_bottom_in);
			finish();
			break;
		case R.id.txtSignUp:
			startAnimatedActivity(new Intent(DiscoverPlaceViewActivity.this, SignUpActivity.class),R.anim.animated_activity_slide_bottom_in);
			finish();
			break;

		}
	}

	@Override
	public void onBackPressed() {
		
		// Back first closes the filter header if it is showing; otherwise it opens the exit
		// dialog.
		if(FilterView.getVisibility() == View.VISIBLE){
			FilterView.setVisibility(View.GONE);
		}else{
			Utils.exitDialogBox(this, this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results from request 200 replace the list outright. They arrive as one complete list, so
		// offSet is set to -1, which stops paging the feed onto them.
		if (requestCode == 200 && resultCode == RESULT_OK) {
			offSet = -1;
			objList = (ArrayList<PlaceBean>) data.getSerializableExtra("OBJLIST");

			selectedPlaceAdapter = new SelectedPlaceAdapter(this, objList,
					DiscoverPlaceViewActivity.this, true);
			if (objList != null && objList.size() > 0) {

				discoverPlaceList.setAdapter(selectedPlaceAdapter);

			} else {
				discoverPlaceList.setAdapter(null);
				offSet = -1;

			}
		}
		else if(requestCode == 300 && resultCode == RESULT_OK){
			
			// Request 300 either forwards to the place search (the SEARCH extra) or applies the
			// returned category and area the same way onFilterResponce does.
			if(data.hasExtra("SEARCH")){

				if(llFilterView.getVisibility() == View.VISIBLE){
					llFilterView.setVisibility(View.GONE);
				}
				
				Intent intent = new Intent(DiscoverPlaceViewActivity.this, SearchItemPlaceActivity.class);
				intent.putExtra("mode", 1);
				startActivity(intent);
			}else{

				offSet = 0;
				placeCategoryId = data.getStringExtra("CatId");
				areaFilter = data.getStringExtra("AreaID");
				areaFilterName = data.getStringExtra("AREA_NAME");
				placeCategoryName = data.getStringExtra("CatName");
				txtCurrentFilter.setText("Viser: " +placeCategoryName);
				// Removing the adapter clears the old rows while the filtered first page loads.
				discoverPlaceList.setAdapter(null);
				CallApi();
			}
		}
		else if (requestCode == 400 && resultCode == RESULT_OK) {
			
			// The detail screen returns the updated place, which is written into the row saved in
			// currentPosition.
			PlaceBean object = (PlaceBean)data.getSerializableExtra("PlaceBean");
			selectedPlaceAdapter.updateObjectForFollow(object,currentPosition);
			selectedPlaceAdapter.notifyDataSetChanged();

		}
	}

	@Override
	public void onResponce(String api, API_RESULT result, Object obj) {
		// Callbacks are matched by reference identity (==) with the Const names, so each API class
		// has to report with those same constant objects.
		if (api == Const.PlaceCategories && result == API_RESULT.SUCCESS) {

			if (objCatList == null) {
				objCatList = new ArrayList<CategoryBean>();
			}

			// The list from the response replaces objCatList, and the menu is rebuilt from it.
			objCatList = ((PlaceCategoriesAPI) obj).objList;

			GenerateCategoryMenu();

		}
		else if (api == Const.Areas && result == API_RESULT.SUCCESS) {

			if (objAreaList == null) {
				objAreaList = new ArrayList<AreaBean>();
			}

			// The list from the response replaces objAreaList, and the area menu is rebuilt from
			// it.
			objAreaList = ((AreasAPI) obj).objList;

			GenerateCategoryMenuForArea();

		} 
		else if (api == Const.DiscoverPlaces_PlaceList
				&& result == API_RESULT.SUCCESS) {
			
			// A nonzero offset means this is a next page. Only places whose place_id is not
			// already in objList are passed on. For example, with ids 1–20 shown and a page of 19,
			// 20, 21, only 21 is handed to the adapter.
			if(offSet !=0){
				
				// Append only places not already in the list
				ArrayList<PlaceBean> tempArticalArray = ((DiscoverPlaces_PlaceListAPI) obj).objList;
				ArrayList<PlaceBean> finalArticalArray = new ArrayList<PlaceBean>();
				
				for (int i = 0; i < tempArticalArray.size(); i++) {
					 int itemId = tempArticalArray.get(i).place_id;
					 boolean found = false;
					for (int j = 0; j < objList.size() ; j++) {
						if(objList.get(j).place_id == itemId)
						{
							found = true;
							break;
						}
					}
					if (!found) 
						finalArticalArray.add(tempArticalArray.get(i));
					
				}
				
				// If nothing new came back, the adapter is left untouched. offSet still equals the
				// list size, so scrolling sends no more requests.
				if(finalArticalArray != null && finalArticalArray.size() > 0)
				{
					selectedPlaceAdapter.setAllItems(finalArticalArray);
					selectedPlaceAdapter.notifyDataSetChanged();
				}
				
			}else{
				// For offset 0 the list and the adapter are replaced. An empty result sets -1,
				// which stops paging until a filter or sort change resets offSet to 0.
				objList = new ArrayList<PlaceBean>();

				objList = ((DiscoverPlaces_PlaceListAPI) obj).objList;

				selectedPlaceAdapter = new SelectedPlaceAdapter(this, objList,
						DiscoverPlaceViewActivity.this, true);
				if (objList != null && objList.size() > 0) {

					discoverPlaceList.setAdapter(selectedPlaceAdapter);

				} else {
					discoverPlaceList.setAdapter(null);
					offSet = -1;

				}

			}
		}
		else if (api == Const.Follow && result == API_RESULT.SUCCESS) 
		{
			// The tag on the remembered button gives the row index, whose place is marked as
			// followed and pushed to the adapter.
			objList.get(Integer.parseInt(tempfollow.getTag().toString())).userFollowsPlace = true;
			selectedPlaceAdapter.updateObjectForFollow(objList.get(Integer.parseInt(tempfollow.getTag().toString())),
					Integer.parseInt(tempfollow.getTag().toString()));
			selectedPlaceAdapter.notifyDataSetChanged();
		} 
		else if (api == Const.Unfollow && result == API_RESULT.SUCCESS) 
		{
			objList.get(Integer.parseInt(tempfollow.getTag().toString())).userFollowsPlace = false;
			selectedPlaceAdapter.updateObjectForFollow(objList.get(Integer.parseInt(tempfollow.getTag().toString())),
					Integer.parseInt(tempfollow.getTag().toString()));
			selectedPlaceAdapter.notifyDataSetChanged();
		}
		else if (api == Const.Follow && result == API_RESULT.FAIL) 
		{
			// A failed follow swaps the buttons back: Following is hidden and Follow is shown
			// again.
			tempfollow.setVisibility(View.GONE);
			((EspButton) ((RelativeLayout) tempfollow.getParent()).findViewById(R.id.btnFollow)).setVisibility(View.VISIBLE);			
		}
		else if (api == Const.Unfollow && result == API_RESULT.FAIL) 
		{
			// A failed unfollow restores the Following button.
			tempfollow.setVisibility(View.GONE);
			((EspButton) ((RelativeLayout) tempfollow.getParent()).findViewById(R.id.btnFollowing)).setVisibility(View.VISIBLE);			
		}
		else if (api == Const.SearchPlaces && result == API_RESULT.SUCCESS) 
		{
			// Returns the search results as OBJLIST with RESULT_OK and closes this screen; OBJLIST
			// is the same extra name that request 200 reads.
			ArrayList<PlaceBean> objList = ((SearchPlacesAPI) obj).objList;
			setResult(RESULT_OK, new Intent().putExtra("OBJLIST",objList));
			finish();  
		}
	}

	@Override
	public void OnButtonClick(int tag, int buttonIndex) {

		// Tag 1 with buttonIndex 1 opens sign-in. Tag 999 with buttonIndex 1 starts SplashActivity
		// with FLAG_ACTIVITY_CLEAR_TOP and the "Exit me" extra, then finishes this screen.
		if (tag == 1 && buttonIndex == 1) {
			startAnimatedActivity(new Intent(DiscoverPlaceViewActivity.this, SignInActivity.class),R.anim.animated_activity_slide_bottom_in);
			finish();
		} else if (tag == 999 && buttonIndex == 1) {

			Intent intent = new Intent(this, SplashActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("Exit me", true);
			startActivity(intent);
			finish();
		}
	}
 
	 
	/**
	 * Follow or Following button from the last follow tap; onResponce uses its tag and its parent
	 * layout.
	 */
	private EspButton tempfollow;

	@Override
	public void onFilterResponce(String catName, String CatId, String areaId, String areaName) {
		
		offSet = 0;
		FilterView.setVisibility(View.GONE);
		placeCategoryId = CatId;
		areaFilter = areaId;
		areaFilterName = areaName;
		placeCategoryName = catName;
		txtCurrentFilter.setText("Viser: " +placeCategoryName);
		discoverPlaceList.setAdapter(null);
		CallApi();
	}
		
}
