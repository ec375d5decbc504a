/*
 * Lists favourite items and favourite places in two tabbed lists, loaded page by page from
 * FavoriteItemsAPI and FavoritePlacesAPI. Tab switches, sort or category choices, scrolling near
 * the end and pull to refresh each set the shared sort, filter and offset fields, then call
 * CallApi or CallSelectedPlaceApi. Every reply comes back through onResponce, which branches on
 * the API name and result. An offset of 0 means a fresh list with a new adapter, a larger offset
 * means a page to add, and -1 marks search results that must not page. Like and follow taps change
 * the row at once and keep the tapped view so the reply can confirm or undo that row.
 */
package com.zalriza.mossapp.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zalriza.mossapp.SplashActivity;
import com.zalriza.mossapp.adapter.DiscoverItemAdapter;
import com.zalriza.mossapp.adapter.SelectedPlaceAdapter;
import com.zalriza.mossapp.backend.FavoriteItemCategoriesAPI;
import com.zalriza.mossapp.backend.FavoriteItemsAPI;
import com.zalriza.mossapp.backend.FavoritePlacesAPI;
import com.zalriza.mossapp.backend.FollowAPI;
import com.zalriza.mossapp.backend.LikeAPI;
import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.backend.UnfollowAPI;
import com.zalriza.mossapp.backend.UnlikeAPI;
import com.zalriza.mossapp.bean.CategoryBean;
import com.zalriza.mossapp.bean.ItemBean;
import com.zalriza.mossapp.bean.PlaceBean;
import com.zalriza.mossapp.uc.AlertDailogView;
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
 * One instance handles view clicks, API replies, dialog buttons and pull to refresh, so each
 * callback below is passed `this` as its listener.
 */
public class SavedbyYouItemFavouritActivity extends CustAnimatedActivity implements View.OnClickListener, ResponseListener, AlertDailogView.OnCustPopUpDialogButoonClickListener, SwipeRefreshLayout.OnRefreshListener
{
	private LinearLayout menuFramePlaces;
	private CustHeader header;
	EspButton btnItems, btnPlaces;
	/**
	 * Only animDown is used in this class. It slides a search panel out, and a delayed runnable
	 * then hides the panel's container.
	 */
	Animation animUp, animDown;
	ListView llItemList, llPlacesList;
	ImageLoader imageLoader;
	DisplayImageOptions dImgOptions;
	LinearLayout searchMenu, categoryList;
	RelativeLayout menuFrame, catMainFrame, categoryMenu;
	EspTextView txtNewestItem, txtNearBy, txtHighestRebate, txtGratestSaving, txtCategory, txtFindSpecificationItem;
	/**
	 * isSearchOpen and isCatOpen, together with isItemTabopen, decide which panel onBackPressed
	 * closes before it falls back to the exit dialog.
	 */
	private boolean isSearchOpen = false, isCatOpen = false;
	private SelectedPlaceAdapter favouritPlaceAdapter;
	private CategoryBean objCatBean;
	/**
	 * Categories from the last successful FavoriteItemCategories reply. Category row tags are
	 * indexes into this list, and tag -1 is the extra "everything" row.
	 */
	private ArrayList<CategoryBean> objCatList;
	private EspTextView txtCatName, txtNewestPlace, txtNearByPlaces, txtMostItem, txtFindSpecificationPlace;
	private RelativeLayout catRaw, searchMenuPlaces;
	private DiscoverItemAdapter favouritItemAdapter;
	/**
	 * filtSortBy is sent as the items sort ("created", "nearby", "rebate" or "savings").
	 * filtCategoryFilter is empty for no category, or a category id as a decimal string, e.g.
	 * "12".
	 */
	private String filtSortBy = "created", filtCategoryFilter = "";
	/**
	 * The places sort is one of "name", "created", "offers" or "nearby", and is sent only to
	 * FavoritePlacesAPI.
	 */
	private String filtSortByPlace = "name";
	/**
	 * True while the items tab shows. It picks search mode 4 or 5, the list a request-200 result
	 * replaces, and which panel the back key closes.
	 */
	private boolean isItemTabopen = true;
	private ItemBean objBean;
	private PlaceBean objPlaceBean;
	/**
	 * Rows behind the item adapter. Row views built by the adapter carry their index in this list
	 * as a tag, and the like and detail handlers parse that tag.
	 */
	private ArrayList<ItemBean> objList;
	private ArrayList<PlaceBean> objPlacesList;
	private CustMenuDrawer objMenu;
	/**
	 * The heart view of the last like or unlike tap. The Like and Unlike replies read its tag to
	 * find the row, so only the latest tap is tracked; a second tap before a reply replaces it.
	 */
	private ImageView tempLike;
	/**
	 * The follow button last tapped. The Follow and Unfollow replies use its tag to find the place
	 * row and its parent to find the paired button.
	 */
	private EspButton tempfollow;
	/**
	 * A tension of 4 makes the heart scale past full size before it settles, which gives the like
	 * tap its bounce.
	 */
	private static final OvershootInterpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator(4);
	private SwipeRefreshLayout swipeRefreshLayout;
	boolean searchBarOn = false;
	/**
	 * Created with the activity, so it runs the delayed "hide panel" runnables on the UI thread
	 * after each slide-out animation.
	 */
	Handler handler = new Handler();

