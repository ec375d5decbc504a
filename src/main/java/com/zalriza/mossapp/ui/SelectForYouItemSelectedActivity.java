/*
 * Shows a two-tab feed of selected items and places that is loaded page by page from backend APIs,
 * with sort menus, a category filter, like and follow toggles, and search and detail screens that
 * hand data back. onClick is the one tap handler for the screen, and the list adapters are also
 * given this activity; row taps are read back through the view tag as an index into objList or
 * objPlacesList. Each tap sets the sort, category or offset fields first and then starts a
 * request. Every request reports to onResponce, which either replaces a list when the offset is 0
 * or appends the rows of a later page that are not held yet. tempLike, tempfollow and
 * currentPosition record which row a pending request or opened screen belongs to, so they are set
 * before the request or screen starts.
 */
package com.zalriza.mossapp.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zalriza.mossapp.SplashActivity;
import com.zalriza.mossapp.adapter.DiscoverItemAdapter;
import com.zalriza.mossapp.adapter.SelectedPlaceAdapter;
import com.zalriza.mossapp.backend.FollowAPI;
import com.zalriza.mossapp.backend.ItemCategoriesAPI;
import com.zalriza.mossapp.backend.LikeAPI;
import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.backend.SelectedItemsAPI;
import com.zalriza.mossapp.backend.SelectedPlacesAPI;
import com.zalriza.mossapp.backend.UnfollowAPI;
import com.zalriza.mossapp.backend.UnlikeAPI;
import com.zalriza.mossapp.bean.CategoryBean;
import com.zalriza.mossapp.bean.ItemBean;
import com.zalriza.mossapp.bean.PlaceBean;
import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.AlertDailogView.OnCustPopUpDialogButoonClickListener;
import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.uc.CustMenuDrawer;
import com.zalriza.mossapp.uc.EspButton;
import com.zalriza.mossapp.uc.EspTextView;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Const.API_RESULT;
import com.zalriza.mossapp.util.Pref;
import com.zalriza.mossapp.util.Utils;
import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.timbago.timbago.R;

import java.util.ArrayList;

/**
 * Acts as the click listener for its own views and for the rows the adapters draw, as the response
 * listener for every API call it starts, and as the listener for the buttons of its pop-up
 * dialogs. Which branch runs is chosen by view id, API identifier or dialog tag.
 */
