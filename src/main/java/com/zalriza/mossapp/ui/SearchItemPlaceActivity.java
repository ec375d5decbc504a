/*
 * Runs one search screen for either items or places, chosen by the "mode" intent extra (0, 2 and 4
 * search items; 1, 3 and 5 search places). Text typed in the header field asks the backend for
 * keyword suggestions. Submitting a query stores it in a per-mode history through Pref and then
 * runs CallApi. Every backend call reports back through onResponce, which switches on the API name
 * and result to fill lvSearchHistory, build the category or area menu, or apply like and follow
 * outcomes. That single ListView shows history, suggestions and results in turn by swapping
 * adapters. Shared fields carry the state between calls: the filters, offSet, the last tapped like
 * or follow view, and itemPriceBean, whose pendingItemSearch flag holds back an item search until
 * the price range has arrived.
 */
package com.zalriza.mossapp.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.ToggleButton;

import com.zalriza.mossapp.SplashActivity;
import com.zalriza.mossapp.adapter.DiscoverItemAdapter;
import com.zalriza.mossapp.adapter.SearchBarHistoryAdaptor;
import com.zalriza.mossapp.adapter.SelectedPlaceAdapter;
import com.zalriza.mossapp.backend.AreasAPI;
import com.zalriza.mossapp.backend.DiscoverItemsAPI;
import com.zalriza.mossapp.backend.DiscoverPlaces_PlaceListAPI;
import com.zalriza.mossapp.backend.FollowAPI;
import com.zalriza.mossapp.backend.ItemCategoriesAPI;
import com.zalriza.mossapp.backend.LikeAPI;
import com.zalriza.mossapp.backend.MinMaxPriceAPI;
import com.zalriza.mossapp.backend.PlaceCategoriesAPI;
import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.backend.SearchItemsAPI;
import com.zalriza.mossapp.backend.SearchItemsKeywordsAPI;
import com.zalriza.mossapp.backend.SearchPlacesAPI;
import com.zalriza.mossapp.backend.SearchPlacesKeywordsAPI;
import com.zalriza.mossapp.backend.UnfollowAPI;
import com.zalriza.mossapp.backend.UnlikeAPI;
import com.zalriza.mossapp.bean.AreaBean;
import com.zalriza.mossapp.bean.CategoryBean;
import com.zalriza.mossapp.bean.ItemBean;
import com.zalriza.mossapp.bean.ItemPriceBean;
import com.zalriza.mossapp.bean.PlaceBean;
import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.AlertDailogView.OnCustPopUpDialogButoonClickListener;
import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.uc.EspButton;
import com.zalriza.mossapp.uc.EspTextView;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Const.API_RESULT;
import com.zalriza.mossapp.util.Pref;
import com.zalriza.mossapp.util.Utils;
import com.zalriza.mossapp.widget.RangeSeekBar;
import com.zalriza.mossapp.widget.RangeSeekBar.OnRangeSeekBarChangeListener;
import com.flurry.android.FlurryAgent;
import com.timbago.timbago.R;

import java.util.ArrayList;