	/**
	 * To interact with the input methods for text entry in an application.
	 */
	private InputMethodManager imm = null;

	/**
	 * The analytics session opens before super.onStart and closes in onStop before super.onStop,
	 * so it covers the whole time the screen is visible.
	 */
	@Override
	protected void onStart()
	{
		FlurryAgent.onStartSession(this);
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		FlurryAgent.onEndSession(this);
		super.onStop();
	}

	/**
	 * Views are looked up and listeners wired first. The first items request is sent before the
	 * refresh layout and the scroll listeners are set up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saved_by_you_item_favourite);
		Utils.flurryInit(this);
		Utils.flurryInit(this);

		imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		header = (CustHeader) findViewById(R.id.header);
		// The header shows the logo with a search button on the right and the menu button on the
		// left; the title text is set but hidden.
		header.imgRight.setImageResource(R.drawable.search_btn);
		header.imgLeft.setImageResource(R.drawable.menu_btn);
		header.txtTitle.setText(getString(R.string.Savedbyyou));
		header.txtTitle.setVisibility(View.GONE);

		header.imgHeaderLogo.setVisibility(View.VISIBLE);

		header.imgRight.setOnClickListener(this);

		// Only the presence of the HIDE_HEADER extra matters; its value is never read.
		if (getIntent().hasExtra("HIDE_HEADER"))
		{
			header.setVisibility(View.GONE);
		}
		// Search bar buttons
		header.btnClearSearchbar.setOnClickListener(this);
		header.btnCancelSearchbar.setOnClickListener(this);

		// The shared image loader is configured with defaults each time this screen is created.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		// Images are cached in memory and on disc, and a failed load shows no fallback image.
		dImgOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).showImageOnFail(null).build();

		llPlacesList = (ListView) findViewById(R.id.llPlacesList);
		llItemList = (ListView) findViewById(R.id.llItemList);

		btnItems = (EspButton) findViewById(R.id.btnItems);
		btnPlaces = (EspButton) findViewById(R.id.btnPlaces);

		// Tag "0" means the list has never loaded. The tab buttons fetch only while the tag is
		// "0", and a successful reply sets it to "1".
		llItemList.setTag("0");
		llPlacesList.setTag("0");

		// The items tab starts selected, matching the items request sent below.
		btnItems.setSelected(true);
		btnItems.setTextColor(Color.WHITE);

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

		// Both filter panels start hidden; they are shown only by menus or by
		// GenerateCategoryMenu.
		searchMenu.setVisibility(View.GONE);
		catMainFrame.setVisibility(View.GONE);

		animUp = AnimationUtils.loadAnimation(this, R.anim.animated_activity_slide_top_in);
		animDown = AnimationUtils.loadAnimation(this, R.anim.animated_activity_slide_top_out);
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
		txtNewestItem.setOnClickListener(this);
		txtNearBy.setOnClickListener(this);
		txtHighestRebate.setOnClickListener(this);
		txtGratestSaving.setOnClickListener(this);
		txtCategory.setOnClickListener(this);
		txtFindSpecificationItem.setOnClickListener(this);

		btnItems.setOnClickListener(this);
		btnPlaces.setOnClickListener(this);

		/**
		 * here i called my get data method for favourit item...
		 **/
		CallApi();