public class SelectForYouItemSelectedActivity extends
		CustAnimatedActivity implements OnClickListener, ResponseListener,
		OnCustPopUpDialogButoonClickListener {

	private CustMenuDrawer objMenu;
	private CustHeader header;
	private RelativeLayout rlGraphics;

	/**
	 * Each list's tag is "0" until its first successful response sets it to "1". The tab buttons
	 * read the tag to decide whether the tab still needs its first fetch.
	 */
	private ListView llItemList, llPlacesList;
	private ImageView imgTop, imgBottom;
	private LinearLayout searchMenu, menuFramePlaces;
	private RelativeLayout menuFrame, catMainFrame, searchMenuPlaces;
	private EspTextView txtNewestItem, txtNearBy, txtHighestRebate,
			txtGratestSaving, txtCategory, txtFindSpecificationItem,
			txtCatName, txtNearByPlaces, txtMostItem,
			txtFindSpecificationPlace, txtNewestPlace;
	private LinearLayout categoryList;
	private RelativeLayout catRaw, categoryMenu;

	/**
	 * Cleared whenever a sort menu is closed. onBackPressed reads it together with isItemTabopen
	 * to pick which menu to close.
	 */
	private boolean isSearchOpen = false;
	/**
	 * Set when the category entry is tapped, before the category request is sent, and cleared when
	 * the category panel is closed. Back then closes the panel instead of leaving the screen.
	 */
	private boolean isCatOpen = false;
	/**
	 * filtSortBy is the sort key sent with every item request. An empty filtCategoryFilter means
	 * no category; tapping a category row replaces it with that category's id as a string.
	 */
	private String filtSortBy = "created", filtCategoryFilter = "";
	/**
	 * The places sort key, kept separate so switching tabs does not change the item sort.
	 */
	private String filtSortByPlace = "name";
	private ArrayList<CategoryBean> objCatList;
	private DiscoverItemAdapter discoverItemAdaptor;
	private SelectedPlaceAdapter selectedPlaceAdapter;
	private CategoryBean objCatBean;

	/**
	 * Rows currently shown in the item list. Row tags index into it, so it has to line up with
	 * what the adapter draws.
	 */
	private ArrayList<ItemBean> objList;

	private ArrayList<PlaceBean> objPlacesList;
	/**
	 * The heart view last tapped. Its tag supplies the row index that onResponce uses when Like or
	 * Unlike returns, and a second tap before the response replaces it.
	 */
	private ImageView tempLike;
	/**
	 * The follow or following button last tapped, used the same way as tempLike for the Follow and
	 * Unfollow responses.
	 */
	private EspButton tempfollow;

	/**
	 * True while the items tab is shown. It decides which list a search result fills, which search
	 * mode the header button opens, and which menu Back closes.
	 */
	private boolean isItemTabopen = true;

	private EspButton btnItems, btnPlaces;
	/**
	 * Offset sent with the next request. 0 asks for the first page, and the response replaces the
	 * list. A positive value asks for rows after those held, and the response is appended. -1
	 * marks a list filled from search results, which stops scroll paging.
	 */
	private int offSetItem = 0, offSetPlace = 0;

	Handler handler = new Handler();
	boolean searchBarOn = false;
	private ItemBean objBean;

	private PlaceBean objPlaceBean;

	private DisplayImageOptions dImgOptions;
	private ImageLoader imageLoader;

	private InputMethodManager imm = null;
	/**
	 * Row index of the item or place whose detail screen was opened. Results for requests 400 and
	 * 500 update the adapter at this index, and -999 means no row has been opened yet.
	 */
	int currentPosition = -999;

	@Override
	protected void onStart() {
		// The analytics session is opened here and closed in onStop, so it spans the time the
		// activity is visible.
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
		setContentView(R.layout.activity_select_for_you_item_selected);

		Utils.flurryInit(this);

		Utils.flurryInit(this);

		// Kept for the input method, fetched once when the screen is created.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		header = (CustHeader) findViewById(R.id.header);
		// The right header button opens search and the left one opens the menu. The text title is
		// hidden in favour of the logo image.
		header.imgRight.setImageResource(R.drawable.search_btn);
		header.imgLeft.setImageResource(R.drawable.menu_btn);
		header.txtTitle.setText(getString(R.string.SelectedForYou));
		header.txtTitle.setVisibility(View.GONE);
		header.imgHeaderLogo.setVisibility(View.VISIBLE);

		header.imgRight.setOnClickListener(this);
		header.btnClearSearchbar.setOnClickListener(this);
		header.btnCancelSearchbar.setOnClickListener(this);
		header.imgRight.setOnClickListener(this);
		header.imgLeft.setOnClickListener(this);

		// Only the presence of the extra is checked, so any value hides the whole header.
		if (getIntent().hasExtra("HIDE_HEADER")) {
			header.setVisibility(View.GONE);
		}

		imageLoader = ImageLoader.getInstance();
		// Sets up the shared image loader with its default configuration before any adapter loads
		// pictures.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		dImgOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).showImageOnFail(null).build();

		objMenu = new CustMenuDrawer(this, 0);

		rlGraphics = (RelativeLayout) findViewById(R.id.rlGraphics);
		imgTop = (ImageView) findViewById(R.id.imgTop);
		imgBottom = (ImageView) findViewById(R.id.imgBottom);
		llPlacesList = (ListView) findViewById(R.id.llPlacesList);
		llItemList = (ListView) findViewById(R.id.llItemList);

		btnItems = (EspButton) findViewById(R.id.btnItems);
		btnPlaces = (EspButton) findViewById(R.id.btnPlaces);
		// "0" marks both lists as not loaded yet. See the tab cases in onClick.
		llItemList.setTag("0");
		llPlacesList.setTag("0");
		// The items tab starts selected, which matches isItemTabopen being true at start.
		btnItems.setSelected(true);
		btnItems.setTextColor(Color.WHITE);

		menuFrame = (RelativeLayout) findViewById(R.id.menuFrame);
		searchMenu = (LinearLayout) findViewById(R.id.searchMenu);
		catMainFrame = (RelativeLayout) findViewById(R.id.catMainFrame);

		// For Main Frame.
		txtNewestItem = (EspTextView) findViewById(R.id.txtNewestItem);
		txtNearBy = (EspTextView) findViewById(R.id.txtNearBy);
		txtHighestRebate = (EspTextView) findViewById(R.id.txtHighestRebate);
		txtGratestSaving = (EspTextView) findViewById(R.id.txtGratestSaving);
		txtCategory = (EspTextView) findViewById(R.id.txtCategory);
		txtFindSpecificationItem = (EspTextView) findViewById(R.id.txtFindSpecificationItem);

		categoryMenu = (RelativeLayout) findViewById(R.id.categoryMenu);
		categoryList = (LinearLayout) findViewById(R.id.categoryList);

		// The menus start hidden. The slide animations are loaded once here and reused by every
		// open and close.
		searchMenu.setVisibility(View.GONE);
		catMainFrame.setVisibility(View.GONE);
		animUp = AnimationUtils.loadAnimation(this,
				R.anim.animated_activity_slide_top_in);
		animDown = AnimationUtils.loadAnimation(this,
				R.anim.animated_activity_slide_top_out);

		searchMenuPlaces = (RelativeLayout) findViewById(R.id.searchMenuPlaces);
		menuFramePlaces = (LinearLayout) findViewById(R.id.menuFramePlaces);
		txtNewestPlace = (EspTextView) findViewById(R.id.txtNewestPlace);
		txtNearByPlaces = (EspTextView) findViewById(R.id.txtNearByPlaces);
		txtMostItem = (EspTextView) findViewById(R.id.txtMostItem);
		txtFindSpecificationPlace = (EspTextView) findViewById(R.id.txtFindSpecificationPlace);

		menuFramePlaces.setVisibility(View.GONE);

		menuFramePlaces.setOnClickListener(this);
		txtNewestPlace.setOnClickListener(this);
		txtNearByPlaces.setOnClickListener(this);
		txtMostItem.setOnClickListener(this);
		txtFindSpecificationPlace.setOnClickListener(this);

		searchMenu.setOnClickListener(this);
		catMainFrame.setOnClickListener(this);

		// For Main Frame.
		txtNewestItem.setOnClickListener(this);
		txtNearBy.setOnClickListener(this);
		txtHighestRebate.setOnClickListener(this);
		txtGratestSaving.setOnClickListener(this);
		txtCategory.setOnClickListener(this);
		txtFindSpecificationItem.setOnClickListener(this);
		btnItems.setOnClickListener(this);
		btnPlaces.setOnClickListener(this);

		// The first fetch uses sort "created", offset 0 and no category, so its response builds
		// the item list from scratch.
		CallApi();

		llItemList.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Paging fires when the last visible row comes within eight rows of the end. For
				// example, with 50 rows loaded it fires once row 42 comes into view.
				if (totalItemCount != 0
						&& firstVisibleItem + visibleItemCount >= totalItemCount - Const.PREF_CALL_BEFOR) {
					// Nothing is requested while offset is -1, before the first page exists, when
					// fewer than 50 items are held, or when the page after them was already asked
					// for. A short list is treated as the last page.
					if (offSetItem == -1
							|| (objList == null)
							|| (objList != null && objList.size() < Integer
									.parseInt(Const.PREF_LIMIT))
							|| offSetItem == objList.size()) {
					} else {
						// The next request starts after the rows already held. For example, with
						// 120 items held the offset becomes 120 and "120" is sent. Until the list
						// grows, offSetItem equals objList.size(), so further scroll events send
						// nothing.
						if (objList != null) {
							offSetItem = objList.size();
						}
						CallApi();
					}
				}
			}
		});

		// Same paging rule as the item list, applied to objPlacesList and offSetPlace, and it
		// calls the places API.
		llPlacesList.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (totalItemCount != 0
						&& firstVisibleItem + visibleItemCount >= totalItemCount - Const.PREF_CALL_BEFOR) {
					if (offSetPlace == -1
							|| (objPlacesList == null)
							|| (objPlacesList != null && objPlacesList.size() < Integer
									.parseInt(Const.PREF_LIMIT))
							|| offSetPlace == objPlacesList.size()) {
					} else {
						if (objPlacesList != null) {
							offSetPlace = objPlacesList.size();
						}
						CallSelectedPlaceApi();
					}
				}
			}
		});

		objMenu = new CustMenuDrawer(this, 4);

	}

	/**
	 * Rebuilds the category panel from objCatList. Each row's tag is its index in that list, which
	 * onClick uses to look up the categoryId. The panel slides in even when the list is empty or
	 * null, in which case it has no rows.
	 */
	private void GenerateCategoryMenu() {

		categoryList.removeAllViews();
		if (objCatList != null && objCatList.size() > 0) {
			for (int i = 0; i < objCatList.size(); i++) {
				// objCatBean and the row views are overwritten on each pass. Only the values set
				// on this pass's views are kept, so the fields are scratch space for the loop.
				objCatBean = objCatList.get(i);
				View res = LayoutInflater.from(this).inflate(
						R.layout.activity_item_filter_category, null, false);

				txtCatName = (EspTextView) res.findViewById(R.id.txtCatName);
				catRaw = (RelativeLayout) res.findViewById(R.id.catRaw);

				txtCatName.setText(objCatBean.categoryName);
				catRaw.setTag(i);
				catRaw.setOnClickListener(this);
				categoryList.addView(res);
			}
		}
		catMainFrame.setVisibility(View.VISIBLE);
		categoryMenu.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.animated_activity_slide_right_in));
	}

	/**
	 * Sends the current item sort, offset and category, and the result arrives in onResponce under
	 * Const.SelectedItems. When offline, it shows an alert and sends nothing.
	 */
	private void CallApi() {
		if (Utils.isOnline(this)) {
			new SelectedItemsAPI(this, this, filtSortBy,
					String.valueOf(offSetItem), filtCategoryFilter).callApi();
		} else {
			AlertDailogView.showAlert(
					this,
					getString(R.string.No_internet_connection),
					getString(R.string.No_internet_message),
					0)
					.show();
		}
	}

	/**
	 * The places request takes the offset before the sort key. That order differs from the item
	 * request, which takes sort, offset and then category.
	 */
	private void CallSelectedPlaceApi() {

		if (Utils.isOnline(this)) {
			new SelectedPlacesAPI(this, this, String.valueOf(offSetPlace),
					filtSortByPlace).callApi();
		} else {
			AlertDailogView.showAlert(
					this,
					getString(R.string.No_internet_connection),
					getString(R.string.No_internet_message),
					0)
					.show();
		}
	}

	/**
	 * Refreshes the menu header and redraws the item rows from the adapter's current data each
	 * time the screen comes back to the front.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (objMenu != null)
			objMenu.refreshHeaderView();

		if (discoverItemAdaptor != null)
			discoverItemAdaptor.notifyDataSetChanged();

	}

	private Animation animDown, animUp;
	/**
	 * Tension 4 makes the like bounce swing noticeably past full size before it settles.
	 */
	private static final OvershootInterpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator(
			4);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Tapping the dimmed area of the places menu closes it. The view is hidden 500 ms later so
		// the slide-out animation can finish while the view is still visible.
		case R.id.menuFramePlaces:
			isSearchOpen = false;
			searchMenuPlaces.startAnimation(animDown);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					menuFramePlaces.setVisibility(View.GONE);
				}
			}, 500);

			break;
		// The heart changes at once, before the server answers. onResponce keeps that state on
		// success and reverts it on failure. The view tag is the row index into objList.
		case R.id.imgLike:
		case R.id.imgLike1:
			tempLike = (ImageView) v;
			// Call Api Like or unlike.
			if (Utils.isOnline(this)) {

				if (objList.get(
						Integer.parseInt(v.getTag().toString())).userLikesItem) {
					tempLike.setBackgroundResource(R.drawable.heart_unfilled);
					new UnlikeAPI(this, this,  objList
							.get(Integer.parseInt(v.getTag().toString())).itemId)
							.callApi();
				} else {

					tempLike.setBackgroundResource(R.drawable.heart_filled);
					// Both axes grow from 0.2 to full size over 300 ms at the same time, so the
					// heart pops in evenly.
					AnimatorSet animatorSet = new AnimatorSet();

					ObjectAnimator bounceAnimX = ObjectAnimator.ofFloat(
							tempLike, "scaleX", 0.2f, 1f);
					bounceAnimX.setDuration(300);
					bounceAnimX.setInterpolator(OVERSHOOT_INTERPOLATOR);

					ObjectAnimator bounceAnimY = ObjectAnimator.ofFloat(
							tempLike, "scaleY", 0.2f, 1f);
					bounceAnimY.setDuration(300);
					bounceAnimY.setInterpolator(OVERSHOOT_INTERPOLATOR);

					animatorSet.playTogether(bounceAnimX, bounceAnimY);
					animatorSet.start();

					new LikeAPI(this, this, objList
							.get(Integer.parseInt(v.getTag().toString())).itemId)
							.callApi();
				}

			} else {
				AlertDailogView.showAlert(
						this,
						getString(R.string.No_internet_connection),
						getString(R.string.No_internet_message),
						0)
						.show();
			}

			break;
		// Tapping outside the item sort options closes the item menu with the same delayed hide.
		case R.id.searchMenu:
			isSearchOpen = false;
			menuFrame.startAnimation(animDown);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					searchMenu.setVisibility(View.GONE);
				}
			}, 500);

			break;
		// Each item sort option sets its key and resets the offset to 0, so the response replaces
		// the list rather than appending to it. It then closes the menu and fetches. The chosen
		// category filter is kept.
		case R.id.txtNewestItem:
			filtSortBy = "created";
			offSetItem = 0;
			isSearchOpen = false;
			menuFrame.startAnimation(animDown);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					searchMenu.setVisibility(View.GONE);
				}
			}, 500);
			CallApi();
			break;
		case R.id.txtNearBy:
			filtSortBy = "nearby";
			offSetItem = 0;
			isSearchOpen = false;
			menuFrame.startAnimation(animDown);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					searchMenu.setVisibility(View.GONE);
				}
			}, 500);
			CallApi();
			break;
		case R.id.txtHighestRebate:
			filtSortBy = "rebate";
			offSetItem = 0;
			isSearchOpen = false;
			menuFrame.startAnimation(animDown);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					searchMenu.setVisibility(View.GONE);
				}
			}, 500);
			CallApi();
			break;
		// The categories are requested each time this entry is tapped. The panel itself is built
		// in onResponce once they arrive.
		case R.id.txtCategory:

			isSearchOpen = false;
			isCatOpen = true;
			menuFrame.startAnimation(animDown);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					searchMenu.setVisibility(View.GONE);
				}
			}, 500);
			if (Utils.isOnline(this)) {
				new ItemCategoriesAPI(this, this).callApi();
			} else {
				AlertDailogView.showAlert(
						this,
						getString(R.string.No_internet_connection),
						getString(R.string.No_internet_message),
						0)
						.show();
			}

			break;
		// Opens item search with request 200. Unlike the sort options, the menu is hidden at once
		// instead of after a delay.
		case R.id.txtFindSpecificationItem:
			isSearchOpen = false;
			menuFrame.startAnimation(animDown);
			searchMenu.setVisibility(View.GONE);
			startActivityForResult(new Intent(SelectForYouItemSelectedActivity.this,
					SearchItemActivity.class), 200);
			overridePendingTransition(R.anim.animated_activity_slide_right_in,
					R.anim.animated_activity_slide_left_out);

			break;
		// Tapping outside the category panel closes it. The 200 ms delay covers the slide-out
		// animation.
		case R.id.catMainFrame:
			isCatOpen = false;
			categoryMenu.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.animated_activity_slide_right_out));
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					catMainFrame.setVisibility(View.GONE);
				}
			}, 200);
			break;
		// Opens the item's detail screen with request 400. currentPosition records the row so that
		// the ItemBean returned in onActivityResult can replace it.
		case R.id.llPic:
		case R.id.llPic1:
			currentPosition = Integer.parseInt(v.getTag().toString());

			startAnimatedActivityForResult(
					new Intent(SelectForYouItemSelectedActivity.this,
							ItemDetailActivity.class).putExtra(
							"ITEM_ID",
							String.valueOf(objList.get(
									Integer.parseInt(v.getTag().toString())).itemId))
							.putExtra("JUST_FINISH", true).putExtra(
									"ForResult", true), 400,
					R.anim.animated_activity_slide_bottom_in);
			overridePendingTransition(R.anim.animated_activity_slide_right_in,
					android.R.anim.fade_out);

			break;

		// Place sort options follow the item pattern: set the key, reset the offset to 0, close
		// the menu and fetch.
		case R.id.txtNewestPlace:
			filtSortByPlace = "created";
			offSetPlace = 0;
			isSearchOpen = false;
			searchMenuPlaces.startAnimation(animDown);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					menuFramePlaces.setVisibility(View.GONE);
				}
			}, 500);
			CallSelectedPlaceApi();
			break;

		case R.id.txtMostItem:
			filtSortByPlace = "offers";
			offSetPlace = 0;
			isSearchOpen = false;
			searchMenuPlaces.startAnimation(animDown);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					menuFramePlaces.setVisibility(View.GONE);

				}
			}, 500);
			CallSelectedPlaceApi();
			break;

		// Place search also uses request 200. onActivityResult tells the two searches apart only
		// by isItemTabopen.
		case R.id.txtFindSpecificationPlace:
			isSearchOpen = false;
			searchMenuPlaces.startAnimation(animDown);
			startActivityForResult(new Intent(SelectForYouItemSelectedActivity.this,
					SearchPlaceActivity.class), 200);
			overridePendingTransition(R.anim.animated_activity_slide_right_in,
					R.anim.animated_activity_slide_left_out);
			menuFramePlaces.setVisibility(View.GONE);
			break;
		// Opens the place detail screen with request 500, and the returned PlaceBean updates the
		// row at currentPosition.
		case R.id.discoverPlaceTab:

			currentPosition = Integer.parseInt(v.getTag().toString());

			startAnimatedActivityForResult(new Intent(
					SelectForYouItemSelectedActivity.this, PlaceItemDetailActivity.class)
					.putExtra(
							"PLACE_ID",
							objPlacesList.get(
									Integer.parseInt(v.getTag().toString())).place_id)
					.putExtra("ForResult", true), 500,
					R.anim.animated_activity_slide_bottom_in);
			overridePendingTransition(R.anim.animated_activity_slide_right_in,
					R.anim.animated_activity_slide_left_out);
			break;

		case R.id.txtNearByPlaces:
			filtSortByPlace = "nearby";
			offSetPlace = 0;
			isSearchOpen = false;
			searchMenuPlaces.startAnimation(animDown);

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					menuFramePlaces.setVisibility(View.GONE);
				}
			}, 500);
			CallSelectedPlaceApi();
			break;

		// A stored user id of 0 means no one is signed in. The dialog uses tag 1, which
		// OnButtonClick answers by opening sign-in, and the method returns without a request.
		case R.id.btnFollow:
			if (Pref.getValue(this, "PREF_USER_ID", 0) == 0) {
				AlertDailogView.showAlert(
						this,
						getString(R.string.YouAreNotLoggedOn),
						getString(R.string.followloginMessage),
						getString(R.string.Yes), true,
						getString(R.string.No),
						SelectForYouItemSelectedActivity.this, 1).show();
				return;
			}

			// The buttons are swapped before the request is sent. The sibling button is found
			// through the tapped button's parent layout.
			tempfollow = (EspButton) v;
			tempfollow.setVisibility(View.GONE);
			((EspButton) ((RelativeLayout) tempfollow.getParent())
					.findViewById(R.id.btnFollowing))
					.setVisibility(View.VISIBLE);

			if (Utils.isOnline(this)) {

				new FollowAPI(this, this, objPlacesList.get(
						Integer.parseInt(v.getTag().toString())).place_id)
						.callApi();
			} else {
				AlertDailogView.showAlert(
						this,
						getString(R.string.No_internet_connection),
						getString(R.string.No_internet_message),
						0)
						.show();
			}

			break;

		// Mirror of the follow case: it checks sign-in, swaps back to the follow button, then
		// sends the unfollow request for the row in the tag.
		case R.id.btnFollowing:
			if (Pref.getValue(this, "PREF_USER_ID", 0) == 0) {
				AlertDailogView.showAlert(
						this,
						getString(R.string.YouAreNotLoggedOn),
						getString(R.string.followloginMessage),
						getString(R.string.Yes), true,
						getString(R.string.No),
						SelectForYouItemSelectedActivity.this, 1).show();
				return;
			}
			tempfollow = (EspButton) v;
			tempfollow.setVisibility(View.GONE);

			((EspButton) ((RelativeLayout) tempfollow.getParent())
					.findViewById(R.id.btnFollow)).setVisibility(View.VISIBLE);

			if (Utils.isOnline(this)) {
				new UnfollowAPI(this, this, objPlacesList.get(
						Integer.parseInt(v.getTag().toString())).place_id)
						.callApi();
			} else {
				AlertDailogView.showAlert(
						this,
						getString(R.string.No_internet_connection),
						getString(R.string.No_internet_message),
						0)
						.show();
			}

			break;

		// Shows the item tab. Only if no item response has succeeded yet (tag still "0") does it
		// reset the sort and category and fetch again.
		case R.id.btnItems:
			isItemTabopen = true;
			llItemList.setVisibility(View.VISIBLE);
			llPlacesList.setVisibility(View.GONE);
			btnItems.setSelected(true);
			btnPlaces.setSelected(false);
			btnPlaces.setTextColor(getResources().getColor(R.color.Blue));
			btnItems.setTextColor(Color.WHITE);
			if (Integer.parseInt(llItemList.getTag()
					.toString()) == 0) {
				filtSortBy = "created";
				filtCategoryFilter = "";
				CallApi();
			}
			break;

		// Shows the places tab. The first tap loads places, and later taps reuse the list already
		// held.
		case R.id.btnPlaces:
			isItemTabopen = false;
			isSearchOpen = false;
			llItemList.setVisibility(View.GONE);
			llPlacesList.setVisibility(View.VISIBLE);
			btnItems.setSelected(false);
			btnPlaces.setSelected(true);
			btnPlaces.setTextColor(Color.WHITE);
			btnItems.setTextColor(getResources().getColor(R.color.Blue));
			// The places sort is kept apart from the items sort. The first places fetch sorts by
			// "name".
			if (Integer.parseInt(llPlacesList.getTag().toString()) == 0) {
				filtSortByPlace = "name";
				CallSelectedPlaceApi();
			}
			break;

		case R.id.txtGratestSaving:
			filtSortBy = "savings";
			offSetItem = 0;
			isSearchOpen = false;
			menuFrame.startAnimation(animDown);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					searchMenu.setVisibility(View.GONE);
				}
			}, 500);
			CallApi();
			break;
		// Opens the combined search screen without expecting a result. Mode 2 is used on the items
		// tab and mode 3 on the places tab.
		case R.id.imgRight:

			if (isItemTabopen) {
				startActivity(new Intent(SelectForYouItemSelectedActivity.this, SearchItemPlaceActivity.class)
						.putExtra("mode", 2));
			} else {
				startActivity(new Intent(SelectForYouItemSelectedActivity.this, SearchItemPlaceActivity.class)
						.putExtra("mode", 3));
			}
			break;
		// The row tag indexes objCatList. The offset goes to 0 so the filtered response replaces
		// the list, and the current sort key is kept.
		case R.id.catRaw:
			offSetItem = 0;
			filtCategoryFilter = String.valueOf(objCatList.get(
					Integer.parseInt(v.getTag().toString())).categoryId);

			categoryMenu.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.animated_activity_slide_right_out));

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					catMainFrame.setVisibility(View.GONE);
				}
			}, 200);
			CallApi();
			break;
		case R.id.txtSignIn:
			startAnimatedActivity(new Intent(SelectForYouItemSelectedActivity.this,
					SignInActivity.class), R.anim.animated_activity_slide_bottom_in);
			break;
		case R.id.txtSignUp:
			startAnimatedActivity(new Intent(SelectForYouItemSelectedActivity.this,
					SignUpActivity.class), R.anim.animated_activity_slide_bottom_in);
			break;
		}
	}

	/**
	 * Back closes the topmost open layer in this order: item sort menu, category panel, places
	 * sort menu. When none is open, it falls through to Utils.exitDialogBox.
	 */
	@Override
	public void onBackPressed() {

		if (isSearchOpen && isItemTabopen) {
			menuFrame.startAnimation(animDown);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					searchMenu.setVisibility(View.GONE);
				}
			}, 500);
			isSearchOpen = false;
		} else if (isCatOpen) {
			isCatOpen = false;
			categoryMenu.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.animated_activity_slide_right_out));

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					catMainFrame.setVisibility(View.GONE);
				}
			}, 200);
		} else if (isSearchOpen && !isItemTabopen) {
			isSearchOpen = false;
			searchMenuPlaces.startAnimation(animDown);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					menuFramePlaces.setVisibility(View.GONE);
				}
			}, 500);
		} else
			Utils.exitDialogBox(this, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 200 is used by both search screens. A result replaces the open tab's list with
		// the list sent under "OBJLIST".
		if (requestCode == 200 && resultCode == RESULT_OK && isItemTabopen) {

			// Search results arrive as one complete list, so scrolling does not page the feed
			// onto them.
			offSetItem = -1;
			objList = (ArrayList<ItemBean>) data
					.getSerializableExtra("OBJLIST");
			discoverItemAdaptor = new DiscoverItemAdapter(this, objList, this);
			llItemList.setAdapter(discoverItemAdaptor);

		} else if (requestCode == 200 && resultCode == RESULT_OK) {

			offSetPlace = -1;
			objPlacesList = (ArrayList<PlaceBean>) data
					.getSerializableExtra("OBJLIST");
			selectedPlaceAdapter = new SelectedPlaceAdapter(this, objPlacesList, this);
			llPlacesList.setAdapter(selectedPlaceAdapter);

		} else if (requestCode == 400 && resultCode == RESULT_OK) {

			ItemBean tempItem = (ItemBean) data
					.getSerializableExtra("ItemBean");

			discoverItemAdaptor.updateObjectForLikeAtIndex(tempItem,
					currentPosition);

			discoverItemAdaptor.notifyDataSetChanged();

		} else if (requestCode == 500 && resultCode == RESULT_OK) {

			PlaceBean object = (PlaceBean) data
					.getSerializableExtra("PlaceBean");

			selectedPlaceAdapter.updateObjectForFollow(object, currentPosition);
			selectedPlaceAdapter.notifyDataSetChanged();

		}

	}

	@Override
	public void onResponce(String api, API_RESULT result, Object obj) {

		// The category list is replaced by the response's list, and the panel is rebuilt from it.
		if (api == Const.ItemCategories && result == API_RESULT.SUCCESS) {

			if (objCatList == null) {
				objCatList = new ArrayList<CategoryBean>();
			}

			objCatList = ((ItemCategoriesAPI) obj).objList;
			GenerateCategoryMenu();

		} else if (api == Const.SelectedItems) {

			// The item list is shown and the places list hidden whether or not the request
			// succeeded.
			llItemList.setVisibility(View.VISIBLE);
			llPlacesList.setVisibility(View.GONE);

			if (result == API_RESULT.SUCCESS) {
				// Marks the items as loaded so switching back to this tab does not fetch again.
				llItemList.setTag("1");
				if (offSetItem != 0) {

					ArrayList<ItemBean> tempArticalArray = ((SelectedItemsAPI) obj).objList;

					ArrayList<ItemBean> finalArticalArray = new ArrayList<ItemBean>();

					// Keep only items not already in the list
					for (int i = 0; i < tempArticalArray.size(); i++) {

						// Each incoming item is kept only if its itemId is not in objList. For
						// example, with ids 1, 2 and 3 held and a page returning 3 and 4, only 4
						// is handed to the adapter. The return below leaves the current adapter in
						// place.
						int itemId = tempArticalArray.get(i).itemId;
						boolean found = false;

						for (int j = 0; j < objList.size(); j++) {

							if (objList.get(j).itemId == itemId) {
								found = true;
								break;
							}

						}
						if (found == false) {
							finalArticalArray.add(tempArticalArray.get(i));
						}

					}
					if (finalArticalArray != null && finalArticalArray.size() > 0) {
						discoverItemAdaptor.setAllItems(finalArticalArray);
						discoverItemAdaptor.notifyDataSetChanged();
					}
					return;
				}
				// A first-page response replaces the list and builds a new adapter. The adapter is
				// attached only when the list has entries; otherwise the list view is cleared.
				objList = new ArrayList<ItemBean>();
				objList = ((SelectedItemsAPI) obj).objList;

				discoverItemAdaptor = new DiscoverItemAdapter(this, objList,
						this);

				if (objList != null && objList.size() > 0) {

					llItemList.setAdapter(discoverItemAdaptor);
				} else
					llItemList.setAdapter(null);

			} else if (objList == null || objList.size() == 0) {

				llItemList.setVisibility(View.GONE);
				llPlacesList.setVisibility(View.GONE);

				rlGraphics.setVisibility(View.VISIBLE);

				if (getString(R.string.language).equals("da_DK")) {

					imgTop.setImageDrawable(getResources().getDrawable(
							R.drawable.my_feed_help_follow_stores_da));
					imgBottom
							.setImageDrawable(getResources().getDrawable(
									R.drawable.my_feed_help_set_shopping_profile_da));
				} else {
					imgTop.setImageDrawable(getResources().getDrawable(
							R.drawable.my_feed_help_follow_stores_en));
					imgBottom
							.setImageDrawable(getResources().getDrawable(
									R.drawable.my_feed_help_set_shopping_profile_en));
				}
			}

		} else if (api == Const.SelectedPlaces) {

			llPlacesList.setVisibility(View.VISIBLE);
			llItemList.setVisibility(View.GONE);

			if (result == API_RESULT.SUCCESS) {
				// Marks places as loaded, matching the items branch.
				llPlacesList.setTag("1");
				if (offSetPlace != 0) {

					ArrayList<PlaceBean> tempArticalArray = ((SelectedPlacesAPI) obj).objList;

					ArrayList<PlaceBean> finalArticalArray = new ArrayList<PlaceBean>();

					// Keep only places not already in the list
					for (int i = 0; i < tempArticalArray.size(); i++) {

						// Same removal of duplicates as for items, comparing place_id against
						// objPlacesList before appending.
						int itemId = tempArticalArray.get(i).place_id;
						boolean found = false;

						for (int j = 0; j < objPlacesList.size(); j++) {

							if (objPlacesList.get(j).place_id == itemId) {
								found = true;
								break;
							}

						}
						if (found == false) {
							finalArticalArray.add(tempArticalArray.get(i));
						}

					}
					if (finalArticalArray != null && finalArticalArray.size() > 0) {
						selectedPlaceAdapter.setAllItems(finalArticalArray);
						selectedPlaceAdapter.notifyDataSetChanged();
					}
					return;
				}

				// A first page replaces objPlacesList, and the adapter is attached only when there
				// are rows.
				objPlacesList = new ArrayList<PlaceBean>();
				objPlacesList = ((SelectedPlacesAPI) obj).objList;
				selectedPlaceAdapter = new SelectedPlaceAdapter(this,
						objPlacesList, this);

				if (objPlacesList != null && objPlacesList.size() > 0) {

					llPlacesList.setAdapter(selectedPlaceAdapter);
				} else
					llPlacesList.setAdapter(null);
			} else if (selectedPlaceAdapter != null) {
				selectedPlaceAdapter.notifyDataSetChanged();
			}
		} else if (api == Const.Like && result == API_RESULT.SUCCESS) {

			// Confirms the like on the bean at the tapped row and pushes that bean to the adapter
			// so the row redraws liked.
			objList.get(Integer.parseInt(tempLike.getTag().toString())).userLikesItem = true;
			tempLike.setBackgroundResource(R.drawable.heart_filled);
			discoverItemAdaptor.updateObjectAtIndex(
					objList.get(Integer
							.parseInt(tempLike.getTag().toString())),
					Integer.parseInt(tempLike.getTag().toString()));
			discoverItemAdaptor.notifyDataSetChanged();

		} else if (api == Const.Unlike && result == API_RESULT.SUCCESS) {

			// Confirms the unlike the same way, leaving the row unliked.
			objList.get(Integer.parseInt(tempLike.getTag().toString())).userLikesItem = false;
			tempLike.setBackgroundResource(R.drawable.heart_unfilled);
			discoverItemAdaptor.updateObjectAtIndex(
					objList.get(Integer
							.parseInt(tempLike.getTag().toString())),
					Integer.parseInt(tempLike.getTag().toString()));

			discoverItemAdaptor.notifyDataSetChanged();

		} else if (api == Const.Follow && result == API_RESULT.SUCCESS) {
			// Records the follow on the place bean at the tapped row and passes it to the adapter.
			objPlacesList.get(
					Integer.parseInt(tempfollow.getTag().toString())).userFollowsPlace = true;
			selectedPlaceAdapter.updateObjectForFollow(objPlacesList.get(Integer
					.parseInt(tempfollow.getTag().toString())), Integer
					.parseInt(tempfollow.getTag().toString()));
			selectedPlaceAdapter.notifyDataSetChanged();
		} else if (api == Const.Unfollow && result == API_RESULT.SUCCESS) {

			// Records the unfollow the same way.
			objPlacesList.get(
					Integer.parseInt(tempfollow.getTag().toString())).userFollowsPlace = false;
			selectedPlaceAdapter.updateObjectForFollow(objPlacesList.get(Integer
					.parseInt(tempfollow.getTag().toString())), Integer
					.parseInt(tempfollow.getTag().toString()));
			selectedPlaceAdapter.notifyDataSetChanged();

		} else if (api == Const.Follow && result == API_RESULT.FAIL) {

			// A failed follow request reaches the sibling follow button through the parent of the
			// button that was tapped.
			tempfollow.setVisibility(View.GONE);

			((EspButton) ((RelativeLayout) tempfollow.getParent())
					.findViewById(R.id.btnFollow)).setVisibility(View.VISIBLE);
		} else if (api == Const.Unfollow && result == API_RESULT.FAIL) {

			tempfollow.setVisibility(View.GONE);

			((EspButton) ((RelativeLayout) tempfollow.getParent())
					.findViewById(R.id.btnFollowing))
					.setVisibility(View.VISIBLE);
		} else if (api == Const.Like && result == API_RESULT.FAIL) {
			// A failed like returns the bean and the heart to the unliked state that was shown
			// before the tap.
			objList.get(Integer.parseInt(tempLike.getTag().toString())).userLikesItem = false;
			tempLike.setBackgroundResource(R.drawable.heart_unfilled);

		} else if (api == Const.Unlike && result == API_RESULT.FAIL) {
			// A failed unlike returns them to the liked state.
			objList.get(Integer.parseInt(tempLike.getTag().toString())).userLikesItem = true;
			tempLike.setBackgroundResource(R.drawable.heart_filled);

		}
	}

	@Override
	public void OnButtonClick(int tag, int buttonIndex) {

		// Tag 1 is the sign-in prompt from the follow buttons. Its first button opens sign-in and
		// closes this screen.
		if (tag == 1 && buttonIndex == 1) {
			startAnimatedActivity(new Intent(
					SelectForYouItemSelectedActivity.this, SignInActivity.class),
					R.anim.animated_activity_slide_bottom_in);
			finish();

		} else if (tag == 999 && buttonIndex == 1) {

			// For tag 999, the splash screen is started with CLEAR_TOP and the "Exit me" extra,
			// and this screen is closed.
			Intent intent = new Intent(this, SplashActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("Exit me", true);
			startActivity(intent);
			finish();
		}

	}
}