public class SearchItemPlaceActivity extends CustAnimatedActivity implements
		OnClickListener, ResponseListener,
		OnCustPopUpDialogButoonClickListener {
	/**
	 * Shows a language-specific empty-result picture when an item or place search fails.
	 */
	private ImageView imgEmptyResult;
	Context context;
	/**
	 * Posts the delayed hide of catMainFrame, so the slide-out animation can play before the frame
	 * disappears.
	 */
	Handler handler = new Handler();
	/**
	 * Hold the price bounds as text such as "120 kr"; CallApi strips " kr" and parses the rest, so
	 * this format must match what the seek bar listener writes.
	 */
	private EspTextView txtMinPrice, txtMaxPrice;

	/**
	 * Rebuilt on each first-page item result; later pages, like updates and detail results all go
	 * through the current instance.
	 */
	public DiscoverItemAdapter discoveItemAdapter;
	/**
	 * Replaced whenever the list switches to stored history or to keyword suggestions.
	 */
	public SearchBarHistoryAdaptor searchBarHistoryAdaptor;
	/**
	 * Last submitted query; CallApi sends it with every item or place search.
	 */
	String searchBarText;

	private CustHeader header;
	/**
	 * Its visibility decides whether CallApi sends the advanced filters or a plain search.
	 */
	private LinearLayout layout_advance_search;

	/**
	 * One list for everything: stored history, keyword suggestions, item results and place
	 * results, depending on which adapter was set last.
	 */
	private ListView lvSearchHistory;

	// search result items
	private ArrayList<ItemBean> objList;

	// category filter bean object
	private ArrayList<CategoryBean> objCatList;
	private ArrayList<AreaBean> objAreaList;
	/**
	 * Scratch holders, reassigned for each row while a menu is built.
	 */
	private CategoryBean objCatBean;
	private AreaBean objAreaBean;

	/**
	 * catMainFrame is the overlay holding the category or area menu; catRaw holds the last row
	 * that was inflated.
	 */
	private RelativeLayout catMainFrame, catRaw;
	/**
	 * categoryList is shared by the category menu and the area menu, so each build clears it
	 * first.
	 */
	private LinearLayout categoryList, llNoResults;
	private RelativeLayout categoryMenu;

	/**
	 * Read only when the advanced panel is visible at the moment CallApi runs.
	 */
	private ToggleButton sortHighestRebateOnOff, useShoppingProfileOnOff,
			searchInAreaOnOff;

	/**
	 * Show the chosen category and area names, cut to 12 characters plus "...".
	 */
	private EspTextView txtSearchInCategoryValue, txtSearchInAreaValue;
	private ImageView img_searchInCategory_arrow, img_SearchInArea_arrow;
	private EspTextView txtCatName;

	private Animation animDown;
	/**
	 * Turn the advanced-search arrow when the panel opens or closes.
	 */
	private Animation rotateOpen;
	private Animation rotateClose;

	/** is search field open/visible. */
	private boolean isSearchOpen = false;
	/** is cathegory list open/visible. */
	private boolean isCatOpen = false;
	/** is area list open/visible. */
	private boolean isAreaOpen = false;

	/** Flag to indicate weather or not to make API call to get data. */
	private boolean shouldCallAPI;
	private String filtSortBy = "";
	/**
	 * Empty means all categories; otherwise the chosen category id as a decimal string, which
	 * GenerateCategoryMenu parses to bold the matching row.
	 */
	private String filtCategoryFilter = "";
	/**
	 * Display name of the chosen category, kept so the label can be shortened.
	 */
	private String filtCategoryFilterName = "";
	/**
	 * Empty means all areas; otherwise the chosen area id as a string, matched against AreaBean.id
	 * when the area menu is built.
	 */
	private String areaFilter = "";

	// offset for pagination
	private int offSet = 0;

	/**
	 * The heart view tapped last; Like and Unlike responses read its tag to find the item index,
	 * so they act on whichever heart was tapped most recently.
	 */
	private ImageView tempLike;
	/**
	 * The follow or following button tapped last; on success it is hidden and its sibling button
	 * in the same parent is shown.
	 */
	private EspButton tempfollow;

	private InputMethodManager imm = null;

	/** Position of the item opened for detail. */
	int currentPosition = -999;

	// Adapter for adding selected place list items
	private SelectedPlaceAdapter selectedPlaceAdapter;
	// array for place list
	private ArrayList<PlaceBean> objPlaceList;

	// search mode: items for 0, 2, 4; places for 1, 3, 5
	int mode;

	// Check State of search bar
	boolean searchBarOn = false;
	/**
	 * True in item modes; picks the item or the place variant of the keyword and category APIs.
	 */
	boolean callItemCategory;

	private ItemPriceBean itemPriceBean;
	// An item search waiting for the price range to arrive.
	private boolean pendingItemSearch = false;

	// Advance Search View
	boolean advanceSearchViewOn = false;
	boolean searchAPI = false;

	/**
	 * While true, afterTextChanged does nothing, so edits made while the advanced panel is open
	 * bring up neither suggestions nor history.
	 */
	boolean advanceSearchOpen = false;

	/** The overshoot interpolator. */

	private static final OvershootInterpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator(
			4);

	SharedPreferences prefs;
	/**
	 * Pref key for the query history; item and place modes use different keys, so their histories
	 * stay separate.
	 */
	String HistoryTableName;

	/**
	 * The Flurry session starts here and ends in onStop, so it spans the visible lifetime of the
	 * screen.
	 */
	@Override
	protected void onStart() {
		// start the flurry analytics session
		FlurryAgent.onStartSession(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(this);
		super.onStop();
	}

	/**
	 * Sets up the header, the filter views and the listeners, which all report to this activity.
	 * Item modes request the price range at once, while place modes hide the price and rebate
	 * rows. The screen then opens with the search bar showing the stored history and the keyboard
	 * up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_item_place);

		// //init the flurry analytics.
		Utils.flurryInit(this);

		// add application context
		Const.objContext = getApplicationContext();
		context = this;
		// A missing extra gives 0, so the screen falls back to item search.
		mode = getIntent().getIntExtra("mode", 0);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// init
		shouldCallAPI = true;

		// get UI references
		header = (CustHeader) findViewById(R.id.header);
		header.imgRight.setImageResource(R.drawable.search_btn);
		header.imgLeft.setImageResource(R.drawable.menu_btn);
		header.txtTitle.setText(getString(R.string.DiscoverItems));
		header.imgRight.setOnClickListener(this);

		header.btnClearSearchbar.setOnClickListener(this);
		header.btnCancelSearchbar.setOnClickListener(this);
		header.btnAdvanceSearch.setOnClickListener(this);
		header.btnAdvanceSearch_arrow.setOnClickListener(this);
		header.rlSearchRow.setOnClickListener(this);
		header.edtSearchbar.setOnClickListener(this);

		layout_advance_search = (LinearLayout) findViewById(R.id.layout_advance_search);

		lvSearchHistory = (ListView) findViewById(R.id.lvSearchHistory);

		catMainFrame = (RelativeLayout) findViewById(R.id.catMainFrame);
		txtSearchInCategoryValue = (EspTextView) findViewById(R.id.txtSearchInCategoryValue);
		img_searchInCategory_arrow = (ImageView) findViewById(R.id.img_searchInCategory_arrow);

		txtSearchInAreaValue = (EspTextView) findViewById(R.id.txtSearchInAreaValue);
		img_SearchInArea_arrow = (ImageView) findViewById(R.id.img_SearchInArea_arrow);
		categoryMenu = (RelativeLayout) findViewById(R.id.categoryMenu);
		categoryList = (LinearLayout) findViewById(R.id.categoryList);
		llNoResults = (LinearLayout) findViewById(R.id.llNoResults);
		imgEmptyResult = (ImageView) findViewById(R.id.imgEmptyResult);
		searchInAreaOnOff = (ToggleButton) findViewById(R.id.searchInAreaOnOff);
		sortHighestRebateOnOff = (ToggleButton) findViewById(R.id.sortHighestRebateOnOff);
		useShoppingProfileOnOff = (ToggleButton) findViewById(R.id.useShoppingProfileOnOff);
		txtMinPrice = (EspTextView) findViewById(R.id.txtMinPrice);
		txtMaxPrice = (EspTextView) findViewById(R.id.txtMaxPrice);
		// Stays hidden until a category or area list has loaded and a menu has been built from it.
		catMainFrame.setVisibility(View.GONE);

		// load animations
		animDown = AnimationUtils.loadAnimation(SearchItemPlaceActivity.this,
				R.anim.animated_activity_slide_top_out);
		rotateOpen = AnimationUtils.loadAnimation(SearchItemPlaceActivity.this,
				R.anim.rotate_open_animation);
		rotateClose = AnimationUtils.loadAnimation(
				SearchItemPlaceActivity.this, R.anim.rotate_close_animation);

		catMainFrame.setOnClickListener(this);
		txtSearchInCategoryValue.setOnClickListener(this);
		img_searchInCategory_arrow.setOnClickListener(this);
		txtSearchInAreaValue.setOnClickListener(this);
		img_SearchInArea_arrow.setOnClickListener(this);

		// item search modes load the price range; place search modes hide
		// the price and rebate fields

		if (mode == 0 || mode == 2 || mode == 4) {
			// Requested early so the seek bar and price labels exist before the advanced panel is
			// used; if a search was started before this arrives, its response runs that search.
			new MinMaxPriceAPI(this, this).callApi();
			callItemCategory = true;
			HistoryTableName = "HistoryForItemSearch";

		} else {
			callItemCategory = false;
			// Place modes keep their history under a separate key and never send a price.
			HistoryTableName = "HistoryForPlaceSearch";
			((RelativeLayout) findViewById(R.id.cellPriceSeekbar))
					.setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.rlRebateField))
					.setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.rlPriceField))
					.setVisibility(View.GONE);
		}

		// Edit text event listener
		header.edtSearchbar
				.setOnEditorActionListener(new OnEditorActionListener() {
					// Only the keyboard's search action submits the query; for any other action it
					// returns false, so the default handling still runs.
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							String query = header.edtSearchbar.getText()
									.toString();
							performSearch(query);
							handled = true;
						}
						return handled;
					}
				});

		header.edtSearchbar.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// With the advanced panel closed, an empty field brings back the stored history, and
			// any other text starts a new suggestion request on each change. The gray background
			// and the hidden no-results view put the list back into suggestion mode after results
			// were shown.
			public void afterTextChanged(Editable s) {
				if (!advanceSearchOpen) {
					if (s.toString().length() == 0) {
						openSearchBarView();
					} else {

						if (callItemCategory) {
							new SearchItemsKeywordsAPI(
									SearchItemPlaceActivity.this,
									SearchItemPlaceActivity.this, s.toString())
									.callApi();

						} else {
							new SearchPlacesKeywordsAPI(
									SearchItemPlaceActivity.this, SearchItemPlaceActivity.this, s.toString())
									.callApi();
						}
					}
					lvSearchHistory.setBackgroundColor(getResources().getColor(
							R.color.GrayColor));
					llNoResults.setVisibility(View.GONE);
				}
			}
		});
		// The screen starts with the search bar open, so the history list and keyboard appear at
		// once.
		openSearchBarView();
	}

	/**
	 * Moves the query to the front of the stored history, dropping earlier copies and blank
	 * entries. For example, history ["shoes", "", "bag"] and query "bag" give ["bag", "shoes"].
	 * The history is not capped here; openSearchBarView shows at most five entries. It then resets
	 * offSet to 0 so the response is handled as a first page, and calls CallApi.
	 */
	private void performSearch(String searchText)
	{
		String[] arr = Pref.loadArray(HistoryTableName, this);
		// One extra slot leaves room for the new query at index 0 ahead of every old entry that is
		// kept.
		String[] arrNew = new String[arr.length + 1];
		arrNew[0] = searchText;
		int count = 1;

		for (int i = 0; i < arr.length; i++) {
			if (!arr[i].equals(searchText)) {
				if (!arr[i].equals("")) {
					arrNew[count] = arr[i];
					count++;
				}
			}
		}
		// Trims the array to the entries actually filled; unused slots left in arrNew are not
		// saved.
		arr = new String[count];
		for (int i = 0; i < count; i++) {
			arr[i] = arrNew[i];
		}
		Pref.saveArray(arr, HistoryTableName, this);

		searchAPI = true;
		searchBarText = searchText;
		offSet = 0;
		header.edtSearchbar.setCursorVisible(false);
		// Writing the text back also fires afterTextChanged, which requests suggestions unless the
		// advanced panel is open.
		header.edtSearchbar.setText(searchBarText);
		CallApi();
	}

	/**
	 * Rebuilds the category menu from objCatList. An "all categories" row comes first (loop index
	 * -1), then one row per category. Each row's tag is its loop index, which onClick reads back
	 * as a list position. The row that matches the current filter is shown in bold. The overlay is
	 * then shown and slides in.
	 */
	private void GenerateCategoryMenu() {
		// inflate view for category row
		View res;
		categoryList.removeAllViews();
		if (objCatList != null && objCatList.size() > 0) {

			// Starting at -1 adds the "all categories" row before the list, so list position i is
			// tagged i and the all row is tagged -1.
			for (int i = -1; i < objCatList.size(); i++) {
				if (i == -1) {
					res = LayoutInflater.from(this).inflate(
							R.layout.activity_item_filter_category, null,
							false);

					txtCatName = (EspTextView) res
							.findViewById(R.id.txtCatName);
					catRaw = (RelativeLayout) res.findViewById(R.id.catRaw);
					txtCatName.setText(getString(R.string.AllCategories));
					if (filtCategoryFilter.equals(""))
						txtCatName.setTypeface(null, Typeface.BOLD);
					else
						txtCatName.setTypeface(null, Typeface.NORMAL);
					catRaw.setTag(i);
					catRaw.setOnClickListener(this);
					categoryList.addView(res);
				} else {
					// get the objCatBean for current position
					objCatBean = objCatList.get(i);
					res = LayoutInflater.from(this).inflate(
							R.layout.activity_item_filter_category, null,
							false);

					txtCatName = (EspTextView) res
							.findViewById(R.id.txtCatName);
					catRaw = (RelativeLayout) res.findViewById(R.id.catRaw);
					txtCatName.setText(objCatBean.categoryName);
					// When the filter is empty or not a number, parsing fails and tempCatId stays
					// -99, so only a category with id -99 could be marked bold.
					int tempCatId = -99;
					try {
						tempCatId = Integer.parseInt(filtCategoryFilter);
					} catch (NumberFormatException nfe) {
						System.out.println("Could not parse " + nfe);
					}

					if (tempCatId == objCatBean.categoryId)
						txtCatName.setTypeface(null, Typeface.BOLD);
					else
						txtCatName.setTypeface(null, Typeface.NORMAL);

					catRaw.setTag(i);
					catRaw.setOnClickListener(this);
					categoryList.addView(res);
				}
			}

		}

		// Runs even when the list is null or empty, so the overlay then opens with no rows in it.
		catMainFrame.setVisibility(View.VISIBLE);
		categoryMenu.startAnimation(AnimationUtils.loadAnimation(
				SearchItemPlaceActivity.this,
				R.anim.animated_activity_slide_right_in));

	}

	/**
	 * Builds the area menu in the same container and with the same row layout, using area_name as
	 * the label and comparing AreaBean.id with areaFilter to bold the current choice. Because the
	 * rows share R.id.catRaw with the category menu, onClick uses isAreaOpen to tell which list a
	 * tapped row belongs to.
	 */
	private void GenerateCategoryMenuForArea() {
		// inflate view for category row
		View res;
		categoryList.removeAllViews();
		if (objAreaList != null && objAreaList.size() > 0) {

			for (int i = -1; i < objAreaList.size(); i++) {
				if (i == -1) {
					// first position is for all categories row
					// inflate first category row
					res = LayoutInflater.from(this).inflate(
							R.layout.activity_item_filter_category, null,
							false);

					txtCatName = (EspTextView) res
							.findViewById(R.id.txtCatName);
					catRaw = (RelativeLayout) res.findViewById(R.id.catRaw);
					txtCatName.setText(getString(R.string.AllCategoriesArea));
					if (areaFilter.equals(""))
						txtCatName.setTypeface(null, Typeface.BOLD);
					else
						txtCatName.setTypeface(null, Typeface.NORMAL);
					catRaw.setTag(i);
					catRaw.setOnClickListener(this);
					categoryList.addView(res);
				} else {
					// get the objAreaBean for current position
					objAreaBean = objAreaList.get(i);

					res = LayoutInflater.from(this).inflate(
							R.layout.activity_item_filter_category, null,
							false);

					txtCatName = (EspTextView) res
							.findViewById(R.id.txtCatName);
					catRaw = (RelativeLayout) res.findViewById(R.id.catRaw);
					txtCatName.setText(objAreaBean.area_name);
					int tempCatId = -99;
					try {
						tempCatId = Integer.parseInt(areaFilter);
					} catch (NumberFormatException nfe) {
						System.out.println("Could not parse " + nfe);
					}

					if (tempCatId == objAreaBean.id)
						txtCatName.setTypeface(null, Typeface.BOLD);
					else
						txtCatName.setTypeface(null, Typeface.NORMAL);

					catRaw.setTag(i);
					catRaw.setOnClickListener(this);
					categoryList.addView(res);

				}
			}

		}

		catMainFrame.setVisibility(View.VISIBLE);
		categoryMenu.startAnimation(AnimationUtils.loadAnimation(
				SearchItemPlaceActivity.this,
				R.anim.animated_activity_slide_right_in));

	}

	/**
	 * Starts the search that fits the mode and the panel state. In item modes, an open advanced
	 * panel with a known price range sends the filters, the toggles and the prices parsed from the
	 * labels ("120 kr" becomes 120). If the range is not known yet, the search is deferred.
	 * Otherwise a plain search covers the full price range. Every call sends offset "0". When
	 * offline, only an alert is shown and nothing is queued.
	 */
	private void CallApi() {
		if (Utils.isOnline(this)) {
			switch (mode) {
			case 0:
			case 2:
			case 4:
				// item search modes
				if (itemPriceBean != null && layout_advance_search.getVisibility() == View.VISIBLE) {
					new SearchItemsAPI(SearchItemPlaceActivity.this,
							SearchItemPlaceActivity.this, searchBarText,
							filtCategoryFilter, "", "", areaFilter,
							searchInAreaOnOff.isChecked(),
							useShoppingProfileOnOff.isChecked(),
							sortHighestRebateOnOff.isChecked(),
							String.valueOf(0), Integer.parseInt(txtMinPrice
									.getText().toString().replace(" kr", "")),
							Integer.parseInt(txtMaxPrice.getText().toString()
									.replace(" kr", ""))).callApi();
				} else if (itemPriceBean == null) {
					// The price range is not known yet, so the search runs once the MinMaxPrice
					// response arrives.
					pendingItemSearch = true;
					new MinMaxPriceAPI(this, this).callApi();
				} else {
					new SearchItemsAPI(SearchItemPlaceActivity.this,
							SearchItemPlaceActivity.this, searchBarText, "", "",
							"", "", false, false, false, String.valueOf(0),
							itemPriceBean.minPrice, itemPriceBean.maxPrice)
							.callApi();
				}

				break;
			case 1:
			case 3:
			case 5:
				// place search modes
				if (layout_advance_search.getVisibility() == View.VISIBLE) {
					new SearchPlacesAPI(SearchItemPlaceActivity.this,
							SearchItemPlaceActivity.this, searchBarText,
							filtCategoryFilter, "", areaFilter,
							searchInAreaOnOff.isChecked(), false,
							String.valueOf(0)).callApi();

				} else {

					new SearchPlacesAPI(SearchItemPlaceActivity.this,
							SearchItemPlaceActivity.this, searchBarText, "", "",
							"", false, false, String.valueOf(0)).callApi();
				}

				break;
			}

		}

		else {
			AlertDailogView.showAlert(
					SearchItemPlaceActivity.this,
					getString(R.string.No_internet_connection),
					getString(R.string.No_internet_message), 0).show();
		}

	}

	/**
	 * One handler for the header, the filter rows, the menu rows, and the buttons inside result
	 * rows, whose adapters receive this activity as their listener. Result-row views carry their
	 * list position as a tag, which is parsed back to index objList or objPlaceList.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtFilter:
		case R.id.img_arrow_bottom:

			// Opens the category picker with request code 300 and a bottom slide-in.
			startAnimatedActivityForResult(new Intent(this,
					ItemCategoryExpandActivity.class), 300,
					R.anim.animated_activity_slide_bottom_in);
			overridePendingTransition(R.anim.animated_activity_slide_right_in,
					android.R.anim.fade_out);
			break;

		// Tapping the dimmed frame outside the menu closes it; the 200 ms delay lets the slide-out
		// animation run before the frame is hidden.
		case R.id.catMainFrame:
			isCatOpen = false;
			categoryMenu.startAnimation(AnimationUtils.loadAnimation(
					SearchItemPlaceActivity.this,
					R.anim.animated_activity_slide_right_out));
			handler.postDelayed(new Runnable() {
				public void run() {
					catMainFrame.setVisibility(View.GONE);
				}
			}, 200);

			break;

		case R.id.imgLike:
		case R.id.imgLike1:
			// PREF_USER_ID 0 means no signed-in user; the prompt uses tag 1, and OnButtonClick
			// opens SignInActivity when button 1 is pressed.
			if (Pref.getValue(SearchItemPlaceActivity.this,
					"PREF_USER_ID", 0) == 0) {
				AlertDailogView.showAlert(this,
						getString(R.string.YouAreNotLoggedOn),
						getString(R.string.followloginMessage),
						getString(R.string.Yes), true,
						getString(R.string.No), this, 1).show();

			} else {
				tempLike = (ImageView) v;
				if (Utils.isOnline(this)) {
					// The heart changes at once, before the request; the Like and Unlike responses
					// then set the item's flag, or put the heart back on failure.
					if (objList
							.get(Integer.parseInt(v.getTag().toString())).userLikesItem) {
						tempLike.setBackgroundResource(R.drawable.heart_unfilled);
						new UnlikeAPI(SearchItemPlaceActivity.this,
								SearchItemPlaceActivity.this, objList
										.get(Integer.parseInt(v.getTag()
												.toString())).itemId).callApi();

					} else {

						tempLike.setBackgroundResource(R.drawable.heart_filled);

						// Bounce: the heart scales on both axes from 0.2 to 1 over 300 ms, with an
						// overshoot tension of 4 carrying it past full size first.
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

						new LikeAPI(SearchItemPlaceActivity.this,
								SearchItemPlaceActivity.this, objList
										.get(Integer.parseInt(v.getTag()
												.toString())).itemId).callApi();
					}

				} else {
					AlertDailogView.showAlert(
							SearchItemPlaceActivity.this,
							getString(R.string.No_internet_connection),
							getString(R.string.No_internet_message), 0).show();
				}
			}
			break;

		case R.id.llPic:
		case R.id.llPic1:
			// Remembers the row so onActivityResult, under request code 400, can refresh that item
			// with any like change made in the detail screen.
			currentPosition = Integer.parseInt(v.getTag().toString());
			startAnimatedActivityForResult(
					new Intent(this, ItemDetailActivity.class).putExtra(
							"ITEM_ID", String.valueOf(objList.get(
									Integer.parseInt(v.getTag().toString())).itemId))
							.putExtra("JUST_FINISH", true)
							.putExtra("ForResult", true)
							.putExtra("forSale", objList.get(Integer.parseInt(v.getTag().toString())).forSale),
					400, R.anim.animated_activity_slide_bottom_in);
			overridePendingTransition(R.anim.animated_activity_slide_right_in,
					android.R.anim.fade_out);
			break;

		// Opens place detail without asking for a result, so follow changes made there are not
		// copied back into this list.
		case R.id.discoverPlaceTab:
			currentPosition = Integer.parseInt(v.getTag().toString());
			startActivity(new Intent(SearchItemPlaceActivity.this,
					PlaceItemDetailActivity.class).putExtra(
					"PLACE_ID", objPlaceList.get(Integer.parseInt(v.getTag().toString())).place_id));
					overridePendingTransition(
					R.anim.animated_activity_slide_right_in,
					R.anim.animated_activity_slide_left_out);
			break;

		// The follow state on screen changes only when the FollowAPI response succeeds; there is
		// no optimistic update as there is for likes.
		case R.id.btnFollow:
			if (Pref.getValue(SearchItemPlaceActivity.this,
					"PREF_USER_ID", 0) == 0) {
				AlertDailogView.showAlert(this,
						getString(R.string.YouAreNotLoggedOn),
						getString(R.string.followloginMessage),
						getString(R.string.Yes), true,
						getString(R.string.No), this, 1).show();

			} else {
				tempfollow = (EspButton) v;
				if (Utils.isOnline(this)) {
					new FollowAPI(SearchItemPlaceActivity.this,
							SearchItemPlaceActivity.this, objPlaceList
									.get(Integer.parseInt(v.getTag().toString())).place_id)
							.callApi();
				} else {
					AlertDailogView.showAlert(
							SearchItemPlaceActivity.this,
							getString(R.string.No_internet_connection),
							getString(R.string.No_internet_message), 0).show();
				}
			}
			break;
		case R.id.btnFollowing:
			if (Pref.getValue(SearchItemPlaceActivity.this,
					"PREF_USER_ID", 0) == 0) {
				AlertDailogView.showAlert(this,
						getString(R.string.YouAreNotLoggedOn),
						getString(R.string.followloginMessage),
						getString(R.string.Yes), true,
						getString(R.string.No), this, 1).show();

			} else {
				tempfollow = (EspButton) v;
				if (Utils.isOnline(this)) {
					new UnfollowAPI(SearchItemPlaceActivity.this,
							SearchItemPlaceActivity.this, objPlaceList
									.get(Integer.parseInt(v.getTag().toString())).place_id)
							.callApi();
				} else {
					AlertDailogView.showAlert(
							SearchItemPlaceActivity.this,
							getString(R.string.No_internet_connection),
							getString(R.string.No_internet_message), 0).show();
				}
			}
			break;

		case R.id.imgRight:
			openSearchBarView();
			break;

		case R.id.edtSearchBar:
			header.edtSearchbar.setCursorVisible(true);
			break;

		// Clearing the text already fires afterTextChanged, which reloads the history when the
		// advanced panel is closed; the explicit call then also makes sure the advanced panel is
		// closed.
		case R.id.btnClearSearchbar:
			header.edtSearchbar.setText("");
			openSearchBarView();
			break;

		// Cancel leaves the screen entirely instead of going back to a title header.
		case R.id.btnCancelSearchbar:
			closeSearchBarView();
			break;

		case R.id.rlSearchRow:
		case R.id.btnAdvanceSearch:
		case R.id.btnAdvanceSearch_arrow:

			// Flips the panel state; the arrow turns to match each change.
			advanceSearchViewOn = advanceSearchViewOn ? false : true;

			if (advanceSearchViewOn) {
				openAdvanceSearch();
				header.btnAdvanceSearch_arrow.startAnimation(rotateOpen);
			} else {
				closeAdvanceSearch();
				header.btnAdvanceSearch_arrow.startAnimation(rotateClose);
			}
			break;

		// isAreaOpen tells whether the tapped row came from the area menu or the category menu,
		// and tag "-1" is the "all" row. Choosing a row only sets the filter and label; the new
		// filter is used on the next search. For example, "Electronics & Gadgets" is shown as
		// "Electronics ...".
		case R.id.catRaw:
			if (isAreaOpen == false) {
				offSet = 0;
				if (v.getTag().toString().equals("-1")) {
					filtCategoryFilter = "";
					filtCategoryFilterName = getResources().getString(
							R.string.AllCategories);
				} else {
					filtCategoryFilter = String
							.valueOf(objCatList.get(
									Integer.parseInt(v.getTag().toString())).categoryId);
					filtCategoryFilterName = String.valueOf(objCatList
							.get(Integer.parseInt(v.getTag().toString())).categoryName);
				}
				if (filtCategoryFilterName.length() > 12)
					txtSearchInCategoryValue.setText(filtCategoryFilterName
							.substring(0, 12) + "...");
				else
					txtSearchInCategoryValue.setText(filtCategoryFilterName);

			} else {
				offSet = 0;
				if (v.getTag().toString().equals("-1")) {
					areaFilter = "";
					txtSearchInAreaValue.setText(getResources().getString(
							R.string.AllCategoriesArea));

				} else {
					areaFilter = String.valueOf(objAreaList.get(
							Integer.parseInt(v.getTag().toString())).id);
					txtSearchInAreaValue
							.setText(String.valueOf(objAreaList
									.get(Integer.parseInt(v.getTag().toString())).area_name));
					if (txtSearchInAreaValue.getText().toString().length() > 12) {
						txtSearchInAreaValue.setText(txtSearchInAreaValue
								.getText().toString().substring(0, 12)
								+ "...");
					}
				}
			}

			// isAreaOpen is left as it is; openCategoryFrame and openAreaFrame each set it before
			// the next menu is built, so it matches the rows on screen.
			isCatOpen = false;
			categoryMenu.startAnimation(AnimationUtils.loadAnimation(
					SearchItemPlaceActivity.this,
					R.anim.animated_activity_slide_right_out));
			handler.postDelayed(new Runnable() {
				public void run() {
					catMainFrame.setVisibility(View.GONE);
				}
			}, 200);

			break;

		case R.id.img_searchInCategory_arrow:
		case R.id.txtSearchInCategoryValue:
			openCategoryFrame();
			break;

		case R.id.img_SearchInArea_arrow:
		case R.id.txtSearchInAreaValue:
			openAreaFrame();
			break;
		// A row tagged "1" clears the stored history by saving an empty array; any other row's
		// text is submitted as a new search, so it also moves to the front of the history.
		case R.id.txtSearchItem:
			if (v.getTag() == "1") {
				String[] arr = new String[0];
				Pref.saveArray(arr, HistoryTableName, this);
				openSearchBarView();

			} else {
				String data = ((TextView) v).getText().toString();
				performSearch(data);
			}
			break;
		}

	}

	/**
	 * Marks the area menu as the one being opened, then fetches the areas; the menu is built only
	 * when the Areas response arrives.
	 */
	public void openAreaFrame() {
		isAreaOpen = true;
		isSearchOpen = false;
		isCatOpen = true;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

			}
		}, 500);
		if (Utils.isOnline(this)) {
			new AreasAPI(SearchItemPlaceActivity.this,
					SearchItemPlaceActivity.this).callApi();
		} else {
			AlertDailogView.showAlert(
					SearchItemPlaceActivity.this,
					getString(R.string.No_internet_connection),
					getString(R.string.No_internet_message), 0).show();
		}
	}

	/**
	 * Marks the category menu as the one being opened, then fetches item or place categories
	 * depending on the mode; the menu is built in onResponce.
	 */
	public void openCategoryFrame() {
		// this is for category menu and top contents view
		isAreaOpen = false;

		isSearchOpen = false;
		isCatOpen = true;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

			}
		}, 500);
		if (Utils.isOnline(this)) {
			if (callItemCategory) {
				new ItemCategoriesAPI(SearchItemPlaceActivity.this,
						SearchItemPlaceActivity.this).callApi();
			} else {
				new PlaceCategoriesAPI(SearchItemPlaceActivity.this,
						SearchItemPlaceActivity.this).callApi();
			}

		} else {
			AlertDailogView.showAlert(
					SearchItemPlaceActivity.this,
					getString(R.string.No_internet_connection),
					getString(R.string.No_internet_message), 0).show();
		}
	}

	/**
	 * advanceSearchOpen stops text edits from replacing the list while the panel covers it.
	 */
	public void openAdvanceSearch() {

		advanceSearchOpen = true;
		lvSearchHistory.setVisibility(View.GONE);
		header.btnAdvanceSearch.setText(getResources().getString(
				R.string.HideAdvanceSearch));
		layout_advance_search.setVisibility(View.VISIBLE);
	}

	public void closeAdvanceSearch() {
		advanceSearchOpen = false;
		lvSearchHistory.setVisibility(View.VISIBLE);
		header.btnAdvanceSearch.setText(getResources().getString(
				R.string.ShowAdvanceSearch));
		layout_advance_search.setVisibility(View.GONE);

	}

	/**
	 * Closes the advanced panel and shows at most the first five stored queries. The third adapter
	 * argument is false for an empty history and for keyword suggestions, and true whenever stored
	 * history is shown. It then swaps the header title for the search field and raises the
	 * keyboard.
	 */
	public void openSearchBarView() {
		closeAdvanceSearch();

		String[] arr = Pref.loadArray(HistoryTableName, this);

		if (arr.length <= 0) {
			searchBarHistoryAdaptor = new SearchBarHistoryAdaptor(this, arr,
					false, this);
		} else if (arr.length > 5) {
			String[] arrSize5 = new String[5];
			for (int i = 0; i < 5; i++) {
				arrSize5[i] = arr[i];
			}
			searchBarHistoryAdaptor = new SearchBarHistoryAdaptor(this,
					arrSize5, true, this);
		} else {
			searchBarHistoryAdaptor = new SearchBarHistoryAdaptor(this, arr,
					true, this);
		}
		lvSearchHistory.setAdapter(searchBarHistoryAdaptor);
		llNoResults.setVisibility(View.GONE);
		lvSearchHistory.setVisibility(View.VISIBLE);

		if (isSearchOpen == true) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {

				}
			}, 500);
			isSearchOpen = false;
		}

		// Makes onBackPressed finish the screen while the search bar is open.
		searchBarOn = true;
		header.headerTitle.setVisibility(View.GONE);
		header.headerSearch.setVisibility(View.VISIBLE);
		header.edtSearchbar.requestFocus();
		imm.showSoftInput(header.edtSearchbar, InputMethodManager.SHOW_IMPLICIT);

	}

	public void closeSearchBarView() {

		finish();

	}

	/**
	 * Checks in order: an open search bar finishes the screen, then an open search menu, then an
	 * open category or area menu, which slides out and is hidden after 200 ms. Only when none of
	 * these is open is the exit dialog shown.
	 */
	@Override
	public void onBackPressed() {
		if (searchBarOn) {
			closeSearchBarView();
		} else {

			// is the search menu open then close it , else the application
			if (isSearchOpen == true) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {

					}
				}, 500);
				isSearchOpen = false;
			} else {
				// this is for category page and area page opetions
				if (isAreaOpen || isCatOpen) {
					isCatOpen = false;
					isAreaOpen = false;

					categoryMenu
							.startAnimation(AnimationUtils
									.loadAnimation(
											SearchItemPlaceActivity.this,
											R.anim.animated_activity_slide_right_out));

					handler.postDelayed(new Runnable() {
						public void run() {
							catMainFrame.setVisibility(View.GONE);
						}
					}, 200);
				} else {
					Utils.exitDialogBox(this, this);
				}
			}
		}
	}

	/**
	 * Request 400 comes from item detail; the returned ItemBean replaces the entry at
	 * currentPosition, so a like change made there shows in this list.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if ((requestCode == 400) && (resultCode == Activity.RESULT_OK)) {
			// function called for returning value from item detail

			ItemBean tempItem = (ItemBean) data
					.getSerializableExtra("ItemBean");
			discoveItemAdapter.updateObjectForLikeAtIndex(tempItem,
					currentPosition);
			discoveItemAdapter.notifyDataSetChanged();

		}
	}

	/**
	 * Dispatches each backend reply by API name and result. Category and area replies replace
	 * their list and build a menu. Search replies fill the list or show an empty picture. Like,
	 * Unlike, Follow and Unfollow replies update the view that was tapped last. MinMaxPrice builds
	 * the price seek bar once. Any other combination, such as a failed category load, is ignored.
	 */
	@Override
	public void onResponce(String api, API_RESULT result, Object obj) {
		if (api == Const.ItemCategories && result == API_RESULT.SUCCESS) {

			if (objCatList == null) {
				objCatList = new ArrayList<CategoryBean>();
			}
			// The response list replaces the one created just above, so the menu always shows the
			// latest reply.
			objCatList = ((ItemCategoriesAPI) obj).objList;
			GenerateCategoryMenu();

		} else if (api == Const.PlaceCategories
				&& result == API_RESULT.SUCCESS) {

			if (objCatList == null) {
				objCatList = new ArrayList<CategoryBean>();
			}
			PlaceCategoriesAPI typed = (PlaceCategoriesAPI) obj;
			objCatList = typed.objList;
			GenerateCategoryMenu();
		} else if (api == Const.Areas && result == API_RESULT.SUCCESS) {

			if (objAreaList == null) {
				objAreaList = new ArrayList<AreaBean>();
			}
			AreasAPI typed = (AreasAPI) obj;
			objAreaList = typed.objList;
			GenerateCategoryMenuForArea();

		} else if (api == Const.SearchItems && result == API_RESULT.SUCCESS) {
			closeAdvanceSearch();
			llNoResults.setVisibility(View.GONE);
			imm.hideSoftInputFromWindow(header.edtSearchbar.getWindowToken(), 0);

			// A non-zero offSet, including the -1 set after an empty first page, sends the reply
			// down the append branch. There, items whose itemId is already in objList are dropped:
			// with ids {1, 2, 3} shown and {3, 4} received, only item 4 goes to setAllItems.
			if (offSet != 0) {
				// this is for getting next pages
				DiscoverItemsAPI typed = (DiscoverItemsAPI) obj;

				ArrayList<ItemBean> tempArticalArray = typed.objList;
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
				System.out.println(" tempArticalArray Size :::: "
						+ finalArticalArray.size());
				if (finalArticalArray != null && finalArticalArray.size() > 0) {
					discoveItemAdapter.setAllItems(finalArticalArray);
					discoveItemAdapter.notifyDataSetChanged();
				}

			} else {

				// First page: a new adapter over the returned list. An empty result keeps the
				// current history or suggestion adapter in the list and sets offSet to -1.
				objList = new ArrayList<ItemBean>();
				SearchItemsAPI typed = (SearchItemsAPI) obj;
				objList = typed.objList;
				discoveItemAdapter = new DiscoverItemAdapter(
						SearchItemPlaceActivity.this, objList, this);
				if (objList != null && objList.size() > 0) {
					lvSearchHistory.setAdapter(discoveItemAdapter);
					lvSearchHistory.setBackgroundColor(getResources().getColor(
							R.color.White));
					llNoResults.setVisibility(View.GONE);

				} else {
					// offset value -1 is to mark "no more data to load for
					// pagination
					offSet = -1;
				}
			}
		} else if (api == Const.Like && result == API_RESULT.SUCCESS) {
			// On success the flag and heart are set to liked; the failure branches below restore
			// the state from before the tap.
			objList.get(Integer.parseInt(tempLike.getTag().toString())).userLikesItem = true;
			tempLike.setBackgroundResource(R.drawable.heart_filled);
			discoveItemAdapter.updateObjectAtIndex(objList.get(Integer.parseInt(tempLike.getTag().toString())), Integer.parseInt(tempLike.getTag().toString()));
			discoveItemAdapter.notifyDataSetChanged();

		} else if (api == Const.Unlike && result == API_RESULT.SUCCESS) {
			objList.get(Integer.parseInt(tempLike.getTag().toString())).userLikesItem = false;
			tempLike.setBackgroundResource(R.drawable.heart_unfilled);
			discoveItemAdapter.updateObjectAtIndex(objList.get(Integer.parseInt(tempLike.getTag().toString())), Integer.parseInt(tempLike.getTag().toString()));
			discoveItemAdapter.notifyDataSetChanged();

		} else if (api == Const.Like && result == API_RESULT.FAIL) {
			objList.get(Integer.parseInt(tempLike.getTag().toString())).userLikesItem = false;
			tempLike.setBackgroundResource(R.drawable.heart_unfilled);
			discoveItemAdapter.updateObjectAtIndex(objList.get(Integer.parseInt(tempLike.getTag().toString())), Integer.parseInt(tempLike.getTag().toString()));
			discoveItemAdapter.notifyDataSetChanged();

		} else if (api == Const.Unlike && result == API_RESULT.FAIL) {
			objList.get(Integer.parseInt(tempLike.getTag().toString())).userLikesItem = true;
			tempLike.setBackgroundResource(R.drawable.heart_filled);
			discoveItemAdapter.updateObjectAtIndex(objList.get(Integer.parseInt(tempLike.getTag().toString())), Integer.parseInt(tempLike.getTag().toString()));
			discoveItemAdapter.notifyDataSetChanged();
		} else if (api == Const.SearchItemsKeywords
				&& result == API_RESULT.SUCCESS) {

			SearchItemsKeywordsAPI typed = (SearchItemsKeywordsAPI) obj;

			// The reply is one comma-separated string; each part becomes a suggestion row, so "red
			// shoes,red bag" gives two rows.
			String keywords = typed.keywordsString;

			String[] arr = keywords.split(",");

			searchBarHistoryAdaptor = new SearchBarHistoryAdaptor(this, arr,
					false, this);
			lvSearchHistory.setAdapter(searchBarHistoryAdaptor);

		} else if (api == Const.SearchPlacesKeywords
				&& result == API_RESULT.SUCCESS) {

			SearchPlacesKeywordsAPI typed = (SearchPlacesKeywordsAPI) obj;

			String keywords = typed.keywordsString;

			String[] arr = keywords.split(",");

			searchBarHistoryAdaptor = new SearchBarHistoryAdaptor(this, arr,
					false, this);
			lvSearchHistory.setAdapter(searchBarHistoryAdaptor);

		} else if (api == Const.MinMaxPrice && result == API_RESULT.SUCCESS
				&& itemPriceBean == null) {
			itemPriceBean = new ItemPriceBean();

			MinMaxPriceAPI typed = (MinMaxPriceAPI) obj;
			itemPriceBean = typed.priceBean;

			// Create a seekbar object
			RangeSeekBar<Integer> seekBar = new RangeSeekBar<Integer>(
					itemPriceBean.minPrice, itemPriceBean.maxPrice, context);

			// The labels start at the full range and follow the seek bar after that; CallApi reads
			// its price bounds from these labels.
			txtMinPrice.setText(itemPriceBean.minPrice + " kr");
			txtMaxPrice.setText(itemPriceBean.maxPrice + " kr");

			seekBar.setOnRangeSeekBarChangeListener(new OnRangeSeekBarChangeListener<Integer>() {

				@Override
				public void onRangeSeekBarValuesChanged(
						RangeSeekBar<?> bar, Integer minValue,
						Integer maxValue) {
					txtMinPrice.setText(minValue + " kr");
					txtMaxPrice.setText(maxValue + " kr");

				}
			});
			((LinearLayout) findViewById(R.id.llPriceSeekbar))
					.addView(seekBar);
			// Runs the search that CallApi deferred because the price range was not yet known.
			if (pendingItemSearch) {
				pendingItemSearch = false;
				CallApi();
			}

		} else if (api == Const.SearchPlaces && result == API_RESULT.SUCCESS) {
			imm.hideSoftInputFromWindow(header.edtSearchbar.getWindowToken(), 0);

			closeAdvanceSearch();
			llNoResults.setVisibility(View.GONE);

			// Same paging rule as for items: places whose place_id is already in objPlaceList are
			// left out before appending.
			if (offSet != 0) {

				DiscoverPlaces_PlaceListAPI typed = (DiscoverPlaces_PlaceListAPI) obj;

				ArrayList<PlaceBean> tempArticalArray = typed.objList;
				ArrayList<PlaceBean> finalArticalArray = new ArrayList<PlaceBean>();
				for (int i = 0; i < tempArticalArray.size(); i++) {
					int itemId = tempArticalArray.get(i).place_id;
					boolean found = false;
					for (int j = 0; j < objPlaceList.size(); j++) {
						if (objPlaceList.get(j).place_id == itemId) {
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

			} else {
				objPlaceList = new ArrayList<PlaceBean>();
				SearchPlacesAPI typed = (SearchPlacesAPI) obj;
				objPlaceList = typed.objList;
				selectedPlaceAdapter = new SelectedPlaceAdapter(
						SearchItemPlaceActivity.this, objPlaceList, this);
				if (objPlaceList != null && objPlaceList.size() > 0) {
					lvSearchHistory.setAdapter(selectedPlaceAdapter);
					lvSearchHistory.setBackgroundColor(getResources().getColor(
							R.color.White));
					llNoResults.setVisibility(View.GONE);

				} else {
					// offset value -1 is to mark "no more data to load for
					// pagination
					offSet = -1;
				}

			}

		} else if (api == Const.Follow && result == API_RESULT.SUCCESS) {

			// The tapped follow button is hidden and the following button in the same parent
			// layout is shown; Unfollow does the reverse.
			objPlaceList.get(Integer.parseInt(tempfollow.getTag().toString())).userFollowsPlace = true;
			tempfollow.setVisibility(View.GONE);
			RelativeLayout relativeLayout = (RelativeLayout) tempfollow
					.getParent();
			((EspButton) relativeLayout.findViewById(R.id.btnFollowing))
					.setVisibility(View.VISIBLE);

		} else if (api == Const.Unfollow && result == API_RESULT.SUCCESS) {

			objPlaceList.get(Integer.parseInt(tempfollow.getTag().toString())).userFollowsPlace = false;
			tempfollow.setVisibility(View.GONE);
			RelativeLayout relativeLayout = (RelativeLayout) tempfollow
					.getParent();
			((EspButton) relativeLayout.findViewById(R.id.btnFollow))
					.setVisibility(View.VISIBLE);

		} else if (api == Const.SearchItems && result == API_RESULT.FAIL) {

			// A failed search removes the list adapter and shows the empty-result view, with the
			// Danish picture when the language string resource is "da_DK" and the English one
			// otherwise.
			imm.hideSoftInputFromWindow(header.edtSearchbar.getWindowToken(), 0);
			closeAdvanceSearch();
			lvSearchHistory.setAdapter(null);
			llNoResults.setVisibility(View.VISIBLE);

			if (getString(R.string.language).equals("da_DK")) {
				imgEmptyResult.setImageDrawable(getResources().getDrawable(
						R.drawable.android_empty_item_search_da));
			} else {
				imgEmptyResult.setImageDrawable(getResources().getDrawable(
						R.drawable.android_empty_item_search_en));
			}

		}

		else if (api == Const.SearchPlaces && result == API_RESULT.FAIL) {

			imm.hideSoftInputFromWindow(header.edtSearchbar.getWindowToken(), 0);
			closeAdvanceSearch();
			lvSearchHistory.setAdapter(null);
			llNoResults.setVisibility(View.VISIBLE);

			if (getString(R.string.language).equals("da_DK")) {
				imgEmptyResult.setImageDrawable(getResources().getDrawable(
						R.drawable.android_empty_place_search_da));
			} else {
				imgEmptyResult.setImageDrawable(getResources().getDrawable(
						R.drawable.android_empty_place_search_en));
			}

		}
	}

	// delegate method for alert dailog
	@Override
	public void OnButtonClick(int tag, int buttonIndex) {
		if (tag == 1 && buttonIndex == 1) {
			startAnimatedActivity(
					new Intent(this, SignInActivity.class).putExtra(
							"CLOSE_ALL", true),
					R.anim.animated_activity_slide_bottom_in);

		} else if (tag == 999 && buttonIndex == 1) {
			Intent intent = new Intent(this,SplashActivity.class);
			intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP) ;
			intent.putExtra("Exit me", true);
			startActivity(intent);
			finish();
		}
	}
}
