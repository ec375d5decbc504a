/*
 * Shows a scrolling feed of items fetched page by page, and lets the user change its sort order,
 * category and area, open an item, and like or unlike it. Each feed request goes through CallApi,
 * and its reply comes back to onResponce: an offSet of 0 replaces the list and adapter, while a
 * non-zero offSet hands the adapter only items whose itemId is not yet held. The scroll listener
 * raises offSet to the current list size to fetch the next page, and -1 stops paging after an
 * empty first page or a delivered search result. Sort, category and area choices live in string
 * fields, and setting any of them resets offSet to 0 before the next request; the very first load
 * runs from onResume. On creation the device also registers for cloud messages in the background
 * when Play Services is available and no registration id is stored yet.
 */
package com.zalriza.mossapp.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalriza.mossapp.SplashActivity;
import com.zalriza.mossapp.adapter.DiscoverItemAdapter;
import com.zalriza.mossapp.adapter.SearchBarHistoryAdaptor;
import com.zalriza.mossapp.backend.AreasAPI;
import com.zalriza.mossapp.backend.DiscoverItemsAPI;
import com.zalriza.mossapp.backend.ItemCategoriesAPI;
import com.zalriza.mossapp.backend.LikeAPI;
import com.zalriza.mossapp.backend.ResponseListener;
import com.zalriza.mossapp.backend.UnlikeAPI;
import com.zalriza.mossapp.bean.AreaBean;
import com.zalriza.mossapp.bean.CategoryBean;
import com.zalriza.mossapp.bean.ItemBean;
import com.zalriza.mossapp.bean.ItemPriceBean;
import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.CustAnimatedActivity;
import com.zalriza.mossapp.uc.CustCategoryFilterHeader;
import com.zalriza.mossapp.uc.CustHeader;
import com.zalriza.mossapp.uc.CustMenuDrawer;
import com.zalriza.mossapp.uc.EspTextView;
import com.zalriza.mossapp.uc.GPSTracker;
import com.zalriza.mossapp.uc.OnDetectScrollListener;
import com.zalriza.mossapp.uc.PSListView;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.FilterResponseListener;
import com.zalriza.mossapp.util.Pref;
import com.zalriza.mossapp.util.Utils;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.timbago.timbago.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class DiscoverItemActivity extends CustAnimatedActivity implements View.OnClickListener,ResponseListener,AlertDailogView.OnCustPopUpDialogButoonClickListener,FilterResponseListener{
	private CustHeader header;
	private RelativeLayout menuFrame,categoryMenu,rlFullFilterView;
	private PSListView listItem;
	private EspTextView txtForSale,txtNewestItem,txtNearBy,txtHighestRebate,txtCatName,txtAreaCity,txtCategory,txtFindSpecificationItem,
	txtFilter,txtCurrentFilter;
	private LinearLayout searchMenu,categoryList;	
	/**
	 * isAreaOpen tells the shared menu-row click handler whether a tapped row sets the area filter
	 * (true) or the category filter (false).
	 */
	private boolean isSearchOpen=false,isCatOpen=false,isAreaOpen=false;
	private Animation animUp, animDown;
	/**
	 * Filters sent with every feed request; an empty string means no filter. The category and area
	 * filters hold numeric ids as text, which the menu builders parse back to bold the selected
	 * row.
	 */
	private String filtSortBy="",filtCategoryFilter="",filtCategoryFilterName="",areaFilter="";
	/**
	 * Items currently shown. Row views carry their index into this list as a tag, which the like,
	 * open and reply handlers parse back.
	 */
	private ArrayList<ItemBean> objList;
	private CustMenuDrawer objMenu=null;
	private ArrayList<CategoryBean> objCatList;
	private CategoryBean objCatBean;
	private ArrayList<AreaBean> objAreaList;
	private AreaBean objAreaBean;
	private RelativeLayout catMainFrame,catRaw;
	private ItemPriceBean itemPriceBean;
	/**
	 * Heart view of the latest like or unlike tap; the Like and Unlike replies read its tag to
	 * find which item to update.
	 */
	private ImageView tempLike;
	private ImageView img_arrow_bottom;
	/**
	 * Start index for the next feed request: 0 loads a fresh first page, a positive value equals
	 * the number of items already held and asks for the next page, and -1 blocks paging.
	 */
	private int offSet=0;
	private static final OvershootInterpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator(4);
	public DiscoverItemAdapter discoveItemAdapter;
	public SearchBarHistoryAdaptor searchBarHistoryAdaptor;
	String searchBarText;
	/**
	 * True from onCreate so the first onResume issues the initial request; cleared afterwards so
	 * later resumes keep the current list.
	 */
	private boolean shouldCallAPI;
	/**
	 * Last scroll position computed in onScroll, kept to derive scrollCount, the change since the
	 * previous callback.
	 */
	int scrolly=0;
	private InputMethodManager imm=null;
	/**
	 * Index of the item opened in the detail screen, used when that screen's result (request code
	 * 400) updates its row.
	 */
	int currentPosition=-999;
	Handler handler=new Handler();
	boolean searchBarOn=false;
	boolean advanceSearchViewOn=false;
	boolean searchAPI=false;
	boolean advanceSearchOpen=false;
	int scrollCount=0;
	int lastScrollPosition=-999;
	boolean holdOn=false;
	boolean isUp=true;
	/*Google Cloud Messaging*/
	public static final String EXTRA_MESSAGE = "message";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    static final String TAG = "GCMDemo";
    GoogleCloudMessaging gcm;    
    AtomicInteger msgId = new AtomicInteger();
    Context context;
    /**
     * Cloud-messaging registration id, read from preferences and written back there after a
     * successful background registration.
     */
    String regid;
    SharedPreferences prefs;
	/*Google Cloud Messaging*/
    private GPSTracker gps;

	/**
	 * Filter overlay; it reports a chosen category through onFilterResponce and is dismissed by
	 * the back key.
	 */
	private CustCategoryFilterHeader FilterView;

	private RelativeLayout rlFilterView;
	
	/**
	 * The analytics session is opened here and closed in onStop, so it spans the time the screen
	 * is visible.
	 */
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
	
	/**
	 * Binds views, wires the header buttons and menu entries to onClick, installs the paging and
	 * filter-bar scroll listeners, and starts cloud-messaging registration. No feed request is
	 * made here; that waits for onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_discover_item);
		Utils.flurryInit(this);
		Const.objContext=getApplicationContext();
		imm=(InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		shouldCallAPI=true;
		FilterView = (CustCategoryFilterHeader)findViewById(R.id.FilterView);
		FilterView.ObjActivityFilterLister=this;
		header =(CustHeader)findViewById(R.id.header);
		header.imgRight.setImageResource(R.drawable.search_btn);
		header.imgLeft.setImageResource(R.drawable.menu_btn);
		header.txtTitle.setText(getString(R.string.DiscoverItems));
		// The header shows the logo image in place of the text title.
		header.txtTitle.setVisibility(View.GONE);
		header.imgHeaderLogo.setVisibility(View.VISIBLE);
		header.imgRight.setOnClickListener(this);
		header.btnClearSearchbar.setOnClickListener(this);
		header.btnCancelSearchbar.setOnClickListener(this);
		header.btnAdvanceSearch.setOnClickListener(this);
		header.btnAdvanceSearch_arrow.setOnClickListener(this);
		
		rlFullFilterView=(RelativeLayout) findViewById(R.id.rlFullFilterView);
		rlFilterView=(RelativeLayout) findViewById(R.id.rlFilterView);
		
		listItem=(PSListView)findViewById(R.id.listItem);
		menuFrame=(RelativeLayout)findViewById(R.id.menuFrame);
		searchMenu=(LinearLayout)findViewById(R.id.searchMenu);		
		catMainFrame=(RelativeLayout)findViewById(R.id.catMainFrame);		
		txtFilter=(EspTextView)findViewById(R.id.txtFilter);
		txtCurrentFilter=(EspTextView)findViewById(R.id.txtCurrentFilter);

		txtForSale=(EspTextView)findViewById(R.id.txtForSale);
		txtNewestItem=(EspTextView)findViewById(R.id.txtNewestItem);
		txtNearBy=(EspTextView)findViewById(R.id.txtNearBy);
		txtHighestRebate=(EspTextView)findViewById(R.id.txtHighestRebate);
		txtAreaCity=(EspTextView)findViewById(R.id.txtAreaCity);
		txtCategory=(EspTextView)findViewById(R.id.txtCategory);
		txtFindSpecificationItem=(EspTextView)findViewById(R.id.txtFindSpecificationItem);
		categoryMenu=(RelativeLayout)findViewById(R.id.categoryMenu);
		categoryList=(LinearLayout)findViewById(R.id.categoryList);		
		img_arrow_bottom=(ImageView)findViewById(R.id.img_arrow_bottom);
		
		searchMenu.setVisibility(View.GONE);
		catMainFrame.setVisibility(View.GONE);		
		animUp = AnimationUtils.loadAnimation(this, R.anim.animated_activity_slide_top_in);
		animDown = AnimationUtils.loadAnimation(this, R.anim.animated_activity_slide_top_out);
		searchMenu.setOnClickListener(this);
		catMainFrame.setOnClickListener(this);
		txtForSale.setOnClickListener(this);
		txtNewestItem.setOnClickListener(this);
		txtNearBy.setOnClickListener(this);
		txtHighestRebate.setOnClickListener(this);
		txtAreaCity.setOnClickListener(this);
		txtCategory.setOnClickListener(this);
		txtFindSpecificationItem.setOnClickListener(this);
		txtFilter.setOnClickListener(this);
		img_arrow_bottom.setOnClickListener(this);
		// Draws the filter bar above its siblings so the list scrolling beneath it does not cover
		// it.
		rlFullFilterView.bringToFront();
		listItem.setOnScrollListener(new AbsListView.OnScrollListener() {
			
	    	@Override
	    	public void onScrollStateChanged(AbsListView view, int scrollState) {}
	    	
	    	@Override
	    	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	    		View c = listItem.getChildAt(0);
    			
    			if (c != null) {
		    		// Approximate scroll position in pixels: rows above the first visible one
		    		// times the first child's height, plus how far that child is cut off at the
		    		// top, which treats all rows as one height. E.g. first visible position 3,
		    		// height 200, top -50 gives 650, negated below to -650.
		    		int listViewY = -c.getTop() + listItem.getFirstVisiblePosition()*c.getHeight();	    		
		    		listViewY = -listViewY;
		    				    			    		
		    		// Change since the previous callback, e.g. -650 after -600 gives -50; the up
		    		// and down handlers take its absolute value.
		    		scrollCount = listViewY - scrolly;
		    		scrolly	= listViewY;
		    		Log.d("ListView ScrollY ------ >>>>", listViewY + "");
    			}
	    		
	    		// An empty adapter can never start paging.
	    		if(totalItemCount == 0)	return;
	    		
	    		// load the next page when the list nears its end
				// Paging is only attempted once at least 50 items are held. A shorter list is
				// treated as complete, and -1 blocks paging altogether.
				if (firstVisibleItem + visibleItemCount >= totalItemCount - Const.PREF_CALL_BEFOR && offSet != -1 && objList!=null && objList.size()>=Integer.parseInt(Const.PREF_LIMIT) && offSet != objList.size()) {
					if(objList!=null){
						// offSet becomes the held count, e.g. 50. That is both the next request's
						// start index and, through offSet != objList.size(), the guard that stops
						// the same page being requested again until the list grows.
						offSet=objList.size();
					}
					CallApi();
				}
	    		
	    	}
	    });
	    
	    listItem.setOnDetectScrollListener(new OnDetectScrollListener() {
    		
    		// Slides the filter bar up by the scroll distance; once its y reaches minus its height
    		// it is pinned there. One step can pass that limit before the next call clamps it.
    		public void onUpScrolling() {
    			scrollCount = scrollCount < 0 ? - scrollCount : scrollCount;
				if(rlFullFilterView.getY()<= -rlFullFilterView.getHeight()){
					rlFullFilterView.setY(-rlFullFilterView.getHeight());
				}else{
					rlFullFilterView.setY(rlFullFilterView.getY()-scrollCount);
				}
			}
	    	// Mirror of the handler above: slides the bar back down and pins it at a y of 0.
	    	public void onDownScrolling() {
	    		scrollCount = scrollCount < 0 ? - scrollCount : scrollCount;
	    		if(rlFullFilterView.getY()>= 0){
	    			rlFullFilterView.setY(0);
	    		}else{
	    			rlFullFilterView.setY(rlFullFilterView.getY()+scrollCount);
	    		}
	    	}
	    });
		/*Google Cloud Messaging*/		
		context = this;
		// Check device for Play Services APK. If check succeeds, proceed with GCM registration.
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(this);
            // A stored id means registration already succeeded on an earlier run, so the
            // background task starts only when none is saved.
            regid = Pref.getValue(context,"registration_id", null);
            if (regid == null) {
                    new registerInBackground().execute();
            }
        }
		/*Google Cloud Messaging*/
        objMenu=new CustMenuDrawer(this, 1);	
	}	
    
	/**
	 * Rebuilds the side menu from objCatList. Loop index -1 yields the leading "all categories"
	 * row, and each row's tag is its list index (-1 for that row), which the catRaw click handler
	 * parses back. With a null or empty list the frame still opens, showing no rows.
	 */
	private void GenerateCategoryMenu(){		
		categoryList.removeAllViews();
		if(objCatList != null && objCatList.size()>0){
			for (int i=-1; i<objCatList.size();i++){	
				View res=null;
				if (i==-1){
					res=LayoutInflater.from(this).inflate(R.layout.activity_item_filter_category,null,false);
					txtCatName=(EspTextView)res.findViewById(R.id.txtCatName);
					catRaw=(RelativeLayout)res.findViewById(R.id.catRaw);	
					txtCatName.setText(getString(R.string.AllCategories));
					// An empty category filter means "all", so the leading row is bold.
					if(filtCategoryFilter.equals("")){
						txtCatName.setTypeface(null, Typeface.BOLD);
					}else{
						txtCatName.setTypeface(null, Typeface.NORMAL);
					}
					catRaw.setTag(i);
					catRaw.setOnClickListener(this);	
					categoryList.addView(res);					
				}else{
					objCatBean=objCatList.get(i);
					res=LayoutInflater.from(this).inflate(R.layout.activity_item_filter_category,null,false);
					txtCatName=(EspTextView)res.findViewById(R.id.txtCatName);
					catRaw=(RelativeLayout)res.findViewById(R.id.catRaw);						
					txtCatName.setText(objCatBean.categoryName);
					
					// An empty or non-numeric filter fails to parse and leaves -99 as the value
					// compared below.
					int tempCatId=-99;
					  try {
						  tempCatId = Integer.parseInt(filtCategoryFilter);
					    } catch(NumberFormatException nfe) {
					       System.out.println("Could not parse " + nfe);
					    }
					
					if(tempCatId==objCatBean.categoryId){
						txtCatName.setTypeface(null, Typeface.BOLD);
					}else{
						txtCatName.setTypeface(null, Typeface.NORMAL);
					}
					catRaw.setTag(i);
					catRaw.setOnClickListener(this);	
					categoryList.addView(res);		
				}
			}			
		}
		catMainFrame.setVisibility(View.VISIBLE);
		categoryMenu.startAnimation(AnimationUtils.loadAnimation(this,R.anim.animated_activity_slide_right_in));	
	}
	
	/**
	 * Same layout and tagging as GenerateCategoryMenu, filled from objAreaList and bolding the row
	 * whose id matches areaFilter. Both menus share categoryList, so building one removes the rows
	 * of the other.
	 */
	private void GenerateCategoryMenuForArea(){		
		categoryList.removeAllViews();
		if(objAreaList != null && objAreaList.size()>0){
			for (int i=-1; i<objAreaList.size();i++){	
				View res=null;
				if (i==-1){
					res=LayoutInflater.from(this).inflate(R.layout.activity_item_filter_category,null,false);
					txtCatName=(EspTextView)res.findViewById(R.id.txtCatName);
					catRaw=(RelativeLayout)res.findViewById(R.id.catRaw);	
					txtCatName.setText(getString(R.string.AllCategoriesArea));
					if(areaFilter.equals("")){
						txtCatName.setTypeface(null, Typeface.BOLD);
					}else{
						txtCatName.setTypeface(null, Typeface.NORMAL);
					}
					catRaw.setTag(i);
					catRaw.setOnClickListener(this);	
					categoryList.addView(res);					
				}else{
					objAreaBean=objAreaList.get(i);
					res=LayoutInflater.from(this).inflate(R.layout.activity_item_filter_category,null,false);
					txtCatName=(EspTextView)res.findViewById(R.id.txtCatName);
					catRaw=(RelativeLayout)res.findViewById(R.id.catRaw);						
					txtCatName.setText(objAreaBean.area_name);
					
					int tempCatId=-99;
					  try {
						  tempCatId = Integer.parseInt(areaFilter);
					    } catch(NumberFormatException nfe) {
					       System.out.println("Could not parse " + nfe);
					    }
					
					if(tempCatId==objAreaBean.id){
						txtCatName.setTypeface(null, Typeface.BOLD);
					}else{
						txtCatName.setTypeface(null, Typeface.NORMAL);
					}
					catRaw.setTag(i);
					catRaw.setOnClickListener(this);	
					categoryList.addView(res);		
				}
			}			
		}
		catMainFrame.setVisibility(View.VISIBLE);
		categoryMenu.startAnimation(AnimationUtils.loadAnimation(this,R.anim.animated_activity_slide_right_in));	
	}
	
	/**
	 * Issues the feed request with the current sort, area, category and offSet. The last argument
	 * is true only when offSet is 0 or -1, i.e. for a first-page request. The reply arrives in
	 * onResponce; offline, only an alert is shown.
	 */
	private void CallApi(){
		if(Utils.isOnline(this)){
			new DiscoverItemsAPI(this, this, filtSortBy,areaFilter,filtCategoryFilter,offSet,(offSet <= 0 ? true : false)).callApi();		
		}else{
			AlertDailogView.showAlert(this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message), 0).show();
		}
	}
	
	@Override
	public void onClick(View v) {
		// List rows, the heart and picture views, come from the adapter and carry their item index
		// as a tag.
		switch (v.getId()) {
		case R.id.imgLike:
		case R.id.imgLike1:
			// A stored user id of 0 means nobody is signed in. Dialog tag 1 leads to
			// OnButtonClick, which opens sign-in on button index 1.
			if(Pref.getValue(this, "PREF_USER_ID", 0)==0){
				AlertDailogView.showAlert(this, getString(R.string.YouAreNotLoggedOn), getString(R.string.followloginMessage), getString(R.string.Yes), true, getString(R.string.No), this, 1).show();
			}else{
			tempLike=(ImageView)v;
			if(Utils.isOnline(this)){
				// The heart switches at once, before any reply; onResponce confirms it on success
				// or restores it on failure.
				if(objList.get(Integer.parseInt(v.getTag().toString())).userLikesItem){
					tempLike.setBackgroundResource(R.drawable.heart_unfilled);						    					
					new UnlikeAPI(this, this, objList.get(Integer.parseInt(v.getTag().toString())).itemId).callApi();
				}
				else{
					tempLike.setBackgroundResource(R.drawable.heart_filled);						
					AnimatorSet animatorSet = new AnimatorSet();

					// Scales from 0.2 to full size over 300 ms with the overshoot interpolator, so
					// the heart pops past full size and settles.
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
			}else{
				AlertDailogView.showAlert(this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message),0).show();
			}
			}
			break;
			case R.id.txtFilter:
			case R.id.img_arrow_bottom:
				// The overlay's choice returns through onFilterResponce.
				FilterView.setVisibility(View.VISIBLE);
				break;
		case R.id.searchMenu:
			isSearchOpen=false;
			menuFrame.startAnimation(animDown);
			// Hiding waits 500 ms so the slide-out animation plays before the menu disappears.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					searchMenu.setVisibility(View.GONE);					
				}
			}, 500);
			break;		
		case R.id.txtForSale:	
			// Each sort choice resets to the first page and reloads with its own sort key.
			offSet=0;
			filtSortBy="forSale";
			isSearchOpen=false;
			menuFrame.startAnimation(animDown);
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					searchMenu.setVisibility(View.GONE);					
				}
			}, 500);			
			CallApi();
			break;
		case R.id.txtNewestItem:	
			
			offSet=0;
			filtSortBy="created";
			isSearchOpen=false;
			menuFrame.startAnimation(animDown);
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					searchMenu.setVisibility(View.GONE);					
				}
			}, 500);		
			CallApi();
			break;
		case R. id.txtNearBy:
			offSet=0;
			filtSortBy="nearby";
			isSearchOpen=false;
			menuFrame.startAnimation(animDown);
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					searchMenu.setVisibility(View.GONE);					
				}
			}, 500);				
			// The nearby sort needs a position, so its request is made from getLatLngFronGPS once
			// coordinates are stored, and not at all without them.
			getLatLngFronGPS();
			break;			
		case R.id.txtHighestRebate:			
		
			offSet=0;
			filtSortBy="rebate";
			isSearchOpen=false;
			menuFrame.startAnimation(animDown);
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					searchMenu.setVisibility(View.GONE);					
				}
			}, 500);
			CallApi();
			break;
		case R.id.txtAreaCity:
			openAreaFrame();
			break;
		case R.id.txtCategory:
			openCategoryFrame();
			break;
		case R.id.txtFindSpecificationItem:
			isSearchOpen=false;
			menuFrame.startAnimation(animDown);					
			// Request code 200 brings search results back to onActivityResult.
			startActivityForResult(new Intent(this,SearchItemActivity.class),200);
			overridePendingTransition(R.anim.animated_activity_slide_right_in, R.anim.animated_activity_slide_left_out);
			searchMenu.setVisibility(View.GONE);				
			break;
		case R.id.catMainFrame:					
			isCatOpen=false;
			categoryMenu.startAnimation(AnimationUtils.loadAnimation(this,R.anim.animated_activity_slide_right_out));	
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					catMainFrame.setVisibility(View.GONE);					
				}
			}, 200);
			break;
		case R.id.llPic:
		case R.id.llPic1:
			// The tapped index is saved so the detail screen's result can update this row.
			currentPosition=Integer.parseInt(v.getTag().toString());
			startAnimatedActivityForResult(new Intent(this,ItemDetailActivity.class).putExtra("ITEM_ID",String.valueOf(objList.get(Integer.parseInt(v.getTag().toString())).itemId)).putExtra("JUST_FINISH", true).putExtra("ForResult", true).
					putExtra("forSale",objList.get(Integer.parseInt(v.getTag().toString())).forSale),400,R.anim.animated_activity_slide_bottom_in);
			overridePendingTransition(R.anim.animated_activity_slide_right_in, android.R.anim.fade_out);
			break;
			
		case R.id.imgRight:
			
			if(rlFilterView.getVisibility() == View.VISIBLE){
				rlFilterView.setVisibility(View.GONE);
			}
			startActivity(new Intent(this,SearchItemPlaceActivity.class).putExtra("mode", 0));
			
			break;
		case R.id.catRaw:
			// Tag -1 is the leading "all" row and clears the matching filter; any other tag
			// indexes the list the menu was built from.
			if(!isAreaOpen){
				offSet=0;
				if(v.getTag().toString().equals("-1")){
					filtCategoryFilter="";
					filtCategoryFilterName=getResources().getString(R.string.AllCategories);
				}else{
					filtCategoryFilter=String.valueOf(objCatList.get(Integer.parseInt(v.getTag().toString())).categoryId);
					filtCategoryFilterName=String.valueOf(objCatList.get(Integer.parseInt(v.getTag().toString())).categoryName);
				}
			}else{
				offSet=0;
				if(v.getTag().toString().equals("-1")){
					areaFilter="";
				}else{
					areaFilter=String.valueOf(objAreaList.get(Integer.parseInt(v.getTag().toString())).id);
				}
			}					
			isCatOpen=false;
			categoryMenu.startAnimation(AnimationUtils.loadAnimation(this,R.anim.animated_activity_slide_right_out));	
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					catMainFrame.setVisibility(View.GONE);					
				}
			}, 200);
			CallApi();
			break;
		case R.id.img_searchInCategory_arrow:
		case R.id.txtSearchInCategoryValue:
			openCategoryFrame();
			break;
		case R.id.img_SearchInArea_arrow:
		case R.id.txtSearchInAreaValue:
			openAreaFrame();
			break;
		}
	}
	
	
	/**
	 * Closes the search menu and requests the area list; the menu is built in onResponce once the
	 * list arrives, and isAreaOpen makes later row taps set the area filter.
	 */
	public void openAreaFrame(){
		isAreaOpen=true;
		isSearchOpen=false;
		isCatOpen=true;
		menuFrame.startAnimation(animDown);
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				searchMenu.setVisibility(View.GONE);					
			}
		}, 500);
		if(Utils.isOnline(this)){
			new AreasAPI(this, this).callApi();
		}else{
			AlertDailogView.showAlert(this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message), 0).show();
		}
	}
	/**
	 * Category counterpart of openAreaFrame: it clears isAreaOpen so row taps set the category
	 * filter.
	 */
	public void openCategoryFrame(){
		isAreaOpen=false;
		isSearchOpen=false;
		isCatOpen=true;
		menuFrame.startAnimation(animDown);
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				searchMenu.setVisibility(View.GONE);					
			}
		}, 500);
		if(Utils.isOnline(this)){
			new ItemCategoriesAPI(this, this).callApi();
		}else{
			AlertDailogView.showAlert(this, getString(R.string.No_internet_connection), getString(R.string.No_internet_message), 0).show();
		}
	}
	
	@Override
	public void onBackPressed() {
		// The back key first dismisses the filter overlay; only when it is hidden is the exit
		// dialog shown.
		if(FilterView.getVisibility() == View.VISIBLE){
			FilterView.setVisibility(View.GONE);
			
		}else{
		Utils.exitDialogBox(this, this);
		}
		
	}
	
	
	/**
	 * Handles three request codes: 200 delivers search results, 300 a category choice or a search
	 * request, and 400 an item returned from the detail screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==200){
			if(resultCode==RESULT_OK){
				shouldCallAPI=false;				
				// Search results arrive as one complete list, so scrolling does not page the feed
				// onto them.
				offSet=-1;
				// The delivered list replaces the feed directly; no request is made.
				objList=(ArrayList<ItemBean>)data.getSerializableExtra("OBJLIST");
				discoveItemAdapter = new DiscoverItemAdapter(this, objList, this,true);
				if (objList != null && objList.size() > 0) {
					listItem.setAdapter(discoveItemAdapter);
				} else {
					offSet=-1;
					listItem.setAdapter(null);
				}	
			}
		}else if(requestCode==300){
			
			if(resultCode==RESULT_OK){
				offSet=0;
				if(data.hasExtra("SEARCH")){
					if(rlFilterView.getVisibility() == View.VISIBLE){
						rlFilterView.setVisibility(View.GONE);
					}
					startActivity(new Intent(this,SearchItemPlaceActivity.class).putExtra("mode", 0));
					
				}else{
					filtCategoryFilter=data.getStringExtra("CatId");
					filtCategoryFilterName=data.getStringExtra("CatName");
					txtCurrentFilter.setText("Viser: "+filtCategoryFilterName);
					// The old rows are cleared before the new first page arrives.
					listItem.setAdapter(null);
					CallApi();
					
				}
				
		}
		}
		else if(requestCode==400){
			if(resultCode==RESULT_OK){
				
				ItemBean tempItem=(ItemBean)data.getSerializableExtra("ItemBean");
				// currentPosition was set when the item was opened, so the returned bean replaces
				// the one at that row in the adapter.
				discoveItemAdapter.updateObjectForLikeAtIndex(tempItem, currentPosition);
				discoveItemAdapter.notifyDataSetChanged();
			}
		}
	}
    
	/**
	 * Routes each reply by API name and result: menu lists build their menu, feed replies replace
	 * or extend the list, and like replies confirm or revert the heart.
	 */
	@Override
	public void onResponce(String api, Const.API_RESULT result, Object obj) {
		if(api==Const.ItemCategories && result==Const.API_RESULT.SUCCESS){
			if(objCatList==null){
				objCatList=new ArrayList<CategoryBean>();
			}
			objCatList = ((ItemCategoriesAPI) obj).objList;
			GenerateCategoryMenu();
		}
		if(api==Const.Areas && result==Const.API_RESULT.SUCCESS){
			if(objAreaList==null){
				objAreaList=new ArrayList<AreaBean>();
			}
			objAreaList = ((AreasAPI) obj).objList;
			GenerateCategoryMenuForArea();
		}else if(api==Const.DiscoverItems && result==Const.API_RESULT.SUCCESS){
			
			// A non-zero offSet marks a follow-on page, which is merged rather than replacing the
			// list.
			if(offSet!=0){		
				ArrayList<ItemBean> tempArticalArray=((DiscoverItemsAPI) obj).objList;	
				ArrayList<ItemBean> finalArticalArray=new ArrayList<ItemBean>();
				
				// keep only items not already in the list
				for (int i = 0; i < tempArticalArray.size(); i++) {
					int itemId = tempArticalArray.get(i).itemId; 					
					boolean found = false;
					for (int j = 0; j < objList.size(); j++) {
						if(objList.get(j).itemId == itemId){
							found = true;
							break;
						}
					}					
					if(!found){
						finalArticalArray.add(tempArticalArray.get(i));
					}
				}
				
				
				System.out.println(" tempArticalArray Size :::: "+finalArticalArray.size());
				if(finalArticalArray!=null && finalArticalArray.size()>0){
					discoveItemAdapter.setAllItems(finalArticalArray);
					discoveItemAdapter.notifyDataSetChanged();			
				}						
				
			}else{
				// At offSet 0 the reply becomes objList with a new adapter; a null or empty reply
				// clears the list and sets offSet to -1 so scrolling cannot page.
				objList=new ArrayList<ItemBean>();
				objList = ((DiscoverItemsAPI) obj).objList;
				discoveItemAdapter = new DiscoverItemAdapter(this, objList, this,true);
				if(objList!=null && objList.size()>0){
				listItem.setAdapter(discoveItemAdapter);
				}else{
					offSet=-1;
					listItem.setAdapter(null);
				}
			}
		}
		else if (api==Const.Like && result==Const.API_RESULT.SUCCESS){			
			// Success confirms the heart already switched in onClick; the tag of tempLike is the
			// item's index in objList.
			objList.get(Integer.parseInt(tempLike.getTag().toString())).userLikesItem=true;
			tempLike.setBackgroundResource(R.drawable.heart_filled);
			
			discoveItemAdapter.updateObjectForLikeAtIndex(objList.get(Integer.parseInt(tempLike.getTag().toString())), Integer.parseInt(tempLike.getTag().toString()));
			discoveItemAdapter.notifyDataSetChanged();
		}else if (api==Const.Unlike && result==Const.API_RESULT.SUCCESS){
			objList.get(Integer.parseInt(tempLike.getTag().toString())).userLikesItem=false;
			tempLike.setBackgroundResource(R.drawable.heart_unfilled);
			discoveItemAdapter.updateObjectForLikeAtIndex(objList.get(Integer.parseInt(tempLike.getTag().toString())), Integer.parseInt(tempLike.getTag().toString()));
			discoveItemAdapter.notifyDataSetChanged();
			
		}else if (api==Const.Like && result==Const.API_RESULT.FAIL){		
			// Failure puts the item flag and the heart back to their state before the tap.
			objList.get(Integer.parseInt(tempLike.getTag().toString())).userLikesItem=false;
			tempLike.setBackgroundResource(R.drawable.heart_unfilled);
			
			discoveItemAdapter.updateObjectForLikeAtIndex(objList.get(Integer.parseInt(tempLike.getTag().toString())), Integer.parseInt(tempLike.getTag().toString()));
			discoveItemAdapter.notifyDataSetChanged();
		}else if (api==Const.Unlike && result==Const.API_RESULT.FAIL){		
			objList.get(Integer.parseInt(tempLike.getTag().toString())).userLikesItem=true;
			tempLike.setBackgroundResource(R.drawable.heart_filled);
			
			discoveItemAdapter.updateObjectForLikeAtIndex(objList.get(Integer.parseInt(tempLike.getTag().toString())), Integer.parseInt(tempLike.getTag().toString()));
			discoveItemAdapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Saves the device coordinates to preferences as strings, then requests the feed; the
	 * coordinates are not passed to CallApi.
	 */
	private void getLatLngFronGPS() {
		// create class object
		gps = new GPSTracker(DiscoverItemActivity.this);
		gps.errorAlertTitle = getString(R.string.alertTitleItemGPS);
		gps.errorAlertText = getString(R.string.alertTextItemGPS);
		// check if GPS enabled		
	       if(gps.canGetLocation()){        	
	        	Pref.setValue(this, "PREF_LATETUDE", String.valueOf(gps.getLatitude()));
	    		Pref.setValue(this, "PREF_LONGITUDE", String.valueOf(gps.getLongitude()));
	    		CallApi();
	        }else{
	        	// can't get location
	        	// GPS or Network is not enabled
	        	// Ask user to enable GPS/network in settings
	        	gps.showSettingsAlert();
	        }
		
	}   
	
	
	@Override
	protected void onResume() {
		// Refreshes the drawer header, makes the first feed request only once, and redraws any
		// existing list.
		super.onResume();
		if(objMenu!=null){
			objMenu.refreshHeaderView();
		}
		if(shouldCallAPI){
			CallApi();
			shouldCallAPI=false;
		}
		if(discoveItemAdapter!=null){
		discoveItemAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void OnButtonClick(int tag, int buttonIndex) {
		// Only button index 1 acts. Tag 1 is the sign-in prompt from a like tap; tag 999 restarts
		// SplashActivity with clear-top and an exit extra, then finishes this screen.
		if(tag==1 && buttonIndex==1){
			startAnimatedActivity(new Intent(this,SignInActivity.class).putExtra("CLOSE_ALL", true),R.anim.animated_activity_slide_bottom_in);
		}
		else if(tag==999 && buttonIndex==1){
			Intent intent = new Intent(this, SplashActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("Exit me", true);
			startActivity(intent);
			finish();
		}
	}
		/*Google Cloud Messaging*/
	private boolean checkPlayServices() {
	    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	    if (resultCode != ConnectionResult.SUCCESS) {
	        if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
	            GooglePlayServicesUtil.getErrorDialog(resultCode, this, 
	            		PLAY_SERVICES_RESOLUTION_REQUEST).show();
	        }
	        return false;
	    }
	    return true;
	}
	
	/**
	 * Registers with the sender id off the main thread and stores the id only on success. An
	 * IOException is logged and leaves no id stored, so the next onCreate starts registration
	 * again.
	 */
	public class registerInBackground extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String msg = "";
			try {
				if (gcm == null) {
					gcm = GoogleCloudMessaging.getInstance(context);
				}
				regid = gcm.register(Const.SENDER_ID);
				msg = "Device registered, registration ID=" + regid;				
				Pref.setValue(context, "registration_id",regid);
			} catch (IOException ex) {
				msg = "Error :" + ex.getMessage();
			}
			Log.d("GCM RegId", msg);
			
			return null;
		}		
	}


	/**
	 * Applies the category chosen in the filter overlay: hides it, resets to the first page,
	 * updates the filter label, clears the list and reloads.
	 */
	@Override
	public void onFilterResponce(String catName, String CatId, String areaId,
			String areaName) {
		offSet=0;
		FilterView.setVisibility(View.GONE);
		filtCategoryFilter=CatId;
		filtCategoryFilterName=catName;
		txtCurrentFilter.setText("Viser: "+filtCategoryFilterName);
		listItem.setAdapter(null);
		CallApi();
		
	}	
	/*Google Cloud Messaging*/
}