		// Pulling down calls onRefresh. The spinner colours cycle through the four colours in this
		// order.
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		// Loading more data at end of scroll listview for items
		llItemList.setOnScrollListener(new AbsListView.OnScrollListener()
		{

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				// Paging starts when the last visible row comes within eight rows of the end.
				// For example, with 50 rows loaded it fires once row 42 comes into view. Each list
				// size asks for its next page only once. The list must already hold at least 50
				// rows, so a shorter first page never asks for more.
				if (totalItemCount != 0 && firstVisibleItem + visibleItemCount >= totalItemCount - Const.PREF_CALL_BEFOR)
				{
					// A page is requested only when the list is not search results (offset -1),
					// has at least a full page, and has grown since the last request. For example,
					// with 60 rows and offSetItem 30, offSetItem becomes 60 and the next page is
					// asked for from row 60. Later scroll events see 60 == 60 and wait until the
					// reply grows the list.
					if (offSetItem != -1 && objList != null && objList.size() >= Integer.parseInt(Const.PREF_LIMIT) && offSetItem != objList.size())
					{
						if (objList != null)
							offSetItem = objList.size();
						CallApi();
					}
				}

			}
		});
		// Loading more data at end of scroll listview for places
		llPlacesList.setOnScrollListener(new AbsListView.OnScrollListener()
		{

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				// The same paging rules as the items list, using offSetPlace and objPlacesList;
				// the reply is handed to the place adapter's setAllItems.
				if (totalItemCount != 0 && firstVisibleItem + visibleItemCount >= totalItemCount - Const.PREF_CALL_BEFOR)
				{
					if (offSetPlace != -1 && objPlacesList != null && objPlacesList.size() >= Integer.parseInt(Const.PREF_LIMIT) && offSetPlace != objPlacesList.size())
					{
						if (objPlacesList != null)
							offSetPlace = objPlacesList.size();
						CallSelectedPlaceApi();
					}
				}

			}
		});
		
		// The side menu is created last; onResume refreshes its header.
		objMenu = new CustMenuDrawer(this, 0);
	}

	/**
	 * Adapters are told to redraw on each return to this screen, so rows show any bean fields
	 * changed while another screen was on top.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

		if (objMenu != null)
			objMenu.refreshHeaderView();

		if (favouritItemAdapter != null)
			favouritItemAdapter.notifyDataSetChanged();

		if (favouritPlaceAdapter != null)
			favouritPlaceAdapter.notifyDataSetChanged();
	}

	/**
	 * Rebuilds the category panel from objCatList and slides it in. The loop starts at -1 to put
	 * an "everything" row first. Each row's tag is its index, which the catRaw click turns back
	 * into a filter. The row for the current filter is bold. When objCatList is null or empty, no
	 * rows are added but the empty panel still opens.
	 */
	private void GenerateCategoryMenu()
	{
		categoryList.removeAllViews();
		if (objCatList != null && objCatList.size() > 0)
		{
			for (int i = -1; i < objCatList.size(); i++)
			{
				View res;
				if (i == -1)
				{
					res = LayoutInflater.from(this).inflate(R.layout.activity_item_filter_category, null, false);
					txtCatName = (EspTextView) res.findViewById(R.id.txtCatName);
					catRaw = (RelativeLayout) res.findViewById(R.id.catRaw);
					txtCatName.setText(getString(R.string.CategoryEveryThing));

					if (filtCategoryFilter.equals(""))
					{
						txtCatName.setTypeface(null, Typeface.BOLD);
					} else
					{
						txtCatName.setTypeface(null, Typeface.NORMAL);
					}

					catRaw.setTag(i);
					catRaw.setOnClickListener(this);

					categoryList.addView(res);
				} else
				{
					objCatBean = objCatList.get(i);
					res = LayoutInflater.from(SavedbyYouItemFavouritActivity.this).inflate(R.layout.activity_item_filter_category, null, false);
					txtCatName = (EspTextView) res.findViewById(R.id.txtCatName);
					catRaw = (RelativeLayout) res.findViewById(R.id.catRaw);
					txtCatName.setText(objCatBean.categoryName);

					// -99 stays when the filter is empty or not numeric. For example, filter ""
					// fails to parse, so no category row is bold and only the "everything" row is.
					// Filter "12" makes the row with categoryId 12 bold.
					int tempCatId = -99;

					try
					{
						tempCatId = Integer.parseInt(filtCategoryFilter);
					} catch (NumberFormatException nfe)
					{
						System.out.println("Could not parse " + nfe);
					}

					if (tempCatId == objCatBean.categoryId)
					{
						txtCatName.setTypeface(null, Typeface.BOLD);
					} else
					{
						txtCatName.setTypeface(null, Typeface.NORMAL);
					}

					catRaw.setTag(i);
					catRaw.setOnClickListener(this);
					categoryList.addView(res);
				}
			}
		}
		// Shown after the rows are added, so the slide-in animates the finished list.
		catMainFrame.setVisibility(View.VISIBLE);
		categoryMenu.startAnimation(AnimationUtils.loadAnimation(this, R.anim.animated_activity_slide_right_in));
	}

	/**
	 * Paging positions. 0 asks for a fresh list, a positive value is the row the next page starts
	 * at (set to the current list size), and -1 marks search results, which the scroll listeners
	 * never page.
	 */
	private int offSetItem = 0, offSetPlace = 0;

	/**
	 * Sends the current items sort, offset and category filter. When offline, an alert is shown
	 * and no request goes out.
	 */
	private void CallApi()
	{
		if (Utils.isOnline(this))
			new FavoriteItemsAPI(this, this, filtSortBy, String.valueOf(offSetItem), filtCategoryFilter).callApi();
		else
			AlertDailogView.showAlert(SavedbyYouItemFavouritActivity.this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message), 0).show();
	}

	/**
	 * Sends the places sort and offset; there is no category filter for places. When offline, only
	 * the alert is shown.
	 */
	private void CallSelectedPlaceApi()
	{
		if (Utils.isOnline(this))
			new FavoritePlacesAPI(this, this, filtSortByPlace, String.valueOf(offSetPlace)).callApi();
		else
			AlertDailogView.showAlert(SavedbyYouItemFavouritActivity.this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message), 0).show();
	}

	/**
	 * One switch handles header buttons, filter panels, tabs, and row views built by the adapters.
	 * Row views carry their list index as a tag string, which cases below parse with
	 * Integer.parseInt.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.imgLike:
			case R.id.imgLike1:

				// The view is kept before the request so the reply handlers can find its row tag
				// and reset its icon.
				tempLike = (ImageView) v;

				if (Utils.isOnline(this))
				{
					// The row's current liked state picks the call: a liked item is unliked. The
					// icon changes at once, and the reply either confirms it or sets it back.
					if (objList.get(Integer.parseInt(v.getTag().toString())).userLikesItem)
					{
						tempLike.setBackgroundResource(R.drawable.heart_unfilled);
						new UnlikeAPI(this, this, objList.get(Integer.parseInt(v.getTag().toString())).itemId).callApi();
					} else
					{
						tempLike.setBackgroundResource(R.drawable.heart_filled);

						// Liking plays a 300 ms bounce, scaling both axes together from 0.2 to
						// full size.
						AnimatorSet animatorSet = new AnimatorSet();

						ObjectAnimator bounceAnimX = ObjectAnimator.ofFloat(tempLike, "scaleX", 0.2f, 1f);
						bounceAnimX.setDuration(300);
						bounceAnimX.setInterpolator(OVERSHOOT_INTERPOLATOR);

						ObjectAnimator bounceAnimY = ObjectAnimator.ofFloat(tempLike, "scaleY", 0.2f, 1f);
						bounceAnimY.setDuration(300);
						bounceAnimY.setInterpolator(OVERSHOOT_INTERPOLATOR);

						animatorSet.playTogether(bounceAnimX, bounceAnimY);
						animatorSet.start();

						new LikeAPI(this, this, objList.get(Integer.parseInt(v.getTag().toString())).itemId).callApi();
					}
				} else
				{
					AlertDailogView.showAlert(SavedbyYouItemFavouritActivity.this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message), 0).show();
				}
				break;

			// Tapping the panel's container closes it. The slide-out runs first, and the container
			// is hidden 500 ms later so the animation stays visible.
			case R.id.searchMenu:
				isSearchOpen = false;
				menuFrame.startAnimation(animDown);
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						searchMenu.setVisibility(View.GONE);
					}
				}, 500);
				break;
			// Each sort choice resets offSetItem to 0, so the reply takes the fresh-load branch
			// and replaces the list instead of adding to it.
			case R.id.txtNewestItem:
				filtSortBy = "created";
				offSetItem = 0;
				isSearchOpen = false;
				menuFrame.startAnimation(animDown);
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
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
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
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
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						searchMenu.setVisibility(View.GONE);
					}
				}, 500);
				CallApi();
				break;
			// The sort panel closes and categories are fetched. isCatOpen is set now, but the
			// category panel opens only when GenerateCategoryMenu runs on a successful reply.
			case R.id.txtCategory:
				isSearchOpen = false;
				isCatOpen = true;
				menuFrame.startAnimation(animDown);
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						searchMenu.setVisibility(View.GONE);
					}
				}, 500);
				if (Utils.isOnline(this))
					new FavoriteItemCategoriesAPI(this, this).callApi();
				else
					AlertDailogView.showAlert(SavedbyYouItemFavouritActivity.this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message), 0).show();
				break;
			// The item search screen returns its results through onActivityResult with request
			// 200. The panel is hidden at once rather than after the delay.
			case R.id.txtFindSpecificationItem:
				isSearchOpen = false;
				menuFrame.startAnimation(animDown);

				startActivityForResult(new Intent(this, SearchItemActivity.class), 200);
				overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
				searchMenu.setVisibility(View.GONE);
				break;
			// Tapping the category backdrop slides the menu out and hides the frame 200 ms later,
			// without changing the filter.
			case R.id.catMainFrame:
				isCatOpen = false;
				categoryMenu.startAnimation(AnimationUtils.loadAnimation(this, R.anim.animated_activity_slide_right_out));
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						catMainFrame.setVisibility(View.GONE);
					}
				}, 200);
				break;
			// currentPosition is saved so the request-400 result updates this row. The item id is
			// passed as a string.
			case R.id.llPic:
			case R.id.llPic1:
				currentPosition = Integer.parseInt(v.getTag().toString());
				// Opening Discover Item Detail for result...
				startAnimatedActivityForResult(new Intent(this, ItemDetailActivity.class).putExtra("ITEM_ID", String.valueOf(objList.get(Integer.parseInt(v.getTag().toString())).itemId)).putExtra("JUST_FINISH", true).putExtra("ForResult", true), 400, R.anim.animated_activity_slide_bottom_in);
				break;

			// Place sort choices reset offSetPlace to 0, so the reply rebuilds the places list.
			case R.id.txtNewestPlace:
				filtSortByPlace = "created";
				offSetPlace = 0;
				isSearchOpen = false;
				searchMenuPlaces.startAnimation(animDown);
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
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

				handler.postDelayed(new Runnable()
				{

					@Override
					public void run()
					{
						menuFramePlaces.setVisibility(View.GONE);
					}
				}, 500);
				CallSelectedPlaceApi();
				break;
			// The place search also uses request 200. onActivityResult sends its result to the
			// places list because isItemTabopen is false while this panel is used.
			case R.id.txtFindSpecificationPlace:
				isSearchOpen = false;
				searchMenuPlaces.startAnimation(animDown);
				
				startActivityForResult(new Intent(this, SearchPlaceActivity.class), 200);
				overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
				menuFramePlaces.setVisibility(View.GONE);
				break;
			// Opens the place detail with request 500 and remembers the row, so a returned
			// PlaceBean replaces that row.
			case R.id.discoverPlaceTab:
				currentPosition = Integer.parseInt(v.getTag().toString());
				startAnimatedActivityForResult(new Intent(this, PlaceItemDetailActivity.class).putExtra("PLACE_ID", objPlacesList.get(Integer.parseInt(v.getTag().toString())).place_id).putExtra("ForResult", true), 500, R.anim.animated_activity_slide_bottom_in);
				overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
				break;
			// PREF_USER_ID 0 means no signed-in user. The prompt gets tag 1, which OnButtonClick
			// turns into the sign-in screen. Otherwise the button swaps to its "following" twin in
			// the same parent before the request is sent.
			case R.id.btnFollow:
				if (Pref.getValue(this, "PREF_USER_ID", 0) == 0)
				{
					AlertDailogView.showAlert(SavedbyYouItemFavouritActivity.this, getString(R.string.YouAreNotLoggedOn), getString(R.string.followloginMessage), getString(R.string.Yes), true, getString(R.string.No), this, 1).show();
				} else
				{
					tempfollow = (EspButton) v;

					tempfollow.setVisibility(View.GONE);
					((EspButton) ((RelativeLayout) tempfollow.getParent()).findViewById(R.id.btnFollowing)).setVisibility(View.VISIBLE);

					if (Utils.isOnline(this))
						new FollowAPI(this, this, objPlacesList.get(Integer.parseInt(v.getTag().toString())).place_id).callApi();
					else
						AlertDailogView.showAlert(SavedbyYouItemFavouritActivity.this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message), 0).show();
				}
				break;
			// Mirrors btnFollow: the "following" button swaps back to "follow" at once, then
			// UnfollowAPI is sent for the row's place.
			case R.id.btnFollowing:
				if (Pref.getValue(this, "PREF_USER_ID", 0) == 0)
				{
					AlertDailogView.showAlert(SavedbyYouItemFavouritActivity.this, getString(R.string.YouAreNotLoggedOn), getString(R.string.followloginMessage), getString(R.string.Yes), true, getString(R.string.No), this, 1).show();
				} else
				{
					tempfollow = (EspButton) v;

					tempfollow.setVisibility(View.GONE);
					((EspButton) ((RelativeLayout) tempfollow.getParent()).findViewById(R.id.btnFollow)).setVisibility(View.VISIBLE);

					if (Utils.isOnline(this))
						new UnfollowAPI(this, this, objPlacesList.get(Integer.parseInt(v.getTag().toString())).place_id).callApi();
					else
						AlertDailogView.showAlert(SavedbyYouItemFavouritActivity.this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message), 0).show();
				}
				break;

			// The first visit to the items tab, when its tag is "0", loads with the default sort
			// and no category. Later visits show the list already held.
			case R.id.btnItems:
				isItemTabopen = true;

				llItemList.setVisibility(View.VISIBLE);
				llPlacesList.setVisibility(View.GONE);
				btnItems.setSelected(true);
				btnPlaces.setSelected(false);

				btnPlaces.setTextColor(getResources().getColor(R.color.Blue));
				btnItems.setTextColor(Color.WHITE);

				if (Integer.parseInt(llItemList.getTag().toString()) == 0)
				{
					filtSortBy = "created";
					filtCategoryFilter = "";

					CallApi();
				}
				break;

			// The places list is fetched only on the first visit; later visits keep the loaded
			// list and its sort.
			case R.id.btnPlaces:
				isItemTabopen = false;
				llItemList.setVisibility(View.GONE);
				llPlacesList.setVisibility(View.VISIBLE);
				btnItems.setSelected(false);
				btnPlaces.setSelected(true);
				btnPlaces.setTextColor(Color.WHITE);

				btnItems.setTextColor(getResources().getColor(R.color.Blue));
				if (Integer.parseInt(llPlacesList.getTag().toString()) == 0)
				{
					// The places sort is kept apart from the items sort. The first load sorts by
					// name.
					filtSortByPlace = "name";
					CallSelectedPlaceApi();
				}
				break;

			// **************************** Filters button *******************************************//
			case R.id.txtGratestSaving:
				// Savings sort follows the same steps as the other item sorts: reset offset, close
				// the panel, reload.
				filtSortBy = "savings";
				offSetItem = 0;
				isSearchOpen = false;
				menuFrame.startAnimation(animDown);
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						searchMenu.setVisibility(View.GONE);
					}
				}, 500);
				CallApi();
				break;
			// Tapping the places panel's container closes it, the same way as searchMenu.
			case R.id.menuFramePlaces:
				isSearchOpen = false;
				searchMenuPlaces.startAnimation(animDown);
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						menuFramePlaces.setVisibility(View.GONE);
					}
				}, 500);
				break;

			// Nearby places sort resets the place offset and reloads after closing the panel.
			case R.id.txtNearByPlaces:
				filtSortByPlace = "nearby";
				offSetPlace = 0;
				isSearchOpen = false;
				searchMenuPlaces.startAnimation(animDown);

				handler.postDelayed(new Runnable()
				{

					@Override
					public void run()
					{
						menuFramePlaces.setVisibility(View.GONE);
					}
				}, 500);
				CallSelectedPlaceApi();
				break;
			// Opens the combined search in mode 4 for items or mode 5 for places. It is started
			// without a request code, so no result returns here.
			case R.id.imgRight:
				// To open search activity
				if (isItemTabopen)
					startActivity(new Intent(SavedbyYouItemFavouritActivity.this, SearchItemPlaceActivity.class).putExtra("mode", 4));
				else
					startActivity(new Intent(SavedbyYouItemFavouritActivity.this, SearchItemPlaceActivity.class).putExtra("mode", 5));
				break;
			// Tag "-1" is the "everything" row and clears the filter. Any other tag indexes
			// objCatList, e.g. tag "2" filters by the third category's id. The offset resets so
			// the list reloads from the start.
			case R.id.catRaw:
				if (v.getTag().toString().equals("-1"))
					filtCategoryFilter = "";
				else
					filtCategoryFilter = String.valueOf(objCatList.get(Integer.parseInt(v.getTag().toString())).categoryId);

				offSetItem = 0;
				categoryMenu.startAnimation(AnimationUtils.loadAnimation(this, R.anim.animated_activity_slide_right_out));
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						catMainFrame.setVisibility(View.GONE);
					}
				}, 200);
				CallApi();
				break;
			// **************************** Filters button ends*******************************************//

			case R.id.txtSignIn:
				// Sign-in and sign-up both open with the bottom slide-in animation and keep this
				// screen in the stack.
				startAnimatedActivity(new Intent(this, SignInActivity.class), R.anim.animated_activity_slide_bottom_in);
				break;
			case R.id.txtSignUp:
				startAnimatedActivity(new Intent(this, SignUpActivity.class), R.anim.animated_activity_slide_bottom_in);
				break;
		}
	}

	/**
	 * Index of the row whose detail screen was opened; -999 until a row is tapped.
	 * onActivityResult uses it for requests 400 and 500.
	 */
	private int currentPosition = -999;

	/**
	 * The checks run in order: the items sort panel, then the category panel, then the places sort
	 * panel. Only when none is open does back show the exit dialog, with this activity as its
	 * listener.
	 */
	@Override
	public void onBackPressed()
	{
		if (isSearchOpen && isItemTabopen)
		{
			menuFrame.startAnimation(animDown);
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					searchMenu.setVisibility(View.GONE);
				}
			}, 500);
			isSearchOpen = false;
		} else if (isCatOpen)
		{
			isCatOpen = false;
			categoryMenu.startAnimation(AnimationUtils.loadAnimation(this, R.anim.animated_activity_slide_right_out));
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					catMainFrame.setVisibility(View.GONE);
				}
			}, 200);
		} else if (isSearchOpen && !isItemTabopen)
		{
			isSearchOpen = false;
			searchMenuPlaces.startAnimation(animDown);
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					menuFramePlaces.setVisibility(View.GONE);
				}
			}, 500);
		} else
			Utils.exitDialogBox(this, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request 200 is used by both search screens; the result replaces the open tab's list.
		if (requestCode == 200 && resultCode == RESULT_OK && isItemTabopen)
		{
			// Search results arrive as one complete list, so scrolling does not page the feed
			// onto them.
			offSetItem = -1;
			// The search screen's list becomes the new backing list, and a new adapter replaces
			// the old one.
			objList = (ArrayList<ItemBean>) data.getSerializableExtra("OBJLIST");
			favouritItemAdapter = new DiscoverItemAdapter(this, objList, this);
			llItemList.setAdapter(favouritItemAdapter);
		} else if (requestCode == 200 && resultCode == RESULT_OK)
		{
			offSetPlace = -1;
			objPlacesList = (ArrayList<PlaceBean>) data.getSerializableExtra("OBJLIST");
			favouritPlaceAdapter = new SelectedPlaceAdapter(this, objPlacesList, this);
			llPlacesList.setAdapter(favouritPlaceAdapter);
		} else if (requestCode == 400 && resultCode == RESULT_OK)
		{
			ItemBean tempItem = (ItemBean) data.getSerializableExtra("ItemBean");
			favouritItemAdapter.updateObjectForLikeAtIndex(tempItem, currentPosition);
			favouritItemAdapter.notifyDataSetChanged();
		} else if (requestCode == 500 && resultCode == RESULT_OK)
		{
			PlaceBean object = (PlaceBean) data.getSerializableExtra("PlaceBean");
			favouritPlaceAdapter.updateObjectForFollow(object, currentPosition);
			favouritPlaceAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * api is compared with == against the Const names, which in Java compares String references.
	 * Each API class must therefore report its name with the same Const string, or no branch
	 * matches.
	 */
	@Override
	public void onResponce(String api, API_RESULT result, Object obj)
	{
		// A failed category request changes nothing, and the category panel stays closed.
		if (api == Const.FavoriteItemCategories && result == API_RESULT.SUCCESS)
		{
			if (objCatList == null)
				objCatList = new ArrayList<CategoryBean>();

			objCatList = ((FavoriteItemCategoriesAPI) obj).objList;
			GenerateCategoryMenu();

		} else if (api == Const.FavoriteItems)
		{
			// Every items reply, success or failure, switches the screen to the items list.
			llItemList.setVisibility(View.VISIBLE);
			llPlacesList.setVisibility(View.GONE);

			if (result == API_RESULT.SUCCESS)
			{
				/**
				 * List status tag: 0 ---> not loaded yet, 1 ---> loaded
				 **/

				llItemList.setTag("1");

				// A non-zero offset means a page to add. Rows whose itemId is already in objList
				// are dropped. For example, with ids 1, 2 and 3 held and a page of 3 and 4, only
				// item 4 reaches the adapter.
				if (offSetItem != 0)
				{
					ArrayList<ItemBean> tempArticalArray = ((FavoriteItemsAPI) obj).objList;
					ArrayList<ItemBean> finalArticalArray = new ArrayList<ItemBean>();
					for (int i = 0; i < tempArticalArray.size(); i++)
					{
						int itemId = tempArticalArray.get(i).itemId;
						boolean found = false;
						for (int j = 0; j < objList.size(); j++)
						{
							if (objList.get(j).itemId == itemId)
							{
								found = true;
								break;
							}
						}
						if (!found)
							finalArticalArray.add(tempArticalArray.get(i));
					}
					System.out.println(" tempArticalArray Size :::: " + finalArticalArray.size());
					// Only a page with at least one new row reaches the adapter.
					if (finalArticalArray != null && finalArticalArray.size() > 0)
					{
						favouritItemAdapter.setAllItems(finalArticalArray);
						favouritItemAdapter.notifyDataSetChanged();
					}
				} else
				{
					// Offset 0 is a fresh load. It replaces objList and builds a new adapter. The
					// adapter is attached whenever the response holds a list, even an empty one.
					objList = new ArrayList<ItemBean>();
					objList = ((FavoriteItemsAPI) obj).objList;
					favouritItemAdapter = new DiscoverItemAdapter(this, objList, this);
					if (objList != null)
						llItemList.setAdapter(favouritItemAdapter);
				}
			} else
			{
				// On failure the current rows are redrawn unchanged.
				if (favouritItemAdapter != null)
					favouritItemAdapter.notifyDataSetChanged();
			}

			// Only the items branch turns the spinner off, matching onRefresh, which reloads items
			// only.
			if (swipeRefreshLayout.isRefreshing())
				swipeRefreshLayout.setRefreshing(false);

		} else if (api == Const.FavoritePlaces)
		{
			// Every places reply switches the screen to the places list.
			llPlacesList.setVisibility(View.VISIBLE);
			llItemList.setVisibility(View.GONE);
			if (result == API_RESULT.SUCCESS)
			{
				llPlacesList.setTag("1");
				// Offset 0 rebuilds the places list and adapter. The adapter is attached only when
				// the reply held a list.
				if (offSetPlace == 0)
				{
					objPlacesList = new ArrayList<PlaceBean>();

					objPlacesList = ((FavoritePlacesAPI) obj).objList;
					favouritPlaceAdapter = new SelectedPlaceAdapter(this, objPlacesList, this);
					if (objPlacesList != null)
						llPlacesList.setAdapter(favouritPlaceAdapter);
				} else
				{
					// Later place pages are handed to the adapter as they arrive, without the id
					// check used for items.
					ArrayList<PlaceBean> tempArticalArray = ((FavoritePlacesAPI) obj).objList;
					if (tempArticalArray != null && tempArticalArray.size() > 0)
					{
						favouritPlaceAdapter.setAllItems(tempArticalArray);
						favouritPlaceAdapter.notifyDataSetChanged();

					}
				}

			} else
			{
				if (favouritPlaceAdapter != null)
					favouritPlaceAdapter.notifyDataSetChanged();
			}
		} else if (api == Const.Like && result == API_RESULT.SUCCESS)
		{
			objList.get(Integer.parseInt(tempLike.getTag().toString())).userLikesItem = true;
			tempLike.setBackgroundResource(R.drawable.heart_filled);
			favouritItemAdapter.updateObjectAtIndex(objList.get(Integer.parseInt(tempLike.getTag().toString())), Integer.parseInt(tempLike.getTag().toString()));
			favouritItemAdapter.notifyDataSetChanged();
		} else if (api == Const.Unlike && result == API_RESULT.SUCCESS)
		{
			objList.get(Integer.parseInt(tempLike.getTag().toString())).userLikesItem = false;
			tempLike.setBackgroundResource(R.drawable.heart_unfilled);
			favouritItemAdapter.updateObjectAtIndex(objList.get(Integer.parseInt(tempLike.getTag().toString())), Integer.parseInt(tempLike.getTag().toString()));
			favouritItemAdapter.notifyDataSetChanged();
		} else if (api == Const.Follow && result == API_RESULT.SUCCESS)
		{
			objPlacesList.get(Integer.parseInt(tempfollow.getTag().toString())).userFollowsPlace = true;
			favouritPlaceAdapter.updateObjectForFollow(objPlacesList.get(Integer.parseInt(tempfollow.getTag().toString())), Integer.parseInt(tempfollow.getTag().toString()));
			favouritPlaceAdapter.notifyDataSetChanged();
		} else if (api == Const.Unfollow && result == API_RESULT.SUCCESS)
		{
			objPlacesList.get(Integer.parseInt(tempfollow.getTag().toString())).userFollowsPlace = false;
			favouritPlaceAdapter.updateObjectForFollow(objPlacesList.get(Integer.parseInt(tempfollow.getTag().toString())), Integer.parseInt(tempfollow.getTag().toString()));
			favouritPlaceAdapter.notifyDataSetChanged();
		} else if (api == Const.Follow && result == API_RESULT.FAIL)
		{
			tempfollow.setVisibility(View.GONE);
			((EspButton) ((RelativeLayout) tempfollow.getParent()).findViewById(R.id.btnFollow)).setVisibility(View.VISIBLE);
		} else if (api == Const.Unfollow && result == API_RESULT.FAIL)
		{
			tempfollow.setVisibility(View.GONE);
			((EspButton) ((RelativeLayout) tempfollow.getParent()).findViewById(R.id.btnFollowing)).setVisibility(View.VISIBLE);
		} else if (api == Const.Like && result == API_RESULT.FAIL)
		{
			objList.get(Integer.parseInt(tempLike.getTag().toString())).userLikesItem = false;
			tempLike.setBackgroundResource(R.drawable.heart_unfilled);
		} else if (api == Const.Unlike && result == API_RESULT.FAIL)
		{
			objList.get(Integer.parseInt(tempLike.getTag().toString())).userLikesItem = true;
			tempLike.setBackgroundResource(R.drawable.heart_filled);
		}
	}

	/**
	 * Tag 999 with button 1 restarts SplashActivity with FLAG_ACTIVITY_CLEAR_TOP and an "Exit me"
	 * extra, then finishes this screen.
	 */
	@Override
	public void OnButtonClick(final int tag, int buttonIndex)
	{
		if (tag == 1 && buttonIndex == 1) // "Yes" on the not-logged-in prompt opens sign in
		{
			startAnimatedActivity(new Intent(this, SignInActivity.class), R.anim.animated_activity_slide_bottom_in);
			finish();
		} else if (tag == 999 && buttonIndex == 1)
		{
			Intent intent = new Intent(this, SplashActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("Exit me", true);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Pull to refresh always reloads items from offset 0, whichever tab is showing. The items
	 * reply branch of onResponce turns the spinner off.
	 */
	@Override
	public void onRefresh()
	{
		swipeRefreshLayout.setRefreshing(true);
		offSetItem = 0;

		CallApi();

	}

}
