/*
 * Shows the favourite items and favourite places returned by FavoriteItemsAPI and
 * FavoritePlacesAPI in two tabbed lists, loading them page by page and letting the user sort,
 * filter by category, like items, follow places and open either kind of entry. Every backend
 * request is built with this activity passed in, and its result comes back through onResponce,
 * which replaces or extends objList and objPlacesList and updates like or follow state. The two
 * inner adapters read those activity-owned lists directly, so a list is assigned before its
 * adapter is attached. Paging sets offSetItem or offSetPlace to the current list size before the
 * request, so a response with a nonzero offset is merged in rather than swapped in. The activity
 * also handles clicks for the header, both search menus, the category menu and the row views the
 * adapters build, dispatching on view id and reading a row's position from the clicked view's tag.
 */
package com.zalriza.mossapp.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zalriza.mossapp.backend.FavoriteItemsAPI;
import com.zalriza.mossapp.backend.FavoritePlacesAPI;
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
 * One instance serves three roles: the click handler for every view registered here and in the
 * adapters, the receiver of each API response, and the listener for the login dialog's buttons.
 */
public class FavouritPlacesSelectedActivity extends CustAnimatedActivity
		implements OnClickListener, ResponseListener,
		OnCustPopUpDialogButoonClickListener {

	private CustHeader header;
	private ImageLoader imageLoader;
	private DisplayImageOptions dImgOptions;
	private CustMenuDrawer objMenu;
	/**
	 * Both lists sit in the same layout, and the tab buttons and response handlers keep exactly
	 * one of them visible at a time.
	 */
	private ListView llPlacesList, llItemList;
	private FavouritItemAdapter favouritItemAdapter;
	private FavouritPlaceAdapter favouritPlaceAdapter;
	private EspButton btnItems, btnPlaces;

	private RelativeLayout menuFrame;
	private LinearLayout searchMenu;
	private EspTextView txtNewestItem;
	private EspTextView txtNearBy, txtHighestRebate, txtGratestSaving,
			txtCategory, txtFindSpecificationItem;

	private RelativeLayout catMainFrame;
	private RelativeLayout catRaw;
	private EspTextView txtCatName;
	private LinearLayout categoryList;
	private RelativeLayout categoryMenu;

	/**
	 * The same two slide animations are reused by the item menu and the place menu.
	 */
	private Animation animUp, animDown;
	/**
	 * A single flag is shared by both search menus, so it records whichever menu belongs to the
	 * tab that is currently open.
	 */
	private boolean isSearchOpen = false;
	/**
	 * These strings go to the backend as the sort key. Items use "created", "nearby", "rebate" or
	 * "savings", and places use "created", "offers", "nearby" or "name".
	 */
	private String filtSortBy = "created";
	private String filtSortByPlace = "name";
	/**
	 * An empty string sends no category; a category row click puts the chosen categoryId here, and
	 * it stays in force across later sort changes.
	 */
	private String filtCategoryFilter = "";
	/**
	 * This is the backing list for FavouritItemAdapter. A fresh load (offset 0) replaces it,
	 * paging appends to it, and a search result overwrites it.
	 */
	private ArrayList<ItemBean> objList;
	private ArrayList<CategoryBean> objCatList;
	/**
	 * These are scratch fields that the menu builder and getView overwrite on each pass; they
	 * carry no state between calls.
	 */
	private CategoryBean objCatBean;
	private ItemBean objBean;

	private RelativeLayout searchMenuPlaces;
	private LinearLayout menuFramePlaces;
	private EspTextView txtNewestPlace;
	private EspTextView txtNearByPlaces, txtMostItem, txtFindSpecificationPlace;

	private ArrayList<PlaceBean> objPlacesList;
	private PlaceBean objPlaceBean;

	/**
	 * tempLike keeps the heart view that was tapped most recently; the Like and Unlike responses
	 * read its tag to find the item and then change its drawable.
	 */
	private ImageView tempLike;
	/**
	 * tempFollowPosition keeps the row index of the follow button tapped most recently, and the
	 * Follow and Unfollow responses update that place.
	 */
	private int tempFollowPosition;

	/**
	 * This decides which tab's search menu the header search button toggles.
	 */
	private boolean isItemTabopen = true;
	/**
	 * An offset of 0 means the next response replaces the list. Any other value is the count of
	 * entries already held, and the response is then merged. A value of -1 is set after a search
	 * so that scrolling no longer pages.
	 */
	private int offSetItem = 0;
	private int offSetPlace = 0;

	@Override
	protected void onStart() {
		// The analytics session opened here is closed in onStop, so the two calls stay paired with
		// the activity's visible lifetime.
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

		setContentView(R.layout.activity_favourit_places_selected);
		Utils.flurryInit(this);

		// Allocating memory for Image Loader
		imageLoader = ImageLoader.getInstance();
		// The shared loader is initialised with its default configuration before any adapter can
		// ask it to display an image.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Images are cached in memory and on disk, so rows that scroll back into view do not fetch
		// the same picture again.
		dImgOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).showImageOnFail(null).build();

		// Setup Header
		header = (CustHeader) findViewById(R.id.header);
		header.imgRight.setImageResource(R.drawable.search_btn);
		header.imgLeft.setImageResource(R.drawable.menu_btn);
		header.txtTitle.setText(getString(R.string.Savedbyyou));
		header.imgRight.setOnClickListener(this);

		// Allocating Memory for Adapters
		favouritItemAdapter = new FavouritItemAdapter();
		favouritPlaceAdapter = new FavouritPlaceAdapter();

		// Setup custom menu
		objMenu = new CustMenuDrawer(this, -1);

		// Getting the UI items
		llPlacesList = (ListView) findViewById(R.id.llPlacesList);
		llItemList = (ListView) findViewById(R.id.llItemList);

		btnItems = (EspButton) findViewById(R.id.btnItems);
		btnPlaces = (EspButton) findViewById(R.id.btnPlaces);

		// Setting the tag values
		llItemList.setTag("0");
		// A tag of "0" marks a list that has not yet had a successful load. onResponce sets it to
		// "1", and the tab buttons reload only while it is still "0".
		llPlacesList.setTag("0");

		// Setting the theme
		btnItems.setSelected(true);
		// The items tab starts selected, so the first CallApi below fills the item list.
		btnItems.setTextColor(Color.WHITE);

		// Item Search items
		menuFrame = (RelativeLayout) findViewById(R.id.menuFrame);
		searchMenu = (LinearLayout) findViewById(R.id.searchMenu);

		catMainFrame = (RelativeLayout) findViewById(R.id.catMainFrame);

		txtNewestItem = (EspTextView) findViewById(R.id.txtNewestItem);
		txtNearBy = (EspTextView) findViewById(R.id.txtNearBy);
		txtHighestRebate = (EspTextView) findViewById(R.id.txtHighestRebate);
		txtGratestSaving = (EspTextView) findViewById(R.id.txtGratestSaving);
		txtCategory = (EspTextView) findViewById(R.id.txtCategory);
		txtFindSpecificationItem = (EspTextView) findViewById(R.id.txtFindSpecificationItem);
		categoryMenu = (RelativeLayout) findViewById(R.id.categoryMenu);
		categoryList = (LinearLayout) findViewById(R.id.categoryList);

		// Setting Default visibility
		searchMenu.setVisibility(View.GONE);
		// The search menu and the category menu start hidden; the header button and the category
		// entry make them visible.
		catMainFrame.setVisibility(View.GONE);

		// Loading the animations
		animUp = AnimationUtils.loadAnimation(this,
				R.anim.animated_activity_slide_top_in);
		animDown = AnimationUtils.loadAnimation(this,
				R.anim.animated_activity_slide_top_out);

		// Place Search items
		searchMenuPlaces = (RelativeLayout) findViewById(R.id.searchMenuPlaces);
		menuFramePlaces = (LinearLayout) findViewById(R.id.menuFramePlaces);

		txtNewestPlace = (EspTextView) findViewById(R.id.txtNewestPlace);
		txtNearByPlaces = (EspTextView) findViewById(R.id.txtNearByPlaces);
		txtMostItem = (EspTextView) findViewById(R.id.txtMostItem);
		txtFindSpecificationPlace = (EspTextView) findViewById(R.id.txtFindSpecificationPlace);
		// The place menu frame also starts hidden, and clicks on the frame itself close it again.
		menuFramePlaces.setVisibility(View.GONE);
		menuFramePlaces.setOnClickListener(this);
		txtNewestPlace.setOnClickListener(this);
		txtNearByPlaces.setOnClickListener(this);
		txtMostItem.setOnClickListener(this);
		txtFindSpecificationPlace.setOnClickListener(this);

		// On click listeners
		searchMenu.setOnClickListener(this);
		catMainFrame.setOnClickListener(this);

		txtNewestItem.setOnClickListener(this);
		txtNearBy.setOnClickListener(this);
		txtHighestRebate.setOnClickListener(this);
		txtGratestSaving.setOnClickListener(this);
		txtCategory.setOnClickListener(this);
		txtFindSpecificationItem.setOnClickListener(this);

		btnItems.setOnClickListener(this);
		btnPlaces.setOnClickListener(this);

		// Call Api
		CallApi();

		// Load the next page when the list is scrolled near its end
		llItemList.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// totalItemCount counts rows here, not items. With 50 items (25 rows), the next
				// page is requested once the last visible row comes within eight rows of the end,
				// that is row 17. Paging starts only after at least 50 items have loaded, and each
				// list size asks for its next page only once. An offset of -1 stops further paging.
				if (totalItemCount != 0
						&& firstVisibleItem + visibleItemCount >= totalItemCount - Const.PREF_CALL_BEFOR) {
					if (offSetItem != -1) {
						if (objList != null
								&& objList.size() >= Integer.parseInt(Const.PREF_LIMIT)
								&& offSetItem != objList.size()) {
							// Setting the offset to the current size before calling makes
							// onResponce treat the reply as a further page and merge it.
							if (objList != null)
								offSetItem = objList.size();
							CallApi();
						}
					}
				}
			}
		});

		llPlacesList.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// This list has one place per row, so with 50 places the next page is requested
				// once row 42 comes into view, and only once per list size. An offset of -1 stops
				// further paging.
				if (totalItemCount != 0
						&& firstVisibleItem + visibleItemCount >= totalItemCount - Const.PREF_CALL_BEFOR) {
					if (offSetPlace != -1) {
						if (objPlacesList != null
								&& objPlacesList.size() >= Integer
										.parseInt(Const.PREF_LIMIT)
								&& offSetPlace != objPlacesList.size()) {
							if (objPlacesList != null)
								offSetPlace = objPlacesList.size();

							// The request carries the new offSetPlace, so the response goes down
							// the merge path in onResponce.
							CallSelectedPlaceApi();
						}
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The menu header is refreshed on each resume so that it reflects any change made on
		// another screen.
		if (objMenu != null)
			objMenu.refreshHeaderView();

	}

	// Builds the category filter menu
	private void GenerateCategoryMenu() {
		// Old rows are removed first, so opening the category menu again does not stack a second
		// copy of the categories.
		categoryList.removeAllViews();
		if (objCatList != null && objCatList.size() > 0) {
			for (int i = 0; i < objCatList.size(); i++) {
				objCatBean = objCatList.get(i);
				View res = LayoutInflater.from(this).inflate(
						R.layout.activity_item_filter_category, null, false);
				txtCatName = (EspTextView) res.findViewById(R.id.txtCatName);
				catRaw = (RelativeLayout) res.findViewById(R.id.catRaw);

				txtCatName.setText(objCatBean.categoryName);
				// The row's index in objCatList is kept as its tag, and the catRaw click maps it
				// back to a categoryId.
				catRaw.setTag(i);
				catRaw.setOnClickListener(this);
				categoryList.addView(res);
			}
		}
		// The frame is shown and animated in even when no categories came back, in which case it
		// appears empty.
		catMainFrame.setVisibility(View.VISIBLE);
		categoryMenu.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.animated_activity_slide_right_in));
	}

	private void CallApi() {
		// The item request sends the current sort, offset and category. When offline, only an
		// alert is shown and nothing in the list changes.
		if (Utils.isOnline(this)) {
			new FavoriteItemsAPI(this, this, filtSortBy,
					String.valueOf(offSetItem), filtCategoryFilter).callApi();

		} else {
			// Alerts with tag 0 are informational, because OnButtonClick acts only on tag 1.
			AlertDailogView.showAlert(this,
					getString(R.string.No_internet_connection),
					getString(R.string.No_internet_message),
					0).show();
		}
	}

	// Call Selected Places Api
	private void CallSelectedPlaceApi() {
		if (Utils.isOnline(this)) {
			// The place request has no category parameter, so filtCategoryFilter has no effect on
			// the places list.
			new FavoritePlacesAPI(this, this, filtSortByPlace,
					String.valueOf(offSetPlace)).callApi();
		} else {
			AlertDailogView.showAlert(this,
					getString(R.string.No_internet_connection),
					getString(R.string.No_internet_message),
					0).show();
		}
	}

	@Override
	public void onClick(View v) {
		// Row views from both adapters reach this method as well, and each one carries its list
		// position as a tag.
		switch (v.getId()) {

		case R.id.imgLike:
		case R.id.imgLike1:
			tempLike = (ImageView) v;
			if (Utils.isOnline(this)) {
				// The tag holds the item's index in objList. The current userLikesItem flag
				// decides whether to send an unlike or a like, and the heart is updated only after
				// the response succeeds.
				if (objList.get(Integer.parseInt(v.getTag().toString())).userLikesItem) {
					new UnlikeAPI(FavouritPlacesSelectedActivity.this, this,
							objList.get(Integer.parseInt(v.getTag().toString())).itemId)
							.callApi();
				} else {
					new LikeAPI(FavouritPlacesSelectedActivity.this, this,
							objList.get(Integer.parseInt(v.getTag().toString())).itemId)
							.callApi();
				}
			} else {
				AlertDailogView.showAlert(this,
						getString(R.string.No_internet_connection),
						getString(R.string.No_internet_message),
						0).show();
			}
			break;
		// Tapping the dimmed area around the item menu closes it without changing any filter.
		case R.id.searchMenu:
			isSearchOpen = false;
			menuFrame.startAnimation(animDown);
			searchMenu.setVisibility(View.GONE);
			break;
		case R.id.txtNewestItem:
			// A new sort resets the offset to 0, so the response replaces the list instead of
			// merging. The category filter stays as it is.
			filtSortBy = "created";
			offSetItem = 0;
			isSearchOpen = false;
			menuFrame.startAnimation(animDown);
			searchMenu.setVisibility(View.GONE);
			CallApi();
			break;
		case R.id.txtNearBy:
			filtSortBy = "nearby";
			offSetItem = 0;
			isSearchOpen = false;
			menuFrame.startAnimation(animDown);
			searchMenu.setVisibility(View.GONE);
			CallApi();
			break;
		case R.id.txtHighestRebate:
			filtSortBy = "rebate";
			offSetItem = 0;
			isSearchOpen = false;
			menuFrame.startAnimation(animDown);
			searchMenu.setVisibility(View.GONE);
			CallApi();
			break;
		// The categories are fetched each time this entry is chosen, and the menu itself is built
		// in onResponce once they arrive.
		case R.id.txtCategory:
			isSearchOpen = false;
			menuFrame.startAnimation(animDown);
			searchMenu.setVisibility(View.GONE);

			if (Utils.isOnline(this)) {
				new ItemCategoriesAPI(this, this).callApi();
			} else {
				AlertDailogView.showAlert(this,
						getString(R.string.No_internet_connection),
						getString(R.string.No_internet_message),
						0).show();
			}
			break;
		case R.id.txtFindSpecificationItem:
			isSearchOpen = false;
			menuFrame.startAnimation(animDown);
			searchMenu.setVisibility(View.GONE);
			// Both search screens are started with request code 200, and onActivityResult reads an
			// OK result as a replacement item list.
			startActivityForResult(new Intent(this, SearchItemActivity.class),
					200);
			overridePendingTransition(R.anim.animated_activity_slide_right_in,
					R.anim.animated_activity_slide_left_out);
			break;
		// Tapping outside the category panel slides it out without changing the filter.
		case R.id.catMainFrame:
			categoryMenu
					.startAnimation(AnimationUtils.loadAnimation(this,
							R.anim.animated_activity_slide_right_out));
			catMainFrame.setVisibility(View.GONE);
			break;
		case R.id.llPic:
		case R.id.llPic1:
			// The item id is passed as a String extra under "ITEM_ID", and the id is looked up
			// through the tapped view's position tag.
			startAnimatedActivity(new Intent(this, ItemDetailActivity.class)
					.putExtra(
							"ITEM_ID",
							String.valueOf(objList.get(Integer.parseInt(v.getTag().toString())).itemId)),
					R.anim.animated_activity_slide_bottom_in);
			break;

		case R.id.txtNewestPlace:
			// Each place sort change resets offSetPlace to 0, so the response replaces
			// objPlacesList.
			filtSortByPlace = "created";
			offSetPlace = 0;
			isSearchOpen = false;
			searchMenuPlaces.startAnimation(animDown);
			menuFramePlaces.setVisibility(View.GONE);

			CallSelectedPlaceApi();
			break;

		case R.id.txtMostItem:
			filtSortByPlace = "offers";
			offSetPlace = 0;
			isSearchOpen = false;
			searchMenuPlaces.startAnimation(animDown);
			menuFramePlaces.setVisibility(View.GONE);

			CallSelectedPlaceApi();
			break;

		case R.id.txtFindSpecificationPlace:
			isSearchOpen = false;
			searchMenuPlaces.startAnimation(animDown);
			menuFramePlaces.setVisibility(View.GONE);
			startActivityForResult(
					new Intent(this, SearchPlaceActivity.class),
					200);
			overridePendingTransition(R.anim.animated_activity_slide_right_in,
					R.anim.animated_activity_slide_left_out);
			break;

		case R.id.discoverPlaceTab:
			// The place id is passed under "PLACE_ID" for the place tapped in the row.
			startActivity(new Intent(this, PlaceItemDetailActivity.class)
					.putExtra(
							"PLACE_ID",
							objPlacesList.get(Integer.parseInt(v.getTag()
									.toString())).place_id));
			overridePendingTransition(R.anim.animated_activity_slide_right_in,
					R.anim.animated_activity_slide_left_out);
			break;

		case R.id.btnFollow:
			// A stored user id of 0 leads to the login prompt (dialog tag 1) instead of a follow
			// request, and OnButtonClick handles its buttons.
			if (Pref.getValue(FavouritPlacesSelectedActivity.this,
					"PREF_USER_ID", 0) == 0) {
				AlertDailogView
						.showAlert(
								FavouritPlacesSelectedActivity.this,
								getString(R.string.YouAreNotLoggedOn),
								getString(R.string.followloginMessage),
								getString(R.string.Yes),
								true,
								getString(R.string.No),
								FavouritPlacesSelectedActivity.this,
								1)
						.show();

			} else {
				// The position is stored before the request is sent, because the Follow response
				// uses it to mark the right place.
				tempFollowPosition = Integer.parseInt(v.getTag().toString());
				if (Utils.isOnline(this)) {
					new FollowAPI(
							FavouritPlacesSelectedActivity.this,
							this,
							objPlacesList.get(
									Integer.parseInt(v.getTag().toString()))
									.place_id).callApi();
				} else {
					AlertDailogView.showAlert(this,
							getString(R.string.No_internet_connection),
							getString(R.string.No_internet_message),
							0).show();
				}
			}
			break;

		case R.id.btnFollowing:
			if (Pref.getValue(FavouritPlacesSelectedActivity.this,
					"PREF_USER_ID", 0) == 0) {
				AlertDailogView
						.showAlert(
								FavouritPlacesSelectedActivity.this,
								getString(R.string.YouAreNotLoggedOn),
								getString(R.string.followloginMessage),
								getString(R.string.Yes),
								true,
								getString(R.string.No),
								FavouritPlacesSelectedActivity.this,
								1)
						.show();

			} else {
				// This is the same pattern as follow; the Unfollow response clears
				// userFollowsPlace at this position.
				tempFollowPosition = Integer.parseInt(v.getTag().toString());
				if (Utils.isOnline(this)) {
					new UnfollowAPI(
							FavouritPlacesSelectedActivity.this,
							this,
							objPlacesList.get(
									Integer.parseInt(v.getTag().toString()))
									.place_id).callApi();
				} else {
					AlertDailogView.showAlert(this,
							getString(R.string.No_internet_connection),
							getString(R.string.No_internet_message),
							0).show();
				}
			}
			break;

		case R.id.btnItems:
			// Switching tabs also switches which menu the header search button controls, through
			// isItemTabopen.
			isItemTabopen = true;
			llItemList.setVisibility(View.VISIBLE);
			llPlacesList.setVisibility(View.GONE);
			btnItems.setSelected(true);
			btnPlaces.setSelected(false);
			btnPlaces.setTextColor(getResources().getColor(R.color.Blue));
			btnItems.setTextColor(Color.WHITE);
			// The item list is reloaded only if it has never loaded successfully. That first load
			// resets the sort to "created" and clears the category filter.
			if (Integer.parseInt(llItemList.getTag().toString()) == 0) {
				filtSortBy = "created";
				filtCategoryFilter = "";
				CallApi();
			}
			break;
		case R.id.btnPlaces:
			isItemTabopen = false;
			llItemList.setVisibility(View.GONE);
			llPlacesList.setVisibility(View.VISIBLE);
			btnItems.setSelected(false);
			btnPlaces.setSelected(true);
			btnPlaces.setTextColor(Color.WHITE);
			btnItems.setTextColor(getResources().getColor(R.color.Blue));
			// The places list defaults to sorting by name on its first load. The places sort is
			// kept apart from the items sort.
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
			searchMenu.setVisibility(View.GONE);
			CallApi();
			break;

		case R.id.menuFramePlaces:
			isSearchOpen = false;
			searchMenuPlaces.startAnimation(animDown);
			menuFramePlaces.setVisibility(View.GONE);
			break;

		case R.id.txtNearByPlaces:
			filtSortByPlace = "nearby";
			offSetPlace = 0;
			isSearchOpen = false;
			searchMenuPlaces.startAnimation(animDown);
			menuFramePlaces.setVisibility(View.GONE);
			CallSelectedPlaceApi();
			break;

		// On each tap the search button opens the current tab's menu if isSearchOpen is false, and
		// closes it otherwise.
		case R.id.imgRight:
			if(isItemTabopen){
				if (!isSearchOpen) {
					searchMenu.setVisibility(View.VISIBLE);
					menuFrame.startAnimation(animUp);
					isSearchOpen = true;
				} else {
					menuFrame.startAnimation(animDown);
					searchMenu.setVisibility(View.GONE);
					isSearchOpen = false;
				}
			}
			else{
				if (!isSearchOpen) {
					menuFramePlaces.setVisibility(View.VISIBLE);
					searchMenuPlaces.startAnimation(animUp);
					isSearchOpen = true;
				} else {
					searchMenuPlaces.startAnimation(animDown);
					menuFramePlaces.setVisibility(View.GONE);
					isSearchOpen = false;
				}
			}
			
			break;

		case R.id.catRaw:
			// Choosing a category restarts paging from 0 and keeps the current sort, so the list
			// is replaced by the filtered first page.
			offSetItem = 0;
			filtCategoryFilter = String.valueOf(objCatList.get(
					Integer.parseInt(v.getTag().toString())).categoryId);
			categoryMenu
					.startAnimation(AnimationUtils.loadAnimation(this,
							R.anim.animated_activity_slide_right_out));
			catMainFrame.setVisibility(View.GONE);
			CallApi();
			break;
		// Tapping these ids opens the sign-in or sign-up screen over this one, using the bottom
		// slide animation.
		case R.id.txtSignIn:
			startAnimatedActivity(new Intent(this, SignInActivity.class),
					R.anim.animated_activity_slide_bottom_in);
			break;
		case R.id.txtSignUp:
			startAnimatedActivity(new Intent(this, SignUpActivity.class),
					R.anim.animated_activity_slide_bottom_in);
			break;
		}
	}

	// Back press is ignored on this screen
	@Override
    public void onBackPressed() {

    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A search result replaces objList outright and the adapter is notified. The -1 offset
		// keeps the scroll listener from asking the feed for more pages on top of it.
		if (requestCode == 200) {
			if (resultCode == RESULT_OK) {
				// Search results arrive as one complete list, so scrolling does not page the feed
				// onto them.
				offSetItem = -1;
				objList = (ArrayList<ItemBean>) data
						.getSerializableExtra("OBJLIST");
				favouritItemAdapter.notifyDataSetChanged();
			}
		}
	}

	// API response callback
	@Override
	public void onResponce(String api, API_RESULT result, Object obj) {

		// The menu is rebuilt from the list held by the response object.
		if (api == Const.ItemCategories && result == API_RESULT.SUCCESS) {
			if (objCatList == null)
				objCatList = new ArrayList<CategoryBean>();
			objCatList = ((ItemCategoriesAPI) obj).objList;
			GenerateCategoryMenu();

		} else if (api == Const.FavoriteItems) {
			// Any item response, failed ones included, brings the item list back into view and
			// hides the places list.
			llItemList.setVisibility(View.VISIBLE);
			llPlacesList.setVisibility(View.GONE);
			if (result == API_RESULT.SUCCESS) {
				// Marking the list as loaded stops the items tab button from reloading it later.
				llItemList.setTag("1");
				// For example, if objList holds ids 1, 2 and 3 and the page returns 3 and 4, only
				// id 4 is added. Each returned id is checked against every held item with a linear
				// scan, and setAllItems appends the survivors to objList.
				if (offSetItem != 0) {
					// Append only the items not already in the list
					ArrayList<ItemBean> tempArticalArray = ((FavoriteItemsAPI) obj).objList;
					ArrayList<ItemBean> finalArticalArray = new ArrayList<ItemBean>();
					for (int i = 0; i < tempArticalArray.size(); i++) {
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
					// When every returned entry was already present, the adapter is left alone and
					// no change is signalled.
					if (finalArticalArray != null
							&& finalArticalArray.size() > 0) {
						favouritItemAdapter.setAllItems(finalArticalArray);
						favouritItemAdapter.notifyDataSetChanged();
					}

				} else {
					// Offset 0 means a fresh load, so the response list replaces objList entirely.
					// The adapter is attached only when that list is non-empty; otherwise the list
					// view is cleared.
					objList = new ArrayList<ItemBean>();
					objList = ((FavoriteItemsAPI) obj).objList;

					if (objList != null && objList.size() > 0) {
						llItemList.setAdapter(favouritItemAdapter);
					} else
						llItemList.setAdapter(null);
				}
			} else {
				// On failure the current list stays as it is and is only redrawn.
				favouritItemAdapter.notifyDataSetChanged();
			}
		}

		else if (api == Const.FavoritePlaces) {
			// This mirrors the item branch: the places list is brought into view, a successful
			// reply marks it as loaded, and offSetPlace decides between merging and replacing.
			llPlacesList.setVisibility(View.VISIBLE);
			llItemList.setVisibility(View.GONE);
			if (result == API_RESULT.SUCCESS) {
				llPlacesList.setTag("1");
				if (offSetPlace != 0) {
					// Append only the places not already in the list
					ArrayList<PlaceBean> tempArticalArray = ((FavoritePlacesAPI) obj).objList;
					ArrayList<PlaceBean> finalArticalArray = new ArrayList<PlaceBean>();
					for (int i = 0; i < tempArticalArray.size(); i++) {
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
					if (finalArticalArray != null
							&& finalArticalArray.size() > 0) {
						favouritPlaceAdapter.setAllItems(finalArticalArray);
						favouritPlaceAdapter.notifyDataSetChanged();
					}

				} else {
					// A fresh place load replaces objPlacesList. The adapter is attached only when
					// the list has entries, and otherwise the list view is cleared.
					objPlacesList = new ArrayList<PlaceBean>();
					objPlacesList = ((FavoritePlacesAPI) obj).objList;

					if (objPlacesList != null && objPlacesList.size() > 0) {
						llPlacesList.setAdapter(favouritPlaceAdapter);
					} else
						llPlacesList.setAdapter(null);
				}

			} else {
				favouritPlaceAdapter.notifyDataSetChanged();
			}
		} else if (api == Const.Like && result == API_RESULT.SUCCESS) {
			// The heart view's tag is the item's position, so the bean flag and the drawable
			// change together.
			objList.get(Integer.parseInt(tempLike.getTag().toString())).userLikesItem = true;
			tempLike.setBackgroundResource(R.drawable.heart_filled);
		} else if (api == Const.Unlike && result == API_RESULT.SUCCESS) {
			objList.get(Integer.parseInt(tempLike.getTag().toString())).userLikesItem = false;
			tempLike.setBackgroundResource(R.drawable.heart_unfilled);
		} else if (api == Const.Follow && result == API_RESULT.SUCCESS) {
			// userFollowsPlace is set on the stored position.
			objPlacesList.get(tempFollowPosition).userFollowsPlace = true;
			// The rows are rebound so the buttons follow the stored state of each place.
			favouritPlaceAdapter.notifyDataSetChanged();

		} else if (api == Const.Unfollow && result == API_RESULT.SUCCESS) {
			objPlacesList.get(tempFollowPosition).userFollowsPlace = false;
			favouritPlaceAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void OnButtonClick(int tag, int buttonIndex) {
		// Only dialog tag 1, the login prompt, is acted on here. Its button index 1 opens sign-in
		// and closes this screen.
		if (tag == 1) {
			if (buttonIndex == 1) {
				startAnimatedActivity(new Intent(this, SignInActivity.class),
						R.anim.animated_activity_slide_bottom_in);
				finish();
			}
		}
	}

	// Adapter for favourite items, two items per row
	public class FavouritItemAdapter extends BaseAdapter {
		LayoutInflater localLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		/**
		 * countRow is recalculated on each getCount call. dayDiff holds the most recent days-left
		 * value computed in getView.
		 */
		int countRow, dayDiff = 0;
		RotateAnimation animation = null;

		@Override
		public int getCount() {
			// Each row shows two items, so the count is rounded up. Five items give 5 / 2 = 2
			// rows, plus one for the odd item, for 3 rows in all.
			countRow = objList.size() / 2;
			if (!(objList.size() % 2 == 0))
				countRow += 1;
			return countRow;
		}

		/**
		 * Rows are not backed by single objects, so the position itself serves as both item and
		 * id.
		 */
		@Override
		public Object getItem(int position) {

			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		/**
		 * New entries go straight into the activity's objList, which is the list getCount and
		 * getView read.
		 */
		public void setAllItems(ArrayList<ItemBean> objAllItems) {
			if (objAllItems != null && objAllItems.size() > 0) {
				objList.addAll(objAllItems);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Index of the first item shown in this row
			if (position != 0)
				position = position + position;

			// By this point the row number has been doubled into the index of its left item. For
			// example, row 2 shows items 4 and 5, and with 5 items the right half of row 2 is
			// hidden.
			if (objList != null && objList.size() > 0) {
				objBean = objList.get(position);

				Viewholder holder = null;
				// A rotation is built only when a new row view is inflated; rows that are reused
				// rebind their views without one.
				RotateAnimation animation = null;
				if (convertView == null) {
					holder = new Viewholder();
					convertView = LayoutInflater.from(
							FavouritPlacesSelectedActivity.this).inflate(
							R.layout.activity_discover_item_raw, null, false);
					holder.firstFrame = (LinearLayout) convertView
							.findViewById(R.id.firstFrame);
					holder.llRebate = (LinearLayout) convertView
							.findViewById(R.id.llRebate);
					holder.imgPic = (ImageView) convertView
							.findViewById(R.id.imgPic);
					holder.txtRebate = (EspTextView) convertView
							.findViewById(R.id.txtRebate);
					holder.txtDaysleft = (EspTextView) convertView
							.findViewById(R.id.txtDaysleft);
					holder.imgLike = (ImageView) convertView
							.findViewById(R.id.imgLike);
					holder.txtOldPrice = (EspTextView) convertView
							.findViewById(R.id.txtOldPrice);
					holder.txtNewPrice = (EspTextView) convertView
							.findViewById(R.id.txtNewPrice);
					holder.txtLabel = (EspTextView) convertView
							.findViewById(R.id.txtLabel);

					holder.seconFrame = (LinearLayout) convertView
							.findViewById(R.id.seconFrame);
					holder.llRebate1 = (LinearLayout) convertView
							.findViewById(R.id.llRebate1);
					holder.imgPic1 = (ImageView) convertView
							.findViewById(R.id.imgPic1);
					holder.txtRebate1 = (EspTextView) convertView
							.findViewById(R.id.txtRebate1);
					holder.txtDaysleft1 = (EspTextView) convertView
							.findViewById(R.id.txtDaysleft1);
					holder.imgLike1 = (ImageView) convertView
							.findViewById(R.id.imgLike1);
					holder.txtOldPrice1 = (EspTextView) convertView
							.findViewById(R.id.txtOldPrice1);
					holder.txtNewPrice1 = (EspTextView) convertView
							.findViewById(R.id.txtNewPrice1);
					holder.txtLabel1 = (EspTextView) convertView
							.findViewById(R.id.txtLabel1);
					// The start and end angles are both 315 degrees, with a duration of 0 and
					// fillAfter set. The rebate label is therefore drawn at a fixed 315-degree
					// tilt, pivoting on the point (50, 20) in pixels.
					animation = new RotateAnimation(+315, +315, 50, 20);

					animation.setFillAfter(true);
					animation.setDuration(0);

					convertView.setTag(holder);
				} else
					holder = (Viewholder) convertView.getTag();

				// The left item's index is below the list size because the list is non-empty and
				// the row count was rounded up.
				if (position < objList.size()) {
					holder.firstFrame.setVisibility(View.VISIBLE);
					holder.txtLabel.setText(objBean.itemTitle);

					if (objBean.itemPicture1 != null
							&& !objBean.itemPicture1.equals(""))

						imageLoader.displayImage(objBean.picturePath
								+ objBean.itemPicture1, holder.imgPic,
								dImgOptions);
					else {
						// Cancelling the pending load and clearing the image keeps a reused row
						// from showing the previous item's picture or having it arrive late.
						imageLoader.cancelDisplayTask(holder.imgPic);
						holder.imgPic.setImageResource(0);
					}

					// The rebate badge is shown only for items on sale, and it displays the rebate
					// value followed by a percent sign.
					if (objBean.onSale) {
						holder.llRebate.setVisibility(View.VISIBLE);
						holder.txtRebate.setText(objBean.rebate + "%");
						holder.txtRebate.setAnimation(animation);
					} else
						holder.llRebate.setVisibility(View.GONE);
					// Only a real special price gets the struck-through regular price shown beside
					// it.
					if (objBean.isSpecialPrice) {
						// For a special price, the regular price is shown struck through and the
						// special price is shown as the current one. Otherwise the old-price text
						// is blanked and the regular price is shown as the current one.
						holder.txtOldPrice.setText(objBean.regularPrice
								+ " kr");
						holder.txtOldPrice.setPaintFlags(holder.txtOldPrice
								.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						holder.txtNewPrice.setText(objBean.specialPrice + " kr");
					} else {
						holder.txtOldPrice.setText("");
						holder.txtNewPrice.setText(objBean.regularPrice + " kr");
					}

					// The heart drawable follows the bean's like flag, which the Like and Unlike
					// responses change.
					if (objBean.userLikesItem) {
						holder.imgLike.setBackgroundResource(R.drawable.heart_filled);
					} else
						holder.imgLike.setBackgroundResource(R.drawable.heart_unfilled);

					// The days-left label appears only when saleExpiration holds a real value, so
					// the literal strings "null" and "false" are treated as no expiry.
					if (objBean.saleExpiration != null
							&& objBean.saleExpiration.length() > 0
							&& !objBean.saleExpiration.equalsIgnoreCase("null")
							&& !objBean.saleExpiration.equalsIgnoreCase("false")) {
						holder.txtDaysleft.setVisibility(View.VISIBLE);
						System.out.println("SalseExperation :: "
								+ objBean.saleExpiration);
						System.out.println("Days Different :: "
								+ Utils.getDaysDifference(Utils
										.convertStringToDate(
												objBean.saleExpiration,
												"yyyy-MM-dd HH:mm:ss")));
						// The expiry is parsed with the pattern yyyy-MM-dd HH:mm:ss before the day
						// difference is taken.
						dayDiff = Utils.getDaysDifference(Utils
								.convertStringToDate(objBean.saleExpiration,
										"yyyy-MM-dd HH:mm:ss"));
						holder.txtDaysleft.setVisibility(View.VISIBLE);
						// A difference of 1 or less uses the singular format and anything larger
						// uses the plural. For example, 3 is written into the plural string as
						// "3".
						holder.txtDaysleft
								.setText(String.format(
										(dayDiff <= 1 ? getString(R.string.dayleft)
												: getString(R.string.daysleft)),
										String.valueOf(dayDiff)));
					} else
						holder.txtDaysleft.setVisibility(View.GONE);

					// The heart and the picture area both carry the item's objList index, which is
					// what the imgLike and llPic cases in onClick read.
					holder.imgLike.setTag(position);
					holder.imgLike.setOnClickListener(FavouritPlacesSelectedActivity.this);
					((LinearLayout) convertView.findViewById(R.id.llPic))
							.setTag(position);
					((LinearLayout) convertView.findViewById(R.id.llPic))
							.setOnClickListener(FavouritPlacesSelectedActivity.this);
				}

				// The right half of the row shows the next item. If it is past the end of the
				// list, the second frame is hidden.
				position = position + 1;
				if (position < objList.size()) {
					objBean = objList.get(position);
					holder.seconFrame.setVisibility(View.VISIBLE);
					holder.txtLabel1.setText(objBean.itemTitle);

					if (objBean.itemPicture1 != null
							&& !objBean.itemPicture1.equals(""))
						imageLoader.displayImage(objBean.picturePath
								+ objBean.itemPicture1, holder.imgPic1,
								dImgOptions);
					else {
						imageLoader.cancelDisplayTask(holder.imgPic1);
						holder.imgPic1.setImageResource(0);
					}

					if (objBean.onSale) {
						holder.llRebate1.setVisibility(View.VISIBLE);
						holder.txtRebate1.setText(objBean.rebate + "%");
						holder.txtRebate1.setAnimation(animation);
					} else
						holder.llRebate1.setVisibility(View.GONE);

					if (objBean.isSpecialPrice) {
						holder.txtOldPrice1.setText(objBean.regularPrice
								+ " kr");
						holder.txtOldPrice1
								.setPaintFlags(holder.txtOldPrice1
										.getPaintFlags()
										| Paint.STRIKE_THRU_TEXT_FLAG);
						holder.txtNewPrice1.setText(objBean.specialPrice
								+ " kr");
					} else {
						holder.txtOldPrice1.setText("");
						holder.txtNewPrice1.setText(objBean.regularPrice
								+ " kr");
					}

					if (objBean.userLikesItem) {
						holder.imgLike1
								.setBackgroundResource(R.drawable.heart_filled);
					} else
						holder.imgLike1
								.setBackgroundResource(R.drawable.heart_unfilled);

					if (objBean.saleExpiration != null
							&& objBean.saleExpiration.length() > 0
							&& !objBean.saleExpiration.equalsIgnoreCase("null")
							&& !objBean.saleExpiration.equalsIgnoreCase("false")) {

						System.out.println("SalseExperation :: "
								+ objBean.saleExpiration);
						System.out.println("Days Different :: "
								+ Utils.getDaysDifference(Utils
										.convertStringToDate(
												objBean.saleExpiration,
												"yyyy-MM-dd HH:mm:ss")));
						dayDiff = Utils.getDaysDifference(Utils
								.convertStringToDate(objBean.saleExpiration,
										"yyyy-MM-dd HH:mm:ss"));
						holder.txtDaysleft1.setVisibility(View.VISIBLE);
						holder.txtDaysleft1
								.setText(String.format(
										(dayDiff <= 1 ? getString(R.string.dayleft)
												: getString(R.string.daysleft)),
										String.valueOf(dayDiff)));
					} else
						holder.txtDaysleft1.setVisibility(View.GONE);

					holder.imgLike1.setTag(position);
					holder.imgLike1.setOnClickListener(FavouritPlacesSelectedActivity.this);
					((LinearLayout) convertView.findViewById(R.id.llPic1))
							.setTag(position);
					((LinearLayout) convertView.findViewById(R.id.llPic1))
							.setOnClickListener(FavouritPlacesSelectedActivity.this);
				} else
					holder.seconFrame.setVisibility(View.GONE);
			}

			// When the list is empty, convertView is returned unchanged.
			return convertView;
		}
	}

	// Adapter for favourite places
	public class FavouritPlaceAdapter extends BaseAdapter {
		LayoutInflater localLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RotateAnimation animation = null;
		String itemPlacecount = "";

		@Override
		public int getCount() {

			// One place fills one row, so the row count equals the list size.
			return objPlacesList.size();
		}

		@Override
		public Object getItem(int position) {

			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		/**
		 * New places are appended to the activity's objPlacesList, which is the list getCount and
		 * getView read.
		 */
		public void setAllItems(ArrayList<PlaceBean> objAllItems) {
			if (objAllItems != null && objAllItems.size() > 0) {
				objPlacesList.addAll(objAllItems);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (objPlacesList != null && objPlacesList.size() > 0) {
				objPlaceBean = objPlacesList.get(position);

				Viewholder holder = null;
				if (convertView == null) {
					holder = new Viewholder();
					itemPlacecount = "";
					// The offer badge uses the same fixed 315-degree tilt as the item rows,
					// pivoting on the point (65, 40) in pixels.
					animation = new RotateAnimation(+315, +315, 65, 40);
					animation.setFillAfter(true);
					animation.setDuration(0);

					convertView = LayoutInflater.from(
							FavouritPlacesSelectedActivity.this).inflate(
							R.layout.activity_discover_place_view_raw, null,
							false);

					holder.llofferNow = (LinearLayout) convertView
							.findViewById(R.id.llofferNow);
					holder.imgPicPlaces = (ImageView) convertView
							.findViewById(R.id.imgPic);
					holder.txtofferNow = (EspTextView) convertView
							.findViewById(R.id.txtofferNow);
					holder.txtPlaceTitle = (EspTextView) convertView
							.findViewById(R.id.txtPlaceTitle);
					holder.txtLocation = (EspTextView) convertView
							.findViewById(R.id.txtLocation);
					holder.txtDistance = (EspTextView) convertView
							.findViewById(R.id.txtDistance);
					holder.txtCatPlace = (EspTextView) convertView
							.findViewById(R.id.txtCatPlace);
					holder.btnFollow = (EspButton) convertView
							.findViewById(R.id.btnFollow);
					holder.btnFollowing = (EspButton) convertView
							.findViewById(R.id.btnFollowing);

					convertView.setTag(holder);
				} else
					holder = (Viewholder) convertView.getTag();

				holder.txtPlaceTitle.setText(objPlaceBean.name);
				// Clearing the image when there is no picture keeps a reused row from showing
				// another place's picture.
				if (objPlaceBean.placePicture1 != null
						&& !objPlaceBean.placePicture1.equals(""))
					imageLoader.displayImage(objPlaceBean.picturePath
							+ objPlaceBean.placePicture1, holder.imgPicPlaces,
							dImgOptions);
				else {
					imageLoader.cancelDisplayTask(holder.imgPicPlaces);
					holder.imgPicPlaces.setImageResource(0);
				}

				if (objPlaceBean.hasOffers) {
					holder.llofferNow.setVisibility(View.VISIBLE);
					holder.txtofferNow.setAnimation(animation);
				} else
					holder.llofferNow.setVisibility(View.GONE);

				// Both buttons carry the row position. The follow cases in onClick store it in
				// tempFollowPosition and use it to look up the place_id.
				holder.btnFollow.setTag(position);
				holder.btnFollowing.setTag(position);

				holder.btnFollow.setOnClickListener(FavouritPlacesSelectedActivity.this);
				holder.btnFollowing.setOnClickListener(FavouritPlacesSelectedActivity.this);

				// The button that matches the follow state is made visible and the other is hidden.
				if (objPlaceBean.userFollowsPlace) {
					holder.btnFollowing.setVisibility(View.VISIBLE);
					holder.btnFollow.setVisibility(View.GONE);
				} else {
					holder.btnFollow.setVisibility(View.VISIBLE);
					holder.btnFollowing.setVisibility(View.GONE);
				}

				// With offers present and a primary category name, the suffix starts " - ". For
				// example, itemCount 3 and offerCount 2 give " - 3" plus the items string, then "
				// - 2" plus the offers string. A zero or negative count is left out.
				if (objPlaceBean.hasOffers) {
					itemPlacecount = objPlaceBean.primaryCategoryName == null
							&& objPlaceBean.primaryCategoryName == null ? " "
							: " - ";
					if (objPlaceBean.itemCount != 0 && objPlaceBean.itemCount > 0)
						itemPlacecount += objPlaceBean.itemCount
								+ getString(R.string.items);

					if (objPlaceBean.offerCount != 0 && objPlaceBean.offerCount > 0)
						itemPlacecount += (objPlaceBean.itemCount > 0 ? " - "
								: "")
								+ objPlaceBean.offerCount
								+ getString(R.string.offers);
				}
				// An empty address gives an empty line. Otherwise the zip is added after a comma
				// when present, then the city. For example, address "A", zip "1" and city "B" give
				// "A, 1 B".
				holder.txtLocation.setText(!"".equals(objPlaceBean.address) ? objPlaceBean.address
						+ (!"".equals(objPlaceBean.zip) ? ", " + objPlaceBean.zip
								: "")
						+ " "
						+ objPlaceBean.city
						: "");

				String distance = "";
				// A non-empty distance gets " m" appended, so "120" is shown as "120 m".
				if (objPlaceBean.distance.length() > 0)
					distance = objPlaceBean.distance + " m";

				holder.txtDistance.setText(distance);

				// A primary and a secondary category are joined as "primary / secondary". The
				// count suffix built above is added only in the branch where the primary category
				// name is empty.
				holder.txtCatPlace.setText(!"".equals(objPlaceBean.primaryCategoryName) ? objPlaceBean.primaryCategoryName
						+ (!"".equals(objPlaceBean.secondaryCategoryName) ? " / "
								+ objPlaceBean.secondaryCategoryName : "")
						: (!"".equals(objPlaceBean.secondaryCategoryName) ? objPlaceBean.secondaryCategoryName
								: "") + itemPlacecount);

				((LinearLayout) convertView
						.findViewById(R.id.discoverPlaceTab))
						.setOnClickListener(FavouritPlacesSelectedActivity.this);
				((LinearLayout) convertView
						.findViewById(R.id.discoverPlaceTab)).setTag(position);
			}
			return convertView;
		}
	}

	/**
	 * One holder type serves both adapters. The item rows fill the paired left and right fields,
	 * and the place rows fill the place fields; each adapter leaves the other adapter's fields
	 * null.
	 */
	static class Viewholder {
		private LinearLayout llRebate, llofferNow, firstFrame, seconFrame,
				llRebate1;
		private EspTextView txtRebate, txtDaysleft, txtRebate1, txtDaysleft1,
				txtLabel, txtLabel1, txtOldPrice, txtNewPrice, txtOldPrice1,
				txtNewPrice1, txtofferNow, txtPlaceTitle, txtLocation,
				txtDistance, txtCatPlace;
		private EspButton btnFollow, btnFollowing;
		private ImageView imgPic, imgPic1, imgLike, imgLike1, imgPicPlaces;
	}
}
